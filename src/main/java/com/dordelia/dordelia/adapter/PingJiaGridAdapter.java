/*
 * Feeds a photo grid that holds picked images plus one add-button entry in the inherited mList.
 * addItem inserts before the last entry and trims to maxSize, deleteItem re-appends an add button
 * when none remains, and getSourceList returns only the real image sources. getView sizes square
 * cells to a third of the usable screen width and loads each entry through Fresco.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.ImageInfo;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;

import java.util.ArrayList;

public class PingJiaGridAdapter extends CommonListAdapter<ImageInfo> {
	private int mAddid;
	private Activity mActivity;
	private int maxSize = 9; // 图片的最大数量

	public PingJiaGridAdapter(Context context, int max, Activity mActivity, int mAddid) {
		super(context);
		mContext = context;
		this.maxSize = max;
		this.mActivity = mActivity;
		this.mAddid = mAddid;
	}

	/**
	 * 获得图片的输入源
	 */
	public ArrayList<String> getSourceList() {
		ArrayList<String> src = new ArrayList<String>();
		for (ImageInfo imageInfo : mList) {
			if (!imageInfo.isAddButton)
				src.add(imageInfo.getSource_image());
		}
		return src;
	}

	/**
	 * Expects mList to be non-empty with the add button last; an empty list makes the insert index
	 * -1 and throws. With maxSize 9, eight photos plus the button become ten entries, and removing
	 * index 9 drops the button, leaving nine photos.
	 */
	public void addItem(ImageInfo imageInfo) {
		// 将新加的图片添加在加号的前一个位置
		mList.add(mList.size() - 1, imageInfo);
		if (mList.size() > maxSize) {
			mList.remove(maxSize);
		}
		notifyDataSetChanged();
	}

	/**
	 * After removing pos, the list is scanned for an add button and one is appended if missing.
	 * For example, nine photos minus one becomes eight photos plus the button. pos must be a valid
	 * index.
	 */
	public void deleteItem(int pos) {
		mList.remove(pos);
		boolean isContained = false;
		for (ImageInfo imageInfo : mList) {
			if (imageInfo.isAddButton())
				isContained = true;
		}
		if (!isContained) {
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setAddButton();
			mList.add(imageInfo);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageHolder holder;
		// 获取当前屏幕宽度，动态设置GridView条目的占屏幕比例
		int screenWidth = ScreenUtil.getScreenWidth(mActivity);
		// For example, a 1080 px screen where dp2px(38) returns 114 gives (1080 - 114) / 3 = 322
		// px square cells.
		int itemWidth = (screenWidth - ScreenUtil.dp2px(38.0F)) / 3;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_grid_img, null);
			holder = new ImageHolder();
			holder.imageView = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_gridview_imageview);
			// Size and top margin are set only when a cell is first inflated, and recycled cells
			// keep them. The cast requires the image view's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
			layoutParams.width = itemWidth;
			layoutParams.height = itemWidth;
			layoutParams.setMargins(0, ScreenUtil.dp2px(8.0F), 0, 0);

			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		ImageInfo imageInfo = mList.get(position);
		// A null entry returns the recycled view unchanged, still showing whatever it last
		// displayed.
		if (imageInfo != null) {
			if (!imageInfo.isAddButton()) {
				if (imageInfo.getSource_image().startsWith("data")) {
					Uri uri = ImageUtils2.buildImageUri(imageInfo.getSource_image());
					holder.imageView.setTag(uri.toString());
					ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
							.setLocalThumbnailPreviewsEnabled(true)
							.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
							.setProgressiveRenderingEnabled(false)
							.setResizeOptions(new ResizeOptions(itemWidth, itemWidth))
							.build();
					AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
							.setImageRequest(request)
							.setOldController(holder.imageView.getController())
							.build();
					holder.imageView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(8.0F));
					holder.imageView.setController(controller);
				} else {
					ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + imageInfo.getSource_image()))
							.setResizeOptions(new ResizeOptions(ScreenUtil.dp2px(90.0F), ScreenUtil.dp2px(90.0F)))
							.build();
					PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
							.setOldController(holder.imageView.getController())
							.setImageRequest(request)
							.build();
					holder.imageView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(8.0F));
					holder.imageView.setController(controller);
				}
			} else {
				holder.imageView.setImageURI(Uri.parse("res:///" + mAddid));
			}
		}
		return convertView;
	}

	class ImageHolder {
		public SimpleDraweeView imageView;
	}
}
