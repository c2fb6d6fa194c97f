/*
 * Shows a three-page tabbed screen for one HunShaDetailEntity passed in the arguments bundle under
 * "data". newInstance stores the entity, onCreate reads it back, and initViewsAndEvents builds a
 * ViewPager whose adapter creates the three child fragments, each handed the same entity, and
 * links the pager to a TabLayout in both directions. On each page change, initTab reaches into
 * TabLayout's private fields by reflection to bold the selected title and spread the tab views
 * evenly. The title bar is padded below the status bar and coloured by whether the review count is
 * "0".
 */
package com.dordelia.dordelia.p1.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.HunShaDetailEntity;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.fragment.HunShaTaoCanDetailFragment;
import com.dordelia.dordelia.fragment.WeddingArgsFragment;
import com.dordelia.dordelia.util.ScreenUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FragmentSecondShopping extends BaseFragment {
    private TabLayout tab;
    /**
     * Filled by MyPagerAdapter's constructor; as a LinkedHashMap it keeps insertion order, so the
     * adapter's titles list, copied from its keys, maps page i to the i-th fragment put in.
     */
    private LinkedHashMap<String, Fragment> fragments;
    /**
     * Read in onCreate and dereferenced without a null check in initViewsAndEvents and the
     * adapter, so instances need to be made through newInstance.
     */
    private HunShaDetailEntity dataBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataBean = getArguments().getParcelable("data");
        }
    }

    /**
     * Stores the entity under "data", the key onCreate reads; the child fragments are built later
     * from the same object.
     */
    public static FragmentSecondShopping newInstance(HunShaDetailEntity dataBean) {
        FragmentSecondShopping fragment = new FragmentSecondShopping();
        Bundle args = new Bundle();
        args.putParcelable("data", dataBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_second_shopping;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        //沉浸式
        View layoutStatusBar = view.findViewById(R.id.product_title_layout1);
        // Moves the title bar's content down by the status bar height so it clears the translucent
        // status bar requested in setStatusBar.
        layoutStatusBar.setPadding(0, ScreenUtil.getStatusBarHeight(getActivity()), 0, 0);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tab = (TabLayout) view.findViewById(R.id.tab);
        // Uses the child fragment manager so the three pages belong to this fragment rather than
        // to the activity.
        FragmentSecondShopping.MyPagerAdapter adapter = new FragmentSecondShopping.MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Tab labels come from the adapter's getPageTitle, that is the map keys in insertion
        // order.
        tab.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restyles every tab so only the newly selected title is bold.
                initTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // These two listeners keep the tab indicator and the pager in step whichever one the user
        // moves.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab));
        tab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // Styles tab 0 as selected up front, because onPageSelected does not fire for the page
        // shown at start.
        initTab(0);

        // The review count is a string; exactly "0" gives a white title bar, any other value the
        // background colour.
        if (dataBean.getData().getReview().getCount().equals("0")) {
            view.findViewById(R.id.product_title_layout1).setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            view.findViewById(R.id.product_title_layout1).setBackgroundColor(getResources().getColor(R.color.background));
        }
    }

    @Override
    public void onReload() {

    }

    /**
     * Gets the private tab strip of the support TabLayout by reflection; if a field is missing or
     * a cast fails, the exception is only printed and the tabs keep their default look.
     */
    private void initTab(int tabIndex) {
        try {
            Field field = tab.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout tabStrip = (LinearLayout) field.get(tab);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                //去掉tab间隔,3个tab
                tabView.setPadding(0, 0, 0, 0);
                Field mTextView = tabView.getClass().getDeclaredField("mTextView");
                mTextView.setAccessible(true);
                TextView mTextViewName = (TextView) mTextView.get(tabView);
                if (mTextViewName != null) {
                    mTextViewName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    // Every title is reset to normal first, so only the tab at tabIndex ends up
                    // bold.
                    if (i == tabIndex) {
                        mTextViewName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    int textWidth = (int) ScreenUtil.getTextWidth(mTextViewName, mTextViewName.getText().toString());
                    // Width 0 with weight 1 makes every tab share the strip's width equally before
                    // margins.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    // Example: a 1080px screen with 3 tabs gives 360px per tab; a 60px title
                    // leaves 300px, and a third of that is 100px, so each side gets a 99px margin.
                    int margin = (ScreenUtil.getScreenWidth(getActivity()) / tabStrip.getChildCount() - textWidth) / 3;
                    params.setMargins(margin - 1, 0, margin - 1, 0);
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles;

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Order matters here: the map must be filled before its keys are copied into titles, or
         * getCount and getPageTitle would disagree.
         */
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new LinkedHashMap<>();
            fragments.put("详情", HunShaTaoCanDetailFragment.newInstance(dataBean));
            fragments.put("参数", WeddingArgsFragment.newInstance(dataBean));
            fragments.put("场景", ShoppingJingFragment.newInstance(dataBean));
            titles = new ArrayList<>();
            titles.addAll(fragments.keySet());
        }

        @Override
        public Fragment getItem(int position) {
            // Resolves the page by its title, so positions follow the insertion order of the three
            // puts.
            return fragments.get(titles.get(position));
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Makes the status bar transparent so the title bar padded in initViewsAndEvents shows through
     * it.
     */
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), Color.TRANSPARENT, null);
    }
}
