/*
 * Lists types, each showing a name and an image, with a button that opens
 * AccessoriesPhotoWallActivity and then finishes the hosting activity. The intent takes the row's
 * own "id" and "order_type", plus required_photos, pj_id, oid and sid read from
 * AccessPhotoActivity's static fields. Those statics must already hold values, normally left there
 * by AccessPhotoActivity, when a button is pressed.
 */
package com.dordelia.dordelia.adapter;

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
import com.dordelia.dordelia.accessories.AccessoriesPhotoWallActivity;
import com.dordelia.dordelia.util.BitmapUtils;

import java.util.List;
import java.util.Map;

public class AccessSelectTypeAdapter extends BaseAdapter {
    private List<Map<String,String>> list;
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    public AccessSelectTypeAdapter(Context context,List<Map<String,String>> list,Activity activity){
        this.context=context;
        this.list=list;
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
        // Inflates a new row on every call without reusing convertView, so each button listener is
        // tied to one position.
        View view=inflater.inflate(R.layout.access_select_type_item,null);
        ImageView iv_image=(ImageView)view.findViewById(R.id.iv_image);
        TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
        TextView tv_state=(TextView)view.findViewById(R.id.tv_state);
        Button save_meizhao=(Button)view.findViewById(R.id.save_meizhao);
        tv_name.setText(list.get(position).get("name"));
        // The row's "image" path is appended to the fixed image host and drawn with rounded
        // corners; R.drawable.zhuan is shown if loading fails.
        Picasso.with(activity).load("http://img.photostudio.example/"+list.get(position).get("image"))
                .transform(BitmapUtils.getRadiuTransformation())
                .error(R.drawable.zhuan)
                .into(iv_image);
        save_meizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AccessoriesPhotoWallActivity.class);
                intent.putExtra("oid",list.get(position).get("id"));
                intent.putExtra("required_photos", AccessPhotoActivity.required_photos);
                intent.putExtra("pj_id",AccessPhotoActivity.pj_id);
                intent.putExtra("id",AccessPhotoActivity.oid);
                intent.putExtra("sid",AccessPhotoActivity.sid);
                intent.putExtra("order_type",list.get(position).get("order_type"));
                activity.startActivity(intent);
                // Finishing the host takes this chooser off the back stack, so going back from the
                // photo wall skips it.
                activity.finish();
            }
        });
        return view;
    }
}
