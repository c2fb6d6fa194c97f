/*
 * A tip dialog with underlined text that can be long-pressed to copy a fixed string to the
 * clipboard, and a cancel text that closes it with a shrink animation. onCreate builds the layout,
 * sends the cancel click to this class and the long press to a small popup with a copy action. It
 * also makes the window background transparent with half dimming. A click runs a 100 ms
 * scale-to-zero animation on the root layout; when the animation ends, a click on the cancel view
 * notifies the caller's listener before the dialog is dismissed.
 */
package com.dordelia.dordelia.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.ScreenUtil;

//提示弹出框
public class ShowLookPCMessageDialog extends Dialog implements View.OnClickListener {
    /**
     * Root layout of the dialog content; its size sets the pivot of the exit animation.
     */
    private RelativeLayout re_tip_dialog;
    //声明按钮点击监听器
    private OnLookBtnClickListener onBtnClickListener;
    private TextView iv_cencle, tv_email;
    private LinearLayout ll_fuzhi;
    /**
     * Kept as an Activity rather than a plain Context because the popup needs getLayoutInflater.
     */
    private Activity context;

    public ShowLookPCMessageDialog(Activity context, OnLookBtnClickListener onBtnClickListener) {
        super(context);
        this.onBtnClickListener = onBtnClickListener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除Dialog的默认属性(注意必须在setContentView前设置)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_look_pc_message);
        re_tip_dialog = (RelativeLayout) findViewById(R.id.re_tip_dialog);
        iv_cencle = (TextView) findViewById(R.id.iv_cencle);
        tv_email = (TextView) findViewById(R.id.tv_email);
        ll_fuzhi = (LinearLayout) findViewById(R.id.ll_fuzhi);
        iv_cencle.setOnClickListener(this);
        // Replaces the paint's flags with the underline flag alone, so the text is drawn
        // underlined.
        tv_email.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv_email.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LayoutInflater layoutInflater = context.getLayoutInflater();
                View mPopView = layoutInflater.inflate(R.layout.name_copy, null);
                // The popup is fixed at 50 by 25 dp, which is why getHeight is already known when
                // it is positioned below.
                final PopupWindow popupwindow = new PopupWindow(mPopView, ScreenUtil.dp2px(50), ScreenUtil.dp2px(25));
                mPopView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copies a fixed text, not the text view's content, then confirms with a
                        // toast and closes the popup.
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                        cm.setText("www.studio-app.example");
                        ToastUtil.show("已复制到粘贴板");
                        popupwindow.dismiss();
                    }
                });
                //获取控件的x y坐标
                int[] location = new int[2];
                //获取当前控件x y 值
                v.getLocationOnScreen(location);
                // Being outside-touchable and focusable lets a tap elsewhere or the back key close
                // the popup.
                popupwindow.setOutsideTouchable(true);
                popupwindow.setFocusable(true);
                // 更新popupwindow的状态
                popupwindow.update();
                //显示在控件的上方 x y 是弹出窗口的坐标
                popupwindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupwindow.getHeight() - ScreenUtil.dp2px(142));
                // Returning false leaves the long press unconsumed, so other long-click handling
                // on the view can still run.
                return false;
            }
        });

        /**
         * 设置dialog的背景透明
         */
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        assert dialogWindow != null;
        // An empty BitmapDrawable gives the window a transparent background, so only the layout's
        // own shape shows.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());


        // Dims the screen behind the dialog by half; the change takes effect only through
        // setAttributes below.
        lp.dimAmount = 0.5f;

        dialogWindow.setAttributes(lp);
    }

    /**
     * onCreate registers this class only on the cancel view, and every click handled here goes
     * through the exit animation first.
     */
    @Override
    public void onClick(View view) {
        //关闭带动画的dialog
        alertDialogExitAnim(view);
    }


    /**
     * 关闭动画
     */
    private void alertDialogExitAnim(final View view) {
        //参数1到参数4分别为水平缩放的起始值、水平缩放的结束值、垂直缩放的起始值、垂直缩放的结束值，
        // 参数5到参数8确定缩放中心点的位置值
        ScaleAnimation scale2Zero = new ScaleAnimation(1f, 0, 1f, 0,
                Animation.ABSOLUTE, re_tip_dialog.getWidth() / 2,
                Animation.ABSOLUTE, re_tip_dialog.getHeight() / 2);
        // A 100 ms shrink toward the center of the root layout, computed from its width and height
        // at the moment of the click.
        scale2Zero.setDuration(100);
        re_tip_dialog.startAnimation(scale2Zero);
        // 监听动画的变化来是否进行dialog的取消
        scale2Zero.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dispatch waits until the animation ends, so the dialog stays visible while it
                // shrinks; the cancel view also calls onMessage when a listener was given.
                switch (view.getId()) {
                    case R.id.iv_cencle:
                        if (onBtnClickListener != null) {
                            onBtnClickListener.onMessage();
                        }
                        dismiss();
                        break;
                    default:
                        dismiss();
                        break;
                }
                //取消完成后的收尾操作
                dismiss();

            }
        });
    }

    /**
     * 按钮的点击回调接口
     */
    public interface OnLookBtnClickListener {
        /**
         * Called after the cancel view's exit animation finishes, just before the dialog is
         * dismissed.
         */
        void onMessage();
    }
}
