/*
 * Builds five star images in the constructor and keeps the score only as which stars show the lit
 * picture. Each star's click handler captures its own 1-based number, redraws the row through
 * setStar and then reports that number to the listener.
 */
package com.dordelia.dordelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars showing a score. While the view is clickable, tapping a star sets the score
 * to that star's number and reports it.
 */
public class RatingBarView extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float score);
    }

    private static final int STAR_COUNT = 5;

    private OnRatingChangeListener onRatingChangeListener;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(android.R.drawable.btn_star_big_off);
            // Star i gives score i + 1, so the first star scores 1 and the last scores 5; the
            // final copy lets the click handler capture it.
            final int score = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click while the view is not clickable is ignored, leaving both the stars
                    // and the listener untouched.
                    if (isClickable()) {
                        setStar(score);
                        if (onRatingChangeListener != null) {
                            onRatingChangeListener.onRatingChange(score);
                        }
                    }
                }
            });
            addView(star);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    /**
     * Lights the first starCount stars.
     */
    public void setStar(int starCount) {
        // Works on whatever children exist: setStar(3) lights children 0 to 2 and turns off the
        // rest, 0 or less turns all of them off, and any value above five lights all five.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < starCount
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }
}
