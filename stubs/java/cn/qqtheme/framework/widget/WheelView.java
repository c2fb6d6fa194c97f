/*
 * Stand-in for AndroidPicker (cn.qqtheme.framework), which no registry serves: the wheel the
 * pickers are built from. It shows the selected item between two divider lines with `offset`
 * items either side; dragging moves the selection one item per row height, and a tap on a side
 * row selects that item.
 */
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds 2·offset+1 fixed text rows, with the two dividers around the middle one, and rewrites
 * their text on each selection change; unlike the library's wheel, which scrolls smoothly and
 * keeps going after a fling, nothing animates here and the selection stops where the finger lifts.
 */
public class WheelView extends LinearLayout {

    public interface OnWheelListener {
        void onSelected(int index);
    }

    private static final int TEXT_COLOR = Color.GRAY;

    private final int offset;
    private final int rowHeight;
    private final int touchSlop;
    private final List<TextView> rows = new ArrayList<TextView>();
    private final View topDivider;
    private final View bottomDivider;
    private List<String> items = Collections.emptyList();
    private int selectedIndex;
    private int selectedTextColor = Color.BLACK;
    private OnWheelListener listener;

    private float downY;
    private int downIndex;
    private boolean moved;

    public WheelView(Context context, int offset) {
        super(context);
        this.offset = Math.max(0, offset);
        setOrientation(VERTICAL);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        topDivider = new View(context);
        bottomDivider = new View(context);
        for (int i = 0; i <= 2 * this.offset; i++) {
            if (i == this.offset) {
                addView(topDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setSingleLine(true);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
            rows.add(row);
            if (i == this.offset) {
                addView(bottomDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
        }
        setDividerColor(Color.LTGRAY);
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        refresh();
    }

    public void setDividerColor(int color) {
        topDivider.setBackgroundColor(color);
        bottomDivider.setBackgroundColor(color);
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.listener = listener;
    }

    /** Replaces the items, selecting index (clamped into range) without calling the listener. */
    public void setItems(List<String> items, int index) {
        this.items = items;
        selectedIndex = clamp(index);
        refresh();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects index (clamped into range) and calls the listener when the selection changed. */
    public void setSelectedIndex(int index) {
        int clamped = clamp(index);
        if (clamped != selectedIndex) {
            selectedIndex = clamped;
            refresh();
            if (listener != null) {
                listener.onSelected(selectedIndex);
            }
        }
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private void refresh() {
        for (int i = 0; i < rows.size(); i++) {
            int item = selectedIndex - offset + i;
            TextView row = rows.get(i);
            row.setText(item >= 0 && item < items.size() ? items.get(item) : "");
            row.setTextColor(i == offset ? selectedTextColor : TEXT_COLOR);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downIndex = selectedIndex;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float distance = downY - event.getY();
                if (Math.abs(distance) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    setSelectedIndex(downIndex + Math.round(distance / rowHeight));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    for (int i = 0; i < rows.size(); i++) {
                        TextView row = rows.get(i);
                        if (event.getY() >= row.getTop() && event.getY() < row.getBottom()) {
                            setSelectedIndex(selectedIndex + i - offset);
                            break;
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
