/*
 * Shows an upload progress bar in a bottom sheet as tall as the screen, which touching outside or
 * pressing back does not close. The constructor creates and shows the BottomDialog. Once its view
 * is bound, the progress bar is found and styled. It is then given the caller's animation end
 * listener and a text listener that formats progress as a percentage. Callers drive the bar
 * through getProgressBar, which returns null until the view has been bound, and close the sheet
 * through getDialog.
 */
package com.dordelia.dordelia.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.view.SpecialProgressBarView;

import me.shaohui.bottomdialog.BottomDialog;

public class ProgressBarDialog {
    private AppCompatActivity activity;
    private BottomDialog dialog;
    /**
     * Assigned only inside bindView, so it stays null until the sheet's view exists.
     */
    SpecialProgressBarView progressBar;
    private Context context;
    /**
     * The same listener is also passed straight to the progress bar in bindView.
     */
    private SpecialProgressBarView.AnimationEndListener endListener;

    /**
     * bottomsheetdailog 上传文件
     *
     * @param activity
     */
    public ProgressBarDialog(final AppCompatActivity activity, final SpecialProgressBarView.AnimationEndListener listener) {
        this.activity = activity;
        this.endListener = listener;
        if (dialog == null) {
            // Height is set to the full screen height, so the sheet covers the screen instead of
            // wrapping its content.
            dialog = BottomDialog.create(this.activity.getSupportFragmentManager())
                    .setLayoutRes(R.layout.speprobarview)
                    .setDimAmount(0.5f)
                    .setCancelOutside(false)
                    .setHeight(ScreenUtil.getScreenHeight(activity))
                    .setTag("speprodialog");
        }


        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                // Consumes every key event, including back, so keys cannot close the sheet while
                // it is showing.
                dialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;//禁止返回
                    }
                });
                progressBar = (SpecialProgressBarView) v.findViewById(R.id.ls);
                progressBar
                        .setEndSuccessBackgroundColor(activity.getResources().getColor(R.color
                                .text_color_ff8200))
                        .setEndSuccessDrawable(R.drawable.ic_done_white_36dp, null)
                        .setCanEndSuccessClickable(true)
                        .setProgressBarColor(activity.getResources().getColor(R.color
                                .pink))
                        .setCanDragChangeProgress(false)
                        .setCanReBack(true)
                        .setProgressBarBgColor(activity.getResources().getColor(R.color
                                .text_color_1A89CE))
                        .setProgressBarHeight(progressBar.dip2px(activity, 4))
                        .setTextSize(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 12, activity.getResources().getDisplayMetrics()
                        ))
                        .setStartDrawable(R.drawable.ic_file_upload_white_36dp, null)
                        .setTextColorSuccess(activity.getResources().getColor(R.color
                                .pink))
                        .setTextColorNormal(activity.getResources().getColor(R.color.pink))
                        .setTextColorError(activity.getResources().getColor(R.color.pink));

                progressBar.setOnAnimationEndListener(listener);
                progressBar.setOntextChangeListener(new SpecialProgressBarView.OntextChangeListener() {

                    @Override
                    public String onProgressTextChange(SpecialProgressBarView specialProgressBarView, int maxProgress, int currentProgress) {
                        // Zero is handled before the division, so the start state reads 0%
                        // directly.
                        if (currentProgress == 0)
                            return "0%";
                        // Integer arithmetic: with maxProgress 1000 and currentProgress 250, 1000
                        // / 100 = 10 and 250 / 10 = 25, giving "25%"; fractional parts are
                        // truncated.
                        return currentProgress / (maxProgress / 100) + "%";
                    }

                    @Override
                    public String onErrorTextChange(SpecialProgressBarView specialProgressBarView, int maxProgress, int currentProgress) {
                        // The error and success states show fixed labels instead of a percentage.
                        return "error";
                    }

                    @Override
                    public String onSuccessTextChange(SpecialProgressBarView specialProgressBarView, int maxProgress, int currentProgress) {
                        return "done";
                    }
                });


            }
        }).show();
    }

    public BottomDialog getDialog() {

        return dialog;
    }

    /**
     * Returns null if called before the sheet's view has been bound.
     */
    public SpecialProgressBarView getProgressBar() {
        return progressBar;
    }
}
