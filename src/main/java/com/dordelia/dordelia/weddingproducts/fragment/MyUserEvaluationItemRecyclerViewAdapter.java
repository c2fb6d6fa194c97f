package com.dordelia.dordelia.weddingproducts.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.XpmallInfo;
import com.dordelia.dordelia.shop.ProductCommentActivity.OnListFragmentInteractionListener;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.List;

/**
 * Reviews of a product, one row each: the reviewer's photo and name, the chosen product options
 * and the review text. A tapped row goes to the listener, if there is one.
 */
public class MyUserEvaluationItemRecyclerViewAdapter extends RecyclerView.Adapter<MyUserEvaluationItemRecyclerViewAdapter.ViewHolder> {

    private final List<XpmallInfo.CommentsBean> mValues;
    private final OnListFragmentInteractionListener mListener;

    public MyUserEvaluationItemRecyclerViewAdapter(List<XpmallInfo.CommentsBean> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_evaluation_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.userPhoto.setImageURI(ImageUtils2.buildImageUri(holder.mItem.getPhoto()));
        holder.username.setText(holder.mItem.getName());
        holder.productSize.setText(holder.mItem.getPorper_info());
        holder.pingjiaCentext.setText(holder.mItem.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView userPhoto;
        public final TextView username;
        public final TextView productSize;
        public final TextView pingjiaCentext;
        public XpmallInfo.CommentsBean mItem;

        public ViewHolder(View view) {
            super(view);
            userPhoto = (SimpleDraweeView) view.findViewById(R.id.user_photo);
            username = (TextView) view.findViewById(R.id.username);
            productSize = (TextView) view.findViewById(R.id.product_size);
            pingjiaCentext = (TextView) view.findViewById(R.id.pingjia_centext);
        }
    }
}
