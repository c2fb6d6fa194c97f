package com.dordelia.dordelia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.xutils.x;

/**
 * The installed version, and whether this start is the app's first. init() runs once at the
 * launch screen: it compares the version stored by the last start with this one and stores this
 * one, so the flags hold for the rest of the process.
 */
public class AppVersionUtil {

    private static final String PREFS = "app_version";
    private static final String KEY_VERSION_CODE = "version_code";

    private static AppVersionUtil instance;

    private boolean firstLaunch;
    private boolean showGuide;

    public static synchronized AppVersionUtil getInstance() {
        if (instance == null) {
            instance = new AppVersionUtil();
        }
        return instance;
    }

    public void init() {
        SharedPreferences preferences = x.app().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int lastVersionCode = preferences.getInt(KEY_VERSION_CODE, -1);
        int versionCode = getPackageInfo().versionCode;
        firstLaunch = lastVersionCode == -1;
        showGuide = lastVersionCode != versionCode;
        preferences.edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    /**
     * True in the first start after the app was installed: the home screen shows its first-use
     * hints.
     */
    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * True in the first start of a newly installed or updated version: the guide pages show.
     */
    public boolean shouldShowGuide() {
        return showGuide;
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
            throw new IllegalStateException(e);
        }
    }
}
