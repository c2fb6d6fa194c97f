// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the states of a message being sent.
package com.alibaba.mobileim.conversation;

public class YWMessageType {

    public enum SendState {
        sending,
        sent,
        failed
    }
}
