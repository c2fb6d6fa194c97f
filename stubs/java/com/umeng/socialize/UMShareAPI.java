// Stand-in for Umeng share and social sign-in (com.umeng.socialize), a service outside the app. No
// platform client app is present here: a sign-in reports that to its listener and never succeeds.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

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
     * Fetching the profile needs the platform's client app, which is not installed.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onError(platform, ACTION_GET_PROFILE, new Throwable(platform + " client app is not installed"));
        }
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
