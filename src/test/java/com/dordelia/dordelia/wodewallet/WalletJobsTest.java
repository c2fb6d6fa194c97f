/*
 * Runs the wallet screens end to end against a StubServer that Host.serve supplies for each test.
 * A test logs a phone number in on that server, launches the home screen and opens a Me row. It
 * then walks from screen to screen with Host.follow on the screen that opened the next.
 * Host.answer hands a finished screen's result back to the screen that started it. After taps,
 * Host.settle gives the resulting work time to run before toasts, shown texts or the server's
 * stored wallet records are checked. Phones ending 1, 2, 3 and 5 belong to the stub's users 1, 2,
 * 3 and 5.
 */
package com.dordelia.dordelia.wodewallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.distribution.ExchangeActivity;
import com.dordelia.dordelia.distribution.ExchangeCommodityDetailsActivity;
import com.dordelia.dordelia.distribution.ExchangeOrderDetailsActivity;
import com.dordelia.dordelia.distribution.ExchangeOrderListActivity;
import com.dordelia.dordelia.distribution.ShareRecordActivity;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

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

/** The wallet, its password and Alipay account, withdrawals, records, the referral code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class WalletJobsTest {

    /**
     * Index i holds the pad key for digit i, so KEYS[digit - '0'] turns '7' into the key for 7;
     * any character other than a digit falls outside the array.
     */
    private static final int[] KEYS = {R.id.tv_click0, R.id.tv_click1, R.id.tv_click2, R.id.tv_click3, R.id.tv_click4,
            R.id.tv_click5, R.id.tv_click6, R.id.tv_click7, R.id.tv_click8, R.id.tv_click9};

    /**
     * Assigned anew before each test, so records changed by one test are read from that test's own
     * server.
     */
    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }

    /** The Me tab's row, as the logged-in user of the phone taps it. */
    private Activity meRow(String phone, int row) {
        // Logs in on this test's server before any screen reads the user.
        Host.login(server, phone);
        HomePageActivity home = Host.launch(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        Host.tap(home.findViewById(R.id.tab_info));
        Host.settle(1000);
        // Each call removes one started activity, so the loop empties the queue and the follow
        // below finds the screen the row opened.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the screens before the home screen started
        }
        Host.tap(home.findViewById(row));
        return Host.follow(home);
    }

    /** Taps the digits on the screen's number pad. */
    private static void type(Activity pad, String digits) {
        for (char digit : digits.toCharArray()) {
            Host.tap(pad.findViewById(KEYS[digit - '0']));
        }
        // One settle after the last digit gives the pad's response, such as opening the next
        // screen, time to run.
        Host.settle(1000);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewPasswordTypedTwiceIsSetAndThenAnAlipayAccountIsBound() {
        Activity wallet = meRow("13800000001", R.id.tv_wode_wallet);
        // User 1 starts with a balance of 520.50 and no wallet password, so the row offers to set
        // one.
        assertEquals("520.50", text(wallet, R.id.tv_price));
        assertEquals("立即设置", text(wallet, R.id.tv_wallet_pwd));
        Host.tap(wallet.findViewById(R.id.wode_wallet_pwd));
        Activity first = Host.follow(wallet);
        // Six digits on the first pad open the second, confirming pad.
        type(first, "135790");
        Activity second = Host.follow(first);
        assertTrue(String.valueOf(second), second instanceof WalletPwdSettingTwoActivity);
        type(second, "135790");
        assertEquals("钱包密码设置成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the password as it was typed.
        assertEquals("135790", server.record("wallets", "user_id", "1").get("password").getAsString());
        // The confirming screen's result goes back to the first pad, which then closes.
        Host.answer(first, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertTrue(first.isFinishing());

        // Reopening the wallet shows the change label now that a password exists.
        Activity again = meRow("13800000001", R.id.tv_wode_wallet);
        assertEquals("修改密码", text(again, R.id.tv_wallet_pwd));
        Host.tap(again.findViewById(R.id.wode_wallet_zfb));
        // Binding Alipay first asks for the wallet password on a pad, then opens the account form.
        Activity check = Host.follow(again);
        type(check, "135790");
        Activity bind = Host.follow(check);
        assertTrue(bind instanceof BindingZFBActivity);
        ((EditText) bind.findViewById(R.id.et_zfb)).setText("linxiaoman@alipay.example");
        Host.tap(bind.findViewById(R.id.btn_submit));
        Host.settle(1000);
        assertEquals("linxiaoman@alipay.example", server.record("wallets", "user_id", "1").get("zfb").getAsString());
    }

    @Test
    public void aSecondEntryThatDiffersIsRefused() {
        Activity wallet = meRow("13800000001", R.id.tv_wode_wallet);
        Host.tap(wallet.findViewById(R.id.wode_wallet_pwd));
        Activity first = Host.follow(wallet);
        type(first, "135790");
        Activity second = Host.follow(first);
        // The second entry differs only in its last digit.
        type(second, "135791");
        assertEquals("您两次输入的密码不同，请重新输入!", ShadowToast.getTextOfLatestToast());
        // The mismatch is refused before anything is stored, so the password stays empty.
        assertEquals("", server.record("wallets", "user_id", "1").get("password").getAsString());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        Activity wallet = meRow("13800000002", R.id.tv_wode_wallet);
        Host.tap(wallet.findViewById(R.id.wode_wallet_pwd));
        Activity check = Host.follow(wallet);
        // The forgotten-password link on the password check opens the SMS reset form.
        Host.tap(check.findViewById(R.id.tv_wjpwd));
        Activity forget = Host.follow(check);
        Host.tap(forget.findViewById(R.id.tv_yzm_button));
        Host.settle(1000);
        ((EditText) forget.findViewById(R.id.et_yzm)).setText(server.lastCode("13800000002"));
        Host.tap(forget.findViewById(R.id.tv_submit));
        Host.settle(1000);
        Activity setting = Host.follow(forget);
        assertTrue(setting instanceof WalletPwdSettingActivity);
        // Passing the SMS check only opens the setting screen; the stored password is still empty.
        assertEquals("", server.record("wallets", "user_id", "2").get("password").getAsString());
    }

    /** From the wallet's balance row to the amount screen of a withdrawal. */
    private Activity withdrawal() {
        // User 2's balance is 88.00: taking 20.50 leaves 67.50, and 88.01 is refused as over it.
        Activity wallet = meRow("13800000002", R.id.tv_wode_wallet);
        Host.tap(wallet.findViewById(R.id.ll_money));
        Activity money = Host.follow(wallet);
        Host.tap(money.findViewById(R.id.tv_tixian));
        Activity amount = Host.follow(money);
        // Three withdrawals a day remain for this user.
        assertEquals("今天还可以提现3次", text(amount, R.id.tv_day));
        return amount;
    }

    @Test
    public void aWithdrawalWithThePasswordLowersTheBalanceAndShowsInTheRecords() {
        Activity amount = withdrawal();
        ((EditText) amount.findViewById(R.id.et_money)).setText("20.5");
        Host.tap(amount.findViewById(R.id.tv_submit));
        // The loop keeps the last AlertDialog among all dialogs shown, which is the confirmation
        // of this amount; if there is none, the tap below fails on null.
        AlertDialog confirm = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            confirm = dialog instanceof AlertDialog ? (AlertDialog) dialog : confirm;
        }
        Host.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        Host.settle(200);
        // Confirming opens the password pad; user 2's wallet password is 123456.
        Activity password = Host.follow(amount);
        type(password, "123456");
        Host.settle(1000);
        Activity done = Host.follow(password);
        assertTrue(done instanceof WithdrawalsIsOKActivity);
        assertFalse(server.sentInClear("test-wallet_password"));
        // 88.00 less 20.50 leaves 67.50 on the server.
        assertEquals("67.50", server.record("wallets", "user_id", "2").get("money").getAsString());
        // the success screen's button closes the password and amount screens back to the wallet
        Host.tap(done.findViewById(R.id.tv_ok));
        // Results travel back one screen at a time: from the success screen to the password pad,
        // then from the pad to the amount screen.
        Host.answer(password, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // a screen gets a result only when it started the next with a request code
        assertTrue(shadowOf(amount).peekNextStartedActivityForResult().requestCode >= 0);
        Host.answer(amount, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        assertTrue(amount.isFinishing());

        // The records screen opens directly; its third tab lists withdrawals, with the new 20.50
        // among the three states.
        Activity records = Host.launch(TransactionRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransactionRecordActivity.class));
        ((TabLayout) records.findViewById(R.id.tab_layout_shai)).getTabAt(2).select();
        Host.settle(1500);
        List<String> shown = Host.texts(records);
        assertTrue(shown.toString(), shown.contains("20.50") && shown.contains("处理中") && shown.contains("提现成功")
                && shown.contains("提现失败"));
    }

    @Test
    public void theAmountMustBeWithinTheBalanceAndWellFormed() {
        Activity amount = withdrawal();
        EditText money = (EditText) amount.findViewById(R.id.et_money);
        // The balance is 88.00, so 88.01 is over it. A leading or trailing point is malformed,
        // three decimals are too many, and 0.05 is under the 0.1 minimum.
        String[][] cases = {{"88.01", "对不起,您的提现金额大于账户金额！"}, {".5", "请输入正确的提取金额！"},
                {"5.", "请输入正确的提取金额！"}, {"1.234", "请保留小数点后两位！"}, {"0.05", "提现金额必须大于0.1元"}};
        for (String[] check : cases) {
            money.setText(check[0]);
            Host.tap(amount.findViewById(R.id.tv_submit));
            // The input is the failure message, so a failing case names itself.
            assertEquals(check[0], check[1], ShadowToast.getTextOfLatestToast());
        }
    }

    /** A balance the wallet page never got shows as 0.00, and an amount is refused as over it. */
    @Test
    public void aWithdrawalFromABalanceNotYetShownIsRefusedAsOverIt() {
        Host.login(server, "13800000002");
        // The Alipay account sits in a static field that the wallet screen would fill; it is set
        // here because that screen is skipped.
        WoDeWalletActivity.zfbString = "linxiaoman@alipay.example";
        Activity money = Host.launch(WithdrawalsMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WithdrawalsMoneyActivity.class).putExtra("wallet", "1").putExtra("zfbMoney", ""));
        // The empty zfbMoney extra leaves the balance showing 0.00, which is why even 5 counts as
        // over it below.
        assertEquals("0.00", text(money, R.id.tv_money));
        Host.tap(money.findViewById(R.id.tv_tixian));
        Activity amount = Host.follow(money);
        ((EditText) amount.findViewById(R.id.et_money)).setText("5");
        Host.tap(amount.findViewById(R.id.tv_submit));
        assertEquals("对不起,您的提现金额大于账户金额！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRecordsShowEarningsWithTheirStates() {
        Activity wallet = meRow("13800000002", R.id.tv_wode_wallet);
        // The first tab lists orders with their states; the second, selected below, lists
        // earnings.
        Host.tap(wallet.findViewById(R.id.wode_transaction_record));
        Activity records = Host.follow(wallet);
        List<String> orders = Host.texts(records);
        assertTrue(orders.toString(), orders.contains("订单已完成") && orders.contains("记录审核中"));
        ((TabLayout) records.findViewById(R.id.tab_layout_shai)).getTabAt(1).select();
        Host.settle(1500);
        List<String> earnings = Host.texts(records);
        assertTrue(earnings.toString(), earnings.contains("已到账") && earnings.contains("待结算"));
    }

    @Test
    public void theReferralCodeShowsTheUsersNameOrMaskedPhoneAndTheRule() {
        Activity named = meRow("13800000003", R.id.tv_wode_qrcode);
        // User 3 has a name, so the name is shown as it is.
        assertEquals("陈可", text(named, R.id.tv_name));
        assertTrue(text(named, R.id.tv_guize).startsWith("邀请好友注册"));
        // The shared link ends with the user's id, 3 here and 5 below.
        assertEquals("http://studio.example/share/user/3", shareToWeChat(named));

        Activity code = meRow("13800000005", R.id.tv_wode_qrcode);
        // User 5 has no name, so the phone shows with its middle four digits masked: the first
        // three and last four are kept.
        assertEquals("138****0005", text(code, R.id.tv_name));
        assertTrue(text(code, R.id.tv_guize).startsWith("邀请好友注册"));
        assertEquals("http://studio.example/share/user/5", shareToWeChat(code));
        // The last share went to WeChat.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLast().getPlatform());
    }

    /** Shares the referral page to WeChat from the title bar: the link shared. */
    private static String shareToWeChat(Activity code) {
        // The title bar's right side opens the share sheet; only a sheet still showing with a
        // WeChat icon is tapped.
        Host.tap(code.findViewById(R.id.right_layout));
        Host.settle(300);
        for (Dialog sheet : ShadowDialog.getShownDialogs()) {
            if (sheet.isShowing() && sheet.findViewById(R.id.iv_weixin) != null) {
                Host.tap(sheet.findViewById(R.id.iv_weixin));
            }
        }
        // The link is read back from the web media of the most recent share action.
        return ((UMWeb) ShareAction.getLast().getMedia()).toUrl();
    }

    /** The confirming button of the custom dialog the screen shows last. */
    private static void confirmCustom() {
        // Taps the confirm button of the latest dialog and gives its work time to run.
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        Host.settle(200);
    }

    @Test
    public void thePointsMallOpensItsItemsExchangeAndRecords() {
        Host.login(server, "13800000002");
        Activity mall = Host.launch(ExchangeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class));
        Host.settle(1200);
        List<String> shown = Host.texts(mall);
        // User 2's points mall shows an exchange value of 0 and items of type 1.
        assertTrue(shown.toString(), shown.contains("兑换值 0") && shown.contains("类型1 : 0") && shown.contains("类型1 : 1"));

        Host.tap(mall.findViewById(R.id.exchange_item));
        Activity item = Host.follow(mall);
        assertTrue(item instanceof ExchangeCommodityDetailsActivity);
        Host.tap(item.findViewById(R.id.exchange_commodity_tov));
        // Exchanging asks for two confirmations in a row before the order details open.
        confirmCustom();
        confirmCustom();
        assertTrue(Host.follow(item) instanceof ExchangeOrderDetailsActivity);

        // The mall is still open behind the item screen, so its order and share entries are tapped
        // from it next.
        Host.tap(mall.findViewById(R.id.exchange_tv2));
        Activity orders = Host.follow(mall);
        assertTrue(orders instanceof ExchangeOrderListActivity);

        Host.tap(mall.findViewById(R.id.title_tv_right));
        Activity shares = Host.follow(mall);
        assertTrue(shares instanceof ShareRecordActivity);
        // Each share record shows the exchange value it earned.
        assertTrue(Host.texts(shares).toString(), Host.texts(shares).contains("+1兑换值"));
    }
}
