/*
 * Loads a list of sample groups from the server and lets the user pick one from a drop-down to see
 * that group's images. init wires the views and starts chooseproductorderHttp, whose worker thread
 * posts the response to mHandler as what=4, or what=5 if the request throws. mHandler parses the
 * JSON into entityList, fills the drop-down with the group names, and shows the first group's
 * images. The handler and the click listeners share entityList, list and selectedEntity. Tapping
 * an image opens KePianDetailsActivity with the selected group.
 */
package com.dordelia.dordelia.init;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.MyApplication;
import com.dordelia.dordelia.adapter.KePianAdapter;
import com.dordelia.dordelia.adapter.OptionListAdapter;
import com.dordelia.dordelia.entity.KePianEntity;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.util.AddressUtil;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选拍可拍范围
 * 
 */
public class KePianActivity extends MyBaseActivity {
	private ListView lv_xuanpian_list;
	private KePianAdapter list_adapter;
	private ImageView iv_back;
	private ImageView iv_image_select;
	/**
	 * Groups in the order of the server's result array; the drop-down's positions line up with
	 * this list.
	 */
	private List<KePianEntity> entityList;
	/**
	 * The group whose images are currently listed. It stays null until a non-empty response
	 * arrives, and the image-click listener reads it without a check.
	 */
	private KePianEntity selectedEntity;
	/**
	 * Group names in the same order as entityList; the drop-down click reads list.get(position).
	 */
	private List<String> list;
	private ListView lv_list;
	private OptionListAdapter adapter;
	// 主图版
	private LinearLayout zhuan;
	/**
	 * Shown and hidden together with lv_list, and tapping it closes the drop-down.
	 */
	private FrameLayout fl_beijing;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// tv_spinner is static and is cleared in onDestroy, so a response that arrives after
			// the screen is gone is dropped here instead of touching its views.
			if (tv_spinner == null) {
				return;
			}
			Bundle b = msg.getData();
			String value = b.getString("value");
			switch (msg.what) {

			// 可拍范围
			case 4:
				try {
					System.out.println(value);
					entityList = new ArrayList<KePianEntity>();
					JSONObject o = new JSONObject(value);
					JSONArray resultList = new JSONArray(o.getString("result"));
					for (int i = 0; i < resultList.length(); i++) {
						JSONObject obj = resultList.getJSONObject(i);
						KePianEntity entity = new KePianEntity();
						entity.setId(obj.getString("id"));
						entity.setImage(obj.getString("image"));
						entity.setName(obj.getString("name"));
						List<Map<String, String>> stList = new ArrayList<Map<String, String>>();
						JSONArray arr = new JSONArray(
								obj.getString("image_list"));
						for (int j = 0; j < arr.length(); j++) {
							JSONObject obj1 = arr.getJSONObject(j);
							Map<String, String> map = new HashMap<String, String>();
							map.put("image", obj1.getString("image"));
							map.put("width", obj1.getString("width"));
							map.put("height", obj1.getString("height"));
							stList.add(map);
						}
						entity.setImageList(stList);
						entityList.add(entity);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The name list and the drop-down adapter are rebuilt from whatever was parsed,
				// even when nothing was.
				list = new ArrayList<String>();
				for (int i = 0; i < entityList.size(); i++) {
					list.add(entityList.get(i).getName());
				}
				adapter = new OptionListAdapter(getApplicationContext(), list,
						null);
				lv_list.setAdapter(adapter);
				// An empty result leaves the spinner text, the image list and selectedEntity as
				// they were.
				if (!entityList.isEmpty()) {
					tv_spinner.setText(entityList.get(0).getName());
					selectedEntity = entityList.get(0);
					list_adapter = new KePianAdapter(getApplicationContext(),
							KePianActivity.this, entityList.get(0).getImageList());
					lv_xuanpian_list.setAdapter(list_adapter);
				}
				// zhuan is hidden on both the success path and the failure path.
				zhuan.setVisibility(View.GONE);
				break;
			// Sent with no data by the worker thread when the request throws; msg.getData() then
			// gives an empty Bundle, so value is null but never read here.
			case 5:
				zhuan.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "加载失败，请稍后重试！",
						Toast.LENGTH_SHORT).show();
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
		this.setContentView(R.layout.kepian);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		init();

	}

	private void init() {
		tv_spinner = (TextView) findViewById(R.id.tv_spinner);
		fl_beijing = (FrameLayout) findViewById(R.id.fl_beijing);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// 转动版
		zhuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000)
				.show();
			}
		});
		lv_xuanpian_list = (ListView) findViewById(R.id.lv_xuanpian_list);
		iv_image_select = (ImageView) findViewById(R.id.iv_image_select);
		lv_list = (ListView) findViewById(R.id.list);
		lv_xuanpian_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(KePianActivity.this,
						KePianDetailsActivity.class);
				// The detail screen reads both the "entity" and "name" extras.
				intent.putExtra("entity", (Serializable) selectedEntity);
				intent.putExtra("name", selectedEntity.getName());
				startActivity(intent);
			}
		});
		tv_spinner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The drop-down, its backdrop and the arrow icon switch together, so all three
				// always show the same open or closed state.
				if (lv_list.getVisibility() == View.GONE) {
					lv_list.setVisibility(View.VISIBLE);
					fl_beijing.setVisibility(View.VISIBLE);
					iv_image_select.setImageResource(R.drawable.xuanpian_shang);
				} else {
					lv_list.setVisibility(View.GONE);
					fl_beijing.setVisibility(View.GONE);
					iv_image_select.setImageResource(R.drawable.xuanpian_xia);
				}
			}
		});
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_spinner.setText(list.get(position));
				lv_list.setVisibility(View.GONE);
				fl_beijing.setVisibility(View.GONE);
				// Matches by the chosen name, not by position. If two groups share a name, the
				// loop keeps going and the last match becomes selectedEntity.
				for (int i = 0; i < entityList.size(); i++) {
					if (entityList.get(i).getName()
							.equals(tv_spinner.getText().toString())) {
						list_adapter = new KePianAdapter(
								getApplicationContext(), KePianActivity.this,
								entityList.get(i).getImageList());
						lv_xuanpian_list.setAdapter(list_adapter);
						selectedEntity = entityList.get(i);
					}
				}
				iv_image_select.setImageResource(R.drawable.xuanpian_xia);
			}
		});

		fl_beijing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lv_list.setVisibility(View.GONE);
				fl_beijing.setVisibility(View.GONE);
				iv_image_select.setImageResource(R.drawable.xuanpian_xia);
			}
		});
		// The request starts only after every view and listener is assigned, because the handler
		// uses them as soon as the response arrives.
		chooseproductorderHttp("P1", "1");
	}

	/**
	 * 样片列表请求
	 */
	private void chooseproductorderHttp(String order_type, String type) {
		// The posted form carries only city and type "2"; the city is read from AddressUtil.city
		// at call time and is also added to the URL.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePairParam("city", AddressUtil.city));
		params.add(new NameValuePairParam("type", "2"));

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// doPost blocks, so it runs on a new thread; mHandler, created with the
					// activity on the main thread, hands the result back to the UI.
					String value = RequestByHttpPost
							.doPost(params,
									"http://api.photo-app.example/ios.php?g=Android&m=Ios20&a=sample_list&city="
											+ AddressUtil.city);

					// 创建消息
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("value", value);
					msg.what = 4;
					msg.setData(b);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static view only if it belongs to this instance, so a newer KePianActivity
		// that has already reassigned tv_spinner keeps its reference.
		if (tv_spinner != null && tv_spinner.getContext() == this) {
			tv_spinner = null;
		}
	}

	/**
	 * Static and shared by all instances; the handler's null check depends on onDestroy clearing
	 * it.
	 */
	public static TextView tv_spinner;

}
