/*
 * Answers a computer login or authorization request made through a QR code. onCreate requires the
 * intent's "type"; without it the user is told the code is wrong and the screen closes. Otherwise
 * it at once reports state "1" to site/login-state, then the confirm and cancel buttons report "2"
 * and "3", each with the intent's "randomNum" and the user id. Intent type "11" picks login
 * wording and any other value picks authorization wording. onResume sends a logged-out user to the
 * login screen.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.log.util.Logger;
import com.flyco.roundview.RoundTextView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.okhttp.HttpClient;
import com.dordelia.dordelia.okhttp.ReqCallBack;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <li>作用			:	确认登录
 */

public class ConfirmLoginActivity extends MyBaseActivity {

    @ViewInject(R.id.confirm_login)
    RoundTextView confirm;
    @ViewInject(R.id.cancel)
    RoundTextView cancel;
    @ViewInject(R.id.tips)
    TextView tips;
    @ViewInject(R.id.tips_two)
    TextView tips_two;
    /**
     * Intent type that picks the wording; the onClick parameter of the same name is a different
     * value, the state code.
     */
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("确认登录");
        type = getIntent().getStringExtra("type");
        // A missing or empty type stops here, before any request is sent.
        if (TextUtils.isEmpty(type)) {
            ToastUtil.show("二维码有误");
            onBackPressed();
            return;
        }
        // Sent on open without a loading view; this state's reply leaves the screen open.
        onClick("1");
        tips.setText(type.equals("11") ? Html.fromHtml("即将在电脑上登录") : Html.fromHtml("即将在电脑上登录授权"));
        tips_two.setText("请确认是否本人操作");
        confirm.setText(type.equals("11") ? "确认登陆" : "确认授权");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!DialogUtil.isLogin())
            DialogUtil.goToLogin(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_login;
    }

    @Event({R.id.confirm_login, R.id.cancel})
    private void onEvent(View view) {
        switch (view.getId()) {
            case R.id.confirm_login:
                Logger.e(confirm.getText());
                onClick("2");
                break;
            case R.id.cancel:
                Logger.e(cancel.getText());
                onClick("3");
                break;
        }
    }

    private void onClick(final String type) {
        // Only states "2" and "3" show loading and close the screen after the reply.
        if (type.equals("3") || type.equals("2"))
            showLoding();
        HashMap<String, String> formMap = new HashMap<>();
        formMap.put("type", type);
        formMap.put("randomNum", getIntent().getStringExtra("randomNum"));
        formMap.put("user_id", getUserId_2());
        HttpClient.getInstance(getContext()).request("site/login-state", 2, formMap, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                handleLoginResponse((String) result);
            }

            public void handleLoginResponse(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        // Wording comes from the activity's intent type, not the state code passed
                        // to onClick.
                        ToastUtil.show(ConfirmLoginActivity.this.type.equals("11") ? "PC端登录成功" : "PC端授权成功");
                    } else
                        ToastUtil.show(jsonObject.getString("message"));
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only printed; the close check below still
                    // runs.
                    e.printStackTrace();
                }
                // Uses the state code parameter, so the reply to the opening "1" never closes the
                // screen.
                if (type.equals("3") || type.equals("2"))
                    onBackPressed();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e(errorMsg);
                // Any failure, including the opening "1", shows a rescan message and closes the
                // screen.
                ToastUtil.show("服务器错误，请重新扫描！");
                onBackPressed();
            }

        });
    }

}
