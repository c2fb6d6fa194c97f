// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: a chat message.
package com.alibaba.mobileim.conversation;

public interface YWMessage {

    /**
     * @return 0 text, 1 image, 2 voice, 8 location; other numbers are custom messages
     */
    int getSubType();

    String getContent();

    String getConversationId();

    String getAuthorAppkey();
}
