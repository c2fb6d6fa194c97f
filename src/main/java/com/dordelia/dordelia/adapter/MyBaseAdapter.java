package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordelia.dordelia.myinterface.ItemOnClickListener;

public abstract class MyBaseAdapter<VH extends MyBaseAdapter.ViewHolder> extends RecyclerView.Adapter {

    /**
     * Static, so the last listener set here or by any constructor is shared by the holders of
     * every subclass.
     */
    private static ItemOnClickListener mListener;

    public static void setmListener(ItemOnClickListener mListener) {
        MyBaseAdapter.mListener = mListener;
    }

    MyBaseAdapter(Context context) {
        super();
        // Only a context that implements ItemOnClickListener replaces the listener. Any other
        // context leaves the previous one in place.
        if (context instanceof ItemOnClickListener) {
            mListener = (ItemOnClickListener) context;
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyBaseAdapter.mListener != null) {
                        MyBaseAdapter.mListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }
}
