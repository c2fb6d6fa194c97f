package com.dordelia.viewpagerindicator;

/**   
 * Title: IconPagerAdapter
 * Description: 添加图标
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
