/*
 * Shows the pager's pages as a horizontally scrolling row of text tabs and keeps the tab of the
 * current page highlighted. notifyDataSetChanged rebuilds the tabs from the adapter's titles, and
 * both a tap on a tab and a swipe in the pager lead to setCurrentItem, which recolors every tab.
 * Page-change callbacks are passed on to the optional listener. setViewPager must run before the
 * other methods, since they read the pager field.
 */
package com.dordelia.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of the pager, titled with the pages' titles; a tab shows its page
 * and the tab of the page shown stands out.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * Holds one TextView per adapter page, with the child at index i standing for page i;
     * setCurrentItem relies on that order and on the cast.
     */
    private final LinearLayout tabs;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        pager = view;
        // Registering here means a swipe calls onPageSelected, which keeps the highlight in step
        // with the pager.
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
        // An item outside 0 to childCount-1 matches no index, so every tab turns gray.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == item ? Color.rgb(0xE9, 0x1E, 0x63) : Color.DKGRAY);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing first stops repeated calls from stacking a second set of tabs.
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index, so each click listener captures its own page.
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(30, 20, 30, 20);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(page);
                }
            });
            tabs.addView(tab);
        }
        // The new tabs start uncolored; this restores the highlight on the pager's current page.
        setCurrentItem(pager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
