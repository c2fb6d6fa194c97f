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

import stubserver.StubServer;

/** My wedding-photo orders, part 1: the list and the steps the user takes on an order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class OrdersJobsTest {

    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }

    /** Logs in on the login screen, again when a busy machine answered the code after Host's wait. */
    private void login(String phone) {
        try {
            Host.login(server, phone);
        } catch (IllegalStateException slow) {
            Host.login(server, phone);
        }
    }

    /** The order list as the Me tab's orders row opens it, for the logged-in user of the phone. */
    private WodeDDActivity orders(String phone) {
        login(phone);
        WodeDDActivity orders = Host.launch(WodeDDActivity.class, new Intent(RuntimeEnvironment.getApplication(), WodeDDActivity.class));
        Host.settle(1500);
        return orders;
    }

    /** The shown row of the outermost list that holds the text. */
    static View row(Activity screen, String text) {
        View row = find(screen.getWindow().getDecorView(), text);
        for (int turn = 0; row == null && turn < 8; turn++) {
            scroll(screen.getWindow().getDecorView(), turn == 0 ? -100000 : 1);
            Host.settle(100);
            row = find(screen.getWindow().getDecorView(), text);
        }
        assertNotNull("no row shows " + text, row);
        View outer = row;
        for (View view = row; view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.getParent() instanceof RecyclerView) {
                outer = view;
            }
        }
        return outer;
    }

    /** The user scrolls the shown lists back to the top (by < 0) or down by half their height. */
    private static void scroll(View view, int by) {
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
        View button = find(row(screen, rowText), label);
        assertNotNull(rowText + " has no " + label, button);
        button.performClick();
        Host.settle(1000);
    }

    /** Accepts the confirmation dialog shown last. */
    static void accept() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(1000);
    }

    private JsonObject order(String id) {
        return server.store().find("photo_orders", "id", id);
    }

    @Test
    public void theListShowsEachOrdersButtonsAndTheUsersStepsChangeIt() {
        login("13800000001");
        HomePageActivity home = Host.launch(HomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        Host.settle(1500);
        home.findViewById(R.id.tab_info).performClick();
        Host.settle(500);
        home.findViewById(R.id.tv_wode_orders).performClick();
        Activity orders = Host.follow(home);
        assertTrue(orders instanceof WodeDDActivity);
        Host.settle(1500);

        List<String> texts = Host.texts(row(orders, "订单号：HS2019030101"));
        assertTrue(texts.containsAll(List.of("待付定金", "取消订单", "支付定金", "联系客服")));
        assertTrue(Host.texts(row(orders, "订单号：HS2019030105")).containsAll(List.of("查看原始底片", "查看底片", "我要重拍")));

        tap(orders, "订单号：HS2019030104", "催他一下");
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已提醒门店尽快处理"));
        ShadowDialog.getLatestDialog().dismiss();
        Host.settle(500);
        assertTrue(Host.texts(row(orders, "订单号：HS2019030104")).contains("已催单，门店会尽快处理"));

        tap(orders, "订单号：HS2019030101", "联系客服");
        Host.settle(500);
        DialogFragment kefu = (DialogFragment) ((WodeDDActivity) orders).getSupportFragmentManager().findFragmentByTag("kefu");
        assertTrue(Host.texts(kefu.getDialog().getWindow().getDecorView()).contains("在线客服"));
        kefu.dismiss();

        ((WodeDDActivity) orders).<android.support.v4.view.ViewPager>findViewById(R.id.pager).setCurrentItem(1);
        Host.settle(500);
        assertTrue(Host.texts(row(orders, "订单号：PJ2019050601")).contains("美照入册"));
        tap(orders, "喜糖礼盒", "删除订单");
        accept();
        assertNull(find(orders.getWindow().getDecorView(), "喜糖礼盒"));
        tap(orders, "法式头纱", "确认收货");
        accept();
        assertTrue(Host.texts(row(orders, "法式头纱")).containsAll(List.of("已收货", "评价")));
    }
}
