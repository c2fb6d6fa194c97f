/*
 * Shows a store-wide product ranking: a header banner followed by numbered goods rows in a
 * vertical list. On creation the list is set up with an empty adapter, a share button is added to
 * the title bar, and one GET request is sent; a successful reply fills the adapter and the four
 * share fields together. Row clicks map the clicked adapter position back to a goods entry and
 * open its details page. The share button reads the share fields at click time, so it shares
 * whatever the last successful response supplied.
 */
package com.dordelia.dordelia.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.RankListEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.MoneyView;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RankingListActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    /**
     * The four share fields stay empty strings until a response with code 200 arrives; until then
     * the share button uses the bundled icon and an empty link.
     */
    private String sharetitle="";
    private String sharecontent = "";
    private String sharelink = "";
    private String shareImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("排行榜");

        recyclerView.addItemDecoration(new MyLinearItemDecoration(0));
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // The adapter reports zero items while it has no data, so it can be attached before the
        // request returns.
        recyclerView.setAdapter(new RankingAdapter());

        setRightImageView(R.drawable.shequ_quanzixiangqing_fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty image path is prefixed with one of two image hosts depending on
                // whether it contains "datas/"; an empty path falls back to the bundled share
                // icon.
                UMImage image = ! shareImage.equals("") ? shareImage.contains("datas/") ? new UMImage(RankingListActivity.this, "http://vcpimg.shop.example/"+shareImage)
                        : new UMImage(RankingListActivity.this, "http://imgc.shop.example/"+ shareImage)
                        : new UMImage(RankingListActivity.this,
                        R.drawable.share_icon);
                UMWeb web = new UMWeb(sharelink);
                web.setTitle(sharetitle);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(sharecontent);//描述

                // The popup only receives a listener built from this action, so the chosen
                // platform is applied when the user picks one in the popup.
                ShareAction shareAction = new ShareAction(RankingListActivity.this).withMedia(web)
                        .setCallback(ShareMediaUtil.getCallback());
                new SharePopup(RankingListActivity.this, ShareMediaUtil.createShareListener(shareAction));
            }
        });
        // Sent last, after the adapter and share button exist, because the callback casts the
        // attached adapter and overwrites the share fields.
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranking_list;
    }

    private void getData(){
        RequestParams params = getRequestParams("http://tc.shop.example/xpmall/rank_list");

        sendGet(params, new TextCallback(){
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String t) {
                Gson gson = new Gson();
                RankListEntity data = gson.fromJson(t, RankListEntity.class);
                // Only code 200 updates the list and the share fields; any other code leaves the
                // previous state and shows the server message.
                if (data.getCode() == 200){
                    ((RankingAdapter)recyclerView.getAdapter()).setData(data.getData());
                    shareImage = data.getData().getShare().getImg();
                    sharetitle = data.getData().getShare().getTitle();
                    sharelink = data.getData().getShare().getUrl();
                    sharecontent = data.getData().getShare().getDescription();
                }else{
                    ToastUtil.show(data.getMessage());
                }
            }

            @Override
            public void onFinished() {
                dismissLoding();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_head_layout:
                Logger.log("banner点击");
                break;
            default:
                RankingAdapter adapter = (RankingAdapter) recyclerView.getAdapter();
                // The adapter position is reduced by the single header slot to index the goods
                // list, e.g. the row at position 1 maps to goods index 0.
                RankListEntity.DataBean.GoodsListBean bean = adapter.getDataBean().getGoods_list().get(DialogUtil.getItemPosition(recyclerView, v) - adapter.getItemTypeCount());
                if (bean != null) {
                    Intent it = new Intent(this, ProductDetailsActivity.class);
                    it.putExtra("goods_code", bean.getGoods_code());
                    startActivity(it);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results back to the share library so it can finish a share started from this
        // screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Views are bound by field annotation in the constructor, and every row forwards its clicks to
     * the activity's onClick.
     */
    class RankingViewHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.ranking)
        TextView ranking;
        @ViewInject(R.id.ranking_item_percentage)
        TextView percentage;
        @ViewInject(R.id.ranking_item_name)
        TextView name;
        @ViewInject(R.id.ranking_item_sdv)
        SimpleDraweeView sdv;
        @ViewInject(R.id.ranking_item_content)
        TextView ranking_item_content;
        @ViewInject(R.id.ranking_item_p_price)
        MoneyView Pprice;
        @ViewInject(R.id.ranking_item_o_price)
        MoneyView oPrice;

        public RankingViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(RankingListActivity.this);
        }
    }

    /**
     * Position 0 is always the banner header (view type 0); each later position is one goods entry
     * (view type 1).
     */
    class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        RankListEntity.DataBean dataBean;

        public RankListEntity.DataBean getDataBean() {
            return dataBean;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder result;
            if (viewType == 0){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_head, parent, false);
                view.setOnClickListener(RankingListActivity.this);
                // The header needs no fields of its own, so a plain anonymous holder is used; its
                // view is looked up in onBindViewHolder instead.
                result = new RecyclerView.ViewHolder(view) {};
            }else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_item, parent, false);
                result = new RankingViewHolder(view);
            }
            return result;
        }

        public void setData(RankListEntity.DataBean data){
            this.dataBean = data;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0){
                SimpleDraweeView head = (SimpleDraweeView) holder.itemView.findViewById(R.id.ranking_item_head);
                head.getLayoutParams().width = ScreenUtil.getScreenWidth(RankingListActivity.this);
                // Height keeps the banner's aspect ratio at full screen width using integer
                // arithmetic, e.g. a 1080 px screen and a 750×300 image give 1080 * 300 / 750 =
                // 432 px.
                head.getLayoutParams().height = head.getLayoutParams().width * dataBean.getBanner().getHeader_img().getHeight() / dataBean.getBanner().getHeader_img().getWidth();
                head.setImageURI(ImageUtils2.buildImageUri(dataBean.getBanner().getHeader_img().getUrl()));
            }else{
                RankListEntity.DataBean.GoodsListBean bean = dataBean.getGoods_list().get(position-getItemTypeCount());
                RankingViewHolder vh = (RankingViewHolder) holder;
                vh.name.setText(bean.getGoods_name());
                vh.ranking_item_content.setText(bean.getTitle());
                vh.sdv.setImageURI(ImageUtils2.buildImageUri(bean.getImg()));
                // clear an overlay left over from a recycled item
                vh.sdv.getHierarchy().setOverlayImage(null);
                // The stock value arrives as a string and is parsed for the sold-out overlay.
                if (Integer.parseInt(bean.getStock()) == 0) {
                    vh.sdv.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));
                }
                // This check runs after the stock check, so when the status is not "3" its overlay
                // is the one left on the image even if stock is also zero.
                if (!bean.getStatus().equals("3")) {
                    vh.sdv.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));
                }
                vh.oPrice.setMoneyText(bean.getPrice());
                vh.Pprice.setMoneyText(bean.getMarket_price());
                // The displayed rank equals the adapter position, which is one more than the goods
                // index because of the header, so the first goods row shows 1.
                vh.ranking.setText(String.valueOf(position));
                vh.percentage.setText(bean.getHot_num() + "%");

                // Ranks 1 to 3 get white text on the highlighted badge; every later rank gets pink
                // text on the default badge.
                if (position > 3) {
                    vh.ranking.setTextColor(getReColor(R.color.pink));
                    vh.ranking.setBackgroundResource(R.drawable.topgrade_deflut);
                } else {
                    vh.ranking.setTextColor(getReColor(R.color.white));
                    vh.ranking.setBackgroundResource(R.drawable.topgrade);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 before setData has run, so onBindViewHolder never dereferences a null
            // dataBean; with 5 goods the count is 6.
            return dataBean == null ? 0 : dataBean.getGoods_list().size()+getItemTypeCount();
        }

        /**
         * Number of header rows placed before the goods; both the binder and the activity's click
         * handler subtract it to get a goods index.
         */
        public int getItemTypeCount(){
            return 1;
        }
    }
}
