package com.dordelia.dordelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.weddingproducts.WeddingProductsSearchActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The home tab: its feed, sample albums, scan, search and free shoot, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class HomeJobsTest {

    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }

    static HomePageActivity home() {
        HomePageActivity home = Host.launch(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        home.findViewById(R.id.tab_home).performClick();
        Host.settle(2500);
        return home;
    }

    /** The first pager under the view that has pages. */
    static ViewPager pager(View view) {
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user taps the home banner's page showing the index-th banner of the city. */
    private static void tapBanner(Activity home, int index) {
        ViewPager pager = pager(home.findViewById(R.id.swipe_target));
        pager.setCurrentItem(index, false);
        Host.settle(200);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (Integer.valueOf(index).equals(page.getTag())) {
                page.performClick();
                return;
            }
        }
        throw new AssertionError("no banner page " + index);
    }

    @Test
    public void homeBannersOpenAMallListAndACircleFilledFromTheServer() {
        HomePageActivity home = home();
        // 北京's banners: its own first, then those of every city
        tapBanner(home, 3);
        Activity list = Host.follow(home);
        assertTrue(list instanceof WeddingProductsSearchActivity);
        Host.settle(1000);
        List<String> goods = Host.texts(list);
        assertTrue(goods.toString(), goods.contains("法式长款头纱") && goods.contains("新娘发梳"));
        assertTrue(!goods.contains("水晶高跟婚鞋"));

        // the first icon, 婚纱摄影, switches to the photography tab and its packages
        android.support.v7.widget.RecyclerView icons =
                (android.support.v7.widget.RecyclerView) home.findViewById(R.id.home_putin_recycler_list);
        assertEquals("婚纱摄影", Host.texts(icons.getChildAt(0)).get(0));
        icons.getChildAt(0).performClick();
        Host.settle(2000);
        List<String> packages = Host.texts(home);
        assertTrue(packages.toString(), packages.contains("经典韩式婚纱照") && packages.contains("森系外景婚纱照"));
    }
}
