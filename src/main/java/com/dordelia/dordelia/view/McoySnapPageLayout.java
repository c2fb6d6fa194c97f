package com.dordelia.dordelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Two pages one above the other: a fling up on the first shows the second, a fling down on the
 * second shows the first again; the listener hears 1 for the second page and -1 for the first.
 */
public class McoySnapPageLayout extends FrameLayout {

    /** A page of the layout: the view it shows. */
    public abstract static class McoySnapPage {
        private final View rootView;

        protected McoySnapPage(View rootView) {
            this.rootView = rootView;
        }

        public View getRootView() {
            return rootView;
        }
    }

    public interface PageSnapedListener {
        void onSnapedCompleted(int derection);
    }

    private McoySnapPage top;
    private McoySnapPage bottom;
    private PageSnapedListener listener;
    private final GestureDetector detector;

    public McoySnapPageLayout(Context context) {
        this(context, null);
    }

    public McoySnapPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityY) <= Math.abs(velocityX)) {
                    return false;
                }
                snapTo(velocityY < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public void setSnapPages(McoySnapPage top, McoySnapPage bottom) {
        this.top = top;
        this.bottom = bottom;
        removeAllViews();
        addView(top.getRootView());
        addView(bottom.getRootView());
        bottom.getRootView().setVisibility(GONE);
    }

    public void setPageSnapListener(PageSnapedListener listener) {
        this.listener = listener;
    }

    /** Shows the second page (1) or the first (-1). */
    public void snapTo(int derection) {
        top.getRootView().setVisibility(derection == 1 ? GONE : VISIBLE);
        bottom.getRootView().setVisibility(derection == 1 ? VISIBLE : GONE);
        if (listener != null) {
            listener.onSnapedCompleted(derection);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event)
                || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
