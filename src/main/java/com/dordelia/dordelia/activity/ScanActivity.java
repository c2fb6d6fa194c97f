/*
 * Scans QR codes by embedding the lib_zxing CaptureFragment with a custom layout. Both camera
 * results and album images go through analyzeCallback. It returns RESULT_OK with result_type 1 and
 * the decoded text on success, or result_type 2 and an empty string on failure, then finishes. The
 * layout's back, light and album views are bound to onEvent: the light button toggles the camera
 * torch, and the album button opens a single-image picker whose chosen image is decoded by
 * CodeUtils.analyzeBitmap.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.jaeger.library.StatusBarUtil;
import com.log.util.Logger;
import com.uuzuche.lib_zxing.camera.CameraManager;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

import org.xutils.view.annotation.Event;

public class ScanActivity extends MyBaseActivity {
    private static int REQUEST_IMAGE = 10013;
    /**
     * Success and failure both finish with RESULT_OK, so the caller must read result_type to tell
     * them apart.
     */
    private CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            ScanActivity.this.finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            ScanActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paints the status bar solid black over the camera screen.
        StatusBarUtil.setColorNoTranslucent(this, Color.BLACK);
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_scan_layout);

        // The callback is attached before the fragment is committed, so results from the camera
        // preview reach it.
        captureFragment.setAnalyzeCallback(analyzeCallback);

        // Puts the scanner into fl_my_container, replacing anything already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Event({R.id.iv_back,
            R.id.open_light,
            R.id.album})
    private void onEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.open_light:
                //开闪关灯功能
                try {
                    // Reads the current flash mode and switches between torch and off. Failures
                    // such as a missing camera or a null flash mode are caught and only logged.
                    Camera camera = CameraManager.getInstance().getCamera();
                    Camera.Parameters parameters = camera.getParameters();
                    if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        //闪光灯开启状态--关
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                    } else {
                        //闪光灯关闭状态--開
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                    }
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
                break;

            case R.id.album:
                //打开相册
                CameraSdkParameterInfo cameraSdkParameterInfo = new CameraSdkParameterInfo();
                cameraSdkParameterInfo.setSingle_mode(true);
                cameraSdkParameterInfo.setShow_camera(false);
                cameraSdkParameterInfo.setCroper_image(false);
                cameraSdkParameterInfo.setFilter_image(false);
                Intent intent = new Intent();
                intent.setClassName(this, "com.example.cameralibrary.PhotoPickActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_camerasdk_parameter", cameraSdkParameterInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 200);

                break;

            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a RESULT_OK from request 200 with non-null data. It reads the parameter
        // object back from the extras and decodes the first entry of its image list with the same
        // callback.
        if (resultCode == RESULT_OK && requestCode == 200) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                CameraSdkParameterInfo cameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");

                CodeUtils.analyzeBitmap(cameraSdkParameterInfo.getImage_list().get(0), analyzeCallback);
            }
        }
    }
}
