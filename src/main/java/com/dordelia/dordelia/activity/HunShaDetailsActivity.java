/*
 * Shows the detail screen for one order. onResume picks one of two order queries based on the
 * intent's type and runs the HTTP POST on a background thread. The raw JSON then goes to mHandler
 * on the main thread, which fills the text views, loads the cover image, rebuilds the progress
 * strip and hides the loading mask. The gid and shopid fields are filled from that response and
 * reused by the logistics button and the WeChat share link, so both actions depend on a finished
 * load.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.init.MyApplication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.DDEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.lp.LPMoreDetailsActivity;
import com.dordelia.dordelia.popupwindow.PhoneKefuPopup;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HunShaDetailsActivity extends MyBaseActivity implements
		OnClickListener {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	private ImageView iv_back, iv_image;
	private ImageView iv_fenxiang, tv_fenxiang, iv_guanbi, iv_xia_one;
	private Button btn_kefu, btn_submit;
	private LinearLayout ll_hunsha, huadong, ll_fenxiangdao_xia,
			ll_fenxiang_weixin, ll_fenxiang_pengyouquan, zhuan, ll_more;
	/**
	 * Static so other code can reach the share overlay. onDestroy clears it only when it still
	 * belongs to this instance.
	 */
	public static RelativeLayout ll_fenxiang;

	private TextView tv_sum, tv_chicun, tv_name, tv_order_num, tv_price,
			tv_time;
	/**
	 * Read from the launching intent. type selects the query ("ag" or "ac"). shopid is overwritten
	 * by the "ag" response.
	 */
	private String oid, type, shopid;
	/**
	 * Labels for the progress strip that intiHuaDong builds, one column per entry.
	 */
	private String[] list = new String[] { "支付定金", "物流" };
	private DDEntity entity;
	/**
	 * Item id taken from the order response. It stays null until a load succeeds, and the share
	 * URL and the "ac" logistics intent both use it.
	 */
	private String gid;
	private int xiaIndex = 1;
	Timer timer = new Timer();
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which initView calls, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 开启推送并设置实例
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		setContentView(R.layout.access_list_detail);
		// These extras may be absent. In that case string concatenation puts the literal "null"
		// into the request URLs.
		oid = getIntent().getStringExtra("oid");
		shopid = getIntent().getStringExtra("shopid");
		type = getIntent().getStringExtra("type");
		btn_submit = (Button) findViewById(R.id.btn_submit);
		huadong = (LinearLayout) findViewById(R.id.huadong);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_kefu = (Button) findViewById(R.id.btn_kefu);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_hunsha = (LinearLayout) findViewById(R.id.ll_hunsha);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		iv_image = (ImageView) findViewById(R.id.iv_hunsha_image);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_chicun = (TextView) findViewById(R.id.tv_chicun);
		iv_xia_one = (ImageView) findViewById(R.id.iv_xia_one);
		iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
		ll_fenxiang = (RelativeLayout) findViewById(R.id.ll_fenxiang);
		tv_fenxiang = (ImageView) findViewById(R.id.tv_fenxiang);
		ll_fenxiangdao_xia = (LinearLayout) findViewById(R.id.ll_fenxiangdao_xia);
		ll_fenxiang_weixin = (LinearLayout) findViewById(R.id.ll_fenxiang_weixin);
		ll_fenxiang_pengyouquan = (LinearLayout) findViewById(R.id.ll_fenxiang_pengyouquan);
		iv_guanbi = (ImageView) findViewById(R.id.iv_guanbi);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);

		ll_hunsha.setVisibility(View.VISIBLE);
		btn_kefu.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_fenxiang.setOnClickListener(this);
		tv_fenxiang.setOnClickListener(this);
		ll_fenxiang_weixin.setOnClickListener(this);
		ll_fenxiang_pengyouquan.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_guanbi.setOnClickListener(this);
		ll_fenxiang.setOnClickListener(this);
		ll_more.setOnClickListener(this);

		wxApi = WXAPIFactory.createWXAPI(HunShaDetailsActivity.this,
				"YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		// 数据加载时的遮罩，点击提示稍候
		zhuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000)
						.show();
			}
		});
	}

	@Override
	protected void onResume() {
		// The query runs on every resume, not only on create, so the details refresh after
		// returning from another screen. Any other type value loads nothing, and the mask stays
		// up.
		if ("ag".equals(type)) {
			ordersInfoHttp();
		} else if ("ac".equals(type)) {
			ac_ordersInfoHttp();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The identity check keeps a newer instance's overlay from being cleared when an older
		// instance is destroyed. Clearing the static reference also lets this activity's views be
		// released.
		if (ll_fenxiang != null && ll_fenxiang.getContext() == this) {
			ll_fenxiang = null;
		}
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Starting on focus lets the frame animation run once the window is shown. The cast needs
		// iv_xia_one's drawable to be an AnimationDrawable, or it throws ClassCastException.
		if (hasFocus) {
			((AnimationDrawable) iv_xia_one.getDrawable()).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.btn_kefu:
			new PhoneKefuPopup(HunShaDetailsActivity.this, "4001234567", "http://www2.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=1&language=zh-cn&");
			break;
		case R.id.ll_more:// 更多
			Intent intent = new Intent(HunShaDetailsActivity.this,
					LPMoreDetailsActivity.class);
			intent.putExtra("oid", oid);
			intent.putExtra("order_type", "ag");
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open, 0);
			break;
		case R.id.btn_submit:
			// "ag" orders pass the shopid refreshed by the response. "ac" orders pass gid under
			// the "oid" key. Any other type leaves the button inert.
			if ("ag".equals(type)) {
				Intent wuliuIntent = new Intent(HunShaDetailsActivity.this,
						WuLiuActivity.class);
				wuliuIntent.putExtra("shopid", shopid);
				wuliuIntent.putExtra("type", "ag");
				startActivity(wuliuIntent);
			} else if ("ac".equals(type)) {
				Intent wuliuIntent = new Intent(HunShaDetailsActivity.this,
						WuLiuActivity.class);
				wuliuIntent.putExtra("oid", gid);
				wuliuIntent.putExtra("type", "ac");
				startActivity(wuliuIntent);
			}
			break;
		// iv_fenxiang shows the share overlay. Tapping the overlay background or iv_guanbi hides
		// it, and iv_guanbi also hides the bottom panel that tv_fenxiang opens.
		case R.id.iv_fenxiang:
			ll_fenxiang.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_fenxiang:
			ll_fenxiang.setVisibility(View.GONE);
			break;
		case R.id.tv_fenxiang:
			ll_fenxiangdao_xia.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_fenxiang_weixin:
			wechatShare(0);
			break;
		case R.id.ll_fenxiang_pengyouquan:
			wechatShare(1);
			break;
		case R.id.iv_guanbi:
			ll_fenxiang.setVisibility(View.GONE);
			ll_fenxiangdao_xia.setVisibility(View.GONE);
			break;
		}
	}



	/**
	 * Sends the share link to WeChat. A flag of 0 targets a chat session, and any other value
	 * targets the timeline. The app icon is used as the thumbnail.
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getShareHttp();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "寻拍送你红包啦，快点击领取！";
		msg.description = "寻拍百万红包大派送，好东西需要多分享！";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Uses the current time in milliseconds as the transaction id, which identifies this
		// request when WeChat answers.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * Builds the share URL. The code string repeats the URL's parameters plus a rule_id, and its
	 * MD5 hex is appended as the code parameter. If gid is still null, both strings contain "null"
	 * in its place.
	 */
	private String getShareHttp() {
		String code = "xunpaishare_id=" + MyBaseActivity.getUserId_2()
				+ "&shop_type=1&shop_info="
				+ gid + "&type=0&share_flag=" + MyBaseActivity.getUserId_2()
				+ "-1-" + gid + "&rule_id=rule@studio.example";
		String url = "http://studio.example/ios.php?g=Ios&m=Coupons&a=getShare&api=1&"
				+ "share_id=" + MyBaseActivity.getUserId_2()
				+ "&shop_type=1&shop_info="
				+ gid + "&type=0&share_flag=" + MyBaseActivity.getUserId_2()
				+ "-1-" + gid + "&code=" + getMD5Str(code);
		return url;
	}
	
	/**
	 * Loads an "ag" order. The parameter list is empty, so the order id and shopid travel in the
	 * query string. A success posts message 4, and any exception hides the mask and shows a toast
	 * on the main thread.
	 */
	private void ordersInfoHttp() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread((new Runnable() {
			@Override
			public void run() {
				try {
					String result = RequestByHttpPost.doPost(params, "http://api.studio.example/ios.php?" + "g=Android&m=Orders&a=goods_orders_info&"
							+ "oid=" + oid + "&order_type=ag" + "&shopid=" + shopid);
					System.out.println(result);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					// The UI can't be touched from this worker thread, so the result is carried in
					// a Bundle under "value" and handled in mHandler.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							zhuan.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		})).start();
	}
	
	/**
	 * Same flow as ordersInfoHttp, but it sends the type field as order_type, omits shopid, and
	 * posts message 5.
	 */
	private void ac_ordersInfoHttp() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread((new Runnable() {
			@Override
			public void run() {
				try {
					String result = RequestByHttpPost.doPost(params, "http://api.studio.example/ios.php?" + "g=Android&m=Orders&a=goods_orders_info&"
							+ "oid=" + oid + "&order_type=" + type);
					System.out.println(result);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 5;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							zhuan.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		})).start();
	}

	// 显示流程
	private void intiHuaDong() {
		// Each entry becomes a 200x200 vertical column holding a dot row above a label. Entry 0
		// gets its large dot followed by 9 small dots that lead toward entry 1. Entry 1 (i == 1)
		// gets only its large dot.
		for (int i = 0; i < list.length; i++) {
			LinearLayout layout = new LinearLayout(getApplicationContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(200,
					200);
			layout.setLayoutParams(param);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);

			LinearLayout imageLayout = new LinearLayout(
					getApplicationContext());
			LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(
					200, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageLayout.setLayoutParams(imageParam);
			imageLayout.setOrientation(LinearLayout.HORIZONTAL);

			ImageView v = new ImageView(getApplicationContext());
			LinearLayout.LayoutParams v_param = new LinearLayout.LayoutParams(
					30, 30);
			v.setLayoutParams(v_param);
			// The margins are set after setLayoutParams, but it is the same params object, so the
			// margins still apply.
			v_param.setMargins(0, 0, 0, 10);
			v.setImageResource(R.drawable.liucheng_focused);
			imageLayout.addView(v);

			if (i != 1) {
				for (int j = 0; j < 9; j++) {
					ImageView v_xiao = new ImageView(getApplicationContext());
					LinearLayout.LayoutParams v_xiao_param = new LinearLayout.LayoutParams(
							10, 10);
					v_xiao.setLayoutParams(v_xiao_param);
					v_xiao_param.setMargins(8, 10, 0, 0);
					v_xiao.setImageResource(R.drawable.liucheng_focused);
					imageLayout.addView(v_xiao);
				}
			}
			TextView tv = new TextView(getApplicationContext());
			LinearLayout.LayoutParams tv_param = new LinearLayout.LayoutParams(
					200, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(tv_param);
			tv.setText(list[i]);
			tv.setTextSize(10);
			// Label colour depends on the submit button text. It must run after the handler sets
			// that text. Message 4 always sets the logistics label, while message 5 sets the
			// delete label when state_app is "1", which gives the other colour.
			if (btn_submit.getText().toString()
					.equals("查看物流")) {
				tv.setTextColor(getResources().getColor(R.color.home_daohang));
			} else {
				tv.setTextColor(getResources().getColor(
						R.color.home_daohang_cencle));
			}
			layout.addView(imageLayout);
			layout.addView(tv);
			huadong.addView(layout);
		}
	}

	/**
	 * Created as a field initializer, so it is bound to the thread that builds the activity, the
	 * main thread. That is why handleMessage can update views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("value");
			switch (msg.what) {
			case 4:
				System.out.println(result);
				try {
					JSONObject obj = new JSONObject(result);
					// The "result" value is itself parsed as a JSON object. getString throws
					// JSONException if a key is missing, which skips the rest of the fields.
					JSONObject object = new JSONObject(obj.getString("result"));
					entity = new DDEntity();
					entity.setOrderNum(object.getString("order_num"));
					entity.setStateApp(object.getString("state_app"));
					entity.setTime(object.getString("time"));
					// For "ag" orders the item fields are nested in pj_list, while "ac" responses
					// carry them directly on the result object.
					JSONObject arrobj = new JSONObject(object.getString("pj_list"));
					tv_chicun.setText("尺寸：" + arrobj.getString("attribute"));
					tv_name.setText(arrobj.getString("name"));
					tv_price.setText("￥" + arrobj.getString("price"));
					tv_sum.setText("x" + arrobj.getString("count"));
					gid = arrobj.getString("id");
					shopid = arrobj.getString("shopid");
					btn_submit.setText("查看物流");
					btn_submit.setEnabled(true);
					btn_submit.setBackgroundResource(R.drawable.btn_corners);
					tv_order_num.setText("订单号：" + object.getString("order_num"));

					// The server time is in seconds, so it is multiplied by 1000 for Date. For
					// example, "60" becomes 60000 ms. A non-numeric value throws
					// NumberFormatException, which the JSONException catch does not handle.
					Date date = new Date(Long.parseLong(entity.getTime()) * 1000);
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String dateString = formatter.format(date);

					tv_time.setText("下单时间：" + dateString);
					
					// The cover path is appended to the image host and loaded with rounded
					// corners. The zhuan drawable is shown if loading fails.
					Picasso.with(getBaseContext()).load("http://img.studio.example/"+arrobj.getString("picture_cover"))
					.transform(BitmapUtils.getRadiuTransformation())
					.error(R.drawable.zhuan).into(iv_image);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Clearing first keeps repeated resumes from stacking duplicate strip columns.
				// This and hiding the mask run even after a JSON parse failure.
				huadong.removeAllViews();
				intiHuaDong();
				zhuan.setVisibility(View.GONE);
				break;
			case 5:
				try {
					JSONObject objac = new JSONObject(result);
					JSONObject ac_object = new JSONObject(objac.getString("result"));
					entity = new DDEntity();
					entity.setOrderNum(ac_object.getString("order_num"));
					entity.setStateApp(ac_object.getString("state_app"));
					entity.setTime(ac_object.getString("time"));
					tv_chicun.setText("尺寸：" + ac_object.getString("attribute"));
					tv_name.setText(ac_object.getString("name"));
					tv_price.setText("￥" + ac_object.getString("price"));
					tv_sum.setText("x" + ac_object.getString("count"));
					gid = ac_object.getString("id");
					// For "ac" orders, state_app "1" turns the button into a delete label. Any
					// other state shows the logistics label.
					if ("1".equals(ac_object.getString("state_app"))) {
						btn_submit.setText("删除");
					} else {
						btn_submit.setText("查看物流");
					}
					btn_submit.setEnabled(true);
					btn_submit.setBackgroundResource(R.drawable.btn_corners);
					tv_order_num.setText("订单号：" + ac_object.getString("order_num"));

					Date date = new Date(Long.parseLong(entity.getTime()) * 1000);
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String dateString = formatter.format(date);

					tv_time.setText("下单时间：" + dateString);
					
					Picasso.with(getBaseContext()).load("http://img.studio.example/"+ac_object.getString("picture_cover"))
					.transform(BitmapUtils.getRadiuTransformation())
					.error(R.drawable.zhuan).into(iv_image);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				huadong.removeAllViews();
				intiHuaDong();
				zhuan.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * Returns the lowercase 32-character hex MD5 of str, or "" if no MD5 provider exists. Each
	 * char is narrowed to its low 8 bits before hashing, so characters above 255 lose their high
	 * byte.
	 */
	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] charArray = str.toCharArray();
		byte[] byteArray = new byte[charArray.length];
		for (int i = 0; i < charArray.length; i++) {
			byteArray[i] = (byte) charArray[i];
		}
		byte[] md5Bytes = messageDigest.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			// Pads single-digit bytes so each byte takes two characters. For example, 0x0a becomes
			// "0a" instead of "a".
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		String s = hexValue.toString();
		return s;
	}

	/**
	 * Concatenates the signed decimal value of each byte with no separator. For example, {1, -2}
	 * gives "1-2".
	 */
	private static String getString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(b[i]);
		}
		return sb.toString();
	}
	
}
