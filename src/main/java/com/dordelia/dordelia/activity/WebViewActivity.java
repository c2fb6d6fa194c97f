/*
 * Hosts a JavaScript-bridge web view for one http or https address passed in the intent, and links
 * the page to native features: file picking, sharing, login, payment, chat and navigation.
 * onCreate checks the address and calls init, which sets up the chrome client, CustomWebViewClient
 * and settings, then loads the page. Each time a page finishes, CustomWebViewClient sends city and
 * user data to the page's "zd" handler, reads share fields from the reply, and calls jscomplete,
 * which registers the native handlers. The fields link, img, shareTitle and shareCentext feed
 * showShare, and order_num links the "wxgopay" handler to notify.
 */
package com.dordelia.dordelia.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.log.util.Logger;
import com.gzsll.jsbridge.WVJBWebView;
import com.gzsll.jsbridge.WVJBWebViewClient;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessGouMaiActivity;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.shop.ProductDetailsActivity;
import com.dordelia.dordelia.util.AppVersionUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.PayHelper;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.SobotHelper;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.widget.AndroidBug5497Workaround;
import com.dordelia.dordelia.wodewallet.WoDeWalletActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 高级webview
 */
@SuppressWarnings("deprecation")
public class WebViewActivity extends MyBaseActivity {

    /**
     * Request code used by the older openFileChooser overloads; onActivityResult reads it only on
     * its pre-Lollipop branch.
     */
    private static int FILECHOOSER_RESULTCODE = 2;
    /**
     * Request code for onShowFileChooser; onActivityResult handles it with FileChooserParams on
     * Lollipop and later.
     */
    private final static int REQUEST_SELECT_FILE = 100;
    /**
     * Intent extra key; when the extra is absent, isShare stays true and the share button is
     * shown.
     */
    public static final String WEBVIEW_ISSHARE = "isShare";
    /**
     * Intent extra key for the page address; onCreate leaves at once unless it holds a network
     * URL.
     */
    public static final String WEBVIEW_URL = "url";
    /**
     * Share target address, set from the "zd" reply; showShare falls back to the intent URL when
     * it is empty.
     */
    private String link;
    /**
     * Thumbnail address from the "zd" reply; when empty, showShare uses the bundled share_icon
     * drawable.
     */
    private String img;
    /**
     * Pending single-file callback from the older chooser path; it is answered once in
     * onActivityResult and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Share description: the "description" extra at first, then the "zd" reply, then a fixed
     * default in showShare.
     */
    private String shareCentext;
    /**
     * Share title; the first page title fills it only while it is empty, and the "zd" reply
     * overwrites it.
     */
    private String shareTitle;
    /**
     * 可响应的webview
     */
    @ViewInject(R.id.web_view)
    private WVJBWebView webView;

    /**
     * True when the user data last sent to the page was blank because no one was logged in, so
     * onResume sends it again, for example after returning from login.
     */
    private boolean isCommit;
    @ViewInject(R.id.empty)
    private TextView empty;
    /**
     * Pending multi-file callback from onShowFileChooser; it is answered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri[]> uploadMessage;

    /**
     * 微信的订单号
     */
    private String order_num;
    /**
     * 加载进度条
     */
    @ViewInject(R.id.progressBar2)
    private ProgressBar progressBar2;
    /**
     * 是否显示分享按钮
     */
    private boolean isShare = true;
    /**
     * Built in init and passed to every ShareAction in showShare, so sharing works only after init
     * has run.
     */
    private UMShareListener umShareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);

        //判断是否是网站
        if (getIntent() != null && getIntent().getStringExtra(WEBVIEW_URL) != null && URLUtil.isNetworkUrl(getIntent().getStringExtra(WEBVIEW_URL))) {

        } else {
            // Reached when the extra is missing or is not an http/https URL per
            // URLUtil.isNetworkUrl; the early return skips init, so no page is ever loaded.
            ToastUtil.show("url有误");
            onBackPressed();
            return;
        }

        // Turns on hardware acceleration for this window, which the web view draws in.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        AndroidBug5497Workaround.assistActivity(this);
        // Pads the title row by the status bar height so it sits below the status bar.
        int statusBarHeight1 = ScreenUtil.getStatusBarHeight(this);
        findViewById(R.id.title_layout).setPadding(0, statusBarHeight1, 0, 0);
        if (getIntent() != null) {
            // Read before init, because jscomplete checks isShare when each page finishes.
            isShare = getIntent().getBooleanExtra(WEBVIEW_ISSHARE, true);
        }
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_view_activity;
    }

    private void init() {
        // Appends " PHOTOAPP/<versionName>" to the stock user agent, so pages can tell that they
        // run inside this app and which version it is.
        String userAgent = webView.getSettings().getUserAgentString();
        userAgent = userAgent + " " + "PHOTOAPP/" + AppVersionUtil.getVersionName();
        webView.getSettings().setUserAgentString(userAgent);

        //开启js
        webView.getSettings().setJavaScriptEnabled(true);
        //设置webviewchromeclient
        webView.setWebChromeClient(new WebChromeClient() {
            // Older overloads carry no @Override, because WebView calls them by name on older
            // platforms; each one stores the callback and opens a chooser that is limited to
            // images.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            @TargetApi(21)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A new request first answers any pending callback with null, since the web view
                // waits for one answer per chooser request.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // Returning false with the callback cleared tells the web view that no answer
                    // will come; true means onActivityResult will answer later.
                    uploadMessage = null;
                    ToastUtil.show("无法打开文件管理器");
                    return false;
                }
                return true;
            }

            // Same as the two-argument overload; the capture hint is ignored.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

            }

            // One-argument overload, also limited to images, with its result handled like the
            // other older overloads.
            protected void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title fills shareTitle only while it is null or empty, so a title
                // already set by the "zd" reply is kept.
                if (shareTitle == null || shareTitle.length() == 0) {
                    shareTitle = title;
                }
                setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on every progress step; jscomplete hides it when the page
                // finishes.
                progressBar2.setVisibility(View.VISIBLE);
                progressBar2.setProgress(newProgress);// 设置进度值
                super.onProgressChanged(view, newProgress);
            }
        });

        //设置webViewclient
        webView.setWebViewClient(new CustomWebViewClient(webView));
        // Settings are applied after both clients are set and before loadUrl, so the first load
        // already uses them.
        initializeSettings(webView.getSettings());
        webView.loadUrl(getIntent().getStringExtra(WEBVIEW_URL));

        Logger.e(getIntent().getStringExtra(WEBVIEW_URL));

        // The optional "description" extra becomes the default share text until a "zd" reply
        // replaces it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("description")))
            shareCentext = getIntent().getStringExtra("description");
        //分享回调
        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                ToastUtil.show("开始分享 " + ShareMediaUtil.getPlatformName(platform));
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享成功啦");
                if (!TextUtils.isEmpty(link) && link.contains("story_share")) {
                    TextView viewById = (TextView) findViewById(R.id.title);
                    if (viewById != null) {
                    }
                }
                // Logs an analytics event "Share" whose name joins the page title and the platform
                // name, for example "Album-WeChat".
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", webView.getTitle() + "-" + ShareMediaUtil.getPlatformName(platform));
                DialogUtil.onEvent(getContext(), "Share", map);

                // For a logged-in user, posts the phone number to the coupon share endpoint; the
                // response is only logged.
                if (DialogUtil.isLogin()) {
                    getSharedPreferences("userInfo", 0);
                    RequestParams mParams = getRequestParams("http://tc.photo-studio.example/coupon/share");
                    mParams.addBodyParameter("phone", userEntity.getPhone());
                    sendPost(mParams, new TextCallback() {
                        @Override
                        public void onText(String result) {
                            Logger.e(result.toString());
                        }
                    });
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享失败啦");
                if (t != null) {
                    Logger.e(t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtil.show("用户取消了" + ShareMediaUtil.getPlatformName(platform) + "分享");
            }
        };
    }


    @Override
    protected void onPause() {
        // Pauses the web view before the activity's own pause handling.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Null-checked because onResume can run even when onCreate returned early.
        if (webView != null) {
            webView.onResume();
        }
        // Resends user data only when the last send was blank; if the user is now logged in, the
        // flag clears, otherwise blanks are sent again and the flag stays set. Unlike
        // onPageFinished, no city is sent and the reply is only logged.
        if (isCommit) {
            HashMap<String, String> map = new HashMap<>();
            if (DialogUtil.isLogin()) {
                isCommit = false;
                map.put("phone", userEntity.getPhone());
                map.put("user_id", userEntity.getId());
            } else {
                isCommit = true;
                map.put("user_id", "");
                map.put("phone", "");
            }
            webView.callHandler("zd", DialogUtil.toJson(map), new WVJBWebView.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    Logger.e("提交用户id 回复: " + data.toString());
                }
            });


        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first moves through the page history. At its start, it closes normally if
        // HomePageActivity is in the stack, otherwise it opens HomePageActivity and finishes, so
        // back never leaves the app with no home screen.
        Logger.e(webView.canGoBack());
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            boolean activityInStack = DialogUtil.isActivityInStack(this, HomePageActivity.class);
            if (activityInStack) {
                super.onBackPressed();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, HomePageActivity.class);
                startActivity(intent);
                this.finish();
            }
        }
    }

    private void initShareButton() {
        // Puts the share icon on the right of the title bar; each tap opens the share popup.
        setRightImageView(R.drawable.shequ_quanzixiangqing_fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    private void showShare() {
        new SharePopup(WebViewActivity.this, new PopupWindowClickListener() {
            @Override
            public void onPopupClick(BottomDialog bottomDialog, View view) {
                // Missing share fields fall back to the intent URL and fixed title and description
                // texts, and these fallbacks stay in the fields for later shares.
                if (TextUtils.isEmpty(link)) {
                    link = getIntent().getStringExtra(WEBVIEW_URL);
                }
                if (shareTitle == null)
                    shareTitle = "光影";
                if (shareCentext == null)
                    shareCentext = "幸福是一种责任";
                // The link is percent-decoded before sharing, for example "a%20b" becomes "a b";
                // if decoding fails, the raw link is kept.
                String shareLink = link;
                try {
                    shareLink = URLDecoder.decode(link, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                UMWeb web = new UMWeb(Uri.parse(shareLink).toString());
                web.setTitle(shareTitle);//标题
                // An empty img, as optString gives when the reply has no "img", selects the
                // bundled icon as the thumbnail.
                if (TextUtils.isEmpty(img)) {
                    web.setThumb(new UMImage(WebViewActivity.this, R.drawable.share_icon));
                } else {
                    web.setThumb(new UMImage(WebViewActivity.this, img));  //缩略图
                }
                web.setDescription(shareCentext);//描述
                // The action starts on WEIXIN; the switch sets the platform for the tapped icon,
                // and a tap on any other view shares nothing.
                ShareAction shareAction = new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener);
                switch (view.getId()) {
                    case R.id.iv_weixin:
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                        break;
                    case R.id.iv_pengyouquan:
                        Logger.e(getIntent().getStringExtra(WEBVIEW_URL));
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                        break;
                    case R.id.iv_shre_sina:
                        shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Loading about:blank first empties the page so its scripts and media stop. destroy comes
        // last because the web view must not be used after it.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The share SDK gets every result first, since its platform logins and shares return
        // through this callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);

        // On Lollipop and later only REQUEST_SELECT_FILE is handled; parseResult gives null when
        // the user cancels, and the callback is cleared so the next chooser starts clean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage)
                    return;
                // On older platforms the answer is null unless the result is RESULT_OK and carries
                // data; a null answer still has to be sent so the page's file input is released.
                Uri result = null;
                if (intent != null && resultCode == android.app.Activity.RESULT_OK) {
                    result = intent.getData();
                }

                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (requestCode == REQUEST_SELECT_FILE)
                ToastUtil.show("没有文件");
        }
    }

    /**
     * Runs from jscomplete after each finished page and binds the handler names the page calls
     * through the bridge.
     */
    private void registerJs() {
        /**
         * 跳转详细界面
         */
        webView.registerHandler("intent", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    // A non-empty city that differs from UrlConstants.defaultCity updates that
                    // shared value and posts message code 5 on the main-thread bus, so other
                    // screens can reload for the new city.
                    String city = jsonObject.optString("city", "");
                    if (!TextUtils.isEmpty(city) && !city.equals(UrlConstants.defaultCity)) {
                        UrlConstants.defaultCity = city;
                        MainThreadBus.getInstance().post(getNotifyMessage(5, "城市改变", UrlConstants.defaultCity));

                    }
                    // With an id, type 1 opens ShoppingDetailsActivity and type 2 opens
                    // AccessGouMaiActivity, and any other type does nothing. getString passes the
                    // id on as text, so a numeric 12 arrives as "12". With no id, a toast says
                    // that the city has no packages.
                    int id = jsonObject.optInt("id", -1);
                    if (id != -1) {
                        int type = jsonObject.optInt("type", -1);
                        if (type == 1) {
                            Intent intent = new Intent(WebViewActivity.this, ShoppingDetailsActivity.class);
                            intent.putExtra("id", jsonObject.getString("id"));
                            startActivity(intent);
                        }
                        if (type == 2) {
                            Intent intent = new Intent(WebViewActivity.this, AccessGouMaiActivity.class);
                            intent.putExtra("id", jsonObject.getString("id"));
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.show("该城市暂无优惠套餐");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The original data is echoed back even when parsing failed, so the page's
                // callback always runs.
                callback.callback(data);
            }
        });

        /**
         * 拿到数据
         */
        webView.registerHandler("changcity", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    // getString throws when "city" is missing, which the catch turns into no
                    // change; the page still gets its echo.
                    String city = jsonObject.getString("city");
                    if (!city.equals(UrlConstants.defaultCity)) {
                        UrlConstants.defaultCity = city;
                        MainThreadBus.getInstance().post(getNotifyMessage(5, "城市改变", UrlConstants.defaultCity));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                callback.callback(data);
            }
        });

        /**
         * js 调用原生登录
         */
        webView.registerHandler("login", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                Logger.e(data.toString());
                // Opens the native login and replies at once with an empty object, without waiting
                // for the login result.
                DialogUtil.goToLogin(WebViewActivity.this);
                callback.callback(new JSONObject());
            }
        });
        /**
         * js 调用 原生 到商品详情
         */
        webView.registerHandler("JumpDetail", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                Logger.e(data.toString());
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    // The page gets a reply only on success; with a missing id, the JSON error is
                    // printed and the page's callback never runs.
                    String id = jsonObject.getString("id");
                    Intent intent = new Intent(WebViewActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("goods_code", id);
                    startActivity(intent);

                    callback.callback(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 点赞后通知刷新单个故事
         */
        webView.registerHandler("zan", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                Logger.e(data.toString());
                // Forwards the raw bridge data in message code 7 so subscribers can refresh that
                // one story.
                MainThreadBus.getInstance().post(getNotifyMessage(7, "刷新单个故事", data));
                callback.callback(new JSONObject());
            }
        });


        /**
         * 微信支付
         */
        webView.registerHandler("wxgopay", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                Logger.e(data.toString());
                // Only a page of the app's own site may start a payment with its own figures.
                if (!isOwnPage(webView.getUrl())) {
                    return;
                }
                // The "name" field is used as the pay app id. order_num is kept in the field so
                // notify can pass it to the page when the payment result arrives. A missing field
                // stops the payment, but the page still gets its echo.
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    String appid = jsonObject.getString("name");
                    String money = jsonObject.getString("money");
                    order_num = jsonObject.getString("order_num");

                    String notifyUrl = jsonObject.getString("notify_url");
                    HomePageActivity.isWeiXin = 2;
                    new PayHelper().wxPay(WebViewActivity.this, appid, money, order_num, notifyUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.callback(data);
            }
        });

        /**
         * zckf 在线客服
         */
        webView.registerHandler("ZCKF", new WVJBWebView.WVJBHandler() {

            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                // All four fields are required. A logged-out user goes to login instead of chat,
                // and no path replies to the page.
                try {
                    Logger.e("ZCKF   " + data.toString());
                    JSONObject jsonObject = new JSONObject(data.toString());
                    String appKey = jsonObject.getString("app_key");
                    String group_id = jsonObject.getString("group_id");
                    String aid = jsonObject.getString("aid");
                    String storeName = jsonObject.getString("store_name");
                    if (DialogUtil.isLogin()) {
                        SobotHelper.startSobotChat(WebViewActivity.this, appKey, group_id, aid,
                                false, "2", "", storeName, "", "", "");
                    } else {
                        DialogUtil.goToLogin(WebViewActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the wallet screen and echoes the data back to the page.
        webView.registerHandler("wallet", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                Intent intent = new Intent(WebViewActivity.this, WoDeWalletActivity.class);
                startActivity(intent);
                callback.callback(data);
            }
        });
        /**
         * js 调用原生 分享
         */
        webView.registerHandler("share", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                showShare();
                callback.callback(data);
            }
        });
    }

    /**
     * Whether the address is a page of the app's own site: its host is the domain of
     * UrlConstants.baseUrl or one of that domain's hosts.
     */
    public static boolean isOwnPage(String url) {
        String site = Uri.parse(UrlConstants.baseUrl).getHost();
        site = site.substring(site.indexOf('.') + 1);
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals(site) || host.endsWith("." + site));
    }

    /**
     * Called from onPageFinished, so the title, progress bar, empty view, handlers and share
     * button are updated after every page, not only the first.
     */
    private void jscomplete() {
        Logger.e("js加载完成");
        setTitle(webView.getTitle());
        progressBar2.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        registerJs();
        if (isShare)
            initShareButton();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    /**
     * Bridge-aware client; it extends WVJBWebViewClient so the bridge library sees page traffic
     * through the super calls.
     */
    public class CustomWebViewClient extends WVJBWebViewClient {


        public CustomWebViewClient(WVJBWebView webView) {
            super(webView);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // alipays URLs open the external app only when it is installed; the other branches
            // only log. In every case the superclass decides the return value, so the web view's
            // own handling still applies.
            Uri uri = ImageUtils2.buildImageUri(url);
            if (url.contains("alipays://platformapi")) {
                if (DialogUtil.isAlipayInstalled(WebViewActivity.this)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            } else {
                if ("YOUR_WECHAT_APP_ID".equals(uri.getScheme()) && "com.dordelia.dordelia".equals(uri.getHost())) {
                    Logger.e(uri);
                    uri.getQueryParameter("pid");
                } else if ("a.app.qq.com".equals(uri.getHost()) && "/o/simple.jsp".equals(uri.getPath())) {
                    if (uri.getQueryParameter("pkgname") != null && uri.getQueryParameter("pkgname").equals("com.dordelia.dordelia"))
                        Logger.e(uri);
                }

            }

            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Sends city, phone and user_id, blank when logged out, to the page's "zd" handler.
            // The reply may carry title, description, img and link, and missing keys take
            // defaults. jscomplete runs without waiting for that reply, so a share started at once
            // may still use the old fields.
            super.onPageFinished(view, url);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("city", UrlConstants.defaultCity);
            if (DialogUtil.isLogin()) {
                isCommit = false;
                map.put("phone", userEntity.getPhone());
                map.put("user_id", userEntity.getId());
            } else {
                isCommit = true;
                map.put("user_id", "");
                map.put("phone", "");
            }
            Logger.e(DialogUtil.toJson(map));
            webView.callHandler("zd", DialogUtil.toJson(map), new WVJBWebView.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    Logger.e("提交用户id 回复: " + data.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        shareTitle = jsonObject.optString("title", "光影");
                        shareCentext = jsonObject.optString("description", "幸福是一种责任");
                        img = jsonObject.optString("img");
                        link = jsonObject.optString("link", getIntent().getStringExtra(WEBVIEW_URL));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            jscomplete();

        }
    }

    /**
     * Configures storage, zoom, caching and layout for the web view; version checks gate calls
     * that apply only to some platform levels.
     */
    private void initializeSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        // App cache size is only set below API 18.
        if (Build.VERSION.SDK_INT < 18) {
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
        }
        if (Build.VERSION.SDK_INT < 17) {
            settings.setEnableSmoothTransition(true);
        }
        // On API 17 and later, file URLs cannot read other files or other origins, and media waits
        // for a user gesture.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        // On Lollipop and later, compatibility mode lets secure pages load some insecure content,
        // such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setLoadsImagesAutomatically(true);
        //设置javascript可读取缓存
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        //设置缓存战略
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        //允许wbeview访问内容URI
        settings.setAllowContentAccess(true);
        //允许访问文件
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Cache, geolocation and database paths are private app directories from getDir, with mode
        // 0 meaning MODE_PRIVATE; the database path is set only below API 19.
        settings.setAppCachePath(getDir("appcache", 0).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        if (Build.VERSION.SDK_INT < 19) {
            settings.setDatabasePath(getDir("databases", 0).getPath());
        }
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setSupportMultipleWindows(false);
        //设置WebView  是否支持 viewport属性，默认false
        settings.setUseWideViewPort(true);
        //加载界面的模式    false 则宽度不超过屏幕
        settings.setLoadWithOverviewMode(true);
        //排版引擎 单栏显示
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 设置编码格式
        settings.setDefaultTextEncodingName("utf-8");
        /*
         * 设置缩放
         * 设置字体缩放倍数,默认100
         */
        settings.setTextZoom(100);
        // On API 21 and later, third-party cookies are accepted so embedded payment or login
        // frames can keep their sessions.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Bus subscriber for payment results. Code 15 shows success and asks the page's
     * "check_pay_staus" handler to check the order_num stored by the "wxgopay" handler, ignoring
     * the reply. Code 16 shows failure, and any other code is ignored.
     */
    @Override
    @Subscribe
    public void notify(NotifyMessage notifyMessage) {

        if (notifyMessage.getMessageCode() == 15) {
            ToastUtil.show("支付成功");
            webView.callHandler("check_pay_staus", order_num, new WVJBWebView.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {

                }
            });

        } else if (notifyMessage.getMessageCode() == 16) {
            ToastUtil.show("支付失败");
        }

    }

}
