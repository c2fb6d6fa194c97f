/*
 * Turns a vertical swipe across the whole layout into a refresh or load-more request.
 * dispatchTouchEvent sees every touch before the children do: it records where the finger went
 * down and, on release, compares the distance moved with a 60dp threshold. The busy flag is set
 * when a request fires and cleared by either finish method, so only one request is outstanding at
 * a time. onTouchEvent claims down and up, so the rest of the gesture still reaches this layout
 * when no child takes it.
 */
package com.dordelia.dordelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The older screens' pull layout: a pull down asks its listener to refresh, a pull up to load
 * more; refreshFinish and loadmoreFinish end the pull (0 done, 1 failed).
 */
public class PullToRefreshLayout extends RelativeLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private float downY;
    private boolean busy;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int refreshResult) {
        busy = false;
    }

    public void loadmoreFinish(int refreshResult) {
        busy = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float distance = event.getY() - downY;
                // With density 2.0 the threshold is 120 pixels: a 150-pixel drag down fires
                // onRefresh, and a 150-pixel drag up fires onLoadMore.
                float limit = 60 * getResources().getDisplayMetrics().density;
                // While busy, swipes are dropped until refreshFinish or loadmoreFinish is called;
                // with no listener the swipe is dropped without setting busy.
                if (listener != null && !busy && Math.abs(distance) > limit) {
                    busy = true;
                    if (distance > 0) {
                        listener.onRefresh(this);
                    } else {
                        listener.onLoadMore(this);
                    }
                }
                break;
        }
        // The event still goes on to the children whatever was fired, so a list inside keeps
        // scrolling and taking clicks.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                return true;
        }
        return super.onTouchEvent(event);
    }
}
