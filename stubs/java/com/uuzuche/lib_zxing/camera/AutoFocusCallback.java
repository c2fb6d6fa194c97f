/*
 * Stand-in for a class of lib_zxing (com.uuzuche.lib_zxing), which no registry serves; the
 * app's own CameraManager uses it. When a focus run ends it sends the handler set by
 * requestAutoFocus its message (obj: whether focus succeeded) after a pause, so that the receiver
 * can focus again; then it forgets the handler until the next request.
 */
package com.uuzuche.lib_zxing.camera;

import android.hardware.Camera;
import android.os.Handler;

public final class AutoFocusCallback implements Camera.AutoFocusCallback {
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private Handler autoFocusHandler;
    private int autoFocusMessage;

    public void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
        this.autoFocusHandler = autoFocusHandler;
        this.autoFocusMessage = autoFocusMessage;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (autoFocusHandler != null) {
            autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success),
                    AUTO_FOCUS_INTERVAL_MS);
            autoFocusHandler = null;
        }
    }
}
