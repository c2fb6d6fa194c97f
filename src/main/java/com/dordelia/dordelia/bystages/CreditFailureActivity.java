/*
 * Shows the credit-failure layout under the title 选择支付方式 ("choose payment method");
 * SesameCreditActivity opens it when the credit check fails.
 */
package com.dordelia.dordelia.bystages;

import android.os.Bundle;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

public class CreditFailureActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择支付方式");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_credit_failure;
    }
}
