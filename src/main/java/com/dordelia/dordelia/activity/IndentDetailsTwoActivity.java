/*
 * Shows one order's details. On creation it reads order_type and oid from the launching Intent and
 * starts a background thread that posts to the orders endpoint. The response string comes back to
 * mHandler as message 4 on the main thread. The handler fills the name, phone, email, date and
 * address views, greys out fields that arrive as the text "null", and adds one row per chosen
 * scene to ll_jingse. A downward swipe of more than 100 pixels, the back key and the back icon all
 * close the activity through the overridden finish.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.init.MyApplication;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class IndentDetailsTwoActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
	private LinearLayout ll_jingse;
	private LayoutInflater inflater;
	private ImageView iv_back;
	/**
	 * Picture and name pairs parsed from list_choose_scene; setLinearLayout reads them by index.
	 */
	private List<Map<String, String>> list;
	/**
	 * Both x and y hold raw vertical positions: x at ACTION_DOWN and y at ACTION_UP.
	 */
	private int x;
	private int y;
	private String order_type;
	private String oid;
	private TextView tv_xl_name, tv_xl_phone, tv_xn_name, tv_xn_phone, tv_email,
			tv_time, tv_zhuanche, tv_peisong,riqi,jiesong,peisong;

	/**
	 * requestWindowFeature must run before setContentView, which initView calls; Android throws if
	 * a window feature is requested after the content is set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
	}

	private void initView() {
		setContentView(R.layout.indent_details_two);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		order_type = getIntent().getStringExtra("order_type");
		oid = getIntent().getStringExtra("oid");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_xl_name = (TextView) findViewById(R.id.tv_xl_name);
		tv_xl_phone = (TextView) findViewById(R.id.tv_xl_phone);
		tv_xn_name = (TextView) findViewById(R.id.tv_xn_name);
		tv_xn_phone = (TextView) findViewById(R.id.tv_xn_phone);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_zhuanche = (TextView) findViewById(R.id.tv_zhuanche);
		tv_peisong = (TextView) findViewById(R.id.tv_peisong);
		riqi = (TextView) findViewById(R.id.riqi);
		jiesong = (TextView) findViewById(R.id.jiesong);
		peisong = (TextView) findViewById(R.id.peisong);

		ll_jingse = (LinearLayout) findViewById(R.id.ll_jingse);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// list has to exist before myorderHttp starts, because the response handler appends to it.
		list = new ArrayList<Map<String, String>>();

		myorderHttp();
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	/**
	 * 添加景色图片
	 */
	private View setLinearLayout(LinearLayout ll, int position) {
		// Each row is inflated on its own and then appended, so rows stack in ll_jingse in list
		// order.
		View view = inflater.inflate(R.layout.indent_details_two_item, null);
		ImageView picture = (ImageView) view.findViewById(R.id.picture);
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(list.get(position).get("name"));
		// The image URL is a fixed base plus the entry's picture value, shown with rounded
		// corners; the zhuan drawable appears if loading fails.
		Picasso.with(getBaseContext())
				.load("http://img.studio.example/"
						+ list.get(position).get("picture"))
				.transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan)
				.into(picture);
		ll.addView(view);

		return view;
	}

	@SuppressLint("HandlerLeak")
	private android.os.Handler mHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("value");
			// Message 2 comes from the swipe check in onTouchEvent, and message 4 comes from
			// myorderHttp with the JSON text under "value".
			switch (msg.what) {
			case 2:
				finish();
				break;
			case 4:
				JSONObject object;
				try {
					object = new JSONObject(result);
					tv_xl_name.setText(object.getString("groom_name"));
					tv_xl_phone.setText(object.getString("groom_phone"));
					tv_xn_name.setText(object.getString("bride_name"));
					tv_xn_phone.setText(object.getString("bride_phone"));
					tv_email.setText(object.getString("email"));

			
					String jihe = object.getString("list_choose_scene");
					System.out.println(jihe);
					// An absent value reads as the text "null"; both the label and the value are
					// then greyed with tv_cencle.
					if("null".equals(object.getString("shoot_time"))){
						riqi.setTextColor(getResources().getColor(R.color.tv_cencle));
						tv_time.setTextColor(getResources().getColor(R.color.tv_cencle));
						tv_time.setText("");
					}else{
						// shoot_time is in seconds and Date takes milliseconds, so 86400 becomes
						// 86400000, one day after the epoch.
						long lt = new Long(object.getString("shoot_time")) ;
						lt*=1000;
						Date date = new Date(lt);
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						String res = format.format(date);

						tv_time.setText(res);
					}
					if("null".equals(object.getString("address"))){
						peisong.setTextColor(getResources().getColor(R.color.tv_cencle));
						tv_peisong.setTextColor(getResources().getColor(R.color.tv_cencle));
						tv_peisong.setText("");
					}else{
						tv_peisong.setText(object.getString("address"));
					}
					if("null".equals(object.getString("delivery_add"))){
						jiesong.setTextColor(getResources().getColor(R.color.tv_cencle));
						tv_zhuanche.setTextColor(getResources().getColor(R.color.tv_cencle));
						tv_zhuanche.setText("");
					}else{
						tv_zhuanche.setText(object.getString("delivery_add"));
					}


			
					// The literal "[]" means no scenes, so parsing is skipped and ll_jingse stays
					// empty.
					if (!"[]".equals(jihe)) {
						JSONArray array = new JSONArray(jihe);
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("picture", obj.getString("picture"));
							map.put("name", obj.getString("name"));
							list.add(map);
						}
						for (int j = 0; j < list.size(); j++) {
							setLinearLayout(ll_jingse, j);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}

		};
	};

	public void finish() {
		super.finish();
		// The close animation is applied after super.finish, with 0 meaning no enter animation for
		// the screen underneath.
		overridePendingTransition(R.anim.activity_close, 0);
	}

	/**
	 * Returning true for ACTION_DOWN is what makes ACTION_UP arrive here. For example, down at 300
	 * and up at 450 gives -150, which is below -100, so finish is queued as message 2.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			y = (int) event.getRawY();
			if (x - y > 100) {
				System.out.println(1);
			}
			if (x - y < -100) {
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
			break;
		}
		// 表示已经消耗了触摸事件
		return true;
	}

	/**
	 * 请求订单详情
	 */
	private void myorderHttp() {

		// The list stays empty; order_type and oid travel in the query string.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Network calls are not allowed on the main thread, so the post runs on a new thread and
		// reports back through mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(params,
									"http://api.studio.example/ios.php?g=Android&m=Orders&a=orders_more"
											+ "&order_type="
											+ order_type
											+ "&oid="
											+ oid);

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through finish so the close animation plays, and returning true stops the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
