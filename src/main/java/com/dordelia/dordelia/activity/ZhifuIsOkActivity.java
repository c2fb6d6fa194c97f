/*
 * Shows the payment result screen: a header whose state comes from the "type" and "pay_type"
 * extras, followed by a two-column grid of recommended goods loaded page by page. A
 * VirtualLayoutManager drives a DelegateAdapter that stacks two sub-adapters, with the header at
 * index 0 and the grid at index 1. The recommendation callback appends to the shared entityList
 * and refreshes index 1. The header buttons and grid cells open another screen and then close this
 * one through onBackPressed. The rating dialog callbacks either post scores to the order comment
 * endpoint or skip it, and both paths lead to the agent activation dialog.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.log.util.Logger;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessOrderDetailsActivity;
import com.dordelia.dordelia.adapter.SubAdapter;
import com.dordelia.dordelia.entity.YouLikeEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.shop.ProductDetailsActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.DoubleUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.view.dialog.ActivationAgentDialog;
import com.dordelia.dordelia.view.dialog.EvaluateDialog;
import com.dordelia.dordelia.weddingproducts.WeddingOrderDetailsActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 支付结果页面
 */
public class ZhifuIsOkActivity extends MyBaseActivity implements View.OnClickListener, OnLoadMoreListener, ActivationAgentDialog.onBtnClickListener, EvaluateDialog.onBtnClickListener {
    /**
     * Raw "type" extra, compared only as a string: "100" makes the header show success text, and
     * "200" swaps in the failure icon, text and button style.
     */
    private String type;
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    /**
     * Backing list for the grid sub-adapter; it only grows, since each successful page is appended
     * and nothing is removed.
     */
    private ArrayList<YouLikeEntity> entityList = new ArrayList<>();
    /**
     * Order matters: index 0 is the header and index 1 is the grid, and the response handler
     * refreshes the grid through adapters.get(1).
     */
    private List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
    /**
     * Next page to request, starting at 1; onLoadMore increments it before a request and both
     * failure paths decrement it, so a failed page is asked for again.
     */
    private int page = 1;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Read from the intent with default 0; the header switch sets tip text only for 2 and clears
     * it for 4, 6 and any unlisted value.
     */
    private int pay_type;
    private String title;
    private String content;
    /**
     * Filled from the recommendation response with default 0; only the value 1 makes the header
     * show the title and content tip block.
     */
    private int is_pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class is expected to have inflated getLayoutId() and injected the @ViewInject
        // fields before this runs, because initView uses recyclerView and swipeToLoadLayout at
        // once.
        initView();
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        pay_type = getIntent().getIntExtra("pay_type", 0);
        if ("100".equals(type)) {
        } else if ("200".equals(type)) {
        }
        // The back arrow is hidden so the header buttons are the way to leave this page, and each
        // of them closes it after navigating.
        findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        setTitle("支付订单");
        findViewById(R.id.title_iv_right).setVisibility(View.GONE);

        // Only pull-up loading is enabled; pull-to-refresh is off, so the list is never reloaded
        // from page 1.
        swipeToLoadLayout.setLoadMoreEnabled(true);
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // View type 1 is the grid cell type returned below, so up to 20 recommendation cells are
        // kept for reuse while scrolling.
        recycledViewPool.setMaxRecycledViews(1, 20);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        //支付结果头部
        adapters.add(new SubAdapter(this, new LinearLayoutHelper(), 1) {
            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    return new MainViewHolder(LayoutInflater.from(ZhifuIsOkActivity.this).inflate(
                            R.layout.zhifu_header_layout, parent, false
                    ));
                } else {
                    return super.onCreateViewHolder(parent, viewType);
                }
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {
            }

            @Override
            public void onBindViewHolder(MainViewHolder holder, int position) {
                ImageView iv_zhifu = (ImageView) holder.itemView.findViewById(R.id.iv_zhifu);
                TextView tv_zhifu = (TextView) holder.itemView.findViewById(R.id.tv_zhifu);
                TextView btn_dingdan = (TextView) holder.itemView.findViewById(R.id.btn_dingdan);
                TextView tips_content = (TextView) holder.itemView.findViewById(R.id.tips_content);
                TextView tips_title = (TextView) holder.itemView.findViewById(R.id.tips_title);
                TextView tv_pay_tips = (TextView) holder.itemView.findViewById(R.id.tv_pay_tips);
                View tips_layout = holder.itemView.findViewById(R.id.tips_layout);
                // is_pop, title and content come from the recommendation response; the header uses
                // whatever values they hold at the time it is bound.
                if (is_pop == 1) {
                    tips_layout.setVisibility(View.VISIBLE);
                    tips_title.setText(title);
                    tips_content.setText(content);
                } else {
                    tips_layout.setVisibility(View.GONE);
                }
                // Cases 1, 3 and 5 fall through to a bare break, so for them tv_pay_tips keeps the
                // text from the layout.
                switch (pay_type) {
                    case 1:

                    case 3:

                    case 5:
                        break;
                    case 2:
                        tv_pay_tips.setText("等待卖家发货");
                        break;
                    case 4:
                        tv_pay_tips.setText("");
                        break;
                    case 6:
                        tv_pay_tips.setText("");
                        break;
                    default:
                        tv_pay_tips.setText("");
                        break;
                }
                holder.itemView.findViewById(R.id.btn_stroll).setOnClickListener(ZhifuIsOkActivity.this);
                btn_dingdan.setOnClickListener(ZhifuIsOkActivity.this);
                // Any type other than "100" or "200" leaves the header as the layout defines it.
                if ("100".equals(type)) {
                    tv_zhifu.setText("支付成功！");
                } else if ("200".equals(type)) {
                    iv_zhifu.setImageResource(R.drawable.shibai);
                    tv_zhifu.setText("支付失败！");
                    btn_dingdan.setBackgroundResource(R.drawable.layout_bac_pink_5);
                    btn_dingdan.setText("返回订单");
                    btn_dingdan.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        // Two columns with width-to-height ratio 1.2 and 6 px gaps in both directions; the count
        // passed here is the list size at creation time, and the override below replaces it.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setAspectRatio(1.2f);
        gridLayoutHelper.setHGap(6);
        gridLayoutHelper.setGap(6);
        adapters.add(new SubAdapter(this, gridLayoutHelper, entityList.size()) {
            // 数量为奇数时补一个空位
            @Override
            public int getItemCount() {
                // Rounds an odd count up to even so the last row is full, e.g. 5 goods give 6
                // cells, and cell 5 becomes an invisible placeholder.
                return entityList.size() % 2 == 0 ? entityList.size() : entityList.size() + 1;
            }

            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 1) {
                    return new MainViewHolder(LayoutInflater.from(ZhifuIsOkActivity.this).inflate(
                            R.layout.recommend_item, parent, false
                    )
                    );
                }

                return super.onCreateViewHolder(parent, viewType);
            }

            @Override
            public int getItemViewType(int position) {
                return 1;
            }

            @Override
            public void onBindViewHolder(MainViewHolder holder, int position) {

                super.onBindViewHolder(holder, position);
                // The shared recommend_item layout has spacing views and a second product block;
                // this grid shows one product per cell, so those parts are hidden.
                holder.itemView.findViewById(R.id.view_spacing).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.view_hspacing).setVisibility(View.GONE);

                holder.itemView.findViewById(R.id.recommend2_layout).setVisibility(View.GONE);
                // Position equal to the list size can only be the padding cell added by
                // getItemCount; it is hidden but still takes up its grid slot.
                if (position == entityList.size()) {
                    holder.itemView.setVisibility(View.INVISIBLE);
                } else {
                    // Visibility is set again because recycled holders may last have been used as
                    // the invisible placeholder.
                    holder.itemView.setVisibility(View.VISIBLE);

                    final YouLikeEntity entity = entityList.get(position);
                    SimpleDraweeView image = (SimpleDraweeView) holder.itemView.findViewById(R.id.cnxh_sdv1);
                    TextView tv_new = (TextView) holder.itemView.findViewById(R.id.tv_new1);
                    TextView cnxh_name = (TextView) holder.itemView.findViewById(R.id.cnxh_name1);
                    TextView cnxh_picre = (TextView) holder.itemView.findViewById(R.id.cnxh_picre1);
                    TextView market_price = (TextView) holder.itemView.findViewById(R.id.market_price1);
                    TextView tv_is_baoyou = (TextView) holder.itemView.findViewById(R.id.tv_is_baoyou1);
                    TextView tv_huodong_name = (TextView) holder.itemView.findViewById(R.id.tv_huodong_name1);
                    TextView tv_bao = (TextView) holder.itemView.findViewById(R.id.tv_bao1);
                    image.setImageURI(ImageUtils2.buildImageUri(entity.getImg()));
                    String goods_name = entity.getGoods_name();
                    // The bond field is a numeric string; any nonzero value shows the tv_bao
                    // badge.
                    if (Double.valueOf(entity.getBond())!=0) {
                        tv_bao.setVisibility(View.VISIBLE);
                    } else {
                        tv_bao.setVisibility(View.GONE);
                    }
                    cnxh_name.setText(goods_name);
                    // The price string is prefixed with the currency sign and then passed to
                    // getPriceSpan with the arguments 11 and 15.
                    cnxh_picre.setText(DialogUtil.getPriceSpan("¥" + DialogUtil.formatPrice(entity.getPrice()), 11, 15));
                    market_price.setText("¥" + DialogUtil.formatPrice(entity.getMarket_price()));
                    // setFlags replaces the paint flags, so only strike-through and anti-aliasing
                    // remain on the market price text.
                    market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //加中划线
                    // A null is_free and the string "0" both hide the free-shipping label; any
                    // other value shows it.
                    if (entity.getIs_free() == null) {
                        tv_is_baoyou.setVisibility(View.INVISIBLE);
                    } else {
                        if (entity.getIs_free().equals("0")) {
                            tv_is_baoyou.setVisibility(View.INVISIBLE);
                        } else {
                            tv_is_baoyou.setVisibility(View.VISIBLE);
                        }
                    }
                    if (TextUtils.isEmpty(entity.getEvent_tag())) {
                        tv_huodong_name.setVisibility(View.INVISIBLE);
                    } else {
                        tv_huodong_name.setVisibility(View.VISIBLE);
                    }
                    // The text is set even when the tag is empty; the label is just made invisible
                    // in that case.
                    tv_huodong_name.setText(entity.getEvent_tag());
                    // Discount is price divided by market price, times 10, rounded half-up to one
                    // decimal: price 80 and market price 100 give 0.8, then 8.0, shown as "8.0折".
                    BigDecimal zhekou = DoubleUtil.mul(DoubleUtil.div(Double.valueOf(entity.getPrice()), Double.valueOf(entity.getMarket_price())), 10);
                    zhekou = zhekou.setScale(1, BigDecimal.ROUND_HALF_UP);
                    tv_new.setText(zhekou.toString() + "折");

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ZhifuIsOkActivity.this, ProductDetailsActivity.class);
                            intent.putExtra("goods_code", entity.getGoods_code());
                            startActivity(intent);
                            // The result page closes after the product page opens, so going back
                            // from the product does not return here.
                            onBackPressed();
                        }
                    });
                }
            }
        });
        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
        // Posting runs the first request after the current UI pass, once the adapters are
        // attached, and it uses page 1.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                getShopcartRecommend();
            }
        });

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_stroll://去首页
                intent = new Intent(this, HomePageActivity.class);
                // Opens the home screen with index 3 and then closes this page.
                intent.putExtra("index", 3);
                startActivity(intent);
                onBackPressed();
                break;
            case R.id.btn_dingdan://查看订单

                String oid = getIntent().getStringExtra("oid");
                String isShopping = getIntent().getStringExtra("isShopping");
                // Branches on the "isShopping" extra: "1" opens the order detail page with
                // order_id, "2" opens the wedding order detail page or, if oid is empty, the order
                // list at tab 1, "3" opens the accessory order detail page, and any other value
                // opens the order list at tab 0.
                if ("1".equals(isShopping)) {
                    intent = new Intent(ZhifuIsOkActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("order_id", oid);
                    startActivity(intent);
                } else if ("2".equals(isShopping)) {
                    // An oid extra that is absent (null) is not equal to "", so it still goes to
                    // the wedding detail page with a null oid.
                    if ("".equals(oid)) {
                        intent = new Intent(ZhifuIsOkActivity.this, WodeDDActivity.class);
                        intent.putExtra("index", 1);
                        startActivity(intent);
                    } else {
                        intent = new Intent(ZhifuIsOkActivity.this, WeddingOrderDetailsActivity.class);
                        intent.putExtra("oid", oid);
                        startActivity(intent);
                    }
                } else if ("3".equals(isShopping)) {
                    intent = new Intent(ZhifuIsOkActivity.this, AccessOrderDetailsActivity.class);
                    intent.putExtra("oid", oid);
                    startActivity(intent);
                } else {
                    intent = new Intent(ZhifuIsOkActivity.this, WodeDDActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
                // Runs after any of the four branches, so this page closes whichever screen was
                // opened.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Logger.e("onBackPressed");
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.zhifu_isok;
    }


    /**
     * 猜你喜欢推荐列表
     */
    private void getShopcartRecommend() {
        RequestParams requestParams = getRequestParams("http://api.example/xpmall/youlike_list");
        // page is sent as a string; the numbering starts at 1.
        requestParams.addBodyParameter("page", "" + page);//页面数  page 编码 从1开始
        requestParams.addBodyParameter("city", UrlConstants.defaultCity);
        // A cache max age of 0 stops a cached response from being used, so each page comes from
        // the server.
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    // Only code 200 fills the list. Any other code ends the load-more spinner and
                    // steps page back so it is requested again. The loading dialog is dismissed in
                    // every case.
                    if (jsonObject1.getInt("code") == 200) {
                        // The data object is looked up again for each field; a missing data or
                        // goods entry throws JSONException, the catch logs it, and the spinner is
                        // not reset.
                        is_pop = jsonObject1.getJSONObject("data").optInt("is_pop", 0);
                        title = jsonObject1.getJSONObject("data").optString("title");
                        content = jsonObject1.getJSONObject("data").optString("content");
                        JSONArray array = jsonObject1.getJSONObject("data").getJSONArray("goods");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // Each goods entry is converted back to a string and mapped onto
                            // YouLikeEntity by Gson field names.
                            YouLikeEntity entity = new Gson().fromJson(jsonObject.toString(), YouLikeEntity.class);
                            entityList.add(entity);
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                        // Only the grid sub-adapter is notified; its getItemCount reads entityList
                        // directly, so the new items show up.
                        adapters.get(1).notifyDataSetChanged();
                        // The rating dialog is only constructed for the first page and only when
                        // isShopping is "1".
                        if (page == 1 && "1".equals(getIntent().getStringExtra("isShopping"))) {
                            EvaluateDialog evaluateDialog = new EvaluateDialog(ZhifuIsOkActivity.this, ZhifuIsOkActivity.this);
                        }
                    } else {
                        page--;
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                // Same rollback as for a non-200 code: page 3 failing resets page to 2, so the
                // next pull asks for 3 again.
                page--;
                swipeToLoadLayout.setLoadingMore(false);
                dismissLoding();
            }

        });
    }

    @Override
    public void onLoadMore() {
        page++;
        getShopcartRecommend();
    }

    @Override
    public void onSure(float goodsScore, float serviceScore, String msg) {
        Logger.e(goodsScore + "   " + serviceScore + "    " + msg);
        sendHttp((int) goodsScore, (int) serviceScore, msg);

    }

    /**
     * 提交订单评价
     */
    private void sendHttp(int i, int i1, String msg) {
        // Posts the review for the "oid" extra, with the message and the two integer scores sent
        // as strings.
        RequestParams requestParams = getRequestParams("http://api.example/orders/order-comment");
        requestParams.addBodyParameter("orders_id", getIntent().getStringExtra("oid"));
        requestParams.addBodyParameter("comments", msg);
        requestParams.addBodyParameter("sys_score", i + "");
        requestParams.addBodyParameter("hzs_score", i1 + "");
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    // The server message is toasted whatever the code; if "message" or "code" is
                    // missing, the catch block still dismisses the loading dialog.
                    ToastUtil.show(jsonObject1.getString("message"));
                    dismissLoding();
                    // Only code 200 moves on to the activation dialog, which receives the
                    // "distribution" extra.
                    if (jsonObject1.getInt("code") == 200) {
                        ActivationAgentDialog activationAgentDialog = new ActivationAgentDialog(ZhifuIsOkActivity.this, ZhifuIsOkActivity.this, getIntent().getStringExtra("distribution"));
                        activationAgentDialog.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                    Logger.e(e.getMessage());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                dismissLoding();
            }

        });
    }

    @Override
    public void onExt(float goodsScore, float serviceScore, String msg) {
        ActivationAgentDialog activationAgentDialog = new ActivationAgentDialog(ZhifuIsOkActivity.this, ZhifuIsOkActivity.this, getIntent().getStringExtra("distribution"));
        activationAgentDialog.show();
    }

    /**
     * 分享
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtil.show("开始分享 " + ShareMediaUtil.getPlatformName(share_media));
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享失败啦");
            // The throwable is only logged when present, so a null error still gives the failure
            // toast.
            if (t != null) {
                Logger.e(t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show("用户取消了" + ShareMediaUtil.getPlatformName(platform) + "分享");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 交给友盟分享处理回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onShare() {
        // Each click rebuilds the web share from the "img", "url", "title" and "content" extras,
        // so it always reflects the current intent.
        SharePopup sharePopup = new SharePopup(this, new PopupWindowClickListener() {
            @Override
            public void onPopupClick(BottomDialog dialog, View view) {
                UMImage image = new UMImage(ZhifuIsOkActivity.this, ImageUtils2.buildImageUri(getIntent().getStringExtra("img")).toString());

                UMWeb web = new UMWeb(getIntent().getStringExtra("url"));
                web.setTitle(getIntent().getStringExtra("title"));//标题
                web.setThumb(image);  //缩略图
                web.setDescription(getIntent().getStringExtra("content"));//描述
                ShareAction shareAction = new ShareAction(ZhifuIsOkActivity.this)
                        .withMedia(web)
                        .setCallback(umShareListener);
                // The clicked view picks the target: WeChat chat, WeChat Moments or Weibo; clicks
                // on any other view build the action but share nothing.
                switch (view.getId()) {
                    case R.id.iv_weixin:
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                        break;
                    case R.id.iv_pengyouquan:
                        Logger.e(getIntent().getStringExtra("url"));
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                        break;
                    case R.id.iv_shre_sina:
                        shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                        break;
                }
            }
        });
    }
}
