package com.dordelia.dordelia.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid of four columns that never scrolls itself: wrapping its content it shows all of its
 * items, as the icon row nested in the home list does, and the home list scrolls instead.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    private static final int SPAN_COUNT = 4;

    public FullyGridLayoutManager(Context context) {
        super(context, SPAN_COUNT);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
