/*
 * Builds and immediately shows, from its constructor, a bottom dialog where the user rates a
 * photographer and a makeup artist on star bars and may write text. Each rating change stores the
 * score in a field and sets the tip text to one of six fixed messages, one for each whole score
 * from 0 to 5. Clicks go to onClick. A tap on the outer area reports the current scores and
 * trimmed text through onExt and closes. Submit stays open until both scores are non-zero, then
 * reports through onSure. The view fields are bound in the ViewListener callback, so they stay
 * null until the dialog has created its view.
 */
package com.dordelia.dordelia.view.dialog;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.RatingBarView;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * 对摄影师和化妆师服务进行评价
 */

public class EvaluateDialog implements View.OnClickListener {


    TextView photographerTip, makeupTip;
    RatingBarView photographerRating, makeupRating;
    EditText contentEdit;
    RoundTextView submitButton;
    /**
     * Both scores start at 0, which submit treats as not yet rated; only the rating listeners
     * change them.
     */
    private float photographerScore = 0, makeupScore = 0;//摄影师评分，化妆师评分
    private onBtnClickListener onBtnClickListener;
    private AppCompatActivity activity;

    private BottomDialog dialog;

    public EvaluateDialog(final AppCompatActivity activity, onBtnClickListener onBtnClickListener) {
        this.activity = activity;
        this.onBtnClickListener = onBtnClickListener;
        // dialog is only assigned in this constructor, so it is always null here and each instance
        // builds its own bottom dialog, tagged evaluate.
        if (dialog == null) {
            dialog = BottomDialog.create(this.activity.getSupportFragmentManager())
                    .setLayoutRes(R.layout.evaluate_dialog)
                    .setDimAmount(0.5f)
                    .setCancelOutside(false)
                    .setTag("evaluate");
        }
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {

                photographerRating = (RatingBarView) v.findViewById(R.id.star_sys);
                photographerTip = (TextView) v.findViewById(R.id.tv_sys);
                makeupRating = (RatingBarView) v.findViewById(R.id.star_hzs);
                makeupTip = (TextView) v.findViewById(R.id.tv_hzs);
                contentEdit = (EditText) v.findViewById(R.id.et_content);
                submitButton = (RoundTextView) v.findViewById(R.id.tv_submit);
                // The outermost layout gets this class as its click listener, which is how taps
                // around the panel reach the onExt path in onClick.
                outsideView = v.findViewById(R.id.ll_zuiwai);
                submitButton.setOnClickListener(EvaluateDialog.this);
                outsideView.setOnClickListener(EvaluateDialog.this);
                photographerRating.setClickable(true);
                photographerTip.setText("请对摄影师服务进行评价");
                makeupTip.setText("请对化妆师服务进行评价");

                photographerRating.setOnRatingChangeListener(new RatingBarView.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float score) {
                        photographerScore = score;//把分数传参到下面用来处理
                        // Only whole scores from 0 to 5 match; a fractional score such as 2.5
                        // matches no branch and leaves the previous tip text in place.
                        if (photographerScore == 0) {
                            photographerTip.setText("请对摄影师服务进行评价");
                        } else if (photographerScore == 1) {
                            photographerTip.setText("非常不满意，摄影师各方面都差");
                        } else if (photographerScore == 2) {
                            photographerTip.setText("不满意，很多照片不好看");
                        } else if (photographerScore == 3) {
                            photographerTip.setText("还好，摄影师技术一般");
                        } else if (photographerScore == 4) {
                            photographerTip.setText("不错不错！照片效果是自己想要的！");
                        } else if (photographerScore == 5) {
                            photographerTip.setText("太棒了！摄影师技术好服务赞，完美~");
                        }
                    }
                });
                photographerRating.setStar(0);//选中的分数

                /*******************以下是评价化妆师服务******************/

                makeupRating.setClickable(true);
                makeupRating.setStar(0);//选中的分数
                makeupRating.setOnRatingChangeListener(new RatingBarView.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float score) {
                        makeupScore = score;//把分数传参到下面用来处理
                        if (makeupScore == 0) {
                            makeupTip.setText("请对化妆师服务进行评价");
                        } else if (makeupScore == 1) {
                            makeupTip.setText("非常不满意，化妆师各方面都差");
                        } else if (makeupScore == 2) {
                            makeupTip.setText("不满意，妆面造型不好看");
                        } else if (makeupScore == 3) {
                            makeupTip.setText("还好，化妆师技术一般");
                        } else if (makeupScore == 4) {
                            makeupTip.setText("不错不错！妆面造型都很喜欢！");
                        } else if (makeupScore == 5) {
                            makeupTip.setText("太棒了！化妆师技术好服务赞，完美~");
                        }
                    }
                });
            }
        }).show();
    }


    public interface onBtnClickListener {
        void onSure(float photographerScore, float makeupScore, String text);

        void onExt(float photographerScore, float makeupScore, String text);
    }

    private View outsideView;

    @Override
    public void onClick(View v) {
        // Only the outer layout and the submit button are registered with this listener, so no
        // other id reaches this switch.
        switch (v.getId()) {
            case R.id.ll_zuiwai://外圈
                if (onBtnClickListener != null)
                    onBtnClickListener.onExt(photographerScore, makeupScore, contentEdit.getText().toString().trim());
                dialog.dismiss();
                break;
            case R.id.tv_submit://提交
                // A zero score returns before dismiss, so the dialog stays open with a toast; for
                // example, photographer 4 and makeup 0 shows the makeup prompt and calls no
                // listener.
                if (photographerScore == 0) {
                    ToastUtil.show("请您对摄影师做出评价！");
                    return;
                }
                if (makeupScore == 0) {
                    ToastUtil.show("请您对化妆师做出评价！");
                    return;
                }
                if (onBtnClickListener != null)
                    onBtnClickListener.onSure(photographerScore, makeupScore, contentEdit.getText().toString().trim());

                dialog.dismiss();
                break;
        }
    }

    /**
     * Returns the dialog built and shown in the constructor, so callers can dismiss it or check
     * its state.
     */
    public BottomDialog getDialog() {
        return dialog;
    }
}
