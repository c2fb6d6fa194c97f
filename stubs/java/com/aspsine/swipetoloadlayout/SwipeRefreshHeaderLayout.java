/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), which no registry serves: the
 * base of a refresh header. SwipeToLoadLayout shows it above its target and calls these hooks as
 * the user pulls down and the refresh runs; subclasses override them to show the state.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRefreshHeaderLayout extends FrameLayout {

    public SwipeRefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The refresh has started. */
    public void onRefresh() {
    }

    /** A pull is about to start. */
    public void onPrepare() {
    }

    /** The header is y pixels down; isComplete is true while it slides back after a refresh. */
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    /** The user let go far enough down to refresh. */
    public void onRelease() {
    }

    /** The refresh has finished. */
    public void onComplete() {
    }

    /** The header is back out of sight. */
    public void onReset() {
    }
}
