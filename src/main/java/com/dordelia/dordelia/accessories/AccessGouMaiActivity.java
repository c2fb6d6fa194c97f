/*
 * Shows the detail screen for one accessory product whose id comes from the launching intent.
 * onCreate runs initView, which wires views and click handlers and then calls init; init starts
 * the detail request and the cart badge count. The detail response is parsed by initView(String)
 * into entity, which the share, customer-service, add-to-cart, buy and detail-tab code all read.
 * Buying checks login, runs a background check that posts message 8 to mHandler, and then a second
 * request opens order confirmation on a positive result. An upward swipe or the arrow slides in a
 * two-tab detail panel, and back closes that panel before it finishes the screen.
 */
package com.dordelia.dordelia.accessories;

import com.log.util.Logger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.ShoppingCarActivity;
import com.dordelia.dordelia.adapter.BannerAdapter;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.AccessDetailsEntity;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.entity.ShoppingCommodityEntiy;
import com.dordelia.dordelia.fragment.AccessCanShuFragment;
import com.dordelia.dordelia.fragment.AccessDetailsFragment;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.PhoneKefuPopup;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.HttpUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.AutoScrollViewPager;
import com.dordelia.dordelia.weddingproducts.WeddingProductsConfirmOrderActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * 婚纱照配件详情界面
 */
public class AccessGouMaiActivity extends MyBaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    private TextView shopping_name, btn_rob, more_title_price, tv_price, chicun, deposit, artwork_design;
    private ImageView iv_xia_one, bottom_iamage, iv_back;
    private AutoScrollViewPager mViewFlipper;
    private LinearLayout show_dot;
    private View shopping_car;
    /**
     * Null until the detail response is parsed. The share, customer-service and add-to-cart
     * handlers return early while it is null.
     */
    private AccessDetailsEntity entity;
    /**
     * Becomes true after the first detail response is parsed. ShoppingDetailHttp then skips
     * parsing again, so the dots are not added twice.
     */
    private boolean isre;
    private RelativeLayout shopping_more_detail, in_title, ll_tupian;
    private TabLayout toolbar_tab;
    private ViewPager fviewPager;
    private LinearLayout iv_more_back;
    private TextView title, quane;
    /**
     * Product id from the intent extra. It is sent as the detail request parameter and put into
     * the customer-service page link; it is null when the extra is missing.
     */
    private String id;
    /**
     * Holds the server cart count plus the local database rows, as computed in selectNum.
     */
    private int snum = 0;//购物车数量
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) { // handler接收到消息后就会执行此方法
            Bundle b = msg.getData(); // 获取数据
            String value = b.getString("value");
            switch (msg.what) {
                case 3://上滑查看更多详情
                    // Opens the panel only when it is hidden, so repeated upward swipes do not
                    // restart the slide while the panel is already shown.
                    if (shopping_more_detail.getVisibility() == View.GONE) {
                        moreDetail();
                    }
                    break;
                case 8://查询订单返回
                    // Runs a fresh purchase-eligibility request on the main thread; it does not
                    // read the value carried in the message.
                    checkoverorders();//判断婚纱照是否下单
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);
        // initView looks views up by id, so it comes after super.onCreate, where the screen's
        // layout is in place.
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.access_details;
    }

    /**
     * 初始化试图
     */

    private void initView() {
        // getStringExtra returns null when the extra is absent, and that null is then sent as the
        // detail request id.
        id = getIntent().getStringExtra("id");
        shopping_car = findViewById(R.id.shopping_car);
        shopping_car.setOnClickListener(this);
        findViewById(R.id.add_car).setOnClickListener(this);
        mViewFlipper = findViewById(R.id.flipper);
        mViewFlipper.setInterval();
        mViewFlipper.setCycle(true);
        mViewFlipper.setAutoScrollDurationFactor();
        mViewFlipper.setStopScrollWhenTouch();
        mViewFlipper.setSlideBorderMode();
        mViewFlipper.addOnPageChangeListener(this);
        show_dot = findViewById(R.id.show_dot);
        shopping_name = findViewById(R.id.shopping_name);
        toolbar_tab = findViewById(R.id.tab_layout);
        btn_rob = findViewById(R.id.btn_rob);
        iv_xia_one = findViewById(R.id.iv_xia_one);
        tv_price = findViewById(R.id.tv_price);
        deposit = findViewById(R.id.deposit);
        bottom_iamage = findViewById(R.id.bottom_iamage);
        iv_back = findViewById(R.id.iv_back);
        title = findViewById(R.id.title);
        in_title = findViewById(R.id.in_title);
        more_title_price = findViewById(R.id.more_title_price);
        quane = findViewById(R.id.quane);
        // From KitKat on, the title bar gets the status bar height as top padding so its content
        // sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = ScreenUtil.getStatusBarHeight(this);
            in_title.setPadding(0, height, 0, 0);
        }
        shopping_more_detail = findViewById(R.id.shopping_more_detail);
        fviewPager = findViewById(R.id.pager);
        iv_more_back = findViewById(R.id.iv_more_back);
        ll_tupian = findViewById(R.id.ll_tupian);
        // Makes the banner square at the full screen width; for example, a 1080 px wide screen
        // gives 1080 x 1080.
        ViewGroup.LayoutParams param = mViewFlipper.getLayoutParams();
        param.width = ScreenUtil.getScreenWidth(this);
        param.height = ScreenUtil.getScreenWidth(this);
        mViewFlipper.setLayoutParams(param);
        // The cast needs ll_tupian's parent to be a LinearLayout; the same square size is applied
        // here and restored in deleteMoreDetail.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_tupian.getLayoutParams();
        params.width = ScreenUtil.getScreenWidth(this);
        params.height = ScreenUtil.getScreenWidth(this);
        ll_tupian.setLayoutParams(params);
        chicun = findViewById(R.id.chicun);
        artwork_design = findViewById(R.id.artwork_design);
        btn_rob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buying needs a logged-in user, because checkuserbHttp reads userEntity's id.
                // Otherwise the login screen opens.
                if (DialogUtil.isLogin()) {
                    checkuserbHttp();//判断是否可以购买配件
                } else {
                    DialogUtil.goToLogin(AccessGouMaiActivity.this);
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bottom_iamage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity == null) {
                    return;
                }
                if (DialogUtil.isLogin()) {
                    // Uses the first picture and the loaded detail, so it does nothing until the
                    // detail request has finished.
                    new PhoneKefuPopup(AccessGouMaiActivity.this, cityPhone, appKey, groupId, aid, entity.getData().getPicture_role().get(0), entity.getData().getName(), "全额：¥" + entity.getData().getPrice(), "www.photo-mall.example/wap-product/detail?id=" + id + "&city=北京");
                } else {
                    DialogUtil.goToLogin(AccessGouMaiActivity.this);
                }
            }
        });
        // The arrow opens the same detail panel as an upward swipe.
        iv_xia_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDetail();
            }
        });
        iv_more_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMoreDetail();
            }
        });
        // Share does nothing until the detail has loaded, since every share field comes from
        // entity.
        setRightImageView(R.drawable.navbar_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity == null) {
                    return;
                }
                new SharePopup(AccessGouMaiActivity.this, new PopupWindowClickListener() {
                            @Override
                            public void onPopupClick(BottomDialog dialog, View view) {
                                UMImage image;
                                // An empty share image falls back to the bundled icon; any other
                                // value is turned into a URI by ImageUtils2.
                                if ("".equals(entity.getData().getShare().getImg())) {
                                    image = new UMImage(AccessGouMaiActivity.this, R.drawable.share_icon);//本地资源
                                } else {
                                    image = new UMImage(AccessGouMaiActivity.this, ImageUtils2.buildImageUri(entity.getData().getShare().getImg()).toString());
                                }
                                final UMWeb web = new UMWeb(entity.getData().getShare().getUrl());
                                web.setTitle(entity.getData().getShare().getTitle());
                                web.setThumb(image);//缩略图
                                web.setDescription(entity.getData().getShare().getContent());//描述
                                // umShareListener reports the start, success and failure of the
                                // share with toasts.
                                final ShareAction shareAction = new ShareAction(AccessGouMaiActivity.this).withMedia(web).setCallback(umShareListener);
                                // The tapped icon in the popup picks the platform; any other view
                                // id leaves the share unsent.
                                switch (view.getId()) {
                                    case R.id.iv_weixin:
                                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                                        break;
                                    case R.id.iv_pengyouquan:
                                        Logger.e(getIntent().getStringExtra("url"));
                                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                                        break;
                                    case R.id.iv_shre_sina:
                                        shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                                        break;
                                }
                            }
                        }
                );
            }
        });
        // init runs last, after every view field is set, because its callbacks write to those
        // views.
        init();
    }

    /**
     * 收起更多详情
     */
    private void deleteMoreDetail() {
        // Restores the image area to a full-width square, undoing the shrink that moreDetail
        // applies when its slide ends.
        ViewGroup.LayoutParams params = ll_tupian.getLayoutParams();
        params.width = ScreenUtil.getScreenWidth(this);
        params.height = ScreenUtil.getScreenWidth(this);
        ll_tupian.setLayoutParams(params);
        shopping_more_detail.setVisibility(View.GONE);
        in_title.setVisibility(View.VISIBLE);
        // Slides the panel downward by its own height over 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(500);//设置动画持续时间
        shopping_more_detail.setAnimation(translateAnimation);
        //开始动画
        translateAnimation.start();
    }

    /**
     * 查看更多详情
     */
    private void moreDetail() {
        // The panel is shown and the title bar hidden before the slide, which moves the panel up
        // from one own-height below into place.
        shopping_more_detail.setVisibility(View.VISIBLE);
        in_title.setVisibility(View.GONE);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);//设置动画持续时间
        // Keeps the panel at its end position once the animation finishes.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the slide, the image area shrinks to a square 100 dp narrower than the
                // screen; for example, a 1080 px screen at density 3 gives 1080 - 300 = 780, so
                // 780 x 780.
                ViewGroup.LayoutParams params = ll_tupian.getLayoutParams();
                params.width = ScreenUtil.getScreenWidth(AccessGouMaiActivity.this) - ScreenUtil.dp2px(100);
                params.height = params.width;
                ll_tupian.setLayoutParams(params);
            }
        });
        shopping_more_detail.setAnimation(translateAnimation);
        //开始动画
        translateAnimation.start();
        // Builds the tab fragments only on the first open; later opens reuse the pager that is
        // already set up.
        initMoreDetails();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so it can finish shares that went through
        // external platform clients.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置产品详情
     */

    private ArrayList<BaseFragment> framents = new ArrayList<>();//定义一个ArrayList

    private void initMoreDetails() {
        // The size check makes this setup run once. The fragments receive entity as it stands at
        // the first open.
        if (framents.size() == 0) {
            AccessDetailsFragment oneFragment = AccessDetailsFragment.newInstance(entity);
            AccessCanShuFragment twoFragment = AccessCanShuFragment.newInstance(entity);
            oneFragment.setTitle("配件样式");
            twoFragment.setTitle("规格尺寸");
            framents.add(oneFragment);
            framents.add(twoFragment);
            fviewPager.setAdapter(new GoogleMusicAdapter(getSupportFragmentManager()));
            // 关联
            fviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    initTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Links the two widgets both ways: pager swipes move the tab indicator, and tab taps
            // move the pager.
            fviewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(toolbar_tab));
            toolbar_tab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(fviewPager));
            // Bolds the first tab, since no page-selected event fires for the initial page.
            initTab(0);
        }
    }

    /**
     * 配件购买查询订单
     */
    private void checkoverorders() {
        // Does nothing when no user is logged in, because the request needs userEntity's id.
        if (DialogUtil.isLogin()) {
            RequestParams requestParams = getRequestParams("http://api.photo-mall.example/accessories/check_buy");
            requestParams.addBodyParameter("user_id", userEntity.getId());
            // A cache age of zero forces a fresh answer on every check.
            requestParams.setCacheMaxAge(0L);
            sendGet(requestParams, new TextCallback() {
                @Override
                public void onText(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("code") == 200) {
                            Logger.e(jsonObject.getJSONObject("data").getInt("result"));
                            // A result of 1 allows purchase. A one-item list built by getP goes to
                            // the order confirmation screen with type "2" and commodity_type "1";
                            // any other result shows a toast.
                            if (jsonObject.getJSONObject("data").getInt("result") == 1) {
                                ArrayList<ShoppingCommodityEntiy> entiys = new ArrayList<>();
                                entiys.add(getP());
                                Intent intent = new Intent();
                                intent.setClass(AccessGouMaiActivity.this, WeddingProductsConfirmOrderActivity.class);
                                intent.putExtra("type", "2");
                                intent.putParcelableArrayListExtra("entityList", entiys);
                                intent.putExtra("commodity_type", "1");
                                startActivity(intent);
                            } else {
                                ToastUtil.show("请先购买婚纱照！");
                            }
                        } else {
                            // A code other than 200 shows the server's own message.
                            ToastUtil.show(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged, and the loading indicator is still
                        // dismissed below.
                        e.printStackTrace();
                    }
                    dismissLoding();
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    super.onLoading(total, current, isDownloading);
                    // showLoding is called on every progress callback, not only once.
                    showLoding();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    Logger.e(ex.getMessage());
                    dismissLoding();
                    // On failure the loading indicator is dismissed and the error layout is shown.
                    showErrorLayout();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        }
    }

    /**
     * Serves the fragments in framents by position. The count and titles come from the same list,
     * so the list must be filled before this adapter is set.
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return framents.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return framents.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return framents.size();
        }

    }

    private void initTab(int pos) {
        try {
            // Reflection reads the private fields mTabStrip and mTextView of the support
            // TabLayout. If a field is missing, the exception is caught and the tabs keep their
            // default look.
            Field field = toolbar_tab.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout mTabStrip = (LinearLayout) field.get(toolbar_tab);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);
                Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView) mTextViewField.get(tabView);
                if (mTextView != null) {
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    // Every title is reset to normal first, then only the tab at pos is made bold.
                    if (i == pos) {
                        mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    String tabTitle = mTextView.getText().toString();
                    int width = (int) ScreenUtil.getTextWidth(mTextView, tabTitle);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1);
                    // Each tab gets its share of the screen width minus its text width, halved, as
                    // side margins. For example, 1080 px with 2 tabs and 200 px of text gives (540
                    // - 200) / 2 = 170, set as 169 on each side.
                    int middleMargin = ((ScreenUtil.getScreenWidth(this) / mTabStrip.getChildCount()) - width) / 2;
                    params.setMargins(middleMargin - 1, 0, middleMargin - 1, 0);
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The arrow drawable must be an AnimationDrawable. It is started once the window has
            // focus, since the frame animation may not run if started before the window is
            // attached.
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_xia_one.getDrawable();
            animationDrawable.start();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // Starts the detail request before the badge count; the two run independently.
        ShoppingDetailHttp();

        // When logged in, selectNum takes the server count plus the local rows. Otherwise the
        // badge shows the local database count; showNum shows it only when the count is above
        // zero.
        if (userEntity != null) {
            selectNum();
        } else {
            showNum(DatabaseManager.getCommodityCount());
        }

    }

    private void showNum(int num) {
        Logger.e("购物车num ; " + num);
        // The badge is created once on the cart layout and reused on later counts.
        if (mBadgeView == null) {
            mBadgeView = new BadgeView(this, this.findViewById(R.id.shopping_car_layout));
        }
        mBadgeView.setBadgeBackgroundColor(getResources().getColor(R.color.pink));
        if (num > 0) {
            //设置显示的内容
            mBadgeView.setText(num + "");

            mBadgeView.setTextSize(10);
            mBadgeView.show();
        } else if (mBadgeView.isShown()) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the banner auto-scroll that onPause stops.
        if (mViewFlipper != null) {
            mViewFlipper.startAutoScroll();
        }
    }

    /**
     * 加载商品详情数据
     */

    private void ShoppingDetailHttp() {
        RequestParams requestParams = getRequestParams("http://api.photo-mall.example/accessories/detail");
        requestParams.addBodyParameter("id", id);
        // Waits up to 20 seconds to connect and bypasses the cache.
        requestParams.setConnectTimeout(20 * 1000);
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                // Parses only the first response, because parsing appends dots and rebinds the
                // banner.
                if (!isre) {
                    //数据初始化
                    initView(result);
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Shows the error layout and dismisses loading; entity stays null, so the handlers
                // that check it keep doing nothing.
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * 判断用户能否购买配件
     */
    private void checkuserbHttp() {
        final List params = new ArrayList<>();
        // userEntity must be non-null, which the login check in the buy button handler ensures.
        params.add(new NameValuePairParam("user_id", userEntity.getId()));
        // HttpUtil.request runs on a separate thread, and its result returns through mHandler with
        // what 8. If it throws, no message is sent and a failure toast is shown instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpUtil.request(params, "http://api.photo-mall.example/accessories/check_buy");
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    msg.what = 8;
                    msg.setData(data);
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure toast is posted to mHandler so it shows on the main thread, not
                    // on the worker.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("查询失败");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Handles the two clicks registered in initView with this activity as listener.
        switch (v.getId()) {
            case R.id.shopping_car://进入购物车
                startActivity(new Intent(this, ShoppingCarActivity.class));
                break;
            case R.id.add_car://添加购物车
                // Adding to the cart needs the loaded detail, because getP reads entity.
                if (entity == null) {
                    break;
                }
                //商品加入购物车动画
                final ImageView imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.yuanquan);
                // A circle image flies from the tapped button to the cart icon, and the actual add
                // happens when that flight starts.
                setAnim(imageView, v, shopping_car);
                break;
        }
    }

    /**
     * 动画实现
     */
    private void setAnim(final View v, final View start, final View end) {
        // getNotifyMessage(8) is posted on the bus before the flight begins, in addition to the
        // posts made after the add.
        MainThreadBus.getInstance().post(getNotifyMessage(8));// 刷新购物车
        // A full-window overlay on the decor view carries the flying image above all other
        // content.
        final ViewGroup animLayout = createAnimLayout();
        animLayout.addView(v);
        final int[] startLocation = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        start.getLocationInWindow(startLocation);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
        final int[] endLocation = new int[2];// 一个整型数组，用来存储购物车图标的在屏幕的X、Y坐标
        end.getLocationInWindow(endLocation);// 获取购物车图标的坐标（动画结束的坐标）
        // Places the image at the button's window position through the overlay's layout margins.
        final View view = addViewToAnimLayout(animLayout, v, startLocation);
        // The travel distance is the cart position minus the button position; for example, a start
        // of (900, 1800) and an end of (100, 1800) give endX = -800 and endY = 0.
        int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标
        int endX = endLocation[0] - startLocation[0];// 动画位移的x坐标
        // The pixel offsets start half the button width to the right and half its height up, and
        // end at the cart offset.
        TranslateAnimation translateAnimationX = new TranslateAnimation(
                start.getWidth() / 2, endX, -start.getHeight() / 2, endY);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画次数
        translateAnimationX.setFillAfter(true);
        // AnimationSet(false) lets each child keep its own interpolator; the 800 ms duration set
        // on the set is passed to its children.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        // The listener is attached right after startAnimation on the same thread, before the first
        // animated frame is drawn, so onAnimationStart still fires.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
                /**
                 * 调用添加购物车接口
                 */
                if (DialogUtil.isLogin()) {
                    // Logged-in users add through the server using the product id from getP.
                    servAddCar(getP().getCode());
                } else {
                    try {
                        // Guests save to the local database; the refresh event is posted only if
                        // the save succeeds, and a DbException shows a failure toast.
                        DatabaseManager.saveCommodity(getP());
                        ToastUtil.show("加入购物车成功!");
                        MainThreadBus.getInstance().post(getNotifyMessage(8));
                    } catch (DbException e) {
                        e.printStackTrace();
                        Logger.e(e.getMessage());
                        ToastUtil.show("加入购物车失败!");

                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image is hidden and the overlay removed; removal is posted so it runs after
                // the current animation callback returns, not during it.
                v.setVisibility(View.GONE);
                animLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) getWindow().getDecorView()).removeView(animLayout);
                    }
                });
            }
        });
    }

    /**
     * 服务器添加购物车
     *
     * @param accessories_ids 配件id
     */
    private void servAddCar(String accessories_ids) {
        if (DialogUtil.isLogin()) {
            RequestParams requestParams = getRequestParams("http://api.photo-mall.example/xpmall/shoppingcar-add");
            requestParams.addBodyParameter("user_id", userEntity.getId());
            requestParams.addBodyParameter("accessories_ids", accessories_ids);
            // Adds exactly one accessory with type "1"; the product fields are sent empty because
            // only an accessory is added.
            requestParams.addBodyParameter("accessories_num", "1");
            requestParams.addBodyParameter("type", "1");
            requestParams.addBodyParameter("product_ids", "");
            requestParams.addBodyParameter("product_num", "");
            sendPost(requestParams, new TextCallback() {
                @Override
                public void onText(String result) {
                    Logger.e(result);
                    Gson gson = new Gson();
                    // Parses only the code and message. The loading indicator is dismissed after
                    // every parsed response.
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    if (entity.getCode() == 200) {
                        ToastUtil.show("加入购物车成功!");
                    } else {
                        // Any code other than 200 shows the server message and keeps the local
                        // cart. The refresh event is posted in both cases.
                        ToastUtil.show(entity.getMessage());
                    }
                    MainThreadBus.getInstance().post(getNotifyMessage(8));
                    dismissLoding();
                }

                @Override
                public void onStarted() {
                    super.onStarted();
                    showLoding();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    dismissLoding();
                    // A network failure shows a retry toast and does not post the refresh event.
                    ToastUtil.show("加入购物车失败，请稍后重试!");
                }
            });
        }
    }

    /**
     * 查询购物车数量
     */
    private void selectNum() {
        RequestParams requestParams = getRequestParams("http://api.photo-mall.example/shoppingcar/get_shoppingcar_num");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onText(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The server count is in the integer field data. Local rows are added to it;
                    // for example, 3 on the server and 2 locally show 5.
                    snum = json.getInt("data");
                    snum = snum + DatabaseManager.getCommodityCount();
                    showNum(snum);
                } catch (JSONException e) {
                    // A malformed response leaves the badge as it was.
                    e.printStackTrace();
                    Logger.e("购物车message ; " + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.show("查询失败");
            }
        });


    }

    /**
     * 设置布局位置
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // Uses the start window coordinates as left and top margins inside the full-window
        // overlay, and returns the same view it was given.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * 创建动画布局
     */
    private ViewGroup createAnimLayout() {
        // Each call adds a new transparent, full-size LinearLayout to the decor view; setAnim
        // removes it when the flight ends.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Builds a one-quantity, preselected cart item of type 2 from entity.
     */
    private ShoppingCommodityEntiy getP() {
        ShoppingCommodityEntiy entiy = new ShoppingCommodityEntiy();
        entiy.setCode(entity.getData().getId());
        entiy.setGoods_name(entity.getData().getName());
        // The price string must parse as a number, for example "199.00" becomes 199.0; a
        // non-numeric price throws NumberFormatException.
        entiy.setPrice(Double.parseDouble(entity.getData().getPrice()));
        entiy.setNum(1);
        entiy.setIs_choose(true);
        entiy.setType(2);
        // Uses the first picture, so the picture list must not be empty.
        entiy.setPic(entity.getData().getPicture_role().get(0));
        entiy.setProper_info("");
        return entiy;
    }

    /**
     * 数据初始化
     */
    private void initView(String result) {
        Gson gson = new Gson();
        // Replaces entity with the parsed response; from here on the null guards in the click
        // handlers pass.
        entity = gson.fromJson(result, AccessDetailsEntity.class);
        ArrayList aList = new ArrayList<>();
        // Adds one 30 x 30 px dot with a 40 px right margin for each picture, in the same order as
        // the banner images.
        for (int i = 0; i < entity.getData().getPicture_role().size(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("image", entity.getData().getPicture_role().get(i));
            aList.add(entity.getData().getPicture_role().get(i));
            View vi = new View(this);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(30, 30);
            param.rightMargin = 40;
            vi.setLayoutParams(param);
            vi.setBackgroundResource(R.drawable.dot_normal);
            show_dot.addView(vi);
        }
        // With no pictures, a single placeholder URL keeps the banner from being empty, and no
        // dots are added.
        if (aList.size() == 0) {
            aList.add("http://img.photo-mall.example/");
        }
        mViewFlipper.setAdapter(new BannerAdapter(getBaseContext(), aList));
        // Starts at item 500. onPageSelected maps that to a dot by modulo; with 5 pictures, 500 %
        // 5 = 0 marks the first dot.
        mViewFlipper.setCurrentItem(500);
        mViewFlipper.startAutoScroll();
        // A single image turns cycling off.
        if (aList.size() == 1) {
            mViewFlipper.setCycle(false);
        }
        shopping_name.getPaint().setFakeBoldText(true);
        shopping_name.setText(entity.getData().getName());
        chicun.setText("尺寸：" + entity.getData().getSize());
        artwork_design.setText("排版：" + entity.getData().getArtwork_design());
        // The main price goes through DialogUtil.formatPrice, while the panel header below shows
        // the raw price string.
        tv_price.setText("¥" + DialogUtil.formatPrice(entity.getData().getPrice()));
        deposit.setText("所选精修照：" + entity.getData().getRequired_photos());
        title.setText(entity.getData().getName());
        more_title_price.setText(entity.getData().getPrice());
        quane.setText(entity.getData().getName());
        // The size is converted from 6 dp to pixels and passed as a raw pixel size.
        quane.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp2px(6F));
        dismissLoding();
        // Marks the detail as loaded so later responses are not parsed again.
        isre = true;
    }


    // 页面滑动时调用
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    // 页面被选中时调用
    @Override
    public void onPageSelected(int arg0) {
        // 选中当前页面内容区圆点背景,其余圆点背景改为未选中状态
        for (int i = 0; i < show_dot.getChildCount(); i++) {
            // The page position is reduced modulo the dot count; for example, position 502 with 3
            // dots gives 502 % 3 = 1, so the second dot is marked. With no dots the loop does not
            // run, so there is no modulo by zero.
            if (arg0 % show_dot.getChildCount() == i) {
                show_dot.getChildAt(i).setBackgroundResource(
                        R.drawable.dot_focused);
            } else {
                show_dot.getChildAt(i).setBackgroundResource(
                        R.drawable.dot_normal);
            }
        }
    }

    /**
     * Raw screen Y of the last press and the last release, compared to detect an upward swipe.
     */
    private int touchDownY, touchUpY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sees every touch before the child views and always passes it on, so swipe detection does
        // not block scrolling or clicks.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
    /* 获取手指按下时的坐标 */
                touchDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
    /* 获取手指离开时的坐标 */
                touchUpY = (int) ev.getRawY();
                // Down Y minus up Y above 500 px counts as an upward swipe; for example, down at
                // 1500 and up at 900 gives 600, which sends what 3. A difference of exactly 500
                // does nothing.
                if (touchDownY - touchUpY > 500) {
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                    System.out.println(1);
                }
                if (touchDownY - touchUpY < 500) {
                    System.out.println(2);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 当滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the banner auto-scroll while paused; onResume restarts it.
        mViewFlipper.stopAutoScroll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open detail panel and finishes only when the panel is hidden;
        // either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shopping_more_detail.getVisibility() == View.GONE) {
                finish();
            } else {
                deleteMoreDetail();
            }
            return true;
        }
        // Only back is reported as handled here; other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports share progress by platform name; a cancel shows nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtil.show("开始分享 " + ShareMediaUtil.getPlatformName(platform));

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
