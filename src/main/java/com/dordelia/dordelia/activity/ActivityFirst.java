/*
 * Picks the city the app will use, optionally shows a guide pager, and then leaves for the next
 * screen. A launch URI with a non-empty city query parameter sets the city directly. Otherwise the
 * app gets location permission on Android M and later, takes a Baidu location fix, and asks the
 * server for the city at those coordinates. The countdown, a failed fix and the server reply each
 * end in next(), which clears pending handler work and then opens either the guide pages or the
 * main screen. The isCity flag is set while the server request runs and keeps enterMain from
 * navigating until the reply arrives.
 */
package com.dordelia.dordelia.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.AnalyticsConfig;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.AppVersionUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.log.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

//引导页
public class ActivityFirst extends MyBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Preferences file named "config"; enterMain reads the ad_on_off and ad_pic keys from it.
     */
    private SharedPreferences sp;
    private FrameLayout layout;
    /**
     * Container for the guide pager and its dots; it is hidden until enterGuideView shows it and
     * hides the main layout.
     */
    private FrameLayout yindao_layout;
    private ViewPager view_pager;
    /**
     * Guide page views in pics order; it stays null until the guide is first built, so
     * enterGuideView also uses it as a built-once guard.
     */
    private List<View> views;
    private LinearLayout show_dot;
    private Handler handler = new Handler();
    private int WAIT_LENGTH = 3000;
    /**
     * True only while the city lookup request is running; enterMain does nothing while it is set.
     */
    private boolean isCity;
    /**
     * Guide images in page order; their count sets the number of pager pages and of indicator
     * dots.
     */
    private static final int pics[] = {
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
            R.drawable.guide_4};
    //定位组件
    private LocationClient mLocClient;
    private boolean istimeed;
    /**
     * Records the last scroll state: false after a drag starts, true after settling or going idle.
     * A drag that ends idle with no settle leaves it false.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before the content view is set, so this and the
        // fullscreen flag come ahead of super.onCreate, after which findViewById can find the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        layout = (FrameLayout) findViewById(R.id.layout);
        yindao_layout = (FrameLayout) findViewById(R.id.yindao_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // The guide stays hidden on launch and only appears if next() decides to show it.
        yindao_layout.setVisibility(View.GONE);
        AppVersionUtil.getInstance().init();
        Logger.e("渠道号 ： " + AnalyticsConfig.getChannel(ActivityFirst.this));
        sp = getSharedPreferences("config", MODE_PRIVATE);
        //启动数据带有城市参数时直接使用，否则进行定位
        if (getIntent() != null && getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().getQueryParameter("city"))) {
            // Taking the city from the launch URI skips permission requests and location, so only
            // the countdown leads on to next().
            UrlConstants.defaultCity = getIntent().getData().getQueryParameter("city");
        } else {
            getPermissions();
        }
        // Countdown that ticks once a second and reposts itself until WAIT_LENGTH reaches 0: 3000,
        // 2000, 1000, 0, so it runs three times, then moves on (a launch with a city in its URI does
        // not locate). WAIT_LENGTH must stay a multiple of 1000, or it never equals 0 and keeps
        // reposting. next() cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAIT_LENGTH = WAIT_LENGTH - 1000;
                if (WAIT_LENGTH != 0)
                    handler.postDelayed(this, 1000);
                else
                    next();
            }
        }, 1000);

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getPermissions() {
        //ONE:权限检查
        //1.定位权限准备
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //两个或以上权限都是申请
            ArrayList<String> requestPermissionsList = new ArrayList<>();
            // Both fine and coarse location are checked, and any that are missing go into one
            // request with request code 0.
            int locationpermissionCheckFINA = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int locationpermissionCheckCOARS = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            //先判断有没有权限 ，没有就在这里进行权限的申请
            if (locationpermissionCheckFINA != PackageManager.PERMISSION_GRANTED) {
                //如果没有获得ACCESS_FINE_LOCATION权限，就需要在此申请
                //将要申请的权限放入集合中
                requestPermissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (locationpermissionCheckCOARS != PackageManager.PERMISSION_GRANTED) {
                requestPermissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (requestPermissionsList.size() > 0) {
                //申请多个
                requestPermissions(requestPermissionsList.toArray(new String[requestPermissionsList.size()]), 0);
            } else {
                // Both permissions are already granted, so locating starts at once and no
                // permission dialog appears.
                istimeed = true;
                //初始化成员LocationClient类
                mLocClient = new LocationClient(this);
                //注册监听函数
                mLocClient.registerLocationListener(new LocationReceiver());
                //配置定位SDK参数
                LocationClientOption option = new LocationClientOption();
                option.setIsNeedAddress(true);
                option.setOpenGps(true);
                option.setCoorType("bd09ll");                //坐标系为百度
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                // A scan span of 1000 asks for a location report every second until the client is
                // stopped; a successful fix stops it.
                option.setScanSpan(1000);
                option.setIsNeedLocationPoiList(true);
                mLocClient.setLocOption(option);
                mLocClient.start();
                Logger.e("百度定位版本 ：" + mLocClient.getVersion());
            }
        } else {
            // Below Android M, permissions are granted at install time, so locating starts
            // directly.
            istimeed = true;
            //初始化成员LocationClient类
            mLocClient = new LocationClient(this);
            //注册监听函数
            mLocClient.registerLocationListener(new LocationReceiver());
            //配置定位SDK参数
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setCoorType("bd09ll");                //坐标系为百度
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setScanSpan(1000);
            option.setIsNeedLocationPoiList(true);
            mLocClient.setLocOption(option);
            mLocClient.start();
            Logger.e("百度定位版本 ：" + mLocClient.getVersion());
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Locating starts here whatever the grantResults contain, so a denial still ends in a
        // location report, often a failed one that falls back to the fixed city.
        istimeed = true;
        //初始化成员LocationClient类
        mLocClient = new LocationClient(ActivityFirst.this);
        //注册监听函数
        mLocClient.registerLocationListener(new LocationReceiver());
        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");                //坐标系为百度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setScanSpan(1000);
        option.setIsNeedLocationPoiList(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        Logger.e("百度定位版本 ：" + mLocClient.getVersion());
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //定位的监听
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // A null or failed fix falls back to fixed city names. The client is not stopped here,
            // so further such reports call next() again, and each call replaces the previous
            // pending one.
            if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation)) {
                // Fixed fallback values are used when there is no usable fix: a city name for
                // defaultCity and a longer form for currentCity.
                UrlConstants.defaultCity = "北京";
                UrlConstants.currentCity = "北京市";
                Logger.e("AddressUtil.location_city  :  " + UrlConstants.currentCity);
                next();
            } else {
                Logger.e("定位成功");
                // The whole fix is kept in UrlConstants so other screens can read its coordinates.
                UrlConstants.lastLocation = location;
                UrlConstants.defaultCity = location.getCity();
                // currentCity holds the province, while defaultCity holds the device's city only
                // until the server lookup replaces it.
                UrlConstants.currentCity = location.getProvince();
                Logger.e("AddressUtil.location_city  :  " + UrlConstants.currentCity);
                // Stopping the one-second scans before the lookup keeps later reports from
                // starting more getCity requests.
                mLocClient.stop();
                getCity(location.getLongitude(), location.getLatitude());
            }
        }
    }

    private void next() {
        // Clears the countdown and any earlier pending next(), so only the most recent call
        // navigates, one second later.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                istimeed = false;
                // shouldShowGuide decides between the guide pages and going straight to the main
                // or ad screen.
                if (AppVersionUtil.getInstance().shouldShowGuide()) {
                    enterGuideView();
                } else {
                    enterMain();
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Dropping pending callbacks keeps a queued next() from starting another activity after
        // this one is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_first;
    }

    private void enterMain() {
        if (!isCity && !istimeed) {
            Intent intent = new Intent();
            // The ad screen opens only on a launch without URI data, with ad_on_off set to 1 and a
            // non-empty ad_pic; a deep link always goes to the home page.
            if (getIntent() != null && getIntent().getData() == null && sp.getInt("ad_on_off", 0) == 1 && sp.getString("ad_pic", "").length() != 0) {
                intent.setClass(ActivityFirst.this, AdvertisementActivity.class);
            } else {
                intent.setClass(ActivityFirst.this, HomePageActivity.class);
                if (getIntent() != null && getIntent().getData() != null) {
                    // The deep-link URI and its id, city, url and type query values are passed on
                    // to the home page. Missing parameters are put as null extras.
                    intent.setData(getIntent().getData());
                    intent.putExtra("id", getIntent().getData().getQueryParameter("id"));
                    intent.putExtra("city", getIntent().getData().getQueryParameter("city"));
                    intent.putExtra("url", getIntent().getData().getQueryParameter("url"));
                    intent.putExtra("type", getIntent().getData().getQueryParameter("type"));
                }
            }
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }

    private void enterGuideView() {
        if (views != null) {
            return;
        }
        yindao_layout.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        views = new ArrayList<View>();
        view_pager.addOnPageChangeListener(this);
        // With four pages, a limit of 3 keeps every page attached once built, so none are
        // destroyed while swiping.
        view_pager.setOffscreenPageLimit(3);//预加载
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(-1, -1);
        show_dot = (LinearLayout) findViewById(R.id.show_dot);
        show_dot.removeAllViews();
        //根据pic个数设置view_pager
        for (int i : pics) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
            simpleDraweeView.setImageURI(Uri.parse("res:///" + i));
            views.add(simpleDraweeView);
        }
        //添加小圆点
        for (int i = 0; i < pics.length; i++) {
            View dot = new View(getApplicationContext());
            // Dots are 20x20 px with a 40 px right margin on all but the last. Four dots span 4*20
            // + 3*40 = 200 px.
            LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(20, 20);
            if (i != pics.length - 1)
                mParam.rightMargin = 40;
            dot.setLayoutParams(mParam);
            dot.setBackgroundResource(R.drawable.yindao_dian_cencle);
            show_dot.addView(dot);
        }
        // The first dot starts highlighted to match page 0 before any page change fires.
        show_dot.getChildAt(0).setBackgroundResource(R.drawable.yindao_dian);
        view_pager.setAdapter(new MyAdapter());
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        if (arg0 != pics.length) {
            // Updates the indicator dots for the page that became selected.
            changedTic(arg0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        switch (arg0) {
            case ViewPager.SCROLL_STATE_IDLE:
                // This fires on the last page (index 3 of four) when the pager goes idle right
                // after a drag with no settle, as when the user pulls past the final image. It
                // opens the next screen without finishing this one.
                if (view_pager.getCurrentItem() == view_pager.getAdapter().getCount() - 1 && !flag) {
                    startActivity(new Intent(ActivityFirst.this, WeddingDayActivity.class));
                }
                flag = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                flag = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                flag = true;
                break;
        }
    }

    private void changedTic(int arg0) {
        for (int i = 0; i < show_dot.getChildCount(); i++) {
            // The position is taken modulo the image count, so with four images page 2 lights dot
            // 2 and dims the others.
            if (arg0 % pics.length == i) {
                show_dot.getChildAt(i).setBackgroundResource(R.drawable.yindao_dian);
            } else {
                show_dot.getChildAt(i).setBackgroundResource(R.drawable.yindao_dian_cencle);
            }
        }
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns zero until the guide views exist, so the pager shows no pages before they
            // are built.
            return views != null ? views.size() : 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // The page view itself is the key object, which is why isViewFromObject only compares
            // identity.
            return views.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    //获取城市信息
    private void getCity(double longitude, double latitude) {
        // Coordinates are sent as body parameters, and the reply's data.city becomes defaultCity.
        RequestParams params = getRequestParams("http://api.example//site/location");
        params.addBodyParameter("longitude", longitude + "");
        params.addBodyParameter("latitude", latitude + "");

        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                // Set when the request starts, so a countdown-driven next() that runs now will not
                // navigate.
                isCity = true;
            }

            @Override
            public void onText(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 uses the server's city; any other code or a JSON parse error
                    // falls back to the fixed city.
                    if (jsonObject.getInt("code") == 200) {
                        UrlConstants.defaultCity = jsonObject.getJSONObject("data").getString("city");
                    } else {
                        UrlConstants.defaultCity = "北京";
                    }
                } catch (JSONException e) {
                    UrlConstants.defaultCity = "北京";
                }
                isCity = false;
                // The flag is cleared before next() so that the enterMain it schedules can
                // navigate.
                next();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure also clears the flag and falls back, so a failed lookup does
                // not stop the launch from continuing.
                isCity = false;
                UrlConstants.defaultCity = "北京";
                next();
            }
        });

    }
}
