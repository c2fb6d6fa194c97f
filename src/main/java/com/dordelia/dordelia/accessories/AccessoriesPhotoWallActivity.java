/*
 * Shows the photos of an accessory order in a grid, tracks which ones the server marks as chosen,
 * and saves that choice back before leaving the screen. onResume shows the spinner and calls
 * orderListHttp. That request runs on a background thread and hands its reply to mHandler as
 * message 4, which parses the photo list, rebuilds the selection state and installs the adapter.
 * Tapping a photo, the confirm button or the back icon calls save_jingxiuHttp, whose reply comes
 * back as message 5. If the server answers "yes", message 5 opens the photo list screen, the order
 * details screen or just closes, depending on the type and iscun. The public static fields hold
 * selection state that other classes can read.
 */
package com.dordelia.dordelia.accessories;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.socks.library.KLog;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.adapter.AccessoriesPhotoWallAdapter;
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
 * 配件摄影--照片墙
 */
public class AccessoriesPhotoWallActivity extends MyBaseActivity {

	/**
	 * Returns 0; onCreate sets the layout itself with setContentView.
	 */
	@Override
	protected int getLayoutId() {
		return 0;
	}
	private FrameLayout zhuan;
	private GridView photo_wall;
	private AccessoriesPhotoWallAdapter adapter;
	/**
	 * One map per photo with keys img_url, img_name, image_medium, image_small and is_refinement,
	 * rebuilt on each message 4.
	 */
	private List<Map<String, String>> list;
	// 需要的参数(订单号/产品id/type)
	private String oid, pj_id, id, required_photos, order_type, is_perfect,
			iscun;
	/**
	 * When non-null and non-empty, sid is added to both requests and selects the store save
	 * endpoint.
	 */
	private String sid;
	/**
	 * Static so code outside this instance can reach the button; onDestroy clears it only if it
	 * still belongs to this activity.
	 */
	public static Button btn_pingjia;
	public static TextView tv_select_zongshu;
	/**
	 * One flag per photo, reallocated to the list size on each load; an item click leaves exactly
	 * one flag true.
	 */
	public static boolean[] isselect;// 是否选中
	private ImageView iv_back;
	private Button btn_jingxiu;

	/**
	 * Copied from required_photos on each load and shown as the second number of the counter.
	 */
	public static String truing = "0";// 需要选中的照片数

	// 静修提示
	private ImageView iv_pingjia_tishi;

	// 存储选中图片路径和名字
	public static List<String> pathSelect, nameSelect;

	/**
	 * Created in init on the main thread, so handleMessage runs on the UI thread: message 4
	 * carries the photo list and message 5 a save reply.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate but before setContentView, which Android requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 启动推送
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.onAppStart();

		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.hunsha_photo_wall);
		init();
	}

	@SuppressLint("HandlerLeak")
	private void init() {

		pj_id = getIntent().getStringExtra("pj_id");
		KLog.e("pj : " + pj_id);
		oid = getIntent().getStringExtra("oid");
		id = getIntent().getStringExtra("id");
		required_photos = getIntent().getStringExtra("required_photos");
		order_type = getIntent().getStringExtra("order_type");
		sid = getIntent().getStringExtra("sid");

		photo_wall = (GridView) findViewById(R.id.photo_wall);
		zhuan = (FrameLayout) findViewById(R.id.zhuan);
		btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
		iv_pingjia_tishi = (ImageView) findViewById(R.id.iv_pingjia_tishi);
		tv_select_zongshu = (TextView) findViewById(R.id.tv_select_zongshu);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_jingxiu = (Button) findViewById(R.id.btn_jingxiu);


		// 初始不显示静修按钮控件
		btn_jingxiu.setVisibility(View.GONE);
		iv_pingjia_tishi.setVisibility(View.GONE);

		photo_wall.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long itemId) {
				// Ignores taps while no list is loaded, since onPause drops the adapter.
				if (adapter == null) {
					return;
				}
				// Clears every flag and then marks only the tapped one, so at most one photo is
				// highlighted.
				for (int i = 0; i < isselect.length; i++) {
					isselect[i] = false;
				}
				isselect[position] = true;
				adapter.notifyDataSetChanged();
				iscun = "0";
				// Type "3" saves with sub_type 0 and, on success, opens the list screen at this
				// position.
				save_jingxiuHttp("3", position + "");
				zhuan.setVisibility(View.VISIBLE);
			}
		});

		iv_pingjia_tishi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_pingjia_tishi.setVisibility(View.GONE);
			}
		});

		btn_pingjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// "1" marks this save as a confirmation, which decides where the handler navigates
				// after success.
				iscun = "1";
				// Position "-1" keeps the reply out of the list-screen branch.
				save_jingxiuHttp("1", "-1");
			}
		});

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				String result = data.getString("value");
				String type = data.getString("type");
				String position = data.getString("position");

				switch (msg.what) {

					case 4:
						try {
							// Fresh collections for each reply, so a reload does not append
							// duplicates.
							list = new ArrayList<Map<String, String>>();
							pathSelect = new ArrayList<String>();
							nameSelect = new ArrayList<String>();

							KLog.e("re " + result);
							JSONObject object = new JSONObject(result);
							// Expects {"result": {"photolist": [...]}}; both levels are read as
							// strings and parsed again.
							JSONObject objResult = new JSONObject(
									object.getString("result"));

							JSONArray array = new JSONArray(
									objResult.getString("photolist"));
							truing = required_photos;
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("img_url", obj.getString("image"));
								map.put("img_name", obj.getString("image_name"));
								map.put("image_medium", obj.getString("image_medium"));// 中等图片
								map.put("image_small", obj.getString("image_small"));
								map.put("is_refinement", obj.getString("is_refinement"));
								list.add(map);
							}

							// 控制是否选中
							isselect = new boolean[list.size()];
							for (int j = 0; j < list.size(); j++) {
								isselect[j] = false;
							}

							// Photos the server marks with is_refinement "1" form the current
							// selection; for example, 3 such photos with required_photos "5" show
							// "3/5" and leave the button disabled.
							for (int j = 0; j < list.size(); j++) {
								if ("1".equals(list.get(j).get("is_refinement"))) {
									pathSelect.add(list.get(j).get("img_url"));
									nameSelect.add(list.get(j).get("img_name"));
								}
							}

							tv_select_zongshu.setText(""
									+ pathSelect.size() + "/" + truing);

							// The confirm button is enabled only when the count equals the
							// required number exactly.
							if (pathSelect.size() == Integer.valueOf(truing)) {
								btn_pingjia.setEnabled(true);
								btn_pingjia
										.setBackgroundResource(R.drawable.btn_corners);
								btn_pingjia.setText("确认入册");
							} else {
								btn_pingjia.setEnabled(false);
								btn_pingjia
										.setBackgroundResource(R.drawable.btn_corners_cencle);
								btn_pingjia.setText("确认入册");
							}

							adapter = new AccessoriesPhotoWallAdapter(
									AccessoriesPhotoWallActivity.this,
									AccessoriesPhotoWallActivity.this, list,
									isselect);
							photo_wall.setAdapter(adapter);
							zhuan.setVisibility(View.GONE);

							// Set only after a successful load; the back icon saves the selection
							// with sub_type 0 before the reply closes the screen.
							iv_back.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									iscun = "0";
									save_jingxiuHttp("0", "-1");

								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
							// Hides the spinner even when parsing fails.
							zhuan.setVisibility(View.GONE);
						}
						break;

					case 5:
						try {
							JSONObject yesobj = new JSONObject(result);
							// Only a "yes" result acts; otherwise the screen stays as it is.
							if ("yes".equals(yesobj.getString("result"))) {

								// Photo-tap path: opens the list activity at the tapped index with
								// the order parameters, then finishes.
								if ("3".equals(type) && !"-1".equals(position)) {
									Intent intent = new Intent(
											AccessoriesPhotoWallActivity.this,
											AccessoriesPhotoListActivity.class);
									intent.putExtra("index",
											Integer.valueOf(position));
									intent.putExtra("oid", oid);
									intent.putExtra("pj_id", pj_id);
									intent.putExtra("required_photos",
											required_photos);
									intent.putExtra("id", id);

									if (!"sid".equals(sid) || sid != null) {
										intent.putExtra("sid", sid);
									}
									intent.putExtra("order_type", order_type);
									startActivity(intent);
									finish();

								} else {
									// 确认入册时
									if ("1".equals(iscun)) {
										// Without sid, a confirmation opens the order details with
										// id passed as oid and order_type "ac"; with sid it only
										// finishes.
										if ("".equals(sid) || sid == null) {
											Intent intent = new Intent(
													AccessoriesPhotoWallActivity.this,
													AccessOrderDetailsActivity.class);
											intent.putExtra("order_type", "ac");
											intent.putExtra("oid", id);
											startActivity(intent);
											finish();
										} else {
											finish();
										}
									} else {
										// Back-icon saves (iscun "0") just close the screen.
										finish();
									}

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the list screen shows the updated selection.
		zhuan.setVisibility(View.VISIBLE);
		orderListHttp();
	}

	@Override
	protected void onPause() {
		// After this, item taps are ignored until the next load creates a new adapter.
		list = new ArrayList<Map<String, String>>();
		adapter = null;
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		list = new ArrayList<Map<String, String>>();
		adapter = null;
		// Clears the static references only if they point at this activity's views, because a
		// newer instance may already have replaced them.
		if (btn_pingjia != null && btn_pingjia.getContext() == this) {
			btn_pingjia = null;
		}
		if (tv_select_zongshu != null && tv_select_zongshu.getContext() == this) {
			tv_select_zongshu = null;
		}
	}

	// 请求网络
	private void orderListHttp() {

		// Sent empty; every value travels in the URL query instead.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = "http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&"
							+ "a=show_product_jingxiu" + "&oid=" + oid
							+ "&pj_id=" + pj_id + "&id=" + id + "&order_type="
							+ order_type;
					KLog.e("url    :   " + url);
					// sid is appended only when it is non-empty.
					if (!"".equals(sid) && sid != null) {
						url = url + "&sid=" + sid;
					}
					String result = RequestByHttpPost.doPost(params, url);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// This runs on the background thread, so the spinner is hidden through the
					// handler.
					hideZhuan();
				}
			}
		}).start();

	}

	private void save_jingxiuHttp(final String types, final String position) {
		StringBuilder obj = new StringBuilder();
		StringBuilder names = new StringBuilder();
		// Joins the values with commas; for example, paths a and b give "a,b,", and the trailing
		// comma is cut below.
		if (pathSelect.size() != 0) {
			for (int i = 0; i < pathSelect.size(); i++) {
				obj.append(pathSelect.get(i) + ",");
			}
			for (int i = 0; i < nameSelect.size(); i++) {
				names.append(nameSelect.get(i) + ",");
			}
		}

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// An empty selection sends empty strings, because substring on an empty builder would get
		// an end index of -1.
		if (pathSelect.size() != 0) {
			params.add(new NameValuePairParam("arr", obj.toString().substring(
					0, obj.length() - 1)));
			params.add(new NameValuePairParam("arr_name", names.toString()
					.substring(0, names.length() - 1)));
		} else {
			params.add(new NameValuePairParam("arr", ""));
			params.add(new NameValuePairParam("arr_name", ""));
		}

		if (!"".equals(sid) && sid != null) {
			params.add(new NameValuePairParam("sid", sid));
		}
		// The server's oid receives id, pid receives oid and gid receives pj_id.
		params.add(new NameValuePairParam("oid", id));
		params.add(new NameValuePairParam("pid", oid));
		params.add(new NameValuePairParam("gid", pj_id));
		params.add(new NameValuePairParam("order_type", order_type));// 订单类型

		// Type "3" goes out as sub_type "0", but the message keeps "3" so the handler can pick the
		// list-screen branch.
		if ("3".equals(types)) {
			params.add(new NameValuePairParam("sub_type", "0"));
		} else {
			params.add(new NameValuePairParam("sub_type", types));
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result;
					// The endpoint is chosen by whether sid is present, matching the sid parameter
					// added above.
					if (!"".equals(sid) && sid != null) {
						// 门店接口
						result = RequestByHttpPost.doPost(params,
								"http://api.studio.example/ios.php?g=android&m=Accessoriesshop&a=shoporder_savejingxiu");
					} else {
						result = RequestByHttpPost.doPost(params,
								"http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&"
										+ "a=save_pj_jingxiu");
					}

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					data.putString("type", types);
					data.putString("position", position);
					msg.what = 5;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					hideZhuan();
				}
			}
		}).start();

	}

	private void hideZhuan() {
		// Posted to the handler so the view change runs on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				zhuan.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key finishes on the first press without saving, unlike the back icon, which
		// saves first.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
