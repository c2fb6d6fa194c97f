/*
 * A wallet screen that shows the balance from the "zfbMoney" extra, or "0.00" when it is empty,
 * plus a withdraw button. A tap needs the "wallet" extra to equal "1" and
 * WoDeWalletActivity.zfbString to be non-empty. It then passes the user's name and id to
 * DialogUtil.onEvent under "WithdrawCash" and opens WithdrawalsDetailsActivity with the displayed
 * balance, using request code 199. It finishes when that request returns RESULT_OK with data.
 */
package com.dordelia.dordelia.wodewallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

public class WithdrawalsMoneyActivity extends MyBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.tv_tixian)
    private TextView tv_tixian;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawals_money;
    }

    private void init() {
        setTitle("我的钱包");
        // A missing or empty extra shows "0.00", so the balance text passed on is never empty.
        if(TextUtils.isEmpty(getIntent().getStringExtra("zfbMoney"))){
            tv_money.setText("0.00");
        }else{
            tv_money.setText(getIntent().getStringExtra("zfbMoney"));
        }
        tv_tixian.setOnClickListener(this);
    }

   @Override
   protected void onResume() {
       super.onResume();
   }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_tixian:
                // The "wallet" flag is checked before the account; any value other than "1",
                // including a missing extra, gives the set-password toast.
                if("1".equals(getIntent().getStringExtra("wallet"))){
                    if(TextUtils.isEmpty(WoDeWalletActivity.zfbString)){
                        ToastUtil.show("请绑定支付宝！");
                    }else{
                        HashMap<String,String> map = new HashMap<>();
                        map.put("username",userEntity.getName());
                        map.put("userid",userEntity.getId());
                        DialogUtil.onEvent(getContext(),"WithdrawCash",map);
                        Intent intent = new Intent(WithdrawalsMoneyActivity.this, WithdrawalsDetailsActivity.class);
                        // Passes the displayed text rather than the raw extra, so "0.00" stands in
                        // when no balance was given.
                        intent.putExtra("zfbMoney",tv_money.getText().toString());
                        startActivityForResult(intent,199);
                    }
                }else{
                    ToastUtil.show("请设置钱包密码！");
                }
                break;
        }
    }

    // 提现成功返回我的钱包
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && data != null){
            // Unlike the two screens after it, this one also requires request code 199 before
            // finishing.
            if(requestCode == 199){
                WithdrawalsMoneyActivity.this.finish();
            }
        }
    }
}
