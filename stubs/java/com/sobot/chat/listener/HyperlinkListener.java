// Stand-in for Sobot customer service (com.sobot.chat), a service outside the app: taps on links in a chat.
package com.sobot.chat.listener;

public interface HyperlinkListener {

    void onUrlClick(String url);

    void onEmailClick(String email);

    void onPhoneClick(String phone);
}
