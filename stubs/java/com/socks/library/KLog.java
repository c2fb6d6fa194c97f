/*
 * Stand-in for KLog (com.socks.library), which no registry serves: the one call the code makes,
 * e(Object), written to android.util.Log at error level.
 */
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void e(Object message) {
        Log.e(TAG, String.valueOf(message));
    }
}
