/*
 * Binds DummyContent data to a RecyclerView of square cover images with names. Clicks go to the
 * adapter's ItemOnClickListener, which is set only when the constructor's context implements that
 * interface; otherwise clicks do nothing. The inner ViewHolder is non-static, so its click handler
 * can read that field.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.DummyContent;
import com.dordelia.dordelia.myinterface.ItemOnClickListener;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;

public class MyItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private DummyContent mValues;
    private ItemOnClickListener mListener;

    public MyItemRecyclerViewAdapter(Context context, DummyContent items) {
        mValues = items;
        if (context instanceof ItemOnClickListener) {
            mListener = (ItemOnClickListener) context;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mItem = mValues.getData().get(position);
        viewHolder.image_name.setText(viewHolder.mItem.getName());

        ViewGroup.LayoutParams cardParams = viewHolder.image.getLayoutParams();
        // The item view's context must be an Activity, or this cast throws ClassCastException. The
        // width is the screen width minus 22dp, and the height copies it to make the image square.
        // On a 1080px screen where dp2px(22) gives 66, both become 1014.
        cardParams.width = ScreenUtil.getScreenWidth((Activity) (((ViewHolder) holder).itemView.getContext())) - ScreenUtil.dp2px(22.0F);
        cardParams.height = cardParams.width;
        viewHolder.image.setLayoutParams(cardParams);

        viewHolder.image.setImageURI(ImageUtils2.buildImageUri(viewHolder.mItem.getPicture_cover()));
    }

    @Override
    public int getItemCount() {
        // A null data list counts as zero items, so onBindViewHolder is not called in that case.
        return mValues.getData() == null ? 0 : mValues.getData().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView image;
        public final TextView image_name;
        public DummyContent.DataBean mItem;

        public ViewHolder(final View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.image);
            image_name = (TextView) view.findViewById(R.id.image_name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a
                        // layout update is pending, and that value is passed on unchanged.
                        mListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public String toString() {
            // Appends the current name text in single quotes to the default description.
            return super.toString() + " '" + image_name.getText() + "'";
        }
    }
}
