// Stand-in for Umeng share (com.umeng.social.tool), a service outside the app: a watermark laid on a shared image.
package com.umeng.social.tool;

import android.graphics.Bitmap;

public class UMImageMark {
    private Bitmap markBitmap;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public void setMarkBitmap(Bitmap markBitmap) {
        this.markBitmap = markBitmap;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }
}
