package com.dordelia.dordelia.wodewallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ApiUrls;
import com.dordelia.dordelia.util.ToastUtil;
import com.log.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定支付宝账户：提现到这个账户。type 0 未绑定，1 已绑定（更换账户）
 */
public class BindingZFBActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_zfb)
    private EditText et_zfb;
    @ViewInject(R.id.btn_submit)
    private View btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getIntExtra("type", 0) == 0 ? "绑定支付宝" : "更换支付宝");
        if (getIntent().getIntExtra("type", 0) == 1) {
            et_zfb.setText(WoDeWalletActivity.zfbString);
        }
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_zfb;
    }

    @Override
    public void onClick(View v) {
        final String zfb = et_zfb.getText().toString().trim();
        if (TextUtils.isEmpty(zfb)) {
            ToastUtil.show("请输入支付宝账户");
            return;
        }
        RequestParams params = getRequestParams(ApiUrls.ADD_ZFB);
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("zfb", zfb);
        sendPost(params, new TextCallback() {
            @Override
            public void onText(String response) {
                Logger.e(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ToastUtil.show(jsonObject.getString("message"));
                    if (jsonObject.getInt("code") == 200) {
                        WoDeWalletActivity.zfbString = zfb;
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
