/*
 * Process-wide singleton that owns the android.hardware.Camera used for barcode scanning. It opens
 * and configures the camera, starts and stops preview, routes preview frames and autofocus results
 * to a caller's Handler, and maps an on-screen scan window into preview coordinates to crop frames
 * for decoding. init must be called before getInstance returns anything but null. Calls are
 * expected in the order openDriver, startPreview, repeated requestPreviewFrame and
 * requestAutoFocus, stopPreview, then closeDriver. The scan window size comes from the public
 * static frame fields, which callers set before asking for framing rectangles.
 */
package com.uuzuche.lib_zxing.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Scan window size and top edge in screen pixels, all -1 until set; frameTop left at -1 means
     * the window is centred vertically.
     */
    public static int frameWidth = -1;
    public static int frameHeight = -1;
    public static int frameTop = -1;

    static final int sdkVersion;

    static {
        int sdkInt;
        try {
            // Build.VERSION.SDK is a string; if it cannot be parsed, sdkVersion falls back to
            // 10000.
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            sdkInt = 10000;
        }
        sdkVersion = sdkInt;
    }

    /**
     * Created once by init; a second init call with another context keeps the first instance.
     */
    private static CameraManager instance;

    private final Context context;
    private final CameraConfigurationManager configManager;
    private Camera camera;
    private boolean initialized;
    private boolean previewing;
    private final boolean oneShotPreview;
    private final PreviewFrameCallback previewCallback;
    private final AutoFocusCallback autoFocusCallback;

    public static void init(Context context) {
        if (null == instance) {
            instance = new CameraManager(context);
        } 
    }
    
    public static CameraManager getInstance() {
        return instance;
    }
    
    private CameraManager(Context context) {
        this.context = context;
        this.configManager = new CameraConfigurationManager(context);
        // Platform levels above 3 use a one-shot preview callback, re-armed on each
        // requestPreviewFrame; lower levels install a continuous callback.
        oneShotPreview = Integer.parseInt(Build.VERSION.SDK) > 3;
        previewCallback = new PreviewFrameCallback(configManager, oneShotPreview);
        autoFocusCallback = new AutoFocusCallback();
    }

	public void openDriver(SurfaceHolder holder) throws IOException {
        // Does nothing if a camera is already open.
        if (camera == null) {
            camera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera, and that case is
            // reported as an IOException.
            if (camera == null) {
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);

            // Parameters are read from the camera only on the first open, while the desired
            // parameters are applied on every open.
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera);


			CameraSession.onCameraOpened();

       }
    }

    public void closeDriver() {
        if (camera != null) {

			CameraSession.onCameraClosing();

            camera.release();
            // Clearing the field after release lets a later openDriver open the camera again.
            camera = null;
        }
    }
    
    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // A continuous callback has to be removed before stopping; a one-shot callback does
            // not stay installed.
            if (!oneShotPreview) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Detaches both handlers so the callbacks have no target after preview stops.
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Only works while previewing; the handler receives the given message id for the frame.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            if (oneShotPreview) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, message);
            camera.autoFocus(autoFocusCallback);
        }
    }

    private Rect framingRect;

    public Rect getFramingRect() {
    	Point screenResolution = configManager.getScreenResolution();
        if (camera == null) {
            return null;
        } else {
            int leftOffset = (screenResolution.x - frameWidth) / 2;
            // Example: a 1080x1920 screen with a 600x600 frame and frameTop -1 gives left 240 and
            // top 660, so the rect is (240, 660, 840, 1260).
            int topOffset = frameTop != -1 ? frameTop : (screenResolution.y - frameHeight) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + frameWidth, topOffset + frameHeight);          }
        return framingRect;
    }

    private Rect framingRectInPreview;
    
    public Rect getFramingRectInPreview() {
        // Computed once and cached, so later changes to the frame fields or resolutions do not
        // reach this rectangle.
        if (framingRectInPreview == null) {
            Rect framingRect = getFramingRect();
            Rect rect = new Rect(framingRect);
            Point cameraScreenResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            
            // Horizontal edges scale by the camera's y over the screen's x, and vertical edges by
            // its x over the screen's y, with integer division truncating. Example: a camera of
            // 1280x720 and a screen of 1080x1920 turn (240, 660, 840, 1260) into (160, 440, 560,
            // 840).
            rect.left = rect.left * cameraScreenResolution.y / screenResolution.x;
            rect.right = rect.right * cameraScreenResolution.y / screenResolution.x;
            rect.top = rect.top * cameraScreenResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraScreenResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        int pixelFormat = configManager.getPreviewFormat();
        String pixelFormatStr = configManager.getPreviewFormatString();

        PlanarYUVLuminanceSource source = null;
        // NV16, NV21, or a format string of "yuv420p" are cropped to the preview rect; any other
        // format throws IllegalArgumentException.
        switch (pixelFormat) {
            case ImageFormat.NV16:
            case ImageFormat.NV21:
                source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                        rect.width(), rect.height());
                break;
            default:
                if ("yuv420p".equals(pixelFormatStr)) {
                    source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                            rect.width(), rect.height());
                    break;
                }
                throw new IllegalArgumentException("Unsupported picture format: " +
                        pixelFormat + '/' + pixelFormatStr);
        }

        return source;
    }

    public Context getContext() {
        return context;
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isOneShotPreview() {
        return oneShotPreview;
    }

    public PreviewFrameCallback getPreviewCallback() {
        return previewCallback;
    }

    public AutoFocusCallback getAutoFocusCallback() {
        return autoFocusCallback;
    }

    /**
     * Lets outside code overwrite the flag that guards startPreview, stopPreview and the request
     * methods.
     */
    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }
}
