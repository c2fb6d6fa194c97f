/*
 * Shows a scrolling grid of accessories for one category, taken from the launching intent's "type"
 * extra, and loads it page by page from the store's list endpoint. A header row offers a category
 * menu, a sort menu and a price toggle. Each choice resets page to 1 and listLenth to 0, then
 * calls AccessoriesHttp with a URL picked from the current menu text and isPrice. AccessoriesHttp
 * appends category_id, sends the GET and, in its callback, adds the parsed items to entityList and
 * rebuilds the adapter. Scrolling to the end of a full page increments page and requests the next
 * one with the same ordering, and tapping an item opens AccessGouMaiActivity with that item's id.
 */
package com.dordelia.dordelia.accessories;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.AccessListAdapter;
import com.dordelia.dordelia.adapter.OptionListAdapter;
import com.dordelia.dordelia.entity.AccessoriesEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Serves as its own click listener for the header, back-to-top and backdrop views and as the
 * grid's scroll listener, so onClick and the scroll callbacks share the paging fields directly.
 */
public class AccessListActivity extends MyBaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{
	private List<String> list_one,list_two;
	private OptionListAdapter optionAdapter_one,optionAdapter_two;
	private ListView option_list_one,option_list_two,option_list_therr;
	private TextView title_name;
	/**
	 * Category id from the intent, sent as category_id on every request, including after a
	 * category is picked from the menu.
	 */
	private String type;
	private ImageView iv_back;
	/**
	 * paixu holds the last picked sort label. leixing holds the category_id of the last menu
	 * category other than 全部 and is read only as a null check when paging with ascending price.
	 */
	private String paixu,leixing,titleName;
	private GridView accessories_list;
	private View moreView;
	/**
	 * Index one past the last visible grid cell, refreshed on every scroll and compared with count
	 * to detect that the end of the list is on screen.
	 */
	private int lastItem;
	/**
	 * Category rows keyed by c_name and category_id that back the category menu. Each response
	 * replaces it with a new empty list before parsing.
	 */
	private List<Map<String, String>> quanbuList;
	private TextView tv_all,tv_synthesize;
	private ImageView iv_all_xia,iv_synthesize_xia,iv_price_xia,iv_price_shang;
	/**
	 * count is the number of items held after the last successful response. page is the 1-based
	 * page of the latest request and is set back to 1 for every reload.
	 */
	private int count,page =1;
	/**
	 * Size of the array in the last response, or 0 after any filter or sort change. A value of 10
	 * or more means the page was full and more may follow, and it gates both appending in onText
	 * and the next-page request in onScrollStateChanged.
	 */
	private int listLenth=0;
	private AccessListAdapter adapter;
	private List<AccessoriesEntity> entityList;
	private TextView tv_price,tv_iszhankai;
	private LinearLayout ll_all,ll_price,ll_synthesize,xuanxiang;
	private FrameLayout ll_beijing;
	private ImageView iv_zhiding;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setFull();
		super.onCreate(savedInstanceState);
		// The title bar is padded down by the status bar height so its content sits below the
		// status bar.
		int sstatusBarHeight = ScreenUtil.getStatusBarHeight(this);
		findViewById(R.id.rl_title).setPadding(0, sstatusBarHeight, 0, 0);
		init();
		
	}
	@Override
	public int getLayoutId() {
		return R.layout.access_list;
	}
	
	/**
	 * Reads the intent extras, binds the views and installs the item, menu and back listeners. It
	 * marks 综合排序 as the active sort, then fires the first request, ordered by order descending,
	 * for the intent's category.
	 */
	private void init(){
		type = getIntent().getStringExtra("type");
		titleName = getIntent().getStringExtra("titleName");
		accessories_list = (GridView)findViewById(R.id.accessories_list);
		option_list_one = (ListView)findViewById(R.id.option_list_one);
		option_list_two = (ListView)findViewById(R.id.option_list_two);
		option_list_therr = (ListView)findViewById(R.id.option_list_therr);
		tv_all = (TextView)findViewById(R.id.tv_all);
		ll_all = (LinearLayout)findViewById(R.id.ll_all);
		tv_price = (TextView)findViewById(R.id.tv_price);
		ll_price = (LinearLayout)findViewById(R.id.ll_price);
		tv_synthesize = (TextView)findViewById(R.id.tv_synthesize);
		ll_synthesize = (LinearLayout)findViewById(R.id.ll_synthesize);
		ll_beijing = (FrameLayout)findViewById(R.id.fl_beijing);
		iv_all_xia = (ImageView)findViewById(R.id.iv_all_xia);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_synthesize_xia = (ImageView)findViewById(R.id.iv_synthesize_xia);
		iv_price_xia = (ImageView)findViewById(R.id.iv_price_xia);
		iv_price_shang = (ImageView)findViewById(R.id.iv_price_shang);
		tv_iszhankai = (TextView)findViewById(R.id.tv_iszhankai);
		xuanxiang = (LinearLayout)findViewById(R.id.xuanxiang);
		title_name = (TextView)findViewById(R.id.title_name);
		iv_zhiding = (ImageView)findViewById(R.id.iv_zhiding);
		title_name.setText(titleName+"列表");
		// Loading footer: onScrollStateChanged shows it before a next-page request, and each
		// parsed response hides it.
		moreView = getLayoutInflater().inflate(R.layout.load, null);
		accessories_list.setOnScrollListener(this);
		ll_beijing.setOnClickListener(this);
		iv_zhiding.setOnClickListener(this);
		entityList = new ArrayList<AccessoriesEntity>();
		adapter = new AccessListAdapter(getApplicationContext(), entityList);
		accessories_list.setAdapter(adapter);
		iv_synthesize_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xia_jiage_s);
		tv_synthesize.setTextColor(getResources().getColor(R.color.pink));
		accessories_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AccessListActivity.this,AccessGouMaiActivity.class);
				// position indexes entityList directly, which holds because every adapter in this
				// class is built over the current entityList.
				intent.putExtra("id", entityList.get(position).getId());
				startActivity(intent);
			}
		});
		option_list_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// listLenth 0 lets onText append the coming response, and the page 1 set below
				// makes AccessoriesHttp start it on an empty list.
				listLenth = 0;
				tv_all.setText(""+optionAdapter_one.getItem(position));
				option_list_one.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_all_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
				tv_iszhankai.setVisibility(View.GONE);
				xuanxiang.setBackgroundColor(getResources().getColor(R.color.white));
				tv_all.setTextColor(getResources().getColor(R.color.textview));
				// Menu position 0 is the 全部 entry prepended in onClick, so category rows start at
				// position 1 and position-1 maps back into quanbuList; for example, tapping the
				// third entry reads quanbuList index 1.
				if(!"全部".equals(tv_all.getText().toString())){
					leixing = quanbuList.get(position-1).get("category_id");
				}
				// Choosing a category while price sort is active greys out the sort header,
				// because the price ordering stays in force.
				if(isPrice != 0){
					iv_synthesize_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
					tv_synthesize.setTextColor(getResources().getColor(R.color.text_color4));
				}
				// The request keeps the active ordering. 全部 with no price sort falls back to the
				// base URL; otherwise the sort header text or the price direction picks the order
				// parameters.
				if(isPrice == 0){
					if("全部".equals(tv_all.getText().toString())){
						page = 1;
						AccessoriesHttp("",type);
					}else if("综合排序".equals(tv_synthesize.getText().toString())){
						page = 1;
						AccessoriesHttp("http://tc.store.example/accessories/lists?order=order",type);
					}else if("新品优先".equals(tv_synthesize.getText().toString())){
						page =1;
						AccessoriesHttp("http://tc.store.example/accessories/lists?order=create_time&type=desc",type);
					}
				}else if(isPrice == 1){
					page = 1;
					if("全部".equals(tv_all.getText().toString())){
						page = 1;
						AccessoriesHttp("http://tc.store.example/accessories/lists?type=asc&order=price",type);
					}else{
						AccessoriesHttp("http://tc.store.example/accessories/lists?order=price&type=asc",type);
					}
				}else if(isPrice == 2){
					page = 1;
					if("全部".equals(tv_all.getText().toString())){
						page = 1;
						AccessoriesHttp("http://tc.store.example/accessories/lists?type=desc&order=price",type);
					}else{
						AccessoriesHttp("http://tc.store.example/accessories/lists?order=price&type=desc",type);
					}
				}
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		option_list_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list_two is the menu built in onClick, so positions 0 and 1 map to 综合排序 and
				// 新品优先.
				paixu = list_two.get(position);
				listLenth = 0;
				// 综合排序 under 全部 uses the base URL with no order parameter; under a picked category
				// it uses order=order.
				if("综合排序".equals(paixu)){
					if("全部".equals(tv_all.getText().toString())){
						page = 1;
						AccessoriesHttp("",type);
					}else{
						page = 1;
						AccessoriesHttp("http://tc.store.example/accessories/lists?order=order",type);
					}
				}else if("新品优先".equals(paixu)){
					
					if("全部".equals(tv_all.getText().toString())){
						page = 1;
						AccessoriesHttp("http://tc.store.example/accessories/lists?order=create_time&type=desc",type);
					}else{
						page = 1;
						AccessoriesHttp("http://tc.store.example/accessories/lists?order=create_time&type=desc",type);
					}
				}
				tv_iszhankai.setVisibility(View.GONE);
				xuanxiang.setBackgroundColor(getResources().getColor(R.color.white));
				tv_synthesize.setText(""+optionAdapter_two.getItem(position));
				option_list_two.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_price_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
				tv_price.setTextColor(getResources().getColor(R.color.text_color4));
				iv_price_shang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
				// Picking a sort label leaves price mode, so isPrice returns to 0 after the price
				// arrows and colour are reset above.
				isPrice = 0;
			}
		});
		// First load uses page 1, which also attaches the header listeners inside AccessoriesHttp.
		AccessoriesHttp("http://tc.store.example/accessories/lists?order=order&type=desc",type);
	}
	
	/**
	 * Builds the request URL from url and type, sends it as a GET with a 20-second connect timeout
	 * and cache max age 0, and merges the parsed page into entityList. The type parameter shadows
	 * the field of the same name, and every caller passes that field.
	 */
	private void AccessoriesHttp(String url,String type){
		// On page 1 the list and adapter are replaced so earlier results vanish at once. The
		// header listeners are attached here, so the menus respond only once a request has been
		// sent.
		if(page == 1){
			entityList = new ArrayList<AccessoriesEntity>();
			adapter = new AccessListAdapter(getApplicationContext(), entityList);
			accessories_list.setAdapter(adapter);
			ll_all.setOnClickListener(this);
			ll_price.setOnClickListener(this);
			ll_synthesize.setOnClickListener(this);
		}
		String fullUrl = "";
		// An empty url selects the base list URL with category_id as its only query. Any other url
		// already carries a query string, so the id is appended with &; for example, type 5 and
		// ...?order=order give ...?order=order&category_id=5.
		if("".equals(url)){
			fullUrl = "http://tc.store.example/accessories/lists?category_id="+type;
		}else{
			fullUrl = url + "&category_id="+type;
		}
		RequestParams params = getRequestParams(fullUrl);
		params.setConnectTimeout(20000);
		params.setCacheMaxAge(0L);
		sendGet(params,new TextCallback() {
			@Override
			public void onStarted() { showLoding();}
			@Override
			public void onText(String text) {
				try {
					 // Reset at the start of every response and not filled by the parsing below,
					 // while onClick reads it to build the category menu.
					 quanbuList = new ArrayList<Map<String,String>>();
					 JSONObject object = new JSONObject(text);
					 int code = object.getInt("code");
					 // For a 200 code "data" must be a JSON array. A missing field or bad JSON lands
					 // in the catch below, and dismissLoding still runs afterwards.
					 JSONArray array = 200 == code ? new JSONArray(object.getString("data")) : null;
					 AccessoriesEntity entity;
					 if(200 == code){
						// Append only on a fresh load or when the previous page was full
						if(listLenth == 0 || listLenth < 10){
							// With listLenth between 1 and 9 the previous page was short, so this
							// response is not appended and the list stays as it is.
							if(listLenth == 0){
								for(int i = 0;i < array.length();i++){
									JSONObject obj = array.getJSONObject(i);
									entity = new AccessoriesEntity(obj.getString("id"), obj.getString("name"), obj.getString("price"));
									entity.setImagPath(obj.getString("picture"));
									entityList.add(entity);
								}
							}else{
								System.out.println("true");
							}
						}else if(listLenth >= 10){
							for(int i = 0;i < array.length();i++){
								JSONObject obj = array.getJSONObject(i);
								entity = new AccessoriesEntity(obj.getString("id"), obj.getString("name"), obj.getString("price"));
								entity.setImagPath(obj.getString("picture"));
								entityList.add(entity);
							}
						}
						// Remember this page's size; under 10, further paging stops until a filter
						// or sort change resets it to 0. For example, page 2 returning 4 items
						// appends them, sets listLenth to 4, and onScrollStateChanged then sends
						// no more requests.
						listLenth = array.length();
						count = entityList.size();
						// The adapter is rebuilt over the same entityList after each page, and the
						// selection below then sets where the grid is positioned.
						adapter = new AccessListAdapter(getApplicationContext(), entityList);
						accessories_list.setAdapter(adapter);
						// The selection keeps the user near the new rows. After a full page of 10
						// in a 20-item list it selects 20-11 = 9, the last old row. When the new
						// page holds 10 or fewer and the whole list holds 10 or fewer, it selects
						// 0. Otherwise it selects count-listLenth; for example, 24 items with 4
						// new selects 20, the first new row.
						if(listLenth != 0 && listLenth >= 10){
							accessories_list.setSelection(adapter.getCount()-11); 
						}else if(listLenth != 0 && listLenth <= 10 && adapter.getCount() <= 10){
							accessories_list.setSelection(0); 
						}else{
							accessories_list.setSelection(adapter.getCount()-listLenth); 
						}
					}else{
						ToastUtil.show(object.getString("message"));
					}
					// The footer is hidden after both error codes and successful pages, but not
					// when parsing throws.
					moreView.setVisibility(View.GONE);
				} catch (JSONException e) { e.printStackTrace(); Logger.e(e.getMessage());	}
				dismissLoding();
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				super.onError(arg0, arg1); 
				// Stepping page back means the next scroll to the end requests the same page
				// again, and page 1 stays at 1.
				if(page > 1){
					page--;
				}
				showErrorLayout();
				dismissLoding();
			}
		});
	}
	
	// 0: default order, 1: price ascending, 2: price descending
	private int isPrice=0;
	/**
	 * Handles the three header buttons, the back-to-top button and the backdrop. Each header click
	 * hides the other menu, so at most one menu is open at a time.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_all:
			// The category menu is rebuilt on every tap, with 全部 first and then each c_name from
			// quanbuList in order. That order is what the position-1 lookup relies on when an
			// entry is chosen.
			list_one = new ArrayList<String>();
			list_one.add("全部");
			for(int i = 0;i < quanbuList.size();i++){
				list_one.add(quanbuList.get(i).get("c_name"));
			}
			optionAdapter_one = new OptionListAdapter(getApplicationContext(), list_one, tv_all);
			option_list_one.setAdapter(optionAdapter_one);
			// The same tap opens a closed menu and closes an open one, switching the arrow, text
			// colour, hint and backdrop along with it.
			if(option_list_one.getVisibility() == View.GONE){
				option_list_one.setVisibility(View.VISIBLE);
				iv_all_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xia_jiage_s);
				tv_iszhankai.setVisibility(View.VISIBLE);
				xuanxiang.setBackgroundColor(getResources().getColor(R.color.white));
				tv_all.setTextColor(getResources().getColor(R.color.pink));
				ll_beijing.setVisibility(View.VISIBLE);
			}else{
				option_list_one.setVisibility(View.GONE);
				iv_all_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
				tv_iszhankai.setVisibility(View.GONE);
				xuanxiang.setBackgroundColor(getResources().getColor(R.color.white));
				tv_all.setTextColor(getResources().getColor(R.color.textview));
				ll_beijing.setVisibility(View.GONE);
			}
			option_list_two.setVisibility(View.GONE);
			break;
		case R.id.ll_synthesize:
			list_two = new ArrayList<String>();
			list_two.add("综合排序");
			list_two.add("新品优先");
			optionAdapter_two = new OptionListAdapter(getApplicationContext(), list_two, tv_synthesize);
			option_list_two.setAdapter(optionAdapter_two);
			if(option_list_two.getVisibility() == View.GONE){
				option_list_two.setVisibility(View.VISIBLE);
				iv_synthesize_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xia_jiage_s);
				tv_synthesize.setTextColor(getResources().getColor(R.color.pink));
				tv_iszhankai.setVisibility(View.VISIBLE);
				xuanxiang.setBackgroundColor(getResources().getColor(R.color.white));
				ll_beijing.setVisibility(View.VISIBLE);
			}else{
				option_list_two.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				tv_iszhankai.setVisibility(View.GONE);
				xuanxiang.setBackgroundColor(getResources().getColor(R.color.white));
			}
			option_list_one.setVisibility(View.GONE);
			iv_all_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
			tv_all.setTextColor(getResources().getColor(R.color.textview));
			break;
		case R.id.ll_price:
			// Price toggle: from 0, the first block sets isPrice to 1 and the second block then
			// runs in the same call, so the first tap lands on 2 and requests price descending.
			// Later taps alternate between 2→1 (ascending) and 1→2 (descending).
			listLenth = 0;
			if(isPrice == 0){
				isPrice = 1;
				iv_synthesize_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
				tv_synthesize.setTextColor(getResources().getColor(R.color.text_color4));
				option_list_one.setVisibility(View.GONE);
				tv_iszhankai.setVisibility(View.GONE);
				xuanxiang.setBackgroundColor(getResources().getColor(R.color.white));
				ll_beijing.setVisibility(View.GONE);
				iv_all_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
				tv_all.setTextColor(getResources().getColor(R.color.textview));
				option_list_two.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_synthesize_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
				tv_synthesize.setTextColor(getResources().getColor(R.color.text_color4));
			}
			if(isPrice == 1){
				iv_price_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xia_jiage_s);
				tv_price.setTextColor(getResources().getColor(R.color.pink));
				iv_price_shang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
				option_list_one.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				tv_iszhankai.setVisibility(View.GONE);
				xuanxiang.setBackgroundColor(getResources().getColor(R.color.white));
				iv_all_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
				tv_all.setTextColor(getResources().getColor(R.color.textview));
				option_list_two.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_synthesize_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
				tv_synthesize.setTextColor(getResources().getColor(R.color.text_color4));
				isPrice = 2;
				if("全部".equals(tv_all.getText().toString())){
					page = 1;
					AccessoriesHttp("http://tc.store.example/accessories/lists?order=price&type=desc",type);
				}else{
					page = 1;
					AccessoriesHttp("http://tc.store.example/accessories/lists?order=price&type=desc",type);
				}
			}else if(isPrice == 2){
				iv_price_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
				tv_price.setTextColor(getResources().getColor(R.color.pink));
				iv_price_shang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_shang_jiage_s);
				option_list_one.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_all_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
				tv_all.setTextColor(getResources().getColor(R.color.textview));
				option_list_two.setVisibility(View.GONE);
				ll_beijing.setVisibility(View.GONE);
				iv_synthesize_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
				tv_synthesize.setTextColor(getResources().getColor(R.color.text_color4));
				isPrice = 1;
				if("全部".equals(tv_all.getText().toString())){
					page = 1;
					AccessoriesHttp("http://tc.store.example/accessories/lists?order=price&type=asc",type);
				}else{
					page = 1;
					AccessoriesHttp("http://tc.store.example/accessories/lists?order=price&type=asc",type);
				}
			}
			break;
		case R.id.iv_zhiding:
			// Back-to-top jumps the grid to its first item without reloading.
			accessories_list.setSelection(0);
			break;
		case R.id.fl_beijing:
			// The backdrop behind an open menu closes all three option lists and hides itself and
			// the hint.
			option_list_one.setVisibility(View.GONE);
			option_list_two.setVisibility(View.GONE);
			option_list_therr.setVisibility(View.GONE);
			ll_beijing.setVisibility(View.GONE);
			tv_iszhankai.setVisibility(View.GONE);
			xuanxiang.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			msg.getData().getString("value");
			switch (msg.what) {
			case 0:
				break;
			}
		};
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling has stopped, the last cell is on screen,
		// lastItem equals count from the last response, and the last page was full (listLenth of
		// 10 or more). page is incremented before the request, and onError steps it back on
		// failure.
		if(lastItem == count && scrollState == this.SCROLL_STATE_IDLE && accessories_list.getLastVisiblePosition() == accessories_list.getCount() -1 && listLenth >= 10){
			moreView.setVisibility(View.VISIBLE);
			page ++;
			// The URL follows the current mode: 全部 without price sort pages the default order;
			// otherwise the sort label or price direction decides. AccessoriesHttp appends
			// category_id from type, and since page is above 1 it keeps entityList so the results
			// are appended.
			if("全部".equals(tv_all.getText().toString()) && isPrice == 0){
				AccessoriesHttp("http://tc.store.example/accessories/lists?page="+page,type);
			}else if(isPrice == 0){
				if("综合排序".equals(tv_synthesize.getText().toString())){
					AccessoriesHttp("http://tc.store.example/accessories/lists?order=order&page="+page,type);
				}else if("新品优先".equals(tv_synthesize.getText().toString())){
					AccessoriesHttp("http://tc.store.example/accessories/lists?order=create_time&type=desc&page="+page,type);
				}
			}else if(isPrice == 2){
				if("全部".equals(tv_all.getText().toString())){
					AccessoriesHttp("http://tc.store.example/accessories/lists?order=price&type=desc&page="+page,type);
				}else{
					AccessoriesHttp("http://tc.store.example/accessories/lists?order=price&type=desc&page="+page,type);
				}
			}else if(isPrice == 1){
				if("全部".equals(tv_all.getText().toString())){
					AccessoriesHttp("http://tc.store.example/accessories/lists?order=price&type=asc&page="+page,type);
				}else if(leixing == null){
					AccessoriesHttp("http://tc.store.example/accessories/lists?order=price&type=asc&page="+page,type);
				}else{
					AccessoriesHttp("http://tc.store.example/accessories/lists?order=price&type=asc&page="+page,type);
				}
			}
			mHandler.sendEmptyMessage(0);
		}
	}
	
}
