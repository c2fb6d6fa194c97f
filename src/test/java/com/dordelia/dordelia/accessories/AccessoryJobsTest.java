package com.dordelia.dordelia.accessories;

import static com.dordelia.dordelia.shop.MallJobsTest.screen;
import static com.dordelia.dordelia.shop.MallJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.store.DatabaseManager;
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

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The user bought a wedding-photo package: the server holds a photo order of theirs. */
    private void boughtAPackage(String userId) {
        JsonObject order = new JsonObject();
        order.addProperty("user_id", userId);
        server.store().list("photo_orders").add(order);
    }

    @Test
    public void theListShowsACategorySortedByPriceAndOpensAnAccessory() {
        Activity list = Host.launch(NewAccessListActivity.class, intent(NewAccessListActivity.class));
        Host.settle(2000);
        List<String> texts = Host.texts(list);
        assertTrue(texts.toString(), texts.contains("水晶影集") && texts.contains("皮质相册") && !texts.contains("油画相框"));
        list.findViewById(R.id.ll_price).performClick();
        Host.settle(2000);
        texts = Host.texts(list);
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

    @Test
    public void aGuestKeepsAnAccessoryInTheLocalCartAndAUserWithoutAPackageMayNotBuyIt() throws Exception {
        Activity accessory = Host.launch(AccessGouMaiActivity.class, intent(AccessGouMaiActivity.class).putExtra("id", "A2"));
        accessory.findViewById(R.id.add_car).performClick();
        Host.settle(2500);
        assertEquals("加入购物车成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, DatabaseManager.findCommodity("A2").getType());

        Host.login(server, "13800000004");
        accessory = Host.launch(AccessGouMaiActivity.class, intent(AccessGouMaiActivity.class).putExtra("id", "A2"));
        Host.tap(accessory.findViewById(R.id.btn_rob));
        Host.settle(2500);
        assertEquals("请先购买婚纱照！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkoutOfAnAccessoryOrdersItToTheDefaultAddressAndItsOrderWaitsForPayment() {
        Host.login(server, "13800000002");
        boughtAPackage("2");
        Activity accessory = Host.launch(AccessGouMaiActivity.class, intent(AccessGouMaiActivity.class).putExtra("id", "A2"));
        accessory.findViewById(R.id.btn_rob).performClick();
        Host.settle(2500);
        Activity confirm = Host.follow(accessory);
        assertTrue(confirm instanceof WeddingProductsConfirmOrderActivity);
        Host.settle(2000);
        String texts = Host.texts(confirm).toString();
        assertTrue(texts, texts.contains("收件人：陈小雨") && texts.contains("皮质相册") && texts.contains("599.0"));

        confirm.findViewById(R.id.btn_submit).performClick();
        Host.settle(2500);
        List<JsonObject> orders = server.store().records("access_orders");
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("1", order.get("state").getAsString());
        assertEquals("599.00", order.get("real_payment").getAsString());
        assertEquals("北京市北京市朝阳区建国路88号", order.get("deliver_address").getAsString());

        // the payment stand-in answers unpaid; the order's details then show it waiting for payment
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_zhifubao).performClick();
        Host.settle(2000);
        Activity details = Host.follow(confirm);
        assertTrue(String.valueOf(details), details instanceof AccessOrderDetailsActivity);
        Host.settle(2000);
        texts = Host.texts(details).toString();
        assertTrue(texts, texts.contains("立即支付") && texts.contains("取消订单") && texts.contains("皮质相册"));

        tap(screen(details), "取消订单");
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        Host.settle(2000);
        assertEquals(null, server.store().find("access_orders", "id", order.get("id").getAsString()));
    }

    @Test
    public void aShippedAccessoryOrderShowsItsStatesAndReceipt() {
        Host.login(server, "13800000002");
        Activity details = Host.launch(AccessOrderDetailsActivity.class, intent(AccessOrderDetailsActivity.class).putExtra("oid", "1"));
        Host.settle(2000);
        String texts = Host.texts(details).toString();
        assertTrue(texts, texts.contains("水晶影集") && texts.contains("确认收货") && texts.contains("查看物流"));
        details.findViewById(R.id.sccess_state_layout).performClick();
        Activity states = Host.follow(details);
        Host.settle(2000);
        String shown = Host.texts(states).toString();
        assertTrue(shown, shown.contains("待绑定套餐") && shown.contains("已发货"));
    }
}
