/*
 * Lists the orders in a List<OrderEntity>, one row each with cover image, a checkbox reflecting
 * is_select, order number, name, price and either a free-shoot label or the deposit. The list
 * reference is kept as given, so changes the caller makes to it show once the list view redraws.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.OrderEntity;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.List;

public class SelectSceneAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    private List<OrderEntity> list;

    public SelectSceneAdapter(Context context, Activity activity, List<OrderEntity> data) {
        this.context = context;
        this.activity = activity;
        this.list = data;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        // convertView is not used; every call builds a new row, so no state carries over from a
        // previously shown order.
        View view = inflater.inflate(R.layout.select_scene_list_item, null);
        SimpleDraweeView taocan_iamge = (SimpleDraweeView) view.findViewById(R.id.iv_taocan_iamge);
        CheckBox iv_is_select = (CheckBox) view.findViewById(R.id.iv_is_select);
        TextView tv_select_name = (TextView) view.findViewById(R.id.tv_select_name);
        TextView tv_taocan_name = (TextView) view.findViewById(R.id.tv_taocan_name);
        TextView tv_taocan_price = (TextView) view.findViewById(R.id.tv_taocan_price);
        TextView tv_taocan_dingjin = (TextView) view.findViewById(R.id.tv_taocan_dingjin);

        // The checkbox only shows is_select; no listener is attached, so ticking it here does not
        // change the OrderEntity.
        if (list.get(position).is_select()) {
            iv_is_select.setChecked(true);
        } else {
            iv_is_select.setChecked(false);
        }
        taocan_iamge.setImageURI(ImageUtils2.buildImageUri(list.get(position).getPicture_cover()));
        tv_select_name.setText("订单号：" + list.get(position).getOrder_num());
        tv_taocan_name.setText(list.get(position).getName());
        tv_taocan_price.setText("价格：\u00a5" + list.get(position).getPrice());

        // The null check comes first, so an order with no is_free value falls through to the
        // deposit text.
        if (list.get(position).getIs_free() != null && list.get(position).getIs_free().equals("1")) {
            tv_taocan_dingjin.setText("0元免拍");
        } else {
            tv_taocan_dingjin.setText("定金：\u00a5" + list.get(position).getDeposit());
        }
        return view;
    }
}
