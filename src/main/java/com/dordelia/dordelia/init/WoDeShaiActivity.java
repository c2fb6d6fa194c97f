/*
 * Lists the current user's posts and offers a way to publish a new one. On creation it fetches the
 * posts on a background thread; the main-thread handler turns the JSON array into a list of string
 * maps and then installs a new adapter that reads that list. Tapping the publish area opens
 * SavePhotoPopupWindow, whose two buttons start ReleaseShaiActivity with type "photo" or
 * "photoargph". A failed request or bad JSON ends in a "load failed" toast.
 */
package com.dordelia.dordelia.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.ReleaseShaiActivity;
import com.dordelia.dordelia.popupwindow.SavePhotoPopupWindow;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的晒单
 * 
 */
public class WoDeShaiActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	private ImageView iv_back;
	private ListView lv_list;
	/** 发布晒单 */
	private LinearLayout ll_fabushai;

	/** listView集合内容 */
	private List<Map<String, String>> list;

	private LayoutInflater inflater;

	/**
	 * Holds the most recently shown popup so itemsOnClick can dismiss it.
	 */
	private SavePhotoPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_shai);

		PushAgent.getInstance(getApplicationContext()).onAppStart();

		MyApplication.getInstance().addActivity(this);

		initView();
	}

	private void initView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		list = new ArrayList<Map<String, String>>();

		lv_list = (ListView) findViewById(R.id.lv_list);

		iv_back = (ImageView) findViewById(R.id.iv_back);

		ll_fabushai = (LinearLayout) findViewById(R.id.ll_fabushai);

		// 加载晒单详情
		selectDetailHttp();

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ll_fabushai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow = new SavePhotoPopupWindow(WoDeShaiActivity.this,
						itemsOnClick);
				// Anchored to the list's window, centred at the bottom with zero offset.
				menuWindow.showAtLocation((View) findViewById(R.id.lv_list),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup closes first; ids other than the two buttons do nothing more.
			menuWindow.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.btn_one:
				Intent shaiintent1 = new Intent(WoDeShaiActivity.this,
						ReleaseShaiActivity.class);
				shaiintent1.putExtra("type", "photo");
				startActivity(shaiintent1);
				break;
			// 相册
			case R.id.btn_tow:
				Intent shaiintent2 = new Intent(WoDeShaiActivity.this,
						ReleaseShaiActivity.class);
				shaiintent2.putExtra("type", "photoargph");
				startActivity(shaiintent2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Listview适配器
	 * 
	 */
	private class WoDeShaiAdapter extends BaseAdapter {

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
			// A new row is inflated on every call and convertView is never reused.
			View view = inflater.inflate(R.layout.wode_shai_item, null);

			ImageView user_head = (ImageView) view.findViewById(R.id.user_head); // 头像
			TextView user_name = (TextView) view.findViewById(R.id.user_name);

			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);

			ImageView image = (ImageView) view.findViewById(R.id.image);

			ImageView user_iszan = (ImageView) view
					.findViewById(R.id.user_iszan);
			TextView user_zan = (TextView) view.findViewById(R.id.user_zan);

			TextView comment_count = (TextView) view
					.findViewById(R.id.comment_count);

			ImageView view1 = (ImageView) view.findViewById(R.id.shai_report);

			// The picture URL is built from the post's uid and image fields.
			String path = "http://img.photo-service.example/"// 路径拼接
					+ "/data/Ios_shai/"
					+ list.get(position).get("uid")
					+ "/original/"
					+ list.get(position).get("image");

			// 头像加载
			Picasso.with(WoDeShaiActivity.this)
					.load(list.get(position).get("photo"))
					.transform(BitmapUtils.getRadiuTransformation())
					.error(R.drawable.zhuan).into(user_head);

			// 详情图片
			Picasso.with(WoDeShaiActivity.this).load(path)
					.transform(BitmapUtils.getRadiuTransformation())
					.error(R.drawable.zhuan).into(image);

			user_name.setText(list.get(position).get("uname")); // 用户名

			String time = list.get(position).get("time");

			// time holds seconds since the epoch, so multiplying by 1000 gives milliseconds, e.g.
			// "86400" becomes 86 400 000 ms, which is 1970-01-02 in UTC, formatted in the device's
			// default time zone.
			long times = Long.valueOf(time);
			// 发表时间
			Date date = new Date(times * 1000);
			// 格式化日期
			java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(
					"yyyy-MM-dd");// 格式化时间
			String dateString = formatter.format(date);

			tv_time.setText(dateString); // 发表时间

			// "0" shows the not-liked icon and "1" the liked one; any other value leaves the
			// layout's default image.
			if ("0".equals(list.get(position).get("iszan"))) {// 是否点过赞
				user_iszan.setImageResource(R.drawable.shai_zan_cencle);
			} else if ("1".equals(list.get(position).get("iszan"))) {
				user_iszan.setImageResource(R.drawable.shai_zan);
			}

			user_zan.setText(list.get(position).get("zan")); // 点赞数量

			comment_count.setText(list.get(position).get("comment_count")); // 评论数量

			return view;
		}
	}

	/**
	 * 加载晒单详情
	 */
	public void selectDetailHttp() {
		// No POST fields are sent; the user id travels in the query string from
		// MyBaseActivity.getUserId_2().
		final List<NameValuePair> params = new ArrayList<NameValuePair>();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(
									params,
									"http://api.photo-service.example/ios.php?g=Android&m=shai&a=myshai&uid="
											+ MyBaseActivity.getUserId_2());

					Message msg = new Message();
					Bundle data = new Bundle();

					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// An empty message carries an empty bundle, so result is null, but case 5 does
					// not use it.
					mHandler.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	/**
	 * 处理返回值
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String result = msg.getData().getString("value");
			switch (msg.what) {
			case 4:
				try {
					JSONObject resultObj = new JSONObject(result);

					// The "result" field is parsed again from its string form as an array; if any
					// element lacks a key, the maps already added stay in list, the adapter is not
					// set and the toast shows.
					JSONArray array = new JSONArray(resultObj.getString("result"));

					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);

						Map<String, String> map = new HashMap<String, String>();
						map.put("id", obj.getString("id"));
						map.put("uid", obj.getString("uid"));
						map.put("uname", obj.getString("uname"));
						map.put("image", obj.getString("image"));
						map.put("content", obj.getString("content"));
						map.put("zan", obj.getString("zan"));
						map.put("time", obj.getString("time"));
						map.put("iszan", obj.getString("iszan"));
						map.put("photo", obj.getString("photo"));
						map.put("comment_count", obj.getString("comment_count"));

						list.add(map);
					}
					// The adapter is attached only after every element has been added, so getCount
					// sees the full list.
					lv_list.setAdapter(new WoDeShaiAdapter());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(WoDeShaiActivity.this, "加载失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				Toast.makeText(WoDeShaiActivity.this, "加载失败",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
}
