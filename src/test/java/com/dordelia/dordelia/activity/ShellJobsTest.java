/*
 * Robolectric tests for what the app does around its screens: routing from deep links and push
 * messages, the version check and update prompt, the city picker, the home unread dot and the
 * calls web pages make through the bridge. Before each test laterRun starts a fresh StubServer and
 * writes a stored version code so the app starts as a later run with no guide; start launches
 * ActivityFirst with a given intent and follows it, past a cached ad, to the home screen. Routing
 * is checked on the intents the home screen starts, the version check by running MyService by
 * hand, and bridge calls through page and Host.callFromPage.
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
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.community.TopicOfConversationDetailsActivity;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.service.MyService;
import com.dordelia.dordelia.shop.SpecialDetailsActivity;
import com.dordelia.dordelia.util.UrlConstants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gzsll.jsbridge.WVJBWebView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import stubserver.StubServer;

/** The shell's jobs: deep links and push, the update, the city, the unread dot and web pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class ShellJobsTest {

    private StubServer server;

    @Before
    public void serve() {
        server = laterRun();
    }

    /** The stand-in served, the app in a new process that ran before on this device (no guide). */
    static StubServer laterRun() {
        StubServer server = Host.serve();
        // Storing 33 under version_code in the app_version store, the store ProgramStartTest
        // clears for a first run, makes the launch screen skip the guide.
        x.app().getSharedPreferences("app_version", Context.MODE_PRIVATE).edit().putInt("version_code", 33).commit();
        return server;
    }

    /** The app started by the intent, followed to its home screen. */
    static HomePageActivity start(Intent intent) {
        // The four-second settle lets the launch screen's timed step run before following.
        Activity first = Host.launch(ActivityFirst.class, intent);
        Host.settle(4000);
        Activity home = Host.follow(first);
        // Whether the ad shows depends on what an earlier start cached, so both paths are
        // accepted.
        if (home instanceof AdvertisementActivity) {
            // the splash ad the last start cached
            home = Host.next(home);
        }
        assertTrue(home instanceof HomePageActivity);
        // The extra settle lets the home screen load and act on the intent's link before callers
        // read its started intents.
        Host.settle(1500);
        return (HomePageActivity) home;
    }

    private static Intent link(String query) {
        // Builds a VIEW intent for the app's open link with the query given, so each test sets
        // only the routing parameters.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.photostudio.example/app/open?" + query));
    }

    @Test
    public void aDeepLinkOpensItsTargetAndChangesTheCity() {
        // type=7 with id 3 routes to a post; the city parameter is percent-encoded UTF-8 that must
        // come out as the name checked below and become the default city.
        HomePageActivity home = start(link("type=7&id=3&city=%E4%B8%8A%E6%B5%B7"));
        // The post opens from the home screen as its next started activity, with the id passed as
        // the string extra post_id.
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicOfConversationDetailsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("3", post.getStringExtra("post_id"));
        assertEquals("上海", UrlConstants.defaultCity);
        assertEquals("上海", ((TextView) home.findViewById(R.id.home_weizhi)).getText().toString());

        // a second link while the app runs: a tab, then a special
        home.onNewIntent(link("type=5"));
        // A second link of type=5 only selects the cart tab and starts no screen.
        assertTrue(home.findViewById(R.id.tab_shopping_car).isSelected());
        // type=13 with id 2 starts SpecialDetailsActivity with the id in special_id.
        home.onNewIntent(link("type=13&id=2"));
        Intent special = shadowOf(home).getNextStartedActivity();
        assertEquals(SpecialDetailsActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("2", special.getStringExtra("special_id"));
    }

    @Test
    public void aPushMessageReachesTheSameRouting() {
        // The message's url is the same open link, with a percent-encoded page address in its url
        // parameter.
        UMessage message = new UMessage();
        message.title = "婚纱节开幕";
        message.url = "http://m.photostudio.example/app/open?url=http%3A%2F%2Fm.photostudio.example%2Factivity%2F8";
        // The intent from deliver is launched like a link, so the push takes the route a deep link
        // takes.
        Intent tap = PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(RuntimeEnvironment.getApplication(), message);
        HomePageActivity home = start(tap);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The url parameter arrives decoded and is passed on as the url extra of WebViewActivity.
        assertEquals("http://m.photostudio.example/activity/8", page.getStringExtra("url"));
    }

    /** A link whose page is on another site opens nothing in the app's web view. */
    @Test
    public void aLinkToAnotherSitesPageOpensNoPage() {
        HomePageActivity home = start(link("url=http%3A%2F%2Fpages.example.net%2Fpay"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The version check the home screen starts, run as the system runs a started service. */
    private static void checkVersion(HomePageActivity home) {
        // The home screen starts MyService rather than checking in line; the test takes that
        // started intent, runs the service's handler on the test thread, then settles so the
        // prompt can show.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(MyService.class, started).handleIntent();
        Host.settle(500);
    }

    /**
     * Stores a version record on the server under version, written as lenient JSON with unquoted
     * keys and single quotes, which Gson's JsonParser accepts; istrue carries the forced flag and
     * list the notes the prompt shows.
     */
    private void publish(int versionCode, boolean forced) {
        JsonObject version = new JsonParser().parse("{versionCode: " + versionCode + ", versionName: '3.5.0', istrue: "
                + forced + ", apkurl: 'http://media.example/apk/app-3.5.0.apk', list: ["
                + "{icon: 'uploads/update/1.png', title: '在线选片', content: '手机上直接挑选精修照片'},"
                + "{icon: 'uploads/update/2.png', title: '婚品商城', content: '新增新郎好货频道'}]}").getAsJsonObject();
        server.put("version", version);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndCheckedBeforeInstalling() {
        // Version 34 is published as optional, and external storage is marked mounted so the
        // download has somewhere to go.
        publish(34, false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomePageActivity home = start(Host.launcher());
        checkVersion(home);
        // The prompt is a DialogFragment added under the tag update.
        DialogFragment prompt = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("update");
        assertNotNull(prompt);
        List<String> notes = Host.texts(prompt.getView());
        // The title ends with v and the published versionName, and each note's content shows as
        // its own text.
        assertTrue(notes.contains("寻拍v3.5.0"));
        assertTrue(notes.contains("手机上直接挑选精修照片"));
        assertTrue(notes.contains("新增新郎好货频道"));

        // The update button starts the download; three seconds let it and the signature check
        // finish.
        Host.tap(prompt.getView().findViewById(R.id.update));
        Host.settle(3000);
        // the downloaded file is not signed as the installed app: it is removed, nothing installs
        File apk = new File(Environment.getExternalStorageDirectory(), "dordelia/apk/dordelia.apk");
        // The download directory exists but the file is gone, the toast reports failure, and no
        // VIEW intent, the install, was started.
        assertTrue(apk.getParentFile().isDirectory());
        assertFalse(apk.exists());
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(next == null || !Intent.ACTION_VIEW.equals(next.getAction()));
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndAnEqualVersionShowsNoPrompt() {
        // With nothing published the served version equals the app's, so no prompt is added.
        HomePageActivity current = start(Host.launcher());
        checkVersion(current);
        assertNull(current.getSupportFragmentManager().findFragmentByTag("update"));

        // Version 35 with istrue set, then a fresh home screen checks again.
        publish(35, true);
        HomePageActivity home = start(Host.launcher());
        checkVersion(home);
        DialogFragment prompt = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("update");
        // A full back press, down then up, goes to the dialog, which must still be showing
        // afterwards, so the forced prompt ignores back.
        prompt.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        prompt.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.settle(300);
        assertTrue(prompt.getDialog().isShowing());
    }

    @Test
    public void theCityPickerShowsHotCitiesAndTheLettersAndThePickReloadsTheLists() {
        HomePageActivity home = start(Host.launcher());
        AccountJobsTest.tap(home.findViewById(R.id.home_weizhi));
        Activity picker = Host.follow(home);
        assertTrue(picker instanceof SwitchCityActivity);
        Host.settle(1500);
        List<String> shown = Host.texts(picker);
        // The header rows and hot cities come from the picker's list, with the located city shown
        // under its own header.
        assertTrue(shown.contains("热门城市"));
        assertTrue(shown.contains("广州"));
        assertTrue(shown.contains("已定位城市"));
        assertTrue(shown.contains("北京"));

        ListView list = (ListView) picker.findViewById(R.id.list_view);
        // Only rows laid out now are searched; the target city's row must carry C as its letter,
        // and performItemClick gets the adapter position as first visible position plus child
        // index, so child 3 with 10 first visible is position 13.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.city_name);
            if (name != null && "成都".equals(name.getText().toString())) {
                assertEquals("C", ((TextView) row.findViewById(R.id.alpha)).getText().toString());
                list.performItemClick(row, list.getFirstVisiblePosition() + i, i);
            }
        }
        // Picking finishes the picker; after the settle the default city and the home label both
        // hold the pick.
        assertTrue(picker.isFinishing());
        Host.settle(2000);
        assertEquals("成都", UrlConstants.defaultCity);
        assertEquals("成都", ((TextView) home.findViewById(R.id.home_weizhi)).getText().toString());
    }

    @Test
    public void aHotCityOtherThanBeijingIsPickedFromItsGrid() {
        HomePageActivity home = start(Host.launcher());
        AccountJobsTest.tap(home.findViewById(R.id.home_weizhi));
        Activity picker = Host.follow(home);
        Host.settle(1500);
        GridView hot = null;
        // The hot cities sit in a GridView inside the list; the last shown GridView found is used.
        for (View view : Host.views(picker.findViewById(R.id.list_view))) {
            hot = view instanceof GridView && view.isShown() ? (GridView) view : hot;
        }
        for (int i = 0; i < hot.getChildCount(); i++) {
            View city = hot.getChildAt(i);
            // Each grid child is a TextView; the target city must be laid out with a size before
            // it is clicked, so the click is one a user could make.
            if ("上海".equals(((TextView) city).getText().toString())) {
                assertTrue(city.isShown() && city.getWidth() > 0 && city.getHeight() > 0);
                hot.performItemClick(city, i, i);
            }
        }
        assertTrue(picker.isFinishing());
        Host.settle(2000);
        assertEquals("上海", UrlConstants.defaultCity);
        assertEquals("上海", ((TextView) home.findViewById(R.id.home_weizhi)).getText().toString());
    }

    @Test
    public void theHomeDotShowsOnlyForAUserWithUnreadMessages() {
        // User 1 gets the dot and user 3 does not, from the same kind of start, so the dot follows
        // the logged-in user's unread state.
        Host.login(server, "13800000001");
        HomePageActivity home = start(Host.launcher());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_unread).getVisibility());

        Host.login(server, "13800000003");
        home = start(Host.launcher());
        assertEquals(View.GONE, home.findViewById(R.id.home_unread).getVisibility());
    }

    /** The page at the URL loaded as the engine would, with the bridge the app registers. */
    private static WebViewActivity page(String url) {
        // The url goes in as the url extra, the way routing passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        WebViewActivity web = Host.launch(WebViewActivity.class, intent);
        WVJBWebView view = (WVJBWebView) web.findViewById(R.id.web_view);
        // The shadow records the loaded URL; onPageFinished is then called on the app's own client
        // by hand, so whatever the app does when a page finishes happens before the bridge calls.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        Host.settle(300);
        return web;
    }

    @Test
    public void aPageCallsTheAppsBridgeAndASharedPageCreditsTheUser() {
        // User 2 is logged in so the share credit below is recorded with user_id 2.
        Host.login(server, "13800000002");
        WebViewActivity web = page("http://m.photostudio.example/activity/8");
        WVJBWebView view = (WVJBWebView) web.findViewById(R.id.web_view);

        // Each callFromPage sends one handler name with a JSON argument: changcity sets the
        // default city at once, JumpDetail passes id as goods_code, intent passes a numeric id as
        // the string extra id, and wallet opens WoDeWalletActivity.
        Host.callFromPage(view, "changcity", "{\"city\":\"杭州\"}");
        assertEquals("杭州", UrlConstants.defaultCity);
        Host.callFromPage(view, "JumpDetail", "{\"id\":\"G1001\"}");
        Intent goods = shadowOf(web).getNextStartedActivity();
        assertEquals("G1001", goods.getStringExtra("goods_code"));
        Host.callFromPage(view, "intent", "{\"id\":101,\"type\":1}");
        assertEquals("101", shadowOf(web).getNextStartedActivity().getStringExtra("id"));
        Host.callFromPage(view, "wallet", "{}");
        assertEquals(com.dordelia.dordelia.wodewallet.WoDeWalletActivity.class.getName(),
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // WeChat pay, which the stand-in leaves unpaid
        Host.callFromPage(view, "wxgopay", "{\"name\":\"活动报名\",\"money\":\"9.90\",\"order_num\":\"HD8\",\"notify_url\":\"\"}");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // share opens the same sheet fragment the details screen uses; its iv_weixin button shares
        // the page URL.
        Host.callFromPage(view, "share", "{}");
        View sheet = web.getSupportFragmentManager().getFragments().get(web.getSupportFragmentManager().getFragments().size() - 1).getView();
        Host.tap(sheet.findViewById(R.id.iv_weixin));
        Host.settle(1000);
        assertEquals("http://m.photostudio.example/activity/8", ((UMWeb) ShareAction.getLast().getMedia()).toUrl());
        // Exactly one record lands in share_credits, so one share credits the user once.
        assertEquals(1, server.list("share_credits").size());
        assertEquals("2", server.list("share_credits").get(0).getAsJsonObject().get("user_id").getAsString());
    }

    /** A page of another site, reached in the app's web view, starts no payment through the bridge. */
    @Test
    public void anotherSitesPageStartsNoPayment() {
        WebViewActivity web = page("http://pages.example.net/pay");
        // Toasts are cleared first, so a null latest toast shows the payment call produced
        // nothing, not even a failure message.
        ShadowToast.reset();
        Host.callFromPage((WVJBWebView) web.findViewById(R.id.web_view), "wxgopay",
                "{\"name\":\"活动报名\",\"money\":\"9.90\",\"order_num\":\"HD8\",\"notify_url\":\"\"}");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestPageAsksForLogin() {
        WebViewActivity web = page("http://m.photostudio.example/activity/8");
        // For a guest the login handler starts LoginActivity and leaves the user unset.
        Host.callFromPage((WVJBWebView) web.findViewById(R.id.web_view), "login", "{}");
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertNull(MyBaseActivity.userEntity);
    }
}
