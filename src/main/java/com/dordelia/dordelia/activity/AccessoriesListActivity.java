/*
 * Shows a paged list of accessories fetched from a remote endpoint, with three tabs above it: one
 * filters by category, one sorts by a ranking or by recency, and one sorts by price. Every request
 * goes through AccessoriesHttp, which posts on a worker thread and hands the reply body to
 * mHandler as what 4. The handler refills the category list and appends the new products to
 * entityList. Picking an option in any tab sets one of leixing, paixu or jiage, clears the other
 * two, starts a fresh entityList and resets page to 1, so the next reply replaces the list instead
 * of extending it. When the list stops scrolling with the loading footer in view, the next page is
 * requested, and the URL is chosen from whichever of those three fields is set.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.init.MyApplication;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.AccessoriesAdapter;
import com.dordelia.dordelia.adapter.OptionListAdapter;
import com.dordelia.dordelia.entity.AccessoriesEntity;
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

/**
 * Registered as the scroll listener of the product list and as the shared click listener of the
 * three tabs and the backdrop.
 */
public class AccessoriesListActivity extends MyBaseActivity implements OnScrollListener,OnClickListener {

	/**
	 * The layout is set directly in onCreate through setContentView.
	 */
	@Override
	protected int getLayoutId() {
		return 0;
	}

	private ListView accessories_list,option_list;
	private TextView tv_all,tv_price,tv_synthesize;
	private ImageView iv_all_xia,iv_price_xia,iv_price_shang,iv_synthesize_xia,iv_back;
	/**
	 * count is the number of loaded products, which is also the footer's adapter position;
	 * lastItem is the last visible position reported by onScroll; page is the last page requested,
	 * starting at 1.
	 */
	private int count,lastItem,page=1;
	/**
	 * leixing holds a category id, paixu the chosen sort label and jiage "asc" or "desc";
	 * onScrollStateChanged reads them to build the next page URL, and all three are null at start,
	 * which selects the unfiltered URL.
	 */
	private String leixing,paixu,jiage;
	/**
	 * Backdrop shown behind the open dropdown and hidden together with it.
	 */
	private FrameLayout ll_beijing;
	
	/**
	 * Loading footer; it is shown when a further page is requested and hidden after a reply
	 * parses.
	 */
	private View moreView;
	private AccessoriesAdapter adapter;
	private OptionListAdapter optionAdapter;
	private List<AccessoriesEntity> entityList;
	/**
	 * Labels in the current dropdown; the sort tab's item listener reads list.get(position), so
	 * this must stay the list given to optionAdapter.
	 */
	private List<String> list;
	/**
	 * Categories from the latest reply, in the order the category dropdown shows them, so a
	 * dropdown position indexes straight back into this list.
	 */
	private List<Map<String, String>> quanbuList = new ArrayList<Map<String, String>>();
	/**
	 * Id of the tab that last opened the dropdown; tapping that same tab again while the dropdown
	 * is visible closes it.
	 */
	private int openTab;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			String result = msg.getData().getString("value");
			switch (msg.what) {

			case 4:
				try {
					// Categories are replaced on every reply, but products are appended to
					// entityList, so pages accumulate until a filter change installs a new empty
					// list.
					quanbuList=new ArrayList<Map<String, String>>();
					JSONObject obj = new JSONObject(result);
					// Both arrays are read as strings and parsed again; a missing key or a bad
					// value throws JSONException, which is only printed, leaving the list and the
					// visible footer as they were.
					JSONArray array=new JSONArray(obj.getString("type"));
					JSONArray jsonArray=new JSONArray(obj.getString("accessories"));
					
					for (int i=0;i<array.length();i++) {
						
						JSONObject jsonObject=array.getJSONObject(i);
						Map<String, String> map=new HashMap<String, String>();
						map.put("category_id", jsonObject.getString("category_id"));
						map.put("c_name", jsonObject.getString("c_name"));
						quanbuList.add(map);
					}
					for (int i=0;i<jsonArray.length();i++) {
						
						JSONObject jobj=jsonArray.getJSONObject(i);
						// Each product must carry id, name, price and picture_cover, or parsing
						// stops at that row.
						entityList.add(new AccessoriesEntity(jobj.getString("id"), jobj.getString("name"), jobj.getString("price"), jobj.getString("picture_cover")));
					}
					// Because the footer sits right after the products, count equals its position:
					// with 20 products the footer is position 20, which onScrollStateChanged
					// compares against lastItem.
					count=entityList.size();
					adapter=new AccessoriesAdapter(getApplicationContext(), entityList);
					accessories_list.setAdapter(adapter);
					// Selects the row eleven before the adapter's count, so after a new adapter is
					// set the view stays near the end of the rows instead of jumping to the top;
					// with a count of 40, row 29 is selected.
					accessories_list.setSelection(adapter.getCount()-11);
					moreView.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accessories_list);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		//添加Activity到容器中
		MyApplication.getInstance().addActivity(this);
		init();
	}
	private void init() {
		
		accessories_list=(ListView)findViewById(R.id.accessories_list);
		option_list=(ListView)findViewById(R.id.option_list);
		
		tv_all=(TextView)findViewById(R.id.tv_all);
		tv_price=(TextView)findViewById(R.id.tv_price);
		tv_synthesize=(TextView)findViewById(R.id.tv_synthesize);
		ll_beijing=(FrameLayout)findViewById(R.id.fl_beijing);
		
		iv_all_xia=(ImageView)findViewById(R.id.iv_all_xia);
		iv_synthesize_xia=(ImageView)findViewById(R.id.iv_synthesize_xia);
		iv_price_xia=(ImageView)findViewById(R.id.iv_price_xia);
		iv_price_shang=(ImageView)findViewById(R.id.iv_price_shang);
		
		iv_back=(ImageView)findViewById(R.id.iv_back);
		
		// The footer is added before setAdapter below, which older Android versions require for
		// footers to appear.
		moreView=getLayoutInflater().inflate(R.layout.load, null);
		accessories_list.addFooterView(moreView);
		accessories_list.setOnScrollListener(this);
		ll_beijing.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_price.setOnClickListener(this);
		tv_synthesize.setOnClickListener(this);
		
		// An empty list and adapter let the list view show before the first reply arrives.
		entityList=new ArrayList<AccessoriesEntity>();
		adapter=new AccessoriesAdapter(getApplicationContext(), entityList);
		accessories_list.setAdapter(adapter);
		
		// The sort tab starts highlighted as the default ordering.
		iv_synthesize_xia.setImageResource(R.drawable.xia);
		tv_synthesize.setTextColor(getResources().getColor(R.color.home_daohang));
		// Does nothing; each tab tap in onClick installs the item listener that is actually used
		// for the dropdown.
		option_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				
			}
		});
		accessories_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Tapping a product only hides an open dropdown; the backdrop's visibility is left
				// unchanged here.
				if (option_list.getVisibility()!=View.GONE) {
					
					option_list.setVisibility(View.GONE);
				}
			}
		});
		iv_back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// First load with no filter, which is page 1.
		AccessoriesHttp("http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessorieslist_ls");
	}
	/**
	 * Posts an empty parameter list, since the query lives entirely in the URL, and delivers the
	 * body as what 4 under "value"; on an exception only the stack trace is printed and no message
	 * is sent.
	 */
	private void AccessoriesHttp(final String path) {

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {

			public void run() {

				try {
					String result = RequestByHttpPost.doPost(params, path);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_all:
			
			// Read before the dropdown is hidden just below, so a second tap on this tab closes
			// the dropdown instead of reopening it.
			boolean allOpen=option_list.getVisibility()!=View.GONE && openTab==R.id.tv_all;
			if (option_list.getVisibility()!=View.GONE) {
				
				option_list.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
			}
			list=new ArrayList<String>();
			// quanbuList starts empty and is filled by a parsed response, so the list stays empty
			// until the first load has completed.
			for (int i=0;i<quanbuList.size();i++) {
				
				// Copying labels in quanbuList order keeps each dropdown position aligned with its
				// category entry.
				list.add(quanbuList.get(i).get("c_name"));
			}
			optionAdapter=new OptionListAdapter(getApplicationContext(), list, tv_all);
			option_list.setAdapter(optionAdapter);
			if (!allOpen) {
				openTab=R.id.tv_all;
				option_list.setVisibility(View.VISIBLE);
				ll_beijing.setVisibility(View.VISIBLE);
				iv_all_xia.setImageResource(R.drawable.xia);
				tv_all.setTextColor(getResources().getColor(R.color.home_daohang));
			}else {
				option_list.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_all_xia.setImageResource(R.drawable.xia_cencle);
				tv_all.setTextColor(Color.BLACK);
			}
			option_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					
					tv_all.setText(optionAdapter.getItem(position)+"");
					option_list.setVisibility(View.GONE);
					ll_beijing.setVisibility(View.GONE);
					iv_all_xia.setImageResource(R.drawable.xia_cencle);
					tv_all.setTextColor(Color.BLACK);
					// The position indexes quanbuList because the labels were copied in the same
					// order; clearing paixu and jiage lets paging follow only the category.
					leixing=quanbuList.get(position).get("category_id");
					paixu=null;
					jiage=null;
					// A new list and page 1 make the handler's append start from empty, so the
					// reply replaces the shown products.
					entityList=new ArrayList<AccessoriesEntity>();
					page=1;
					AccessoriesHttp("http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessorieslist_ls&category_id="+leixing);
				}
			});
			break;
		case R.id.tv_synthesize:
			
			// Computed before the dropdown is hidden, so a second tap on the sort tab while it is
			// open closes it.
			boolean synthesizeOpen=option_list.getVisibility()!=View.GONE && openTab==R.id.tv_synthesize;
			option_list.setVisibility(View.GONE);
			ll_beijing.setVisibility(View.GONE);
			iv_all_xia.setImageResource(R.drawable.xia_cencle);
			tv_all.setTextColor(Color.BLACK);
			
			// Two fixed labels; the one picked is stored in paixu and matched again by
			// onScrollStateChanged for later pages.
			list=new ArrayList<String>();
			list.add("综合排序");
			list.add("新品优先");
			optionAdapter=new OptionListAdapter(getApplicationContext(), list, tv_synthesize);
			option_list.setAdapter(optionAdapter);
			if (!synthesizeOpen) {
				openTab=R.id.tv_synthesize;
				option_list.setVisibility(View.VISIBLE);
				ll_beijing.setVisibility(View.VISIBLE);
				iv_synthesize_xia.setImageResource(R.drawable.xia);
				tv_synthesize.setTextColor(getResources().getColor(R.color.home_daohang));
			}else {
				option_list.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_synthesize_xia.setImageResource(R.drawable.xia_cencle);
				tv_synthesize.setTextColor(Color.BLACK);
			}
			option_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					
					tv_synthesize.setText(optionAdapter.getItem(position)+"");
					option_list.setVisibility(View.GONE);
					ll_beijing.setVisibility(View.GONE);
					iv_synthesize_xia.setImageResource(R.drawable.xia);
					tv_synthesize.setTextColor(getResources().getColor(R.color.home_daohang));
					iv_price_xia.setImageResource(R.drawable.xiao_xia_cencle);
					tv_price.setTextColor(Color.BLACK);
					iv_price_shang.setImageResource(R.drawable.xiao_shang_cencle);
					// Resetting to 0 means the next price tap starts again with a descending sort.
					isPrice=0;
					
					paixu=list.get(position);
					leixing=null;
					jiage=null;
					entityList=new ArrayList<AccessoriesEntity>();
					page=1;
					
					// Each label maps to its order value: the first label sends order=comp and the
					// second sends order=time.
					if ("综合排序".equals(paixu)) {
						
						AccessoriesHttp("http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessorieslist_ls"+"&order=comp");
					}else if ("新品优先".equals(paixu)) {
						
						AccessoriesHttp("http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessorieslist_ls"+"&order=time");
					}
				}
			});
			break;
		// The price tab opens no dropdown; each tap flips the sort direction and reloads from page
		// 1.
		case R.id.tv_price:
			
			// Trace: on the first tap isPrice is 0, so this block resets the other tabs and sets
			// 1; the next check then runs in the same call and requests descending. Later taps
			// alternate: 2 gives ascending, 1 gives descending.
			if (isPrice==0) {
				
				isPrice=1;
				iv_synthesize_xia.setImageResource(R.drawable.xia_cencle);
				tv_synthesize.setTextColor(Color.BLACK);
				option_list.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_all_xia.setImageResource(R.drawable.xia_cencle);
				tv_all.setTextColor(Color.BLACK);
				option_list.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_synthesize_xia.setImageResource(R.drawable.xia_cencle);
				tv_synthesize.setTextColor(Color.BLACK);
			}
			if (isPrice==1) {
				
				iv_price_xia.setImageResource(R.drawable.xiao_xia);
				tv_price.setTextColor(getResources().getColor(R.color.home_daohang));
				iv_price_shang.setImageResource(R.drawable.xiao_shang_cencle);
				option_list.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_all_xia.setImageResource(R.drawable.xia_cencle);
				tv_all.setTextColor(Color.BLACK);
				option_list.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_synthesize_xia.setImageResource(R.drawable.xia_cencle);
				tv_synthesize.setTextColor(Color.BLACK);
				// Setting 2 only after the isPrice == 1 check keeps the else-if below from running
				// in the same call.
				isPrice=2;
				jiage="desc";
				leixing=null;
				paixu=null;
				entityList=new ArrayList<AccessoriesEntity>();
				page=1;
				
				AccessoriesHttp("http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessorieslist_ls"+"&order=price&type=desc");
			}else if (isPrice==2) {
				
				iv_price_xia.setImageResource(R.drawable.xiao_xia_cencle);
				tv_price.setTextColor(getResources().getColor(R.color.home_daohang));
				iv_price_shang.setImageResource(R.drawable.shang);
				option_list.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_all_xia.setImageResource(R.drawable.xia_cencle);
				tv_all.setTextColor(Color.BLACK);
				option_list.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_synthesize_xia.setImageResource(R.drawable.xia_cencle);
				tv_synthesize.setTextColor(Color.BLACK);
				isPrice=1;
				jiage="asc";
				leixing=null;
				paixu=null;
				entityList=new ArrayList<AccessoriesEntity>();
				page=1;
				
				AccessoriesHttp("http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessorieslist_ls"+"&order=price&type=asc");
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * 0 means no price sort has been chosen, 1 means the next price tap sorts descending, and 2
	 * means it sorts ascending.
	 */
	private int isPrice=0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Adapter position of the last visible row, footer included: first visible 12 and 9
		// visible gives 20.
		lastItem=firstVisibleItem+visibleItemCount-1;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// lastItem equals count only when the footer row is visible, and the check runs only once
		// scrolling has stopped, so a fling past the end loads just one page.
		if (lastItem == count  && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			  moreView.setVisibility(View.VISIBLE);
			  // Incremented before the request, so the URL asks for the page after the last one
			  // loaded.
			  page++;
			  
			  // Precedence is category, then sort label, then price direction, then unfiltered;
			  // because each tab choice clears the other fields, only one applies, and an empty
			  // category id counts as none.
			  if (leixing != null && !"".equals(leixing)) {
				  AccessoriesHttp("http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessorieslist_ls"+"&p="+page+"&category_id="+leixing);
			}else if ("综合排序".equals(paixu)) {
				  AccessoriesHttp("http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessorieslist_ls"+"&order=comp"+"&p="+page);
			}else if ("新品优先".equals(paixu)) {
					AccessoriesHttp("http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessorieslist_ls"+"&order=time"+"&p="+page);
			}else if ("asc".equals(jiage)) {
				AccessoriesHttp("http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessorieslist_ls"+"&order=price&type=asc"+"&p="+page);
			}else if ("desc".equals(jiage)) {
				AccessoriesHttp("http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessorieslist_ls"+"&order=price&type=desc"+"&p="+page);
			}else {
				AccessoriesHttp("http://api.photo-shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessorieslist_ls"+"&p="+page);
			}
			  mHandler.sendEmptyMessage(0);
		 }
	}
	
	/**
	 * Back finishes the activity and returns true so the key event is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
