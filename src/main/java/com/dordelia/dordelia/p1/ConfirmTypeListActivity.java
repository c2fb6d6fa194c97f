/*
 * Full-screen pager over a list of picture URIs passed in the Intent, opened at page "index", in
 * one of two modes picked by the "is_show_buttom" extra. In the default mode it offers only
 * download, share and a logo toggle, and tapping a picture closes it. In the selection mode it
 * also shows a horizontal thumbnail strip and a tick button that mark pictures in either jxBean's
 * film list or mBean's publish list, chosen by "is_jingxiu". The pager, the strip and the tick
 * stay in step through onPageSelected, onItemClick and onSelectChange. The edited bean is handed
 * back with RESULT_OK on back or after a share.
 */
package com.dordelia.dordelia.p1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.umeng.social.tool.UMImageMark;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.BigAdapter;
import com.dordelia.dordelia.adapter.ConfirmBigAdapter;
import com.dordelia.dordelia.adapter.ConfirmXiaoAdapter;
import com.dordelia.dordelia.entity.ConfirmTypesettingEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.layoutmanager.MyLayoutManager;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.view.GridViewItem;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;

import org.xutils.view.annotation.ViewInject;

//确定排版再来看这个详情
public class ConfirmTypeListActivity extends MyBaseActivity implements View.OnClickListener, ConfirmXiaoAdapter.onSelectChangeListener {

    /**
     * Page the pager opens on; read from the "index" extra and defaulting to 0. It is also where
     * the thumbnail strip scrolls first.
     */
    private int index;//第几个项目
    @ViewInject(R.id.viewflow_datu)
    private ViewPager viewpage_datu;
    /**
     * Adapter for the big pictures; it is built once, over arrayList, inside initButton.
     */
    private ConfirmBigAdapter datuAdapter;
    /**
     * Thumbnail strip adapter, only created by setGridView, so it stays null when the strip is
     * never built.
     */
    private ConfirmXiaoAdapter reAdapter;
    @ViewInject(R.id.photo_wall)
    private RecyclerView recyclerView;

    //旧排版没确定的
    //top
    @ViewInject(R.id.ll_default_top_layout)
    private LinearLayout ll_default_top_layout;
    @ViewInject(R.id.tv_select_index)
    private TextView tv_select_index;
    @ViewInject(R.id.tv_select_num)
    private TextView tv_select_num;
    //buttom
    @ViewInject(R.id.ll_default_bottom_layout)
    private RelativeLayout ll_default_bottom_layout;
    @ViewInject(R.id.iv_down)
    private ImageView iv_down;
    @ViewInject(R.id.iv_hunsha_share)
    private ImageView iv_hunsha_share;

    //新的排版加入确定功能之后底下的
    //top
    @ViewInject(R.id.ll_pass_top_layout)
    private LinearLayout ll_pass_top_layout;
    @ViewInject(R.id.iv_select_right)
    private ImageView iv_select_right;
    @ViewInject(R.id.right_layout)
    private FrameLayout right_layout;
    //buttom
    @ViewInject(R.id.ll_pass_bottom_layout)
    private LinearLayout ll_pass_bottom_layout;
    @ViewInject(R.id.iv_select_logo)
    private ImageView iv_select_logo;


    /**
     * True while the selection-mode bars are the ones on screen; the picture tap listener flips it
     * each time it swaps the two sets of bars.
     */
    boolean is_onclick_image = true;
    /**
     * Starts true, matching the logo-on state; it picks both the share path and the download path.
     */
    boolean is_select_logo = true;
    private ArrayList<String> arrayList;
    /**
     * Non-refined data from the "bean" extra; every non-jingxiu selection branch indexes its
     * publish list by pager position, so it must be present in that mode.
     */
    private ConfirmTypesettingEntity.DataBean.TypesettingBean mBean;
    /**
     * Data from the "jxbean" extra, used instead of mBean whenever "is_jingxiu" is true.
     */
    private ConfirmTypesettingEntity.DataBean jxBean;

    /**
     * Bitmap reused by repeated shares of the same page; onPageSelected sets it back to null so
     * the next page's picture is fetched afresh.
     */
    Bitmap bit = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_type_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setFull runs before the base onCreate, and fullScreenChange runs after it.
        setFull();
        super.onCreate(savedInstanceState);
        fullScreenChange();//设置全面屏
        initView();
    }

    private void initView() {
        // Pushes the selection top bar down by the status bar height so its contents don't sit
        // under that area in full-screen mode.
        int height = ScreenUtil.getStatusBarHeight(this);
        findViewById(R.id.ll_pass_top_layout).setPadding(0, height, 0, 0);
        setTitle(getIntent().getStringExtra("title_name"));
        index = getIntent().getIntExtra("index", 0);
        // Picture URIs, one per pager page; the share and download code index it with the current
        // pager item.
        arrayList = getIntent().getStringArrayListExtra("string");
        mBean = getIntent().getParcelableExtra("bean");
        jxBean = getIntent().getParcelableExtra("jxbean");
        // Selection mode shows the pass bars and hides the default bars; the default mode does the
        // reverse.
        if (getIntent().getBooleanExtra("is_show_buttom", false)) {
            ll_pass_bottom_layout.setVisibility(View.VISIBLE);
            ll_pass_top_layout.setVisibility(View.VISIBLE);
            ll_default_bottom_layout.setVisibility(View.GONE);
            ll_default_top_layout.setVisibility(View.GONE);
            // A jingxiu list always gets the strip. A non-jingxiu list gets it only with more than
            // one picture, and the one-picture case is handled directly by the right_layout click.
            if (getIntent().getBooleanExtra("is_jingxiu", false)) {//jingxiu
                setGridView();
            } else {
                if (mBean.getPublish_list().size() > 1) {
                    setGridView();
                }
            }
        } else {
            ll_pass_bottom_layout.setVisibility(View.GONE);
            ll_pass_top_layout.setVisibility(View.GONE);
            ll_default_bottom_layout.setVisibility(View.VISIBLE);
            ll_default_top_layout.setVisibility(View.VISIBLE);
        }
        initButton();
    }

    /**
     * Wires the four buttons to onClick, sets up the pager once, and then syncs the counters and
     * the tick icon for the opening page.
     */
    private void initButton() {
        iv_select_logo.setOnClickListener(this);
        iv_down.setOnClickListener(this);
        right_layout.setOnClickListener(this);
        iv_hunsha_share.setOnClickListener(this);
        // The null check keeps a second call from replacing the adapter and its tap listener.
        if (datuAdapter == null) {
            datuAdapter = new ConfirmBigAdapter(this, arrayList);
            datuAdapter.setListener(new BigAdapter.onItemListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode a tap swaps between the selection bars and the default
                    // bars, so the picture can be seen with the download and share bar instead.
                    if (getIntent().getBooleanExtra("is_show_buttom", false)) {
                        if (is_onclick_image) {
                            ll_pass_bottom_layout.setVisibility(View.GONE);
                            ll_pass_top_layout.setVisibility(View.GONE);
                            ll_default_bottom_layout.setVisibility(View.VISIBLE);
                            ll_default_top_layout.setVisibility(View.VISIBLE);
                            is_onclick_image = false;
                        } else {
                            ll_pass_bottom_layout.setVisibility(View.VISIBLE);
                            ll_pass_top_layout.setVisibility(View.VISIBLE);
                            ll_default_bottom_layout.setVisibility(View.GONE);
                            ll_default_top_layout.setVisibility(View.GONE);
                            is_onclick_image = true;
                        }
                    } else {
                        // In the default mode a tap on the picture closes the screen the same way
                        // the back key does.
                        onBackPressed();
                    }
                }
            });
            viewpage_datu.setAdapter(datuAdapter);
        }
        // Opening on "index" happens after the adapter is set, so the position falls within the
        // page count.
        viewpage_datu.setCurrentItem(index);
        viewpage_datu.setVisibility(View.VISIBLE);
        viewpage_datu.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the strip, the counters and the tick icon on the page that was just selected.
            @Override
            public void onPageSelected(int position) {
                recyclerView.scrollToPosition(position);
                // tv_select_index gets the total page count and tv_select_num the one-based
                // position; for example, page 2 of 5 gives "5" and "3".
                tv_select_index.setText("" + viewpage_datu.getAdapter().getCount());
                tv_select_num.setText(position + 1 + "");

                if (getIntent().getBooleanExtra("is_show_buttom", false)) {
                    if (getIntent().getBooleanExtra("is_jingxiu", false)) {//jingxiu
                        if (position == viewpage_datu.getCurrentItem()) {
                            if (jxBean.getFilm().get(position).is_xuan()) {
                                iv_select_right.setImageResource(R.drawable.hunsha_queding_pressed);
                            } else {
                                iv_select_right.setImageResource(R.drawable.hunsha_queding_default);
                            }
                        }
                    } else {
                        if (position == viewpage_datu.getCurrentItem()) {
                            if (mBean.getPublish_list().get(position).is_xuan()) {
                                iv_select_right.setImageResource(R.drawable.hunsha_queding_pressed);
                            } else {
                                iv_select_right.setImageResource(R.drawable.hunsha_queding_default);
                            }
                        }
                    }
                }

                // Drops the bitmap cached for sharing, since it belongs to the page that was just
                // left.
                if (bit != null) {
                    bit = null;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Same counter setup as onPageSelected, for the opening page, because the listener only
        // fires on later page changes.
        tv_select_index.setText("" + viewpage_datu.getAdapter().getCount());
        tv_select_num.setText(index + 1 + "");
        //如果是打印预览，点进来的
        if (getIntent().getBooleanExtra("is_show_buttom", false)) {//打印预览
            // Sets the tick for the opening page from the is_xuan flag of the matching list entry;
            // jingxiu reads jxBean's film list and the rest reads mBean's publish list.
            if (getIntent().getBooleanExtra("is_jingxiu", false)) {//精修
                if (index == viewpage_datu.getCurrentItem()) {
                    if (jxBean.getFilm().get(index).is_xuan()) {
                        iv_select_right.setImageResource(R.drawable.hunsha_queding_pressed);
                    } else {
                        iv_select_right.setImageResource(R.drawable.hunsha_queding_default);
                    }
                }
            } else {
                if (index == viewpage_datu.getCurrentItem()) {
                    if (mBean.getPublish_list().get(index).is_xuan()) {
                        iv_select_right.setImageResource(R.drawable.hunsha_queding_pressed);
                    } else {
                        iv_select_right.setImageResource(R.drawable.hunsha_queding_default);
                    }
                }
            }
        }
    }

    /**
     * Builds the horizontal thumbnail strip over both beans. The adapter is told which bean to use
     * by "is_jingxiu", and this activity is its select listener.
     */
    private void setGridView() {

        // Adds 5.0F spacing between thumbnails through the item decoration.
        recyclerView.addItemDecoration(new MyLinearItemDecoration(5.0F));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new MyLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        reAdapter = new ConfirmXiaoAdapter(mBean, true, true, jxBean, getIntent().getBooleanExtra("is_jingxiu", false));
        reAdapter.setOnSelectChangeListener(this);
        recyclerView.setAdapter(reAdapter);
        // Starts the strip at the same item the pager opens on.
        recyclerView.scrollToPosition(index);

        // Pauses Fresco's image pipeline while the strip moves and resumes it once the strip is
        // idle, so thumbnail loads wait until scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    Fresco.getImagePipeline().resume();
                else
                    Fresco.getImagePipeline().pause();
            }
        });
    }

    /**
     * Handles share, the logo toggle, download and the tick button; each one acts on the pager's
     * current item.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_hunsha_share://分享
                new SharePopup(this, new PopupWindowClickListener() {
                    @Override
                    public void onPopupClick(BottomDialog bottomDialog, View view) {
                        // The shared image depends on is_select_logo: with the logo it is the
                        // picture bitmap carrying a logo mark, and without it the picture is
                        // shared by its URI string.
                        UMImage image = null;//分享的图
                        if (is_select_logo) {
                            // The mark draws the logo drawable with margins of 10 on the left and
                            // top.
                            UMImageMark isMask = new UMImageMark();
                            isMask.setMarkBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hunsha_logo_share));
                            isMask.setMargins(10, 10, 0, 0);

                            Logger.e(ImageUtils2.buildImageUri(arrayList.get(viewpage_datu.getCurrentItem())).toString());
                            // On the first share of a page it looks up the picture in the image
                            // cache. On a hit it shares the bytes with the mark; on a miss it
                            // falls back to the URI string, which carries no mark.
                            if (bit == null) {
                                Bitmap bitmap = ImageUtils.getCachedBitmap(ImageUtils2.buildImageUri(arrayList.get(viewpage_datu.getCurrentItem())));
                                bit = bitmap;
                                Logger.e("有值   " + (bit == null));
                                if (bit != null) {
                                    image = new UMImage(ConfirmTypeListActivity.this, DialogUtil.bitmapToBytes(bit, true), isMask);
                                } else {
                                    image = new UMImage(ConfirmTypeListActivity.this, ImageUtils2.buildImageUri(arrayList.get(viewpage_datu.getCurrentItem())).toString());
                                }
                            } else {
                                Logger.e("null   " + (bit == null));
                                image = new UMImage(ConfirmTypeListActivity.this, bit, isMask);//分享的图
                            }
                        } else {
                            image = new UMImage(ConfirmTypeListActivity.this, ImageUtils2.buildImageUri(arrayList.get(viewpage_datu.getCurrentItem())).toString());//分享的图
                        }


                        // The share platform follows the id of the view tapped in the popup; an id
                        // outside the three cases shares nothing.
                        switch (view.getId()) {
                            case R.id.iv_weixin:
                                image.compressStyle = UMImage.CompressStyle.QUALITY;
                                new ShareAction(ConfirmTypeListActivity.this)
                                        .setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(umShareListener)
                                        .withMedia(image)
                                        .share();
                                // After starting a WEIXIN share in selection mode, it returns the
                                // pictures, the current index and the edited bean with
                                // "is_fenxiang" set, then finishes.
                                if (getIntent().getBooleanExtra("is_show_buttom", false)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("is_fenxiang", true);
                                    intent.putExtra("string", arrayList);
                                    intent.putExtra("is_show_buttom", true);
                                    intent.putExtra("title_name", getIntent().getStringExtra("title_name"));
                                    intent.putExtra("index", viewpage_datu.getCurrentItem());
                                    intent.putExtra("is_jingxiu", getIntent().getBooleanExtra("is_jingxiu", false));
                                    if (getIntent().getBooleanExtra("is_jingxiu", false)) {
                                        intent.putExtra("jxbean", jxBean);
                                    } else {
                                        intent.putExtra("mBean", mBean);
                                    }
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    // In the default mode it reopens this screen on the current
                                    // page in the same mode and finishes this instance.
                                    Intent intent = new Intent(ConfirmTypeListActivity.this, ConfirmTypeListActivity.class);
                                    intent.putExtra("index", viewpage_datu.getCurrentItem());
                                    intent.putExtra("title_name", getIntent().getStringExtra("title_name"));
                                    intent.putExtra("is_show_buttom", false);
                                    intent.putStringArrayListExtra("string", arrayList);
                                    startActivity(intent);
                                    finish();
                                }
                                break;
                            case R.id.iv_pengyouquan:
                                image.compressStyle = UMImage.CompressStyle.QUALITY;
                                new ShareAction(ConfirmTypeListActivity.this)
                                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(umShareListener)
                                        .withMedia(image)
                                        .share();
                                if (getIntent().getBooleanExtra("is_show_buttom", false)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("is_fenxiang", true);
                                    intent.putExtra("string", arrayList);
                                    intent.putExtra("is_show_buttom", true);
                                    intent.putExtra("title_name", getIntent().getStringExtra("title_name"));
                                    intent.putExtra("index", viewpage_datu.getCurrentItem());
                                    intent.putExtra("is_jingxiu", getIntent().getBooleanExtra("is_jingxiu", false));
                                    if (getIntent().getBooleanExtra("is_jingxiu", false)) {
                                        intent.putExtra("jxbean", jxBean);
                                    } else {
                                        intent.putExtra("mBean", mBean);
                                    }
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(ConfirmTypeListActivity.this, ConfirmTypeListActivity.class);
                                    intent.putExtra("index", viewpage_datu.getCurrentItem());
                                    intent.putExtra("title_name", getIntent().getStringExtra("title_name"));
                                    intent.putExtra("is_show_buttom", false);
                                    intent.putStringArrayListExtra("string", arrayList);
                                    startActivity(intent);
                                    finish();
                                }
                                break;
                            // Unlike the other two platforms, a SINA share leaves this screen
                            // open.
                            case R.id.iv_shre_sina:
                                new ShareAction(ConfirmTypeListActivity.this)
                                        .setPlatform(SHARE_MEDIA.SINA)
                                        .setCallback(umShareListener)
                                        .withMedia(image)
                                        .share();
                                break;
                        }
                    }
                });
                break;
            case R.id.iv_select_logo://是否带logo
                // Clears Fresco's memory and disk caches so the pictures are decoded again before
                // the big adapter is told about the new logo state.
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                imagePipeline.clearMemoryCaches();
                imagePipeline.clearDiskCaches();
                imagePipeline.clearCaches();
                if (is_select_logo) {
                    iv_select_logo.setImageResource(R.drawable.hunsha_logo_queren_default);
                    is_select_logo = false;
                    datuAdapter.notifyChanged(false);
                } else {
                    iv_select_logo.setImageResource(R.drawable.hunsha_logo_queren_pressed);
                    is_select_logo = true;
                    datuAdapter.notifyChanged(true);
                }
                break;
            case R.id.iv_down://下载
                // With the logo on, downloadWithLogo is used; with it off, saveImageWithCache.
                if (is_select_logo) {
                    ImageUtils.downloadWithLogo(this, String.valueOf(arrayList.get(viewpage_datu.getCurrentItem())));
                } else {
                    ImageUtils.saveImageWithCache(this, String.valueOf(arrayList.get(viewpage_datu.getCurrentItem())));

                }

                break;
            // The tick button toggles the current page's selection.
            case R.id.right_layout:
                if (!getIntent().getBooleanExtra("is_jingxiu", false)) {//不是精修的
                    // A single-picture, non-jingxiu list has no strip, so it flips the only
                    // entry's is_xuan directly and repaints the tick.
                    if (mBean.getPublish_list().size() == 1) {
                        if (mBean.getPublish_list().get(0).is_xuan()) {
                            mBean.getPublish_list().get(0).setIs_xuan(false);
                        } else {
                            mBean.getPublish_list().get(0).setIs_xuan(true);
                        }
                        if (mBean.getPublish_list().get(0).is_xuan()) {
                            iv_select_right.setImageResource(R.drawable.hunsha_queding_pressed);
                        } else {
                            iv_select_right.setImageResource(R.drawable.hunsha_queding_default);
                        }
                    } else {
                        // With a strip, it flips the checkbox of the thumbnail at the current
                        // position and sends it through onSelectChange. If that thumbnail is not
                        // laid out at the moment, nothing changes.
                        View view1 = recyclerView.getLayoutManager().findViewByPosition(viewpage_datu.getCurrentItem());
                        if (view1 != null) {
                            GridViewItem gridViewItem = (GridViewItem) view1.findViewById(R.id.gridViewItem);
                            if (gridViewItem.getCheckbox().isChecked()) {
                                gridViewItem.getCheckbox().setChecked(false);
                            } else {
                                gridViewItem.getCheckbox().setChecked(true);
                            }
                            onSelectChange(gridViewItem.getCheckbox(), viewpage_datu.getCurrentItem());
                        }
                    }
                } else {
                    View view1 = recyclerView.getLayoutManager().findViewByPosition(viewpage_datu.getCurrentItem());
                    if (view1 != null) {
                        GridViewItem gridViewItem = (GridViewItem) view1.findViewById(R.id.gridViewItem);
                        if (gridViewItem.getCheckbox().isChecked()) {
                            gridViewItem.getCheckbox().setChecked(false);
                        } else {
                            gridViewItem.getCheckbox().setChecked(true);
                        }
                        onSelectChange(gridViewItem.getCheckbox(), viewpage_datu.getCurrentItem());
                    }
                }
                break;
        }
    }

    /**
     * Shows a toast with the platform name for each share state; on error it also logs the
     * throwable's message when there is one.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtil.show("开始分享 " + ShareMediaUtil.getPlatformName(share_media));
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(share_media) + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(share_media) + " 分享失败啦");
            if (throwable != null) {
                Logger.e(throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.show("用户取消了" + ShareMediaUtil.getPlatformName(share_media) + "分享");
        }
    };

    /**
     * Passes every result on to UMShareAPI so the share library gets the platform's reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //---------------------------------------------------分享---------------------------------------------------
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In selection mode, back returns RESULT_OK with "is_jingxiu" and the edited bean under
     * "jxbean" or "mBean". The default mode closes normally.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("is_show_buttom", false)) {
            Intent intent = new Intent();
            intent.putExtra("is_jingxiu", getIntent().getBooleanExtra("is_jingxiu", false));
            if (getIntent().getBooleanExtra("is_jingxiu", false)) {
                intent.putExtra("jxbean", jxBean);
            } else {
                intent.putExtra("mBean", mBean);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window lay out past
     * the screen decorations.
     */
    private void fullScreenChange() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;//设置全屏
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Called by the strip adapter and by the tick button. It writes the checkbox state into the
     * matching bean entry and then redraws that thumbnail from the bean.
     */
    @Override
    public void onSelectChange(CheckBox checkbox, int position) {
        if (getIntent().getBooleanExtra("is_jingxiu", false)) {
            jxBean.getFilm().get(position).setIs_xuan(checkbox.isChecked());
        } else {
            mBean.getPublish_list().get(position).setIs_xuan(checkbox.isChecked());
        }
        // The UI refresh happens only when the thumbnail at that position is on screen; the bean
        // is updated either way.
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view != null) {
            GridViewItem gridViewItem = (GridViewItem) view.findViewById(R.id.gridViewItem);
            if (getIntent().getBooleanExtra("is_jingxiu", false)) {
                gridViewItem.getCheckbox().setChecked(jxBean.getFilm().get(position).is_xuan());
                // The tick icon changes only when the changed item is the page being shown.
                if (position == viewpage_datu.getCurrentItem()) {
                    if (jxBean.getFilm().get(position).is_xuan()) {
                        iv_select_right.setImageResource(R.drawable.hunsha_queding_pressed);
                    } else {
                        iv_select_right.setImageResource(R.drawable.hunsha_queding_default);
                    }
                }
            } else {
                gridViewItem.getCheckbox().setChecked(mBean.getPublish_list().get(position).is_xuan());
                if (position == viewpage_datu.getCurrentItem()) {
                    if (mBean.getPublish_list().get(position).is_xuan()) {
                        iv_select_right.setImageResource(R.drawable.hunsha_queding_pressed);
                    } else {
                        iv_select_right.setImageResource(R.drawable.hunsha_queding_default);
                    }
                }
            }

            // A checked thumbnail shows the pink border view and is tinted with the
            // text_color_66333333 color; an unchecked one drops both.
            if (gridViewItem.getCheckbox().isChecked()) {
                gridViewItem.getLl_pink_bian().setVisibility(View.VISIBLE);
                gridViewItem.getIv_image().setColorFilter(getReColor(R.color.text_color_66333333));
            } else {
                gridViewItem.getIv_image().clearColorFilter();
                gridViewItem.getLl_pink_bian().setVisibility(View.GONE);
            }
        }
    }

    /**
     * A tap on a thumbnail moves the pager to that position, which in turn runs onPageSelected.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.gridViewItem:
                viewpage_datu.setCurrentItem(position);
                break;
        }
    }

}
