/*
 * Binds a list of string maps, one per package, to list rows: each row shows a picture, title,
 * price, buyer count and description read by key from its map. Only the first row shows the
 * ll_rexiao section.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.List;
import java.util.Map;

public class LvPaiCityPackageDetailsAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<Map<String,String>> mMapList;
    public LvPaiCityPackageDetailsAdapter(Activity activity, List<Map<String, String>> list) {
        mActivity = activity;
        mMapList = list;
    }

    @Override
    public int getCount() {
        return mMapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Inflated without a parent, so the root layout params from the XML are not applied. A
            // recycled view is reused as is, and every field is reset below.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.lvpai_citypackage_details_list_item,null);
        }
        LinearLayout rexiao_ll = (LinearLayout) convertView.findViewById(R.id.ll_rexiao);
        SimpleDraweeView s1 = convertView.findViewById(R.id.iv_userhead);
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_price = convertView.findViewById(R.id.tv_price);
        TextView tv_count = convertView.findViewById(R.id.tv_count_ren);
        TextView tv_description = convertView.findViewById(R.id.tv_description);

        s1.setImageURI(ImageUtils2.buildImageUri(mMapList.get(position).get("picture")));
        tv_title.setText(mMapList.get(position).get("title"));


        // A missing key gives null, and string concatenation turns it into text, so an absent
        // price shows as "¥null" and an absent buy_num shows as "null" before the suffix.
        tv_price.setText("¥" + mMapList.get(position).get("price"));
        tv_description.setText(mMapList.get(position).get("description"));
        tv_count.setText(mMapList.get(position).get("buy_num") + "人已购买");

        // Both branches are needed because recycled rows keep the visibility set for their
        // previous position. Without the else, a reused first-row view would show the section on
        // other rows too.
        if (position == 0) {
            rexiao_ll.setVisibility(View.VISIBLE);
        } else {
            rexiao_ll.setVisibility(View.GONE);
        }
        return convertView;
    }
}
