/*
 * Contract for a view that tracks a ViewPager's page: it is bound to a pager, optionally at a
 * start position, and forwards page-change callbacks to another listener.
 */
package com.dordelia.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**   
 * Title: PageIndicator
 */

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();
}
