// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: a conversation,
// holding the messages sent in it in this process. No message ever comes in, so nothing is unread.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {
    /** Conversation ids are these prefixes followed by the user id or the tribe id. */
    public static final String P2P_ID_PREFIX = "imuserid";
    public static final String TRIBE_ID_PREFIX = "tribe";

    private final YWConversationType conversationType;
    private final String conversationId;
    private final Object conversationBody;
    private final List<YWMessage> messages = new ArrayList<>();
    private long latestTime;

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

    /** The messages sent in this conversation in this process, oldest first. */
    public List<YWMessage> getMessages() {
        return messages;
    }

    public void addMessage(YWMessage message) {
        messages.add(message);
        latestTime = System.currentTimeMillis();
    }

    public String getLatestContent() {
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getContent();
    }

    public long getLatestTimeInMillisecond() {
        return latestTime;
    }

    public String getLatestMessageAuthorAppKey() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getAuthorAppkey();
    }

    public String getLatestEServiceContactId() {
        return null;
    }
}
