/*
 * Lists the user's orders, fetched again each time the activity resumes. onResume takes the user
 * id from HomePageActivity.uid and starts a background POST. The reply reaches mHandler with what
 * 4, where each JSON entry becomes a DDEntity built in a different way for each order_type, and
 * the adapter is replaced. Both the back icon and the Back key reopen HomePageActivity with index
 * 3 and the uid, then finish this activity.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.adapter.WodeDDAdapter;
import com.dordelia.dordelia.entity.DDEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WodeDDActivity extends MyBaseActivity {

	private ImageView iv_back;
	/**
	 * The user id, first read from the intent's "uid" with HomePageActivity.uid as a fallback;
	 * onResume overwrites it with HomePageActivity.uid before each request.
	 */
	private String id;
	private ListView dingdan_list;
	private List<DDEntity> list;
	private WodeDDAdapter adapter;
	private String type;
	/**
	 * Loading overlay, hidden after a successful parse, a JSON error or a network failure.
	 */
	private FrameLayout zhuan;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("value");
			switch(msg.what) {
			case 4:
				try {
					System.out.println(result);
					JSONObject object = new JSONObject(result);
					JSONArray array = new JSONArray(object.getString("result"));
					// The field is replaced only after the outer array has parsed; the adapter is
					// swapped in once the loop ends.
					list = new ArrayList<DDEntity>();
				
					for(int i = 0; i<array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						DDEntity entity = null;
						// "P1" orders with state_app "3" and "lp" orders with state_app "2" use
						// the twelve-argument constructor that also takes code_z; other states
						// leave it out. For example, an lp order in state "2" gets code_z, but a
						// P1 order in state "2" does not.
						if("P1".equals(obj.getString("order_type"))) {
							if("3".equals(obj.getString("state_app"))) {
								entity = new DDEntity(obj.getString("gid"), obj.getString("name"), obj.getString("picture_cover"), obj.getString("order_num"), obj.getString("id"), obj.getString("deposit"), obj.getString("retainage"), obj.getString("state_app"), obj.getString("zongjia"), obj.getString("order_type"), obj.getString("state_content"), obj.getString("code_z"));
							} else {
								entity = new DDEntity(obj.getString("gid"), obj.getString("name"), obj.getString("picture_cover"), obj.getString("order_num"), obj.getString("id"), obj.getString("deposit"), obj.getString("retainage"), obj.getString("state_app"), obj.getString("zongjia"), obj.getString("order_type"), obj.getString("state_content"));
							}
						} else if("lp".equals(obj.getString("order_type"))) {
							if("2".equals(obj.getString("state_app"))) {
								entity = new DDEntity(obj.getString("gid"), obj.getString("name"), obj.getString("picture_cover"), obj.getString("order_num"), obj.getString("id"), obj.getString("deposit"), obj.getString("retainage"), obj.getString("state_app"), obj.getString("zongjia"), obj.getString("order_type"), obj.getString("state_content"), obj.getString("code_z"));
							} else {
								entity = new DDEntity(obj.getString("gid"), obj.getString("name"), obj.getString("picture_cover"), obj.getString("order_num"), obj.getString("id"), obj.getString("deposit"), obj.getString("retainage"), obj.getString("state_app"), obj.getString("zongjia"), obj.getString("order_type"), obj.getString("state_content"));
							}
						} else if("ac".equals(obj.getString("order_type"))) {
							// "ac" orders are filled through setters, including category_id, and
							// have no gid, deposit or retainage.
							entity = new DDEntity();
							entity.setOrderNum(obj.getString("order_num"));
							entity.setZongjia(obj.getString("zongjia"));
							entity.setPictureCover(obj.getString("picture_cover"));
							entity.setStateApp(obj.getString("state_app"));
							entity.setName(obj.getString("name"));
							entity.setOrderType(obj.getString("order_type"));
							entity.setId(obj.getString("id"));
							entity.setCategory_id(obj.getString("category_id"));
						} else if("ag".equals(obj.getString("order_type"))) {
							// For "ag" orders, picture_cover is the text of a JSON array; each
							// element is turned into a string, so three covers give a String array
							// of length 3.
							JSONArray picture_cover = new JSONArray(obj.getString("picture_cover"));
							String[] covers = new String[picture_cover.length()];
							for(int j = 0; j< picture_cover.length(); j++) {
								String pc = picture_cover.get(j).toString();
								covers[j] = pc;
							}
							entity = new DDEntity();
							entity.setOrderNum(obj.getString("order_num"));
							entity.setZongjia(obj.getString("zongjia"));
							entity.setPictureCoverList(covers);
							entity.setStateApp(obj.getString("state_app"));
							entity.setOrderType(obj.getString("order_type"));
							entity.setId(obj.getString("id"));
							entity.setCount(obj.getString("count"));
						}
						list.add(entity);
					}
					// Rebuilding the adapter shows the new list; on a JSON error this line is
					// skipped and the ListView keeps its previous adapter.
					adapter = new WodeDDAdapter(getApplicationContext(),WodeDDActivity.this,list);
					dingdan_list.setAdapter(adapter);
					zhuan.setVisibility(View.GONE);
					
				} catch (JSONException e) {
					e.printStackTrace();
					zhuan.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		
		initView();
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		// The layout is set here, after requestWindowFeature in onCreate, which the platform
		// requires to come first.
		setContentView(R.layout.wode_dingdan);
		id = getIntent().getStringExtra("uid");
		if(id == null) {
			id = HomePageActivity.uid;
		}
		type = getIntent().getStringExtra("type");
		dingdan_list = (ListView) findViewById(R.id.dingdan_list);
		zhuan = (FrameLayout) findViewById(R.id.zhuan);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// An empty list gives the ListView an adapter before the first reply arrives.
		list = new ArrayList<DDEntity>();
		init();
		zhuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
			}
		});
	}

	private void init() {
		
		adapter = new WodeDDAdapter(getApplicationContext(), WodeDDActivity.this, list);
		dingdan_list.setAdapter(adapter);
		
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes back to HomePageActivity with index 3 and the current id instead of simply
				// finishing.
				Intent intent = new Intent(WodeDDActivity.this, HomePageActivity.class);
				intent.putExtra("index", 3);
				intent.putExtra("uid", id);
				startActivity(intent);
				finish();
			}
		});
		
		dingdan_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The id is refreshed on every resume, so it overrides the intent value read in initView.
		id = HomePageActivity.uid; 
		list = new ArrayList<DDEntity>();
		// Runs on every resume, including the first one after onCreate, so the orders reload after
		// returning from another screen.
		myorderHttp();
	}
	
	/**
	 * post请求我的订单接口
	 */
	private void myorderHttp() {
		// The body parameters are empty; everything is sent in the query string.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// id is read when the thread runs, so the value set in onResume is the one
					// sent.
					String result = RequestByHttpPost
							.doPost(params,
									"http://api.shop.example/ios.php?g=Android&m=Orders&a=myorder&userid="+id);
					System.out.println(result);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					// what 4 matches the only case mHandler handles.
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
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
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 makes holding the key act only once.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			// While id is null or empty, Back is used up by a toast and the activity stays open;
			// either way true is returned, so the default Back handling does not run.
			if(id == null || "".equals(id)) {
				Toast.makeText(getApplicationContext(), "加载数据中。。。", 1000).show();
			} else {
				Intent intent = new Intent(this, HomePageActivity.class);
				intent.putExtra("index", 3);
				intent.putExtra("uid", id);
				startActivity(intent);
				finish();
			}
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
