/*
 * Displays the photos of an OrderImage in a RecyclerView as square Fresco thumbnails. Each
 * thumbnail is either 80dp or a third of the screen width minus margins. When isShowSelect is set,
 * every cell shows a checkbox, dims and borders photos marked with is_refinement "1", and reveals
 * a marker for is_have "1". The cell, its checkbox and the checkbox's surrounding layout all route
 * clicks to onClick. onClick reads the position from the view's tag and reports it through
 * onSelectChangeListener. Calling upData swaps the OrderImage and triggers a full redraw.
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
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.view.GridViewItem;

public class RecyclerViewForForwardAdapter extends RecyclerView.Adapter<RecyclerViewForForwardAdapter.MyViewHolder> implements View.OnClickListener {
    private OrderImage orImage;
    /**
     * Fixed when the adapter is created and controls whether any selection view is bound.
     */
    private boolean isShowSelect;
    /**
     * Chooses fixed 80dp cells over the three-column width calculation.
     */
    private boolean isList;

    private onSelectChangeListener listener;

    /**
     * Swaps the data reference and calls notifyDataSetChanged.
     */
    public void upData(OrderImage orImage) {
        this.orImage = orImage;
        notifyDataSetChanged();

    }

    public RecyclerViewForForwardAdapter(OrderImage orImage, boolean isShowSelect, boolean isList) {
        this.orImage = orImage;
        this.isShowSelect = isShowSelect;
        this.isList = isList;
    }

    @Override
    public int getItemCount() {
        // Returns zero when either the OrderImage or its photo list is null.
        return orImage != null && orImage.getPhotolist() != null ? orImage.getPhotolist().size() : 0;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        int viewWidthHeight;
        // With a 1080-pixel screen where dp2px(5) is 15 and dp2px(6) is 18, a cell side is (1080 -
        // 30 - 18) / 3 = 344. The grid path requires the item's context to be an Activity because
        // of the cast.
        if (isList)
            viewWidthHeight = ScreenUtil.dp2px(80.0F);
        else
            viewWidthHeight = (ScreenUtil.getScreenWidth((Activity) holder.itemView.getContext()) - ScreenUtil.dp2px(5.0F) * 2 - ScreenUtil.dp2px(6.0F)) / 3;
        // When the computed size is zero, layout params are left as they were.
        if (viewWidthHeight != 0) {
            holder.gViewItem.setLayoutParams(new LinearLayout.LayoutParams(viewWidthHeight, viewWidthHeight));
            holder.gViewItem.getIv_image().setLayoutParams(new FrameLayout.LayoutParams(viewWidthHeight, viewWidthHeight));
        }

        // Stored so onClick can recover the position via Integer.parseInt.
        holder.gViewItem.setTag(position);
        holder.gViewItem.setOnClickListener(this);
        holder.gViewItem.isShowSelect(isShowSelect);
        if (isShowSelect) {
            // A photo counts as selected only when is_refinement equals "1", and a null value
            // throws.
            holder.gViewItem.setSelect(orImage.getPhotolist().get(position).getIs_refinement().equals("1"));
            holder.gViewItem.getCheckbox().setFocusable(false);
            holder.gViewItem.getCheckbox().setTag(position);
            holder.gViewItem.getCheckbox().setOnClickListener(this);
            holder.gViewItem.getCheck_box_layout().setOnClickListener(this);

            // Both branches run so a recycled view drops a dim filter left from a previous photo.
            if (orImage.getPhotolist().get(position).getIs_refinement().equals("1")) {
                holder.gViewItem.getIv_image().setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.text_color_66333333));
            } else {
                holder.gViewItem.getIv_image().clearColorFilter();
            }
            if ("1".equals(orImage.getPhotolist().get(position).getIs_have()))
                holder.gViewItem.getIs_have_layout().setVisibility(View.VISIBLE);
            else
                holder.gViewItem.getIs_have_layout().setVisibility(View.GONE);

            // The border visibility mirrors the selection state just set from is_refinement.
            if (holder.gViewItem.isSelect()){
                holder.gViewItem.getLl_pink_bian().setVisibility(View.VISIBLE);
            }else {
                holder.gViewItem.getLl_pink_bian().setVisibility(View.GONE);
            }

        }
        Uri uri = ImageUtils2.buildImageUri(orImage.getPhotolist().get(position).getImg_small_url());
        // The image view carries its URI string as a tag.
        holder.gViewItem.getIv_image().setTag(uri.toString());
        //加载网络图片
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .setResizeOptions(new ResizeOptions(viewWidthHeight, viewWidthHeight))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(holder.gViewItem.getIv_image().getController())
                .build();
        holder.gViewItem.getIv_image().setController(controller);
    }

    public void setOnSelectChangeListener(onSelectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is given, so the root's layout params come only from the bind step and only
        // when the size is non-zero.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, null);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final GridViewItem gViewItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            gViewItem = (GridViewItem) itemView.findViewById(R.id.gridViewItem);
        }
    }

    /**
     * onItemClick fires for cell taps and onSelectChange for checkbox taps, both with the bound
     * position.
     */
    public interface onSelectChangeListener {
        public void onItemClick(View view, int position);

        public void onSelectChange(CheckBox cb, int position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gridViewItem:
                if (listener != null)
                    listener.onItemClick(v, Integer.parseInt(v.getTag().toString()));
                break;
            case R.id.check_box:
                //监听选择变化
                if (listener != null)
                    listener.onSelectChange((CheckBox) v, Integer.parseInt(v.getTag().toString()));
                break;
            // A tap on the checkbox's layout calls performClick on the checkbox, which toggles it
            // and arrives back here as a check_box click.
            case R.id.check_box_layout:
                //监听选择变化
                CheckBox checkBox= (CheckBox) v.findViewById(R.id.check_box);
                checkBox.performClick();
                break;
        }
    }

    public boolean isShowselect() {
        return isShowSelect;
    }
}
