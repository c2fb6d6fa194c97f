/*
 * Robolectric tests that log user 1 in against a stub server, open the order list, switch to its
 * second tab and tap an accessory order by a text it shows, then drive that order's details
 * screen. Each test checks the screens' texts and toasts and also the server's stored
 * "access_orders" record (ids 601 to 604) after an action. The helpers depend on the server field
 * that serve() refills before each test. details() must run first in every test because it logs in
 * and returns the loaded details screen. accept() acts on the most recently shown dialog, so it
 * must follow the tap that raises one.
 */
package com.dordelia.dordelia.accessories;

import static com.dordelia.dordelia.shop.MallJobsTest.screen;
import static com.dordelia.dordelia.shop.MallJobsTest.tap;
import static com.dordelia.dordelia.shop.MallJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.MeiZhaoRuCeActivity;
import com.dordelia.dordelia.activity.OrderStateActivity;
import com.dordelia.dordelia.activity.SeeLogisticsActivity;
import com.dordelia.dordelia.activity.WodeDDActivity;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.host.ShadowPayTask;
import com.dordelia.dordelia.p1.ConfirmTypesettingActivity;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** An accessory order opened from the order list's accessory tab: its steps by state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class AccessoryOrderJobsTest {

    /**
     * Fresh for each test; order() reads its store, so assertions see what the app actually sent.
     */
    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }

    private JsonObject order(String id) {
        // Tests change the returned object in place (theDetailsButtonsFollowTheOrdersState) and
        // expect the next load of the details to reflect it.
        return server.store().find("access_orders", "id", id);
    }

    /** The details of user 1's accessory order that holds the item, tapped on the order list's accessory tab. */
    private AccessOrderDetailsActivity details(String item, String shown) {
        Host.login(server, "13800000001");
        WodeDDActivity orders = Host.launch(WodeDDActivity.class, new Intent(RuntimeEnvironment.getApplication(), WodeDDActivity.class));
        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor(orders, item);
        tap(screen(orders), item);
        Activity details = Host.follow(orders);
        assertTrue(String.valueOf(details), details instanceof AccessOrderDetailsActivity);
        // Waiting for the caller's expected text means the details have loaded before any
        // assertion reads them.
        waitFor(details, shown);
        return (AccessOrderDetailsActivity) details;
    }

    /** Accepts the confirmation dialog shown last, with its button's label. */
    private static void accept(String label) {
        // The label is matched inside that dialog's own decor view. The 1000 ms settle lets the
        // server calls the accept triggers finish before callers read the store or toasts.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        Host.settle(1000);
    }

    /** Ticks the photos at the positions of the wall the album's item opens; the wall is left open. */
    private static Activity fill(MeiZhaoRuCeActivity album, int item, int... photos) {
        ListView items = album.findViewById(R.id.lv_list);
        // item is the row position in lv_list; its add_mz button opens the photo wall.
        Host.tap(items.getChildAt(item).findViewById(R.id.add_mz));
        Activity wall = Host.follow(album);
        waitFor(wall, "确认入册");
        RecyclerView grid = wall.findViewById(R.id.photo_wall);
        for (int photo : photos) {
            // photos are grid child positions, ticked in the order given.
            Host.tap(grid.getChildAt(photo).findViewById(R.id.check_box));
        }
        return wall;
    }

    @Test
    public void theOrdersPhotosGoIntoItsAlbumAndItWaitsForTheLayout() {
        AccessOrderDetailsActivity details = details("水晶相册", "美照入册");
        String texts = Host.texts(details).toString();
        assertTrue(texts, texts.contains("待上传照片") && texts.contains("实木摆台") && texts.contains("¥899.00")
                && texts.contains("关联婚纱照订单号: HS2019030105"));

        tap(screen(details), "美照入册");
        MeiZhaoRuCeActivity album = (MeiZhaoRuCeActivity) Host.follow(details);
        // Before any item is filled the album reads "0/2"; after both are filled it shows "2/2"
        // along with "1/1".
        waitFor(album, "0/2");
        // the upright album takes the upright photo and, once the user agrees, a landscape one
        Activity wall = fill(album, 0, 1, 0);
        accept("确定");
        tap(screen(wall), "确认入册");
        wall = fill(album, 1, 2);
        tap(screen(wall), "确认入册");
        Host.settle(700);
        // Resuming the album by hand makes it reload its counts after the wall has been used.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(album);
        waitFor(album, "1/1");
        assertTrue(Host.texts(album).contains("2/2"));
        Host.tap(album.findViewById(R.id.btn_submit));
        Activity sheet = Host.follow(album);
        Host.settle(1000);
        ((EditText) sheet.findViewById(R.id.et_content)).setText("相册用暖色调");
        Host.tap(sheet.findViewById(R.id.tv_submit));
        Host.settle(1500);
        // Submitting the sheet with its note moves order 601 to state "4". The reloaded details
        // then read "等待排版" with button2 disabled.
        assertEquals("4", order("601").get("state").getAsString());
        details.onResume();
        waitFor(details, "等待排版");
        assertFalse(details.findViewById(R.id.button2).isEnabled());
    }

    @Test
    public void theLaidOutAlbumIsViewedAndConfirmed() {
        AccessOrderDetailsActivity details = details("迷你口袋册", "查看排版");
        assertTrue(Host.texts(details).containsAll(java.util.List.of("排版完成", "摆台相框", "¥228.00", "¥30.00")));
        tap(screen(details), "查看排版");
        Activity layout = Host.follow(details);
        assertTrue(layout instanceof ConfirmTypesettingActivity);
        waitFor(layout, "摆台相框");
        assertTrue(Host.texts(layout).contains("迷你口袋册"));
        Host.tap(layout.findViewById(R.id.confirm));
        accept("确定");
        assertEquals("排版已确认", ShadowToast.getTextOfLatestToast());
        // Confirming the layout moves order 604 to state "6".
        assertEquals("6", order("604").get("state").getAsString());
    }

    @Test
    public void aShippedOrdersTimelineAndDeliveryAreShownAndItsReceiptConfirmed() {
        AccessOrderDetailsActivity details = details("油画框", "确认收货");
        tap(screen(details), "已发货");
        Activity timeline = Host.follow(details);
        assertTrue(timeline instanceof OrderStateActivity);
        waitFor(timeline, "已发货");
        String texts = Host.texts(timeline).toString();
        // The timeline also lists the earlier steps the order went through.
        assertTrue(texts, texts.contains("待付款") && texts.contains("排版完成") && texts.contains("2019-05-"));

        tap(screen(details), "查看物流");
        Activity delivery = Host.follow(details);
        assertTrue(delivery instanceof SeeLogisticsActivity);
        waitFor(delivery, "中通快递");
        assertTrue(Host.texts(delivery).containsAll(java.util.List.of("物流单号：ZT1000000602", "【北京】派送中")));

        tap(screen(details), "确认收货");
        accept("确认");
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        // Receipt moves order 602 to state "8". The details then start the order list with index
        // 1, the same tab details() selects.
        assertEquals("8", order("602").get("state").getAsString());
        Intent back = shadowOf(details).getNextStartedActivity();
        assertEquals(WodeDDActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("index", 0));
    }

    /** Pays the order the way picked on the pay panel, the Alipay stand-in paid or not. */
    private static void pay(AccessOrderDetailsActivity details, int way, boolean paid) {
        // button2 opens the pay panel as a popup window; way is the id of one of its rows.
        Host.tap(details.findViewById(R.id.button2));
        Host.settle(1000);
        // paid sets the result the shadowed pay task reports. The finally puts it back to false so
        // a failing tap cannot carry a paid result into later payments or tests.
        ShadowPayTask.paid = paid;
        try {
            Host.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(way));
            Host.settle(1500);
        } finally {
            ShadowPayTask.paid = false;
        }
    }

    @Test
    public void anUnpaidOrderIsPaidFromItsDetailsAndItsPackageIsBoundNext() {
        AccessOrderDetailsActivity details = details("油画相框", "立即支付");
        String texts = Host.texts(details).toString();
        assertTrue(texts, texts.contains("应付金额：") && texts.contains("取消订单") && texts.contains("待付款"));
        pay(details, R.id.ll_zhifubao, false);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts lets the count below cover only the WeChat attempt.
        ShadowToast.reset();
        pay(details, R.id.ll_weixin, false);
        // WeChat's answer: the details and the order list behind them each tell it
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        pay(details, R.id.ll_zhifubao, true);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The server must not have received the accessories/gopay request in clear form, as
        // sentInClear reports.
        assertFalse(server.sentInClear("accessories/gopay"));
        Activity bind = Host.follow(details);
        assertTrue(String.valueOf(bind), bind instanceof BangDingTaoCanActivity);
        // After a successful payment the package binding screen opens for the paid order, with its
        // id 603 as pid.
        assertEquals("603", bind.getIntent().getStringExtra("pid"));
    }

    @Test
    public void theDetailsButtonsFollowTheOrdersState() {
        AccessOrderDetailsActivity details = details("油画相框", "立即支付");
        TextView button = details.findViewById(R.id.button2);
        JsonObject order = order("603");
        // Each row is {field, value, expected label of button2}.
        String[][] cases = {{"is_problem", "1", "协商订单"}, {"is_alone", "0", "查看订单"}, {"state", "2", "绑定订单"},
                {"state", "3", "美照入册"}, {"state", "4", "等待排版"}, {"state", "6", "等待发货"}};
        for (String[] change : cases) {
            // Every pass restores the same baseline, so only one field differs. For example
            // {"state","6"} leaves is_problem 0 and is_alone "1", and the button reads "等待发货".
            order.addProperty("is_problem", 0);
            order.addProperty("is_alone", "1");
            order.addProperty("state", "3");
            order.addProperty(change[0], change[1]);
            details.onResume();
            Host.settle(1000);
            assertEquals(change[0] + " " + change[1], change[2], button.getText().toString());
        }
        // This checks the button after the last case, state "6".
        assertFalse(button.isEnabled());
        order.addProperty("state", "8");
        details.onResume();
        waitFor(details, "订单已完成");
        assertTrue(Host.texts(details).contains("查看物流"));
        // In state "8" the button is hidden outright rather than only disabled.
        assertFalse(button.isShown());
    }
}
