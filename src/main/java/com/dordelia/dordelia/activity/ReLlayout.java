/*
 * Shows a list of print groups for one order and lets the user pick problem template images from
 * each group, then submits the picked images with a written reason. onCreate reads the order id
 * and calls getData, whose response fills list and installs ConfirmLayoutAdapter. Each group row
 * holds a four-column grid, and selection lives in two places kept in step: the is_xuan flag on
 * each PublishListBean and the listIDs list of image URLs. Checkbox clicks and results from
 * PreviewBigActivity both update that pair, and submit sends listIDs. Back navigation reopens
 * ConfirmLayout rather than returning to the previous screen.
 */
package com.dordelia.dordelia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.LayoutEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.GridViewItem;
import com.dordelia.dordelia.widget.AndroidBug5497Workaround;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReLlayout extends MyBaseActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.pedt)
    private EditText pedt;

    @ViewInject(R.id.data_null)
    private TextView data_null;

    /**
     * Taken from the system service in onCreate and used by ConfirmLayoutAdapter to inflate group
     * rows.
     */
    private LayoutInflater inflater;

    /**
     * Groups from the last successful getData; null until then, so the adapter is only created
     * after it is set.
     */
    private List<LayoutEntity.DataBean> list;

    /**
     * img_url values of the selected templates, in click order; each one becomes a picture[]
     * parameter in submit.
     */
    private ArrayList<String> listIDs = new ArrayList<>();

    /**
     * Order id from the launching intent, sent with both the list request and the submit request.
     */
    private String oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs before the base class's own setup.
        setFull();
        super.onCreate(savedInstanceState);
        data_null.setVisibility(View.GONE);
        AndroidBug5497Workaround.assistActivity(this);
        // The lookup yields 0 when the platform has no such dimension, which leaves the title bar
        // with zero top padding.
        int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = statusBarResId > 0 ? getResources().getDimensionPixelSize(statusBarResId) : 0;
        findViewById(R.id.title_layout).setPadding(0, statusBarHeight, 0, 0);
        setTitle("重新排版");
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // Adds 8dp under every row; with the 8dp top padding below this gives an even gap above
        // the first row and between rows.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = ScreenUtil.dp2px(8.0F);
            }
        });
        recyclerView.setPadding(0, ScreenUtil.dp2px(8.0F), 0, 0);
        // Lets rows scroll through the top padding instead of being cut off at it.
        recyclerView.setClipToPadding(false);
        oid = getIntent().getStringExtra("oid");
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_re_llayout;
    }

    @Event(value = {R.id.reconfirm, R.id.confirm})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.reconfirm:
                onBackPressed();
                break;
            case R.id.confirm:
                // Only the reason text is checked here; submit itself checks that at least one
                // image is selected.
                if (!TextUtils.isEmpty(pedt.getText().toString().trim())) {
                    submit();
                } else {
                    ToastUtil.show("问题不能为空");
                }
                break;
        }
    }

    private void getData() {
        RequestParams params = getRequestParams("http://tc.studioapp.example/accessories/publish_list_new");
        // The server's type field takes the order_type extra, while submit sends that same extra
        // as order_type and a fixed type of 4.
        params.addBodyParameter("type", getIntent().getStringExtra("order_type"));
        params.addBodyParameter("oid", oid);
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                showLoding();
            }

            @Override
            public void onText(String result) {
                LayoutEntity layoutEntity = new Gson().fromJson(result, LayoutEntity.class);
                // Only code 200 installs the adapter; other codes leave the list empty and show
                // the server message.
                if (layoutEntity.getCode() == 200) {
                    list = layoutEntity.getData();
                    recyclerView.setAdapter(new ConfirmLayoutAdapter());
                } else {
                    ToastUtil.show(layoutEntity.getMessage());
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                showErrorLayout();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts a fresh ConfirmLayout for the same order and closes this screen, so pressing back
        // and the reconfirm button both return there.
        Intent intent = new Intent(this, ConfirmLayout.class);
        intent.putExtra("oid", getIntent().getStringExtra("oid"));
        intent.putExtra("order_type", getIntent().getStringExtra("order_type"));
        startActivity(intent);
        finish();
    }

    private void submit() {
        RequestParams params = getRequestParams("http://tc.studioapp.example/ordersproblem/sub_ordersproblem_new");
        params.addBodyParameter("oid", oid);
        // With nothing selected the request is built but never sent.
        if (listIDs.size() == 0) {
            ToastUtil.show("请您先选择问题模版哦！");
        } else {
            // Each URL is added under the same key, so three selections send three picture[]
            // values.
            for (String string : listIDs) {
                params.addBodyParameter("picture[]", string);
            }

            params.addBodyParameter("type", "4");
            params.addBodyParameter("order_type", getIntent().getStringExtra("order_type"));
            params.addBodyParameter("reason", pedt.getText().toString().trim());
            sendPost(params, new TextCallback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    showLoding();
                }

                @Override
                public void onText(String result) {
                    Logger.e(result);
                    BaseEntity subConfirmEntity = new Gson().fromJson(result, BaseEntity.class);
                    dismissLoding();
                    ToastUtil.show(subConfirmEntity.getMessage());
                    if (subConfirmEntity.getCode() == 200) {
                        // The screen closes only on success; on any other code the user stays with
                        // the message and can retry.
                        finish();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    ToastUtil.show("提交失败!请检查是否有表情！");
                    dismissLoding();
                }
            });
        }
    }

    /**
     * Shared by every checkbox in every grid; the bean comes from the view's tag, set in the inner
     * onBindViewHolder.
     */
    private View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox checkBox = (CheckBox) v;
            LayoutEntity.DataBean.PublishListBean publishListBean = (LayoutEntity.DataBean.PublishListBean) checkBox.getTag();
            if (checkBox.isChecked()) {
                publishListBean.setIs_xuan(true);
                // No duplicate check here; remove below drops only the first matching entry.
                listIDs.add(publishListBean.getImg_url());
            } else {
                publishListBean.setIs_xuan(false);
                listIDs.remove(publishListBean.getImg_url());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extras mirror what the image click listener sends: one boolean per template in the
        // group, and the group's position in list.
        boolean[] booleans = data.getBooleanArrayExtra("boolean");
        LayoutEntity.DataBean dataBean = list.get(data.getIntExtra("position", 0));
        for (int i = 0; i < booleans.length; i++) {
            Logger.e(booleans[i]);
            if (booleans[i]) {
                // The contains check keeps one entry per URL; for example booleans {true, false}
                // adds the first URL if missing and removes the second.
                if (!listIDs.contains(dataBean.getPublish_list().get(i).getImg_url())) {
                    listIDs.add(dataBean.getPublish_list().get(i).getImg_url());
                }
            } else {
                listIDs.remove(dataBean.getPublish_list().get(i).getImg_url());
            }
            dataBean.getPublish_list().get(i).setIs_xuan(booleans[i]);
        }
        // Rebinding the outer rows creates new grid adapters, which set each checkbox from the
        // updated is_xuan flags.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    class ConfirmLayoutAdapter extends RecyclerView.Adapter<ConfirmLayoutAdapter.ViewHolder> {

        /**
         * Cell side in pixels for four columns after 34dp of margins; on a 1080px screen at
         * density 3 that is (1080 - 102) / 4 = 244.
         */
        private int width = (ScreenUtil.getScreenWidth(ReLlayout.this) - ScreenUtil.dp2px(34.0F)) / 4;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.confirm_layout_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final LayoutEntity.DataBean dataBean = list.get(position);
            holder.sdv.setImageURI(ImageUtils2.buildImageUri(dataBean.getPic()));
            holder.confirm_name.setText(dataBean.getName());
            holder.confirm_size.setText("尺寸: " + dataBean.getSize());
            holder.confirm_design.setText("设计排版: " + dataBean.getArtwork_design());
            holder.confirm_refinement.setVisibility(View.GONE);
            // A new layout manager and grid adapter are created on every bind; the grid adapter
            // captures this row's dataBean and position.
            holder.recyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), 4));
            holder.recyclerView.setAdapter(new RecyclerView.Adapter<ReLlayout.ViewHolder>() {

                @Override
                public ReLlayout.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, null, false);
                    GridViewItem gViewItem = (GridViewItem) view.findViewById(R.id.gridViewItem);
                    gViewItem.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                    return new ReLlayout.ViewHolder(view);
                }

                @Override
                public void onBindViewHolder(final ReLlayout.ViewHolder itemHolder, final int index) {
                    itemHolder.gViewItem.setPadding(0, ScreenUtil.dp2px(4.0F), 0, 0);
                    itemHolder.gViewItem.getIv_image().setAspectRatio(1.0F);
                    itemHolder.gViewItem.getCheckbox().setVisibility(View.VISIBLE);
                    // The tag is what itemListener reads to find the bean behind a clicked
                    // checkbox.
                    itemHolder.gViewItem.getCheckbox().setTag(dataBean.getPublish_list().get(index));
                    itemHolder.gViewItem.getCheckbox().setOnClickListener(itemListener);
                    // setChecked does not fire the click listener, so restoring the state from
                    // is_xuan leaves listIDs unchanged.
                    itemHolder.gViewItem.getCheckbox().setChecked(dataBean.getPublish_list().get(index).is_xuan());
                    itemHolder.gViewItem.getIv_image().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ReLlayout.this, PreviewBigActivity.class);
                            boolean[] booleans = new boolean[dataBean.getPublish_list().size()];
                            ArrayList<String> list = new ArrayList<>();
                            for (int i = 0; i < dataBean.getPublish_list().size(); i++) {
                                // The states are read from the grid's child views by index, so
                                // they follow what is on screen for each cell.
                                booleans[i] = ((GridViewItem) holder.recyclerView.getChildAt(i).findViewById(R.id.gridViewItem)).getCheckbox().isChecked();
                                // PreviewBigActivity gets full image URLs built from the image
                                // host plus img_url, while listIDs keeps the bare img_url.
                                list.add("http://imgc.studioapp.example/" + dataBean.getPublish_list().get(i).getImg_url());
                            }
                            intent.putExtra("boolean", booleans);
                            intent.putExtra("index", index);
                            intent.putExtra("position", position);
                            intent.putStringArrayListExtra("string", list);
                            // The result returns through onActivityResult, which uses position to
                            // find this group again.
                            startActivityForResult(intent, 1006);
                        }
                    });
                    // Loads the small image scaled down to 100x100, and passing the old controller
                    // lets Fresco reuse it when the cell is recycled.
                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(ImageUtils2.buildImageUri(dataBean.getPublish_list().get(index).getImg_small_url()))
                            .setLocalThumbnailPreviewsEnabled(true)
                            .setResizeOptions(new ResizeOptions(100, 100))
                            .build();
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(itemHolder.gViewItem.getIv_image().getController()).build();
                    itemHolder.gViewItem.getIv_image().setController(controller);
                }

                @Override
                public int getItemCount() {
                    return dataBean.getPublish_list().size();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.sdv)
            SimpleDraweeView sdv;

            @ViewInject(R.id.confirm_name)
            TextView confirm_name;

            @ViewInject(R.id.confirm_size)
            TextView confirm_size;

            @ViewInject(R.id.confirm_design)
            TextView confirm_design;

            @ViewInject(R.id.confirm_refinement)
            TextView confirm_refinement;

            @ViewInject(R.id.confirm_recyclerview)
            RecyclerView recyclerView;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
            }
        }
    }

    /**
     * Holds one grid cell; the cell's size is fixed in the grid adapter's onCreateViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.gridViewItem)
        GridViewItem gViewItem;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
