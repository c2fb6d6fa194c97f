/*
 * Resets the wallet password by SMS code: the screen shows the phone stored on userEntity, sends a
 * code to that phone, and posts the phone plus the typed code to the reset service. A successful
 * send disables the code button and starts a 60-second countdown. The submit button is enabled
 * only while the code field has text. A successful reset opens WalletPwdSettingActivity and leaves
 * this screen. The one countdown timer is kept in a field so onDestroy can cancel it.
 */
package com.dordelia.dordelia.wodewallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class ForgetPwdActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_zfb_text)
    private TextView tv_zfb_text;

    @ViewInject(R.id.et_yzm)
    private EditText et_yzm;

    @ViewInject(R.id.tv_yzm_button)
    private TextView tv_yzm_button; //发送验证码

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    private void initView() {

        setTitle("重置钱包密码");

        tv_zfb_text.setText(userEntity.getPhone());

        // Submit starts disabled; the watcher below enables it once the code field has text.
        tv_submit.setEnabled(false);

        tv_submit.setOnClickListener(this);
        tv_yzm_button.setOnClickListener(this);

        et_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Untrimmed length is checked here, so a field of only spaces enables the button;
                // onClick rejects that case with its trimmed check.
                if (et_yzm.getText().toString().length() > 0) {
                    tv_submit.setBackgroundResource(R.drawable.qianbao_anniu);
                    tv_submit.setEnabled(true);
                } else {
                    tv_submit.setEnabled(false);
                    // The disabled state uses a flat grey colour instead of the button drawable.
                    tv_submit.setBackgroundColor(getReColor(R.color.text_color_cccccc));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                //设置安全密码
                if (et_yzm.getText().toString().trim().length() == 0) {
                    ToastUtil.show("请输入验证码！");
                    return;
                }

                sendSettingPwd();
                break;

            case R.id.tv_yzm_button:
                //发送验证码
                sendCode(userEntity.getPhone());
                break;
        }
    }

    private void sendSettingPwd() {
        RequestParams requestParams = getRequestParams("https://api.example/xpusers/reset-password");
        requestParams.addBodyParameter("phone", userEntity.getPhone());
        // The trimmed code is sent, so surrounding spaces typed by the user do not reach the
        // server.
        requestParams.addBodyParameter("phone_code", et_yzm.getText().toString().trim());

        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                // Every path through onText and onError below dismisses this loading view.
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 counts as success; the server's message is toasted on both
                    // branches.
                    if (jsonObject.getInt("code") == 200) {
                        ToastUtil.show(jsonObject.getString("message"));

                        Intent intent = new Intent(ForgetPwdActivity.this, WalletPwdSettingActivity.class);
                        startActivity(intent);
                        dismissLoding();
                        // Starts the setting screen first, then leaves this one through the back
                        // action.
                        onBackPressed();

                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                        dismissLoding();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                    Logger.e(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures also switch the base class to its error layout.
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                dismissLoding();
                showErrorLayout();
            }
        });
    }


    private void sendCode(String phone) {
        RequestParams requestParams = getRequestParams("https://api.example/xpusers/sendcode");
        requestParams.addBodyParameter("phone", phone);

        // No onStarted or onError here, so sending a code shows no loading view and failures are
        // silent.
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onText(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On failure the button stays enabled so the user can retry; the message is
                    // toasted either way.
                    if (jsonObject.getInt("code") == 200) {
                        tv_yzm_button.setEnabled(false);
                        // A zero delay posts the countdown to the current thread's queue instead
                        // of running it inline.
                        new Handler().postDelayed(timeRnRunnable, 0);
                    }
                    ToastUtil.show(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Null until a code has been sent; holds the newest timer, and each run of the runnable
     * replaces it.
     */
    private CountDownTimer countDownTimer;

    /**
     * A new CountDownTimer is created on each run and kept, so onDestroy can cancel it.
     */
    private Runnable timeRnRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs for 60000 ms with a tick every 1000 ms; the first tick fires right after
            // start().
            countDownTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division floors, so 59999 ms left shows as 59s.
                    int leave = (int) (millisUntilFinished / 1000);
                    // Each tick re-applies the waiting look and keeps the button disabled for the
                    // whole countdown.
                    tv_yzm_button.setEnabled(false);
                    tv_yzm_button.setBackgroundResource(R.drawable.ll_biankuang_xiao_cencle);
                    tv_yzm_button.setTextColor(getReColor(R.color.text_color_99));
                    tv_yzm_button.setText("已发送 (" + leave + "s)");
                }

                @Override
                public void onFinish() {
                    // Restores the clickable state and the default look and label.
                    tv_yzm_button.setEnabled(true);
                    tv_yzm_button.setBackgroundResource(R.drawable.ll_biankuang_xiao);
                    tv_yzm_button.setTextColor(getReColor(R.color.pink));
                    tv_yzm_button.setText("获取验证码");
                }
            }.start();
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
