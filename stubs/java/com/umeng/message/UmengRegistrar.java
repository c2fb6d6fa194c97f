// Stand-in for Umeng push (com.umeng.message), a service outside the app: the older way to read the device token.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    /**
     * @return the device token, empty while the device is not registered
     */
    public static String getRegistrationId(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }
}
