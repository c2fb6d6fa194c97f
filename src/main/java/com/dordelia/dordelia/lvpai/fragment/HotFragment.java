/*
 * Displays the popular-city list passed in through its arguments and starts
 * LvPaiCityPackageDetailsActivity when a city row is clicked. newInstance packs the list under
 * "list", onCreate unpacks it into mHotList, and initViewsAndEvents hands that same list to both
 * the adapter and the click listener.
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

public class HotFragment extends BaseFragment {

    @Override
    public void onReload() {

    }

    public static HotFragment newInstance(ArrayList<LvPaiHotCityEntity> list) {
        HotFragment fragment = new HotFragment() ;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ArrayList<LvPaiHotCityEntity> mHotList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            // The list is restored from the arguments, not held from newInstance, so it is still
            // present after the system rebuilds the fragment.
            mHotList=getArguments().getParcelableArrayList("list");
        }
    }

    @Override
    public int getContentViewLayoutID() {
        // Shares the domestic layout, so it depends on the same lv_list ListView being present.
        return R.layout.domestic_fragment;
    }

    private ListView lv_list;

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        lv_list= (ListView) rootView.findViewById(R.id.lv_list);
        lv_list.setAdapter(new LvPaiHotCityListAdapter(getActivity(), mHotList));

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The city name sent on is read from the clicked row's text view, so it matches
                // what the user saw.
                TextView textView= (TextView) view.findViewById(R.id.tv_city_name);
                Intent intent=new Intent(getActivity(), LvPaiCityPackageDetailsActivity.class);
                intent.putExtra("tv_city_name", textView.getText().toString());
                // Row position and list index are treated as the same, one adapter row per
                // mHotList entry.
                intent.putExtra("img_headview", mHotList.get(position).getPicture());
                startActivity(intent);
            }
        });
    }

}
