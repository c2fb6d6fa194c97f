/*
 * A full-screen viewer for an OrderImage passed in the launching intent. A ViewPager backed by
 * ZhongAdapter shows one photo per page, while a horizontal RecyclerView strip of thumbnails
 * through RecyclerViewAdapter mirrors it. Selecting a page scrolls the strip and sets the title to
 * that photo's name, and tapping a strip item moves the pager. When selection is shown, checking a
 * thumbnail updates that photo's flag and the running count in the shared OrderImage, capped at
 * getTruing(), then refreshes both adapters. Tapping a page image opens PreviewBigActivity, and
 * the index it returns moves the pager.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.RecyclerViewAdapter;
import com.dordelia.dordelia.adapter.ZhongAdapter;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.layoutmanager.MyLayoutManager;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.GridViewItem;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class SeePhotoActivity2 extends MyBaseActivity implements RecyclerViewAdapter.onSelectChangeListener, ZhongAdapter.onListener {
    @ViewInject(R.id.photo_wall)
    private RecyclerView recyclerView;
    @ViewInject(R.id.bootem_layout)
    private LinearLayout bootem_layout;
    @ViewInject(R.id.tv_select_zongshu)
    private TextView tv_select_zongshu;
    // 底部确定按钮
    @ViewInject(R.id.button1)
    public TextView button1;
    @ViewInject(R.id.button2)
    private TextView button2;
    private OrderImage orderImage;
    /**
     * The position to open at, taken from the intent, defaulting to 0; both the pager and the
     * strip start here.
     */
    private int index;
    private RecyclerViewAdapter reAdapter;
    private ZhongAdapter myAdapter;
    @ViewInject(R.id.viewpage)
    private ViewPager viewPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);
        index = getIntent().getIntExtra("position", 0);
        // init reads getPhotolist().get(index), so the parcel must hold a list containing that
        // index.
        orderImage = getIntent().getParcelableExtra("orderImage");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        // Pads the title bar by the status bar height so it sits below the status bar in this
        // full-screen layout.
        int px = ScreenUtil.getStatusBarHeight(this);
        findViewById(R.id.title_layout).setPadding(0, px, 0, 0);
        setGridView();
        myAdapter = new ZhongAdapter(this, orderImage, getIntent().getBooleanExtra("isshow", false));
        myAdapter.setOnListener(this);
        viewPage.setAdapter(myAdapter);
        // The page is set before the change listener is added, so onPageSelected does not fire for
        // the first page; the title is therefore set by hand on the next line, and setGridView
        // already scrolled the strip.
        viewPage.setCurrentItem(index);
        setTitle(orderImage.getPhotolist().get(index).getImg_name());
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                recyclerView.scrollToPosition(position);
                setTitle(orderImage.getPhotolist().get(position).getImg_name());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        bootem_layout.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        myAdapter = null;

    }

    @Override
    public int getLayoutId() {
        return R.layout.hunsha_photo_zhong;
    }

    private void setGridView() {
        recyclerView.addItemDecoration(new MyLinearItemDecoration(5.0F));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager2 = new MyLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager2);
        // Uses the same isshow flag as the pager's adapter, so both views agree on whether
        // checkboxes appear.
        reAdapter = new RecyclerViewAdapter(orderImage, getIntent().getBooleanExtra("isshow", false), false);
        reAdapter.setOnSelectChangeListener(this);
        recyclerView.setAdapter(reAdapter);
        recyclerView.scrollToPosition(index);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });
    }


    @Override
    public void onPhotoTap(View view, float x, float y) {
    }

    @Override
    public void onSelectChange(CheckBox checkBox, int position) {
        Logger.e("选择事件");
        // Example with truing 5: at count 4, checking a photo makes count 5; checking another at
        // count 5 unticks the box, shows a toast and returns before any flag or count changes.
        if (checkBox.isChecked()) {
            if (orderImage.getCount() == orderImage.getTruing()) {
                checkBox.setChecked(false);
                ToastUtil.show("最多选择" + orderImage.getTruing() + "张");
                return;
            }
            // The photo's is_refinement is set to "1" when checked and "2" when unchecked, and the
            // count moves by one to match.
            orderImage.getPhotolist().get(position).setIs_refinement("1");
            orderImage.setCount(orderImage.getCount() + 1);
        } else {
            orderImage.getPhotolist().get(position).setIs_refinement("2");
            orderImage.setCount(orderImage.getCount() - 1);
        }
        tv_select_zongshu.setText(orderImage.getCount() + "/" + orderImage.getTruing());
        // Finds the strip cell at this position and dims its image with a half-transparent black
        // filter while checked, or clears the filter when unchecked.
        GridViewItem v = (GridViewItem) recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.gridViewItem);
        if (v.getCheckbox().isChecked()) {
            v.getIv_image().setColorFilter(Color.argb(125, 0, 0, 0));
        } else {
            v.getIv_image().clearColorFilter();
        }
        // button2 is enabled only when the count equals the cap exactly.
        if (orderImage.getCount() == orderImage.getTruing()) {
            button2.setEnabled(true);
        } else {
            button2.setEnabled(false);
        }
        // Both adapters read the same OrderImage, so both are refreshed to show the new flag.
        reAdapter.notifyItemChanged(position);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked view's id tells a tap on the large page image apart from a tap on a strip
        // thumbnail.
        switch (view.getId()) {
            case R.id.image:
                // Passes every photo URL, not just the tapped one, so the preview can page through
                // all of them starting at position.
                ArrayList<String> stringArray = new ArrayList<>();
                for (int i = 0; i < orderImage.getPhotolist().size(); i++) {
                    stringArray.add(orderImage.getPhotolist().get(i).getImg_url());
                }
                Intent intent = new Intent(SeePhotoActivity2.this, PreviewBigActivity.class);
                intent.putExtra("string", stringArray);
                intent.putExtra("index", position);
                intent.putExtra("type", getIntent().getIntExtra("type", 0));
                intent.putExtra("isshare", getIntent().getBooleanExtra("isshare", false));
                startActivityForResult(intent, 328);
                break;
            case R.id.gridViewItem:
                viewPage.setCurrentItem(position);
                break;
            default:
                break;
        }
    }

    /**
     * Starts false, so the first call to fullScreenChange enters full screen and the next one
     * leaves it.
     */
    private boolean fullScreen;

    public void fullScreenChange() {
        if (fullScreen) {
            fullScreen = false;
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears only the fullscreen bit, leaving the other window flags as they are.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            fullScreen = true;
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 328 (the preview) is handled; its returned index, default
        // 0, becomes the current page.
        if (resultCode == RESULT_OK) {
            if (requestCode == 328) {
                viewPage.setCurrentItem(data.getIntExtra("index", 0));
            }
        }
    }
}
