/*
 * Robolectric tests of the message hub opened from the Me tab. They cover system messages that
 * open their order, notice page or user page and can be deleted, activity notices, private chat
 * and its conversation list, and customer service started from a web page's bridge call. The
 * helpers search view trees by text or by type, since several targets have no id. serve() does not
 * log in; each test logs in itself, so the customer-service test can first run as a guest.
 * linkOpens reads what the home screen starts for a Sobot chat hyperlink, which shows how each
 * link is routed.
 */
package com.dordelia.dordelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.community.PersonalCommunityActivity;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.im.ChattingActivity;
import com.dordelia.dordelia.im.ConversationListActivity;
import com.dordelia.dordelia.p1.SelectJingActivity;
import com.dordelia.dordelia.shop.SpecialDetailsActivity;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import java.lang.reflect.Method;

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

/** The message hub's jobs: system messages, activity notices, private chat, customer service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class MessagesJobsTest {

    private StubServer server;

    @Before
    public void serve() {
        // No login here. Each test logs in when it needs to, after choosing what to do as a guest.
        server = Host.serve();
    }


    private static HomePageActivity home() {
        HomePageActivity home = Host.launch(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        // A longer settle lets the home screen's requests finish before its tabs are tapped.
        Host.settle(2000);
        return home;
    }

    /** The message hub, from the Me tab's message row. */
    private static Activity hub() {
        HomePageActivity home = home();
        Host.tap(home.findViewById(R.id.tab_info));
        Host.settle(1000);
        Host.tap(home.findViewById(R.id.ll_wode_message));
        Activity hub = Host.follow(home);
        assertTrue(hub instanceof MessageListActivity);
        return hub;
    }

    /** The list's laid-out row whose texts contain the text. */
    private static View row(RecyclerView list, String text) {
        // Joining a row's texts with | lets a substring match across separate TextViews. Only
        // laid-out rows are searched, and the error lists what the list did show.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join("|", Host.texts(list.getChildAt(i))).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + Host.texts(list));
    }

    @Test
    public void systemMessagesAreReadOpenedAndDeletedAndTheBadgeFalls() {
        Host.login(server, "13800000001");
        Activity hub = hub();
        // The hub shows 2 as the unread system-message count.
        assertTrue(Host.texts(hub).contains("2"));
        Host.tap(hub.findViewById(R.id.ll_system_message));
        Activity messages = Host.follow(hub);
        assertTrue(messages instanceof WoDeXiaoXiActivity);
        String shown = String.join("|", Host.texts(messages));
        assertTrue(shown.contains("您的婚纱照订单已确认拍摄时间"));
        assertTrue(shown.contains("五一婚纱照特惠活动开始啦"));
        assertTrue(shown.contains("周一鸣关注了你"));

        RecyclerView list = (RecyclerView) messages.findViewById(R.id.swipe_target);
        // Tapping the same content area opens a different screen for each kind of message: the
        // order, the notice's web page, or the user's page.
        Host.tap(row(list, "您的婚纱照订单已确认拍摄时间").findViewById(R.id.layout_content));
        Activity order = Host.follow(messages);
        assertTrue(order instanceof OrderDetailsActivity);
        OrdersJobsTest.shows(order, "订单号：HS2019030103");
        Host.tap(row(list, "五一婚纱照特惠活动开始啦").findViewById(R.id.layout_content));
        Activity notice = Host.follow(messages);
        // The notice opens its url in a web screen, and the loaded page's title matches the
        // message.
        assertEquals("http://studio.example/notice/2", notice.getIntent().getStringExtra("url"));
        assertTrue(Host.page(notice).contains("<title>五一婚纱照特惠活动开始啦</title>"));
        Host.tap(row(list, "周一鸣关注了你").findViewById(R.id.layout_content));
        Activity user = Host.follow(messages);
        assertTrue(user instanceof PersonalCommunityActivity);
        assertTrue(Host.texts(user).contains("周一鸣"));

        Host.tap(row(list, "五一婚纱照特惠活动开始啦").findViewById(R.id.tv_delete));
        Host.settle(500);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // Deleting removes the notice with id 2 from the server's store and its row from the list.
        assertEquals(null, server.store().find("notices", "id", "2"));
        assertTrue(!String.join("|", Host.texts(messages)).contains("五一婚纱照特惠活动开始啦"));

        Activity again = Host.launch(MessageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
        Host.settle(500);
        // With the messages read and one deleted, a freshly opened hub hides the system count.
        assertEquals(View.GONE, again.findViewById(R.id.tv_system_num).getVisibility());
    }

    @Test
    public void activityNoticesAreListedAndOpenTheSpecial() {
        Host.login(server, "13800000001");
        Activity hub = hub();
        Host.tap(hub.findViewById(R.id.ll_activity_message));
        Activity notices = Host.follow(hub);
        assertTrue(notices instanceof ActivityMessageActivity);
        assertTrue(Host.texts(notices).containsAll(Arrays.asList("婚鞋专题上新，全场包邮", "会员日积分翻倍")));

        RecyclerView list = (RecyclerView) notices.findViewById(R.id.swipe_target);
        // Clearing earlier starts means the null below shows that the tap on 会员日积分翻倍 opened
        // nothing.
        shadowOf(notices).clearNextStartedActivities();
        Host.tap(row(list, "会员日积分翻倍"));
        assertEquals(null, shadowOf(notices).getNextStartedActivity());
        Host.tap(row(list, "婚鞋专题上新，全场包邮"));
        Intent special = shadowOf(notices).getNextStartedActivity();
        assertEquals(SpecialDetailsActivity.class.getName(), special.getComponent().getClassName());
        // The other notice opens its special, passing the special's id as the special_id extra.
        assertEquals("1", special.getStringExtra("special_id"));
    }

    @Test
    public void aPrivateMessageShowsInTheChatAndItsConversationInTheList() {
        Host.login(server, "13800000001");
        Activity page = Host.launch(PersonalCommunityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCommunityActivity.class).putExtra("user_id", "2"));
        Host.tap(page.findViewById(R.id.layout_im));
        Activity chat = Host.follow(page);
        assertTrue(chat instanceof ChattingActivity);
        ViewGroup chatView = (ViewGroup) chat.findViewById(R.id.wx_chat_container);
        // The chat input is the first EditText found in the chat container, searched depth first.
        EditText input = (EditText) find(chatView, EditText.class);
        input.setText("你好，想问下外滩的摄影师");
        clickText(chatView, "发送");
        assertTrue(Host.texts(chat).contains("你好，想问下外滩的摄影师"));

        Activity hub = hub();
        Host.tap(hub.findViewById(R.id.ll_conversation));
        Activity conversations = Host.follow(hub);
        assertTrue(conversations instanceof ConversationListActivity);
        List<String> texts = Host.texts(conversations);
        // The conversation list shows the private-message label, the other user's id 2 and the
        // last message sent.
        assertTrue(texts.contains("私信"));
        assertTrue(texts.contains("2"));
        assertTrue(texts.contains("你好，想问下外滩的摄影师"));

        Host.tap(conversations.findViewById(R.id.layout_content));
        Activity again = Host.follow(conversations);
        assertTrue(again instanceof ChattingActivity);
        // Opening the conversation reopens the chat with user 2 as targetId, and the sent message
        // still shows.
        assertEquals("2", again.getIntent().getStringExtra("targetId"));
        assertTrue(Host.texts(again).contains("你好，想问下外滩的摄影师"));
    }


    /**
     * Depth-first, parent before children. It returns the first view that is an instance of the
     * type, or null.
     */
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
        // Taps every TextView whose text equals the given text exactly, so two matching views are
        // both tapped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            Host.tap(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The web page finishes loading, and its script calls the app's bridge handler with the data. */
    private static void pageCalls(Activity web, String handler, String data) throws Exception {
        WebView page = (WebView) find(web.getWindow().getDecorView(), WebView.class);
        // Calling onPageFinished with the screen's own url runs the client's page-loaded step,
        // which a Robolectric WebView does not run by itself.
        shadowOf(page).getWebViewClient().onPageFinished(page, web.getIntent().getStringExtra("url"));
        Object bridge = shadowOf(page).getJavascriptInterface("WVJBInterface");
        // The bridge is registered as WVJBInterface. Its notice method is called by reflection
        // with the message a page script would send.
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        // data is spliced in unquoted, so callers must pass valid JSON such as the store object.
        notice.invoke(bridge, "{\"handlerName\":\"" + handler + "\",\"data\":" + data + "}");
        Host.settle(200);
    }

    /** The screen and the extra the home screen opens for a link tapped in the customer-service chat. */
    private static String linkOpens(HomePageActivity home, String url, String extra) {
        SobotApi.clickHyperlink(url);
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The result joins the short class name, relative to the app's package, with the named
        // extra. For example ".shop.SpecialDetailsActivity 3".
        return opened.getComponent().getShortClassName() + " " + opened.getStringExtra(extra);
    }

    @Test
    public void customerServiceGetsTheUserAndTheItemAndItsLinksOpenTheirScreens() throws Exception {
        // The store payload the page passes to the ZCKF handler, with the key, group and
        // receptionist the chat should use.
        String store = "{\"app_key\":\"stub-kefu-key\",\"group_id\":\"beijing\",\"aid\":\"1001\",\"store_name\":\"北京旗舰店\"}";
        Activity web = Host.launch(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://studio.example/store/1"));
        shadowOf(web).clearNextStartedActivities();
        pageCalls(web, "ZCKF", store);
        // As a guest, the handler sends the user to the login screen instead of starting the chat.
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        Host.login(server, "13800000001");
        pageCalls(web, "ZCKF", store);
        Information chat = SobotApi.getInformation();
        // After logging in, the same call fills Sobot's Information with the user's id and the
        // store's key, group and receptionist.
        assertEquals("1", chat.getUid());
        assertEquals("stub-kefu-key", chat.getAppkey());
        assertEquals("beijing", chat.getSkillSetId());
        assertEquals("1001", chat.getReceptionistId());

        HomePageActivity home = home();
        // Opening the home screen sets Sobot's channel uid to the logged-in user's id.
        assertEquals("1", SobotApi.getChannelUid());
        Activity scenes = Host.launch(SelectJingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectJingActivity.class));
        Host.tap(scenes.findViewById(R.id.ll_kefu));
        Host.settle(500);
        // The scene screen's service button offers a call dialog with the studio's number.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("拨打电话 010-60000001"));

        shadowOf(home).clearNextStartedActivities();
        // Each link is routed by its path: wap-product detail, mall info, site product and special
        // each open their own screen with the id from the query. Any other link opens a web screen
        // with the whole url.
        assertEquals(".accessories.AccessGouMaiActivity 5", linkOpens(home, "http://www.photo-mall.example/wap-product/detail?id=5&city=北京", "id"));
        assertEquals(".shop.ProductDetailsActivity G100", linkOpens(home, "http://www.photo-mall.example/mall/info?goods_code=G100&city=北京", "goods_code"));
        assertEquals(".activity.ShoppingDetailsActivity 7", linkOpens(home, "http://studio.example/site/product?id=7", "id"));
        assertEquals(".shop.SpecialDetailsActivity 3", linkOpens(home, "http://www.photo-mall.example/wap-product/special?special_id=3", "special_id"));
        assertEquals(".activity.WebViewActivity http://studio.example/about", linkOpens(home, "http://studio.example/about", "url"));
    }
}
