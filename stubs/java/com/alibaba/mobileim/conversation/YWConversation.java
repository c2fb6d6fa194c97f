// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: a conversation. The stand-in receives no message, so a
// conversation has no latest message and nothing unread.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public class YWConversation {
    /** Conversation ids are these prefixes followed by the user id or the tribe id. */
    public static final String P2P_ID_PREFIX = "imuserid";
    public static final String TRIBE_ID_PREFIX = "tribe";

    private final YWConversationType conversationType;
    private final String conversationId;
    private final Object conversationBody;

    private YWConversation(YWConversationType conversationType, String conversationId, Object conversationBody) {
        this.conversationType = conversationType;
        this.conversationId = conversationId;
        this.conversationBody = conversationBody;
    }

    public static YWConversation createP2P(YWP2PConversationBody body) {
        return new YWConversation(YWConversationType.P2P, P2P_ID_PREFIX + body.getContact().getUserId(), body);
    }

    public static YWConversation createTribe(YWTribeConversationBody body) {
        YWTribe tribe = body.getTribe();
        return new YWConversation(YWConversationType.Tribe, TRIBE_ID_PREFIX + tribe.getTribeId(), body);
    }

    public YWConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * @return a YWP2PConversationBody or a YWTribeConversationBody
     */
    public Object getConversationBody() {
        return conversationBody;
    }

    public int getUnreadCount() {
        return 0;
    }

    public String getLatestContent() {
        return "";
    }

    public long getLatestTimeInMillisecond() {
        return 0;
    }

    public String getLatestMessageAuthorAppKey() {
        return null;
    }

    public String getLatestEServiceContactId() {
        return null;
    }
}
