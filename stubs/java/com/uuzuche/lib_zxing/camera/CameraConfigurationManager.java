/*
 * Stand-in for a class of lib_zxing (com.uuzuche.lib_zxing), which no registry serves; the
 * app's own CameraManager uses it. It reads the screen size and picks the camera preview
 * size nearest to it (preview sizes are landscape, so the screen is compared turned to landscape),
 * then sets that size, auto focus where the camera has it, and a portrait display orientation.
 */
package com.uuzuche.lib_zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.WindowManager;

import java.util.List;

public final class CameraConfigurationManager {
    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;
    private int previewFormat;
    private String previewFormatString;

    public CameraConfigurationManager(Context context) {
        this.context = context;
    }

    public void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenResolution = new Point();
        manager.getDefaultDisplay().getSize(screenResolution);
        int longSide = Math.max(screenResolution.x, screenResolution.y);
        int shortSide = Math.min(screenResolution.x, screenResolution.y);
        Camera.Size current = parameters.getPreviewSize();
        cameraResolution = new Point(current.width, current.height);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            long bestDifference = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                long difference = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
                if (difference < bestDifference) {
                    bestDifference = difference;
                    cameraResolution = new Point(size.width, size.height);
                }
            }
        }
    }

    public void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        if (screenResolution.y > screenResolution.x) {
            camera.setDisplayOrientation(90);
        }
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    /** The preview size, landscape (x is the longer side). */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public String getPreviewFormatString() {
        return previewFormatString;
    }
}
