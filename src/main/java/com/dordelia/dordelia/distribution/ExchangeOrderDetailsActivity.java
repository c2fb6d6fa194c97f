/*
 * Shows the exchange detail screen, with the points amount in the price line colored pink.
 */
package com.dordelia.dordelia.distribution;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

import org.xutils.view.annotation.ViewInject;

public class ExchangeOrderDetailsActivity extends MyBaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange_order_details;
    }

    @ViewInject(R.id.ex_order_pirc)
    private TextView pirc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("兑换详情");
        SpannableString span = new SpannableString("5999 兑换值");
        // indexOf("兑换值") in "5999 兑换值" is 5, so the pink span covers "5999 ", including the
        // trailing space.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)), 0,
                span.toString().indexOf("兑换值"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pirc.setText(span);
    }
}
