/*
 * Customises the SDK's notifications: whether to stay quiet, vibrate or play sound, plus the text,
 * icon, ticker and tap intent for each incoming message. The three flags are static, so init() and
 * the instance setters all write the values that every instance returns, whatever the conversation
 * or message. init() turns notifications on and loads sound and vibration from the per-user
 * NotificationPrefs; the quiet flag is not stored.
 */
package com.dordelia.dordelia.im;

import com.log.util.Logger;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyApplication;

/**
 * 自定义通知栏的相关设置
 *
 */
public class NotificationInitSampleHelper extends IMNotification {

    /**
     * Sound and vibration start as on until init() reads the stored preferences.
     */
    private static boolean mNeedQuiet;
    private static boolean mNeedVibrator = true;
    private static boolean mNeedSound = true;

    public NotificationInitSampleHelper(Pointcut pointcut) {
        super(pointcut);
    }


    /**
     * 初始化通知相关的信息
     */
    public static void init() {
        YWIMKit mIMKit = IMManager.getInstance().getIMKit();
        // 启用通知，并读取保存的声音和振动设置
        if(mIMKit!=null) {
            mIMKit.setEnableNotification(true);
            // A stored 1 means enabled, and any other number, such as 0, turns the feature off.
            // NotificationPrefs returns 1 when nothing is stored, so a new user gets both.
            mNeedSound = (NotificationPrefs.getNeedSound() == 1) ? true : false;
            mNeedVibrator = (NotificationPrefs.getNeedVibration() == 1) ? true : false;
        }
    }


    /**
     * Called on an instance, but it writes the static flag, so it changes every instance at once.
     */
    public void setNeedQuiet(boolean needQuiet) {
        this.mNeedQuiet = needQuiet;
    }

    public void setNeedVibrator(boolean needVibrator) {
        this.mNeedVibrator = needVibrator;
    }

    public void setNeedSound(boolean needSound) {
        this.mNeedSound = needSound;
    }

    // 是否需要勿扰之类的设置
    @Override
    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return mNeedQuiet;
    }

    @Override
    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return this.mNeedVibrator;
    }

    @Override
    public boolean needSound(YWConversation conversation, YWMessage message) {
        return this.mNeedSound;

    }


    /**
     * 通知栏显示的消息内容
     */
    @Override
    public CharSequence getNotificationTips(YWConversation conversation,
                                            YWMessage message, int unReadMsgCount, IMSmilyCache faceCache) {
        // Emoticon codes in the message text become image spans sized to the smiley column width,
        // and the text of that result is returned.
        int smilyWidth = (int) (MyApplication.getInstance().getResources().getDimension(R.dimen.aliwx_smily_column_width));

        CharSequence title = faceCache.getSmilySpan(MyApplication.getInstance(), message.getContent(), smilyWidth, false);
        Logger.e(title.toString());
        return title.toString();
    }

    /**
     * 点击通知栏要打开的Intent
     */
    @Override
    public Intent getCustomNotificationIntent(YWConversation conversation,
                                              YWMessage message, int unReadMsgCount) {
        Logger.e(message.getContent() + " : " + message.getConversationId() + " : " + message.getAuthorAppkey());
        Intent intent = null;
        // Only single and group chats get an intent to ChattingActivity; any other type yields
        // null.
        if (conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.Tribe) {
            intent = new Intent(MyApplication.getInstance(), ChattingActivity.class);

            String conversationId = conversation.getConversationId();
            // 去掉会话id的前缀，得到对方的id
            if (conversation.getConversationType() == YWConversationType.P2P) {
                // Drops the first 8 characters to get the peer id, so an id made of those eight
                // characters followed by 'alice' becomes 'alice'. The group branch below instead
                // drops 5 characters from the unchanged id.
                conversationId = conversationId.substring(8, conversationId.length());
            }
            String userId = conversationId;
            if (conversation.getConversationType() == YWConversationType.Tribe) {
                conversationId = conversationId.substring(5, conversationId.length());
                userId = conversationId;
            }
            intent.putExtra("conversationType", conversation.getConversationType());
            intent.putExtra("targetId", userId);
            intent.putExtra("targetAppKey", conversation.getLatestMessageAuthorAppKey());
        }
        return intent;
    }

    /**
     * 显示在通知栏里的图标
     */
    @Override
    public int getNotificationIconResID() {

        return R.drawable.icon;
    }

    /**
     * 若通知栏上需要显示应用名称（非信息标题），请提供应用名称
     */
    @Override
    public String getAppName() {

        return "示例应用";
    }

    @Override
    public int getNotificationSoundResId() {
        return 0;
    }


    @Override
    public String getTicker(YWConversation conversation, YWMessage message, int unReadMsgCount) {
        // The unread count as text, e.g. 3 gives "3".
        String ticker = "" + unReadMsgCount;
        return ticker;
    }

}
