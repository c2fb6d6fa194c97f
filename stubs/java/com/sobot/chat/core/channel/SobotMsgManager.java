// Stand-in for Sobot customer service (com.sobot.chat), a service outside the app: gives the requests.
package com.sobot.chat.core.channel;

import android.content.Context;

import com.sobot.chat.api.ZhiChiApi;

public class SobotMsgManager {
    private static SobotMsgManager instance;

    private final ZhiChiApi zhiChiApi = new ZhiChiApi();

    private SobotMsgManager() {
    }

    public static synchronized SobotMsgManager getInstance(Context context) {
        if (instance == null) {
            instance = new SobotMsgManager();
        }
        return instance;
    }

    public ZhiChiApi getZhiChiApi() {
        return zhiChiApi;
    }
}
