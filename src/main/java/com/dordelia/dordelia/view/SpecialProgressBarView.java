/*
 * Runs a small state machine (idle, starting, progress, success, error) and draws each state from
 * one morph value between 0 and 1. beginStarting moves idle to starting, and the end of its
 * animator moves starting to progress. setProgress moves progress to success when it reaches the
 * maximum, and setError moves any state to error. The progress, maximum and error setters post
 * their work to the UI thread, where it runs in queue order. onDraw reads the state, morph and
 * progress on each frame.
 */
package com.dordelia.dordelia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An upload/download button that turns into a progress bar. It starts as a round button showing
 * the start picture; beginStarting stretches it into a bar and then reports the animation's end,
 * after which the work sets the progress. At the maximum it shows success: the bar shrinks back to
 * a round button with the success picture when it may go back, else stays a full bar. A text
 * above it shows the progress, success or error, as the text listener words it.
 */
public class SpecialProgressBarView extends View {

    /**
     * Nothing here sets the state back to STATE_IDLE, so beginStarting takes effect once per view.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTING = 1;
    private static final int STATE_PROGRESS = 2;
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_ERROR = 4;
    /**
     * Duration in milliseconds of both the stretch and the shrink animations.
     */
    private static final long MORPH_DURATION = 600;

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    public interface OntextChangeListener {
        String onProgressTextChange(SpecialProgressBarView specialProgressBarView, int maxProgress, int currentProgress);

        String onErrorTextChange(SpecialProgressBarView specialProgressBarView, int maxProgress, int currentProgress);

        String onSuccessTextChange(SpecialProgressBarView specialProgressBarView, int maxProgress, int currentProgress);
    }

    private int endSuccessBackgroundColor = Color.GREEN;
    private Drawable endSuccessDrawable;
    private boolean canEndSuccessClickable = false;
    private int progressBarColor = Color.BLUE;
    /**
     * When true, touches during progress set the progress from the finger's x position.
     */
    private boolean canDragChangeProgress = false;
    private boolean canReBack = false;
    private int progressBarBgColor = Color.LTGRAY;
    /**
     * In pixels; the constructor sets it to 4dp, and onDraw shrinks the shape's height to this
     * value at full morph.
     */
    private int progressBarHeight;
    private Drawable startDrawable;
    private int textColorSuccess = Color.BLACK;
    private int textColorNormal = Color.BLACK;
    private int textColorError = Color.RED;

    private AnimationEndListener animationEndListener;
    private OntextChangeListener ontextChangeListener;

    private int state = STATE_IDLE;
    private int maxProgress = 100;
    private int progress = 0;
    /**
     * 0 is the round button, 1 the full bar; the start and go-back animations run between them.
     */
    private float morph = 0;

    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SpecialProgressBarView(Context context) {
        this(context, null);
    }

    public SpecialProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBarHeight = dip2px(context, 4);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dip2px(context, 12));
    }

    public int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3dp at density
        // 1.5 is 4.5 + 0.5 = 5.0, giving 5 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public SpecialProgressBarView setEndSuccessBackgroundColor(int color) {
        endSuccessBackgroundColor = color;
        invalidate();
        return this;
    }

    /**
     * The picture shown after success: the drawable when given, else the resource.
     */
    public SpecialProgressBarView setEndSuccessDrawable(int drawableRes, Drawable drawable) {
        // The resource id is looked up only when drawable is null.
        endSuccessDrawable = drawable != null ? drawable : getResources().getDrawable(drawableRes);
        invalidate();
        return this;
    }

    public SpecialProgressBarView setCanEndSuccessClickable(boolean clickable) {
        canEndSuccessClickable = clickable;
        return this;
    }

    public SpecialProgressBarView setProgressBarColor(int color) {
        progressBarColor = color;
        invalidate();
        return this;
    }

    public SpecialProgressBarView setCanDragChangeProgress(boolean canDrag) {
        canDragChangeProgress = canDrag;
        return this;
    }

    /**
     * Whether the bar goes back to a round button at success.
     */
    public SpecialProgressBarView setCanReBack(boolean canReBack) {
        this.canReBack = canReBack;
        return this;
    }

    public SpecialProgressBarView setProgressBarBgColor(int color) {
        progressBarBgColor = color;
        invalidate();
        return this;
    }

    public SpecialProgressBarView setProgressBarHeight(int height) {
        progressBarHeight = height;
        invalidate();
        return this;
    }

    public SpecialProgressBarView setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        invalidate();
        return this;
    }

    /**
     * The picture on the round button before starting: the drawable when given, else the
     * resource.
     */
    public SpecialProgressBarView setStartDrawable(int drawableRes, Drawable drawable) {
        startDrawable = drawable != null ? drawable : getResources().getDrawable(drawableRes);
        invalidate();
        return this;
    }

    public SpecialProgressBarView setTextColorSuccess(int color) {
        textColorSuccess = color;
        invalidate();
        return this;
    }

    public SpecialProgressBarView setTextColorNormal(int color) {
        textColorNormal = color;
        invalidate();
        return this;
    }

    public SpecialProgressBarView setTextColorError(int color) {
        textColorError = color;
        invalidate();
        return this;
    }

    public void setOnAnimationEndListener(AnimationEndListener listener) {
        animationEndListener = listener;
    }

    public void setOntextChangeListener(OntextChangeListener listener) {
        ontextChangeListener = listener;
    }

    /**
     * Stretches the round button into the bar, then tells the animation-end listener.
     */
    public void beginStarting() {
        // Ignored outside the idle state, so a second call during or after the animation does
        // nothing.
        if (state != STATE_IDLE) {
            return;
        }
        state = STATE_STARTING;
        // Reset so the bar starts empty when the stretch finishes.
        progress = 0;
        animateMorph(0, 1, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The state becomes progress only at the animation's end, so setProgress calls
                // that run before then are discarded by their state check.
                state = STATE_PROGRESS;
                invalidate();
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd();
                }
            }
        });
    }

    public void setMaxProgress(final int maxProgress) {
        post(new Runnable() {
            @Override
            public void run() {
                // The new maximum is not applied to the current progress until the next
                // setProgress call.
                SpecialProgressBarView.this.maxProgress = maxProgress;
                invalidate();
            }
        });
    }

    /**
     * Sets the progress; reaching the maximum shows success. Safe to call from a worker thread.
     */
    public void setProgress(final int progress) {
        post(new Runnable() {
            @Override
            public void run() {
                // Progress that arrives before the starting animation ends, or after success or
                // error, is discarded.
                if (state != STATE_PROGRESS) {
                    return;
                }
                // Clamped to 0..maxProgress: with a maximum of 100, 130 becomes 100 and shows
                // success, and -5 becomes 0.
                SpecialProgressBarView.this.progress = Math.max(0, Math.min(progress, maxProgress));
                if (SpecialProgressBarView.this.progress >= maxProgress) {
                    showSuccess();
                }
                invalidate();
            }
        });
    }

    /**
     * Shows the error text on the bar. Safe to call from a worker thread.
     */
    public void setError() {
        post(new Runnable() {
            @Override
            public void run() {
                state = STATE_ERROR;
                invalidate();
            }
        });
    }

    private void showSuccess() {
        state = STATE_SUCCESS;
        // Without canReBack the shape stays at morph 1, a full bar in the success colour.
        if (canReBack) {
            // No end listener is needed here: each frame only redraws, and the success picture
            // appears once morph reaches exactly 0.
            animateMorph(1, 0, null);
        }
    }

    /**
     * On every frame the animator writes morph and redraws; the caller's listener, when given,
     * runs when the animation ends.
     */
    private void animateMorph(float from, float to, AnimatorListenerAdapter endListener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(MORPH_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                morph = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (endListener != null) {
            animator.addListener(endListener);
        }
        animator.start();
    }

    private int getBarWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int barWidth = getBarWidth();
        // With a 200 by 100 pixel content area the smaller side is 100 and this value is 50, so
        // the idle shape is a 50-pixel circle.
        int diameter = Math.min(barWidth, getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        float centerX = getPaddingLeft() + barWidth / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Linear blend: at morph 0.5 with barWidth 200 and diameter 50, the width is 50 + 150 *
        // 0.5 = 125; with an 8-pixel bar height, the height is 50 - 42 * 0.5 = 29.
        float shapeWidth = diameter + (barWidth - diameter) * morph;
        float shapeHeight = diameter + (progressBarHeight - diameter) * morph;
        rect.set(centerX - shapeWidth / 2, centerY - shapeHeight / 2, centerX + shapeWidth / 2, centerY + shapeHeight / 2);
        // Using half the height as the corner radius keeps the ends fully round at every morph
        // value, so morph 0 draws a circle.
        float radius = shapeHeight / 2;

        if (state == STATE_SUCCESS) {
            shapePaint.setColor(endSuccessBackgroundColor);
            canvas.drawRoundRect(rect, radius, radius, shapePaint);
        } else if (state == STATE_IDLE) {
            shapePaint.setColor(progressBarColor);
            canvas.drawRoundRect(rect, radius, radius, shapePaint);
        } else {
            shapePaint.setColor(progressBarBgColor);
            canvas.drawRoundRect(rect, radius, radius, shapePaint);
            // In the progress and error states the fill covers progress / maxProgress of the
            // shape's width: 30 of 100 on a 200-pixel bar ends 60 pixels right of its left edge.
            if (state != STATE_STARTING && progress > 0) {
                shapePaint.setColor(progressBarColor);
                float right = rect.left + rect.width() * progress / maxProgress;
                canvas.drawRoundRect(new RectF(rect.left, rect.top, right, rect.bottom), radius, radius, shapePaint);
            }
        }

        // The start picture shows only when idle, and the success picture only at success with
        // canReBack, that is, when the shape shrinks back to round.
        Drawable picture = state == STATE_IDLE ? startDrawable : (state == STATE_SUCCESS && canReBack ? endSuccessDrawable : null);
        // The morph == 0 check limits pictures to the fully round shape, so the success picture
        // waits for the shrink to finish.
        if (picture != null && morph == 0) {
            // A quarter of the diameter value: with 50 this is 12, and the picture spans 24 pixels
            // centred in the circle.
            int half = diameter / 4;
            picture.setBounds((int) centerX - half, (int) centerY - half, (int) centerX + half, (int) centerY + half);
            picture.draw(canvas);
        }

        String text = getStateText();
        if (text != null) {
            textPaint.setColor(state == STATE_SUCCESS ? textColorSuccess : (state == STATE_ERROR ? textColorError : textColorNormal));
            // The text baseline sits 8dp above the shape's top, so the text moves as the shape
            // morphs.
            canvas.drawText(text, centerX, rect.top - dip2px(getContext(), 8), textPaint);
        }
    }

    /**
     * Only the progress state has fallback text; success and error show nothing without a
     * listener, and idle and starting never show text.
     */
    private String getStateText() {
        if (state == STATE_PROGRESS) {
            return ontextChangeListener != null
                    ? ontextChangeListener.onProgressTextChange(this, maxProgress, progress)
                    : progress * 100 / maxProgress + "%";
        }
        if (state == STATE_SUCCESS) {
            return ontextChangeListener != null ? ontextChangeListener.onSuccessTextChange(this, maxProgress, progress) : null;
        }
        if (state == STATE_ERROR) {
            return ontextChangeListener != null ? ontextChangeListener.onErrorTextChange(this, maxProgress, progress) : null;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action (down, move and up) sets the progress, so the bar tracks the finger. A
        // touch beyond the padding gives a fraction outside 0..1, which setProgress clamps, and
        // dragging to the right end reaches the maximum and shows success.
        if (state == STATE_PROGRESS && canDragChangeProgress) {
            float fraction = (event.getX() - getPaddingLeft()) / getBarWidth();
            setProgress((int) (fraction * maxProgress));
            return true;
        }
        // Returning true for every action at success lets the view receive the up and call
        // performClick; the other states fall through to the default View handling.
        if (state == STATE_SUCCESS && canEndSuccessClickable) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
