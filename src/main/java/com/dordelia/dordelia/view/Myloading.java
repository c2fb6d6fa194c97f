/*
 * A centered loading dialog that the user cannot cancel, showing an animated image and optional
 * message text. The constructor applies the style, inflates the layout and caches both views. The
 * frame animation is started from focus changes, and setMessage reveals the text that dismiss
 * hides again. The back key closes the dialog and, for activity contexts other than the home page,
 * also finishes the activity.
 */
package com.dordelia.dordelia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.init.MyBaseActivity;

public class Myloading extends Dialog {

    private TextView tvMsg;
    private ImageView loadindImageView;
    private Context context;// 当前上下文

    public Myloading(Context context) {

        super(context, R.style.CustomProgressDialog);
        this.context = context;
        setContentView(R.layout.loading_dialog);
        WindowManager.LayoutParams layoutParams = getWindow()
                .getAttributes();
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.CENTER;
        }
        tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        loadindImageView = (ImageView) findViewById(R.id.loadingImageView);// 获取动画图片控件
        setCanceledOnTouchOutside(false);// 点击外部不可取消
        // Because the dialog is not cancelable, the default back handling does not close it, so
        // the override below must call dismiss itself.
        setCancelable(false);
    }

    // 按返回键时关闭加载动画，非首页时同时关闭所在页面
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The home page check runs first, so that context is only dismissed; a context of neither
        // type is not dismissed at all.
        if (this.context instanceof HomePageActivity) {
            dismiss();
        } else if (this.context instanceof MyBaseActivity) {
            MyBaseActivity activity = (MyBaseActivity) this.context;
            dismiss();
            activity.finish();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on both focus gain and loss, and the cast requires the layout's image drawable
        // to be an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadindImageView
                .getDrawable();
        animationDrawable.start();// 动画启动
    }

    private Myloading setTitile(String title) {
        return setTitile(title);
    }

    // 设置加载提示文字
    public Myloading setMessage(String message) {
        if (this.tvMsg != null) {
            this.tvMsg.setText(message);
            this.tvMsg.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public Myloading setMessage(CharSequence message) {
        // A null message throws here when toString is called.
        setMessage(message.toString());
        return this;
    }

    /**
     * 关闭时清除动画并隐藏提示文字
     */
    @Override
    public void dismiss() {
        loadindImageView.clearAnimation();
        // The text is hidden so a reused dialog shows no old text until setMessage runs again.
        tvMsg.setVisibility(View.GONE);
        super.dismiss();
    }

}
