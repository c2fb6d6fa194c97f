/*
 * Resolves IM conversations into a contact, a display name or a login check, each going through
 * the kit held by the IMManager singleton. The conversation body picks the person or group, then
 * the kit's contact services supply profile data. Display-name lookup tries several sources in
 * turn and ends at the raw userId.
 */
package com.dordelia.dordelia.im;

import com.log.util.Logger;

import android.text.TextUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.login.YWLoginState;

public class ConversationUtils {

    /**
     * Returns null for any body that is not a single-chat body, group chats included. For a single
     * chat, it replaces the body's contact with the profile record kept under the same userId and
     * appKey.
     */
    public static IYWContact getConversationContact(YWConversation conversation){
        IYWContact mContact = null;
        if(conversation.getConversationBody() instanceof YWP2PConversationBody){
            YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
            IYWContact contact = conversationBody.getContact();
            IYWContact profileInfo = IMManager.getInstance().getIMKit().getContactService().getContactProfileInfo(contact.getUserId(), contact.getAppKey());
            mContact = profileInfo;
        }
        return mContact;
    }

    /**
     * @return 会话的显示名称：群会话返回群名，单聊返回用户名，获取不到则返回userId
     */
    public static String getConversationDisplayName(YWConversation conversation) {
        if (conversation == null){
            return "";
        }
        YWIMKit mIMKit = IMManager.getInstance().getIMKit();
        if(mIMKit == null){
            return "";
        }

        // Group conversations return the group name at once. Every other type is cast to a
        // single-chat body below, so callers may pass only group or single-chat conversations.
        if(conversation.getConversationType() == YWConversationType.Tribe){
            ((YWTribeConversationBody)conversation.getConversationBody()).getTribe();
            String tribeName = ((YWTribeConversationBody)conversation.getConversationBody()).getTribe().getTribeName();
            Logger.e(tribeName);
            return tribeName;
        }
        IYWContact contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
        String userId = contact.getUserId();
        String appKey = contact.getAppKey();
        IYWCrossContactProfileCallback mCrossProfileCallback = mIMKit.getCrossProfileCallback();
        // The cross-app callback takes precedence. When it is set, the plain profile callback is
        // never asked, even if the cross-app lookup gives no name.
        if (mCrossProfileCallback != null) {
            contact = mCrossProfileCallback.onFetchContactInfo(userId,appKey);
            if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                return contact.getShowName();
            }
        }else {
            IYWContactProfileCallback mProfileCallback = mIMKit.getProfileCallback();
            if (mProfileCallback != null) {
                contact = mProfileCallback.onFetchContactInfo(userId);
                if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                    return contact.getShowName();
                }
            }
        }
        // This is the last fallback before the raw id. For example, if no callback names user 'u1'
        // and the contact manager has no name for it either, 'u1' is returned.
        contact = mIMKit.getIMCore().getContactManager().getWXIMContact(userId);
        if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
            userId = contact.getShowName();
        }
        return userId;
    }

    /**
     * Returns false while the kit does not exist; otherwise it is true only when the core reports
     * a successful login.
     */
    public static boolean isLoggedIn(){
        boolean loggedIn = false;
        YWIMKit mIMKit = IMManager.getInstance().getIMKit();
        if(mIMKit != null){
            loggedIn = mIMKit.getIMCore().getLoginState() == YWLoginState.success;
        }
        return loggedIn;
    }


}
