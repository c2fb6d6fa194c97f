// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: told before and after a message is sent.
package com.alibaba.mobileim.conversation;

public interface IYWMessageLifeCycleListener {

    /**
     * @return the message to send
     */
    YWMessage onMessageLifeBeforeSend(YWConversation conversation, YWMessage message);

    void onMessageLifeFinishSend(YWMessage message, YWMessageType.SendState state);
}
