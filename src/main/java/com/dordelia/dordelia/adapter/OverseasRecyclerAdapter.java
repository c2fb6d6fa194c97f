/*
 * Shows overseas hot cities in a RecyclerView, one row per LvPaiHotCityEntity with its picture and
 * city name. Tapping a row opens LvPaiCityPackageDetailsActivity and passes the city name and the
 * raw picture value as intent extras.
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

public class OverseasRecyclerAdapter extends RecyclerView.Adapter<OverseasRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private List<LvPaiHotCityEntity> mData;

    public OverseasRecyclerAdapter(Context mContext, List<LvPaiHotCityEntity> mData) {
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
                .inflate(R.layout.item_overseas_rv, parent, false);
        return new OverseasRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // ImageUtils2 turns the picture value into a Uri, which is handed to the SimpleDraweeView
        // so Fresco loads it asynchronously.
        holder.mIvOverseas.setImageURI(ImageUtils2.buildImageUri(mData.get(position).getPicture_new()));
        holder.mTvCityName.setText(mData.get(position).getCity_name());
        // The listener captures the bound position and reads mData again when tapped, so the
        // extras reflect the list content at that index at click time.
        holder.mLlOverseas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra carries the raw picture value, not the Uri built for display, under
                // the key "img_headview".
                Intent intent = new Intent(mContext, LvPaiCityPackageDetailsActivity.class);
                intent.putExtra("tv_city_name", mData.get(position).getCity_name());
                intent.putExtra("img_headview", mData.get(position).getPicture_new());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLlOverseas;
        SimpleDraweeView mIvOverseas;
        TextView mTvCityName;

        ViewHolder(View view) {
            super(view);
            mLlOverseas = (LinearLayout) view.findViewById(R.id.ll_overseas);
            mIvOverseas = (SimpleDraweeView) view.findViewById(R.id.iv_overseas);
            mTvCityName = (TextView) view.findViewById(R.id.tv_city_name);
        }
    }
}
