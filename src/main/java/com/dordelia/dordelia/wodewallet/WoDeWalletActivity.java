/*
 * Shows the user's wallet balance, wallet-password state and Alipay binding state, and sends taps
 * on its rows to the withdrawal, transaction-record and password or binding screens. Each onResume
 * calls WoDeWalletHttp, whose callback fills tv_price, wallet and the static zfbString. onClick
 * then reads wallet and the shown balance text, so its branches depend on the last reply. Until
 * the first successful reply, wallet is null, and the balance is whatever the layout holds.
 */
package com.dordelia.dordelia.wodewallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class WoDeWalletActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.wode_wallet_zfb)
    private View wode_wallet_zfb;
    @ViewInject(R.id.wode_wallet_pwd)
    private View wode_wallet_pwd;
    @ViewInject(R.id.wode_transaction_record)
    private View wode_transaction_record;
    @ViewInject(R.id.iv_back_qb)
    private ImageView iv_back_qb;
    @ViewInject(R.id.tv_title_qb)
    private TextView tv_title_qb;
    @ViewInject(R.id.tv_wallet_zfb)
    private TextView tv_wallet_zfb;
    @ViewInject(R.id.tv_wallet_pwd)
    private TextView tv_wallet_pwd;
    @ViewInject(R.id.ll_title_layout)
    private LinearLayout ll_title_layout;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.ll_money)
    private View ll_money;
    private String wallet; // "0" while no wallet password has been set
    /**
     * Static, so every instance and any other class share the last "zfb" value from the server,
     * and it keeps that value after this screen closes; it starts as the unbound label.
     */
    public static String zfbString = "立即绑定";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The @ViewInject fields are used right after super.onCreate, so the base class must have
        // set the layout and injected them by then.
        setFull();
        super.onCreate(savedInstanceState);
        // The header height is the status-bar height plus 189dp, and its top padding is the
        // status-bar height. For example, with a 72px status bar at density 3, the height is 72 +
        // 567 = 639px and the content starts below the bar.
        ll_title_layout.getLayoutParams().height = ScreenUtil.getStatusBarHeight(this) + ScreenUtil.dp2px(189.0F);
        ll_title_layout.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wo_de_wallet;
    }

    private void init() {
        tv_title_qb.setText("我的钱包");
        tv_wallet_pwd.setText("立即设置");

        // This one listener serves all five rows, and onClick tells them apart by view id.
        ll_money.setOnClickListener(this);
        iv_back_qb.setOnClickListener(this);
        wode_transaction_record.setOnClickListener(this);
        wode_wallet_pwd.setOnClickListener(this);
        wode_wallet_zfb.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, not only in onCreate, so returning from the password,
        // binding or withdrawal screens shows fresh state.
        WoDeWalletHttp();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_money://提现
                Intent intent = new Intent(WoDeWalletActivity.this, WithdrawalsMoneyActivity.class);
                // This passes the balance as displayed text, not as a number, so the withdrawal
                // screen gets whatever string the server sent.
                intent.putExtra("zfbMoney", tv_price.getText().toString());
                intent.putExtra("wallet", wallet);
                startActivity(intent);
                break;
            case R.id.iv_back_qb:
                onBackPressed();
                break;
            case R.id.wode_transaction_record://交易记录

                startActivity(new Intent(WoDeWalletActivity.this, TransactionRecordActivity.class));
                break;
            case R.id.wode_wallet_pwd://钱包密码

                // "1" opens the password screen with isForget set. Any other value, including "0"
                // or null before a reply, opens the plain setting mode.
                if ("1".equals(wallet)) {
                    Intent intent2 = new Intent(WoDeWalletActivity.this, WalletPwdSettingActivity.class);
                    intent2.putExtra("isForget", true);
                    startActivity(intent2);
                } else {
                    startActivity(new Intent(WoDeWalletActivity.this, WalletPwdSettingActivity.class));
                }

                break;
            case R.id.wode_wallet_zfb://支付宝绑定
                // Binding is blocked only when wallet is exactly "0". If no reply has arrived and
                // wallet is null, the binding screen opens.
                if ("0".equals(wallet)) {
                    ToastUtil.show("请先设置钱包密码！");
                } else {
                    Intent intent1 = new Intent(WoDeWalletActivity.this, WalletPwdSettingActivity.class);
                    intent1.putExtra("isZFB", true);
                    startActivity(intent1);
                }
                break;
        }
    }

    private void WoDeWalletHttp() {
        // Sends user_id as a parameter of a GET to the detail endpoint, which needs the static
        // userEntity to be set already.
        RequestParams params = getRequestParams("http://api.example/my/detail_total");
        params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String str) {
                try {
                    JSONObject object = new JSONObject(str);
                    // Only code 200 updates the views. Any other code just hides the loading state
                    // and keeps the old values.
                    if (200 == object.getInt("code")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        tv_price.setText(jsonObject.optString("money"));
                        // Unlike optString for "money", getString throws if "wallet" is missing,
                        // which sends control to the catch block and shows the error layout.
                        wallet = jsonObject.getString("wallet");
                        // When "zfb" is missing or JSON null, the label and zfbString keep their
                        // previous values. An empty string means not bound, and any other value
                        // shows the unbind label.
                        if (!jsonObject.isNull("zfb")) {
                            zfbString = jsonObject.optString("zfb", "立即绑定");
                            if ("".equals(zfbString)) {
                                tv_wallet_zfb.setText("立即绑定");
                            } else {
                                tv_wallet_zfb.setText("解除绑定");
                            }
                        }
                        if ("0".equals(wallet))
                            tv_wallet_pwd.setText("立即设置");
                        else
                            tv_wallet_pwd.setText("修改密码");

                    }
                    dismissLoding();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.error(e.getMessage());
                    showErrorLayout();
                    dismissLoding();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.error(ex.getMessage());
                showErrorLayout();
                dismissLoding();

            }
        });
    }


}
