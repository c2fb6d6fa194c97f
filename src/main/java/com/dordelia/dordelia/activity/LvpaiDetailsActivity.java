/*
 * Shows one travel-shoot product, identified by the "id" intent extra, with an auto-scrolling
 * image banner, prices, a buy button and a contact popup. initView binds and configures the views,
 * then init starts two background requests. The product-detail request arrives in mHandler as
 * message 4, and the contact request for UrlConstants.currentCity arrives as message 9. Message 4
 * builds the banner URLs and one dot per image, starts auto-scroll and fills the price fields.
 * Message 9 stores phone and zaixian_kefu for the popup. The two responses can arrive in either
 * order, and each branch touches only its own fields.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.util.UrlConstants;

import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.util.DialogUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.socks.library.KLog;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.BannerAdapter;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.lp.LPShoppingMoreActivity;
import com.dordelia.dordelia.lp.LPShoppingMoreActivity;
import com.dordelia.dordelia.popupwindow.PhoneKefuPopup;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅拍详情页面
 *
 */
public class LvpaiDetailsActivity extends MyBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Returns 0; the layout is set with setContentView in initView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Product id from the intent. It is used in the detail request and forwarded to
     * LPShoppingMoreActivity.
     */
    private String id;
    /**
     * Deposit string from message 4. It stays null until that response parses, and it is passed on
     * when the buy button is tapped.
     */
    private String dingjia;
    private TextView start_time;
    private TextView sum_price;
    private TextView deposit;
    private Button btn_rob;
    private ImageView iv_back;
    private ImageView iv_xia_one;
    private LinearLayout ll_more;
    private LinearLayout show_dot;
    private AutoScrollViewPager mViewFlipper;
    private TextView shopping_name;
    private TextView sum_price_yl;
    private ImageView bottom_iamage;
    /**
     * Contact number from message 9; null until that response parses.
     */
    private String phone;
    private String zaixian_kefu;
    private LinearLayout zhuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.lvpai_details);
        // Read before init() starts the request threads, which append it to the detail request.
        id = getIntent().getStringExtra("id");
        mViewFlipper = (AutoScrollViewPager) findViewById(R.id.flipper);
        mViewFlipper.setInterval(2000);
        mViewFlipper.setCycle(true);
        mViewFlipper.setAutoScrollDurationFactor(10);
        mViewFlipper.setStopScrollWhenTouch(true);
        mViewFlipper.setSlideBorderMode(2);
        // Registers this activity so onPageSelected can move the highlighted dot.
        mViewFlipper.addOnPageChangeListener(this);
        shopping_name = (TextView) findViewById(R.id.shopping_name);
        show_dot = (LinearLayout) findViewById(R.id.show_dot);
        sum_price_yl = (TextView) findViewById(R.id.sum_price_yl);
        zhuan = (LinearLayout) findViewById(R.id.zhuan);
        // The loading overlay answers taps with a wait toast until message 4 hides it.
        zhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
            }
        });
        start_time = (TextView) findViewById(R.id.start_time);
        deposit = (TextView) findViewById(R.id.deposit);
        btn_rob = (Button) findViewById(R.id.btn_rob);
        sum_price = (TextView) findViewById(R.id.sum_price);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_xia_one = (ImageView) findViewById(R.id.iv_xia_one);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        bottom_iamage = (ImageView) findViewById(R.id.bottom_iamage);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "more" link forwards only the product id, without name or deposit.
                Intent intent = new Intent(LvpaiDetailsActivity.this, LPShoppingMoreActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        btn_rob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null user id fails the second check after passing the first, because
                // "".equals(null) is false. So both null and empty ids lead to the login dialog.
                if (!"".equals(MyBaseActivity.getUserId_2()) && MyBaseActivity.getUserId_2() != null) {
                    Intent intent = new Intent(LvpaiDetailsActivity.this, LPShoppingMoreActivity.class);
                    intent.putExtra("id", id);
                    // The name is taken from the TextView, so it reflects the detail response only
                    // if message 4 has already been handled.
                    intent.putExtra("name", shopping_name.getText().toString());
                    intent.putExtra("dingjia", dingjia);
                    startActivity(intent);
                } else {
                    DialogUtil.goToLogin(LvpaiDetailsActivity.this);
                }
            }
        });
        bottom_iamage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // phone and zaixian_kefu are still null here if the contact response has not
                // arrived or failed to parse.
                new PhoneKefuPopup(LvpaiDetailsActivity.this, phone, zaixian_kefu);
            }
        });
        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The animation starts on focus gain, once the view is attached to a window. The cast
        // requires iv_xia_one's drawable to be an AnimationDrawable.
        if (hasFocus) {
            /* 取得图片动画，并启动 */
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_xia_one.getDrawable();
            animationDrawable.start();
        }
    }


    private void init() {
        // The two requests run on separate threads with no ordering between their responses.
        lvpaiDetailHttp();
        selectPhoneHttp();
    }

    private void lvpaiDetailHttp() {
        final List<NameValuePair> params = new ArrayList<>();
        new Thread(new Runnable() {// 开始新线程
            @Override
            public void run() {
                try {
                    String result = RequestByHttpPost.doPost(params,
                            "http://api.travelshoot.example/ios.php?g=Android&m=Product&a=lp_detail&id=" + id);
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

    private void selectPhoneHttp() {
        final List<NameValuePair> params = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The city is read from the static UrlConstants.currentCity when the thread
                    // runs, not when init is called.
                    String url = "http://api.travelshoot.example/ios.php?g=android&m=Product&a=contact&city=" + UrlConstants.currentCity;
                    String result = RequestByHttpPost.doPost(params, url);
                    KLog.e("详情url ： " + url);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    // Code 9 selects the contact branch in mHandler.
                    msg.what = 9;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("value");
            switch (msg.what) {
                case 4:

                    try {
                        System.out.println(result);
                        JSONObject object = new JSONObject(result);
                        // Each entry is cast to String, so the array must hold plain image paths.
                        // Each path becomes a full URL by adding the image host prefix.
                        JSONArray array = new JSONArray(object.getString("product_list"));
                        ArrayList<String> list;
                        list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            String obj = (String) array.get(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("image", obj);
                            list.add("http://img.travelshoot.example/" + obj);
                            // One 30×30 pixel dot with a 40-pixel right margin is added per image,
                            // so the dot count equals the banner image count.
                            View view = new View(LvpaiDetailsActivity.this);
                            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(30, 30);
                            layout.rightMargin = 40;
                            view.setLayoutParams(layout);
                            view.setBackgroundResource(R.drawable.dot_normal);
                            show_dot.addView(view);
                        }
                        BannerAdapter mainAdPagerAdapter = new BannerAdapter(getBaseContext(), list);
                        mViewFlipper.setAdapter(mainAdPagerAdapter);
                        // Starting at page 500 triggers onPageSelected. With 3 images, 500 % 3 =
                        // 2, so the third dot is highlighted.
                        mViewFlipper.setCurrentItem(500);
                        mViewFlipper.startAutoScroll();
                        // The deposit is kept for the buy button and also shown in the deposit
                        // field below.
                        dingjia = object.getString("deposit");
                        shopping_name.setText(object.getString("name"));
                        start_time.setText("");
                        deposit.setText("￥" + object.getString("deposit") + " ");
                        sum_price.setText("全额：￥" + object.getString("price"));
                        sum_price_yl.setText("影楼价：￥" + object.getString("price_yl"));
                        // The overlay is hidden only if every key above was present.
                        zhuan.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 9:
                    try {
                        JSONObject object = new JSONObject(result);
                        // The "result" value is a string holding a nested object, which is parsed
                        // again to read "telphone" and "online".
                        JSONObject obj = new JSONObject(object.getString("result"));
                        phone = obj.getString("telphone");
                        zaixian_kefu = obj.getString("online");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        //设置底部小点选中状态
        for (int i = 0; i < show_dot.getChildCount(); i++) {
            // The page maps onto a dot by modulo. With 4 dots, position 502 gives 502 % 4 = 2, so
            // the third dot gets the focused background. With no dots the loop body never runs, so
            // there is no modulo by zero.
            if (position % show_dot.getChildCount() == i) {
                show_dot.getChildAt(i).setBackgroundResource(R.drawable.dot_focused);
            } else {
                show_dot.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
            }
        }
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see ViewPager#SCROLL_STATE_IDLE
     * @see ViewPager#SCROLL_STATE_DRAGGING
     * @see ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置页面移除时取消轮播
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the banner timer while the activity is not in the foreground.
        mViewFlipper.stopAutoScroll();
    }
}
