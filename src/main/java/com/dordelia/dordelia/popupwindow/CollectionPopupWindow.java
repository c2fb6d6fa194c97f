package com.dordelia.dordelia.popupwindow;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.CollectionEntity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * "More" sheet of one favourite: cancel the favourite (iv_collection_cencle) or share it
 * (iv_collection_share, which the caller turns into the three share targets). Every tap goes to
 * the caller's listener; after any tap but "share" the sheet closes and the list is redrawn.
 */
public class CollectionPopupWindow implements View.OnClickListener {
    private BottomDialog dialog;
    private PopupWindowClickListener popupClickListener;
    private RecyclerView.Adapter adapter;

    public CollectionPopupWindow(AppCompatActivity activity, PopupWindowClickListener l,
                                 final ArrayList<CollectionEntity> list, final int position, RecyclerView.Adapter adapter) {
        this.popupClickListener = l;
        this.adapter = adapter;
        dialog = BottomDialog.create(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.collection_popup)
                .setDimAmount(0.5f)
                .setCancelOutside(true)
                .setTag("collection");
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                ((TextView) v.findViewById(R.id.tv_collection_title)).setText(list.get(position).getTitle());
                v.findViewById(R.id.iv_collection_cencle).setOnClickListener(CollectionPopupWindow.this);
                v.findViewById(R.id.iv_collection_share).setOnClickListener(CollectionPopupWindow.this);
                v.findViewById(R.id.iv_collection_weixin).setOnClickListener(CollectionPopupWindow.this);
                v.findViewById(R.id.iv_collection_pengyouquan).setOnClickListener(CollectionPopupWindow.this);
                v.findViewById(R.id.iv_collection_shre_sina).setOnClickListener(CollectionPopupWindow.this);
                v.findViewById(R.id.tv_collection_close).setOnClickListener(CollectionPopupWindow.this);
            }
        });
    }

    /**
     * The sheet always rises from the bottom of the screen; the location arguments are not used.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_collection_close) {
            popupClickListener.onPopupClick(dialog, v);
        }
        if (v.getId() != R.id.iv_collection_share) {
            dialog.dismiss();
            adapter.notifyDataSetChanged();
        }
    }
}
