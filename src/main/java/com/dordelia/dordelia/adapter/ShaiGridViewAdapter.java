/*
 * Shows the picture URLs of a post as center-cropped images, each loaded by Picasso.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The pictures of a show-off post in its grid, one square each.
 */
public class ShaiGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public ShaiGridViewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        // A recycled view is reused only if it is an ImageView; scale, size and picture are all
        // set again below.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Row height is a third of the grid's width, matching a three-column square layout: a
        // 900px grid gives 300px rows.
        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
        // Loading is asynchronous; Picasso takes over the target view, so a recycled view shows
        // its new URL.
        Picasso.with(context).load(list.get(position)).into(image);
        return image;
    }
}
