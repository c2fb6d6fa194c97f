// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the app's look of the conversation
// list. The stand-in's list asks for its title and its empty view; it holds no conversation, so the
// item hooks are not asked.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

public class IMConversationListUI extends BaseAdvice {

    public IMConversationListUI(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * @return the number of item view types the app adds
     */
    public int getCustomItemViewTypeCount() {
        return 0;
    }

    public int getCustomItemViewType(YWConversation conversation) {
        return 0;
    }

    /**
     * @return the item's view; the default one is conversationView
     */
    public View getCustomItemView(Fragment targetFragment, YWConversation conversation, View conversationView, int viewType,
                                  YWContactHeadLoadHelper contactHeadLoadHelper, ViewGroup parent) {
        return conversationView;
    }

    /**
     * @return the drawable of a group conversation's head, or 0 for the default one
     */
    public int getTribeConversationHead(Fragment targetFragment, YWConversation conversation) {
        return 0;
    }

    /**
     * @return the list's title view, or null for the default title
     */
    public View getCustomConversationListTitle(Fragment targetFragment, Context context, LayoutInflater inflater) {
        return null;
    }

    /**
     * @return the view shown while the list is empty, or null for the default one
     */
    public View getCustomEmptyViewInConversationUI(Context context) {
        return null;
    }
}
