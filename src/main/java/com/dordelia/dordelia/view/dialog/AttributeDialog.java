/*
 * Shows a product's attribute list in a bottom sheet: the constructor builds a BottomDialog from
 * the activity's fragment manager, registers a view listener and shows the sheet at once. When the
 * sheet's view is bound, one row per entry of the info's params list is inflated into the
 * attribute layout, and the cancel text dismisses the sheet. getDialog returns the same
 * BottomDialog so callers can dismiss or inspect it later.
 */
package com.dordelia.dordelia.view.dialog;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.XpmallInfo;

import me.shaohui.bottomdialog.BottomDialog;

//商品参数
public class AttributeDialog {
    private BottomDialog dialog;
    private AppCompatActivity activity;


    /**
     * bottomsheetdailog 商品参数
     *
     * @param activity
     */
    public AttributeDialog(final AppCompatActivity activity, final XpmallInfo xpmallInfo) {
        this.activity = activity;
        if (dialog == null) {
            dialog = BottomDialog.create(this.activity.getSupportFragmentManager())
                    .setLayoutRes(R.layout.fragment_parameter)
                    .setDimAmount(0.5f)
                    .setCancelOutside(true)
                    .setTag("share");
        }


        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                LinearLayout ll = v.findViewById(R.id.attribute_layout);
                // Clears rows left by an earlier bind so that binding the same view again does not
                // duplicate them.
                ll.removeAllViews();
                // A null params list leaves the layout empty, but the cancel button is still wired
                // below.
                if (xpmallInfo.getParams() != null) {
                    for (int i = 0; i < xpmallInfo.getParams().size(); i++) {
                        View view1 = View.inflate(activity, R.layout.attribute_item, null);
                        TextView attributeName = view1.findViewById(R.id.attribute_name);

                        TextView attributeVale = view1.findViewById(R.id.attribute_vale);

                        View viewLine = view1.findViewById(R.id.attribute_line);

                        attributeName.setText(xpmallInfo.getParams().get(i).getAttribute_name());

                        attributeVale.setText(xpmallInfo.getParams().get(i).getAttribute_value());
                        // Only the last row hides its divider: with 3 params, rows 0 and 1 keep
                        // the line and row 2 (size - 1) loses it.
                        if (i == xpmallInfo.getParams().size() - 1) {
                            viewLine.setVisibility(View.GONE);
                        }
                        ll.addView(view1);
                    }
                }

                v.findViewById(R.id.tv_cencle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).show();
    }

    public BottomDialog getDialog() {

        return dialog;
    }
}
