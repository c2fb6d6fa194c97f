/*
 * Stand-in for FlycoRoundView (com.flyco.roundview), which no registry serves: draws the
 * background of a RoundTextView, a shape rounded to half the view's height:
 *   setBackgroundColor(int) background colour,
 *   setStrokeWidth(int) width in dp of the border, drawn in the view's text colour (0, the start,
 *   draws none).
 * Until one of them is called the view keeps the background its layout gives it.
 */
package com.flyco.roundview;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

public class RoundViewDelegate {
    private final TextView view;
    private int backgroundColor = Color.TRANSPARENT;
    private int strokeWidth;
    private boolean drawn;

    public RoundViewDelegate(TextView view) {
        this.view = view;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        drawn = true;
        setBackground();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        drawn = true;
        setBackground();
    }

    void setBackground() {
        if (!drawn) {
            return;
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        shape.setCornerRadius(view.getHeight() / 2f);
        if (strokeWidth > 0) {
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth,
                    view.getResources().getDisplayMetrics());
            shape.setStroke(width, view.getCurrentTextColor());
        }
        view.setBackground(shape);
    }
}
