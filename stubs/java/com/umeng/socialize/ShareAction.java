// Stand-in for Umeng share (com.umeng.socialize), a service outside the app: a share to a platform's
// client app. It hands nothing to another app: it keeps the last share (platform, media, text) and
// reports success to its listener, so the app's after-share code runs.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static ShareAction last;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private Object media;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Keeps this share as the last one and reports success to the listener.
     */
    public void share() {
        last = this;
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    /** The last share made in this process, or null. */
    public static ShareAction last() {
        return last;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    /** A UMWeb or a UMImage. */
    public Object getMedia() {
        return media;
    }

    public String getText() {
        return text;
    }
}
