/*
 * Loads photo products for the current city once at start and shows them in a list, with a loading
 * overlay covering it until the load ends. HomePageHttp fetches on a worker thread and posts the
 * reply body to mHandler as what 4. The handler builds a new entity list from rows of three
 * shapes, binds it to a new adapter and hides the overlay. The row click listener reads that same
 * list field to pick the detail screen, so the rows and the entities it reads stay in step.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.util.UrlConstants;

import com.dordelia.dordelia.init.MyApplication;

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
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.BridePhotoListAdapter;
import com.dordelia.dordelia.entity.BridePhotoEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists photo products for UrlConstants.currentCity. Tapping a row opens a detail screen chosen by the
 * row's is_p1 and type.
 */
public class BridePhotoListActivity extends MyBaseActivity {

	/**
	 * The layout is set directly in onCreate through setContentView.
	 */
	@Override
	protected int getLayoutId() {
		return 0;
	}
    
    private ListView bride_phonto_lv_list;
    
    private ImageView iv_back;
    /**
     * Loading overlay; it is hidden once loading succeeds or fails.
     */
    private LinearLayout zhuan;
        /**
         * Replaced by each parsed reply; the click listener indexes it by row position, which
         * matches because the list view has no header.
         */
        private List<BridePhotoEntity> list;
    
    private BridePhotoListAdapter adapter;
    
    /**
     * Created on the main thread, so handleMessage may update views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    
	    String result = msg.getData().getString("value");
	    switch (msg.what) {
	    case 4:
		try {
		    JSONObject obj = new JSONObject(result);
		    JSONArray array=new JSONArray(obj.getString("list"));
		    // A fresh list per reply means a later load replaces the rows instead of appending to
		    // them.
		    list=new ArrayList<BridePhotoEntity>();
		    for (int i=0;i<array.length();i++) {
			JSONObject object=array.getJSONObject(i);
			
			BridePhotoEntity entity;
			// Rows come in three shapes. is_p1 "2" carries only the basic fields. type "2" has no
			// start time or start price, so empty strings fill those slots. All other rows also
			// need start_time, start_price, time_unix and xiaoliang. Any missing key throws, and
			// the catch below hides the loading overlay and shows an error.
			if ("2".equals(object.getString("is_p1"))) {
			    
			     entity=new BridePhotoEntity();
			    entity.setId(object.getString("id"));
			    entity.setName(object.getString("name"));
			    entity.setPrice(object.getString("price"));
			    entity.setPrictureCover(object.getString("picture_cover"));
			    entity.setIs_p1(object.getString("is_p1"));
			    entity.setType(object.getString("type"));
			}else if ("2".equals(object.get("type"))) {
			    entity=new BridePhotoEntity(object.getString("id"),"","",object.getString("name"), object.getString("picture_cover"), object.getString("price"), object.getString("type"));
			}else {
			    
			    entity=new BridePhotoEntity(object.getString("id"),object.getString("start_time"),object.getString("start_price"),object.getString("name"), object.getString("picture_cover"), object.getString("price"), object.getString("type"),object.getString("time_unix"));
			    entity.setXiaoliang(object.getString("xiaoliang"));
			}
			list.add(entity);
		    }
		    // A new adapter bound to the new list keeps the click listener's reads of list aligned
		    // with the rows shown.
		    adapter=new BridePhotoListAdapter(getApplicationContext(), list);
		    bride_phonto_lv_list.setAdapter(adapter);
		    // Hides the loading overlay after a successful parse.
		    zhuan.setVisibility(View.GONE);
		} catch (JSONException e) {
		    e.printStackTrace();
		    zhuan.setVisibility(View.GONE);
		    Toast.makeText(getApplicationContext(), "数据加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
		}
	    default:
		break;
	    }
	}
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must come before setContentView, because Android rejects window features requested after the
	// content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.bride_photo_list);
	PushAgent.getInstance(getApplicationContext()).onAppStart();
	// 添加Activity到容器中
	MyApplication.getInstance().addActivity(this);
	init();
    }

    private void init() {
	
	bride_phonto_lv_list=(ListView)findViewById(R.id.bride_phonto_lv_list);
	
	iv_back=(ImageView)findViewById(R.id.back);
	zhuan=(LinearLayout)findViewById(R.id.zhuan);
	// While the overlay is visible, tapping it tells the user that data is still loading.
	zhuan.setOnClickListener(new OnClickListener() {
	
	    @Override
	    public void onClick(View v) {
	    
		Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
	    }
	});
	
	// An empty list lets the adapter and the click listener work before the first reply arrives.
	list=new ArrayList<BridePhotoEntity>();
	
	iv_back.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	
	adapter=new BridePhotoListAdapter(getApplicationContext(), list);
	bride_phonto_lv_list.setAdapter(adapter);
	
	bride_phonto_lv_list.setOnItemClickListener(new OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
		    long arg3) {
		
		// Rows with is_p1 "2" open LvpaiDetailsActivity with only the id; the others open
		// ShoppingDetailsActivity with a type extra of "2" when the row's type is "2" and "3" for
		// every other type.
		if ("2".equals(list.get(arg2).getIs_p1())) {
		    
		    Intent intent=new Intent(BridePhotoListActivity.this, LvpaiDetailsActivity.class);
		    intent.putExtra("id",list.get(arg2).getId());
		    startActivity(intent);
		}else {
		
		    if ("2".equals(list.get(arg2).getType())) {
			
			Intent intent=new Intent(BridePhotoListActivity.this, ShoppingDetailsActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("id",list.get(arg2).getId());
			startActivity(intent);
		    }else {
			Intent intent=new Intent(BridePhotoListActivity.this, ShoppingDetailsActivity.class);
			intent.putExtra("type", "3");
			intent.putExtra("id",list.get(arg2).getId());
			startActivity(intent);
		    }
		}
	    }
	});
	// The only load; the list is fetched once when the screen opens.
	HomePageHttp();
    }
    /**
     * Fetches the list for UrlConstants.currentCity on a background thread and posts the body as what = 4
     * under "value". On an exception the overlay is hidden and an error is shown.
     */
    private void HomePageHttp() {

	final List<NameValuePair> params = new ArrayList<NameValuePair>();
	new Thread(new Runnable() {

	    public void run() {

		try {
		    
		    // Prints the request URL and then the reply body to standard output.
		    System.out.println("http://api.photo-shop.example/ios.php?g=Android&m=Product&a=hs_list&city="+UrlConstants.currentCity);
		    String result = RequestByHttpPost.doPost(
			    params, "http://api.photo-shop.example/ios.php?g=Android&m=Product&a=hs_list&city="+UrlConstants.currentCity);
		    System.out.println(result);
		    Message msg = new Message();
		    Bundle data = new Bundle();
		    data.putString("value", result);
		    msg.what = 4;
		    msg.setData(data);
		    mHandler.sendMessage(msg);
		} catch (Exception e) {
		    e.printStackTrace();
		    // This code runs on the worker thread, so the overlay and toast changes are posted
		    // through the handler to run on the main thread.
		    mHandler.post(new Runnable() {
			public void run() {
			    zhuan.setVisibility(View.GONE);
			    Toast.makeText(getApplicationContext(), "数据加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		    });
		}
	    }
	}).start();
    }
    
    /**
     * Back finishes the activity and returns true so the key event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

	if (keyCode==KeyEvent.KEYCODE_BACK) {
	    
	    finish();
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }
}
