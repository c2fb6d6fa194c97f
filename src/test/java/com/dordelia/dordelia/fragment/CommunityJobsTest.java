package com.dordelia.dordelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.community.CircleDetailsListActivity;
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

import stubserver.StubServer;

/** The community tab's jobs: a circle, a post, publishing, a user's page, follows, notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class CommunityJobsTest {

    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }

    /** The home screen on its community tab. */
    private static HomePageActivity communityTab() {
        HomePageActivity home = Host.launch(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        Host.settle(2000);
        home.findViewById(R.id.tab_show).performClick();
        Host.settle(1500);
        return home;
    }

    /** The list's row showing the text, laid out. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + Host.texts(list));
    }

    @Test
    public void aCircleShowsItsPostsAndIsFollowedLikedAndShared() {
        Host.login(server, "13800000003");
        HomePageActivity home = communityTab();
        home.findViewById(R.id.ll_circle_enter).performClick();
        Activity circle = Host.follow(home);
        assertTrue(circle instanceof CircleDetailsListActivity);
        List<String> texts = Host.texts(circle);
        assertTrue(texts.contains("晒幸福"));
        assertTrue(texts.contains("关注：2"));
        assertTrue(texts.contains("分享一下拍摄当天的花絮。"));
        assertTrue(texts.contains("置顶：晒图请附上拍摄城市和套餐名称，方便大家参考。"));

        circle.findViewById(R.id.ll_is_attention).performClick();
        Host.settle(500);
        assertTrue(Host.texts(circle).contains("已关注"));
        assertTrue(Host.texts(circle).contains("关注：3"));

        ListView list = (ListView) circle.findViewById(R.id.swipe_target);
        assertEquals(1 + 10, list.getAdapter().getCount());
        ((CircleDetailsListActivity) circle).onLoadMore();
        Host.settle(500);
        assertEquals(1 + 11, list.getAdapter().getCount());
        row(list, "分享一下拍摄当天的花絮。").findViewById(R.id.ll_dianzan_layout_click).performClick();
        Host.settle(500);
        assertTrue(Host.texts(row(list, "分享一下拍摄当天的花絮。")).contains("2人赞了这个帖子"));

        circle.findViewById(R.id.right_layout).performClick();
        Host.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_weixin).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last().getPlatform());
        assertEquals("http://studio.example/share/circle/1", ((UMWeb) ShareAction.last().getMedia()).getUrl());
    }
}
