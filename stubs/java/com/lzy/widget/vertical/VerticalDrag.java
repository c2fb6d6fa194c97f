/*
 * Stand-in for lzy widget (com.lzy.widget.vertical), which no registry serves: the touch rule its
 * vertical views share. The view keeps the touch stream while it can still scroll in the direction
 * of the drag; at its top or bottom edge the parent takes the drag over.
 */
package com.lzy.widget.vertical;

import android.view.MotionEvent;
import android.view.View;

final class VerticalDrag {
    private float downY;

    /** Called from the view's dispatchTouchEvent before it handles the event. */
    void onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                view.getParent().requestDisallowInterceptTouchEvent(view.canScrollVertically(dy > 0 ? -1 : 1));
                break;
            default:
                break;
        }
    }
}
