/*
 * Lists after-sales service entries in a bottom sheet, each with an image, a title and a content
 * text. The constructor creates and shows the BottomDialog. When its view is bound, a vertical
 * RecyclerView gets an item decoration, a linear layout manager and an adapter over the caller's
 * list, and the cancel text dismisses the sheet. The adapter inflates one item layout per entry
 * and fills it through the holder, whose fields xUtils injects from the item view.
 */
package com.dordelia.dordelia.view.dialog;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.HunShaDetailEntity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShoppingFuWuDialog {
    private BottomDialog dialog;
    private AppCompatActivity activity;

    /**
     * bottomsheetdailog 售后服务
     *
     * @param activity
     */
    public ShoppingFuWuDialog(final AppCompatActivity activity, final ArrayList<HunShaDetailEntity.DataBean.DetailBean.ValueBean.ValuesBean> beans) {
        this.activity = activity;
        if (dialog == null) {
            dialog = BottomDialog.create(this.activity.getSupportFragmentManager())
                    .setLayoutRes(R.layout.shopping_fuwu_layout)
                    .setDimAmount(0.5f)
                    .setCancelOutside(true)
                    .setTag("share");
        }
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View view) {
                RecyclerView recy = view.findViewById(R.id.recyclerview);
                MyLinearItemDecoration myLinearItemDecoration = new MyLinearItemDecoration(0);
                recy.addItemDecoration(myLinearItemDecoration);
                LinearLayoutManager manager = new LinearLayoutManager(activity);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                recy.setLayoutManager(manager);
                // The adapter keeps a reference to the caller's list rather than a copy, so later
                // changes to that list appear only after the adapter is notified.
                RecyclerAdapter adapter = new RecyclerAdapter(beans);
                recy.setAdapter(adapter);
                view.findViewById(R.id.tv_cencle).setOnClickListener(new View.OnClickListener() {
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

    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The same list object given to the dialog's constructor; every position in
         * onBindViewHolder indexes into it.
         */
        ArrayList<HunShaDetailEntity.DataBean.DetailBean.ValueBean.ValuesBean> listBean;

        public ArrayList<HunShaDetailEntity.DataBean.DetailBean.ValueBean.ValuesBean> getDataBean() {
            return listBean;
        }

        public RecyclerAdapter(final ArrayList<HunShaDetailEntity.DataBean.DetailBean.ValueBean.ValuesBean> listBean) {
            this.listBean = listBean;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent but not attached (false), so the RecyclerView can add
            // and recycle the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_fuwu_layout_item, parent, false);
            RecyclerViewHolder holder = new RecyclerViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            RecyclerViewHolder holder1 = (RecyclerViewHolder) holder;
            // The image address goes through ImageUtils2.buildImageUri before Fresco's view loads
            // it.
            holder1.sdv_image.setImageURI(ImageUtils2.buildImageUri(listBean.get(position).getImg()));
            holder1.name.setText(listBean.get(position).getTitle());
            holder1.tv_content.setText(listBean.get(position).getContent());
        }


        @Override
        public int getItemCount() {
            // The count is the current size of the shared list, so the list must be non-null
            // before the adapter is attached.
            return listBean.size();
        }
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_title)
        TextView name;

        @ViewInject(R.id.sdv_image)
        SimpleDraweeView sdv_image;

        @ViewInject(R.id.tv_content)
        TextView tv_content;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            // Injection runs in the constructor, so the fields are set before onBindViewHolder
            // reads them.
            x.view().inject(this, itemView);

        }
    }
}
