/*
 * Small popup holding a single report entry, placed at the top-right of the screen without dimming
 * what is behind it. Tapping the entry calls the listener's onJuBao, and any click then dismisses
 * the popup.
 */
package com.dordelia.dordelia.view.shequdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.util.ScreenUtil;

/**
 * 我的社区右上角弹框
 */
public class PersonalCommunityRightDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private onBtnClickListener onBtnClickListener;
    private LinearLayout ll_jubao;

    public PersonalCommunityRightDialog(Context context, onBtnClickListener onBtnClickListener) {
        super(context);
        this.onBtnClickListener = onBtnClickListener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        setContentView(R.layout.personal_right_layout);
        ll_jubao = (LinearLayout) findViewById(R.id.ll_jubao);
        ll_jubao.setOnClickListener(this);
        /*
         *布局位于右上角
         */
        Window window = getWindow();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        assert window != null;
        // An empty background and zero dim leave only the layout visible over the unchanged
        // screen.
        window.setBackgroundDrawable(new BitmapDrawable());
        //设置dialog的透明度
        wl.dimAmount = 0.0f;
        window.setAttributes(wl);
        // Anchors the window to the top-right corner.
        window.setGravity(Gravity.TOP| Gravity.RIGHT);
        wl.y = ScreenUtil.dp2px(38);
    }


    @Override
    public void onClick(View v) {
        alertDialogExitAnim(v);
    }

    /**
     * 处理点击事件
     */
    private void alertDialogExitAnim(View v) {
        // Only ll_jubao is registered, so that id is the only one this switch receives. dismiss
        // runs afterwards in every case, and with a null listener the tap just closes the popup.
        switch (v.getId()) {
            case R.id.ll_jubao:
                if(onBtnClickListener !=null){
                    onBtnClickListener.onJuBao();
                }
                break;
        }
        dismiss();
    }


    /**
     * Implemented by the caller and called once for each tap on the report entry, before the popup
     * closes.
     */
    public interface onBtnClickListener {
        void onJuBao();
    }
}
