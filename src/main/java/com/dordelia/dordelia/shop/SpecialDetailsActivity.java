/*
 * Shows one shop topic, picked by the topic id from the launching intent. The topic has a header
 * of image rows, each sized from server-given widths, then a two-column grid of goods, with
 * pull-to-refresh and load-more paging. sendHttp is the one data path: page 1 replaces
 * detailEntity, stores the share fields and builds a new adapter stack, while later pages append
 * goods to the same entity and refresh only the grid. index is the shared state: onRefresh resets
 * it to 1 and onLoadMore increments it before each request. Header images carry their bean as a
 * tag, and listener uses it on tap to open another screen or to claim a coupon.
 */
package com.dordelia.dordelia.shop;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.adapter.SubAdapter;
import com.dordelia.dordelia.entity.SpecialDetailEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.MoneyView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 商城模块 -- 专题详情列表
 */
public class SpecialDetailsActivity extends MyBaseActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Page number sent as "page". A value of 1 rebuilds the whole list in sendHttp, and any larger
     * value only appends goods.
     */
    private int index = 1;

    /**
     * Both injected views are used by initView right after super.onCreate returns, so they must
     * already be set by then.
     */
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Holds the first page's response, and later pages add their goods_list to it. Both
     * sub-adapters read their rows and goods from it on every bind, so it must be set before they
     * are attached.
     */
    private SpecialDetailEntity detailEntity;

    /**
     * Topic id posted with every page request. A relate type "2" tap starts this screen again with
     * another id.
     */
    private String special_id = "";
    /**
     * Goods grid adapter, kept so that a load-more page can call notifyDataSetChanged after
     * appending goods.
     */
    private SubAdapter sbadapter;

    /**
     * Posted once per page-1 load to request a new layout of the list one second later.
     */
    private Runnable trigger;

    /**
     * These stay empty strings until the first page arrives. A share tapped before then uses empty
     * text and link and falls back to the bundled icon.
     */
    private String sharetitle = "";
    private String sharecontent = "";
    private String sharelink = "";
    private String shareImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView because initView ends with sendHttp, which posts this id.
        special_id = getIntent().getStringExtra("special_id");
        initView();
    }

    @Override
    public int getLayoutId() {
        // Layout holding the swipe layout and its swipe_target list.
        return R.layout.activity_special_details;
    }

    private void initView() {
        // Both pull gestures call back into this activity, and their spinners are cleared in the
        // request's onFinished.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        getIntent().getIntExtra("special_id", 0);
        // The share fields are read when the button is clicked, so a share uses whatever the
        // latest page-1 load stored.
        setRightImageView(R.drawable.shequ_quanzixiangqing_fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMImage image;

                // An empty path uses the bundled share icon. Any other path is appended to one of
                // two image hosts, chosen by whether it contains "datas/".
                if (!shareImage.equals("")) {
                    if (shareImage.contains("datas/")) {
                        image = new UMImage(SpecialDetailsActivity.this, "http://img-a.example/" + shareImage);
                    } else {
                        image = new UMImage(SpecialDetailsActivity.this, "http://img-b.example/" + shareImage);
                    }
                } else {
                    image = new UMImage(SpecialDetailsActivity.this, R.drawable.share_icon);//资源文件
                }
                UMWeb web = new UMWeb(sharelink);
                web.setTitle(sharetitle);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(sharecontent);//描述


                // The action carries the web page and a shared result callback. The popup gets a
                // listener that ShareMediaUtil builds around this action.
                ShareAction action = new ShareAction(SpecialDetailsActivity.this).withMedia(web).setCallback(ShareMediaUtil.getCallback());
                new SharePopup(SpecialDetailsActivity.this, ShareMediaUtil.createShareListener(action));
            }
        });
        sendHttp();
    }


    /**
     * Loads page index of topic special_id with a GET. onStarted shows the loading dialog, and
     * onFinished hides it and stops both swipe spinners.
     */
    private void sendHttp() {
        RequestParams rp = getRequestParams("http://api.shop.example/mall/special-detail-new");
        rp.addBodyParameter("special_id", special_id);
        rp.addBodyParameter("page", index + "");
        sendGet(rp, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than 200 shows the server's message and leaves the screen.
                    if (jsonObject.getInt("code") == 200) {
                        Gson gson = new Gson();
                        SpecialDetailEntity spdentity = gson.fromJson(result, SpecialDetailEntity.class);

                        // Page 1 (the first load or a refresh) replaces detailEntity and builds
                        // everything anew. Higher pages take the else branch and only append
                        // goods.
                        if (index == 1) {
                            detailEntity = spdentity;

                            sharetitle = detailEntity.getData().getShare().getTitle();
                            sharelink = detailEntity.getData().getShare().getUrl();
                            sharecontent = detailEntity.getData().getShare().getDescription();
                            shareImage = detailEntity.getData().getShare().getImg();

                            // A new layout manager, pool and adapter stack are made on each page-1
                            // load, so a refresh drops the old ones.
                            final VirtualLayoutManager layoutManager = new VirtualLayoutManager(SpecialDetailsActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
                            recyclerView.setRecycledViewPool(viewPool);
                            // Lets up to 20 spare holders of view type 2, the goods grid type,
                            // wait in the pool.
                            viewPool.setMaxRecycledViews(2, 20);
                            // Passing true keeps each sub-adapter's own view types. That is why
                            // the header returns type 0 and the grid returns type 2, and why those
                            // values must not clash.
                            DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                            setTitle(detailEntity.getData().getName());
                            List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

                            // Header sub-adapter with exactly one item of type 0, which holds
                            // every image row of the topic. All binding happens in
                            // onBindViewHolder.
                            SubAdapter sumAdapter = new SubAdapter(SpecialDetailsActivity.this, new LinearLayoutHelper(), 1) {
                                @Override
                                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    if (0 == viewType) {
                                        return new MainViewHolder(LayoutInflater.from(SpecialDetailsActivity.this).inflate(R.layout.shop_special_head_list_item, parent, false));
                                    } else {
                                        return super.onCreateViewHolder(parent, viewType);
                                    }
                                }

                                @Override
                                public int getItemCount() {
                                    return 1;
                                }

                                @Override
                                protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {

                                }

                                @Override
                                public int getItemViewType(int position) {
                                    return 0;
                                }

                                @Override
                                public void onBindViewHolder(MainViewHolder holder, int position) {
                                    // Old rows are removed before rebuilding on every bind, so a
                                    // rebind never stacks duplicate rows.
                                    LinearLayout listLinear = (LinearLayout) holder.itemView.findViewById(R.id.ll_zuiwai);
                                    LinearLayout.LayoutParams paramst;
                                    listLinear.removeAllViews();
                                    // Each entry of getList is one row, and its beans are laid out
                                    // side by side.
                                    for (int i = 0; i < detailEntity.getData().getList().size(); i++) {
                                        LinearLayout rowLinear = new LinearLayout(SpecialDetailsActivity.this);
                                        rowLinear.setOrientation(LinearLayout.HORIZONTAL);
                                        List<SpecialDetailEntity.DataBean.ListBean> beanlist = detailEntity.getData().getList().get(i);
                                        double totalwidth = 0;
                                        for (int j = 0; j < beanlist.size(); j++) {
                                            totalwidth += beanlist.get(j).getWidth();
                                        }
                                        double screenWidth = ScreenUtil.getScreenWidth(SpecialDetailsActivity.this);
                                        // row height keeps the first image's aspect ratio at its share of the screen width
                                        double height = beanlist.get(0).getWidth() / totalwidth * screenWidth * beanlist.get(0).getHeight() / beanlist.get(0).getWidth();
                                        // Worked numbers: take widths 300 and 100, a first height
                                        // of 200 and a 1080 px screen. totalwidth is 400, and
                                        // height is 300/400*1080*200/300 = 540 px, so the first
                                        // image keeps 300:200 at 810 px wide.
                                        paramst = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height));
                                        rowLinear.setLayoutParams(paramst);

                                        // Each image gets its own drawee with the same placeholder
                                        // and failure drawable, both centred inside.
                                        for (int j = 0; j < beanlist.size(); j++) {
                                            Resources res = getContext().getResources();
                                            GenericDraweeHierarchy hieradrawee = new GenericDraweeHierarchyBuilder(res)
                                                    .setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.drawable.picture_two))
                                                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                                                    .setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.picture_two))
                                                    .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                                                    .build();
                                            SimpleDraweeView itemimg = new SimpleDraweeView(getContext());
                                            // Each image gets its width's share of the screen: in
                                            // the example above, 810 and 270 px, both 540 px tall.
                                            // The int casts truncate, so a row can end a pixel
                                            // short of the screen width.
                                            int itemwidth = (int) ((beanlist.get(j).getWidth() / totalwidth) * screenWidth);
                                            itemimg.setLayoutParams(new LinearLayout.LayoutParams(itemwidth, (int) (height)));
                                            itemimg.setHierarchy(hieradrawee);
                                            itemimg.setImageURI(ImageUtils2.buildImageUri(beanlist.get(j).getUrl()));
                                            // The tag carries the bean, so listener can read
                                            // relate_type and relate_id on tap.
                                            itemimg.setTag(beanlist.get(j));
                                            itemimg.setOnClickListener(listener);
                                            rowLinear.addView(itemimg);
                                        }
                                        listLinear.addView(rowLinear);
                                    }
                                }
                            };
                            adapters.add(sumAdapter);

                            // Two-column grid with 8 dp margins on the left, top and right, none
                            // at the bottom, and 8 dp gaps. The 1.27 aspect ratio sets each item's
                            // height from its width.
                            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
                            gridLayoutHelper.setMargin(ScreenUtil.dp2px(8), ScreenUtil.dp2px(8), ScreenUtil.dp2px(8), 0);
                            gridLayoutHelper.setHGap(ScreenUtil.dp2px(8));
                            gridLayoutHelper.setGap(ScreenUtil.dp2px(8));
                            gridLayoutHelper.setAspectRatio((float) 1.27);
                            // Goods sub-adapter. Its count is read from detailEntity each time, so
                            // goods appended by load-more appear after notifyDataSetChanged.
                            sbadapter = new SubAdapter(SpecialDetailsActivity.this, gridLayoutHelper, detailEntity.getData().getGoods_list().size()) {
                                @Override
                                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    if (2 == viewType) {
                                        return new MainViewHolder(LayoutInflater.from(SpecialDetailsActivity.this).inflate(R.layout.new_people_item, parent, false));
                                    } else {
                                        return super.onCreateViewHolder(parent, viewType);
                                    }
                                }

                                @Override
                                public int getItemCount() {
                                    return detailEntity.getData().getGoods_list().size();
                                }

                                @Override
                                public int getItemViewType(int position) {
                                    return 2;
                                }

                                @Override
                                public void onBindViewHolder(final MainViewHolder holder, final int position) {

                                    super.onBindViewHolder(holder, position);
                                    LinearLayout ll = (LinearLayout) holder.itemView.findViewById(R.id.ll_zuiwai);
                                    // The 24 dp covers the two side margins plus the gap between
                                    // columns. If the screen is 1080 px and dp2px(24) returns 72,
                                    // each item is (1080-72)/2 = 504 px wide.
                                    ll.getLayoutParams().width = (ScreenUtil.getScreenWidth(SpecialDetailsActivity.this) - ScreenUtil.dp2px(24)) / 2;
                                    SimpleDraweeView imageView = (SimpleDraweeView) holder.itemView.findViewById(R.id.new_people_item_sdv);
                                    TextView tv1 = (TextView) holder.itemView.findViewById(R.id.new_people_item_name);
                                    MoneyView tv2 = (MoneyView) holder.itemView.findViewById(R.id.new_people_item_o_price);
                                    TextView tv3 = (TextView) holder.itemView.findViewById(R.id.new_people_item_p_price);

                                    imageView.setImageURI(ImageUtils2.buildImageUri(detailEntity.getData().getGoods_list().get(position).getImg()));
                                    tv1.setText(detailEntity.getData().getGoods_list().get(position).getGoods_name());

                                    // The selling price goes through DialogUtil.formatPrice. The
                                    // market price below it is shown as given, with a
                                    // strike-through.
                                    tv2.setPrefix("¥");
                                    tv2.setPrefixSize(ScreenUtil.dp2px(16));
                                    tv2.setmMoneySize(ScreenUtil.dp2px(16));
                                    tv2.setMoneyText(DialogUtil.formatPrice(detailEntity.getData().getGoods_list().get(position).getPrice()));

                                    tv3.setText("¥" + detailEntity.getData().getGoods_list().get(position).getMarket_price());
                                    tv3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                                    // The overlay is cleared first because holders are reused;
                                    // otherwise a sold-out or off-shelf mark would stay on another
                                    // product.
                                    imageView.getHierarchy().setOverlayImage(null);
                                    // Status is checked after stock, so its overlay replaces the
                                    // sold-out one. Stock "0" with status "1" shows xiajia, while
                                    // stock "0" with status "3" shows souxin.
                                    if (detailEntity.getData().getGoods_list().get(position).getStock().equals("0")) {
                                        imageView.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));
                                    }
                                    if (!detailEntity.getData().getGoods_list().get(position).getStatus().equals("3")) {
                                        imageView.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));
                                    }
                                    // The click reads goods_code at the captured position from the
                                    // current list and opens product details for it.
                                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(SpecialDetailsActivity.this, ProductDetailsActivity.class);
                                            intent.putExtra("goods_code", detailEntity.getData().getGoods_list().get(position).getGoods_code());
                                            startActivity(intent);
                                        }
                                    });
                                }
                            };

                            adapters.add(sbadapter);
                            delegateAdapter.setAdapters(adapters);
                            recyclerView.setAdapter(delegateAdapter);

                            // The handler runs on the main looper, so the delayed requestLayout
                            // happens on the UI thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            trigger = new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.requestLayout();
                                }
                            };
                            handler.postDelayed(trigger, 1000);
                        } else {
                            // Load-more appends to the existing goods list. A page with no goods
                            // leaves the grid unchanged.
                            detailEntity.getData().getGoods_list().addAll(spdentity.getData().getGoods_list());
                            sbadapter.notifyDataSetChanged();
                        }
                        // The topic-name event fires on every successful page, load-more pages
                        // included. A launch with the isHome extra set to true also logs
                        // ProductHomeTopic with the same name.
                        HashMap<String, String> args = new HashMap<>();
                        args.put("name", detailEntity.getData().getName());
                        DialogUtil.onEvent(getContext(), "ProductTopic", args);

                        Intent intent = getIntent();
                        if (intent.getBooleanExtra("isHome", false)){
                            Logger.e("商城首页专题");
                            DialogUtil.onEvent(getContext(), "ProductHomeTopic", args);
                        }


                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed, and the list keeps whatever it showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                dismissLoding();
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dismissLoding();
                ToastUtil.show("该活动已结束~");
                SpecialDetailsActivity.this.onBackPressed();
                Logger.e(throwable.getMessage());
            }
        });
    }

    /**
     * Claims the coupon couponID for the current user with a POST; the caller checks login first.
     * The loading dialog is dismissed on success, on a JSON error and on a request error.
     */
    private void sendCouponHttp(String couponID) {
        RequestParams rp = getRequestParams("http://api.shop.example/mall/draw-coupon");
        rp.addBodyParameter("user_id", userEntity.getId());
        rp.addBodyParameter("coupon_id", couponID);
        sendPost(rp, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        ToastUtil.show("领取成功！");

                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dismissLoding();
                Logger.e(throwable.getMessage());
            }
        });
    }

    /**
     * Click handler shared by every header image. It reads the tagged bean and routes by
     * relate_type; a relate_type not listed below does nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SpecialDetailEntity.DataBean.ListBean bean = (SpecialDetailEntity.DataBean.ListBean) view.getTag();
            Intent intent;
            switch (bean.getRelate_type()) {
                case "0"://不关联动作
                    Logger.e("不关联  不跳转");
                    break;
                case "1"://商品详情
                    // Relate type "1" passes relate_id as "goods_code" to product details.
                    intent = new Intent(SpecialDetailsActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("goods_code", bean.getRelate_id());
                    startActivity(intent);
                    break;
                case "2"://商品专題
                    // Relate type "2" opens a new instance of this screen for the linked topic.
                    intent = new Intent(SpecialDetailsActivity.this, SpecialDetailsActivity.class);
                    intent.putExtra("special_id", bean.getRelate_id());
                    startActivity(intent);
                    break;
                case "3"://店铺首页
                    intent = new Intent(SpecialDetailsActivity.this, ShopHomeActivity.class);
                    intent.putExtra("shop_id", bean.getRelate_id());
                    startActivity(intent);
                    break;
                case "4"://栏目
                    // For relate type "4", relate_id picks a section screen. Ids not listed leave
                    // the intent without a component, so nothing starts.
                    intent = new Intent();
                    switch (bean.getRelate_id()) {
                        case "10":
                            intent.setClass(SpecialDetailsActivity.this, WeddingNeedToBuyActivity.class);
                            break;
                        case "20":
                            intent.setClass(SpecialDetailsActivity.this, ShopPreferredActivity.class);
                            break;
                        case "30":
                            intent.setClass(SpecialDetailsActivity.this, WeddingBrandActivity.class);
                            break;
                        case "40":
                            intent.setClass(SpecialDetailsActivity.this, NewPeopleActivity.class);
                            break;
                        case "50":
                            intent.setClass(SpecialDetailsActivity.this, WeddingNewRecommendActivity.class);
                            break;
                        case "60"://排行榜
                            intent.setClass(SpecialDetailsActivity.this, RankingListActivity.class);
                            break;
                        case "70"://大家都在买
                            intent.setClass(SpecialDetailsActivity.this, EveryoneIsBuyingActivity.class);
                            break;
                    }
                    if (intent.getComponent() != null) {
                        startActivity(intent);
                    }
                    break;
                case "5"://优惠券
                    // A logged-out user is sent to login instead of having the coupon request
                    // sent.
                    if (!DialogUtil.isLogin()) {
                        DialogUtil.goToLogin(SpecialDetailsActivity.this);
                    } else {
                        sendCouponHttp(bean.getRelate_id());
                    }
                    break;
                case "6":
                    // Relate type "6" passes relate_id under the key "id", not "goods_code".
                    Intent intent1 = new Intent(SpecialDetailsActivity.this, ShoppingDetailsActivity.class);
                    intent1.putExtra("id", bean.getRelate_id());
                    startActivity(intent1);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the share SDK so that it can deliver its share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Refresh reloads page 1, which rebuilds both sub-adapters and resets the share fields
        // from the new response.
        index = 1;
        sendHttp();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page; sendHttp appends its goods to detailEntity.
        index++;
        sendHttp();
    }
}
