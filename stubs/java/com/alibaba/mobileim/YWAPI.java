// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the entry point that makes the kits.
package com.alibaba.mobileim;

import android.app.Application;
import android.util.Log;

import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static final String TAG = "YWAPI";

    private static boolean sdkLogOutput;
    private static final Map<String, YWIMKit> kits = new HashMap<>();

    /**
     * Keeps the application; the app key is given again with each kit.
     */
    public static void init(Application application, String appKey) {
        SysUtil.setApplication(application);
    }

    public static void enableSDKLogOutput(boolean enable) {
        sdkLogOutput = enable;
    }

    /**
     * @return the kit of the user under the app key, made on the first call
     */
    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = appKey + ":" + userId;
        YWIMKit kit = kits.get(key);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            kits.put(key, kit);
        }
        return kit;
    }

    static void log(String message) {
        if (sdkLogOutput) {
            Log.i(TAG, message);
        }
    }
}
