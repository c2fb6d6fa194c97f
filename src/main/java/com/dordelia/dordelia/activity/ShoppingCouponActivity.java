/*
 * Lists the user's coupons, or the coupons that fit one product, and in the second case lets the
 * user pick one and return it. onCreate copies the intent extras into fields, then init sets up
 * the RecyclerView and calls getMyCouponListHttp. getUrl uses the type field to pick the endpoint
 * and its parameters. A successful, non-empty response is stored in entity and shown through a new
 * YhqAdapter. The "兑换" action sends a code through getDuiHuanHttp and reloads the list on success.
 * In selection mode, tapping a row returns that coupon through setResult and closes the screen.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.ShoppingCouponEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.view.ShowDuiHuanMaDialog;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import com.log.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ShoppingCouponActivity extends MyBaseActivity {

    private RecyclerView listview;
    private LinearLayout ll_wu_youhuijuan;
    private TextView tv_wu_null;
    /**
     * Null until the first successful non-empty load. An adapter is attached only after this is
     * set, so the adapter methods can always read it.
     */
    private ShoppingCouponEntity entity;
    private String type, pro_type, pro_id, num;
    /**
     * Both default to 0 when the extra is missing. A coupon is preselected only if its id parses
     * to the same int as coupons_id.
     */
    private int state, coupons_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        pro_type = getIntent().getStringExtra("pro_type");
        pro_id = getIntent().getStringExtra("pro_id");
        state = getIntent().getIntExtra("state", 0);
        coupons_id = getIntent().getIntExtra("coupons_id", 0);
        num = getIntent().getStringExtra("num");
        init();
        setTitle("我的优惠券");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        setRightTextView("兑换", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShowDuiHuanMaDialog(ShoppingCouponActivity.this,new ShowDuiHuanMaDialog.onBtnClickListener() {
                    @Override
                    public void onSure(String couponNumber) {
                        getDuiHuanHttp(couponNumber);
                    }

                    @Override
                    public void onExit() {

                    }
                }).show();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shopping_coupon;
    }

    private void init() {
        listview = (RecyclerView) findViewById(R.id.recyclerview);
        ll_wu_youhuijuan = (LinearLayout) findViewById(R.id.ll_wu_youhuijuan);
        tv_wu_null = (TextView) findViewById(R.id.tv_wu_null);
        listview.addItemDecoration(new MyLinearItemDecoration(8f));
        listview.setHasFixedSize(true);
        listview.setLayoutManager(new LinearLayoutManager(this));
        setTitle("我的优惠券");
        // The first load uses the type field read from the intent in onCreate.
        getMyCouponListHttp(type);
    }

    private void getDuiHuanHttp(String couponNumber) {
        showLoding();
        RequestParams params = getRequestParams("https://api.shop.example/coupon/receive");
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("city", UrlConstants.defaultCity);
        params.addBodyParameter("number", couponNumber);
        sendPost(params, new TextCallback() {
            @Override
            public void onText(String object) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    // A missing "code" or "message" throws JSONException. The catch only logs it,
                    // and dismissLoding still runs because it comes after the try.
                    if (jsonObject.getInt("code") == 200) {
                        ToastUtil.show(jsonObject.getString("message"));
                        // On success the list is fetched again with the same type, so the redeemed
                        // coupon can appear.
                        getMyCouponListHttp(type);
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.show("兑换失败");
                dismissLoding();
            }
        });

    }

    private void getMyCouponListHttp(String type) {
        showLoding();
        RequestParams params = getUrl(type);
        params.addBodyParameter("user_id", userEntity.getId());
        sendPost(params, new TextCallback() {
            @Override
            public void onText(String object) {
                // On a successful non-empty load the parsed response replaces the entity field,
                // which the adapter reads by position. A new adapter is built at the same time, so
                // it never sees a list from an older response.
                ShoppingCouponEntity result = new Gson().fromJson(object, ShoppingCouponEntity.class);
                // Three outcomes. Code 200 with items shows the list; code 200 with no items shows
                // the empty panel with its default text. Code 2 shows the empty panel with a
                // message that the package has no usable coupon. Any other code only shows a toast
                // and leaves the previous list or panel in place.
                if (200 == (result.getCode())) {
                    if (result.getData().size() > 0) {
                        entity = result;
                        listview.setAdapter(new YhqAdapter());
                        listview.setVisibility(View.VISIBLE);
                        ll_wu_youhuijuan.setVisibility(View.GONE);

                    } else {
                        ll_wu_youhuijuan.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }
                } else if (2 == (result.getCode())) {
                    ll_wu_youhuijuan.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    tv_wu_null.setText("此活动套餐，无可用优惠券");
                } else {
                    ToastUtil.show(result.getMessage());
                }
                // Reached in all three branches, so the loading indicator is dismissed whatever
                // the code.
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                // A failed request hides the loading indicator before the error layout is shown;
                // entity and the adapter stay as they were.
                showErrorLayout();
            }
        });
    }

    // Type "1" lists the user's own coupons; otherwise the coupons usable for the given product.
    private RequestParams getUrl(String type) {
        RequestParams params;
        if ("1".equals(type)) {
            params = getRequestParams("https://api.shop.example/coupon/getmycouponlist");
        } else {
            params = getRequestParams("https://api.shop.example/coupon/getcouponlist");
            // The product-specific list needs the product context from the intent. state goes as
            // text, so the default 0 becomes "0"; pro_type, pro_id and num go as received, even
            // when an extra was missing.
            params.addBodyParameter("pro_type", pro_type);
            Logger.e("pro_type   :" + pro_type);
            params.addBodyParameter("pro_id", pro_id);
            Logger.e("pro_id   :" + pro_id);
            params.addBodyParameter("state", state + "");
            params.addBodyParameter("num", num);
        }

        return params;
    }

    /**
     * Reads the activity's entity field directly rather than holding its own list. A new instance
     * is made for each successful load, so it always matches the current entity.
     */
    class YhqAdapter extends RecyclerView.Adapter<YhqAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_popup_window_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.tv_price.setText(DialogUtil.formatPrice(entity.getData().get(position).getMoney()));
            holder.tv_manjian.setText(entity.getData().get(position).getDq_num() + "天后过期");
            holder.tv_title.setText(entity.getData().get(position).getObject_name());
            holder.tv_miaoshu.setText(entity.getData().get(position).getAmount());
            holder.tv_time.setText("有效期：" + entity.getData().get(position).getIns_time() + " 至 " + entity.getData().get(position).getDqtime());
            // In type "1" the rows only display a coupon: the select icon stays as the layout
            // defines it and no click listener is set.
            if ("1".equals(type)) {
            } else {
                holder.iv_select_image.setVisibility(View.VISIBLE);
                // Mark the coupon that is already chosen for this order
                for (int i = 0; i < entity.getData().size(); i++) {
                    if (coupons_id == Integer.valueOf(entity.getData().get(i).getId())) {
                        entity.getData().get(i).setIs_select(true);
                    }
                }
                if (entity.getData().get(position).is_select()) {
                    holder.iv_select_image.setImageResource(R.drawable.dordelia_youhui_s);
                } else {
                    holder.iv_select_image.setImageResource(R.drawable.dordelia_youhui_n);
                }
                holder.ll_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the already-selected coupon clears its flag, so the caller gets
                        // is_select false and can treat the choice as undone; tapping any other
                        // coupon returns it with is_select true.
                        if (entity.getData().get(position).is_select()) {
                            entity.getData().get(position).setIs_select(false);
                        } else {
                            entity.getData().get(position).setIs_select(true);
                        }
                        Intent intent = new Intent();
                        Logger.e(entity.getData().get(position).is_select());
                        // The item is cast to Parcelable so it can travel in the result intent;
                        // the coupon item type has to implement Parcelable for this cast to work.
                        intent.putExtra("coupon_entity", (Parcelable) entity.getData().get(position));
                        intent.putExtra("is_select", entity.getData().get(position).is_select());
                        // RESULT_OK is set in both cases; the is_select extra tells the caller
                        // whether the coupon was chosen or cleared.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // entity is never null here, because an adapter is only attached after entity is
            // assigned.
            return entity.getData().size();
        }

        /**
         * Looks up the row's views once, when the row is created, so binding only sets text,
         * images and the click listener.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_title, tv_miaoshu, tv_time, tv_price, tv_manjian;
            private ImageView iv_select_image;
            private LinearLayout ll_layout;

            public ViewHolder(View view) {
                super(view);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_manjian = (TextView) view.findViewById(R.id.tv_manjian);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_miaoshu = (TextView) view.findViewById(R.id.tv_miaoshu);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                iv_select_image = (ImageView) view.findViewById(R.id.iv_select_image);
                ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            }
        }
    }
}
