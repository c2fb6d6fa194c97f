/*
 * Drives the invitation screens end to end against a stub server. Each test gets a new StubServer
 * from Host.serve, logs in a user by phone, opens the Me tab's invitations row, and follows the
 * screens each tap starts with Host.follow. Results that one screen returns to another are passed
 * back with Host.answer. Assertions read what the screens show and, through server.record and
 * server.list, what the server holds. The helpers confirm, fillInfo and pickAndCrop stand for the
 * user's dialog taps, form filling and photo picking, and manage opens the first card of the grid.
 */
package com.dordelia.dordelia.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.entity.InvitationEntity;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer;

/** My invitations, creating one, its preview and share, managing one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class InvitationJobsTest {

    /**
     * Replaced before every test, so invitations one test adds or deletes never reach the next.
     */
    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }

    /** The Me tab's invitations row, as the logged-in user of the phone opens it. */
    private InvitationActivity invitations(String phone) {
        // The login comes before home is launched, so the Me tab opens as that user rather than as
        // a guest.
        Host.login(server, phone);
        HomePageActivity home = Host.launch(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        Host.tap(home.findViewById(R.id.tab_info));
        // Gives the Me tab a second to load before its invitations row is tapped.
        Host.settle(1000);
        Host.tap(home.findViewById(R.id.tv_wode_invitation));
        // The cast holds only while the row starts InvitationActivity; any other screen fails here
        // with a ClassCastException.
        return (InvitationActivity) Host.follow(home);
    }

    /**
     * The grid of invitation cards; its adapter count is the number of invitations the server
     * returned for the user.
     */
    private static GridView grid(Activity list) {
        return (GridView) list.findViewById(R.id.gv_gridview);
    }

    @Test
    public void myInvitationsAreListedFromTheServer() {
        InvitationActivity list = invitations("13800000001");
        // On the stub server 13800000001 starts with two invitations, one of them the couple's
        // card checked next.
        assertEquals(2, grid(list).getAdapter().getCount());
        List<String> texts = Host.texts(list);
        assertTrue(texts.toString(), texts.contains("周明  &  林小满"));

        // the sample invitation (查看电子请柬): a template's pages
        Host.tap(list.findViewById(R.id.cv_look_invitation));
        // Host.page gives the page shown by the started screen as text, so its HTML title and
        // image paths can be searched.
        String sample = Host.page(Host.follow(list));
        assertTrue(sample, sample.contains("<title>电子请柬样例</title>") && sample.contains("uploads/invit/module/one-1.png"));
    }

    @Test
    public void aSixthInvitationIsRefused() {
        // This user already has five invitations, the limit the refusal toast names.
        InvitationActivity list = invitations("13800000002");
        assertEquals(5, grid(list).getAdapter().getCount());
        // Drains the intents queued while reaching this screen, so the final null check sees only
        // what the create tap started.
        while (shadowOf(list).getNextStartedActivity() != null) {
            // what the screens before this one started
        }
        Host.tap(list.findViewById(R.id.cv_create_invitation));
        assertEquals("最多创建5个请柬！", ShadowToast.getTextOfLatestToast());
        // Refused means no create screen was started, only the toast.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** The user taps the confirming button of the dialog the screen shows. */
    private static void confirm(String button) {
        // The latest dialog shown is the one answered, so this must run right after the tap that
        // opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A plain AlertDialog is confirmed through its positive button whatever that button says.
        // For any other dialog the decor view is searched for a view whose text equals the label,
        // and the test fails if none has it.
        if (dialog instanceof AlertDialog) {
            Host.tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        } else {
            View view = find(dialog.getWindow().getDecorView(), button);
            assertNotNull(button, view);
            Host.tap(view);
        }
        // Gives the work the confirmation starts, such as a server request, a second to finish
        // before the caller checks toasts or screens.
        Host.settle(1000);
    }

    /**
     * Depth-first search. A TextView whose text equals the given text exactly matches itself;
     * otherwise children are tried in order and the first match returned. Returns null when
     * nothing under the view matches. Buttons are found too, because they are TextViews.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    /** Fills the couple's information on the info screen; the date comes from its picker. */
    private static void fillInfo(Activity info, String groomPhone) {
        ((EditText) info.findViewById(R.id.invitation_title)).setText("我们的婚礼");
        ((EditText) info.findViewById(R.id.invitation_groom_name)).setText("林一");
        ((EditText) info.findViewById(R.id.invitation_groom_phone)).setText(groomPhone);
        ((EditText) info.findViewById(R.id.invitation_bride_name)).setText("陈二");
        ((EditText) info.findViewById(R.id.invitation_bride_phone)).setText("13900000002");
        // Tapping the date field opens the picker, and confirming it with 确定 sets the date. The
        // preview check later expects today's date.
        Host.tap(info.findViewById(R.id.invitation_time));
        confirm("确定");
        ((EditText) info.findViewById(R.id.invitation_city)).setText("北京");
        ((EditText) info.findViewById(R.id.invitation_addres)).setText("东城区喜来登");
        // The title bar's right button submits the form. With a bad phone number the screen shows
        // a toast and stays open instead.
        Host.tap(info.findViewById(R.id.title_tv_right));
    }

    /** The host's gallery hands over a picture, and its crop tool writes the cropped one where asked. */
    private static void pickAndCrop(Activity screen) {
        // Answers the screen's pending picture request with RESULT_OK and a file Uri of the test
        // image gallery.jpg, then has the host's crop step write the cropped file.
        Host.answer(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Host.image("gallery.jpg"))));
        Host.crop(screen);
    }

    /** A template tapped past the page count of the first one's preview is the one the invitation gets. */
    @Test
    public void theTappedTemplateIsChosenWhateverThePreviewsPageCount() {
        // Cuts the first template's page list down to its first page, so that template's preview
        // has one page while the tapped template sits at position 3.
        JsonArray modules = server.list("invitation_modules");
        JsonArray onePage = new JsonArray();
        onePage.add(modules.get(0).getAsJsonObject().getAsJsonArray("list").get(0));
        modules.get(0).getAsJsonObject().add("list", onePage);
        server.put("invitation_modules", modules);
        InvitationActivity list = invitations("13800000001");
        Host.tap(list.findViewById(R.id.cv_create_invitation));
        Activity create = Host.follow(list);
        RecyclerView templates = (RecyclerView) create.findViewById(R.id.photo_wall);
        // Index 3 is the fourth template in the RecyclerView, past the single page the first
        // template now has; the invitation must still get module four.
        Host.tap(templates.getChildAt(3).findViewById(R.id.gridViewItem));
        // The cover is tapped too, and the short settle lets what it starts finish before 下一步 is
        // tapped.
        Host.tap(create.findViewById(R.id.sdv_image));
        Host.settle(200);
        Host.tap(create.findViewById(R.id.title_tv_right));
        Activity edit = Host.follow(create);
        // The edit screen receives the invitation as the Parcelable extra entity, and its module
        // names the chosen template.
        assertEquals("four", ((InvitationEntity) edit.getIntent().getParcelableExtra("entity")).getData().getModule());
    }

    /** With the template list not come, as when the network is down, the cover and 下一步 do nothing. */
    @Test
    public void theCoverAndNextStepWaitForTheTemplateList() {
        InvitationActivity list = invitations("13800000001");
        Host.tap(list.findViewById(R.id.cv_create_invitation));
        // The server stops after the create tap but before the create screen is brought up, so
        // that screen's template list never arrives.
        server.stop();
        Activity create = Host.follow(list);
        while (shadowOf(create).getNextStartedActivity() != null) {
            // what the screens before it started
        }
        Host.tap(create.findViewById(R.id.sdv_image));
        Host.tap(create.findViewById(R.id.title_tv_right));
        // Neither tap started a screen, and the create screen did not close itself either.
        assertNull(Host.follow(create));
        assertFalse(create.isFinishing());
    }

    @Test
    public void aNewInvitationIsMadeFromATemplateWithPhotosInfoAndMusic() {
        InvitationActivity list = invitations("13800000001");
        Host.tap(list.findViewById(R.id.cv_create_invitation));
        Activity create = Host.follow(list);
        assertTrue(create instanceof CreateInvitationActivity);
        RecyclerView templates = (RecyclerView) create.findViewById(R.id.photo_wall);
        // The stub server offers five templates.
        assertEquals(5, templates.getAdapter().getItemCount());
        // 下一步 shows more than its padding
        TextView next = (TextView) create.findViewById(R.id.title_tv_right);
        // The width being larger than the left and right padding together means the label's text
        // actually takes room.
        assertTrue(next.getWidth() > next.getPaddingLeft() + next.getPaddingRight());
        Host.tap(next);
        Activity edit = Host.follow(create);
        assertTrue(edit instanceof InvitationEditActivity);

        // ll_edit opens the info form, which returns its fields to the edit screen as an activity
        // result.
        Host.tap(edit.findViewById(R.id.ll_edit));
        Activity info = Host.follow(edit);
        for (int field : new int[] {R.id.invitation_title, R.id.invitation_groom_name, R.id.invitation_groom_phone,
                R.id.invitation_bride_name, R.id.invitation_bride_phone, R.id.invitation_city, R.id.invitation_addres}) {
            // Every one of the seven fields has a hint of exactly four Han characters.
            assertTrue(String.valueOf(((EditText) info.findViewById(field)).getHint()).matches("\\p{IsHan}{4}"));
        }
        fillInfo(info, "13900000001");
        // Hands the info screen's result code and intent back to the edit screen as its activity
        // result; this is how the filled info reaches it.
        Host.answer(edit, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());

        Host.tap(edit.findViewById(R.id.ll_music));
        // The music screen shows the 热门, 流行 and 抒情 tabs. The check_box that findViewById meets
        // first in the decor view is chosen, and the right button returns the choice.
        Activity music = Host.follow(edit);
        assertTrue(Host.texts(music).containsAll(List.of("热门", "流行", "抒情")));
        Host.tap(music.getWindow().getDecorView().findViewById(R.id.check_box));
        Host.tap(music.findViewById(R.id.title_tv_right));
        Host.answer(edit, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());

        // template "one": its five photo slots on pages 1 to 4
        ViewPager pages = (ViewPager) edit.findViewById(R.id.viewpage);
        // Template one has its photo slots on pager pages 0 to 3, five in all, as the count check
        // on the stored record confirms.
        for (int page = 0; page < 4; page++) {
            pages.setCurrentItem(page, false);
            Host.settle(200);
            // Counts the slots of the page found by its tag, which equals the page index.
            int count = ((ViewGroup) pages.findViewWithTag(page).findViewById(R.id.rl_item_root)).getChildCount();
            for (int slot = 0; slot < count; slot++) {
                // a picked photo rebuilds the page shown
                ViewGroup slots = (ViewGroup) pages.findViewWithTag(page).findViewById(R.id.rl_item_root);
                // Each slot tap opens a picture request, which pickAndCrop answers before the next
                // slot.
                Host.tap(slots.getChildAt(slot));
                pickAndCrop(edit);
            }
        }
        // Submitting uploads the photos and creates the invitation; three seconds of settling
        // covers this before the toast is read.
        Host.tap(edit.findViewById(R.id.title_tv_right));
        Host.settle(3000);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // A successful creation moves on to the share screen, whose heading joins the two names
        // with 和.
        Activity share = Host.follow(edit);
        assertTrue(share instanceof InvitationShareActivity);
        assertTrue(Host.texts(share).contains("林一和陈二的婚礼"));
        // The stored invitation, found by its title, keeps the chosen song and all five photos.
        JsonObject made = server.record("invitations", "title", "我们的婚礼");
        assertEquals("I Do.mp3", made.get("music").getAsString());
        assertEquals(5, made.getAsJsonArray("picture").size());

        // its preview shows the couple, the place and its own photos, which no other invitation uses
        Host.tap(share.findViewById(R.id.ll_invit_look));
        // The preview shows the title, both names joined with &, and the city followed by the
        // address.
        String page = Host.page(Host.follow(share));
        assertTrue(page, page.contains("<title>我们的婚礼</title>") && page.contains("林一 & 陈二") && page.contains("北京东城区喜来登"));
        // the day picked (today) with its Chinese-calendar date, such as 农历冬月初九
        assertTrue(page, page.matches("(?s).* 农历闰?\\S月\\S\\S</p>.*"));
        // Each uploaded photo appears in the preview, and none is among invitation 1's pictures,
        // so new files were stored rather than existing ones reused.
        for (JsonElement picture : made.getAsJsonArray("picture")) {
            assertTrue(page.contains(picture.getAsString()));
            assertFalse(picture.toString(), server.record("invitations", "id", "1").getAsJsonArray("picture").contains(picture));
        }

        InvitationActivity again = Host.launch(InvitationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvitationActivity.class));
        // Reopening the list shows three cards: the two from before plus the new one.
        assertEquals(3, grid(again).getAdapter().getCount());
    }

    @Test
    public void anInvitationPhoneMustHaveElevenDigits() {
        InvitationActivity list = invitations("13800000001");
        Host.tap(list.findViewById(R.id.cv_create_invitation));
        Activity create = Host.follow(list);
        Host.tap(create.findViewById(R.id.title_tv_right));
        Activity edit = Host.follow(create);
        Host.tap(edit.findViewById(R.id.ll_edit));
        Activity info = Host.follow(edit);
        // A seven-digit groom's phone fails the eleven-digit check.
        fillInfo(info, "1390000");
        assertEquals("新郎手机号格式不正确！", ShadowToast.getTextOfLatestToast());
        // The form stays open after the refusal, so the user can correct the number.
        assertTrue(!info.isFinishing());
    }

    /** The first invitation's card in the grid, tapped. */
    private static InvitationUpdateActivity manage(InvitationActivity list) {
        // Child 0 is the first card, which the later checks identify as invitation id 1.
        GridView grid = grid(list);
        Host.tap(grid.getChildAt(0));
        return (InvitationUpdateActivity) Host.follow(list);
    }

    @Test
    public void anInvitationShowsItsGuestsAnswersAndItsPageAndIsShared() {
        InvitationUpdateActivity card = manage(invitations("13800000001"));
        // its day, 2026-09-22, in the Chinese calendar
        assertTrue(Host.texts(card).contains("农历八月十二"));
        // ll_fankui opens the guests' answers. The first tab lists those attending, and the second
        // tab, selected below, lists the others.
        Host.tap(card.findViewById(R.id.ll_fankui));
        Activity feedback = Host.follow(card);
        Host.settle(1000);
        List<String> attending = Host.texts(feedback);
        assertTrue(attending.toString(), attending.contains("王芳") && attending.contains("李雷"));
        ((TabLayout) feedback.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Host.settle(500);
        assertTrue(Host.texts(feedback).contains("韩梅"));

        Host.tap(card.findViewById(R.id.ll_root));
        // The card's page is not followed. Its started intent is read directly so that the target
        // class and url extra can be checked, and it is then launched by hand.
        Intent page = shadowOf(card).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.invitations.example/invit/1", page.getStringExtra("url"));
        String shown = Host.page(Host.launch(WebViewActivity.class, page));
        assertTrue(shown, shown.contains("<title>我们结婚啦</title>") && shown.contains("周明 & 林小满")
                && shown.contains("北京朝阳区幸福大街88号") && shown.contains("uploads/invit/1-5.jpg"));

        Host.tap(card.findViewById(R.id.ll_fenxiang));
        Activity share = Host.follow(card);
        Host.tap(share.findViewById(R.id.ll_invit_share));
        Host.tap(share.findViewById(R.id.ll_invit_weixin));
        Host.settle(500);
        // ShareAction.getLast gives the last share built, here a WeChat share of the invitation's
        // web address with the couple's names as its title.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLast().getPlatform());
        UMWeb shared = (UMWeb) ShareAction.getLast().getMedia();
        assertEquals("http://h5.invitations.example/invit/1", shared.toUrl());
        assertEquals("周明和林小满的婚礼", shared.getTitle());
    }

    @Test
    public void anInvitationIsEditedFromItsCardAndTheServerKeepsTheChange() {
        InvitationUpdateActivity card = manage(invitations("13800000001"));
        Host.tap(card.findViewById(R.id.ll_update));
        Activity edit = Host.follow(card);
        assertTrue(edit instanceof InvitationEditActivity);
        // the card's song comes chosen in the music picker
        Host.tap(edit.findViewById(R.id.ll_music));
        Activity music = Host.follow(edit);
        List<String> chosen = new ArrayList<>();
        for (View song : Host.views(music.getWindow().getDecorView())) {
            // A song counts as chosen when its check_box RadioButton is checked. Its name is the
            // first text of the row that holds the button.
            if (song.getId() == R.id.check_box && ((RadioButton) song).isChecked()) {
                chosen.add(Host.texts((View) song.getParent()).get(0));
            }
        }
        assertEquals(List.of("咱们结婚吧"), chosen);
        // The picker is closed without answering, so the edit screen keeps the card's song.
        music.finish();
        Host.tap(edit.findViewById(R.id.ll_edit));
        Activity info = Host.follow(edit);
        assertEquals("我们结婚啦", ((EditText) info.findViewById(R.id.invitation_title)).getText().toString());
        ((EditText) info.findViewById(R.id.invitation_title)).setText("改期通知");
        Host.tap(info.findViewById(R.id.title_tv_right));
        // The changed title reaches the edit screen as the info screen's result, the same way as
        // when creating.
        Host.answer(edit, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        Host.tap(edit.findViewById(R.id.title_tv_right));
        Host.settle(1500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject changed = server.record("invitations", "id", "1");
        assertEquals("改期通知", changed.get("title").getAsString());
        // Editing keeps the card's photos: there are still five.
        assertEquals(5, changed.getAsJsonArray("picture").size());
    }

    @Test
    public void aDeletedInvitationLeavesTheList() {
        InvitationActivity list = invitations("13800000001");
        InvitationUpdateActivity card = manage(list);
        Host.tap(card.findViewById(R.id.ll_delete));
        // The delete confirmation is answered with 确认, or with the positive button if it is an
        // AlertDialog.
        confirm("确认");
        assertEquals("请柬删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
        InvitationActivity again = Host.launch(InvitationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvitationActivity.class));
        // One of the two original invitations remains.
        assertEquals(1, grid(again).getAdapter().getCount());
    }
}
