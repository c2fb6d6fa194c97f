/*
 * Base activity that every screen in the app extends, providing shared lifecycle wiring, a common
 * title bar, an error overlay, a loading dialog and signed xUtils HTTP helpers. In onCreate it
 * restores the static user and launch intent, then inflates the subclass layout through the
 * overridden setContentView, which wraps it in a FrameLayout with a hidden error layout. It then
 * registers the event bus and a receiver for exit and connectivity broadcasts, and onDestroy
 * undoes each of these. Outgoing intents are stamped with a "className" extra that onBackPressed
 * later reads to decide whether back returns to HomePageActivity. sendPost and sendGet inject user
 * and city parameters and record each request so onDestroy can cancel any still pending.
 */
package com.dordelia.dordelia.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nekocode.emojix.Emojix;

import com.log.util.Logger;
import com.alipay.android.phone.mrpc.core.NetworkUtils;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.ShoppingCarActivity;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.UserEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.KeyValue;
import org.xutils.x;

/**
 * Subclasses must implement getLayoutId; setFull only affects the layout if it is called before
 * super.onCreate, because setContentView runs inside onCreate and reads the flag then.
 */
public abstract class MyBaseActivity extends AppCompatActivity {
    protected static final String EXITACTION = "action.exit";
    protected static int isJingXiu = 0;
    protected static String groupId, cityKeFu, appKey, aid, cityPhone;
    /**
     * Static, so one user is shared by every activity; it is written back from saved state in
     * onCreate and read by getUserId_2 and sendPost whenever DialogUtil.isLogin() is true.
     */
    public static UserEntity userEntity;
    protected BadgeView mBadgeView;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private ExitReceiver exitReceiver = new ExitReceiver();
    /**
     * Created lazily by whichever showLoding overload runs first and then reused, so settings from
     * an earlier call carry over to later ones.
     */
    private LoadingDialog pDialog;
    private boolean full = true;
    //发出的请求，在onDestroy()中统一处理并清空
    private List<Cancelable> cancelables = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //恢复保存的用户数据和Intent
        if (savedInstanceState != null) {
            // onSaveInstanceState only writes "userEntity" when it is non-null, so restoring from
            // a bundle saved while logged out sets the shared static user to null.
            userEntity = savedInstanceState.getParcelable("userEntity");
            if (savedInstanceState.getParcelable("intent") != null) {
                // Replacing the intent brings back the "className" extra, so onBackPressed routes
                // the same way after process recreation as before it.
                Intent intent = savedInstanceState.getParcelable("intent");
                if (intent != null) {
                    setIntent(intent);
                    if (intent.getExtras() != null) {
                        Set<String> set = intent.getExtras().keySet();
                        for (String key : set) {
                            Logger.e(key + " : " + String.valueOf(intent.getExtras().get(key)));
                        }
                    }
                }
            }
        }
        // Locks every derived screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /*加载内容视图*/
        if (0 != getLayoutId()) setContentView(getLayoutId());
        /* 在setContentView之后调用*/
        x.view().inject(this);
        // Paired with the unregister call in onDestroy.
        MainThreadBus.getInstance().register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EXITACTION);
        // This string equals ConnectivityManager.CONNECTIVITY_ACTION, the value ExitReceiver
        // compares against.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(exitReceiver, intentFilter);
        // From API 23 the layout extends under the status bar, and dark status bar icons are
        // requested for light backgrounds.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //沉浸式
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Adds the translucent status bar flag on API 19 and above, so content can draw
            // beneath the status bar; fitsSystemWindows in setContentView decides whether it is
            // padded back down.
            layoutParams.flags = (layoutParams.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Reports a page view event carrying this activity's local class name.
        HashMap<String, String> map = new HashMap<>();
        map.put("name", getLocalClassName());
        DialogUtil.onEvent(MyBaseActivity.this, "ActivityPV", map);
    }

    /**
     * Callback used by orderStatech; it receives the raw response text.
     */
    public abstract interface orderStatechCallback {
        void onSucces(String result);
    }


    /**
     * Called from onStart and again from showNullLayout, because swapping the layout discards the
     * earlier listeners.
     */
    protected void initTitle() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_back);
        if (imageView != null) imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the back arrow follows the same
                // home-page routing as the hardware back key.
                MyBaseActivity.this.onBackPressed();
            }
        });
        // The shopping cart view is optional; when present it opens ShoppingCarActivity through
        // sOnClickListener.
        if (findViewById(R.id.shopping_car_layout) != null)
            findViewById(R.id.shopping_car_layout).setOnClickListener(sOnClickListener);
    }


    /**
     * 子类需要实现此方法，返回布局的资源ID
     *
     * @return 布局的资源ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /*接收网络变化广播时检查网络，接收退出广播时结束Activity*/
    class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Connectivity broadcasts are also delivered once when the receiver is registered, so
            // this check runs as each activity is created.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    networkInfo.getTypeName();
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET
                            || networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                    }
                } else {
                    // When there is no active network, or it is unavailable, a toast asks the user
                    // to check the connection.
                    ToastUtil.show("请检查您的网络连接！");
                }
            }
            // Every live activity derived from this class registers the receiver, so a single
            // broadcast of this action finishes all of them.
            if (action.equals(EXITACTION)) {
                finish();
            }
        }

    }


    @Override
    public void onBackPressed() {
        // "className" is the caller's local class name stamped by startActivity. An advertisement
        // caller, or no caller at all (for example a launch from outside the app), sends back to
        // HomePageActivity instead of the previous screen.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("className"))) {
            if (getIntent().getStringExtra("className").equals("activity.AdvertisementActivity")) {
                Intent intent = new Intent(MyBaseActivity.this, HomePageActivity.class);
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            Intent intent = new Intent(MyBaseActivity.this, HomePageActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /*跳转Activity*/
    @Override
    public void startActivity(Intent intent) {
        // Every launch from a derived activity passes through here, including goActivity and the
        // cart click, so the target always knows its caller.
        intent.putExtra("className", getLocalClassName());
        super.startActivity(intent);
    }

    /**
     * 跳转到某个Activity并接收返回数据时调用此方法，并记录来源类名
     *
     * @param intent      the intent
     * @param requestCode requests code
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same stamping as startActivity, for launches that expect a result.
        intent.putExtra("className", getLocalClassName());
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart each time the screen becomes visible, so title listeners are
        // rebound even after the layout was swapped.
        initTitle();
        super.onStart();

        PushAgent.getInstance(this.getApplicationContext()).onAppStart();
    }

    /**
     * One listener shared by the title bar and error overlay; it switches on the clicked view's
     * id.
     */
    private View.OnClickListener sOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.error_back:
                    MyBaseActivity.this.onBackPressed();
                    break;
                // Hides the overlay first, then recreates the screen from its current intent.
                case R.id.re_loading:
                    hideErrorLayout();
                    onReload();
                    break;
                case R.id.shopping_car_layout:
                    startActivity(new Intent(getApplication(), ShoppingCarActivity.class));
                    break;
            }
        }
    };

    /**
     * Recreates the activity by finishing it and relaunching the same intent. Both
     * overridePendingTransition calls and FLAG_ACTIVITY_NO_ANIMATION suppress the transitions, so
     * the swap is not animated. Since the relaunch passes through startActivity, "className" is
     * rewritten to this activity's own name.
     */
    private void onReload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * The error layout exists only when content was set through the overridden setContentView;
     * otherwise the lookup returns null and nothing happens.
     */
    protected void showErrorLayout() {
        View errorView = findViewById(R.id.error_layout);
        if (errorView != null) {
            errorView.setOnClickListener(sOnClickListener);
            // error_title is not null-checked, so the error layout resource must contain it. The
            // status bar height is added as padding because the window draws under the translucent
            // status bar.
            errorView.findViewById(R.id.error_title).setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
            ImageView errorBack = (ImageView) errorView.findViewById(R.id.error_back);
            TextView reLoading = (TextView) errorView.findViewById(R.id.re_loading);
            if (errorBack != null) errorBack.setOnClickListener(sOnClickListener);
            if (reLoading != null) reLoading.setOnClickListener(sOnClickListener);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /*要在title那一栏写字，只需要给TextView加上"title"这个id*/
    protected void showNullLayout(String message) {
        // The current title text is read before the layout is replaced, since the new hierarchy
        // discards the old views.
        TextView textView = (TextView) findViewById(R.id.title);
        String str = "";
        if (textView != null) {
            str = textView.getText().toString();
        }
        // Calls the superclass method directly, so null_layout is not wrapped in the FrameLayout
        // and has no error overlay; a later showErrorLayout does nothing.
        super.setContentView(R.layout.null_layout);
        ImageView judge = (ImageView) findViewById(R.id.iv_res);
        TextView tv_message = (TextView) findViewById(R.id.tv_message);
        TextView tv_title = (TextView) findViewById(R.id.title);
        initTitle();
        // title_layout, iv_res and title are used without null checks, so null_layout must define
        // all three.
        findViewById(R.id.title_layout).setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        judge.setImageResource(R.drawable.shibai);
        if (tv_message != null) tv_message.setText(message);
        tv_title.setText(str);
    }

    protected void showNullLayout() {
        // Uses the default "no packages in this city" message.
        showNullLayout("城市暂无套餐！");
    }

    /**
     * Called by showLoding and before a reload, so a new load never appears under a stale error
     * overlay.
     */
    private void hideErrorLayout() {
        View errorView = findViewById(R.id.error_layout);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflating with a null parent drops the root's layout_* attributes. The view then gets
        // FrameLayout's default match_parent size when the wrapper adds it.
        setContentView(View.inflate(MyBaseActivity.this, layoutResID, null));
    }

    /*覆写这个方法，以去掉每个子类Activity里自己本身加载的视图的android:fitsSystemWindows="true"，从而达到控制当前这个Activity是否全屏*/
    @Override
    public void setContentView(View view) {

        // The content is added before the error layout, so the error layout draws on top of it
        // when made visible.
        FrameLayout root = new FrameLayout(this);
        // Overwrites any id the layout root had, so subclasses can find their content root as
        // R.id.root.
        view.setId(R.id.root);
        // true by default, so the content is padded below the status bar; after setFull it is
        // false and the content runs edge to edge.
        view.setFitsSystemWindows(isFull());
        root.addView(view);

        //添加网络错误界面
        View errorLayout = View.inflate(MyBaseActivity.this, R.layout.error_layout, null);
        errorLayout.setVisibility(View.GONE);
        root.addView(errorLayout);

        super.setContentView(root);
        // The compat helper is only tried if the first returns false, and the setStatusBar hook
        // runs only when both return false.
        if (!ScreenUtil.trySetStatusBarMode(getWindow()) && !ScreenUtil.trySetStatusBarModeCompat(getWindow())) {
            setStatusBar();
        }
    }

    /**
     * Empty hook for subclasses that style the status bar themselves.
     */
    protected void setStatusBar() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here applies the emoji handling from Emojix to every view this
        // activity inflates.
        super.attachBaseContext(isEmojix(newBase));
    }

    //解析emoji
    protected Context isEmojix(Context newBase) {
        return Emojix.wrap(newBase);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume to bracket the analytics session for this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }


    /*获取user_id，未登录时返回空串*/
    public static String getUserId_2() {
        // Returns an empty string when logged out. When DialogUtil.isLogin() is true, userEntity
        // must be non-null or this throws.
        return DialogUtil.isLogin() ? userEntity.getId() : "";
    }


    @Override
    protected void onDestroy() {
        // Dismissed immediately rather than through the delayed dismissLoding, so no dialog window
        // outlives the destroyed activity.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
        unregisterReceiver(exitReceiver);
        MainThreadBus.getInstance().unregister(this);
        MyApplication.removeActivity(this);
        DialogUtil.toggleKeyboard(new View(this), "close");
        // Cancels every request still in flight so callbacks do not reach a destroyed activity;
        // clearing the list drops the references.
        if (cancelables.size() != 0) {
            for (Cancelable cancelable : cancelables) {
                if (!cancelable.isCancelled()) {
                    cancelable.cancel();
                }
            }
            cancelables.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Uses the 500 ms delayed dismissal and clears image caches each time the screen leaves
        // view.
        dismissLoding();
        //清理图片缓存
        ImageUtils.clearCaches2();
        super.onStop();
    }

    protected TextView getRightTextView() {
        return (TextView) findViewById(R.id.title_tv_right);
    }

    /**
     * Silently does nothing when the layout has no title_tv_right.
     */
    protected void setRightTextView(String content, View.OnClickListener listener) {
        TextView right = (TextView) findViewById(R.id.title_tv_right);
        if (right != null) {
            right.setVisibility(View.VISIBLE);
            right.setText(content);
            right.setOnClickListener(listener);
        }
    }

    protected ImageView getRightImageView() {
        return (ImageView) findViewById(R.id.title_iv_right);
    }

    /**
     * The click listener goes on right_layout, not on the image itself. right_layout is not
     * null-checked, so layouts with title_iv_right must also define it.
     */
    protected void setRightImageView(@DrawableRes int res, View.OnClickListener onClickListener) {
        ImageView imageView = (ImageView) findViewById(R.id.title_iv_right);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(res);
            findViewById(R.id.right_layout).setOnClickListener(onClickListener);
        }
    }

    /**
     * Writes to the layout's R.id.title TextView instead of calling the superclass, and does
     * nothing when that view is absent.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView titleView = (TextView) findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The dialog is built once and reused; touches outside it do not cancel it.
     */
    public void showLoding() {
        hideErrorLayout();
        if (null == pDialog) {
            pDialog = new LoadingDialog(MyBaseActivity.this);
            pDialog.setCanceledOnTouchOutside(false);

        }
        if (!pDialog.isShowing()) pDialog.show();
    }

    /**
     * Does not set outside-touch behaviour itself; a dialog created here keeps the default, while
     * a reused one keeps whatever an earlier overload set.
     */
    public void showLoding(CharSequence message) {
        if (null == pDialog) pDialog = new LoadingDialog(MyBaseActivity.this);
        pDialog.setMessage(message);
        if (!pDialog.isShowing()) pDialog.show();
    }

    /**
     * The only overload that controls whether the back key may cancel the dialog.
     */
    protected void showLoding(CharSequence message, boolean cancelable) {
        if (null == pDialog) pDialog = new LoadingDialog(MyBaseActivity.this);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(cancelable);
        pDialog.setMessage(message);
        if (!pDialog.isShowing()) pDialog.show();
    }

    /**
     * The dismissal runs 500 ms later; pDialog is checked again inside the runnable because
     * onDestroy may have nulled it meanwhile. A showLoding call within that window is still
     * dismissed by the pending runnable.
     */
    public void dismissLoding() {
        if (pDialog != null && pDialog.isShowing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != pDialog && pDialog.isShowing()) pDialog.dismiss();
                }
            }, 500);
        }
    }

    /**
     * Same as dismissLoding() with the delay given in milliseconds, for example 1000 for one
     * second.
     */
    public void dismissLoding(int time) {
        if (pDialog != null && pDialog.isShowing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != pDialog && pDialog.isShowing()) pDialog.dismiss();
                }
            }, (long) time);
        }
    }

    //保存用户数据和Intent
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are saved only while a user exists, so a screen recreated while logged out
        // keeps its launch intent.
        if (userEntity != null) {
            outState.putParcelable("userEntity", userEntity);
            outState.putParcelable("intent", getIntent());
        }
    }

    //相对路径会补全为完整地址
    public org.xutils.http.RequestParams getRequestParams(String url) {
        // Any address without an http or https scheme gets the fixed base address prefixed; for
        // example "orders/list" becomes that base followed by "/orders/list".
        if (!(url.startsWith("http://") || url.startsWith("https://")))
            url = "http://tc.app.example/" + url;
        /** 创建请求参数 */
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);

        params.setConnectTimeout(0);
        params.setReadTimeout(0);
        params.setHeader("Connection", "keep-alive");

        // Only these two endpoints send a JSON body; every other request sends form parameters
        // plus the fixed Cookie header.
        if (url.endsWith("/auth/getDate") || url.endsWith("/api/auth")) {
            params.setHeader("Content-Type", "application/json;charset=UTF-8");
            params.setAsJsonContent(true);
        } else {
            params.setHeader("Cookie", "JSESSIONID=SSIONID");
            params.setAsJsonContent(false);
            params.setHeader("Content-Type", "application/json;charset=UTF-8");
        }
        return params;
    }

    public <T> Cancelable sendPost(org.xutils.http.RequestParams params, CommonCallback<T> callback) {
        // Returns null without calling the callback when offline, so callers must handle a null
        // return.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.show("网络不给力请稍后重试！");
            return null;
        }
        Set<String> strings = DialogUtil.getParamNames(params);
        // Adds user_id for a logged-in user and a default city, but only when the caller has not
        // already set them.
        if (DialogUtil.isLogin() && !strings.contains("user_id")) {
            params.addBodyParameter("user_id", userEntity.getId());
        }
        if (!strings.contains("city")) {
            params.addBodyParameter("city", UrlConstants.defaultCity);
        }
        // Signed last, so DialogUtil.sign receives the final parameter set including the injected
        // user_id and city.
        params.addBodyParameter("code", DialogUtil.sign(params));
        // Builds a log-only URL. For uri "a" with user_id=7 and city=x the builder holds
        // "a?user_id=7&city=x&", and trimming the last character gives "a?user_id=7&city=x"; with
        // no parameters the trim removes the lone "?".
        List<KeyValue> paramsList = params.getStringParams();
        StringBuilder builder = new StringBuilder(params.getUri());
        builder.append("?");
        for (KeyValue param : paramsList) {
            builder.append(param.key).append("=").append(param.getValueStr()).append("&");
        }
        Logger.e(getLocalClassName() + " : " + Uri.parse(builder.substring(0, builder.length() - 1)).toString());
        Cancelable cancelable = x.http().post(params, callback);
        // The list is emptied in onDestroy(), so it holds requests sent during this activity's life.
        cancelables.add(cancelable);
        return cancelable;
    }

    /**
     * Unlike sendPost, no "code" signature is added, and the existing parameter names are read
     * back by parsing the logged URL.
     */
    public <T> Cancelable sendGet(org.xutils.http.RequestParams params, CommonCallback<T> callback) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.show("网络不给力请稍后重试！");
            return null;
        }
        List<KeyValue> paramsList = params.getStringParams();
        StringBuilder builder = new StringBuilder(params.getUri());
        builder.append("?");
        for (KeyValue param : paramsList) {
            builder.append(param.key).append("=").append(param.getValueStr()).append("&");
        }
        Logger.e(getLocalClassName() + " : " + Uri.parse(builder.substring(0, builder.length() - 1)).toString());
        // Parses the untrimmed string; its trailing "&" or "?" yields no extra names.
        Set<String> strings = Uri.parse(builder.toString()).getQueryParameterNames();
        if (DialogUtil.isLogin() && !strings.contains("user_id")) {
            params.addBodyParameter("user_id", userEntity.getId());
        }
        if (!strings.contains("city")) {
            params.addBodyParameter("city", UrlConstants.defaultCity);
        }
        Cancelable cancelable = x.http().get(params, callback);
        cancelables.add(cancelable);
        return cancelable;
    }

    /**
     * Posts the order number as "oid" to the confirm endpoint. When sendPost returns null because
     * the device is offline, no dialog appears and the callback never runs.
     */
    protected void orderStatech(String orderNo, final orderStatechCallback callback) {
        org.xutils.http.RequestParams params = getRequestParams("http://tc.app.example/orders/confirm");
        params.addBodyParameter("oid", orderNo);
        sendPost(params, new TextCallback() {

            @Override
            public void onStarted() {
                MyBaseActivity.this.showLoding();
            }

            @Override
            public void onText(String str) {
                Logger.e(str);
                // Any text response is forwarded, whatever its content; the caller must inspect
                // it.
                callback.onSucces(str);
                MyBaseActivity.this.dismissLoding();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The loading dialog is dismissed on failure too, so it never stays up after an
                // error.
                MyBaseActivity.this.dismissLoding();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        /*设备配置发生变化时通知，当手机切换横竖屏时会调用。*/
        super.onConfigurationChanged(newConfig);
    }

    private boolean isFull() {
        return full;
    }

    /**
     * Switches off fitsSystemWindows for the wrapped content; there is no way to switch it back
     * on.
     */
    protected void setFull() {
        this.full = false;
    }

    /**
     * 获取Notify对象
     *
     * @param what Notify的what字段
     * @return notify对象
     */
    protected NotifyMessage getNotifyMessage(int what) {
        // Both shorter overloads delegate to the three-argument version with an empty data string
        // and a null object.
        return getNotifyMessage(what, "", null);
    }

    /**
     * 获取Notify对象
     *
     * @param what Notify的what字段
     * @param data Notify的data数据
     * @return notify对象
     */
    protected NotifyMessage getNotifyMessage(int what, String data) {
        return getNotifyMessage(what, data, null);
    }

    /**
     * 获取Notify对象
     *
     * @param what   Notify的what字段
     * @param data   Notify的data数据
     * @param object Notify的Object字段
     * @return notify对象
     */
    public NotifyMessage getNotifyMessage(int what, String data, Object object) {
        return new NotifyMessage(what, data, object);
    }

    /**
     * Notify的数据
     *
     * @param message notify的对象
     */
    protected void notify(NotifyMessage message) {

        // The base implementation only logs the message; subclasses override it to react.
        Logger.e(message.toString());
    }


    /**
     * 当系统内存不够时，执行onTrimMemory。
     * trimLevel就是调用时传过来的一个int参数。
     * trimLevel表示当然的运行级别。
     * TRIM_MEMORY_UI_HIDDEN，表示应用程序的UI已经不可见了，这是一个释放大块的UI资源的好机会。
     * TRIM_MEMORY_RUNNING_MODERATE，表示应用程序正常运行，并且不会被杀掉。但是目前的手机内存已经有点低了，
     * 系统可能会根据LRU缓存规则去杀掉一部分后台进程。
     * TRIM_MEMORY_RUNNING_LOW，表示应用程序正常运行，并且不会被杀掉。但是目前的手机内存已经非常低了，
     * 我们应该去释放一些不必要的资源以提升系统的性能，同时这也会直接影响到我们应用程序的性能。
     * TRIM_MEMORY_RUNNING_CRITICAL，这时候表示应用程序仍然正常运行，但是系统已经根据LRU
     * 缓存规则杀掉了大部分缓存的进程了。这个时候我们应当尽可能地去释放任何不必要的资源，否则系统可
     * 能会继续杀掉所有缓存中的进程，并且开始杀掉一些本来应该保持运行的进程，比如说后台运行的服务
     */
    @Override
    public void onTrimMemory(int level) {
        // Clears image caches at every trim level; the level is only passed on to the superclass.
        ImageUtils.clearCaches2();
        super.onTrimMemory(level);
    }

    //当系统内存不够时，执行onLowMemory
    @Override
    public void onLowMemory() {
        Logger.e("内存过低清理图片缓存");
        ImageUtils.clearCaches2();

        super.onLowMemory();
    }

    protected Context getContext() {
        // Lets anonymous inner classes reach the activity without writing MyBaseActivity.this.
        return MyBaseActivity.this;
    }

    public void goActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    protected void goActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle is skipped; the launch still goes through startActivity, so "className" is
        // stamped.
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    public View getLayoutView(int id, ViewGroup group) {
        // Attaches only when a parent is given; when attached, the parent itself is returned
        // rather than the inflated view.
        return getLayoutView(id, group, group != null);
    }

    protected View getLayoutView(@LayoutRes int id, ViewGroup group, boolean attachToRoot) {
        return LayoutInflater.from(this).inflate(id, group, attachToRoot);
    }

    protected int getReColor(@ColorRes int id) {
        // ContextCompat resolves the colour with the activity's theme on every API level.
        return ContextCompat.getColor(this, id);
    }

    protected Drawable getReDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(this, id);
    }
}
