// Stand-in for Sobot customer service (com.sobot.chat), a service outside the app: how the chat's title is chosen.
package com.sobot.chat.api.enumtype;

public enum SobotChatTitleDisplayMode {
    ShowFixedText
}
