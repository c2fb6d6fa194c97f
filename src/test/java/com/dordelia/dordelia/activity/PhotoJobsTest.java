/*
 * Robolectric tests that drive the photography tab of HomePageActivity against a StubServer
 * started fresh before each test, checking the texts, list counts, toasts and started screens the
 * app produces from the server's data. Most tests reach their subject through photographyTab,
 * which launches the home screen and taps the tab, and firstPackage, which then taps the first
 * package card and follows into ShoppingDetailsActivity; page returns that screen's details list.
 * Tests that need a user call Host.login with the server before opening the package, so the
 * details screen loads with that user in place.
 */
package com.dordelia.dordelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.baidu.location.BDLocation;
import com.dordelia.dordelia.fragment.HomeJobsTest;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.lvpai.LvPaiHotCityListActivity;
import com.dordelia.dordelia.lvpai.fragment.LvPaiCityPackageDetailsActivity;
import com.dordelia.dordelia.p1.SelectJingDetailsActivity;
import com.dordelia.dordelia.p1.ShoppingCommentActivity;
import com.dordelia.dordelia.util.UrlConstants;
import com.sobot.chat.SobotApi;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The photography tab: local and travel packages, a package's page, booking and paying. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class PhotoJobsTest {

    /**
     * Set anew by serve before every test; the favourite, call and coupon tests pass it to
     * Host.login so the server knows the user.
     */
    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }

    /**
     * Launches a new home screen on each call, so a second call after changing shared state such
     * as UrlConstants.lastLocation loads the lists again; the settles let the first load and the
     * tab switch finish before callers read views.
     */
    private static HomePageActivity photographyTab() {
        HomePageActivity home = Host.launch(HomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        Host.settle(1500);
        Host.tap(home.findViewById(R.id.tab_fenlei));
        Host.settle(1500);
        return home;
    }

    @Test
    public void localPackagesFollowTheCityWithTheirPriceLabels() {
        // The first read runs with no location set, so the list follows the default city; the
        // toString message prints every text when the first package's title is missing.
        List<String> texts = Host.texts(photographyTab());
        assertTrue(texts.toString(), texts.contains("经典韩式婚纱照"));
        // The discount label, the price and the reduction label must each be a whole text of their
        // own, not parts of a longer one.
        assertTrue(texts.contains("8.5折"));
        // a whole price shows with no point after it
        assertTrue(texts.contains("3999"));
        assertTrue(texts.contains("拍立减\u00a5300"));
        // The other city's package must not show while no location is set.
        assertFalse(texts.contains("外滩轻奢婚纱照"));

        // the location service finds the device in Shanghai, as ActivityFirst keeps it
        UrlConstants.lastLocation = new BDLocation("上海市", "上海", "黄浦区", 31.23, 121.474);
        // The finally resets the static location even when the load throws, so later tests in this
        // JVM start without one.
        try {
            texts = Host.texts(photographyTab());
        } finally {
            UrlConstants.lastLocation = null;
        }
        // With the location set the list swaps: the other city's package shows and the first one
        // is gone.
        assertTrue(texts.toString(), texts.contains("外滩轻奢婚纱照"));
        assertFalse(texts.contains("经典韩式婚纱照"));
    }

    @Test
    public void aTravelDestinationShowsItsPackages() {
        HomePageActivity home = photographyTab();
        // The travel entry switches the tab's content in place rather than starting a screen, so
        // the domestic list is read from the same home activity.
        Host.tap(home.findViewById(R.id.ll_lvpai_layout));
        Host.settle(500);
        RecyclerView domestic = home.findViewById(R.id.rv_domestic);
        // The domestic list holds three destinations as served.
        assertEquals(3, domestic.getAdapter().getItemCount());
        // A tap on the first destination's row starts LvPaiCityPackageDetailsActivity, which
        // Host.follow picks up from the home screen.
        Host.tap(domestic.getChildAt(0).findViewById(R.id.ll_domestic));
        Activity city = Host.follow(home);
        assertTrue(city instanceof LvPaiCityPackageDetailsActivity);
        Host.settle(500);
        ListView list = city.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());

        // The hot city list is launched directly rather than reached by a tap, so only its loaded
        // content is under test.
        Activity hot = Host.launch(LvPaiHotCityListActivity.class, new Intent(RuntimeEnvironment.getApplication(), LvPaiHotCityListActivity.class));
        Host.settle(500);
        assertTrue(Host.texts(hot).toString(), Host.texts(hot).contains("巴厘岛"));
    }

    /** The details page (the first of the package screen's three pages). */
    private static RecyclerView page(ShoppingDetailsActivity details) {
        return details.findViewById(R.id.swipe_target);
    }

    /** The first package of the photography tab's list opened, as a tap on its card does. */
    private static ShoppingDetailsActivity firstPackage() {
        HomePageActivity home = photographyTab();
        ListView list = home.findViewById(R.id.taocan_list);
        // Only the first row is opened, so the later tests rely on the server's first package
        // being the one whose title, reviews and share link they check.
        Host.tap(list.getChildAt(0).findViewById(R.id.cv_p1));
        Activity details = Host.follow(home);
        Host.settle(1000);
        Host.pause();
        // The cast throws ClassCastException if the tap opened any other screen.
        return (ShoppingDetailsActivity) details;
    }

    @Test
    public void aPackageShowsItsDetailsReviewsAndScenes() {
        ShoppingDetailsActivity details = firstPackage();
        List<String> texts = Host.texts(details);
        assertTrue(texts.toString(), texts.contains("经典韩式婚纱照"));
        // The reviews header shows the count after three spaces, so the text must match exactly.
        assertTrue(texts.contains("拍后感   (3)"));
        assertTrue(texts.contains("摄影师很专业，照片很美"));
        // The details list must take more than half the window's height; for a 1920 px window it
        // must be over 960 px, so a collapsed list fails here.
        assertTrue(page(details).getHeight() > details.getWindow().getDecorView().getHeight() / 2);

        // A tap on the first review block opens ShoppingCommentActivity with the full comments.
        Host.tap(page(details).findViewById(R.id.rl_review_one));
        Activity comments = Host.follow(details);
        assertTrue(comments instanceof ShoppingCommentActivity);
        Host.settle(500);
        assertTrue(Host.texts(comments).toString(), Host.texts(comments).contains("选片的时候很纠结，张张都好看"));

        // the details fit the page: the user pulls up for the bound sample photos, then the tabs
        // show once the details are scrolled down
        HomeJobsTest.pullUp((View) page(details).getParent());
        // Scrolls by one page height at most ten times, stopping as soon as the tab bar shows, so
        // a layout that never shows it ends the loop instead of running forever.
        for (int turn = 0; turn < 10 && !details.findViewById(R.id.tab_layout).isShown(); turn++) {
            page(details).scrollBy(0, page(details).getHeight());
            Host.settle(200);
        }
        // The scene tab fills R.id.list with three scenes, and the first scene's rl_wai block
        // opens SelectJingDetailsActivity.
        Host.tap(details.findViewById(R.id.ll_changjing_layout));
        Host.settle(300);
        ListView scenes = details.findViewById(R.id.list);
        assertEquals(3, scenes.getAdapter().getCount());
        Host.tap(scenes.getChildAt(0).findViewById(R.id.rl_wai));
        Activity scene = Host.follow(details);
        assertTrue(scene instanceof SelectJingDetailsActivity);
    }

    @Test
    public void aFavouriteIsKeptLocallyForAGuestAndOnTheServerForAUser() {
        ShoppingDetailsActivity details = firstPackage();
        // As a guest the toast comes at once with no settle, since the favourite is kept on the
        // device.
        Host.tap(details.findViewById(R.id.button_collection));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Relaunching with the same intent proves the stored state is read on load: the second tap
        // removes the favourite.
        details = Host.launch(ShoppingDetailsActivity.class, details.getIntent());
        Host.settle(1500);
        Host.tap(details.findViewById(R.id.button_collection));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

        // After login the same button goes to the server; those toasts end with a full-width
        // exclamation mark, which tells them apart from the guest ones, and the settles wait for
        // each reply.
        Host.login(server, "13800000001");
        details = Host.launch(ShoppingDetailsActivity.class, details.getIntent());
        Host.settle(1500);
        Host.tap(details.findViewById(R.id.button_collection));
        Host.settle(500);
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        details = Host.launch(ShoppingDetailsActivity.class, details.getIntent());
        Host.settle(1500);
        Host.tap(details.findViewById(R.id.button_collection));
        Host.settle(500);
        assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPackageIsSharedCalledAndConsulted() throws ReflectiveOperationException {
        // Login comes first so the details screen loads with a user.
        Host.login(server, "13800000001");
        ShoppingDetailsActivity details = firstPackage();
        Host.tap(details.findViewById(R.id.button_phone));
        // The phone button starts a dial intent whose data is the served number as a tel: URI.
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals("tel:010-60000001", dial.getDataString());

        Host.tap(details.findViewById(R.id.button_kefu));
        // SobotApi's static field information is read by reflection; a non-null value shows the
        // consult button passed information to it.
        java.lang.reflect.Field handed = SobotApi.class.getDeclaredField("information");
        handed.setAccessible(true);
        assertNotNull(handed.get(null));

        Host.tap(details.findViewById(R.id.title_iv_right));
        Host.settle(300);
        // The share sheet is added as a fragment; the newest fragment is the last in the manager's
        // list, so that one holds the share buttons.
        Host.tap(details.getSupportFragmentManager().getFragments().get(details.getSupportFragmentManager().getFragments().size() - 1)
                .getView().findViewById(R.id.iv_weixin));
        // The last ShareAction carries the chosen platform and a UMWeb holding the package title
        // and the share link for package 101.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLast().getPlatform());
        UMWeb page = (UMWeb) ShareAction.getLast().getMedia();
        assertEquals("经典韩式婚纱照", page.getTitle());
        assertEquals("http://studio.example/share/package/101", page.toUrl());
    }

    @Test
    public void aPackageCouponIsClaimedOnce() {
        // The server starts fresh for each test, so this user has claimed no coupon yet.
        Host.login(server, "13800000002");
        ShoppingDetailsActivity details = firstPackage();
        Host.tap(page(details).findViewById(R.id.rl_juan));
        // The coupons open in a PopupWindow rather than an activity, so they are read from the
        // application's latest popup; Host.layout lays the list out so its children exist.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView coupons = Host.layout((RecyclerView) popup.getContentView().findViewById(R.id.rv_coupon_popup));
        assertEquals(2, coupons.getAdapter().getItemCount());
        // The second coupon is claimed twice: the first tap succeeds and the second gets the
        // server's refusal as a toast, so each coupon is claimed once per user.
        Host.tap(coupons.getChildAt(1).findViewById(R.id.tv_lingqu));
        Host.settle(500);
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
        Host.tap(coupons.getChildAt(1).findViewById(R.id.tv_lingqu));
        Host.settle(500);
        assertEquals("您已经领取过该优惠券", ShadowToast.getTextOfLatestToast());
    }
}
