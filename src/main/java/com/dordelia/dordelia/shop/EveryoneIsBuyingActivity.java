/*
 * Shows a vertical list of full-width images fetched by one GET request, and lets the user share
 * the page from the title bar. initView runs once from onCreate: it wires the share button and
 * calls sendHttp. On a code-200 response, sendHttp parses the body into entity, may prepend the
 * header image as an ordinary row, copies the four share fields, and only then attaches the layout
 * manager and adapter. The adapter reads entity on every bind and count, so it exists only after a
 * successful load. The share button uses whatever the share strings hold at click time.
 */
package com.dordelia.dordelia.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.EveryoneIsBuyingEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import org.xutils.view.annotation.ViewInject;

public class EveryoneIsBuyingActivity extends MyBaseActivity {


    /**
     * The share fields start as empty strings so the share click can test them before any response
     * arrives. They are overwritten only on a 200 response.
     */
    private String sharetitle = "";
    private String sharecontent = "";
    private String sharelink = "";
    private String shareImage = "";
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    /**
     * This holds the parsed response. The adapter indexes straight into its data list, so it must
     * be set before the adapter is attached.
     */
    private EveryoneIsBuyingEntity entity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_everyone_is_buying;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        setTitle("大家都在买");
        setRightImageView(R.drawable.shequ_quanzixiangqing_fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMImage image;


                // An empty image path falls back to the bundled share_icon drawable. Otherwise the
                // path is relative, and its host prefix is chosen by whether it contains "datas/".
                if (!shareImage.equals("")) {

                    if (shareImage.contains("datas/")) {
                        image = new UMImage(EveryoneIsBuyingActivity.this, "http://img1.mall.example/" + shareImage);
                    } else {

                        image = new UMImage(EveryoneIsBuyingActivity.this, "http://img2.mall.example/" + shareImage);
                    }

                } else {

                    image = new UMImage(EveryoneIsBuyingActivity.this, R.drawable.share_icon);//资源文件
                }
                UMWeb web = new UMWeb(sharelink);
                web.setTitle(sharetitle);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(sharecontent);//描述

                // The action is not started here. It is wrapped by
                // ShareMediaUtil.createShareListener and handed to SharePopup, and the popup
                // object is not kept.
                final ShareAction action = new ShareAction(EveryoneIsBuyingActivity.this).withMedia(web).setCallback(ShareMediaUtil.getCallback());
                new SharePopup(EveryoneIsBuyingActivity.this, ShareMediaUtil.createShareListener(action));

            }
        });
        sendHttp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK finish shares that return through another
        // activity and report to the share callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void sendHttp() {

        sendGet(getRequestParams("http://api.mall.example/xpmall/every-buy"), new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                // Gson maps the whole body. When the code is not 200, only the message is read and
                // shown.
                entity = new Gson().fromJson(result, EveryoneIsBuyingEntity.class);
                if (entity.getCode() == 200) {
                    // The header image becomes an ordinary list row at index 0, so the adapter
                    // draws it like any other row. setIs_relate() is called with no argument, and
                    // the click handler opens details only for rows whose is_relate is "1".
                    if (entity.getData().getHeader() != null) {
                        EveryoneIsBuyingEntity.DataBean.ListBean bean = new EveryoneIsBuyingEntity.DataBean.ListBean();
                        bean.setImg(entity.getData().getHeader().getUrl());
                        bean.setWidth(entity.getData().getHeader().getWidth());
                        bean.setHeight(entity.getData().getHeader().getHeight());
                        bean.setIs_relate();
                        entity.getData().getList().add(0, bean);
                    }
                    shareImage = entity.getData().getShare().getImg();
                    sharetitle = entity.getData().getShare().getTitle();
                    sharelink = entity.getData().getShare().getUrl();
                    sharecontent = entity.getData().getShare().getDescription();


                    // sendHttp runs once from initView, so the decoration is added once. On a
                    // non-200 code the RecyclerView keeps no adapter.
                    recyclerview.addItemDecoration(new MyLinearItemDecoration(0.0F));
                    LinearLayoutManager manager = new LinearLayoutManager(EveryoneIsBuyingActivity.this);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerview.setLayoutManager(manager);
                    recyclerview.setAdapter(new EveryoneIsBuyingAdapter());
                } else {

                    ToastUtil.show(entity.getMessage());
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                // On a request failure the error layout is shown and the list stays without an
                // adapter.
                showErrorLayout();
                dismissLoding();
            }
        });
    }


    /**
     * Caches the single image view of shop_preferred_head_list_item.
     */
    class EveryoneIsBuyingHolder extends RecyclerView.ViewHolder {

        final SimpleDraweeView iv_head;

        public EveryoneIsBuyingHolder(View view) {
            super(view);
            iv_head = (SimpleDraweeView) view.findViewById(R.id.iv_head);
        }


    }

    private class EveryoneIsBuyingAdapter extends RecyclerView.Adapter<EveryoneIsBuyingHolder> {


        @Override
        public EveryoneIsBuyingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_preferred_head_list_item, parent, false);
            return new EveryoneIsBuyingHolder(view);
        }

        @Override
        public void onBindViewHolder(EveryoneIsBuyingHolder holder, final int position) {

            // Each row is screen-wide and keeps the source aspect ratio with integer math: height
            // = screenWidth * height / width. For example, a 750x1000 image on a 1080 px screen
            // gives 1080*1000/750 = 1440 px.
            holder.iv_head.setImageURI(ImageUtils2.buildImageUri(entity.getData().getList().get(position).getImg()));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_head.getLayoutParams();
            layoutParams.width = ScreenUtil.getScreenWidth(EveryoneIsBuyingActivity.this);
            layoutParams.height = layoutParams.width * entity.getData().getList().get(position).getHeight() / entity.getData().getList().get(position).getWidth();
            holder.iv_head.setLayoutParams(layoutParams);


            // The listener captures the bound position. Rows whose is_relate is "1" open
            // ProductDetailsActivity with relate_id as goods_code, and other rows do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (entity.getData().getList().get(position).getIs_relate().equals("1")) {

                        Intent intent = new Intent(EveryoneIsBuyingActivity.this, ProductDetailsActivity.class);
                        intent.putExtra("goods_code", entity.getData().getList().get(position).getRelate_id());
                        startActivity(intent);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count includes the prepended header row when the response had a header.
            return entity.getData().getList().size();
        }
    }
}
