// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: told when the number of unread messages changes.
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {

    void onUnreadChange();
}
