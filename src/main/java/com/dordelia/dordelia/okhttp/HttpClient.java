/*
 * Sends requests to the backend through one shared OkHttpClient and hands each answer back on the
 * main thread. request resolves the URL with resolveUrl, encodes the parameters by request type
 * and enqueues the call. OkHttp's callbacks run off the main thread, so both success and failure
 * are posted through mainHandler to the caller's ReqCallBack. getInstance keeps a single instance
 * built on the application context.
 */
package com.dordelia.dordelia.okhttp;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the app's backend on OkHttp. Relative paths are resolved against the backend's
 * host, as MyBaseActivity.getRequestParams does for the xUtils requests.
 */
public class HttpClient {

    /**
     * Request types for request; any value other than TYPE_GET and TYPE_POST_JSON is sent as a
     * form.
     */
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST_JSON = 1;
    public static final int TYPE_POST_FORM = 2;

    static final String BASE_URL = "http://tc.app.example/";

    private static HttpClient instance;

    /**
     * One client for all requests, so every call shares its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler;

    private HttpClient(Context context) {
        // Bound to the main looper, so runnables posted to it run on the UI thread.
        mainHandler = new Handler(context.getMainLooper());
    }

    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            // The application context is used, not the caller's, so a passed activity is not held
            // by the singleton.
            instance = new HttpClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sends the parameters as a query (TYPE_GET), a JSON object (TYPE_POST_JSON) or a form
     * (TYPE_POST_FORM). The body of a 2xx reply goes to onReqSuccess; anything else to onReqFailed.
     */
    public void request(String url, int requestType, HashMap<String, String> params, final ReqCallBack callBack) {
        String fullUrl = resolveUrl(url);
        Request.Builder builder = new Request.Builder();
        if (requestType == TYPE_GET) {
            // GET parameters are URL-encoded by HttpUrl and appended as query parameters after any
            // query already in the URL.
            HttpUrl.Builder query = HttpUrl.get(fullUrl).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(query.build());
        } else if (requestType == TYPE_POST_JSON) {
            // new JSONObject(params) writes each value as a JSON string, e.g. {"id":"5"}.
            builder.url(fullUrl).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    new JSONObject(params).toString()));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.url(fullUrl).post(form.build());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellations arrive here and reach the caller as
                // the exception's text.
                failed(callBack, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only a 2xx status counts as success; a 404 reaches onReqFailed as "HTTP 404
                    // " followed by the server's reason phrase.
                    if (response.isSuccessful()) {
                        // The body is read here on OkHttp's thread, before posting, because
                        // finally closes the response before the posted task can run.
                        final String body = response.body().string();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onReqSuccess(body);
                            }
                        });
                    } else {
                        failed(callBack, "HTTP " + response.code() + " " + response.message());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private void failed(final ReqCallBack callBack, final String errorMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * A path such as "xporder/confirm" gets the backend's host; a full http(s) URL stays.
     */
    static String resolveUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return BASE_URL + url;
    }
}
