// Stand-in for Alipay payment (com.alipay.sdk.app), a service outside the app. No Alipay is reachable
// here, so every payment ends as cancelled by the user and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Runs the payment of an order; called off the main thread.
     *
     * @return the result, "resultStatus={...};memo={...};result={...}"; status 6001 is a payment the
     *         user cancelled
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
