// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: one user's connection to the IM
// service and its services. The service is not reachable from here: a login fails and the user stays
// not logged in, no conversation or message ever comes, and nothing is unread.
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
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.tribe.IYWTribeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YWIMCore {
    private static final int CODE_NOT_LOGGED_IN = -1;
    private static final String NOT_LOGGED_IN = "not logged in: the IM service is not reachable";

    private final String userId;
    private final String appKey;
    private YWLoginState loginState = YWLoginState.idle;

    private final ContactService contactService = new ContactService();
    private final ConversationService conversationService = new ConversationService();

    private final IYWLoginService loginService = new IYWLoginService() {
        @Override
        public void login(YWLoginParam param, IWxCallback callback) {
            loginState = YWLoginState.fail;
            YWAPI.log("login of " + param.getUserId() + " failed, " + NOT_LOGGED_IN);
            callback.onError(CODE_NOT_LOGGED_IN, NOT_LOGGED_IN);
        }
    };

    private final IYWTribeService tribeService = new IYWTribeService() {
        @Override
        public void unblockTribe(YWTribe tribe, IWxCallback callback) {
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
     * Holds no conversation, as none ever comes.
     */
    private static class ConversationService implements IYWConversationService {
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
        }
    }
}
