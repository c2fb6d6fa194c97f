package com.dordelia.dordelia.okhttp;

/**
 * The answer to an HttpClient request, delivered on the main thread.
 */
public interface ReqCallBack {

    /**
     * @param result the reply's body as a String
     */
    void onReqSuccess(Object result);

    void onReqFailed(String errorMsg);
}
