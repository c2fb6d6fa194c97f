/*
 * Lists the user's coupons and returns the one tapped to the calling activity. init reads the
 * pro_info, code, type and state extras, and getMyCouponListHttp posts them with the user id on a
 * worker thread. mHandler parses the "resData" array into maps in list, then setLinearLayout
 * inflates one row per coupon into ll_youhuijuan. Tapping a row sets result code 200 with price
 * and couponId extras and finishes. The class also holds an MD5 hex helper and a byte-joining
 * helper.
 */
package com.dordelia.dordelia.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择优惠卷界面
 * 
 */
public class KeYongYouHuiJuanActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
	private ImageView iv_back;
	private String pro_info;
	private String code;
	private LayoutInflater inflater;
	private LinearLayout ll_youhuijuan;
	/**
	 * One map per coupon, keyed by the JSON field names; each row reads its own entry by position.
	 */
	private List<Map<String, String>> list;
	private String type;
	/**
	 * Passed as "state" to the server only when it equals "1".
	 */
	private String state;
	private TextView tv_lishi;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String value = b.getString("value");
			// Only what=4 is ever sent; a failed request is just logged, so no message arrives and
			// the list stays empty.
			switch (msg.what) {
			// 优惠卷列表
			case 4:
				// A new list is made for each response, but ll_youhuijuan is not cleared, so rows
				// are added after any existing children.
				list = new ArrayList<Map<String, String>>();
				try {
					System.out.println(value);
					JSONObject o = new JSONObject(value);
					// Every field below is required. One missing field stops parsing at that
					// coupon, and the coupons before it are kept and rendered.
					JSONArray resultList = new JSONArray(o.getString("resData"));
					for (int i = 0; i < resultList.length(); i++) {
						JSONObject obj = resultList.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", obj.getString("id"));
						map.put("rule_type", obj.getString("rule_type"));
						map.put("rule_id", obj.getString("rule_id"));
						map.put("state", obj.getString("state"));
						map.put("ins_time", obj.getString("ins_time"));
						map.put("dqtime", obj.getString("dqtime"));
						map.put("codename", obj.getString("codename"));
						map.put("number", obj.getString("number"));
						map.put("money", obj.getString("money"));
						map.put("amount", obj.getString("amount"));
						map.put("use_coupon_num",
								obj.getString("use_coupon_num"));
						map.put("zd_product", obj.getString("zd_product"));
						map.put("phone", obj.getString("phone"));
						map.put("dqtime_str", obj.getString("dqtime_str"));
						map.put("object_name", obj.getString("object_name"));
						map.put("dq_num", obj.getString("dq_num"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Rows are added in the order the server returned the coupons.
				for (int i = 0; i < list.size(); i++) {
					setLinearLayout(ll_youhuijuan, i);
				}

				break;
			default:
				break;
			}

		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		this.setContentView(R.layout.wode_youhuijuan);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		init();

	}

	private void init() {
		pro_info = getIntent().getStringExtra("pro_info");
		code = getIntent().getStringExtra("code");
		type = getIntent().getStringExtra("type");
		state = getIntent().getStringExtra("state");
		ll_youhuijuan = (LinearLayout) findViewById(R.id.ll_youhuijuan);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tv_lishi = (TextView) findViewById(R.id.tv_lishi);
		// 设置下划线
		tv_lishi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The response is handled later on the main thread, so it does not matter that the back
		// listener is set after this call.
		getMyCouponListHttp();
		tv_lishi.setVisibility(View.GONE);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void getMyCouponListHttp() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePairParam("user_id", MyBaseActivity.getUserId_2()));
		params.add(new NameValuePairParam("type", type));
		params.add(new NameValuePairParam("pro_info", pro_info));
		// Any other value, including null, leaves the "state" field out of the form.
		if ("1".equals(state)) {
			params.add(new NameValuePairParam("state", state));
		}
		params.add(new NameValuePairParam("code", code));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String value = RequestByHttpPost
							.doPost(params,
									"http://api.photo-app.example/ios.php?g=Android&m=Coupons&a=getCouponList");
					// 创建消息
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("value", value);
					msg.what = 4;
					msg.setData(b);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Inflates one coupon row and fills it from list.get(position): money, days to expiry with a
	 * suffix, object name, the phone tail, amount and the expiry date string. It then appends the
	 * row to ll.
	 */
	private View setLinearLayout(LinearLayout ll, final int position) {
		View view = inflater.inflate(R.layout.youhuijuan_item, null);
		LinearLayout ll_layout = (LinearLayout) view
				.findViewById(R.id.ll_layout);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		TextView tv_guoqi = (TextView) view.findViewById(R.id.tv_guoqi);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_weihao = (TextView) view.findViewById(R.id.tv_weihao);
		TextView tv_keyong = (TextView) view.findViewById(R.id.tv_keyong);
		TextView tv_riqi = (TextView) view.findViewById(R.id.tv_riqi);
		tv_price.setText(list.get(position).get("money"));
		tv_guoqi.setText(list.get(position).get("dq_num") + "天后过期");
		tv_title.setText(list.get(position).get("object_name"));
		tv_weihao.setText("(仅限尾号" + list.get(position).get("phone") + ")");
		tv_keyong.setText(list.get(position).get("amount"));
		tv_riqi.setText("有效期至" + list.get(position).get("dqtime_str"));
		// position is captured per row, so each click returns its own coupon's money and id to the
		// starting activity through setResult.
		ll_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("price", list.get(position).get("money"));
				intent.putExtra("couponId", list.get(position).get("id"));
				setResult(200, intent);
				finish();
			}
		});
		ll.addView(view);
		return view;
	}

	/**
	 * Returns the MD5 digest of str as 32 lowercase hex characters, or "" if the MD5 algorithm
	 * cannot be obtained.
	 */
	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// 每个字符只取低8位
		char[] charArray = str.toCharArray();
		byte[] input = new byte[charArray.length];
		for (int i = 0; i < charArray.length; i++) {
			// Characters above 0xFF lose their high bits, e.g. U+4E2D becomes the byte 0x2D, so
			// different strings can hash alike.
			input[i] = (byte) charArray[i];
		}

		byte[] byteArray = messageDigest.digest(input);

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Bytes below 0x10 give a single hex digit, so a leading zero is added: 0x0A becomes
			// "0a", not "a".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}

	/**
	 * Joins the signed decimal value of each byte with no separator, so {1, -2, 30} becomes
	 * "1-230" and the byte boundaries cannot be recovered.
	 */
	private static String getString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(b[i]);
		}
		return sb.toString();
	}
}
