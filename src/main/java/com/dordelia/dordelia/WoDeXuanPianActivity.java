/*
 * Shows the user's photo-selection orders for one of four categories picked from a drop-down list.
 * Picking an option turns its label into an order_type/type pair and starts a background POST. The
 * worker thread passes the raw reply to mHandler, tagged with a sequence number, and the handler
 * builds one map per JSON entry and replaces the list adapter. requestSeq goes up for each request
 * so that only the latest reply is shown, and the drop-down only opens once the zhuan overlay is
 * GONE.
 */
package com.dordelia.dordelia;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.adapter.OptionListAdapter;
import com.dordelia.dordelia.adapter.WoDeXuanPianAdapter;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoDeXuanPianActivity extends MyBaseActivity{

	/**
	 * Loading overlay: while it is not GONE, taps on the spinner only show a toast, and it is
	 * hidden after each reply or failed request.
	 */
	private LinearLayout zhuan;
	
	// 按条件选择View
	private FrameLayout fl_beijing;
	private ImageView iv_back;

	// 我的选片
	private ListView lv_xuanpian_list;
	private List<Map<String, String>> entityList;
	private WoDeXuanPianAdapter list_adapter;
	
	/**
	 * Static, so it outlives the instance; onDestroy clears it only while it still points at this
	 * activity's view.
	 */
	public static TextView tv_spinner;
	private ListView lv_list;
	private List<String> list;
	private OptionListAdapter adapter;
	private ImageView iv_image_select;
	
	private String uid;
	/**
	 * Raised on the UI thread for each request; mHandler ignores replies that carry an older
	 * value.
	 */
	private int requestSeq;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("value");
			switch (msg.what) {
			case 4:
				// Drops stale replies: if option 2 is picked (seq 2) and then option 3 (seq 3), a
				// late reply for seq 2 has arg1 2, which is not 3, so it is skipped.
				if (msg.arg1 != requestSeq) {
					break;
				}
				try {
					// A new list for each reply; if parsing fails partway, the entries read so far
					// are still shown, because the adapter is set after the catch.
					entityList = new ArrayList<Map<String, String>>();
					JSONObject object = new JSONObject(result);
					// getString returns the "result" value as text, which is then parsed again as
					// an array.
					JSONArray array = new JSONArray(object.getString("result"));
					for(int i = 0; i< array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", obj.getString("name"));
						map.put("id", obj.getString("id"));
						map.put("order_num", obj.getString("order_num"));
						map.put("state_app", obj.getString("state_app"));
						map.put("image", obj.getString("image"));
						map.put("order_type", obj.getString("order_type"));
						map.put("count", obj.getString("count"));
						entityList.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is rebuilt rather than updated, so the ListView always shows the
				// latest list.
				list_adapter = new WoDeXuanPianAdapter(getApplicationContext(), entityList, WoDeXuanPianActivity.this);
				lv_xuanpian_list.setAdapter(list_adapter);
				zhuan.setVisibility(View.GONE);
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_xuanpian);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		 
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Checking the context keeps a newer instance's view from being cleared by an older
		// instance being destroyed.
		if (tv_spinner != null && tv_spinner.getContext() == this) {
			tv_spinner = null;
		}
		super.onDestroy();
	}

	private void init() {
		// This uid goes into the query string of every request.
		uid = getIntent().getStringExtra("uid");
		
		tv_spinner = (TextView) findViewById(R.id.tv_spinner);
		fl_beijing = (FrameLayout) findViewById(R.id.fl_beijing);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);
		zhuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
			}
		});
		
		lv_xuanpian_list = (ListView) findViewById(R.id.lv_xuanpian_list);

		iv_image_select = (ImageView) findViewById(R.id.iv_image_select);
		
		lv_list = (ListView) findViewById(R.id.list);
		list = new ArrayList<String>();
		// Order matters: item clicks index this list by position, and the click handler compares
		// against these same labels.
		list.add("我的底片");
		list.add("我的精修");
		list.add("我的旅拍底片");
		list.add("我的旅拍精修");
		adapter = new OptionListAdapter(getApplicationContext(), list, null);
		lv_list.setAdapter(adapter);
		
		tv_spinner.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The drop-down toggles only when loading has finished; the arrow icon shows
				// whether it is open.
				if(zhuan.getVisibility() == View.GONE) {
					if(lv_list.getVisibility() == View.GONE) {
						lv_list.setVisibility(View.VISIBLE);
						fl_beijing.setVisibility(View.VISIBLE);
						iv_image_select.setImageResource(R.drawable.xuanpian_shang);
					} else {
						lv_list.setVisibility(View.GONE);
						fl_beijing.setVisibility(View.GONE);
						iv_image_select.setImageResource(R.drawable.xuanpian_xia);
					}
				} else {
					Toast.makeText(getApplicationContext(), "加载数据中,请稍后!", 1000).show();
				}
			}
		});
		
		lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The label is written first and then compared back: the first two options send
				// "P1", the last two "lp", and within each pair the first sends type "1" and the
				// second "2".
				tv_spinner.setText(list.get(position));
				lv_list.setVisibility(View.GONE);
				fl_beijing.setVisibility(View.GONE);
				if("我的底片".equals(tv_spinner.getText().toString())) {
					chooseproductorderHttp("P1", "1");
				} else if("我的精修".equals(tv_spinner.getText().toString())) {
					chooseproductorderHttp("P1", "2");
				} else if("我的旅拍底片".equals(tv_spinner.getText().toString())) {
					chooseproductorderHttp("lp", "1");
				} else if("我的旅拍精修".equals(tv_spinner.getText().toString())) {
					chooseproductorderHttp("lp", "2");
				}
				iv_image_select.setImageResource(R.drawable.xuanpian_xia);
			}
		});
		
		// Backdrop behind the drop-down; tapping it closes the list without changing the
		// selection.
		fl_beijing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv_list.setVisibility(View.GONE);
				fl_beijing.setVisibility(View.GONE);
				iv_image_select.setImageResource(R.drawable.xuanpian_xia);
			}
		});
		
		
		
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 加载我的底片
		chooseproductorderHttp("P1", "1");

	}

	/**
	 * 我的选片
	 * @param order_type
	 * @param type
	 */
	private void chooseproductorderHttp(final String order_type, final String type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// seq is taken before the thread starts, so each reply is tagged with the request that
		// made it.
		final int seq = ++requestSeq;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(params,
									"http://api.shop.example/ios.php?g=Android&m=My&a=chooseproductorder_list&uid="+uid+"&order_type="+order_type+"&type="+type);
					System.out.println(result);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.arg1 = seq;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// On failure, hiding zhuan is posted to the UI thread, since views must only
					// be touched there; the shown list stays as it was.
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
