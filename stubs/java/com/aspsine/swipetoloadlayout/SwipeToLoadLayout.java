/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), which no registry serves: a
 * layout around one target view (its child that is neither header nor footer) with a refresh
 * header (a SwipeRefreshHeaderLayout child) above it and a load-more footer (a
 * SwipeLoadMoreFooterLayout child) below it. Pulling the target down past the header's height, or
 * setRefreshing(true), shows the header and calls the OnRefreshListener; pulling it up past the
 * footer's height, or setLoadingMore(true), shows the footer and calls the OnLoadMoreListener.
 * setRefreshing(false) and setLoadingMore(false) show the finished state and hide them again.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    /** The finished state stays in sight this long before the header or footer slides away. */
    private static final long COMPLETE_SHOW_MILLIS = 300;
    /** The header or footer moves half as far as the finger. */
    private static final float DRAG_RATIO = 0.5f;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = -1;

    private SwipeRefreshHeaderLayout header;
    private SwipeLoadMoreFooterLayout footer;
    private View target;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int dragDirection = DRAG_NONE;
    /** Pixels the header (positive) or footer (negative) is pulled into sight by the finger. */
    private int dragOffset;

    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            if (header != null && !refreshing) {
                header.onMove(0, true, false);
                header.onReset();
                requestLayout();
            }
        }
    };

    private final Runnable hideFooter = new Runnable() {
        @Override
        public void run() {
            if (footer != null && !loadingMore) {
                footer.onMove(0, true, false);
                footer.onReset();
                requestLayout();
            }
        }
    };

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRefreshHeaderLayout) {
                header = (SwipeRefreshHeaderLayout) child;
            } else if (child instanceof SwipeLoadMoreFooterLayout) {
                footer = (SwipeLoadMoreFooterLayout) child;
            } else if (target == null) {
                target = child;
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * true shows the header and calls the OnRefreshListener (ignored while refresh is disabled or
     * already running); false shows the finished state, then hides the header.
     */
    public void setRefreshing(boolean refresh) {
        if (refresh) {
            if (!refreshEnabled || header == null || refreshing) {
                return;
            }
            header.onPrepare();
            header.onMove(header.getMeasuredHeight(), false, true);
            header.onRelease();
            startRefresh();
        } else if (refreshing) {
            refreshing = false;
            header.onComplete();
            postDelayed(hideHeader, COMPLETE_SHOW_MILLIS);
        }
    }

    /**
     * true shows the footer and calls the OnLoadMoreListener (ignored while loading more is
     * disabled or already running); false shows the finished state, then hides the footer.
     */
    public void setLoadingMore(boolean loadMore) {
        if (loadMore) {
            if (!loadMoreEnabled || footer == null || loadingMore) {
                return;
            }
            footer.onPrepare();
            footer.onMove(-footer.getMeasuredHeight(), false, true);
            footer.onRelease();
            startLoadMore();
        } else if (loadingMore) {
            loadingMore = false;
            footer.onComplete();
            postDelayed(hideFooter, COMPLETE_SHOW_MILLIS);
        }
    }

    private void startRefresh() {
        removeCallbacks(hideHeader);
        refreshing = true;
        requestLayout();
        header.onRefresh();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        removeCallbacks(hideFooter);
        loadingMore = true;
        requestLayout();
        footer.onLoadMore();
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (header != null) {
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
        }
        if (footer != null) {
            measureChild(footer, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int headerOffset = 0;
        int footerOffset = 0;
        if (header != null) {
            headerOffset = refreshing ? header.getMeasuredHeight()
                    : dragDirection == DRAG_DOWN ? dragOffset : 0;
            header.layout(left, top + headerOffset - header.getMeasuredHeight(),
                    left + header.getMeasuredWidth(), top + headerOffset);
        }
        if (footer != null) {
            footerOffset = loadingMore ? -footer.getMeasuredHeight()
                    : dragDirection == DRAG_UP ? dragOffset : 0;
            footer.layout(left, bottom + footerOffset,
                    left + footer.getMeasuredWidth(), bottom + footerOffset + footer.getMeasuredHeight());
        }
        if (target != null) {
            int targetTop = top + headerOffset + footerOffset;
            target.layout(left, targetTop, left + target.getMeasuredWidth(), targetTop + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragDirection = DRAG_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragDirection = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == DRAG_NONE && !startDragIfPulled(event)) {
                    return true;
                }
                int distance = (int) ((event.getY() - downY) * DRAG_RATIO);
                if (dragDirection == DRAG_DOWN) {
                    dragOffset = Math.max(0, distance);
                    header.onMove(dragOffset, false, false);
                } else {
                    dragOffset = Math.min(0, distance);
                    footer.onMove(dragOffset, false, false);
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishDrag();
                return true;
            default:
                return true;
        }
    }

    /**
     * Starts a pull when the finger has moved further vertically than horizontally past the touch
     * slop, towards an end of the target that cannot scroll further.
     */
    private boolean startDragIfPulled(MotionEvent event) {
        if (!isEnabled() || target == null || refreshing || loadingMore) {
            return false;
        }
        float dy = event.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(event.getX() - downX)) {
            return false;
        }
        if (dy > 0 && refreshEnabled && header != null && !target.canScrollVertically(-1)) {
            removeCallbacks(hideHeader);
            dragDirection = DRAG_DOWN;
            header.onPrepare();
        } else if (dy < 0 && loadMoreEnabled && footer != null && !target.canScrollVertically(1)) {
            removeCallbacks(hideFooter);
            dragDirection = DRAG_UP;
            footer.onPrepare();
        } else {
            return false;
        }
        dragOffset = 0;
        return true;
    }

    /**
     * On release a pull past the header's (footer's) height starts the refresh (loading more);
     * a shorter one slides back.
     */
    private void finishDrag() {
        int direction = dragDirection;
        int offset = dragOffset;
        dragDirection = DRAG_NONE;
        dragOffset = 0;
        if (direction == DRAG_DOWN) {
            if (offset >= header.getMeasuredHeight()) {
                header.onRelease();
                startRefresh();
            } else {
                header.onReset();
            }
        } else if (direction == DRAG_UP) {
            if (-offset >= footer.getMeasuredHeight()) {
                footer.onRelease();
                startLoadMore();
            } else {
                footer.onReset();
            }
        }
        requestLayout();
    }
}
