/*
 * Robolectric tests that drive the older order, package and checkout screens against a stub
 * server, which Host.serve starts before each test. Each test launches a screen by explicit intent
 * through Host, settles it, takes the activity a tap started with Host.follow, and checks visible
 * texts, toasts or the records the server holds. Some tests first change a stored order's state
 * with accessOrderState so that the screen takes another branch. The checkout test also listens on
 * the shared main-thread bus and must unregister its listener afterwards.
 */
package com.dordelia.dordelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessGouMaiActivity;
import com.dordelia.dordelia.accessories.AccessoriesHunShaActivity;
import com.dordelia.dordelia.accessories.ConfirmOrde;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.AccessoriesEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.lp.LPMoreDetailsActivity;
import com.dordelia.dordelia.util.PayHelper;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The older generation's order and package screens that OldGenerationJobsTest leaves out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class OldOrderScreensTest {

    /**
     * Set by serve before each test; tests read the server's stored records through it and change
     * them.
     */
    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Sets an accessory order's state on the server. */
    private void accessOrderState(String id, String state) {
        // Edits the stored JSON object in place, so call it before launching the screen that
        // should see the new state.
        server.store().find("access_orders", "id", id).addProperty("state", state);
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // screen has no such view.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A customer album of the built sample list opens with its pictures and the packages it was shot with. */
    @Test
    public void sampleAlbumOpensWithItsPackages() {
        KePianActivity albums = Host.launch(KePianActivity.class, intent(KePianActivity.class));
        // Settles before the list is read, since the row counts and texts checked below depend on
        // it.
        Host.settle(1000);
        ListView list = (ListView) albums.findViewById(R.id.lv_xuanpian_list);
        // Builds the first row's view from the adapter and clicks position 0, the row that should
        // open the sample album.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity album = Host.follow(albums);
        Host.settle(1000);
        assertTrue(album instanceof KePianDetailsActivity);
        List<String> shown = Host.texts(album);
        // Passing the shown texts as the message prints every text on the screen when the check
        // fails.
        assertTrue(shown.toString(), shown.contains("经典韩式婚纱照") && shown.contains("森系外景婚纱照"));
        // More than two means at least three rows of pictures and packages.
        assertTrue(((ListView) album.findViewById(R.id.lv_kepian_details)).getAdapter().getCount() > 2);
    }

    /** An accessory order's and a travel-shoot order's receiver, the first from the order's "more" row. */
    @Test
    public void orderMoreDetailsShowTheReceiver() {
        // Order 601 is the accessory order whose state other tests change through
        // accessOrderState.
        AccessListDetailActivity order = Host.launch(AccessListDetailActivity.class, intent(AccessListDetailActivity.class).putExtra("oid", "601"));
        Host.settle(1000);
        Host.tap(order.findViewById(R.id.ll_more));
        Activity more = Host.follow(order);
        Host.settle(1000);
        assertTrue(more instanceof LPMoreDetailsActivity);
        assertEquals("林小满", text(more, R.id.tv_xl_name));
        assertEquals("13800000001", text(more, R.id.tv_xl_phone));
        assertEquals("北京市朝阳区建国路1号", text(more, R.id.tv_xn_phone));
        // The zhuan view stays hidden for an accessory order's details.
        assertEquals(View.GONE, more.findViewById(R.id.zhuan).getVisibility());

        // The travel-shoot order 801 is opened directly with order_type lp and gid 504, not from a
        // row.
        Intent trip = intent(LPMoreDetailsActivity.class).putExtra("oid", "801").putExtra("order_type", "lp").putExtra("gid", "504");
        LPMoreDetailsActivity lp = Host.launch(LPMoreDetailsActivity.class, trip);
        Host.settle(1000);
        assertEquals("lin@mail.example", text(lp, R.id.tv_xn_name));
        assertEquals("海南省三亚市天涯区海景路8号", text(lp, R.id.tv_xn_phone));
    }

    /** A single-accessory order (type ac) shows its goods; its button follows the state, and opens the delivery. */
    @Test
    public void singleAccessoryOrderShowsItsGoodsAndDelivery() {
        // This intent is reused below; putExtra overwrites oid and shopid there, while type stays
        // ac.
        Intent intent = intent(HunShaDetailsActivity.class).putExtra("oid", "602").putExtra("shopid", "602").putExtra("type", "ac");
        HunShaDetailsActivity sent = Host.launch(HunShaDetailsActivity.class, intent);
        Host.settle(1000);
        assertEquals("油画框", text(sent, R.id.tv_name));
        assertEquals("￥399", text(sent, R.id.tv_price));
        assertEquals("订单号：PJ2019050602", text(sent, R.id.tv_order_num));
        assertEquals("查看物流", text(sent, R.id.btn_submit));
        Host.tap(sent.findViewById(R.id.btn_submit));
        Activity delivery = Host.follow(sent);
        Host.settle(1000);
        assertTrue(delivery instanceof WuLiuActivity);
        assertTrue(Host.texts(delivery).contains("物流单号：ZT1000000602"));

        // State 1 makes the button read 删除 instead of 查看物流; order 602 keeps its stored state.
        accessOrderState("601", "1");
        HunShaDetailsActivity unpaid = Host.launch(HunShaDetailsActivity.class, intent.putExtra("oid", "601").putExtra("shopid", "601"));
        Host.settle(1000);
        assertEquals("水晶相册", text(unpaid, R.id.tv_name));
        assertEquals("删除", text(unpaid, R.id.btn_submit));
    }

    /** A travel-shoot order's delivery (Tpgraphy) shows its carrier and number. */
    @Test
    public void travelShootOrderDeliveryShowsItsCarrier() {
        WuLiuActivity delivery = Host.launch(WuLiuActivity.class, intent(WuLiuActivity.class).putExtra("oid", "801").putExtra("type", "lp"));
        Host.settle(1000);
        assertTrue(Host.texts(delivery).contains("顺丰速运"));
        assertTrue(Host.texts(delivery).contains("物流单号：SF1000000801"));
        // For type lp the dingdanwu view is hidden while carrier and number show.
        assertEquals(View.GONE, delivery.findViewById(R.id.dingdanwu).getVisibility());
    }

    /** The user confirms a laid-out accessory order's layout; it then waits to be sent. A second confirmation is refused. */
    @Test
    public void accessoryLayoutConfirmed() {
        // State 5 makes the button offer 确认排版, and a successful confirmation moves it to 6.
        accessOrderState("601", "5");
        AccessListDetailActivity order = Host.launch(AccessListDetailActivity.class, intent(AccessListDetailActivity.class).putExtra("oid", "601"));
        Host.settle(1000);
        assertEquals("确认排版", text(order, R.id.btn_submit));
        Host.tap(order.findViewById(R.id.btn_submit));
        Host.settle(1000);
        assertEquals("确认成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("6", server.record("access_orders", "id", "601").get("state").getAsString());
        // getNextStartedActivity removes the intent it returns, so this checks the order list
        // started after confirming.
        assertEquals(WodeDDActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

        // A second tap on the same screen, with the stored state now 6, gets the failure toast.
        Host.tap(order.findViewById(R.id.btn_submit));
        Host.settle(1000);
        assertEquals("确认失败,请联系管理员!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * An accessory of the old shop's list, on the old accessory page (which nothing opens:
     * by intent with the row's id), once logged in, is bought on the current purchase page.
     */
    @Test
    public void oldAccessoryPageBuysTheAccessory() {
        Host.login(server, "13800000001");
        AccessoriesListActivity shop = Host.launch(AccessoriesListActivity.class, intent(AccessoriesListActivity.class));
        Host.settle(1000);
        ListView rows = (ListView) shop.findViewById(R.id.accessories_list);
        String id = null;
        // Keeps the last matching row; if none matches, id stays null and the page below is
        // launched with a null extra.
        for (int row = 0; row < rows.getAdapter().getCount(); row++) {
            Object item = rows.getAdapter().getItem(row);
            if (item instanceof AccessoriesEntity && "皮质相册".equals(((AccessoriesEntity) item).getName())) {
                id = ((AccessoriesEntity) item).getId();
            }
        }
        AccessoriesHunShaActivity page = Host.launch(AccessoriesHunShaActivity.class, intent(AccessoriesHunShaActivity.class).putExtra("id", id));
        Host.settle(1000);
        assertTrue(Host.texts(page).contains("皮质相册"));
        Host.tap(page.findViewById(R.id.btn_rob));
        Host.settle(1000);
        Activity buy = Host.follow(page);
        Host.settle(1000);
        assertTrue(buy instanceof AccessGouMaiActivity);
        // The price is passed as the string extra dingjia, here 599.00 with two decimals.
        assertEquals("599.00", buy.getIntent().getStringExtra("dingjia"));
        assertTrue(Host.texts(buy).toString(), Host.texts(buy).contains("皮质相册"));
    }

    /** Collects the bus's payment answers. */
    public static class Answers {
        /**
         * Filled by the bus as answers arrive; read only after the listener is unregistered.
         */
        final List<NotifyMessage> messages = new ArrayList<>();

        @Subscribe
        public void on(NotifyMessage message) {
            messages.add(message);
        }
    }

    /** The old checkout through WeChat Pay places the order; WeChat, not installed, answers unpaid on the bus. */
    @Test
    public void oldCheckoutThroughWeChatLeavesTheOrderUnpaid() {
        Host.login(server, "13800000001");
        // One item of quantity 2 at 399.00, so the order's real_payment should be 2 × 399.00 =
        // 798.00.
        String goods = "{\"result\":[{\"id\":\"A1\",\"name\":\"水晶影集\",\"num\":\"2\",\"price\":\"399.00\",\"attribute\":\"白色\"}]}";
        Intent intent = intent(ConfirmOrde.class).putExtra("result", goods).putExtra("name", "林小满")
                .putExtra("tel", "13800000001").putExtra("email", "lin@mail.example").putExtra("address", "北京市朝阳区建国路1号");
        ConfirmOrde checkout = Host.launch(ConfirmOrde.class, intent);
        Host.settle(1000);
        // Clears activities started while loading, so the final assertNull sees only what the
        // payment tap started.
        shadowOf(checkout).clearNextStartedActivities();
        Answers answers = new Answers();
        // Registers before the taps so the answer is not missed; the finally block unregisters it
        // so the shared singleton bus does not keep this listener for later tests.
        MainThreadBus.getInstance().register(answers);
        try {
            // WeChat is selected before the pay button is tapped.
            Host.tap(checkout.findViewById(R.id.iv_weixin_orde));
            Host.tap(checkout.findViewById(R.id.btn_zhifu));
            Host.settle(1000);
        } finally {
            MainThreadBus.getInstance().unregister(answers);
        }
        List<JsonObject> orders = server.records("access_orders");
        // The new order is taken to be the last record in access_orders.
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("798.00", order.get("real_payment").getAsString());
        assertEquals("1", order.get("state").getAsString());
        // Exactly one answer is expected: WX_NOT_PAID, because WeChat is not installed.
        assertEquals(1, answers.messages.size());
        assertEquals(PayHelper.WX_NOT_PAID, answers.messages.get(0).getMessageCode());
        // The answer's object is the placed order's number, linking the bus message to the server
        // record.
        assertEquals(order.get("order_num").getAsString(), answers.messages.get(0).getObject());
        // No screen is started after the unpaid answer.
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }
}
