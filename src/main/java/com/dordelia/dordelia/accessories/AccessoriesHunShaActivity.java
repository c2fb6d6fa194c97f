/*
 * Shows the detail page of one accessory item and lets a logged-in user go on to buy it. initView
 * wires the views and starts a background POST for the item details. The reply reaches mHandler as
 * a message with what 4, which fills a ViewFlipper with remote images, builds one indicator dot
 * per image, writes the text fields and starts a 3.5 s auto-advance loop of AUTO messages. Swipes
 * on the flipper send NEXT or PREVIOUS, which cancel the pending AUTO message and schedule a fresh
 * one. The buy button runs a second POST whose reply, as message 8, opens AccessGouMaiActivity.
 */
package com.dordelia.dordelia.accessories;

import com.dordelia.dordelia.util.DialogUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.PhoneKefuPopup;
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

public class AccessoriesHunShaActivity extends MyBaseActivity {

	/**
	 * Returns 0 because the layout is set directly in initView through setContentView.
	 */
	@Override
	protected int getLayoutId() {
		return 0;
	}

	private ViewFlipper mViewFlipper;

	private int[] resId = { R.drawable.image1, R.drawable.image2, R.drawable.image3, R.drawable.image4 };

	private List<Map<String, String>> pathList;

	private LinearLayout show_dot;

	private TextView shopping_name, chicun;

	private Button btn_rob;

	/**
	 * Static, so one value is shared by every instance of this activity; it starts at 4 and
	 * becomes the image count once the details load, and showPre relies on it to spot a
	 * wrap-around.
	 */
	private static int NUM = 4;

	private static final int AUTO = 1;

	private static final int PREVIOUS = 2;

	private static final int NEXT = 3;

	private LinearLayout zhuan;

	private List<View> mDotList;

	private TextView start_time;

	/**
	 * id comes from the launching intent, and dingjia holds the price from the detail reply; until
	 * that reply parses, dingjia stays null.
	 */
	private String id, dingjia;

	/**
	 * Both hold horizontal touch positions: x where the finger went down, y where it was lifted.
	 */
	private int x, y;

	private ImageView iv_back, bottom_iamage;

	private TextView deposit, sum_price;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			// Only messages 4 and 8 carry a "value" bundle, so for the carousel messages result is
			// null and unused.
			String result = msg.getData().getString("value");
			switch (msg.what) {
			case 8:

				// The reply in result is not read; this passes the item id, the loaded price and
				// the shown name on to the purchase screen.
				Intent intent = new Intent(AccessoriesHunShaActivity.this, AccessGouMaiActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("dingjia", dingjia);
				intent.putExtra("name", shopping_name.getText().toString());
				startActivity(intent);

				break;
			case AUTO:
				// 自动播放图片发送的消息
				showNext();
				// Scheduling the next AUTO here keeps the loop going, with one message at a time
				// pending.
				sendMes();
				break;

			case PREVIOUS:
				// 移除所有未处理的自动播放消息
				mHandler.removeMessages(AUTO);
				showPre();
				// With the removal above, exactly one AUTO message stays pending, so a swipe
				// restarts the 3.5 s countdown instead of adding a second loop.
				sendMes();
				break;

			case NEXT:
				// 移除所有未处理的自动播放消息
				mHandler.removeMessages(AUTO);
				showNext();
				sendMes();
				break;
			case 4:
				try {
					System.out.println(result);
					// Each getString below throws JSONException on a missing key, which jumps to
					// the catch; views already filled before that point keep their values.
					JSONObject object = new JSONObject(result);
					JSONArray array = new JSONArray(object.getString("images"));

					for (int i = 0; i < array.length(); i++) {
						String image = (String) array.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("image", image);
						pathList.add(map);
					}
					for (int i = 0; i < pathList.size(); i++) {
						// Each entry is a relative path joined to the image host; the flipper
						// child order matches the dot order built next.
						mViewFlipper.addView(getImageView("http://img.shop.example/" + pathList.get(i).get("image")));
					}
					// 定义一个布局并设置参数
					for (int i = 0; i < pathList.size(); i++) {
						View view = new View(AccessoriesHunShaActivity.this);
						// Sizes are raw pixels, so each dot is 30x30 px with 40 px between dots.
						LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(30, 30);
						mParams.rightMargin = 40;
						view.setLayoutParams(mParams);
						view.setBackgroundResource(R.drawable.dot_normal);
						show_dot.addView(view);
						mDotList.add(view);
					}
					if (mDotList.size() > 0) {
						// The guard keeps an image-less reply from indexing an empty list.
						mDotList.get(0).setBackgroundResource(R.drawable.dot_focused);
					}
					shopping_name.getPaint().setFakeBoldText(true);
					shopping_name.setText(object.getString("name"));

					start_time.setText("￥" + object.getString("price"));
					chicun.setText(object.getString("size"));
					dingjia = object.getString("price");
					deposit.setText(object.getString("artwork_design"));
					sum_price.setText(object.getString("required_photos"));

					JSONArray array2 = new JSONArray(object.getString("attribute_color"));

					// With no images, swipe handling and auto-advance are never started, since
					// showNext and showPre would index an empty dot list.
					NUM = pathList.size();
					if (NUM > 0) {
						setEvent();
						sendMes();
					}
					// 加载完成，隐藏加载提示
					zhuan.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					zhuan.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "数据加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}

				break;

			}
		}

		;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which happens later in initView, or Android rejects the
		// window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		setContentView(R.layout.access_hunsha_details);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		mViewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		mDotList = new ArrayList<View>();
		pathList = new ArrayList<Map<String, String>>();
		show_dot = (LinearLayout) findViewById(R.id.show_dot);
		shopping_name = (TextView) findViewById(R.id.shopping_name);
		btn_rob = (Button) findViewById(R.id.btn_rob);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);
		zhuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
			}
		});

		start_time = (TextView) findViewById(R.id.start_time);
		deposit = (TextView) findViewById(R.id.deposit);

		bottom_iamage = (ImageView) findViewById(R.id.bottom_iamage);

		sum_price = (TextView) findViewById(R.id.sum_price);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		chicun = (TextView) findViewById(R.id.chicun);

		btn_rob.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null id makes "".equals false, so the second check is what sends it to the
				// login screen; only a non-empty id calls checkuserbHttp.
				if (!"".equals(MyBaseActivity.getUserId_2()) && MyBaseActivity.getUserId_2() != null) {
					// 如果已登陆
					checkuserbHttp();
				} else {
					DialogUtil.goToLogin(AccessoriesHunShaActivity.this);
				}
			}
		});

		zhuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
			}
		});

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bottom_iamage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup gets a phone number and a web chat address; the new instance is not
				// kept.
				new PhoneKefuPopup(AccessoriesHunShaActivity.this, "4000000000", "http://www2.53kf.com/webCompany.php?arg=YOUR_53KF_ID&style=1&language=zh-cn&");
			}
		});

		init();
	}

	private void init() {
		ShoppingDetailHttp();

	}

	private void ShoppingDetailHttp() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The network call runs off the main thread, and its result returns to the UI only through
		// mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The item id is sent in the query string, so params stays empty.
					String path = "http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=getaccessoriesdetail&id=" + id;
					String result = RequestByHttpPost.doPost(params, path);
					// 将结果获取到Handler里面处理
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the loading overlay is hidden on the main thread, since views
					// cannot be touched from this worker thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							zhuan.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "数据加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	// 发送handler消息,开始自动播放。
	public void sendMes() {
		Message msgs = new Message();
		msgs.what = AUTO;
		// Each call queues one AUTO message 3500 ms ahead; callers remove any older one first when
		// they need a restart.
		mHandler.sendMessageDelayed(msgs, 3500);
	}

	@Override
	protected void onDestroy() {
		// Clearing every pending message stops the auto-advance loop so it no longer flips views
		// after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}




	private void setEvent() {
		mViewFlipper.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = (int) event.getX();
					break;
				case MotionEvent.ACTION_UP:
					y = (int) event.getX();// 抬起时的x坐标
					// Compares down and up x positions: down at 500 and up at 350 gives 150 > 100,
					// a left swipe, so NEXT; a move of 100 px or less sends nothing.
					if (x - y > 100) {
						Message msg = new Message();
						msg.what = NEXT;
						mHandler.sendMessage(msg);
					}
					if (y - x > 100) {
						Message msg = new Message();
						msg.what = PREVIOUS;
						mHandler.sendMessage(msg);
					}
					break;
				default:
					break;
				}
				// Returning true consumes ACTION_DOWN, which is needed for the matching ACTION_UP
				// to reach this listener.
				return true;
			}
		});
	}

	private void showNext() {
		mViewFlipper.showNext();
		int current = mViewFlipper.getDisplayedChild();

		// Index 0 after showNext means it wrapped from the last image: with 3 images, going 2 → 0
		// clears dot 2 and focuses dot 0.
		if (current == 0) {
			mDotList.get(mDotList.size() - 1).setBackgroundResource(R.drawable.dot_normal);
			mDotList.get(current).setBackgroundResource(R.drawable.dot_focused);
		} else {
			mDotList.get(current - 1).setBackgroundResource(R.drawable.dot_normal);
			mDotList.get(current).setBackgroundResource(R.drawable.dot_focused);
		}
	}

	private void showPre() {
		mViewFlipper.showPrevious();
		int current = mViewFlipper.getDisplayedChild();

		// Landing on NUM - 1 means it wrapped backward from the first image: with 4 images, going
		// 0 → 3 clears dot 0; otherwise the dot to the right is cleared.
		if (current == (NUM - 1)) {
			mDotList.get(0).setBackgroundResource(R.drawable.dot_normal);
		} else {
			mDotList.get(current + 1).setBackgroundResource(R.drawable.dot_normal);
		}
		mDotList.get(current).setBackgroundResource(R.drawable.dot_focused);
	}

	/**
	 * 根据url加载图片，使用Picasso框架
	 * 
	 * @param path 图片地址
	 * @return 加载图片的ImageView
	 */
	private ImageView getImageView(String path) {
		ImageView img = new ImageView(this);
		// Picasso loads asynchronously, so the ImageView is returned empty and filled later, with
		// the BitmapUtils transformation applied; a failed load shows the zhuan drawable.
		Picasso.with(this).load(path).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(img);
		return img;
	}

	private ImageView getImageView(int resId) {
		ImageView img = new ImageView(this);
		img.setBackgroundResource(resId);
		return img;
	}

	private void checkuserbHttp() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The logged-in user's id is the only form field sent.
		params.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String path = "http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=checkuserbuy";
					String result = RequestByHttpPost.doPost(params, path);
					// 将结果获取到Handler里面处理
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					// Code 8 makes mHandler open the purchase screen whenever the request does not
					// throw.
					msg.what = 8;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

}
