/*
 * Binds the images of an OrderImage result list into a grid, reusing rows through ViewHolder. In
 * thumbnail mode each cell shows the medium image with a checkbox. Clicks on the cell, the
 * checkbox or its layout go through onClick to the registered onListener, with the position read
 * from the view's tag. In full-screen mode it loads the image from getImage without Picasso's
 * memory cache and wraps it in a PhotoViewAttacher whose taps come back through onPhotoTap. Every
 * callback is dropped while no listener is set.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.socks.library.KLog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.view.GridViewItem;

import org.xutils.common.util.DensityUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageAdapter extends BaseAdapter implements View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener {

    private OrderImage order;

    private LayoutInflater mInflater;
    private Activity context;
    private onListener listener;
    /**
     * Controls only whether the checkbox is visible in thumbnail mode.
     */
    private boolean isShowelesct;
    /**
     * Fixed at construction; picks between the thumbnail and full-screen binding of each cell.
     */
    private boolean fullScreen;

    public ImageAdapter(Activity context, OrderImage order, boolean isShowelesct, boolean fullScreen) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.order = order;
        this.isShowelesct = isShowelesct;
        this.fullScreen = fullScreen;
    }

    @Override
    public int getCount() {
        return order.getResult().size();
    }

    @Override
    public Object getItem(int position) {
        return order.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so only new rows are inflated.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.gridview_item, parent, false);
            holder = new ViewHolder();
            holder.gViewItem = (GridViewItem) convertView.findViewById(R.id.gridviewitem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (!fullScreen) {
            // The position tag is read back by onClick through Integer.parseInt.
            holder.gViewItem.setTag(position);
            holder.gViewItem.setTag(position);
            holder.gViewItem.setOnClickListener(this);
            holder.gViewItem.getIv_image().setScaleType(ImageView.ScaleType.CENTER);
            // The selection mark and the dim overlay appear only when the order's is_perfect is
            // "1".
            holder.gViewItem.isShowSelect("1".equals(order.getIs_perfect()));
            holder.gViewItem.setSelect(order.getResult().get(position).isSelect());
            if ("1".equals(order.getIs_perfect())) {
                if (order.getResult().get(position).isSelect()) {
                    holder.gViewItem.getIv_image().setColorFilter(Color.argb(125, 0, 0, 0));
                } else {
                    holder.gViewItem.getIv_image().clearColorFilter();
                }
            }
            holder.gViewItem.getCheckbox().setVisibility(this.isShowelesct ? View.VISIBLE : View.GONE);
            holder.gViewItem.getIv_image().setScaleType(ImageView.ScaleType.CENTER);
            String img_url = "http://img.photo-cdn.example/" + order.getResult().get(position).getImage_medium();
            // The image view's tag records the url it is bound to before the load starts.
            holder.gViewItem.getIv_image().setTag(img_url);
            KLog.e(img_url);
            if (holder.gViewItem.getIv_image().getTag() != null && holder.gViewItem.getIv_image().getTag().equals(img_url)) {
                KLog.e(img_url);
                Picasso.with(context).load(img_url).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(holder.gViewItem.getIv_image());
            }

            holder.gViewItem.getCheckbox().setFocusable(false);
            // The checkbox carries the position too, so clicks on either the box or its
            // surrounding layout can report it.
            holder.gViewItem.getCheckbox().setTag(position);
            holder.gViewItem.getCheckbox().setOnClickListener(this);
            holder.gViewItem.getCheck_box_layout().setOnClickListener(this);
        } else {
            String img_url = "http://img.photo-cdn.example/" + order.getResult().get(position).getImage();
            holder.gViewItem.getCheckbox().setVisibility(View.GONE);
            holder.gViewItem.getIv_image().setTag(img_url);
            if (holder.gViewItem.getIv_image().getTag() != null && holder.gViewItem.getIv_image().getTag().equals(img_url)) {
                // The image is decoded at 250 dp square and center-cropped. It skips both reading
                // and writing Picasso's memory cache and uses RGB_565, at 2 bytes per pixel
                // instead of 4 for ARGB_8888.
                Picasso.with(context).load(img_url).placeholder(R.drawable.zhuan).error(R.drawable.zhuan).resize(DensityUtil.dip2px(250), DensityUtil.dip2px(250)).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.RGB_565).into(holder.gViewItem.getIv_image());

                // One attacher is kept per view holder and reused on later binds. Photo taps go to
                // this adapter's onPhotoTap.
                PhotoViewAttacher photoView = holder.photoView;
                if (photoView == null) {
                    photoView = new PhotoViewAttacher(holder.gViewItem.getIv_image());
                    holder.photoView = photoView;
                }
                photoView.setOnPhotoTapListener(this);
                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        KLog.e("==============");
                    }
                });
                // Tells the attacher to refresh its state for the image view's current drawable
                // after the new load starts.
                photoView.update();
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cell click: the ImageView inside the cell is passed along with the position from the
            // cell's tag.
            case R.id.gridviewitem:
                if (listener != null) {
                    listener.onItemClick(v.findViewById(R.id.image), Integer.parseInt(v.getTag().toString()));
                }
                break;
            // A click on the layout around the checkbox is reported as a select change of that
            // checkbox, using its tag.
            case R.id.check_box_layout:
                if (listener != null) {
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_box);
                    listener.onSelectChange(checkBox, Integer.parseInt(checkBox.getTag().toString()));
                }
                break;
            case R.id.check_box:
                if (listener != null) {
                    listener.onSelectChange((CheckBox) v, Integer.parseInt(v.getTag().toString()));
                }
                break;
        }
    }

    public void setOnListener(onListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder {
        public GridViewItem gViewItem;
        public PhotoViewAttacher photoView;
    }

    /**
     * Receives item clicks, selection toggles and photo taps; positions index the order's result
     * list.
     */
    public interface onListener {
        void onItemClick(View view, int position);

        void onSelectChange(CheckBox cb, int position);

        void onPhotoTap(View view, float v, float v1);
    }

    @Override
    public void onPhotoTap(View view, float v, float v1) {
        if (listener != null) {
            listener.onPhotoTap(view, v, v1);
        }
    }

    /**
     * Reports a tap outside the photo through the same onPhotoTap callback with a null view and
     * zero coordinates, so implementations must accept a null view.
     */
    public void onOutsidePhotoTap() {
        if (listener != null) {
            listener.onPhotoTap(null, 0, 0);
        }
    }
}
