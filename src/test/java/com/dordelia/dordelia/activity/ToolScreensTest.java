/*
 * Robolectric tests that drive two screens against the stub data started before each test. The
 * activity zone lists only some of its entries and opens the tapped one in a web page. An order's
 * photo grid opens a tapped photo full screen, or shows a toast and finishes when the order has no
 * photos of the requested type.
 */
package com.dordelia.dordelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The activity zone and an order's shoot photos, screens nothing in the program starts yet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class ToolScreensTest {

    @Before
    public void serve() {
        // Every test begins from the same served data, so the counts and texts asserted below
        // hold; this class never reads the returned server.
        Host.serve();
    }

    @Test
    public void theActivityZoneListsTheValidResourcesAndOneOpensItsPage() {
        Activity zone = Host.launch(RecommendActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class));
        // Waiting lets the list's load finish before its adapter is counted.
        Host.settle(1000);
        ListView list = (ListView) zone.findViewById(R.id.lv_list);
        // The two rows, the expiry text that is shown and the title that is absent together show
        // that the list keeps only some entries, not every one served.
        assertEquals(2, list.getAdapter().getCount());
        List<String> texts = Host.texts(zone);
        assertTrue(texts.contains("旅拍三亚双人游"));
        assertTrue(texts.contains("有效期至：2099-01-01"));
        assertFalse(texts.contains("春季婚博会"));

        // Position 1 is the second row, so the opened page must carry that row's address as its
        // url extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity page = Host.follow(zone);
        assertTrue(page instanceof WebViewActivity);
        assertEquals("http://studio.example/activity/summer", page.getIntent().getStringExtra("url"));
    }

    /**
     * Builds the grid intent with a title, an order number and a photo type; type "1" yields three
     * photos here and type "3" yields none.
     */
    private static Activity photos(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeePhotoActivity.class)
                .putExtra("title", "我的底片").putExtra("order_num", "XP201905010001").putExtra("photo_type", type);
        Activity photos = Host.launch(SeePhotoActivity.class, intent);
        Host.settle(1000);
        return photos;
    }

    @Test
    public void anOrdersPhotosShowInAGridAndOneFullScreen() {
        Activity grid = photos("1");
        RecyclerView wall = (RecyclerView) grid.findViewById(R.id.photo_wall);
        assertEquals(3, wall.getAdapter().getItemCount());
        assertTrue(Host.texts(grid).contains("我的底片"));

        // Tapping the cell at adapter position 1, the second photo, should open the full-screen
        // view with that photo's file name.
        Host.tap(wall.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gridViewItem));
        Activity full = Host.follow(grid);
        assertTrue(full instanceof SeePhotoActivity2);
        assertTrue(Host.texts(full).contains("DSC_0002.jpg"));
    }

    @Test
    public void anOrderWithoutPhotosOfTheTypeSaysSoAndCloses() {
        Activity grid = photos("3");
        // With nothing to show, the screen reports it by toast and finishes itself, rather than
        // staying open on an empty grid.
        assertEquals("该订单暂无照片", ShadowToast.getTextOfLatestToast());
        assertTrue(grid.isFinishing());
    }
}
