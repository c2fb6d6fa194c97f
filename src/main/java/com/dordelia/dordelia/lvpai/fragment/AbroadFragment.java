/*
 * Shows a list of hot cities handed in through the fragment arguments and opens the city package
 * details screen when a row is tapped. newInstance stores the list in the arguments bundle under
 * "list", onCreate copies it into mAbroadList, and initViewsAndEvents binds that list to the
 * ListView and installs the click handler, so the list must be read before the views are built.
 */
package com.dordelia.dordelia.lvpai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.LvPaiHotCityListAdapter;
import com.dordelia.dordelia.entity.LvPaiHotCityEntity;
import com.dordelia.dordelia.fragment.BaseFragment;

import java.util.ArrayList;

public class AbroadFragment extends BaseFragment {

    @Override
    public void onReload() {

    }

    public static AbroadFragment newInstance(ArrayList<LvPaiHotCityEntity> list) {
        AbroadFragment fragment = new AbroadFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ArrayList<LvPaiHotCityEntity> mAbroadList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            // Reading from the arguments rather than keeping the factory's reference lets the list
            // come back when the system recreates the fragment from its saved arguments.
            mAbroadList=getArguments().getParcelableArrayList("list");
        }
    }

    @Override
    public int getContentViewLayoutID() {
        // Reuses the domestic layout, which must contain the lv_list ListView looked up below.
        return R.layout.domestic_fragment;
    }

    private ListView lv_list;

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        lv_list= (ListView) rootView.findViewById(R.id.lv_list);
        lv_list.setAdapter(new LvPaiHotCityListAdapter(getActivity(), mAbroadList));
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The city name is taken from the tapped row's displayed text, while the picture
                // comes from mAbroadList at the same position, so adapter rows must line up
                // one-to-one with the list.
                TextView textView= (TextView) view.findViewById(R.id.tv_city_name);
                Intent intent=new Intent(getActivity(), LvPaiCityPackageDetailsActivity.class);
                intent.putExtra("tv_city_name", textView.getText().toString());
                intent.putExtra("img_headview", mAbroadList.get(position).getPicture());
                startActivity(intent);
            }
        });
    }
}
