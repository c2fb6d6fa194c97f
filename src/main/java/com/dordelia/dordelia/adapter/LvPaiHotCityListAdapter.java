/*
 * Shows a hot-city list in which each row has a city name and a picture. Tapping the picture opens
 * LvPaiCityPackageDetailsActivity with the city name and picture path as extras under the keys
 * "tv_city_name" and "img_headview".
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.LvPaiHotCityEntity;
import com.dordelia.dordelia.lvpai.fragment.LvPaiCityPackageDetailsActivity;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.ArrayList;

public class LvPaiHotCityListAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<LvPaiHotCityEntity> mList;


    public LvPaiHotCityListAdapter(Activity activity, ArrayList<LvPaiHotCityEntity> entityList) {
        this.mActivity = activity;
        this.mList = entityList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Inflates through the application context rather than the activity, with no parent
            // view.
            convertView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.lvpai_hotcity_list_item, null);
        }
        SimpleDraweeView s1 = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);

        final TextView cityName = (TextView) convertView.findViewById(R.id.tv_city_name);
        cityName.setText(mList.get(position).getCity_name());
        s1.setImageURI(ImageUtils2.buildImageUri(mList.get(position).getPicture()));

        // A new listener is set on every bind and replaces the one from the view's previous
        // position, so it captures this call's position and cityName.
        s1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,LvPaiCityPackageDetailsActivity.class);
                // The name is read back from the TextView at click time; it holds the value set
                // from getCity_name above.
                intent.putExtra("tv_city_name",cityName.getText().toString());
                intent.putExtra("img_headview",mList.get(position).getPicture());
                mActivity.startActivity(intent);
            }
        });

        return convertView;
    }
}
