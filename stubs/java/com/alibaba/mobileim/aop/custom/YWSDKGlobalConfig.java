// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the app's choice of IM features.
// Every feature is off unless the app's subclass turns it on.
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

public class YWSDKGlobalConfig extends BaseAdvice {

    public YWSDKGlobalConfig(Pointcut pointcut) {
        super(pointcut);
    }

    public boolean enableTheTribeAtRelatedCharacteristic() {
        return false;
    }

    public boolean enableAutoLogin() {
        return false;
    }

    public boolean enableBlackList() {
        return false;
    }

    public boolean enableCompressContactHead() {
        return false;
    }

    public boolean enableInputStatus() {
        return false;
    }

    public boolean enableMsgReadStatus() {
        return false;
    }

    public boolean enableConversationDraft() {
        return false;
    }

    /**
     * @return seconds after which a contact's profile is fetched again
     */
    public long getReadyProfileReUpdateTimeGap() {
        return 0;
    }
}
