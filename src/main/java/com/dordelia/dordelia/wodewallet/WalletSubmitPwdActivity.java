/*
 * A six-digit payment-password pad. Each digit tap appends to pwdList, and the six boxes show one
 * asterisk per entered digit. Reaching six digits posts the joined password to a verification
 * endpoint. Only a reply with code 200 leads to the withdrawal request for the amount in the
 * "price" extra, signed with DialogUtil.encode over the amount, user id and a fixed suffix. A
 * rejected password clears the entry. On success it opens WithdrawalsIsOKActivity, and when that
 * returns RESULT_OK with data it reports RESULT_OK to its own caller and finishes.
 */
package com.dordelia.dordelia.wodewallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.log.util.Logger;
import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WalletSubmitPwdActivity extends MyBaseActivity {

    /**
     * The six boxes tv_one to tv_six are display-only. notoImage fills them with "*" from the left
     * according to the size of pwdList.
     */
    @ViewInject(R.id.tv_one)
    private TextView tv_one;
    @ViewInject(R.id.tv_two)
    private TextView tv_two;
    @ViewInject(R.id.tv_three)
    private TextView tv_three;
    @ViewInject(R.id.tv_four)
    private TextView tv_four;
    @ViewInject(R.id.tv_five)
    private TextView tv_five;
    @ViewInject(R.id.tv_six)
    private TextView tv_six;
    /**
     * tv_price shows the amount from the "price" extra, and tv_zfb shows the static
     * WoDeWalletActivity.zfbString account text.
     */
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_zfb)
    private TextView tv_zfb;

    /**
     * Holds the digits entered so far, in tap order, each stored as the tapped key's label text.
     * setPwd caps it at six entries, and a rejected password empties it.
     */
    private ArrayList<String> pwdList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_submit_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,
                getResources().getColor(R.color.text_color_22222_60), 0);
        initView();
    }

    /**
     * The withdrawal amount from the "price" extra. It is shown in tv_price, sent as "money" in
     * the withdrawal request and included in the signed string.
     */
    private String price;

    // 初始化界面数据
    private void initView() {
        setTitle("密码");
        // WithdrawalsDetailsActivity puts the trimmed amount text under this key.
        price = getIntent().getStringExtra("price");
        tv_price.setText(price);
        tv_zfb.setText(WoDeWalletActivity.zfbString);
        pwdList = new ArrayList<>();
    }

    /**
     * A single xUtils-bound handler serves the ten digit keys, delete, cancel and forgot-password.
     */
    @Event({R.id.tv_wjpwd,R.id.tv_click1,R.id.tv_click2,R.id.tv_click3,R.id.tv_click4,R.id.tv_click5,R.id.tv_click6,
    R.id.tv_click7,R.id.tv_click8,R.id.tv_click9,R.id.tv_click0,R.id.ll_back,R.id.ll_cencle})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.ll_back:
                // Delete drops the last digit only when one exists; an empty list just logs. The
                // boxes are redrawn in both cases.
                if(pwdList.size()>0){
                    pwdList.remove(pwdList.size()-1);
                }else{
                    Logger.e("没有输入密码");
                }
                notoImage();
                break;
            case R.id.ll_cencle:
                onBackPressed();
                break;
            case R.id.tv_wjpwd:
                // Opens the password-reset screen, then calls onBackPressed to leave this pad.
                startActivity(new Intent(this,ForgetPwdActivity.class));
                onBackPressed();
                break;
            case R.id.tv_click1:
                // Each digit key passes its own TextView and setPwd stores that view's text, so
                // the key's label must be exactly the digit it stands for.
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
            default:
                break;
        }
    }

    // 输入一位密码，满六位后提交验证
    private void setPwd(TextView tv) {
        // Taps past six are not added to the list, but the boxes are still redrawn.
        if(pwdList.size()<6){
            pwdList.add(tv.getText().toString());
        }
        notoImage();
        // Submits once the list holds six entries. For example, taps 1,2,3,4,5,6 are joined in
        // order into "123456".
        if(pwdList.size() == 6 && (price != null || !"".equals(price))){
            StringBuffer pwd = new StringBuffer();
            for (int i=0;i<pwdList.size();i++){
                pwd.append(pwdList.get(i));
            }
            sendHttp(pwd.toString());
        }
    }

    // 验证密码
    private void sendHttp(String pwd) {
        // Sends the user id and the plain digit string. The reply is JSON with an integer "code"
        // and a "message" used on failure.
        RequestParams requestParams = getRequestParams("https://api.example/xpusers/test-wallet_password");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("password",pwd);
        sendPost(requestParams, new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // On code 200 it chains straight into the withdrawal request without hiding
                    // the loader shown in onStarted. TiXianHttp's callbacks dismiss it instead.
                    if(code == 200){
                        TiXianHttp();
                    }else{
                        // Any other code shows the server message, clears the digits and empties
                        // the boxes so the user retypes from the start.
                        ToastUtil.show(jsonObject.getString("message"));
                        pwdList.clear();
                        notoImage();
                        dismissLoding();
                    }
                } catch (JSONException e) {
                    // If the reply cannot be parsed, only the loader is hidden; the entered digits
                    // stay.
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

    // 提现
    private void TiXianHttp() {
        // Posted through x.http() directly rather than sendPost, with no onStarted. It relies on
        // the loader already shown by the verification request.
        RequestParams requestParams = getRequestParams("http://api.example/my/cash");
        requestParams.addBodyParameter("user_id",userEntity.getId());
        requestParams.addBodyParameter("money",price);
        // The amount and id are concatenated with no separators, then a fixed suffix is appended.
        // For example, amount 10.5 and id 7 give "appmoney=10.5user_id=7" followed by the suffix.
        // DialogUtil.encode of the result is sent as "code".
        String miwen = "appmoney="+price+"user_id="+userEntity.getId()+"signer@mail.example";
        requestParams.addBodyParameter("code",DialogUtil.encode(miwen));
        x.http().post(requestParams, new TextCallback() {
            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // On code 200 it opens the success screen with request code 198; the result
                    // comes back to onActivityResult below.
                    if(code == 200){
                        ToastUtil.show(jsonObject.getString("message"));
                        Intent intent = new Intent(WalletSubmitPwdActivity.this,WithdrawalsIsOKActivity.class);
                        startActivityForResult(intent, 198);
                    }else{
                        // Any other code only shows the message; the digits and the screen stay as
                        // they are.
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                    // A parse error here, or a network failure below, switches to the base class's
                    // error layout.
                    showErrorLayout();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                Logger.e(throwable.getMessage());
                dismissLoding();
                showErrorLayout();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are not checked. Any RESULT_OK with data sends -1 (the value of RESULT_OK)
        // with an empty Intent back to WithdrawalsDetailsActivity and finishes.
        // WithdrawalsIsOKActivity returns exactly that on both of its exits.
        if(resultCode == RESULT_OK && data != null){
            setResult(-1,new Intent());
            finish();
        }
    }


    // 按已输入的位数显示*
    private void notoImage() {
        // Clears all six boxes first, then fills the first n with "*". A size of 0 leaves all of
        // them empty; a size of 3 stars boxes one to three.
        tv_one.setText("");
        tv_two.setText("");
        tv_three.setText("");
        tv_four.setText("");
        tv_five.setText("");
        tv_six.setText("");
        if(pwdList.size() == 1) {
            tv_one.setText("*");
        }else if(pwdList.size() == 2) {
            tv_one.setText("*");
            tv_two.setText("*");
        }else if(pwdList.size() == 3) {
            tv_one.setText("*");
            tv_two.setText("*");
            tv_three.setText("*");
        }else if(pwdList.size() == 4) {
            tv_one.setText("*");
            tv_two.setText("*");
            tv_three.setText("*");
            tv_four.setText("*");
        }else if(pwdList.size() == 5) {
            tv_one.setText("*");
            tv_two.setText("*");
            tv_three.setText("*");
            tv_four.setText("*");
            tv_five.setText("*");
        }else if(pwdList.size() == 6) {
            tv_one.setText("*");
            tv_two.setText("*");
            tv_three.setText("*");
            tv_four.setText("*");
            tv_five.setText("*");
            tv_six.setText("*");
        }

    }
}
