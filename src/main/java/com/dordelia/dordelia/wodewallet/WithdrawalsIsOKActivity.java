/*
 * The success screen at the end of a withdrawal. Both the OK button and the back key set result -1
 * (RESULT_OK) with an empty Intent and finish, which satisfies the RESULT_OK-with-data checks that
 * close the screens before it.
 */
package com.dordelia.dordelia.wodewallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

import org.xutils.view.annotation.ViewInject;

public class WithdrawalsIsOKActivity extends MyBaseActivity  {
    @ViewInject(R.id.tv_ok)
    private TextView  tv_ok;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提现");
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(-1,intent);
                WithdrawalsIsOKActivity.this.finish();
            }
        });
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawals_is_ok;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so that leaving by back reports the same result as
        // the OK button, rather than whatever the default back handling would send.
        setResult(-1,new Intent());
        finish();
    }
}
