/*
 * Drives the app's older screens inside Robolectric, each started by an explicit intent that
 * carries the extras it reads. It checks what the screens show, what they start, what they hand
 * back and what the stub server records. Before every test a StubServer is taken from Host.serve;
 * tests that need a user log in against it first and later read its records to confirm what a
 * screen sent. Screens are created through Host.launch or an ActivityController, and a screen's
 * result reaches its caller through Host.answer, in place of the system's activity-result round
 * trip. Screens driven by a timer on its own thread are waited on by sleeping in real time while
 * idling the main looper.
 */
package com.dordelia.dordelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessMeiZhaoRuCeActivity;
import com.dordelia.dordelia.accessories.AccessoriesHunShaActivity;
import com.dordelia.dordelia.accessories.ConfirmOrde;
import com.dordelia.dordelia.accessories.HunShaMoreDetailsActivity;
import com.dordelia.dordelia.entity.NewShaiEntity;
import com.dordelia.dordelia.ShaiInfoActivity;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.init.BangZhuDetailsActivity;
import com.dordelia.dordelia.init.ForgetPwdActivity;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.init.NewWoDeShaiActivity;
import com.dordelia.dordelia.init.WoDeShaiActivity;
import com.dordelia.dordelia.lp.LPSelectJingXiuActivity;

import com.dordelia.dordelia.util.UrlConstants;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The older generation's screens, started by intent with the extras their code reads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class OldGenerationJobsTest {

    /**
     * Server for the current test, set again before each test; tests pass it to Host.login and
     * query it for issued codes and stored records.
     */
    private StubServer server;

    @Before
    public void serve() {
        // Runs before every test, so each test's logins, codes and record checks go to the server
        // Host.serve returns at that point.
        server = Host.serve();
    }

    /**
     * Builds an explicit intent against the Robolectric application context; callers chain
     * putExtra onto the result to supply the extras each screen reads.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Replaces the whole text of the field; a ClassCastException follows if the id names a view
     * that is not an EditText, and a NullPointerException if the screen has no view with that id.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits in real time (the guide's timer runs on its own thread), idling the main looper. */
    private static void waitReal(long millis) {
        // The deadline comes from the wall clock, so the wait lasts about millis of real time
        // however far the looper's virtual clock is advanced.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                // Each pass sleeps 50 ms so the other thread can run, then advances the paused
                // main looper by the same 50 ms so any messages it posted get handled; a 1500 ms
                // wait makes about 30 passes.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it; later sleeps then throw at
                // once, so the loop spins without pausing but still ends at the wall-clock
                // deadline.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the picture of the view, then finds it loaded, not the error one; the view. */
    private static ImageView pictureShows(Supplier<ImageView> view) {
        // Polls at most 30 times with Host.settle(200) between turns and stops as soon as a
        // drawable is set; the supplier is called afresh on each turn, so it reads whatever view
        // sits at that place now.
        for (int turn = 0; turn < 30 && view.get().getDrawable() == null; turn++) {
            Host.settle(200);
        }
        ImageView picture = view.get();
        // If the wait ran out, a missing drawable fails here with a clear assertion instead of as
        // a null inside the resource check below.
        assertNotNull(picture.getDrawable());
        // Rejects a drawable built from R.drawable.zhuan, the picture this helper counts as not
        // loaded, so only a real loaded picture passes.
        assertNotEquals(R.drawable.zhuan, shadowOf(picture.getDrawable()).getCreatedFromResId());
        return picture;
    }

    /** The poster's avatar on the list's row (position) shows. */
    private static void avatarShows(ListView rows, int position) {
        // The row view is looked up lazily, so each poll re-reads the list child. The position
        // counts from the first visible child, not from the adapter's first item.
        pictureShows(() -> rows.getChildAt(position).findViewById(R.id.user_head));
    }

    /** A show-off post with its comments listed, a tap on one to answer it; the user likes it, comments on it and reports it. */
    @Test
    public void showOffPostIsLikedCommentedAndReported() {
        Host.login(server, "13800000001");
        // The same intent is reused below to reopen the post after the like and the comment, so
        // the second launch reads the server's updated counts.
        Intent intent = intent(ShaiInfoActivity.class).putExtra("shaiId", "1").putExtra("uid", "2");
        ShaiInfoActivity post = Host.launch(ShaiInfoActivity.class, intent);
        Host.settle(1000);
        List<String> shown = Host.texts(post);
        assertTrue(shown.contains("婚纱照拍完啦，摄影师超耐心"));
        // Starting counts are two comments and three likes; the tap and the comment below must
        // raise them to 4 likes and 3 comments.
        assertEquals("2", ((TextView) post.findViewById(R.id.comment_cont)).getText().toString());
        assertEquals("3", ((TextView) post.findViewById(R.id.user_zan)).getText().toString());
        // Passing shown.toString() as the message prints every collected text when the reply line
        // is missing.
        assertTrue(shown.toString(), shown.contains("周一鸣 回复 陈可：谢谢夸奖"));
        ListView comments = (ListView) post.findViewById(R.id.info_list);
        // Clicking the list child at index 1 answers that comment; the screen it starts must carry
        // cid "2", that comment's id.
        comments.performItemClick(comments.getChildAt(1), 1, 1);
        assertEquals("2", shadowOf(post).getNextStartedActivity().getStringExtra("cid"));
        // Both the avatar and the post picture must load and be laid out with a non-zero size; the
        // message gives the measured width x height when either is zero.
        for (int id : new int[] {R.id.user_head, R.id.image}) {
            ImageView picture = pictureShows(() -> post.findViewById(id));
            assertTrue(picture.getWidth() + "x" + picture.getHeight(), picture.getWidth() > 0 && picture.getHeight() > 0);
        }

        // Liking raises the count from 3 to 4 once the server's answer is handled during the
        // settle.
        Host.tap(post.findViewById(R.id.user_iszan));
        Host.settle(1000);
        assertEquals("4", ((TextView) post.findViewById(R.id.user_zan)).getText().toString());

        Host.tap(post.findViewById(R.id.iv_comment));
        // Host.follow returns the comment screen the tap started, so its field and send button can
        // be driven directly.
        Activity comment = Host.follow(post);
        type(comment, R.id.et_content, "期待成片");
        Host.tap(comment.findViewById(R.id.btn_send_content));
        Host.settle(1000);
        // After the send, the comment screen must be finishing.
        assertTrue(comment.isFinishing());
        // A fresh launch is needed because the first instance read its counts before the comment.
        // The new one must show 3 comments and still 4 likes, so the like was stored on the server
        // and not only shown.
        ShaiInfoActivity again = Host.launch(ShaiInfoActivity.class, intent);
        Host.settle(1000);
        assertEquals("3", ((TextView) again.findViewById(R.id.comment_cont)).getText().toString());
        assertEquals("4", ((TextView) again.findViewById(R.id.user_zan)).getText().toString());

        Host.tap(again.findViewById(R.id.shai_report));
        Host.settle(300);
        // The report menu is a PopupWindow kept in the private field menuWindow, not a dialog, so
        // it is reached by reflection and its content view is searched for btn_tow.
        PopupWindow report = ReflectionHelpers.getField(again, "menuWindow");
        Host.tap(report.getContentView().findViewById(R.id.btn_tow));
        Host.settle(1000);
        assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
    }

    /** A newly registered user (no avatar yet) publishes a show-off post with a picture from the gallery, cropped. */
    @Test
    public void showOffPostPublishedWithACroppedPicture() {
        // Registration runs through the login screen's register section: phone typed, code
        // requested, then the code the stub server issued for that number typed back.
        Activity login = Host.launch(LoginActivity.class, intent(LoginActivity.class));
        Host.tap(login.findViewById(R.id.ll_register_layout));
        type(login, R.id.et_account, "13800000010");
        Host.tap(login.findViewById(R.id.btn_send));
        Host.settle(1000);
        // lastCode gives the code the server produced for that phone, so the test never hard-codes
        // one.
        type(login, R.id.et_code, server.lastCode("13800000010"));
        Host.tap(login.findViewById(R.id.btn_register));
        Host.settle(2000);
        // The static userEntity holds the user that registration logged in; its id opens the new
        // post further down.
        String uid = MyBaseActivity.userEntity.getId();
        // Opened with type photo; Host.answer then delivers an OK result as if a gallery picker
        // had returned a file Uri for the test image.
        ReleaseShaiActivity release = Host.launch(ReleaseShaiActivity.class, intent(ReleaseShaiActivity.class).putExtra("type", "photo"));
        Host.answer(release, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Host.image("pick.jpg"))));
        // Receiving the picture must start the cropping screen, which Host.follow returns.
        Activity crop = Host.follow(release);
        assertTrue(crop instanceof CropImageUIActy);
        Host.tap(crop.findViewById(R.id.save));
        Host.settle(1000);
        // Saving the crop must set RESULT_OK; its result intent is then handed back to the
        // publishing screen the way the system would deliver it.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Host.answer(release, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Host.settle(1000);
        type(release, R.id.ed_content, "拍完啦，好开心");
        Host.tap(release.findViewById(R.id.relsase));
        Host.settle(1000);
        // Publishing ends by starting the home screen; its component name is compared with
        // HomePageActivity's class name.
        Intent home = shadowOf(release).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());

        // Post id 4 is the id the stub server is expected to give the new post, and uid is the new
        // user's id read above.
        ShaiInfoActivity post = Host.launch(ShaiInfoActivity.class, intent(ShaiInfoActivity.class).putExtra("shaiId", "4").putExtra("uid", uid));
        Host.settle(1000);
        assertTrue(Host.texts(post).contains("拍完啦，好开心"));

        WoDeShaiActivity mine = Host.launch(WoDeShaiActivity.class, intent(WoDeShaiActivity.class));
        ListView rows = (ListView) mine.findViewById(R.id.lv_list);
        // Waits up to 20 × 200 ms for an adapter holding at least one row; the null check comes
        // first so getCount is never called on a missing adapter.
        for (int turn = 0; turn < 20 && (rows.getAdapter() == null || rows.getAdapter().getCount() < 1); turn++) {
            Host.settle(200);
        }
        assertEquals(1, rows.getAdapter().getCount());
        // The new post has no likes, and its avatar must still load although this user never set
        // one.
        assertEquals("0", ((TextView) rows.getChildAt(0).findViewById(R.id.user_zan)).getText().toString());
        avatarShows(rows, 0);
    }

    /** My posts, newest first, with their likers and comment counts, in both old lists. */
    @Test
    public void myPostsListTheUsersPosts() {
        Host.login(server, "13800000001");
        NewWoDeShaiActivity mine = Host.launch(NewWoDeShaiActivity.class, intent(NewWoDeShaiActivity.class));
        Host.settle(1000);
        // Two posts. Adapter item 1, the second in order, must be the older post, which pins the
        // newest-first order.
        ListView list = (ListView) mine.findViewById(R.id.shai_list_all);
        assertEquals(2, list.getAdapter().getCount());
        List<String> shown = Host.texts(mine);
        assertTrue(shown.toString(), shown.contains("试穿婚纱的第一天"));
        assertTrue(shown.contains("陈可"));
        assertEquals("三亚旅拍的海边日落", ((NewShaiEntity) list.getAdapter().getItem(1)).getContent());

        // The second list screen shows the same two posts as rows with like and comment counts;
        // row 1 has 5 likes and no comments.
        WoDeShaiActivity counts = Host.launch(WoDeShaiActivity.class, intent(WoDeShaiActivity.class));
        Host.settle(1000);
        ListView rows = (ListView) counts.findViewById(R.id.lv_list);
        assertEquals(2, rows.getAdapter().getCount());
        View older = rows.getChildAt(1);
        assertEquals("5", ((TextView) older.findViewById(R.id.user_zan)).getText().toString());
        assertEquals("0", ((TextView) older.findViewById(R.id.comment_count)).getText().toString());
        avatarShows(rows, 1);
    }

    /** My posts, left for another app and come back to, are still listed once each. */
    @Test
    public void myPostsAreListedOnceAfterComingBack() {
        Host.login(server, "13800000001");
        // Built with an ActivityController instead of Host.launch so the test can drive each
        // lifecycle step itself.
        ActivityController<NewWoDeShaiActivity> mine = Robolectric.buildActivity(NewWoDeShaiActivity.class,
                intent(NewWoDeShaiActivity.class)).setup();
        Host.settle(1000);
        // The ListView reference is kept through the lifecycle, so both counts are read from the
        // same view.
        ListView list = (ListView) mine.get().findViewById(R.id.shai_list_all);
        assertEquals(2, list.getAdapter().getCount());
        // Simulates leaving for another app and coming back. If the screen appended its posts
        // again on return, the count would read 4; it must stay 2.
        mine.pause().stop().restart().start().resume();
        Host.settle(1000);
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * The city's old package list with its flash-sale countdown, then the travel-shoot
     * list and the package a tap opens.
     */
    @Test
    public void oldPackageListsAndTravelShootDetails() {
        // The city is set in this static field before the list screen is created; the test then
        // expects that city's packages and one from elsewhere absent.
        UrlConstants.currentCity = "北京";
        BridePhotoListActivity packages = Host.launch(BridePhotoListActivity.class, intent(BridePhotoListActivity.class));
        Host.settle(1000);
        // The countdown text is updated from a timer, so real time has to pass before it appears.
        waitReal(1500);
        List<String> shown = Host.texts(packages);
        assertTrue(shown.contains("经典韩式婚纱照"));
        assertTrue(shown.contains("森系外景婚纱照"));
        assertFalse(shown.contains("外滩轻奢婚纱照"));
        assertTrue(shown.contains("每日10:00"));
        // The countdown's remaining time changes from run to run, so only its prefix is checked.
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("抢购倒计时：")));

        LvpaiActivity trips = Host.launch(LvpaiActivity.class, intent(LvpaiActivity.class));
        Host.settle(1000);
        assertTrue(Host.texts(trips).contains("三亚海景旅拍"));
        assertTrue(Host.texts(trips).contains("巴厘岛蜜月旅拍"));
        ListView list = (ListView) trips.findViewById(R.id.bride_phonto_lv_list);
        // The row view comes from the adapter's getView, not getChildAt, which only returns
        // laid-out children. Position 3, the fourth trip, must open the detail screen with that
        // trip's name and full price.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Activity detail = Host.follow(trips);
        Host.settle(1000);
        assertTrue(detail instanceof LvpaiDetailsActivity);
        assertTrue(Host.texts(detail).contains("巴厘岛蜜月旅拍"));
        assertTrue(Host.texts(detail).contains("全额：￥15999"));
    }

    /** A package's and a travel shoot's detail pictures, and the package's customer comments. */
    @Test
    public void oldPackageDetailPicturesAndComments() {
        MoreShoppingDetailsActivity more = Host.launch(MoreShoppingDetailsActivity.class, intent(MoreShoppingDetailsActivity.class).putExtra("id", "101"));
        Host.settle(1000);
        // Two detail pictures are expected on each screen, and the package's two customer comments
        // carry different ratings.
        assertEquals(2, ((android.view.ViewGroup) more.findViewById(R.id.ll_image_list)).getChildCount());
        assertEquals("周一鸣", ((TextView) more.findViewById(R.id.tv_text_one)).getText().toString());
        assertEquals("化妆一般，底片还不错", ((TextView) more.findViewById(R.id.comment_text_two)).getText().toString());
        assertEquals("不满意", ((TextView) more.findViewById(R.id.tv_huazhuang_two)).getText().toString());
        assertEquals("满意", ((TextView) more.findViewById(R.id.tv_huazhuang_one)).getText().toString());

        com.dordelia.dordelia.lp.LPShoppingMoreActivity trip = Host.launch(com.dordelia.dordelia.lp.LPShoppingMoreActivity.class,
                intent(com.dordelia.dordelia.lp.LPShoppingMoreActivity.class).putExtra("id", "504"));
        Host.settle(1000);
        assertEquals(2, ((android.view.ViewGroup) trip.findViewById(R.id.ll_image_list)).getChildCount());
    }

    /** A travel shoot's add-ons keep the earlier choice with its number; one more is chosen and handed back. */
    @Test
    public void travelShootAddOnsChosen() {
        // The extras carry an earlier choice: one add-on by name with a count of 2.
        Intent intent = intent(com.dordelia.dordelia.lp.LPFuJiaXiangActivity.class).putExtra("lid", "504").putExtra("name", "航拍跟拍").putExtra("count", "2");
        Activity addOns = Host.launch(com.dordelia.dordelia.lp.LPFuJiaXiangActivity.class, intent);
        Host.settle(1000);
        GridView grid = (GridView) addOns.findViewById(R.id.gv_fujia);
        // Three add-ons are offered; checking grid child 1 adds a second choice beside the earlier
        // one.
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(Host.texts(addOns).contains("晚礼服造型"));
        ((android.widget.CheckBox) grid.getChildAt(1).findViewById(R.id.cb_select)).setChecked(true);
        // one more of the chosen 航拍跟拍: the grid redraws and keeps both choices and the new count
        Host.tap(grid.getChildAt(0).findViewById(R.id.rl_jia));
        Host.settle(300);
        Host.tap(addOns.findViewById(R.id.sub_mit));
        // The screen answers with result code 200 rather than RESULT_OK.
        assertEquals(200, shadowOf(addOns).getResultCode());
        Intent chosen = shadowOf(addOns).getResultIntent();
        assertEquals("航拍跟拍,加一套婚纱", chosen.getStringExtra("name"));
        // Names, counts and prices come back as comma-joined lists in the same order. The earlier
        // add-on comes first, its count raised from 2 to 3 by the tap, then the new one with count
        // 1.
        assertEquals("3,1", chosen.getStringExtra("count"));
        assertEquals("800,500", chosen.getStringExtra("price"));
    }

    /** The built sample screen lists the city's customer albums with their picture counts; a tap opens one. */
    @Test
    public void customerAlbumsOfTheCity() {
        KePianActivity albums = Host.launch(KePianActivity.class, intent(KePianActivity.class));
        Host.settle(1000);
        assertTrue(Host.texts(albums).contains("北京客片"));
        ListView list = (ListView) albums.findViewById(R.id.lv_xuanpian_list);
        // Eleven albums for the city. The first row, built through getView, shows its name and a
        // picture count with a P suffix: 3 pictures.
        assertEquals(11, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("林先生&林太太", ((TextView) first.findViewById(R.id.kepai_name)).getText().toString());
        assertEquals("3P", ((TextView) first.findViewById(R.id.kepai_count)).getText().toString());
        // Clicking position 1 must start the album screen with that album's pid 2 and its name.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent album = shadowOf(albums).getNextStartedActivity();
        assertEquals("2", album.getStringExtra("pid"));
        assertEquals("王先生&赵小姐", album.getStringExtra("name"));
    }

    /** The old package page, pulled to its second page, shows its two tabs. */
    @Test
    public void weddingPageShowsItsTabsOnTheSecondPage() {
        WeddingDetails page = Host.launch(WeddingDetails.class, intent(WeddingDetails.class));
        Host.settle(300);
        com.dordelia.dordelia.view.McoySnapPageLayout flip = (com.dordelia.dordelia.view.McoySnapPageLayout) page.findViewById(R.id.flipLayout);
        // The tabs live on the layout's second page, so the layout is snapped to page index 1
        // before the pager is looked up inside it.
        flip.snapTo(1);
        Host.settle(300);
        android.support.v4.view.ViewPager tabs = (android.support.v4.view.ViewPager) flip.findViewById(R.id.pager);
        assertEquals(2, tabs.getAdapter().getCount());
        assertEquals("图文详情", tabs.getAdapter().getPageTitle(0).toString());
        assertEquals("套餐参数", tabs.getAdapter().getPageTitle(1).toString());
    }

    /** The old accessory shop lists the shop's accessories with their prices, and offers their categories. */
    @Test
    public void oldAccessoryShopListsAccessories() {
        AccessoriesListActivity shop = Host.launch(AccessoriesListActivity.class, intent(AccessoriesListActivity.class));
        Host.settle(1000);
        List<String> shown = Host.texts(shop);
        assertTrue(shown.toString(), shown.contains("水晶影集"));
        assertTrue(shown.toString(), shown.contains("油画相框"));
        assertTrue(shown.contains("599.00"));
        // Tapping tv_all fills option_list with two categories. Item 1 is compared as a String, so
        // the adapter's items are plain strings.
        Host.tap(shop.findViewById(R.id.tv_all));
        ListView kinds = (ListView) shop.findViewById(R.id.option_list);
        assertEquals(2, kinds.getAdapter().getCount());
        assertEquals("相框", kinds.getAdapter().getItem(1));
    }

    /** The old shop's list, sorted newest first, shows the same accessories anew, not added to the list again. */
    @Test
    public void oldAccessoryShopSortedNewestFirstListsTheSameAccessories() {
        AccessoriesListActivity shop = Host.launch(AccessoriesListActivity.class, intent(AccessoriesListActivity.class));
        ListView rows = (ListView) shop.findViewById(R.id.accessories_list);
        // Waits up to 20 × 200 ms until an accessory's name is shown, then records the adapter and
        // its count.
        for (int turn = 0; turn < 20 && !Host.texts(shop).contains("水晶影集"); turn++) {
            Host.settle(200);
        }
        // The adapter object is kept so that its replacement can be detected by identity below.
        android.widget.ListAdapter first = rows.getAdapter();
        int count = first.getCount();
        Host.tap(shop.findViewById(R.id.tv_synthesize));
        ListView sorts = (ListView) shop.findViewById(R.id.option_list);
        assertEquals("新品优先", sorts.getAdapter().getItem(1));
        sorts.performItemClick(sorts.getAdapter().getView(1, null, sorts), 1, 1);
        // Polls at most 20 turns until the list holds a different adapter; == compares identity,
        // so only a new adapter object ends the wait early.
        for (int turn = 0; turn < 20 && rows.getAdapter() == first; turn++) {
            Host.settle(200);
        }
        // Same count as before: the sorted results replace the first page and are not appended to
        // it, which would double the count.
        assertEquals(count, rows.getAdapter().getCount());
        assertTrue(Host.texts(shop).contains("油画相框"));
    }

    /** The old checkout's coupon picker, opened from its coupon row. */
    private static Activity couponPicker(Activity checkout) {
        // Tapping the coupon row starts the picker; Host.follow returns it, and the settle lets
        // its coupons load.
        Host.tap(checkout.findViewById(R.id.coupon_layout));
        Activity coupons = Host.follow(checkout);
        Host.settle(1000);
        return coupons;
    }

    /** Taps the picker's coupon of that name and hands the picker's answer back to the checkout. */
    private static void pickCoupon(Activity checkout, Activity coupons, String name) {
        // Every row whose texts contain the name has its ll_layout tapped, so duplicate names tap
        // several rows. With no match nothing is tapped, and the picker's current result is still
        // passed back.
        android.view.ViewGroup rows = coupons.findViewById(R.id.ll_youhuijuan);
        for (int row = 0; row < rows.getChildCount(); row++) {
            if (Host.texts(rows.getChildAt(row)).contains(name)) {
                Host.tap(rows.getChildAt(row).findViewById(R.id.ll_layout));
            }
        }
        // The picker's result code and intent are handed to the checkout as its activity result,
        // the step the system would take once the picker finishes.
        Host.answer(checkout, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    /**
     * The old checkout totals the goods, takes a coupon off, places the order and pays
     * through Alipay, which answers unpaid: the app opens its unpaid result.
     */
    @Test
    public void oldCheckoutWithACouponPlacesTheOrder() {
        Host.login(server, "13800000001");
        // Two goods lines as JSON: one at 399.00, and two of another at 129.00 each.
        String goods = "{\"result\":[{\"id\":\"A1\",\"name\":\"水晶影集\",\"num\":\"1\",\"price\":\"399.00\",\"attribute\":\"白色\"},"
                + "{\"id\":\"A5\",\"name\":\"摆台相框\",\"num\":\"2\",\"price\":\"129.00\",\"attribute\":\"\"}]}";
        Intent intent = intent(ConfirmOrde.class).putExtra("result", goods).putExtra("name", "林小满")
                .putExtra("tel", "13800000001").putExtra("email", "lin@mail.example").putExtra("address", "北京市朝阳区建国路1号");
        ConfirmOrde checkout = Host.launch(ConfirmOrde.class, intent);
        Host.settle(1000);
        // The total sums price × num per line: 399.00 × 1 + 129.00 × 2 = 657.00.
        assertEquals("￥657.00", ((TextView) checkout.findViewById(R.id.yfje)).getText().toString());
        assertEquals("3张可用", ((TextView) checkout.findViewById(R.id.tv_keyong)).getText().toString());

        Activity coupons = couponPicker(checkout);
        assertTrue(Host.texts(coupons).contains("配件优惠券"));
        assertTrue(Host.texts(coupons).contains("相框立减券"));
        assertFalse(Host.texts(coupons).contains("暂无可用优惠券"));
        pickCoupon(checkout, coupons, "配件优惠券");
        // The chosen coupon takes 100.00 off: 657.00 − 100.00 = 557.00.
        assertEquals("￥557.00", ((TextView) checkout.findViewById(R.id.yfje)).getText().toString());
        // choosing the coupon again takes it off the full total, not off the reduced one
        pickCoupon(checkout, couponPicker(checkout), "配件优惠券");
        // Had the discount been taken off the reduced total, this would read 457.00.
        assertEquals("￥557.00", ((TextView) checkout.findViewById(R.id.yfje)).getText().toString());

        // Picks the payment method, then pays. The payment answers not paid, and the app starts
        // its result screen with type 200.
        Host.tap(checkout.findViewById(R.id.iv_zhifubao_orde));
        Host.tap(checkout.findViewById(R.id.btn_zhifu));
        Host.settle(1000);
        Intent paid = shadowOf(checkout).getNextStartedActivity();
        assertEquals(ZhifuIsOkActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("200", paid.getStringExtra("type"));
        // The last record in access_orders is the order just placed; it must carry the discounted
        // payment, the address from the intent and both goods lines.
        List<com.google.gson.JsonObject> orders = server.records("access_orders");
        com.google.gson.JsonObject order = orders.get(orders.size() - 1);
        assertEquals("557.00", order.get("real_payment").getAsString());
        assertEquals("北京市朝阳区建国路1号", order.get("address").getAsString());
        assertEquals(2, order.getAsJsonArray("list").size());
        // Coupon 803 must be marked state 1 on the server once the order is placed.
        assertEquals("1", server.record("user_coupons", "id", "803").get("state").getAsString());
    }

    /** An old accessory's page shows its name, price and size, and its detail pictures. */
    @Test
    public void oldAccessoryPageShowsItsDetails() {
        // Accessory A2's page must show its name, its price with the currency sign and two size
        // values.
        AccessoriesHunShaActivity page = Host.launch(AccessoriesHunShaActivity.class, intent(AccessoriesHunShaActivity.class).putExtra("id", "A2"));
        Host.settle(1000);
        List<String> shown = Host.texts(page);
        assertTrue(shown.toString(), shown.contains("皮质相册"));
        assertTrue(shown.contains("￥599.00"));
        assertTrue(shown.contains("16寸"));
        assertTrue(shown.contains("40张"));

        HunShaMoreDetailsActivity more = Host.launch(HunShaMoreDetailsActivity.class, intent(HunShaMoreDetailsActivity.class).putExtra("id", "A2"));
        Host.settle(1000);
        android.view.ViewGroup pictures = (android.view.ViewGroup) more.findViewById(R.id.ll_image_list);
        assertEquals(2, pictures.getChildCount());
        // For positive sizes, integer division of height by width is 1 only when the height is at
        // least the width and less than twice it. For example, 600 high by 600 wide gives 1; 1200
        // by 600 gives 2.
        assertEquals(1, pictures.getChildAt(1).findViewById(R.id.list_image).getLayoutParams().height
                / pictures.getChildAt(1).findViewById(R.id.list_image).getLayoutParams().width);
    }

    /** The checkout's address form hands the address back, and first asks for a missing name. */
    @Test
    public void addressFormHandsTheAddressBack() {
        Edit_address form = Host.launch(Edit_address.class, intent(Edit_address.class));
        // Tapping confirm with every field empty must stop at the missing-name toast.
        Host.tap(form.findViewById(R.id.title_tv_right));
        Host.settle(200);
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.address_name, "林小满");
        type(form, R.id.address_tel, "13800000001");
        type(form, R.id.address_email, "lin@mail.example");
        type(form, R.id.address_, "北京市朝阳区建国路1号");
        Host.tap(form.findViewById(R.id.title_tv_right));
        // With all four fields filled, the result is read with no settle after the tap, so the
        // form must set RESULT_OK and its extras within the tap itself.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("北京市朝阳区建国路1号", shadowOf(form).getResultIntent().getStringExtra("address"));
        assertEquals("林小满", shadowOf(form).getResultIntent().getStringExtra("name"));
    }

    /** A cart order shows its goods, each with attribute, price and number. */
    @Test
    public void oldCartOrderShowsItsGoods() {
        // Opened for order 901 with order_type ac. Each goods line must appear as one text joining
        // name, size, price and ×number.
        Intent intent = intent(WoDeDDMoreActivity.class).putExtra("oid", "901").putExtra("order_type", "ac");
        WoDeDDMoreActivity order = Host.launch(WoDeDDMoreActivity.class, intent);
        Host.settle(1000);
        List<String> shown = Host.texts(order);
        assertTrue(shown.toString(), shown.contains("水晶相册 30寸  ￥699 ×1"));
        assertTrue(shown.contains("实木摆台相框  ￥199 ×6"));
    }

    /**
     * The user chooses a photo order's scenes, its shoot day and addresses; first too few
     * scenes are refused; the order's details then show the choice.
     */
    @Test
    public void scenesChosenShowInTheOrderDetails() {
        UrlConstants.currentCity = "北京";
        // Order 101 must offer exactly three scenes.
        SelectSceneActivity choose = Host.launch(SelectSceneActivity.class, intent(SelectSceneActivity.class).putExtra("oid", "101"));
        Host.settle(1000);
        ListView scenes = (ListView) choose.findViewById(R.id.lv_list);
        assertEquals(3, scenes.getAdapter().getCount());
        // The time row opens a date picker. The date is set 30 days from today, so it falls in the
        // future, and is then confirmed.
        Host.tap(choose.findViewById(R.id.rl_time));
        android.app.DatePickerDialog day = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar inMonth = java.util.Calendar.getInstance();
        inMonth.add(java.util.Calendar.DAY_OF_MONTH, 30);
        day.updateDate(inMonth.get(java.util.Calendar.YEAR), inMonth.get(java.util.Calendar.MONTH), inMonth.get(java.util.Calendar.DAY_OF_MONTH));
        Host.tap(day.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Host.settle(100);
        // Confirming the date brings up a second dialog, the latest one shown, whose positive
        // button is tapped too.
        Host.tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        type(choose, R.id.et__song_dizhi, "北京市朝阳区建国路1号");
        type(choose, R.id.et_jie_dizhi, "北京市海淀区中关村大街2号");
        ((android.widget.CheckBox) scenes.getChildAt(0)).setChecked(true);
        // The checkboxes are the list children themselves. With only one checked, submit is
        // refused with the minimum-of-two toast.
        Host.tap(choose.findViewById(R.id.btn_submit));
        assertEquals("最少选择2种场景", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) scenes.getChildAt(2)).setChecked(true);
        // With scenes 0 and 2 checked, submit succeeds.
        Host.tap(choose.findViewById(R.id.btn_submit));
        Host.settle(1000);
        assertEquals("选景成功！", ShadowToast.getTextOfLatestToast());

        Intent intent = intent(IndentDetailsTwoActivity.class).putExtra("oid", "101").putExtra("order_type", "P1");
        IndentDetailsTwoActivity details = Host.launch(IndentDetailsTwoActivity.class, intent);
        Host.settle(1000);
        List<String> shown = Host.texts(details);
        // The details list the two chosen scenes, not scene 1, and show the second address typed.
        // The date is formatted as yyyy-MM-dd from the same Calendar, so both sides use the
        // default time zone.
        assertTrue(shown.toString(), shown.contains("欧式城堡"));
        assertTrue(shown.contains("森林花园"));
        assertFalse(shown.contains("海边栈道"));
        assertTrue(shown.contains("许诺"));
        assertTrue(shown.contains("北京市海淀区中关村大街2号"));
        assertTrue(shown.contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(inMonth.getTime())));
    }

    /** A screen that put itself on the app's list of open screens leaves it when it is destroyed. */
    @Test
    public void aDestroyedScreenLeavesTheListOfOpenScreens() {
        ActivityController<SelectSceneActivity> screen = Robolectric.buildActivity(SelectSceneActivity.class,
                intent(SelectSceneActivity.class).putExtra("oid", "101")).setup();
        // The static sActivityList is read once by reflection and checked again after destroy, so
        // the test relies on that same list object losing the screen.
        List<?> open = ReflectionHelpers.getStaticField(MyApplication.class, "sActivityList");
        assertTrue(open.contains(screen.get()));
        // Only pause, stop and destroy are run; finish is never called.
        screen.pause().stop().destroy();
        assertFalse(open.contains(screen.get()));
    }

    /** A submit with every field filled, while the order's scenes never came, checks no count and sends nothing. */
    @Test
    public void scenesSubmittedBeforeTheListCameSendNothing() {
        // Order 999 has no scenes on the server, so the scene list never fills.
        SelectSceneActivity choose = Host.launch(SelectSceneActivity.class, intent(SelectSceneActivity.class).putExtra("oid", "999"));
        Host.settle(1000);
        ((TextView) choose.findViewById(R.id.et_riqi)).setText("2030-01-01");
        type(choose, R.id.et__song_dizhi, "北京市朝阳区建国路1号");
        type(choose, R.id.et_jie_dizhi, "北京市海淀区中关村大街2号");
        // The date goes straight into the TextView, bypassing the dialogs, and both addresses are
        // typed, so only the missing scenes can stop the submit.
        Host.tap(choose.findViewById(R.id.btn_submit));
        Host.settle(1000);
        assertFalse(choose.isFinishing());
        // No toast at all was shown: neither the minimum-scenes warning nor a success message.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** An accessory order's delivery shows its carrier and number; one not sent yet says so. */
    @Test
    public void oldOrderDeliveryShowsItsCarrier() {
        // Opened by oid with type ac, the screen shows carrier and tracking number and hides
        // dingdanwu. Opened by shopid with type ag for an order not yet sent, it shows dingdanwu.
        WuLiuActivity sent = Host.launch(WuLiuActivity.class, intent(WuLiuActivity.class).putExtra("oid", "602").putExtra("type", "ac"));
        Host.settle(1000);
        assertTrue(Host.texts(sent).contains("中通快递"));
        assertTrue(Host.texts(sent).contains("物流单号：ZT1000000602"));
        assertEquals(View.GONE, sent.findViewById(R.id.dingdanwu).getVisibility());
        WuLiuActivity waiting = Host.launch(WuLiuActivity.class, intent(WuLiuActivity.class).putExtra("shopid", "601").putExtra("type", "ag"));
        Host.settle(1000);
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.dingdanwu).getVisibility());
    }

    /** An accessory order's details list its goods with the step its state allows; a sent one offers its delivery. */
    @Test
    public void oldAccessoryOrderDetailsFollowItsState() {
        AccessListDetailActivity order = Host.launch(AccessListDetailActivity.class, intent(AccessListDetailActivity.class).putExtra("oid", "601"));
        Host.settle(1000);
        List<String> shown = Host.texts(order);
        assertTrue(shown.toString(), shown.contains("订单号：PJ2019050601"));
        // Goods lines are matched only by name prefix and by price-and-number suffix.
        assertTrue(shown.stream().anyMatch(text -> text.startsWith("水晶相册") && text.endsWith("￥599 ×1")));
        assertTrue(shown.stream().anyMatch(text -> text.startsWith("实木摆台") && text.endsWith("￥300 ×1")));
        Button step = (Button) order.findViewById(R.id.btn_submit);
        // Order 601's button offers the album step; tapping it starts the album screen for the
        // same oid.
        assertEquals("美照入册", step.getText().toString());
        Host.tap(step);
        Intent photos = shadowOf(order).getNextStartedActivity();
        assertEquals(com.dordelia.dordelia.accessories.AccessMeiZhaoRuCeActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("601", photos.getStringExtra("oid"));

        // Order 602 on the other details screen: its button starts the delivery screen with shopid
        // 602.
        Intent intent = intent(HunShaDetailsActivity.class).putExtra("oid", "602").putExtra("shopid", "602").putExtra("type", "ag");
        HunShaDetailsActivity sent = Host.launch(HunShaDetailsActivity.class, intent);
        Host.settle(1000);
        assertTrue(Host.texts(sent).contains("油画框"));
        assertTrue(Host.texts(sent).contains("￥399"));
        Host.tap(sent.findViewById(R.id.btn_submit));
        Intent delivery = shadowOf(sent).getNextStartedActivity();
        assertEquals(WuLiuActivity.class.getName(), delivery.getComponent().getClassName());
        assertEquals("602", delivery.getStringExtra("shopid"));
    }

    /** Chooses the given photos of the album item a row of the album screen opens, and confirms. */
    private static void fillAlbumItem(Activity album, int row, int... photos) {
        // The row index counts visible children. Its save_meizhao button starts the photo wall,
        // which Host.follow returns.
        ListView items = (ListView) album.findViewById(R.id.lv_list);
        Host.tap(items.getChildAt(row).findViewById(R.id.save_meizhao));
        Activity wall = Host.follow(album);
        Host.settle(1000);
        GridView grid = (GridView) wall.findViewById(R.id.photo_wall);
        // Each wall opened here is expected to offer three photos.
        assertEquals(3, grid.getAdapter().getCount());
        for (int photo : photos) {
            // findViewById(2) looks up the literal id 2, not a resource id, inside each chosen
            // grid child.
            Host.tap(grid.getChildAt(photo).findViewById(2));
        }
        // btn_pingjia confirms the choice, and the settle lets the save reach the server before
        // the next item is filled.
        Host.tap(wall.findViewById(R.id.btn_pingjia));
        Host.settle(1000);
    }

    /**
     * An accessory order's album items take their photos; sending the album is refused
     * until every item is full, then the order waits for its layout.
     */
    @Test
    public void accessoryAlbumFilledWithChosenPhotos() {
        Host.login(server, "13800000001");
        Intent intent = intent(AccessMeiZhaoRuCeActivity.class).putExtra("oid", "601").putExtra("order_type", "ag");
        AccessMeiZhaoRuCeActivity album = Host.launch(AccessMeiZhaoRuCeActivity.class, intent);
        Host.settle(1000);
        // Two album items need 2 and 1 photos and start empty, so the first submit is refused with
        // a toast.
        assertTrue(Host.texts(album).contains("0/2"));
        assertTrue(Host.texts(album).contains("0/1"));
        Host.tap(album.findViewById(R.id.btn_submit));
        Host.settle(1000);
        assertEquals("还有配件没有选好！", ShadowToast.getTextOfLatestToast());

        // Row 0 gets photos 0 and 2, filling 2 of 2; row 1 gets photo 1, filling 1 of 1.
        fillAlbumItem(album, 0, 0, 2);
        fillAlbumItem(album, 1, 1);
        // A fresh screen reads the counts back from the server rather than from the first screen.
        AccessMeiZhaoRuCeActivity again = Host.launch(AccessMeiZhaoRuCeActivity.class, intent);
        Host.settle(1000);
        assertTrue(Host.texts(again).toString(), Host.texts(again).contains("2/2"));
        assertTrue(Host.texts(again).contains("1/1"));
        Host.tap(again.findViewById(R.id.btn_submit));
        Host.settle(1000);
        assertTrue(again.isFinishing());
        // After sending, order 601 must reach state 4 on the server.
        assertEquals("4", server.record("access_orders", "id", "601").get("state").getAsString());
    }

    /** A travel-shoot order's photos; the user chooses one more for retouching and the server keeps it. */
    @Test
    public void travelShootPhotosChosenForRetouching() {
        Intent intent = intent(LPSelectJingXiuActivity.class).putExtra("oid", "801").putExtra("gid", "504");
        LPSelectJingXiuActivity photos = Host.launch(LPSelectJingXiuActivity.class, intent);
        Host.settle(1000);
        GridView wall = (GridView) photos.findViewById(R.id.photo_wall);
        assertEquals(3, wall.getAdapter().getCount());
        View second = wall.getChildAt(1);
        // One photo was chosen earlier, so the count starts at 1/2; choosing the second reaches
        // the limit.
        assertEquals("1/2", ((TextView) photos.findViewById(R.id.tv_select_zongshu)).getText().toString());
        Host.tap(second.findViewById(2));
        assertEquals("2/2", ((TextView) photos.findViewById(R.id.tv_select_zongshu)).getText().toString());
        Host.tap(wall.getChildAt(2).findViewById(2));
        // A third choice is refused with the maximum toast.
        assertEquals("最多可以选择2张", ShadowToast.getTextOfLatestToast());
        Host.tap(photos.findViewById(R.id.btn_pingjia));
        Host.settle(1000);

        // Reopening shows 2/2, so the choice was saved on the server, not only held in the screen.
        LPSelectJingXiuActivity again = Host.launch(LPSelectJingXiuActivity.class, intent);
        Host.settle(1000);
        assertEquals("2/2", ((TextView) again.findViewById(R.id.tv_select_zongshu)).getText().toString());
    }

    /** A new phone registers with the code issued for it, under no fixed password; the screen answers with the new id. */
    @Test
    public void registersWithTheIssuedCode() {
        String phone = "13900000009";
        RegisterActivity register = Host.launch(RegisterActivity.class, intent(RegisterActivity.class));
        type(register, R.id.et_account, phone);
        Host.settle(500);
        Host.tap(register.findViewById(R.id.btn_send));
        Host.settle(1000);
        // The code typed is whichever one the server issued last for this phone.
        type(register, R.id.et_code, server.lastCode(phone));
        Host.tap(register.findViewById(R.id.btn_register));
        Host.settle(1000);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The returned user_id must equal the id of the user row the server created for the phone.
        assertEquals(server.record("users", "phone", phone).get("id").getAsString(),
                shadowOf(register).getResultIntent().getStringExtra("user_id"));
        // The stored password must differ from a fixed value, and the server must not have seen
        // the register request in clear.
        assertNotEquals("123456", server.record("users", "phone", phone).get("password").getAsString());
        assertFalse(server.sentInClear("xpusers/register"));
    }

    /** A phone that is not 11 digits gets no code. */
    @Test
    public void refusesAShortPhone() {
        RegisterActivity register = Host.launch(RegisterActivity.class, intent(RegisterActivity.class));
        type(register, R.id.et_account, "1390000");
        Host.tap(register.findViewById(R.id.btn_send));
        Host.settle(500);
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        // Seven digits are refused by format, and the server never issued a code, so lastCode
        // gives null.
        assertEquals(null, server.lastCode("1390000"));
    }

    /** The login password is reset with the issued code. */
    @Test
    public void resetsThePasswordWithTheIssuedCode() {
        String phone = "13800000001";
        ForgetPwdActivity forget = Host.launch(ForgetPwdActivity.class, intent(ForgetPwdActivity.class));
        type(forget, R.id.et_account, phone);
        Host.tap(forget.findViewById(R.id.btn_send));
        Host.settle(1000);
        // Picks a code certain to be wrong: 111111 if the issued code is 000000, otherwise 000000.
        type(forget, R.id.et_code, "000000".equals(server.lastCode(phone)) ? "111111" : "000000");
        type(forget, R.id.et_pwd, "abc123");
        type(forget, R.id.et_pwd_two, "abc123");
        Host.tap(forget.findViewById(R.id.btn_register));
        Host.settle(1000);
        // The wrong code is refused with a toast. Typing the issued code then succeeds and the
        // screen finishes.
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_code, server.lastCode(phone));
        Host.tap(forget.findViewById(R.id.btn_register));
        Host.settle(1000);
        assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        // The reset request must not have reached the server in clear.
        assertFalse(server.sentInClear("a=subandroidforget"));
    }

    /** The old help answer shows its question and answer, and its phone dials the studio. */
    @Test
    public void helpAnswerOffersThePhone() {
        Intent intent = intent(BangZhuDetailsActivity.class).putExtra("wen", "怎么预约？").putExtra("da", "在线下单即可");
        BangZhuDetailsActivity help = Host.launch(BangZhuDetailsActivity.class, intent);
        // Question and answer come from the wen and da extras and are shown with Q and A prefixes.
        assertTrue(Host.texts(help).contains("Q：怎么预约？"));
        assertTrue(Host.texts(help).contains("A：在线下单即可"));
        Host.tap(help.findViewById(R.id.btn_kefu));
        Host.settle(300);
        // The support menu is a fragment tagged kefu. Its phone entry must start an ACTION_DIAL
        // intent, which opens the dialer with the number rather than placing a call.
        View popup = help.getSupportFragmentManager().findFragmentByTag("kefu").getView();
        Host.tap(popup.findViewById(R.id.tv_kefu_phone));
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    /** The guide's images appear one a second; after the last, a tap opens the home screen. */
    @Test
    public void guideShowsItsImagesThenGoesHome() {
        YinDaoActivity guide = Host.launch(YinDaoActivity.class, intent(YinDaoActivity.class));
        // Keeps real time passing until image 1 is visible; image 14, the last, must not be
        // visible yet.
        waitShown(guide, R.id.iv_image1);
        assertTrue(guide.findViewById(R.id.iv_image1).getWidth() > 0);
        assertTrue(guide.findViewById(R.id.iv_image14).getVisibility() != View.VISIBLE);
        // the second image fades in at the next tick; the user taps it once it shows
        waitShown(guide, R.id.iv_image2);
        Host.tap(guide.findViewById(R.id.iv_image2));
        // A tap before the last image has appeared starts nothing.
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
        waitShown(guide, R.id.iv_image14);
        assertTrue(guide.findViewById(R.id.iv_image14).getWidth() > 0);
        // Once image 14 shows, the same tap on image 2 starts the home screen.
        Host.tap(guide.findViewById(R.id.iv_image2));
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
    }

    /** Waits, in real time as the guide's timer ticks, until the view shows (at most 30 s). */
    private static void waitShown(Activity screen, int id) {
        // At most 300 steps of 100 ms, about 30 s. It returns without failing when time runs out,
        // leaving the caller's next assertion to fail.
        for (int step = 0; step < 300 && screen.findViewById(id).getVisibility() != View.VISIBLE; step++) {
            waitReal(100);
        }
    }

    private static String shown(Activity screen, int id) {
        // Text of the TextView with that id as a String, for exact comparisons.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the view (by id) of the photo at the position of a photo strip or wall. */
    private static void tapPhoto(android.support.v7.widget.RecyclerView photos, int position, int id) {
        // findViewByPosition only returns views the layout manager has laid out; a position off
        // screen gives null, and the lookup then throws.
        Host.tap(photos.getLayoutManager().findViewByPosition(position).findViewById(id));
    }

    /**
     * A photo order's album item takes its photos on the old retouching wall and on the
     * big pictures a tap opens; the older wall then changes the choice. The server keeps each.
     */
    @Test
    public void albumItemPhotosChosenOnTheOldWalls() {
        // The extras name the order and its album item 1, which requires 2 photos.
        Intent intent = intent(MeiZhaoRuCeWallActivity.class).putExtra("order_num", "HS2019030203").putExtra("order_type", "P1")
                .putExtra("oid", "203").putExtra("gid", "1").putExtra("goods_id", "201").putExtra("required_photos", "2");
        MeiZhaoRuCeWallActivity wall = Host.launch(MeiZhaoRuCeWallActivity.class, intent);
        Host.settle(1000);
        android.support.v7.widget.RecyclerView photos = wall.findViewById(R.id.photo_wall);
        assertEquals(3, photos.getAdapter().getItemCount());
        assertEquals("0/2", shown(wall, R.id.tv_select_zongshu));
        // Checking photo 0's box gives 1/2. Tapping photo 1's picture instead opens the
        // big-picture screen on it.
        tapPhoto(photos, 0, R.id.check_box);
        assertEquals("1/2", shown(wall, R.id.tv_select_zongshu));
        tapPhoto(photos, 1, R.id.gridViewItem);
        Activity big = Host.follow(wall);
        assertEquals("JX_02", shown(big, R.id.tv_title_name));
        // Checking photo 1 on the big screen's own wall raises its count to 2/2, counting the
        // choice already made on the wall.
        tapPhoto((android.support.v7.widget.RecyclerView) big.findViewById(R.id.photo_wall), 1, R.id.check_box);
        assertEquals("2/2", shown(big, R.id.tv_select_zongshu));
        Host.tap(big.findViewById(R.id.btn_pingjia));
        Host.settle(1000);
        // The big screen's result is handed back to the wall, which must then be finishing.
        Host.answer(wall, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
        assertTrue(wall.isFinishing());
        // The album item now holds photos 12 and 13, so wall positions 0 and 1 map to ids 12 and
        // 13.
        assertEquals("[\"12\",\"13\"]", server.record("album_items", "id", "1").get("photos").toString());

        Intent older = intent(MeiZhaoPhotoWallActivity.class).putExtra("oid", "203").putExtra("gid", "1").putExtra("order_type", "P1");
        MeiZhaoPhotoWallActivity photoWall = Host.launch(MeiZhaoPhotoWallActivity.class, older);
        Host.settle(1000);
        GridView grid = photoWall.findViewById(R.id.photo_wall);
        // The older wall reads the same album item back at 2/2.
        assertEquals("2/2", shown(photoWall, R.id.tv_select_zongshu));
        assertEquals("JX_01", shown(photoWall, R.id.tv_img_name));
        Host.tap(grid.getChildAt(0).findViewById(2));
        assertEquals("1/2", shown(photoWall, R.id.tv_select_zongshu));
        // Unchecking position 0 drops the count to 1/2, and confirm stays disabled until the item
        // is full again; checking position 2 refills it.
        assertFalse(photoWall.findViewById(R.id.btn_pingjia).isEnabled());
        Host.tap(grid.getChildAt(2).findViewById(2));
        Host.tap(photoWall.findViewById(R.id.btn_pingjia));
        Host.settle(1000);
        // 12 is gone and 14 added: positions 1 and 2 give ids 13 and 14.
        assertEquals("[\"13\",\"14\"]", server.record("album_items", "id", "1").get("photos").toString());
    }

    /** Back, pressed on the old retouching wall while its photos are still loading, closes the wall. */
    @Test
    public void oldRetouchingWallClosesOnBackWhileLoading() {
        Intent intent = intent(MeiZhaoRuCeWallActivity.class).putExtra("order_num", "HS2019030203").putExtra("order_type", "P1")
                .putExtra("oid", "203").putExtra("gid", "1").putExtra("goods_id", "201").putExtra("required_photos", "2");
        // the wall has opened and asked for its photos; back comes before their answer is handled
        MeiZhaoRuCeWallActivity wall = Robolectric.buildActivity(MeiZhaoRuCeWallActivity.class, intent).create().start().resume().get();
        // Back is pressed before any settle, so the photos' answer is handled only during the
        // settle after it; the wall must still be finishing.
        wall.onBackPressed();
        Host.settle(1000);
        assertTrue(wall.isFinishing());
    }

    /** The retouching requirements' free text keeps 300 characters when one more is typed; back then saves it and closes. */
    @Test
    public void retouchingRequirementsTextStopsAtThreeHundredCharacters() {
        Intent intent = intent(SelectJXRequirementActivity.class).putExtra("oid", "203").putExtra("order_type", "1");
        SelectJXRequirementActivity sheet = Host.launch(SelectJXRequirementActivity.class, intent);
        // Waits up to 20 × 200 ms until the skip text appears, a sign the sheet has loaded.
        for (int turn = 0; turn < 20 && !Host.texts(sheet).contains("跳过"); turn++) {
            Host.settle(200);
        }
        // new char[300] holds 300 '\0' characters, and replace turns each into the same visible
        // one, giving a 300-character text.
        type(sheet, R.id.et_content, new String(new char[300]).replace('\0', '美'));
        EditText text = sheet.findViewById(R.id.et_content);
        // Commits one more character through an input connection, the path a keyboard uses; the
        // length must stay 300.
        text.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("照", 1);
        assertEquals(300, text.length());
        // Back must save the text and close the sheet.
        sheet.onBackPressed();
        Host.settle(1000);
        assertTrue(sheet.isFinishing());
    }

    /** The older wall of a travel-shoot order keeps the earlier choice and takes one more photo. */
    @Test
    public void travelShootPhotosChosenOnTheOlderWall() {
        Intent intent = intent(MeiZhaoPhotoWallActivity.class).putExtra("oid", "801").putExtra("gid", "504").putExtra("order_type", "lp");
        MeiZhaoPhotoWallActivity wall = Host.launch(MeiZhaoPhotoWallActivity.class, intent);
        Host.settle(1000);
        GridView grid = wall.findViewById(R.id.photo_wall);
        assertEquals(3, grid.getCount());
        // Three photos with one chosen before; choosing position 2 gives 2/2.
        assertEquals("1/2", shown(wall, R.id.tv_select_zongshu));
        Host.tap(grid.getChildAt(2).findViewById(2));
        assertEquals("2/2", shown(wall, R.id.tv_select_zongshu));
        Host.tap(wall.findViewById(R.id.btn_pingjia));
        Host.settle(1000);
        // After confirming, the photo stored as 3.jpg is marked for refinement and 2.jpg is not,
        // so position 2 maps to 3.jpg.
        assertEquals("1", server.record("lp_photos", "image", "uploads/lp/801/3.jpg").get("is_refinement").getAsString());
        assertEquals("0", server.record("lp_photos", "image", "uploads/lp/801/2.jpg").get("is_refinement").getAsString());
    }

    /**
     * An accessory order's album item: one photo chosen on the old accessory wall, a tap
     * keeps it and opens the big pictures, where a second is chosen; the album then goes back to
     * the order.
     */
    @Test
    public void accessoryAlbumItemPhotosChosenOnTheWallAndTheBigPictures() {
        Intent intent = intent(com.dordelia.dordelia.accessories.AccessoriesPhotoWallActivity.class).putExtra("oid", "601")
                .putExtra("id", "601").putExtra("pj_id", "3").putExtra("required_photos", "2").putExtra("order_type", "ag");
        Activity wall = Host.launch(com.dordelia.dordelia.accessories.AccessoriesPhotoWallActivity.class, intent);
        Host.settle(1000);
        GridView grid = wall.findViewById(R.id.photo_wall);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("0/2", shown(wall, R.id.tv_select_zongshu));
        // Checking position 0's box gives 1/2.
        Host.tap(grid.getChildAt(0).findViewById(R.id.check_box));
        assertEquals("1/2", shown(wall, R.id.tv_select_zongshu));
        // Clicking position 2 opens the big pictures. It must first save the current choice, since
        // the album item then holds only photo 3.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Host.settle(1000);
        assertEquals("[\"3\"]", server.record("album_items", "id", "3").get("photos").toString());

        Activity big = Host.follow(wall);
        Host.settle(1000);
        assertEquals("DSC_03.jpg", shown(big, R.id.tv_title_name));
        assertEquals("1/2", shown(big, R.id.tv_select_zongshu));
        // The big screen's photo views are read from the static viewContainter list; the view at
        // index 2 is toggled, adding photo 5.
        Host.tap(com.dordelia.dordelia.accessories.AccessoriesPhotoListActivity.viewContainter.get(2).findViewById(2));
        assertEquals("2/2", shown(big, R.id.tv_select_zongshu));
        Host.tap(big.findViewById(R.id.btn_pingjia));
        Host.settle(1000);
        // Photo ids 3 and 5 correspond to wall positions 0 and 2.
        assertEquals("[\"3\",\"5\"]", server.record("album_items", "id", "3").get("photos").toString());
        // Confirming on the big screen starts the order details for order 601 directly, instead of
        // returning to the wall.
        Intent order = shadowOf(big).getNextStartedActivity();
        assertEquals(com.dordelia.dordelia.accessories.AccessOrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("601", order.getStringExtra("oid"));
    }

    /** A travel-shoot order's further details: its contact, arrival, shoot day and chosen add-ons with their numbers. */
    @Test
    public void travelShootOrderDetailsShowTheChosenAddOns() {
        // order_type lp opens order 801 as a travel shoot. The add-on grid holds 2 entries, and
        // each count is joined to its name as x2.
        Intent intent = intent(com.dordelia.dordelia.accessories.AccessMoreActivity.class).putExtra("order_type", "lp").putExtra("oid", "801");
        Activity more = Host.launch(com.dordelia.dordelia.accessories.AccessMoreActivity.class, intent);
        Host.settle(1000);
        List<String> shown = Host.texts(more);
        assertTrue(shown.toString(), shown.contains("林小满"));
        assertTrue(shown.contains("三亚凤凰国际机场"));
        assertTrue(shown.contains("2019-06-02"));
        assertEquals(2, ((GridView) more.findViewById(R.id.gv_fujia)).getAdapter().getCount());
        assertTrue(shown.contains("航拍跟拍"));
        assertTrue(shown.contains("加一套婚纱x2"));
        assertTrue(shown.contains("￥500"));
    }
}
