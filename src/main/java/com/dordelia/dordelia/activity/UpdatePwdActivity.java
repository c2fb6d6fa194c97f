/*
 * Changes or resets the account password through an SMS code. The boolean extra "isForger" picks
 * the mode: reset leaves the phone field editable, while change fills it with the logged-in user's
 * phone and locks it. The send button asks the server for a code and, on success, starts a
 * 60-second countdown that blocks resends. The right-hand "确定" button checks the code and both
 * password fields, then posts phone, password and code to subforget. The screen closes when the
 * server returns 200.
 */
package com.dordelia.dordelia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.log.util.Logger;
import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.PhoneUtils;
import com.dordelia.dordelia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class UpdatePwdActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_account)
    private EditText et_account;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.et_pwd_two)
    private EditText et_pwd_two;
    @ViewInject(R.id.btn_send)
    private TextView btn_send;

    /**
     * Replaced in onCreate by the intent extra, which defaults to false, meaning change mode, when
     * absent.
     */
    private boolean isForger = true;

    /**
     * Keeps the latest countdown so onDestroy can cancel it and its ticks stop touching the button
     * after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.update_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white),0);
        // Views are bound by hand here, so the fields are set no matter how the @ViewInject
        // annotations are processed.
        et_account = (EditText) findViewById(R.id.et_account);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_two = (EditText) findViewById(R.id.et_pwd_two);
        btn_send = (TextView) findViewById(R.id.btn_send);
        isForger = getIntent().getBooleanExtra("isForger", false);
        if (isForger) {
            setTitle("重置密码");
        } else {
            setTitle("修改密码");
            et_account.setText(userEntity.getPhone());
            et_account.setEnabled(false);
        }
        btn_send.setEnabled(true);
        btn_send.setOnClickListener(this);
        setRightTextView("确定", this);
        getRightTextView().setTextColor(getResources().getColor(R.color.black));
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String value = msg.getData().getString("value");
            switch (msg.what) {
                case 6:
                    try {
                        Logger.e(value);
                        JSONObject object = new JSONObject(value);
                        if ("code".equals(object.getString("result"))) {
                            ToastUtil.show("验证码不正确");
                        } else if ("code_".equals(object.getString("result"))) {
                            ToastUtil.show("验证码过期");
                        } else {
                            ToastUtil.show("修改密码成功!");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.title_tv_right:
                // Checks run in order and the first failure wins. Length is measured on trimmed
                // text, but the match check and the posted value use the raw text. For example, "
                // ab1234 " trims to 6 characters and passes; it must then equal the second field
                // exactly, spaces included.
                if ("".equals(et_code.getText().toString())) {
                    ToastUtil.show("验证码不能为空!");
                } else if ("".equals(et_pwd.getText().toString())) {
                    ToastUtil.show("密码不能为空!");
                } else if (et_pwd.getText().toString().trim().length() < 6) {
                    ToastUtil.show("密码最少6个字符");
                } else if (et_pwd.getText().toString().trim().length() > 8) {
                    ToastUtil.show("密码最多8个字符");
                } else if (!et_pwd.getText().toString().equals(et_pwd_two.getText().toString())) {
                    ToastUtil.show("两次密码不一致!");
                } else {
                    subandroidforgetHttp();
                }
                break;
            case R.id.btn_send:
                // The phone number must be non-empty and pass PhoneUtils.isPhoneNumber before a
                // code is requested.
                if ("".equals(et_account.getText().toString())) {
                    ToastUtil.show("请输入手机号码!");
                } else if (!PhoneUtils.isPhoneNumber(et_account.getText().toString())) {
                    ToastUtil.show("手机号格式不正确!");
                } else {
                    codeHttp(et_account.getText().toString());
                    // The loading indicator is shown after the request is queued. It is dismissed
                    // in onText and in onError.
                    showLoding();
                }
                break;
        }
    }

    /**
     * Posts the phone number to sendcode. The server's "message" is shown whatever the code, and
     * the countdown starts only on 200.
     */
    private void codeHttp(String phone) {
        RequestParams params = getRequestParams("http://api.photostudio.example/xpusers/sendcode");
        params.addBodyParameter("phone", phone);
        sendPost(params, new TextCallback() {


            @Override
            public void onText(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    dismissLoding();
                    if (object.getInt("code") == 200) {
                        // Posts the countdown runnable with zero delay on a Handler for the
                        // current thread.
                        new Handler().postDelayed(timeRnRunnable, 0);
                    }
                    ToastUtil.show(object.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
            }
        });
    }

    private Runnable timeRnRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs for 60,000 ms and ticks every 1,000 ms. Each tick disables the button and shows
            // the whole seconds left: 59,400 ms gives 59400/1000 = 59, so the label reads "已发送
            // (59s)". onFinish turns the button back on.
            countDownTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    int time = (int) (millisUntilFinished / 1000);
                    btn_send.setEnabled(false);
                    btn_send.setText("已发送 (" + time + "s)");

                }

                @Override
                public void onFinish() {
                    btn_send.setEnabled(true);
                    btn_send.setText("发送验证码");

                }
            }.start();

        }
    };

    /**
     * Posts phone, password and phone_code to subforget over HTTPS. The server message is always
     * shown, and the screen closes only on code 200.
     */
    private void subandroidforgetHttp() {
        RequestParams params = getRequestParams("https://api.photostudio.example/xpusers/subforget");
        params.addBodyParameter("phone", et_account.getText().toString());
        params.addBodyParameter("password", et_pwd.getText().toString());
        params.addBodyParameter("phone_code", et_code.getText().toString());
        sendPost(params, new TextCallback() {

            @Override
            public void onText(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    ToastUtil.show(object.getString("message"));
                    if (object.getInt("code") == 200) {
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when no code was ever sent successfully, so no countdown exists.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
        return super.onTouchEvent(event);

    }
}
