// Stand-in for Umeng push (com.umeng.message), a service outside the app. There is no push service
// here: the agent keeps its settings and handler, a registration fails and the device has no token.
// A message the host delivers goes to the app's handler, and a tap on it opens the app with its link.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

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

    /**
     * A message arrives: the app's handler builds its notification. Returns the intent a tap on the
     * notification starts: the app's launch screen with the message's link as its data.
     */
    public Intent deliver(Context context, UMessage message) {
        if (messageHandler != null) {
            messageHandler.getNotification(context, message);
        }
        Intent tap = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (tap == null) {
            tap = new Intent(Intent.ACTION_MAIN);
        }
        if (message.url != null) {
            tap.setData(Uri.parse(message.url));
        }
        return tap;
    }
}
