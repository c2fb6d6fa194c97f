/*
 * A modal loading dialog that shows an image animation and an optional message line. Touches
 * outside the dialog and the normal cancel path are both turned off, so the dialog closes only
 * through dismiss or the back handling below. That handling closes the dialog alone when shown
 * from HomePageActivity, and also finishes the activity when shown from another MyBaseActivity.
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

/**
 * 自定义Loading Dialog
 */
public class LoadingDialog extends Dialog {

    private TextView mTvMsg;/********** 提示信息 **********/
    private ImageView mIvLoading;/********** 加载动画图片 **********/

    private Context mContext;/********** 上下文对象 **********/

    public LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);

        mContext = context;

        setContentView(R.layout.loading_dialog);

        // Centres the dialog window on screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp != null) {
            lp.gravity = Gravity.CENTER;
        }

        mTvMsg = (TextView) findViewById(R.id.tv_loading_msg);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        // 点击弹窗之外不可取消
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    @Override
    public void onBackPressed() {
        // Dialog's default back handling cancels only when the dialog is cancelable, which is
        // switched off in the constructor, so the dismiss calls below do the closing.
        super.onBackPressed();
        if (mContext instanceof HomePageActivity) {
            // 展示该dialog的是HomePageActivity, 直接将dialog取消
            dismiss();
        } else if (mContext instanceof MyBaseActivity) {
            // 其他Activity, 将dialog取消并关闭当前Activity
            MyBaseActivity activity = (MyBaseActivity) mContext;
            dismiss();
            activity.finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Assumes the loading image's drawable is an AnimationDrawable; it is started whenever
        // window focus changes, whether gained or lost.
        AnimationDrawable drawable = (AnimationDrawable) mIvLoading.getDrawable();
        drawable.start();
    }

    private LoadingDialog setTitile(String strTitle) {
        return setTitile(strTitle);
    }

    /**
     * Returns this so calls can be chained, for example new
     * LoadingDialog(ctx).setMessage("…").show().
     */
    public LoadingDialog setMessage(String strMessage) {
        if (mTvMsg != null) {
            mTvMsg.setText(strMessage);
            mTvMsg.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public LoadingDialog setMessage(CharSequence message) {
        setMessage(message.toString());
        return this;
    }

    @Override
    public void dismiss() {
        mIvLoading.clearAnimation();
        // The message is hidden on every dismiss, so a reused dialog shows no text until
        // setMessage is called again.
        mTvMsg.setVisibility(View.GONE);
        super.dismiss();
    }

}
