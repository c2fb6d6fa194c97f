/*
 * Shows a shopping list in two linked lists: a horizontal strip of category titles, and a vertical
 * list where each category row has a banner image and a two-column grid of products. sendHttp
 * fetches the data once and, on code 200, keeps the parsed entity in toBuyEntity, builds both
 * RecyclerViews and fills the share fields used by the title-bar share button. Every adapter reads
 * toBuyEntity directly, so they are created only inside that success branch. selectIndex links the
 * two lists: scrolling the category list sets it from the first visible row, and tapping a title
 * sets it and scrolls the list to that row through smoothMoveToPosition.
 */
package com.dordelia.dordelia.shop;

import com.log.util.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.WeddingNeedToBuyEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.DoubleUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WeddingNeedToBuyActivity extends MyBaseActivity {

    @ViewInject(R.id.title_wall)
    private RecyclerView title_wall;

    @ViewInject(R.id.wedding_wall)
    private RecyclerView wedding_wall;

    /**
     * Index of the highlighted title. It is also used as a row index in wedding_wall, which works
     * because both adapters count the same getData().getList() entries.
     */
    private int selectIndex = 0;

    /**
     * The share fields start empty so the share button can be pressed before the response arrives;
     * with an empty shareImage the bundled share_icon is used as the thumbnail.
     */
    private String sharetitle = "";
    private String sharecontent = "";
    private String sharelink = "";
    private String shareImage = "";

    private TitleRecyclerAdapter titleAdapter;
    private WeddingNeedToBuyEntity toBuyEntity;
    private List<String> titleList;
    private SetGridViewAdapter weddingAdapter;
    /**
     * Target row saved for the second step of smoothMoveToPosition. It is set only when the target
     * lies below the visible rows.
     */
    private int mToPosition;
    /**
     * Set when a scroll toward mToPosition is still pending; the idle branch of mOnScrollListener
     * clears it and finishes the move.
     */
    private boolean mShouldScroll;
    /**
     * Assigned in onText just before wedding_wall gets its adapter. mOnScrollListener, which is
     * registered earlier in initView, reads it.
     */
    private LinearLayoutManager linearLayoutManager1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_need_to_buy;
    }

    private void initView() {
        setTitle("结婚必买");
        // The share button builds a web share from the current share fields. A non-empty image
        // path containing "datas/" is loaded from one image host, any other non-empty path from
        // the other, and an empty path uses the local icon.
        setRightImageView(R.drawable.shequ_quanzixiangqing_fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMImage thumb = null;
                if (!shareImage.equals("")) {
                    if (shareImage.contains("datas/")) {
                        thumb = new UMImage(WeddingNeedToBuyActivity.this, "http://vcpimg.shopapp.example/" + shareImage);
                    } else {
                        thumb = new UMImage(WeddingNeedToBuyActivity.this, "http://imgc.shopapp.example/" + shareImage);
                    }
                } else {
                    thumb = new UMImage(WeddingNeedToBuyActivity.this, R.drawable.share_icon);
                }
                UMWeb web = new UMWeb(sharelink);
                web.setTitle(sharetitle);//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(sharecontent);//描述

                // The share action carries the web page and ShareMediaUtil's result callback; the
                // popup gets a listener built from this action.
                ShareAction shareAction = new ShareAction(WeddingNeedToBuyActivity.this)
                        .withMedia(web)
                        .setCallback(ShareMediaUtil.getCallback());
                SharePopup menuWindow = new SharePopup(WeddingNeedToBuyActivity.this, ShareMediaUtil.createShareListener(shareAction));
            }
        });

        // 为RecyclerView 注册滚动事件，用于当RecyclerView 滚动时，分类列表变化
        wedding_wall.addOnScrollListener(mOnScrollListener);

        sendHttp();

    }

    /**
     * Keeps the title strip in step with the category list: when the first visible row changes,
     * for example to row 3, selectIndex becomes 3 and the whole strip is redrawn. No redraw
     * happens while the first visible row stays the same.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (linearLayoutManager1.findFirstVisibleItemPosition() != selectIndex) {
                selectIndex = linearLayoutManager1.findFirstVisibleItemPosition();
                titleAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Finishes the two-step scroll: once the first smoothScrollToPosition has stopped, the
            // target is on screen, so calling smoothMoveToPosition again takes its middle branch.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //停止滚动后，继续滚动到待跳转的位置
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(mToPosition);
                }
            }
        }
    };

    /**
     * Scrolls wedding_wall so that row mToPosition1 ends at the top. Example: rows 2 to 4 are
     * attached and the target is 3, so movePosition is 1 and the list scrolls by the top offset of
     * child 1. With a target of 7, smoothScrollToPosition only brings row 7 into view, so the
     * target is saved and finished later from the idle callback.
     */
    private void smoothMoveToPosition(int mToPosition1) {
        // firstItem and lastItem are adapter positions of the first and last attached children, so
        // the branches below compare against what is currently laid out.
        int firstItem = wedding_wall.getChildLayoutPosition(wedding_wall.getChildAt(0));
        int lastItem = wedding_wall.getChildLayoutPosition(wedding_wall.getChildAt(wedding_wall.getChildCount() - 1));

        if (mToPosition1 < firstItem) {
            //第一种如果跳转位置在第一个可见项之前，则smoothScrollToPosition可以直接跳转
            wedding_wall.smoothScrollToPosition(mToPosition1);
        } else if (mToPosition1 <= lastItem) {
            //第二种跳转位置在第一个可见项之后，且已经显示在当前屏幕内，则利用smoothScrollBy来控制滚动
            int movePosition = mToPosition1 - firstItem;
            // Keeps the child index inside the attached children before getChildAt is used.
            if (movePosition >= 0 && movePosition < wedding_wall.getChildCount()) {
                int top = wedding_wall.getChildAt(movePosition).getTop();
                wedding_wall.smoothScrollBy(0, top);
            }
        } else {
            //第三种如果跳转位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            //再通过监听器去触发第二种情况的smoothScrollBy来滚动偏移位置
            wedding_wall.smoothScrollToPosition(mToPosition1);
            mShouldScroll = true;
            mToPosition = mToPosition1;
        }
    }

    /**
     * Sends a GET for the list. onStarted shows the loading view. onText parses the body with Gson
     * and sets up the lists only when the code is 200; otherwise it shows the server message. Both
     * branches then dismiss the loading view.
     */
    private void sendHttp() {
        sendGet(getRequestParams("http://tc.shopapp.example/xpmall/marriagebuy_list"), new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                toBuyEntity = new com.google.gson.Gson().fromJson(result, WeddingNeedToBuyEntity.class);
                if (toBuyEntity.getCode() == 200) {
                    titleList = new ArrayList<>();
                    // Titles are copied in list order, so title position i names category row i in
                    // wedding_wall.
                    for (int i = 0; i < toBuyEntity.getData().getList().size(); i++) {
                        titleList.add(toBuyEntity.getData().getList().get(i).getName());
                    }
                    titleAdapter = new TitleRecyclerAdapter();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(WeddingNeedToBuyActivity.this);//LinearLayoutManager 线性布局的管理者
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置RecyclerView的方向为 水平方向
                    title_wall.setLayoutManager(layoutManager);
                    title_wall.setAdapter(titleAdapter);
                    title_wall.scrollToPosition(0);

                    // Scroll state 0 is SCROLL_STATE_IDLE. Fresco image loading is paused while
                    // the strip moves and resumed when it stops.
                    title_wall.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                            if (newState == 0) {
                                Fresco.getImagePipeline().resume();//停止滚动时，恢复图片加载

                            } else {
                                Fresco.getImagePipeline().pause();//正在滚动时，暂停图片加载
                            }
                        }
                    });

                    // The decoration, layout manager and adapter of wedding_wall are set once
                    // here, because sendHttp is called only from initView.
                    wedding_wall.addItemDecoration(new MyLinearItemDecoration(0));
                    linearLayoutManager1 = new LinearLayoutManager(WeddingNeedToBuyActivity.this);
                    linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
                    wedding_wall.setLayoutManager(linearLayoutManager1);
                    weddingAdapter = new SetGridViewAdapter();
                    wedding_wall.setAdapter(weddingAdapter);

                    // This is a second scroll listener on wedding_wall, next to mOnScrollListener.
                    // It only pauses and resumes Fresco, so the two do not interfere.
                    wedding_wall.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                            if (newState == 0) {
                                Fresco.getImagePipeline().resume();//停止滚动时，恢复图片加载

                            } else {
                                Fresco.getImagePipeline().pause();//正在滚动时，暂停图片加载
                            }
                        }
                    });

                    //分享
                    shareImage = toBuyEntity.getData().getShare().getImg();
                    // From here on, the share button uses the server's image, title, link and
                    // description instead of the empty defaults.
                    sharetitle = toBuyEntity.getData().getShare().getTitle();
                    sharelink = toBuyEntity.getData().getShare().getUrl();
                    sharecontent = toBuyEntity.getData().getShare().getDescription();
                    //分享
                } else {
                    ToastUtil.show(toBuyEntity.getMessage());
                }

                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showErrorLayout();
                // The error path shows the error layout and dismisses the loading view, so the
                // spinner is cleared on both success and failure.
                dismissLoding();
                Logger.e(ex.getMessage());
            }
        });
    }

    /**
     * Each bind paints the selection state from selectIndex, so calling notifyDataSetChanged is
     * how a new selection becomes visible.
     */
    class TitleRecyclerAdapter extends RecyclerView.Adapter<TitleRecyclerAdapter.TitleRecyclerHolder> {

        @Override
        public TitleRecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.title_need_recycler_item, null);
            return new TitleRecyclerHolder(inflate);
        }

        @Override
        public void onBindViewHolder(TitleRecyclerHolder mySquareHolder, int i) {
            final int position = i;
            // Spacing rule: the first title gets a 24dp left margin, the last gets 44dp left and
            // 24dp right, and the others 44dp left. With a single title the first-position branch
            // wins, so it gets only the 24dp left margin.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mySquareHolder.ll_leixing_layout.getLayoutParams();
            if (position == 0) {
                linearLayoutParams.setMargins(ScreenUtil.dp2px(24), 0, 0, 0);
            } else if (position == getItemCount() - 1) {
                linearLayoutParams.setMargins(ScreenUtil.dp2px(44), 0, ScreenUtil.dp2px(24), 0);
            } else {
                linearLayoutParams.setMargins(ScreenUtil.dp2px(44), 0, 0, 0);
            }
            mySquareHolder.ll_leixing_layout.setLayoutParams(linearLayoutParams);

            // Both branches set color, bold and underline visibility, because a recycled holder
            // would otherwise keep the styling of the position it showed before.
            if (selectIndex == position) {
                mySquareHolder.tv_leixing_content.setTextColor(getResources().getColor(R.color.pink));
                mySquareHolder.tv_leixing_content.getPaint().setFakeBoldText(true);
                mySquareHolder.tv_leixing_xian.setVisibility(View.VISIBLE);
            } else {
                mySquareHolder.tv_leixing_content.setTextColor(getResources().getColor(R.color.text_color_66));
                final TextPaint paint = mySquareHolder.tv_leixing_content.getPaint();
                mySquareHolder.tv_leixing_xian.setVisibility(View.INVISIBLE);
                paint.setFakeBoldText(false);
            }

            if (titleList != null || titleList.size() > 0) {
                mySquareHolder.tv_leixing_content.setText(titleList.get(position));
            }

            mySquareHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectIndex is set before it is used for the event name and the scroll.
                    // While wedding_wall scrolls, onScrolled may replace it with the first visible
                    // row.
                    selectIndex = position;
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The analytics event records the category at selectIndex, which names the
                    // tapped title here.
                    map.put("name", toBuyEntity.getData().getList().get(selectIndex).getName());
                    DialogUtil.onEvent(getContext(), "MustBuyType", map);
                    // The title position is passed as a row position of wedding_wall; both lists
                    // have one entry per category.
                    smoothMoveToPosition(selectIndex);
                    titleAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return toBuyEntity.getData().getList().size();
        }

        /**
         * Looks up the three child views once per holder so that bind can reuse them.
         */
        class TitleRecyclerHolder extends RecyclerView.ViewHolder {

            final TextView tv_leixing_content;
            final View ll_leixing_layout;
            final TextView tv_leixing_xian;

            public TitleRecyclerHolder(View view) {
                super(view);
                ll_leixing_layout = view.findViewById(R.id.ll_leixing_layout);
                tv_leixing_content = (TextView) view.findViewById(R.id.tv_leixing_content);
                tv_leixing_xian = (TextView) view.findViewById(R.id.tv_leixing_xian);
            }
        }
    }


    /**
     * One row per category: a full-width banner above a nested two-column grid of that category's
     * products.
     */
    private class SetGridViewAdapter extends RecyclerView.Adapter<WeddingNeedToBuyActivity.MyGridViewHolder> {

        @Override
        public WeddingNeedToBuyActivity.MyGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view1 = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.wedding_need_to_buy_adapter_item, viewGroup, false);
            return new MyGridViewHolder(view1);
        }

        @Override
        public void onBindViewHolder(WeddingNeedToBuyActivity.MyGridViewHolder myGridViewHolder, int i) {
            ImageView sdv_title = (ImageView) myGridViewHolder.itemView.findViewById(R.id.sdv_title);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sdv_title.getLayoutParams();
            // The banner is screen-wide and keeps the image's aspect ratio. Example: a 1080px
            // screen and a 750x300 image give 1080*300/750 = 432px. Multiplying before dividing
            // keeps integer precision.
            layoutParams.width = ScreenUtil.getScreenWidth(WeddingNeedToBuyActivity.this);
            layoutParams.height = sdv_title.getLayoutParams().width * toBuyEntity.getData().getList().get(i).getImg().getHeight() / toBuyEntity.getData().getList().get(i).getImg().getWidth();
            // Every row except the first gets an 8dp top gap.
            if (i != 0) {
                layoutParams.setMargins(0, ScreenUtil.dp2px(8), 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            sdv_title.setLayoutParams(layoutParams);
            // An empty URL shows picture_two directly. Otherwise xUtils loads the image with
            // options, which also shows picture_two while loading.
            if ("".equals(toBuyEntity.getData().getList().get(i).getImg().getUrl())) {
                sdv_title.setImageResource(R.drawable.picture_two);
            } else {
                x.image().bind(sdv_title, ImageUtils2.buildImageUri(toBuyEntity.getData().getList().get(i).getImg().getUrl()).toString(), options);
            }

            // The nested grid is configured again on every bind: a GridLayoutManager with two
            // spans (stored as a LinearLayoutManager, which it extends), and a ListAdapter bound
            // to category i.
            RecyclerView list_wall = (RecyclerView) myGridViewHolder.itemView.findViewById(R.id.list_wall);
            list_wall.addItemDecoration(new MyLinearItemDecoration(0));
            LinearLayoutManager linearLayoutManager = new GridLayoutManager(WeddingNeedToBuyActivity.this, 2);//两列网格，垂直方向
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            list_wall.setLayoutManager(linearLayoutManager);
            ListAdapter listAdapter = new ListAdapter(i);
            list_wall.setAdapter(listAdapter);

            list_wall.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    if (newState == 0) {
                        Fresco.getImagePipeline().resume();//停止滚动时，恢复图片加载

                    } else {
                        Fresco.getImagePipeline().pause();//正在滚动时，暂停图片加载
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return toBuyEntity.getData().getList().size();
        }
    }

    /**
     * Image options shared by the banner and product binds; they show picture_two while an image
     * loads.
     */
    ImageOptions options = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.picture_two).build();

    /**
     * Adapter for one category's product grid. index fixes the category, and the items are that
     * category's relate_id entries.
     */
    class ListAdapter extends RecyclerView.Adapter<WeddingNeedToBuyActivity.MyGridViewHolder> {

        final int index;

        public ListAdapter(int index) {
            this.index = index;
        }

        @Override
        public WeddingNeedToBuyActivity.MyGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view1 = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.wedding_need_to_buy_list_item, viewGroup, false);
            return new MyGridViewHolder(view1);
        }

        @Override
        public void onBindViewHolder(WeddingNeedToBuyActivity.MyGridViewHolder myGridViewHolder, final int i) {
            final int position = i;
            RelativeLayout rl_image_layout = (RelativeLayout) myGridViewHolder.itemView.findViewById(R.id.rl_image_layout);
            ImageView cnxh_sdv = (ImageView) myGridViewHolder.itemView.findViewById(R.id.cnxh_sdv);
            ImageView cnxh_mengban = (ImageView) myGridViewHolder.itemView.findViewById(R.id.cnxh_mengban);
            TextView cnxh_name = (TextView) myGridViewHolder.itemView.findViewById(R.id.cnxh_name);
            TextView cnxh_picre = (TextView) myGridViewHolder.itemView.findViewById(R.id.cnxh_picre);
            TextView cnxh_sales = (TextView) myGridViewHolder.itemView.findViewById(R.id.cnxh_sales);
            TextView tv_new = (TextView) myGridViewHolder.itemView.findViewById(R.id.tv_new);
            // Cells are square: (screen width − 24dp) / 2. For example, a 1080px screen where
            // dp2px(24) returns 72 gives 504px per side.
            rl_image_layout.getLayoutParams().height = (ScreenUtil.getScreenWidth(WeddingNeedToBuyActivity.this) - ScreenUtil.dp2px(24)) / 2;
            rl_image_layout.getLayoutParams().width = (ScreenUtil.getScreenWidth(WeddingNeedToBuyActivity.this) - ScreenUtil.dp2px(24)) / 2;

            if ("".equals(toBuyEntity.getData().getList().get(index).getRelate_id().get(position).getImg())) {
                cnxh_sdv.setImageResource(R.drawable.placeholder);
            } else {
                x.image().bind(cnxh_sdv, ImageUtils2.buildImageUri(toBuyEntity.getData().getList().get(index).getRelate_id().get(position).getImg()).toString(), options);
            }
            // The overlay and discount label are reset first because holders are recycled. Then
            // stock "0" applies the souxin overlay, and any status other than "3" applies the
            // xiajia overlay. The status check runs second, so it wins when both hold. Either case
            // hides the label.
            cnxh_mengban.setImageDrawable(null);
            tv_new.setVisibility(View.VISIBLE);
            //判断有无库存
            if (toBuyEntity.getData().getList().get(index).getRelate_id().get(position).getStock().equals("0")) {
                cnxh_mengban.setImageResource(R.drawable.souxin);
                tv_new.setVisibility(View.GONE);
            }
            if (!toBuyEntity.getData().getList().get(index).getRelate_id().get(position).getStatus().equals("3")) {
                cnxh_mengban.setImageResource(R.drawable.xiajia);
                tv_new.setVisibility(View.GONE);
            }

            // The discount is price / market price × 10, rounded half-up to one decimal and
            // followed by 折. For example, 79 and 100 give 0.79 × 10 = "7.9折". A non-numeric price
            // string makes Double.valueOf throw NumberFormatException.
            Double price = Double.valueOf(toBuyEntity.getData().getList().get(index).getRelate_id().get(position).getPrice());
            Double oldPrice = Double.valueOf(toBuyEntity.getData().getList().get(index).getRelate_id().get(position).getMarket_price());
            tv_new.setText(DoubleUtil.mul(DoubleUtil.div(price, oldPrice), Integer.valueOf(10)).setScale(1, BigDecimal.ROUND_HALF_UP) + "折");

            cnxh_name.setText(toBuyEntity.getData().getList().get(index).getRelate_id().get(position).getGoods_name());
            // The price label shows the server's price string unchanged, not the parsed Double.
            cnxh_picre.setText("¥" + toBuyEntity.getData().getList().get(index).getRelate_id().get(position).getPrice());
            cnxh_sales.setText(toBuyEntity.getData().getList().get(index).getRelate_id().get(position).getSales() + "人已购买");

            // A tap opens ProductDetailsActivity with the item's goods_code as the "goods_code"
            // extra. position is captured as final so the listener keeps this bind's item.
            myGridViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WeddingNeedToBuyActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("goods_code", toBuyEntity.getData().getList().get(index).getRelate_id().get(position).getGoods_code());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return toBuyEntity.getData().getList().get(index).getRelate_id().size();
        }
    }

    /**
     * Holds no view references; both adapters that use it call findViewById on itemView at every
     * bind.
     */
    class MyGridViewHolder extends RecyclerView.ViewHolder {
        public MyGridViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Passes activity results on to UMShareAPI, so the share SDK receives the results of the
     * screens it opened during a share.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
