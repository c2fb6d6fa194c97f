/*
 * Shows the photo list of an OrderImage as square thumbnails loaded through Fresco. The side of
 * each thumbnail is either fixed or a third of the usable screen width. When built with
 * isShowSelect, each cell also carries a checkbox, and a photo whose is_refinement is "1" is
 * dimmed and outlined. A photo whose is_have is "1" gets a marker. Clicks on a cell, its checkbox
 * or the checkbox's layout all arrive at onClick, which calls onItemClick or onSelectChange with
 * the position stored in the view's tag.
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

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> implements View.OnClickListener {
    private OrderImage orImage;
    /**
     * Set only in the constructor; when false, no selection views are bound.
     */
    private boolean isShowSelect;
    /**
     * True gives fixed 80dp cells; false gives three cells per screen width.
     */
    private boolean isList;

    private onSelectChangeListener listener;

    /**
     * Replaces the data reference and redraws every row.
     */
    public void upData(OrderImage orImage) {
        this.orImage = orImage;
        notifyDataSetChanged();

    }

    public RecyclerViewAdapter(OrderImage orImage, boolean isShowSelect, boolean isList) {
        this.orImage = orImage;
        this.isShowSelect = isShowSelect;
        this.isList = isList;
    }

    @Override
    public int getItemCount() {
        // A null OrderImage or photo list yields zero rows instead of throwing.
        return orImage != null && orImage.getPhotolist() != null ? orImage.getPhotolist().size() : 0;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        int viewWidthHeight;
        // Grid example: if dp2px(5) is 15 and dp2px(6) is 18 on a 1080-pixel screen, the side is
        // (1080 - 30 - 18) / 3 = 344. This branch casts the item's context to Activity, so the
        // list must be shown inside one.
        if (isList)
            viewWidthHeight = ScreenUtil.dp2px(80.0F);
        else
            viewWidthHeight = (ScreenUtil.getScreenWidth((Activity) holder.itemView.getContext()) - ScreenUtil.dp2px(5.0F) * 2 - ScreenUtil.dp2px(6.0F)) / 3;
        // A zero size skips the layout params and keeps whatever the view already had.
        if (viewWidthHeight != 0) {
            holder.gViewItem.setLayoutParams(new LinearLayout.LayoutParams(viewWidthHeight, viewWidthHeight));
            holder.gViewItem.getIv_image().setLayoutParams(new FrameLayout.LayoutParams(viewWidthHeight, viewWidthHeight));
        }

        // The position is read back with Integer.parseInt in onClick.
        holder.gViewItem.setTag(position);
        holder.gViewItem.setOnClickListener(this);
        holder.gViewItem.isShowSelect(isShowSelect);
        if (isShowSelect) {
            // Selection follows is_refinement equal to "1", and a null is_refinement throws here.
            holder.gViewItem.setSelect(orImage.getPhotolist().get(position).getIs_refinement().equals("1"));
            holder.gViewItem.getCheckbox().setFocusable(false);
            holder.gViewItem.getCheckbox().setTag(position);
            holder.gViewItem.getCheckbox().setOnClickListener(this);
            holder.gViewItem.getCheck_box_layout().setOnClickListener(this);

            if (orImage.getPhotolist().get(position).getIs_refinement().equals("1")) {
                holder.gViewItem.getIv_image().setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.text_color_66333333));
            } else {
                holder.gViewItem.getIv_image().clearColorFilter();
            }
            if ("1".equals(orImage.getPhotolist().get(position).getIs_have()))
                holder.gViewItem.getIs_have_layout().setVisibility(View.VISIBLE);
            else
                holder.gViewItem.getIs_have_layout().setVisibility(View.GONE);

            // The pink border follows the selection state set a few lines above, so it matches
            // is_refinement.
            if (holder.gViewItem.isSelect()){
                holder.gViewItem.getLl_pink_bian().setVisibility(View.VISIBLE);
            }else {
                holder.gViewItem.getLl_pink_bian().setVisibility(View.GONE);
            }

        }
        Uri uri = ImageUtils2.buildImageUri(orImage.getPhotolist().get(position).getImg_small_url());
        // The view is tagged with the image URI string.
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
        // Inflating without a parent drops the root's layout params; the bind step sets them only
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
     * Callback interface: onItemClick receives cell taps and onSelectChange receives checkbox
     * taps, each with the row position.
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
            // Tapping the layout around the checkbox calls performClick on it. That toggles the
            // checkbox and re-enters this method through the check_box case.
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
