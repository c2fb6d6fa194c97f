/*
 * Lists the domestic cities it is given and opens the package details screen for a tapped city,
 * passing the city name and picture as intent extras. The factory puts the list into the arguments
 * under "list", onCreate restores it into mDomesticList, and initViewsAndEvents binds it to the
 * ListView with LvPaiHotCityListAdapter and attaches the click handler.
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

public class DomesticFragment extends BaseFragment {

    @Override
    public void onReload() {

    }

    public static DomesticFragment newInstance(ArrayList<LvPaiHotCityEntity> list) {
        DomesticFragment fragment = new DomesticFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ArrayList<LvPaiHotCityEntity> mDomesticList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            // Taking the list from the arguments means it survives the fragment being recreated by
            // the system; if no arguments were set, the field stays null.
            mDomesticList=getArguments().getParcelableArrayList("list");
        }
    }

    @Override
    public int getContentViewLayoutID() {
        // The layout must provide a ListView with id lv_list, since initViewsAndEvents casts that
        // view directly.
        return R.layout.domestic_fragment;
    }

    private ListView lv_list;
    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        lv_list= (ListView) rootView.findViewById(R.id.lv_list);
        lv_list.setAdapter(new LvPaiHotCityListAdapter(getActivity(), mDomesticList));

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "tv_city_name" extra is whatever text the row shows, and the destination
                // uses it both as its title and as the city filter for its request.
                TextView textView= (TextView) view.findViewById(R.id.tv_city_name);
                Intent intent=new Intent(getActivity(), LvPaiCityPackageDetailsActivity.class);
                intent.putExtra("tv_city_name", textView.getText().toString());
                // The position indexes mDomesticList directly, which assumes the adapter shows
                // exactly one row per entry in the same order.
                intent.putExtra("img_headview", mDomesticList.get(position).getPicture());
                startActivity(intent);
            }
        });
    }
}
