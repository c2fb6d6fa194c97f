/*
 * Lists recommended packages in a RecyclerView, one row per PickBean showing the cover image,
 * name, subtitle and a ¥-prefixed price. Tapping a row opens ShoppingDetailsActivity with the
 * package id passed as the "id" extra.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.bean.TripHotCityBean;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.List;

public class PickForYouRecyclerAdapter extends RecyclerView.Adapter<PickForYouRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private List<TripHotCityBean.DataBean.PickBean> mData;

    public PickForYouRecyclerAdapter(Context mContext, List<TripHotCityBean.DataBean.PickBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * Inflating against the parent with attachToRoot false keeps the layout params from the row's
     * XML root, while RecyclerView attaches the view itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //子项布局文件
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pick_for_you_rv, parent, false);
        return new PickForYouRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each bind sets every field and a fresh listener, so a recycled row keeps nothing from
        // the item it showed before.
        holder.mIvPickForYou.setImageURI(ImageUtils2.buildImageUri(mData.get(position).getApp_cover()));
        holder.mTvPackageName.setText(mData.get(position).getName());
        holder.mTvDescription.setText(mData.get(position).getSubtitle());
        // The price is concatenated as-is after "¥ ", so a price of 1999 displays as "¥ 1999"; no
        // formatting or rounding is applied here.
        holder.mTvPrice.setText("¥ " + mData.get(position).getPrice());
        // The click reads mData at tap time using the position captured at bind, and the id is put
        // as an extra of whatever type getId returns.
        holder.mLlPickForYou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShoppingDetailsActivity.class);
                intent.putExtra("id", mData.get(position).getId());
                mContext.startActivity(intent);
            }
        });
    }



    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLlPickForYou;
        SimpleDraweeView mIvPickForYou;
        TextView mTvPackageName;
        TextView mTvDescription;
        TextView mTvPrice;


        ViewHolder(View view) {
            super(view);
            mLlPickForYou = (LinearLayout) view.findViewById(R.id.ll_pick_for_you);
            mIvPickForYou = (SimpleDraweeView) view.findViewById(R.id.iv_pick_for_you);
            mTvPackageName = (TextView) view.findViewById(R.id.tv_package_name);
            mTvDescription = (TextView) view.findViewById(R.id.tv_description);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
