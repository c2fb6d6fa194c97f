package com.dordelia.dordelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides sideways to reveal its delete button. Its one child holds the content,
 * stretched by the adapter to the screen width, followed by the delete button; the button's width
 * is how far the row slides. Let go past half the button and the row opens, else it closes.
 */
public class SlidingButtonView extends HorizontalScrollView {

    /**
     * Told when this row's menu has opened, and when a finger goes down or moves on a row, so that
     * the holder can close another row's open menu.
     */
    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }

    private IonSlidingButtonListener listener;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        this.listener = listener;
    }

    /**
     * How far the row slides: the part of the child that lies beyond this view's width, which is
     * the delete button.
     */
    private int getMenuWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                settle();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Opens the menu when more than half of the button shows, otherwise closes it.
     */
    private void settle() {
        int menuWidth = getMenuWidth();
        if (getScrollX() >= menuWidth / 2 && menuWidth > 0) {
            smoothScrollTo(menuWidth, 0);
            if (listener != null) {
                listener.onMenuIsOpen(this);
            }
        } else {
            closeMenu();
        }
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
    }
}
