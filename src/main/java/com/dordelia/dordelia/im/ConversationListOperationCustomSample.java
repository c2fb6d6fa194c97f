/*
 * Customizes the IM kit's conversation list. A tap logs the conversation's type, id, latest
 * message author app key and latest customer-service contact id, and both the tap and long-press
 * handlers return true. One-to-one and tribe conversations get the app's default head drawable.
 */
package com.dordelia.dordelia.im;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.log.util.Logger;
import com.dordelia.dordelia.R;

/**
 * 会话列表定制业务
 */
class ConversationListOperationCustomSample extends IMConversationListOperation {

    public ConversationListOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean onItemClick(Fragment targetFragment, YWConversation conversation) {
        Logger.e(conversation.getConversationType());
        Logger.e(conversation.getConversationId() + " : " + conversation.getLatestMessageAuthorAppKey());
        Logger.e(conversation.getLatestEServiceContactId());
        return true;
    }

    @Override
    public boolean onConversationItemLongClick(Fragment targetFragment, YWConversation conversation) {
        return true;
    }

    @Override
    public int getConversationDefaultHead(Fragment targetFragment, YWConversation conversation) {
        // Any other type falls through to 0, so a SHOP conversation returns 0.
        if (conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.Tribe) {
            return R.drawable.dordelia_show_head;
        }
        return 0;
    }
}
