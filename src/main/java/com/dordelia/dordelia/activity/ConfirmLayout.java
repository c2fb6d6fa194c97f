/*
 * Shows an order's layout result and lets the user confirm it or ask for a new layout. onCreate
 * reads the order id "oid" from the intent, sets up a vertical list with 8dp spacing, and getData
 * fetches the rows for that oid and the intent's "order_type". The outer adapter is created only
 * after the response fills list. Each row shows a product's picture, name, size and design text
 * above a nested four-column grid of its publish_list images. The buttons open the address screen,
 * open the re-layout screen and close this one, or ask first and then post a confirmation that
 * goes back on success.
 */
package com.dordelia.dordelia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConfirmLayout extends MyBaseActivity {
    /**
     * Set only from a successful getData response; the outer adapter reads it, so it must be
     * assigned before the adapter is attached.
     */
    private List<LayoutEntity.DataBean> list;
    /**
     * Taken in onCreate and used by the outer adapter to inflate row views.
     */
    private android.view.LayoutInflater inflater;
    /**
     * Order id from the intent; sent with both requests and forwarded to the address and re-layout
     * screens.
     */
    private String oid;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.data_null)
    private TextView data_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data_null.setVisibility(View.GONE);
        setTitle("查看排版");
        inflater = (android.view.LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // Adds 8dp under every row; with the 8dp top padding below, rows have equal gaps above and
        // below.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = ScreenUtil.dp2px(8);
            }
        });
        recyclerView.setPadding(0, ScreenUtil.dp2px(8), 0, 0);
        // Lets rows scroll through the top padding instead of being cut off at it.
        recyclerView.setClipToPadding(false);
        // Read before getData, whose request needs it.
        oid = getIntent().getStringExtra("oid");
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.confirm_layout;
    }

    /**
     * xUtils routes clicks on these three views to this method.
     */
    @Event({R.id.updata_address, R.id.reconfirm, R.id.confirm})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.updata_address://收货地址
                Intent intent = new Intent(ConfirmLayout.this, WeddingProductsHarvestAddressActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("order_type", getIntent().getStringExtra("order_type"));
                startActivity(intent);
                break;
            case R.id.reconfirm://重新排版
                Intent intent1 = new Intent(ConfirmLayout.this, ReLlayout.class);
                intent1.putExtra("oid", oid);
                intent1.putExtra("order_type", getIntent().getStringExtra("order_type"));
                startActivity(intent1);
                // Removes this screen, so going back from the re-layout screen does not return to
                // this layout.
                finish();
                break;
            case R.id.confirm://确认排版
                // Only the positive button triggers acConfirm; closing the dialog any other way
                // sends nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmLayout.this, android.R.style.Theme_Material_Light_Dialog);
                builder.setMessage("确认排版吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acConfirm(oid);
                    }
                });
                builder.create().show();
                break;
        }
    }

    private void getData() {
        RequestParams params = getRequestParams("http://api.example/accessories/publish_list_new");
        params.addBodyParameter("type", getIntent().getStringExtra("order_type"));
        params.addBodyParameter("oid", oid);

        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Gson gson = new Gson();
                LayoutEntity entity = gson.fromJson(result, LayoutEntity.class);
                // Only code 200 attaches an adapter; any other code shows the server message and
                // leaves the list unset and empty on screen.
                if (entity.getCode() == 200) {
                    list = entity.getData();
                    recyclerView.setAdapter(new ConfirmLayoutAdapter());
                } else
                    ToastUtil.show(entity.getMessage());
                // Runs after either branch, so the loading view always closes once text arrives.
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure replaces the content with the error layout.
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    private void acConfirm(String oid) {
        RequestParams params = getRequestParams("http://api.example/orders/confirm-all");
        params.addBodyParameter("oid", oid);
        params.addBodyParameter("type", getIntent().getStringExtra("order_type"));
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
            }

            @Override
            public void onText(String result) {
                Gson gson = new Gson();
                BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                dismissLoding();
                // Code 200 leaves the screen; in every case the response's data field is shown as
                // a toast.
                if (entity.getCode() == 200)
                    onBackPressed();
                ToastUtil.show(entity.getData());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 1004 closes this screen; other results are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1004) {
                onBackPressed();
            }
        }
    }

    class ConfirmLayoutAdapter extends RecyclerView.Adapter<ConfirmLayoutAdapter.ViewHolder> {
        /**
         * Screen width minus 34dp of margins, split over four grid columns; for example, on a
         * 1080px screen where dp2px(34) is 102, (1080 - 102) / 4 = 244px per cell.
         */
        private int width = (ScreenUtil.getScreenWidth(ConfirmLayout.this) - ScreenUtil.dp2px(8 + 23 + 3)) / 4;//控件宽度

        public ConfirmLayoutAdapter() {
            Logger.e(width);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.confirm_layout_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final LayoutEntity.DataBean dataBean = list.get(position);
            // Row picture; the grid below loads its own images separately.
            holder.sdv.setImageURI(ImageUtils2.buildImageUri(dataBean.getPic()));
            holder.confirm_name.setText(dataBean.getName());
            holder.confirm_size.setText("尺寸: " + dataBean.getSize());
            holder.confirm_design.setText("设计排版: " + dataBean.getArtwork_design());
            // The refinement text is always hidden on this screen.
            holder.confirm_refinement.setVisibility(View.GONE);
            // Four columns, matching the width computed for each cell.
            holder.recyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), 4));
            // A new inner adapter per bind captures this row's dataBean and position, so grid
            // clicks refer to the right row.
            holder.recyclerView.setAdapter(new RecyclerView.Adapter<ConfirmLayout.ViewHolder>() {
                @Override
                public ConfirmLayout.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // Inflated without a parent, so the grid cell gets explicit width-by-width
                    // params below, making every cell square.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, null, false);
                    GridViewItem gvi_view = (GridViewItem) view.findViewById(R.id.gridViewItem);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                    gvi_view.setLayoutParams(layoutParams);
                    return new ConfirmLayout.ViewHolder(view);
                }

                @Override
                public void onBindViewHolder(ConfirmLayout.ViewHolder holder, final int index) {
                    // The grid is read-only here: a small top gap, no checkbox, square images.
                    holder.gViewItem.setPadding(0, ScreenUtil.dp2px(4), 0, 0);
                    holder.gViewItem.getCheckbox().setVisibility(View.GONE);
                    holder.gViewItem.getIv_image().setAspectRatio(1f);
                    // A tap sends the full list of this row's image URLs, with index as the tapped
                    // image and position as the row, to the preview screen.
                    holder.gViewItem.getIv_image().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ConfirmLayout.this, PreviewBigActivity.class);
                            ArrayList<String> arrayList = new ArrayList<>();
                            for (int i = 0; i < dataBean.getPublish_list().size(); i++) {
                                // The preview uses img_url, while the grid below shows
                                // img_small_url.
                                arrayList.add("http://images.example/" + dataBean.getPublish_list().get(i).getImg_url());
                            }
                            intent.putExtra("index", index);
                            intent.putExtra("position", position);
                            intent.putStringArrayListExtra("string", arrayList);
                            startActivity(intent);
                        }
                    });
                    // Loads the small image resized to 100x100, keeping decoding light for many
                    // grid cells.
                    ImageRequest imageRequest = ImageRequestBuilder//请求图片
                            .newBuilderWithSource(ImageUtils2.buildImageUri(dataBean.getPublish_list().get(index).getImg_small_url()))
                            .setLocalThumbnailPreviewsEnabled(true)
                            .setResizeOptions(new ResizeOptions(100, 100))
                            .build();
                    AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()//Fresco设置图片请求
                            .setImageRequest(imageRequest)//设置图片请求
                            .setOldController(holder.gViewItem.getIv_image().getController())//设置旧的Controller
                            .build();
                    holder.gViewItem.getIv_image().setController(draweeController);
                }

                @Override
                public int getItemCount() {
                    // One cell per entry in this row's publish_list.
                    return dataBean.getPublish_list().size();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Row holder; xUtils fills the annotated fields from the row view in the constructor.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.sdv)
            SimpleDraweeView sdv;
            @ViewInject(R.id.confirm_refinement)
            TextView confirm_refinement;
            @ViewInject(R.id.confirm_recyclerview)
            RecyclerView recyclerView;
            @ViewInject(R.id.confirm_size)
            TextView confirm_size;
            @ViewInject(R.id.confirm_name)
            TextView confirm_name;
            @ViewInject(R.id.confirm_design)
            TextView confirm_design;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
            }
        }
    }

    /**
     * Grid-cell holder used by the nested adapter; only the GridViewItem is injected.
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
