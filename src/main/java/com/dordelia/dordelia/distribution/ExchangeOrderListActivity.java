/*
 * Lists exchange records in a vertical RecyclerView with a fixed count of five rows, each showing
 * the same text with its leading points amount in pink. Clicking a row opens the exchange detail
 * screen. The view holder injects its fields from the row view as it is built, and sets the click
 * handler once at that point.
 */
package com.dordelia.dordelia.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExchangeOrderListActivity extends MyBaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange_order_list;
    }

    @ViewInject(R.id.exchange_order_lsit)
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("兑换记录");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new ExchangeOrderAdapter());
    }

    private class ExchangeOrderAdapter extends RecyclerView.Adapter<ExchangeOrderViewHolder> {

        @Override
        public ExchangeOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExchangeOrderViewHolder(getLayoutView(R.layout.exchange_order_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ExchangeOrderViewHolder holder, int position) {
            SpannableString span = new SpannableString("-5999兑换值兑换了五月花3层超柔纸抽");
            // indexOf("兑换值") is 5, so the pink span covers "-5999", the minus sign included.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)), 0,
                    span.toString().indexOf("兑换值"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // position is not used, so every row shows the same text.
            holder.name.setText(span);
        }

        @Override
        public int getItemCount() {
            // The row count is fixed at five, whatever data exists.
            return 5;
        }

    }

    class ExchangeOrderViewHolder extends RecyclerView.ViewHolder {

        public ExchangeOrderViewHolder(View itemView) {
            super(itemView);
            // The holder's annotated fields are filled from the row view here, which has to happen
            // before onBindViewHolder reads holder.name.
            x.view().inject(this, itemView);
            // The handler is set once per created holder rather than on each bind, so a recycled
            // holder keeps a single listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's position when the click happens, not the
                    // position it was created at.
                    Logger.e(getLayoutPosition());
                    startActivity(new Intent(getContext(), ExchangeOrderDetailsActivity.class));
                }
            });
        }

        @ViewInject(R.id.exchange_order_name)
        TextView name;
        @ViewInject(R.id.exchange_order_time)
        TextView time;
        @ViewInject(R.id.exchange_order_button)
        TextView button;
    }
}
