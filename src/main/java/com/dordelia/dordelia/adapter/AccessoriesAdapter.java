/*
 * Shows AccessoriesEntity items as rows with a title, a price and a rounded image loaded from the
 * image host. Rows are recycled through convertView, and all three fields are rewritten on every
 * call, so a reused row shows only the new item's content.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.AccessoriesEntity;
import com.dordelia.dordelia.util.BitmapUtils;

import java.util.List;

// 数据填充类
public class AccessoriesAdapter extends BaseAdapter {

    private Context context;
    private List<AccessoriesEntity> entityList;
    private LayoutInflater inflater;

    public AccessoriesAdapter(Context context, List<AccessoriesEntity> entityList) {
        this.context = context;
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
        View view;
        // Inflates only when there is no view to recycle; otherwise the old row is reused, which
        // is why every field below must be set on every call.
        if (convertView == null) {
            view = inflater.inflate(R.layout.bride_photo_list_item, null);
        }else {
            view = convertView;
        }
        // 获取控件
        TextView content_title = (TextView) view.findViewById(R.id.content_title);
        TextView tv_price = (TextView) view.findViewById(R.id.price);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);

        // 设置数据
        content_title.setText(entityList.get(position).getName());
        tv_price.setText(entityList.get(position).getPrice());

        // The entity's image path is appended to the fixed image host; R.drawable.zhuan is shown
        // if loading fails.
        Picasso.with(context).load("http://img.photostudio.example/"+entityList.get(position).getImagPath())
                .transform(BitmapUtils.getRadiuTransformation())
                .error(R.drawable.zhuan)
                .into(iv_pic);
        return view;
    }
}
