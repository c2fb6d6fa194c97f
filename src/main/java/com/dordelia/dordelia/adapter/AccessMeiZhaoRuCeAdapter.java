/*
 * Fills a list with one row per map, showing a cover image, a name, the "artwork_design" text and
 * a "count/required_photos" progress label. Each row's button starts AccessPhotoActivity with an
 * intent that combines that row's fields, the user id from MyBaseActivity, the static
 * AccessMeiZhaoRuCeActivity.oid and the order_type given to the constructor. The list is read at
 * click time, not when the row is drawn, so later changes to it affect what a button sends.
 */
package com.dordelia.dordelia.adapter;

import com.dordelia.dordelia.init.MyBaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessPhotoActivity;
import com.dordelia.dordelia.accessories.AccessMeiZhaoRuCeActivity;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.util.BitmapUtils;

import java.util.List;
import java.util.Map;

/**
 * Row adapter where each item's button opens AccessPhotoActivity for that row. Rows
 * are maps keyed by server field names.
 */
public class AccessMeiZhaoRuCeAdapter extends BaseAdapter {
    private List<Map<String,String>> list;
    private LayoutInflater inflater;
    private Context context;
    private String order_type;
    private Activity activity;
    /**
     * Keeps the list by reference and passes order_type unchanged into every intent this adapter
     * starts; the inflater comes from the given context.
     */
    public AccessMeiZhaoRuCeAdapter(Context context,List<Map<String,String>> list,Activity activity,String order_type){
        this.context=context;
        this.list=list;
        this.order_type=order_type;
        this.activity = activity;
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView, so no listener or text can
        // carry over from another row, at the cost of one inflation per row drawn.
        View view=inflater.inflate(R.layout.meizhaoruce_item,null);
        ImageView iv_image=(ImageView)view.findViewById(R.id.iv_image);
        TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
        TextView tv_state=(TextView)view.findViewById(R.id.tv_state);
        Button save_meizhao=(Button)view.findViewById(R.id.save_meizhao);
        TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
        // Builds the progress label by concatenation, e.g. count "3" and required_photos "10" give
        // "3/10"; a missing key shows as "null".
        tv_count.setText(list.get(position).get("count") + "/" + list.get(position).get("required_photos"));
        // The row's "picture_cover" path is appended to the fixed image host; the image is drawn
        // with rounded corners, and R.drawable.zhuan is shown if loading fails.
        Picasso.with(context).load("http://img.photostudio.example/"+list.get(position).get("picture_cover"))
                .transform(BitmapUtils.getRadiuTransformation())
                .error(R.drawable.zhuan)
                .into(iv_image);
        tv_name.setText(list.get(position).get("name"));
        tv_state.setText(list.get(position).get("artwork_design"));
        save_meizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent meizhaoruceIntent = new Intent(activity,AccessPhotoActivity.class);
                meizhaoruceIntent.putExtra("uid", MyBaseActivity.getUserId_2());
                // The order id comes from a static field of AccessMeiZhaoRuCeActivity, so that
                // field must be set before any button is pressed.
                meizhaoruceIntent.putExtra("oid", AccessMeiZhaoRuCeActivity.oid);
                // The row's "sid" is sent under both "sid" and "id", and the row's "id" is sent as
                // "pj_id".
                meizhaoruceIntent.putExtra("sid", list.get(position).get("sid"));
                meizhaoruceIntent.putExtra("required_photos", list.get(position).get("required_photos"));
                meizhaoruceIntent.putExtra("pj_id", list.get(position).get("id"));
                meizhaoruceIntent.putExtra("id", list.get(position).get("sid"));
                meizhaoruceIntent.putExtra("order_type", order_type);
                activity.startActivity(meizhaoruceIntent);
            }
        });
        return view;
    }
}
