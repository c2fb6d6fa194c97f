/*
 * Stand-in for JsBridge (com.gzsll.jsbridge), which no registry serves: the WebViewClient of a
 * WVJBWebView. It puts the bridge into each page when the page has loaded; subclasses that
 * override onPageStarted or onPageFinished call super first.
 */
package com.gzsll.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVJBWebViewClient extends WebViewClient {
    private final WVJBWebView webView;

    public WVJBWebViewClient(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageFinished();
    }
}
