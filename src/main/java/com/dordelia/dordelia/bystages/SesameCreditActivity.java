/*
 * Credit-limit query screen reached from ConfirmIdentityActivity, whose confirm button animates
 * into the cxxyed view through the shared name "shared:element:photo". Pressing cxxyed picks an
 * outcome with Math.random and shows a snackbar. Once the snackbar is dismissed, the screen opens
 * either the billing calculation or the credit failure screen with the order id, then finishes.
 */
package com.dordelia.dordelia.bystages;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;

import org.xutils.view.annotation.Event;

public class SesameCreditActivity extends MyBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("查询芝麻信用额度");
        // This name must match the one ConfirmIdentityActivity pairs with its button, or the
        // shared-element animation has no target.
        ViewCompat.setTransitionName(findViewById(R.id.cxxyed), "shared:element:photo");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sesame_credit;
    }

    @Event({R.id.title_layout, R.id.cxxyed})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_layout:
                // A title tap moves the shared transition name onto the title layout.
                ViewCompat.setTransitionName(findViewById(R.id.title_layout), "shared:element:photo");
                Logger.log("[ddddddddddd");
                break;
            case R.id.cxxyed:
                final Bundle bundle = new Bundle();
                // ConfirmIdentityActivity supplies these extras; starting this screen without them
                // makes getExtras return null here.
                bundle.putString("oid", getIntent().getExtras().getString("oid"));
                // Math.random returns a value in [0,1). A value above 0.5, such as 0.73, sets b
                // and leads to the 分期额度不足 ("insufficient limit") snackbar and
                // CreditFailureActivity; 0.5 or below, such as 0.2, leads to
                // ByBillingCalculationActivity.
                boolean b = Math.random() > 0.5;
                if (!b) {
                    // Navigation waits for onDismissed, so the next screen opens only once the
                    // snackbar is dismissed, whatever the reason.
                    ToastUtil.showSnackbar(view, "恭喜获取分期额度", new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);
                            goActivity(ByBillingCalculationActivity.class, bundle);
                            finish();
                        }
                    });
                }
                if (b) {
                    ToastUtil.showSnackbar(view, "分期额度不足", new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);
                            Logger.log(event);
                            goActivity(CreditFailureActivity.class, bundle);
                            finish();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Plays the shared-element return animation back toward the confirm button before closing.
        ActivityCompat.finishAfterTransition(this);
    }
}
