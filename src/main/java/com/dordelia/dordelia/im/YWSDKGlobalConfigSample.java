/*
 * Fixes the SDK's global feature switches by overriding each getter with a constant, and offers a
 * lazily created shared instance. Blacklist, compressed contact heads, typing status and drafts
 * are enabled. Group @ features, auto-login and read receipts are disabled.
 */
package com.dordelia.dordelia.im;

import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

public class YWSDKGlobalConfigSample extends YWSDKGlobalConfig {

    /**
     * Volatile so that, in the double-checked lock in getInstance, a thread that reads a non-null
     * value also sees a fully constructed object.
     */
    private static volatile YWSDKGlobalConfigSample mInstance = null;

    /**
     * Public and passing a null pointcut, so instances can also be made outside getInstance.
     */
    public YWSDKGlobalConfigSample() {super(null);}

    public static YWSDKGlobalConfigSample getInstance() {
        if (mInstance == null) {
            synchronized (YWSDKGlobalConfigSample.class) {
                if (mInstance == null) {
                    mInstance = new YWSDKGlobalConfigSample();
                }
            }
        }
        return mInstance;
    }

    /**
     * 开启云旺at相关的特性
     */
    @Override
    public boolean enableTheTribeAtRelatedCharacteristic() {
        return false;
    }

    /**
     * @return true代表打开SDK的自动登录和断网重连等特性
     */
    @Override
    public boolean enableAutoLogin() {
        return false;
    }

    /**
     * @return true代表打开SDK黑名单的特性
     */
    @Override
    public boolean enableBlackList() {
        return true;
    }

    /**
     * @return true代表打开获取联系人（头像和个人名片等信息）的压缩特性
     */
    @Override
    public boolean enableCompressContactHead() {
        return true;
    }

    /**
     * @return true代表打开对方正在输入的功能
     */
    @Override
    public boolean enableInputStatus() {
        return true;
    }

    /**
     * @return true代表消息已读的特性
     */
    @Override
    public boolean enableMsgReadStatus() {
        return false;
    }

    /**
     * @return true代表开启草稿保存功能
     */
    @Override
    public boolean enableConversationDraft() {
        return true;
    }


    /**
     * @return 联系人资料重新更新的时间间隔
     */
    @Override
    public long getReadyProfileReUpdateTimeGap() {
        return 3600;
    }
}
