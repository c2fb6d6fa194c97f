/*
 * Lets the user choose a set number of photos from an order and submit the choice. onResume shows
 * a loading overlay and fetches the photo list on a worker thread, picking the request by
 * order_type ("P1" or "lp"). mHandler parses the JSON reply on the main thread into list, then
 * calls init. init builds three views from that one list: a thumbnail Gallery, a paged strip of
 * checkable medium images, and a full-size viewer. The choice is held in the isselect array, which
 * is indexed like list, and the counter and confirm button follow it. The confirm button, the back
 * icon or the back key posts the chosen URLs and names, and the save reply finishes the activity.
 */
package com.dordelia.dordelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.socks.library.KLog;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.adapter.MeiZhaoRuCeListAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 美照入册配图页面
 */
public class MeiZhaoRuCeListActivity extends MyBaseActivity {

	/**
	 * One map per photo, filled by mHandler from the fetch reply. Keys are img_url, img_name,
	 * image_medium, image_small and is_refinement, plus order_id or order_num depending on order
	 * type. Every adapter, view list and flag array below is indexed by position in this list.
	 */
	private ArrayList<Map<String, String>> list;
	private MeiZhaoRuCeListAdapter adapter;
	public static Gallery gallery;
	/**
	 * Selection flags kept in parallel with list, rebuilt in init from is_refinement and then
	 * changed by the page checkboxes. Being static, it outlives the instance until onDestroy
	 * clears it.
	 */
	public static boolean isselect[];
	public static ViewPager viewPage;

	private onListener listener;
	/**
	 * Starting position from the intent; it is also used for the title once data arrives, so it
	 * must be below the list size.
	 */
	private int index;// 当前点击的是第几个
	private FrameLayout zhuan;
	/**
	 * Position of the page now shown. The checkbox listeners write isselect at this index, not at
	 * the index of the page they were built for, so it must follow the visible page.
	 */
	public static int index_select;
	/**
	 * Required photo count as text, copied from required_photos in init. It is compared through
	 * Integer.valueOf, so it must hold an integer string.
	 */
	public static String truing;
	/**
	 * Set by a gallery click so that the page change it causes does not call gallery.setSelection
	 * back; onPageSelected clears it.
	 */
	private boolean isdian = false;
	public static Button btn_pingjia;
	public static TextView tv_select_zongshu;
	private String oid, gid;
	private ImageView iv_back;
	private TextView tv_title_name;
	private String required_photos;
	private String order_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.onAppStart();
		MyApplication.getInstance().addActivity(this);// 把活动放到栈里面
		setContentView(R.layout.mei_zhao_ru_ce_layout_select_photo);
		index = getIntent().getIntExtra("index", 0);// 获取当前是第几个图片，记录下来用于，点击时数据的传递
		index_select = getIntent().getIntExtra("index", 0);// 当前选中框
		gid = getIntent().getStringExtra("gid");
		oid = getIntent().getStringExtra("oid");
		required_photos = getIntent().getStringExtra("required_photos");
		order_type = getIntent().getStringExtra("order_type");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		zhuan = (FrameLayout) findViewById(R.id.zhuan);// 加载动画
		// The overlay takes taps while it is visible, so a tap during loading shows a wait message
		// instead of reaching the views beneath.
		zhuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		zhuan.setVisibility(View.VISIBLE);
		if ("P1".equals(order_type)) {
			orderListHttp();
		} else if ("lp".equals(order_type)) {
			LPorderListHttp();
		}

	}

	/**
	 * Called by mHandler after each fetch reply; it must run after list and required_photos are
	 * set.
	 */
	private void init() {
		KLog.e("==========");
		viewContainter = new ArrayList<View>();
		viewContainter_datu = new ArrayList<View>();
		truing = required_photos;

		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setVisibility(View.VISIBLE);

		viewPage = (ViewPager) findViewById(R.id.viewpage);
		viewPage.setVisibility(View.VISIBLE);

		btn_pingjia = (Button) findViewById(R.id.btn_pingjia);// 确认入册
		viewpage_datu = (ViewPager) findViewById(R.id.viewpage_datu);// 查看大图

		tv_select_zongshu = (TextView) findViewById(R.id.tv_select_zongshu);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);

		// Selections start from the server: a photo counts as chosen when its is_refinement is
		// "1".
		isselect = new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			if ("1".equals(list.get(i).get("is_refinement"))) {
				isselect[i] = true;
			} else {
				isselect[i] = false;
			}
		}

		int count = 0;// 统计选中的个数
		for (int i = 0; i < isselect.length; i++) {
			if (isselect[i]) {
				count++;
			}
		}

		// Example: 2 chosen with required_photos "3" shows 2/3 and leaves the button disabled;
		// only an exact match enables it.
		tv_select_zongshu.setText(count + "/" + truing);
		if (count == Integer.valueOf(truing)) {
			btn_pingjia.setEnabled(true);
			btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
			btn_pingjia.setText("确认入册");
		} else {
			btn_pingjia.setEnabled(false);
			btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
			btn_pingjia.setText("确认入册");
		}
		// setGridView must run before setViewPage, because setViewPage calls
		// adapter.notifyDataSetChanged and adapter is created in setGridView.
		setGridView();
		setViewPage();

		myAdapter = new MyAdapter();
		viewPage.setAdapter(myAdapter);
		viewPage.setCurrentItem(index);

		setDaTuViewPage();
		datuAdapter = new DaTuAdapter();
		viewpage_datu.setAdapter(datuAdapter);

		// Swiping the full-size viewer moves the medium strip to the same position, which in turn
		// updates the gallery, index_select and the title.
		viewpage_datu
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						viewPage.setCurrentItem(position);

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Skipped right after a gallery click, which has already selected this position.
				if (!isdian) {
					gallery.setSelection(position);
				}
				index_select = position;
				adapter.notifyDataSetChanged();
				isdian = false;
				tv_title_name.setText(list.get(position).get("img_name"));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		btn_pingjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("P1".equals(order_type)) {
					save_jingxiuHttp();
				} else if ("lp".equals(order_type)) {
					lp_save_jingxiuHttp();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the static views and arrays so they no longer hold this activity's views once it
		// is gone.
		super.onDestroy();
		list = null;
		viewContainter = null;
		viewContainter_datu = null;
		isselect = null;
		myAdapter = null;
		datuAdapter = null;
		gallery = null;
		viewPage = null;
		viewpage_datu = null;
		btn_pingjia = null;
		tv_select_zongshu = null;
	}

	/**
	 * Called from worker threads; posting to mHandler puts the overlay hide and the toast on the
	 * main thread.
	 */
	private void showFailure(final String text) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				zhuan.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static ViewPager viewpage_datu;
	/**
	 * Shared by both pagers: a placeholder while loading, memory and disk caching, and RGB_565
	 * bitmaps, which take two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.zhuan) // 设置图片下载期间显示的图片
	.cacheInMemory(true).cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	private DaTuAdapter datuAdapter;
	public static MyAdapter myAdapter;
	private ArrayList<View> viewContainter_datu;
	public static ArrayList<View> viewContainter;

	/**
	 * Builds one page per photo for viewPage. Each page is a RelativeLayout holding an ImageView
	 * with id 1, which MyAdapter later finds by that id, and a right-aligned CheckBox with id 2.
	 * The views are made once here and reused by MyAdapter.
	 */
	private void setViewPage() {
		for (int i = 0; i < list.size(); i++) {
			final RelativeLayout rl_select = new RelativeLayout(
					getApplicationContext());
			final ImageView item1 = new ImageView(getApplicationContext());
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(android.view.ViewGroup.
					LayoutParams.
					MATCH_PARENT, android.view.ViewGroup.
					LayoutParams.
					MATCH_PARENT);
			item1.setLayoutParams(layout);
			item1.setId(1);
			rl_select.addView(item1);

			final CheckBox item2 = new CheckBox(getApplicationContext());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			item2.setBackgroundResource(
					R.drawable.xuanpian_select_da);
			item2.setChecked(false);
			item2.setFocusable(false);// 去掉焦点
			item2.setButtonDrawable(new ColorDrawable(0)); // 关键代码 将checkbox原有按钮设置为无色
			item2.setId(2);
			item2.setLayoutParams(lp);
			rl_select.addView(item2);

			// init sets the button to this text just before calling here, so the checkbox is
			// shown.
			if ("确认入册".equals(btn_pingjia.getText().toString())) {
				item2.setVisibility(View.VISIBLE);
			} else {
				item2.setVisibility(View.GONE);
			}

			if (isselect[i]) {
				item2.setChecked(true);
			}

			item2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@SuppressLint("ResourceAsColor")
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					// Checking recounts every flag. Example with truing "3": checking a third
					// photo makes count 3 and enables the button. Checking a fourth makes count 4,
					// so the flag is reverted and the box unchecked.
					if (isChecked) {
						isselect[index_select] = true;
						int count = 0;// 统计选中的个数
						for (int i = 0; i < isselect.length; i++) {
							if (isselect[i]) {
								count++;
							}
						}
						tv_select_zongshu.setText(count + "/" + truing);

						if (count == Integer.valueOf(truing)) {
							isselect[index_select] = true;
							btn_pingjia.setEnabled(true);
							btn_pingjia
							.setBackgroundResource(R.drawable.btn_corners);
						} else if (count > Integer.valueOf(truing)) {// 多选
																	// 取消选择
							isselect[index_select] = false;
							// Unchecking here runs this listener again with isChecked false, which
							// clears the flag once more and recounts; the count shown below is the
							// value after the revert.
							item2.setChecked(false);
							Toast.makeText(
									getApplicationContext(),
									"最多可以选择" + truing + "张", 1000).show();
							int count_ = 0;// 统计选中的个数
							for (int i = 0; i < isselect.length; i++) {
								if (isselect[i]) {
									count_++;
								}
							}
							tv_select_zongshu.setText(count_ + "/" + truing);
						} else if (count < Integer.valueOf(truing)) {
							isselect[index_select] = true;
							btn_pingjia.setEnabled(false);
							btn_pingjia
							.setBackgroundResource(R.drawable.btn_corners_cencle);
							int count_ = 0;// 统计选中的个数
							for (int i = 0; i < isselect.length; i++) {
								if (isselect[i]) {
									count_++;
								}
							}
							tv_select_zongshu.setText(count_ + "/" + truing);
						}

					} else {
						// Unchecking disables the button once the count falls below the required
						// number.
						isselect[index_select] = false;
						int count = 0;// 统计选中的个数
						for (int i = 0; i < isselect.length; i++) {
							if (isselect[i]) {
								count++;
							}
						}
						tv_select_zongshu.setText(count + "/" + truing);
						if (count < Integer.valueOf(truing)) {
							btn_pingjia.setEnabled(false);
							btn_pingjia
							.setBackgroundResource(R.drawable.btn_corners_cencle);
						}

					}
					adapter.notifyDataSetChanged();
				}
			});

			adapter.notifyDataSetChanged();
			viewContainter.add(rl_select);
		}
	}

	/**
	 * Creates one PhotoView per photo for the full-size pager; the images are loaded later by
	 * DaTuAdapter.
	 */
	private void setDaTuViewPage() {
		for (int i = 0; i < list.size(); i++) {
			LayoutInflater mInflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final PhotoView photoView = new PhotoView(mInflater.getContext());

			photoView
			.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					// A tap reaches the registered listener only when one is set and the view is
					// exactly the window width, which is the width DaTuAdapter gives a view once
					// its image has loaded.
					if (listener != null) {
						if (((PhotoView) view).getWidth() == Utils.getWindowWidth(MeiZhaoRuCeListActivity.this)) {
							listener.onPhotoTap(view, x, y);
						}
					}
				}
			});
			viewContainter_datu.add(photoView);

		}
	}

	/**
	 * Listener for photo taps in the full-size viewer; while it is null, taps are ignored.
	 */
	public void setOnListener(onListener listener) {
		this.listener = listener;
	}

	/**
	 * Sizes the thumbnail Gallery and links it to viewPage. Its height is a third of the screen
	 * width less 10 pixels: on a 1080 wide screen, (1080-10)/3 = 356.
	 */
	private void setGridView() {
		WindowManager wManager = this.getWindowManager();
		Display display = wManager.getDefaultDisplay();
		int wh = display.getWidth();
		int kuan = (wh - 10) / 3;
		DisplayMetrics dm;
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh, kuan);

		gallery.setLayoutParams(params);
		// A click sets isdian before paging, so viewPage's onPageSelected does not select the
		// gallery again.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				isdian = true;
				viewPage.setCurrentItem(position);
				index_select = position;
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isdian) {
					isdian = false;
				} else {
					isdian = true;
				}
				// Selecting an item, whether by click or by fling, moves viewPage and the current
				// index along with it.
				viewPage.setCurrentItem(position);
				index_select = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Built here so that it exists before setViewPage uses it; it starts on the intent's
		// position.
		adapter = new MeiZhaoRuCeListAdapter(this, this, list, isselect, index);
		gallery.setAdapter(adapter);// 为绑定适配器
		gallery.setSelection(index);
	}

	/**
	 * Callbacks for this screen; only onPhotoTap is called in this class.
	 */
	public interface onListener {
		public void onSelectChange(CheckBox item, int position);

		public void onItemClick(View view, int position);

		public void onPhotoTap(View view, float x, float y);
	}

	/**
	 * Requests the photo list for a P1 order, with oid and gid in the query; the reply arrives as
	 * message 4.
	 */
	private void orderListHttp() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request runs off the main thread, and its result goes to mHandler. On an exception
		// the loading overlay is hidden and a message is shown.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(params,
									"http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&a=choosephotolist&oid="
											+ oid + "&gid=" + gid);
					System.out.println(result);
					Message msg = new Message();
					Bundle bd = new Bundle();
					bd.putString("value", result);
					msg.what = 4;
					msg.setData(bd);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// 处理异常
					e.printStackTrace();// 在控制台输出异常
					showFailure("加载失败，请检查网络！");

				}

			}
		}).start();// 开启了线程

	}

	/**
	 * Works like orderListHttp but for lp orders, with a different action. Message 4 then reads
	 * the lp field names.
	 */
	private void LPorderListHttp() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(params,
									"http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&a=lpchoosephotolist&oid="
											+ oid + "&gid=" + gid);
					System.out.println(result);
					Message msg = new Message();
					Bundle bd = new Bundle();
					bd.putString("value", result);
					msg.what = 4;
					msg.setData(bd);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// 处理异常
					e.printStackTrace();// 在控制台输出异常
					showFailure("加载失败，请检查网络！");

				}

			}
		}).start();// 开启了线程
	}

	/**
	 * Posts the chosen photos for an lp order and shows the overlay until the reply. The chosen
	 * img_url and img_name values are joined with commas in list order. Example: chosen a.jpg and
	 * b.jpg give arr "a.jpg,b.jpg".
	 */
	private void lp_save_jingxiuHttp() {
		zhuan.setVisibility(View.VISIBLE);

		StringBuilder obj = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < isselect.length; i++) {
			if (isselect[i]) {
				obj.append(list.get(i).get("img_url") + ",");
				names.append(list.get(i).get("img_name") + ",");
			}
		}

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Cuts the trailing comma. With nothing chosen both values stay empty, since substring(0,
		// 0) of an empty string is empty.
		if (obj.length() != 0) {
			params.add(new NameValuePairParam("arr", obj.toString().substring(
					0, obj.length() - 1)));
			params.add(new NameValuePairParam("name_arr", names.toString()
					.substring(0, names.length() - 1)));
		} else {
			params.add(new NameValuePairParam("arr", obj.toString().substring(
					0, obj.length())));
			params.add(new NameValuePairParam("name_arr", names.toString()
					.substring(0, names.length())));
		}

		params.add(new NameValuePairParam("oid", oid));
		params.add(new NameValuePairParam("gid", gid));

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(params,
									"http://api.studio.example/ios.php?g=Android&m=Tpgraphy&a=save_jingxiu");
					Message msg = new Message();
					Bundle bd = new Bundle();
					bd.putString("value", result);
					// Message 5 finishes the activity whatever the reply says.
					msg.what = 5;
					msg.setData(bd);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// 处理异常
					e.printStackTrace();// 在控制台输出异常
					showFailure("保存失败，请重试！");

				}

			}
		}).start();
	}

	/**
	 * Works like lp_save_jingxiuHttp but posts to the P1 save action.
	 */
	private void save_jingxiuHttp() {
		zhuan.setVisibility(View.VISIBLE);

		StringBuilder obj = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < isselect.length; i++) {
			if (isselect[i]) {
				obj.append(list.get(i).get("img_url") + ",");
				names.append(list.get(i).get("img_name") + ",");
			}
		}

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (obj.length() != 0) {
			params.add(new NameValuePairParam("arr", obj.toString().substring(
					0, obj.length() - 1)));
			params.add(new NameValuePairParam("name_arr", names.toString()
					.substring(0, names.length() - 1)));
		} else {
			params.add(new NameValuePairParam("arr", obj.toString().substring(
					0, obj.length())));
			params.add(new NameValuePairParam("name_arr", names.toString()
					.substring(0, names.length())));
		}

		params.add(new NameValuePairParam("oid", oid));
		params.add(new NameValuePairParam("gid", gid));

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(params,
									"http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&a=save_jingxiu");
					Message msg = new Message();
					Bundle bd = new Bundle();
					bd.putString("value", result);
					msg.what = 5;
					msg.setData(bd);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// 处理异常
					e.printStackTrace();// 在控制台输出异常
					showFailure("保存失败，请重试！");

				}

			}
		}).start();
	}

	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs there and
	 * may touch views. Message 4 carries a fetch reply and message 5 a save reply.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bd;
			String result;
			JSONObject obj;
			bd = msg.getData();
			result = bd.getString("value");// 拿到数据
			bd.getString("type");
			switch (msg.what) {
			case 5:
				finish();
				break;
			case 4:
				try {
					// Field names differ by order type. The lp replies use image and image_name,
					// which are stored under img_url and img_name so the rest of the code reads
					// one set of keys.
					list = new ArrayList<Map<String, String>>();
					if ("P1".equals(order_type)) {
						obj = new JSONObject(result);
						JSONArray array = new JSONArray(obj.getString("result"));
						required_photos = obj.getString("required_photos");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj2 = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("img_url", obj2.getString("img_url"));
							map.put("img_name", obj2.getString("img_name"));
							map.put("order_id", obj2.getString("order_id"));
							map.put("image_medium",
									obj2.getString("image_medium"));
							map.put("image_small", obj2.getString("image_small"));
							map.put("is_refinement",
									obj2.getString("is_refinement"));
							if ("1".equals(obj2.getString("is_refinement"))) {

							}
							list.add(map);
						}
					}else if("lp".equals(order_type)){
						obj = new JSONObject(result);
						JSONArray array = new JSONArray(obj.getString("result"));
						required_photos = obj.getString("required_photos");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj2 = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("img_url", obj2.getString("image"));
							map.put("img_name", obj2.getString("image_name"));
							map.put("order_num", obj2.getString("order_num"));
							map.put("image_medium",
									obj2.getString("image_medium"));
							map.put("image_small", obj2.getString("image_small"));
							map.put("is_refinement",
									obj2.getString("is_refinement"));
							if ("1".equals(obj2.getString("is_refinement"))) {

							}
							list.add(map);
						}
					}
					// These false flags are replaced by init, which rebuilds isselect from
					// is_refinement.
					isselect = new boolean[list.size()];
					for (int i = 0; i < list.size(); i++) {
						isselect[i] = false;
					}
					// On a JSONException this line is skipped, so the overlay stays up, yet init
					// still runs with whatever entries were parsed.
					zhuan.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				init();
				// index comes from the intent and must fall inside the list.
				if (list.size() != 0) {
					tv_title_name.setText(list.get(index).get("img_name"));
				}
				// The back icon gets its handler only after the first reply, so it does nothing
				// while loading.
				iv_back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ("P1".equals(order_type)) {
							save_jingxiuHttp();
						} else if("lp".equals(order_type)){
							lp_save_jingxiuHttp();
						}
					}
				});
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Pager adapter for the full-size viewer over the prebuilt PhotoViews; pages are added to and
	 * removed from the pager by position rather than created anew.
	 */
	private class DaTuAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (viewContainter_datu != null) {
				if (viewContainter_datu.size() != 0) {// 在加载数据一部分后再删除
					((ViewPager) container).removeView(viewContainter_datu
							.get(position)); // 删除页卡
				}
			}
		}

		@Override
		public Object instantiateItem(View container, final int position) { // 这个方法用来实例化页卡

			Object obj = null;
			if (viewContainter_datu != null) {
				if (viewContainter_datu.size() != 0) {// 在加载数据一部分后再添加
					((ViewPager) container).addView(viewContainter_datu
							.get(position));
					final PhotoView photoView = (PhotoView) viewContainter_datu
							.get(position);

					// Loads the full image named by img_url from the fixed image host.
					String url = "http://img.studio.example/"
							+ list.get(position).get("img_url");
					photoView.setTag(url);
					if (photoView.getTag() != null
							&& photoView.getTag().equals(url)) {

						ImageLoader.getInstance().displayImage(url, photoView,options,  new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// Fits the view to the screen width and keeps the image ratio: a
								// 2000x3000 image on a 1080 wide screen becomes 1080x1620
								// (1080*3000/2000). This width is also what lets taps pass the
								// check in setDaTuViewPage.
								int scWidth = Utils.getWindowWidth(
										MeiZhaoRuCeListActivity.this);
								Utils.getWindowHeight(MeiZhaoRuCeListActivity.this);
								// 宽度铺满屏幕，高度按图片比例缩放
								ViewGroup.LayoutParams layoutParams = photoView
										.getLayoutParams();
								layoutParams.width = scWidth;
								layoutParams.height = scWidth
										* loadedImage.getHeight()
										/ loadedImage.getWidth();
							
								photoView.setLayoutParams(layoutParams);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

					}

					// Clicking a page closes the viewer and returns to the strip.
					viewContainter_datu.get(position).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									viewpage_datu.setVisibility(View.GONE);

								}
							});
					obj = viewContainter_datu.get(position);
				}
			}
			return obj;
		}
	}

	/**
	 * Pager adapter for the medium-size strip. Each page loads image_medium into the ImageView
	 * with id 1, and a click opens the full-size viewer at the same position and sets the title.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (viewContainter != null) {
				if (viewContainter.size() != 0) {// 在加载数据一部分后再删除
					((ViewPager) container).removeView(viewContainter
							.get(position)); // 删除页卡
				}

			}
		}

		@Override
		public Object instantiateItem(View container, final int position) { // 这个方法用来实例化页卡

			Object obj = null;
			if (viewContainter != null) {
				if (viewContainter.size() != 0) {// 在加载数据一部分后再添加
					((ViewPager) container).addView(viewContainter.get(position));
					ImageView image = (ImageView) viewContainter.get(position)
							.findViewById(1);
					ImageLoader.getInstance().displayImage(
							"http://img.studio.example/"
							+ list.get(position).get("image_medium"),
							image, options);
					viewContainter.get(position).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									viewpage_datu.setCurrentItem(position);
									viewpage_datu.setVisibility(View.VISIBLE);
									tv_title_name.setText(list.get(position).get("img_name"));

								}
							});
					obj = viewContainter.get(position);
				}

			}

			return obj;
		}
	}

	/**
	 * Handles only the first back press, not repeats. Before data arrives viewpage_datu is null,
	 * so it shows a wait toast and falls through to the default back action. After loading, back
	 * closes the full-size viewer if it is open and otherwise saves the selection; the activity
	 * then finishes on the save reply.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (viewpage_datu != null) {
				if (viewpage_datu.getVisibility() == View.GONE) {
					if ("P1".equals(order_type)) {
						save_jingxiuHttp();
					} else if("lp".equals(order_type)){
						lp_save_jingxiuHttp();
					}
				} else {
					viewpage_datu.setVisibility(View.GONE);
				}
				return true;
			} else {
				Toast.makeText(getApplicationContext(), "加载中。。。", 1000).show();
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
