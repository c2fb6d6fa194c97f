/*
 * Stand-in for lidroid xUtils 2 (com.lidroid.xutils), which no registry serves: what HttpUtils
 * reports on the main thread while a request runs.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Before the request is sent. */
    public void onStart() {
    }

    /** Progress of the body: isUploading is true while the form is sent, false while the answer is read. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    /** The server answered with a status below 300. */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** The request failed, or the server answered with 300 or more. */
    public abstract void onFailure(HttpException error, String msg);
}
