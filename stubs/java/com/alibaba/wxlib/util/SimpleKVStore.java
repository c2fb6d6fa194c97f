// Stand-in for Alibaba wxlib (com.alibaba.wxlib), part of the Alibaba IM service outside the app: a small
// key-value store, kept in the application's SharedPreferences.
package com.alibaba.wxlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SimpleKVStore {
    private static final String PREFERENCES_NAME = "wxlib_simple_kv_store";

    public static int getIntPrefs(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void setIntPrefs(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    private static SharedPreferences preferences() {
        return SysUtil.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
