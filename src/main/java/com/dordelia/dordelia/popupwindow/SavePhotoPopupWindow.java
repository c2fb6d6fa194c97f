/*
 * Shows a full-screen popup with two action items and a cancel item. The two action items report
 * to the caller's click listener, which tells them apart by the ids btn_one and btn_tow; cancel
 * only dismisses the popup. A touch released above the pop_layout block also dismisses it.
 */
package com.dordelia.dordelia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordelia.dordelia.R;

public class SavePhotoPopupWindow extends PopupWindow {

    private View mMenuView;
    private TextView btn_cancel;
    private TextView btn_tow;

    @SuppressWarnings("deprecation")
    public SavePhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.save_photo, null);
        btn_tow = (TextView) mMenuView.findViewById(R.id.btn_tow);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_tow.setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_one).setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 点击弹出框上方区域时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // pop_layout's top edge is the boundary in mMenuView coordinates. With a top of
                // 1200, lifting a finger at y 800 dismisses the popup, while at 1300 it does not.
                // Returning true consumes every touch on the root view.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


}
