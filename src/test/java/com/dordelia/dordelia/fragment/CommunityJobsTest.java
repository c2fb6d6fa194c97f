/*
 * Robolectric tests that walk the home screen's community tab through its jobs: viewing,
 * following, liking and sharing a circle; reading, commenting on, replying to, liking, reporting
 * and sharing a post; publishing with its checks; a user's page, fans and follows; and the notices
 * list. Each test serves fresh stub data, often logs in by phone number, opens the tab through
 * communityTab, then moves from screen to screen with Host.follow. Besides reading what each
 * screen shows, the tests read the stub server's store to confirm what was sent, and some edit the
 * store mid-test to change what the next load returns. The helpers tab, row and openPost find the
 * tab's view, a laid-out row by its text, and a post by its content.
 */
package com.dordelia.dordelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.PreviewBigActivity;
import com.dordelia.dordelia.community.CircleDetailsListActivity;
import com.dordelia.dordelia.community.CircleListActivity;
import com.dordelia.dordelia.community.CircleXiaoXiActivity;
import com.dordelia.dordelia.community.FollowAndFansActivity;
import com.dordelia.dordelia.community.MoreCommentListActivity;
import com.dordelia.dordelia.community.PersonalCommunityActivity;
import com.dordelia.dordelia.community.ReleaseCircleActivity;
import com.dordelia.dordelia.community.TopicOfConversationDetailsActivity;
import com.dordelia.dordelia.community.TuiJianDaRenListActivity;
import com.dordelia.dordelia.entity.CommunityListItemEntity;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.im.ChattingActivity;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Arrays;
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

/** The community tab's jobs: a circle, a post, publishing, a user's page, follows, notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class CommunityJobsTest {

    /**
     * Kept so tests can check the store after each action and edit it before a refresh.
     */
    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }


    /** The community tab's view. */
    private static View tab(HomePageActivity home) {
        // The fragment is found under the tag of its class name, so this only works after the tab
        // has been shown.
        return home.getSupportFragmentManager().findFragmentByTag(CommunityHomePageFragment.class.getName()).getView();
    }

    /** The home screen on its community tab. */
    private static HomePageActivity communityTab() {
        HomePageActivity home = Host.launch(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        // The waits before and after tapping the tab let the home screen and then the tab's list
        // finish loading before any caller touches them.
        Host.settle(2000);
        Host.tap(home.findViewById(R.id.tab_show));
        Host.settle(1500);
        return home;
    }

    /** The list's laid-out row showing the text. */
    private static View row(ViewGroup list, String text) {
        // Only laid-out children are searched, so the row must be on screen; when it is not, the
        // error message lists every text the list shows, to help find the cause.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + Host.texts(list));
    }

    /** On the community tab, the user opens the post that shows the text. */
    private static Activity openPost(HomePageActivity home, String text) {
        ListView posts = (ListView) tab(home).findViewById(R.id.swipe_target);
        // The adapter's items are searched rather than the views, so a post found here need not be
        // laid out; the click passes a null view with position i.
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            if (text.equals(((CommunityListItemEntity) posts.getAdapter().getItem(i)).getContent())) {
                posts.performItemClick(null, i, i);
                return Host.follow(home);
            }
        }
        throw new AssertionError("the tab lists no post " + text);
    }

    /** The post's comments in the store. */
    private String comments(String postId) {
        // The comments are returned as JSON text so tests can check for a phrase, or for a field
        // pair, by substring.
        return server.store().find("posts", "id", postId).get("comments").toString();
    }

    @Test
    public void aCircleShowsItsPostsAndIsFollowedLikedAndShared() {
        // Which user is logged in sets the follow state and the counts asserted below.
        Host.login(server, "13800000003");
        HomePageActivity home = communityTab();
        Host.tap(tab(home).findViewById(R.id.ll_circle_enter));
        Activity circle = Host.follow(home);
        assertTrue(circle instanceof CircleDetailsListActivity);
        List<String> texts = Host.texts(circle);
        assertTrue(texts.contains("晒幸福"));
        assertTrue(texts.contains("关注：2"));
        assertTrue(texts.contains("分享一下拍摄当天的花絮。"));
        assertTrue(texts.contains("置顶：晒图请附上拍摄城市和套餐名称，方便大家参考。"));

        // Following toggles: the first tap follows and the count goes from 2 to 3, the second
        // unfollows back to 2, and the third leaves the circle followed again.
        Host.tap(circle.findViewById(R.id.ll_is_attention));
        Host.settle(500);
        assertTrue(Host.texts(circle).contains("已关注"));
        assertTrue(Host.texts(circle).contains("关注：3"));
        Host.tap(circle.findViewById(R.id.ll_is_attention));
        Host.settle(500);
        assertTrue(Host.texts(circle).contains("关注：2"));
        Host.tap(circle.findViewById(R.id.ll_is_attention));
        Host.settle(500);

        ListView list = (ListView) circle.findViewById(R.id.swipe_target);
        // The adapter holds one item beyond the first page of ten posts; loading more adds only
        // one, so the circle has eleven posts in all.
        assertEquals(1 + 10, list.getAdapter().getCount());
        ((CircleDetailsListActivity) circle).onLoadMore();
        Host.settle(500);
        assertEquals(1 + 11, list.getAdapter().getCount());
        Host.tap(row(list, "分享一下拍摄当天的花絮。").findViewById(R.id.ll_dianzan_layout_click));
        Host.settle(500);
        // The row is looked up again after the like, because the count text is read from the
        // refreshed row.
        assertTrue(Host.texts(row(list, "分享一下拍摄当天的花絮。")).contains("2人赞了这个帖子"));

        Host.tap(circle.findViewById(R.id.right_layout));
        Host.settle(300);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_weixin));
        // Tapping the chat icon in the share dialog sends the circle's share link to that
        // platform.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLast().getPlatform());
        assertEquals("http://studio.example/share/circle/1", ((UMWeb) ShareAction.getLast().getMedia()).toUrl());

        // the pinned post is unpinned, and the user pulls the list down to refresh it
        assertTrue(circle.findViewById(R.id.ll_post_one).isShown());
        // Clearing the top flag in the store, then refreshing, should hide the pinned-post area;
        // the refresh also resets the list to its first page of ten.
        server.store().find("posts", "id", "1").addProperty("top", 0);
        ((CircleDetailsListActivity) circle).onRefresh();
        Host.settle(500);
        assertEquals(1 + 10, list.getAdapter().getCount());
        assertEquals(View.GONE, circle.findViewById(R.id.ll_post_one).getVisibility());
    }

    @Test
    public void aPostIsReadCommentedRepliedLikedReportedAndShared() {
        Host.login(server, "13800000001");
        Activity post = openPost(communityTab(), "西湖边拍的一组，阳光刚刚好。");
        assertTrue(post instanceof TopicOfConversationDetailsActivity);
        RecyclerView list = (RecyclerView) post.findViewById(R.id.lv_list);
        List<String> texts = Host.texts(post);
        assertTrue(texts.contains("陈可"));
        assertTrue(texts.contains("哪家店拍的？"));
        assertTrue(texts.contains("就在本地的店"));
        RecyclerView pictures = (RecyclerView) row(list, "西湖边拍的一组，阳光刚刚好。").findViewById(R.id.rv_item_image);
        assertEquals(3, pictures.getChildCount());
        // Earlier starts are cleared first, so the intent read next is the one this tap starts.
        shadowOf(post).clearNextStartedActivities();
        Host.tap(pictures.getChildAt(1));
        Intent viewer = shadowOf(post).getNextStartedActivity();
        assertEquals(PreviewBigActivity.class.getName(), viewer.getComponent().getClassName());
        // The tapped picture is the second of three, and the viewer receives zero-based index 1.
        assertEquals(1, viewer.getIntExtra("index", -1));

        EditText input = (EditText) post.findViewById(R.id.et_edit);
        input.setText("请问是哪位摄影师？");
        Host.tap(post.findViewById(R.id.tv_submit));
        Host.settle(500);
        assertTrue(Host.texts(post).contains("请问是哪位摄影师？"));
        // The new comment appears on screen and is also stored under post 4.
        assertTrue(comments("4").contains("请问是哪位摄影师？"));

        // Tapping a comment turns the next submission into a reply to it; the stored record then
        // carries cuser_id 3 next to the text.
        Host.tap(row(list, "就在本地的店").findViewById(R.id.ll_comment_click));
        input.setText("谢谢，我去看看");
        Host.tap(post.findViewById(R.id.tv_submit));
        Host.settle(500);
        assertTrue(comments("4").contains("\"cuser_id\":\"3\",\"comment\":\"谢谢，我去看看\""));

        Host.tap(row(list, "哪家店拍的？").findViewById(R.id.tv_more_reply));
        Activity replies = Host.follow(post);
        assertTrue(replies instanceof MoreCommentListActivity);
        assertTrue(Host.texts(replies).contains("4条回复"));
        ListView replyList = (ListView) replies.findViewById(R.id.lv_list);
        // Header views are subtracted, so the four rows counted are only the replies.
        assertEquals(4, replyList.getAdapter().getCount() - replyList.getHeaderViewsCount());

        Host.tap(post.findViewById(R.id.ll_dianzan_layout_click));
        Host.settle(500);
        assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
        // After the like the screen shows a count of one.
        assertTrue(Host.texts(post).contains("1"));

        Host.tap(post.findViewById(R.id.right_layout));
        // The menu's report entry opens a second dialog with reason checkboxes; the latest dialog
        // is read again to get it.
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_jubao));
        Dialog report = ShadowDialog.getLatestDialog();
        ((CheckBox) report.findViewById(R.id.cb_guanggao)).setChecked(true);
        Host.tap(report.findViewById(R.id.tv_submit));
        Host.settle(500);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // The checked box's reason text must reach the reports in the store.
        assertTrue(server.store().list("reports").toString().contains("广告或垃圾信息"));

        Host.tap(post.findViewById(R.id.right_layout));
        // Share is the other entry in the same menu; its dialog comes from a wait, so the icon is
        // tapped in the newest dialog.
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_fenxiang));
        Host.settle(300);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_pengyouquan));
        assertEquals("http://studio.example/share/post/4", ((UMWeb) ShareAction.getLast().getMedia()).toUrl());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        Host.login(server, "13800000001");
        Activity post = openPost(communityTab(), "西湖边拍的一组，阳光刚刚好。");
        ((EditText) post.findViewById(R.id.et_edit)).setText("  ");
        Host.tap(post.findViewById(R.id.tv_submit));
        Host.settle(300);
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().find("posts", "id", "4").getAsJsonArray("comments").size());
    }

    /** From the centre 晒 button to the publishing screen, with the text typed. */
    private static ReleaseCircleActivity release(String text) {
        HomePageActivity home = communityTab();
        Host.tap(home.findViewById(R.id.shaishai));
        ReleaseCircleActivity release = (ReleaseCircleActivity) Host.follow(home);
        ((EditText) release.findViewById(R.id.et_evaluate)).setText(text);
        return release;
    }

    @Test
    public void aPostWithPhotosIsPublishedToTheChosenCircle() {
        Host.login(server, "13800000001");
        String text = "婚礼流程表做好了，按时间排好每一步，分享给大家参考。";
        ReleaseCircleActivity release = release(text);

        Host.tap(release.findViewById(R.id.tv_quanzi_name));
        Activity circles = Host.follow(release);
        assertTrue(circles instanceof CircleListActivity);
        assertTrue(Host.texts(circles).containsAll(Arrays.asList("晒幸福", "备婚攻略", "旅拍日记")));
        ListView circleList = (ListView) circles.findViewById(R.id.lv_list);
        // Position 1 in the circle list is the second circle; its result is handed back by hand,
        // and the post is later stored with circle_id "2".
        circleList.performItemClick(null, 1, 1);
        Host.answer(release, Activity.RESULT_OK, shadowOf(circles).getResultIntent());
        assertTrue(Host.texts(release).contains("备婚攻略"));

        GridView photos = (GridView) release.findViewById(R.id.noScrollgridview);
        // The tap starts the picker, but instead of driving it, the test answers with two image
        // paths, as the picker's result would; two photos plus the add cell give three items.
        photos.performItemClick(null, 0, 0);
        CameraSdkParameterInfo picked = new CameraSdkParameterInfo();
        picked.setImage_list(new ArrayList<>(Arrays.asList(Host.image("a.jpg").getPath(), Host.image("b.jpg").getPath())));
        Host.answer(release, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", picked));
        assertEquals(3, photos.getAdapter().getCount());

        Host.tap(release.findViewById(R.id.right_layout));
        Host.settle(1500);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // After a successful publish the screen closes, and the store holds the post with its
        // circle and both pictures.
        assertTrue(release.isFinishing());
        JsonObject post = server.store().find("posts", "content", text);
        assertEquals("2", post.get("circle_id").getAsString());
        assertEquals(2, post.getAsJsonArray("pictures").size());

        HomePageActivity home = communityTab();
        // Child 1 of the circle strip on a freshly opened tab is the chosen circle, whose list now
        // shows the new post.
        Host.tap(((ViewGroup) tab(home).findViewById(R.id.ll_circle_list)).getChildAt(1));
        Host.settle(500);
        assertTrue(Host.texts(tab(home)).contains(text));
    }

    @Test
    public void aPostNeedsACircleAndFifteenToThreeHundredCharacters() {
        Host.login(server, "13800000001");
        // This text has 18 characters, enough to pass the length check, so the first failure comes
        // from the missing circle.
        ReleaseCircleActivity release = release("婚礼流程表做好了，按时间排好每一步。");
        Host.tap(release.findViewById(R.id.right_layout));
        assertEquals("请选择要发布的圈子", ShadowToast.getTextOfLatestToast());

        release = release("流程表做好了");
        Host.tap(release.findViewById(R.id.tv_quanzi_name));
        Activity circles = Host.follow(release);
        ((ListView) circles.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        Host.answer(release, Activity.RESULT_OK, shadowOf(circles).getResultIntent());
        Host.tap(release.findViewById(R.id.right_layout));
        // After a circle is chosen, the six-character text fails the minimum of fifteen.
        assertEquals("发布帖子最少15字", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.et_evaluate)).setText(new String(new char[301]).replace('\0', '婚'));
        Host.tap(release.findViewById(R.id.right_layout));
        assertEquals("评价最多填写300个字", ShadowToast.getTextOfLatestToast());
        // None of the rejected attempts reaches the store, which still holds its fifteen seeded
        // posts.
        assertEquals(15, server.store().list("posts").size());
    }

    @Test
    public void aUsersPageIsFollowedMessagedAndReportedAndOnesOwnPostIsDeleted() {
        Host.login(server, "13800000001");
        HomePageActivity home = communityTab();
        ListView posts = (ListView) tab(home).findViewById(R.id.swipe_target);
        // Tapping the author area of a row opens that user's page, not the post.
        Host.tap(row(posts, "分享一下拍摄当天的花絮。").findViewById(R.id.ll_post_user));
        Activity page = Host.follow(home);
        assertTrue(page instanceof PersonalCommunityActivity);
        List<String> texts = Host.texts(page);
        assertTrue(texts.contains("周一鸣"));
        assertTrue(texts.contains("三亚的日落太美了。"));
        assertTrue(texts.contains("Ta在旅拍日记里发的帖子"));
        assertEquals("1", ((TextView) page.findViewById(R.id.fensi_num)).getText().toString());

        Host.tap(page.findViewById(R.id.layout_attention));
        Host.settle(500);
        assertEquals("已关注", ((TextView) page.findViewById(R.id.tv_attention)).getText().toString());
        // Following raises the page's fan count from 1 to 2, and the store records user 1
        // following user 2.
        assertEquals("2", ((TextView) page.findViewById(R.id.fensi_num)).getText().toString());
        assertTrue(server.store().list("user_follows").toString().contains("{\"user_id\":\"1\",\"attentioned_id\":\"2\""));

        Host.tap(page.findViewById(R.id.iv_right));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_jubao));
        Dialog report = ShadowDialog.getLatestDialog();
        ((CheckBox) report.findViewById(R.id.cb_manma)).setChecked(true);
        Host.tap(report.findViewById(R.id.tv_submit));
        Host.settle(500);
        // The report from a user's page stores that user's id as report_id along with the checked
        // reason.
        assertTrue(server.store().list("reports").toString().contains("\"report_id\":\"2\",\"reason\":\"恶意攻击谩骂\""));

        Host.tap(page.findViewById(R.id.layout_im));
        Activity chat = Host.follow(page);
        assertTrue(chat instanceof ChattingActivity);
        // The message button opens a chat whose target is the same user id, 2.
        assertEquals("2", chat.getIntent().getStringExtra("targetId"));

        Host.tap(tab(home).findViewById(R.id.tv_my_community));
        Activity mine = Host.follow(home);
        assertTrue(Host.texts(mine).contains("我在晒幸福里发的帖子"));
        ListView myPosts = (ListView) mine.findViewById(R.id.swipe_target);
        Host.tap(row(myPosts, "婚纱照相册到了，质量很好。").findViewById(R.id.ll_delete));
        // Deletion goes through a confirm dialog; only its positive button sends the delete.
        Host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Host.settle(500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Post 10 is gone from the store and from the screen's list.
        assertEquals(null, server.store().find("posts", "id", "10"));
        assertTrue(!Host.texts(mine).contains("婚纱照相册到了，质量很好。"));
    }

    @Test
    public void aUsersFansAndFollowedAndACirclesExpertsAreListed() {
        // This test does not log in, so it reads other users' lists as a visitor.
        HomePageActivity home = communityTab();
        Host.tap(row((ListView) tab(home).findViewById(R.id.swipe_target), "婚纱照相册到了，质量很好。")
                .findViewById(R.id.ll_post_user));
        Activity page = Host.follow(home);
        Host.tap(page.findViewById(R.id.ll_fensi_click));
        Activity fans = Host.follow(page);
        assertTrue(fans instanceof FollowAndFansActivity);
        assertTrue(Host.texts(fans).containsAll(Arrays.asList("粉丝", "周一鸣", "陈可")));
        // The empty-list texts are checked as absent to show the lists were filled, not just that
        // the names appear somewhere.
        assertTrue(!Host.texts(fans).contains("您还没有粉丝"));
        Host.tap(page.findViewById(R.id.ll_guanzhu_click));
        Activity followed = Host.follow(page);
        assertTrue(Host.texts(followed).contains("陈可"));
        assertTrue(!Host.texts(followed).contains("周一鸣"));
        assertTrue(!Host.texts(followed).contains("还没有关注任何人"));

        Host.tap(tab(home).findViewById(R.id.ll_circle_enter));
        Activity circle = Host.follow(home);
        ViewGroup experts = (ViewGroup) circle.findViewById(R.id.ll_daren_tuijian);
        // The strip holds four experts plus a last child that opens the full list.
        assertEquals(4 + 1, experts.getChildCount());
        Host.tap(experts.getChildAt(4));
        Activity all = Host.follow(circle);
        assertTrue(all instanceof TuiJianDaRenListActivity);
        assertTrue(Host.texts(all).containsAll(Arrays.asList("林小满", "周一鸣", "陈可", "许诺")));
        // with no posts the circle has no experts: the list says so in its empty view
        server.store().put("posts", new JsonArray());
        Host.tap(experts.getChildAt(4));
        Activity none = Host.follow(circle);
        assertTrue(Host.texts(none.findViewById(R.id.ll_null)).contains("暂无推荐达人"));
    }

    @Test
    public void theRepliesToMeAreReadOpenedAndDeletedBySwipe() {
        Host.login(server, "13800000001");
        HomePageActivity home = communityTab();
        Host.tap(tab(home).findViewById(R.id.fl_community_message));
        Activity notices = Host.follow(home);
        assertTrue(notices instanceof CircleXiaoXiActivity);
        assertTrue(Host.texts(notices).containsAll(Arrays.asList("陈可", "评论了你的帖子：提前一周彩排", "周一鸣", "关注了你")));
        // Opening the notices marks the community ones as read in the store, so no unread
        // community notice is left.
        assertTrue(!server.store().list("notices").toString().contains("\"kind\":\"community\",\"read\":false"));

        RecyclerView list = (RecyclerView) notices.findViewById(R.id.swipe_target);
        Host.tap(row(list, "评论了你的帖子：提前一周彩排").findViewById(R.id.layout_content));
        Activity post = Host.follow(notices);
        // Tapping a comment notice opens the post it refers to, with id 14.
        assertEquals("14", post.getIntent().getStringExtra("post_id"));

        View followed = row(list, "关注了你");
        // The delete button is reached only after a left swipe reveals it; deleting removes notice
        // 6 from the store and from the list.
        Host.swipeLeft(followed.findViewById(R.id.slidingbuttonview));
        Host.tap(followed.findViewById(R.id.tv_delete));
        Host.settle(500);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.store().find("notices", "id", "6"));
        assertTrue(!Host.texts(notices).contains("关注了你"));
    }
}
