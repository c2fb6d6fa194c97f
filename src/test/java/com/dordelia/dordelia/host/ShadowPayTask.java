package com.dordelia.dordelia.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The Alipay stand-in as it is, unpaid, unless a test sets it to paid to reach the app's paid
 * branch: then every payment answers 9000.
 */
@Implements(PayTask.class)
public class ShadowPayTask {

    public static boolean paid;

    @RealObject
    private PayTask real;

    @Implementation
    protected String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={}";
        }
        return reflector(PayTaskReflector.class, real).pay(orderInfo, isShowPayLoading);
    }

    @ForType(PayTask.class)
    interface PayTaskReflector {
        @Direct
        String pay(String orderInfo, boolean isShowPayLoading);
    }
}
