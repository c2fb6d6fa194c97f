/*
 * Adds a fixed gap around items in a RecyclerView that uses a LinearLayoutManager. The dp gap
 * given to the constructor is converted to pixels once, and getItemOffsets applies it to each item
 * according to the list orientation. Any other layout manager gets no offsets.
 */
package com.dordelia.dordelia.view.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordelia.dordelia.util.ScreenUtil;

/**
 * Filename:     ImageGridItemDecoraton.java
 * Description:  RecyclerView的分割线设置
 */
public class ImageGridItemDecoraton extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels.
     */
    private int space;

    public ImageGridItemDecoraton(float space) {
        this.space = ScreenUtil.dp2px(space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) { // 垂直布局
                // In a vertical list, positions 0, 3, 6… get no offset and every other item gets a
                // right gap; for example, position 4 gives 4 % 3 = 1, so right = space.
                if (parent.getChildAdapterPosition(view) % 3 == 0) {

                } else {
                    if (parent.getChildAdapterPosition(view) != 0) {
                        outRect.right = space;                 // Item右边的间距
                    }
                }
            } else if (orientation == LinearLayoutManager.HORIZONTAL) { // 水平布局
                // Horizontal: every item has a right gap, and the first one also gets a left gap,
                // so both ends are padded.
                outRect.right = space;  // Item右边的间距
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = space; // 第一个Item左边的间距
                }
            }
        }
    }
}
