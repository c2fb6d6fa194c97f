/*
 * Shows the user's collections as three swipeable fragment pages under a row of three tabs. The
 * text colour of each tab and the visibility of its paired view follow the selected page. Tapping
 * a tab container only moves the pager, and the pager's page-change listener then restyles the
 * tabs, so taps and swipes share one styling path. A right-hand toolbar icon opens the message
 * list, or the login flow when the user is not logged in.
 */
package com.dordelia.dordelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.FragmentAdapter;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.fragment.CommodityCollectionFragment;
import com.dordelia.dordelia.fragment.ShopCollectionFragment;
import com.dordelia.dordelia.fragment.ShoppingCollectionFragment;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyCollectionActivity extends MyBaseActivity {
    @ViewInject(R.id.tv_tab_shopping)
    private TextView tv_tab_shopping;
    @ViewInject(R.id.tv_tab_shopping_xian)
    private TextView tv_tab_shopping_xian;
    @ViewInject(R.id.tv_tab_shop)
    private TextView tv_tab_shop;
    @ViewInject(R.id.tv_tab_shop_xian)
    private TextView tv_tab_shop_xian;
    @ViewInject(R.id.tv_tab_commodity)
    private TextView tv_tab_commodity;
    @ViewInject(R.id.tv_tab_commodity_xian)
    private TextView tv_tab_commodity_xian;

    @ViewInject(R.id.pager)
    private ViewPager fviewPager;

    /**
     * Page order here fixes the indexes used by both the page listener and the click handler: 0 is
     * shopping, 1 is commodity and 2 is shop.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected views are read straight after this call, so it must run before any of the
        // setup below.
        super.onCreate(savedInstanceState);
        setTitle("我的收藏");
        fragmentList.add(new ShoppingCollectionFragment());
        fragmentList.add(new CommodityCollectionFragment());
        fragmentList.add(new ShopCollectionFragment());
        // With three pages, a limit of 2 keeps every other page alive from any position, so none
        // of the three fragments is destroyed while the user switches tabs.
        fviewPager.setOffscreenPageLimit(2);
        // ViewPager does not fire onPageSelected for the initial page 0, so the look of the tabs
        // at start comes from the layout until the first page change.
        fviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each branch colours only the selected tab pink and shows only that tab's paired
                // view. Index 1 styles the commodity tab and index 2 the shop tab, which follows
                // the fragment order rather than the order in which the fields are declared.
                if (position == 0) {
                    tv_tab_shopping.setTextColor(getReColor(R.color.pink));
                    tv_tab_shop.setTextColor(getReColor(R.color.text_color_66));
                    tv_tab_commodity.setTextColor(getReColor(R.color.text_color_66));
                    tv_tab_shopping_xian.setVisibility(View.VISIBLE);
                    tv_tab_shop_xian.setVisibility(View.INVISIBLE);
                    tv_tab_commodity_xian.setVisibility(View.INVISIBLE);
                }
                if (position == 1) {
                    tv_tab_shopping.setTextColor(getReColor(R.color.text_color_66));
                    tv_tab_shop.setTextColor(getReColor(R.color.text_color_66));
                    tv_tab_commodity.setTextColor(getReColor(R.color.pink));
                    tv_tab_shopping_xian.setVisibility(View.INVISIBLE);
                    tv_tab_shop_xian.setVisibility(View.INVISIBLE);
                    tv_tab_commodity_xian.setVisibility(View.VISIBLE);
                }
                if (position == 2) {
                    tv_tab_shopping.setTextColor(getReColor(R.color.text_color_66));
                    tv_tab_shop.setTextColor(getReColor(R.color.pink));
                    tv_tab_commodity.setTextColor(getReColor(R.color.text_color_66));
                    tv_tab_shopping_xian.setVisibility(View.INVISIBLE);
                    tv_tab_shop_xian.setVisibility(View.VISIBLE);
                    tv_tab_commodity_xian.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is given the already-filled list, so fragments must be added before this
        // line for the pages to exist.
        fviewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
        setRightImageView(R.drawable.message_black, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a login the user is sent to the login flow instead of the message list,
                // and nothing is resumed after login returns.
                if (!DialogUtil.isLogin()) {
                    DialogUtil.goToLogin(getContext());
                } else {
                    Intent intent = new Intent(getContext(), MessageListActivity.class);
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    /**
     * Bound by xUtils to the three tab containers. rl_one, rl_two and rl_three map to pages 0, 1
     * and 2, and the resulting page change triggers the tab restyling above.
     */
    @Event({R.id.rl_one, R.id.rl_two, R.id.rl_three})
    private void onEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_one:
                fviewPager.setCurrentItem(0);
                break;
            case R.id.rl_two:
                fviewPager.setCurrentItem(1);
                break;
            case R.id.rl_three:
                fviewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public Context isEmojix(Context context) {
        return context;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes are only logged; this screen takes no further action on a returned result.
        Logger.e(requestCode);
        Logger.e(resultCode);
    }
}
