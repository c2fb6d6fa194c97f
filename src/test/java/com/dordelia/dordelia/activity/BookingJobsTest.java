/*
 * Robolectric tests that drive a wedding-photo package from its detail page through booking,
 * paying and the steps after payment, all against a stub server. Each test starts with serve(),
 * which gets a server from Host.serve and logs in user 13800000001. The helpers booking(),
 * paidDeposit() and unpaidOrder() chain screens by tapping a view and taking the started activity
 * with Host.follow. order() reads the newest photo_orders record, so assertions check what the
 * server stored as well as what the screens show. The static ShadowPayTask.paid flag decides
 * whether an Alipay payment succeeds, and every helper that sets it resets it in a finally block
 * so it cannot leak into later tests.
 */
package com.dordelia.dordelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bystages.ByBillingCalculationActivity;
import com.dordelia.dordelia.bystages.UpIDPhotoActivity;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.host.ShadowPayTask;
import com.dordelia.dordelia.p1.AddShoppingMessageActivity;
import com.dordelia.dordelia.p1.SelectJingActivity;
import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Booking a package: the deposit, a coupon, the order it makes and paying for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class BookingJobsTest {

    /**
     * Set before each test. Helpers and assertions read its store to see the orders that the
     * screens created.
     */
    private StubServer server;

    @Before
    public void serve() {
        // Each test gets its own server from Host.serve before anything is launched. The login
        // then makes the booking flow run as a known user with seeded coupons.
        server = Host.serve();
        Host.login(server, "13800000001");
    }

    /** The booking screen of package 101, from its page's 立即下单 as a logged-in user taps it. */
    private static ShoppingPlaceAnOrderActivity booking() {
        // Package 101 is the one most tests book. The figures the tests assert, such as ¥3199.00,
        // belong to it.
        return booking("101");
    }

    /** The booking screen of the package, from its page's 立即下单 as a logged-in user taps it. */
    private static ShoppingPlaceAnOrderActivity booking(String id) {
        // The details screen gets the extras type "1" and the package id, the same ones its list
        // would pass.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShoppingDetailsActivity.class)
                .putExtra("type", "1").putExtra("id", id);
        ShoppingDetailsActivity details = Host.launch(ShoppingDetailsActivity.class, open);
        // Settling lets the page's requests finish before the order button is tapped.
        Host.settle(500);
        Host.tap(details.findViewById(R.id.button_go_shoping));
        // Host.follow returns the activity the details screen started. The cast holds because that
        // button opens the booking screen.
        ShoppingPlaceAnOrderActivity booking = (ShoppingPlaceAnOrderActivity) Host.follow(details);
        Host.settle(500);
        return booking;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Takes the last record in photo_orders, so it relies on a newly placed order being appended
     * at the end. If the list is empty, get(-1) throws IndexOutOfBoundsException.
     */
    private JsonObject order() {
        List<JsonObject> orders = server.store().records("photo_orders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void aBookingWithAPickedCouponLeavesTheDepositUnpaid() {
        ShoppingPlaceAnOrderActivity booking = booking();
        // These are the opening figures before any coupon is picked. Assuming the deposit starts
        // at its 500 floor, a 300 reduction and a ¥3199.00 balance point to a package price of
        // 3999 (3999 − 300 − 500).
        assertEquals("-¥300.00", text(booking, R.id.tv_select_youhui));
        assertEquals("¥3199.00", text(booking, R.id.tv_dingdan_weikuan));

        Host.tap(booking.findViewById(R.id.ll_changjing));
        Activity scenes = Host.follow(booking);
        assertTrue(scenes instanceof SelectJingActivity);
        Host.settle(500);
        List<String> names = Host.texts(scenes);
        assertTrue(names.toString(), names.contains("欧式宫廷") && names.contains("海边外景"));

        Host.tap(booking.findViewById(R.id.tv_select_youhui));
        // The coupon screen is started for a result. Its intent is peeked and launched by hand so
        // its result can then be fed back to the booking screen with Host.answer.
        Intent pick = shadowOf(booking).peekNextStartedActivityForResult().intent;
        ShoppingCouponActivity coupons = Host.launch(ShoppingCouponActivity.class, pick);
        Host.settle(1000);
        // Host.layout makes the RecyclerView create its rows, so getChildAt returns views.
        RecyclerView list = Host.layout((RecyclerView) coupons.findViewById(R.id.recyclerview));
        assertEquals(2, list.getAdapter().getItemCount());
        // The picker only lists coupons the user already holds, so no row offers the claim label
        // 领取.
        assertFalse(Host.texts(list).contains("领取"));
        Host.tap(list.getChildAt(1).findViewById(R.id.ll_layout));
        // The coupon screen's result intent reaches the booking screen as an activity result. That
        // result swaps the discount to -¥200.00.
        Host.answer(booking, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("-¥200.00", text(booking, R.id.tv_select_youhui));
        // The ceiling fits 3999 − 200 − 0.01 = 3798.99. It tracks the picked coupon, not the
        // instant reduction.
        assertEquals("此订单定金不低于500元，不高于3798.99元", text(booking, R.id.tv_price_describe));

        ((EditText) booking.findViewById(R.id.et_price)).setText("1000");
        // With a 1000 deposit and the 200 coupon, the balance is 3999 − 200 − 1000 = 2799.
        assertEquals("¥2799.00", text(booking, R.id.tv_dingdan_weikuan));
        Host.tap(booking.findViewById(R.id.zhifubozhifu));
        // ShadowPayTask.paid is false here, so Alipay fails. The order is still placed and the app
        // moves on to the order's details.
        Host.tap(booking.findViewById(R.id.tv_submit));
        Host.settle(1000);
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.follow(booking) instanceof OrderDetailsActivity);
        // The server records no request to orders/gonewpay sent in clear.
        assertFalse(server.sentInClear("orders/gonewpay"));

        JsonObject order = order();
        assertEquals("101", order.get("goods_id").getAsString());
        assertEquals("1000", order.get("deposit").getAsString());
        // The stored order keeps the package, the typed deposit and the coupon's discount. It has
        // state 50, the same state the other unpaid-order tests check.
        assertEquals("50", order.get("state").getAsString());
        assertEquals("200", order.get("discount").getAsString());
    }

    @Test
    public void theDepositStaysWithinItsLimits() {
        // The count taken before booking shows below that no rejected deposit created an order.
        int seeded = server.records("photo_orders").size();
        ShoppingPlaceAnOrderActivity booking = booking();
        EditText deposit = booking.findViewById(R.id.et_price);
        deposit.setText("400");
        Host.tap(booking.findViewById(R.id.tv_submit));
        Host.settle(300);
        // Below the 500 floor, submitting is refused with a toast and places no order.
        assertEquals("定金不能低于500", ShadowToast.getTextOfLatestToast());

        deposit.setText("5000");
        // An over-ceiling value is caught as it is typed, with no submit. The text is clamped to
        // 3999 − 300 − 0.01 = 3698.99.
        assertEquals("定金不能高于3698.99", ShadowToast.getTextOfLatestToast());
        assertEquals("3698.99", deposit.getText().toString());
        assertEquals(seeded, server.records("photo_orders").size());
    }

    // without a coupon, the deposit's ceiling takes package 102's instant reduction (300) off once
    @Test
    public void theDepositCeilingTakesTheInstantReductionOffOnce() {
        // Logging in as another user switches the account the booking runs under.
        Host.login(server, "13800000003");
        ShoppingPlaceAnOrderActivity booking = booking("102");
        assertEquals("此订单定金不低于800元，不高于4998.99元", text(booking, R.id.tv_price_describe));
        EditText deposit = booking.findViewById(R.id.et_price);
        // 4800 stays as typed. If the reduction were subtracted twice, the ceiling would be
        // 4698.99 and the field would be clamped.
        deposit.setText("4800");
        assertEquals("4800", deposit.getText().toString());
    }

    @Test
    public void weChatPayWithoutWeChatLeavesTheOrderUnpaid() {
        ShoppingPlaceAnOrderActivity booking = booking();
        Host.tap(booking.findViewById(R.id.weixinzhifu));
        Host.tap(booking.findViewById(R.id.tv_submit));
        Host.settle(1000);
        // the order placed and its payment asked for, the booking's loading dialog is gone
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Activity next = Host.follow(booking);
        assertTrue(next instanceof OrderDetailsActivity);
        // The order details screen gets the newest order's id as its order_id extra.
        assertEquals(order().get("id").getAsString(), next.getIntent().getStringExtra("order_id"));
        assertEquals("50", order().get("state").getAsString());
    }

    /** The booking of package 101 paid through Alipay, set to paid: the screen the app goes on to. */
    private static Activity paidDeposit() {
        ShoppingPlaceAnOrderActivity booking = booking();
        Host.tap(booking.findViewById(R.id.zhifubozhifu));
        // The flag is static and shared across tests. The finally block resets it even when the
        // tap or settle throws.
        ShadowPayTask.paid = true;
        try {
            Host.tap(booking.findViewById(R.id.tv_submit));
            Host.settle(1000);
        } finally {
            ShadowPayTask.paid = false;
        }
        Activity next = Host.follow(booking);
        Host.settle(500);
        return next;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aPaidDepositLeadsToTheShootingInformationKeptAsADraftUntilSent() {
        Activity info = paidDeposit();
        assertTrue(info instanceof AddShoppingMessageActivity);
        // The shooting-information screen gets the paid order's id as its oid extra.
        assertEquals(order().get("id").getAsString(), info.getIntent().getStringExtra("oid"));
        assertEquals("请选择拍摄日期", text(info, R.id.cb_riqi));

        // A ten-digit groom phone fails the format check when submitting.
        fillIn(info, "1380000000");
        Host.tap(info.findViewById(R.id.cb_daiding));
        Host.tap(info.findViewById(R.id.tv_submit));
        assertEquals("新郎手机号格式不正确！", ShadowToast.getTextOfLatestToast());
        // Leaving with back saves the typed fields as a draft. Relaunching with the same intent
        // shows that draft restored.
        info.onBackPressed();

        info = Host.launch(AddShoppingMessageActivity.class, info.getIntent());
        assertEquals("李雷", text(info, R.id.et_xinlang_name));
        type(info, R.id.et_xinlang_phone, "13800000008");
        Host.tap(info.findViewById(R.id.cb_xl_shou));
        Host.tap(info.findViewById(R.id.tv_submit));
        Host.settle(500);
        assertEquals("填写信息成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.follow(info) instanceof OrderDetailsActivity);
        assertEquals("李雷", order().get("groom_name").getAsString());
        // No date was picked, and with cb_daiding ticked the stored shoot_time is 1.
        assertEquals("1", order().get("shoot_time").getAsString());
    }

    /** The couple's names and phones and the two addresses, with the groom receiving the album. */
    private static void fillIn(Activity info, String groomPhone) {
        type(info, R.id.et_xinlang_name, "李雷");
        type(info, R.id.et_xinlang_phone, groomPhone);
        type(info, R.id.et_xinniang_name, "韩梅梅");
        type(info, R.id.et_xinniang_phone, "13800000009");
        type(info, R.id.et_jiesong_dizhi, "北京市朝阳区");
        type(info, R.id.et_peisong_dizhi, "北京市海淀区");
        Host.tap(info.findViewById(R.id.cb_xl_shou));
    }

    @Test
    public void aShootDatePickedOnTheDateLabelIsKeptInTheDraftAndSent() {
        Activity info = paidDeposit();
        Host.tap(info.findViewById(R.id.cb_riqi));
        // The date label opens a dialog. Its confirm button is found by its text in that dialog's
        // view tree.
        View ok = OrdersJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertNotNull("the date label opens no date picker", ok);
        Host.tap(ok);
        // the picker starts on the first day it offers, eight days from today
        LocalDate day = LocalDate.now().plusDays(8);
        // The label then shows the chosen day in ISO form, for example 2024-05-09 for a today of
        // 2024-05-01.
        assertEquals(day.toString(), text(info, R.id.cb_riqi));
        fillIn(info, "13800000008");
        info.onBackPressed();

        info = Host.launch(AddShoppingMessageActivity.class, info.getIntent());
        assertEquals(day.toString(), text(info, R.id.cb_riqi));
        Host.tap(info.findViewById(R.id.tv_submit));
        Host.settle(500);
        assertEquals("填写信息成功！", ShadowToast.getTextOfLatestToast());
        // The date is sent as the epoch second of that day's local midnight in the system zone.
        assertEquals(day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), order().get("shoot_time").getAsLong());
    }

    @Test
    public void aShootDateTheStudioHasSetIsShownAndSent() {
        Activity info = paidDeposit();
        LocalDate day = LocalDate.now().plusDays(30);
        long seconds = day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        // The studio's date is written into the order record as epoch seconds, and the screen is
        // then reopened to load it.
        order().addProperty("shoot_time", String.valueOf(seconds));
        info = Host.launch(AddShoppingMessageActivity.class, info.getIntent());
        assertEquals(day.toString(), text(info, R.id.cb_riqi));
        fillIn(info, "13800000008");
        Host.tap(info.findViewById(R.id.tv_submit));
        Host.settle(500);
        assertEquals("填写信息成功！", ShadowToast.getTextOfLatestToast());
        // The same seconds come back unchanged after submitting, so a date set by the studio is
        // shown and sent as given.
        assertEquals(seconds, order().get("shoot_time").getAsLong());
    }

    @Test
    public void thePaymentResultSuggestsGoodsAndTakesTheRating() {
        paidDeposit();
        // The result screen is opened directly with the extras a paid shopping order carries,
        // using the newest order's id.
        Intent result = new Intent(RuntimeEnvironment.getApplication(), ZhifuIsOkActivity.class)
                .putExtra("type", "100").putExtra("oid", order().get("id").getAsString()).putExtra("isShopping", "1")
                .putExtra("distribution", "0").putExtra("img", "").putExtra("url", "");
        ZhifuIsOkActivity done = Host.launch(ZhifuIsOkActivity.class, result);
        Host.settle(500);
        // Laying out the suggestion list makes its rows exist before their texts are read.
        List<String> texts = Host.texts(Host.layout((View) done.findViewById(R.id.swipe_target)));
        assertTrue(texts.toString(), texts.contains("珍珠新娘耳环"));
        assertTrue(texts.contains("6.8折"));

        View rating = done.getSupportFragmentManager().findFragmentByTag("evaluate").getView();
        Host.tap(rating.findViewById(R.id.tv_submit));
        // Submitting the rating with no stars chosen is refused with a toast.
        assertEquals("请您对摄影师做出评价！", ShadowToast.getTextOfLatestToast());
        // Child index 4 is the fifth star, so the photographer's score becomes 5. Index 3 gives
        // the other score 4.
        Host.tap(((ViewGroup) rating.findViewById(R.id.star_sys)).getChildAt(4));
        Host.tap(((ViewGroup) rating.findViewById(R.id.star_hzs)).getChildAt(3));
        Host.tap(rating.findViewById(R.id.tv_submit));
        Host.settle(500);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, order().get("sys_score").getAsInt());
        assertEquals(4, order().get("hzs_score").getAsInt());
    }

    /** The order's details, where the booking goes on to when Alipay leaves it unpaid. */
    private static OrderDetailsActivity unpaidOrder() {
        // The same Alipay path as the coupon test, but left unpaid. The helper returns the order
        // details screen the booking moves to.
        ShoppingPlaceAnOrderActivity booking = booking();
        Host.tap(booking.findViewById(R.id.zhifubozhifu));
        Host.tap(booking.findViewById(R.id.tv_submit));
        Host.settle(1000);
        OrderDetailsActivity details = (OrderDetailsActivity) Host.follow(booking);
        Host.settle(500);
        return details;
    }

    /** The pay sheet the order's pay button opens. */
    private static View paySheet(OrderDetailsActivity details) {
        Host.tap(details.findViewById(R.id.button2));
        Host.settle(500);
        // The pay sheet is a PopupWindow, not a dialog, so it is fetched through the application
        // shadow's latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Taps Alipay on the sheet while payment is set to succeed, resetting the static flag in the
     * finally block.
     */
    private static void paid(View sheet) {
        ShadowPayTask.paid = true;
        try {
            Host.tap(sheet.findViewById(R.id.ll_zhifubao));
            Host.settle(1000);
        } finally {
            ShadowPayTask.paid = false;
        }
    }

    @Test
    public void anUnpaidDepositIsPaidFromTheOrderDetails() {
        OrderDetailsActivity details = unpaidOrder();
        assertEquals("支付定金", text(details, R.id.button2));
        View sheet = paySheet(details);
        // The sheet's amount is the 500 deposit the booking kept when none was typed.
        assertTrue(text(sheet, R.id.btn_cancel).contains("¥500.00"));
        Host.tap(sheet.findViewById(R.id.ll_zhifubao));
        Host.settle(500);
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(server.sentInClear("orders/gonewpay"));
        // A new sheet is opened for each try. The WeChat failure toast differs from Alipay's,
        // having no full-width exclamation mark.
        Host.tap(paySheet(details).findViewById(R.id.ll_weixin));
        Host.settle(300);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Only once payment succeeds does the order go on to the shooting-information screen.
        paid(paySheet(details));
        assertTrue(Host.follow(details) instanceof AddShoppingMessageActivity);
    }

    @Test
    public void anUnpaidDepositIsPaidFromMyOrders() {
        unpaidOrder();
        HomePageActivity home = Host.launch(HomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        Host.settle(1000);
        Host.tap(home.findViewById(R.id.tab_info));
        Host.settle(500);
        Host.tap(home.findViewById(R.id.tv_wode_orders));
        WodeDDActivity orders = (WodeDDActivity) Host.follow(home);
        Host.settle(1000);
        // The orders screen's first fragment holds the wedding-photo orders, and its list is laid
        // out to read the rows.
        RecyclerView list = Host.layout((RecyclerView) orders.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recyclerview));
        // the new order heads the wedding-photo orders
        assertTrue(Host.texts(list.getChildAt(0)).contains("订单号：" + order().get("order_num").getAsString()));
        TextView pay = list.getChildAt(0).findViewById(R.id.button3);
        assertEquals("支付定金", pay.getText().toString());
        Host.tap(pay);
        Host.settle(500);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(text(sheet, R.id.btn_cancel).contains("¥500.00"));
        Host.tap(sheet.findViewById(R.id.ll_zhifubao));
        Host.settle(500);
        // Along this path Alipay's failure reads 用户取消. The order keeps state 50.
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertEquals("50", order().get("state").getAsString());
    }

    @Test
    public void theBalanceIsPaidOrSpreadOverInstalments() {
        Intent open = unpaidOrder().getIntent();
        // the studio has taken the deposit and the shoot is done
        order().addProperty("state", "2");
        order().addProperty("code_z", 1);
        OrderDetailsActivity details = Host.launch(OrderDetailsActivity.class, open);
        Host.settle(500);
        assertEquals("支付尾款", text(details, R.id.button2));
        View sheet = paySheet(details);
        // The balance is 3999 − 300 − 500 = 3199, because the default deposit and the package's
        // reduction both come off.
        assertTrue(text(sheet, R.id.btn_cancel).contains("¥3199.00"));
        paid(sheet);
        // A paid balance goes on to the payment result screen instead of the shooting-information
        // screen.
        assertTrue(Host.follow(details) instanceof ZhifuIsOkActivity);

        // A fresh details screen is launched from the same intent to try instalments.
        details = Host.launch(OrderDetailsActivity.class, open);
        Host.settle(500);
        Host.tap(paySheet(details).findViewById(R.id.ll_fenqi));
        Activity bill = Host.follow(details);
        assertTrue(bill instanceof ByBillingCalculationActivity);
        Host.settle(500);
        // the screen showed its loading while it asked for the order's bill, and the answer closed it
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog's base context is the bill screen, which shows the loading belongs to it and
        // not to an earlier screen.
        assertEquals(bill, ((ContextWrapper) loading.getContext()).getBaseContext());
        assertFalse(loading.isShowing());
        Host.tap(bill.findViewById(R.id.fenqi6));
        Host.tap(bill.findViewById(R.id.hkjh));
        Activity plan = Host.follow(bill);
        // Choosing six instalments gives a repayment plan with six rows.
        assertEquals(6, ((ViewGroup) plan.findViewById(R.id.list_layout)).getChildCount());
        Host.tap(bill.findViewById(R.id.queding));
        // the screen stays until the instalment agreement is ticked
        assertFalse(bill.isFinishing());
        Host.tap(bill.findViewById(R.id.check_box_fqxy));
        Host.tap(bill.findViewById(R.id.queding));
        Activity credit = Host.follow(bill);
        Host.tap(credit.findViewById(R.id.confirm));
        Activity photos = Host.follow(credit);
        assertTrue(photos instanceof UpIDPhotoActivity);

        // The three ID-photo slots are each tapped and then answered with the camera library's
        // result. That result is a CameraSdkParameterInfo under extra_camerasdk_parameter holding
        // one image path.
        int[] slots = {R.id.just_id_photo, R.id.back_id_photo, R.id.hold_id_photo};
        for (int i = 0; i < slots.length; i++) {
            Host.tap(photos.findViewById(slots[i]));
            CameraSdkParameterInfo picked = new CameraSdkParameterInfo();
            picked.setImage_list(new ArrayList<>(Arrays.asList(Host.image("id" + i + ".jpg").getPath())));
            Host.answer(photos, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", picked));
        }
        Host.tap(photos.findViewById(R.id.confirm));
        Dialog done = ShadowDialog.getLatestDialog();
        // Confirming with all three photos shows a dialog whose texts include 分期成功. Its confirm
        // button leads back to the order details.
        assertTrue(Host.texts(done.getWindow().getDecorView()).toString(), Host.texts(done.getWindow().getDecorView()).contains("分期成功"));
        Host.tap(done.findViewById(R.id.confirm_btn));
        assertTrue(Host.follow(photos) instanceof OrderDetailsActivity);
    }

    /** WeChat starts its pay entry screen with the payment's answer, as its SDK sends it. */
    private static Activity weChatAnswers(Activity waiting, int errCode) {
        // The payment answer is built the way the WeChat SDK builds one, with the given errCode
        // and extData "P1".
        PayResp answer = new PayResp();
        answer.errCode = errCode;
        answer.extData = "P1";
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);
        // The token key marks the bundle as a message from the SDK, alongside the answer's fields.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The answer targets the app's wxapi.WXPayEntryActivity by class name, as the SDK
        // requires.
        args.targetClassName = args.targetPkgName + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The first follow takes the start that send made. After settling, the second follow
        // returns the screen the waiting booking moves to.
        Host.follow(waiting);
        Host.settle(300);
        return Host.follow(waiting);
    }

    @Test
    public void weChatsAnswerReachesTheWaitingScreen() {
        // A cancelled WeChat payment leaves the order on its details screen. A successful one
        // opens the shooting-information screen.
        assertTrue(weChatAnswers(booking(), BaseResp.ErrCode.ERR_USER_CANCEL) instanceof OrderDetailsActivity);
        assertTrue(weChatAnswers(booking(), BaseResp.ErrCode.ERR_OK) instanceof AddShoppingMessageActivity);
    }
}
