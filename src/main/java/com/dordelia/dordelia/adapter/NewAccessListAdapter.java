/*
 * Shows products from NewAccessEntity as RecyclerView rows, each with a picture, name and price.
 * Tapping a row opens AccessGouMaiActivity with the product id as the "id" extra. Every accessor
 * walks getData().getList(), so the entity must carry a non-null data object and a non-null list.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessGouMaiActivity;
import com.dordelia.dordelia.entity.NewAccessEntity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;

public class NewAccessListAdapter extends RecyclerView.Adapter<NewAccessListAdapter.NewAccessListHolder> {

    private Activity mActivity;
    private NewAccessEntity mEntity;

    public NewAccessListAdapter(NewAccessEntity entity, Activity activity) {
        this.mEntity = entity;
        this.mActivity = activity;
    }

    @Override
    public NewAccessListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.access_list_item, parent, false);
        return new NewAccessListHolder(view);
    }

    @Override
    public void onBindViewHolder(NewAccessListHolder holder, final int position) {
        // Each bind looks up the element by position through the entity, so the views reflect the
        // entity's contents at bind time.
        holder.iv_image.setImageURI(ImageUtils2.buildImageUri(mEntity.getData().getList().get(position).getPicture()));
        holder.tv_name.setText(mEntity.getData().getList().get(position).getName());
        // "¥" is prepended before formatting, so getPriceSpan receives the symbol and the number
        // together.
        holder.tv_price.setText(DialogUtil.getPriceSpan("¥" + mEntity.getData().getList().get(position).getPrice(),12,16));

        // The click listener is replaced on every bind, so the position it captures matches the
        // row this holder currently shows, as long as the list has not changed since binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AccessGouMaiActivity.class);
                intent.putExtra("id", mEntity.getData().getList().get(position).getId());
                mActivity.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Unlike the count in MyItemRecyclerViewAdapter, there is no null check here, so a null
        // data object or list throws NullPointerException.
        return mEntity.getData().getList().size();
    }

    class NewAccessListHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView iv_image;
        final TextView tv_name;
        final TextView tv_price;

        public NewAccessListHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.cnxh_sdv);
            tv_name = itemView.findViewById(R.id.cnxh_name);
            tv_price = itemView.findViewById(R.id.cnxh_picre);
        }
    }

}
