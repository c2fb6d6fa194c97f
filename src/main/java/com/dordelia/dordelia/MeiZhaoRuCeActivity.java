/*
 * Lists the items of one order, reloads them from the server each time the screen resumes, and
 * submits the order when the user taps submit. The intent supplies oid and order_type, which are
 * kept in public static fields; order_type picks save_re for P1 or save_lpre for lp. Worker
 * threads post raw replies to mHandler. Message 4 rebuilds the list and the adapter, and message 5
 * closes the screen if the server answered yes and otherwise warns that some accessories are still
 * unchosen.
 */
package com.dordelia.dordelia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.socks.library.KLog;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.adapter.MeiZhaoRuCeAdapter;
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

public class MeiZhaoRuCeActivity extends MyBaseActivity{

	private ListView lv_list;
	private MeiZhaoRuCeAdapter adapter;
	private Button btn_submit;
	private ImageView iv_back;
	private List<Map<String, String>> list;
	/**
	 * Public and static, so each new instance overwrites them from its intent and other code can
	 * read the current order.
	 */
	public static String oid,order_type;
	  
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("value");
			switch (msg.what) {
			case 4:
				try {
					System.out.println(result);
					// Each reply gets a new list and a new adapter, so repeated loads from
					// onResume never stack duplicate rows.
					list = new ArrayList<Map<String,String>>();
					JSONObject jObject1 = new JSONObject(result);
					JSONArray jArray = new JSONArray(jObject1.getString("result"));
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jsonObject = jArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("picture_cover", jsonObject.getString("picture_cover"));
						map.put("name", jsonObject.getString("name"));
						map.put("artwork_design", jsonObject.getString("artwork_design"));
						map.put("id", jsonObject.getString("id"));
						map.put("size", jsonObject.getString("size"));
						// required_photos and count are kept as strings for the adapter; nothing
						// here compares them.
						map.put("required_photos", jsonObject.getString("required_photos"));
						map.put("count", jsonObject.getString("count"));
						list.add(map);
					}
					adapter = new MeiZhaoRuCeAdapter(getApplicationContext(), list, MeiZhaoRuCeActivity.this);
					lv_list.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 5:
				try {
					JSONObject jObject1 = new JSONObject(result);
					String isOK = jObject1.getString("result");
					// Only the exact string yes closes the screen; any other result keeps it open
					// and shows the warning.
					if("yes".equals(isOK)){
						MeiZhaoRuCeActivity.this.finish();
					}else{
						Toast.makeText(getApplicationContext(), "还有配件没有选好！", 1000).show();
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meizhao_ruce);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		KLog.e("==========");
		Intent intent = getIntent();
		order_type = intent.getStringExtra("order_type");
		oid = intent.getStringExtra("oid");
		list = new ArrayList<Map<String,String>>();
		iv_back = (ImageView)findViewById(R.id.back);
		lv_list = (ListView)findViewById(R.id.lv_list);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MeiZhaoRuCeActivity.this.finish();
			}
		});
		init();
	}
	
	/**
	 * Fetching here rather than in onCreate refreshes the list each time the user comes back from
	 * another screen, and it also covers first start, since onResume follows onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		orderListHttp();
	}
	
	private void init() {
		// Starts with the empty list so the ListView has an adapter before the first reply
		// arrives.
		adapter = new MeiZhaoRuCeAdapter(getApplicationContext(), list, MeiZhaoRuCeActivity.this);
		lv_list.setAdapter(adapter);
		btn_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any other order_type makes the button do nothing.
				if("P1".equals(order_type)){
					saveReHttp();
				}else if("lp".equals(order_type)){
					lp_saveReHttp();
				}
			}
		});
	}
	
	//获取订单列表
		private void orderListHttp(){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try { 
						// order_type goes in the query alongside oid, so the server can tell which
						// kind of order to list.
						String url = "" + "http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&a=order_list&oid="+oid+"&order_type="+order_type;	
						String result = RequestByHttpPost.doPost(params,url);
						System.out.println(result);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("value", result);
						msg.what = 4;
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						// Failures are only printed; the screen keeps its last list and shows the
						// user no message.
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
		
		// 提交P1订单
		private void saveReHttp(){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
				// oid is sent both in the body and in the query string.
				params.add(new NameValuePairParam("oid",oid));
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try { 
						String url = "" + "http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&a=save_re&oid="+oid;	
						String result = RequestByHttpPost.doPost(params,url);
						System.out.println(result);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("value", result);
						msg.what = 5;
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
		
		// 提交lp订单
		private void lp_saveReHttp(){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new NameValuePairParam("oid",oid));
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try { 
						// Same request as saveReHttp but against the save_lpre action; the reply
						// goes through the same message-5 check.
						String url = "" + "http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&a=save_lpre&oid="+oid;	
						String result = RequestByHttpPost.doPost(params,url);
						System.out.println(result);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("value", result);
						msg.what = 5;
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
}
