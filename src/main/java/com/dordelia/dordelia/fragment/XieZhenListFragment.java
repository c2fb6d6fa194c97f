/*
 * Holds three package-list pages for portrait, maternity and family photos in a ViewPager, with a
 * matching row of three tab labels. Pager and labels stay in step both ways: a tap on a label
 * moves the pager, and each page change stores the position in the static index and restyles the
 * labels. Because fviewPager and index are static, other code can move the pager or choose a page
 * ahead of time. The fragment applies index when its view is built, on resume and when shown
 * again, and resets both statics in onDestroy.
 */
package com.dordelia.dordelia.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.FragmentAdapter;

import java.util.ArrayList;

/**
 * 写真: 个人写真, 孕妇照, 全家福 package lists (site/lists flag 2, 3, 4), pages 0, 1 and 2.
 */
public class XieZhenListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Labels in page order: tabs[i] selects page i.
     */
    private TextView[] tabs;

    /**
     * Static like the sibling NewShoppingListFragment: NewKePianAdapter moves the pager, or sets
     * index before the pager exists.
     */
    public static ViewPager fviewPager;
    public static int index = 0;

    private ArrayList<BaseFragment> framents = new ArrayList<>();
    private PortraitFragment portraitFragment;                     // 个人写真
    private PregnantWomanPhotoFragment pregnantWomanPhotoFragment; // 孕妇照
    private FamilyPortraitsFragment familyPortraitsFragment;       // 全家福

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child pages are made once per fragment instance, so a rebuilt view reuses them
        // instead of creating new ones.
        portraitFragment = PortraitFragment.newInstance();
        pregnantWomanPhotoFragment = PregnantWomanPhotoFragment.newInstance();
        familyPortraitsFragment = FamilyPortraitsFragment.newInstance();
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.xiezhen_list_fragment_layout;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        tabs = new TextView[]{
                (TextView) rootView.findViewById(R.id.tv_xiezhen_portrait),
                (TextView) rootView.findViewById(R.id.tv_xiezhen_pregnant),
                (TextView) rootView.findViewById(R.id.tv_xiezhen_family)};
        fviewPager = (ViewPager) rootView.findViewById(R.id.vpf_xiezhen_pager);

        // Each page takes its title from its tab label's text, so label and page share one source.
        portraitFragment.setTitle(tabs[0].getText().toString());
        pregnantWomanPhotoFragment.setTitle(tabs[1].getText().toString());
        familyPortraitsFragment.setTitle(tabs[2].getText().toString());
        // Cleared first so a rebuilt view does not add the three pages a second time.
        framents.clear();
        framents.add(portraitFragment);
        framents.add(pregnantWomanPhotoFragment);
        framents.add(familyPortraitsFragment);

        // Three pages, a limit of 2 keeps them all attached.
        fviewPager.setOffscreenPageLimit(2);
        fviewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), framents));
        fviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so a later resume or reshow returns to this page.
                index = position;
                initTab(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // The page may have been chosen (index) before the pager existed.
        fviewPager.setCurrentItem(index);
        initTab(index);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Matches the tapped view by identity: tapping the second label shows page 1.
            if (tabs[i] == v) {
                fviewPager.setCurrentItem(i);
            }
        }
    }

    /**
     * The selected tab is pink and bold, the others grey.
     */
    private void initTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            TextPaint tp = tabs[i].getPaint();
            tp.setFakeBoldText(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.pink : R.color.text_color_66));
        }
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only while shown, visible to the user, and with the pager in place.
        if (!hidden && getUserVisibleHint() && fviewPager != null) {
            fviewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onResume() {
        // index may have changed while paused, for example set by another screen, so the pager is
        // moved to it again.
        if (fviewPager != null) {
            fviewPager.setCurrentItem(index);
        }
        super.onResume();
    }

    @Override
    protected void setStatusBar() {
        if (getActivity() != null) {
            // Alpha 100 leaves a partly dark status bar over the header.
            StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 100, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the statics makes the next instance start on page 0 and keeps no reference to
        // the destroyed pager.
        index = 0;
        fviewPager = null;
    }
}
