/*
 * Stand-in for lzy widget (com.lzy.widget.vertical), which no registry serves: a ScrollView that
 * keeps the touch stream while it can still scroll in the direction of the drag, so that it can be
 * nested in a scrolling parent; at its top or bottom edge the parent takes the drag over.
 */
package com.lzy.widget.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    /** A host that follows the scrolling of a VerticalScrollView. */
    public interface ScrollViewListener {
    }

    private final VerticalDrag drag = new VerticalDrag();

    public VerticalScrollView(Context context) {
        this(context, null);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        drag.onTouch(this, event);
        return super.dispatchTouchEvent(event);
    }
}
