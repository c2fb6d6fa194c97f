/*
 * Runs the app's main tabbed screen, where five fragments sit behind a bottom bar and a raised
 * centre button. Start-up is chained: getCity asks the server for a city and writes it to the
 * shared UrlConstants.defaultCity, and only its callback reaches getCityList. getCityList then
 * loads customer-service details, builds the fragments and selects the first tab, and only after
 * that handles any deep link in the launch intent. Otto bus messages drive the later work: a city
 * change, a fresh login (which syncs locally stored favourites and cart items to the server),
 * unread-count refreshes and app updates. An update shows a dialog, downloads the APK on a worker
 * thread, checks that its signature matches the installed app and then starts the installer. The
 * activity also runs a first-launch guide overlay and downloads a splash ad image into local
 * storage.
 */
package com.dordelia.dordelia.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.sobot.chat.SobotApi;
import com.sobot.chat.listener.HyperlinkListener;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessGouMaiActivity;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.community.CircleDetailsListActivity;
import com.dordelia.dordelia.community.ReleaseCircleActivity;
import com.dordelia.dordelia.community.TopicOfConversationDetailsActivity;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.CollectionEntity;
import com.dordelia.dordelia.entity.CollectionStoreEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.ShoppingCommodityEntiy;
import com.dordelia.dordelia.entity.UpdateInfo;
import com.dordelia.dordelia.entity.UserEntity;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.fragment.CommunityHomePageFragment;
import com.dordelia.dordelia.fragment.HomeFragment;
import com.dordelia.dordelia.fragment.NewShoppingFragment;
import com.dordelia.dordelia.fragment.NewWeddingFragment;
import com.dordelia.dordelia.fragment.WoDeFragment;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.im.IMManager;
import com.dordelia.dordelia.im.NotificationInitSampleHelper;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.service.MyService;
import com.dordelia.dordelia.shop.EveryoneIsBuyingActivity;
import com.dordelia.dordelia.shop.NewPeopleActivity;
import com.dordelia.dordelia.shop.ProductDetailsActivity;
import com.dordelia.dordelia.shop.RankingListActivity;
import com.dordelia.dordelia.shop.ShopPreferredActivity;
import com.dordelia.dordelia.shop.SpecialDetailsActivity;
import com.dordelia.dordelia.shop.WeddingBrandActivity;
import com.dordelia.dordelia.shop.WeddingNeedToBuyActivity;
import com.dordelia.dordelia.shop.WeddingNewRecommendActivity;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.util.AppVersionUtil;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.FileDownloader;
import com.dordelia.dordelia.util.ImageUtils;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.SobotHelper;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.view.SpecialProgressBarView;
import com.dordelia.dordelia.view.dialog.ProgressBarDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

/**
 * Tab switching keeps one fragment per tab in the FragmentManager and hides and shows them rather
 * than replacing them. currentIndex, mCurrentFrgment and fragmentList must stay in step. tabs and
 * fragmentList both use the same order, 0 to 4.
 */
public class HomePageActivity extends MyBaseActivity implements View.OnClickListener {
    public static int isWeiXin = 0;
    /**
     * Bottom-bar views in tab order. initView stores each view's position as its tag, and onClick
     * casts that tag back to a tab index.
     */
    private ArrayList<View> tabs = new ArrayList<View>();
    /**
     * Created by downApk and also read from the download thread, which dismisses its dialog when
     * the download fails.
     */
    ProgressBarDialog specialProBarViewDialog;
    /**
     * Holds the latest update info so the retry prompt after a failed download can call downApk
     * again.
     */
    private UpdateInfo mUpdateInfo;
    /**
     * Set on the first back press and cleared 2000 ms later by a delayed Runnable. A second back
     * press while it is true exits the app.
     */
    private boolean mIsExit;

    /**
     * Step of the first-launch guide, from 0 to 3. Each tap on the guide image moves it forward
     * and swaps the picture.
     */
    private int zhishiIndex = 0;

    /**
     * The five tab fragments in bar order. onCreate creates the list empty; stateCheck fills it,
     * and changeTab fills it lazily if it is still empty.
     */
    private ArrayList<Fragment> fragmentList;

    /**
     * The guide views are looked up right after super.onCreate, so the content view from
     * getLayoutId is already in place by then. setFull runs before super.onCreate so the
     * full-screen setting is applied before the window is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置全屏
        setFull();
        super.onCreate(savedInstanceState);

        // On first launch the guide image starts on its first picture, and the guide, the activity
        // panel and its two buttons get click handlers. On later launches the guide view is
        // removed from the root layout entirely, so it can never cover the screen.
        if (AppVersionUtil.getInstance().isFirstLaunch()) {
            ((ImageView) findViewById(R.id.iv_zhishi_button)).setImageResource(R.drawable.xinshou_san);
            findViewById(R.id.iv_zhishi_button).setOnClickListener(this);
            findViewById(R.id.iv_zhishi_button).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_huodong).setOnClickListener(this);
            findViewById(R.id.tv_mianpai_cencle).setOnClickListener(this);
            findViewById(R.id.tv_mianpai_tiao).setOnClickListener(this);
        } else {
            ((RelativeLayout) findViewById(R.id.root)).removeView(findViewById(R.id.iv_zhishi_button));
        }

        // initView must run before any changeTab call, because setButtonBackgroundColor calls
        // tabs.get(index), which would fail on an empty list.
        initView();
        // Left empty here. The getCity callback fills it through getCityList and stateCheck, so no
        // tab is shown until the location request completes or fails.
        fragmentList = new ArrayList<Fragment>();
        // When a last known location exists, its coordinates are sent. Otherwise Beijing is set as
        // the city first and (0, 0) is sent; the server's answer may still replace the city.
        if (UrlConstants.lastLocation != null) {
            getCity(UrlConstants.lastLocation.getLongitude(), UrlConstants.lastLocation.getLatitude(), savedInstanceState);
        } else {
            UrlConstants.defaultCity = "北京";
            getCity(0, 0, savedInstanceState);
        }

        // 开启检查更新
        MyService.startActionUpdata(this);

        // Logs the normal and large per-app heap limits in MB, for diagnosis only.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Logger.e("可使用内存数" + activityManager.getMemoryClass() + "M");
        Logger.e("可使用最大内存数" + activityManager.getLargeMemoryClass() + "M");
        // The ad request runs at the same time as the city request. Its result only goes to the
        // "config" preferences and the local image file.
        showLoding();
        getAd();
    }


    /**
     * The layout that supplies the root, barbottom, fragment container and guide views used
     * throughout this class.
     */
    @Override
    public int getLayoutId() {
        return R.layout.home_page_activity;
    }

    /**
     * Makes the status bar fully translucent (alpha 0) with no offset view, so fragment content
     * draws under it.
     */
    @Override
    protected void setStatusBar() {
        // 沉浸式状态栏
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
    }

    /**
     * Runs once per getCity response, on the success path and the error path alike.
     * selectPhoneHttp reads the city just resolved. stateCheck must create the fragments before
     * initIntent, because a deep link may call changeTab.
     */
    private void getCityList(Bundle savedInstanceState) {
        selectPhoneHttp();
        stateCheck(savedInstanceState);
        initIntent(getIntent());
    }

    /**
     * Registers the Sobot chat channel under the user id when logged in. Otherwise it uses the
     * push registration id as the visitor's identifier. Also closes the chat page after a rating
     * and routes links clicked in chat to native screens where possible.
     */
    private void initZhiChi() {
        // 初始化智齿并设置用户id
        if (DialogUtil.isLogin()) {
            // userEntity must already be set when DialogUtil.isLogin() is true, or this call
            // fails.
            SobotApi.initSobotChannel(this, userEntity.getId());
        } else {
            SobotApi.initSobotChannel(this, PushAgent.getInstance(getApplicationContext()).getRegistrationId());
        }

        /**
         * 设置是否评分完成之后关闭页面
         */
        SobotApi.setEvaluationCompletedExit(this, true);

        // 设置超链接监听
        SobotApi.setHyperlinkListener(new HyperlinkListener() {
            // Known link types are matched by substring in this order, and the first match wins.
            // The id is taken from its key up to the next '&', and the key is then cut off by
            // length. For example, "...wap-product/detail?id=42&from=chat" gives
            // "id=42&from=chat", then "id=42", then "42" after substring(3). Any other link opens
            // in WebViewActivity.
            @Override
            public void onUrlClick(String url) {
                Logger.e("点击了超链接，url=" + url);
                if (url.contains("wap-product/detail")) {
                    String id = url.substring(url.indexOf("id="));
                    if (id.contains("&")) {
                        id = id.substring(0, id.indexOf("&"));
                    }
                    Logger.e("配件id : " + id);
                    Intent intent = new Intent(HomePageActivity.this, AccessGouMaiActivity.class);
                    intent.putExtra("id", id.substring(3));
                    startActivity(intent);
                } else if (url.contains("mall/info")) {
                    // substring(11) drops the 11-character "goods_code=" prefix, leaving only the
                    // code.
                    String id = url.substring(url.indexOf("goods_code="));
                    if (id.contains("&")) {
                        id = id.substring(0, id.indexOf("&"));
                    }
                    Logger.e("婚品goods_code : " + id);
                    Intent intent = new Intent(HomePageActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("goods_code", id.substring(11));
                    startActivity(intent);
                } else if (url.contains("wap/goods") || url.contains("site/product")) {
                    // Both photo-package link forms open ShoppingDetailsActivity with type "1",
                    // the same screen that deep-link type 1 uses.
                    String id = url.substring(url.indexOf("id="));
                    if (id.contains("&")) {
                        id = id.substring(0, id.indexOf("&"));
                    }
                    Logger.e("婚纱照id : " + id);
                    Intent intent = new Intent(HomePageActivity.this, ShoppingDetailsActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("id", id.substring(3));
                    startActivity(intent);
                } else if (url.contains("wap-product/special")) {
                    // substring(11) removes "special_id=", which is also 11 characters long.
                    String id = url.substring(url.indexOf("special_id="));
                    if (id.contains("&")) {
                        id = id.substring(0, id.indexOf("&"));
                    }
                    Logger.e("专题id : " + id);
                    Intent intent = new Intent(HomePageActivity.this, SpecialDetailsActivity.class);
                    intent.putExtra("special_id", id.substring(11));
                    startActivity(intent);
                } else {
                    // Unrecognised links are passed on unchanged.
                    Intent intent = new Intent(HomePageActivity.this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }

            // Email and phone links are only logged; nothing is opened.
            @Override
            public void onEmailClick(String email) {
                Logger.e("点击了邮件，email=" + email);
            }

            @Override
            public void onPhoneClick(String phone) {
                Logger.e("点击了电话，phone=" + phone);
            }
        });

    }

    /**
     * The server maps the coordinates to a city name. A code of 200 stores data.city. A different
     * code, malformed JSON or a network error all fall back to Beijing. Every path ends in
     * getCityList, so start-up continues even when offline.
     */
    private void getCity(double longitude, double latitude, final Bundle savedInstanceState) {
        RequestParams requestParams = getRequestParams("http://api.wedding-photo.example//site/location");
        requestParams.addBodyParameter("longitude", longitude + "");
        requestParams.addBodyParameter("latitude", latitude + "");
        // The callback arrives after the network call, which is why everything that depends on the
        // city is started from inside it.
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onText(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject response = jsonObject.getJSONObject("data");
                        UrlConstants.defaultCity = response.getString("city");
                    } else {
                        UrlConstants.defaultCity = "北京";
                    }
                } catch (JSONException e) {
                    UrlConstants.defaultCity = "北京";
                }

                // Called after the city is settled, so selectPhoneHttp queries the right city.
                getCityList(savedInstanceState);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UrlConstants.defaultCity = "北京";
                getCityList(savedInstanceState);
            }
        });
    }

    /**
     * Restores the bottom bar, which bus message 12 can hide, on every tab except tab 3. There the
     * bar is left as it is. Then it refreshes the unread badge and posts bus message 17 to other
     * subscribers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (currentIndex != 3) {
            findViewById(R.id.barbottom).setVisibility(View.VISIBLE);
        }

        // On first resume userEntity may not be loaded yet; the unread count is refreshed again
        // after IM login and on bus message 14.
        checkUnread();
        MainThreadBus.getInstance().post(getNotifyMessage(17));
    }

    /**
     * Starts at -1 so the first changeTab call, including one for index 0, is never skipped as
     * "same tab". onSaveInstanceState stores it.
     */
    private int currentIndex = -1;


    /**
     * index must be 0 to 4, because both tabs and fragmentList are indexed with it directly.
     * Calling it with the current index does nothing. Each tab's fragment is found by its class
     * name as tag, so a fragment the FragmentManager restored after recreation is reused instead
     * of being added twice. The list instance is used only when no fragment with that tag exists
     * yet.
     */
    public void changeTab(int index) {
        if (index == currentIndex) {
            return;
        }

        // The centre-button container is resized on every switch: 60 dp when tab 2 is active, 50
        // dp otherwise.
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.fl_shai).getLayoutParams();

        // Tab 2 shows the publish button with a 100 ms bounce. Its click handler in onClick asks
        // for login before opening ReleaseCircleActivity.
        if (index == 2) {
            findViewById(R.id.shaishai).setVisibility(View.VISIBLE);
            layoutParams.height = ScreenUtil.dp2px(60.0F);
            layoutParams.width = ScreenUtil.dp2px(60.0F);
            YoYo.with(Techniques.BounceIn).duration(100).playOn(findViewById(R.id.shaishai));
        } else {
            layoutParams.height = ScreenUtil.dp2px(50.0F);
            layoutParams.width = ScreenUtil.dp2px(50.0F);
            findViewById(R.id.shaishai).setVisibility(View.GONE);
        }

        // The changed LayoutParams are set again so the new size takes effect.
        findViewById(R.id.fl_shai).setLayoutParams(layoutParams);

        // Updated before the transaction so the lookup below and setButtonBackgroundColor use the
        // new index.
        currentIndex = index;
        setButtonBackgroundColor(currentIndex);

        // The previous fragment is hidden, not removed, so its view and state survive switching
        // tabs.
        FragmentManager fmanager = getSupportFragmentManager();
        //开始事务
        FragmentTransaction ftransaction = fmanager.beginTransaction();
        //hide当前的Fragement
        if (mCurrentFrgment != null) {
            ftransaction.hide(mCurrentFrgment);
        }
        Logger.e("fragmentList  " + fragmentList.size());
        //判断容器种是否存储Fragment对象.
        if (fragmentList.size() == 0) {
            // This branch covers a changeTab that comes before stateCheck, for example from a deep
            // link or a tap during start-up. It builds the same five fragments in the same order.
            fragmentList.clear();
            fragmentList.add(HomeFragment.newInstance().setTitle("首页"));
            fragmentList.add(new NewShoppingFragment().setTitle("摄影"));
            fragmentList.add(new CommunityHomePageFragment().setTitle("社区"));
            fragmentList.add(new NewWeddingFragment().setTitle("电商"));
            fragmentList.add(new WoDeFragment().setTitle("我的"));
        }
        //根据Tag取出.
        mCurrentFrgment = fmanager.findFragmentByTag(fragmentList.get(currentIndex).getClass().getName());
        //判断是否为第一次加载,如果是第一次
        if (null == mCurrentFrgment) {
            // The fragment is new to the manager. It is added with its class name as tag so the
            // next lookup, even after recreation, finds it.
            mCurrentFrgment = fragmentList.get(index);
        }


        //判断是否别添加过
        if (!mCurrentFrgment.isAdded()) {
            // A fragment is added only on its first display; after that it is only shown.
            ftransaction.add(R.id.fragment, mCurrentFrgment, mCurrentFrgment.getClass().getName());
        } else {
            ftransaction.show(mCurrentFrgment);
        }
        // The transaction is committed without waiting, so the fragment appears on a later frame.
        ftransaction.commit();
        // Sends the HomeTabButton analytics event with the tab's title. Every fragment in
        // fragmentList must extend BaseFragment or this cast fails.
        HashMap<String, String> map = new HashMap<>();
        map.put("name", ((BaseFragment) mCurrentFrgment).getTitle());
        DialogUtil.onEvent(getContext(), "HomeTabButton", map);
    }


    /**
     * fragment 状态检测
     *
     * @param savedInstanceState
     */
    private void stateCheck(Bundle savedInstanceState) {
        // Always rebuilds the five fragments, discarding any made earlier in this instance.
        // Fragments already held by the FragmentManager still win in changeTab's tag lookup.
        fragmentList.clear();
        fragmentList.add(HomeFragment.newInstance().setTitle("首页"));

        fragmentList.add(new NewShoppingFragment().setTitle("摄影"));
        fragmentList.add(new CommunityHomePageFragment().setTitle("社区"));
        fragmentList.add(new NewWeddingFragment().setTitle("电商"));
        fragmentList.add(new WoDeFragment().setTitle("我的"));

        //重新加载时获取重新加载前的选项卡索引.
        int savedIndex = -1;
        // A recreated activity gets its tab back from the "index" key that onSaveInstanceState
        // wrote. -1 means nothing was saved.
        if (null != savedInstanceState) {
            savedIndex = savedInstanceState.getInt("index", -1);
        }
        // First launch always opens tab 1, under the guide. Otherwise the order is saved index,
        // then the intent's "index" extra, then 0. For example, if the activity is recreated on
        // tab 3, the bundle holds 3 and changeTab(3) runs; a fresh launch with no extra opens tab
        // 0.
        if (AppVersionUtil.getInstance().isFirstLaunch()) {
            changeTab(1);
        } else {
            changeTab(savedIndex >= 0 ? savedIndex : getIntent().getIntExtra("index", 0));
        }
    }

    /**
     * Saves the current tab under "index", the key stateCheck reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("index", currentIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Every new intent switches tabs, to tab 0 when there is no "index" extra. A "goods_code"
     * extra equal to "111" is only logged. Any other intent goes through initIntent for deep-link
     * handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs before the deep link, so a link that opens another screen leaves this activity on
        // the requested tab underneath.
        changeTab(intent.getIntExtra("index", 0));
        String messageType = intent.getStringExtra("goods_code");
        String action = intent.getAction();
        Logger.e(messageType == null);
        Logger.e(action == null);
        Logger.e("action  " + action);
        if ("111".equals(messageType)) {
            Logger.e("messageType    " + messageType);
        } else {
            initIntent(intent);
        }
    }

    /**
     * Only intents with a data URI are handled; null intents and intents without data return at
     * once. The query parameters type, id, city and url choose the action. A type that is missing
     * or unknown does nothing.
     */
    private void initIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getData() == null) {
            return;
        }
        // The raw query is read only for logging; the single parameters are parsed by the Uri
        // itself.
        String query = intent.getData().getQuery();
        String type = intent.getData().getQueryParameter("type");
        String id = intent.getData().getQueryParameter("id");
        String city = intent.getData().getQueryParameter("city");
        String url = intent.getData().getQueryParameter("url");
        Logger.e("query : " + query);

        // A non-empty city that differs from the current one replaces the shared city. Bus message
        // 5 is then posted, which makes notify reload the customer-service details and tells other
        // subscribers.
        if (!TextUtils.isEmpty(city) && !city.equals(UrlConstants.defaultCity)) {
            UrlConstants.defaultCity = city;
            MainThreadBus.getInstance().post(getNotifyMessage(5, "城市改变", UrlConstants.defaultCity));
        }

        // A link's page opens in the app's web view only when it is on the app's own site.
        if (!TextUtils.isEmpty(url) && WebViewActivity.isOwnPage(url)) {
            Intent intentWeb = new Intent(HomePageActivity.this, WebViewActivity.class);
            intentWeb.putExtra("url", url);
            startActivity(intentWeb);
        } else {
            // The type values are fixed strings. For example, "type=7&id=99" opens
            // TopicOfConversationDetailsActivity with post_id "99", and "type=4" enables the tabs
            // and switches to tab 2.
            if ("1".equals(type)) {
                Intent intent2 = new Intent(this, ShoppingDetailsActivity.class);
                intent2.putExtra("type", "1");
                intent2.putExtra("id", id);
                startActivity(intent2);
            } else if ("2".equals(type)) {
                Intent intent3 = new Intent(this, AccessGouMaiActivity.class);
                intent3.putExtra("id", id);
                startActivity(intent3);
            } else if ("3".equals(type)) {
                Intent intent2 = new Intent(this, ProductDetailsActivity.class);
                intent2.putExtra("goods_code", id);
                startActivity(intent2);
            } else if ("4".equals(type)) {//跳转社区
                // Tab views start disabled in initView. buttonOk enables them before the
                // programmatic switch, so the user can then tap them.
                buttonOk();
                changeTab(2);
            } else if ("5".equals(type)) {//跳转婚品商城
                buttonOk();
                changeTab(3);
            } else if ("6".equals(type)) {
                Intent intent2 = new Intent(this, CircleDetailsListActivity.class);
                intent2.putExtra("circle_id", id);
                startActivity(intent2);
            } else if ("7".equals(type)) {
                Intent intent2 = new Intent(this, TopicOfConversationDetailsActivity.class);
                intent2.putExtra("post_id", id);
                startActivity(intent2);
            } else if ("8".equals(type)) {//跳转首页
                buttonOk();
                changeTab(0);
            } else if ("9".equals(type)) {//跳转摄影
                buttonOk();
                changeTab(1);
            } else if ("10".equals(type)) {//跳转“我的”
                buttonOk();
                changeTab(4);
            } else if ("11".equals(type)) {
                // Types 11 and 12 open the same confirm-login screen. The type is passed along so
                // that screen can tell them apart, and id is sent as randomNum.
                Intent intent2 = new Intent(this, ConfirmLoginActivity.class);
                intent2.putExtra("randomNum", id);
                intent2.putExtra("type", type);
                startActivity(intent2);
            } else if ("12".equals(type)) {
                Intent intent2 = new Intent(this, ConfirmLoginActivity.class);
                intent2.putExtra("randomNum", id);
                intent2.putExtra("type", type);
                startActivity(intent2);
            } else if ("13".equals(type)) {
                Intent intent2 = new Intent(this, SpecialDetailsActivity.class);
                intent2.putExtra("special_id", "" + id);
                startActivity(intent2);
            } else if ("14".equals(type)) {
                startActivity(new Intent(this, WeddingNeedToBuyActivity.class));
            } else if ("15".equals(type)) {
                startActivity(new Intent(this, ShopPreferredActivity.class));
            } else if ("16".equals(type)) {
                startActivity(new Intent(this, WeddingBrandActivity.class));
            } else if ("17".equals(type)) {
                startActivity(new Intent(this, NewPeopleActivity.class));
            } else if ("18".equals(type)) {
                startActivity(new Intent(this, RankingListActivity.class));
            } else if ("19".equals(type)) {
                startActivity(new Intent(this, WeddingNewRecommendActivity.class));
            } else if ("20".equals(type)) {
                startActivity(new Intent(this, EveryoneIsBuyingActivity.class));
            }
        }


    }


    /**
     * Fetches user details only when both a saved login name and a saved password are non-empty;
     * selectDetailHttp additionally needs a saved user id. It then registers the five bottom-bar
     * views in tab order and sets up the chat SDK.
     */
    private void initView() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = getSharedPreferences("userInfo", 0);
        String userName = sp.getString("LOGIN_NAME", "");//用户名
        String passWord = sp.getString("PASSWORD", "");//密码
        if (userName.length() > 0 && passWord.length() > 0) {
            selectDetailHttp();
        }


        // The order here must match fragmentList: home, photography, community, shop, mine.
        tabs.add(findViewById(R.id.tab_home));
        tabs.add(findViewById(R.id.tab_fenlei));
        tabs.add(findViewById(R.id.tab_show));
        tabs.add(findViewById(R.id.tab_shopping_car));
        tabs.add(findViewById(R.id.tab_info));

        // Each tab's tag is its index, which onClick reads. Tabs start disabled and stay so until
        // buttonOk runs.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTag(i);
            tabs.get(i).setEnabled(false);
            tabs.get(i).setOnClickListener(this);
        }
        // The centre publish button is handled by onClick's shaishai branch, not the tab branch,
        // so it needs no tag.
        findViewById(R.id.shaishai).setOnClickListener(this);

        // Runs after the user-detail request is sent but before it returns, so userEntity may not
        // be set yet. The login branch here depends on it.
        initZhiChi();


    }

    /**
     * Clears the selected state on all tabs and then sets it on one, so exactly one tab shows as
     * selected.
     */
    private void setButtonBackgroundColor(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(false);
        }
        tabs.get(index).setSelected(true);

        // Tab 2 gets no bounce here, because changeTab already bounces the centre button for it.
        if (index != 2) {
            YoYo.with(Techniques.BounceIn).duration(100).playOn(tabs.get(index));
        }

    }

    /**
     * Limits the shop-tab unique-visitor event to the first tap on tab 3 in this activity
     * instance.
     */
    private boolean isonEvent = true;

    /**
     * Routes clicks by view id. Any view that matches no id falls through to the tab branch and
     * must carry an Integer tag, as the five tabs do.
     */
    @Override
    public void onClick(View v) {
        // Publishing needs a logged-in user; guests are sent to login.
        if (v.getId() == R.id.shaishai) {
            if (!DialogUtil.isLogin()) {
                DialogUtil.goToLogin(this);
            } else {
                startActivity(new Intent(this, ReleaseCircleActivity.class));
            }
        } else if (v.getId() == R.id.iv_zhishi_button) {
            // Each tap moves the guide forward one step: 0 to 1 to 2 to 3, each with a new
            // picture. A tap at step 3 opens the home tab and hides the guide and the activity
            // panel. zhishiIndex stays at 3 after that.
            if (zhishiIndex == 0) {
                zhishiIndex = 1;
                ((ImageView) findViewById(R.id.iv_zhishi_button)).setImageResource(R.drawable.xinshou_yi);
            } else if (zhishiIndex == 1) {
                zhishiIndex = 2;
                ((ImageView) findViewById(R.id.iv_zhishi_button)).setImageResource(R.drawable.xinshou_er);
            } else if (zhishiIndex == 2) {
                zhishiIndex = 3;
                ((ImageView) findViewById(R.id.iv_zhishi_button)).setImageResource(R.drawable.xinshou_si);
            } else if (zhishiIndex == 3) {
                changeTab(0);
                findViewById(R.id.iv_zhishi_button).setVisibility(View.GONE);
                findViewById(R.id.rl_huodong).setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.tv_mianpai_cencle) {
            // The cancel button closes only the activity panel; the guide stays.
            findViewById(R.id.rl_huodong).setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_mianpai_tiao) {
            // The free-film activity page needs login, as publishing does.
            if (!DialogUtil.isLogin()) {
                DialogUtil.goToLogin(this);
            } else {
                startActivity(new Intent(this, FreeFilmActivity.class));
            }
        } else if (v.getId() == R.id.rl_huodong) {
            // The panel's listener only logs. Having a listener makes it consume taps, so they do
            // not reach views beneath it.
            Logger.e("黑边");
        } else if (v.getId() == R.id.ll_select_mengban_layout) {
            Logger.e("ll_select_mengban_layout");
        } else if (v.getId() == R.id.ll_bride_layout) {

            // Picks the bride page of NewWeddingFragment's static pager and closes the selection
            // overlay. The groom branch does the same with page 1. Both need the shop fragment's
            // pager to exist.
            NewWeddingFragment.fviewPager.setCurrentItem(0);
            findViewById(R.id.ll_select_mengban_layout).setVisibility(View.GONE);
        } else if (v.getId() == R.id.ll_groom_layout) {
            NewWeddingFragment.fviewPager.setCurrentItem(1);
            findViewById(R.id.ll_select_mengban_layout).setVisibility(View.GONE);
        } else {
            // The tag set in initView gives the tab index.
            changeTab((int) v.getTag());
            // The first tap on tab 3 in this instance sends the ProductHomeUV event. On first
            // launch it also shows the bride/groom selection overlay and wires its click handlers.
            if (isonEvent && (int) v.getTag() == 3) {
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("name", "婚品商城UV");
                DialogUtil.onEvent(HomePageActivity.this, "ProductHomeUV", map2);
                Logger.e("婚品商城UV   ProductHomeUV");
                isonEvent = false;
                if (AppVersionUtil.getInstance().isFirstLaunch()) {
                    findViewById(R.id.ll_select_mengban_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_select_mengban_layout).setOnClickListener(this);
                    findViewById(R.id.ll_bride_layout).setOnClickListener(this);
                    findViewById(R.id.ll_groom_layout).setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Enables all five tab views. Deep-link tab switches call it.
     */
    public void buttonOk() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setEnabled(true);
        }
    }

    /**
     * The fragment now shown. changeTab hides it on the next switch, and initUnread pushes unread
     * counts to it.
     */
    private Fragment mCurrentFrgment;

    /**
     * Only the back key while the bottom bar is visible is handled here. Any other key, or back
     * while a sub-view has hidden the bar, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!(findViewById(R.id.barbottom).getVisibility() == View.VISIBLE) || !(keyCode == KeyEvent.KEYCODE_BACK)) {
            return super.onKeyDown(keyCode, event);
        } else {
            // A second back press within 2000 ms of the first reports process exit to analytics
            // and broadcasts "action.exit" for receivers to close.
            if (mIsExit) {
                MobclickAgent.onKillProcess(this);
                sendBroadcast(new Intent().setAction("action.exit"));
                return true;
            } else {
                // The first press only warns and arms the flag. The delayed Runnable on a
                // main-thread Handler disarms it after 2000 ms.
                ToastUtil.show("再按一次退出");
                mIsExit = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
                return true;
            }
        }
    }


    @Override
    protected void onDestroy() {
        stopService(getIntent());
        super.onDestroy();
    }

    /**
     * 查询当前城市的客服信息
     */
    private void selectPhoneHttp() {
        // Loads the customer-service details for the current city. Start-up calls it, and so does
        // bus message 5 when the city changes. Cache age 0 forces a fresh request, and connecting
        // may take up to 20000 ms.
        RequestParams requestParams = getRequestParams("http://api.wedding-photo.example/tools/kefu");
        requestParams.setCacheMaxAge(0L);
        requestParams.addBodyParameter("city", UrlConstants.defaultCity);
        requestParams.setConnectTimeout(20000);
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onText(String s) {
                try {
                    Logger.e("kefu2");
                    JSONObject jsonObject = new JSONObject(s);
                    // On code 200 the phone, url, appKey, groupId and aid fields are overwritten
                    // from data, which arrives as a JSON string and is parsed a second time. Any
                    // other code shows the server's message and leaves the old values.
                    if (200 == jsonObject.getInt("code")) {
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                        cityPhone = jsonObject2.getString("phone");
                        cityKeFu = jsonObject2.getString("url");
                        appKey = jsonObject2.getString("appKey");
                        groupId = jsonObject2.getString("groupId");
                        aid = jsonObject2.getString("aid");
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    Logger.e("电话:   " + e.getMessage());
                    e.printStackTrace();
                }
            }

            // A network failure shows a "check network" toast and leaves the old values.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e("电话:   " + ex.getMessage());
                ToastUtil.show("请检查网络");
            }
        });
    }

    /**
     * 已保存用户id时获取用户信息
     */
    private void selectDetailHttp() {
        // Requests user info only when a non-empty USER_ID is stored, so a half-cleared login does
        // not trigger the request.
        SharedPreferences sp = getSharedPreferences("userInfo", 0);
        String userId = sp.getString("USER_ID", "");//用户id
        if (!TextUtils.isEmpty(userId)) {
            getUserInfo();
        }
    }


    /**
     * Fetches the splash-ad settings and caches the image for later launches. On code 200 with
     * data, it saves the raw JSON, ad_url and ad_on_off (1 when absent) to "config". The image is
     * downloaded to external storage as dordelia/ad.jpg only when its address changed or the file
     * is missing. Failures switch the ad off.
     */
    private void getAd() {
        Logger.e("site_peacock_ad1");
        final SharedPreferences config = getSharedPreferences("config", 0);
        RequestParams requestParams = getRequestParams("http://api.wedding-photo.example/site/peacock_ad");
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onText(String s) {
                try {
                    Logger.e("site_peacock_ad2");
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt and optJSONObject return defaults instead of throwing, so a missing
                    // code or data skips saving quietly.
                    if (jsonObject.optInt("code", 0) == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            final SharedPreferences.Editor edit = config.edit();
                            edit.putString("ad_json", data.toString());
                            edit.putString("ad_url", data.optString("url"));
                            edit.putInt("ad_on_off", data.optInt("on-off", 1));
                            edit.commit();

                            // mkdir creates only the one "dordelia" folder under external storage;
                            // ad.jpg lives directly inside it.
                            File file = new File(Environment.getExternalStorageDirectory(), "dordelia");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            final File file2 = new File(file, "ad.jpg");
                            // 图片地址有变化或本地缓存不存在时重新下载
                            if (config.getString("ad_pic", "").equals(data.optString("pic", "")) && file2.exists()) {

                            } else {
                                // The new image address is saved before the download finishes.
                                edit.putString("ad_pic", data.optString("pic", ""));
                                edit.commit();
                                // The image is fetched and decoded through the Fresco pipeline.
                                // CallerThreadExecutor runs the subscriber on whichever thread
                                // delivers the result, so the file is written off the main thread
                                // when the pipeline delivers there.
                                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(ImageUtils2.buildImageUri(data.optString("pic"))).build();
                                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
                                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                    @Override
                                    public void onNewResultImpl(Bitmap bitmap) {
                                        // A null bitmap is ignored and the old file and settings
                                        // stay.
                                        if (null == bitmap) {
                                            return;
                                        }
                                        try {
                                            // The old file is removed from the Fresco cache as
                                            // well as deleted, so a view showing the file URI
                                            // cannot keep drawing the old cached picture.
                                            if (file2.exists()) {
                                                Logger.e("删除旧的图片");
                                                ImageUtils.evictCache(Uri.fromFile(file2));
                                                file2.delete();
                                            }
                                            // JPEG at quality 100 keeps the ad image as close to
                                            // the source as JPEG allows.
                                            FileOutputStream fileOutputStream = new FileOutputStream(file2);
                                            assert bitmap != null;
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

                                            fileOutputStream.flush();
                                            fileOutputStream.close();

                                            // ad_file is recorded only if the write produced a
                                            // file.
                                            if (file2.exists()) {
                                                Logger.e("广告页保存成功 " + file2.getAbsolutePath());
                                                edit.putString("ad_file", file2.getAbsolutePath());
                                                edit.commit();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Logger.e(e.getMessage());
                                            // If writing fails, the ad is switched off by clearing
                                            // ad_url and setting ad_on_off to 0. The
                                            // download-failure callback below does the same.
                                            edit.putString("ad_url", "");
                                            edit.putInt("ad_on_off", 0);
                                            edit.commit();
                                        }
                                    }

                                    @Override
                                    public void onFailureImpl(DataSource dataSource) {
                                        Logger.e("下载广告语失败 : " + dataSource.toString());
                                        Logger.e("下载广告语失败 : " + dataSource.getFailureCause().getMessage());
                                        edit.putString("ad_url", "");
                                        edit.putInt("ad_on_off", 0);
                                        edit.commit();
                                    }
                                }, CallerThreadExecutor.getInstance());
                            }


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * 版本更新
     *
     * @param updateInfo
     */
    @Subscribe
    public void updateApp(UpdateInfo updateInfo) {
        // Otto delivers the UpdateInfo that the service posts. The update service is stopped
        // first. The dialog appears only when the installed versionCode is strictly lower than the
        // online one: installed 41 against online 42 shows it, 42 against 42 does nothing.
        MyService.stopService(this);
        mUpdateInfo = updateInfo;
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            Logger.e("当前版本 ：" + packageInfo.versionCode + " : " + packageInfo.versionName);
            Logger.e("线上版本 ：" + updateInfo.getVersionCode() + " : " + updateInfo.getVersionName());
            if (packageInfo.versionCode < updateInfo.getVersionCode()) {
                showUpdateDialog(updateInfo, packageInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本更新弹框
     *
     * @param updateInfo
     * @param packageInfo
     */
    private void showUpdateDialog(final UpdateInfo updateInfo, PackageInfo packageInfo) {
        // A full-screen bottom sheet dimmed to 0.5. When isIstrue() is true, tapping outside does
        // not close it.
        final BottomDialog bottomDialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.update_layout)
                .setDimAmount(0.5f)
                .setCancelOutside(!updateInfo.isIstrue())
                .setHeight(ScreenUtil.getScreenHeight(this))
                .setTag("update");

        final BottomDialog.ViewListener viewListener = new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {

                Logger.e(bottomDialog.getDialog() == null);
                // When isIstrue() is true, every key, back included, is consumed, so the sheet can
                // only be left through the update button. Otherwise keys get default handling.
                bottomDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (updateInfo.isIstrue()) {
                            return true;
                        }
                        return false;
                    }
                });

                TextView version = (TextView) v.findViewById(R.id.version);
                version.setText("寻拍v" + updateInfo.getVersionName());
                LinearLayout update_content_layout = (LinearLayout) v.findViewById(R.id.update_content_layout);
                // Old rows are cleared first so binding the view again does not duplicate the
                // change list.
                update_content_layout.removeAllViews();
                // Adds one inflated row per ListBean with its icon, title and text, in list order.
                for (int i = 0; i < updateInfo.getList().size(); i++) {
                    LinearLayout update_content_list = (LinearLayout) LayoutInflater.from(HomePageActivity.this).inflate(R.layout.update_content_item, null);
                    SimpleDraweeView update_icon = (SimpleDraweeView) update_content_list.findViewById(R.id.update_icon);
                    update_icon.setImageURI(ImageUtils2.buildImageUri(((UpdateInfo.ListBean) updateInfo.getList().get(i)).getIcon()));
                    TextView update_content_title = (TextView) update_content_list.findViewById(R.id.update_content_title);
                    TextView update_content = (TextView) update_content_list.findViewById(R.id.update_content);
                    update_content_title.setText(((UpdateInfo.ListBean) updateInfo.getList().get(i)).getTitle());
                    update_content.setText(((UpdateInfo.ListBean) updateInfo.getList().get(i)).getContent());
                    update_content_layout.addView(update_content_list);
                }

                // Update closes the sheet and starts the download. Nothing else starts a download
                // from this dialog.
                v.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        downApk(updateInfo);
                    }
                });
            }
        };
        bottomDialog.setViewListener(viewListener).show();
    }

    /**
     * 下载apk并自动安装
     */
    private void downApk(final UpdateInfo updateInfo) {
        // Does nothing unless external storage is mounted. It then makes sure dordelia/apk exists
        // and opens the progress dialog.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            final File apkDir = new File(Environment.getExternalStorageDirectory(), "/dordelia/apk");
            if (!apkDir.exists()) {
                apkDir.mkdirs();
            }
            // The download thread starts only when the progress bar's start animation ends, so the
            // animation plays first. The APK is always written to dordelia.apk, replacing any
            // earlier download at that path.
            specialProBarViewDialog = new ProgressBarDialog(HomePageActivity.this, new SpecialProgressBarView.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    File apkFile = new File(apkDir, "dordelia.apk");
                    ApkDownloadTask apkTask = new ApkDownloadTask(updateInfo.getApkurl(), apkFile.getAbsolutePath(), specialProBarViewDialog.getProgressBar());
                    new Thread(apkTask).start();
                }
            });

            Logger.e(specialProBarViewDialog.getProgressBar() == null);
            // beginStarting starts the animation whose end callback starts the download.
            if (specialProBarViewDialog.getProgressBar() != null) {
                specialProBarViewDialog.getProgressBar().beginStarting();
            }
        }
    }

    /**
     * Runs on its own Thread. It downloads the APK while updating the given progress view, checks
     * the signature and then installs. Any exception ends in a toast, a dismissed dialog and a
     * retry prompt on the UI thread.
     */
    class ApkDownloadTask implements Runnable {
        private String downloadUrl;
        private String savePath;
        private SpecialProgressBarView progressView;

        public ApkDownloadTask(String downloadUrl, String savePath, SpecialProgressBarView progressView) {
            this.downloadUrl = downloadUrl;
            this.savePath = savePath;
            this.progressView = progressView;
        }

        @Override
        public void run() {
            try {
                // The downloader returns the saved File, or null; null only closes the progress
                // dialog.
                File result = FileDownloader.downloadFile(downloadUrl, savePath, progressView);
                if (result != null) {
                    // A file that is not this package, or is signed differently from the installed
                    // app, is deleted. The thrown IOException then takes the same path as any
                    // other failure, so the retry prompt is shown.
                    if (!isSignedAsInstalledPackage(result)) {
                        result.delete();
                        throw new IOException("安装包校验失败");
                    }
                    install(result);
                } else {
                    specialProBarViewDialog.getDialog().dismiss();
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
                ToastUtil.show("更新失败");
                specialProBarViewDialog.getDialog().dismiss();
                // The confirm dialog must be built on the UI thread. Its OK button retries with
                // mUpdateInfo, the last info received.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showConfirmDialog(HomePageActivity.this, "提示", "需要重新更新吗？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downApk(mUpdateInfo);
                            }
                        });
                    }
                });
            }

        }
    }

    /**
     * Returns false when the archive cannot be parsed, has another package name or has no
     * signatures. Otherwise it compares the installed app's signatures with the archive's.
     * Arrays.equals compares element by element, so count and order must both match: one
     * certificate equal to the installed one gives true, and any extra or different certificate
     * gives false.
     */
    private boolean isSignedAsInstalledPackage(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // If this app's own package info cannot be found, the check fails rather than passes.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装
     *
     * @param file
     */
    private void install(File file) {
        // Opens the APK with the package-archive MIME type so the system installer handles it.
        // NEW_TASK starts it in its own task.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        // Reports the process exit and broadcasts "action.exit" right after starting the
        // installer, so the app closes while the installer runs.
        MobclickAgent.onKillProcess(this);
        sendBroadcast(new Intent().setAction("action.exit"));
    }

    /**
     * Only passes the change to the base class.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Loads the user profile for the saved USER_ID, without cache. On code 200 it sets userEntity,
     * posts bus message 2 with it and logs into IM; iMLogin must come after userEntity is set
     * because it reads the id. Any other code shows the server's message.
     */
    private void getUserInfo() {
        Logger.e("userinfo1");
        SharedPreferences sp = getSharedPreferences("userInfo", 0);
        RequestParams requestParams = getRequestParams("http://api.wedding-photo.example/xpusers/info");
        requestParams.addBodyParameter("user_id", sp.getString("USER_ID", ""));
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onText(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 200) {
                        Logger.e("userinfo2");
                        userEntity = new Gson().fromJson(jsonObject.getString("data"), UserEntity.class);
                        getSharedPreferences("userInfo", 0);
                        MainThreadBus.getInstance().post(getNotifyMessage(2, "更新用户信息", userEntity));
                        iMLogin();
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Only an HttpException, where the server answered with an error status, logs the
                // user out. Other failures, such as having no network, keep the saved login for
                // the next try.
                if (!(ex instanceof HttpException)) {
                    return;
                }
                // The saved login is wiped: login name and password become empty, and user id and
                // phone become null.
                SharedPreferences sp = getSharedPreferences("userInfo", 0);//存放用户信息
                //清空登录信息
                SharedPreferences.Editor editor1 = sp.edit();
                editor1.putString("LOGIN_NAME", "");
                editor1.putString("PASSWORD", "");
                editor1.putString("USER_ID", null);
                editor1.putString("PHONE", null);
                editor1.commit();
                // With userEntity cleared, later calls that read userEntity.getId() must be
                // guarded by a login check.
                userEntity = null;
            }
        });
    }


    /**
     * Passes results on to the Umeng share SDK so share and third-party login flows launched from
     * here can finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** attention to this below ,must add this **/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Otto subscriber for app-wide messages. Code 5 (city changed) reloads customer service. Code
     * 1 (logged in) reloads the profile, logs into IM and uploads local data. Code 12 hides the
     * bottom bar. Code 14 (push or chat message) refreshes unread counts. Other codes are ignored.
     */
    @Subscribe
    @Override
    public void notify(NotifyMessage notifyMessage) {
        if (notifyMessage.getMessageCode() == 5) {
            selectPhoneHttp();
        } else if (notifyMessage.getMessageCode() == 1) {
            // getUserInfo answers later, so this direct iMLogin uses whatever userEntity holds
            // now. getUserInfo logs into IM again when its answer arrives.
            getUserInfo();
            iMLogin();
            // All three uploads run only when the local goods-favourite list is non-empty. Store
            // favourites and cart items are not uploaded on their own.
            if (DatabaseManager.getCollections() != null && DatabaseManager.getCollections().size() > 0) {
                sendAddCollectionHttp();
                addAllCollection();
                addAllShoppingCar();
            }
        } else if (notifyMessage.getMessageCode() == 12) {
            findViewById(R.id.barbottom).setVisibility(View.GONE);
        } else if (notifyMessage.getMessageCode() == 14) {
            Logger.e("收到推送或者聊天消息");
            checkUnread();
        }
    }

    /**
     * When logged in, it adds the server's information, community and notice counts to the Sobot
     * chat unread count, and adds the IM unread count when the IM kit exists. The badge shows if
     * either sum is non-zero and the total goes to the current fragment. For example, 2 + 1 + 0 +
     * 3 = 6 and an IM count of 4 show the badge and pass 10. Logged out, it passes 0 and hides the
     * badge.
     */
    private void checkUnread() {
        if (DialogUtil.isLogin()) {
            RequestParams requestParams = getRequestParams("http://api.wedding-photo.example/information/get_unread");
            requestParams.addBodyParameter("user_id", userEntity.getId());

            sendGet(requestParams, new TextCallback() {
                @Override
                public void onText(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                            // The server sends the counts as strings, so each is parsed with
                            // Integer.parseInt.
                            int a = Integer.parseInt(jsonObject2.getString("information_num"))
                                    + Integer.parseInt(jsonObject2.getString("community_num"));

                            a += Integer.parseInt(jsonObject2.getString("notice_num"))
                                    + Integer.parseInt("" + SobotHelper.getUnreadCount2(HomePageActivity.this, userEntity.getId()));

                            int b = 0;
                            // The IM kit exists only after iMLogin has called initIMKit; before
                            // that IM unread counts as 0.
                            if (IMManager.getInstance().getIMKit() != null) {
                                b = IMManager.getInstance().getIMKit().getIMCore().getConversationService().getAllUnreadCount();
                            }
                            if (a == 0 && b == 0) {
                                findViewById(R.id.home_unread).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.home_unread).setVisibility(View.VISIBLE);
                            }
                            initUnread(a + b);
                        }
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                }


                // A failed request leaves the badge unchanged and only dismisses the loading
                // indicator.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    dismissLoding();
                }
            });
        } else {
            // Guests always see no badge and a count of 0.
            initUnread(0);
            findViewById(R.id.home_unread).setVisibility(View.GONE);
        }
    }

    /**
     * Only the home, community and "mine" fragments show the unread total. Other tabs do not
     * receive it, and they receive no later update when shown.
     */
    private void initUnread(int a) {
        if (mCurrentFrgment instanceof WoDeFragment) {
            ((WoDeFragment) mCurrentFrgment).initUnread(a);
        }
        if (mCurrentFrgment instanceof HomeFragment) {
            ((HomeFragment) mCurrentFrgment).initUnread(a);
        }
        if (mCurrentFrgment instanceof CommunityHomePageFragment) {
            ((CommunityHomePageFragment) mCurrentFrgment).initUnread(a);
        }
    }


    /**
     * Sets up the IM SDK and logs in with the user id, using the MD5 of the same id as the
     * password. After a successful login the unread check runs again so IM counts are included.
     * Login errors and progress are ignored.
     */
    private void iMLogin() {
        //手机客户端聊天
        IMManager.getInstance().prepare();
        //手机客户端聊天
        IMManager.getInstance().initIMKit(userEntity.getId(), "YOUR_IM_APP_KEY");
        //初始化消息中心的promotion库
        NotificationInitSampleHelper.init();
        // Needs a non-null userEntity; every caller reaches it after the profile is loaded or
        // while it is already set.
        IMManager.getInstance().login(userEntity.getId(), MD5.md5(userEntity.getId()), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                for (Object o : result) {
                    Logger.e(o.toString());
                }

                checkUnread();
            }

            @Override
            public void onError(int code, String info) {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }


    /**
     * 批量添加商品收藏
     */
    private void sendAddCollectionHttp() {
        // Uploads goods favourites saved while logged out, as a single comma-separated goods_code
        // list. The local table is cleared only on code 200, so a failed upload is sent again on
        // the next login message.
        final ArrayList<CollectionEntity> collectionAddList = DatabaseManager.getCollections();
        if (collectionAddList.size() != 0) {
            RequestParams requestParams = getRequestParams("http://api.wedding-photo.example/xpstore/goodscollection_add");
            Logger.e("collect_add1");
            requestParams.addBodyParameter("user_id", userEntity.getId());

            // Every code but the last gets a trailing comma and the last is added bare. Codes A, B
            // and C give "A,B,C". The size check above keeps the last-element read from running on
            // an empty list.
            String goods_code = "";
            for (int i = 0; i < collectionAddList.size() - 1; i++) {
                goods_code += collectionAddList.get(i).getGoods_code() + ",";
            }
            goods_code += collectionAddList.get(collectionAddList.size() - 1).getGoods_code();

            requestParams.addBodyParameter("goods_code", goods_code);


            // The loading indicator is shown while the request runs and dismissed on every outcome
            // below.
            sendPost(requestParams, new TextCallback() {
                @Override
                public void onStarted() {
                    showLoding();
                }

                @Override
                public void onText(String s) {
                    Logger.e("collect_add2");
                    Logger.e("批量添加商品收藏 " + s);
                    try {
                        JSONObject jso = new JSONObject(s);
                        // A DbException from clearing the table is caught separately and only
                        // dismisses the indicator.
                        if (jso.getInt("code") == 200) {
                            DatabaseManager.clearCollections();
                        }
                        dismissLoding();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e(e.getMessage());
                        dismissLoding();
                    } catch (DbException e) {
                        e.printStackTrace();
                        dismissLoding();
                    }
                }


                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    Logger.e(ex.getMessage());
                    dismissLoding();
                }
            });
        }
    }


    /**
     * 批量添加店铺收藏
     */
    private void addAllCollection() {
        // Uploads locally saved store favourites as a comma-separated store_id list, joined the
        // same way as the goods codes. A DbException while reading the local table is caught by
        // the outer try, and nothing is sent.
        try {
            Logger.e("storecollection_add1");
            List<CollectionStoreEntity> list = DatabaseManager.getStoreCollections();
            if (list != null && list.size() > 0) {
                RequestParams requestParams = getRequestParams("http://api.wedding-photo.example/xpstore/storecollection_add");
                requestParams.addBodyParameter("user_id", userEntity.getId());

                String store_id = "";
                for (int i = 0; i < list.size() - 1; i++) {
                    store_id += list.get(i).getId() + ",";
                }
                store_id += list.get(list.size() - 1).getId();

                Logger.e(store_id);

                requestParams.addBodyParameter("store_id", store_id);

                sendPost(requestParams, new TextCallback() {

                    @Override
                    public void onStarted() {
                        showLoding();
                    }

                    @Override
                    public void onText(String s) {
                        Logger.e("批量添加店铺收藏 ：" + s);
                        Logger.e("storecollection_add2");
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Clearing happens only on code 200, and a clearing error is just
                            // printed, so rows that failed to clear may be sent again on the next
                            // login.
                            if (jsonObject.getInt("code") == 200) {
                                try {
                                    DatabaseManager.clearStoreCollections();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Here a JSON error also shows an "operation failed" toast; a network
                            // error gets no handler in this callback.
                            dismissLoding();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissLoding();
                            ToastUtil.show("操作失败");
                        }
                    }
                });
            } else {
                Logger.e("无批量添加店铺收藏");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 批量添加购物车
     */
    private void addAllShoppingCar() {
        // Uploads cart items saved while logged out, in one request. A null or empty local cart
        // sends nothing.
        Logger.e("add_shoppingcar1");
        ArrayList<ShoppingCommodityEntiy> shoppingCommodityEntiys = DatabaseManager.getCommodityList();
        if (shoppingCommodityEntiys == null || shoppingCommodityEntiys.size() == 0) {
            return;
        }
        RequestParams requestParams = getRequestParams("http://api.wedding-photo.example/xpmall/shoppingcar-add");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        // Each array field is first sent as an empty plain value and then once more per item under
        // the same name with "[]".
        requestParams.addBodyParameter("accessories_ids", "");
        requestParams.addBodyParameter("accessories_num", "");
        requestParams.addBodyParameter("product_ids", "");
        requestParams.addBodyParameter("product_num", "");
        // Type 2 items go to the accessories arrays and type 4 items to the product arrays; other
        // types are left out. For example, (type 2, "a1", 2) and (type 4, "p7", 1) send
        // accessories_ids[]=a1, accessories_num[]=2, product_ids[]=p7 and product_num[]=1, keeping
        // ids and counts in matching order.
        for (ShoppingCommodityEntiy item : shoppingCommodityEntiys) {
            if (item.getType() == 2) {
                requestParams.addBodyParameter("accessories_ids[]", item.getCode());
                requestParams.addBodyParameter("accessories_num[]", item.getNum() + "");
            }
            if (item.getType() == 4) {
                requestParams.addBodyParameter("product_ids[]", item.getCode());
                requestParams.addBodyParameter("product_num[]", item.getNum() + "");
            }
        }

        sendPost(requestParams, new TextCallback() {
            @Override
            public void onText(String s) {
                Logger.e("批量添加购物车 ： " + s);
                Logger.e("add_shoppingcar2");
                Gson gson = new Gson();
                BaseEntity myCarBase = gson.fromJson(s, BaseEntity.class);
                // The reply is parsed into BaseEntity. On code 200 the local cart is cleared;
                // otherwise the server's message is shown and the local items stay.
                if (myCarBase.getCode() == 200) {
                    Logger.e("添加购物车成功");
                    DatabaseManager.clearCommodities();
                } else {
                    ToastUtil.show(myCarBase.getMessage());
                }

            }

            // On a network error the local cart is kept, so the next login message sends it again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e("批量添加购物车 ： " + ex.getMessage());
            }
        });
    }


}
