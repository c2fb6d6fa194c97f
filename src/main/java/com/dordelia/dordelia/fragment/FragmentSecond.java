/*
 * Hosts a ViewPager and a TabLayout whose pages come from an ordered title-to-fragment map; here
 * that is a single "商品详情" page showing GraphicDetailsFragment for the XpmallInfo passed in the
 * arguments. onCreate reads that argument before initViewsAndEvents builds the pager adapter, and
 * this order matters because the adapter's constructor hands dataBean to the page. initTab
 * restyles the tabs through reflection at start and on each page change: it bolds the selected
 * title and gives every tab equal weight with margins derived from screen and text width.
 */
package com.dordelia.dordelia.fragment;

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
import com.dordelia.dordelia.entity.XpmallInfo;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.weddingproducts.fragment.GraphicDetailsFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 第二个Fragment 里面包含了一个ViewPager
 */
public class FragmentSecond extends BaseFragment {
    /**
     * Null when the fragment was created without arguments; it is then passed on to
     * GraphicDetailsFragment unchanged.
     */
    private XpmallInfo dataBean;
    /**
     * Insertion order decides tab order, because the titles list is copied from this map's key
     * set.
     */
    private LinkedHashMap<String, Fragment> fragments;
    private TabLayout tab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataBean = getArguments().getParcelable("data");
        }
    }

    public static FragmentSecond newInstance(XpmallInfo dataBean) {
        FragmentSecond fragment = new FragmentSecond();
        Bundle args = new Bundle();
        args.putParcelable("data", dataBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_viewpager;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        // Top padding equals the status bar height so the title bar sits below the translucent
        // status bar set in setStatusBar.
        rootView.findViewById(R.id.product_title_layout1).setPadding(0, ScreenUtil.getStatusBarHeight(getActivity()), 0, 0);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tab = (TabLayout) rootView.findViewById(R.id.tab);
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tab.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab));
        tab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // Applies the styling for the first page, since onPageSelected does not fire for the
        // initial page.
        initTab(0);
    }

    @Override
    public void onReload() {

    }

    private void initTab(int position) {
        try {
            //tablayout调节间距
            Field mTabStrip = tab.getClass().getDeclaredField("mTabStrip");
            mTabStrip.setAccessible(true);
            LinearLayout mTabStripLinearLayout = (LinearLayout) mTabStrip.get(tab);
            for (int i = 0; i < mTabStripLinearLayout.getChildCount(); i++) {
                View tabView = mTabStripLinearLayout.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);
                //加载字体
                Field field = tabView.getClass().getDeclaredField("mTextView");
                field.setAccessible(true);
                TextView textView = (TextView) field.get(tabView);
                if (textView != null) {
                    // Every tab is reset to normal first, so the previously selected tab loses its
                    // bold when another becomes selected.
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    if (i == position) {
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    int width = (int) ScreenUtil.getTextWidth(textView, textView.getText().toString());

                    // Zero width with weight 1 makes all tabs share the strip width equally once
                    // the margins are taken out.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f); //设置weight权重
                    int count = mTabStripLinearLayout.getChildCount();
                    int screenWidth = ScreenUtil.getScreenWidth(getActivity());
                    // Spends a third of each slot's leftover width on each side. For example, with
                    // a 1080-pixel screen, one tab and 200-pixel text, (1080/1 - 200)/3 = 293,
                    // giving margins of 292. Text wider than its slot gives negative margins.
                    int spaceWidth = (screenWidth / count - width) / 3;
                    params.setMargins(spaceWidth - 1, 0, spaceWidth - 1, 0); //设置tab的左右的margin
                    tabView.setLayoutParams(params);
                    tabView.invalidate();//刷新一下tab的UI
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
    }

    /**
     * The constructor fills the outer fragments map and derives titles from it, so getItem,
     * getPageTitle and getCount all depend on that map.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new LinkedHashMap<>();
            fragments.put("商品详情", GraphicDetailsFragment.newInstance(dataBean));
            titles = new ArrayList<>();
            titles.addAll(fragments.keySet());

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(titles.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
