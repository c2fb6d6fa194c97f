/*
 * Drives the order list and the steps a user takes on an order through Robolectric against a stub
 * server, and provides the static helpers that OrdersAfterSalesTest also imports. A test logs a
 * user in and launches WodeDDActivity, finds an order's row by a text on it, scrolling the lists
 * when needed, and presses a labelled view inside that row. Because the screens load
 * asynchronously, the helpers settle time in 200 ms turns until texts or list items appear, and
 * assert only after a bounded number of turns. Tests then check toasts, dialogs and fragments,
 * started intents and the records in the server's store.
 */
package com.dordelia.dordelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import stubserver.StubServer;

/** My wedding-photo orders, part 1: the list and the steps the user takes on an order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class OrdersJobsTest {

    /**
     * Assigned before each test; the order helper and every store assertion read it.
     */
    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }


    /** The order list as the Me tab's orders row opens it, for the logged-in user of the phone. */
    static WodeDDActivity orders(StubServer server, String phone) {
        // The user is logged in before the launch so the list loads that user's orders; the 1500
        // ms settle gives the first load time.
        Host.login(server, phone);
        WodeDDActivity orders = Host.launch(WodeDDActivity.class, new Intent(RuntimeEnvironment.getApplication(), WodeDDActivity.class));
        Host.settle(1500);
        return orders;
    }

    /** The shown row of the outermost list that holds the text. */
    static View row(Activity screen, String text) {
        // Up to 20 retries: turns 0, 5, 10 and 15 scroll every shown list up by 100000 pixels,
        // back to the top, and the other turns scroll down half a height, so rows above or below
        // the view are reached; the assert then reports all screen texts.
        View row = find(screen.getWindow().getDecorView(), text);
        for (int turn = 0; row == null && turn < 20; turn++) {
            scroll(screen.getWindow().getDecorView(), turn % 5 == 0 ? -100000 : 1);
            Host.settle(200);
            row = find(screen.getWindow().getDecorView(), text);
        }
        assertNotNull("no row shows " + text + " in " + Host.texts(screen), row);
        View outer = row;
        // Climbs to the root, keeping the last view whose parent is a RecyclerView, so nested
        // lists yield the outermost list's row; with no RecyclerView above it, the text view
        // itself is returned.
        for (View view = row; view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.getParent() instanceof RecyclerView) {
                outer = view;
            }
        }
        return outer;
    }

    /** The user scrolls the shown lists back to the top (by < 0) or down by half their height. */
    private static void scroll(View view, int by) {
        // A negative amount is used as given; any other value becomes half the list's height. A
        // hidden RecyclerView is not scrolled, but being a ViewGroup its children are still
        // walked.
        if (view instanceof RecyclerView && view.isShown()) {
            ((RecyclerView) view).scrollBy(0, by < 0 ? by : view.getHeight() / 2);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i), by);
            }
        }
    }

    /** The shown view whose text is exactly the given one, in the tree. */
    static View find(View view, String text) {
        // A hidden view ends the search for its whole subtree; the text is trimmed and must match
        // exactly, and the first match in depth-first order wins.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row's button with the label. */
    static void tap(Activity screen, String rowText, String label) {
        // The label is searched only inside that order's row, so the same label on another order
        // is not pressed.
        View button = find(row(screen, rowText), label);
        assertNotNull(rowText + " has no " + label, button);
        Host.tap(button);
        Host.settle(1000);
    }

    /** Lets time pass until the screen shows all the texts (a busy machine answers slowly). */
    static List<String> shows(Activity screen, String... texts) {
        // Waits at most 30 turns of 200 ms, then asserts; it returns every shown text so callers
        // can check more, such as how often one appears.
        for (int turn = 0; turn < 30 && !Host.texts(screen).containsAll(List.of(texts)); turn++) {
            Host.settle(200);
        }
        List<String> shown = Host.texts(screen);
        assertTrue(shown + " lacks " + List.of(texts), shown.containsAll(List.of(texts)));
        return shown;
    }

    /** Lets time pass until the list has its items. */
    static RecyclerView filled(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Waits at most 30 turns for an adapter and at least one laid-out child, then returns the
        // list even if it is still empty, leaving the failure to the caller's assertions.
        for (int turn = 0; turn < 30 && (list.getAdapter() == null || list.getChildCount() == 0); turn++) {
            Host.settle(200);
        }
        return list;
    }

    /** Accepts the confirmation dialog shown last. */
    static void accept() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cast means the latest dialog must be a support AlertDialog; any other kind throws
        // ClassCastException.
        Host.tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        Host.settle(1000);
    }

    private JsonObject order(String id) {
        return server.store().find("photo_orders", "id", id);
    }

    @Test
    public void theListShowsEachOrdersButtonsAndTheUsersStepsChangeIt() {
        // Reaches the list as a user does: the home screen, the tab_info tab, then tv_wode_orders.
        Host.login(server, "13800000001");
        HomePageActivity home = Host.launch(HomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        Host.settle(1500);
        Host.tap(home.findViewById(R.id.tab_info));
        Host.settle(500);
        Host.tap(home.findViewById(R.id.tv_wode_orders));
        Activity orders = Host.follow(home);
        assertTrue(orders instanceof WodeDDActivity);
        Host.settle(1500);

        List<String> texts = Host.texts(row(orders, "订单号：HS2019030101"));
        assertTrue(texts.containsAll(List.of("待付定金", "取消订单", "支付定金", "联系客服")));
        assertTrue(Host.texts(row(orders, "订单号：HS2019030105")).containsAll(List.of("查看原始底片", "查看底片", "我要重拍")));

        // 催他一下 shows a confirmation dialog; once it is dismissed, the row's text must change to
        // the reminded state.
        tap(orders, "订单号：HS2019030104", "催他一下");
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已提醒门店尽快处理"));
        ShadowDialog.getLatestDialog().dismiss();
        Host.settle(500);
        assertTrue(Host.texts(row(orders, "订单号：HS2019030104")).contains("已催单，门店会尽快处理"));

        tap(orders, "订单号：HS2019030101", "联系客服");
        Host.settle(500);
        // 联系客服 opens a dialog fragment tagged kefu rather than a new screen.
        DialogFragment kefu = (DialogFragment) ((WodeDDActivity) orders).getSupportFragmentManager().findFragmentByTag("kefu");
        assertTrue(Host.texts(kefu.getDialog().getWindow().getDecorView()).contains("在线客服"));
        kefu.dismiss();

        ((WodeDDActivity) orders).<android.support.v4.view.ViewPager>findViewById(R.id.pager).setCurrentItem(1);
        Host.settle(500);
        assertTrue(Host.texts(row(orders, "订单号：PJ2019050601")).containsAll(List.of("美照入册", "水晶相册", "实木摆台")));
        // each goods line is as high as its content, so an order's second one shows too
        assertTrue(Host.texts(row(orders, "订单号：PJ2019050604")).containsAll(List.of("迷你口袋册", "摆台相框")));
        // These rows are found by a goods name, since row accepts any text on a row; after
        // deleting, the name must be gone from the whole tree.
        tap(orders, "新娘发梳", "删除订单");
        accept();
        assertNull(find(orders.getWindow().getDecorView(), "新娘发梳"));
        tap(orders, "法式长款头纱", "确认收货");
        accept();
        assertTrue(Host.texts(row(orders, "法式长款头纱")).containsAll(List.of("已收货", "评价")));
    }

    /** A second 催他一下 the same day is refused by the server, and its loading dialog goes away. */
    @Test
    public void aSecondReminderTheSameDayLeavesNoLoadingDialogUp() {
        WodeDDActivity orders = orders(server, "13800000001");
        // The first reminder's dialog is dismissed before the second reminder is sent on the same
        // order.
        tap(orders, "订单号：HS2019030104", "催他一下");
        ShadowDialog.getLatestDialog().dismiss();
        Host.settle(500);
        tap(orders, "订单号：HS2019030104", "催他一下");
        // Waits at most 20 turns for the loading dialog to close before asserting that it did.
        for (int turn = 0; turn < 20 && loading(orders); turn++) {
            Host.settle(200);
        }
        assertFalse(loading(orders));
    }

    /** Whether the screen's loading dialog is up. */
    private static boolean loading(Activity screen) {
        // Only a showing LoadingDialog whose context wraps this screen counts; getBaseContext
        // unwraps it, so dialogs of other screens are ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof com.dordelia.dordelia.view.LoadingDialog && dialog.isShowing()
                    && ((android.content.ContextWrapper) dialog.getContext()).getBaseContext() == screen) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theDetailsShowTheOrderItsParametersTimelineAndContract() {
        WodeDDActivity orders = orders(server, "13800000001");
        // Tapping the row itself, not one of its buttons, opens OrderDetailsActivity.
        Host.tap(row(orders, "订单号：HS2019030105"));
        Activity details = Host.follow(orders);
        assertTrue(details instanceof OrderDetailsActivity);
        shows(details, "订单号：HS2019030105", "待确认底片", "经典韩式婚纱照", "¥3499.00");

        Host.tap(details.findViewById(R.id.od_canshu_layout));
        Activity parameters = Host.follow(details);
        assertTrue(parameters instanceof WeddingArgsActivity);
        shows(parameters, "套餐价格：", "¥3999", "内景两套");

        Host.tap(details.findViewById(R.id.od_state_layout));
        Activity timeline = Host.follow(details);
        shows(timeline, "订单提交", "上传底片", "确认底片", "评价");

        // button_down must start a viewer intent with ACTION_VIEW and the PDF type, pointing at a
        // non-empty file at the intent's data path.
        Host.tap(details.findViewById(R.id.button_down));
        Host.settle(1500);
        Intent viewer = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertTrue(new java.io.File(viewer.getData().getPath()).length() > 0);

        Host.tap(details.findViewById(R.id.right_layout));
        Host.settle(1000);
        assertNotNull(((OrderDetailsActivity) details).getSupportFragmentManager().findFragmentByTag("kefu"));
    }

    @Test
    public void anUnpaidOrderIsCancelledAndShowsCancelled() {
        WodeDDActivity orders = orders(server, "13800000001");
        tap(orders, "订单号：HS2019030101", "取消订单");
        accept();
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("0", order("101").get("state").getAsString());
        List<String> texts = Host.texts(row(orders, "订单号：HS2019030101"));
        assertTrue(texts.contains("已取消"));
        assertFalse(texts.contains("支付定金"));
    }

    @Test
    public void theProposedShootDateIsConfirmedAndTheBalanceIsDueNext() {
        WodeDDActivity orders = orders(server, "13800000001");
        tap(orders, "订单号：HS2019030102", "确认拍摄日期");
        Activity date = Host.follow(orders);
        assertTrue(date instanceof CheckTimeActivity);
        // The expected text is the fixed timestamp formatted as yyyy-MM-dd in the test's default
        // time zone, the same way the screen is expected to format it.
        shows(date, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(1893456000000L)));
        Host.tap(date.findViewById(R.id.button1));
        accept();
        assertEquals("拍摄日期确认成功", ShadowToast.getTextOfLatestToast());
        // Confirming stores code_z 1; onResume is called by hand so the list reloads and the row
        // offers 支付尾款.
        assertEquals(1, order("102").get("code_z").getAsInt());
        orders.onResume();
        Host.settle(1000);
        assertTrue(Host.texts(row(orders, "订单号：HS2019030102")).contains("支付尾款"));

        // the balance of the seeded order (no discount): its details' pay sheet, and instalments
        Host.tap(row(orders, "订单号：HS2019030102"));
        Activity details = Host.follow(orders);
        shows(details, "订单号：HS2019030102", "支付尾款");
        Host.tap(details.findViewById(R.id.button2));
        Host.settle(500);
        // The pay sheet is a PopupWindow, so it is reached through the application's shadow;
        // btn_cancel's text carries the amount due.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((TextView) sheet.findViewById(R.id.btn_cancel)).getText().toString().contains("¥4499.00"));
        Host.tap(sheet.findViewById(R.id.ll_fenqi));
        Activity bill = Host.follow(details);
        assertTrue(bill instanceof com.dordelia.dordelia.bystages.ByBillingCalculationActivity);
        for (int turn = 0; turn < 20 && ShadowDialog.getLatestDialog().isShowing(); turn++) {
            // the terms are loading
            Host.settle(200);
        }
        // A hidden error_layout after the dialog closes means the instalment terms loaded without
        // error.
        assertFalse(bill.findViewById(R.id.error_layout).isShown());
    }

    @Test
    public void theRealTimeShootShowsThePhotosUploadedSoFar() {
        WodeDDActivity orders = orders(server, "13800000001");
        tap(orders, "订单号：HS2019030103", "实时拍摄");
        Activity wall = Host.follow(orders);
        assertTrue(wall instanceof HunShaPhotoWallForRealTimeShootingActivity);
        RecyclerView photos = filled(wall, R.id.photo_wall);
        assertEquals(2, photos.getAdapter().getItemCount());
        assertFalse(wall.findViewById(R.id.btn_jingxiu).isShown());

        // A new raw photo is added straight to the store; stopping and starting the wall through
        // Instrumentation must make it show three items instead of two.
        JsonObject arrived = new JsonObject();
        arrived.addProperty("id", "900");
        arrived.addProperty("order_num", "HS2019030103");
        arrived.addProperty("kind", "raw");
        arrived.addProperty("name", "DSC_0003");
        server.store().list("order_photos").add(arrived);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(wall);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(wall);
        Host.settle(1500);
        photos = wall.findViewById(R.id.photo_wall);
        assertEquals(3, photos.getAdapter().getItemCount());

        Host.tap(photos.getChildAt(2).findViewById(R.id.gridViewItem));
        Activity big = Host.follow(wall);
        assertTrue(big instanceof HunShaPhotoListActivity);
        assertFalse(big.findViewById(R.id.button1).isShown());
    }

    @Test
    public void theRawPhotosAreViewedDownloadedSharedAndTheOriginalsLinkCopied() {
        WodeDDActivity orders = orders(server, "13800000001");
        tap(orders, "订单号：HS2019030105", "查看底片");
        Activity wall = Host.follow(orders);
        RecyclerView photos = filled(wall, R.id.photo_wall);
        assertEquals(3, photos.getAdapter().getItemCount());
        assertFalse(wall.findViewById(R.id.button1).isShown());
        Host.tap(photos.getChildAt(0).findViewById(R.id.gridViewItem));
        Activity big = Host.follow(wall);
        Host.settle(500);
        assertFalse(big.findViewById(R.id.button1).isShown());
        // Two downloads, one before and one after toggling iv_select_logo, must leave two files in
        // the dordelia folder of external storage.
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "dordelia");
        Host.tap(big.findViewById(R.id.iv_down));
        Host.settle(1500);
        Host.tap(big.findViewById(R.id.iv_select_logo));
        Host.tap(big.findViewById(R.id.iv_down));
        Host.settle(1500);
        assertEquals(2, saved.list().length);
        Host.tap(big.findViewById(R.id.iv_hunsha_share));
        Host.settle(300);
        shareTo(big, R.id.iv_weixin);
        // the share stand-in answers for WeChat
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("微信"));

        // button2 on the wall confirms the raw photos, and the order's state becomes "5".
        Host.tap(wall.findViewById(R.id.button2));
        Host.settle(1000);
        assertEquals("5", order("105").get("state").getAsString());

        orders.onResume();
        Host.settle(1000);
        tap(orders, "订单号：HS2019030105", "查看原始底片");
        Activity originals = Host.follow(orders);
        // The originals screen shows the order's link and code; tv_copy_url must put that same
        // link on the clipboard.
        shows(originals, "https://pan.baidu.example/s/1HS2019030105", "k8m2");
        Host.tap(originals.findViewById(R.id.tv_copy_url));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) originals.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("https://pan.baidu.example/s/1HS2019030105", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Confirming button2 in the dialog sets the flag checked below to 0 on the order.
        Host.tap(originals.findViewById(R.id.button2));
        accept();
        assertEquals(0, order("105").get("baiduyun_btn").getAsInt());
    }

    /** Picks the platform in the screen's share sheet. */
    static void shareTo(Activity screen, int platform) {
        // The share sheet is a dialog fragment tagged share, so the screen must be a
        // FragmentActivity; the platform's view is looked up in that dialog.
        DialogFragment sheet = (DialogFragment) ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("share");
        Host.tap(sheet.getDialog().findViewById(platform));
        Host.settle(500);
    }

    @Test
    public void photosAreChosenForRetouchingWithinTheQuotaAndExtraRetouchingIsBought() {
        WodeDDActivity orders = orders(server, "13800000002");
        tap(orders, "订单号：HS2019030201", "选择精修入册");
        HunShaPhotoWallActivity wall = (HunShaPhotoWallActivity) Host.follow(orders);
        RecyclerView photos = filled(wall, R.id.photo_wall);
        assertTrue(wall.findViewById(R.id.rl_click).isShown());
        assertFalse(wall.findViewById(R.id.btn_jingxiu).isShown());
        // Three photos are ticked against a quota of two: the third is refused with a toast and
        // the counter stays at 2.
        for (int i = 0; i < 3; i++) {
            Host.tap(photos.getChildAt(i).findViewById(R.id.check_box));
        }
        assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) wall.findViewById(R.id.tv_select_shu)).getText().toString());

        Host.tap(wall.findViewById(R.id.button1));
        Activity buy = Host.follow(wall);
        // The purchase screen shows the coupon and ¥250; choosing rtv_10 raises it to ¥950, the
        // price later recorded.
        shows(buy, "50.00元优惠券", "¥250");
        Host.tap(buy.findViewById(R.id.rtv_10));
        shows(buy, "50.00元优惠券", "¥950");
        Host.tap(buy.findViewById(R.id.zhifubozhifu));
        Host.tap(buy.findViewById(R.id.finishing_pay_button));
        Host.settle(1500);
        // The payment call ends in 用户取消付款, yet the retouch order is already stored with price 950.
        assertEquals("用户取消付款", ShadowToast.getTextOfLatestToast());
        assertEquals("950", server.store().records("retouch_orders").get(0).get("price").getAsString());
        // WeChat reports the payment paid
        MainThreadBus.getInstance().post(new NotifyMessage(18, "支付成功", ""));
        Host.settle(300);
        Host.answer(wall, Activity.RESULT_OK, shadowOf(buy).getResultIntent());
        assertEquals("/16", ((TextView) wall.findViewById(R.id.tv_select_zongshu)).getText().toString());

        // Leaving the wall with back saves the choice: exactly two order_photos records must be
        // marked selected "1".
        wall.onBackPressed();
        Host.settle(1000);
        int chosen = 0;
        for (JsonObject photo : server.store().records("order_photos")) {
            chosen += "1".equals(photo.get("selected").getAsString()) ? 1 : 0;
        }
        assertEquals(2, chosen);
    }
}
