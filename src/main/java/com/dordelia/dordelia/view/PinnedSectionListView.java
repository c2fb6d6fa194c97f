/*
 * Keeps a copy of the current section row drawn over the top of the list. The list's own scroll
 * listener calls updatePinnedView on each scroll. That method finds the section row at or above
 * the first visible row, builds a detached copy through the adapter, and works out how far the
 * next section pushes the copy up. dispatchDraw paints the copy after the rows, and
 * dispatchTouchEvent sends taps inside it to its clickable views. A data change or a new adapter
 * clears pinnedPosition, so the next scroll rebuilds the copy.
 */
package com.dordelia.dordelia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section rows (the view types the adapter names pinned) stay at the top while the
 * rows below them scroll by; the next section pushes the pinned one up and out. Taps on the
 * pinned copy click its views.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    /**
     * List position, header rows counted, of the row that pinnedView copies. The value -1 matches
     * no section, so it forces a rebuild.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: the number of pixels by which the next section has pushed the copy up.
     */
    private int pinnedOffset;
    /**
     * Decided on ACTION_DOWN and kept for the whole gesture.
     */
    private boolean touchOnPinned;
    private View touchTarget;
    private OnScrollListener delegateScrollListener;
    private ListAdapter observedAdapter;

    /**
     * Resetting pinnedPosition makes the next scroll build a new copy, because the copied row's
     * content may have changed.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedPosition = -1;
        }
    };

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is set through super because this class's override only stores the caller's
        // listener as the delegate.
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        delegateScrollListener = l;
    }

    /**
     * The observer moves from the old adapter to the new one. The copy is dropped because it was
     * built by the old adapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // Unwraps the wrapper that ListView puts around the adapter once headers or footers are
        // added. An adapter that is not a PinnedSectionListAdapter gives null, and then nothing is
        // pinned.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        // Header and footer positions fall outside the adapter's range, so they are never
        // sections.
        int adapterPosition = position - getHeaderViewsCount();
        return adapterPosition >= 0 && adapterPosition < adapter.getCount()
                && adapter.isItemViewTypePinned(adapter.getItemViewType(adapterPosition));
    }

    /**
     * Finds the section the first visible row belongs to and pins a copy of its row, unless that
     * row itself still shows whole at the top.
     */
    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        PinnedSectionListAdapter adapter = getPinnedAdapter();
        if (adapter == null || visibleItemCount == 0) {
            pinnedView = null;
            return;
        }
        // Walks back to the nearest section row at or above the first visible row. With sections
        // at 0 and 5 and row 3 on top, section is 0.
        int section = -1;
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        View firstChild = getChildAt(0);
        // No copy is needed when there is no section above, or when the section row itself is
        // first and still shows whole below the top padding.
        if (section < 0 || (section == firstVisibleItem && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (pinnedView == null || pinnedPosition != section) {
            pinnedPosition = section;
            // A null convertView gives a fresh view that the list does not hold. It is measured to
            // the list's width inside the padding, and to its fixed layout height if it has one,
            // otherwise to its own height.
            pinnedView = adapter.getView(section - getHeaderViewsCount(), null, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            ViewGroup.LayoutParams params = pinnedView.getLayoutParams();
            int heightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedView.measure(widthSpec, heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        // The next section, once it reaches the pinned row's bottom, pushes it up.
        pinnedOffset = 0;
        // Child i is list position firstVisibleItem + i, and only the nearest following section
        // counts. With a copy 40 px high and that section's top 25 px below the padding, overlap
        // is -15, so the copy is drawn 15 px higher.
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(adapter, firstVisibleItem + i)) {
                View next = getChildAt(i);
                int overlap = next.getTop() - getPaddingTop() - pinnedView.getHeight();
                if (overlap < 0) {
                    pinnedOffset = overlap;
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The copy is drawn after the rows so that it covers them.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The pinned copy is drawn but not attached, so it gets no touches of its own: a tap on it
     * clicks the innermost clickable view under the finger.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        float x = ev.getX() - getPaddingLeft();
        float y = ev.getY() - getPaddingTop() - pinnedOffset;
        if (action == MotionEvent.ACTION_DOWN) {
            touchOnPinned = pinnedView != null
                    && x >= 0 && x < pinnedView.getWidth() && y >= 0 && y < pinnedView.getHeight();
            touchTarget = touchOnPinned ? findClickable(pinnedView, x, y) : null;
        }
        // Events on the copy never reach the list, so the rows beneath it neither scroll nor get
        // clicked.
        if (!touchOnPinned) {
            return super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A click fires only if the finger lifts over the same clickable view it went down on.
            // A cancel just ends the gesture.
            if (action == MotionEvent.ACTION_UP && touchTarget != null && touchTarget == findClickable(pinnedView, x, y)) {
                touchTarget.performClick();
                invalidate();
            }
            touchOnPinned = false;
            touchTarget = null;
        }
        return true;
    }

    private View findClickable(View view, float x, float y) {
        if (x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight() || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from the last to the first, because later children are drawn
            // over earlier ones by default. Each child gets the point shifted by its own left and
            // top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View found = findClickable(child, x - child.getLeft(), y - child.getTop());
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }
}
