package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordelia.dordelia.myinterface.ItemOnClickListener;

public abstract class MyBaseAdapter<VH extends MyBaseAdapter.ViewHolder> extends RecyclerView.Adapter {

    /**
     * Static, so the last listener set here is shared by the holders of every subclass whose
     * adapter has no listener of its own.
     */
    private static ItemOnClickListener mListener;

    private ItemOnClickListener mContextListener;

    public static void setmListener(ItemOnClickListener mListener) {
        MyBaseAdapter.mListener = mListener;
    }

    MyBaseAdapter(Context context) {
        super();
        // Only a context that implements ItemOnClickListener becomes this adapter's listener. Any
        // other context leaves the shared one in use.
        if (context instanceof ItemOnClickListener) {
            mContextListener = (ItemOnClickListener) context;
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemOnClickListener listener = MyBaseAdapter.mListener;
                    if (view.getParent() instanceof RecyclerView) {
                        RecyclerView.Adapter adapter = ((RecyclerView) view.getParent()).getAdapter();
                        if (adapter instanceof MyBaseAdapter
                                && ((MyBaseAdapter<?>) adapter).mContextListener != null) {
                            listener = ((MyBaseAdapter<?>) adapter).mContextListener;
                        }
                    }
                    if (listener != null) {
                        listener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }
}
