/*
 * Lists MeiZhaoRuCeEntity.DataBean rows, each with a picture, a name, a "count/required" progress
 * label and a format line. The add_mz button in every row shares the listener passed to the
 * constructor, and its tag carries the row position so that listener can tell rows apart. setData
 * swaps the whole list and refreshes.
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
import com.dordelia.dordelia.entity.MeiZhaoRuCeEntity;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.List;

public class MeiZhaoRuCeAdapter extends BaseAdapter {
    private Context context;
    private List<MeiZhaoRuCeEntity.DataBean> list;
    private View.OnClickListener l;
    private LayoutInflater inflater;

    public MeiZhaoRuCeAdapter(Context context, List<MeiZhaoRuCeEntity.DataBean> list, View.OnClickListener l) {
        this.context = context;
        this.list = list;
        this.l = l;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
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
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.meizhaoruce_item, null);
        }

        SimpleDraweeView image = convertView.findViewById(R.id.image);
        TextView name = convertView.findViewById(R.id.name);
        TextView counted = convertView.findViewById(R.id.counted);
        TextView count = convertView.findViewById(R.id.count);
        TextView add_mz = convertView.findViewById(R.id.add_mz);

        image.setImageURI(ImageUtils2.buildImageUri(list.get(position).getPicture()));

        name.setText(list.get(position).getName());

        // For count "5" and required_photos "10" this shows "5/10". Below, the text turns pink
        // only once the two are equal, for example "10/10".
        counted.setText(list.get(position).getCount() + "/" + list.get(position).getRequired_photos());

        // Both strings must parse as decimal integers. Integer.parseInt throws
        // NumberFormatException on null, empty or non-numeric values, which fails the bind.
        if (Integer.parseInt(list.get(position).getRequired_photos()) == Integer.parseInt(list.get(position).getCount())) {
            counted.setTextColor(context.getResources().getColor(R.color.pink));
        } else {
            counted.setTextColor(context.getResources().getColor(R.color.text_color9));
        }

        // Gives the format, four spaces, the required count and "P". For example, format "A" with
        // required_photos "10" gives "A    10P".
        count.setText(list.get(position).getFormat() + "    " + list.get(position).getRequired_photos() + "P");

        add_mz.setTag(position);
        add_mz.setOnClickListener(l);

        return convertView;
    }

    public void setData(List<MeiZhaoRuCeEntity.DataBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
}
