/*
 * Hosts a bridge-enabled WebView that loads the page URL passed in the "url" extra, with the app
 * name and version added to the user agent. The WebChromeClient sends page file-picker requests to
 * a system chooser, and onActivityResult hands the picked Uri back through whichever callback
 * field is pending; it also mirrors the page title and load progress. When a page finishes
 * loading, CustomWebViewClient sends the "map" extra as JSON to the page's "zd" handler, and
 * jscomplete registers the "click" handler, whose call sets isclick. Once isclick is set, Back
 * opens order details and posts a completion message on the bus instead of going back normally.
 */
package com.dordelia.dordelia.bystages;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.log.util.Logger;
import com.gzsll.jsbridge.WVJBWebView;
import com.gzsll.jsbridge.WVJBWebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.OrderDetailsActivity;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.AppVersionUtil;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.widget.AndroidBug5497Workaround;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ByWebViewActivity extends MyBaseActivity {

    /**
     * Filled from the layout by the xUtils ViewInject annotation; init dereferences these views
     * right after super.onCreate, so they must already be bound by then.
     */
    @ViewInject(R.id.web_view)
    private WVJBWebView webView;
    @ViewInject(R.id.empty)
    private TextView empty;
    @ViewInject(R.id.progressBar2)
    private ProgressBar progressBar2;
    /**
     * Set true only by a parseable "click" call from the page; it switches onBackPressed to the
     * order-details path, and nothing in this class resets it.
     */
    private boolean isclick;
    private boolean isCommit;
    /**
     * Request code for the API 21+ onShowFileChooser path; onActivityResult delivers to
     * uploadMessage only when this code comes back.
     */
    private static final int REQUEST_SELECT_FILE = 100;


    /**
     * Request code for the legacy openFileChooser paths, matched only in the pre-21 branch of
     * onActivityResult.
     */
    private static int FILECHOOSER_RESULTCODE = 2;
    /**
     * mUploadMessage holds the single-Uri callback from the legacy overloads and uploadMessage
     * holds the array callback from API 21+. Each pending callback gets one onReceiveValue call
     * and is then cleared, so a later result is not delivered twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> uploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(this);
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        // Pads the title bar down by the status bar height so its content sits below the status
        // bar.
        findViewById(R.id.title_layout).setPadding(0, statusBarHeight, 0, 0);
        init();

    }

    @Override
    public int getLayoutId() {
        return R.layout.web_view_activity;
    }

    private void init() {
        // The stock agent string keeps its content and gains the suffix " DORDELIA/" plus the
        // version name, so requests from this screen can be told apart by the server or page
        // scripts.
        String userAgent = webView.getSettings().getUserAgentString() + " DORDELIA" + "/" + AppVersionUtil.getVersionName();
        webView.getSettings().setUserAgentString(userAgent);
        webView.setWebChromeClient(new WebChromeClient() {
            // These openFileChooser overloads are not part of the public WebChromeClient API;
            // older WebView versions look them up by signature, so their parameter lists must stay
            // as they are. All three ignore acceptType and capture and open an image-only
            // GET_CONTENT chooser.
            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ByWebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ByWebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ByWebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), ByWebViewActivity.FILECHOOSER_RESULTCODE);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // A chooser request that is still pending is completed with null first, so the
                // page's earlier request is cancelled rather than left waiting.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                // The intent is built by WebView from the page's input element, including its
                // accept types.
                Intent intent = fileChooserParams.createIntent();
                try {
                    ByWebViewActivity.this.startActivityForResult(intent, REQUEST_SELECT_FILE);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // Clearing the callback and returning false tells WebView that no chooser was
                    // shown, so it does not wait for a result.
                    uploadMessage = null;
                    ToastUtil.show("无法打开文件管理器");
                    return false;
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The activity title follows the page title; jscomplete sets it again from
                // webView.getTitle once the page has loaded.
                setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is made visible on every progress update and hidden only in jscomplete,
                // so it stays on screen until a page finishes.
                progressBar2.setVisibility(View.VISIBLE);
                progressBar2.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        WVJBWebViewClient client = new CustomWebViewClient(webView);
        webView.setWebViewClient(client);
        // Settings are applied before the first loadUrl below, so the first page already gets
        // them.
        initializeSettings(webView.getSettings());
        webView.loadUrl(getIntent().getStringExtra("url"));
        Logger.log(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onPause() {
        // Forwards the pause so the WebView suspends its page work while the activity is in the
        // background.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (isclick) {
            // The order id comes from the same "map" extra that is sent to the page; without a
            // map, the details screen receives a null order_id.
            HashMap map = (HashMap) getIntent().getSerializableExtra("map");
            Intent intent = new Intent();
            intent.setClass(this, OrderDetailsActivity.class);
            intent.putExtra("order_id", map != null ? (String) map.get("order_id") : null);
            startActivity(intent);
            NotifyMessage message = getNotifyMessage(11);
            message.setMessage("分期支付完成");
            // The bus message carries the text 分期支付完成 ("instalment payment completed") to
            // subscribers of MainThreadBus before this screen closes.
            MainThreadBus.getInstance().post(message);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading about:blank and pausing stop page scripts and media before teardown; destroy
            // has to come last because the WebView cannot be used after it.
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
        // Every result goes to the share SDK first, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21+ only the array callback is used; other request codes, or a result with
            // nothing pending, return here untouched.
            if (requestCode != REQUEST_SELECT_FILE || uploadMessage == null)
                return;
            // parseResult gives null for a cancelled pick, which the page sees as no file chosen.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;

        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage)
                    return;
                // A cancelled or data-less result delivers null; for example, resultCode
                // RESULT_CANCELED yields null even if an intent came back.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;

            } else {
                // Before API 21, any other request code, including share results already passed to
                // UMShareAPI, shows the toast 没有文件 ("no file").
                ToastUtil.show("没有文件");
            }
        }
    }

    /**
     * Bridge client that logs selected navigations and, after every page load, pushes the order
     * map to the page and finishes screen setup.
     */
    public class CustomWebViewClient extends WVJBWebViewClient {

        public CustomWebViewClient(WVJBWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = ImageUtils2.buildImageUri(url);

            if (uri.getScheme().equals("YOUR_WECHAT_APP_ID") && uri.getHost().equals("com.dordelia.dordelia")) {

                // Both branches only log the matching URL; navigation is always handed to the
                // bridge client through super.
                Logger.log(uri);
                String pid = uri.getQueryParameter("pid");

            } else if ("a.app.qq.com".equals(uri.getHost()) && "/o/simple.jsp".equals(uri.getPath())
                    && uri.getQueryParameter("pkgname") != null && uri.getQueryParameter("pkgname").equals("com.dordelia.dordelia")) {
                Logger.log(uri);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after each page load, so the map is sent again and handlers are registered
            // again on every navigation.
            super.onPageFinished(view, url);
            Logger.log(url);
            HashMap map = (HashMap) getIntent().getSerializableExtra("map");
            if (map != null) {
                Logger.log(DialogUtil.toJson(map));

                // The page's "zd" handler receives the map as a JSON string; its reply is only
                // logged and parsed.
                ByWebViewActivity.this.webView.callHandler("zd", DialogUtil.toJson(map), new WVJBWebView.WVJBResponseCallback() {
                    @Override
                    public void callback(Object response) {
                        Logger.log("提交用户id 回复: " + response.toString());
                        try {
                            JSONObject json = new JSONObject(response.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            jscomplete();
        }
    }

    private void registerJs() {
        // Any payload that parses as JSON sets isclick; the data is echoed back to the page
        // whether or not it parsed.
        webView.registerHandler("click", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback jsCallback) {
                try {
                    JSONObject json = new JSONObject(data.toString());
                    Logger.log(json.toString());
                    isclick = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback.callback(data);
            }
        });
    }

    private void jscomplete() {
        Logger.log("js加载完成");
        setTitle(webView.getTitle());
        // Hides the progress bar and the empty placeholder once a page has finished loading.
        progressBar2.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        registerJs();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Configures cookies, caching, storage, zoom and JavaScript for the WebView; init calls it
     * before the first loadUrl.
     */
    private void initializeSettings(WebSettings settings) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        if (Build.VERSION.SDK_INT < 18) {
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
        }
        if (Build.VERSION.SDK_INT < 17) {
            settings.setEnableSmoothTransition(true);
        }
        if (Build.VERSION.SDK_INT > 16) {
            // On API 17+, file URLs may not read other file or universal origins, and media
            // playback waits for a user gesture.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets HTTPS pages load some HTTP subresources, such as images.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        // The app cache and geolocation data go in app-private directories from getDir, which
        // creates them if they are missing.
        settings.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
        if (Build.VERSION.SDK_INT < 19) {
            settings.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Renders the WebView with a software layer on API 11+.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        settings.setGeolocationEnabled(true);
        // Disable plugins
        settings.setPluginState(WebSettings.PluginState.OFF);

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setSupportMultipleWindows(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Fixed at 100 so the system font-size setting does not scale page text.
        settings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }
}
