/*
 * Three-tab transaction record screen: a ViewPager holds three fragments and is linked both ways
 * with a TabLayout. On each page change the static index is updated and initTab restyles every
 * tab. initTab makes the selected title bold, gives all tabs equal weight and sets computed side
 * margins. It reaches TabLayout's private tab strip and text views by reflection, and any failure
 * skips the rest of the styling. index is reset to 0 in onDestroy.
 */
package com.dordelia.dordelia.wodewallet;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.FragmentAdapter;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.wodewallet.walletfragment.DistributionFragment;
import com.dordelia.dordelia.wodewallet.walletfragment.PresentationRecordFragment;
import com.dordelia.dordelia.wodewallet.walletfragment.WeddingAccessoriesFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TransactionRecordActivity extends MyBaseActivity {

    private TabLayout toolbar_tab;
    /**
     * Static, so it is shared by all instances; written on page change and reset in onDestroy.
     */
    private static int index = 0;
    private ViewPager fviewPager_shai;
    /**
     * List order sets the tab positions 0 to 2 that initTab and index refer to.
     */
    private ArrayList<BaseFragment> framents_shai = new ArrayList<>(); //存放Fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transaction_record;
    }

    private void init() {
        setTitle("交易记录");

        fviewPager_shai = (ViewPager) findViewById(R.id.pager_shai);
        toolbar_tab = (TabLayout) findViewById(R.id.tab_layout_shai);


        framents_shai.add(new WeddingAccessoriesFragment());
        framents_shai.add(new DistributionFragment());
        framents_shai.add(new PresentationRecordFragment());

        // A limit of 2 keeps all three fragments attached whichever page is showing.
        fviewPager_shai.setOffscreenPageLimit(2);

        fviewPager_shai.setAdapter(new FragmentAdapter(getSupportFragmentManager(), framents_shai));

        fviewPager_shai.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                initTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This listener moves the tab indicator when the pager changes; the next line moves the
        // pager when a tab is tapped.
        fviewPager_shai.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(toolbar_tab));

        toolbar_tab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(fviewPager_shai));
        // Styles the first tab up front, since the selection listener is not called for the
        // starting page.
        initTab(0);
    }

    private void initTab(int position) {
        try {
            //拿到tabStrip
            Field field = toolbar_tab.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout mTabStrip = (LinearLayout) field.get(toolbar_tab);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);

                Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);

                TextView mTextView = (TextView) mTextViewField.get(tabView);

                if (mTextView != null) {
                    // Resets every title to normal first, so only the tab at position ends up
                    // bold.
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    if (i == position) {
                        mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    mTextView.setText(mTextView.getText());
                    // Every tab measures the same reference text rather than its own title, so all
                    // tabs get the same margins.
                    int width = (int) ScreenUtil.getTextWidth(mTextView, "优惠券");
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                    // With a 1080px screen, 3 tabs, a 120px text width and 60dp = 180px, this is
                    // (360 - 120 - 180) / 2 = 30, giving margins of 29 on each side.
                    int width1 = (ScreenUtil.getScreenWidth(this) / mTabStrip.getChildCount() - width - ScreenUtil.dp2px(60.0f)) / 2;
                    layoutParams.setMargins(width1 - 1, 0, width1 - 1, 0);
                    tabView.setLayoutParams(layoutParams);
                    tabView.invalidate();
                }
            }
        } catch (Exception e) {
            // Reflection errors are only printed; the tabs keep whatever styling was applied
            // before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        index = 0;
    }
}
