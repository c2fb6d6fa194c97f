/*
 * Stand-in for lib_zxing (com.uuzuche.lib_zxing), which no registry serves: initDisplayOpinion
 * sizes the scan window from the display, a centred square two thirds of the screen's shorter
 * side, unless the app has set CameraManager's frame size itself.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

import com.uuzuche.lib_zxing.camera.CameraManager;

public final class ZXingLibrary {

    private ZXingLibrary() {
    }

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 2 / 3;
        if (CameraManager.frameWidth == -1) {
            CameraManager.frameWidth = side;
        }
        if (CameraManager.frameHeight == -1) {
            CameraManager.frameHeight = side;
        }
    }
}
