// Stand-in for Umeng push (com.umeng.message), a service outside the app. There is no push service
// here: the agent keeps its settings and handler, a registration fails and the device has no token.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private boolean enabled;
    private boolean pushCheck;
    private boolean debugMode;
    private boolean notificationOnForeground;
    private UmengMessageHandler messageHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * Counts an app start with the push service; there is none to tell.
     */
    public void onAppStart() {
    }

    public void enable() {
        enabled = true;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "the push service is not available");
    }

    /**
     * @return the device token, empty while the device is not registered
     */
    public String getRegistrationId() {
        return "";
    }

    public void setPushCheck(boolean pushCheck) {
        this.pushCheck = pushCheck;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void setNotificaitonOnForeground(boolean notificationOnForeground) {
        this.notificationOnForeground = notificationOnForeground;
    }
}
