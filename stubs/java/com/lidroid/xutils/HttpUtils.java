/*
 * Stand-in for lidroid xUtils 2 (com.lidroid.xutils), which no registry serves: sends a GET or a
 * form POST on HttpURLConnection on a background thread and reports to the RequestCallBack on the
 * main thread (onStart, onLoading while the answer is read, then onSuccess with the body as text,
 * or onFailure). It keeps no cache of answers.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MILLIS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Size of the answer cache; this stand-in caches nothing, which is what the code's only size,
     * 0, asks for.
     */
    public HttpUtils configHttpCacheSize(int httpCacheSize) {
        // httpCacheSize is ignored. xUtils uses it as the size of its in-memory cache of GET
        // answers.
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * GET appends the params to the URL's query; POST sends them as a form body.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        // Nothing is returned to the caller here, whereas xUtils returns an HttpHandler that can
        // cancel the request.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request is tried once. xUtils retries a failed request a few times by
                    // default.
                    final ResponseInfo<T> response = request(method, url, params, callBack);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.statusCode < 300) {
                                callBack.onSuccess(response);
                            } else {
                                callBack.onFailure(new HttpException(response.statusCode + " " + response.reasonPhrase),
                                        String.valueOf(response.result));
                            }
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> ResponseInfo<T> request(HttpRequest.HttpMethod method, String url, RequestParams params,
                                        final RequestCallBack<T> callBack) throws IOException {
        String form = params == null ? "" : params.toFormString();
        String target = url;
        if (method == HttpRequest.HttpMethod.GET && form.length() > 0) {
            target = url + (url.indexOf('?') < 0 ? "?" : "&") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] body = form.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            String reason = connection.getResponseMessage();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    final long total = connection.getContentLength();
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, read);
                        final long current = bytes.size();
                        // A progress call is posted after every chunk read. xUtils spaces these
                        // calls by the callback's rate.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, current, false);
                            }
                        });
                    }
                } finally {
                    in.close();
                }
            }
            return new ResponseInfo<T>((T) bytes.toString("UTF-8"), status, reason);
        } finally {
            connection.disconnect();
        }
    }
}
