package com.dordelia.dordelia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.util.PayHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with the result of a payment that PayHelper.wxPay asked for. It posts
 * the result on the bus, message code 15 paid and 16 not paid (failed or cancelled), with the
 * order number PayHelper gave as extData, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PayHelper.WX_APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String orderNum = resp instanceof PayResp ? ((PayResp) resp).extData : "";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                MainThreadBus.getInstance().post(new NotifyMessage(PayHelper.WX_PAID, "支付成功", orderNum));
            } else {
                MainThreadBus.getInstance().post(new NotifyMessage(PayHelper.WX_NOT_PAID, "支付失败", orderNum));
            }
        }
        finish();
    }
}
