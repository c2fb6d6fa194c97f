/*
 * Stand-in for lib_zxing (com.uuzuche.lib_zxing), which no registry serves: the scan screen. Its
 * view, built in code, is a SurfaceView with the camera preview, under the layout given through
 * CodeUtils.setFragmentArgs(fragment, layoutId) if any. While the fragment is resumed the app's
 * CameraManager runs the camera: each preview frame is turned upright, cropped to the scan window
 * and decoded with zxing on a background thread, and the camera focuses again every few seconds.
 * The first code found goes to the AnalyzeCallback with a grey picture of the scan window.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.uuzuche.lib_zxing.camera.CameraManager;
import com.uuzuche.lib_zxing.camera.PlanarYUVLuminanceSource;

import java.io.IOException;

public class CaptureFragment extends Fragment implements SurfaceHolder.Callback {
    private static final String TAG = "CaptureFragment";
    private static final int MESSAGE_DECODE = 1;
    private static final int MESSAGE_AUTO_FOCUS = 2;

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private SurfaceView surfaceView;
    private boolean hasSurface;
    private boolean scanning;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == MESSAGE_AUTO_FOCUS && scanning) {
                CameraManager.getInstance().requestAutoFocus(this, MESSAGE_AUTO_FOCUS);
            }
        }
    };

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        surfaceView = new SurfaceView(inflater.getContext());
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(CodeUtils.LAYOUT_ID);
        if (layoutId != 0) {
            root.addView(inflater.inflate(layoutId, root, false));
        }
        hasSurface = false;
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        CameraManager.init(getActivity().getApplicationContext());
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            startScanning(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScanning();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            if (isResumed()) {
                startScanning(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void startScanning(SurfaceHolder holder) {
        if (scanning) {
            return;
        }
        CameraManager cameraManager = CameraManager.getInstance();
        try {
            cameraManager.openDriver(holder);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "camera unavailable", e);
            return;
        }
        scanning = true;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MESSAGE_DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeHandler, MESSAGE_DECODE);
        cameraManager.requestAutoFocus(mainHandler, MESSAGE_AUTO_FOCUS);
    }

    private void stopScanning() {
        if (!scanning) {
            return;
        }
        scanning = false;
        mainHandler.removeMessages(MESSAGE_AUTO_FOCUS);
        CameraManager cameraManager = CameraManager.getInstance();
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        decodeThread.quit();
        decodeThread = null;
        decodeHandler = null;
    }

    /**
     * Runs on the decode thread. The frame (width x height, landscape) is turned a quarter to the
     * right to match the portrait screen, then cropped to the scan window and decoded.
     */
    private void decode(byte[] data, int width, int height) {
        byte[] upright = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                upright[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Result result = null;
        PlanarYUVLuminanceSource source = null;
        try {
            source = CameraManager.getInstance().buildLuminanceSource(upright, height, width);
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | RuntimeException e) {
            // No code in this frame (or the camera closed meanwhile): try the next one.
        }
        final Result found = result;
        final PlanarYUVLuminanceSource foundSource = source;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!scanning) {
                    return;
                }
                if (found == null) {
                    CameraManager.getInstance().requestPreviewFrame(decodeHandler, MESSAGE_DECODE);
                } else {
                    stopScanning();
                    if (analyzeCallback != null) {
                        analyzeCallback.onAnalyzeSuccess(greyPicture(foundSource), found.getText());
                    }
                }
            }
        });
    }

    private static Bitmap greyPicture(PlanarYUVLuminanceSource source) {
        int width = source.getWidth();
        int height = source.getHeight();
        byte[] luminance = source.getMatrix();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = luminance[i] & 0xff;
            pixels[i] = 0xff000000 | grey * 0x00010101;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
