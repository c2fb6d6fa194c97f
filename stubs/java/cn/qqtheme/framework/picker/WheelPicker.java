/*
 * Stand-in for AndroidPicker (cn.qqtheme.framework), which no registry serves: what the date,
 * date-time and address pickers share. show() opens the picker as a dialog at the bottom of the
 * screen: a header with cancel, title and submit, then the wheels. Submit hands the picked values
 * to the picker's listener and closes; cancel closes.
 *   setAnimationStyle(int)   window animation style of the dialog
 *   setTitleText(String)     title
 *   setTopLineColor(int)     colour of the line under the header
 *   setTitleTextColor(int)   colour of the title
 *   setCancelTextColor(int), setSubmitTextColor(int)  colour of the cancel and the submit text
 *   setTextColor(int)        colour of the selected item of each wheel
 *   setDividerColor(int)     colour of the lines around the selected items
 *   setOffset(int)           items shown either side of the selected one
 *   getCancelButton(), getSubmitButton()  the cancel and the submit view
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.widget.WheelView;

public abstract class WheelPicker {
    protected final Activity activity;
    private final Dialog dialog;
    private final TextView cancelView;
    private final TextView submitView;
    private final TextView titleView;
    private final View topLine;
    private final LinearLayout wheelsLayout;
    private final List<WheelView> wheels = new ArrayList<WheelView>();
    private int animationStyle;
    private int selectedTextColor = Color.BLACK;
    private int dividerColor = Color.LTGRAY;
    private int offset = 1;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dp(10);
        cancelView = new TextView(activity);
        cancelView.setText("取消");
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setPadding(padding, 0, padding, 0);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitView = new TextView(activity);
        submitView.setText("确定");
        submitView.setGravity(Gravity.CENTER);
        submitView.setPadding(padding, 0, padding, 0);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        int buttonColor = Color.rgb(0x33, 0x99, 0xff);
        cancelView.setTextColor(buttonColor);
        submitView.setTextColor(buttonColor);

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        header.addView(submitView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        topLine = new View(activity);
        topLine.setBackgroundColor(Color.LTGRAY);
        wheelsLayout = new LinearLayout(activity);
        wheelsLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(wheelsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTopLineColor(int color) {
        topLine.setBackgroundColor(color);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setCancelTextColor(int color) {
        cancelView.setTextColor(color);
    }

    public void setSubmitTextColor(int color) {
        submitView.setTextColor(color);
    }

    public void setTextColor(int color) {
        selectedTextColor = color;
        for (WheelView wheel : wheels) {
            wheel.setSelectedTextColor(color);
        }
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        for (WheelView wheel : wheels) {
            wheel.setDividerColor(color);
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public TextView getCancelButton() {
        return cancelView;
    }

    public TextView getSubmitButton() {
        return submitView;
    }

    /** Builds the wheels from the values set so far and shows the dialog. */
    public void show() {
        wheels.clear();
        wheelsLayout.removeAllViews();
        addWheels();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
        dialog.show();
    }

    /** Adds a wheel, weighted 1 against the others, to the picker's body. */
    protected WheelView addWheel() {
        WheelView wheel = new WheelView(activity, offset);
        wheel.setSelectedTextColor(selectedTextColor);
        wheel.setDividerColor(dividerColor);
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.add(wheel);
        return wheel;
    }

    /** Adds the picker's wheels (through addWheel) and fills them. */
    protected abstract void addWheels();

    /** Hands the selected values to the listener. */
    protected abstract void onSubmit();

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
