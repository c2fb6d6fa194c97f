/*
 * Lists the scenes of a SelectJingEntity, using its inner list when type is "nei" and its outer
 * list for any other value, null included. getCount, getItem and getView all choose the list with
 * the same test, so positions always index one list. Rows are reused from convertView, filled with
 * name, scene description and picture, and the bottom layout shows only under the last row.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.SelectJingEntity;
import com.dordelia.dordelia.util.ImageUtils2;

public class SelectJingAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private SelectJingEntity entity;
    private String type;
    /**
     * Only the field that matches type is written; each holds whichever item getView bound last.
     */
    private SelectJingEntity.DataBean.InnerBean bean;
    private SelectJingEntity.DataBean.OuterBean beanWai;

    public SelectJingAdapter() {
    }

    public SelectJingAdapter(Context context, String type, SelectJingEntity entity) {
        this.type = type;
        this.context = context;
        this.entity = entity;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // only the list picked by type is shown
        return "nei".equals(type) ? entity.getData().getInner().size() : entity.getData().getOuter().size();
    }

    public Object getItem(int position) {
        return "nei".equals(type) ? entity.getData().getInner().get(position) : entity.getData().getOuter().get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as is; every view it holds is set again below, so nothing stays
        // from its old item.
        if (view == null) {
            view = inflater.inflate(R.layout.select_jingse_list_item, null);
        }
        if ("nei".equals(type)) {
            bean = (SelectJingEntity.DataBean.InnerBean) getItem(position);
        } else {
            beanWai = (SelectJingEntity.DataBean.OuterBean) getItem(position);
        }

        LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

        SimpleDraweeView shop_p1 = (SimpleDraweeView) view.findViewById(R.id.shop_p1);
        TextView tv_jing_name = (TextView) view.findViewById(R.id.tv_jing_name);
        TextView tv_jing_scene = (TextView) view.findViewById(R.id.tv_jing_scene);
        if ("nei".equals(type)) {
            tv_jing_name.setText(bean.getName());
            tv_jing_scene.setText(bean.getScene_desc());
            shop_p1.setImageURI(ImageUtils2.buildImageUri(bean.getPicture()));
        } else {
            tv_jing_name.setText(beanWai.getName());
            tv_jing_scene.setText(beanWai.getScene_desc());
            shop_p1.setImageURI(ImageUtils2.buildImageUri(beanWai.getPicture()));
        }
        // With five items, only position 4 shows ll_bottom; every other row hides it, clearing any
        // value a recycled row carried.
        if (getCount() - 1 == position) {
            ll_bottom.setVisibility(View.VISIBLE);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
        return view;
    }
}
