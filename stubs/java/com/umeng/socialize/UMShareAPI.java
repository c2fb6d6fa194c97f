// Stand-in for Umeng share and social sign-in (com.umeng.socialize), a service outside the app. No
// platform client app is present here: a sign-in answers with the account that the system
// properties dordelia.wechat.unionid, .openid, .name and .icon name, else it is cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** The listener's action number for fetching the user's profile. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The profile of the account the system properties name, else a cancel.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        String unionid = System.getProperty("dordelia.wechat.unionid");
        if (unionid == null) {
            listener.onCancel(platform, ACTION_GET_PROFILE);
            return;
        }
        Map<String, String> profile = new HashMap<>();
        profile.put("unionid", unionid);
        profile.put("uid", unionid);
        profile.put("openid", System.getProperty("dordelia.wechat.openid", ""));
        profile.put("name", System.getProperty("dordelia.wechat.name", ""));
        profile.put("iconurl", System.getProperty("dordelia.wechat.icon", ""));
        listener.onComplete(platform, ACTION_GET_PROFILE, profile);
    }

    /**
     * No client app was started, so no result belongs to a share or sign-in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Holds nothing to release.
     */
    public void release() {
    }
}
