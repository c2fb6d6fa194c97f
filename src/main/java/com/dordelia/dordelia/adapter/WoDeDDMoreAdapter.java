/*
 * Shows the goods of one cart order as a list, one TextView per row. The row count and each row's
 * data are read from entity's shop list on every call, and getView turns each ShopcartMoreEntity
 * into the row's text through AccessListDetailAdapter.describe. If getShopList() returns null,
 * getCount throws a NullPointerException.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordelia.dordelia.entity.OrdersShopcartMoreEntity;
import com.dordelia.dordelia.entity.ShopcartMoreEntity;

/**
 * The goods of a cart order, one row each: name, attribute, price and number.
 */
public class WoDeDDMoreAdapter extends BaseAdapter {
    private Activity activity;
    private OrdersShopcartMoreEntity entity;

    public WoDeDDMoreAdapter(Activity context, Activity activity, OrdersShopcartMoreEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public int getCount() {
        return entity.getShopList().size();
    }

    @Override
    public Object getItem(int position) {
        return entity.getShopList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is already a TextView; otherwise a new one is
        // built on activity, which is the Context for every row view.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        ShopcartMoreEntity shop = entity.getShopList().get(position);
        text.setText(AccessListDetailAdapter.describe(shop));
        return text;
    }
}
