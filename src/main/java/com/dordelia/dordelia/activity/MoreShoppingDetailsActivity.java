/*
 * Shows one item's detail images and up to two of its comments. onCreate hides the title bar,
 * starts the push agent and registers the activity, then initView binds the views and calls
 * lvpaiDetailHttp. That method fetches the data on a worker thread, using the id from the intent,
 * and passes the response string to mHandler as message 4. On the main thread, the handler parses
 * detail_list into list and comments into listComment. It then calls setView once per image and
 * fills the two fixed comment slots. Because setView reads list, it must run only after the
 * handler has filled list.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.init.MyApplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.p1.ShoppingCommentActivity;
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

public class MoreShoppingDetailsActivity extends MyBaseActivity{

	@Override
	protected int getLayoutId() {
		return 0;
	}
	private ImageView iv_back;
	private TextView tv_shexiang_one,tv_dipian_one,tv_huazhuang_one,tv_text_one,comment_text_one;
	private TextView tv_shexiang_two,tv_dipian_two,tv_huazhuang_two,tv_text_two,comment_text_two;
	private ImageView iv_image_one,iv_image_two;
	private List<Map<String,String>> list;
	private List<Map<String,String>> listComment;
	private TextView tv_more;
	private LayoutInflater inflater;
	private LinearLayout ll_image_list;
	private LinearLayout ll_comment;
	private String id;
	private String type;
	/**
	 * Handler() binds to the looper of the thread that builds it, and this field is set when the
	 * activity is created on the main thread, so handleMessage may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

	@Override
	public void handleMessage(Message msg) {
		String value = null;
		Bundle data = msg.getData();
		value = data.getString("value"); 
		// Only code 4, which lvpaiDetailHttp sends, is handled; other codes do nothing.
		switch (msg.what) {
		case 4:
			System.out.println(value);
			try {
				list=new ArrayList<Map<String,String>>();
				listComment =new ArrayList<Map<String,String>>();
				JSONObject obj=new JSONObject(value);
				// getString also returns an array value as its JSON text, so this works whether
				// detail_list is a nested array or a string holding one; a missing key throws
				// JSONException and skips the rest of this case.
				JSONArray ary=new JSONArray(obj.getString("detail_list"));
				for(int k=0;k<ary.length();k++){
					JSONObject temp=ary.getJSONObject(k);
					Map<String,String> itemMap=new HashMap<String,String>();
					// Sizes stay as strings here; setView converts them to int.
					itemMap.put("url", temp.getString("url"));
					itemMap.put("height", temp.getString("height"));
					itemMap.put("width", temp.getString("width"));
					list.add(itemMap);
				}
				JSONArray arycom=new JSONArray(obj.getString("comments"));
				for(int k=0;k<arycom.length();k++){
					JSONObject temp=arycom.getJSONObject(k);
					Map<String,String> itemMap=new HashMap<String,String>();
					itemMap.put("name",temp.getString("name"));
					itemMap.put("perfect_dp",temp.getString("perfect_dp"));
					itemMap.put("photo",temp.getString("photo"));
					itemMap.put("perfect_hzs",temp.getString("perfect_hzs"));
					itemMap.put("perfect_sys",temp.getString("perfect_sys"));
					itemMap.put("content",temp.getString("content"));
					itemMap.put("user_id",temp.getString("user_id"));
					itemMap.put("id",temp.getString("id"));
					itemMap.put("phone",temp.getString("phone"));
					listComment.add(itemMap);
				}
				for (int i = 0; i < list.size(); i++) {
					setView(i);
				}
				// Only indices 0 and 1 fill the two fixed slots, and any later comments are not
				// shown; with a single comment, slot two keeps its layout contents.
				for (int i = 0; i < listComment.size(); i++) {
					if(i==0){
						// photo is a path appended to the image host; the rounded transform is
						// applied, and R.drawable.zhuan is shown if loading fails.
						Picasso.with(MoreShoppingDetailsActivity.this).load("http://img.studio.example/"+listComment.get(i).get("photo"))
						.transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(iv_image_one);
						tv_text_one.setText(listComment.get(i).get("name"));
						// A rating shows 满意 only when it equals "1"; any other string shows 不满意.
						if("1".equals(listComment.get(i).get("perfect_sys"))){
							tv_shexiang_one.setText("满意");
						}else{
							tv_shexiang_one.setText("不满意");
						}
						if("1".equals(listComment.get(i).get("perfect_hzs"))){
							tv_huazhuang_one.setText("满意");
						}else{
							tv_huazhuang_one.setText("不满意");
						}
						if("1".equals(listComment.get(i).get("perfect_dp"))){
							tv_dipian_one.setText("满意");
						}else{
							tv_dipian_one.setText("不满意");
						}
						comment_text_one.setText(listComment.get(i).get("content"));
					}else if(i==1){
						Picasso.with(MoreShoppingDetailsActivity.this).load("http://img.studio.example/"+listComment.get(i).get("photo"))
						.transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(iv_image_two);
						tv_text_two.setText(listComment.get(i).get("name"));
						if("1".equals(listComment.get(i).get("perfect_sys"))){
							tv_shexiang_two.setText("满意");
						}else{
							tv_shexiang_two.setText("不满意");
						}
						if("1".equals(listComment.get(i).get("perfect_hzs"))){
							tv_huazhuang_two.setText("满意");
						}else{
							tv_huazhuang_two.setText("不满意");
						}
						if("1".equals(listComment.get(i).get("perfect_dp"))){
							tv_dipian_two.setText("满意");
						}else{
							tv_dipian_two.setText("不满意");
						}
						comment_text_two.setText(listComment.get(i).get("content"));
					}
				}
				// This is reached only if both arrays parsed without a JSONException.
				ll_comment.setVisibility(View.VISIBLE);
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
		// This must run before setContentView in initView, because window features cannot be
		// requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* 友盟 */
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.onAppStart();
		MyApplication.getInstance().addActivity(MoreShoppingDetailsActivity.this);
		initView();
	}
	private void initView() {
		// This must come before every findViewById below, or they return null.
		setContentView(R.layout.lp_shopping_more);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// id goes into the request URL; if the extra is absent, string concatenation makes the URL
		// end in "id=null".
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		ll_image_list = (LinearLayout) findViewById(R.id.ll_image_list);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_image_one = (ImageView) findViewById(R.id.iv_image_one);
		iv_image_two = (ImageView) findViewById(R.id.iv_image_two);
		tv_shexiang_one = (TextView) findViewById(R.id.tv_shexiang_one);
		tv_text_one = (TextView) findViewById(R.id.tv_text_one);
		tv_dipian_one = (TextView) findViewById(R.id.tv_dipian_one);
		tv_huazhuang_one = (TextView) findViewById(R.id.tv_huazhuang_one);
		comment_text_one = (TextView) findViewById(R.id.comment_text_one);
		tv_text_two = (TextView) findViewById(R.id.tv_text_two);
		tv_shexiang_two = (TextView) findViewById(R.id.tv_shexiang_two);
		tv_dipian_two = (TextView) findViewById(R.id.tv_dipian_two);
		tv_huazhuang_two = (TextView) findViewById(R.id.tv_huazhuang_two);
		comment_text_two = (TextView) findViewById(R.id.comment_text_two);
		tv_more = (TextView) findViewById(R.id.tv_more);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		// The response arrives later through mHandler, so the click listeners below are attached
		// before any data is shown.
		lvpaiDetailHttp();
		tv_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the comment screen without passing any extras.
				Intent intent = new Intent(MoreShoppingDetailsActivity.this,
						ShoppingCommentActivity.class);
				startActivity(intent);
			}
		});
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Inflates list_image_item for list[position], stretches the image to the full screen width
	 * while keeping its aspect ratio, loads it and appends it to ll_image_list. For example, an
	 * 800×600 image on a 1080 px screen gets a height of 1080*600/800 = 810 px, with integer
	 * division truncating any fraction. A width of "0" throws ArithmeticException and a
	 * non-numeric size throws NumberFormatException; the handler's JSONException catch catches
	 * neither.
	 */
	@SuppressWarnings("deprecation")
	private View setView(int position) {
		View item = inflater.inflate(R.layout.list_image_item, null);
		ImageView images = (ImageView) item.findViewById(R.id.list_image);
		// 屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		
		int height = Integer.valueOf(list.get(position).get("height"));// 图片高度
		int width2 = Integer.valueOf(list.get(position).get("width"));// 图片宽度
		@SuppressWarnings("unused")
		int i = width2 - width;
		images.getLayoutParams().width = width;
		images.getLayoutParams().height = width * height / width2;
		Picasso.with(MoreShoppingDetailsActivity.this).load("http://img.studio.example/"+list.get(position).get("url"))
		.transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(images);
		ll_image_list.addView(item);
		return item;
	}
		/**
		 * Posts an empty parameter list, since the id travels in the query string, and runs on a
		 * new thread because Android forbids network calls on the main thread. The result returns
		 * as message 4, and any exception shows a toast posted to the main thread through
		 * mHandler.
		 */
		private void lvpaiDetailHttp() {
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			new Thread(new Runnable() {
				@Override
				public void run() {
			try {
				String value=RequestByHttpPost
				.doPost(params,
						"http://api.studio.example/ios.php?g=Android&m=Product&a=hs_detail&id="+id);
						Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", value);
							msg.what = 4;
							msg.setData(data);
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MoreShoppingDetailsActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
			}
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale + 0.5f);
	}
}
