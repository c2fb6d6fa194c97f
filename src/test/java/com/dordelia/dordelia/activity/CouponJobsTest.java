/*
 * Robolectric tests of the coupon screens, all run against a stub server logged in as user
 * 13800000001. They cover the two pages of MiCouponActivity and where each coupon's use button
 * leads. They also check the usage log behind a used voucher, the empty texts for a user with
 * nothing, and redeeming a code. Several tests change store records before opening a screen, so
 * the screens load the changed data.
 */
package com.dordelia.dordelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.p1.ShoppingCouponListActivity;
import com.dordelia.dordelia.shop.MallJobsTest;
import com.dordelia.dordelia.shop.ShopHomeActivity;
import com.dordelia.dordelia.weddingproducts.WeddingProductsSearchActivity;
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

import stubserver.StubServer;

/** My coupons and deduction vouchers, where a coupon applies, and redeeming a code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class CouponJobsTest {

    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
        Host.login(server, "13800000001");
    }

    /** MiCouponActivity from the Me tab's coupon row. */
    private static Activity myCoupons() {
        // The coupon screen is reached the way a user reaches it: home, then the Me tab, then its
        // coupon row.
        HomePageActivity home = Host.launch(HomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        Host.settle(1000);
        Host.tap(home.findViewById(R.id.tab_info));
        Host.settle(500);
        Host.tap(home.findViewById(R.id.tv_wode_coupon));
        Activity coupons = Host.follow(home);
        Host.settle(1000);
        return coupons;
    }

    /**
     * Page 0 is the coupons fragment and page 1 the deduction vouchers. The cast expects the
     * screen from myCoupons. Laying out the list lets its rows be read.
     */
    private static RecyclerView list(Activity screen, int page) {
        MiCouponActivity coupons = (MiCouponActivity) screen;
        return Host.layout((RecyclerView) coupons.getSupportFragmentManager().getFragments().get(page).getView()
                .findViewById(R.id.recyclerview));
    }

    /** The user taps 去使用 on the coupon's row. */
    private static void use(RecyclerView list, String coupon) {
        // Taps the use label on every laid-out row showing the text. If no row matches, nothing
        // starts and the caller's follow fails.
        for (int row = 0; row < list.getChildCount(); row++) {
            if (Host.texts(list.getChildAt(row)).contains(coupon)) {
                Host.tap(list.getChildAt(row).findViewById(R.id.tv_lingqu));
            }
        }
    }

    @Test
    public void myCouponsShowTheirExpiryAndOpenWhereTheyApply() {
        // a store's coupon, claimed on a product of the store
        MallJobsTest.claim(MallJobsTest.product("法式长款头纱"), "蔓纱婚品满减券");
        Activity coupons = myCoupons();
        RecyclerView list = list(coupons, 0);
        // Six coupons, counting the one just claimed.
        assertEquals(6, list.getAdapter().getItemCount());
        List<String> texts = Host.texts(list);
        assertTrue(texts.toString(), texts.contains("婚纱照满减券"));
        assertTrue(texts.contains("2019.01.01 - 2030.01.01"));

        // The first coupon opens the list of packages it applies to, four in the seeded data.
        Host.tap(list.getChildAt(0).findViewById(R.id.tv_lingqu));
        Activity packages = Host.follow(coupons);
        assertTrue(packages instanceof ShoppingCouponListActivity);
        Host.settle(500);
        RecyclerView goods = Host.layout((RecyclerView) packages.findViewById(R.id.recyclerview_list));
        assertEquals(4, goods.getAdapter().getItemCount());
        assertTrue(Host.texts(goods).contains("【套餐】经典韩式婚纱照"));

        use(list, "婚品商城券");
        Activity search = Host.follow(coupons);
        assertTrue(String.valueOf(search), search instanceof WeddingProductsSearchActivity);
        // The search fills in later, so the test waits for its last expected product before
        // reading the texts.
        MallJobsTest.waitFor(search, "新娘发梳");
        List<String> found = Host.texts(search);
        // The mall coupon's search shows the three covered products and leaves out 水晶高跟婚鞋.
        assertTrue(found.toString(), found.containsAll(List.of("法式长款头纱", "珍珠新娘耳环", "新娘发梳")) && !found.contains("水晶高跟婚鞋"));

        use(list, "蔓纱婚品满减券");
        Activity shop = Host.follow(coupons);
        assertTrue(String.valueOf(shop), shop instanceof ShopHomeActivity);
        MallJobsTest.waitFor(shop, "蔓纱婚品旗舰店");
        List<String> shown = Host.texts(shop);
        // The store coupon opens that store's home, which lists only the store's own goods.
        assertTrue(shown.toString(), shown.contains("法式长款头纱") && !shown.contains("婚礼伴手礼盒"));
    }

    @Test
    public void aUsedVoucherShowsItsUsageLog() {
        Activity coupons = myCoupons();
        Host.tap(coupons.findViewById(R.id.tv_tab_deduction));
        Host.settle(300);
        RecyclerView vouchers = list(coupons, 1);
        // Two vouchers are seeded. The first row's label opens the usage log because that voucher
        // was used.
        assertEquals(2, vouchers.getAdapter().getItemCount());
        assertTrue(Host.texts(vouchers).contains("300.00"));
        assertFalse(Host.texts(coupons).contains("暂无抵扣券哦~"));
        assertFalse(Host.texts(coupons).contains("选择"));
        Host.tap(vouchers.getChildAt(0).findViewById(R.id.tv_is_shiyong));
        Activity log = Host.follow(coupons);
        assertTrue(log instanceof ExchangCouponUsageLogActivity);
        Host.settle(500);
        List<String> texts = Host.texts(Host.layout(log.getWindow().getDecorView()));
        assertTrue(texts.toString(), texts.contains("【水晶相册】"));
        // The log shows the item the voucher paid for and the amount taken, -80.
        assertTrue(texts.contains("-80"));
    }

    @Test
    public void anUnusedVouchersLabelOnARowScrolledIntoViewOpensNoUsageLog() {
        // below the used voucher the user holds many unused ones
        for (int i = 0; i < 60; i++) {
            // Each copy is made with deepCopy and gets its own id from 100 to 159. Appending them
            // gives 2 + 60 = 62 vouchers.
            JsonObject voucher = server.store().find("discounts", "id", "62").deepCopy();
            voucher.addProperty("id", String.valueOf(100 + i));
            server.store().list("discounts").add(voucher);
        }
        Activity coupons = myCoupons();
        Host.tap(coupons.findViewById(R.id.tv_tab_deduction));
        Host.settle(300);
        RecyclerView vouchers = list(coupons, 1);
        assertEquals(62, vouchers.getAdapter().getItemCount());
        // the user scrolls down the list, so the rows scrolled away show the vouchers below
        for (int step = 0; step < 20; step++) {
            // Twenty scrolls of 400 pixels move well past the used voucher, so recycled rows are
            // rebound to unused ones.
            vouchers.scrollBy(0, 400);
            Host.layout(vouchers);
        }
        List<String> shown = Host.texts(vouchers);
        assertTrue(shown.toString(), shown.contains("未使用") && !shown.contains("使用记录"));
        // Earlier starts are cleared, so a null next start proves that the tap in the loop opened
        // nothing.
        shadowOf(coupons).clearNextStartedActivities();
        for (int row = 0; row < vouchers.getChildCount(); row++) {
            Host.tap(vouchers.getChildAt(row).findViewById(R.id.tv_is_shiyong));
            assertNull(shadowOf(coupons).getNextStartedActivity());
        }
    }

    @Test
    public void aUserWithoutCouponsOrVouchersSeesTheEmptyTexts() {
        // A second server with user 13800000003, who holds no coupons or vouchers. The field
        // server still refers to the first one.
        Host.login(Host.serve(), "13800000003");
        Activity coupons = myCoupons();
        assertTrue(Host.texts(coupons).contains("暂无可用优惠券"));
        Host.tap(coupons.findViewById(R.id.tv_tab_deduction));
        Host.settle(300);
        assertTrue(Host.texts(coupons).contains("暂无抵扣券哦~"));
    }

    @Test
    public void aCodeRedeemsItsCouponOnce() {
        // The picker opens for package 101 with the extras the booking screen would pass.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ShoppingCouponActivity.class)
                .putExtra("pro_type", "1").putExtra("type", "2").putExtra("num", "1").putExtra("pro_id", "101");
        ShoppingCouponActivity coupons = Host.launch(ShoppingCouponActivity.class, pick);
        Host.settle(500);
        RecyclerView list = coupons.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());

        // Each round tries one code and expects the matching toast. The rounds test, in order, an
        // empty code, an unknown code, a first redemption, and the same code again.
        String[] codes = {"", "NOPE", "XP2019", "XP2019"};
        String[] answers = {"请输入兑换码！", "兑换码无效", "兑换成功", "该兑换码已兑换"};
        for (int i = 0; i < codes.length; i++) {
            Host.tap(coupons.findViewById(R.id.title_tv_right));
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_duihuanma)).setText(codes[i]);
            Host.tap(dialog.findViewById(R.id.tv_dele_sure));
            Host.settle(500);
            assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
            // Dismissing the dialog makes the next round's getLatestDialog return the newly opened
            // one.
            dialog.dismiss();
        }
        // Only the one successful redemption adds a coupon, so the list grows from 2 to 3.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
