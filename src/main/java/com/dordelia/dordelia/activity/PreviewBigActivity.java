/*
 * Shows a full-screen, swipeable preview of images whose sources arrive as intent extras, either
 * as plain path or URL strings or as ImageInfo records whose source images are added to the same
 * list. When a boolean selection array is passed, the screen works as a picker: a checkbox records
 * each page's flag, limited to selectCount ticks, and the share and save buttons are hidden.
 * Otherwise the extras decide whether share and save are shown. BigAdapter builds each page and
 * chooses a tiled subsampling view for very tall images. Pressing back or tapping an image returns
 * an OK result with the flags, the caller's "position" and the current page.
 */
package com.dordelia.dordelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.shuyu.frescoutil.FrescoHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.ImageInfo;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.ImageUtils;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.ArrayList;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;
import me.shaohui.bottomdialog.BottomDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PreviewBigActivity extends MyBaseActivity {

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    @ViewInject(R.id.textview)
    private TextView textview;
    @ViewInject(R.id.check_box)
    private CheckBox checkBox;
    @ViewInject(R.id.feixiang)
    private ImageView feixiang;
    @ViewInject(R.id.save)
    private ImageView save;

    /**
     * Image sources, one per page; entries from the "string" extra come first, then each ImageInfo
     * source image in order.
     */
    private ArrayList<String> stringArrayList;
    /**
     * Selection flags read by current pager position; null means plain viewer mode, and when
     * present it needs an entry for every page.
     */
    private boolean[] booleanArrayList;
    /**
     * Maximum number of ticks; without the extra it defaults to the flag array length, so all
     * pages may be ticked.
     */
    private int selectCount;
    /**
     * Page the pager opens on, zero-based.
     */
    private int index;
    private ArrayList<ImageInfo> imageInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);
        // Pads the title bar down by the status bar height so it stays clear of the status bar in
        // full-screen mode.
        findViewById(R.id.title_layout).setPadding(0,
                ScreenUtil.getStatusBarHeight(this), 0, 0);
        booleanArrayList = getIntent().getBooleanArrayExtra("boolean");
        stringArrayList = getIntent().getStringArrayListExtra("string");
        imageInfos = getIntent().getParcelableArrayListExtra("imageInfos");
        index = getIntent().getIntExtra("index", 0);
        if (stringArrayList==null){
            stringArrayList = new ArrayList<>();
        }
        if (imageInfos==null){
            imageInfos = new ArrayList<>();
        }

        if (imageInfos.size()!=0){
            for (ImageInfo imageInfo : imageInfos) {
                stringArrayList.add(imageInfo.getSource_image());
            }
        }
        // finish() does not return, so the rest of onCreate still runs against an empty page list.
        if (stringArrayList.size() == 0){
            finish();
        }
        if (booleanArrayList != null) {
            selectCount=getIntent().getIntExtra("selectCount", booleanArrayList.length);
            checkBox.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
            feixiang.setVisibility(View.GONE);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box is already ticked when this runs, but the current page's flag is
                    // still false, so it is not counted yet; with selectCount 3 and three flags
                    // set, the tick is undone and a toast appears.
                    if (((CheckBox) v).isChecked()) {
                        if (getSelectedCount()==selectCount){
                            ((CheckBox) v).setChecked(false);
                            ToastUtil.show("最多选择"+selectCount+"张");
                        }else{
                            booleanArrayList[viewpager.getCurrentItem()] = ((CheckBox) v).isChecked();
                        }
                    } else {
                        // Unticking never hits the limit, so the flag is simply cleared.
                        booleanArrayList[viewpager.getCurrentItem()] = ((CheckBox) v).isChecked();
                    }

                }
            });
        } else {
            // Share defaults to hidden and save to shown when the caller passes neither flag.
            boolean isshare = getIntent().getBooleanExtra("isshare", false);
            feixiang.setVisibility(isshare ? View.VISIBLE : View.GONE);
            boolean issave = getIntent().getBooleanExtra("issave", true);
            save.setVisibility(issave ? View.VISIBLE : View.GONE);

        }
        // The counter is one-based: index 2 of 5 images reads "3/5".
        textview.setText(index + 1 + "/" + stringArrayList.size());
        // Keeps one page on each side in memory so neighbouring large images are not rebuilt on
        // every swipe.
        viewpager.setOffscreenPageLimit(1);
        viewpager.setAdapter(new BigAdapter());
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                textview.setText(position + 1 + "/" + stringArrayList.size());
                if (booleanArrayList != null) {
                    checkBox.setChecked(booleanArrayList[position]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The checkbox is set explicitly after this because opening on page 0 causes no page
        // change, so onPageSelected would never sync it.
        viewpager.setCurrentItem(index);
        if (booleanArrayList != null && stringArrayList.size() > 0) {
            checkBox.setChecked(booleanArrayList[viewpager.getCurrentItem()]);
        }

    }

    @Event({R.id.feixiang, R.id.save})
    private void onClick(View v) {
        if (v.getId() == R.id.feixiang) {
            share();
        }
        if (v.getId() == R.id.save) {
            // Saves the image on the page currently shown, using the URI form that ImageUtils2
            // builds from the stored source.
            String url = ImageUtils2.buildImageUri(stringArrayList.get(viewpager.getCurrentItem())).toString();
            ImageUtils.saveImageWithCache(PreviewBigActivity.this,url);
        }
    }

    /**
     * Walks every flag and counts the true ones; used only to enforce the selectCount limit.
     */
    private int getSelectedCount() {
        int count = 0;
        for (boolean value : booleanArrayList) {
            if (value) {
                count++;
            }
        }
        return count;
    }

    class BigAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return stringArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes only the child that is the page object returned by instantiateItem, since
         * isViewFromObject treats the view itself as the key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object == null) {
                return;
            }
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = container.getChildAt(i);
                if (view == object) {
                    container.removeView(view);
                    break;
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View inflate=null;
            // The size check runs only when ImageInfo records exist, and they are looked up by the
            // same position as the source list.
            if (imageInfos != null && imageInfos.size() > 0) {
                ImageInfo imageInfo = imageInfos.get(position);
                int height =imageInfo.getHeight();
                int width =imageInfo.getWidth();
                // A zero width gives an infinite or NaN ratio rather than an exception, but the
                // size check below sends such images to the normal view anyway.
                float ratio = (float) height / (float) width;
                int screenHeight = ScreenUtil.getScreenHeight(PreviewBigActivity.this);
                if (height > 0 && width > 0) {
                    // very tall images are shown with the subsampling view
                    if (height > screenHeight*2 && ratio >= 2.3) {
                        inflate =ShowBigImg(container,position);
                    } else {
                        inflate=showNormalImage(container, position);
                    }
                } else {
                    inflate=showNormalImage(container, position);
                }
            } else {
                inflate=showNormalImage(container, position);
            }

            return inflate;
        }

        /**
         * Builds a zoomable page; a tap anywhere on it closes the screen through onBackPressed, so
         * the result is returned.
         */
        private View showNormalImage(ViewGroup container, int position) {
            RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.preview_big_item, container, false);
            PhotoDraweeView imageView = (PhotoDraweeView) inflate.findViewById(R.id.image_item);
            String url = ImageUtils2.buildImageUri(stringArrayList.get(position)).toString();
            url =url.startsWith("http")?url:url.startsWith("file://")?url:"file://"+url;
            imageView.setPhotoUri(Uri.parse(url));
            imageView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    onBackPressed();
                }
            });
            container.addView(inflate);
            return inflate;
        }


        /**
         * Builds a page for very tall images; FrescoHelper loads the image into the subsampling
         * view, with the zhuan drawable as placeholder.
         */
        private View ShowBigImg(ViewGroup container, int position) {
            RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.preview_super_big_item, container, false);
            SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) inflate.findViewById(R.id.image_item);
            String url = ImageUtils2.buildImageUri(stringArrayList.get(position)).toString();
            FrescoHelper.loadBigImage(getContext(), imageView, url,R.drawable.zhuan);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });
            container.addView(inflate);
            return inflate;
        }
    }

    @Override
    public void onBackPressed() {
        // The caller's own "position" extra is echoed back unchanged, with 0 if it was missing, so
        // the caller can tell which item this preview was opened from.
        Intent resultIntent = new Intent();
        if (booleanArrayList != null) {
            resultIntent.putExtra("boolean", booleanArrayList);
        }
        resultIntent.putExtra("position", getIntent().getIntExtra("position", 0));
        resultIntent.putExtra("index", viewpager.getCurrentItem());
        // The result is set before finishing so it is delivered to the caller.
        setResult(RESULT_OK, resultIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pager reference once the activity is destroyed.
        viewpager = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_big;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the share SDK so it can complete callbacks from the apps
        // that handled a share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void share() {
        new SharePopup(this, new PopupWindowClickListener() {
            @Override
            public void onPopupClick(BottomDialog dialog, View v) {
                // Shares the image on the current page with a fixed text and thumbnail; the WEIXIN
                // set first is replaced by the platform matching the tapped icon, and any other
                // view id shares nothing.
                String url = stringArrayList.get(viewpager.getCurrentItem());
                UMImage image = null;
                image = new UMImage(getContext(), ImageUtils2.buildImageUri(url).toString());
                image.setThumb(new UMImage(getContext(), R.drawable.share_icon));
                ShareAction shareAction = new ShareAction((Activity) getContext()).setPlatform(SHARE_MEDIA.WEIXIN).
                        withMedia(image).
                        withText("示例-幸福是一种责任").setCallback(ShareMediaUtil.getCallback());
                switch (v.getId()) {
                    case R.id.iv_weixin:
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                        break;
                    case R.id.iv_shre_sina:
                        shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                        break;
                    case R.id.iv_pengyouquan:
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                        break;
                }
            }
        });

    }
}
