/*
 * Stand-in for lzy widget (com.lzy.widget.vertical), which no registry serves: a RecyclerView that
 * keeps the touch stream while it can still scroll in the direction of the drag, so that it can be
 * nested in a scrolling parent; at its top or bottom edge the parent takes the drag over.
 */
package com.lzy.widget.vertical;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalRecyclerView extends RecyclerView {
    private final VerticalDrag drag = new VerticalDrag();

    public VerticalRecyclerView(Context context) {
        this(context, null);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        drag.onTouch(this, event);
        return super.dispatchTouchEvent(event);
    }
}
