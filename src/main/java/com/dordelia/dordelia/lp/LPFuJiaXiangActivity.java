/*
 * Fetches a list of add-on items for the "lid" intent extra, shows them in a grid, and returns the
 * items the user picked to the calling activity as comma-joined strings. initView reads the
 * extras, binds the views and starts lpfujiaHttp. That method's background thread posts the
 * response to mHandler as message 4, and the handler parses it into list and rebinds the adapter
 * on the main thread. The submit button reads the selection from static arrays held by
 * LPFuJiaAdapter (select, sums, names, prices, types). It answers with result code 200 carrying
 * the selection, or 300 carrying empty strings.
 */
package com.dordelia.dordelia.lp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.adapter.LPFuJiaAdapter;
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

public class LPFuJiaXiangActivity extends MyBaseActivity {

	/**
	 * Returns 0; onCreate sets this screen's layout itself with setContentView.
	 */
	@Override
	protected int getLayoutId() {
		return 0;
	}

	private Button sub_mit;
	private LinearLayout zhuan;
	private ImageView iv_back;
	private LPFuJiaAdapter adapter;
	private GridView gv_fujia;
	/**
	 * Parsed rows, one map per item with keys name, image, type, count, is_choose, id and price;
	 * this list is passed to every adapter the activity creates.
	 */
	private List<Map<String, String>> list;
	
	/**
	 * count and name arrive from the launching intent and are appended as they are to the request
	 * URL in lpfujiaHttp.
	 */
	private String count = "";
	private String name = "";
	private String lid;
	/**
	 * The handler is created with the no-argument constructor while the activity is built, so
	 * handleMessage runs on the main thread; message 4 carries the response string under the key
	 * "value".
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("value");
			switch (msg.what) {
			case 4:
				try {
					System.out.println(result);
					adapter = new LPFuJiaAdapter(getApplicationContext(), list);
					// The response must be an object whose "result" field holds a JSON array as a
					// string, and each element's seven fields are copied as strings into one map.
					// A missing field throws JSONException, which stops the parse before the
					// overlay is hidden, so zhuan stays visible.
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject jsonOB = jsonArray.getJSONObject(i);
						map.put("name", jsonOB.getString("name"));
						map.put("image", jsonOB.getString("image"));
						map.put("type", jsonOB.getString("type"));
						map.put("count", jsonOB.getString("count"));
						map.put("is_choose", jsonOB.getString("is_choose"));
						map.put("id", jsonOB.getString("id"));
						map.put("price", jsonOB.getString("price"));
						list.add(map);
					}
					// The adapter is rebuilt after the loop so the grid shows the filled list;
					// zhuan is hidden only once every element has parsed.
					adapter = new LPFuJiaAdapter(getApplicationContext(), list);
					gv_fujia.setAdapter(adapter);
					zhuan.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fujiaxiang);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		lid = getIntent().getStringExtra("lid");
		count = getIntent().getStringExtra("count");
		name= getIntent().getStringExtra("name");
		list = new ArrayList<Map<String, String>>();
		gv_fujia = (GridView) findViewById(R.id.gv_fujia);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		sub_mit= (Button) findViewById(R.id.sub_mit);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);
		// While data loads, taps on the zhuan overlay only show a wait toast.
		zhuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
			}
		});
		// An empty adapter is bound first so the grid has one before the request returns.
		adapter = new LPFuJiaAdapter(getApplicationContext(), list);
		gv_fujia.setAdapter(adapter);
		lpfujiaHttp();
		sub_mit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds four comma-joined strings from the static arrays, keeping index i only
				// where select[i] is true. Each loop indexes select with the bounds of another
				// array, so select must be at least as long as each of them. Example: select
				// {true,false,true} with names {A,B,C} builds "A,C,".
				StringBuilder buffer = new StringBuilder();
				for (int i = 0; i < LPFuJiaAdapter.sums.length; i++) {
					if (LPFuJiaAdapter.select[i]) {
						buffer.append(LPFuJiaAdapter.sums[i] + ",");
					}
				}
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i <LPFuJiaAdapter.names.length; i++) {
					if (LPFuJiaAdapter.select[i]) {
						stringBuilder.append(LPFuJiaAdapter.names[i] + ",");
					}
				}
				StringBuilder pricesBuilder = new StringBuilder();
				for (int i = 0; i <LPFuJiaAdapter.prices.length; i++) {
					if (LPFuJiaAdapter.select[i]) {
						pricesBuilder.append(LPFuJiaAdapter.prices[i] + ",");
					}
				}
				StringBuilder typesBuilder = new StringBuilder();
				for (int i = 0; i <LPFuJiaAdapter.types.length; i++) {
					if (LPFuJiaAdapter.select[i]) {
						typesBuilder.append(LPFuJiaAdapter.types[i] + ",");
					}
				}
				
				// If any builder is empty the result is 300 with empty extras; otherwise it is 200
				// with the four strings, each cut by substring(0, length-1) to drop the trailing
				// comma, so "A,C," becomes "A,C".
				if (buffer.length() != 0&&stringBuilder.length() != 0&&pricesBuilder.length() != 0&&typesBuilder.length() != 0) {
					Intent intent = new Intent();
					intent.putExtra("count", buffer.substring(0, buffer.length()-1));
					intent.putExtra("name", stringBuilder.substring(0, stringBuilder.length()-1));
					intent.putExtra("price", pricesBuilder.substring(0, pricesBuilder.length()-1));
					intent.putExtra("types", typesBuilder.substring(0, typesBuilder.length()-1));
					setResult(200, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("count", "");
					intent.putExtra("name", "");
					intent.putExtra("price", "");
					intent.putExtra("types", "");
					setResult(300, intent);
					finish();
				}

			}
		});
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void lpfujiaHttp() {
		// The request runs on a new thread. Success hands the raw response to mHandler as message
		// 4, and any exception hides the overlay and shows a failure toast through mHandler.post,
		// so the views are touched only on the main thread.
		System.out.println(name);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		System.out.println(count);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// lid, name and count are concatenated into the query string without encoding,
					// and params stays empty.
					String result = RequestByHttpPost
							.doPost(params,
									"http://api.photostudio.example/ios.php?g=Android&m=Tpgraphy&a=jp_list&lid="+ lid+"&name_arr="+name+"&count_arr="+count);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							zhuan.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
	public static String str2Unicode(String str) {
		if (str == null) {
			return "";
		} else if (str.trim().equals("")) {
			return "";
		}
		String strRet = "";
		for (int i = 0; i < str.length(); i++) {
			if (String.valueOf(str.charAt(i)).getBytes().length == 1) {
				strRet += String.valueOf(str.charAt(i));
			} else {
				int chr1 = (str.charAt(i));
				strRet += "\\u" + Integer.toHexString(chr1);
			}
		}
		return strRet;
	}
	/**
	 * The back key finishes without calling setResult, so the caller receives the default canceled
	 * result; the iv_back arrow does the same.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	  if (keyCode == KeyEvent.KEYCODE_BACK) {  
	     finish();
	     return true;
	    } else {  
	     return super.onKeyDown(keyCode, event);  
	    }  
	}  
}
