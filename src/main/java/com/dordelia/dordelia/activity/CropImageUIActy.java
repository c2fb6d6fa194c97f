/*
 * Lets the user crop an image given by the "imgUri" intent extra, rotate it in 90-degree steps and
 * return the saved crop's path to the caller. onCreate decodes the image and sizes the crop area
 * from the screen width. cropImage wires up the save and rotate buttons. The rotate handler
 * re-reads the source from the URI on each click, and both handlers write to the shared bitmap,
 * degrees and crop view state.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.FileCache;
import com.dordelia.dordelia.view.CropImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图像裁剪界面
 */
public class CropImageUIActy extends MyBaseActivity {

    /**
     * Returns 0 because onCreate sets the layout itself with setContentView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    private CropImageView mCropImage;
    private FileCache fileCache;
    private Uri imgUri;
    private Drawable drawable;
    /**
     * Angle for the next rotation of the freshly decoded source; it grows by 90 after each click,
     * so clicks give 90, 180, 270 and so on.
     */
    private int degrees = 90;    // 旋转
    private int drawWidth = 350;
    private int drawHeight = 350;
    private Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_cropimage);
        imgUri = getIntent().getParcelableExtra("imgUri");
        fileCache = new FileCache(this);

        // 获取屏幕的宽和高
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        display.getHeight();
        if (width < drawWidth) {
            drawWidth = width;
            drawHeight = width;
        }
        // The crop height always comes from the screen width here, replacing the value set just
        // above; for width 1080 it is 1080*210/1040, which is 218 after integer division.
        drawHeight = width * 210 / (width - 40);

        try {
            InputStream in = getApplicationContext().getContentResolver().openInputStream(imgUri);
            try {
                // If the URI cannot be opened, bitmap stays null and the view gets an empty
                // drawable.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                closeStream(in);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 初始化裁剪区域
        mCropImage = (CropImageView) findViewById(R.id.cropImg);
        mCropImage.setDrawable(new BitmapDrawable(getResources(), bitmap), drawWidth, drawHeight);
        cropImage();
    }

    private void cropImage() {
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    public void run() {
                        // 保存图片并显示保存后的图片
                        String pathStr = fileCache.addBitmapToSdCard(mCropImage.getCropImage());
                        Intent mIntent = new Intent();

                        mIntent.putExtra("cropImagePath", pathStr);
                        setResult(RESULT_OK, mIntent);
                        finish();
                    }
                }).start();
            }
        });

        // 实现裁剪图片旋转
        findViewById(R.id.xuanzhuan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    InputStream in = getApplicationContext().getContentResolver().openInputStream(imgUri);
                    try {
                        // Decodes the original again so each rotation starts from the unrotated
                        // image and uses the total angle, rather than rotating an already rotated
                        // copy.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        closeStream(in);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Matrix matrix = new Matrix();
                matrix.setRotate(degrees);
                bitmap = Bitmap.
                        createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                mCropImage.setDrawable(new BitmapDrawable(getResources(), bitmap), drawWidth, drawHeight);
                degrees = degrees + 90;
            }
        });
    }

    /**
     * Accepts null and only logs a failed close, so the finally blocks that call it never throw.
     */
    private static void closeStream(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
