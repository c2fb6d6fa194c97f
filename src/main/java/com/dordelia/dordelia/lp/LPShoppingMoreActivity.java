/*
 * Shows a multi-image product detail page: it reads a product id from the launching intent,
 * fetches that product's image list over HTTP on a worker thread, and hands the JSON reply to a
 * main-thread handler. The handler parses each entry's url, height and width into a list of maps,
 * then calls setView once per entry, which inflates a row, sizes its image to the screen width and
 * appends it to the vertical container. The id must be read and the views bound before the request
 * starts, because the worker and the handler use them.
 */
package com.dordelia.dordelia.lp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// lp出的多图商品详情页
public class LPShoppingMoreActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
	private LinearLayout ll_image_list;
	private ImageView iv_back;
	private String id;
	private List<Map<String, String>> list;
	private LayoutInflater inflater;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal has to happen before setContentView, which is why it runs here and not
		// after initView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// umeng消息推送，统计应用启动数据
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		setContentView(R.layout.lp_shopping_more);
		inflater =(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// The id is captured before lvpaiDetailHttp runs, since the worker thread builds its URL
		// from this field.
		id = getIntent().getStringExtra("id");
		ll_image_list = (LinearLayout) findViewById(R.id.ll_image_list);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lvpaiDetailHttp();
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Reads entry coun from list, so it may only run after the handler has filled list.
	 */
	private View setView(int coun) {
		View view = inflater.inflate(R.layout.list_image_item, null);
		ImageView images = (ImageView) view.findViewById(R.id.list_image);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int height = Integer.valueOf(list.get(coun).get("height"));
		int width = Integer.valueOf(list.get(coun).get("width"));
		int diff = width - screenWidth;
		// The height is scaled to keep the aspect ratio, multiplying before dividing so integer
		// division loses little. For example, 1080 px screen with a 750x1500 image gives
		// 1080*1500/750 = 2160.
		images.getLayoutParams().width = screenWidth;
		// 动态调整高度
		images.getLayoutParams().height = (screenWidth * height / width);
		
		
		// 加载动态图片
		Picasso.with(this)
		.load("http://img.example/" + list.get(coun).get("url"))
		.transform(BitmapUtils.getRadiuTransformation())
		.error(R.drawable.zhuan)
		.into(images);
				
		// Rows are appended in call order, so the on-screen order follows the JSON array.
		ll_image_list.addView(view);
		return view;
	}
	private void lvpaiDetailHttp() {
		// The parameter list stays empty; the id travels only in the URL query string.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {
			public void run() {
				try {
					String value = RequestByHttpPost.doPost(params, "http://api.example/"
							+ "ios.php?g=Android&m=Product&a=lp_detail&id="
							+ id);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", value);
					msg.what = 4;
					msg.setData(data);
					// The what value 4 is the only case the handler acts on.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// The toast is posted through the handler so it runs on the main thread rather
					// than the worker.
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(LPShoppingMoreActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
	/**
	 * Created as a field initializer, so it binds to the main thread's looper and handleMessage
	 * may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String value = msg.getData().getString("value");
			switch (msg.what) {
			case 4:
				System.out.println(value);
				try {
					// A fresh list is built for each reply before any row is added.
					list = new ArrayList<Map<String, String>>();
					JSONObject jsonObject = new JSONObject(value);
					JSONArray arrayRecord = new JSONArray(
							jsonObject.getString("detail_list"));
					for (int i = 0; i < arrayRecord.length(); i++) {
						jsonObject = arrayRecord.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("url", jsonObject.getString("url"));
						map.put("height", jsonObject.getString("height"));
						map.put("width", jsonObject.getString("width"));
						list.add(map);
					}
					for (int i = 0; i < list.size(); i++) {
						setView(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};
	/**
	 * Multiplies by display density and rounds to nearest, e.g. 10 at density 2.0 gives 20.
	 */
	public static int px2dip(Context context, float pxValue) {  
	    float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (pxValue * scale + 0.5f);  
	}  
	/**
	 * 监听back
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns true to consume the key; other keys go to the
		// superclass.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
