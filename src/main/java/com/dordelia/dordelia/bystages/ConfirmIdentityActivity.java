/*
 * Screen for confirming the credit applicant, which passes the order id from the "oid" extra on to
 * the next step. Choosing groom or bride in the radio group puts that label in the name field.
 * Confirm moves to SesameCreditActivity with a shared-element transition, but only while the
 * authorization checkbox is ticked.
 */
package com.dordelia.dordelia.bystages;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ConfirmIdentityActivity extends MyBaseActivity {

    @ViewInject(R.id.ci_name)
    private TextView name;
    @ViewInject(R.id.ci_idcard)
    TextView ID;
    @ViewInject(R.id.ci_phone)
    TextView phone;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.check_box)
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("确认授信人信息");
        Logger.log("订单id" + getIntent().getStringExtra("oid"));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.groom:
                        name.setText("新郎");
                        break;
                    case R.id.bride:
                        name.setText("新娘");
                        break;
                }
            }
        });
        // The click comes after the listener is attached, so it checks groom and fires the
        // listener; the name therefore starts as 新郎 (groom).
        radioGroup.findViewById(R.id.groom).performClick();


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_identity;
    }

    @Event({R.id.ci_confirm, R.id.ci_pciaz})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ci_confirm:
                Logger.log(checkBox.isChecked());
                if (checkBox.isChecked()) {
                    // The pressed button is paired with the name "shared:element:photo", which
                    // SesameCreditActivity gives to its cxxyed view, so the transition animates
                    // between the two.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(this, new Pair<View, String>(view, "shared:element:photo"));

                    Intent intent = new Intent(this, SesameCreditActivity.class);
                    Bundle bundle = options.toBundle();
                    // The oid goes into the options bundle itself, which is then used both as the
                    // intent's extras and as the start options.
                    bundle.putString("oid", getIntent().getStringExtra("oid"));
                    intent.putExtras(bundle);
                    ActivityCompat.startActivity(this, intent, bundle);
                    Logger.log("确认");
                } else {
                    // Without consent, a snackbar asks the user to accept the authorization letter
                    // first and nothing is started.
                    ToastUtil.showSnackbar(view, "请先同意授权书");
                }
                break;
            case R.id.ci_pciaz:
                // The authorization-letter button only logs.
                Logger.log("授权书");
                break;
        }
    }
}
