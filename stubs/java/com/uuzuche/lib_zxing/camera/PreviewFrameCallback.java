/*
 * Stand-in for a class of lib_zxing (com.uuzuche.lib_zxing), which no registry serves; the
 * app's own CameraManager uses it. It hands the next preview frame to the handler set by
 * requestPreviewFrame, as a message with the frame's bytes in obj and the preview's width and
 * height (landscape) in arg1 and arg2, then forgets the handler until the next request.
 */
package com.uuzuche.lib_zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

public final class PreviewFrameCallback implements Camera.PreviewCallback {
    private final CameraConfigurationManager configManager;
    private final boolean oneShotPreview;
    private Handler previewHandler;
    private int previewMessage;

    public PreviewFrameCallback(CameraConfigurationManager configManager, boolean oneShotPreview) {
        this.configManager = configManager;
        this.oneShotPreview = oneShotPreview;
    }

    public void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!oneShotPreview) {
            camera.setPreviewCallback(null);
        }
        if (previewHandler != null) {
            Point resolution = configManager.getCameraResolution();
            previewHandler.obtainMessage(previewMessage, resolution.x, resolution.y, data).sendToTarget();
            previewHandler = null;
        }
    }
}
