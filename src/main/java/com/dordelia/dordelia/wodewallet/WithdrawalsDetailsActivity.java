/*
 * The form where the user enters a withdrawal amount. On create it reads the balance text from the
 * "zfbMoney" extra, shows the bound account text and requests today's remaining withdrawal count
 * into num. Submit checks the amount against the balance, the count, emptiness, decimal format and
 * a minimum. After a confirm dialog it opens WalletSubmitPwdActivity with the trimmed amount as
 * "price". When that screen returns RESULT_OK with data, this one passes RESULT_OK up to
 * WithdrawalsMoneyActivity and finishes.
 */
package com.dordelia.dordelia.wodewallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.log.util.Logger;
import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class WithdrawalsDetailsActivity extends MyBaseActivity implements View.OnClickListener {


    @ViewInject(R.id.tv_zhifubao)
    private TextView tv_zhifubao;
    @ViewInject(R.id.et_money)
    private EditText et_money;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_day)
    private TextView tv_day;
    /**
     * The balance as text. WithdrawalsMoneyActivity passes the text shown in its tv_money, which
     * is "0.00" when no balance was given. It is parsed with Double.valueOf on each submit.
     */
    private String zfbMoney;
    /**
     * Today's remaining withdrawal count. It stays 0 until the count request returns code 200, so
     * until then submit reports the count as used up.
     */
    private int num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,
                getResources().getColor(R.color.white), 0);
        setTitle("提现");
        zfbMoney = getIntent().getStringExtra("zfbMoney");
        tv_zhifubao.setText(WoDeWalletActivity.zfbString);
        tv_submit.setOnClickListener(this);
        WithdrawalsDetailsHttp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("onResume");
    }

    // 校验提现金额后确认提现
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // The balance comparison runs only when the field is non-empty, and before every
                // other check. For example, balance 50.00 with input 60 stops here with the
                // over-balance toast.
                double balance = Double.valueOf(zfbMoney);
                if (et_money.getText().toString().trim().length() > 0) {
                    if (Double.valueOf(et_money.getText().toString().trim()) > balance) {
                        ToastUtil.show("对不起,您的提现金额大于账户金额！");
                        return;
                    }
                }
                if (num == 0) {
                    ToastUtil.show("您今日的提现次数已用完！");
                } else {
                    if("".equals(this.et_money.getText().toString().trim())){
                        ToastUtil.show("请输入您要提取的金额！");
                    }else{
                        // The point may not be first (".5") or last ("5."). The substring from the
                        // point includes the point itself, so "5.123" gives ".123" of length 4 and
                        // is rejected, while "5.12" gives ".12" of length 3 and passes.
                        if(this.et_money.getText().toString().trim().contains(".")){
                            if(this.et_money.getText().toString().trim().indexOf(".") == 0){
                                ToastUtil.show("请输入正确的提取金额！");
                                return;
                            }
                            if(this.et_money.getText().toString().trim().indexOf(".") == this.et_money.getText().toString().trim().length()-1){
                                ToastUtil.show("请输入正确的提取金额！");
                                return;
                            }
                            if(this.et_money.getText().toString().trim().substring(this.et_money.getText().toString().trim().indexOf("."),
                                    this.et_money.getText().toString().trim().length()).length() > 3){
                                ToastUtil.show("请保留小数点后两位！");
                                return;
                            }
                        }
                        // Because the test is < 0.1, an amount of 0.1 passes and 0.05 is refused.
                        if(Double.valueOf(this.et_money.getText().toString().trim()) <0.1){
                            ToastUtil.show("提现金额必须大于0.1元");
                            return;
                        }
                        // The dialog shows the untrimmed text, while the extra sent below carries
                        // the trimmed text.
                        DialogUtil.showConfirmDialog(this, "提示", "确定提取" + this.et_money.getText().toString() + "元吗?", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //进入密码验证页面
                                Intent intent = new Intent(WithdrawalsDetailsActivity.this, WalletSubmitPwdActivity.class);
                                intent.putExtra("price", et_money.getText().toString().trim());
                                // Request code 197; onActivityResult handles the result without
                                // checking the code.
                                startActivityForResult(intent, 197);
                                dialog.dismiss();
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    // 查询剩余提现次数
    private void WithdrawalsDetailsHttp() {
        RequestParams requestParams = getRequestParams("http://api.example/my/cash_num");
        requestParams.addBodyParameter("user_id",userEntity.getId());
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 updates num and the label. Other codes leave num unchanged and
                    // just dismiss the loader.
                    if(jsonObject.getInt("code") == 200){
                        JSONObject object = jsonObject.getJSONObject("data");
                        num=object.getInt("num");
                        tv_day.setText("今天还可以提现"+object.getInt("num")+"次");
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
                // On a network failure num keeps its previous value, 0 on first load, so submit is
                // blocked.
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    // 提现成功页面退出后回到我的钱包
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful withdrawal, WalletSubmitPwdActivity returns -1 with an empty Intent.
        // That matches RESULT_OK with non-null data, so this screen closes back to
        // WithdrawalsMoneyActivity.
        if(resultCode == RESULT_OK && data != null){
            setResult(-1,new Intent());
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawals_details;
    }
}
