/*
 * Shows hot cities, each as a picture and a name. Tapping one opens
 * LvPaiCityPackageDetailsActivity with that city's name and picture path as extras. The data list
 * is read directly when binding, counting and clicking, so it must be non-null, and changes to it
 * only appear after a notify call.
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
import com.dordelia.dordelia.entity.LvPaiHotCityEntity;
import com.dordelia.dordelia.lvpai.fragment.LvPaiCityPackageDetailsActivity;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.List;

public class DomesticRecyclerAdapter extends RecyclerView.Adapter<DomesticRecyclerAdapter.ViewHolder> {
    private Context mContext;
    private List<LvPaiHotCityEntity> mData;

    public DomesticRecyclerAdapter(Context context, List<LvPaiHotCityEntity> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_domestic_rv, parent, false);
        ViewHolder mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The stored picture path is turned into a loadable URI by ImageUtils2 before Fresco
        // displays it.
        holder.mIvDomestic.setImageURI(ImageUtils2.buildImageUri(mData.get(position).getPicture_new()));
        holder.mTvCityName.setText(mData.get(position).getCity_name());

        // A new listener is made on each bind; it captures that bind's position and looks up mData
        // again when the click happens.
        holder.mLlDomestic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LvPaiCityPackageDetailsActivity.class);
                // The receiver gets the raw picture path under "img_headview", not the URI built
                // for the thumbnail above.
                intent.putExtra("tv_city_name",mData.get(position).getCity_name());
                intent.putExtra("img_headview",mData.get(position).getPicture_new());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // No null check here, unlike the other adapters, so a null list fails as soon as the
        // RecyclerView asks for the count.
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlDomestic;
        SimpleDraweeView mIvDomestic;
        TextView mTvCityName;
        ViewHolder(View itemView) {
            super(itemView);
            mLlDomestic = (LinearLayout) itemView.findViewById(R.id.ll_domestic);
            mIvDomestic = (SimpleDraweeView) itemView.findViewById(R.id.iv_domestic);
            mTvCityName = (TextView) itemView.findViewById(R.id.tv_city_name);
        }
    }
}
