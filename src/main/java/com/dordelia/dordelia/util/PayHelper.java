package com.dordelia.dordelia.util;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Pays an order through Alipay or WeChat.
 * <p>
 * Alipay: the answer, "resultStatus={...};memo={...};result={...}" (read with PayResult), reaches
 * the screen's handler as message what 1.
 * <p>
 * WeChat: the answer comes on the bus, message code 15 paid and 16 not paid. WeChat pays only an
 * order its merchant service has prepared (the prepay id); when WeChat refuses the request, as it
 * does without one, the payment answers not paid at once.
 */
public class PayHelper {

    /**
     * The handler's message what for Alipay's answer.
     */
    public static final int SDK_PAY_FLAG = 1;

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The bus message codes of WeChat's answer, which wxapi.WXPayEntryActivity posts.
     */
    public static final int WX_PAID = 15;
    public static final int WX_NOT_PAID = 16;

    /**
     * Alipay, off the main thread.
     *
     * @param name  what is bought, the order's subject
     * @param money the amount in yuan
     */
    public void pay2(final Activity activity, String name, String money, String orderNum, String notifyUrl, final Handler handler) {
        final String orderInfo = "service=\"mobile.securitypay.pay\""
                + "&_input_charset=\"utf-8\""
                + "&payment_type=\"1\""
                + "&out_trade_no=\"" + orderNum + "\""
                + "&subject=\"" + name + "\""
                + "&body=\"" + name + "\""
                + "&total_fee=\"" + money + "\""
                + "&notify_url=\"" + notifyUrl + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }

    /**
     * WeChat Pay of the order; see the class comment for the answer.
     */
    public void wxPay(Activity activity, String name, String money, String orderNum, String notifyUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        api.registerApp(WX_APP_ID);
        PayReq request = new PayReq();
        request.appId = WX_APP_ID;
        request.packageValue = "Sign=WXPay";
        request.extData = orderNum;
        if (!api.sendReq(request)) {
            MainThreadBus.getInstance().post(new NotifyMessage(WX_NOT_PAID, "支付失败", orderNum));
        }
    }
}
