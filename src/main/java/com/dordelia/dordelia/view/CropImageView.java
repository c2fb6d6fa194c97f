/*
 * Draws a bitmap unscaled in the middle of the view, then a white 3 px frame of the given size
 * centred over it. Because both are centred, the frame lies over the bitmap's middle, and that
 * middle is the part getCropImage cuts out.
 */
package com.dordelia.dordelia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a picture under a crop frame of the given size, centred; getCropImage cuts the framed
 * part out of the picture.
 */
public class CropImageView extends View {
    private BitmapDrawable drawable;
    private int frameWidth;
    private int frameHeight;
    private final Paint framePaint = new Paint();

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawable(BitmapDrawable drawable, int frameWidth, int frameHeight) {
        this.drawable = drawable;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        invalidate();
    }

    /**
     * The part of the picture under the frame, the frame's size at most.
     */
    public Bitmap getCropImage() {
        // setDrawable must have been called first. Example: a bitmap of 800×600 with a frame of
        // 400×400 is cut from (200, 100). A frame wider than the bitmap is clamped to the bitmap's
        // width, so a 1000-wide frame on an 800-wide bitmap starts at x 0.
        Bitmap source = drawable.getBitmap();
        int width = Math.min(frameWidth, source.getWidth());
        int height = Math.min(frameHeight, source.getHeight());
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null || drawable.getBitmap() == null) {
            return;
        }
        Bitmap source = drawable.getBitmap();
        // A bitmap larger than the view gets negative offsets, and the canvas clips whatever falls
        // outside the view.
        int left = (getWidth() - source.getWidth()) / 2;
        int top = (getHeight() - source.getHeight()) / 2;
        canvas.drawBitmap(source, left, top, null);
        // The stroke style draws only the outline, so the framed part of the picture stays
        // visible.
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
        int frameLeft = (getWidth() - frameWidth) / 2;
        int frameTop = (getHeight() - frameHeight) / 2;
        canvas.drawRect(new Rect(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight), framePaint);
    }
}
