/*
 * Robolectric tests for the Me tab's tools and the settings screens. Before each test meTab starts
 * a server, launches HomePageActivity, logs a user in and selects the Me tab, so every test begins
 * there. open taps a row and returns the screen it started after a one-second wait. confirm taps
 * the title bar's right-hand button and waits for the request to finish. The checks read toasts,
 * screen texts and the records the server keeps for complaints and suggestions.
 */
package com.dordelia.dordelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.BangZhuActivity;
import com.dordelia.dordelia.activity.ComplaintActivity;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.ProposalActivity;
import com.dordelia.dordelia.activity.SettingActivity;
import com.dordelia.dordelia.community.PhotoPickTest;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.xunpaiutils.CashgiftAccountingEditActivity;
import com.dordelia.dordelia.xunpaiutils.CashgiftAccountingListActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The tools of the Me tab and the settings: the cash-gift ledger, complaint, suggestion, help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class ToolsJobsTest {

    private StubServer server;
    /**
     * Set up in meTab; the ledger test reopens screens from it to see figures recomputed after
     * each change.
     */
    private HomePageActivity home;

    @Before
    public void meTab() {
        server = Host.serve();
        home = Host.launch(HomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        Host.login(server, "13800000001");
        Host.tap(home.findViewById(R.id.tab_info));
        Host.settle(500);
    }

    /**
     * The one-second wait after follow lets the new screen show the data it loads before the
     * caller reads it.
     */
    private Activity open(Activity from, int row) {
        Host.tap(from.findViewById(row));
        Activity screen = Host.follow(from);
        Host.settle(1000);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The submit action of these screens is the right-hand title bar button; the 2 s wait lets the
     * request finish and its toast appear.
     */
    private static void confirm(Activity screen) {
        Host.tap(screen.findViewById(R.id.title_tv_right));
        Host.settle(2000);
    }

    /**
     * The sum is compared bare and max and min after a ¥ sign, all with two decimals. For example,
     * adding 1314.5 to the starting ledger gives sum 3703.38, count 4, max 1314.50 and min 500.00.
     */
    private static void assertFigures(Activity ledger, String sum, String count, String max, String min) {
        assertEquals(sum, text(ledger, R.id.tv_count_price));
        assertEquals("共计" + count + "份", text(ledger, R.id.tv_count_num));
        assertEquals("最高：¥" + max, text(ledger, R.id.tv_max_price));
        assertEquals("最低：¥" + min, text(ledger, R.id.tv_min_price));
    }

    @Test
    public void theLedgerAddsFromTheContactsEditsAndDeletesAndItsFiguresFollow() {
        Activity ledger = open(home, R.id.tv_wode_cashgift);
        assertTrue(ledger instanceof CashgiftAccountingListActivity);
        assertFigures(ledger, "2388.88", "3", "1000.00", "500.00");
        assertTrue(Host.texts(ledger).contains("张伟"));

        Activity add = open(ledger, R.id.iv_add);
        Host.tap(add.findViewById(R.id.iv_tiaozhuan));
        // The contact pick is answered with a contact Uri, and the add screen fills in the name
        // from it.
        Host.answer(add, Activity.RESULT_OK, new Intent().setData(Host.contact("赵敏", "13900000009")));
        assertEquals("赵敏", text(add, R.id.et_name));
        type(add, R.id.et_price, "1314.5");
        type(add, R.id.et_remarks, "表姐婚宴");
        confirm(add);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // The ledger is opened again from home to see the new figures, with the new entry at
        // position 0. Editing it to 200 gives 2388.88 + 200 = 2588.88, with a minimum of 200.00.
        ledger = open(home, R.id.tv_wode_cashgift);
        assertFigures(ledger, "3703.38", "4", "1314.50", "500.00");
        RecyclerView rows = (RecyclerView) ledger.findViewById(R.id.recyclerview);
        Host.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_content));
        Activity edit = Host.follow(ledger);
        assertTrue(edit instanceof CashgiftAccountingEditActivity);
        assertEquals("赵敏", text(edit, R.id.et_name));
        type(edit, R.id.et_price, "200");
        confirm(edit);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

        ledger = open(home, R.id.tv_wode_cashgift);
        assertFigures(ledger, "2588.88", "4", "1000.00", "200.00");
        rows = (RecyclerView) ledger.findViewById(R.id.recyclerview);
        // Deleting that row brings the figures back to the starting ones: 2388.88, 3 entries,
        // 1000.00 and 500.00.
        Host.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete));
        Host.settle(2000);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertFigures(ledger, "2388.88", "3", "1000.00", "500.00");
    }

    @Test
    public void aLedgerAmountTakesAtMostTwoDecimalsAndSevenDigits() {
        Activity add = open(open(home, R.id.tv_wode_cashgift), R.id.iv_add);
        type(add, R.id.et_name, "赵敏");
        // 12.345 has three decimals and 12345678 has eight integer digits, so both are refused;
        // 1234567.89, with seven digits and two decimals, is accepted.
        type(add, R.id.et_price, "12.345");
        confirm(add);
        assertEquals("请保留两位小数点！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_price, "12345678");
        confirm(add);
        assertEquals("金额最多输入7位数！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_price, "1234567.89");
        confirm(add);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
    }

    /** The user picks the reason in the complaint's bottom sheet. */
    private static void reason(Activity complaint, int position) {
        Host.tap(complaint.findViewById(R.id.tv_leixing));
        Host.settle(300);
        // The reason sheet is a DialogFragment tagged "share". Tapping the checkbox in row
        // position picks that reason and writes it into tv_leixing.
        DialogFragment sheet = (DialogFragment) ((AppCompatActivity) complaint).getSupportFragmentManager().findFragmentByTag("share");
        RecyclerView reasons = (RecyclerView) sheet.getDialog().findViewById(R.id.recyclerview);
        Host.tap(reasons.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_name));
        Host.settle(300);
    }

    @Test
    public void aComplaintGoesWithItsCityReasonTextAndPhotos() {
        File first = Host.photo("complaint1.jpg");
        File second = Host.photo("complaint2.jpg");
        Activity complaint = open(home, R.id.tv_wode_complaint);
        assertTrue(complaint instanceof ComplaintActivity);
        Host.tap(complaint.findViewById(R.id.tv_city));
        // The city picker is answered with the extra city = 上海.
        Host.answer(complaint, Activity.RESULT_OK, new Intent().putExtra("city", "上海"));
        reason(complaint, 3);
        assertEquals("底片效果不满意", text(complaint, R.id.tv_leixing));
        type(complaint, R.id.tv_content, "底片颜色偏暗，和样片差别很大。");
        // Attaches both photos through the photo-pick helper, starting at slot 0.
        PhotoPickTest.pick(complaint, 0, first, second);

        confirm(complaint);
        Host.settle(1000);
        assertEquals("提交成功，我们会在72小时内处理您的问题，请耐心等待!", ShadowToast.getTextOfLatestToast());
        // The server must hold exactly one complaint, carrying the city, the reason, the content
        // and two image entries.
        List<JsonObject> kept = server.records("complaints");
        assertEquals(1, kept.size());
        assertEquals("上海", kept.get(0).get("city").getAsString());
        assertEquals("底片效果不满意", kept.get(0).get("reason").getAsString());
        assertEquals("底片颜色偏暗，和样片差别很大。", kept.get(0).get("content").getAsString());
        assertEquals(2, kept.get(0).getAsJsonArray("img").size());
    }

    @Test
    public void aComplaintUnderTenCharactersIsRefused() {
        Activity complaint = open(home, R.id.tv_wode_complaint);
        Host.tap(complaint.findViewById(R.id.tv_city));
        Host.answer(complaint, Activity.RESULT_OK, new Intent().putExtra("city", "上海"));
        reason(complaint, 0);
        // This text is 4 characters, below the 10-character minimum, so the complaint is refused
        // before anything reaches the server.
        type(complaint, R.id.tv_content, "态度很差");
        confirm(complaint);
        assertEquals("投诉内容最少10字", ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("complaints").isEmpty());
    }

    @Test
    public void aSuggestionGoesWithItsTextAndPhoto() {
        File photo = Host.photo("suggestion.jpg");
        Activity proposal = open(home, R.id.tv_wode_proposal);
        assertTrue(proposal instanceof ProposalActivity);
        type(proposal, R.id.tv_content, "希望选片时可以放大对比两张照片。");
        PhotoPickTest.pick(proposal, 0, photo);
        confirm(proposal);
        Host.settle(500);
        assertTrue(proposal.isFinishing());
        List<JsonObject> kept = server.records("suggestions");
        assertEquals(1, kept.size());
        assertEquals("希望选片时可以放大对比两张照片。", kept.get(0).get("content").getAsString());
        assertEquals(1, kept.get(0).getAsJsonArray("img").size());
    }

    @Test
    public void theSettingsOpenTheHelpTopicsAndTheirAnswersAndTheFeedback() {
        Activity settings = open(home, R.id.tv_wode_setting);
        assertTrue(settings instanceof SettingActivity);
        // a logged-in user's settings show the feedback row, and it opens the feedback screen
        assertTrue(open(settings, R.id.setting_feedback) instanceof ProposalActivity);

        Activity help = open(settings, R.id.setting_bangzhu);
        assertTrue(help instanceof BangZhuActivity);
        ListView topics = (ListView) help.findViewById(R.id.lv_list);
        assertEquals(3, topics.getAdapter().getCount());
        assertTrue(Host.texts(help).contains("拍摄后多久可以选片？"));
        // Clicking topic 1 shows its answer in a popup, read back through the application shadow's
        // latest PopupWindow.
        topics.performItemClick(topics.getChildAt(1), 1, 1);
        PopupWindow answer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(answer.isShowing());
        assertTrue(Host.texts(answer.getContentView()).contains("拍摄完成后7个工作日内上传底片，您可在我的订单中在线选片。"));
    }
}
