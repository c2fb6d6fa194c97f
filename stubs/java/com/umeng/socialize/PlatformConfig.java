// Stand-in for Umeng share (com.umeng.socialize), a service outside the app: the platforms' app keys.
package com.umeng.socialize;

/**
 * No platform client is present here, so the keys are used by nothing.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
