// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: one user's connection to the IM
// service and its services. It works in this process: a login of the user id it is given succeeds,
// the conversations hold the messages sent in this process, and no message ever comes in, so nothing
// is unread.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.IYWMessageLifeCycleListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.tribe.IYWTribeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps everything in memory for one user: a conversation enters the map only when sendText stores
 * it, profiles hold just the ids, and every callback runs at once on the calling thread, where the
 * OpenIM SDK talks to its server and answers later.
 */
public class YWIMCore {
    private static final int CODE_NOT_LOGGED_IN = -1;
    private static final String NOT_LOGGED_IN = "no group service here";

    private final String userId;
    private final String appKey;
    private YWLoginState loginState = YWLoginState.idle;

    private final ContactService contactService = new ContactService();
    private final ConversationService conversationService = new ConversationService();

    private final IYWLoginService loginService = new IYWLoginService() {
        @Override
        public void login(YWLoginParam param, IWxCallback callback) {
            // Any user id and password are accepted: neither is checked against a server or
            // against this core's own user id, so the state turns to success on the first call.
            loginState = YWLoginState.success;
            YWAPI.log("logged in " + param.getUserId());
            callback.onSuccess();
        }
    };

    private final IYWTribeService tribeService = new IYWTribeService() {
        @Override
        public void unblockTribe(YWTribe tribe, IWxCallback callback) {
            // Every unblock fails with this fixed code and message, whatever the group.
            callback.onError(CODE_NOT_LOGGED_IN, NOT_LOGGED_IN);
        }
    };

    YWIMCore(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    /**
     * @return the user's id in the form conversation ids carry it
     */
    public String getLongLoginUserId() {
        return YWConversation.P2P_ID_PREFIX + userId;
    }

    public YWLoginState getLoginState() {
        return loginState;
    }

    IYWLoginService getLoginService() {
        return loginService;
    }

    public IYWContactService getContactService() {
        return contactService;
    }

    public IYWContactService getContactManager() {
        return contactService;
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public IYWTribeService getTribeService() {
        return tribeService;
    }

    /** The conversations of this process, latest first. */
    public List<YWConversation> getConversations() {
        List<YWConversation> conversations = new ArrayList<>(conversationService.conversations.values());
        conversations.sort((a, b) -> Long.compare(b.getLatestTimeInMillisecond(), a.getLatestTimeInMillisecond()));
        return conversations;
    }

    /** The conversation with the other user or the group, made on the first call. */
    public YWConversation getConversation(YWConversationType type, String targetId, String targetAppKey) {
        String id = (type == YWConversationType.Tribe ? YWConversation.TRIBE_ID_PREFIX : YWConversation.P2P_ID_PREFIX) + targetId;
        YWConversation conversation = conversationService.conversations.get(id);
        if (conversation == null) {
            conversation = type == YWConversationType.Tribe
                    ? YWConversation.createTribe(new YWTribeConversationBody(new YWTribe(Long.parseLong(targetId), targetId)))
                    : YWConversation.createP2P(new YWP2PConversationBody(new YWContact(targetId, targetAppKey)));
        }
        return conversation;
    }

    /**
     * Sends a text in the conversation: the app's listener sees it before and after, and the
     * conversation keeps it.
     */
    public void sendText(YWConversation conversation, final String text) {
        YWMessage message = new YWMessage() {
            @Override
            public int getSubType() {
                return 0;
            }

            @Override
            public String getContent() {
                return text;
            }

            @Override
            public String getConversationId() {
                return conversation.getConversationId();
            }

            @Override
            public String getAuthorAppkey() {
                return appKey;
            }
        };
        IYWMessageLifeCycleListener listener = conversationService.messageLifeCycleListener;
        if (listener != null) {
            message = listener.onMessageLifeBeforeSend(conversation, message);
        }
        conversation.addMessage(message);
        conversationService.conversations.put(conversation.getConversationId(), conversation);
        if (listener != null) {
            // The send always reports the sent state, since no network is involved that could
            // fail.
            listener.onMessageLifeFinishSend(message, YWMessageType.SendState.sent);
        }
    }

    /**
     * Profiles by app key and user id. No profile server is reachable, so a profile holds the ids only.
     */
    private class ContactService implements IYWContactService {
        private final Map<String, IYWContact> profiles = new HashMap<>();
        private IYWContactHeadClickListener headClickListener;

        @Override
        public IYWContact getContactProfileInfo(String userId, String appKey) {
            String key = appKey + ":" + userId;
            IYWContact contact = profiles.get(key);
            if (contact == null) {
                contact = new YWContact(userId, appKey);
                profiles.put(key, contact);
            }
            return contact;
        }

        @Override
        public IYWContact getWXIMContact(String userId) {
            return getContactProfileInfo(userId, appKey);
        }

        @Override
        public void clearContactInfoCache(String userId, String appKey) {
            profiles.remove(appKey + ":" + userId);
        }

        @Override
        public void setContactHeadClickListener(IYWContactHeadClickListener listener) {
            headClickListener = listener;
        }
    }

    /**
     * Holds the conversations that a message was sent in, by id.
     */
    private static class ConversationService implements IYWConversationService {
        private final Map<String, YWConversation> conversations = new HashMap<>();
        private final List<IYWConversationUnreadChangeListener> unreadChangeListeners = new ArrayList<>();
        private IYWMessageLifeCycleListener messageLifeCycleListener;

        @Override
        public int getAllUnreadCount() {
            return 0;
        }

        @Override
        public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
            unreadChangeListeners.add(listener);
        }

        @Override
        public void setMessageLifeCycleListener(IYWMessageLifeCycleListener listener) {
            messageLifeCycleListener = listener;
        }

        @Override
        public void deleteConversation(YWConversation conversation) {
            conversations.remove(conversation.getConversationId());
        }
    }
}
