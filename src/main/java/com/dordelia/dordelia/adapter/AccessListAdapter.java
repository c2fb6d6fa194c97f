/*
 * Fills a list view with accessory rows, one row per entry in the list handed to the constructor,
 * showing each entry's name, its price after a currency sign and its image loaded through
 * ImageUtils2.buildImageUri.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.AccessoriesEntity;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.List;

public class AccessListAdapter extends BaseAdapter {

    /**
     * The list is held as given, so later changes to it show after the owning view redraws.
     */
    private List<AccessoriesEntity> entityList;
    private LayoutInflater inflater;

    public AccessListAdapter(Context context, List<AccessoriesEntity> entityList) {
        this.entityList = entityList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new row is inflated only when none is supplied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.access_list_item, null);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
        SimpleDraweeView iv_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_image);

        tv_name.setText(entityList.get(position).getName());
        // The price is joined to the sign as text, so a price of 12.5 shows as ¥12.5.
        tv_price.setText("\u00a5" + entityList.get(position).getPrice());
        iv_image.setImageURI(ImageUtils2.buildImageUri(entityList.get(position).getImagPath()));

        return convertView;
    }
}
