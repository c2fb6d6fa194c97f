/*
 * Feeds a fixed list of tab fragments to a pager, with page i being list entry i.
 */
package com.dordelia.dordelia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dordelia.dordelia.fragment.BaseFragment;

import java.util.List;

/**
 * Pager adapter over a fixed list of tab fragments, in list order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * Held as given, not copied; getItem returns the same instances, and FragmentPagerAdapter asks
     * for a position only when its manager has no fragment there yet.
     */
    private List<BaseFragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
