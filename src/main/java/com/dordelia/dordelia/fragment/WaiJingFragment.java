/*
 * Lists the outer entries of the shared SelectJingActivity.entity through SelectJingAdapter in its
 * "wai" mode, and opens SelectJingDetailsActivity for a tapped entry.
 */
package com.dordelia.dordelia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.SelectJingAdapter;
import com.dordelia.dordelia.entity.SelectJingEntity;
import com.dordelia.dordelia.p1.SelectJingActivity;
import com.dordelia.dordelia.p1.SelectJingDetailsActivity;

import org.xutils.view.annotation.ViewInject;

public class WaiJingFragment extends BaseFragment {

    public static WaiJingFragment newInstance() {
        WaiJingFragment fragment = new WaiJingFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @ViewInject(R.id.lv_neijing)
    private ListView lv_neijing;
    private SelectJingAdapter adapter;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.waijing_fragment;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {

        initView(view);
    }

    @Override
    public void onReload() {
    }

    /**
     * A new adapter is built on every resume, so the list shows whatever SelectJingActivity.entity
     * holds at that moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter = new SelectJingAdapter(getContext(), "wai", SelectJingActivity.entity);
        lv_neijing.setAdapter(adapter);
    }

    private void initView(View view) {
        // The tapped position is used as an index into getOuter(), and that entry's id and name
        // are passed as "id" and "title".
        lv_neijing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SelectJingDetailsActivity.class);
                intent.putExtra("id", SelectJingActivity.entity.getData().getOuter().get(position).getId());
                intent.putExtra("title", SelectJingActivity.entity.getData().getOuter().get(position).getName());
                getActivity().startActivity(intent);
            }
        });
    }
}
