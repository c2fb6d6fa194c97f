/*
 * Shows the photos of an OrderImage's photo list as square GridViewItem cells, each loaded through
 * Fresco at the cell's own size. When the adapter is built with selection on, each cell also shows
 * a checkbox ticked when is_refinement is "1", a tint on those photos, a badge when is_have is "1"
 * and a border that follows the checkbox. Clicks on the cell, the checkbox and the checkbox's
 * layout all go to the one onClick, which reads the position from the view's tag and passes it to
 * the onSelectChangeListener. upData swaps the data and rebinds every row.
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

public class RecyclerViewForRealTimeShootingAdapter extends RecyclerView.Adapter<RecyclerViewForRealTimeShootingAdapter.MyViewHolder> implements View.OnClickListener {

    private OrderImage orImage;
    /**
     * Fixed at construction; decides whether any of the selection widgets are bound, and is read
     * back through isShowselect.
     */
    private boolean isShowSelect; // isShowCheckBox
    private onSelectChangeListener listener;
    /**
     * Set from the constructor's isShopping argument; true gives fixed 80 dp cells, false gives
     * three cells per screen row.
     */
    private boolean isList;

    public RecyclerViewForRealTimeShootingAdapter(OrderImage orImage, boolean isShowSelect, boolean isShopping) {
        this.orImage = orImage;
        this.isShowSelect = isShowSelect;
        this.isList = isShopping;
    }

    /**
     * A null OrderImage is accepted, since getItemCount then reports 0; notifyDataSetChanged
     * rebinds all rows rather than only changed ones.
     */
    public void upData(OrderImage orImage) {
        this.orImage = orImage;
        notifyDataSetChanged();
    }

    /**
     * 获取Item的数量
     */
    @Override
    public int getItemCount() {
        return (orImage == null || orImage.getPhotolist() == null) ? 0 : orImage.getPhotolist().size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        int width = 0;
        if (isList) {
            width = ScreenUtil.dp2px(80.0F);
        } else {
            int screenWidth = ScreenUtil.getScreenWidth((Activity) holder.itemView.getContext());
            // Takes off two 5 dp margins and a 6 dp gap, then splits the rest three ways; if
            // dp2px(5) is 15 px and dp2px(6) is 18 px, a 1080 px screen gives (1080 - 30 - 18) / 3
            // = 344 px per cell.
            width = (screenWidth - ScreenUtil.dp2px(5.0F) * 2 - ScreenUtil.dp2px(6.0F)) / 3;
        }
        // Both the cell and its image view are sized, so the image fills the square the grid gives
        // it.
        if (width != 0) {
            holder.gViewItem.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            holder.gViewItem.getIv_image().setLayoutParams(new FrameLayout.LayoutParams(width, width));
        }
        // The tag holds the position bound last, so a recycled view reports the row it is showing
        // now, not the one it was made for.
        holder.gViewItem.setTag(position);
        holder.gViewItem.setOnClickListener(this);
        holder.gViewItem.isShowSelect(isShowSelect);
        if (isShowSelect) {
            // getIs_refinement() is dereferenced directly here and below, so every photo must
            // carry a non-null value in selection mode.
            holder.gViewItem.setSelect(orImage.getPhotolist().get(position).getIs_refinement().equals("1"));
            holder.gViewItem.getCheckbox().setFocusable(false);
            holder.gViewItem.getCheckbox().setTag(position);
            holder.gViewItem.getCheckbox().setOnClickListener(this);

            // A tap on the wider layout around the checkbox is turned into a checkbox click inside
            // onClick.
            holder.gViewItem.getCheck_box_layout().setOnClickListener(this);

            if (orImage.getPhotolist().get(position).getIs_refinement().equals("1")) {
                holder.gViewItem.getIv_image().setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.text_color_66333333));
            } else {
                holder.gViewItem.getIv_image().clearColorFilter();
            }
            if ("1".equals(orImage.getPhotolist().get(position).getIs_have())) {
                holder.gViewItem.getIs_have_layout().setVisibility(View.VISIBLE);
            } else {
                holder.gViewItem.getIs_have_layout().setVisibility(View.GONE);
            }
            // Reads the state back from the cell after setSelect above, so the border always
            // matches the checkbox it was just given.
            if (holder.gViewItem.isSelect()) {
                holder.gViewItem.getLl_pink_bian().setVisibility(View.VISIBLE);
            } else {
                holder.gViewItem.getLl_pink_bian().setVisibility(View.GONE);
            }
        }

        Uri uri = ImageUtils2.buildImageUri(orImage.getPhotolist().get(position).getImg_small_url());
        holder.gViewItem.getIv_image().setTag(uri.toString());
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(
                        uri)
                        .setLocalThumbnailPreviewsEnabled(true)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .setProgressiveRenderingEnabled(false)
                        .setResizeOptions(new ResizeOptions(width, width))//图片压缩
                        .build();
        AbstractDraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(holder.gViewItem.getIv_image().getController())
                        .build();
        holder.gViewItem.getIv_image().setController(controller);
    }

    /**
     * Optional; while no listener is set, cell and checkbox taps do nothing.
     */
    public void setOnSelectChangeListener(onSelectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建View，并填充
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, null);//自定义的布局生成的view
        // The row is inflated without a parent, so its layout size is set later in
        // onBindViewHolder from the computed width.
        return new MyViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gridViewItem:
                if (listener != null) {
                    // The tag was set as an Integer at bind time; parsing its text turns it back
                    // into the position.
                    listener.onItemClick(v, Integer.parseInt(v.getTag().toString()));
                }
                break;
            case R.id.check_box:
                if (listener != null) {
                    listener.onSelectChange((CheckBox) v, Integer.parseInt(v.getTag().toString()));
                }
                break;
            case R.id.check_box_layout:
                // Finds the checkbox inside the clicked layout; performClick toggles it and calls
                // this method again with the checkbox id, which then reaches onSelectChange.
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_box);
                checkBox.performClick();
                break;
        }
    }

    /**
     * onItemClick fires for a tap on the cell; onSelectChange gets the CheckBox after its state
     * has toggled, plus the row position.
     */
    public interface onSelectChangeListener {
        void onItemClick(View view, int pot);

        void onSelectChange(CheckBox isChecked, int pot);
    }

    public boolean isShowselect() {
        return isShowSelect;
    }

    /**
     * Keeps the GridViewItem found once per row, so binding skips repeated findViewById lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        final GridViewItem gViewItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            gViewItem = (GridViewItem) itemView.findViewById(R.id.gridViewItem);
        }
    }
}
