/*
 * Fills the repayment-plan list with one inflated row per instalment, where the count comes from
 * the "count" extra. Each row shows a date some months from now and an amount.
 */
package com.dordelia.dordelia.bystages;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

import org.joda.time.DateTime;
import org.xutils.view.annotation.ViewInject;

public class RepaymentPlanActivity extends MyBaseActivity {

    @ViewInject(R.id.list_layout)
    private LinearLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("还款计划");
        // Clears any rows defined in the layout, so only the generated rows remain.
        listLayout.removeAllViews();
        // For example, count 3 gives rows dated today, one month later and two months later, with
        // amounts ¥1, ¥2 and ¥3; a missing count defaults to 0 and shows no rows.
        for (int i = 0; i < getIntent().getIntExtra("count", 0); i++) {
            View view = LinearLayout.inflate(this, R.layout.repayment_item, null);
            TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
            TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_date.setText(DateTime.now().plusMonths(i).toLocalDate().toString("yyyy-MM-dd"));
            tv_money.setText("¥" + (i + 1));
            listLayout.addView(view);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_repayment_plan;
    }

}
