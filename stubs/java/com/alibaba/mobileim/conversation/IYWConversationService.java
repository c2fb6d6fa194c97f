// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the conversations and their unread messages.
package com.alibaba.mobileim.conversation;

public interface IYWConversationService {

    int getAllUnreadCount();

    void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

    void setMessageLifeCycleListener(IYWMessageLifeCycleListener listener);

    void deleteConversation(YWConversation conversation);
}
