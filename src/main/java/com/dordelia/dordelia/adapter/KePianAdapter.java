package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.KePianDetailsEntity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Photos of one customer sample album, full screen width at their own aspect ratio. Each photo is
 * a map of "image", "width" and "height". Built from the album details, the first row also carries
 * the album title (item_title), which the screen fades into its title bar while scrolling.
 */
public class KePianAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    private List<Map<String, String>> list;
    private String title;

    public KePianAdapter(Context context, Activity activity, List<Map<String, String>> list) {
        this.context = context;
        this.activity = activity;
        this.list = list;
    }

    public KePianAdapter(Context context, Activity activity, KePianDetailsEntity entity) {
        this(context, activity, new ArrayList<Map<String, String>>());
        title = entity.getData().getTitle();
        for (int i = 0; i < entity.getData().getList().size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("image", entity.getData().getList().get(i).getPhoto());
            map.put("width", String.valueOf(entity.getData().getList().get(i).getPhoto_size().getWidth()));
            map.put("height", String.valueOf(entity.getData().getList().get(i).getPhoto_size().getHeight()));
            list.add(map);
        }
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kepian_adapter_item, parent, false);
        }
        TextView itemTitle = (TextView) convertView.findViewById(R.id.item_title);
        if (position == 0 && title != null) {
            itemTitle.setVisibility(View.VISIBLE);
            itemTitle.setText(title);
        } else {
            itemTitle.setVisibility(View.GONE);
        }
        Map<String, String> photo = list.get(position);
        SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.kepian_image);
        // Full width, height by the photo's own ratio: a 600x400 photo on a 1080px screen is 720px
        // high.
        int width = ScreenUtil.getScreenWidth(activity);
        image.getLayoutParams().width = width;
        image.getLayoutParams().height = width * Integer.parseInt(photo.get("height")) / Integer.parseInt(photo.get("width"));
        image.setImageURI(ImageUtils2.buildImageUri(photo.get("image")));
        return convertView;
    }
}
