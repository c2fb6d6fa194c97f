/*
 * Shows a scrollable list of discounted group-buy goods and lets the user share the page. onCreate
 * sets up a vertical RecyclerView with an empty adapter, then requests the bargain data. On a
 * response with code 200, the share fields are filled and the data bean is handed to the adapter.
 * The adapter then draws a header image row followed by one row per list item. The title-bar share
 * button builds a web share from those fields, so pressing it before data arrives shares empty
 * strings with the bundled icon.
 */
package com.dordelia.dordelia.shop;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.BargainEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import org.joda.time.DateTime;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WeddingBrandActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    /**
     * These share fields start as empty strings and are overwritten only by a successful response
     * in onText; the share click reads them at press time, not at setup.
     */
    private String sharetitle = "";
    private String sharecontent = "";
    private String sharelink = "";
    private String shareImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Must run after initView, because onText casts the RecyclerView's adapter to
        // RankingAdapter, and that adapter is only attached in initView.
        getDate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_brand;
    }

    private void initView() {
        setTitle("超值团购");
        recyclerView.addItemDecoration(new MyLinearItemDecoration(1.0F));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WeddingBrandActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new RankingAdapter());

        setRightImageView(R.drawable.shequ_quanzixiangqing_fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMImage image;
                // When no image path has arrived yet, the bundled share_icon drawable is used as
                // the thumbnail instead of a remote URL.
                if (!shareImage.equals("")) {
                    // choose the image host by path prefix
                    if (shareImage.contains("datas/"))
                        image = new UMImage(WeddingBrandActivity.this, "http://images-a.example/" + shareImage);
                    else
                        image = new UMImage(WeddingBrandActivity.this, "http://images-b.example/" + shareImage);
                } else {
                    image = new UMImage(WeddingBrandActivity.this, R.drawable.share_icon);
                }
                //网址分享
                UMWeb web = new UMWeb(sharelink);
                web.setTitle(sharetitle);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(sharecontent);//描述

                ShareAction shareAction = new ShareAction(WeddingBrandActivity.this)
                        .withMedia(web)
                        .setCallback(ShareMediaUtil.getCallback());
                // The popup gets a listener built around shareAction, so the web media and the
                // result callback have to be attached to the action before this line.
                SharePopup shareDialog = new SharePopup(WeddingBrandActivity.this, ShareMediaUtil.createShareListener(shareAction));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The header view and every list row register this activity as their click listener. Row
        // listeners are replaced in onBindViewHolder, so this method only logs.
        switch (v.getId()) {

            case R.id.item_head_layout:
                Logger.e("banner点击");
                break;

            default:
                Logger.e("跳转到商品详情");
                break;
        }
    }

    /**
     * Position 0 is a header image row; every later position maps to one entry of dataBean's list,
     * offset by one.
     */
    class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        BargainEntity.DataBean dataBean;

        @Override
        public int getItemViewType(int position) {
            // Only position 0 gets view type 0 (the header); every other position gets type 1 (a
            // goods row).
            switch (position) {
                case 0:
                    return 0;
                default:
                    return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case 0:
                    View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_head, parent, false);
                    headView.setOnClickListener(WeddingBrandActivity.this);
                    return new RecyclerView.ViewHolder(headView) {
                    };
                default:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wedding_brand_list_item,
                            parent, false);
                    return new RankingViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case 0:
                    holder.itemView.setPadding(0, 0, 0, ScreenUtil.dp2px(4.0F));
                    SimpleDraweeView head_sdv = (SimpleDraweeView) holder.itemView.findViewById(R.id.ranking_item_head);
                    ViewGroup.LayoutParams headParams = head_sdv.getLayoutParams();
                    headParams.width = ScreenUtil.getScreenWidth(WeddingBrandActivity.this);
                    // Scales the header image to full screen width while keeping its aspect ratio.
                    // For example, a 1080px screen and a 750x400 image give 1080*400/750 = 576px
                    // in integer arithmetic.
                    headParams.height = headParams.width * dataBean.getImg().getHeight() / dataBean.getImg().getWidth();

                    head_sdv.setImageURI(ImageUtils2.buildImageUri(dataBean.getImg().getUrl()));
                    break;
                default:

                    // Once data is set, getItemTypeCount() - 1 is 1, so adapter position 1 maps to
                    // list index 0 and position 4 maps to index 3.
                    final BargainEntity.DataBean.ListBean listBean = dataBean.getList().get(position - (getItemTypeCount() - 1));
                    RankingViewHolder blankViewHolder = (RankingViewHolder) holder;
                    blankViewHolder.name.setText(listBean.getGoods_name());
                    blankViewHolder.sdv.setImageURI(ImageUtils2.buildImageUri(listBean.getImg()));
                    blankViewHolder.ranking_item_content.setText(listBean.getSubtitle());
                    blankViewHolder.oPrice.setText(listBean.getPrice());
                    blankViewHolder.Pprice.setText(DialogUtil.formatPrice("¥" + listBean.getMarket_price()));
                    // Strikes through the market price. setFlags replaces the whole flag set, so
                    // anti-aliasing is passed again alongside the strike flag.
                    blankViewHolder.Pprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    // end_time is parsed as epoch seconds, multiplied by 1000 to get the
                    // milliseconds DateTime expects, and shown as month and day in the default
                    // zone.
                    String end_time = new DateTime(Long.valueOf(listBean.getEnd_time()) * 1000L).toLocalDate().toString("MM月dd日");
                    blankViewHolder.ranking_item_p_end_time.setText("截止" + end_time + "结束");
                    blankViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WeddingBrandActivity.this, ProductDetailsActivity.class);
                            // The item is looked up again from dataBean when the click happens,
                            // using the same header offset as the bind above.
                            intent.putExtra("goods_code", dataBean.getList().get(position - (getItemTypeCount() - 1)).getGoods_code());
                            startActivity(intent);
                        }
                    });
                    // Rows are recycled, so any overlay left from a previous item is cleared
                    // first. A stock of "0" adds the sold-out overlay. Any status other than "3"
                    // then overwrites it with the off-shelf overlay, so off-shelf wins when both
                    // apply.
                    blankViewHolder.sdv.getHierarchy().setOverlayImage(null);
                    if (listBean.getStock().equals("0")) {
                        blankViewHolder.sdv.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));
                    }
                    if (!listBean.getStatus().equals("3")) {
                        blankViewHolder.sdv.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));
                    }
                    break;
            }
        }

        /**
         * Replaces the whole data set and redraws every row, including the header whose height
         * depends on the new image size.
         */
        public void setDataBean(BargainEntity.DataBean dataBean) {
            this.dataBean = dataBean;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Counts one header plus one row per list item, so five items give 6 rows. With no
            // data yet the count is 0, so nothing is bound before the response arrives.
            return dataBean == null ? 0 : dataBean.getList().size() + getItemTypeCount() - 1;
        }

        public int getItemTypeCount() {
            // Returns 2 once data is set and 0 before. The header offset used in binding and
            // clicks is derived from this value.
            return dataBean == null ? 0 : 2;
        }

        class RankingViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.ranking_item_sdv)
            SimpleDraweeView sdv;

            @ViewInject(R.id.ranking_item_p_price)
            TextView Pprice;

            @ViewInject(R.id.ranking_item_name)
            TextView name;

            @ViewInject(R.id.ranking_item_o_price)
            TextView oPrice;

            @ViewInject(R.id.ranking_item_p_end_time)
            TextView ranking_item_p_end_time;

            @ViewInject(R.id.ranking_item_o_button)
            TextView ranking_item_o_button;

            @ViewInject(R.id.ranking_item_content)
            TextView ranking_item_content;

            public RankingViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                itemView.setOnClickListener(WeddingBrandActivity.this);
            }
        }
    }

    private void getDate() {
        // onStarted shows the loading indicator and onFinished hides it, wrapping the onText
        // handling of the JSON body.
        sendGet(getRequestParams("http://api.example/mall/bargain-deails"), new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                BargainEntity bargainEntity = new com.google.gson.Gson().fromJson(s, BargainEntity.class);
                // Only code 200 updates anything. Other codes leave the list empty and the share
                // fields unchanged.
                if (bargainEntity.getCode() == 200) {
                    sharetitle = bargainEntity.getData().getShare().getTitle();
                    sharelink = bargainEntity.getData().getShare().getUrl();
                    sharecontent = bargainEntity.getData().getShare().getDescription();
                    shareImage = bargainEntity.getData().getShare().getImg();
                    ((RankingAdapter) recyclerView.getAdapter()).setDataBean(bargainEntity.getData());
                }
            }

            @Override
            public void onFinished() {
                dismissLoding();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it can handle what the target share apps
        // return.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
