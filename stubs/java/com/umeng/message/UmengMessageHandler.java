// Stand-in for Umeng push (com.umeng.message), a service outside the app: builds the notification of a
// pushed message. No message is pushed here.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /**
     * @return the notification to show, or null for the default one
     */
    public Notification getNotification(Context context, UMessage message) {
        return null;
    }
}
