/*
 * Builds a product detail screen for the "id" passed in the Intent. Two background threads fetch
 * the product details and a city contact record, and each posts its response to mHandler on the
 * main thread as message 4 or 9. Message 4 fills the text views, adds one carousel image and one
 * dot per image path, then enables swipes and starts a self-repeating auto-advance message. A
 * Timer cycles xiaIndex every 300 ms and posts message 8 to swap an indicator image. Buttons open
 * login or booking, a full listing, and a popup for calling or online service.
 */
package com.dordelia.dordelia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.socks.library.KLog;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.init.LoginActivity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.init.ZaiXianActivity;
import com.dordelia.dordelia.lp.LPShoppingActivity;
import com.dordelia.dordelia.lp.LPShoppingMoreActivity;
import com.dordelia.dordelia.popupwindow.PhonePopupWindow;
import com.dordelia.dordelia.util.AddressUtil;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.view.ShowDeleDialog;
import com.dordelia.dordelia.view.ShowDeleDialog.onBtnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LvpaiDetailsActivity extends MyBaseActivity {

	private ViewFlipper mViewFlipper;
	private static final int AUTO = 1;
	private static final int PREVIOUS = 2;
	private static final int NEXT = 3;
	/**
	 * Static, so the value is shared by all instances and outlives this one; message 4 overwrites
	 * the initial 4 with the loaded image count, and showPre uses it to detect wrapping from the
	 * first child to the last.
	 */
	private static int NUM = 4;
	private TextView shopping_name, start_time, deposit, sum_price,sum_price_yl;
	private String id;
	/**
	 * x holds the horizontal position at ACTION_DOWN and y the horizontal position at ACTION_UP; y
	 * is not a vertical coordinate.
	 */
	private int x, y;
	private Button btn_rob;
	/**
	 * Deposit string from the detail response, forwarded to LPShoppingActivity; it stays null
	 * until message 4 parses successfully.
	 */
	private String dingjia;
	/**
	 * One dot per image, added in the same order as the flipper children, so a dot's index equals
	 * getDisplayedChild().
	 */
	private List<View> mDotList;
	/**
	 * Each map holds only the "image" key, a relative path that message 4 appends to the image
	 * host.
	 */
	private List<Map<String, String>> pathList;
	private LinearLayout show_dot;
	private LinearLayout zhuan;
	private ImageView iv_back, iv_xia_one;
	private LinearLayout ll_more;
	private ImageView bottom_iamage;
	private PhonePopupWindow menuWindow;
	private String phone;
	/**
	 * Online-service URL from message 9; it stays null until that response parses.
	 */
	private String zaixian_kefu;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		setContentView(R.layout.lvpai_details);

		id = getIntent().getStringExtra("id");

		mViewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		shopping_name = (TextView) findViewById(R.id.shopping_name);
		show_dot = (LinearLayout) findViewById(R.id.show_dot);
		sum_price_yl = (TextView) findViewById(R.id.sum_price_yl);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);

		mDotList = new ArrayList<View>();
		pathList = new ArrayList<Map<String, String>>();

		// zhuan covers the screen while loading; message 4 hides it on both success and JSON
		// failure.
		zhuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！",
						1000).show();
			}
		});

		// 开始时间
		start_time = (TextView) findViewById(R.id.start_time);
		// 缴纳金额
		deposit = (TextView) findViewById(R.id.deposit);

		btn_rob = (Button) findViewById(R.id.btn_rob);

		sum_price = (TextView) findViewById(R.id.sum_price);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_xia_one = (ImageView) findViewById(R.id.iv_xia_one);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		bottom_iamage = (ImageView) findViewById(R.id.bottom_iamage);

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 显示全部
		ll_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LvpaiDetailsActivity.this,
						LPShoppingMoreActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});

		btn_rob.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 去抢单
				if (!("".equals(HomePageActivity.uid)) && HomePageActivity.uid != null) {
					Intent intent = new Intent(LvpaiDetailsActivity.this,
							LPShoppingActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("name", shopping_name.getText().toString());
					intent.putExtra("dingjia", dingjia);
					startActivity(intent);
				} else {
					new ShowDeleDialog(LvpaiDetailsActivity.this,
							LvpaiDetailsActivity.this,
							new onBtnClickListener() {

								@Override
								public void onSure() {
									Intent intent = new Intent(
											LvpaiDetailsActivity.this,
											LoginActivity.class);
									intent.putExtra("type", "false");
									startActivity(intent);
								}

								@Override
								public void onExit() {}
					}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？").show();
				}
			}
		});


		bottom_iamage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 实例化PhonePopupWindow
				menuWindow = new PhonePopupWindow(LvpaiDetailsActivity.this,
						itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation(
						LvpaiDetailsActivity.this.findViewById(R.id.btn_rob),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});

		// The first run is after 300 ms, then every 300 ms. The task runs on the Timer's thread,
		// so it posts message 8 rather than changing views itself.
		timer.schedule(task, 300, 300);
		init();
	}

	/**
	 * Both actions read phone and zaixian_kefu, which stay null until message 9 has parsed the
	 * contact response.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(intent);
				break;
			case R.id.btn_tow:
				// 在线客服
				Intent intent2 = new Intent(LvpaiDetailsActivity.this,
						ZaiXianActivity.class);
				intent2.putExtra("url", zaixian_kefu);
				startActivity(intent2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * RGB_565 decodes at 2 bytes per pixel instead of 4, and caching in memory and on disk avoids
	 * refetching carousel images.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			// 设置下载的图片是否缓存在SD卡中
			.displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0
			.bitmapConfig(Bitmap.Config.RGB_565) // 图片解码格式
			.build();

	/**
	 * displayImage loads asynchronously, so the returned ImageView is empty at first and fills in
	 * once the download finishes.
	 */
	private ImageView getImageView(final String id, String url) {
		ImageView image = new ImageView(this);
		ImageLoader.getInstance().displayImage(id, image, options); // 加载网络图片
		return image;
	}

	// 设置触屏监听
	private void setEvent() {

		// A swipe counts only if the horizontal travel exceeds 100 px. For example, down at 400
		// and up at 250 gives 150, which posts NEXT. Returning true consumes every event, so the
		// flipper receives the whole gesture.
		mViewFlipper.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = (int) event.getX();
					break;
				case MotionEvent.ACTION_UP:

					y = (int) event.getX();

					if (x - y > 100) { // 从右向左滑动

						Message msg = new Message();
						msg.what = NEXT;
						mHandler.sendMessage(msg); // 发送消息
					}

					if (x - y < -100) { // 从左向右滑动

						Message msg = new Message();
						msg.what = PREVIOUS;
						mHandler.sendMessage(msg); // 发送消息
					}

					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	// 发送执行自动轮播的消息
	public void sendMes() {
		// Each AUTO is handled by advancing and calling sendMes again, which keeps the carousel
		// looping every 3.5 s.
		Message msgs = new Message();
		msgs.what = AUTO;
		mHandler.sendMessageDelayed(msgs, 3500); // 发送消息
	}

	private void showNext() {
		mViewFlipper.showNext(); // 向右滑
		// The flipper can advance before any dots exist, so the dot update is skipped when the
		// list is empty.
		if (mDotList.isEmpty()) {
			return;
		}

		int current = mViewFlipper.getDisplayedChild();

		// Showing child 0 after showNext means the flipper wrapped from the last child. For
		// example, with 3 images, moving from 2 to 0 clears dot 2 and focuses dot 0.
		if (current == 0) {
			mDotList.get(mDotList.size() - 1).setBackgroundResource(
					R.drawable.dot_normal);
			mDotList.get(current).setBackgroundResource(R.drawable.dot_focused);
		} else {
			mDotList.get(current - 1).setBackgroundResource(
					R.drawable.dot_normal);
			mDotList.get(current).setBackgroundResource(R.drawable.dot_focused);
		}
	}

	private void showPre() {
		mViewFlipper.showPrevious(); // 向左滑

		int current = mViewFlipper.getDisplayedChild();

		// After showPrevious, a current value of NUM - 1 means the flipper wrapped from child 0.
		// For example, with NUM = 3, moving to 2 clears dot 0. Otherwise the dot one to the right
		// is cleared.
		if (current == NUM - 1) {
			mDotList.get(0).setBackgroundResource(R.drawable.dot_normal);

		} else {
			mDotList.get(current + 1).setBackgroundResource(
					R.drawable.dot_normal);
		}

		mDotList.get(current).setBackgroundResource(R.drawable.dot_focused);

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages posted without data give an empty bundle, so result is null for AUTO, swipe
			// and 8 messages.
			Bundle bundle = msg.getData();
			String result = bundle.getString("value");

			switch (msg.what) {
			case AUTO:
				showNext();
				sendMes();
				break;
			case PREVIOUS:
				// Removing the queued AUTO message means the swipe restarts the 3.5 s wait, and
				// only one AUTO message stays pending.
				mHandler.removeMessages(AUTO);
				showPre();
				sendMes();
				break;
			case NEXT:
				mHandler.removeMessages(AUTO);
				showNext();
				sendMes();
				break;
			// On a failed request, result is "", so the JSONObject constructor throws and the
			// catch hides the overlay and shows a failure toast.
			case 4:
				try {
					System.out.println(result);
					JSONObject obj = new JSONObject(result);
					JSONArray array = new JSONArray(
							obj.getString("product_list"));

					for (int i = 0; i < array.length(); i++) {
						// Each element of product_list must be a JSON string; a non-string element
						// makes this cast throw.
						String temp = (String) array.get(i);

						Map<String, String> map = new HashMap<String, String>();
						map.put("image", temp);
						pathList.add(map);
					}

					for (int i = 0; i < pathList.size(); i++) {
						mViewFlipper.addView(getImageView(
								"http://img.photo-shop.example/"
										+ pathList.get(i).get("image"),
								pathList.get(i).get("url")));
					}

					for (int i = 0; i < pathList.size(); i++) {
						View v = new View(LvpaiDetailsActivity.this);
						// LayoutParams values are pixels: each dot is 20×20 px with a 40 px gap to
						// its right.
						LayoutParams params = new LayoutParams(20, 20);
						params.rightMargin = 40;
						v.setLayoutParams(params);
						v.setBackgroundResource(R.drawable.dot_normal);
						show_dot.addView(v);
						mDotList.add(v);
					}

					if (mDotList.size() > 0) {
						mDotList.get(0).setBackgroundResource(
								R.drawable.dot_focused);
					}

					dingjia = obj.getString("deposit");

					shopping_name.setText(obj.getString("name"));
					start_time.setText("");
					deposit.setText("￥" + obj.getString("deposit") + " ");
					sum_price.setText("全额：￥" + obj.getString("price"));
					sum_price_yl.setText("影楼价：￥" + obj.getString("price_yl"));
					
					// NUM must match the number of flipper children before swipes or auto-advance
					// start, because showPre's wrap check depends on it.
					NUM = pathList.size();
					setEvent();
					sendMes();
					zhuan.setVisibility(View.GONE);

				} catch (JSONException e) {
					e.printStackTrace();
					zhuan.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "数据加载失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 8:
				// The timer has already moved xiaIndex before posting, so the image shown matches
				// the new value.
				if (xiaIndex == 1) {
					iv_xia_one.setImageResource(R.drawable.more_xia1);
				}
				if (xiaIndex == 2) {
					iv_xia_one.setImageResource(R.drawable.more_xia2);
				}
				if (xiaIndex == 3) {
					iv_xia_one.setImageResource(R.drawable.more_xia3);
				}
				break;
			case 9:
				try {
					JSONObject obj = new JSONObject(result);
					// The "result" field holds nested JSON that is parsed a second time to read
					// telphone and online.
					JSONObject obj2 = new JSONObject(obj.getString("result"));
					phone = obj2.getString("telphone");
					zaixian_kefu = obj2.getString("online");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Written on the Timer thread and read on the main thread; it cycles 1 → 2 → 3 → 1.
	 */
	private int xiaIndex = 1;

	Timer timer = new Timer();
	/**
	 * Each run advances xiaIndex one step and posts message 8; the return statements stop one run
	 * from advancing twice.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {

			if (xiaIndex == 1) {
				xiaIndex = 2;
				Message message = new Message();
				message.what = 8;
				mHandler.sendMessage(message);
				return;
			}

			if (xiaIndex == 2) {
				xiaIndex = 3;
				Message message = new Message();
				message.what = 8;
				mHandler.sendMessage(message);
				return;
			}
			if (xiaIndex == 3) {
				xiaIndex = 1;
				Message message = new Message();
				message.what = 8;
				mHandler.sendMessage(message);
				return;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops new message 8 posts, and clearing the handler drops pending
		// AUTO and network messages, so views are not touched after destroy.
		timer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		// Both requests run in parallel, so messages 4 and 9 may arrive in either order.
		lvpaiDetailHttp();
		selectPhoneHttp();
	}

	// 获取 详情
	private void lvpaiDetailHttp() {
		// The params list is empty; the product id travels in the query string.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {

			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(params,
									"http://api.photo-shop.example/ios.php?g=Android&m=Product&a=lp_detail&id="
											+ id);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("value", result);
					msg.what = 4;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("value", "");
					msg.what = 4;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	// 获取地区公共开开电话号码 和 在线客服 服务
	private void selectPhoneHttp() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {

			public void run() {
				try {
					// The contact number and service URL depend on AddressUtil.city. On failure
					// only a stack trace is printed and no message is posted.
					String url = "http://api.photo-shop.example/ios.php?g=android&m=Product&a=contact&city="
							+ AddressUtil.city;
					String result = RequestByHttpPost.doPost(params, url);
					KLog.e("详情url ： " + url);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("value", result);
					msg.what = 9;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
