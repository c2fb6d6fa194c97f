/*
 * Shows an order's photos in a grid, marks as selected those the server flags with is_refinement
 * "1", and lets the user open one photo in MeiZhaoRuCeListActivity or confirm and save the current
 * selection. onResume shows the zhuan overlay and starts a background load picked by order_type
 * ("P1" or "lp"). The worker thread sends message 4 to mHandler, which parses the JSON into list,
 * rebuilds isselect, pathSelect and nameSelect, and binds the adapter. Taps, the confirm button
 * and the back arrow post the selection from another thread. The reply comes back as message 5 and
 * opens the detail screen unless the position is "-1".
 */
package com.dordelia.dordelia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.socks.library.KLog;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.adapter.MeiZhaoRuCeWallAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeiZhaoRuCeWallActivity extends MyBaseActivity {
	/**
	 * Holds the img_url of each photo whose is_refinement is "1", in list order. nameSelect holds
	 * the matching img_name. Both save methods read index i of the two lists together, so they
	 * must stay the same length and order.
	 */
	public static List<String> pathSelect;
	public static List<String> nameSelect;
	private GridView photo_wall;
	private FrameLayout zhuan;
	/**
	 * Holds one flag per entry of list, by grid position. After each load every flag is false, and
	 * an item click sets only the tapped one to true. The adapter gets this same array, so it sees
	 * the changes.
	 */
	public static boolean[] isselect;
	/**
	 * Holds one map per photo with keys img_url, img_name, image_small, image_medium and
	 * is_refinement, plus order_id for P1 or order_num for lp.
	 */
	private List<Map<String, String>> list;
	private ImageView iv_back,iv_pingjia_tishi;
	private MeiZhaoRuCeWallAdapter adapter;
	private Button btn_jingxiu;
	public static Button btn_pingjia;
	public static TextView tv_select_zongshu;
	private String gid,oid;
	/**
	 * required_photos first comes from the intent, is overwritten by the server value on each
	 * load, and is forwarded to the detail screen. order_type picks the endpoints and the JSON
	 * field names.
	 */
	private String required_photos,order_type,is_perfect;//required_photos为需要精修的张数
	/**
	 * Set once in init from the intent's required_photos and not changed by a load. It must be a
	 * decimal integer string, because the handler parses it with Integer.valueOf.
	 */
	public static String  truing;//需要精修的张数
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4:
				String value = msg.getData().getString("value");
				// 解析
				try {					
					// A new list on every load keeps entries from an earlier onResume from
					// carrying over.
					list = new ArrayList<Map<String, String>>();
					String img_url = "",img_small = "",img_medium = "",img_name = "",is_refinement = "";
					// P1 and lp replies share the "result" array and "required_photos", but P1
					// photos use img_url, img_name and order_id while lp photos use image,
					// image_name and order_num. Both are stored under the same map keys, so later
					// code reads one shape. A missing key throws JSONException, which leads to the
					// toast and finish.
					if("P1".equals(order_type)){
						JSONObject jsonObject = new JSONObject(value);
						JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
						required_photos = jsonObject.getString("required_photos");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							img_url = obj.getString("img_url");
							img_name = obj.getString("img_name");
							img_small = obj.getString("image_small");
							img_medium = obj.getString("image_medium");
							is_refinement = obj.getString("is_refinement");
							map.put("img_url", img_url);
							map.put("img_name", img_name);
							map.put("order_id", obj.getString("order_id"));
							map.put("image_medium",img_medium);
							map.put("image_small", img_small);
							map.put("is_refinement", is_refinement);
							if ("1".equals(is_refinement)) {
							}
							list.add(map);
						}
					}else if("lp".equals(order_type)){
						JSONObject jsonObject = new JSONObject(value);
						JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));				
						required_photos = jsonObject.getString("required_photos");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							img_url = obj.getString("image");
							img_name = obj.getString("image_name");
							img_small = obj.getString("image_small");
							img_medium = obj.getString("image_medium");
							is_refinement = obj.getString("is_refinement");
							map.put("img_url",img_url);
							map.put("img_name",img_name );
							map.put("order_num", obj.getString("order_num"));
							map.put("image_medium",img_medium);
							map.put("image_small", img_small);
							map.put("is_refinement", is_refinement);
							if ("1".equals(is_refinement)) {
							}
							list.add(map);
						}
					}
					// The loop sets every flag to false explicitly. For example, 12 photos give 12
					// flags.
					isselect = new boolean[list.size()];
					for (int i = 0; i < list.size(); i++) {
						isselect[i] = false;
					}
					pathSelect = new ArrayList<String>();
					nameSelect = new ArrayList<String>();
					// Selection starts from the server's state: if 3 of 12 photos carry
					// is_refinement "1", pathSelect and nameSelect each get 3 entries.
					for (int i = 0; i < list.size(); i++) {
						if ("1".equals(list.get(i).get("is_refinement"))) {
							pathSelect.add(list.get(i).get("img_url"));
							nameSelect.add(list.get(i).get("img_name"));
						}
					}					
					// With 3 selected and truing "5" the counter shows "3/5" and the button is
					// disabled. It is enabled only when exactly 5 are selected. Both branches set
					// the same label.
					tv_select_zongshu.setText(pathSelect.size()+ "/" + truing);
					if(pathSelect.size()==Integer.valueOf(truing)){
						btn_pingjia.setEnabled(true);
						btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
						btn_pingjia.setText("确认入册");
					}else{
						btn_pingjia.setEnabled(false);
						btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
						btn_pingjia.setText("确认入册");
					}
					// The adapter gets this activity and the shared isselect array, so flags set
					// in the item click show after notifyDataSetChanged.
					adapter = new MeiZhaoRuCeWallAdapter(MeiZhaoRuCeWallActivity.this, MeiZhaoRuCeWallActivity.this, list, isselect);
					photo_wall.setAdapter(adapter);
					zhuan.setVisibility(View.GONE);
					// The back arrow gets its listener only after a successful parse. It saves
					// with position "-1" and finishes without waiting for the reply.
					iv_back.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if("P1".equals(order_type)){
								save_jingxiuHttp("-1");
								finish();
							}else if("lp".equals(order_type)){
								lp_save_jingxiuHttp("-1");
								finish();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MeiZhaoRuCeWallActivity.this, "数据加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			case 5:
				// "-1" marks saves from the back arrow or the confirm button. Any other value is
				// the tapped grid index, turned back into an int. The server reply under "value"
				// is not read.
				if (!"-1".equals(msg.getData().getString("position"))) {					
					if("P1".equals(order_type)){
						Intent intent = new Intent(MeiZhaoRuCeWallActivity.this,MeiZhaoRuCeListActivity.class);
						intent.putExtra("index", Integer.valueOf(msg.getData().getString("position")));
						intent.putExtra("order_type", order_type);
						intent.putExtra("gid",gid);
						intent.putExtra("oid",oid);
						intent.putExtra("required_photos", required_photos);
						startActivity(intent);
						// Finishing after startActivity keeps this wall out of the back stack
						// behind the detail screen.
						finish();
					}else if("lp".equals(order_type)){
						KLog.e("eeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
						Intent intent = new Intent(MeiZhaoRuCeWallActivity.this,MeiZhaoRuCeListActivity.class);
						intent.putExtra("index", Integer.valueOf(msg.getData().getString("position")));
						intent.putExtra("order_type", order_type);
						intent.putExtra("gid",gid);
						intent.putExtra("oid",oid);
						intent.putExtra("required_photos", required_photos);
						startActivity(intent);
						finish();
					}
				}
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.hunsha_photo_wall);
		init();
	}

	/**
	 * Reads the intent extras, binds views and installs listeners. It needs setContentView to have
	 * run first, since every view comes from findViewById.
	 */
	private void init() {
		gid = getIntent().getStringExtra("gid");
		oid = getIntent().getStringExtra("oid");
		required_photos = getIntent().getStringExtra("required_photos");
		truing = required_photos;
		order_type = getIntent().getStringExtra("order_type");
		photo_wall = (GridView) findViewById(R.id.photo_wall);
		zhuan = (FrameLayout) findViewById(R.id.zhuan);
		// While the overlay is visible, a click on it only shows a wait toast.
		zhuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
			}
		});
		btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
		iv_pingjia_tishi = (ImageView) findViewById(R.id.iv_pingjia_tishi);
		tv_select_zongshu = (TextView) findViewById(R.id.tv_select_zongshu);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_jingxiu = (Button) findViewById(R.id.btn_jingxiu);
		btn_jingxiu.setVisibility(View.GONE);
		iv_pingjia_tishi.setVisibility(View.GONE);
		// The grid works as a single choice: all flags are cleared and the tapped one is set. The
		// save sends the current pathSelect, not the tapped photo, and passes the position so the
		// reply can open that photo. The overlay stays up until the reply.
		photo_wall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < isselect.length; i++) {
					isselect[i] = false;
				}
				isselect[position] = true;
				adapter.notifyDataSetChanged();
				if("P1".equals(order_type)){
					save_jingxiuHttp(position+"");
				}else if("lp".equals(order_type)){
					lp_save_jingxiuHttp(position+"");
				}
				zhuan.setVisibility(View.VISIBLE);
			}
		});
		iv_pingjia_tishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_pingjia_tishi.setVisibility(View.GONE);
			}
		});
		// Confirm saves with "-1" and finishes at once, and the message 5 for "-1" triggers
		// nothing.
		btn_pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("P1".equals(order_type)){
					save_jingxiuHttp("-1");
					finish();
				}else if("lp".equals(order_type)){
					lp_save_jingxiuHttp("-1");
					finish();
				}
			}
		});
	}

	/**
	 * The list reloads every time the activity returns to the foreground, and the overlay stays
	 * until handler case 4 hides it.
	 */
	protected void onResume() {
		super.onResume();
		zhuan.setVisibility(View.VISIBLE);
		if("P1".equals(order_type)){
			orderListHttp();
		}else if("lp".equals(order_type)){
			LPorderListHttp();
		}
	}

	/**
	 * Drops the list and adapter. The reload in onResume rebuilds both.
	 */
	protected void onPause() {
		list = new ArrayList<Map<String, String>>();
		adapter = null;
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		list = new ArrayList<Map<String, String>>();
		adapter = null;
	}

	/**
	 * 网络请求照片列表（P1）
	 */
	private void orderListHttp() {
		// The POST body is empty because oid and gid go in the query string, URL-encoded.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					// The raw reply is handed to the UI thread as message 4 under "value".
					result = RequestByHttpPost.doPost(params, "http://api.photo-studio.example/ios.php?g=Android&m=Accessoriesshop&a=choosephotolist&oid=" + encodeQueryValue(oid) + "&gid=" + encodeQueryValue(gid));
					System.out.println(result);
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("value", result);
					msg.what = 4;
					msg.setData(b); // 把bundle传给msg
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// The toast and finish are posted to the handler so they run on the UI thread,
					// not this worker.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MeiZhaoRuCeWallActivity.this, "数据加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
			}
		}).start();
	}
	/**
	 * 网络请求照片列表（lp）
	 */
	private void LPorderListHttp() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					// Same flow as orderListHttp, but it calls the lpchoosephotolist endpoint.
					result = RequestByHttpPost.doPost(params, "http://api.photo-studio.example/ios.php?g=Android&m=Accessoriesshop&a=lpchoosephotolist&oid=" + encodeQueryValue(oid) + "&gid=" + encodeQueryValue(gid));
					System.out.println(result);
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("value", result);
					msg.what = 4;
					msg.setData(b); // 把bundle传给msg
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 上传已选精修图片URL及名称（lp）
	 */
	private void lp_save_jingxiuHttp(final String position) {
		// Joins the selection with commas. For pathSelect [a.jpg, b.jpg] this builds
		// "a.jpg,b.jpg,", and the substring below drops the last comma to give "a.jpg,b.jpg". With
		// nothing selected, both arr and name_arr are sent as empty strings.
		StringBuilder obj = new StringBuilder();
		StringBuilder name = new StringBuilder();
		for (int i = 0; i < pathSelect.size(); i++) {
			obj.append(pathSelect.get(i) + ",");
			name.append(nameSelect.get(i) + ",");
		}		
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (pathSelect.size() != 0) {
			params.add(new NameValuePairParam("arr", obj.toString().substring(0,obj.length() - 1)));
			params.add(new NameValuePairParam("name_arr", name.toString().substring(0,name.length() - 1)));
		} else {
			params.add(new NameValuePairParam("arr", obj.toString().substring(0, obj.length())));
			params.add(new NameValuePairParam("name_arr", name.toString().substring(0,name.length())));
		}
		params.add(new NameValuePairParam("oid", oid));
		params.add(new NameValuePairParam("gid", gid));
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					// The lp save goes to the Tpgraphy module, while P1 goes to Accessoriesshop.
					// The reply is sent as message 5 with the caller's position.
					result = RequestByHttpPost.doPost(params, "http://api.photo-studio.example/ios.php?g=Android&m=Tpgraphy&a=save_jingxiu");
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("value", result);
					b.putString("position", position);
					msg.what = 5;
					msg.setData(b);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 上传已选精修图片URL及名称（P1）
	 */
	private void save_jingxiuHttp(final String position) {
		// Builds arr and name_arr the same way as lp_save_jingxiuHttp. If the request fails, it
		// hides the overlay and shows a toast on the UI thread.
		StringBuilder obj = new StringBuilder();
		StringBuilder name = new StringBuilder();
		for (int i = 0; i < pathSelect.size(); i++) {
			obj.append(pathSelect.get(i) + ",");
			name.append(nameSelect.get(i) + ",");
		}		
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (pathSelect.size() != 0) {
			params.add(new NameValuePairParam("arr", obj.toString().substring(0,obj.length() - 1)));
			params.add(new NameValuePairParam("name_arr", name.toString().substring(0,name.length() - 1)));
		} else {
			params.add(new NameValuePairParam("arr", obj.toString().substring(0, obj.length())));
			params.add(new NameValuePairParam("name_arr", name.toString().substring(0,name.length())));
		}
		params.add(new NameValuePairParam("oid", oid));
		params.add(new NameValuePairParam("gid", gid));
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					result = RequestByHttpPost.doPost(params, "http://api.photo-studio.example/ios.php?g=Android&m=Accessoriesshop&a=save_jingxiu");
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("value", result);
					b.putString("position", position);
					msg.what = 5;
					msg.setData(b);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							zhuan.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "保存失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
	/**
	 * String.valueOf turns a null extra into the text "null" before encoding. URLEncoder writes a
	 * space as "+".
	 */
	private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key counts (repeat count 0). It finishes without
		// saving, while the back arrow saves with "-1". Returning true consumes the key. Other
		// keys and repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
