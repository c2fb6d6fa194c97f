package com.dordelia.dordelia.util;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A form post that waits for the reply: call it off the main thread.
 */
public class HttpUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Posts the pairs as a form to the URL and returns the reply's body.
     */
    public static String request(List<? extends NameValuePair> params, String url) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (NameValuePair pair : params) {
            form.add(pair.getName(), pair.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        }
    }
}
