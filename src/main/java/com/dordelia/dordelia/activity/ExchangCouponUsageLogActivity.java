/*
 * Shows the usage history of one exchange coupon passed in as the "couponEntity" extra. sendHttp
 * fetches the records with a GET for the current user and the coupon's id. On code 200 it
 * configures the list and fills the header with the coupon's remaining amount, total, content and
 * validity range, then attaches UsageLogAdapter. The adapter reads its rows from logEntity, which
 * the response sets before the adapter exists.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.log.util.Logger;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.ExchangCouponEntity;
import com.dordelia.dordelia.entity.WxchangCouponUsageLogEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 兑换优惠券使用记录
 */
public class ExchangCouponUsageLogActivity extends MyBaseActivity {
    /**
     * Null when the extra is absent; then no id is sent and the header is left unfilled.
     */
    private ExchangCouponEntity.DataBean databean;

    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_manjian)
    private TextView tv_man;
    @ViewInject(R.id.tv_miaoshu)
    private TextView tv_time;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Set by the response callback and read by UsageLogAdapter for every row and for the count.
     */
    private WxchangCouponUsageLogEntity logEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_exchang_coupon_usage_log;
    }

    private void initView() {
        setTitle("使用记录");
        databean = getIntent().getParcelableExtra("couponEntity");
        sendHttp();
    }


    private void sendHttp() {
        RequestParams params = getRequestParams("http://api.example/xporder/my-discount-use");
        params.addBodyParameter("user_id", userEntity.getId());
        if (databean != null) {
            params.addBodyParameter("id", databean.getId());
        }
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                Gson gson = new Gson();
                logEntity = gson.fromJson(s, WxchangCouponUsageLogEntity.class);
                if (logEntity.getCode() == 200) {
                    // The list is configured only on a successful response; other codes only toast
                    // the message.
                    rv_list.addItemDecoration(new MyLinearItemDecoration(1.0F));
                    rv_list.setHasFixedSize(true);
                    rv_list.setLayoutManager(new LinearLayoutManager(ExchangCouponUsageLogActivity.this));

                    if (databean != null) {
                        tv_price.setText(DialogUtil.formatPrice(databean.getSurplus()));
                        tv_man.setText("总额¥" + databean.getPrice());
                        tv_title.setText(databean.getContent());
                        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
                        // Times are taken as seconds since the epoch and multiplied by 1000 for
                        // Date, which expects milliseconds; for example, 86400 becomes 86400000
                        // ms, one day after the epoch, formatted in the device's time zone.
                        String date1 = sdr.format(new Date(Long.valueOf(databean.getIns_time()) * 1000L));
                        String date2 = sdr.format(new Date(Long.valueOf(databean.getEnd_time()) * 1000L));
                        tv_time.setText(date1 + " - " + date2);
                    }
                    rv_list.setAdapter(new UsageLogAdapter());
                } else {
                    ToastUtil.show(logEntity.getMessage());
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                Logger.e(throwable.getMessage());
                // A network failure replaces the screen with the error layout.
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * 适配器
     */
    class UsageLogAdapter extends RecyclerView.Adapter<UsageLogAdapter.ViewHolder> {

        /**
         * Each row is inflated from the list item layout, and its three text views are looked up
         * once in ViewHolder.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.exchang_coupon_usage_log_list_item, parent, false);
            return new UsageLogAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A row shows the goods name in brackets, the price with a leading minus sign and the
            // creation time to the second, again converted from seconds.
            holder.tv_name.setText("【" + logEntity.getData().get(position).getGoods_name() + "】");
            holder.tv_price.setText("-" + logEntity.getData().get(position).getPrice());
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdr.format(new Date(Long.valueOf(logEntity.getData().get(position).getCreate_time()) * 1000L));
            holder.tv_time.setText(time);
        }

        @Override
        public int getItemCount() {
            // Safe from a null logEntity only because the adapter is attached after a successful
            // parse with code 200.
            return logEntity.getData().size();
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tv_name;
            final TextView tv_price;
            final TextView tv_time;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }

}
