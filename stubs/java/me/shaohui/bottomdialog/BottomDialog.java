/*
 * Stand-in for BottomDialog (me.shaohui.bottomdialog), which no registry serves: a dialog fragment
 * that sits at the bottom of the screen across its whole width, inflates the layout it is given
 * and hands the inflated view to the ViewListener.
 */
package me.shaohui.bottomdialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BottomDialog extends DialogFragment {

    public interface ViewListener {
        void bindView(View v);
    }

    private FragmentManager fragmentManager;
    private ViewListener viewListener;
    private int layoutRes;
    private Float dimAmount;
    private boolean cancelOutside = true;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private String fragmentTag;

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.fragmentManager = manager;
        return dialog;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        viewListener = listener;
        return this;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public BottomDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BottomDialog setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        return this;
    }

    /**
     * Height of the dialog in pixels; without it the dialog wraps its content.
     */
    public BottomDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BottomDialog setTag(String tag) {
        fragmentTag = tag;
        return this;
    }

    /** Shows the sheet at once: its views are bound when this returns, as its callers expect. */
    public BottomDialog show() {
        show(fragmentManager, fragmentTag);
        fragmentManager.executePendingTransactions();
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(cancelOutside);
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewListener != null) {
            viewListener.bindView(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = height;
        params.gravity = Gravity.BOTTOM;
        if (dimAmount != null) {
            params.dimAmount = dimAmount;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(params);
    }
}
