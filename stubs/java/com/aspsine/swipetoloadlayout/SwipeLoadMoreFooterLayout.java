/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), which no registry serves: the
 * base of a load-more footer. SwipeToLoadLayout shows it below its target and calls these hooks as
 * the user pulls up and the loading runs; subclasses override them to show the state.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLoadMoreFooterLayout extends FrameLayout {

    public SwipeLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loading more has started. */
    public void onLoadMore() {
    }

    /** A pull is about to start. */
    public void onPrepare() {
    }

    /** The footer is pulled up: y is negative, its size in pixels; isComplete is true while it slides back. */
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    /** The user let go far enough up to load more. */
    public void onRelease() {
    }

    /** Loading more has finished. */
    public void onComplete() {
    }

    /** The footer is back out of sight. */
    public void onReset() {
    }
}
