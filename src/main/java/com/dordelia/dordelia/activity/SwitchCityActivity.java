/*
 * A city picker screen. It fetches hot cities and then the full city list from two HTTP endpoints,
 * one after the other, and sorts the cities by the first letter of their pinyin. They are shown in
 * a sectioned list with a letter sidebar, and a search box filters them into a second list. One
 * list, allCity_lists, is shared by every part: slot 0 holds the location entry, slot 1 the
 * hot-city header, and sorted cities follow. Baidu location is started only after the city list
 * has loaded and then fills slot 0. Picking a city finishes with RESULT_OK and a "city" extra.
 */
package com.dordelia.dordelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.log.util.Logger;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.City;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.PinyinUtils;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.view.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Implements the scroll listener so that the letter overlay follows the top visible row while the
 * user drags or flings the list.
 */
public class SwitchCityActivity extends MyBaseActivity implements AbsListView.OnScrollListener  {

	private ListView resultList,personList;
	private EditText searchBox;
	private TextView overlay;
	private MyLetterListView letterListView;
	private TextView tv_noresult;
	private LocationClient mLocClient;
	private BaseAdapter adapter;
	/**
	 * allCity_lists uses pinyin "0" for the location slot and "1" for the hot header. city_hot
	 * entries use "2" and never enter allCity_lists. city_result is the same list object that
	 * ResultListAdapter displays.
	 */
	private ArrayList<City> allCity_lists, city_hot, city_result;
	private ResultListAdapter resultListAdapter;
	private Handler handler;
	private OverlayHider overlayThread;
	/**
	 * Maps a section label such as "B" to the list position where that section starts. It is
	 * rebuilt whenever a ListAdapter is constructed.
	 */
	private ArrayMap<String, Integer> alphaIndexer;
	/**
	 * Key cities with hand-written pinyin. When a server city has the same name, the css object
	 * replaces the one built with PinyinUtils.
	 */
	private ArrayList<City> css=new ArrayList<>();
	/**
	 * True only during touch scrolling or flinging, so that onScroll changes the overlay only
	 * then. A sidebar touch clears it.
	 */
	private boolean isScroll = false;

	@Override
	public int getLayoutId() {
		return R.layout.activity_switch_city;
	}

	@Override @SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("选择城市");

		allCity_lists=new ArrayList<City>();
		city_hot = new ArrayList<City>();
		city_result = new ArrayList<City>();
		// Only configures the client here; getCityList starts it once the list has data.
		startLocation();
		personList = (ListView) findViewById(R.id.list_view);
		resultList = (ListView) findViewById(R.id.search_result);

		searchBox = (EditText) findViewById(R.id.sh);
		tv_noresult = (TextView) findViewById(R.id.tv_noresult);
		searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// An empty box restores the indexed list. Any other text hides it and shows either
				// the matches or the no-result label.
				if ("".equals(cs.toString())) {
					letterListView.setVisibility(View.VISIBLE);
					personList.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.GONE);
					tv_noresult.setVisibility(View.GONE);
				} else {
					city_result.clear();
					letterListView.setVisibility(View.GONE);
					personList.setVisibility(View.GONE);
					// Lower-cased so the keyword can match the lower-case pinyin. Chinese
					// characters are unaffected.
					getResultCityList(cs.toString().toLowerCase());
					if (city_result.size() <= 0) {
						tv_noresult.setVisibility(View.VISIBLE);
						resultList.setVisibility(View.GONE);
					} else {
						tv_noresult.setVisibility(View.GONE);
						resultList.setVisibility(View.VISIBLE);
						resultListAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterTouchListener());
		alphaIndexer = new ArrayMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayHider();
		personList.setOnItemClickListener(itemClickListener);
		// adapter is still null at this point. The real adapter is attached by setAdapter after
		// the city list request succeeds.
		personList.setAdapter(adapter);
		personList.setOnScrollListener(this);
		resultListAdapter = new ResultListAdapter(this, city_result);
		resultList.setAdapter(resultListAdapter);
		resultList.setOnItemClickListener(itemClickListener);
		// initcssCity must run before cityInit, because the response handler in getCityList reads
		// css.
		initcssCity();
		showLoding();
		initOverlay();
		cityInit();
	}

	/**
	 * 重点城市
	 */
	private void initcssCity(){
		css.add(new City("重庆","chongqing"));
		css.add(new City("长沙","changsha"));
		css.add(new City("长春","changchun"));
		css.add(new City("厦门","xiamen"));
		css.add(new City("浚县","xunxian"));

	}
	/**
	 * 开始定位
	 */
	private void startLocation() {
		if(mLocClient == null) {
			mLocClient = new LocationClient(SwitchCityActivity.this); // 声明 LocationClient类
			mLocClient.registerLocationListener(new LocationReceiver()); // 注册监听函数
			LocationClientOption option = new LocationClientOption(); // 配置定位SDK参数
	        option.setOpenGps(true); // 打开GPS
	        option.setCoorType("bd09ll"); //设置百度经纬度
	        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式，包括高精度、低功耗、仅设备
	        option.setScanSpan(1000); // 设置发起定位请求时间间隔
	        option.setIsNeedLocationPoiList(true); // 返回周边POI信息
	        option.setIsNeedAddress(true); // 返回当前位置详细地址信息
			mLocClient.setLocOption(option); //设置定位参数
		}
	}

	/**
	 * On a fresh list this yields [定位中... "0", 热门 "1"], so later cities start at index 2.
	 */
	private void cityInit() {
		City city = new City("定位中...", "0");
		if (allCity_lists.size() == 0) {
			allCity_lists.add(0, city);
		}else {
			allCity_lists.set(0, city);
		}
		City city1 = new City("热门", "1");
		allCity_lists.add(1, city1);
		hotCityInit();
	}

	/**
	 * 获取热门城市列表
	 */
	private void hotCityInit() {
		RequestParams requestParams = getRequestParams("http://tc.citylist.example/site/hotcity");
		// A cache max age of 0 asks the HTTP library to fetch anew rather than reuse a cached
		// reply. The same is done for the city list.
		requestParams.setCacheMaxAge(0L);
		sendGet(requestParams, new TextCallback() {
			@Override
			public void onText(String t) {
				try {
					JSONObject json = new JSONObject(t);
					// getJSONArray throws when "data" is missing, so such a reply ends in the
					// catch block even before the code is checked.
					JSONArray array = json.getJSONArray("data");
					if (200 == json.getInt("code")) {
						for (int j = 0; j < array.length(); j++) {
							City city = new City(array.getString(j),"2");
							city_hot.add(city);
						}
						// Chained so the city list is requested only after the hot cities parse
						// with code 200. Any failure stops the chain and hides the loading view.
						getCityList();//再获取城市列表
					} else {
						ToastUtil.show(json.getString("message"));
						dismissLoding();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Logger.error(e.getMessage());
					dismissLoding();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dismissLoding();
				showErrorLayout();
				Logger.error(ex.getMessage());
			}
		});
	}

	/**
	 * 各大城市列表接口
	 */
	private void getCityList(){
		RequestParams requestParams = getRequestParams("http://tc.citylist.example/index/city");
		requestParams.setCacheMaxAge(0L);
		sendGet(requestParams, new TextCallback() {

			@Override
			public void onText(String t) {
				try {
					JSONObject json = new JSONObject(t);
					JSONArray array = json.getJSONArray("data");
					if (200 == json.getInt("code")) {
						// 添加对象列表
						ArrayList<City> city_lists = new ArrayList<City>();
						for (int j = 0; j < array.length(); j++) {
							// One City is added per JSON element, so index j always points at the
							// element just added. This is what lets the css match below replace it
							// in place.
							JSONObject object = array.getJSONObject(j);
							city_lists.add(new City(object
									.getString("name"), PinyinUtils.toPinyin(object
									.getString("name"))));
							for(City it:css){
								// Example: a server name "重庆" is swapped for the css City whose
								// pinyin is "chongqing".
								if(it.getName().equals(object.getString("name"))){
									//这里将重点城市放到城市列表合适的位置
									city_lists.set(j,it);
									break;
								}
							}
							}
						// Compares only the first pinyin letter. Collections.sort is stable, so
						// cities sharing an initial keep the server's order.
						Collections.sort(city_lists, comparator);
						// Appended after the two placeholders, so positions 0 and 1 keep their
						// fixed roles in ListAdapter.
						allCity_lists.addAll(city_lists);

						// 设置列表适配器
						setAdapter(allCity_lists, city_hot);
						// Started only now, so LocationReceiver has a filled list to match the
						// located city against.
						mLocClient.start(); // 启动定位sdk
					} else {
						ToastUtil.show(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success, a non-200 code and a JSON error alike, so the loading view
				// is always dismissed once a reply arrives.
				dismissLoding();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dismissLoding();
				showErrorLayout();
			}
		});
	}

	/**
	 * Substring match on pinyin or Chinese name; "chong" matches 重庆 through "chongqing". The
	 * placeholder rows "0" and "1" are filtered out, so typing "热" never returns the hot header.
	 */
	private void getResultCityList(String keyword) {
		city_result.clear();
		for (City city : allCity_lists) {
			if (city.getPinyi().contains(keyword) || city.getName().contains(keyword)) {
				if (!city.getPinyi().equals("0") && !city.getPinyi().equals("1")) {
					city_result.add(city);
				}
			}
		}
		Collections.sort(city_result, comparator);
	}

	@SuppressWarnings("unchecked")
	private void setAdapter(List<City> list, List<City> hotList) {
		adapter = new ListAdapter(this, list, hotList);
		personList.setAdapter(adapter);
	}

	private AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int arg2,
						long arg3) {
					TextView tv_cityName = (TextView) view.findViewById(R.id.city_name);
					if (tv_cityName != null) {
						Intent intent = new Intent();
						intent.putExtra("city",tv_cityName.getText().toString());
						// The global default city is changed, and an event with code 5 is posted
						// on the bus, only when the caller did not pass isCity=true and the name
						// differs. The result is set in every case.
						if(!getIntent().getBooleanExtra("isCity",false)&&!UrlConstants.defaultCity.equals(tv_cityName.getText()
								.toString())){
							UrlConstants.defaultCity=tv_cityName.getText().toString();
							MainThreadBus.getInstance().post(getNotifyMessage(5,"城市改变", UrlConstants.defaultCity));
						}
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			};

	@Override
	protected void onStop() {
		// Stops location updates while the screen is hidden. onDestroy then drops pending
		// overlay-hide callbacks.
		mLocClient.stop(); // 退出时停止定位
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		mLocClient = null;
		super.onDestroy();
	}

	private void initOverlay() {
		overlay = (TextView) findViewById(R.id.overlay);
		overlay.setVisibility(View.GONE);
	}

	@SuppressWarnings("rawtypes")
	private Comparator comparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			City city1 = (City) o1;
			City city2 = (City) o2;
			return compareByPinyin(city1, city2);
		}

		public int compareByPinyin(City city1, City city2) {

			String s1 = city1.getPinyi().substring(0, 1);
			String s2 = city2.getPinyi().substring(0, 1);
			int flag = s1.compareTo(s2);
			if (flag == 0)
				flag = s1.compareTo(s2);
			return flag;
		}
	};

	// 城市适配器
	public class ListAdapter extends BaseAdapter {

		final int VIEW_TYPE = 3;
		private Context context;
		private LayoutInflater inflater;
		private List<City> hotList;
		private List<City> list;
		ListItemHolder holder;

		public ListAdapter(Context context, List<City> list, List<City> hotList) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
			this.hotList = hotList;
			// Records each index where the section label changes. For [定位中 "0", 热门 "1", beijing,
			// baoding, changsha] this gives {定位:0, 热门:1, B:2, C:4}, which the letter sidebar uses
			// to jump.
			alphaIndexer = new ArrayMap<String, Integer>();
			for (int i = 0; i < list.size(); i++) {
				String currentStr = getAlpha(list.get(i).getPinyi());
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getPinyi())
						: " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).getPinyi());
					alphaIndexer.put(name, i);
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		@Override
		public int getItemViewType(int position) {
			if (position >= 2) {
				return 2;
			} else {
				return position;
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			int type = getItemViewType(position);
			// 已定位城市
			if (type == 0) {
				// The location and hot rows are inflated anew on every call; only type-2 rows
				// reuse convertView.
				view = inflater.inflate(R.layout.recent_city, null);
				((TextView) view.findViewById(R.id.recentHint)).setText("已定位城市");
				TextView textView = (TextView) view.findViewById(R.id.c_city);
				view.findViewById(R.id.recent_city).setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				textView.setText(list.get(position).getName());
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!((TextView) v).getText().toString().equals("定位中...")
								&& !((TextView) v).getText().toString().equals("定位失败")) {
							Iterator iterator = allCity_lists.iterator();
							while (iterator.hasNext()) {
								City c = (City) iterator.next();
								if (c.getName().equals(
										((TextView) v).getText().toString())) {
									Intent intent = new Intent();
									if(!getIntent().getBooleanExtra("isCity",false)&&!UrlConstants.defaultCity.equals(((TextView) v).getText()
											.toString())){
										UrlConstants.defaultCity=((TextView) v).getText().toString();
										MainThreadBus.getInstance().post(getNotifyMessage(5,"城市改变", UrlConstants.defaultCity));
									}
									intent.putExtra("city", (((TextView) v).getText().toString()));
									setResult(RESULT_OK, intent);
									finish();
									return;
								}
							}
							ToastUtil.show("对不起,当前城市暂未开通服务!");
						} else {
							// Tapping "定位失败" retries location and shows "定位中..." until
							// LocationReceiver fills in a result. Tapping while a request is
							// pending only shows a toast.
							if (((TextView) v).getText().toString()
									.equals("定位失败")) {
								if(mLocClient != null) {
									((TextView) v).setText("定位中...");
									mLocClient.start(); // 启动定位sdk
								}
							} else {
								ToastUtil.show("定位中...,请稍候");
							}
						}
					}
				});
			} else if(type == 1){
				view = inflater.inflate(R.layout.recent_city, null);
				view.setPadding(0, ScreenUtil.dp2px(11.0F),0,0);
				view.findViewById(R.id.c_city).setVisibility(View.GONE);
				GridView grid = (GridView) view.findViewById(R.id.recent_city);
				grid.setVisibility(View.VISIBLE);
				// Hot-city taps go through the same listener as list rows, so they update the
				// default city and return the result the same way.
				grid.setOnItemClickListener(itemClickListener);
				CityGridAdapter cityGridAdapter = new CityGridAdapter(context,hotList);
				grid.setAdapter(cityGridAdapter);
				((TextView) view.findViewById(R.id.recentHint)).setText("热门城市");
			} else{
				if (convertView == null) {
					view = inflater.inflate(R.layout.list_item, null);
					holder = new ListItemHolder();
					holder.alphaLayout = (LinearLayout) view.findViewById(R.id.alpha_layout);
					holder.firstDivider = view.findViewById(R.id.view1);
					holder.secondDivider = view.findViewById(R.id.view2);
					holder.alphaText = (TextView) view.findViewById(R.id.alpha);
					holder.cityNameText = (TextView) view.findViewById(R.id.city_name);
					view.setTag(holder);
				} else {
					holder = (ListItemHolder) convertView.getTag();
					view = convertView;
				}
				if (position >= 1) {
					holder.cityNameText.setText(list.get(position).getName());
					String currentStr = getAlpha(list.get(position).getPinyi());
					String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getPinyi())
							: " ";
					// A letter header is shown only when this row's label differs from the row
					// above. Example: baoding after beijing shows no header, and changsha after
					// baoding shows "C".
					if (!previewStr.equals(currentStr)) {
						holder.alphaText.setVisibility(View.VISIBLE);
						holder.alphaText.setOnClickListener(null);
						holder.alphaLayout.setVisibility(View.VISIBLE);
						holder.firstDivider.setVisibility(View.GONE);
						holder.alphaText.setText(currentStr);
					} else {
						holder.alphaText.setVisibility(View.GONE);
						holder.alphaLayout.setVisibility(View.GONE);
						holder.firstDivider.setVisibility(View.VISIBLE);
						holder.secondDivider.setVisibility(View.VISIBLE);
					}
					// Past the last row nextStr is " ", so the last city always keeps its bottom
					// divider.
					String nextStr = (position + 1) == list.size() ? " "
							: getAlpha(list.get(position + 1).getPinyi());
					// The bottom divider is hidden when the next row is in the same section, and
					// shown at a section's last row.
					if (currentStr.substring(0,1).equals(nextStr.substring(0,1))) {
						holder.secondDivider.setVisibility(View.GONE);
					} else {
						holder.secondDivider.setVisibility(View.VISIBLE);
					}
				}
			}
			return view;
		}

		private class ListItemHolder {
			LinearLayout alphaLayout;
			TextView alphaText;
			View firstDivider;
			TextView cityNameText;
			View secondDivider;
		}
	}

	/**
	 * Holds the activity's city_result list itself. After getResultCityList refills that list,
	 * notifyDataSetChanged is enough to refresh the view.
	 */
	private class ResultListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<City> results = new ArrayList<>();

		public ResultListAdapter(Context context, ArrayList<City> results) {
			inflater = LayoutInflater.from(context);
			this.results = results;
		}

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ResultItemHolder holder;
			if (convertView == null) {
				view = inflater.inflate(R.layout.list_item, null);
				holder = new ResultItemHolder();
				holder.cityNameText = (TextView) view.findViewById(R.id.city_name);
				holder.alphaText = (TextView) view.findViewById(R.id.alpha);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ResultItemHolder) view.getTag();
			}
			holder.cityNameText.setText(results.get(position).getName());
			String currentStr = getAlpha(results.get(position).getPinyi());
			String previewStr = (position - 1) >= 0 ? getAlpha(results.get(position - 1).getPinyi())
					: " ";
			// Same header rule as ListAdapter, applied to the filtered results, which are also
			// sorted by initial.
			if (!previewStr.equals(currentStr)) {
				holder.alphaText.setVisibility(View.VISIBLE);
				holder.alphaText.setOnClickListener(null);
				holder.alphaText.setText(currentStr);
			} else {
				holder.alphaText.setVisibility(View.GONE);
			}
			return view;
		}

		class ResultItemHolder {
			TextView cityNameText;
			TextView alphaText;
		}
	}

	class CityGridAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private List<City> citys;
		private Context context;
		public CityGridAdapter(Context context,List<City> citys) {
			this.context=context;
			this.inflater=LayoutInflater.from(this.context);
			this.citys=citys;
		}

		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// The recycled view is ignored, and a new TextView is inflated for each grid cell.
			view= inflater.inflate(R.layout.item_city,viewGroup,false);
			TextView textView= (TextView) view;
			textView.setText(citys.get(position).getName());
			return textView;
		}
	}

	private class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The client is set to request every 1000 ms, but stopping on the first callback turns
			// this into a single fix per start.
			mLocClient.stop();
			if (location == null) {
				allCity_lists.set(0, new City("定位失败", "0"));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (!TextUtils.isEmpty(location.getCity())){
				// Drops the last character of the city name, e.g. "长沙市" becomes "长沙".
				String city = location.getCity().substring(0, location.getCity().length() - 1);
				String subCity = location.getDistrict();
				// A district ending in 市 loses that suffix, so it can match the list's names.
				if (!TextUtils.isEmpty(subCity) && subCity.contains("市") && subCity.substring(subCity.length() - 1).equals("市")) {
					subCity = subCity.substring(0, subCity.length() - 1);
				}
				if (!TextUtils.isEmpty(subCity) && city.contains("市") && city.substring(city.length() - 1).equals("市")) {
					city = city.substring(0, city.length() - 1);
				}
				// If the district equals a listed city name, slot 0 becomes that district and the
				// loop stops. Otherwise slot 0 ends up as the trimmed city. Example: a district of
				// "思明区" never matches, so slot 0 becomes "厦门".
				for (City c : allCity_lists) {
					if (subCity != null && subCity.equals(c.getName())) {
						allCity_lists.set(0, new City(subCity, "0"));
						break;
					}
					allCity_lists.set(0, new City(city, "0"));
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Posted with a 1000 ms delay to hide the overlay letter. Earlier posts are removed first, so
	 * only the last touch or scroll counts.
	 */
	private class OverlayHider implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// A sidebar touch moves the list itself, so scroll-driven overlay updates are switched
			// off. Letters with no section in alphaIndexer are ignored.
			isScroll = false;
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				personList.setSelection(position);
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
			}
		}
	}

	/**
	 * Maps a pinyin to its section label: "beijing" gives "B", "0" gives "定位", "1" gives "热门", and
	 * null, blank or any other leading character gives "#".
	 */
	private String getAlpha(String pinYin) {
		String alpha = "#";
		if (pinYin == null) {
			return alpha;
		} else if (pinYin.trim().length() == 0) {
			return alpha;
		} else {
			char start = pinYin.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			Matcher matcher = pattern.matcher(start + "");
			if (matcher.matches()) {
				alpha = (start + "").toUpperCase();
			} else if (pinYin.equals("0")) {
				alpha = "定位";
			} else if (pinYin.equals("1")) {
				alpha = "热门";
			} else {
				alpha = "#";
			}
		}
		return alpha;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only user-driven scrolling sets the flag, and reaching the idle state clears it.
		if(scrollState == SCROLL_STATE_FLING || scrollState== SCROLL_STATE_TOUCH_SCROLL) {
			isScroll = true;
		}
		if (scrollState == SCROLL_STATE_IDLE) {
			isScroll = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!isScroll) {
			return;
		} else {
			// Indexes allCity_lists directly, since ListAdapter shows that same list in the same
			// order. Positions 0 and 1 are the fixed rows and get no overlay letter.
			String sortKey = allCity_lists.get(firstVisibleItem).getPinyi();
			if (firstVisibleItem>1) {
				// The overlay shows the upper-cased first character of what
				// PinyinUtils.getPinyinInitials returns for the top row's pinyin.
				String firstAlpha = PinyinUtils.getPinyinInitials(sortKey)
						.substring(0, 1).toUpperCase();
				overlay.setText(firstAlpha);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
			}
		}
	}
}
