/*
 * A login prompt dialog that the back key and outside taps do not close; it only reports taps to
 * the caller. onCreate inflates the layout, sends clicks on the root layout and on the cancel text
 * to onClick, and makes the window transparent with half dimming. onClick maps the root layout to
 * onLogin and the cancel text to onCencle. Neither branch dismisses the dialog, so closing it is
 * left to the listener.
 */
package com.dordelia.dordelia.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelia.dordelia.R;

//登录
public class WXLoginDialog extends Dialog implements View.OnClickListener {
    //声明确定按钮
    private RelativeLayout re_tip_dialog;
    //声明按钮点击监听器
    private onBtnClickListener onBtnClickListener;
    private TextView tv_cencle;
    private Context context;

    public WXLoginDialog(Context context, onBtnClickListener onBtnClickListener) {
        super(context);
        this.onBtnClickListener = onBtnClickListener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除Dialog的默认属性(注意必须在setContentView前设置)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_login_layout);
        re_tip_dialog = (RelativeLayout) findViewById(R.id.re_tip_dialog);
        tv_cencle = (TextView) findViewById(R.id.tv_cencle);

        // The whole root layout acts as the login target, so a tap anywhere on it counts as a
        // login.
        re_tip_dialog.setOnClickListener(this);
        tv_cencle.setOnClickListener(this);

        /**
         * 设置dialog的背景透明
         */
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        assert dialogWindow != null;
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());


        // Dims the screen behind by half; the value is applied by the setAttributes call below.
        lp.dimAmount = 0.5f;

        dialogWindow.setAttributes(lp);
        // Back and outside taps do not close the dialog, so it closes only when dismiss is called.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_tip_dialog:
                if (onBtnClickListener != null) {
                    onBtnClickListener.onLogin();
                }
                break;
            case R.id.tv_cencle:
                if (onBtnClickListener != null) {
                    onBtnClickListener.onCencle();
                }
                break;
            default:
                dismiss();
                break;
        }
    }

    /**
     * 按钮的点击回调接口
     */
    public interface onBtnClickListener {
        void onLogin();
        void onCencle();
    }
}
