/*
 * A six-digit wallet password keypad screen. Digit taps append to pwdList (at most six), the back
 * key removes the last digit, and notoImage redraws six dot images to match the count. The isZFB
 * and isForget intent extras pick a verify mode or a set mode. In verify mode the six digits are
 * joined and posted to a check endpoint. In set mode the list goes to WalletPwdSettingTwoActivity
 * under request code 200, and onActivityResult then either closes this screen or clears the entry
 * so the user starts again.
 */
package com.dordelia.dordelia.wodewallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

public class WalletPwdSettingActivity extends MyBaseActivity {

    /**
     * One dot image per password position; notoImage is the only method that changes them after
     * injection.
     */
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
    @ViewInject(R.id.tv_title_top)
    private TextView tv_title_top;
    @ViewInject(R.id.tv_wjpwd)
    private TextView tv_wjpwd;

    /**
     * Digits entered so far, in tap order, each taken from the tapped key's text; setPwd only adds
     * while below six and the back key only removes when non-empty, so the size stays between 0
     * and 6.
     */
    private ArrayList<String> pwdList;
    /**
     * Read from the "isZFB" extra; together with isForget it chooses verify versus set mode and
     * where a successful verify leads.
     */
    private boolean isZFB = false;
    private boolean isForget = false; //判断是否是 忘记支付密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);

        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_pwd_setting;
    }

    private void initView() {
        // Both extras default to false when absent, which gives set mode with the forget-password
        // link hidden; either one true gives verify mode with the link shown.
        isZFB = getIntent().getBooleanExtra("isZFB", false);
        isForget = getIntent().getBooleanExtra("isForget", false);
        if (isZFB || isForget) {
            setTitle("钱包密码");
            tv_wjpwd.setVisibility(View.VISIBLE);
            tv_title_top.setText("请输入6位钱包密码");
        } else {
            setTitle("设置钱包密码");
            tv_wjpwd.setVisibility(View.GONE);
            tv_title_top.setText("请设置6位钱包密码");
        }
        pwdList = new ArrayList<>();
    }

    /**
     * xUtils binds these view ids to this method; every digit key goes through setPwd, and ll_back
     * acts as delete-last-digit rather than leaving the screen.
     */
    @Event(value = {R.id.tv_wjpwd, R.id.tv_click1, R.id.tv_click2, R.id.tv_click3, R.id.tv_click4, R.id.tv_click5,
            R.id.tv_click6, R.id.tv_click7, R.id.tv_click8, R.id.tv_click9, R.id.tv_click0, R.id.ll_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_wjpwd: //忘记支付密码
                // Opens the forget-password screen and then leaves this one, so the user does not
                // come back to a half-filled keypad.
                startActivity(new Intent(this, ForgetPwdActivity.class));
                onBackPressed();
                break;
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
                // Delete on an empty list only logs, and the dots are redrawn either way.
                if (pwdList.size() > 0) {
                    pwdList.remove(pwdList.size() - 1);
                } else {
                    Logger.e("没有输入密码");
                }
                notoImage();
                break;
        }
    }

    private void setPwd(TextView tv_click) {
        if (pwdList.size() < 6) {
            pwdList.add(tv_click.getText().toString());
        }
        notoImage();

        // Fires when the sixth digit lands; the digits are joined in order, e.g. taps 1,2,3,4,5,6
        // give "123456".
        if (pwdList.size() == 6) { //长度为6的时候
            if (isZFB || isForget) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < pwdList.size(); i++) {
                    buffer.append(pwdList.get(i));
                }
                sendHttp(buffer.toString());
            } else {
                // Set mode hands the first entry over as the "pwdList" extra; the confirmation
                // comes back through onActivityResult with request code 200.
                Intent intent = new Intent(this, WalletPwdSettingTwoActivity.class);
                intent.putStringArrayListExtra("pwdList", pwdList);
                startActivityForResult(intent, 200);
            }
        }
    }

    /**
     * 判断密码是否正确
     *
     * @param password
     */
    private void sendHttp(String password) {
        // Posts the user id and the six-digit string; onStarted shows the loading indicator, and
        // the text and error callbacks dismiss it.
        RequestParams requestParams = getRequestParams("https://api.example/xpusers/test-wallet_password");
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
                    // The server's message is shown whatever the code is.
                    ToastUtil.show(jsonObject.getString("message"));
                    if (jsonObject.getInt("code") == 200) {
                        // After code 200, only a single true flag navigates: isZFB alone opens
                        // BindingZFBActivity, and isForget alone reopens this screen with no
                        // extras, which puts it in set mode. With both flags true, the screen
                        // stays as it is.
                        if (isZFB && !isForget) {
                            Intent intent2 = new Intent(WalletPwdSettingActivity.this, BindingZFBActivity.class);
                            //判断是否绑定了支付宝账户 0 未绑定 1 已绑定
                            Logger.e("判断是否绑定了支付宝账户 0 未绑定 1 已绑定");
                            // type is 0 when WoDeWalletActivity.zfbString is null or empty,
                            // otherwise 1.
                            intent2.putExtra("type", TextUtils.isEmpty(WoDeWalletActivity.zfbString) ? 0 : 1);
                            startActivity(intent2);
                            onBackPressed();
                        } else if (isForget && !isZFB) {
                            Intent intent = new Intent(WalletPwdSettingActivity.this, WalletPwdSettingActivity.class);
                            startActivity(intent);
                            onBackPressed();
                        }
                    } else {
                        // Any non-200 code wipes the entry so the user types the password again.
                        pwdList.clear();
                        notoImage();
                    }

                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                    Logger.e(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                Logger.e(throwable.getMessage());
                dismissLoding();
            }
        });
    }

    /**
     * Resets all six dots to default, then marks the first N as pressed, where N is
     * pwdList.size(); e.g. size 3 fills dots one to three, and size 0 leaves all six default.
     */
    private void notoImage() {
        iv_one.setImageResource(R.drawable.mima_default);
        iv_two.setImageResource(R.drawable.mima_default);
        iv_three.setImageResource(R.drawable.mima_default);
        iv_four.setImageResource(R.drawable.mima_default);
        iv_five.setImageResource(R.drawable.mima_default);
        iv_six.setImageResource(R.drawable.mima_default);
        if (pwdList.size() == 1) {
            iv_one.setImageResource(R.drawable.mima_pressed);
        } else if (pwdList.size() == 2) {
            iv_one.setImageResource(R.drawable.mima_pressed);
            iv_two.setImageResource(R.drawable.mima_pressed);
        } else if (pwdList.size() == 3) {
            iv_one.setImageResource(R.drawable.mima_pressed);
            iv_two.setImageResource(R.drawable.mima_pressed);
            iv_three.setImageResource(R.drawable.mima_pressed);
        } else if (pwdList.size() == 4) {
            iv_one.setImageResource(R.drawable.mima_pressed);
            iv_two.setImageResource(R.drawable.mima_pressed);
            iv_three.setImageResource(R.drawable.mima_pressed);
            iv_four.setImageResource(R.drawable.mima_pressed);
        } else if (pwdList.size() == 5) {
            iv_one.setImageResource(R.drawable.mima_pressed);
            iv_two.setImageResource(R.drawable.mima_pressed);
            iv_three.setImageResource(R.drawable.mima_pressed);
            iv_four.setImageResource(R.drawable.mima_pressed);
            iv_five.setImageResource(R.drawable.mima_pressed);
        } else if (pwdList.size() == 6) {
            iv_one.setImageResource(R.drawable.mima_pressed);
            iv_two.setImageResource(R.drawable.mima_pressed);
            iv_three.setImageResource(R.drawable.mima_pressed);
            iv_four.setImageResource(R.drawable.mima_pressed);
            iv_five.setImageResource(R.drawable.mima_pressed);
            iv_six.setImageResource(R.drawable.mima_pressed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with RESULT_OK and an "isOK" extra of true closes this screen. A false
        // flag, null data, another result code or another request all clear the first entry. The
        // confirm screen always returns RESULT_OK, so the "isOK" extra carries the real outcome.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null) {
                boolean isOk = data.getBooleanExtra("isOK", false);
                if (isOk) {
                    onBackPressed(); //返回前去
                } else {
                    //清空客户刚刚输入的密码
                    pwdList.clear();
                    notoImage();
                }
            }
        } else {
            //清空客户刚刚输入的密码
            pwdList.clear();
            notoImage();
        }
    }
}
