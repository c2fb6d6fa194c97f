package com.dordelia.dordelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.community.PersonalCommunityActivity;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.im.ChattingActivity;
import com.dordelia.dordelia.im.ConversationListActivity;
import com.dordelia.dordelia.shop.SpecialDetailsActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The message hub's jobs: system messages, activity notices, private chat, customer service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class MessagesJobsTest {

    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }

    /** Logs in; the first login of a JVM sometimes gets no answer, and the user then tries again. */
    private void login(String phone) {
        try {
            Host.login(server, phone);
        } catch (IllegalStateException noAnswer) {
            Host.login(server, phone);
        }
    }

    private static HomePageActivity home() {
        HomePageActivity home = Host.launch(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        Host.settle(2000);
        return home;
    }

    /** The message hub, from the Me tab's message row. */
    private static Activity hub() {
        HomePageActivity home = home();
        home.findViewById(R.id.tab_info).performClick();
        Host.settle(1000);
        home.findViewById(R.id.ll_wode_message).performClick();
        Activity hub = Host.follow(home);
        assertTrue(hub instanceof MessageListActivity);
        return hub;
    }

    /** The list's laid-out row whose texts contain the text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join("|", Host.texts(list.getChildAt(i))).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + Host.texts(list));
    }

    @Test
    public void systemMessagesAreReadOpenedAndDeletedAndTheBadgeFalls() {
        login("13800000001");
        Activity hub = hub();
        assertTrue(Host.texts(hub).contains("2"));
        hub.findViewById(R.id.ll_system_message).performClick();
        Activity messages = Host.follow(hub);
        assertTrue(messages instanceof WoDeXiaoXiActivity);
        String shown = String.join("|", Host.texts(messages));
        assertTrue(shown.contains("您的婚纱照订单已确认拍摄时间"));
        assertTrue(shown.contains("五一婚纱照特惠活动开始啦"));
        assertTrue(shown.contains("周一鸣关注了你"));

        RecyclerView list = (RecyclerView) messages.findViewById(R.id.swipe_target);
        row(list, "您的婚纱照订单已确认拍摄时间").findViewById(R.id.layout_content).performClick();
        Intent order = shadowOf(messages).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("order_id"));
        row(list, "五一婚纱照特惠活动开始啦").findViewById(R.id.layout_content).performClick();
        assertEquals("http://studio.example/notice/2", shadowOf(messages).getNextStartedActivity().getStringExtra("url"));
        row(list, "周一鸣关注了你").findViewById(R.id.layout_content).performClick();
        Activity user = Host.follow(messages);
        assertTrue(user instanceof PersonalCommunityActivity);
        assertTrue(Host.texts(user).contains("周一鸣"));

        row(list, "五一婚纱照特惠活动开始啦").findViewById(R.id.tv_delete).performClick();
        Host.settle(500);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.store().find("notices", "id", "2"));
        assertTrue(!String.join("|", Host.texts(messages)).contains("五一婚纱照特惠活动开始啦"));

        Activity again = Host.launch(MessageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
        Host.settle(500);
        assertEquals(View.GONE, again.findViewById(R.id.tv_system_num).getVisibility());
    }

    @Test
    public void activityNoticesAreListedAndOpenTheSpecial() {
        login("13800000001");
        Activity hub = hub();
        hub.findViewById(R.id.ll_activity_message).performClick();
        Activity notices = Host.follow(hub);
        assertTrue(notices instanceof ActivityMessageActivity);
        assertTrue(Host.texts(notices).containsAll(Arrays.asList("婚鞋专题上新，全场包邮", "会员日积分翻倍")));

        RecyclerView list = (RecyclerView) notices.findViewById(R.id.swipe_target);
        shadowOf(notices).clearNextStartedActivities();
        row(list, "会员日积分翻倍").performClick();
        assertEquals(null, shadowOf(notices).getNextStartedActivity());
        row(list, "婚鞋专题上新，全场包邮").performClick();
        Intent special = shadowOf(notices).getNextStartedActivity();
        assertEquals(SpecialDetailsActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("1", special.getStringExtra("special_id"));
    }

    @Test
    public void aPrivateMessageShowsInTheChatAndItsConversationInTheList() {
        login("13800000001");
        Activity page = Host.launch(PersonalCommunityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCommunityActivity.class).putExtra("user_id", "2"));
        page.findViewById(R.id.layout_im).performClick();
        Activity chat = Host.follow(page);
        assertTrue(chat instanceof ChattingActivity);
        ViewGroup chatView = (ViewGroup) chat.findViewById(R.id.wx_chat_container);
        EditText input = (EditText) find(chatView, EditText.class);
        input.setText("你好，想问下外滩的摄影师");
        clickText(chatView, "发送");
        assertTrue(Host.texts(chat).contains("你好，想问下外滩的摄影师"));

        Activity hub = hub();
        hub.findViewById(R.id.ll_conversation).performClick();
        Activity conversations = Host.follow(hub);
        assertTrue(conversations instanceof ConversationListActivity);
        List<String> texts = Host.texts(conversations);
        assertTrue(texts.contains("私信"));
        assertTrue(texts.contains("2"));
        assertTrue(texts.contains("你好，想问下外滩的摄影师"));

        conversations.findViewById(R.id.layout_content).performClick();
        Activity again = Host.follow(conversations);
        assertTrue(again instanceof ChattingActivity);
        assertEquals("2", again.getIntent().getStringExtra("targetId"));
        assertTrue(Host.texts(again).contains("你好，想问下外滩的摄影师"));
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing the text. */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
