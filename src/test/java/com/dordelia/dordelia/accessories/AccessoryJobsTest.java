/*
 * Drives the wedding-accessory screens under Robolectric against the StubServer that Host.serve
 * gives before each test. Tests launch or follow activities, tap views or visible texts, and wait
 * with Host.settle. They then check the shown texts, the latest toast and records in the server's
 * store. Logins, seeded records and the static flags UrlConstants.lastLocation and
 * ShadowPayTask.paid are set per test, and the static ones are reset in finally blocks so later
 * tests do not inherit them.
 */
package com.dordelia.dordelia.accessories;

import static com.dordelia.dordelia.shop.MallJobsTest.screen;
import static com.dordelia.dordelia.shop.MallJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.OrderDetailsActivity;
import com.dordelia.dordelia.activity.ShoppingCarActivity;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.host.ShadowPayTask;
import com.dordelia.dordelia.shop.ProductDetailsActivity;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.weddingproducts.WeddingProductsConfirmOrderActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Wedding accessories: the list, an accessory, its purchase and its order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class AccessoryJobsTest {

    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }

    /**
     * Builds an explicit intent for a screen class on the Robolectric application context.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The user bought a wedding-photo package: the server holds a photo order of theirs. */
    private void boughtAPackage(String userId) {
        // Seeds a photo_orders record holding only user_id; the checkout test adds one for user 2
        // before buying.
        JsonObject order = new JsonObject();
        order.addProperty("user_id", userId);
        server.store().list("photo_orders").add(order);
    }

    @Test
    public void theHomeMenusEntryShowsACategorySortedByPriceAndOpensAnAccessory() {
        // the device is in Shanghai, whose home menu has the accessories entry (type 2)
        UrlConstants.lastLocation = new BDLocation("上海市", "上海", "黄浦区", 31.23, 121.474);
        Activity list;
        try {
            Activity home = Host.launch(HomePageActivity.class, intent(HomePageActivity.class));
            Host.tap(home.findViewById(R.id.tab_home));
            Host.settle(2500);
            tap(screen(home), "婚纱配件");
            list = Host.follow(home);
        } finally {
            // Restored in finally even when a step fails, because these static fields outlive the
            // test; defaultCity goes back to 北京.
            UrlConstants.lastLocation = null;
            UrlConstants.defaultCity = "北京";
        }
        // String.valueOf puts the opened screen, or null, into the failure message.
        assertTrue(String.valueOf(list), list instanceof NewAccessListActivity);
        Host.settle(2000);
        List<String> texts = Host.texts(list);
        // Before any filter the list holds the two albums but not 油画相框, which appears only after
        // the 相框 category is picked below.
        assertTrue(texts.toString(), texts.contains("水晶影集") && texts.contains("皮质相册") && !texts.contains("油画相框"));
        Host.tap(list.findViewById(R.id.ll_price));
        Host.settle(2000);
        texts = Host.texts(list);
        // After the price tap the expected order is 皮质相册, then 水晶影集, then 迷你口袋册.
        assertTrue(texts.toString(), texts.indexOf("皮质相册") < texts.indexOf("水晶影集")
                && texts.indexOf("水晶影集") < texts.indexOf("迷你口袋册"));
        tap(screen(list), "相框");
        Host.settle(2000);
        assertTrue(Host.texts(list).contains("油画相框"));

        tap(screen(list), "油画相框");
        Activity accessory = Host.follow(list);
        assertTrue(accessory instanceof AccessGouMaiActivity);
        Host.settle(2000);
        assertTrue(Host.texts(accessory).toString(), Host.texts(accessory).contains("油画相框"));
    }

    /** A link to an accessory (type 2) opens its page alone; a mall product's (type 3) opens the product. */
    @Test
    public void aLinkOpensTheAccessoryOrTheProductItNames() {
        // type=2 must open AccessGouMaiActivity with A2 as its id extra, and the test expects no
        // second screen after it.
        HomePageActivity home = Host.launch(HomePageActivity.class,
                intent(HomePageActivity.class).setData(Uri.parse("dordelia://open?type=2&id=A2")));
        Activity accessory = Host.follow(home);
        assertTrue(String.valueOf(accessory), accessory instanceof AccessGouMaiActivity);
        assertEquals("A2", accessory.getIntent().getStringExtra("id"));
        assertNull(Host.follow(home));

        // type=3 opens the mall product page instead, with the id under goods_code rather than id.
        home = Host.launch(HomePageActivity.class,
                intent(HomePageActivity.class).setData(Uri.parse("dordelia://open?type=3&id=G1001")));
        Activity product = Host.follow(home);
        assertTrue(String.valueOf(product), product instanceof ProductDetailsActivity);
        assertEquals("G1001", product.getIntent().getStringExtra("goods_code"));
    }

    @Test
    public void aGuestKeepsAnAccessoryInTheLocalCartAndAUserWithoutAPackageMayNotBuyIt() throws Exception {
        // Before any login, adding to the cart stores the item locally: DatabaseManager holds A2
        // with type 2.
        Activity accessory = Host.launch(AccessGouMaiActivity.class, intent(AccessGouMaiActivity.class).putExtra("id", "A2"));
        Host.tap(accessory.findViewById(R.id.add_car));
        Host.settle(2500);
        assertEquals("加入购物车成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, DatabaseManager.findCommodity("A2").getType());

        // For this user no photo order is seeded in this test, and buy now must answer with the
        // toast asking to buy wedding photos first.
        Host.login(server, "13800000004");
        accessory = Host.launch(AccessGouMaiActivity.class, intent(AccessGouMaiActivity.class).putExtra("id", "A2"));
        Host.tap(accessory.findViewById(R.id.btn_rob));
        Host.settle(2500);
        assertEquals("请先购买婚纱照！", ShadowToast.getTextOfLatestToast());
    }

    /** "Buy now" on the accessory's page, as a user who bought a package taps it: the checkout. */
    private static Activity checkout(String id) {
        Activity accessory = Host.launch(AccessGouMaiActivity.class, intent(AccessGouMaiActivity.class).putExtra("id", id));
        Host.tap(accessory.findViewById(R.id.btn_rob));
        Host.settle(2500);
        // Fails the calling test unless buy now opened WeddingProductsConfirmOrderActivity, and
        // waits before returning the screen.
        Activity confirm = Host.follow(accessory);
        assertTrue(String.valueOf(confirm), confirm instanceof WeddingProductsConfirmOrderActivity);
        Host.settle(2000);
        return confirm;
    }

    private static JsonObject lastOrder(StubServer server) {
        // Takes the last record in access_orders; get throws when the list is empty.
        List<JsonObject> orders = server.store().records("access_orders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void checkoutOfAnAccessoryOrdersItToTheDefaultAddressAndItsOrderWaitsForPayment() {
        Host.login(server, "13800000002");
        boughtAPackage("2");
        Activity confirm = checkout("A2");
        String texts = Host.texts(confirm).toString();
        // The confirm screen must show the default recipient, the product and its price 599.0, and
        // no after-sales entry.
        assertTrue(texts, texts.contains("收件人：陈小雨") && texts.contains("皮质相册") && texts.contains("599.0") && !texts.contains("申请售后"));

        Host.tap(confirm.findViewById(R.id.btn_submit));
        Host.settle(2500);
        JsonObject order = lastOrder(server);
        // The new order is in state 1, charged 599.00 with no coupon, and shipped to the default
        // address.
        assertEquals("1", order.get("state").getAsString());
        assertEquals("599.00", order.get("real_payment").getAsString());
        assertEquals("北京市北京市朝阳区建国路88号", order.get("deliver_address").getAsString());

        // the payment stand-ins answer unpaid; the order's details then show it waiting for payment
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Host.tap(pay.findViewById(R.id.ll_weixin));
        Host.settle(2000);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Host.tap(pay.findViewById(R.id.ll_zhifubao));
        Host.settle(2000);
        Activity details = Host.follow(confirm);
        // server.sentInClear must report false for the accessories/gopay request.
        assertFalse(server.sentInClear("accessories/gopay"));
        assertTrue(String.valueOf(details), details instanceof AccessOrderDetailsActivity);
        Host.settle(2000);
        texts = Host.texts(details).toString();
        // The unpaid details offer pay and cancel, and still no after-sales entry.
        assertTrue(texts, texts.contains("立即支付") && texts.contains("取消订单") && texts.contains("皮质相册") && !texts.contains("申请售后"));

        tap(screen(details), "取消订单");
        // Cancelling asks for confirmation in a dialog; after 确认, the order's record must be gone
        // from access_orders.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        Host.settle(2000);
        assertEquals(null, server.store().find("access_orders", "id", order.get("id").getAsString()));
    }

    @Test
    public void aShippedAccessoryOrderShowsItsStatesAndReceipt() {
        Host.login(server, "13800000002");
        // Opens stored order 1 directly by its oid, logged in as user 2.
        Activity details = Host.launch(AccessOrderDetailsActivity.class, intent(AccessOrderDetailsActivity.class).putExtra("oid", "1"));
        Host.settle(2000);
        String texts = Host.texts(details).toString();
        assertTrue(texts, texts.contains("水晶影集") && texts.contains("确认收货") && texts.contains("查看物流"));
        Host.tap(details.findViewById(R.id.sccess_state_layout));
        Activity states = Host.follow(details);
        Host.settle(2000);
        String shown = Host.texts(states).toString();
        // The states screen must list both 待绑定套餐 and 已发货.
        assertTrue(shown, shown.contains("待绑定套餐") && shown.contains("已发货"));
    }

    @Test
    public void aUserAddsAnAccessoryToTheServerCartAndItsBadgeCountsIt() {
        Host.login(server, "13800000001");
        Activity list = Host.launch(NewAccessListActivity.class, intent(NewAccessListActivity.class));
        Host.settle(2000);
        tap(screen(list), "皮质相册");
        Activity accessory = Host.follow(list);
        Host.settle(2000);
        Host.tap(accessory.findViewById(R.id.add_car));
        Host.settle(1500);
        assertEquals("加入购物车成功!", ShadowToast.getTextOfLatestToast());
        // For a logged-in user the cart row lands on the server: user 1, code A2, kind accessory.
        JsonObject row = server.store().find("cart", "user_id", "1");
        assertEquals("A2", row.get("code").getAsString());
        assertEquals("accessory", row.get("kind").getAsString());

        // another accessory's page shows the cart's count on its badge
        tap(screen(list), "水晶影集");
        Activity next = Host.follow(list);
        Host.settle(1500);
        // The badge is taken as the second child of the cart icon's parent, and it must show 1 for
        // the single row.
        ViewGroup cart = (ViewGroup) next.findViewById(R.id.shopping_car_layout).getParent();
        TextView badge = (TextView) cart.getChildAt(1);
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());
        // the title's cart opens the cart with that row
        assertTrue(next.findViewById(R.id.shopping_car_layout).isShown());
        Host.tap(next.findViewById(R.id.shopping_car_layout));
        Activity car = Host.follow(next);
        Host.settle(1500);
        // assertEquals on the class accepts ShoppingCarActivity itself and no subclass.
        assertEquals(ShoppingCarActivity.class, car.getClass());
        // below it, two rows of recommended goods
        assertTrue(Host.texts(car).containsAll(List.of("皮质相册", "婚礼伴手礼盒", "喜字窗花套装")));
    }

    @Test
    public void checkoutTakesTheChosenCouponOffTheTotalAndKeepsAMessageOfAtMost100Characters() {
        Host.login(server, "13800000002");
        // the user holds two accessory coupons, 100 and 30 off
        for (String kind : new String[] {"7", "8"}) {
            JsonObject held = new JsonObject();
            // The held coupons get ids 907 and 908, with coupon_id 7 and 8, both in state 0.
            held.addProperty("id", "90" + kind);
            held.addProperty("user_id", "2");
            held.addProperty("coupon_id", kind);
            held.addProperty("state", "0");
            held.addProperty("ins_time", "1556668800");
            server.store().list("user_coupons").add(held);
        }
        Activity confirm = checkout("A2");
        // the largest accessory coupon comes chosen: 599 - 100
        assertEquals("499.00", ((TextView) confirm.findViewById(R.id.tv_dingdan_shifu)).getText().toString());
        Host.tap(confirm.findViewById(R.id.tv_wedding_select_youhui));
        Activity coupons = Host.follow(confirm);
        Host.settle(1000);
        // Picking 相框立减券 and passing the coupon screen's result back to confirm through Host.answer
        // switches to the 30-off coupon: 599 - 30 = 569.00.
        tap(screen(coupons), "相框立减券");
        Host.answer(confirm, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("569.00", ((TextView) confirm.findViewById(R.id.tv_dingdan_shifu)).getText().toString());

        EditText message = (EditText) confirm.findViewById(R.id.et_liuyan);
        // new char[101] holds 101 NUL chars, and replacing each with 好 makes a 101-character
        // message. That is one over the limit, so the field keeps 100 and shows the toast.
        message.setText(new String(new char[101]).replace('\0', '好'));
        assertEquals("留言最多输入100个字！", ShadowToast.getTextOfLatestToast());
        assertEquals(100, message.length());
        Host.tap(confirm.findViewById(R.id.btn_submit));
        Host.settle(2000);
        JsonObject order = lastOrder(server);
        assertEquals("569.00", order.get("real_payment").getAsString());
        assertEquals("30.00", order.get("coupons_price").getAsString());
        assertEquals(100, order.get("message").getAsString().length());
        // The used coupon 908, whose coupon_id is 8, moves to state 1, and the order records 30.00
        // as coupons_price.
        assertEquals("1", server.store().find("user_coupons", "id", "908").get("state").getAsString());
    }

    @Test
    public void aPaidAccessoryOrderIsBoundToTheWeddingPhotoOrderTheUserPicks() {
        Host.login(server, "13800000002");
        Activity confirm = checkout("A1");
        Host.tap(confirm.findViewById(R.id.btn_submit));
        Host.settle(2000);
        JsonObject order = lastOrder(server);
        // Makes the payment shadow answer paid; it is reset in finally so the other checkout test
        // still gets its 支付失败 toast.
        ShadowPayTask.paid = true;
        try {
            Host.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.ll_zhifubao));
            Host.settle(1500);
        } finally {
            ShadowPayTask.paid = false;
        }
        // Alipay's notice has reached the server
        order.addProperty("state", "2");
        Activity bind = Host.follow(confirm);
        assertTrue(String.valueOf(bind), bind instanceof BangDingTaoCanActivity);
        Host.settle(1000);
        String texts = Host.texts(bind).toString();
        // The bind screen must list both of the user's wedding-photo orders.
        assertTrue(texts, texts.contains("订单号：HS2019030201") && texts.contains("订单号：HS2019030202"));
        ((ListView) bind.findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
        Host.tap(bind.findViewById(R.id.btn_submit));
        Host.settle(1000);
        assertEquals("202", order.get("orders_id").getAsString());
        assertEquals("3", order.get("state").getAsString());
        Activity details = Host.follow(bind);
        assertTrue(String.valueOf(details), details instanceof OrderDetailsActivity);
        assertEquals("202", details.getIntent().getStringExtra("order_id"));
    }
}
