/*
 * A two-button confirmation dialog. The constructors only store the four texts and the listener in
 * fields; onCreate puts them into the layout once its views exist. The dialog registers itself as
 * the click handler for both buttons and tells them apart by view id.
 */
package com.dordelia.dordelia.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dordelia.dordelia.R;

/**
 * Confirm dialog with a title, a message, a confirm and a cancel button. Confirm calls onSure,
 * cancel calls onExit; both close the dialog, with or without a listener.
 */
public class ShowDeleDialog extends Dialog implements View.OnClickListener {
    private onBtnClickListener onBtnClickListener;
    private String sure;
    private String cancel;
    private String title;
    private String message;

    public ShowDeleDialog(Context context, onBtnClickListener onBtnClickListener, String message) {
        // The short constructor supplies Chinese defaults for the confirm, cancel and title texts,
        // so callers pass only the message.
        this(context, onBtnClickListener, "确定", "取消", "提示", message);
    }

    public ShowDeleDialog(Context context, Activity activity, onBtnClickListener onBtnClickListener,
                          String sure, String cancel, String title, String message) {
        this(context, onBtnClickListener, sure, cancel, title, message);
    }

    public ShowDeleDialog(Context context, onBtnClickListener onBtnClickListener,
                          String sure, String cancel, String title, String message) {
        super(context);
        this.onBtnClickListener = onBtnClickListener;
        this.sure = sure;
        this.cancel = cancel;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, because the platform rejects
        // feature requests once content is added; swapping these two lines would throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_dele_dialog);
        ((TextView) findViewById(R.id.tv_dele_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dele_message)).setText(message);
        TextView tv_dele_sure = (TextView) findViewById(R.id.tv_dele_sure);
        TextView tv_dele_cancle = (TextView) findViewById(R.id.tv_dele_cancle);
        tv_dele_sure.setText(sure);
        tv_dele_cancle.setText(cancel);
        // Both buttons are routed to onClick below.
        tv_dele_sure.setOnClickListener(this);
        tv_dele_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through the switch and leave the dialog open.
        switch (v.getId()) {
            case R.id.tv_dele_sure:
                if (onBtnClickListener != null) {
                    onBtnClickListener.onSure();
                }
                // dismiss runs after the callback, so the listener is called while the dialog is
                // still showing.
                dismiss();
                break;
            case R.id.tv_dele_cancle:
                if (onBtnClickListener != null) {
                    onBtnClickListener.onExit();
                }
                dismiss();
                break;
        }
    }

    /**
     * onSure answers the confirm button and onExit the cancel button.
     */
    public interface onBtnClickListener {
        void onSure();

        void onExit();
    }
}
