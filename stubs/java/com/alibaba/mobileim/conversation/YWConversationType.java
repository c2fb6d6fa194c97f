// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the kinds of conversation.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P(1),
    Tribe(2),
    SHOP(3);

    private final int value;

    YWConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
