/*
 * Shows a product detail screen for the id passed in the launching intent. It fetches a JSON
 * detail record on a background thread and hands the raw text to a main-thread Handler. The
 * handler parses the record into image entries and comments. It adds one full-width image row per
 * entry to ll_image_list and fills two fixed comment slots from the first two comments. It then
 * shows the comment area. Images and avatars load through the shared ImageLoader using the two
 * option sets held as fields.
 */
package com.dordelia.dordelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.init.MoreCommentActivity;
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

public class MoreShoppingDetailsActivity extends MyBaseActivity {

	private ImageView iv_back;
	private LinearLayout ll_image_list;
	private ImageView iv_image_one;
	private ImageView iv_image_two;
	private TextView tv_shexiang_one;
	private TextView tv_text_one;
	private TextView tv_dipian_one;
	private TextView tv_huazhuang_one;
	private TextView comment_text_one;
	private TextView tv_text_two;
	private TextView tv_shexiang_two;
	private TextView tv_dipian_two;
	private TextView tv_huazhuang_two;
	private TextView comment_text_two;

	private TextView tv_more;
	private LinearLayout ll_comment;

	private LayoutInflater inflater;
	private String id;
	private String type;
	/**
	 * Image entries with string values under url, height and width; rebuilt on each parsed
	 * response and read by setView by index.
	 */
	private List<Map<String, String>> list;
	/**
	 * Comment entries keyed by the JSON field names copied in the handler; only indexes 0 and 1
	 * reach the screen.
	 */
	private List<Map<String, String>> listComment;
	/**
	 * 图片展示设置
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(0))
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Same caching and RGB_565 config as options, but with a corner radius of 100, used for
	 * comment avatars; options, with radius 0, is used for the detail images.
	 */
	private DisplayImageOptions options1 = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(100))
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which happens later in initView; requesting a window
		// feature after content is set throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 统计应用启动数据
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);

		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		setContentView(R.layout.lp_shopping_more);

		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// id is appended unencoded to the request URL; a missing extra puts the text "null" in the
		// query.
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

		// The response is processed later on the main thread, so attaching the listeners after
		// this call does not race with it.
		lvpaiDetailHttp();

		tv_more.setOnClickListener(new OnClickListener() { // 更多评论

					@Override
					public void onClick(View v) {
						// Starts the comment list screen with no extras, so the current id is not
						// passed along.
						Intent intent = new Intent(
								MoreShoppingDetailsActivity.this,
								MoreCommentActivity.class);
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

	@SuppressWarnings("deprecation")
	private View setView(int position) {
		View view = inflater.inflate(R.layout.list_image_item, null);
		ImageView images = (ImageView) view.findViewById(R.id.list_image);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;

		// A non-numeric height or width throws NumberFormatException, which the caller's
		// JSONException catch does not cover; a width of 0 throws ArithmeticException in the
		// division below.
		int imageHeight = Integer.valueOf(list.get(position).get("height"));
		int imageWidth = Integer.valueOf(list.get(position).get("width"));

		int i = imageWidth - width;

		images.getLayoutParams().width = width;
		images.getLayoutParams().height = width * imageHeight / imageWidth;

		ImageLoader.getInstance()
				.displayImage(
						"http://img.photostudio.example/"
								+ list.get(position).get("url"), images,
						options);

		ll_image_list.addView(view);
		return view;
	}

	/** 获取详情数据 */
	private void lvpaiDetailHttp() {
		// The POST carries an empty parameter list; the id travels only in the query string.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The blocking network call runs off the main thread; all view updates happen
					// in mHandler.
					String result = RequestByHttpPost
							.doPost(
									params,
									"http://api.photostudio.example/ios.php?g=Android&m=Product&a=hs_detail&id="
											+ id); // 访问地址
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					// 4 is the only what value mHandler handles.
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// On failure nothing is posted, so no image rows are added and ll_comment is
					// not made visible.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 数据设置
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// The Handler is built during field initialization on the main thread, so it binds to the
		// main looper and this method runs where views may be changed.
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			String result;
			bundle = msg.getData();
			result = bundle.getString("value"); // 返回的结果
			switch (msg.what) {
			case 4:
				System.out.println(result);
				try {
					// Every key read below is required, so a missing field throws JSONException
					// mid-parse and the catch skips adding views and showing the comment area.
					list = new ArrayList<Map<String, String>>();
					listComment = new ArrayList<Map<String, String>>();
					JSONObject object = new JSONObject(result);
					
					JSONArray array = new JSONArray(object.getString("detail_list"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("url", obj.getString("url"));
						map.put("height", obj.getString("height"));
						map.put("width", obj.getString("width"));
						list.add(map);
					}
					
					JSONArray arraycom = new JSONArray(object.getString("comments"));
					for (int i = 0; i < arraycom.length(); i++) {
						JSONObject obj = arraycom.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", obj.getString("name"));
						map.put("perfect_dp", obj.getString("perfect_dp"));
						map.put("photo", obj.getString("photo"));
						map.put("perfect_hzs", obj.getString("perfect_hzs"));
						map.put("perfect_sys", obj.getString("perfect_sys"));
						map.put("content", obj.getString("content"));
						map.put("user_id", obj.getString("user_id"));
						map.put("id", obj.getString("id"));
						map.put("phone", obj.getString("phone"));
						listComment.add(map);
					}

					// Rows are added only after both arrays parse. A second response would append
					// another set of rows, since ll_image_list is never cleared.
					for (int i = 0; i < list.size(); i++) {
						setView(i);
					}

					// Comments past the second are parsed but not shown; with a single comment the
					// second slot keeps its layout defaults.
					for (int i = 0; i < listComment.size(); i++) {
						if (i == 0) {
							ImageLoader.getInstance().displayImage(
									"http://img.photostudio.example/"
											+ listComment.get(i).get("photo"),
									iv_image_one, options1);
							tv_text_one.setText(listComment.get(i).get("name"));
							// Only the exact string "1" selects the first label; any other value,
							// such as "0" or "true", selects the second.
							if ("1".equals(listComment.get(i)
									.get("perfect_sys"))) {
								tv_shexiang_one.setText("满意");
							} else {
								tv_shexiang_one.setText("不满意");
							}

							if ("1".equals(listComment.get(i).get("perfect_hzs"))) {
								tv_huazhuang_one.setText("满意");
							} else {
								tv_huazhuang_one.setText("不满意");
							}
							if ("1".equals(listComment.get(i).get("perfect_dp"))) {
								tv_dipian_one.setText("满意");
							} else {
								tv_dipian_one.setText("不满意");
							}
							comment_text_one.setText(listComment.get(i).get("content"));
						} else if (i == 1) {
							ImageLoader.getInstance().displayImage(
									"http://img.photostudio.example/"
											+ listComment.get(i).get("photo"),
									iv_image_two, options1);
							tv_text_two.setText(listComment.get(i).get("name"));
							if ("1".equals(listComment.get(i)
									.get("perfect_sys"))) {
								tv_shexiang_two.setText("满意");
							} else {
								tv_shexiang_two.setText("不满意");
							}
							if ("1".equals(listComment.get(i).get("perfect_hzs"))) {
								tv_huazhuang_two.setText("满意");
							} else {
								tv_huazhuang_two.setText("不满意");
							}
							if ("1".equals(listComment.get(i).get("perfect_dp"))) {
								tv_dipian_two.setText("满意");
							} else {
								tv_dipian_two.setText("不满意");
							}
							comment_text_two.setText(listComment.get(i).get("content"));
						}
					}

					// Reached only when parsing completes, even if the comments array is empty.
					ll_comment.setVisibility(View.VISIBLE);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Multiplies by display density and rounds half up by adding 0.5 before truncating; with
	 * density 2.0, 10.3 gives (int)(20.6 + 0.5) = 21.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale + 0.5f);
	}

}
