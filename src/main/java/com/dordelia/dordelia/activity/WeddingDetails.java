/*
 * Builds a two-page product screen: a top page with an auto-scrolling picture banner and a bottom
 * page holding a tabbed pager, both handed to a McoySnapPageLayout that snaps between them. The
 * banner is set up once in onCreate, then stopped in onPause and restarted in onResume. The bottom
 * tabs are only created the first time the snap listener reports the second page, and
 * GoogleMusicAdapter then serves them straight from the framents list.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.socks.library.KLog;
import com.dordelia.viewpagerindicator.TabPageIndicator;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.BannerAdapter;
import com.dordelia.dordelia.fragment.BaseFrament;
import com.dordelia.dordelia.fragment.WebViewFragment;
import com.dordelia.dordelia.fragment.WeddingArgsFrament;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.view.AutoScrollViewPager;
import com.dordelia.dordelia.view.McoyProductContentPage;
import com.dordelia.dordelia.view.McoyProductDetailInfoPage;
import com.dordelia.dordelia.view.McoySnapPageLayout;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wedding_details)
public class WeddingDetails extends MyBaseActivity implements BannerAdapter.PagerClickListener {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @ViewInject(R.id.flipLayout)
    private McoySnapPageLayout mcoySnapPageLayout = null;
    private McoyProductContentPage bottomPage = null;
    private McoyProductDetailInfoPage topPage = null;
    private ViewPager fviewPager;
    private AutoScrollViewPager viewpager;
    /**
     * Banner image URLs; onPagerClick indexes this list with the clicked position, so that
     * position must stay within its size.
     */
    private ArrayList<String> pics = new ArrayList<>();

    /**
     * Fragments for the bottom tabs, filled on the first snap to the second page; list order is
     * tab order, so the WebViewFragment is tab 0 and the WeddingArgsFrament tab 1.
     */
    private ArrayList<BaseFrament> framents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both pages wrap views inflated with no parent, so the inner pagers are looked up inside
        // each page's own root view rather than in the activity layout.
        topPage = new McoyProductDetailInfoPage(this, getLayoutInflater().inflate(R.layout.mcoy_produt_detail_layout, null));
        bottomPage = new McoyProductContentPage(this, getLayoutInflater().inflate(R.layout.mcoy_product_content_page, null));
        fviewPager = (ViewPager) bottomPage.getRootView().findViewById(R.id.pager);
        viewpager = (AutoScrollViewPager) topPage.getRootView().findViewById(R.id.view_pager);

        // Advance every 2000 ms and wrap around at the end instead of stopping.
        viewpager.setInterval(2000);
        viewpager.setCycle(true);
        viewpager.setAutoScrollDurationFactor(10);//滚动动画的倍数
        viewpager.setStopScrollWhenTouch(true);//触碰时滑块滚动是否停止
        viewpager.setSlideBorderMode(2);

        pics.add("http://img.studio.example/./data/product_img/proscenium/qwsf.jpg");
        pics.add("http://img.studio.example/./data/product_img/proscenium/281820160703162819.jpg");

        BannerAdapter bannerad = new BannerAdapter(this, pics);
        viewpager.setAdapter(bannerad);
        viewpager.startAutoScroll();
        // ViewPager clamps this to its item count minus one, so starting at 500 relies on
        // BannerAdapter reporting more than 500 items.
        viewpager.setCurrentItem(500);
        bannerad.setOnPagerClickListener(this);
        mcoySnapPageLayout.setSnapPages(topPage, bottomPage);
        mcoySnapPageLayout.setPageSnapListener(new McoySnapPageLayout.PageSnapedListener() {
            @Override
            public void onSnapedCompleted(int derection) {
                //-1 第一个页面
                //1 标识是第二个页面
                if (derection == -1) {
                    KLog.e("当前是第1个页");
                }
                if (derection == 1) {
                    // 首次进入第二个页面时创建标签页
                    if (framents.size() == 0) {
                        WebViewFragment wf = WebViewFragment.newInstance();
                        WeddingArgsFrament waf = WeddingArgsFrament.newInstance();
                        wf.setTitle("图文详情");
                        waf.setTitle("套餐参数");
                        framents.add(wf);
                        framents.add(waf);
                        // The adapter goes on the pager before the indicator is bound, so the
                        // indicator can read both titles through getPageTitle.
                        fviewPager.setAdapter(new GoogleMusicAdapter(getSupportFragmentManager()));
                        TabPageIndicator indicator = (TabPageIndicator) bottomPage.getRootView().findViewById(R.id.indicator);
                        indicator.setViewPager(fviewPager);
                    }

                    KLog.e("当前是第2个页");
                }

                KLog.e(derection);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the banner after onPause stopped it; onCreate has already started it once, so
        // the first resume starts it again.
        viewpager.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewpager.stopAutoScroll();
    }


    @Override
    public void onPagerClick(View view, int postition) {
        KLog.e("点击" + postition + "个 : " + pics.get(postition));
    }

    /**
     * Reads framents on every call, so getCount is 2 after the first snap; the adapter is only
     * attached once the list is filled.
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {

        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return framents.get(position);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return framents.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return framents.size();
        }
    }

}
