package com.dordelia.dordelia.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dordelia.dordelia.R;

/**
 * Help answer panel: the caller writes the question into tv_wen and the answer into tv_da. The
 * close button or a tap above the panel dismisses it.
 */
public class BangZhuPopupWindow extends PopupWindow {

    private View mMenuView;

    public BangZhuPopupWindow(Activity context) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.bangzhu_popup, null);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mMenuView.findViewById(R.id.tv_bangzhu_close).setOnClickListener(close);
        // The panel itself is clickable, so only taps above it reach the full-screen root.
        mMenuView.setOnClickListener(close);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
