/*
 * Stand-in for a class of lib_zxing (com.uuzuche.lib_zxing), which no registry serves; the
 * app's own CameraManager tells it when it opens and when it releases the camera. It logs
 * both, so a camera left open shows in the log.
 */
package com.uuzuche.lib_zxing.camera;

import android.util.Log;

public final class CameraSession {
    private static final String TAG = "CameraSession";

    private CameraSession() {
    }

    public static void onCameraOpened() {
        Log.d(TAG, "camera opened");
    }

    public static void onCameraClosing() {
        Log.d(TAG, "camera closing");
    }
}
