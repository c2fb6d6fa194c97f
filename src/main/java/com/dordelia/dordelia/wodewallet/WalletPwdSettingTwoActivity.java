/*
 * The confirmation step for setting a new six-digit wallet password. It receives the first entry
 * as the "pwdList" extra and collects a second entry into pwdTwoList with the same keypad and dot
 * display. When the second entry reaches six digits, both entries are joined and compared, and a
 * match is posted to the set endpoint. Every way out goes through the overridden onBackPressed,
 * which returns RESULT_OK with "isOK" set to isOk. isOk is true only after a server code 200, and
 * the calling screen uses it to close or to clear its own entry.
 */
package com.dordelia.dordelia.wodewallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WalletPwdSettingTwoActivity extends MyBaseActivity {

    @ViewInject(R.id.iv_one)
    private ImageView iv_one;
    @ViewInject(R.id.iv_two)
    private ImageView iv_two;
    @ViewInject(R.id.iv_three)
    private ImageView iv_three;
    @ViewInject(R.id.iv_four)
    private ImageView iv_four;
    @ViewInject(R.id.iv_five)
    private ImageView iv_five;
    @ViewInject(R.id.iv_six)
    private ImageView iv_six;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title_top)
    private TextView tv_title_top;

    /**
     * pwdList is the caller's first entry and is only read here; pwdTwoList is the second entry
     * and stays between 0 and 6 digits.
     */
    private ArrayList<String> pwdList, pwdTwoList;
    /**
     * Set to true only on a server code 200; onBackPressed reports it to the caller.
     */
    private boolean isOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);

        initView();
    }

    @Override
    protected int getLayoutId() {
        // Shares the first screen's layout; initView only changes the title and prompt.
        return R.layout.activity_wallet_pwd_setting;
    }

    private void initView() {
        pwdList = getIntent().getStringArrayListExtra("pwdList");
        if (pwdList != null || pwdList.size() != 0) {
            setTitle("设置钱包密码");
            tv_title_top.setText("请再次输入6位钱包密码");

            // The keypad handlers below rely on this list having been created here.
            pwdTwoList = new ArrayList<>();
        }
    }

    @Event(value = {R.id.tv_click1, R.id.tv_click2, R.id.tv_click3, R.id.tv_click4, R.id.tv_click5,
            R.id.tv_click6, R.id.tv_click7, R.id.tv_click8, R.id.tv_click9, R.id.tv_click0, R.id.ll_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_click1:
                setPwd((TextView) findViewById(R.id.tv_click1));
                break;
            case R.id.tv_click2:
                setPwd((TextView) findViewById(R.id.tv_click2));
                break;
            case R.id.tv_click3:
                setPwd((TextView) findViewById(R.id.tv_click3));
                break;
            case R.id.tv_click4:
                setPwd((TextView) findViewById(R.id.tv_click4));
                break;
            case R.id.tv_click5:
                setPwd((TextView) findViewById(R.id.tv_click5));
                break;
            case R.id.tv_click6:
                setPwd((TextView) findViewById(R.id.tv_click6));
                break;
            case R.id.tv_click7:
                setPwd((TextView) findViewById(R.id.tv_click7));
                break;
            case R.id.tv_click8:
                setPwd((TextView) findViewById(R.id.tv_click8));
                break;
            case R.id.tv_click9:
                setPwd((TextView) findViewById(R.id.tv_click9));
                break;
            case R.id.tv_click0:
                setPwd((TextView) findViewById(R.id.tv_click0));
                break;
            case R.id.ll_back:
                // As on the first screen, delete on an empty entry only logs before the dots are
                // redrawn.
                if (pwdTwoList.size() > 0) {
                    pwdTwoList.remove(pwdTwoList.size() - 1);
                } else {
                    Logger.e("没有输入密码");
                }
                notoImage();
                break;
        }
    }

    private void setPwd(TextView tv_click) {
        if (pwdTwoList.size() < 6) {
            pwdTwoList.add(tv_click.getText().toString());
        }
        notoImage();

        // Each list is joined in order and the two strings are compared; e.g. "123456" against
        // "123456" goes to sendPwd, while "123456" against "123455" shows the mismatch toast and
        // returns with isOk false, so the caller clears its first entry.
        if (pwdTwoList.size() == 6) { //长度为6的时候
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < pwdList.size(); i++) {
                buffer.append(pwdList.get(i));
            }
            StringBuffer buffer2 = new StringBuffer();
            for (int i = 0; i < pwdTwoList.size(); i++) {
                buffer2.append(pwdTwoList.get(i));
            }
            if (buffer.toString().equals(buffer2.toString())) { //密码验证正确
                //密码正确开始网络请求
                sendPwd(buffer2.toString());
            } else {
                ToastUtil.show("您两次输入的密码不同，请重新输入!");
                onBackPressed();
            }
        }
    }

    /**
     * 密码发送
     *
     * @param password
     */
    private void sendPwd(String password) {
        // Posts the user id and the confirmed password to the set endpoint; onStarted shows the
        // loading indicator.
        RequestParams requestParams = getRequestParams("https://api.example/xpusers/set-wallet_password");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("password", password);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                Logger.e(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    ToastUtil.show(jsonObject.getString("message"));
                    // Success and failure both return to the caller, and only isOk differs, so a
                    // non-200 code makes the caller restart from the first entry.
                    if (jsonObject.getInt("code") == 200) {
                        isOk = true;
                        onBackPressed();
                    } else {
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                    ToastUtil.show("设置有误,请重新设置！");
                    onBackPressed();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dismissLoding();
                ToastUtil.show("设置有误,请重新设置！");
                onBackPressed();
                Logger.e(throwable.getMessage());
            }
        });
    }

    private void notoImage() {
        iv_one.setImageResource(R.drawable.mima_default);
        iv_two.setImageResource(R.drawable.mima_default);
        iv_three.setImageResource(R.drawable.mima_default);
        iv_four.setImageResource(R.drawable.mima_default);
        iv_five.setImageResource(R.drawable.mima_default);
        iv_six.setImageResource(R.drawable.mima_default);
        if (pwdTwoList.size() == 1) {
            iv_one.setImageResource(R.drawable.mima_pressed);
        } else if (pwdTwoList.size() == 2) {
            iv_one.setImageResource(R.drawable.mima_pressed);
            iv_two.setImageResource(R.drawable.mima_pressed);
        } else if (pwdTwoList.size() == 3) {
            iv_one.setImageResource(R.drawable.mima_pressed);
            iv_two.setImageResource(R.drawable.mima_pressed);
            iv_three.setImageResource(R.drawable.mima_pressed);
        } else if (pwdTwoList.size() == 4) {
            iv_one.setImageResource(R.drawable.mima_pressed);
            iv_two.setImageResource(R.drawable.mima_pressed);
            iv_three.setImageResource(R.drawable.mima_pressed);
            iv_four.setImageResource(R.drawable.mima_pressed);
        } else if (pwdTwoList.size() == 5) {
            iv_one.setImageResource(R.drawable.mima_pressed);
            iv_two.setImageResource(R.drawable.mima_pressed);
            iv_three.setImageResource(R.drawable.mima_pressed);
            iv_four.setImageResource(R.drawable.mima_pressed);
            iv_five.setImageResource(R.drawable.mima_pressed);
        } else if (pwdTwoList.size() == 6) {
            iv_one.setImageResource(R.drawable.mima_pressed);
            iv_two.setImageResource(R.drawable.mima_pressed);
            iv_three.setImageResource(R.drawable.mima_pressed);
            iv_four.setImageResource(R.drawable.mima_pressed);
            iv_five.setImageResource(R.drawable.mima_pressed);
            iv_six.setImageResource(R.drawable.mima_pressed);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isOK", isOk);
        setResult(RESULT_OK, intent);
        finish();
    }
}
