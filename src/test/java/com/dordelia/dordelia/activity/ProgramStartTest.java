/*
 * Robolectric tests that start the app from its launch screen and follow each screen it starts
 * until HomePageActivity, then check the first-run guide, the five tabs, a recreated home screen
 * and the phone code login. serve starts a fresh StubServer and clears the static
 * MyBaseActivity.userEntity before each test, since the logged-in user lives in that field and
 * would otherwise carry over. home and toHome do the walking; loginFromOrders opens LoginActivity
 * through the orders entry and requests a code, which the tests read back with server.lastCode.
 */
package com.dordelia.dordelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.AppVersionUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import stubserver.StubServer;

/** The start, the five tabs and the login gate, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class ProgramStartTest {

    /**
     * One phone is used by both login tests; lastCode looks up the code issued to it.
     */
    private static final String PHONE = "13800000001";

    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
        // The user field is static and outlives the activities; clearing it keeps a login from an
        // earlier test from skipping the login screen.
        MyBaseActivity.userEntity = null;
    }

    /** Follows the screens the app starts until the home screen. */
    private static HomePageActivity toHome(Activity screen) {
        // At most five hops: each asks Host.next for the screen the current one started, and a
        // null means the chain stopped short, reported with the class name of where it stopped;
        // the bound makes a screen loop end in the assertion below.
        for (int step = 0; step < 5 && !(screen instanceof HomePageActivity); step++) {
            Activity next = Host.next(screen);
            assertNotNull("stopped on " + screen.getClass().getSimpleName(), next);
            screen = next;
        }
        assertTrue(screen instanceof HomePageActivity);
        return (HomePageActivity) screen;
    }

    private static HomePageActivity home() {
        // The four-second settle lets the launch screen's timed step run; passGuide's result is
        // ignored, so the walk works whether a guide shows or not.
        Activity first = Host.launch(ActivityFirst.class, Host.launcher());
        Host.settle(4000);
        Host.passGuide(first);
        return toHome(first);
    }

    @Test
    public void theFirstRunShowsTheGuideAndALaterRunGoesStraightHome() {
        // a fresh install: xUtils keeps the first application of this JVM, so its store is reset
        x.app().getSharedPreferences("app_version", Context.MODE_PRIVATE).edit().clear().commit();
        Activity first = Host.launch(ActivityFirst.class, Host.launcher());
        Host.settle(4000);
        // passGuide must return true here because the cleared store makes this a first run.
        assertTrue(Host.passGuide(first));
        // On a first run WeddingDayActivity opens after the guide, before the home screen.
        Activity weddingDay = Host.follow(first);
        assertTrue(weddingDay instanceof WeddingDayActivity);
        toHome(weddingDay);

        Activity later = Host.launch(ActivityFirst.class, Host.launcher());
        Host.settle(4000);
        // On the later run the guide's pager is not shown, since the first run wrote its version
        // store.
        assertTrue(!((ViewPager) later.findViewById(R.id.view_pager)).isShown());
        // the splash ad the first run cached fills the window, its skip label over it
        Activity ad = Host.follow(later);
        assertTrue(ad instanceof AdvertisementActivity);
        View picture = ad.findViewById(R.id.av_image);
        View window = ad.getWindow().getDecorView();
        // The picture must match the window's width and exceed nine tenths of its height; a 2000
        // px window needs a picture over 1800 px high, and the message prints the measured size on
        // failure.
        assertTrue(picture.getWidth() + "x" + picture.getHeight(),
                picture.getWidth() == window.getWidth() && picture.getHeight() > window.getHeight() * 9 / 10);
        // Tapping the skip label leaves the ad, and the walk goes on to the home screen.
        Host.tap(ad.findViewById(R.id.ad_tv));
        toHome(ad);
    }

    @Test
    public void theFiveTabsShowWhatTheServerServes() {
        HomePageActivity home = home();
        // Each tab is tapped and given three seconds to load, then one text the server serves for
        // it must show, in the order home, photography, community, cart, mine.
        Host.tap(home.findViewById(R.id.tab_home));
        Host.settle(3000);
        assertTrue(Host.texts(home).contains("电子请柬"));
        Host.tap(home.findViewById(R.id.tab_fenlei));
        Host.settle(3000);
        assertTrue(Host.texts(home).contains("经典韩式婚纱照"));
        Host.tap(home.findViewById(R.id.tab_show));
        Host.settle(3000);
        List<String> community = Host.texts(home);
        assertTrue(community.contains("晒幸福"));
        assertTrue(community.contains("分享一下拍摄当天的花絮。"));
        Host.tap(home.findViewById(R.id.tab_shopping_car));
        Host.settle(3000);
        assertTrue(Host.texts(home).contains("法式头纱"));
        Host.tap(home.findViewById(R.id.tab_info));
        Host.settle(3000);
        // A guest sees the login entry on the last tab.
        assertTrue(Host.texts(home).contains("登录/注册"));
    }

    /** The home screen the system recreates from its saved state marks and shows its tab, and 我的 then replaces it. */
    @Test
    public void theRecreatedHomeScreenShowsItsTabAndTheNextTabReplacesIt() {
        // a later start: the launch screen's version check ran on an earlier start and on this one
        AppVersionUtil.getInstance().init();
        AppVersionUtil.getInstance().init();
        // setup takes the activity through create, start and resume; recreate destroys it and
        // builds a new instance from its saved state, which controller.get then returns.
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)).setup();
        // The first check covers a normal start, so a failure after recreate points at the restore
        // path.
        assertTrue(showsHomeTab(controller.get()));
        controller.recreate();
        HomePageActivity home = controller.get();
        assertTrue(showsHomeTab(home));
        Host.tap(home.findViewById(R.id.tab_info));
        // Polls up to thirty times at 200 ms, six seconds in all, until the mine tab's login entry
        // shows.
        for (int turn = 0; turn < 30 && !Host.texts(home).contains("登录/注册"); turn++) {
            Host.settle(200);
        }
        List<String> mine = Host.texts(home);
        assertTrue(mine.contains("登录/注册"));
        // The home tab's text must be gone, so the mine tab replaced the restored tab rather than
        // showing over it.
        assertFalse(mine.contains("婚纱摄影"));
    }

    /** Lets time pass until the home tab is marked and shows; whether it does. */
    private static boolean showsHomeTab(HomePageActivity home) {
        // The result is the last call of shown, so the method returns false when thirty turns pass
        // without the tab showing.
        for (int turn = 0; turn < 30 && !shown(home); turn++) {
            Host.settle(200);
        }
        return shown(home);
    }

    private static boolean shown(HomePageActivity home) {
        // The tab button's selected state and the tab's own text must both hold; either one alone
        // counts as not shown.
        return home.findViewById(R.id.tab_home).isSelected() && Host.texts(home).contains("婚纱摄影");
    }

    private Activity loginFromOrders(HomePageActivity home) {
        Host.tap(home.findViewById(R.id.tab_info));
        Host.settle(2000);
        // The orders entry is gated: a guest's tap opens LoginActivity instead of the orders.
        Host.tap(home.findViewById(R.id.tv_wode_orders));
        Activity login = Host.follow(home);
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.et_zh)).setText(PHONE);
        // The send button asks the server to issue a code for the phone; the settle lets that
        // request finish so lastCode has a value.
        Host.tap(login.findViewById(R.id.btn_send_code));
        Host.settle(2000);
        return login;
    }

    @Test
    public void aGuestLogsInWithTheIssuedCodeAndTheOrdersOpen() {
        HomePageActivity home = home();
        Activity login = loginFromOrders(home);
        ((EditText) login.findViewById(R.id.et_mima)).setText(server.lastCode(PHONE));
        // The typed code is the one the server issued to this phone.
        Host.tap(login.findViewById(R.id.btn_login));
        Host.settle(3000);
        assertNotNull(MyBaseActivity.userEntity);
        assertEquals(PHONE, MyBaseActivity.userEntity.getPhone());
        // A successful login sets the static user with the phone and finishes the login screen.
        assertTrue(login.isFinishing());

        Host.tap(home.findViewById(R.id.tv_wode_orders));
        // With a user set, the same entry starts WodeDDActivity; the intent is read from the home
        // screen's shadow rather than followed.
        Intent orders = shadowOf(home).getNextStartedActivity();
        assertEquals(WodeDDActivity.class.getName(), orders.getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        Activity login = loginFromOrders(home());
        // Picks a code sure to differ from the issued one: 000000, or 111111 when 000000 was
        // issued.
        String wrong = "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.et_mima)).setText(wrong);
        Host.tap(login.findViewById(R.id.btn_login));
        Host.settle(3000);
        // The user stays null and the server's message shows as a toast.
        assertNull(MyBaseActivity.userEntity);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }
}
