/*
 * Pager adapter that shows one page per photo of an OrderImage. Each page is an inflated
 * GridViewItem that loads its image from a fixed host plus the photo's media path, with an
 * optional checkbox and a marker for photos whose is_have is "1". Each page's own view serves as
 * its key, so instantiateItem adds the view and destroyItem removes that same object. Taps on the
 * image, the checkbox or its surrounding layout go through onClick to the listener, using the
 * position stored as a tag. notifyDataSetChanged and getItemPosition share mChildCount to make the
 * pager rebuild its pages after a data change.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.view.GridViewItem;

/**
 * 图片浏览适配器
 */
public class ZhongAdapter extends PagerAdapter implements View.OnClickListener {
    private OrderImage order;
    private LayoutInflater mInflater;
    private View mCurrentView;
    /**
     * Number of upcoming getItemPosition calls that must still answer POSITION_NONE; it is set by
     * notifyDataSetChanged.
     */
    private int mChildCount = 0;
    /**
     * Passed to each GridViewItem and decides whether the page's checkbox is visible.
     */
    private boolean isShowselect;

    public ZhongAdapter(Context context, OrderImage order, boolean isShowselect) {
        this.order = order;
        this.isShowselect = isShowselect;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null order or a null photo list gives zero pages rather than an exception.
        return order != null && order.getPhotolist() != null ? order.getPhotolist().size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Scans the container for the exact page view and removes it; a null or unmatched object
        // removes nothing.
        if (object == null) {
            return;
        }
        int size = container.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = container.getChildAt(i);
            if (view == object) {
                container.removeView(view);
                break;
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: with 5 photos, notifyDataSetChanged sets the counter to 5, so the next 5 calls
        // report POSITION_NONE and the pager destroys and re-instantiates those pages; after that
        // the default answer applies.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Each time a page becomes primary, its selection is refreshed from is_refinement, which
        // must be non-null because equals is called on it.
        mCurrentView = (View) object;
        ((GridViewItem) mCurrentView.findViewById(R.id.gridViewItem)).setSelect(order.getPhotolist().get(position).getIs_refinement().equals("1") ? true : false);
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;
        // An out-of-range position or a null order returns null without adding anything to the
        // container.
        if (order != null && position < getCount()) {
            itemView = mInflater.inflate(R.layout.gridview_item, container, false);
            itemView.setTag(R.id.viewPageItem);
            GridViewItem item = (GridViewItem) itemView.findViewById(R.id.gridViewItem);
            // The position tags on the item and its checkbox are what onClick parses back into a
            // position.
            item.setTag(position);
            item.setOnClickListener(this);
            item.getIv_image().getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            item.isShowSelect(isShowselect);
            item.setSelect(order.getPhotolist().get(position).getIs_refinement().equals("1") ? true : false);
            //显示CheckBox
            item.getCheckbox().setVisibility(isShowselect ? View.VISIBLE : View.GONE);
            item.getCheckbox().setBackgroundResource(R.drawable.checkbox_style_gray);
            item.getIv_image().getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            String imgUrl = "http://imgc.example/" +order.getPhotolist().get(position).getImg_media_url();
            // This replaces the tag set above, so the page view's tag ends up as the image URL.
            itemView.setTag(imgUrl);
            item.getIv_image().setImageURI(ImageUtils2.buildImageUri(imgUrl));
            item.getIv_image().getHierarchy().setPlaceholderImage(R.drawable.picture_one, ScalingUtils.ScaleType.CENTER);

            item.getCheckbox().setFocusable(false);
            item.getCheckbox().setTag(position);
            item.getCheckbox().setOnClickListener(this);
            item.getCheck_box_layout().setOnClickListener(this);

            // Only the exact string "1" shows the marker; the margin casts require the marker's
            // parent to be a FrameLayout.
            if ("1".equals(((OrderImage.PhotolistBean) order.getPhotolist().get(position)).getIs_have())) {
                item.getIs_have_layout().setImageResource(R.drawable.select_xuanguo_datu);
                item.getIs_have_layout().setVisibility(View.VISIBLE);
                ((FrameLayout.LayoutParams) item.getIs_have_layout().getLayoutParams()).bottomMargin = ScreenUtil.dp2px(2.0F);
                ((FrameLayout.LayoutParams) item.getIs_have_layout().getLayoutParams()).rightMargin = ScreenUtil.dp2px(2.0F);
            } else {
                item.getIs_have_layout().setVisibility(View.GONE);
            }
            container.addView(itemView);
        }
        return itemView;
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id; clicks on other ids are ignored, and nothing happens without a
        // listener.
        switch (view.getId()) {
            case R.id.gridViewItem:
                if (listener != null)
                    listener.onItemClick(view.findViewById(R.id.image), Integer.parseInt(view.getTag().toString()));
                break;
            case R.id.check_box:
                if (listener != null) {
                    // The checkbox is disabled before the callback, and this adapter never
                    // re-enables it.
                    view.setEnabled(false);
                    listener.onSelectChange((CheckBox) view, Integer.parseInt(view.getTag().toString()));
                }
                break;
            case R.id.check_box_layout:
                if (listener != null) {
                    // A click on the layout is redirected to the checkbox inside it, using that
                    // checkbox's position tag.
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
                    checkBox.setEnabled(false);
                    listener.onSelectChange(checkBox, Integer.parseInt(checkBox.getTag().toString()));
                }
                break;
        }
    }

    private onListener listener;

    public void setOnListener(onListener listener) {
        this.listener = listener;
    }

    public interface onListener {
        void onPhotoTap(View view, float x, float y);

        void onItemClick(View view, int position);

        void onSelectChange(CheckBox view, int position);
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms the rebuild counter before the pager queries getItemPosition for each page.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
}
