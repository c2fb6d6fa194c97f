// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: turns the smiley codes of a text into
// smiley pictures. The stand-in has no smiley pictures, so the text stays as it is.
package com.alibaba.mobileim.utility;

import android.content.Context;

public class IMSmilyCache {
    private static final IMSmilyCache instance = new IMSmilyCache();

    public static IMSmilyCache getInstance() {
        return instance;
    }

    public CharSequence getSmilySpan(Context context, String text, int smilyWidth, boolean isForNotification) {
        return text;
    }
}
