// Stand-in for Alibaba wxlib (com.alibaba.wxlib), part of the Alibaba IM service outside the app: the
// application and the process the IM code runs in.
package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class SysUtil {
    /** The IM service's own process, which the stand-in never starts. */
    private static final String TCMS_SERVICE_PROCESS_SUFFIX = ":TcmsService";

    private static Application application;

    public static void setApplication(Application application) {
        SysUtil.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isTCMSServiceProcess(Context context) {
        String name = getProcessName(context);
        return name != null && name.endsWith(TCMS_SERVICE_PROCESS_SUFFIX);
    }

    /**
     * @return true in the process named after the application's package
     */
    public static boolean isMainProcess() {
        String name = getProcessName(application);
        return name == null || name.equals(application.getPackageName());
    }

    /**
     * @return the name of the current process, or null where the system does not tell it
     */
    private static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return null;
    }
}
