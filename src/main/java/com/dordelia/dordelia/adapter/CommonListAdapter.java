package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of list adapters over a list of T; subclasses supply getView. setList adopts the caller's
 * list itself (not a copy), so later changes of either side are shared.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList = new ArrayList<T>();

    public CommonListAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
