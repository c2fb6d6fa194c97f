/*
 * Shows the items and totals of one order, whose id arrives as the "oid" extra. Every onResume
 * calls myorderHttp, which fetches the order on a background thread. mHandler parses the reply
 * (message 4) into an OrdersShopcartMoreEntity and passes it to a new WoDeDDMoreAdapter, or
 * reports a network failure (message 5). The overlay zhuan is hidden on success, on parse failure
 * and on network failure. Back, by button or key, opens WodeDDActivity with type "1" and the
 * current uid, then finishes.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.adapter.WoDeDDMoreAdapter;
import com.dordelia.dordelia.entity.OrdersShopcartMoreEntity;
import com.dordelia.dordelia.entity.ShopcartMoreEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 * 
 */
public class WoDeDDMoreActivity extends MyBaseActivity {
	private ImageView iv_back;
	private TextView tv_title;
	private ListView dingdan_list;
	private WoDeDDMoreAdapter adapter;
	private FrameLayout zhuan;
	private OrdersShopcartMoreEntity entity;
	/**
	 * Static and public, set from the intent in initView and appended to the request URL.
	 */
	public static String oid;
	private String order_type;
	/**
	 * Message 4 parses a reply shaped like {"result": {"list": [...], "order_num",
	 * "coupons_price", "state_app", "zongjia"}}. getString on a nested object returns its JSON
	 * text, so both levels parse whether sent as objects or as strings.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				String result = msg.getData().getString("value");
				entity = new OrdersShopcartMoreEntity();
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject result_obj = new JSONObject(obj.getString("result"));
					JSONArray array = new JSONArray(result_obj.getString("list"));
					List<ShopcartMoreEntity> shopList = new ArrayList<ShopcartMoreEntity>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj_ = array.getJSONObject(i);
						ShopcartMoreEntity shop = new ShopcartMoreEntity();
						// Items whose category_id is "74" also need "id" (stored as pj_id),
						// "attribute", "gongsi" and "danhao". A missing key throws and ends the
						// parse in the catch below.
						if ("74".equals(obj_.getString("category_id"))) {
							shop.setName(obj_.getString("name"));
							shop.setPictureCover(obj_.getString("picture_cover"));
							shop.setPrice(obj_.getString("price"));
							shop.setCategoryId(obj_.getString("category_id"));
							shop.setNum(obj_.getString("num"));
							shop.setPj_id(obj_.getString("id"));
							shop.setAttribute(obj_.getString("attribute"));
							shop.setGongsi(obj_.getString("gongsi"));
							shop.setDanhao(obj_.getString("danhao"));
							shopList.add(shop);
						} else {
							shop.setName(obj_.getString("name"));
							shop.setPictureCover(obj_.getString("picture_cover"));
							shop.setPrice(obj_.getString("price"));
							shop.setCategoryId(obj_.getString("category_id"));
							shop.setNum(obj_.getString("num"));
							shopList.add(shop);
						}
					}
					// Order-level totals are read only after every item has parsed, so a bad item
					// leaves the list unset.
					entity.setShopList(shopList);
					entity.setOrderNum(result_obj.getString("order_num"));
					entity.setCouponsPrice(result_obj.getString("coupons_price"));
					entity.setStateApp(result_obj.getString("state_app"));
					entity.setZongJia(result_obj.getString("zongjia"));
					// A new adapter is built on each load, because entity is replaced by every
					// reply.
					adapter = new WoDeDDMoreAdapter(WoDeDDMoreActivity.this, WoDeDDMoreActivity.this, entity);
					dingdan_list.setAdapter(adapter);
					zhuan.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					zhuan.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "数据加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
				break;
			// Sent by myorderHttp when the request throws.
			case 5:
				zhuan.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		// Called after requestWindowFeature in onCreate, because window features must be requested
		// before the content view is set.
		setContentView(R.layout.wode_dingdan);
		order_type = getIntent().getStringExtra("order_type");
		oid = getIntent().getStringExtra("oid");
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		dingdan_list = (ListView) findViewById(R.id.dingdan_list);
		zhuan = (FrameLayout) findViewById(R.id.zhuan);
		tv_title.setText("订单列表");
		zhuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent dingdanIntentback = new Intent(WoDeDDMoreActivity.this, WodeDDActivity.class);
				dingdanIntentback.putExtra("type", "1");
				dingdanIntentback.putExtra("uid", HomePageActivity.uid);
				startActivity(dingdanIntentback);
				WoDeDDMoreActivity.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		 // Reloads on every resume, including returns from other screens, so the list reflects the
		 // latest server state.
		 myorderHttp();
		super.onResume();
	}

	private void myorderHttp() {
		// No POST body; the order id travels in the query string, and a null oid becomes the text
		// "null".
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(params, "http://api.shop.example/ios.php?g=android&m=orders&a=orders_shopcart_more&oid=" + oid);
					System.out.println(result);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean vvv;
	        // Handles only the first press; held-key repeats and other keys go to the default
	        // handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
	        	 Intent dingdanIntentback = new Intent(WoDeDDMoreActivity.this,
	 					WodeDDActivity.class);
	 			dingdanIntentback.putExtra("type", "1");
	 			dingdanIntentback.putExtra("uid", HomePageActivity.uid);
	 			startActivity(dingdanIntentback);
	 			WoDeDDMoreActivity.this.finish();
	 			 vvv = true;
	        } else {
	        	 vvv = super.onKeyDown(keyCode, event);
	        }
	       
          return vvv;
	    }
}
