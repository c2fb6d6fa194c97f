/*
 * Shows a small confirmation dialog with two image buttons and reports which one was pressed
 * through OnJingXiuBtnClickListener. onCreate inflates the layout, wires both buttons to the
 * dialog itself and makes the window frameless and half-dimmed. A click does not act at once: it
 * first plays a shrink animation on the root layout. Only when that animation ends does the dialog
 * call the matching callback and dismiss itself.
 */
package com.dordelia.dordelia.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordelia.dordelia.R;

public class JingXiuLogDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout re_tip_dialog;
    private ImageView iv_submit, iv_cencle;

    private OnJingXiuBtnClickListener onBtnClickListener;
    private Context context;

    public JingXiuLogDialog(Context context, JingXiuLogDialog.OnJingXiuBtnClickListener onBtnClickListener) {
        super(context);
        this.onBtnClickListener = onBtnClickListener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jingxiu_log_dialog);
        re_tip_dialog = (RelativeLayout) findViewById(R.id.re_tip_dialog);
        iv_submit = (ImageView) findViewById(R.id.iv_submit);
        iv_cencle = (ImageView) findViewById(R.id.iv_cencle);
        iv_submit.setOnClickListener(this);
        iv_cencle.setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        assert window != null;
        // An empty BitmapDrawable replaces the default dialog background, so only the layout's own
        // shapes show. dimAmount 0.5 half-darkens the screen behind the dialog.
        window.setBackgroundDrawable(new BitmapDrawable());
        wl.dimAmount = 0.5f;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(final View v) {
        alertDialogExitAnim(v);
    }

    // Shrinks the dialog, then dispatches the click once the animation ends
    private void alertDialogExitAnim(final View v) {
        // Scales from 1 to 0 on both axes about the layout's centre in pixels over 100 ms. For a
        // 600x400 layout the pivot is (300, 200).
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.ABSOLUTE
                , re_tip_dialog.getWidth() / 2, Animation.ABSOLUTE, re_tip_dialog.getHeight() / 2);
        animation.setDuration(100);
        re_tip_dialog.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // v is the clicked view captured by the closure. iv_cencle leads to onSubmit and
                // iv_submit leads to onAddJing. The callback runs before dismiss in both cases.
                switch (v.getId()) {
                    case R.id.iv_cencle:
                        if (onBtnClickListener != null) {
                            onBtnClickListener.onSubmit();
                        }
                        dismiss();
                        break;
                    case R.id.iv_submit:
                        if (onBtnClickListener != null) {
                            onBtnClickListener.onAddJing();
                        }
                        dismiss();
                        break;

                }
            }
        });
    }

    /**
     * Both methods are called at most once per click, after the exit animation, and are skipped
     * when the listener is null.
     */
    public interface OnJingXiuBtnClickListener {
        void onSubmit();

        void onAddJing();
    }
}
