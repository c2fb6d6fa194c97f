// Stand-in for Umeng share and social sign-in (com.umeng.socialize), a service outside the app. A
// sign-in answers with the account the system properties dordelia.wechat.unionid, .openid, .name
// and .icon name; without dordelia.wechat.unionid the user cancels it.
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
    /** The listener's action number for the authorisation. */
    private static final int ACTION_AUTHORISE = 0;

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
     * Answers the profile of the account the system properties name (keys unionid, openid, uid,
     * name, iconurl), or that the user cancelled the sign-in.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        String unionid = System.getProperty("dordelia.wechat.unionid", "");
        if (unionid.isEmpty()) {
            listener.onCancel(platform, ACTION_AUTHORISE);
            return;
        }
        Map<String, String> profile = new HashMap<String, String>();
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
