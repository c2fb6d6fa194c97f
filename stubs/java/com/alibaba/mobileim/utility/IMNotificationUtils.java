// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: shows short notices.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.widget.Toast;

public class IMNotificationUtils {
    private static final IMNotificationUtils instance = new IMNotificationUtils();

    public static IMNotificationUtils getInstance() {
        return instance;
    }

    public void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
