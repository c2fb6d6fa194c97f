/*
 * Shows a list of photos fetched from the server and lets the user mark exactly the required
 * number of them, then posts the marks back. onResume starts orderListHttp on a background thread
 * whenever list is still null. Its reply reaches mHandler as message 4, which parses the photo
 * maps and calls init to wire three views: a gallery strip, a thumbnail ViewPager with a checkbox
 * on each page, and a full-size PhotoView pager. The three views are kept in step through
 * index_select and their page-change and click listeners. The confirm button, the back arrow and
 * the back key all save through save_jingxiuHttp, whose reply arrives as message 5 and decides
 * where to go next.
 */
package com.dordelia.dordelia.accessories;

import com.dordelia.dordelia.util.ScreenUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.adapter.AccessoriesPhotoListAdapter;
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

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class AccessoriesPhotoListActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	/**
	 * One map per photo with the keys img_url, img_name, image_medium, image_small and
	 * is_refinement. It stays null until a fetch parses successfully, and onResume uses that null
	 * to decide whether to fetch again.
	 */
	private ArrayList<Map<String, String>> list;
	/**
	 * Set by a gallery click so the thumbnail pager's next page change does not push the selection
	 * back into the gallery; onPageSelected clears it again.
	 */
	private boolean isdian = false;
	private ImageView iv_back;
	private TextView tv_title_name;
	public static ViewPager viewPage, viewpage_datu;
	public static ArrayList<View> viewContainter;
	private ArrayList<View> viewContainter_datu;
	public static Button btn_pingjia;
	public static Gallery gallery;
	private int index;
	/**
	 * Position of the thumbnail page currently shown; every checkbox listener writes into isselect
	 * at this index rather than at its own loop position.
	 */
	public static int index_select;
	public static TextView tv_select_zongshu;
	/**
	 * One flag per entry of list, matched by index; init fills it from the server's is_refinement
	 * values.
	 */
	public static boolean[] isselect;
	private onListener listener;
	/**
	 * Required photo count kept as a string and parsed with Integer.valueOf at each comparison, so
	 * a non-numeric value throws NumberFormatException there.
	 */
	public static String truing;
	/**
	 * All of these come from the launching intent; a null or empty sid selects the non-shop fetch
	 * query and save endpoint.
	 */
	private String required_photos, id, pj_id, is_perfect, iscun, oid, order_type, sid;
	/**
	 * Loading overlay shown while a request runs and hidden when its reply or failure is handled;
	 * tapping it only shows a wait toast.
	 */
	private FrameLayout zhuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, otherwise Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.mei_zhao_ru_ce_layout_select_photo);
		// Starting position for both the gallery and the thumbnail pager; it defaults to 0 when
		// the extra is absent.
		index = getIntent().getIntExtra("index", 0);
		index_select = getIntent().getIntExtra("index", 0);
		pj_id = getIntent().getStringExtra("pj_id");
		required_photos = getIntent().getStringExtra("required_photos");
		oid = getIntent().getStringExtra("oid");
		id = getIntent().getStringExtra("id");
		sid = getIntent().getStringExtra("sid");
		order_type = getIntent().getStringExtra("order_type");
		zhuan = (FrameLayout) findViewById(R.id.zhuan);
		iv_back = (ImageView) findViewById(R.id.iv_back);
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
		// A null list means this is the first resume or the last parse failed, so returning to the
		// screen retries the fetch.
		if (list == null) {
			zhuan.setVisibility(View.VISIBLE);
			orderListHttp();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		viewContainter = new ArrayList<View>();
		viewContainter_datu = new ArrayList<View>();
		truing = required_photos;
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setVisibility(View.VISIBLE);
		viewPage = (ViewPager) findViewById(R.id.viewpage);
		viewPage.setVisibility(View.VISIBLE);
		btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
		viewpage_datu = (ViewPager) findViewById(R.id.viewpage_datu);
		tv_select_zongshu = (TextView) findViewById(R.id.tv_select_zongshu);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		// Rebuilds isselect from the server, marking photos whose is_refinement is "1". This
		// replaces the all-false array that the handler built just before.
		isselect = new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			if ("1".equals(list.get(i).get("is_refinement"))) {
				isselect[i] = true;
			} else {
				isselect[i] = false;
			}
		}
		int count = 0;
		for (int i = 0; i < isselect.length; i++) {
			if (isselect[i] == true) {
				count++;
			}
		}
		// For example, 2 selected out of 5 required shows "2/5" and leaves the button disabled.
		tv_select_zongshu.setText(count + "/" + truing);
		if (count == Integer.valueOf(truing).intValue()) {
			btn_pingjia.setEnabled(true);
			btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
			btn_pingjia.setText("确认入册");
		} else {
			btn_pingjia.setEnabled(false);
			btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
			btn_pingjia.setText("确认入册");
		}
		// The order matters: setGridView creates adapter, which setViewPage and the thumbnail
		// listener both call notifyDataSetChanged on. setViewPage also reads the button text set
		// just above to decide whether the checkboxes are visible.
		setGridView();
		setViewPage();
		myAdapter = new MyAdapter();
		viewPage.setAdapter(myAdapter);
		viewPage.setCurrentItem(index);
		setDaTuViewPage();
		datuAdapter = new DaTuAdapter();
		viewpage_datu.setAdapter(datuAdapter);
		// Swiping the full-size pager moves the thumbnail pager. The thumbnail listener then
		// updates the gallery and the title, so one swipe keeps all three views aligned.
		viewpage_datu.setOnPageChangeListener(new OnPageChangeListener() {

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
		viewPage.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// After a gallery click the gallery already shows this position, so setSelection
				// is skipped and the flag is cleared below.
				if (!isdian) {
					gallery.setSelection(position);
				}
				index_select = position;
				// Lets the gallery adapter rebind its items now that index_select has changed.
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
				// Marks a confirm save, so message 5 navigates onward instead of just finishing.
				iscun = "1";
				save_jingxiuHttp("1");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static views are cleared only while they still point to this instance's layout, so a
		// newer instance that has replaced them keeps its references.
		if (viewpage_datu == findViewById(R.id.viewpage_datu)) {
			viewPage = null;
			viewpage_datu = null;
			btn_pingjia = null;
			gallery = null;
			tv_select_zongshu = null;
		}
		list = null;
		viewContainter = null;
		viewContainter_datu = null;
		isselect = null;
		myAdapter = null;
		datuAdapter = null;
	}

	/**
	 * viewpage适配器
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
			// Pages are the views prebuilt in viewContainter, added and removed by position rather
			// than inflated here.
			if (viewContainter != null && viewContainter.size() != 0) {
				((ViewPager) container).removeView(viewContainter.get(position));
			}
		}

		public Object instantiateItem(View container, final int position) {
			if (viewContainter != null && viewContainter.size() != 0) {
				((ViewPager) container).addView(viewContainter.get(position));
				// Tapping a thumbnail opens the full-size pager over it at the same position.
				viewContainter.get(position).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewpage_datu.setCurrentItem(position);
						viewpage_datu.setVisibility(View.VISIBLE);
						tv_title_name.setText(list.get(position).get("img_name"));
					}
				});
				return viewContainter.get(position);
			}
			// Returns null only while no views have been built.
			return null;
		}
	}

	/**
	 * 构建缩略图页面并填入viewContainter
	 */
	private void setViewPage() {
		// Builds one RelativeLayout per photo, with an image filling the layout and a checkbox
		// aligned to the top right.
		for (int i = 0; i < list.size(); i++) {
			RelativeLayout layout = new RelativeLayout(getApplicationContext());
			ImageView item1 = new ImageView(getApplicationContext());
			item1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			item1.setId(1);
			layout.addView(item1);
			final CheckBox item2 = new CheckBox(getApplicationContext());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			item2.setBackgroundResource(R.drawable.xuanpian_select_da);
			item2.setChecked(false);
			item2.setFocusable(false);
			// A transparent button drawable hides the default check mark, leaving only the
			// background selector visible.
			item2.setButtonDrawable(new ColorDrawable(0x00000000));
			item2.setId(2);
			item2.setLayoutParams(lp);
			layout.addView(item2);
			// init sets this text in both of its branches before calling here, so the checkboxes
			// are shown after a load.
			if("确认入册".equals(btn_pingjia.getText().toString())){
				item2.setVisibility(View.VISIBLE);
			}else{
				item2.setVisibility(View.GONE);
			}
			if (isselect[i] == true) {
				item2.setChecked(true);
			}
			// Flags are written at index_select, the page currently on screen, because that is the
			// only page whose checkbox the user can tap.
			item2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked == true) {
						isselect[index_select] = true;
						int count = 0;
						for (int i = 0; i < isselect.length; i++) {
							if (isselect[i] == true) {
								count++;
							}
						}
						tv_select_zongshu.setText(count + "/" + truing);
						// Example with 3 required and 2 already marked: checking a third gives 3,
						// which enables the button. Checking a fourth gives 4 > 3, so the flag is
						// cleared, the box is unchecked, a limit toast appears and the label shows
						// 3/3 again. setChecked(false) also re-enters this listener through the
						// unchecked branch.
						if (count == Integer.valueOf(truing).intValue()) {
							isselect[index_select] = true;
							btn_pingjia.setEnabled(true);
							btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
						} else if (count > Integer.valueOf(truing).intValue()) {
							isselect[index_select] = false;
							item2.setChecked(false);
							Toast.makeText(getApplicationContext(), "最多可以选择" + truing + "张", 1000).show();
							int counts = 0;
							for (int i = 0; i < isselect.length; i++) {
								if (isselect[i] == true) {
									counts++;
								}
							}
							tv_select_zongshu.setText(counts + "/" + truing);
						} else if (count < Integer.valueOf(truing).intValue()) {
							isselect[index_select] = true;
							btn_pingjia.setEnabled(false);
							btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
							int counts = 0;
							for (int i = 0; i < isselect.length; i++) {
								if (isselect[i] == true) {
									counts++;
								}
							}
							tv_select_zongshu.setText(counts + "/" + truing);
						}
					} else {
						// Unchecking drops the count below the target, so the button is disabled
						// again.
						isselect[index_select] = false;
						int count = 0;
						for (int i = 0; i < isselect.length; i++) {
							if (isselect[i] == true) {
								count++;
							}
						}
						tv_select_zongshu.setText(count + "/" + truing);
						if (count < Integer.valueOf(truing).intValue()) {
							btn_pingjia.setEnabled(false);
							btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
			adapter.notifyDataSetChanged();
			// Loads the medium-size image with a rounded transformation; the zhuan drawable is
			// shown if the load fails.
			Picasso.with(this).load("http://img.photo-app.example/" + list.get(i).get("image_medium")).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan)
					.into(item1);
			viewContainter.add(layout);
		}
	}

	/**
	 * 大图适配器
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
			if (viewContainter_datu != null && viewContainter_datu.size() != 0) {
				((ViewPager) container).removeView(viewContainter_datu.get(position));
			}
		}

		/**
		 * PhotoViews are created empty in setDaTuViewPage; the full-size image is only loaded
		 * here, when the pager first needs that page.
		 */
		public Object instantiateItem(View container, int position) {
			if (viewContainter_datu != null && viewContainter_datu.size() != 0) {
				((ViewPager) container).addView(viewContainter_datu.get(position));
				final PhotoView photoView = (PhotoView) viewContainter_datu.get(position);
				String img_url = "http://img.photo-app.example/" + list.get(position).get("img_url");
				photoView.setTag(img_url);
				if (photoView.getTag() != null && photoView.getTag().equals(img_url)) {
					Picasso.with(AccessoriesPhotoListActivity.this).load(img_url).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(photoView);
				}
				// Tapping a full-size photo hides the pager and returns to the thumbnails.
				viewContainter_datu.get(position).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewpage_datu.setVisibility(View.GONE);
					}
				});
				return viewContainter_datu.get(position);
			}
			return null;
		}
	}

	/**
	 * Within this class only onPhotoTap is ever called, from the PhotoView tap handlers.
	 */
	public interface onListener {
		public void onPhotoTap();

		public void onItemClick(View view, int position);

		public void onSelectChange(CheckBox checkBox, int position);
	}

	/**
	 * listener starts out null, so photo taps do nothing until a listener is set.
	 */
	public void setOnListener(onListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置viewpage内容
	 */
	private void setDaTuViewPage() {
		// One PhotoView per photo, kept in viewContainter_datu in the same order as list.
		for (int i = 0; i < list.size(); i++) {
			LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			PhotoView photoView = new PhotoView(mInflater.getContext());
			photoView.setOnPhotoTapListener(new OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					if (listener != null) {
						PhotoView photo = (PhotoView) view;
						// A tap on the photo is reported only when the PhotoView is exactly as
						// wide as the screen.
						if (photo.getWidth() == ScreenUtil.getScreenWidth(AccessoriesPhotoListActivity.this)) {
							listener.onPhotoTap();
						}
					}
				}

				public void onOutsidePhotoTap() {
					if (listener != null) {
						listener.onPhotoTap();
					}
				}
			});
			viewContainter_datu.add(photoView);
		}
	}

	/**
	 * 选集适配器
	 */
	private void setGridView() {
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int wh = display.getWidth();
		// The gallery is made as wide as the screen and a third of the width minus 10 px tall; for
		// example, a width of 1080 gives (1080 - 10) / 3 = 356.
		int kuan = (wh - 10) / 3;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh, kuan);
		gallery.setLayoutParams(params);
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Setting the flag before moving the pager stops the thumbnail listener from
				// re-selecting the gallery.
				isdian = true;
				viewPage.setCurrentItem(position);
				index_select = position;
			}
		});
		// Selection changes, for example from a fling, also move the thumbnail pager and update
		// index_select.
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (!isdian) {
					isdian = false;
				} else {
					isdian = true;
				}
				viewPage.setCurrentItem(position);
				index_select = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		adapter = new AccessoriesPhotoListAdapter(this, this, list, isselect, index);
		gallery.setAdapter(adapter);
		// Starts the gallery at the same position as the thumbnail pager.
		gallery.setSelection(index);
	}

	/**
	 * 请求精修照片列表数据
	 */
	private void orderListHttp() {
		// The POST body stays empty; every argument travels in the query string.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result;
					// sid is added to the query only when it is non-empty.
					if ("".equals(sid) || sid == null) {
						result = RequestByHttpPost.doPost(params, "http://api.photo-app.example/ios.php?g=Android&" + "m=Accessoriesshop&a=show_product_jingxiu&oid=" + oid
								+ "&pj_id=" + pj_id + "&id=" + id + "&order_type=" + order_type);
					} else {
						result = RequestByHttpPost.doPost(params, "http://api.photo-app.example/ios.php?g=Android&" + "m=Accessoriesshop&a=show_product_jingxiu&oid=" + oid
								+ "&pj_id=" + pj_id + "&id=" + id + "&order_type=" + order_type + "&sid=" + sid);
					}
					// The reply is passed to the main thread as message 4, because the views may
					// only be touched from the UI thread.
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
							Toast.makeText(getApplicationContext(), "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 保存精修选择的数据
	 * 
	 * @param types
	 */
	private void save_jingxiuHttp(final String types) {
		zhuan.setVisibility(View.VISIBLE);
		StringBuilder obj = new StringBuilder();// 选中集合
		StringBuilder names = new StringBuilder();// 选中文件名集合
		// Joins the URLs and names of the marked photos with commas; for example, marks on photos
		// 0 and 2 with URLs a, b, c give "a,c," before trimming.
		for (int i = 0; i < isselect.length; i++) {
			if (isselect[i]) {
				obj.append(list.get(i).get("img_url") + ",");
				names.append(list.get(i).get("img_name") + ",");
			}
		}
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (obj.length() != 0) {
			// The trailing comma is dropped. When nothing is marked, both values are sent as empty
			// strings instead.
			params.add(new NameValuePairParam("arr", obj.toString().substring(0, obj.length() - 1)));
			params.add(new NameValuePairParam("arr_name", names.toString().substring(0, names.length() - 1)));
		} else {
			params.add(new NameValuePairParam("arr", ""));
			params.add(new NameValuePairParam("arr_name", ""));
		}
		if (!"".equals(sid) && sid != null) {
			params.add(new NameValuePairParam("sid", sid));
		}
		// The field values are sent under different names: id as oid, oid as pid, and pj_id as
		// gid.
		params.add(new NameValuePairParam("oid", id));
		params.add(new NameValuePairParam("pid", oid));
		params.add(new NameValuePairParam("gid", pj_id));
		params.add(new NameValuePairParam("order_type", order_type));
		// types is "1" for the confirm button and "0" for the back arrow and back key.
		params.add(new NameValuePairParam("sub_type", types));
		System.out.println(names + "1");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result;
					// Shop orders that carry a sid save to a different endpoint than the rest.
					if (!"".equals(sid) && sid != null) {
						result = RequestByHttpPost.doPost(params, "http://api.photo-app.example/ios.php?g=android&m=Accessoriesshop&a=shoporder_savejingxiu");
					} else {
						result = RequestByHttpPost.doPost(params, "http://api.photo-app.example/ios.php?g=Android&m=Accessoriesshop&a=save_pj_jingxiu");
					}
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 5;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							zhuan.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("value");
			data.getString("type");
			// Message 4 carries the photo-list reply and message 5 carries the save reply.
			switch (msg.what) {
			case 4:
				try {
					// If the reply lacks result or photolist, or any photo lacks one of the five
					// keys, a JSONException sets list back to null. The break then skips init, so
					// the next onResume fetches again.
					list = new ArrayList<Map<String, String>>();
					JSONObject object = new JSONObject(result);
					JSONObject objResult = new JSONObject(object.getString("result"));
					JSONArray array = new JSONArray(objResult.getString("photolist"));
					truing = required_photos;
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("img_url", obj.getString("image"));
						map.put("img_name", obj.getString("image_name"));
						map.put("image_medium", obj.getString("image_medium"));
						map.put("image_small", obj.getString("image_small"));
						map.put("is_refinement", obj.getString("is_refinement"));
						list.add(map);
					}
					isselect = new boolean[list.size()];
					for (int i = 0; i < list.size(); i++) {
						isselect[i] = false;
					}
					zhuan.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					list = null;
					zhuan.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "数据加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					break;
				}
				// init runs only after a successful parse, because it reads list and sizes its
				// views from it.
				init();
				// Sets the title for the starting photo; an empty list leaves the title unchanged.
				if (list.size() != 0) {
					tv_title_name.setText(list.get(index).get("img_name"));
				}
				// The back arrow is wired only after the data loads, and it saves the current
				// marks with sub_type 0.
				iv_back.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						iscun = "0";
						save_jingxiuHttp("0");
					}
				});
				break;
			case 5:
				try {
					JSONObject yesobj = new JSONObject(result);
					// Only a result of "yes" leaves the screen; for any other value the activity
					// stays open.
					if ("yes".equals(yesobj.getString("result"))) {
						// A confirm save finishes straight away when there is a sid. Without one,
						// it first opens the order detail screen with order_type "ac" and this id.
						// A back save always just finishes.
						if ("1".equals(iscun)) {
							if (!"".equals(sid) && sid != null) {
								finish();
							} else {
								Intent intent = new Intent(AccessoriesPhotoListActivity.this, AccessOrderDetailsActivity.class);
								intent.putExtra("order_type", "ac");
								intent.putExtra("oid", id);
								startActivity(intent);
								finish();
							}
						} else {
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	private AccessoriesPhotoListAdapter adapter;
	public static MyAdapter myAdapter;
	private DaTuAdapter datuAdapter;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// viewpage_datu stays null until init runs, so before the data loads the key shows a
			// loading toast and falls through to default handling.
			if (viewpage_datu != null) {
				// With the full-size pager hidden, back saves the marks with sub_type 0. With it
				// showing, back only closes the large view, and the event is consumed in both
				// cases.
				if (viewpage_datu.getVisibility() == View.GONE) {
					iscun = "0";
					save_jingxiuHttp("0");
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
