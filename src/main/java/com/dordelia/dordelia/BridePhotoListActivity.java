/*
 * Shows a list of photo-package entries fetched over HTTP and opens a detail screen for the tapped
 * entry. onCreate calls init, which wires the views, installs an empty list and adapter, sets the
 * tap routing, then calls HomePageHttp. That method posts on a worker thread and hands the raw
 * response to mHandler as message 4 under the key "value". mHandler runs on the main thread,
 * parses the response into a fresh list, swaps in a new adapter and hides the loading overlay. The
 * tap listener reads the list field on each tap, so it indexes whichever list the current adapter
 * shows.
 */
package com.dordelia.dordelia;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.adapter.BridePhotoListAdapter;
import com.dordelia.dordelia.entity.BridePhotoEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.AddressUtil;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridePhotoListActivity extends MyBaseActivity {
	private ListView bride_phonto_lv_list;
	/**
	 * Starts empty so the ListView can be shown before the response arrives, then is replaced
	 * wholesale by mHandler.
	 */
	private List<BridePhotoEntity> list;
	private BridePhotoListAdapter adapter;
	private ImageView iv_back;
	/**
	 * Loading overlay that stays visible until a response parses, so it remains up if the request
	 * or the parse fails.
	 */
	private LinearLayout zhuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it is called first here.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bride_photo_list);
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.onAppStart();
		MyApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		bride_phonto_lv_list = (ListView) findViewById(R.id.bride_phonto_lv_list);
		iv_back = (ImageView) findViewById(R.id.back);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);
		zhuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the overlay only repeats the loading notice; the overlay is hidden once
				// the list is filled.
				android.widget.Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
			}
		});
		list = new ArrayList<BridePhotoEntity>();
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new BridePhotoListAdapter(getApplicationContext(), list);
		bride_phonto_lv_list.setAdapter(adapter);
		bride_phonto_lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// If is_p1 is "2", LvpaiDetailsActivity opens with only the id. Otherwise
				// ShoppingDetailsActivity gets type "2" when the entry's type is "2", and type "3"
				// for any other type, including null.
				if ("2".equals(list.get(arg2).getIs_p1())) {
					Intent intent = new Intent(BridePhotoListActivity.this,LvpaiDetailsActivity.class);
					intent.putExtra("id", list.get(arg2).getId());
					startActivity(intent);
				}
				else {
					if ("2".equals(list.get(arg2).getType())) {
						Intent intent = new Intent(BridePhotoListActivity.this,ShoppingDetailsActivity.class);
						intent.putExtra("type", "2");
						intent.putExtra("id", list.get(arg2).getId());
						startActivity(intent);
					}else {
						Intent intent = new Intent(BridePhotoListActivity.this,ShoppingDetailsActivity.class);
						intent.putExtra("type", "3");
						intent.putExtra("id", list.get(arg2).getId());
						startActivity(intent);
					}
				}

			}
		});
		HomePageHttp();
	}

	/**
	 * 请求网络获取数据
	 */
	private void HomePageHttp() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The network call stays off the main thread, and results come back only through mHandler,
		// because views may be touched only on the main thread.
		new Thread(new Runnable() {

			@SuppressLint("InlinedApi")
			@Override
			public void run() {
				try {
					System.out.println("http://api.photo-booking.example/ios.php?g=Android&m=Product&a=hs_list&city="+AddressUtil.city);
					String request = RequestByHttpPost.doPost(params,"http://api.photo-booking.example/ios.php?g=Android&m=Product&a=hs_list&city="+AddressUtil.city);
					System.out.println(request);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", request);
					msg.what = 4;
					msg.setData(data);
					// Nothing is sent if doPost throws, so the list stays empty and the overlay
					// stays visible.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			String val = msg.getData().getString("value");
			switch (msg.what) {
			case 4:
				try {
					JSONObject object4 = new JSONObject(val);
					// Expects a top-level object whose "list" value is a JSON array string; a
					// missing key throws JSONException and the screen keeps its current list.
					JSONArray jsonArray = new JSONArray(object4.getString("list"));
					list = new ArrayList<BridePhotoEntity>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object=jsonArray.getJSONObject(i);
						BridePhotoEntity entity;
						// Entries come in three shapes: is_p1 "2" entries are filled by setters,
						// and the others split on type. Only the last branch reads start_time,
						// start_price, time_unix and xiaoliang, so the other shapes need not
						// contain them.
						if ("2".equals(object.getString("is_p1"))) {
							entity = new BridePhotoEntity();
							entity.setId(object.getString("id"));
							entity.setName(object.getString("name"));
							entity.setPrice(object.getString("price"));
							entity.setPrictureCover(object.getString("picture_cover"));
							entity.setIs_p1(object.getString("is_p1"));
							entity.setType(object.getString("type"));
						}
						else {
							// get returns the raw value, so only a string "2" matches here; a
							// numeric 2 falls through to the last branch.
							if ("2".equals(object.get("type"))) {
								// Puts empty strings in the two slots that the last branch fills
								// from start_time and start_price.
								entity = new BridePhotoEntity(object.getString("id"), "", "", object.getString("name"), object.getString("picture_cover"), object.getString("price"),object.getString("type"));
							}else {
								entity = new BridePhotoEntity(object.getString("id"), object.getString("start_time"), object.getString("start_price"), object.getString("name"), object.getString("picture_cover"), object.getString("price"),object.getString("type"),object.getString("time_unix"));
								entity.setXiaoliang(object.getString("xiaoliang"));
							}
						}
						list.add(entity);
					}
					// Builds a new adapter rather than notifying the old one, because the old
					// adapter still holds the previous list instance.
					adapter = new BridePhotoListAdapter(getApplicationContext(), list);
					bride_phonto_lv_list.setAdapter(adapter);
					zhuan.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and consumes the key; other keys fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 处理按下的是返回键
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
