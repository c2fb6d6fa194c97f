/*
 * Spaces out the items of a LinearLayoutManager list with a dp gap that the constructor converts
 * to pixels. In a vertical list each item gets the gap below it, and in a horizontal list to its
 * right. The first item also gets a gap on its leading side, so the list does not touch the start
 * edge.
 */
package com.dordelia.dordelia.view.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordelia.dordelia.util.ScreenUtil;

/**
 * Filename:     MyLinearItemDecoration.java
 * Description:  RecyclerView的分割线设置
 */
public class MyLinearItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public MyLinearItemDecoration(float space) {
        this.space = ScreenUtil.dp2px(space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) { // 垂直布局
                // Every item gets a bottom gap, so the last item also ends with one.
                outRect.bottom = space;  // Item底部的间距
                if (parent.getChildAdapterPosition(view) == 0) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        // The first item gets a top gap only when the gap is not exactly 1dp in
                        // pixels. For example, a 10dp space gives the first item 10dp above and
                        // below, while a 1dp space leaves its top at 0.
                        if (ScreenUtil.dp2px(1) != space) {
                            outRect.top = space;
                        }
                    }
                }
            } else if (orientation == LinearLayoutManager.HORIZONTAL) { // 水平布局
                outRect.right = space;  // Item右边的间距
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = space; // 第一个Item左边的间距
                }
            }
        }
    }
}
