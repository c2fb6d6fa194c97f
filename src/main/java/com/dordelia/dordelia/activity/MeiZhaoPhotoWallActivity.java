/*
 * Shows the photos of one order in a grid with a large preview and a full-screen zoom, and saves
 * the user's chosen photos back to the server. order_type picks between two variants, "P1" and
 * "lp", which use different list endpoints, JSON field names and save endpoints. Network calls run
 * on background threads and report back through mHandler with message codes: 4 means the list
 * arrived, 5 means the save finished, 6 means the load failed and 7 means the save failed. The
 * selection lives in MeiZhaoPhotoAdapter's static pathList and nameList, which this class resets
 * on each load and reads when saving.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.init.MyApplication;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.MeiZhaoPhotoAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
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

public class MeiZhaoPhotoWallActivity extends MyBaseActivity{

	@Override
	protected int getLayoutId() {
		// Returns 0 because the layout is set directly in onCreate with setContentView.
		return 0;
	}
	private GridView photo_wall;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private MeiZhaoPhotoAdapter adapter;
	/**
	 * Public and static so that other classes can reach these views; onDestroy clears them only
	 * while they still belong to this instance.
	 */
	public static TextView tv_select_zongshu;
	public static Button btn_pingjia;
	private String gid,oid;
	private List<Map<String, String>> list;
	/**
	 * Overwritten from the response's "required_photos" field each time a list loads.
	 */
	public static String required_photos;
	private TextView tv_img_name;
	private ImageView show_image;
	private FrameLayout fangda;
	/**
	 * Grid position of the photo last tapped. It stays 0 until a tap, so the zoom shows the first
	 * photo.
	 */
	private int imgIndex;
	private ImageView fangda_image,iv_back;
	/**
	 * Loading overlay. Tapping it shows a toast, and it is hidden on message 4 or 6.
	 */
	private FrameLayout zhuan;
	private String order_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, so these two
		// lines must stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_wall);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Comparing with this activity's own views keeps a newer instance's static references from
		// being cleared.
		if (tv_select_zongshu == findViewById(R.id.tv_select_zongshu)) tv_select_zongshu = null;
		if (btn_pingjia == findViewById(R.id.btn_pingjia)) btn_pingjia = null;
	}

	private void initView(){
		gid = this.getIntent().getStringExtra("gid");
		oid = this.getIntent().getStringExtra("oid");
		// Any value other than "P1" or "lp" means no list loads and neither button does anything.
		order_type = this.getIntent().getStringExtra("order_type");
		list = new ArrayList<Map<String,String>>();
		photo_wall = (GridView) this.findViewById(R.id.photo_wall);
		tv_select_zongshu = (TextView) this.findViewById(R.id.tv_select_zongshu);
		btn_pingjia = (Button) this.findViewById(R.id.btn_pingjia);
		tv_img_name = (TextView) this.findViewById(R.id.tv_img_name);
		show_image = (ImageView) this.findViewById(R.id.show_image);
		fangda_image = (ImageView) this.findViewById(R.id.fangda_image);
		fangda = (FrameLayout) this.findViewById(R.id.fangda);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		zhuan = (FrameLayout) this.findViewById(R.id.zhuan);
		// The submit button starts disabled with the btn_corners_cencle background.
		btn_pingjia.setEnabled(false);
		btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
		zhuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1*1000).show();
			}
		});
		// The adapter shares this list instance, so entries added in handleMessage reach the grid
		// after notifyDataSetChanged. Reassigning list would disconnect the adapter from it.
		adapter= new MeiZhaoPhotoAdapter(getApplicationContext(), MeiZhaoPhotoWallActivity.this, list);
		photo_wall.setAdapter(adapter);
		init();
	}
	private void init(){
		if("P1".equals(order_type)){
			orderListHttp();
		}else if("lp".equals(order_type)){
			LPorderListHttp();
		}
	    
		photo_wall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				imgIndex = 0;
				imgIndex = position;
				// Image URLs are the fixed host plus the relative image_medium path from the
				// response.
				Picasso.with(MeiZhaoPhotoWallActivity.this)
                .load("http://img.photo-shop.example/"+list.get(position).get("image_medium"))
                .transform(BitmapUtils.getRadiuTransformation())
                .error(R.drawable.zhuan)
                .into(show_image);
				tv_img_name.setText(list.get(position).get("img_name"));
			}
		});
		
		show_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty list, list.get(imgIndex) would throw, so the zoom is skipped.
				if(list.size()==0){
					return;
				}
				// The placeholder is set first so the previously zoomed image is not shown while
				// Picasso loads the new one.
				fangda_image.setImageResource(R.drawable.empty_photo);
				Picasso.with(MeiZhaoPhotoWallActivity.this)
                .load("http://img.photo-shop.example/"+list.get(imgIndex).get("image_medium"))
                .transform(BitmapUtils.getRadiuTransformation())
                .error(R.drawable.zhuan)
                .into(fangda_image);
				fangda.setVisibility(View.VISIBLE);
			}
		});
		
		fangda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fangda.setVisibility(View.GONE);
			}
		});
		btn_pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting requires at least one selected photo.
				if("P1".equals(order_type)){
					if(MeiZhaoPhotoAdapter.pathList.size()!=0){
						save_jingxiuHttp();
					}
				}else if("lp".equals(order_type)){
					if(MeiZhaoPhotoAdapter.pathList.size()!=0){
						lp_save_jingxiuHttp();
					}
				}
			}
		});
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the submit button, back saves even an empty selection and calls finish at
				// once without waiting for the save result.
				if("P1".equals(order_type)){
					save_jingxiuHttp();
					finish();
				}else if("lp".equals(order_type)){
					lp_save_jingxiuHttp();
					finish();
				}
			}
		});
	}
	/**
	 * The Handler is built on the main thread, so handleMessage runs there and can touch views
	 * that the worker threads cannot.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only case 4 reads value; empty messages 6 and 7 have no "value" key.
			Bundle b = msg.getData();
			String	value = b.getString("value");
			switch (msg.what) {
			case 4:
				try {
					if("P1".equals(order_type)){
						// Both static lists are replaced before parsing. Each photo with
						// is_refinement "1" adds its url and its name together, so index i in both
						// lists refers to the same photo.
						MeiZhaoPhotoAdapter.pathList = new ArrayList<String>();
						MeiZhaoPhotoAdapter.nameList = new ArrayList<>();
						JSONObject object = new JSONObject(value);
						JSONArray jsonArr = new JSONArray(object.getString("result"));
						required_photos = object.getString("required_photos");
						for(int i=0;i<jsonArr.length();i++){
							JSONObject obj= jsonArr.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("img_url", obj.getString("img_url"));
							map.put("img_name", obj.getString("img_name"));
							map.put("order_id", obj.getString("order_id"));
							map.put("image_medium", obj.getString("image_medium"));
							map.put("image_small", obj.getString("image_small"));
							map.put("is_refinement", obj.getString("is_refinement"));
							if("1".equals(obj.getString("is_refinement"))){
								MeiZhaoPhotoAdapter.pathList.add(obj.getString("img_url"));
								MeiZhaoPhotoAdapter.nameList.add(obj.getString("img_name"));
							}
							// Rows are appended; list is not cleared here, and init loads it once
							// from onCreate.
							list.add(map);
						}
					
						// The first photo becomes the default preview, which matches imgIndex 0.
						if(list.size()!=0){
							Picasso.with(getBaseContext())
							.load("http://img.photo-shop.example/"+list.get(0).get("image_medium"))
							.transform(BitmapUtils.getRadiuTransformation())
							.error(R.drawable.zhuan)
							.into(show_image);
							tv_img_name.setText(list.get(0).get("img_name"));
						}
						adapter.notifyDataSetChanged();
						zhuan.setVisibility(View.GONE);
					}else if("lp".equals(order_type)){
						MeiZhaoPhotoAdapter.pathList = new ArrayList<String>();
						MeiZhaoPhotoAdapter.nameList = new ArrayList<>();
						JSONObject object = new JSONObject(value);
						JSONArray jsonArr = new JSONArray(object.getString("result"));
						required_photos = object.getString("required_photos");
						for(int i=0;i<jsonArr.length();i++){
							JSONObject obj= jsonArr.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("img_url", obj.getString("image"));
							map.put("img_name", obj.getString("image_name"));
							map.put("order_num", obj.getString("order_num"));
							map.put("image_medium", obj.getString("image_medium"));
							map.put("image_small", obj.getString("image_small"));
							map.put("is_refinement", obj.getString("is_refinement"));
							if("1".equals(obj.getString("is_refinement"))){
								MeiZhaoPhotoAdapter.pathList.add(obj.getString("image"));
								MeiZhaoPhotoAdapter.nameList.add(obj.getString("image_name"));
							}
							list.add(map);
						}
					
						if(list.size()!=0){
							Picasso.with(getBaseContext())
							.load("http://img.photo-shop.example/"+list.get(0).get("image_medium"))
							.transform(BitmapUtils.getRadiuTransformation())
							.error(R.drawable.zhuan)
							.into(show_image);
							tv_img_name.setText(list.get(0).get("img_name"));
						}
						adapter.notifyDataSetChanged();
						zhuan.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					zhuan.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// Any completed save request closes the screen; the response body is not checked.
			case 5:
				finish();
				break;
			case 6:
				// Hides the overlay so the screen can be used again after a failed load.
				zhuan.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				// On a failed save the screen stays open so the user can retry.
				Toast.makeText(getApplicationContext(), "保存失败，请重试！", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	//P1订单照片列表
	private void orderListHttp(){
		// The ids are sent in the query string, URL-encoded with Uri.encode, so the POST body is
		// empty.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request runs off the main thread because Android does not allow network calls on the
		// UI thread.
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String	value = RequestByHttpPost.doPost(params, "http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=choosephotolist&oid="+Uri.encode(oid)+"&gid="+Uri.encode(gid));
					System.out.println(value);
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("value", value);
					msg.what = 4;
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Any exception, including a failed request, is reported as message 6.
					mHandler.sendEmptyMessage(6);
				}
			}
		});
		thread.start();
	}
	//lp订单照片列表
	private void LPorderListHttp(){
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		System.out.println(oid);
		System.out.println(gid);
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Same flow as orderListHttp; only the action, lpchoosephotolist, differs.
					String	value = RequestByHttpPost.doPost(params, "http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=lpchoosephotolist&oid="+Uri.encode(oid)+"&gid="+Uri.encode(gid));
					System.out.println(value);
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("value", value);
					msg.what = 4;
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// A failed "lp" list load is reported the same way as a "P1" failure.
					mHandler.sendEmptyMessage(6);
				}
			}
		});
		thread.start();
	}
	//订单精修  图片访问
	private void save_jingxiuHttp(){
		StringBuilder obj = new StringBuilder();
		StringBuilder names = new StringBuilder();
		// Builds comma-joined lists. For example, paths ["a.jpg","b.jpg"] give "a.jpg,b.jpg,", and
		// the trailing comma is cut below. This reads nameList at the same indexes, so it must be
		// at least as long as pathList.
		for(int i=0;i<MeiZhaoPhotoAdapter.pathList.size();i++){
			obj.append(MeiZhaoPhotoAdapter.pathList.get(i)+",");
			names.append(MeiZhaoPhotoAdapter.nameList.get(i)+","); 
		}
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The last character is dropped only when something was appended, because substring(0, -1)
		// on an empty builder would throw. An empty selection sends empty strings.
		if(MeiZhaoPhotoAdapter.pathList.size()!=0){
			params.add(new NameValuePairParam("arr", obj.toString().substring(0, obj.length()-1)));
			params.add(new NameValuePairParam("name_arr", names.toString().substring(0, names.length()-1)));
		}else{
			params.add(new NameValuePairParam("arr", obj.toString().substring(0, obj.length())));
			params.add(new NameValuePairParam("name_arr", names.toString().substring(0, names.length())));
		}
		// Unlike the list fetch, oid and gid are sent here as form fields.
		params.add(new NameValuePairParam("oid", oid));
		params.add(new NameValuePairParam("gid", gid));
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String	value = RequestByHttpPost.doPost(params, "http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=save_jingxiu");
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("value", value);
                    // Code 5 makes handleMessage finish the activity.
                    msg.what = 5;
                    msg.setData(b);
                    mHandler.sendMessage(msg);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// A failed save is reported as message 7 and the activity stays open.
					mHandler.sendEmptyMessage(7);
				}
			}
		});
		thread.start();
	}
	
	//精修  图片访问
		private void lp_save_jingxiuHttp(){
			StringBuilder obj = new StringBuilder();
			StringBuilder names = new StringBuilder();
			for(int i=0;i<MeiZhaoPhotoAdapter.pathList.size();i++){
				obj.append(MeiZhaoPhotoAdapter.pathList.get(i)+",");
				names.append(MeiZhaoPhotoAdapter.nameList.get(i)+",");
			}
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			if(MeiZhaoPhotoAdapter.pathList.size()!=0){
				params.add(new NameValuePairParam("arr", obj.toString().substring(0, obj.length()-1)));
				params.add(new NameValuePairParam("name_arr", names.toString().substring(0, names.length()-1)));
			}else{
				params.add(new NameValuePairParam("arr", obj.toString().substring(0, obj.length())));
				params.add(new NameValuePairParam("name_arr", names.toString().substring(0, names.length())));
			}
			params.add(new NameValuePairParam("oid", oid));
			params.add(new NameValuePairParam("gid", gid));
			Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						String	value = RequestByHttpPost.doPost(params, "http://api.photo-shop.example/ios.php?g=Android&m=Tpgraphy&a=save_jingxiu");
	                    Message msg = new Message();
	                    Bundle b = new Bundle();
	                    b.putString("value", value);
	                    msg.what = 5;
	                    msg.setData(b);
	                    mHandler.sendMessage(msg);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// A failed "lp" save is also reported as message 7.
						mHandler.sendEmptyMessage(7);
					}
				}
			});
			thread.start();
		}
	
}
