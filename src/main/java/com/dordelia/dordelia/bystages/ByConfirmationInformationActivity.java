/*
 * Shows the authorization-confirmation screen; it only sets the title and supplies its layout id
 * through getLayoutId.
 */
package com.dordelia.dordelia.bystages;

import android.os.Bundle;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

public class ByConfirmationInformationActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("授权信息确认");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_by_confirmation_information;
    }
}
