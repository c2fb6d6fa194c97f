/*
 * Stand-in for FlycoRoundView (com.flyco.roundview), which no registry serves: a TextView whose
 * background is the rounded shape its RoundViewDelegate draws.
 */
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Ignores attrs, from which FlycoRoundView reads its colours, radius and stroke, so only delegate
 * calls set the rounded background.
 */
public class RoundTextView extends TextView {
    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        delegate.setBackground();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (delegate != null) {
            delegate.setBackground();
        }
    }
}
