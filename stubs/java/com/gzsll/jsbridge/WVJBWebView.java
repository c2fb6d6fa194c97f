/*
 * Stand-in for JsBridge (com.gzsll.jsbridge), which no registry serves: a WebView with a message
 * bridge between the app and its page. When a page has loaded (WVJBWebViewClient), the view puts
 * window.WebViewJavascriptBridge into it and fires the document event
 * "WebViewJavascriptBridgeReady". The page calls
 *   WebViewJavascriptBridge.callHandler(name, data, function(responseData) {...})
 * to reach the WVJBHandler registered under that name, whose WVJBResponseCallback answers it, and
 *   WebViewJavascriptBridge.registerHandler(name, function(data, respond) {...})
 * to receive callHandler(name, data, callback) from the app and answer it with respond(data).
 * Messages travel as JSON through the JavaScript interface "WVJBInterface"; handlers and
 * callbacks run on the main thread. Object data from the page arrives as org.json values
 * (JSONObject, JSONArray, String, Number, Boolean, or JSONObject.NULL when there is none).
 */
package com.gzsll.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    private static final String TAG = "WVJBWebView";
    private static final String INTERFACE_NAME = "WVJBInterface";
    private static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var handlers = {}, callbacks = {}, uniqueId = 1;"
            + "function send(message) { window." + INTERFACE_NAME + ".notice(JSON.stringify(message)); }"
            + "window.WebViewJavascriptBridge = {"
            + " registerHandler: function(name, handler) { handlers[name] = handler; },"
            + " callHandler: function(name, data, callback) {"
            + "  if (typeof data === 'function') { callback = data; data = null; }"
            + "  var message = {handlerName: name, data: data};"
            + "  if (callback) { var id = 'js_cb_' + (uniqueId++); callbacks[id] = callback; message.callbackId = id; }"
            + "  send(message);"
            + " },"
            + " _handleMessageFromJava: function(json) {"
            + "  var message = JSON.parse(json);"
            + "  if (message.responseId) {"
            + "   var callback = callbacks[message.responseId]; delete callbacks[message.responseId];"
            + "   if (callback) { callback(message.responseData); }"
            + "   return;"
            + "  }"
            + "  var handler = handlers[message.handlerName];"
            + "  if (handler) { handler(message.data, function(data) {"
            + "   if (message.callbackId) { send({responseId: message.callbackId, responseData: data}); }"
            + "  }); }"
            + " }"
            + "};"
            + "var ready = document.createEvent('Events'); ready.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(ready);"
            + "})();";

    private final Map<String, WVJBHandler> handlers = new HashMap<String, WVJBHandler>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
    /** Messages to the page waiting for the bridge of the page that is loading; null once it is in. */
    private List<JSONObject> waitingMessages = new ArrayList<JSONObject>();
    private long uniqueId;

    public WVJBWebView(Context context) {
        this(context, null);
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
        setWebViewClient(new WVJBWebViewClient(this));
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send(message);
    }

    /** A new page is loading: messages wait for its bridge. */
    void onPageStarted() {
        if (waitingMessages == null) {
            waitingMessages = new ArrayList<JSONObject>();
        }
    }

    /** The page has loaded: puts the bridge in and delivers the waiting messages. */
    void onPageFinished() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
        List<JSONObject> messages = waitingMessages;
        waitingMessages = null;
        if (messages != null) {
            for (JSONObject message : messages) {
                send(message);
            }
        }
    }

    private void send(JSONObject message) {
        if (waitingMessages != null) {
            waitingMessages.add(message);
        } else {
            evaluateJavascript("window.WebViewJavascriptBridge._handleMessageFromJava("
                    + JSONObject.quote(message.toString()) + ");", null);
        }
    }

    private void receive(String json) {
        final JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "not a bridge message: " + json);
            return;
        }
        if (message.has("responseId")) {
            WVJBResponseCallback callback = responseCallbacks.remove(message.optString("responseId"));
            if (callback != null) {
                callback.callback(value(message, "responseData"));
            }
            return;
        }
        WVJBHandler handler = handlers.get(message.optString("handlerName"));
        if (handler == null) {
            Log.w(TAG, "no handler for " + message.optString("handlerName"));
            return;
        }
        handler.request(value(message, "data"), new WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                if (!message.has("callbackId")) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", message.optString("callbackId"));
                    response.put("responseData", data);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                send(response);
            }
        });
    }

    private static Object value(JSONObject message, String name) {
        Object value = message.opt(name);
        return value == null ? JSONObject.NULL : value;
    }

    private final class BridgeInterface {
        @JavascriptInterface
        public void notice(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    receive(json);
                }
            });
        }
    }
}
