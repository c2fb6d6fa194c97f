/*
 * Robolectric tests that drive the mall screens the way a user would, against a StubServer that
 * the @Before method gets from Host.serve before each test. Each test checks both the texts on
 * screen and the records that the server store or the local DatabaseManager holds afterwards.
 * Static helpers find shown views by id or by exact trimmed text, climb from a text to its
 * tappable ancestor or its RecyclerView row, and open screens by deep link, by product page or
 * from the Me tab. Logged-in tests call Host.login before opening any screen; guest tests skip it
 * and check local storage instead.
 */
package com.dordelia.dordelia.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.LoginActivity;
import com.dordelia.dordelia.fragment.NewWeddingFragment;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.view.MoneyView;
import com.dordelia.dordelia.weddingproducts.WeddingOrderDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sobot.chat.SobotApi;
import com.dordelia.dordelia.util.AppVersionUtil;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import stubserver.StubServer;

/** The wedding-goods mall: its home, themed lists, products, stores, cart, orders, addresses, favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class MallJobsTest {

    /**
     * Replaced before every test, so records that one test adds or deletes are not seen by the
     * next; cartCount, lastOrderNum and the assertions read its store.
     */
    private StubServer server;

    @Before
    public void serve() {
        // Runs before each test method, so every test starts against the server records that
        // Host.serve provides.
        server = Host.serve();
    }

    /**
     * Targets the running application context, so Host.launch can start any screen class without a
     * parent activity.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The first view under root that the user sees and that matches, or null. */
    public static View find(View root, Predicate<View> match) {
        // A view that is not shown has no shown descendants, so the whole hidden subtree is
        // skipped rather than walked.
        if (!root.isShown()) {
            return null;
        }
        // The search is depth-first and pre-order, so a matching parent wins over a matching child
        // and earlier children win over later ones.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached for a non-group view that does not match, and for a group in which no child
        // subtree matched.
        return null;
    }

    public static View shown(View root, int id) {
        // Unlike findViewById, this ignores a view with the id that is hidden, so it picks the
        // copy the user can actually see when a layout repeats an id.
        return find(root, view -> view.getId() == id);
    }

    @Test
    public void mallHomeOffersTheChooserTheTimedOffersTheCategoriesAndTheMessages() {
        // a new install's first start, when the mall tab asks bride or groom
        x.app().getSharedPreferences("app_version", Context.MODE_PRIVATE).edit().clear().commit();
        // The version state is re-read after the preferences are cleared, so the mall tab behaves
        // as on a first start and shows the bride-or-groom chooser.
        AppVersionUtil.getInstance().init();
        try {
            HomePageActivity home = Host.launch(HomePageActivity.class, intent(HomePageActivity.class));
            Host.tap(home.findViewById(R.id.tab_shopping_car));
            Host.settle(2000);
            // The chooser covers the tab until a choice is tapped; choosing the groom hides it and
            // moves the pager to page 1.
            assertTrue(home.findViewById(R.id.ll_select_mengban_layout).isShown());
            Host.tap(home.findViewById(R.id.ll_groom_layout));
            Host.settle(2000);
            assertFalse(home.findViewById(R.id.ll_select_mengban_layout).isShown());
            assertEquals(1, NewWeddingFragment.fviewPager.getCurrentItem());
            List<String> offers = Host.texts(home);
            // The groom's page lists 礼服西装 but not 珍珠耳环, which appears only among the bride's
            // offers checked below.
            assertTrue(offers.toString(), offers.contains("礼服西装") && !offers.contains("珍珠耳环"));
            Host.tap(((ViewGroup) shown(screen(home), R.id.ll_section_one)).getChildAt(0));
            // Host.follow returns the screen that the last tap started; here the first item of the
            // first section opens a special's details.
            assertTrue(Host.follow(home) instanceof SpecialDetailsActivity);
            // the bride's offers of tomorrow count down to their start
            Host.tap(shown(home.getWindow().getDecorView(), R.id.ll_two_layout));
            Host.settle(500);
            List<String> tomorrow = Host.texts(home);
            assertTrue(tomorrow.toString(), tomorrow.contains("距开始") && tomorrow.contains("珍珠耳环"));

            Host.tap(home.findViewById(R.id.ll_fenlei));
            Activity categories = Host.follow(home);
            Host.settle(2000);
            List<String> kinds = Host.texts(categories);
            assertTrue(kinds.toString(), kinds.contains("婚礼服饰") && kinds.contains("头纱发饰") && kinds.contains("新郎配饰"));

            Host.tap(home.findViewById(R.id.message));
            // No Host.login call precedes this test, so the message icon leads to the login
            // screen.
            assertTrue(Host.follow(home) instanceof LoginActivity);
        } finally {
            // Runs in finally so the version state is read again even when an assertion above
            // fails.
            AppVersionUtil.getInstance().init();
        }
    }

    /** The screen a deep link of the given type opens from the home screen, once its answer has come. */
    private static Activity deepLink(String query) {
        Intent link = intent(HomePageActivity.class).setData(Uri.parse("dordelia://open?" + query));
        // The home screen forwards the link to the screen it names, and that started screen, not
        // the home screen, is returned.
        Activity list = Host.follow(Host.launch(HomePageActivity.class, link));
        Host.settle(2000);
        return list;
    }

    @Test
    public void themedListsShowTheirGoodsFromTheServer() {
        // Each row holds a deep-link query, the simple class name of the screen it must open, and
        // one text that must come from the server's goods.
        String[][] lists = {
                {"type=14", "WeddingNeedToBuyActivity", "法式长款头纱"},
                {"type=15", "ShopPreferredActivity", "蔓纱婚品旗舰店"},
                {"type=16", "WeddingBrandActivity", "珍珠新娘耳环"},
                {"type=17", "NewPeopleActivity", "蕾丝晨袍"},
                {"type=18", "RankingListActivity", "新娘发梳"},
                {"type=19", "WeddingNewRecommendActivity", "喜字窗花套装"},
                {"type=13&id=1", "SpecialDetailsActivity", "水晶高跟婚鞋"},
        };
        // Each row opens its own home screen, so a failure names the list's class and the texts
        // that were seen.
        for (String[] list : lists) {
            Activity screen = deepLink(list[0]);
            assertEquals(list[1], screen.getClass().getSimpleName());
            List<String> texts = Host.texts(screen);
            assertTrue(list[1] + ": " + texts, texts.contains(list[2]));
        }
        // daily new goods: the grid's second row shows below the first
        assertTrue(Host.texts(deepLink("type=19")).containsAll(List.of("婚礼签到本", "喜字窗花套装", "蕾丝晨袍")));
        // the discount label: price / market price x 10, 299 / 399 -> 7.5折
        assertTrue(Host.texts(deepLink("type=14")).contains("7.5折"));
    }

    @Test
    public void theNewcomersHeaderPictureOpensNoGoodsAndAGoodsCardItsProduct() {
        // Newcomers list is opened by the type=17 deep link.
        Activity newcomers = deepLink("type=17");
        // the cards are as high as their content: the grid's second row shows too
        assertTrue(Host.texts(newcomers).containsAll(List.of("蕾丝晨袍", "新娘发梳", "新娘伴娘手环", "新郎胸花")));
        // Child 0 of the RecyclerView is the header picture; Host.follow returning null proves
        // that the tap started no screen.
        Host.tap(((RecyclerView) newcomers.findViewById(R.id.recyclerview)).getChildAt(0));
        assertEquals(null, Host.follow(newcomers));
        tap(screen(newcomers), "蕾丝晨袍");
        // The card passes its product by the goods_code extra; the card showing 蕾丝晨袍 carries
        // G1005.
        assertEquals("G1005", Host.follow(newcomers).getIntent().getStringExtra("goods_code"));
    }

    public static TextView withText(View root, String text) {
        // The match compares the whole trimmed text, so a label that only contains the text, such
        // as 合计：¥538.80 for 538.80, does not match.
        return (TextView) find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()));
    }

    /** The user taps the text: the nearest view around it that answers a tap. */
    public static void tap(View root, String text) {
        // Only shown views are searched, so text in a hidden layout is not tapped.
        View view = withText(root, text);
        assertNotNull(text + " not shown", view);
        // Climbs until a view has a click listener, or until the parent is no longer a View, which
        // is the window's root; in that case the topmost view gets the tap.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        Host.tap(view);
        // Gives the handlers of the tap 300 ms of screen time before the caller asserts.
        Host.settle(300);
    }

    /** Lets time pass until the screen shows the text (at most 20 s of the screen's time). */
    public static void waitFor(Activity activity, String text) {
        // 100 steps of 200 ms give the 20 s limit; the loop returns silently at the limit, so a
        // text that never appears is caught only by the caller's later assertions.
        for (int step = 0; step < 100 && withText(screen(activity), text) == null; step++) {
            Host.settle(200);
        }
    }

    public static View screen(Activity activity) {
        // The decor view covers the whole window, including title bars that lie outside the
        // content view.
        return activity.getWindow().getDecorView();
    }

    /** A product opened from its card on the ranking list. */
    public static Activity product(String name) {
        // The ranking list (type=18) is used because it shows each product this file opens by
        // name.
        Activity ranking = deepLink("type=18");
        tap(screen(ranking), name);
        Activity product = Host.follow(ranking);
        // The favourite count 收藏：0 is taken as the sign that the product page has loaded its
        // details.
        waitFor(product, "收藏：0");
        return product;
    }

    /** Opens the SKU popup of the product, chooses the SKU and types the count; the popup's root. */
    static View chooseSku(Activity product, String sku, int count) {
        // xUtils drops a tap within 300 ms of the last one
        Host.settle(2000);
        // The SKU button is searched only under the page's first part, where it is shown.
        Host.tap(shown(product.findViewById(R.id.first), R.id.select_parameter));
        Host.settle(300);
        View popup = null;
        // Ends with the last DialogFragment found, so if several are attached the last one listed
        // is used.
        for (Fragment fragment : ((FragmentActivity) product).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                popup = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        // Fails here rather than with a null pointer when the tap opened no dialog.
        assertNotNull("no SKU popup", popup);
        tap(popup, sku);
        // The count field is tapped before its text is set, in the same order as a user's input.
        Host.tap(popup.findViewById(R.id.buy_count));
        ((EditText) popup.findViewById(R.id.buy_count)).setText(String.valueOf(count));
        return popup;
    }

    @Test
    public void aGuestAddsSkusToTheLocalCartWhereTheyMergeAndBuyingNowAsksForALogin() throws Exception {
        // The guest path: no login, so carts and favourites go to local storage.
        Activity product = product("法式长款头纱");
        List<String> texts = Host.texts(product);
        assertTrue(texts.toString(), texts.contains("法式长款头纱") && texts.contains("¥399.00"));

        Host.tap(chooseSku(product, "象牙白", 2).findViewById(R.id.button_add_car));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // Local cart rows are kept per SKU code; 象牙白 is stored as S1001B.
        assertEquals(2, DatabaseManager.findCommodity("S1001B").getNum());
        Host.tap(chooseSku(product, "象牙白", 3).findViewById(R.id.button_add_car));
        // Adding the same SKU again merges into one row: 2 + 3 = 5, not a second row.
        assertEquals(5, DatabaseManager.findCommodity("S1001B").getNum());
        // The stored price is the SKU's 319, not the ¥399.00 that the page shows.
        assertEquals(319.0, DatabaseManager.findCommodity("S1001B").getPrice(), 0.001);

        Host.tap(chooseSku(product, "白色", 1).findViewById(R.id.button_go_shoping));
        // Buying now needs an account, so a guest is sent to the login screen.
        assertTrue(Host.follow(product) instanceof LoginActivity);
    }

    @Test
    public void aUserAddsToTheServerCartAndKeepsTheProductAmongTheFavourites() {
        // The server's records give this phone number the user id 2, which cartCount and the
        // address checks use.
        Host.login(server, "13800000002");
        Activity product = product("法式长款头纱");
        View popup = chooseSku(product, "白色", 1);
        // no more than the stock
        Host.tap(popup.findViewById(R.id.buy_count));
        ((EditText) popup.findViewById(R.id.buy_count)).setText("12");
        // Tapping plus at the stock limit of 12 shows the limit toast and leaves the count at 12.
        Host.tap(popup.findViewById(R.id.buy_add));
        assertEquals("亲～最多只能买12件哦！", ShadowToast.getTextOfLatestToast());
        Host.tap(popup.findViewById(R.id.button_add_car));
        Host.settle(2000);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // A logged-in user's cart row is stored on the server under the plain SKU code S1001 with
        // the count 12.
        assertEquals("12", cartCount("2", "S1001"));

        Host.tap(shown(product.findViewById(R.id.first), R.id.button_shopping_collection));
        Host.settle(2000);
        // The favourite count moves from 0, which product waited for, to 1.
        assertEquals("收藏：1", ((TextView) shown(product.findViewById(R.id.first), R.id.button_shopping_collection)).getText().toString());
    }

    /** The count of the SKU in the user's cart on the server, or null. */
    private String cartCount(String userId, String sku) {
        // Returns the first matching row; the count is read as a string because the store holds
        // JSON.
        for (JsonObject row : server.store().records("cart")) {
            if (userId.equals(row.get("user_id").getAsString()) && sku.equals(row.get("code").getAsString())) {
                return row.get("num").getAsString();
            }
        }
        return null;
    }

    /** The list row (a child of its RecyclerView) that shows the text. */
    static View row(View root, String text) {
        // The text must lie inside a RecyclerView row, since the climb stops only at a view whose
        // parent is a RecyclerView.
        View view = withText(root, text);
        assertNotNull(text + " not shown", view);
        // Returning the row rather than the text lets callers reach the row's own buttons, such as
        // car_add or checkBox1, by id.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A user's cart, opened from the cart icon of a product's title bar. */
    private static Activity cart() {
        // Any product page works as an entry; G1002 is opened directly by its goods_code, not
        // through a list.
        Activity product = Host.launch(ProductDetailsActivity.class,
                intent(ProductDetailsActivity.class).putExtra("goods_code", "G1002"));
        Host.tap(product.findViewById(R.id.button_shopping_car_layout));
        Activity cart = Host.follow(product);
        // Waits for the checkout button 结算, which shows once the cart has loaded.
        waitFor(cart, "结算");
        return cart;
    }

    @Test
    public void theCartShowsEachStoresRowsSubtotalsAndFreeShippingAndChangesThemOnTheServer() {
        Host.login(server, "13800000002");
        // The free-shipping lines name the current city, so it is set before the cart loads.
        UrlConstants.currentCity = "北京";
        Activity cart = cart();
        String texts = Host.texts(cart).toString();
        assertTrue(texts, texts.contains("水晶高跟婚鞋") && texts.contains("婚礼伴手礼盒") && texts.contains("红色敬酒服"));
        // chosen in-stock rows: 459.00 + 2 x 39.90
        assertTrue(texts, texts.contains("合计：¥538.80"));
        // One store's chosen total of 459.00 passes its 299.00 threshold.
        assertTrue(texts, texts.contains("您已享受（北京满299.00元）包邮"));
        // The other store has 2 x 39.90 = 79.80, and 99.00 - 79.80 = 19.20 is still missing.
        assertTrue(texts, texts.contains("再买19.20元（北京满99.00元）包邮"));

        Host.tap(row(screen(cart), "婚礼伴手礼盒").findViewById(R.id.car_add));
        Host.settle(2000);
        // The plus button is sent to the server: the row for S1007 goes from 2 to 3.
        assertEquals("3", cartCount("2", "S1007"));
        // One more 39.90: 538.80 + 39.90 = 578.70.
        assertTrue(Host.texts(cart).toString().contains("合计：¥578.70"));

        // no more than the stock
        Host.tap(row(screen(cart), "红色敬酒服").findViewById(R.id.car_add));
        // At the stock limit the count is not raised and the toast gives the stock of 8.
        assertEquals("亲,库存紧张最多只能购买 8 件哦!", ShadowToast.getTextOfLatestToast());

        Host.tap(row(screen(cart), "红色敬酒服").findViewById(R.id.checkBox1));
        Host.settle(2000);
        // Ticking the row marks cart row id 3 as chosen on the server, so the next step carries
        // three entries.
        assertEquals("1", server.store().find("cart", "id", "3").get("is_choose").getAsString());

        tap(screen(cart), "结算");
        // Taken from the shadow rather than followed, so the test reads the extras without opening
        // the order screen.
        Intent order = shadowOf(cart).getNextStartedActivity();
        assertEquals(PlaceAnOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(3, order.getParcelableArrayListExtra("entityList").size());
    }

    /** The Me tab of a user who has logged in. */
    private HomePageActivity meTab() {
        // Logs in before launching, so the Me tab opens with the user's data.
        Host.login(server, "13800000002");
        HomePageActivity home = Host.launch(HomePageActivity.class, intent(HomePageActivity.class));
        Host.tap(home.findViewById(R.id.tab_info));
        // The Me tab loads the user's data after the tap; the settle gives it time before the test
        // taps into its entries.
        Host.settle(2000);
        return home;
    }

    @Test
    public void addressesAreListedFromTheProfileAndAddedWithANameOfFiveAndARegion() {
        HomePageActivity home = meTab();
        Host.tap(home.findViewById(R.id.ll_wode_user));
        Activity profile = Host.follow(home);
        Host.tap(profile.findViewById(R.id.my_address));
        Activity addresses = Host.follow(profile);
        String texts = Host.texts(addresses).toString();
        assertTrue(texts, texts.contains("陈先生") && texts.contains("上海市上海市浦东新区世纪大道100号"));

        Host.tap(addresses.findViewById(R.id.tv_add_address));
        Activity edit = Host.follow(addresses);
        ((EditText) edit.findViewById(R.id.wedding_address_name)).setText("林小满的新家");
        // 林小满的新家 has six characters; the field shows the limit toast at once and keeps five, which
        // is the name found in the store below.
        assertEquals("姓名最多输入5个字符", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.wedding_address_tel)).setText("13700000005");
        ((EditText) edit.findViewById(R.id.wedding_address)).setText("长安街1号");
        Host.tap(edit.findViewById(R.id.title_tv_right));
        // Saving with name, phone and street but no region is refused.
        assertEquals("请填写所在省市！", ShadowToast.getTextOfLatestToast());

        Host.tap(edit.findViewById(R.id.wedding_city));
        Host.settle(500);
        // Confirming the region picker without scrolling keeps its first choice, 北京市北京市东城区.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("北京市北京市东城区", ((TextView) edit.findViewById(R.id.wedding_city)).getText().toString());
        ((EditText) edit.findViewById(R.id.wedding_address)).setText("长安街1号");
        Host.tap(edit.findViewById(R.id.title_tv_right));
        Host.settle(2000);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // The saved record carries the five-character name, the picked district and the id 2 of
        // the logged-in user.
        JsonObject saved = server.store().find("addresses", "name", "林小满的新");
        assertEquals("东城区", saved.get("area").getAsString());
        assertEquals("2", saved.get("user_id").getAsString());
    }

    @Test
    public void checkoutTotalsEachStoreLeavesOutOneThatDoesNotDeliverAndPlacesAnUnpaidOrder() {
        Host.login(server, "13800000002");
        Activity cart = cart();
        tap(screen(cart), "结算");
        Activity order = Host.follow(cart);
        Host.settle(2000);
        String texts = Host.texts(order).toString();
        // The order groups goods under their store's name.
        assertTrue(texts, texts.contains("蔓纱婚品旗舰店") && texts.contains("水晶高跟婚鞋"));
        // 459.00 less the store's 20.00 coupon, free shipping; 2 x 39.90 with 8.00 freight
        MoneyView total = (MoneyView) order.findViewById(R.id.tv_dingdan_shifu);
        // First store: 459.00 - 20.00 = 439.00, free shipping; second: 79.80 + 8.00 = 87.80;
        // 439.00 + 87.80 = 526.80.
        assertEquals(526.8, Double.parseDouble(total.getMoneyText()), 0.001);

        // an address the first store does not deliver to
        Host.tap(shown(screen(order), R.id.rl_wedding_details));
        Activity addresses = Host.follow(order);
        ListView list = (ListView) addresses.findViewById(R.id.lv_address);
        // Row 2 is the third address, which the first store does not deliver to.
        shadowOf(list).performItemClick(2);
        // The address list's result is passed back to the order screen by Host.answer, as if the
        // list had finished.
        Host.answer(order, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        Host.settle(2000);
        // Only the second store stays in the order: 79.80 + 8.00 = 87.80.
        assertEquals(87.8, Double.parseDouble(total.getMoneyText()), 0.001);

        Host.tap(order.findViewById(R.id.btn_submit));
        Host.settle(2000);
        // The newest order is taken as the one just placed.
        JsonObject placed = server.store().find("goods_orders", "order_num", lastOrderNum());
        assertEquals("2", placed.get("store_id").getAsString());
        assertEquals("87.80", placed.get("real_amount").getAsString());
        // Cart row 2, whose goods were ordered, is gone from the server after the order is placed.
        assertEquals(null, server.store().find("cart", "id", "2"));
        // the payment stand-in answers unpaid: the order's details show it waiting for payment
        Host.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_zhifubao));
        Host.settle(2000);
        // The order's details are opened after the payment answer, and their status reads as
        // waiting for payment.
        Activity details = Host.follow(order);
        Host.settle(2000);
        String shown = Host.texts(details).toString();
        assertTrue(shown, shown.contains("等待买家付款") && shown.contains("婚礼伴手礼盒") && shown.contains("立即支付"));
    }

    private String lastOrderNum() {
        List<JsonObject> orders = server.store().records("goods_orders");
        // The last record in the store's list is taken; an empty list of orders makes this throw.
        return orders.get(orders.size() - 1).get("order_num").getAsString();
    }

    @Test
    public void aShippedOrderIsReceivedThenReviewedWithStarsAndText() {
        Host.login(server, "13800000002");
        Activity details = Host.launch(WeddingOrderDetailsActivity.class,
                intent(WeddingOrderDetailsActivity.class).putExtra("oid", "1"));
        Host.settle(2000);
        String texts = Host.texts(details).toString();
        assertTrue(texts, texts.contains("卖家已发货") && texts.contains("喜字窗花套装") && texts.contains("查看物流"));
        tap(screen(details), "确认收货");
        // Receiving takes a confirming tap in a dialog.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Host.settle(2000);
        // Confirming receipt sets the order's status to 40.
        assertEquals("40", server.store().find("goods_orders", "id", "1").get("status").getAsString());

        tap(screen(details), "评价");
        Activity review = Host.follow(details);
        // Child 0 of the review list is the line of the order's first product.
        View line = ((RecyclerView) review.findViewById(R.id.recyclerview)).getChildAt(0);
        ((RatingBar) line.findViewById(R.id.evalute_rb)).setRating(4);
        ((EditText) line.findViewById(R.id.product_evalute_edit)).setText("窗花很喜庆");
        Host.tap(review.findViewById(R.id.title_tv_right));
        Host.settle(2000);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject comment = server.store().find("goods_comments", "content", "窗花很喜庆");
        // The rating of 4 is stored as the string 4.0.
        assertEquals("4.0", comment.get("stars").getAsString());
        // Reviewing moves the order's status from 40 to 50.
        assertEquals("50", server.store().find("goods_orders", "id", "1").get("status").getAsString());
    }

    @Test
    public void eachProductOfAnOrderLongerThanTheScreenGetsItsOwnStarsAndText() {
        Host.login(server, "13800000002");
        JsonObject order = server.store().find("goods_orders", "id", "1");
        // Status 40 is the status that confirming receipt sets in the test above, before 评价 is
        // tapped.
        order.addProperty("status", "40");
        JsonArray lines = new JsonArray();
        for (int i = 1; i <= 16; i++) {
            // Each of the sixteen lines is a deep copy of the first, so changing its goods_code
            // leaves the others as they were; i = 1 gives G1001 and i = 16 gives G1016.
            JsonObject line = order.getAsJsonArray("list").get(0).getAsJsonObject().deepCopy();
            line.addProperty("goods_code", String.format("G10%02d", i));
            lines.add(line);
        }
        // The order record gets the sixteen lines before the details screen is launched.
        order.add("list", lines);
        Activity details = Host.launch(WeddingOrderDetailsActivity.class,
                intent(WeddingOrderDetailsActivity.class).putExtra("oid", "1"));
        Host.settle(2000);
        tap(screen(details), "评价");
        Activity review = Host.follow(details);
        RecyclerView list = review.findViewById(R.id.recyclerview);
        // the user scrolls down the list, rating and reviewing each product, then back to the top;
        // a row scrolled into view shows no other product's text
        for (int i = 0; i < 16; i++) {
            // Scrolls one position at a time, so rows go out of view and their views are reused
            // further down.
            list.scrollToPosition(i);
            Host.settle(300);
            View line = list.findViewHolderForAdapterPosition(i).itemView;
            // A reused row must start empty; text left from another product would show here.
            assertEquals("", ((EditText) line.findViewById(R.id.product_evalute_edit)).getText().toString());
            ((RatingBar) line.findViewById(R.id.evalute_rb)).setRating(i % 5 + 1);
            ((EditText) line.findViewById(R.id.product_evalute_edit)).setText("第" + i + "件很满意");
        }
        list.scrollToPosition(0);
        Host.settle(300);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Scrolling back shows the first row's typed text again, so each text is held by the
        // product's position, not by the row view.
        assertEquals("第0件很满意", ((EditText) first.findViewById(R.id.product_evalute_edit)).getText().toString());
        Host.tap(review.findViewById(R.id.title_tv_right));
        Host.settle(2000);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 16; i++) {
            JsonObject comment = server.store().find("goods_comments", "content", "第" + i + "件很满意");
            // Review i belongs to line i + 1, so 第0件很满意 must carry G1001 and 第15件很满意 G1016.
            assertEquals(String.format("G10%02d", i + 1), comment.get("goods_code").getAsString());
            assertEquals((i % 5 + 1) + ".0", comment.get("stars").getAsString());
        }
    }

    @Test
    public void anUnpaidOrderIsCancelled() {
        Host.login(server, "13800000002");
        Activity details = Host.launch(WeddingOrderDetailsActivity.class,
                intent(WeddingOrderDetailsActivity.class).putExtra("oid", "2"));
        Host.settle(2000);
        tap(screen(details), "取消订单");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Host.settle(2000);
        // The confirmed cancel sets the order's status to 70.
        assertEquals("70", server.store().find("goods_orders", "id", "2").get("status").getAsString());
    }

    @Test
    public void favouritesListAUsersGoodsAndStoresFromTheServerAndRemoveThem() {
        HomePageActivity home = meTab();
        Host.tap(home.findViewById(R.id.tv_wode_collection));
        Activity favourites = Host.follow(home);
        // rl_two is the goods tab of the favourites screen.
        Host.tap(favourites.findViewById(R.id.rl_two));
        Host.settle(2000);
        String goods = Host.texts(favourites).toString();
        // The goods list has no 取消收藏 text.
        assertTrue(goods, goods.contains("珍珠新娘耳环") && goods.contains("真丝领结") && !goods.contains("取消收藏"));
        tap(screen(favourites), "删除");
        Host.settle(2000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The 删除 tap leaves three favourite records on the server.
        assertEquals(3, server.store().records("favourites").size());
        // xUtils drops a second tap that comes within 300 ms
        Host.settle(2000);
        // rl_three is the stores tab of the favourites screen.
        Host.tap(favourites.findViewById(R.id.rl_three));
        Host.settle(2000);
        String stores = Host.texts(favourites).toString();
        assertTrue(stores, stores.contains("蔓纱婚品旗舰店") && stores.contains("绅士礼服馆"));
    }

    /** The store opened from the store button of its product's page. */
    private static Activity storeOf(String goodsCode) {
        Activity product = Host.launch(ProductDetailsActivity.class,
                intent(ProductDetailsActivity.class).putExtra("goods_code", goodsCode));
        // Gives the product page time to load before its store button is searched.
        Host.settle(500);
        // The store button is searched under the page's first part.
        Host.tap(shown(product.findViewById(R.id.first), R.id.go_shop));
        Activity shop = Host.follow(product);
        Host.settle(2000);
        return shop;
    }

    @Test
    public void aStoreFromItsProductShowsItsGoodsKeepsAGuestsFavouriteAndItsCategories() throws Exception {
        Activity shop = storeOf("G1001");
        String texts = Host.texts(shop).toString();
        // The store shows its own goods and not those of other stores.
        assertTrue(texts, texts.contains("蔓纱婚品旗舰店") && texts.contains("法式长款头纱") && !texts.contains("婚礼伴手礼盒"));

        Host.tap(shown(screen(shop), R.id.button_shopping_collection));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A guest's store favourite is kept locally; the first local store favourite has id 1.
        assertEquals("1", DatabaseManager.getStoreCollections().get(0).getId());

        Host.tap(shop.findViewById(R.id.iv_fenlei));
        Activity categories = Host.follow(shop);
        Host.settle(2000);
        String kinds = Host.texts(categories).toString();
        assertTrue(kinds, kinds.contains("头纱") && kinds.contains("礼服") && !kinds.contains("喜字装饰"));

        ExpandableListView list = categories.findViewById(R.id.expandablelistview);
        // Clicking group 0 opens the goods of that whole category.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity kind = Host.follow(categories);
        Host.settle(1000);
        String goods = Host.texts(kind).toString();
        // 新娘发梳 appears with 法式长款头纱 because the group covers its sub-categories.
        assertTrue(goods, goods.contains("法式长款头纱") && goods.contains("新娘发梳") && !goods.contains("蕾丝晨袍"));
        // a sub-category keeps to its own goods
        View child = withText(list, "发饰");
        // The list position of a row differs from its child index when rows have scrolled off,
        // hence the subtraction of the first visible position.
        int position = list.getPositionForView(child);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        Activity sub = Host.follow(categories);
        Host.settle(1000);
        goods = Host.texts(sub).toString();
        // The sub-category 发饰 shows 新娘发梳 only, and not the 头纱 goods of its parent group.
        assertTrue(goods, goods.contains("新娘发梳") && !goods.contains("法式长款头纱"));
    }

    /** The user claims the coupon on the list that the product's 领券 opens; that list. */
    public static View claim(Activity product, String coupon) {
        // 领券 opens a popup window, not an activity, so the list is read from the latest popup.
        Host.tap(shown(product.findViewById(R.id.first), R.id.rl_juan));
        // Host.layout is applied to the popup's content view before its texts are searched.
        View coupons = Host.layout(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        tap(coupons, coupon);
        Host.settle(1000);
        return coupons;
    }

    @Test
    public void aUserClaimsAProductsStoreCouponsOnceReadsItsReviewsAndConsultsItsStore() {
        // This phone number is user id 1 in the server's records, which the coupon check reads.
        Host.login(server, "13800000001");
        Activity product = product("法式长款头纱");
        View first = product.findViewById(R.id.first);
        View coupons = claim(product, "蔓纱婚品满减券");
        String offered = Host.texts(coupons).toString();
        assertTrue(offered, offered.contains("蔓纱婚品店铺券") && offered.contains("满500减60"));
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
        // The store records the claim for user 1 and coupon 22.
        assertEquals("1", server.store().find("user_coupons", "coupon_id", "22").get("user_id").getAsString());
        // A second claim of the same coupon is refused with a toast.
        tap(coupons, "蔓纱婚品满减券");
        Host.settle(1000);
        assertEquals("您已经领取过该优惠券了", ShadowToast.getTextOfLatestToast());

        // The count 宝贝评价(2) matches the two reviews read below.
        assertTrue(Host.texts(product).contains("宝贝评价(2)"));
        Host.tap(shown(first, R.id.seel_all_comment));
        Activity reviews = Host.follow(product);
        String read = Host.texts(reviews).toString();
        assertTrue(read, read.contains("头纱很仙，拍照特别好看") && read.contains("做工精致，发货很快"));

        Host.tap(product.findViewById(R.id.button_kefu));
        // The service button hands the product's name to SobotApi as the visit title.
        assertEquals("法式长款头纱", SobotApi.getInformation().getVisitTitle());
    }

    @Test
    public void aStoresSearchFindsTheKeywordAmongItsOwnGoodsOnly() {
        // The store of product G1003 is opened.
        Activity shop = storeOf("G1003");
        Host.tap(shop.findViewById(R.id.ll_search));
        Activity search = Host.follow(shop);
        Host.settle(500);
        EditText words = (EditText) search.findViewById(R.id.et_sousuo);
        words.setText("新娘");
        // The search runs on the keyboard's search action, so no button is tapped.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = Host.follow(search);
        Host.settle(1000);
        String found = Host.texts(results).toString();
        assertTrue(found, found.contains("珍珠新娘耳环") && found.contains("新娘手捧花") && found.contains("新娘发梳"));
        // 新娘伴娘手环 also contains 新娘, but is not among this store's goods.
        assertFalse(found, found.contains("新娘伴娘手环"));
    }
}
