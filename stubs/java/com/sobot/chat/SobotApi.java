// Stand-in for Sobot customer service (com.sobot.chat), a service outside the app. It keeps what the
// app gives it; a chat opens no screen, because the service is not reachable from here, so no message
// ever comes and nothing is unread. A link tapped in the chat goes to the app's link listener, as the
// service hands it over.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotMsgCenterModel;
import com.sobot.chat.listener.HyperlinkListener;

import java.util.ArrayList;
import java.util.List;

public class SobotApi {
    private static Information information;
    private static String channelUid;
    private static String platformUnionCode;
    private static SobotChatTitleDisplayMode titleDisplayMode;
    private static String titleText;
    private static boolean evaluationCompletedExit;
    private static HyperlinkListener hyperlinkListener;
    private static boolean notificationEnabled;
    private static int notificationSmallIcon;
    private static int notificationLargeIcon;

    public static void initSobotChannel(Context context, String uid) {
        channelUid = uid;
    }

    public static void initPlatformUnion(Context context, String platformUnionCode) {
        SobotApi.platformUnionCode = platformUnionCode;
    }

    public static void startSobotChat(Context context, Information information) {
        SobotApi.information = information;
    }

    public static void exitSobotChat(Context context) {
        information = null;
        channelUid = null;
    }

    /**
     * @return the message centre's entries; none, as no chat has taken place
     */
    public static List<SobotMsgCenterModel> getMsgCenterList(Context context, String uid) {
        return new ArrayList<SobotMsgCenterModel>();
    }

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String text) {
        titleDisplayMode = mode;
        titleText = text;
    }

    public static void setEvaluationCompletedExit(Context context, boolean exit) {
        evaluationCompletedExit = exit;
    }

    public static void setHyperlinkListener(HyperlinkListener listener) {
        hyperlinkListener = listener;
    }

    public static void setNotificationFlag(Context context, boolean enabled, int smallIcon, int largeIcon) {
        notificationEnabled = enabled;
        notificationSmallIcon = smallIcon;
        notificationLargeIcon = largeIcon;
    }

    /** The session the app last started, or null. */
    public static Information getInformation() {
        return information;
    }

    /** The visitor id the app initialised the channel with. */
    public static String getChannelUid() {
        return channelUid;
    }

    /** The visitor taps a link in the chat: the service hands it to the app's link listener. */
    public static void clickHyperlink(String url) {
        if (hyperlinkListener != null) {
            hyperlinkListener.onUrlClick(url);
        }
    }
}
