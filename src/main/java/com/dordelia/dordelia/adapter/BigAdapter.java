/*
 * Shows an order's photos full screen in a ViewPager, one zoomable PhotoDraweeView per photo,
 * loaded through Fresco. While is_show is true, a postprocessor draws a logo onto each decoded
 * photo. notifyChanged switches that mode, and the getItemPosition counter then forces the pages
 * already built to be rebuilt. Taps on a photo go to the registered onItemListener, and the page
 * the pager is showing is kept for getPrrimaryItem.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.util.ImageUtils2;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class BigAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Forwards photo taps to itemlistener, and does nothing while none is set.
     */
    private OnViewTapListener listener = new OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            if (itemlistener != null) {
                itemlistener.onClick(view);
            }
        }
    };
    private onItemListener itemlistener;
    private LayoutInflater mInflater;
    private OrderImage order;
    private Context mContext;
    /**
     * How many of the pages already built must still report POSITION_NONE; set to the page count
     * on each data change.
     */
    private int mChildCount = 0;
    /**
     * The page the pager is showing, set in setPrimaryItem and null until then.
     */
    private View mCurrentView;
    /**
     * Picks whether photos load with the logo postprocessor (true) or plainly.
     */
    private boolean is_show = true;

    public BigAdapter(Context ctx, OrderImage order) {
        this.order = order;
        mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public int getCount() {
        // A null order or photo list gives 0 pages.
        return order != null && order.getPhotolist() != null ? order.getPhotolist().size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null)
            return;
        // Only the child that is the page object itself is removed; a view not found in the
        // container is left alone.
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View objectView = container.getChildAt(i);
            if (objectView == object) {
                container.removeView(objectView);
                break;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each photo's relative img_url is appended to a fixed host prefix, and the full address
        // is also stored as the view's tag.
        String image_url = "http://imgc.photo-studio.example/" + order.getPhotolist().get(position).getImg_url();
        final PhotoDraweeView photoView = new PhotoDraweeView(mInflater.getContext());
        photoView.setTag(image_url);
        PipelineDraweeControllerBuilder builder;
        if (is_show) {
            // draws the logo onto the loaded picture
            BasePostprocessor postprocessor = new BasePostprocessor() {
                @Override
                public void process(Bitmap bitmap) {
                    // The logo is drawn straight onto the decoded bitmap, at 50,50 from its
                    // top-left corner and fully opaque, so the photo shown has the logo drawn on
                    // it. The logo is decoded again for every photo.
                    super.process(bitmap);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    paint.setAlpha(255);
                    Bitmap m11 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hunsha_logo);
                    canvas.drawBitmap(m11, 50, 50, paint);
                }
            };
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(ImageUtils2.buildImageUri(image_url)).setPostprocessor(postprocessor).build();
            builder = Fresco.newDraweeControllerBuilder().setImageRequest(request);
        } else {
            builder = Fresco.newDraweeControllerBuilder().setUri(ImageUtils2.buildImageUri(image_url));
        }
        // Passing the view's current controller lets Fresco reuse it rather than build a
        // controller from scratch.
        builder.setOldController(photoView.getController());
        builder.setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                updateViewSize(id, (ImageInfo) imageInfo, animatable);
            }

            // Once the final image is set, its real width and height are passed to the
            // PhotoDraweeView, which needs them to fit and zoom the picture.
            public void updateViewSize(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo != null && photoView != null) {
                    photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }
        });
        photoView.setController(builder.build());
        photoView.setMaximumScale(100.0f);
        photoView.getHierarchy().setPlaceholderImage(R.drawable.picture_one, ScalingUtils.ScaleType.CENTER);
        photoView.setOnViewTapListener(listener);
        container.addView(photoView);
        return photoView;
    }

    public onItemListener getListener() {
        return itemlistener;
    }

    public void setListener(onItemListener listener) {
        this.itemlistener = listener;
    }

    /**
     * Called by the pager for the page on screen; it is kept so getPrrimaryItem can return it.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (View) object;
    }

    /**
     * Each data change sets mChildCount to the page count, and the pager calls this once for each
     * page it holds. With 3 photos and 3 pages alive, all three get POSITION_NONE, so they are
     * destroyed and built again with the new is_show; later calls fall back to the default.
     */
    @Override
    public int getItemPosition(Object object) {
        // forces existing pages to be recreated after a data change
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * Sets the logo mode before the pages are rebuilt, so the new pages load with or without the
     * logo.
     */
    public void notifyChanged(boolean isShow) {
        is_show = isShow;
        mChildCount = getCount();
        notifyDataSetChanged();
    }

    /**
     * Every call, including those from notifyChanged, first resets the counter so the pages now
     * alive are rebuilt.
     */
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    public interface onItemListener {
        void onClick(View view);
    }

    public View getPrrimaryItem() {
        return mCurrentView;
    }
}
