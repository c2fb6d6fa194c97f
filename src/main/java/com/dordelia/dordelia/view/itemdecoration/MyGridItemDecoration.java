/*
 * Gives grid items a 5dp right and bottom gap and drops the right gap on the last column, so each
 * row sits flush with the RecyclerView's right edge.
 */
package com.dordelia.dordelia.view.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordelia.dordelia.util.ScreenUtil;

/**
 * Filename:     MyGridItemDecoration.java
 * Description:  RecyclerView 网格分割线实现
 */
public class MyGridItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace; // 间距

    public MyGridItemDecoration() {
        mSpace = ScreenUtil.dp2px(5); //得为dp值
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast needs a GridLayoutManager; any other manager throws ClassCastException.
        int columnCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();  // 得到RecyclerView一行有多少Item(列数)
        outRect.right = mSpace;  // Item右边的间距
        outRect.bottom = mSpace; // Item底部的间距

        // With 3 columns, position 2 gives (2 + 1) % 3 == 0, so it counts as the last column and
        // gets no right gap.
        if ((parent.getChildLayoutPosition(view) + 1) % columnCount == 0) {//如果是尾部位置就取消右边的距离边距(即RecyclerView与子view的右边没有距离)
            outRect.right = 0;
        }
    }
}
