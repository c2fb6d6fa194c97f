/*
 * Shows the user's coupons in a RecyclerView, using a list passed in through the fragment
 * arguments or, when none was passed, a list fetched over HTTP. Both paths store the data in the
 * shared entity field. YhqAdapter reads that field for every row and for the item count, so the
 * adapter is only attached once entity holds a list. In select mode each row shows a check image
 * and pre-marks the coupon whose id equals coupons_id. Tapping a row there hands that coupon back
 * to the host activity and finishes it. Otherwise each row offers a use button and a row tap,
 * which open a screen chosen from the coupon's type, coupon_type, goods_type and goods ids.
 */
package com.dordelia.dordelia.fragment;

import android.app.Activity;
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
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessGouMaiActivity;
import com.dordelia.dordelia.accessories.NewAccessListActivity;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.CouponEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.p1.ShoppingCouponListActivity;
import com.dordelia.dordelia.shop.ProductDetailsActivity;
import com.dordelia.dordelia.shop.ShopHomeActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.dordelia.dordelia.weddingproducts.WeddingProductsSearchActivity;

import com.log.util.Logger;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

public class YouHuiJuanFragment extends BaseFragment {
    /**
     * Holds the list the adapter renders; it is built from the argument list or replaced wholesale
     * by each network response.
     */
    private CouponEntity entity;
    private RecyclerView listview;
    /**
     * Null means no list was supplied, which triggers the network fetch; a non-null empty list
     * shows the empty state without fetching.
     */
    private ArrayList<CouponEntity.DataBean> couponEntityList;
    private boolean mIsSelect;
    /**
     * Compared against each coupon's id to pre-mark the current selection; it defaults to 0 when
     * the argument is missing.
     */
    private int coupons_id;
    private LinearLayout ll_wu_youhuijuan;
    private TextView tv_wu_null;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.wode_youhuijuan;
    }

    /**
     * Packs the inputs into the argument Bundle so they survive fragment recreation; the keys must
     * match the ones read back in initViewsAndEvents.
     */
    public static YouHuiJuanFragment newInstance(ArrayList<CouponEntity.DataBean> couponEntityList, boolean is_select, int coupons_id) {
        YouHuiJuanFragment youhuijuanFragment = new YouHuiJuanFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("couponEntityList", couponEntityList);
        bundle.putBoolean("isSelect", is_select);
        bundle.putInt("coupons_id", coupons_id);
        youhuijuanFragment.setArguments(bundle);
        return youhuijuanFragment;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        // Without arguments, couponEntityList stays null, mIsSelect false and coupons_id 0, so
        // init falls through to the network fetch.
        if (getArguments() != null) {
            couponEntityList = getArguments().getParcelableArrayList("couponEntityList");
            mIsSelect = getArguments().getBoolean("isSelect", false);
            coupons_id = getArguments().getInt("coupons_id", 0);
        }
        // Must run after the arguments are read, because init branches on couponEntityList.
        init(rootView);
    }

    private void init(View rootView) {
        listview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        ll_wu_youhuijuan = (LinearLayout) rootView.findViewById(R.id.ll_wu_youhuijuan);
        tv_wu_null = (TextView) rootView.findViewById(R.id.tv_wu_null);
        listview.addItemDecoration(new MyLinearItemDecoration(8.0F));
        listview.setHasFixedSize(true);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Three outcomes: null fetches from the server, empty shows the empty layout, and
        // non-empty renders directly.
        if (couponEntityList != null) {
            if (couponEntityList.size() > 0) {
                // Wraps the passed list in a CouponEntity so the adapter reads entity.getData()
                // the same way for passed and fetched data.
                entity = new CouponEntity();
                entity.setData(couponEntityList);
                listview.setAdapter(new YhqAdapter());
                listview.setVisibility(View.VISIBLE);
                ll_wu_youhuijuan.setVisibility(View.GONE);
            } else {
                ll_wu_youhuijuan.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }

        } else {
            getMyCouponListHttp();
        }
    }

    /**
     * Shows the loading indicator and issues the request with the current user's id, so
     * MyBaseActivity.userEntity must already be set when this runs.
     */
    public void getMyCouponListHttp() {
        showLoding();
        RequestParams requestParams = getRequestParams("http://tc.coupon-app.example/xporder/my-coupon");
        requestParams.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onText(String result) {
                // The parsed response replaces any earlier entity, so an adapter set later reads
                // only the newest list.
                entity = new Gson().fromJson(result, CouponEntity.class);
                // Code 200 shows the list or the empty layout depending on size. Code 2 shows the
                // empty layout with a specific message. Any other code only toasts the server
                // message and leaves the views as they were.
                if (200 == entity.getCode()) {
                    if (entity.getData().size() > 0) {
                        listview.setAdapter(new YhqAdapter());
                        listview.setVisibility(View.VISIBLE);
                        ll_wu_youhuijuan.setVisibility(View.GONE);
                    } else {
                        ll_wu_youhuijuan.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }
                } else if (2 == entity.getCode()) {
                    ll_wu_youhuijuan.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    // Only this branch changes the empty-state text; the other empty paths keep
                    // whatever text the layout defines.
                    tv_wu_null.setText("此活动套餐，无可用优惠券");
                } else {
                    ToastUtil.show(entity.getMessage());
                }
                // Reached from every code branch, so the loading indicator is hidden for any
                // parsed response.
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                showErrorLayout();
            }
        });
    }

    @Override
    public void onReload() {
        hideErrorLayout();
        getMyCouponListHttp();
    }

    /**
     * Reads the outer entity field on every call rather than keeping its own copy, so reassigning
     * entity changes what later binds display.
     */
    class YhqAdapter extends RecyclerView.Adapter<YhqAdapter.ViewHolder> {

        @Override
        public YhqAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutinflater = LayoutInflater.from(parent.getContext());
            View view = layoutinflater.inflate(R.layout.coupon_popup_window_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(YhqAdapter.ViewHolder holder, int position) {
            // The price goes through DialogUtil.formatPrice, while the amount text is shown as
            // received.
            holder.tv_price.setText(DialogUtil.formatPrice(entity.getData().get(position).getPrice()));
            holder.tv_manjian.setText(entity.getData().get(position).getAmount());
            holder.tv_title.setText(entity.getData().get(position).getObject_name());
            // For type 2 the description shows content and tv_type shows coupon_content. Other
            // types show coupon_content as the description and clear tv_type. The clearing matters
            // because holders are recycled, so a reused row would otherwise keep the previous
            // row's type text.
            if (entity.getData().get(position).getType() == 2) {
                holder.tv_miaoshu.setText(entity.getData().get(position).getContent());
                holder.tv_type.setText(entity.getData().get(position).getCoupon_content());
            } else {
                holder.tv_miaoshu.setText(entity.getData().get(position).getCoupon_content());
                holder.tv_type.setText("");
            }
            // Checks the text actually displayed rather than a source field, so one test hides an
            // empty description from either branch.
            if (holder.tv_miaoshu.getText().toString().length() == 0) {
                holder.tv_miaoshu.setVisibility(View.GONE);
            } else {
                holder.tv_miaoshu.setVisibility(View.VISIBLE);
            }
            holder.tv_time.setText(entity.getData().get(position).getBegin_time() + " - " + entity.getData().get(position).getEnd_time());
            // Select mode hides the use button and shows the check image instead.
            if (mIsSelect) {
                holder.tv_lingqu.setVisibility(View.GONE);
                holder.iv_select_image.setVisibility(View.VISIBLE);
                // Scans the whole list on every bind and only ever sets the flag to true. Example:
                // with coupons_id 15 and ids "3" and "15", the item "15" is marked. Ids must be
                // numeric strings, since they pass through Integer.valueOf.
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
                // Toggles the tapped coupon's flag, then returns the coupon and its new flag as
                // the activity result. Tapping an already selected coupon therefore returns
                // is_select false. The activity finishes right away, so the list is not re-bound
                // after the change.
                holder.ll_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.getData().get(position).is_select()) {
                            entity.getData().get(position).setIs_select(false);
                        } else {
                            entity.getData().get(position).setIs_select(true);
                        }
                        Intent intent = new Intent();
                        Logger.log(entity.getData().get(position).is_select());
                        // The cast relies on DataBean being Parcelable, which the
                        // putParcelableArrayList call in newInstance already requires.
                        intent.putExtra("coupon_entity", (Parcelable) entity.getData().get(position));
                        intent.putExtra("is_select", entity.getData().get(position).is_select());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                });
            } else {
                holder.tv_lingqu.setVisibility(View.VISIBLE);
                // Goods type "4" hides the use button; this check tests for null before comparing.
                if (entity.getData().get(position).getGoods_type() != null && entity.getData().get(position).getGoods_type().equals("4")) {
                    holder.tv_lingqu.setText("");
                    holder.tv_lingqu.setVisibility(View.GONE);
                } else {
                    // The label and visibility are set again on every bind because recycled
                    // holders may come from a row where the button was hidden.
                    holder.tv_lingqu.setText("去使用");
                    holder.tv_lingqu.setVisibility(View.VISIBLE);
                }
                // Use-button routing for type 2 coupons. With coupon_type "2" and exactly one
                // goods code, it opens ProductDetailsActivity for that code. With several codes,
                // it opens the product search filtered by coupon_id. With no codes, it does
                // nothing. Any other coupon_type opens the shop home for store_id.
                holder.tv_lingqu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (entity.getData().get(position).getType() == 2) {
                            if (entity.getData().get(position).getCoupon_type().equals("2")) {
                                if (entity.getData().get(position).getGoods_code_arr().size() != 0) {
                                    if (entity.getData().get(position).getGoods_code_arr().size() == 1) {
                                        intent = new Intent(getActivity(), ProductDetailsActivity.class);
                                        intent.putExtra("goods_code", entity.getData().get(position).getGoods_code_arr().get(0));
                                        startActivity(intent);
                                    } else {
                                        intent = new Intent(getActivity(), WeddingProductsSearchActivity.class);
                                        intent.putExtra("isType", true);
                                        intent.putExtra("coupon_id", entity.getData().get(position).getCoupon_id());
                                        intent.putExtra("title_name", "优惠券可用商品");
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                intent = new Intent(getActivity(), ShopHomeActivity.class);
                                intent.putExtra("shop_id", entity.getData().get(position).getStore_id());
                                startActivity(intent);
                            }
                        } else {
                            // For other types, goods_type "1" opens the shopping coupon list when
                            // goods_id is empty, or the product page otherwise. Goods_type "2"
                            // opens the accessory list or the accessory purchase page in the same
                            // way. Goods_type "4" only logs.
                            if ("1".equals(entity.getData().get(position).getGoods_type())) {
                                if (entity.getData().get(position).getGoods_id().equals("")) {
                                    intent = new Intent(getActivity(), ShoppingCouponListActivity.class);
                                    intent.putExtra("coupon_id", entity.getData().get(position).getCoupon_id());
                                    // The label joins full and price into the spend-and-save
                                    // phrase; for example, full 100 and price 20 give "满100减20元".
                                    intent.putExtra("man", "满" + entity.getData().get(position).getFull() + "减" + entity.getData().get(position).getPrice() + "元");
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(getActivity(), ShoppingDetailsActivity.class);
                                    intent.putExtra("id", entity.getData().get(position).getGoods_id());
                                    startActivity(intent);
                                }
                            } else if ("2".equals(entity.getData().get(position).getGoods_type())) {
                                if (entity.getData().get(position).getGoods_id().equals("")) {
                                    intent = new Intent(getActivity(), NewAccessListActivity.class);
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(getActivity(), AccessGouMaiActivity.class);
                                    intent.putExtra("id", entity.getData().get(position).getGoods_id());
                                    startActivity(intent);
                                }
                            } else if ("4".equals(entity.getData().get(position).getGoods_type())) {
                                Logger.log("我就是不跳转");
                            }
                        }
                    }
                });
                // Row taps follow the same routing as the use button, except that a single goods
                // code opens WebViewActivity on the share_coupon URL instead of the product page.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (entity.getData().get(position).getType() == 2) {
                            if (entity.getData().get(position).getCoupon_type().equals("2")) {
                                if (entity.getData().get(position).getGoods_code_arr().size() != 0) {
                                    if (entity.getData().get(position).getGoods_code_arr().size() == 1) {
                                        intent = new Intent(getActivity(), WebViewActivity.class);
                                        intent.putExtra("url", entity.getData().get(position).getShare_coupon());
                                        startActivity(intent);
                                    } else {
                                        intent = new Intent(getActivity(), WeddingProductsSearchActivity.class);
                                        intent.putExtra("isType", true);
                                        intent.putExtra("coupon_id", entity.getData().get(position).getCoupon_id());
                                        intent.putExtra("title_name", "优惠券可用商品");
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                intent = new Intent(getActivity(), ShopHomeActivity.class);
                                intent.putExtra("shop_id", entity.getData().get(position).getStore_id());
                                startActivity(intent);
                            }
                        } else {
                            if ("1".equals(entity.getData().get(position).getGoods_type())) {
                                if (entity.getData().get(position).getGoods_id().equals("")) {
                                    intent = new Intent(getActivity(), ShoppingCouponListActivity.class);
                                    intent.putExtra("coupon_id", entity.getData().get(position).getCoupon_id());
                                    intent.putExtra("man", "满" + entity.getData().get(position).getFull() + "减" + entity.getData().get(position).getPrice() + "元");
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(getActivity(), ShoppingDetailsActivity.class);
                                    intent.putExtra("id", entity.getData().get(position).getGoods_id());
                                    startActivity(intent);
                                }
                            } else if ("2".equals(entity.getData().get(position).getGoods_type())) {
                                if (entity.getData().get(position).getGoods_id().equals("")) {
                                    intent = new Intent(getActivity(), NewAccessListActivity.class);
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(getActivity(), AccessGouMaiActivity.class);
                                    intent.putExtra("id", entity.getData().get(position).getGoods_id());
                                    startActivity(intent);
                                }
                            } else if ("4".equals(entity.getData().get(position).getGoods_type())) {
                                Logger.log("我就是不跳转");
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reads the size from entity on each call, so the count follows whatever list entity
            // currently holds.
            return entity.getData().size();
        }

        /**
         * Looks up the row's views once per inflated layout so binds only set values.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_price, tv_manjian, tv_title, tv_type, tv_miaoshu, tv_time, tv_lingqu;
            private ImageView iv_select_image;
            private LinearLayout ll_layout;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                tv_manjian = (TextView) itemView.findViewById(R.id.tv_manjian);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_type = (TextView) itemView.findViewById(R.id.tv_type);
                tv_miaoshu = (TextView) itemView.findViewById(R.id.tv_miaoshu);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_lingqu = (TextView) itemView.findViewById(R.id.tv_lingqu);
                iv_select_image = (ImageView) itemView.findViewById(R.id.iv_select_image);
                // ll_layout receives the tap in select mode, while the whole itemView receives it
                // in normal mode.
                ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            }


        }
    }
}
