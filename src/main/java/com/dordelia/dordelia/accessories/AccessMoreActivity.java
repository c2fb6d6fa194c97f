/*
 * Shows the details of one order, which are contact fields, times and a grid of add-on items, and
 * loads them once on creation. initView reads oid and order_type and binds the views. It then
 * starts myorderHttp, whose worker thread passes the JSON to mHandler as message 4 to fill the
 * texts and grid and hide the zhuan overlay. A downward swipe of more than 100 pixels sends
 * message 2, which closes the screen through the overridden finish.
 */
package com.dordelia.dordelia.accessories;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.adapter.LPDetailFuJiaAdapter;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ViewHeightUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：AccessMoreActivity
 * @包名：com.dordelia.dordelia.accessories
 * @描述：乐拍详情
 */
public class AccessMoreActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	private ImageView iv_back;
	/**
	 * Both fields hold raw Y positions: x is taken on touch down and y on touch up.
	 */
	private int x;
	private int y;

	private GridView gv_fujia;
	private LPDetailFuJiaAdapter adapter;
	private List<Map<String, String>> list;
	private TextView tv_xl_name;
	private TextView tv_xl_phone;
	private TextView tv_xn_name;
	private TextView tv_xn_phone;
	private TextView tv_email;
	private TextView tv_time;
	private TextView tv_zhuanche;
	private LinearLayout ll_di;

	private String oid;
	private String order_type;
	/**
	 * The overlay shown while loading; a click on it shows a wait toast, and it is hidden once the
	 * data arrives or the request fails.
	 */
	private LinearLayout zhuan;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("value");
			switch (msg.what) {
			// Sent by onTouchEvent on a downward swipe.
			case 2:
				finish();
				break;
			case 4:
				try {
					System.out.println(result);
					JSONObject object = new JSONObject(result);
					tv_xl_name.setText(object.getString("name"));
					tv_xl_phone.setText(object.getString("phone"));
					tv_xn_name.setText(object.getString("email"));
					tv_xn_phone.setText(object.getString("arrive_time"));
					tv_email.setText(object.getString("arrive_address"));
					tv_time.setText(object.getString("shoot_time"));
					tv_zhuanche.setText(object.getString("shoot_time"));
					// "jplist" holds the items as JSON array text, which is parsed again below.
					String jihe = object.getString("jplist");
					JSONArray array = new JSONArray(jihe);
					for (int i = 0; i < array.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject obj = array.getJSONObject(i);
						map.put("name", obj.getString("name"));
						map.put("price", obj.getString("price"));
						map.put("count", obj.getString("count"));
						map.put("ipoid", obj.getString("ipoid"));
						map.put("image", obj.getString("image"));
						// An item with a non-empty name shows the grid. An empty name hides it
						// only while the list is still empty. For names ["", "A"], the first hides
						// the grid and the second shows it again. For ["A", ""], the grid stays
						// visible.
						if (!"".equals(obj.getString("name"))) {
							gv_fujia.setVisibility(View.VISIBLE);
							ll_di.setVisibility(View.VISIBLE);
						} else if (list.isEmpty()) {
							gv_fujia.setVisibility(View.GONE);
							ll_di.setVisibility(View.GONE);
						}
						// Items with empty names are still added and shown in the grid.
						list.add(map);
					}
					adapter = new LPDetailFuJiaAdapter(getApplicationContext(),
							list);
					gv_fujia.setAdapter(adapter);
					ViewHeightUtils.setGridViewHeight(gv_fujia);
					// Hidden only after a full parse, so a JSONException leaves the overlay
					// visible. A network failure hides it in myorderHttp instead.
					zhuan.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		// Set here, after requestWindowFeature in onCreate, because that call must precede
		// setContentView.
		setContentView(R.layout.lpmore_details);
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
		gv_fujia = (GridView) findViewById(R.id.gv_fujia);
		ll_di = (LinearLayout) findViewById(R.id.ll_di);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);
		// Created once; the handler appends to this list rather than replacing it.
		list = new ArrayList<Map<String, String>>();
		adapter = new LPDetailFuJiaAdapter(getApplicationContext(), list);
		gv_fujia.setAdapter(adapter);
		zhuan.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Toast toast = Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000);
				toast.show();
			}
			
		});
		myorderHttp();
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the closing animation to every finish, whether from the back icon, message 2 or
		// the system back key.
		overridePendingTransition(R.anim.activity_close, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			y = (int) event.getRawY();
			// For a down touch at 300, an up at 150 gives 150 > 100 and only prints, while an up
			// at 450 gives -150 < -100 and closes the screen.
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
		// The event is always passed on to the default handling, whether or not a swipe was
		// detected.
		return super.onTouchEvent(event);
	}

	private void myorderHttp() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(
									params,
									"http://api.photostudio.example/ios.php?g=Android&m=Orders&a=orders_more&order_type="
											+ order_type + "&oid=" + oid);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the overlay is hidden on the main thread, and no message is
					// shown.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							zhuan.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();
	}
}
