/*
 * xUtils load callback that puts a loaded Drawable into a SimpleDraweeView, or shows an error
 * image when loading fails.
 */
package com.dordelia.dordelia.http;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;

import org.xutils.common.Callback;

public class ImageCallback implements Callback.CommonCallback<Drawable> {
    private SimpleDraweeView imageView;
    private int errorResId;
    @Override
    public void onSuccess(Drawable o) {
        showDrawable((Drawable) o);
    }

    public ImageCallback(SimpleDraweeView imageView) {
        this.imageView = imageView;
    }

    public ImageCallback(SimpleDraweeView imageView,int errorResId) {
        this.imageView = imageView;
        this.errorResId = errorResId;
    }

    public void showDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // 0 means no error image was given, as with the one-argument constructor. The fallback
        // R.drawable.shibai is written into the field, so later errors reuse it.
        if (errorResId==0){
            errorResId=R.drawable.shibai;
        }
        imageView.setImageResource(errorResId);
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
