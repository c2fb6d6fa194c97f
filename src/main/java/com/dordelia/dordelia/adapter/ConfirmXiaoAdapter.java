/*
 * Binds square thumbnail cells in a RecyclerView from one of two lists chosen once by is_jx: the
 * film list of the DataBean or the publish list of the TypesettingBean. Cells are fixed at 80dp in
 * list mode, otherwise a third of the screen width, and that size also downscales the decoded
 * image. When selection is shown, each cell's checkbox, tint and pink border follow the item's
 * is_xuan flag. Clicks report positions kept in view tags to the onSelectChangeListener; the
 * adapter never writes is_xuan itself.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.ConfirmTypesettingEntity.DataBean;
import com.dordelia.dordelia.entity.ConfirmTypesettingEntity.DataBean.TypesettingBean;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.view.GridViewItem;

public class ConfirmXiaoAdapter extends
		RecyclerView.Adapter<ConfirmXiaoAdapter.MyViewHolder> implements  View.OnClickListener {
    
	
    private boolean isShowselect;
	 private boolean isList;
	private onSelectChangeListener listener;
	private TypesettingBean mBean;
	 class MyViewHolder extends RecyclerView.ViewHolder {
	        final GridViewItem gViewItem;

	        public MyViewHolder(View view) {
	            super(view);
	            gViewItem = (GridViewItem) view.findViewById(R.id.gridViewItem);
	        }
	    }
	   
	    
	    private boolean is_jx;
		private DataBean jxBean;

	public ConfirmXiaoAdapter(TypesettingBean bean, boolean isShowselect, boolean is_list, DataBean jx_bean, boolean is_jx) {
	        mBean = bean;
			this.jxBean = jx_bean;
		this.is_jx = is_jx;
	        this.isShowselect = isShowselect;
	        this.isList=is_list;
	    }
	    
	    /**
	     * Only the publish-list source is replaced, so this has no visible effect while is_jx is
	     * true.
	     */
	    public void upData(TypesettingBean dataBean) {
			mBean = dataBean;
	        notifyDataSetChanged();
	    }


	    @Override
	    public int getItemCount() {
	        // is_jx fixes which list every other method reads; a null bean of the chosen kind
	        // counts as an empty list.
	        if (is_jx) {
				return jxBean==null?0:jxBean.getFilm().size();
			} else {
				return mBean==null?0:mBean.getPublish_list().size();

			}
	 
	    }

	    @Override
	    public void onBindViewHolder(MyViewHolder vh, final int position) {
	        int screenWidth;
	        if (isList){
	            screenWidth = ScreenUtil.dp2px(80);
            } else {
	            // Grid mode splits the screen width minus 10 px into three columns; for example,
	            // 1080 px gives (1080 - 10) / 3 = 356 px square cells. The cast requires the item
	            // view's context to be an Activity.
	            screenWidth = (ScreenUtil.getScreenWidth((Activity) vh.itemView.getContext()) - 10) / 3;
            }
	        int height = 0;
	        // If the width comes out 0, height stays 0 and the cell keeps its inflated layout
	        // params.
	        if (screenWidth != 0) {
	            height = screenWidth;
	            LinearLayout.LayoutParams item_Params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
	            vh.gViewItem.setLayoutParams(item_Params);
	            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenWidth);
	            vh.gViewItem.getIv_image().setLayoutParams(params);
	        }

	        // The position is stored as a tag on the cell and on its checkbox so that onClick can
	        // recover it from the clicked view alone.
	        vh.gViewItem.setTag(position);
	        vh.gViewItem.setOnClickListener(this);
	        vh.gViewItem.isShowSelect(isShowselect);
	        // Selection visuals are reset on every bind, because recycled holders still carry the
	        // previous item's checkbox, tint and border.
	        if (isShowselect) {
				if (is_jx) {
					vh.gViewItem.setSelect(jxBean.getFilm().get(position).is_xuan());

				} else {
					vh.gViewItem.setSelect(mBean.getPublish_list().get(position).is_xuan());

				}
	            vh.gViewItem.getCheckbox().setFocusable(false);
	            vh.gViewItem.getCheckbox().setTag(position);
	            vh.gViewItem.getCheckbox().setOnClickListener(this);
	            vh.gViewItem.getCheck_box_layout().setOnClickListener(this);
	            if (is_jx) {
					if (jxBean.getFilm().get(position).is_xuan()) {
						vh.gViewItem.getIv_image().setColorFilter(vh.itemView.getContext().getResources().getColor(R.color.text_color_66333333));
					} else {
						vh.gViewItem.getIv_image().clearColorFilter();
					}

				} else {
					if (mBean.getPublish_list().get(position).is_xuan()) {
						vh.gViewItem.getIv_image().setColorFilter(vh.itemView.getContext().getResources().getColor(R.color.text_color_66333333));
					} else {
						vh.gViewItem.getIv_image().clearColorFilter();
					}

				}

	            // Reads back the state just set from is_xuan, so the border always matches the
	            // checkbox.
	            if (vh.gViewItem.isSelect()) {
	                vh.gViewItem.getLl_pink_bian().setVisibility(View.VISIBLE);
	            } else {
	                vh.gViewItem.getLl_pink_bian().setVisibility(View.GONE);
	            }
	        }

			Uri image_small_uri = null;
			if (is_jx) {
				image_small_uri = ImageUtils2.buildImageUri(jxBean.getFilm().get(position).getImg_small_url());

			} else {
				image_small_uri = ImageUtils2.buildImageUri(mBean.getPublish_list().get(position).getImg_small_url());

			}

			vh.gViewItem.getIv_image().setTag(image_small_uri.toString());
			// The thumbnail is decoded at the cell size rather than at full resolution, a local
			// thumbnail is used first when one exists, and progressive rendering is off.
			ImageRequest image_small_request = ImageRequestBuilder.newBuilderWithSource(image_small_uri)
					//是否优先解析本地缩略图，默认为false，缩略图也就是几K，
					.setLocalThumbnailPreviewsEnabled(true)
					//允许的最低请求级别
					.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
					//设置是否需要渐进式加载的选项
					.setProgressiveRenderingEnabled(false)
					//设置 解码-重置图片 的配置
					.setResizeOptions(new ResizeOptions(screenWidth, height))
					.build();

			AbstractDraweeController image_small_controller = Fresco.newDraweeControllerBuilder()
					.setImageRequest(image_small_request)
					.setOldController(vh.gViewItem.getIv_image().getController())
					.build();
			vh.gViewItem.getIv_image().setController(image_small_controller);
	    }

	    public void setOnSelectChangeListener(onSelectChangeListener listener) {
	        this.listener = listener;


	    }

	    @Override
	    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewId) {
	        // Inflated without a parent, so the cell's size comes only from the explicit layout
	        // params set in onBindViewHolder.
	        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, null);
	        return new MyViewHolder(view);
	    }

	    @Override
	    public void onClick(View view) {
	        switch (view.getId()) {
	            case R.id.check_box:
	                CheckBox checkBox = (CheckBox) view;
	                // Tags hold Integers; appending "" and parsing turns them back into the bound
	                // position.
	                int pos = Integer.parseInt(view.getTag() + "");
	                if (listener != null) {
	                    listener.onSelectChange(checkBox, pos);
	                }
	                break;
	            case R.id.check_box_layout:
	                // The area around the checkbox forwards its click by clicking the checkbox, so
	                // both paths end in the check_box branch and report onSelectChange once.
	                CheckBox checkBox2 = (CheckBox) view.findViewById(R.id.check_box);
	                checkBox2.performClick();
	                break;
				// The cell's own click listener is set on every bind, so item clicks are reported
				// whether or not selection is shown.
				case R.id.gridViewItem:
					int pos2 = Integer.parseInt(view.getTag() + "");
					if (listener != null) {
						listener.onItemClick(view, pos2);
					}
					break;
	        }

	    }


	    public interface onSelectChangeListener {
	        void onSelectChange(CheckBox checkBox, int pos);

			void onItemClick(View view, int pos);
	    }

	    public boolean isShowselect() {
	        return isShowselect;
	    }
}
