// Stand-in for Umeng share (com.umeng.socialize), a service outside the app: an image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.social.tool.UMImageMark;

public class UMImage {

    public enum CompressStyle {
        QUALITY
    }

    /** How the image is compressed before it is sent; null leaves that to the platform. */
    public CompressStyle compressStyle;

    /** A resource id, a URL, a Bitmap or encoded bytes. */
    private final Object source;
    private final UMImageMark mark;
    private UMImage thumb;

    public UMImage(Context context, int resourceId) {
        this(resourceId, null);
    }

    public UMImage(Context context, String url) {
        this(url, null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(bitmap, null);
    }

    public UMImage(Context context, Bitmap bitmap, UMImageMark mark) {
        this((Object) bitmap, mark);
    }

    public UMImage(Context context, byte[] bytes, UMImageMark mark) {
        this((Object) bytes, mark);
    }

    private UMImage(Object source, UMImageMark mark) {
        this.source = source;
        this.mark = mark;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** The image's address when it was given one, else null. */
    public String toUrl() {
        return source instanceof String ? (String) source : null;
    }
}
