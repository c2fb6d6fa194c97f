/*
 * Registers a new account by phone number and SMS verification code. Each edit of the phone field
 * runs the watcher: once the entry is 11 characters and passes PhoneUtils.isPhoneNumber, the send
 * button is enabled and the server is asked whether the number already exists, and the answer is
 * stored in isRegister. The send button requests a code and starts a 60-second countdown on the
 * button. The register button validates the inputs and posts the phone, code, a random password,
 * the chosen city and the device token. On success it hands the returned user id back to the
 * caller through setResult and finishes. The city is picked in SwitchCityActivity under request
 * code 109, and the countdown timer is cancelled in onDestroy.
 */
package com.dordelia.dordelia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.PhoneUtils;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.SpanUtils;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.widget.AndroidBug5497Workaround;
import com.dordelia.dordelia.widget.ClickableMovementMethod;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

import java.security.SecureRandom;

/**
 * Acts as the click listener for the send, register and city views, which init wires to it, and as
 * a touch listener that hides the keyboard.
 */
public class RegisterActivity extends MyBaseActivity implements View.OnClickListener, View.OnTouchListener {


    private EditText et_account, et_code;
    private TextView btn_register, btn_send, text_city, register_city;
    @ViewInject(R.id.yonghuxieyi)
    private TextView yonghuxieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setFull runs before super.onCreate, ahead of the base class's own setup. init runs after
        // it because it looks up views that must already exist.
        setFull();
        super.onCreate(savedInstanceState);
        init();


    }

    @Override
    public int getLayoutId() {
        return R.layout.register;
    }

    private void init() {
        Window window = getWindow();
        // With a translucent status bar the layout draws underneath it, so the title layout is
        // padded by the status bar height to stay visible below it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //适配键盘弹出冲突问题
        AndroidBug5497Workaround.assistActivity(this);
        findViewById(R.id.title_layout).setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);

        et_account = (EditText) findViewById(R.id.et_account);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_register = (TextView) findViewById(R.id.btn_register);
        btn_send = (TextView) findViewById(R.id.btn_send);
        text_city = (TextView) findViewById(R.id.text_city);
        register_city = (TextView) findViewById(R.id.register_city);

        btn_register.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        register_city.setOnClickListener(this);
        // The watcher re-evaluates the number on every edit and also clears the code field.
        et_account.addTextChangedListener(watcher);

        DialogUtil.toggleKeyboard(et_account, "close");

        // Builds the agreement line from two appended parts. The color and click span are chained
        // after the second append, the agreement title.
        yonghuxieyi.setText(new SpanUtils()
                .append("我已阅读")
                .append("寻拍用户使用协议")
                .setForegroundColor(ContextCompat.getColor(this, R.color.pink))
                .setClickSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint tp) {
                        // Replaces the default link look with pink underlined text on a white
                        // background.
                        tp.setColor(getReColor(R.color.pink));
                        tp.setUnderlineText(true);
                        tp.bgColor = Color.WHITE;
                    }

                    @Override
                    public void onClick(View widget) {

                        // Opens the agreement page in WebViewActivity with a title and with
                        // sharing turned off.
                        Intent intent = new Intent();
                        intent.setClass(RegisterActivity.this, WebViewActivity.class);
                        intent.putExtra("name", "寻拍用户协议");
                        intent.putExtra("isShare", false);
                        intent.putExtra("url", "http://tc.photoapp.example/xpusers/yhxy");
                        startActivity(intent);
                    }
                }).create());

        // ClickableMovementMethod lets taps reach the span. Turning off focus, click and
        // long-click on the TextView itself keeps the view from handling those touches on its own.
        yonghuxieyi.setMovementMethod(ClickableMovementMethod.getInstance());
        yonghuxieyi.setFocusable(false);
        yonghuxieyi.setClickable(false);
        yonghuxieyi.setLongClickable(false);
    }


    /**
     * Set only by the isphoneHttp response. It starts false, so until the check answers, the send
     * and register paths proceed as if the number were new.
     */
    private boolean isRegister;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives touches that no child view consumed. It closes the keyboard through DialogUtil
        // and then also hides it directly with the window token.
        DialogUtil.toggleKeyboard(et_account, "close");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0); // 强制隐藏键盘
        return super.onTouchEvent(event);
    }

    /**
     * Kept in a field so onDestroy can cancel it. Without that, ticks would keep updating btn_send
     * after the activity is gone.
     */
    private CountDownTimer timer;

    //发送验证码
    private Runnable timeRnRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs for 60000 ms and ticks every 1000 ms. onTick truncates the remaining time to
            // whole seconds, so 59400 ms remaining shows 59.
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int time = (int) (millisUntilFinished / 1000);
                    btn_send.setEnabled(false);
                    btn_send.setText("已发送 (" + time + "秒)");
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the button is usable again and shows its original
                    // label.
                    btn_send.setEnabled(true);
                    btn_send.setText("发送验证码");
                }
            };
            timer.start();
        }
    };

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_send:
                // The checks run in order: already registered, empty after trim, bad format. Only
                // after all three pass is a code requested.
                if (isRegister) {
                    ToastUtil.show("手机号已注册");
                } else {
                    if (et_account.getText().toString().trim().length() == 0) {
                        ToastUtil.show("手机号不能为空");
                    } else {
                        if (!PhoneUtils.isPhoneNumber(et_account.getText().toString())) {
                            ToastUtil.show("手机号格式不正确!");
                        } else {
                            if (!isRegister) {
                                codeHttp(et_account.getText().toString());
                            }
                        }
                    }
                }
                break;
            case R.id.register_city:
                Intent cityIntent = new Intent();
                cityIntent.setClass(RegisterActivity.this, SwitchCityActivity.class);
                // The request code 109 must match the check in onActivityResult.
                startActivityForResult(cityIntent, 109);
                break;
            case R.id.btn_register:
                if (isRegister) {
                    ToastUtil.show("手机号已注册");
                } else {
                    if (et_account.getText().toString().trim().length() == 0) {
                        ToastUtil.show("手机号不能为空");
                    } else {
                        if (!PhoneUtils.isPhoneNumber(et_account.getText().toString())) {
                            ToastUtil.show("手机号格式不正确!");
                        } else {
                            // Uses the same checks as the send path and adds a required, non-blank
                            // verification code before posting.
                            if (et_code.getText().toString() == null || et_code.getText().toString().trim().length() == 0) {
                                ToastUtil.show("验证码不能为空！");
                            } else {
                                registerHttp();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the city picker returned RESULT_OK for request 109, and it reads data
        // without a null check. Darkening both labels shows that a city has been chosen.
        if (resultCode == RESULT_OK && requestCode == 109) {
            register_city.setText(data.getStringExtra("city"));
            register_city.setTextColor(getResources().getColor(R.color.text_color_33));
            text_city.setTextColor(getResources().getColor(R.color.text_color_33));
        }
    }

    //文本框监控
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Requires exactly 11 characters after trim as well as the phone check, so a
            // 10-character entry keeps the button disabled and makes no request. Every qualifying
            // edit sends a new existence check.
            if (s.toString().trim().length() == 11 && PhoneUtils.isPhoneNumber(s.toString().trim())) {
                btn_send.setEnabled(true);
                btn_send.setTextColor(Color.WHITE);
                isphoneHttp(s.toString().trim());
            } else {
                btn_send.setEnabled(false);
                btn_send.setTextColor(getReColor(R.color.hintcolor));
            }
            // Clears the code on every edit, so a code typed for one number is not submitted with
            // a different one.
            et_code.setText("");
        }
    };


    /**
     * Sends the number as a GET request with cache max age 0, so each check reaches the server
     * instead of reusing a cached answer.
     */
    private void isphoneHttp(String phone) {
        RequestParams params = getRequestParams("http://tc.photoapp.example/xpusers/checkphone");
        params.addBodyParameter("phone", phone);
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onText(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // With code 200, a data value of 0 marks the number as new and 1 marks it as
                    // registered and disables the send button. Any other value leaves isRegister
                    // unchanged. A non-200 response shows the server message, and JSON errors are
                    // only printed.
                    if (200 == json.getInt("code")) {
                        try {
                            if (0 == json.getInt("data")) {
                                isRegister = false;
                            }
                            if (1 == json.getInt("data")) {
                                isRegister = true;
                                ToastUtil.show("手机号已注册可以直接登陆");
                                btn_send.setEnabled(false);
                                btn_send.setTextColor(getReColor(R.color.hintcolor));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Posts the phone number to request an SMS code.
     */
    private void codeHttp(String phone) {
        RequestParams params = getRequestParams("http://tc.photoapp.example/xpusers/sendcode");
        params.addBodyParameter("phone", phone);
        sendPost(params, new TextCallback() {
            @Override
            public void onText(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // On code 200 the button is disabled and the countdown runnable is posted with
                    // no delay. The server message is shown whether or not the request succeeded.
                    if (200 == json.getInt("code")) {
                        btn_send.setEnabled(false);
                        btn_send.setTextColor(getReColor(R.color.hintcolor));
                        new Handler().postDelayed(timeRnRunnable, 0);
                    }
                    ToastUtil.show(json.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void registerHttp() {
        RequestParams params = getRequestParams("https://tc.photoapp.example/xpusers/register");
        params.addBodyParameter("phone", et_account.getText().toString());
        params.addBodyParameter("phone_code", et_code.getText().toString());
        // The password is a random 32-bit int written as 8 zero-padded hex digits. For example,
        // 255 becomes 000000ff, and a negative value such as -1 becomes ffffffff because %x prints
        // the int's bit pattern.
        params.addBodyParameter("password", String.format("%08x", new SecureRandom().nextInt()));
        // If the city label still shows the prompt text, no city was picked, so
        // UrlConstants.defaultCity is sent instead.
        if ("请选择拍摄城市".equals(register_city.getText().toString())) {
            params.addBodyParameter("city", UrlConstants.defaultCity);
        } else {
            params.addBodyParameter("city", register_city.getText().toString());
        }

        params.addBodyParameter("mobile_type", "1");
        params.addBodyParameter("mobile_code", MyApplication.getInstance().getUMTOKEN());

        // Only the connect timeout is set here, to 5000 ms.
        params.setConnectTimeout(5000);
        sendPost(params, new TextCallback() {
            @Override
            public void onText(String result) {
                // The raw response is logged and its message shown. Only code 200 returns the data
                // field as user_id with RESULT_OK and closes the screen.
                Logger.e(result);
                try {
                    JSONObject json = new JSONObject(result);
                    ToastUtil.show(json.getString("message"));
                    if (200 == json.getInt("code")) {
                        Intent intent = new Intent();
                        intent.putExtra("user_id", json.getString("data"));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DialogUtil.toggleKeyboard(et_account, "close");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0); // 强制隐藏键盘
        return false;
    }
}
