/*
 * Shows one product's details: an auto-rotating image carousel with dot indicators, name, prices,
 * deposit, a cart badge and, for type "3" products, a countdown that keeps the buy button disabled
 * until the sale starts. onCreate builds the views and calls init, which starts two background
 * HTTP threads; their results come back to the main thread as mHandler messages 4 (detail) and 9
 * (contact info). Message 4 fills the views and then starts the carousel loop, which re-posts AUTO
 * every 3.5 seconds. Two Timers also post to mHandler: one every 300 ms for the arrow frame, one
 * every second for the countdown. onDestroy cancels both and clears the handler queue.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.readystatesoftware.viewbadger.BadgeView;
import com.socks.library.KLog;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.init.LoginActivity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.init.ZaiXianActivity;
import com.dordelia.dordelia.popupwindow.PhonePopupWindow;
import com.dordelia.dordelia.util.AddressUtil;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ShoppingCarDB;
import com.dordelia.dordelia.util.Utils;
import com.dordelia.dordelia.view.ShowDeleDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 商品详情 **/
public class ShoppingDetailsActivity extends MyBaseActivity {

    /**
     * Message codes for the carousel; codes 4, 6, 8 and 9 handled in mHandler are the detail
     * result, countdown tick, arrow frame and contact result.
     */
    private static final int AUTO = 1; /* 自动向左滑动 */
    private static final int PREVIOUS = 2;/* 手动向右滑动 */
    private static final int NEXT = 3; /* 手动向左滑动 */
    private ViewFlipper mViewFlipper;
    private List<View> mDotList;
    /**
     * Number of carousel pages used by showPre to detect wrap-around; it is static, so it is
     * shared by every instance and reset to the image count each time the detail loads.
     */
    private static int NUM = 4;
    private List<Map<String, String>> pathList;
    /**
     * Touch X at ACTION_DOWN; y below holds the X at ACTION_UP, so both hold horizontal positions
     * and their difference decides the swipe direction.
     */
    private int x;
    private int y;
    private LinearLayout show_dot;
    private TextView shopping_name;
    private TextView start_time;
    private TextView deposit;
    private TextView sum_price;
    private TextView sum_price_yl;
    private ImageView iv_back;
    private Button btn_rob;
    private LinearLayout ll_more;
    private ImageView iv_xia_one;
    private ImageView bottom_iamage;
    private String id;
    private String type;
    /**
     * Seconds left before the sale opens; decremented by task on the timer thread and read on the
     * main thread when message 6 arrives.
     */
    private int recLen = 11;
    /**
     * timer drives the countdown and timer1 drives the arrow animation; both are cancelled in
     * onDestroy, and a cancelled Timer cannot be scheduled again.
     */
    Timer timer = new Timer();
    Timer timer1 = new Timer();
    private TextView tv_title;
    private LinearLayout zhuan;
    private PhonePopupWindow menuWindow;
    private String phone;
    private int typeUrl;
    private String zaixian_kefu;
    private String xiaoliang;
    private String dingjia;
    private boolean isre;
    /**
     * Current arrow frame, always one of 1, 2 or 3.
     */
    private int xiaIndex = 1;

    /** 循环切换 iv_xia_one 的动画帧 **/
    TimerTask task1 = new TimerTask() {
        // Runs on timer1's thread every 300 ms, advancing xiaIndex 1 → 2 → 3 → 1; it only posts
        // message 8, because views may only be changed on the main thread.
        @Override
        public void run() {
            if (xiaIndex == 1) {
                xiaIndex = 2;
                Message message = new Message();
                message.what = 8;
                mHandler.sendMessage(message);
            } else if (xiaIndex == 2) {
                xiaIndex = 3;
                Message message = new Message();
                message.what = 8;
                mHandler.sendMessage(message);
            } else if (xiaIndex == 3) {
                xiaIndex = 1;
                Message message = new Message();
                message.what = 8;
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * Created with no Looper while the activity is being constructed, so it is bound to the main
     * thread and every case below may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages 4 and 9 carry a "value" string; for the others result is null and is
            // not used.
            Bundle data = msg.getData(); // Message 对象的 data 属性值为 Bundle 对象
            String result = data.getString("value"); // 取出 Bundle 对象中的值
            switch (msg.what) {
                case AUTO:
                    showNext();
                    sendMes(); /* 再次发送handler消息，用于循环向左滑动。 */
                    break;
                case PREVIOUS:
                    // Without dropping the pending AUTO message, each swipe would add a second
                    // self-renewing AUTO chain and the carousel would advance several times per
                    // 3.5 seconds.
                    mHandler.removeMessages(AUTO); /* 如果手动向右滑动时，清空消息队列。否则消息繁多会导致循环错乱。 */
                    showPre();
                    sendMes();
                    break;
                case NEXT:
                    mHandler.removeMessages(AUTO);/* 如果手动向左滑动时，清空消息队列。否则消息繁多会导致循环错乱。 */
                    showNext();
                    sendMes();
                    break;
                // Detail JSON: the cart badge is refreshed every time, but the views are filled
                // only while isre is false.
                case 4: /* 详情 */
                    showNum(result);
                    if (!isre) {
                        initView(result);
                    }
                    break;
                case 6: /* 计时器 */
                    // Splits recLen into hours, minutes and seconds; e.g. 3725 gives "1 : 2 : 5",
                    // and 125 gives shi 0 and the "00 : 2 : 5" form. The middle term equals
                    // (recLen % 3600) / 60; numbers are not zero-padded.
                    int shi = recLen / 3600;
                    if (shi < 1) {
                        start_time.setText("抢购倒计时：00 : " + ((recLen - (recLen / 3600 * 3600)) / 60) + " : " + recLen % 60);
                    } else {
                        start_time.setText("抢购倒计时：" + recLen / 3600 + " : " + ((recLen - (recLen / 3600 * 3600)) / 60) + " : " + recLen % 60);
                    }
                    // The button is disabled on every tick and enabled again only in the branch
                    // below, so it stays locked for the whole countdown.
                    btn_rob.setEnabled(false);
                    btn_rob.setBackgroundResource(R.drawable.btn_corners_cencle);
                    // Once recLen goes negative the countdown stops for good and the label
                    // switches to the sold count from the detail response.
                    if (recLen < 0) {
                        timer.cancel();
                        start_time.setText("已抢购：" + xiaoliang + "件");
                        btn_rob.setEnabled(true);
                        btn_rob.setBackgroundResource(R.drawable.btn_corners);
                    }
                    break;
                case 8: /* 动画帧 */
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
                // Contact JSON: the nested "result" object supplies the phone number and the
                // online-chat address used by the popup below; a parse failure leaves both
                // unchanged.
                case 9: /* 客服电话、在线 */
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONObject obj = new JSONObject(object.getString("result"));
                        phone = obj.getString("telphone");
                        zaixian_kefu = obj.getString("online");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /** 计时器 **/
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Runs on timer's thread each second; the decrement happens here and the display
            // happens on the main thread via message 6.
            recLen--;
            Message message = new Message();
            message.what = 6;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Shared by every carousel image: cached in memory and on disk, rounded with radius 0, and
     * decoded as RGB_565 to use two bytes per pixel instead of four.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(0))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is closed before acting on any button, including unknown ids.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_one: /** 打电话 **/
                    // ACTION_CALL dials directly without showing the dialer, which requires the
                    // CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phone));
                    startActivity(intent);
                    break;
                case R.id.btn_tow: /** 在线咨询 **/
                    Intent intent2 = new Intent(ShoppingDetailsActivity.this,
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
     * Returns at once with an empty ImageView; the image loader fills it asynchronously. The url
     * argument is not used here.
     */
    private ImageView getImageView(String path, String url) {
        ImageView image = new ImageView(this);
        /** 网络图片 使用universal-image-loader 加载 **/
        ImageLoader.getInstance().displayImage(path, image, options);
        return image;
    }

    /** 程序首先调用的方法 **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        // Reports the app start to the Umeng push agent so push messages can be delivered.
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        // Registers the activity with the application's activity list.
        MyApplication.getInstance().addActivity(this); /** 将Activity存入管理数组中 **/
        this.initView();
    }

    private void initView() {
        setContentView(R.layout.shopping_details);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        // The arrow animation starts right away, before any data arrives, and repeats every 300 ms
        // until onDestroy.
        timer1.schedule(task1, 300, 300);
        // A missing "type" extra defaults to "2"; type is passed on only to
        // MoreShoppingDetailsActivity.
        if (type == null) {
            type = "2";
        }
        // typeUrl 1 means back navigation must open HomePageActivity instead of finishing; see
        // iv_back and onKeyDown.
        typeUrl = intent.getIntExtra("typeUrl", 0);
        tv_title = (TextView) findViewById(R.id.tv_title);

        mViewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        mDotList = new ArrayList<View>();
        pathList = new ArrayList<Map<String, String>>();
        show_dot = (LinearLayout) findViewById(R.id.show_dot);
        iv_xia_one = (ImageView) findViewById(R.id.iv_xia_one);
        sum_price_yl = (TextView) findViewById(R.id.sum_price_yl);
        shopping_name = (TextView) findViewById(R.id.shopping_name);
        btn_rob = (Button) findViewById(R.id.btn_rob);
        // zhuan is a loading overlay: taps on it only show a wait message, and it is hidden once
        // the detail response has been parsed.
        zhuan = (LinearLayout) findViewById(R.id.zhuan);
        zhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", Toast.LENGTH_SHORT).show();
            }
        });
        start_time = (TextView) findViewById(R.id.start_time);
        deposit = (TextView) findViewById(R.id.deposit);
        sum_price = (TextView) findViewById(R.id.sum_price);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bottom_iamage = (ImageView) findViewById(R.id.bottom_iamage);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        // Opens the extended detail page for the same product id and type.
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShoppingDetailsActivity.this, MoreShoppingDetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        btn_rob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user counts as logged out when HomePageActivity.uid is null or empty; they
                // are then offered the login screen instead of the purchase page.
                if ("".equals(HomePageActivity.uid) || HomePageActivity.uid == null) { /** 未登录 **/
                    new ShowDeleDialog(ShoppingDetailsActivity.this, ShoppingDetailsActivity.this, new ShowDeleDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            Intent intent = new Intent(ShoppingDetailsActivity.this, LoginActivity.class);
                            intent.putExtra("type", "false");
                            startActivity(intent);
                        }

                        @Override
                        public void onExit() {

                        }
                    }, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？").show();
                } else { /* 已登录 */
                    // dingjia is set only after the detail response has been parsed, so an earlier
                    // tap passes a null deposit.
                    Intent intent = new Intent(ShoppingDetailsActivity.this, PurchaseCommodityActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("dingjia", dingjia);
                    intent.putExtra("name", shopping_name.getText().toString());
                    startActivity(intent);
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same back behaviour as the hardware back key in onKeyDown.
                if (typeUrl == 1) {
                    Intent intent = new Intent(ShoppingDetailsActivity.this, HomePageActivity.class);
                    intent.putExtra("uid", HomePageActivity.uid);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
        bottom_iamage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap and anchored at the bottom centre; its buttons
                // use phone and zaixian_kefu from message 9.
                menuWindow = new PhonePopupWindow(ShoppingDetailsActivity.this, itemsOnClick);
                menuWindow.showAtLocation((View) findViewById(R.id.btn_rob), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            }
        });
        // Starts the network loads only after every view field is bound, since the handler cases
        // write to them.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only for a logged-in user and only when isre is set, so the detail request
        // carries the userid.
        if (Utils.isLogIn() && isre) {
            KLog.e("刷新");
            init();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops both timers and removes every pending message, including the self-renewing AUTO
        // chain, so nothing touches views after destruction.
        timer.cancel();
        timer1.cancel();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The two requests run in parallel threads; their replies may arrive in either order because
     * each updates separate fields.
     */
    private void init() {
        ShoppingDetailHttp(); /* 网络请求 商品详情 */
        selectPhoneHttp();

    }

    /**
     * 详情
     **/
    private void ShoppingDetailHttp() {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The userid parameter is appended only when logged in, so the server can
                    // tailor the response to that user.
                    String url = "http://api.shop.example/ios.php?g=Android&m=Product&a=hs_detail&id=" + id;
                    if (Utils.isLogIn()) {
                        url += "&userid=" + HomePageActivity.uid;
                    }
                    // Blocking call, which is why it runs on its own thread; the reply reaches the
                    // UI only through message 4.
                    String result = RequestByHttpPost.doPost(params, url);
                    KLog.e("详情url ： " + url);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    msg.what = 4;
                    msg.setData(data);
                    mHandler.sendMessage(msg); // 向Handler发送消息,更新UI
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are reported through post, because a Toast shown from this worker
                    // thread would have no Looper.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 客服电话
     **/
    private void selectPhoneHttp() {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The contact request is scoped by the city stored in AddressUtil; errors are
                    // only logged, leaving the popup without phone or chat data.
                    String url = "http://api.shop.example/ios.php?g=android&m=Product&a=contact&city=" + AddressUtil.city;
                    String result = RequestByHttpPost.doPost(params, url);
                    KLog.e("详情url ： " + url);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    msg.what = 9;
                    msg.setData(data);
                    mHandler.sendMessage(msg); // 向Handler发送消息,更新UI
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 发送handler消息
     */
    public void sendMes() {
        // Queues one AUTO message 3.5 seconds ahead; each AUTO case calls this again, so a single
        // call keeps the carousel turning.
        Message msgs = new Message();
        msgs.what = AUTO;
        mHandler.sendMessageDelayed(msgs, 3500);
    }

    /**
     * 设置监听
     */
    private void setEvent() {
        // Swipes are read from raw touch events; returning true consumes the gesture so the
        // flipper gets no other touch handling.
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        y = (int) event.getX();
                        // A swipe counts only when the horizontal travel exceeds 100 pixels; e.g.
                        // down at 300 and up at 150 gives 150 and sends NEXT, a 60-pixel move
                        // sends nothing.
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
                }
                return true;
            }
        });
    }

    /**
     * 向左滑动
     */
    private void showNext() {
        // With no images there are no dots to update, so the AUTO chain keeps running but changes
        // nothing.
        if (mDotList.isEmpty()) {
            return;
        }
        mViewFlipper.showNext();
        int current = mViewFlipper.getDisplayedChild();
        // ViewFlipper wraps to child 0 after the last child, so the dot to clear is the last one;
        // e.g. with 4 images, going from 3 to 0 clears dot 3 and focuses dot 0.
        if (current == 0) {
            mDotList.get(mDotList.size() - 1).setBackgroundResource(R.drawable.dot_normal);
            mDotList.get(current).setBackgroundResource(R.drawable.dot_focused);
        } else {
            mDotList.get(current - 1).setBackgroundResource(R.drawable.dot_normal);
            mDotList.get(current).setBackgroundResource(R.drawable.dot_focused);
        }
    }

    /**
     * 向右滑动
     */
    private void showPre() {
        mViewFlipper.showPrevious();
        int current = mViewFlipper.getDisplayedChild();
        // Moving back from child 0 wraps to NUM - 1, so the dot to clear is dot 0; otherwise it is
        // the dot just after the current one.
        if (current == NUM - 1) {
            mDotList.get(0).setBackgroundResource(R.drawable.dot_normal);
        } else {
            mDotList.get(current + 1).setBackgroundResource(R.drawable.dot_normal);
        }
        mDotList.get(current).setBackgroundResource(R.drawable.dot_focused);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both branches so the default finish does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (typeUrl == 1) {
                Intent intent = new Intent(ShoppingDetailsActivity.this, HomePageActivity.class);
                intent.putExtra("uid", HomePageActivity.uid);
                startActivity(intent);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the page from the detail JSON; any missing key raises JSONException, which skips the
     * remaining steps, leaving the overlay visible and the carousel idle.
     */
    private void initView(String result) {
        try {
            JSONObject object = new JSONObject(result);
            /* 图片 **/
            JSONArray array = new JSONArray(object.getString("product_list"));
            for (int i = 0; i < array.length(); i++) {
                String obj = (String) array.get(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("image", obj);
                pathList.add(map);
            }
            /** 添加图片 **/
            for (int i = 0; i < pathList.size(); i++) {
                // Each path is prefixed with the image host; children are added in the same order
                // as the dots, so child index equals dot index.
                mViewFlipper.addView(getImageView("http://img.shop.example/" + pathList.get(i).get("image"), pathList.get(i).get("url")));
            }
            /** 添加底部的小圆点 **/
            for (int i = 0; i < pathList.size(); i++) {
                // Each dot is a 20 by 20 pixel view with a 30 pixel right margin.
                View view = new View(this);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(20, 20);
                layout.rightMargin = 30;
                view.setLayoutParams(layout);
                view.setBackgroundResource(R.drawable.dot_normal);
                show_dot.addView(view);
                mDotList.add(view);
            }
            // Only the first dot starts focused, matching the flipper's first displayed child.
            if (mDotList.size() > 0) {
                mDotList.get(0).setBackgroundResource(R.drawable.dot_focused);
            }
            shopping_name.setText(object.getString("name"));
            tv_title.setText(object.getString("name")); /** title **/
            xiaoliang = object.getString("xiaoliang");
            // Only type "3" products get the sale countdown; other types keep the button enabled
            // and start_time keeps its layout visibility.
            if ("3".equals(object.getString("type"))) {
                Date currentTime = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = formatter.format(currentTime);
                /** 抢购倒计时 **/
                start_time.setVisibility(View.VISIBLE);
                // Keeps the text before the last colon as the start hour and pads one digit; e.g.
                // "9:30" gives "09", and the target becomes today at 09:00:00 in the device's time
                // zone.
                String satrttime = object.getString("start_time").substring(0, object.getString("start_time").lastIndexOf(":"));
                if (satrttime.length() == 1) {
                    satrttime = "0" + satrttime;
                }
                String aaa = dateString + " " + satrttime + ":00:00";
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = df.parse(aaa);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long times = date.getTime();
                System.out.println(times - System.currentTimeMillis() / 1000);
                // Seconds from now until the start; if the hour has already passed this is
                // negative and the first tick ends the countdown at once.
                recLen = (int) (times / 1000 - System.currentTimeMillis() / 1000);
                // First tick after one second, so the countdown text appears only after that
                // delay.
                timer.schedule(task, 1000, 1000);
            }
            // The deposit is kept in dingjia for the purchase screen as well as shown.
            dingjia = object.getString("deposit");
            deposit.setText("￥" + dingjia + " ");
            sum_price.setText("全额：￥" + object.getString("price"));
            sum_price_yl.setText("影楼价：￥" + object.getString("price_yl"));
            // NUM must match the number of flipper children, or showPre's wrap test would pick the
            // wrong dot.
            NUM = pathList.size();
            // Swipe handling and the auto loop start only after the images exist; this runs once
            // per parsed response.
            setEvent();
            sendMes();
            // Hides the loading overlay so taps reach the page underneath.
            zhuan.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cart badge shows the server's "num" plus the rows in the local cart table; e.g. 2 on the
     * server and 3 locally displays 5.
     */
    private void showNum(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // The badge is created once and reused on later refreshes.
            if (badge == null) {
                badge = new BadgeView(this, findViewById(R.id.shopping_car_layout));
            }
            badge.setText(String.valueOf(Integer.parseInt(object.getString("num")) + ShoppingCarDB.findAll().size()));
            badge.setTextSize(10);
            // A total of zero leaves the badge hidden; it is never hidden again here once shown.
            if (Integer.parseInt(badge.getText().toString()) > 0) {
                badge.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
