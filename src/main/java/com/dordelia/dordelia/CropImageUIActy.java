/*
 * Lets the user rotate and crop an image given by the "imgUri" extra, then returns the path of the
 * saved crop. onCreate sizes the crop frame from the screen width, decodes the image and hands it
 * to CropImageView; cropImage then attaches the save and rotate handlers. Saving writes the view's
 * cropped bitmap through FileCache on a worker thread and finishes with RESULT_OK and
 * "cropImagePath".
 */
package com.dordelia.dordelia;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.FileCache;
import com.dordelia.dordelia.view.CropImageView;

import java.io.FileNotFoundException;

/**
 * 裁剪图片Activity
 */
public class CropImageUIActy extends MyBaseActivity {
	private CropImageView mCropImage;
	private Drawable drawable;
    private FileCache fileCache;    
    private Uri imgUri; //图片Uri
  	/**
  	 * Grows by 90 after each rotate tap. Each tap rotates the freshly decoded original by this
  	 * amount, so successive taps give 90, 180, 270, 360 and onward without compounding.
  	 */
  	private int degrees = 90;  // 旋转的角度
  	/**
  	 * Crop frame size in pixels, passed to CropImageView.
  	 */
  	private int drawWidth = 350,drawHeight = 350;
	private Bitmap bitmap = null;
    @Override    
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);    
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_cropimage);        
        imgUri = (Uri) this.getIntent().getParcelableExtra("imgUri"); 
        fileCache = new FileCache(this);  
        WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();    // 手机屏幕的宽高
		// 判断手机屏幕宽高
		if(width < drawWidth){  
			drawWidth = width;  
			drawHeight = width;  
			}
		// Derives the height from the screen width with integer division; for example, width 1080
		// gives 1080*210/1040 = 218, and width 300 gives 63000/260 = 242.
		drawHeight = (width*210)/(width-40);
		try {
			// If the Uri cannot be opened, bitmap stays null.
			bitmap = BitmapFactory.decodeStream(getApplicationContext().getContentResolver().openInputStream(imgUri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        mCropImage = (CropImageView) findViewById(R.id.cropImg);    
        mCropImage.setDrawable(new BitmapDrawable(getResources(),bitmap), drawWidth, drawHeight);    
        cropImage();
    } 

    private void cropImage(){//返回截取图片的地址    
        findViewById(R.id.save).setOnClickListener(new OnClickListener() {    
            @Override    
            public void onClick(View v) { 
                new Thread(new Runnable() {
                	@Override    
                    public void run() { 
                        // Runs off the main thread because it writes a file; the path returned by
                        // FileCache is what the caller receives.
                        String pathStr = fileCache.addBitmapToSdCard(mCropImage.getCropImage());  
                        Intent mIntent = new Intent(); 
                        mIntent.putExtra("cropImagePath", pathStr);
                        setResult(RESULT_OK, mIntent);
                        finish();
                	}
                }).start();

            }    
        });
        findViewById(R.id.xuanzhuan).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 加载需要显示的图片
				try {
					// Re-decodes from the Uri so that rotation always starts from the unrotated
					// original.
					bitmap = BitmapFactory.decodeStream(getApplicationContext().getContentResolver().openInputStream(imgUri));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Matrix matrix = new Matrix();     // 定义一个Matrix用来控制bitmap的一些变化
				matrix.setRotate(degrees);  //  旋转的角度
				bitmap = Bitmap.createBitmap(bitmap,   // 原始的bitmap
						0,   // 左边开始的像素
						0,   // 上边开始的像素
						bitmap.getWidth(),   // 图片的宽
						bitmap.getHeight(),  // 图片的高
						matrix,               //对图片做的旋转行为
						true);
				// After a rotation the frame is drawWidth by drawWidth, not the drawHeight used at
				// first.
				mCropImage.setDrawable(new BitmapDrawable(getResources(),bitmap), drawWidth, drawWidth);
				degrees = degrees + 90;
			}
		});
    }    
}
