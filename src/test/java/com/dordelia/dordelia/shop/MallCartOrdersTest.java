/*
 * Runs the mall's cart, checkout, goods-order and favourites screens against a stub server,
 * sharing MallJobsTest's helpers (screen, row, waitFor, tap, shown) to find views by their text. A
 * guest's cart is seeded straight into DatabaseManager with keep, while a logged-in user's cart
 * comes from the server. cart opens the cart from a product page, checkout goes from a logged-in
 * cart to the order screen, and pick answers the order with a row chosen on the list screen it
 * opened. Totals are read from the order's MoneyView and compared with sums worked out in the
 * comments.
 */
package com.dordelia.dordelia.shop;

import static com.dordelia.dordelia.shop.MallJobsTest.row;
import static com.dordelia.dordelia.shop.MallJobsTest.screen;
import static com.dordelia.dordelia.shop.MallJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.LoginActivity;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.entity.ShoppingCommodityEntiy;
import com.dordelia.dordelia.fragment.ShoppingCarFragment;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.view.MoneyView;
import com.google.gson.JsonObject;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The mall's cart of a guest, the deduction voucher at checkout, goods orders from the order list, the favourite packages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class MallCartOrdersTest {

    /**
     * A new stub server each test, so orders, favourites and voucher uses recorded by one test are
     * gone in the next.
     */
    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }

    /** A row of a guest's cart, as the product screen keeps it on the device. */
    private static void keep(String goodsCode, String sku, String name, String storeId, String storeName, double price, int num)
            throws Exception {
        // Fills the row the way the cart reads it. Stock 2 caps the count at two, is_choose true
        // makes the row count in the total, and price times num gives its line sum.
        ShoppingCommodityEntiy row = new ShoppingCommodityEntiy();
        row.setGoods_code(goodsCode);
        row.setCode(sku);
        row.setGoods_name(name);
        row.setStore_id(storeId);
        row.setStore_name(storeName);
        row.setFree_express_amount(99);
        row.setIs_free("0");
        row.setIs_new("0");
        row.setPic("uploads/goods/" + goodsCode + ".png");
        row.setProper_info("规格:标准");
        row.setType(4);
        row.setPrice(price);
        row.setNum(num);
        row.setStock("2");
        row.setStatus("3");
        row.setIs_choose(true);
        // Saved on the device only; a guest's cart never reaches the server here.
        DatabaseManager.saveCommodity(row);
    }

    /** The cart, opened from the cart button of a product's page. */
    private static Activity cart() {
        // The cart is reached through product G1002's cart button. waitFor then holds until 结算
        // shows, so the rows have loaded before the caller reads them.
        Activity product = Host.launch(ProductDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("goods_code", "G1002"));
        Host.tap(product.findViewById(R.id.button_shopping_car_layout));
        Activity cart = Host.follow(product);
        waitFor(cart, "结算");
        return cart;
    }

    /** The finger drags the row to the left across the list, then taps the option it uncovered. */
    private static void swipeAndTap(View row, int option) {
        // The events go to the parent RecyclerView, in its coordinates, at the row's vertical
        // middle, since the list is what receives a real finger's touches.
        RecyclerView list = (RecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        float start = row.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start, y, 0));
        // Ten moves, 10 ms apart, each 8% of the width further left. For a 1000 px row the finger
        // goes from 900 to 100, and the up event at 120 ms lands there too.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    start - step * row.getWidth() * 0.08f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, start - row.getWidth() * 0.8f, y, 0));
        // Lets the swipe settle so the uncovered option is laid out before its position is read.
        Host.settle(500);
        View button = row.findViewById(option);
        int[] at = new int[2];
        int[] listAt = new int[2];
        button.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        // The option's centre in list coordinates is its window position less the list's window
        // position, plus half its size. For example, a button at window x 820 with the list at 20
        // and a width of 160 gives x = 800 + 80 = 880.
        float x = at[0] - listAt[0] + button.getWidth() / 2f;
        float buttonY = at[1] - listAt[1] + button.getHeight() / 2f;
        long tap = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, x, buttonY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, x, buttonY, 0));
        Host.settle(300);
    }

    @Test
    public void aGuestsCartShowsTheRowsKeptOnTheDeviceAndDeletesOne() throws Exception {
        // Cart total: 459.00 x 1 + 39.90 x 2 = 538.80.
        keep("G1002", "S1002", "水晶高跟婚鞋", "1", "蔓纱婚品旗舰店", 459, 1);
        keep("G1007", "S1007", "婚礼伴手礼盒", "2", "喜铺婚庆用品", 39.9, 2);
        Activity cart = cart();
        String texts = Host.texts(cart).toString();
        assertTrue(texts, texts.contains("水晶高跟婚鞋") && texts.contains("婚礼伴手礼盒") && texts.contains("合计：¥538.80"));

        // The shoe row is swiped and deleted. The confirmation dialog's question is checked, then
        // 是 is tapped.
        swipeAndTap(row(screen(cart), "水晶高跟婚鞋"), R.id.tv_delete);
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您是否要移除购物车中的商品?"));
        MallJobsTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        Host.settle(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting also removes the device row stored under sku S1002.
        assertNull(DatabaseManager.findCommodity("S1002"));
        texts = Host.texts(cart).toString();
        // Only the gift box's 2 x 39.90 = 79.80 remains.
        assertTrue(texts, !texts.contains("水晶高跟婚鞋") && texts.contains("婚礼伴手礼盒") && texts.contains("合计：¥79.80"));
    }

    @Test
    public void aGuestChangesCountsWithinTheStockAndTheChoiceOnTheDeviceAndLogsInToCheckOut() throws Exception {
        keep("G1002", "S1002", "水晶高跟婚鞋", "1", "蔓纱婚品旗舰店", 459, 1);
        keep("G1007", "S1007", "婚礼伴手礼盒", "2", "喜铺婚庆用品", 39.9, 2);
        Activity cart = cart();
        // One more shoe: the device row's num becomes 2, and the total is 2 x 459.00 + 79.80 =
        // 997.80.
        Host.tap(row(screen(cart), "水晶高跟婚鞋").findViewById(R.id.car_add));
        Host.settle(300);
        assertEquals(2, DatabaseManager.findCommodity("S1002").getNum());
        assertTrue(Host.texts(cart).toString().contains("合计：¥997.80"));
        // no more than the stock
        Host.tap(row(screen(cart), "水晶高跟婚鞋").findViewById(R.id.car_add));
        // A third shoe would pass the stock of 2 that keep stored, so the count stays and a toast
        // explains why.
        assertEquals("亲,库存紧张最多只能购买 2 件哦!", ShadowToast.getTextOfLatestToast());

        // Unchoosing the gift box writes is_choose false on the device and drops it from the sum,
        // leaving 2 x 459.00 = 918.00.
        Host.tap(row(screen(cart), "婚礼伴手礼盒").findViewById(R.id.checkBox1));
        Host.settle(300);
        assertFalse(DatabaseManager.findCommodity("S1007").is_choose());
        assertTrue(Host.texts(cart).toString().contains("合计：¥918.00"));

        // A guest's 结算 leads to login rather than to an order.
        MallJobsTest.tap(screen(cart), "结算");
        assertTrue(Host.follow(cart) instanceof LoginActivity);
    }

    @Test
    public void aUsersCartRebuiltAfterADeleteStartsItsRecommendationsAgainFromTheFirstPage() {
        // 13800000002's cart is on the server, with three goods across its rows.
        Host.login(server, "13800000002");
        Activity cart = cart();
        waitFor(cart, "婚礼气球套装");
        assertTrue(Host.texts(cart).contains("婚礼气球套装"));
        // the user pages through the recommendations
        for (Fragment fragment : ((FragmentActivity) cart).getSupportFragmentManager().getFragments()) {
            // onLoadMore is called directly on each cart fragment found, to fetch the next page of
            // recommendations.
            if (fragment instanceof ShoppingCarFragment) {
                ((ShoppingCarFragment) fragment).onLoadMore();
            }
        }
        Host.settle(1000);
        // header, three goods, settlement, recommendations' header, two pages of five rows of two
        assertEquals(1 + 3 + 1 + 1 + 5 + 5, ((RecyclerView) cart.findViewById(R.id.swipe_target)).getAdapter().getItemCount());

        // Deletes 红色敬酒服, which is cart id 3 on the server.
        swipeAndTap(row(screen(cart), "红色敬酒服"), R.id.tv_delete);
        MallJobsTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        Host.settle(2000);
        assertNull(server.store().find("cart", "id", "3"));
        // the rebuilt list starts again from the first page, the best sellers
        String texts = Host.texts(cart).toString();
        // After the rebuild the first page's best sellers show again.
        assertTrue(texts, texts.contains("水晶高跟婚鞋") && texts.contains("婚礼气球套装"));
    }

    /** The order the user places from the cart's checkout. */
    private Activity checkout() {
        // Uses 13800000002's server cart. Waiting for 婚礼伴手礼盒 makes sure the second store's goods
        // have loaded on the order.
        Host.login(server, "13800000002");
        Activity cart = cart();
        MallJobsTest.tap(screen(cart), "结算");
        Activity order = Host.follow(cart);
        waitFor(order, "婚礼伴手礼盒");
        return order;
    }

    /** The user picks the deduction voucher on the voucher list the order's deduction row opens. */
    private static void pickVoucher(Activity order, String name) {
        pick(order, order.findViewById(R.id.ll_wedding_deduction), name);
    }

    /** The user taps the order's line and, on the list it opens, the row that shows the name; what the row showed. */
    private static List<String> pick(Activity order, View line, String name) {
        // The line opens a list screen, and the row whose text includes the name is tapped. The
        // list's result intent is then delivered to the order with RESULT_OK. The returned texts
        // are the ones the row showed before the tap.
        Host.tap(line);
        Activity vouchers = Host.follow(order);
        waitFor(vouchers, name);
        // The list must have entries, not the empty text.
        assertFalse(Host.texts(vouchers).contains("暂无抵扣券哦~"));
        View row = row(screen(vouchers), name);
        List<String> shown = Host.texts(row);
        Host.tap(row.findViewById(R.id.ll_layout));
        Host.answer(order, Activity.RESULT_OK, shadowOf(vouchers).getResultIntent());
        return shown;
    }

    @Test
    public void theStoresCouponLineListsItsCouponsAndTheChoiceSetsTheTotal() {
        Activity order = checkout();
        MoneyView total = (MoneyView) order.findViewById(R.id.tv_dingdan_shifu);
        // 526.80 with the store's 20.00 coupon already applied.
        assertEquals(526.8, Double.parseDouble(total.getMoneyText()), 0.001);
        // the store's 20.00 coupon comes chosen; the user takes it off on the coupon list and chooses it again
        List<String> coupon = pick(order, row(screen(order), "- ¥20.00").findViewById(R.id.ll_wedding_youhuijuan), "蔓纱婚品旗舰店");
        assertTrue(coupon.toString(), coupon.contains("满200可用") && coupon.contains("2019.03.31 - 2030.01.01"));
        // Picking the coupon that was already chosen removes it: 526.80 + 20.00 = 546.80.
        assertEquals(546.8, Double.parseDouble(total.getMoneyText()), 0.001);
        // With no coupon chosen, the line offers one coupon instead of showing an amount.
        assertTrue(Host.texts(order).contains("1张优惠券可用"));
        pick(order, row(screen(order), "1张优惠券可用").findViewById(R.id.ll_wedding_youhuijuan), "蔓纱婚品旗舰店");
        assertEquals(526.8, Double.parseDouble(total.getMoneyText()), 0.001);
        // the other store has none
        Host.tap(row(screen(order), "暂无可用优惠券").findViewById(R.id.ll_wedding_youhuijuan));
        // The second store's line opens a list that shows none are available.
        assertTrue(Host.texts(Host.follow(order)).contains("暂无可用优惠券"));
    }

    @Test
    public void aDeductionVoucherComesOffTheOrdersTotalAndIsSpentOnTheOrder() {
        Activity order = checkout();
        MoneyView total = (MoneyView) order.findViewById(R.id.tv_dingdan_shifu);
        // 459.00 less the store's 20.00 coupon, free shipping; 2 x 39.90 with 8.00 freight
        assertEquals(526.8, Double.parseDouble(total.getMoneyText()), 0.001);
        String texts = Host.texts(order).toString();
        // Two deduction vouchers are offered, worth at most 130.00 together. No after-sale link
        // shows on an order that has not been placed.
        assertTrue(texts, texts.contains("2张抵扣券可用") && texts.contains("可用抵扣金额：¥130.00") && !texts.contains("申请售后"));
        // the first store's coupon line lies right under its goods, and the second store's goods show
        View coupon = MallJobsTest.shown(screen(order), R.id.tv_wedding_select_youhui);
        assertTrue("no coupon line shows", coupon != null);
        int[] line = new int[2];
        int[] couponAt = new int[2];
        row(screen(order), "水晶高跟婚鞋").findViewById(R.id.line).getLocationOnScreen(line);
        coupon.getLocationOnScreen(couponAt);
        // The coupon line's top lies no more than 10 px below the first store's divider line, and
        // the second store's goods are shown as well.
        assertTrue(couponAt[1] - line[1] + " px", couponAt[1] - line[1] <= 10 && texts.contains("婚礼伴手礼盒"));

        pickVoucher(order, "婚品抵扣券");
        assertEquals("-¥100.00", ((TextView) order.findViewById(R.id.tv_wedding_select_deduction)).getText().toString());
        // 526.80 - 100.00 = 426.80.
        assertEquals(426.8, Double.parseDouble(total.getMoneyText()), 0.001);

        Host.tap(order.findViewById(R.id.btn_submit));
        Host.settle(2000);
        // The placed order of store 1 carries the 100.00 deduction: real amount 459.00 - 20.00 -
        // 100.00 = 339.00.
        JsonObject placed = server.store().find("goods_orders", "deduction_price", "100.00");
        assertEquals("1", placed.get("store_id").getAsString());
        assertEquals("339.00", placed.get("real_amount").getAsString());
        JsonObject voucher = server.store().find("discounts", "id", "63");
        // The second entry of voucher 63's uses is this order's 100.00.
        assertEquals("100.00", voucher.getAsJsonArray("uses").get(1).getAsJsonObject().get("price").getAsString());
    }

    @Test
    public void aUserWithoutVouchersBuysNowWithoutTheDeductionRow() {
        // 13800000003 has no deduction vouchers, so the order screen shows no deduction row.
        Host.login(server, "13800000003");
        Activity product = MallJobsTest.product("法式长款头纱");
        // chooseSku picks 白色 with a count of 1, then the buy-now button skips the cart.
        Host.tap(MallJobsTest.chooseSku(product, "白色", 1).findViewById(R.id.button_go_shoping));
        Activity order = Host.follow(product);
        waitFor(order, "法式长款头纱");
        String texts = Host.texts(order).toString();
        assertTrue(texts, texts.contains("提交订单") && !texts.contains("抵扣券"));
    }

    @Test
    public void aGoodsOrderOpensFromTheOrderListWithItsLogisticsAndTheStoresAfterSaleChat() {
        // Pager page 1 holds the goods orders.
        Activity orders = fromMeTab("13800000002", R.id.tv_wode_orders);
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(1);
        waitFor(orders, "喜字窗花套装");
        String list = Host.texts(orders).toString();
        // List rows show no after-sale link, while the details screen does.
        assertTrue(list, list.contains("银质袖扣") && !list.contains("申请售后"));
        MallJobsTest.tap(screen(orders), "喜字窗花套装");
        Activity details = Host.follow(orders);
        waitFor(details, "订单号：GO15560000001");
        String texts = Host.texts(details).toString();
        assertTrue(texts, texts.contains("卖家已发货") && texts.contains("喜字窗花套装") && texts.contains("申请售后"));

        MallJobsTest.tap(screen(details), "查看物流");
        Activity logistics = Host.follow(details);
        waitFor(logistics, "【北京】派送中");
        texts = Host.texts(logistics).toString();
        assertTrue(texts, texts.contains("物流单号：ZT1556000001") && texts.contains("【广州】商家已发货"));

        // the chat of the order's store (喜铺婚庆用品)
        MallJobsTest.tap(screen(details), "申请售后");
        // After-sale opens the chat of the order's store. The information built for it carries the
        // stub key, receptionist 2002 and skill set mall.
        Information chat = SobotApi.getInformation();
        assertEquals("stub-kefu-key", chat.getAppkey());
        assertEquals("2002", chat.getReceptionistId());
        assertEquals("mall", chat.getSkillSetId());

        orders = fromMeTab("13800000001", R.id.tv_wode_orders);
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(1);
        // Up to 20 rounds, each scrolling every shown RecyclerView down 1000 px and settling,
        // until the row appears. The loop stops after 20 rounds whether or not it appeared.
        for (int turn = 0; turn < 20 && MallJobsTest.withText(screen(orders), "法式长款头纱") == null; turn++) {
            // the user scrolls down past the accessory orders
            for (View view : Host.views(screen(orders))) {
                if (view instanceof RecyclerView && view.isShown()) {
                    view.scrollBy(0, 1000);
                }
            }
            Host.settle(200);
        }
        MallJobsTest.tap(screen(orders), "法式长款头纱");
        details = Host.follow(orders);
        waitFor(details, "订单号：XP2019050701");
        texts = Host.texts(details).toString();
        // The accessory order's details show its consignee, full address and amount.
        assertTrue(texts, texts.contains("收货人：林小满") && texts.contains("收货地址：北京市北京市朝阳区建国路1号") && texts.contains("¥598.00"));
    }

    @Test
    public void theDeductionStaysWithinTheGoodsOfTheStoresThatDeliverToTheChosenAddress() {
        Activity order = checkout();
        pickVoucher(order, "婚品抵扣券");
        // Urumqi: only the second store delivers, 2 x 39.90 with 8.00 freight; the voucher pays the goods alone
        Host.tap(MallJobsTest.shown(screen(order), R.id.rl_wedding_details));
        Activity addresses = Host.follow(order);
        // Position 2 of the address list is the Urumqi address.
        shadowOf((ListView) addresses.findViewById(R.id.lv_address)).performItemClick(2);
        Host.answer(order, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        Host.settle(1500);
        // The deduction shrinks to the delivering store's goods, 2 x 39.90 = 79.80, so only the
        // 8.00 freight is left to pay.
        assertEquals("-¥79.80", ((TextView) order.findViewById(R.id.tv_wedding_select_deduction)).getText().toString());
        assertEquals(8.0, Double.parseDouble(((MoneyView) order.findViewById(R.id.tv_dingdan_shifu)).getMoneyText()), 0.001);

        Host.tap(order.findViewById(R.id.btn_submit));
        Host.settle(2000);
        JsonObject placed = server.store().find("goods_orders", "deduction_price", "79.80");
        assertEquals("2", placed.get("store_id").getAsString());
        // The placed order belongs to store 2 and pays 8.00.
        assertEquals("8.00", placed.get("real_amount").getAsString());
    }

    /** The Me tab's favourites of a user who keeps the packages (from each package's page). */
    /** The favourites page of a user who, still a guest, kept the packages on the device. */
    private Activity favourites(String... packages) {
        // No one has logged in yet in this test, so each package becomes a device favourite before
        // fromMeTab logs in.
        for (String id : packages) {
            Activity details = Host.launch(ShoppingDetailsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ShoppingDetailsActivity.class).putExtra("id", id));
            Host.settle(1000);
            Host.tap(details.findViewById(R.id.button_collection));
            Host.settle(500);
            assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        }
        // The login inside fromMeTab comes after the device favourites were saved, which the later
        // empty-device check relies on.
        Activity favourites = fromMeTab("13800000002", R.id.tv_wode_collection);
        waitFor(favourites, "经典韩式婚纱照");
        return favourites;
    }

    /** The screen that the Me tab's row opens once the user with the phone has logged in. */
    private Activity fromMeTab(String phone, int row) {
        Host.login(server, phone);
        return fromMeTab(row);
    }

    /** The screen that the Me tab's row opens for whoever is signed in, or for a guest. */
    private Activity fromMeTab(int row) {
        // Home is launched anew, the Me tab is tapped and given a second to load, and then the row
        // is tapped.
        HomePageActivity home = Host.launch(HomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        Host.tap(home.findViewById(R.id.tab_info));
        Host.settle(1000);
        Host.tap(home.findViewById(row));
        return Host.follow(home);
    }

    @Test
    public void aGuestsFavouritePackageOpenedFromItsLinkReachesTheAccount() throws Exception {
        // No one has logged in, so the guest's favourites show the empty text.
        Activity kept = fromMeTab(R.id.tv_wode_collection);
        waitFor(kept, "抱歉小主，暂没有收藏婚纱照哦～");
        assertTrue(Host.texts(kept).contains("抱歉小主，暂没有收藏婚纱照哦～"));
        Intent link = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .setData(Uri.parse("dordelia://open?type=1&id=102"));
        Activity details = Host.follow(Host.launch(HomePageActivity.class, link));
        assertTrue(details instanceof ShoppingDetailsActivity);
        waitFor(details, "森系外景婚纱照");
        Host.tap(details.findViewById(R.id.button_collection));
        Host.settle(500);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // back on the guest's favourites, the package replaces the empty text
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(kept);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(kept);
        waitFor(kept, "森系外景婚纱照");
        String texts = Host.texts(kept).toString();
        assertTrue(texts, texts.contains("森系外景婚纱照") && !texts.contains("暂没有收藏婚纱照"));

        Activity favourites = fromMeTab("13800000001", R.id.tv_wode_collection);
        waitFor(favourites, "森系外景婚纱照");
        // Logging in as 13800000001 moved the device favourites to the account: the device list is
        // empty, and the server favourite 102 has user_id 1.
        assertTrue(DatabaseManager.getShoppingCollections().isEmpty());
        assertEquals("1", server.store().find("favourites", "id", "102").get("user_id").getAsString());
    }

    @Test
    public void theFavouritePackagesAreListedFromTheServerAndRemovedAndAFavouriteIsShared() throws Exception {
        // Packages 101 and 102 are kept as a guest and then listed for 13800000002.
        Activity favourites = favourites("101", "102");
        String texts = Host.texts(favourites).toString();
        assertTrue(texts, texts.contains("森系外景婚纱照") && texts.contains("北京 # 婚纱照") && texts.contains("定金¥800.00"));
        // the device's favourites went to the account
        assertTrue(DatabaseManager.getShoppingCollections().isEmpty());
        // The moved favourite is stored with type package.
        assertEquals("package", server.store().find("favourites", "id", "102").get("type").getAsString());

        View kept = row(screen(favourites), "经典韩式婚纱照");
        // The swipe uncovers the delete option; deleting removes favourite 101 from the server as
        // well as from the list.
        Host.swipeLeft(kept.findViewById(R.id.slidingbuttonview));
        Host.tap(kept.findViewById(R.id.tv_delete));
        Host.settle(1000);
        texts = Host.texts(favourites).toString();
        assertTrue(texts, !texts.contains("经典韩式婚纱照") && texts.contains("森系外景婚纱照"));
        assertNull(server.store().find("favourites", "id", "101"));

        // rl_two switches to the favourite goods.
        Host.tap(favourites.findViewById(R.id.rl_two));
        waitFor(favourites, "珍珠新娘耳环");
        Host.tap(row(screen(favourites), "珍珠新娘耳环").findViewById(R.id.iv_more));
        Host.settle(300);
        View popup = null;
        // The more popup is a DialogFragment, and the last one found supplies the decor view
        // searched below.
        for (Fragment fragment : ((FragmentActivity) favourites).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                popup = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        Host.tap(popup.findViewById(R.id.iv_collection_share));
        Host.tap(popup.findViewById(R.id.iv_collection_weixin));
        ShareAction shared = ShareAction.getLast();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        // The share carries the goods' share address for G1003 and the goods' name as its title.
        assertEquals("http://shop.example/share/goods/G1003", ((UMWeb) shared.getMedia()).toUrl());
        assertEquals("珍珠新娘耳环", ((UMWeb) shared.getMedia()).getTitle());
    }
}
