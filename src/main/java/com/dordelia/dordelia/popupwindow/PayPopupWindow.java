package com.dordelia.dordelia.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dordelia.dordelia.R;

/**
 * Pay-method sheet of the order screens. The caller writes the amount into btn_cancel and keeps
 * the order's pay data as the content view's tag. A pick reaches the listener as 1 (WeChat Pay),
 * 2 (Alipay) or 3 (instalments); closing it (the close button or a tap above the panel) dismisses
 * it and reports -1.
 */
public class PayPopupWindow extends PopupWindow implements View.OnClickListener {

    private View mMenuView;
    private OnPayClickListener onPayClickListener;

    public PayPopupWindow(Activity context, OnPayClickListener onPayClickListener) {
        super(context);
        this.onPayClickListener = onPayClickListener;
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pay_popup, null);
        mMenuView.findViewById(R.id.ll_weixin).setOnClickListener(this);
        mMenuView.findViewById(R.id.ll_zhifubao).setOnClickListener(this);
        mMenuView.findViewById(R.id.ll_fenqi).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_pay_close).setOnClickListener(this);
        // The root fills the screen; the clickable panel keeps its own taps, so only taps above it
        // reach the root.
        mMenuView.setOnClickListener(this);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_weixin:
                onPayClickListener.onClick(this, 1);
                break;
            case R.id.ll_zhifubao:
                onPayClickListener.onClick(this, 2);
                break;
            case R.id.ll_fenqi:
                onPayClickListener.onClick(this, 3);
                break;
            default:
                dismiss();
                onPayClickListener.onClick(this, -1);
                break;
        }
    }

    public interface OnPayClickListener {
        void onClick(PopupWindow popupWindow, int payType);
    }
}
