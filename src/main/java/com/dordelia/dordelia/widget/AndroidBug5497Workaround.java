package com.dordelia.dordelia.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen or translucent-status window, adjustResize does not shrink the content when
 * the soft keyboard opens, so input fields at the bottom stay hidden under it. This watches the
 * visible part of the window and sizes the activity's content view to it.
 */
public class AndroidBug5497Workaround {

    private final View contentChild;
    private final FrameLayout.LayoutParams contentChildParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentChild = content.getChildAt(0);
        contentChildParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        });
    }

    private void resizeChild() {
        Rect visible = new Rect();
        contentChild.getWindowVisibleDisplayFrame(visible);
        // From the top of the content view down to the top of the keyboard.
        int[] location = new int[2];
        contentChild.getLocationOnScreen(location);
        int usableHeight = visible.bottom - location[1];
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = contentChild.getRootView().getHeight();
        int keyboardHeight = fullHeight - visible.bottom;
        if (keyboardHeight > fullHeight / 4) {
            contentChildParams.height = usableHeight;
        } else {
            contentChildParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        contentChild.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
