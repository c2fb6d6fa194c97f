/*
 * Pages a ViewPager through images whose paths come from the given list, each page a zoomable
 * PhotoDraweeView that Fresco loads from a fixed host plus the path. While is_show is true, a
 * postprocessor stamps a drawable onto each decoded bitmap. notifyChanged flips that flag and
 * forces the pages to be rebuilt through the mChildCount counter that getItemPosition reads. Taps
 * on any page go to the listener set with setListener, and the page last made primary is returned
 * by getPrrimaryItem.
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
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.ArrayList;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class ConfirmBigAdapter extends PagerAdapter implements View.OnClickListener {
	
	private ArrayList<String> mList;
	private Context mContext;
	/**
	 * Counts how many more getItemPosition calls should answer POSITION_NONE. notifyDataSetChanged
	 * sets it to getCount(), and getItemPosition counts it down.
	 */
	private int mChildCount = 0;
	private LayoutInflater mInflater;
	private   BigAdapter.onItemListener itemlistener;
	private  View mCurrentView;
	/**
	 * Decides whether newly created pages get the drawable overlay. Pages already built keep what
	 * they had, so notifyChanged forces a rebuild after changing it.
	 */
	private boolean is_show=true;
	
	public ConfirmBigAdapter(Context context, ArrayList<String> list) {
		mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page only if it is still a direct child of the container; a null or already
		// removed object leaves the container unchanged.
		if (object != null) {
			int count = container.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = container.getChildAt(i);
				if (view == object) {
					container.removeView(view);
					break;
				}
			}
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The list holds paths, not full URLs: each is appended to the fixed image host, and the
		// result is also stored as the view's tag.
		String url = "http://imgc.example/"+mList.get(position);
		View view = null;
			final PhotoDraweeView photoView;
			PipelineDraweeControllerBuilder controller;
			photoView = new PhotoDraweeView(mInflater.getContext());
			photoView.setTag(url);
			if (is_show) {
				BasePostprocessor postprocessor;
				// Draws the drawable resource onto the decoded bitmap at offset (50, 50), so while
				// is_show is set the overlay sits near the top-left corner of every image.
				postprocessor=new BasePostprocessor() {
					@Override
					public void process(Bitmap bitmap) {
						super.process(bitmap);
						Canvas canvas = new Canvas(bitmap);
						Paint paint = new Paint();
						paint.setAlpha(255);
						Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hunsha_logo);
						canvas.drawBitmap(b, 50, 50, paint);
					}
				};
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(ImageUtils2.buildImageUri(url))
						.setPostprocessor(postprocessor)
						.build();

				controller = Fresco.newDraweeControllerBuilder()
						.setImageRequest(request);
			} else {
				controller = Fresco.newDraweeControllerBuilder().setUri(ImageUtils2.buildImageUri(url));

			}
			// Passing the previous controller lets Fresco reuse it for this view rather than start
			// from nothing.
			controller.setOldController(photoView.getController());
			controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
				@Override
				public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
					updateSize(id,imageInfo,animatable);
				}
				public void  updateSize (String id, ImageInfo imageInfo, Animatable animatable) {
					super.onFinalImageSet(id, imageInfo, animatable);
					if (imageInfo == null || photoView == null) {
						return;
					}
					// Once the final image arrives, its width and height are handed to the zoom
					// view so it can fit and scale the real image.
					photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
				}
			});
			photoView.setController(controller.build());
			photoView.setMaximumScale(100);
			photoView.getHierarchy().setPlaceholderImage(R.drawable.picture_one, ScalingUtils.ScaleType.CENTER);

			// All pages share one tap listener, which checks itemlistener at tap time, so a
			// listener set after pages exist still receives taps.
			photoView.setOnViewTapListener(listener);

			view = photoView;

			container.addView(view);
		return view;
	}

    private OnViewTapListener listener=new OnViewTapListener() {
	
	
		@Override
		public void onViewTap(View view, float v, float v1) {
			if (itemlistener != null) {
				itemlistener.onClick(view);
			}

		}
	};
	public BigAdapter.onItemListener getListener() {
		return itemlistener;
	}
	
	public void setListener(BigAdapter.onItemListener listener) {
		this.itemlistener= listener;
	}
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		this.mCurrentView = (View)object;
	}

	@Override
	public int getItemPosition(Object object) {
		int itempositon = 0;
		// Example: with 3 items, notifyDataSetChanged sets the counter to 3, so the next three
		// calls return POSITION_NONE and the pager destroys and recreates those pages. Later calls
		// fall back to the default answer, which keeps pages.
		if (mChildCount > 0) {
			// 这里利用判断数量 让所有数目重新加载
			mChildCount--;
			itempositon=POSITION_NONE;
		}else {
			// 其他数目没有刷新
			itempositon= super.getItemPosition(object);
		}

		return itempositon ;
	}

	public void notifyChanged(boolean is_show) {
		// Must be stored before the notify below, since the rebuilt pages read is_show in
		// instantiateItem.
		this.is_show=is_show;
		// 要改变的数目 先放入 count
		mChildCount = getCount();
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// 要改变的数目 先放入 count
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
	
	  //返回当前显示的View,可以获取上面的控件做一些相应的操作
    public   View getPrrimaryItem() {
        return  mCurrentView;
    }
    public  interface  onItemListener {
        void   onClick(View v);
	}
}
