/*
 * Shows a single product's coupon screen: getLayoutId supplies activity_single_product_coupon, and
 * onCreate then sets the fixed title 商品名称 through initView.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

/**
 * 单个商品优惠券页
 **/
public class SingleProductCouponActivity extends MyBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_product_coupon;
    }

    private void initView() {
        setTitle("商品名称");
    }

}
