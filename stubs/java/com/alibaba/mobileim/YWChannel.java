// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the application the IM code runs in.
package com.alibaba.mobileim;

import android.app.Application;
import android.content.res.Resources;

import com.alibaba.wxlib.util.SysUtil;

public class YWChannel {

    public static Application getApplication() {
        return SysUtil.getApplication();
    }

    public static Resources getResources() {
        return getApplication().getResources();
    }
}
