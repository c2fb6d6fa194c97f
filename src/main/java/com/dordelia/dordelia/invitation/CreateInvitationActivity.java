/*
 * Screen for picking an invitation template. It downloads the template list and takes the first
 * image of each template as that template's cover. The chosen cover is shown large, the covers
 * appear in a horizontal strip, and a ViewPager previews every page of the chosen template. All
 * three views read selectIndex; an entity passed in through the intent sets its starting value,
 * and taps on the strip change it. The right title button writes the chosen template's id into the
 * entity. The entity is then returned to the caller in edit mode, or opened in the editor
 * otherwise.
 */
package com.dordelia.dordelia.invitation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.log.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.InvitationEntity;
import com.dordelia.dordelia.entity.InvitationMoudelListEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.layoutmanager.MyLayoutManager;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.view.GridViewItem;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class CreateInvitationActivity extends MyBaseActivity implements View.OnClickListener {

    // Intent
    private String type;
    /**
     * Comes from the intent's "entity" extra, or is created fresh when there is none. It is passed
     * on to the next screen.
     */
    private InvitationEntity entity;

    // View
    @ViewInject(R.id.viewpage)
    private ViewPager viewPage;
    @ViewInject(R.id.photo_wall)
    private RecyclerView recyclerView;
    private SimpleDraweeView sdv_image;
    // 各模板的封面图片
    private List<String> pics = new ArrayList<>();
    // 当前选择的模板下标
    private int selectIndex = 0;
    // 邀请函模板列表
    private InvitationMoudelListEntity listEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_invitation;
    }

    /**
     * 初始化
     */
    private void init() {
        type = getIntent().getStringExtra("type");
        setRightTextView("", this);
        // 下一步: the title bar's right control carries no word here, only a picture
        getRightTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.invitation_next, 0);

        // Maps module names to positions 0–4. Any other value leaves selectIndex at 0. The
        // position is later used to index listEntity.getData() and pics by order, not by id.
        if (getIntent().getParcelableExtra("entity") != null) {
            entity = (InvitationEntity) getIntent().getParcelableExtra("entity");
            if ("one".equals(entity.getData().getModule())) {
                //one
                selectIndex = 0;
            }
            if ("two".equals(entity.getData().getModule())) {
                //two
                selectIndex = 1;
            }
            if ("three".equals(entity.getData().getModule())) {
                //three
                selectIndex = 2;
            }
            if ("four".equals(entity.getData().getModule())) {
                //four
                selectIndex = 3;
            }
            if ("five".equals(entity.getData().getModule())) {
                //five
                selectIndex = 4;
            }
        } else {
            entity = new InvitationEntity();
        }
        sdv_image = (SimpleDraweeView) findViewById(R.id.sdv_image);
        sdv_image.setOnClickListener(this);
        // The strip, the cover image and the pager are all filled in asynchronously, once this
        // request's response arrives.
        getList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_tv_right:
                Logger.e("");
                // the template list has not come (yet): there is no template to choose
                if (listEntity == null) {
                    // Both the right-button and cover-tap cases stop here until the list has
                    // loaded, because both read listEntity.
                    break;
                }
                // The module field receives the id of the template at selectIndex.
                entity.getData().setModule(listEntity.getData().get(selectIndex).getId());
                // In edit mode the updated entity goes back to the caller with result code 100.
                // Otherwise the editor is started with the entity.
                if (type != null && "edit".equals(type)) {
                    Intent intent = new Intent();
                    intent.putExtra("entity", entity);
                    setResult(100, intent);
                } else {
                    Intent intent = new Intent(CreateInvitationActivity.this, InvitationEditActivity.class);
                    // The "".equals(...) check runs first, so a null music value is caught by the
                    // second test and replaced before the entity is sent.
                    if ("".equals(entity.getData().getMusic()) || entity.getData().getMusic() == null) {
                        entity.getData().setMusic("");
                    }
                    intent.putExtra("entity", entity);
                    startActivity(intent);
                }
                // The chooser closes after both the edit branch and the new-invitation branch.
                finish();
                break;
            case R.id.sdv_image:
                if (listEntity == null) {
                    break;
                }
                // A fresh adapter makes the pager start again at page 0 with the pages of the
                // current template.
                viewPage.setAdapter(new vpAdapter());
                viewPage.setVisibility(View.VISIBLE);
                break;
            case R.id.check_box:
                // The tag holds the position set in onBindViewHolder. The checkbox case and the
                // item case then run identical steps: swap the pager adapter, rebind the strip so
                // the check moves, and update the large cover.
                selectIndex = (int) v.getTag();
                viewPage.setAdapter(new vpAdapter());
                recyclerView.getAdapter().notifyDataSetChanged();
                sdv_image.setImageURI(ImageUtils2.buildImageUri(pics.get(selectIndex)));
                break;
            case R.id.gridViewItem:
                selectIndex = (int) v.getTag();
                viewPage.setAdapter(new vpAdapter());
                recyclerView.getAdapter().notifyDataSetChanged();
                sdv_image.setImageURI(ImageUtils2.buildImageUri(pics.get(selectIndex)));
                break;
            default:
                break;
        }
    }

    private void getList() {
        showLoding();
        RequestParams params = getRequestParams(UrlConstants.invitModuleListsUrl);
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {

            @Override
            public void onText(String result) {
                // When Gson returns null (for example, on an empty body), view setup is skipped,
                // but the loading indicator is still dismissed below.
                listEntity = new Gson().fromJson(result, InvitationMoudelListEntity.class);
                if (listEntity != null) {
                    // 取出封面图片的数据
                    for (int i = 0; i < listEntity.getData().size(); i++) {
                        // Only j == 0 adds anything. A template with images adds its first image,
                        // and a template with an empty list adds nothing.
                        for (int j = 0; j < listEntity.getData().get(i).getList().size(); j++) {
                            if (j == 0) {
                                pics.add(listEntity.getData().get(i).getList().get(0));
                            }
                        }
                    }
                    sdv_image.setImageURI(ImageUtils2.buildImageUri(pics.get(selectIndex)));
                    // 模板预览
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    LinearLayoutManager layoutManager = new MyLayoutManager(CreateInvitationActivity.this);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    // Fresco's pipeline is paused while the strip scrolls and resumed once it is
                    // idle.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            //滑动时停止渲染
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                Fresco.getImagePipeline().resume();
                            } else {
                                Fresco.getImagePipeline().pause();
                            }
                        }
                    });
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.addItemDecoration(new MyLinearItemDecoration(10));
                    recyclerView.setAdapter(new myRecyclerViewAdapter());
                    // 预览图
                    viewPage.setAdapter(new vpAdapter());
                }
                // Runs whether or not the list was parsed.
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                dismissLoding();
                // On a failed request the loader is hidden and the error layout is shown; no views
                // are filled in.
                showErrorLayout();
            }
        });
    }

    // 模板预览
    private class vpAdapter extends PagerAdapter {

        /**
         * selectIndex is read live here, so the adapter is replaced rather than notified whenever
         * the selection changes.
         */
        @Override
        public int getCount() {
            return listEntity.getData().get(selectIndex).getList().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        /**
         * Finds the exact page view among the container's children and removes it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                int total = container.getChildCount();
                for (int i = 0; i < total; i++) {
                    View view = container.getChildAt(i);
                    if (view == object) {
                        container.removeView(view);
                        return;
                    }
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(CreateInvitationActivity.this).inflate(R.layout.gridview_item, container, false);
            GridViewItem gViewItem = (GridViewItem) view.findViewById(R.id.gridViewItem);
            ViewGroup.LayoutParams params = gViewItem.getLayoutParams();
            params.width = ScreenUtil.dp2px(265);
            // Keeps a 375:603 aspect ratio at 265dp wide. For example, at density 2 the width is
            // 530px and the height is 530 × 1206 / 750 = 852px after integer division.
            params.height = (params.width * ScreenUtil.dp2px(603)) / ScreenUtil.dp2px(375);
            gViewItem.setLayoutParams(params);
            String images = "" + listEntity.getData().get(selectIndex).getList().get(position);
            view.setTag(images);
            // The preview pages hide the checkbox, which only the strip uses.
            gViewItem.getCheckbox().setVisibility(View.GONE);
            gViewItem.getIv_image().setImageURI(ImageUtils2.buildImageUri(images));
            // Tapping any preview page hides the pager again.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPage.setVisibility(View.GONE);
                }
            });
            container.addView(view);
            return view;
        }
    }

    /**
     * Binds one cover per entry of pics, in the strip below the main image.
     */
    class myRecyclerViewAdapter extends RecyclerView.Adapter<myRecyclerViewAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, parent, false);
            // Each strip item is 72dp wide and fills the strip's height.
            v.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dp2px(72), LinearLayout.LayoutParams.MATCH_PARENT));
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // gViewItem
            holder.gViewItem.setOnClickListener(CreateInvitationActivity.this);
            // The activity's onClick reads this position back to set selectIndex.
            holder.gViewItem.setTag(position);
            // checkbox
            if (position == selectIndex) {
                holder.gViewItem.getCheckbox().setChecked(true);
            } else {
                holder.gViewItem.getCheckbox().setChecked(false);
            }
            // 设置图片的覆盖
            if (holder.gViewItem.getCheckbox().isChecked()) {
                // The selected cover is dimmed with black at alpha 125 of 255, about 49%.
                holder.gViewItem.getIv_image().setColorFilter(Color.argb(125, 0, 0, 0));
            } else {
                holder.gViewItem.getIv_image().clearColorFilter();
            }
            // Taps on the checkbox and taps on the item both go to the activity's onClick.
            holder.gViewItem.getCheckbox().setOnClickListener(CreateInvitationActivity.this);
            holder.gViewItem.getCheckbox().setTag(position);
            String images = "" + pics.get(position);
            holder.gViewItem.getIv_image().setTag(images);
            holder.gViewItem.getIv_image().setImageURI(ImageUtils2.buildImageUri(images));
        }

        @Override
        public int getItemCount() {
            // The item count follows pics, not listEntity, so a template with no images gets no
            // item.
            return pics.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            final GridViewItem gViewItem;

            public MyViewHolder(View itemView) {
                super(itemView);
                gViewItem = (GridViewItem) itemView.findViewById(R.id.gridViewItem);
            }
        }
    }
}
