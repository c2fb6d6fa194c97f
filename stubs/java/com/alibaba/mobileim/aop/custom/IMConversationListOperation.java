// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the app's handling of taps in the
// conversation list. The stand-in holds no conversation, so these are not asked.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMConversationListOperation extends BaseAdvice {

    public IMConversationListOperation(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * @return true when the app handled the tap
     */
    public boolean onItemClick(Fragment targetFragment, YWConversation conversation) {
        return false;
    }

    /**
     * @return true when the app handled the long press
     */
    public boolean onConversationItemLongClick(Fragment targetFragment, YWConversation conversation) {
        return false;
    }

    /**
     * @return the drawable of the conversation's head, or 0 for the default one
     */
    public int getConversationDefaultHead(Fragment targetFragment, YWConversation conversation) {
        return 0;
    }
}
