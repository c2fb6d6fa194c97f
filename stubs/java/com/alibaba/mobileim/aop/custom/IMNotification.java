// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the app's notification of a received
// message. The stand-in receives no message, so these are not asked.
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;

public class IMNotification extends BaseAdvice {

    public IMNotification(Pointcut pointcut) {
        super(pointcut);
    }

    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return false;
    }

    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return true;
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return true;
    }

    public CharSequence getNotificationTips(YWConversation conversation, YWMessage message, int unReadMsgCount, IMSmilyCache faceCache) {
        return message.getContent();
    }

    /**
     * @return the intent that tapping the notification starts, or null for none
     */
    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int unReadMsgCount) {
        return null;
    }

    public int getNotificationIconResID() {
        return 0;
    }

    public String getAppName() {
        return null;
    }

    public int getNotificationSoundResId() {
        return 0;
    }

    public String getTicker(YWConversation conversation, YWMessage message, int unReadMsgCount) {
        return message.getContent();
    }
}
