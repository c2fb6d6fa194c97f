package com.dordelia.dordelia.popupwindow;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * Share sheet shown at once on construction: WeChat (iv_weixin), Moments (iv_pengyouquan) and
 * Weibo (iv_shre_sina). A tapped target goes to the caller's listener, which picks the platform by
 * the view id; then the sheet closes. The optional ViewListener lets the caller fill the hidden
 * header (share_title_layout, tv_share_title_tips, tv_share_desc).
 */
public class SharePopup implements View.OnClickListener {
    private BottomDialog dialog;
    private PopupWindowClickListener popupClickListener;

    public SharePopup(AppCompatActivity activity, PopupWindowClickListener l) {
        this(activity, l, null);
    }

    public SharePopup(AppCompatActivity activity, PopupWindowClickListener l, final BottomDialog.ViewListener viewListener) {
        popupClickListener = l;
        dialog = BottomDialog.create(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.share_popup)
                .setDimAmount(0.5f)
                .setCancelOutside(true)
                .setTag("share");
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                v.findViewById(R.id.iv_weixin).setOnClickListener(SharePopup.this);
                v.findViewById(R.id.iv_pengyouquan).setOnClickListener(SharePopup.this);
                v.findViewById(R.id.iv_shre_sina).setOnClickListener(SharePopup.this);
                v.findViewById(R.id.tv_share_cancel).setOnClickListener(SharePopup.this);
                if (viewListener != null) {
                    viewListener.bindView(v);
                }
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_share_cancel) {
            popupClickListener.onPopupClick(dialog, v);
        }
        dialog.dismiss();
    }
}
