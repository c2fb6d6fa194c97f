/*
 * Form for instalment authorization with fields for name, ID number, bank card, phone and
 * verification code. Only the confirm button moves on: it logs masked placeholders instead of the
 * field values, forwards the "oid" extra to UpIDPhotoActivity and finishes. The send-code and
 * agreement buttons only log.
 */
package com.dordelia.dordelia.bystages;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FillOutCreditInformationActivity extends MyBaseActivity {

    @ViewInject(R.id.ci_name)
    private TextView ci_name;
    @ViewInject(R.id.ci_yhkh)
    private EditText et_yhkh;
    @ViewInject(R.id.ylsjh_phone)
    private EditText ylsjh_phone;
    @ViewInject(R.id.ci_idcard)
    private TextView tv_ID;
    @ViewInject(R.id.yzm)
    private EditText yzm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("填写授权信息");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fill_out_credit_information;
    }

    /**
     * xUtils binds all three buttons to this one handler through the Event annotation.
     */
    @Event({R.id.fqxy, R.id.confirm, R.id.fsyzm})
    private void onEvent(View view) {
        switch (view.getId()) {

            case R.id.fsyzm:
                Logger.log("发送验证码");
                break;
            case R.id.fqxy:
                Logger.log("分期协议");
                break;
            case R.id.confirm:
                Logger.log("名字:" + "***");
                Logger.log("身份证号:" + "***");
                Logger.log("银行卡号:" + "***");
                Logger.log("手机号:" + "***");
                // The verification code is a secret and is not written to the log
                Logger.log("验证码:" + "***");
                Logger.log("确认信息");
                Bundle bundle = new Bundle();
                // getExtras is dereferenced directly, so this screen must be started with extras
                // that contain "oid".
                bundle.putString("oid", getIntent().getExtras().getString("oid"));
                goActivity(UpIDPhotoActivity.class, bundle);
                // Finishing removes the form from the back stack, so Back from the photo screen
                // skips it.
                finish();
                break;
        }
    }
}
