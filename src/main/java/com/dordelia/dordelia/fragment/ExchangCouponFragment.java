/*
 * Shows the user's deduction coupons in a RecyclerView, using either a list passed in through the
 * arguments or, when none was passed, a list fetched from the server. newInstance packs the list,
 * a select flag and the chosen coupon id into the arguments. initViewsAndEvents unpacks them and
 * init wires up the views. Both data paths store their result in the shared `entity` field, which
 * DhqAdapter reads on every bind. In select mode a row tap returns that coupon to the host
 * activity and finishes it; otherwise rows in a used state link to their usage log.
 */
package com.dordelia.dordelia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.ExchangCouponUsageLogActivity;
import com.dordelia.dordelia.entity.ExchangCouponEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import com.log.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.http.RequestParams;

/**
 * 兑换券
 */
public class ExchangCouponFragment extends BaseFragment implements View.OnClickListener{

    private RecyclerView listview;
    private LinearLayout ll_wu_youhuijuan;
    private TextView tv_wu_null;
    /**
     * Holds the rows DhqAdapter reads. It either wraps the passed-in list or is replaced by each
     * parsed server response, including responses whose code is not 200.
     */
    private ExchangCouponEntity entity;//通用优惠券实体
    private ArrayList<ExchangCouponEntity.DataBean> couponEntityList;//通用优惠券实体
    /**
     * True turns rows into pickable items that show a selection icon and return a result; false
     * shows each coupon's state label instead.
     */
    private boolean mIsSelect;//是否是选择优惠券
    /**
     * Id of the coupon currently chosen by the caller, 0 when absent from the arguments. Each bind
     * compares it with the row id parsed as an Integer.
     */
    private int coupons_id;//优惠券的id

    /**
     * A null list makes the fragment request the list from the server. An empty list shows the
     * empty layout and sends no request.
     */
    public static ExchangCouponFragment newInstance(ArrayList<ExchangCouponEntity.DataBean> couponEntityList, boolean isSelect,
                                                    int coupons_id) {
        ExchangCouponFragment exchangFragment = new ExchangCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("couponEntityList", couponEntityList);
        bundle.putBoolean("isSelect", isSelect);
        bundle.putInt("coupons_id", coupons_id);
        exchangFragment.setArguments(bundle);
        return exchangFragment;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.wode_youhuijuan;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        //创建fragment的时候 传入标示符
        if (getArguments() != null) {
            // If there are no arguments the list stays null, so init falls through to the network
            // request.
            couponEntityList = getArguments().getParcelableArrayList("couponEntityList");
            mIsSelect = getArguments().getBoolean("isSelect", false);
            coupons_id = getArguments().getInt("coupons_id", 0);
        }
        init(view);
    }

    /**
     * 初始化控件
     */
    private void init(View view) {
        listview = (RecyclerView) view.findViewById(R.id.recyclerview);
        ll_wu_youhuijuan = (LinearLayout) view.findViewById(R.id.ll_wu_youhuijuan);
        tv_wu_null = (TextView) view.findViewById(R.id.tv_wu_null);
        tv_wu_null.setText("暂无抵扣券哦~");

        listview.addItemDecoration(new MyLinearItemDecoration(8f));
        listview.setHasFixedSize(true);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Null and empty are handled differently: null means "not supplied, fetch it", while empty
        // means "supplied, nothing to show".
        if (couponEntityList != null) {
            if (couponEntityList.size() > 0) {//可用抵扣券>0
                // Wrapping the list in a new entity lets the adapter read entity.getData() the
                // same way as on the network path.
                entity = new ExchangCouponEntity();
                entity.setData(couponEntityList);

                listview.setAdapter(new DhqAdapter());//适配器
                listview.setVisibility(View.VISIBLE);
                ll_wu_youhuijuan.setVisibility(View.GONE);
            } else {
                ll_wu_youhuijuan.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }
        } else {
            //优惠券列表
            getMyCouponListHttp();
        }
    }


    /**
     * 优惠券列表
     */
    public void getMyCouponListHttp() {
        RequestParams params = getRequestParams("http://api.example/xporder/my-discount");
        // The current user's id is taken from the static MyBaseActivity.userEntity and sent as a
        // body parameter.
        params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        sendGet(params, new TextCallback() {

            @Override
            public void onText(String result) {
                entity = new Gson().fromJson(result, ExchangCouponEntity.class);
                // Only code 200 updates the list. Any other code shows the server's message as a
                // toast and leaves the views unchanged.
                if (200 == entity.getCode()) {
                    if (entity.getData().size() > 0) {
                        // A fresh adapter is set on each successful response, so the rows reflect
                        // the newly assigned entity.
                        listview.setAdapter(new DhqAdapter());//适配器
                        listview.setVisibility(View.VISIBLE);
                        ll_wu_youhuijuan.setVisibility(View.GONE);
                    } else {
                        ll_wu_youhuijuan.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(entity.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // After a failure the error layout stays up until onReload hides it and sends the
                // request again.
                showErrorLayout();
            }
        });
    }


    /**
     * Every callback reads the outer entity field at call time, so the adapter needs entity and
     * its data to be set before it is attached, as both load paths ensure.
     */
    class DhqAdapter extends RecyclerView.Adapter<DhqAdapter.ViewHolder> {

        @Override
        public DhqAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exchang_coupon_list_item, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final ExchangCouponFragment.DhqAdapter.ViewHolder holder, final int position) {

            // Shows the remaining amount (surplus) formatted by DialogUtil.formatPrice, and the
            // total face value prefixed with ¥.
            holder.tv_price.setText(DialogUtil.formatPrice(entity.getData().get(position).getSurplus()));
            holder.tv_manjian.setText("总额¥" + entity.getData().get(position).getPrice());
            holder.tv_title.setText(entity.getData().get(position).getContent());
            //0:未使用，1:已使用
            if (mIsSelect) {
                // The state label is hidden in select mode because the selection icon takes its
                // place.
                holder.tv_is_shiyong.setVisibility(View.GONE);
            } else {
                holder.tv_is_shiyong.setVisibility(View.VISIBLE);
                if (entity.getData().get(position).getState() == 0) {
                    holder.tv_is_shiyong.setText("未使用");
                    // The listener is cleared because a recycled holder may still carry the
                    // usage-log listener from a used-state row.
                    holder.tv_is_shiyong.setOnClickListener(null);
                    holder.tv_is_shiyong.setTextColor(getResources().getColor(R.color.text_color_66));
                } else {
                    // Any state other than 0 shows a pink "使用记录" link that opens
                    // ExchangCouponUsageLogActivity with this row's DataBean under "couponEntity".
                    holder.tv_is_shiyong.setText("使用记录");
                    holder.tv_is_shiyong.setTextColor(getResources().getColor(R.color.pink));
                    holder.tv_is_shiyong.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ExchangCouponUsageLogActivity.class);
                            intent.putExtra("couponEntity", entity.getData().get(position));
                            startActivity(intent);
                        }
                    });
                }
            }

            // ins_time and end_time are seconds as strings, multiplied by 1000 as a long for Date.
            // For example "1500000000" becomes 1500000000000 ms, then yyyy-MM-dd in the default
            // time zone. A non-numeric string makes Long.valueOf throw.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String startDate = format.format(new Date(Long.valueOf(entity.getData().get(position).getIns_time()) * 1000));
            String endDate = format.format(new Date(Long.valueOf(entity.getData().get(position).getEnd_time()) * 1000));
            holder.tv_miaoshu.setText(startDate + " - " + endDate);

            if (mIsSelect) {
                holder.iv_select_image.setVisibility(View.VISIBLE);
                Logger.e(coupons_id + " : " + Integer.valueOf(entity.getData().get(position).getId()));
                // is_select is recomputed from coupons_id on every bind, so any toggle made in the
                // click handler is overwritten the next time the row binds.
                if (coupons_id == Integer.valueOf(entity.getData().get(position).getId())) {
                    entity.getData().get(position).setIs_select(true);
                } else {
                    entity.getData().get(position).setIs_select(false);
                }
                Logger.e(entity.getData().get(position).is_select());
                if (entity.getData().get(position).is_select()) {
                    holder.iv_select_image.setImageResource(R.drawable.dordelia_youhui_s);
                } else {
                    holder.iv_select_image.setImageResource(R.drawable.dordelia_youhui_n);
                }

                // A tap flips is_select and returns the row under "coupon_entity" plus the list
                // size under "count" with RESULT_OK, then finishes the activity. Tapping the row
                // matching coupons_id therefore returns it with is_select false, and tapping any
                // other row returns it with is_select true.
                holder.ll_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.e(entity.getData().get(position).is_select());
                        if (entity.getData().get(position).is_select()) {
                            entity.getData().get(position).setIs_select(false);
                            Logger.e(entity.getData().get(position).is_select());
                        } else {
                            entity.getData().get(position).setIs_select(true);
                            Logger.e(entity.getData().get(position).is_select());
                        }
                        Intent intent = new Intent();
                        Logger.e(entity.getData().get(position).is_select());
                        intent.putExtra("coupon_entity", entity.getData().get(position));
                        intent.putExtra("count", entity.getData().size());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // No null check is needed here only because the adapter is attached after entity has
            // data.
            return entity.getData().size();
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_price;
            private TextView tv_miaoshu;
            private TextView tv_title;
            private TextView tv_manjian;
            private TextView tv_is_shiyong;
            private ImageView iv_select_image;
            private View ll_layout;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                tv_manjian = (TextView) itemView.findViewById(R.id.tv_manjian);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_miaoshu = (TextView) itemView.findViewById(R.id.tv_miaoshu);
                tv_is_shiyong = (TextView) itemView.findViewById(R.id.tv_is_shiyong);
                iv_select_image = (ImageView) itemView.findViewById(R.id.iv_select_image);
                ll_layout = itemView.findViewById(R.id.ll_layout);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Logs the list position of a clicked ll_layout view via DialogUtil.getItemPosition; every
        // other id is ignored.
        switch (v.getId()) {
            case R.id.ll_layout:
                Logger.e(DialogUtil.getItemPosition(listview, v));

                break;
            default:
                break;
        }
    }


    @Override
    public void onReload() {
        // The error layout is hidden before the retry so that a second failure can show it again.
        hideErrorLayout();
        getMyCouponListHttp();
    }
}
