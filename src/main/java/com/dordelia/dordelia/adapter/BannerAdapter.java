/*
 * Pages a ViewPager through banner pictures, building one SimpleDraweeView per page with a
 * placeholder and failure image, a 2.2 aspect ratio and a click handler. With two or more pictures
 * the page count is Integer.MAX_VALUE and positions wrap with modulo, so the pager can keep
 * swiping in one direction. A page tap is passed to the registered PagerClickListener with the
 * picture's real index.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Produce;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.List;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private List<String> pics;
    private PagerClickListener listener;

    public interface PagerClickListener {
        void onPagerClick(View view, int code);
    }

    public BannerAdapter(Context ctx, List<String> arrayList) {
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pics = arrayList;
    }

    @Produce
    @Override
    public void onClick(View v) {
        // The tag holds the real picture index set in instantiateItem, so the listener gets 0 to
        // size-1, never the pager position.
        if (listener != null)
            listener.onPagerClick(v, (int) v.getTag());
    }

    public void setOnPagerClickListener(PagerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // more than one picture: endless paging
        return (pics == null ? 0 : (pics.size() == 0 || pics.size() == 1 ? pics.size() : Integer.MAX_VALUE));
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Resources res = mInflater.getContext().getResources();
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(res)
                .setPlaceholderImage(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.picture_one))
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.picture_one))
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .build();
        SimpleDraweeView view = new SimpleDraweeView(mInflater.getContext());
        view.setBackgroundColor(res.getColor(R.color.text_color_F4F4F4));
        view.setHierarchy(hierarchy);
        // The wrapped index is used for both the image and the tag: with 3 pictures, position 7
        // shows picture 7 % 3 = 1.
        view.setImageURI(ImageUtils2.buildImageUri(pics.get(position % pics.size())));
        view.setTag(position % pics.size());
        view.setAspectRatio(2.2f);
        view.setOnClickListener(this);
        // Index 0 puts the new page first among the container's children; destroyItem removes it
        // by reference, so the order has no effect on which view is removed.
        container.addView(view, 0);
        return view;
    }
}
