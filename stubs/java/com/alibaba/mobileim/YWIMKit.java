// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: one user's IM kit, which gives the
// services and the IM screens.
package com.alibaba.mobileim;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.conversation.ConversationFragment;
import com.alibaba.mobileim.login.IYWLoginService;

public class YWIMKit {
    private final YWIMCore imCore;
    private boolean enableNotification;
    private int shortcutBadgerCount;

    YWIMKit(String userId, String appKey) {
        imCore = new YWIMCore(userId, appKey);
    }

    public YWIMCore getIMCore() {
        return imCore;
    }

    public IYWLoginService getLoginService() {
        return imCore.getLoginService();
    }

    public IYWConversationService getConversationService() {
        return imCore.getConversationService();
    }

    public IYWContactService getContactService() {
        return imCore.getContactService();
    }

    /**
     * @return the app's source of profiles; the app sets none, so null
     */
    public IYWContactProfileCallback getProfileCallback() {
        return null;
    }

    /**
     * @return the app's source of profiles across app keys; the app sets none, so null
     */
    public IYWCrossContactProfileCallback getCrossProfileCallback() {
        return null;
    }

    public void setEnableNotification(boolean enableNotification) {
        this.enableNotification = enableNotification;
    }

    /**
     * Keeps the count for the launcher icon's badge.
     */
    public void setShortcutBadger(int count) {
        this.shortcutBadgerCount = count;
    }

    public Fragment getConversationFragment() {
        return new ConversationFragment().setIMCore(imCore);
    }

    public Fragment getChattingFragment(String userId, String appKey) {
        return ChattingFragment.newInstance(YWConversationType.P2P, userId, appKey).setIMCore(imCore);
    }

    public Fragment getTribeChattingFragment(long tribeId) {
        return ChattingFragment.newInstance(YWConversationType.Tribe, String.valueOf(tribeId), null).setIMCore(imCore);
    }
}
