/*
 * Shows extra pictures for the item whose id arrives in the "id" intent extra. lvpaiDetailHttp
 * fetches the detail on a background thread and sends the reply to mHandler as message 4, with the
 * body under "value", or message 5 on any exception. mHandler runs on the UI thread: it parses
 * info.picture_list into list, then calls setView for each index. setView adds one image row per
 * picture to ll_image_list, sized to the screen width. The back arrow and the back key both close
 * the screen.
 */
package com.dordelia.dordelia.accessories;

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

/**
 * 
* Function： 婚沙详情加载更多图片   <br>
 */
public class HunShaMoreDetailsActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	// 头部左侧布局控件
	private ImageView iv_back;// 返回图片

	private LayoutInflater inflater;
	private LinearLayout ll_image_list;

	/**
	 * Rebuilt for each reply; setView reads url, height and width from it by index.
	 */
	private List<Map<String, String>> list;
	private String id;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Message 5 has no bundle, so result is null there and is only used for message 4.
			String result = msg.getData().getString("value");
			switch (msg.what) {
			case 4:
				System.out.println(result);
				try {
					// A malformed reply stops parsing at the first bad entry and shows the failure
					// toast. Rows are added only after the whole list has parsed.
					list = new ArrayList<Map<String, String>>();
					JSONObject o1 = new JSONObject(result);
					JSONObject o2 = new JSONObject(o1.getString("info"));
					JSONArray array2 = new JSONArray(o2.getString("picture_list"));
					for(int i=0;i<array2.length();i++){
						JSONObject o3=array2.getJSONObject(i);
						Map<String,String > map = new HashMap<String, String>();
						map.put("url", o3.getString("image"));
						map.put("height", o3.getString("height"));
						map.put("width", o3.getString("width"));
						list.add(map);
					}
					for (int i =0;i<  list.size();i++)
					{
						setView(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(HunShaMoreDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				Toast.makeText(HunShaMoreDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView in initView; requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		
		MyApplication.getInstance().addActivity(this);
		initView();
		
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		
		setContentView(R.layout.lp_shopping_more);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Read before the fetch starts, because the request thread builds its URL from id.
		id =getIntent().getStringExtra("id");
		
		ll_image_list = (LinearLayout) findViewById(R.id.ll_image_list);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		
		
		lvpaiDetailHttp();
		
		// 返回
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private View setView( int position) {
		// Rows go straight into ll_image_list in the order of list, so the pictures appear in
		// server order.
		View view = inflater.inflate(R.layout.list_image_item, null);
		ImageView images = (ImageView) view.findViewById(R.id.list_image);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int imageHeight = Integer.valueOf(list.get(position).get("height"));
		int imageWidth = Integer.valueOf(list.get(position).get("width"));

		int i = imageWidth - width;
		images.getLayoutParams().width = width;
		// Scales the picture to the screen width and keeps its aspect ratio. A 600-wide, 800-high
		// picture on a 1080-pixel screen gets height 1080*800/600 = 1440. Integer division
		// truncates, and a width of 0 throws ArithmeticException.
		images.getLayoutParams().height = width * imageHeight / imageWidth;

		Picasso.with(this)
				.load("http://img.shop.example/" + list.get(position).get("url"))
				.transform(BitmapUtils.getRadiuTransformation())
				.error(R.drawable.zhuan).into(images);
		ll_image_list.addView(view);
		return view;
	}

	private void lvpaiDetailHttp(){
		// No body parameters are sent; the item id travels in the query string.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(
									params,
									"http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessoriesdetail_more&id="+id);
					Message msg = new Message();
					Bundle bdl = new Bundle();
					bdl.putString("value", result);
					msg.what = 4;
					msg.setData(bdl);
					
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(5);
				}
			}
		}).start();
		
		
		
	}

	/**
	 * Returns pxValue times the screen density, rounded to the nearest integer by adding 0.5
	 * before truncating; 10 at density 2.0 gives 20.
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale + 0.5f);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back closes the screen and consumes the event; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
