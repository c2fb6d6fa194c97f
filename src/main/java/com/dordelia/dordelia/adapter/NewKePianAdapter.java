/*
 * Fills a horizontal RecyclerView with one card per WeedingFlagBean, each an image loaded through
 * Fresco with a title, sized to a third of the screen width. Tapping a card's image drives
 * navigation through static state. It moves NewShoppingFragment to page 2, asks the hosting
 * HomePageActivity to change to tab 1, then picks a XieZhenListFragment page from the item's flag.
 * Each fragment is reached through its static fviewPager when that is non-null; when the pager is
 * null, its static index field is written instead.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.entity.HomeDataEntity;
import com.dordelia.dordelia.fragment.NewShoppingFragment;
import com.dordelia.dordelia.fragment.XieZhenListFragment;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;

import java.util.List;

public class NewKePianAdapter extends RecyclerView.Adapter<NewKePianAdapter.KePianViewHolder> {
    private Activity mActivity;
    private List<HomeDataEntity.DataBean.ValueBean.WeedingFlagBean> list;
    private int selectIndex;
    Bitmap iconBitmap;
    private LayoutInflater mInflater;
    private String[] mTitles;
    /**
     * The activity is used for screen measurement during binding and for the cast to
     * HomePageActivity in the click handler, so it must be a HomePageActivity or a tap throws
     * ClassCastException.
     */
    public NewKePianAdapter(Activity mActivity, List<HomeDataEntity.DataBean.ValueBean.WeedingFlagBean> list, int selectIndex) {
        this.mActivity = mActivity;
        this.list = list;
        this.selectIndex = selectIndex;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public KePianViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the XML root's layout attributes are not resolved
        // against the RecyclerView; the two child views are sized explicitly in onBindViewHolder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kepian_horizontal_list_item, null);
        KePianViewHolder hosImgHolder = new KePianViewHolder(view);
        return hosImgHolder;
    }
    @Override
    public void onBindViewHolder(KePianViewHolder holder, final int i) {
        int screenWidth = ScreenUtil.getScreenWidth(mActivity);
        int screenHeight = ScreenUtil.dp2px(72.0F);
        // Three cards share the width left after a fixed dp margin. For example, a 1080 px screen
        // where dp2px(40) returns 120 gives (1080 - 120) / 3 = 320 px per card, and integer
        // division drops any remainder.
        int itemWidth = (screenWidth - ScreenUtil.dp2px(40.0F))/3;
        // The casts require iv_image and kepian_name to sit directly in a RelativeLayout, and the
        // title is given the same width and height as the image.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.iv_image.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = screenHeight;
        holder.iv_image.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)holder.kepian_name.getLayoutParams();
        layoutParams2.width = itemWidth;
        layoutParams2.height = screenHeight;
        holder.kepian_name.setLayoutParams(layoutParams2);
        Uri uri = ImageUtils2.buildImageUri(list.get(i).getPicture());
        holder.kepian_name.setText(list.get(i).getTitle());
        // The decode is resized to the card's pixel box, network fetch is permitted, and
        // progressive JPEG rendering is off.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .setResizeOptions(new ResizeOptions(itemWidth,screenHeight))
                .build();
        // Passing the holder's current controller lets Fresco reuse it when a recycled holder is
        // rebound.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(holder.iv_image.getController())
                .build();
        holder.iv_image.setController(controller);

        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NewShoppingFragment is sent to page 2 before the tab change; when its static
                // pager is null, the page is only recorded in its static index field.
                if (NewShoppingFragment.fviewPager == null) {
                    NewShoppingFragment.index = 2;
                } else {
                    NewShoppingFragment.fviewPager.setCurrentItem(2);
                }
                HomePageActivity homePageActivity = (HomePageActivity) mActivity;
                homePageActivity.changeTab(1);
                // Flags "2", "3" and "4" map to pages 0, 1 and 2. Any other flag, including null,
                // leaves both XieZhenListFragment's pager and its index unchanged.
                if (XieZhenListFragment.fviewPager == null) {
                    if ("2".equals(list.get(i).getFlag())) {
                        XieZhenListFragment.index = 0;
                    } else if ("3".equals(list.get(i).getFlag())) {
                        XieZhenListFragment.index = 1;
                    } else if ("4".equals(list.get(i).getFlag())) {
                        XieZhenListFragment.index = 2;
                    }
                } else {
                    if ("2".equals(list.get(i).getFlag())) {
                        XieZhenListFragment.fviewPager.setCurrentItem(0);
                    } else if ("3".equals(list.get(i).getFlag())) {
                        XieZhenListFragment.fviewPager.setCurrentItem(1);
                    } else if ("4".equals(list.get(i).getFlag())) {
                        XieZhenListFragment.fviewPager.setCurrentItem(2);
                    }
                }
            }
        });

    }
    class KePianViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView iv_image;
        final TextView kepian_name;

        public KePianViewHolder(View itemView) {
            super(itemView);
            iv_image = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_image);
            kepian_name = (TextView) itemView
                    .findViewById(R.id.kepian_name);
        }
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
}
