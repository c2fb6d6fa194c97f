/*
 * Shows the scenes available for an order and submits the chosen scenes, a shoot date and two
 * addresses. initView reads the order id "oid" and wires the views, then init fetches the scene
 * list on a background thread. mHandler case 4 fills list and sets location_num, the exact number
 * of scenes that must be chosen. Choices live in the static SceneSelectAdapter.ids, which the
 * submit button checks against location_num before saveosdHttp posts them. mHandler case 5 turns
 * the server's reply code into a toast and finishes on "yes".
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.util.UrlConstants;

import com.dordelia.dordelia.init.MyApplication;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.SceneSelectAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ViewHeightUtils;
import com.dordelia.dordelia.view.DateTimePickDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSceneActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		// Returns 0 because initView sets the layout itself.
		return 0;
	}

	private ListView lv_list;
	private SceneSelectAdapter adapter;
	private ImageView iv_back;
	private Button btn_submit;
	private TextView et_riqi;
	private RelativeLayout rl_time;
	private EditText et_jie_dizhi;
	private EditText et__song_dizhi;
	/**
	 * Count string from the server. It is null until the scene list loads, and while it is null
	 * submit does nothing once the three fields are filled.
	 */
	private String location_num;
	private String oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		setContentView(R.layout.select_scene);

		oid = getIntent().getStringExtra("oid");
		lv_list = (ListView) findViewById(R.id.lv_list);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_riqi = (TextView) findViewById(R.id.et_riqi);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		et_jie_dizhi = (EditText) findViewById(R.id.et_jie_dizhi);
		et__song_dizhi = (EditText) findViewById(R.id.et__song_dizhi);

		// Must exist before init builds the first adapter on it.
		list = new ArrayList<Map<String, String>>();

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rl_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the picker at the current time. The 年/月/日 pattern written into et_riqi is
				// what saveosdHttp parses back later.
				SimpleDateFormat formatDate = new SimpleDateFormat(
						"yyyy年MM月dd日 HH:mm");
				Calendar calendar = Calendar.getInstance();
				String initEndDateTime = formatDate.format(calendar.getTime());
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						SelectSceneActivity.this, initEndDateTime);
				dateTimePicKDialog.dateTimeDialog(et_riqi);
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if ("".equals(et__song_dizhi.getText().toString())
						|| "".equals(et_jie_dizhi.getText().toString())
						|| "".equals(et_riqi.getText().toString())) {
					Toast.makeText(getApplicationContext(), "请填写完整信息", 1000)
							.show();
				} else if (location_num != null) {
					// location_num must be a decimal integer string, or Integer.valueOf throws.
					// Example: with "3", two chosen ids show the minimum toast, four show the
					// maximum toast, and exactly three call saveosdHttp.
					if (SceneSelectAdapter.ids.size() > Integer
							.valueOf(location_num)) {

						Toast.makeText(getApplicationContext(),
								"最多选择" + location_num + "种场景", 1000).show();

					} else if (SceneSelectAdapter.ids.size() < Integer
							.valueOf(location_num)) {

						Toast.makeText(getApplicationContext(),
								"最少选择" + location_num + "种场景", 1000).show();

					} else if (SceneSelectAdapter.ids.size() == Integer
							.valueOf(location_num)) {

						saveosdHttp();

					}
				}
			}
		});

		init();
	}

	private void init() {
		// Starts with the empty list; case 4 in mHandler replaces this adapter once data arrives.
		adapter = new SceneSelectAdapter(getApplicationContext(), this, list);
		lv_list.setAdapter(adapter);

		chooseSceneHttp();
	}

	/*
	 * 获取订单可选的场景列表
	 */
	private void chooseSceneHttp() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// No body parameters are sent; the order id travels in the query string.
					String result = RequestByHttpPost
							.doPost(
									params,
									"http://api.photo-studio.example/ios.php?g=Android&m=Orders&a=choose_scene"
											+ "&oid="
											+ oid);
					System.out.println(result);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// On failure the error is only printed, so the list stays empty and
					// location_num stays null.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/*
	 * 发送post请求，提交选择到的场景
	 */
	private void saveosdHttp() {
		String time = et_riqi.getText().toString();
		// Splits the picker text at 年, 月 and 日. A text of the form YYYY年MM月DD日 HH:mm becomes
		// YYYY-MM-DD 00:00:00, so the time of day is dropped.
		String nian = time.substring(0, time.lastIndexOf("年"));
		String yue = time
				.substring(time.lastIndexOf("年") + 1, time.lastIndexOf("月"));
		String ri = time
				.substring(time.lastIndexOf("月") + 1, time.lastIndexOf("日"));
		String pin = nian + "-" + yue + "-" + ri + " 00:00:00";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		// Stays 0 if the rebuilt date fails to parse.
		long times = 0;
		try {
			date = sdf.parse(pin);
			times = date.getTime();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		final String dida_time = times + "";

		StringBuilder ids = new StringBuilder();
		// Each id gets a trailing comma, and the substring below removes the last one: ids 4 and 7
		// give "4,7," and then "4,7".
		for (int i = 0; i < SceneSelectAdapter.ids.size(); i++) {
			ids.append(SceneSelectAdapter.ids.get(i) + ",");
		}

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePairParam("type", "1"));
		params.add(new NameValuePairParam("oid", oid));
		params.add(new NameValuePairParam("scenesid", ids.substring(0,
				ids.length() - 1)));
		// Both cities use UrlConstants.currentCity. address takes et__song_dizhi and delivery_add
		// takes et_jie_dizhi.
		params.add(new NameValuePairParam("address_city", UrlConstants.currentCity));
		params.add(new NameValuePairParam("address", et__song_dizhi.getText()
				.toString()));
		params.add(new NameValuePairParam("delivery_city", UrlConstants.currentCity));
		params.add(new NameValuePairParam("delivery_add", et_jie_dizhi.getText()
				.toString()));
		// Cuts the last three digits to turn milliseconds into seconds, for example "123456789000"
		// becomes "123456789".
		params.add(new NameValuePairParam("shoot_time", dida_time.substring(0,
				dida_time.length() - 3)));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestByHttpPost.doPost(params,
							"http://api.photo-studio.example/ios.php?g=Android&m=Choose&a=saveosd");
					System.out.println(result);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 5;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * One map per scene, with the keys name, picture and id, appended in case 4.
	 */
	private List<Map<String, String>> list;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("value");
			switch (msg.what) {

			case 4:
				try {

					System.out.println(result);

					JSONObject obj = new JSONObject(result);

					// "result" holds a nested JSON object as a string, carrying location_num and
					// the scene_list array.
					JSONObject object = new JSONObject(obj.getString("result"));

					location_num = object.getString("location_num");

					JSONArray array = new JSONArray(object
							.getString("scene_list"));

					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", json.getString("name"));
						map.put("picture", json.getString("picture"));
						map.put("id", json.getString("id"));
						list.add(map);
					}
					// A new adapter is built over the filled list, and then the ListView height is
					// set from its rows.
					adapter = new SceneSelectAdapter(getApplicationContext(),
							SelectSceneActivity.this, list);
					lv_list.setAdapter(adapter);
					ViewHeightUtils.setListViewHeight(lv_list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 5:
				System.out.println(result);
				try {
					JSONObject obj = new JSONObject(result);
					// "daynum" means the date is full and "days" means the date is too soon; only
					// "yes" closes the screen. Any other value does nothing.
					if ("daynum".equals(obj.getString("result"))) {
						Toast.makeText(getApplicationContext(), "当前日期拍摄棚已满！",
								1000).show();
					} else if ("days".equals(obj.getString("result"))) {
						Toast.makeText(getApplicationContext(), "预约日期请大于一周后！",
								1000).show();
					} else if ("yes".equals(obj.getString("result"))) {
						Toast.makeText(getApplicationContext(), "选景成功！", 1000)
								.show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
}
