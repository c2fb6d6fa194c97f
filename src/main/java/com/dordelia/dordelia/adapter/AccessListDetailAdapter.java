/*
 * Shows each accessory of an order as one plain text row built by describe.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordelia.dordelia.entity.ShopcartMoreEntity;

import java.util.List;

/**
 * The accessories of an accessory order, one row each: name, attribute, price and number.
 */
public class AccessListDetailAdapter extends BaseAdapter {
    private Context context;
    private List<ShopcartMoreEntity> list;

    public AccessListDetailAdapter(Context context, List<ShopcartMoreEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Example: name "Veil", attribute "White", price 50 and number 2 give "Veil White  ￥50 ×2"; a
     * null attribute drops both the word and its leading space.
     */
    static String describe(ShopcartMoreEntity shop) {
        String attribute = shop.getAttribute() == null ? "" : " " + shop.getAttribute();
        return shop.getName() + attribute + "  ￥" + shop.getPrice() + " ×" + shop.getNum();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is asked for.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is reused only if it is already a TextView; otherwise a new plain TextView is
        // made.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setText(describe(list.get(position)));
        return text;
    }
}
