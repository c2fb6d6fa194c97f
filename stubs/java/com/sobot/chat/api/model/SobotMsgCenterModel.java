// Stand-in for Sobot customer service (com.sobot.chat), a service outside the app: one entry of the message centre.
package com.sobot.chat.api.model;

public class SobotMsgCenterModel {
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }
}
