package com.dordelia.dordelia.util;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * The older screens' form post: call it off the main thread.
 */
public class RequestByHttpPost {

    /**
     * Posts the pairs as a form to the URL and returns the answer's body.
     */
    public static String doPost(List<? extends NameValuePair> params, String url) throws Exception {
        return HttpUtil.request(params, url);
    }
}
