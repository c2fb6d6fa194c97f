/*
 * Holds a two-page pager and keeps the tab labels in step with it in both directions. Tapping a
 * tab moves the pager, and every page change restyles the tabs through initTab. The selection
 * flags and the chosen id go into the fragments when they are created. Each page gets coupons_id
 * only while in its own picking mode, and 0 otherwise.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.FragmentAdapter;
import com.dordelia.dordelia.entity.CouponEntity;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.fragment.ExchangCouponFragment;
import com.dordelia.dordelia.fragment.YouHuiJuanFragment;
import com.dordelia.dordelia.init.MyBaseActivity;

import java.util.ArrayList;

/**
 * 我的优惠券: page 0 coupons (YouHuiJuanFragment), page 1 deduction vouchers
 * (ExchangCouponFragment); the extra "index" picks the first page. With "isSelect" the coupon page
 * picks one of the given "couponEntityList"; with "isSelectRecord" the voucher page picks a
 * voucher; "coupons_id" is the one already chosen. The picking page returns the choice as
 * "coupon_entity" and closes this screen.
 */
public class MiCouponActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Indexed like the pager pages: 0 is coupons, 1 is deduction vouchers.
     */
    private TextView[] tabs;
    private ViewPager vp_coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        setTitle("我的优惠券");
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_coupon),
                (TextView) findViewById(R.id.tv_tab_deduction)};
        vp_coupon = (ViewPager) findViewById(R.id.vp_coupon);

        boolean isSelect = getIntent().getBooleanExtra("isSelect", false);
        boolean isSelectRecord = getIntent().getBooleanExtra("isSelectRecord", false);
        // Defaults to 0 when the extra is absent, the same value an unselected page receives.
        int couponsId = getIntent().getIntExtra("coupons_id", 0);
        ArrayList<CouponEntity.DataBean> couponEntityList = getIntent().getParcelableArrayListExtra("couponEntityList");

        ArrayList<BaseFragment> fragments = new ArrayList<>();
        // Example: isSelect true with coupons_id 12 gives the coupon page 12; the voucher page
        // gets 0 unless isSelectRecord is also true, and it receives no given list.
        fragments.add(YouHuiJuanFragment.newInstance(couponEntityList, isSelect, isSelect ? couponsId : 0).setTitle("优惠券"));
        fragments.add(ExchangCouponFragment.newInstance(null, isSelectRecord, isSelectRecord ? couponsId : 0).setTitle("抵扣券"));
        // With only two pages, a limit of 1 keeps both fragments alive while either is shown.
        vp_coupon.setOffscreenPageLimit(1);
        vp_coupon.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        vp_coupon.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                initTab(position);
            }
        });
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        int index = getIntent().getIntExtra("index", 0);
        vp_coupon.setCurrentItem(index);
        // Called directly because selecting page 0, which the pager already shows, fires no
        // page-change callback, and the tabs would otherwise stay unstyled.
        initTab(index);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mi_coupon;
    }

    @Override
    public void onClick(View v) {
        // Tabs are matched by identity, so the tapped view's position in tabs is the page to show.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                vp_coupon.setCurrentItem(i);
            }
        }
    }

    private void initTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // Only the tab at index gets fake bold and the pink colour; all others are reset, so a
            // previous choice never stays highlighted.
            tabs[i].getPaint().setFakeBoldText(i == index);
            tabs[i].setTextColor(getReColor(i == index ? R.color.pink : R.color.text_color_66));
        }
    }
}
