/*
 * Opens a BottomDialog tagged "tagDesc" that shows the list joined into one text view. It closes
 * from its close button or a tap outside.
 */
package com.dordelia.dordelia.popupwindow;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dordelia.dordelia.R;

import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * Sheet shown at once on construction with the descriptions of the shop's service tags, one
 * paragraph each.
 */
public class TagDescPopup {
    private BottomDialog dialog;

    public TagDescPopup(AppCompatActivity activity, final List<String> content) {
        dialog = BottomDialog.create(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.tag_desc_popup)
                .setDimAmount(0.5f)
                .setCancelOutside(true)
                .setTag("tagDesc");
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                ((TextView) v.findViewById(R.id.tv_tag_desc)).setText(TextUtils.join("\n\n", content));
                v.findViewById(R.id.tv_tag_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This refers to the field assigned before show(), so it is already set by
                        // the time a tap can arrive.
                        dialog.dismiss();
                    }
                });
            }
        }).show();
    }
}
