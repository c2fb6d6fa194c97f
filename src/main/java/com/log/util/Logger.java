/*
 * Every call shares a static switch and tag, and each method writes to android.util.Log only while
 * enabled is true.
 */
package com.log.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The app's logging facade: one static entry per level, on android.util.Log. */
public final class Logger {
    private static boolean enabled = true;
    private static String tag = "dordelia";

    private Logger() {
    }

    /**
     * A null or empty tag keeps the current one, which is dordelia until set.
     */
    public static void init(boolean enable, String logTag) {
        enabled = enable;
        if (logTag != null && logTag.length() > 0) {
            tag = logTag;
        }
    }

    public static void e(Object message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }

    /**
     * Same as e, at error level.
     */
    public static void error(Object message) {
        e(message);
    }

    public static void log(Object message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    /**
     * Pretty-prints with a two-space indent. Text starting with [ parses as an array and anything
     * else as an object; null becomes an empty string, which fails to parse and is logged as it
     * is.
     */
    public static void json(String json) {
        if (!enabled) {
            return;
        }
        String text = json == null ? "" : json.trim();
        try {
            text = text.startsWith("[") ? new JSONArray(text).toString(2) : new JSONObject(text).toString(2);
        } catch (JSONException ignored) {
            // not JSON: log it as it is
        }
        Log.d(tag, text);
    }
}
