/*
 * Shows the photo albums for one order and lets the user confirm them. initView reads the order id
 * and type from the intent, binds the views, and then calls init, which installs an empty adapter
 * and the submit listener. orderListHttp runs on every resume and saveReHttp runs on submit; each
 * posts from a worker thread and passes the raw response to mHandler as message 4 or 5. mHandler
 * parses the JSON on the main thread. For 4 it rebuilds the list and adapter, and for 5 it either
 * finishes the activity or shows a toast.
 */
package com.dordelia.dordelia.accessories;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.socks.library.KLog;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.adapter.AccessMeiZhaoRuCeAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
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

/**
 * @类名：AccessMeiZhaoRuCeActivity
 * @包名：com.dordelia.dordelia.accessories
 * @描述：美照入册页面
 */
public class AccessMeiZhaoRuCeActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	private ImageView iv_back;
	private ListView lv_list;
	private List<Map<String, String>> list;
	private Button btn_submit;
	private TextView title_name;
	/**
	 * Static, so the last values set by initView belong to the class as a whole and are read by
	 * both request methods.
	 */
	public static String oid;
	public static String order_type;
	private AccessMeiZhaoRuCeAdapter adapter;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("value");
			switch (msg.what) {
			case 4:// 美照专辑列表
				try {
					System.out.println(result);
					// A fresh list is built for each response, so repeated resumes replace the
					// rows rather than append. If any item lacks a key, a JSONException is thrown
					// and the previous adapter stays in place.
					list = new ArrayList<Map<String, String>>();
					JSONObject object = new JSONObject(result);
					// "result" holds the array as JSON text, so it is read as a string and parsed
					// again.
					JSONArray array = new JSONArray(object.getString("result"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", obj.getString("id"));
						map.put("sid", obj.getString("sid"));
						map.put("picture_cover", obj.getString("picture_cover"));
						map.put("name", obj.getString("name"));
						map.put("artwork_design",
								obj.getString("artwork_design"));
						map.put("size", obj.getString("size"));
						map.put("count", obj.getString("count"));
						map.put("required_photos",
								obj.getString("required_photos"));
						list.add(map);
					}
					adapter = new AccessMeiZhaoRuCeAdapter(getApplicationContext(), list, AccessMeiZhaoRuCeActivity.this,order_type);
					lv_list.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 5:// 确认合册
				try {
					JSONObject object = new JSONObject(result);
					String isOK = object.getString("result");
					// Only the exact string "yes" closes the screen, and any other value shows the
					// toast instead.
					if ("yes".equals(isOK)) {
						finish();
					} else {
						Toast toast = Toast.makeText(
								getApplicationContext(),
								"还有配件没有选好！", 1000);
						toast.show();
					}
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
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meizhao_ruce);

		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		order_type = getIntent().getStringExtra("order_type");
		oid = getIntent().getStringExtra("oid");
		list = new ArrayList<Map<String, String>>();
		iv_back = (ImageView) findViewById(R.id.back);
		lv_list = (ListView) findViewById(R.id.lv_list);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("美照入册");

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccessMeiZhaoRuCeActivity.this.finish();
			}
		});
		// Must run after lv_list and btn_submit are found, because init uses both.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on the first resume after onCreate, so the list loads on first display and
		// again each time the screen comes back.
		orderListHttp();
	}

	private void init() {
		// An empty placeholder gives the ListView an adapter until the first response replaces it.
		adapter = new AccessMeiZhaoRuCeAdapter(getApplicationContext(), list, this,order_type);
		lv_list.setAdapter(adapter);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveReHttp();
			}
		});
	}

	private void saveReHttp() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The order id is sent both as a form parameter and in the query string.
		params.add(new NameValuePairParam("oid", oid));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(
									params,
									"http://api.photostudio.example/ios.php?g=android&m=Accessoriesshop&a=save_shopcartorder_re&oid="
											+ oid);
					System.out.println(result);
					android.os.Message msg = new android.os.Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 5;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// A toast must be shown on the main thread, so it is posted through the
					// handler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"提交失败，请检查网络！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	private void orderListHttp() {
		KLog.e("美照list : http://api.photostudio.example/ios.php?g=Android&m=Accessoriesshop&a=order_list&oid="
				+ oid + "&order_type=" + order_type);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// On failure the exception is only printed, and the list keeps its previous content with
		// no message to the user.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(
									params,
									"http://api.photostudio.example/ios.php?g=Android&m=Accessoriesshop&a=order_list&oid="
											+ oid + "&order_type=" + order_type);
					System.out.println(result);
					android.os.Message msg = new android.os.Message();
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
}
