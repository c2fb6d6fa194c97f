package com.dordelia.dordelia.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dordelia.dordelia.R;

/**
 * Bottom panel listing the coupons to claim. The caller fills rv_coupon_popup with its coupon rows
 * and their claim buttons; btn_cancel gets the given listener.
 */
public class CouponPopupWindow extends PopupWindow {

    private View mMenuView;

    public CouponPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.coupon_popup, null);
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets setOutsideTouchable close the panel on a tap outside it.
        this.setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }
}
