/*
 * Shows a daily list of recommended shops. One GET request fills entity, and ShopPreferredAdapter
 * is installed only when the response code is 200, so every adapter method can read entity without
 * a null check. The adapter puts a banner header at position 0 and one card per shop after it.
 * Each card shows up to three coupons, one headline product and up to four promoted products, all
 * taken from that shop's relate list. Coupon buttons post a claim through sendCouponHttp after a
 * login check, product slots open ProductDetailsActivity, and shop areas open ShopHomeActivity.
 * The share fields copied from the same response feed the title-bar share button, and
 * onActivityResult passes results on to UMShareAPI.
 */
package com.dordelia.dordelia.shop;

import com.log.util.Logger;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.ShopPreferredEntity;
import com.dordelia.dordelia.http.ImageCallback;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.SpanUtils;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 每日好店画面
 */

public class ShopPreferredActivity extends MyBaseActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    /**
     * Holds the latest parsed list response and is replaced on every response. The adapter reads
     * getData().getList() with index = position - 1 for shop cards and getData().getBanner() for
     * the header. Click listeners look it up again at click time rather than keeping a copy.
     */
    private ShopPreferredEntity entity;
    private View viewItem;


    //分享内容部分
    private String sharetitle = "";
    /**
     * This field, sharetitle, sharelink and shareImage stay empty strings until a 200 response
     * overwrites them. The share button reads them at click time, so a tap before the list loads
     * shares empty text with the bundled share_icon thumbnail.
     */
    private String sharecontent = "";
    private String sharelink = "";
    /**
     * Holds either an empty string or an image path from the response. The share handler passes a
     * non-empty value through ImageUtils2.buildImageUri to get a full image address.
     */
    private String shareImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView reads recyclerView, which is filled through view injection, so it runs only
        // after super.onCreate has done the base activity's setup.
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getLayoutId() {
        // Layout resource given to the base activity. It must contain the view with id
        // R.id.recyclerview, or the injected recyclerView field has nothing to point at.
        return R.layout.activity_shop_preferred;
    }

    private void initView() {
        setTitle("每日好店");

        // The handler builds a new share payload on every tap from the current share fields, so it
        // always uses the values from the most recent successful response.
        setRightImageView(R.drawable.shequ_quanzixiangqing_fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享
                UMImage thumb;
                // The constant is on the left so the comparison itself cannot throw. Only an exact
                // empty string selects the bundled icon; any other value is turned into an image
                // address.
                if ("".equals(shareImage)) {
                    thumb = new UMImage(ShopPreferredActivity.this, R.drawable.share_icon);
                } else {
                    thumb = new UMImage(ShopPreferredActivity.this, ImageUtils2.buildImageUri(shareImage).toString());
                }
                // sharelink becomes the page the shared card opens; title, thumbnail and
                // description are then set on the same UMWeb object.
                UMWeb web = new UMWeb(sharelink);
                web.setTitle(sharetitle);//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(sharecontent);//描述
                // The action carries the web card and the result callback from ShareMediaUtil; no
                // target platform is set here. The listener that
                // ShareMediaUtil.createShareListener builds around this action is then handed to a
                // new SharePopup.
                ShareAction shareAction = new ShareAction(ShopPreferredActivity.this).withMedia(web).setCallback(ShareMediaUtil.getCallback());
                new SharePopup(ShopPreferredActivity.this, ShareMediaUtil.createShareListener(shareAction));
            }
        });

        // Ties Fresco loading to scroll state so images are not decoded while the list is moving.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging and settling both pause the Fresco pipeline, and only the idle state
                // resumes it. This covers the SimpleDraweeView images (header, shop banner,
                // headline product, and the promoted slots when a shop has four or more products).
                // Loads started through x.image() are not affected by this pause.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //开启Fresco加载图片
                    Fresco.getImagePipeline().resume();
                } else {
                    //关闭Fresco加载图片
                    Fresco.getImagePipeline().pause();
                }
            }
        });

        // The list is requested once, during initView. Nothing in this class calls sendHttp again
        // after an error.
        sendHttp();//网络请求
    }

    /**
     * Loads the daily shop list. On code 200 it sets up the RecyclerView and adapter and copies
     * the share data from the same response. On any other code it only shows the server message.
     * On a transport failure it shows the error layout.
     */
    private void sendHttp() {
        sendGet(getRequestParams("http://api.shop.example/mall/todaystore_list"), new TextCallback() {
            @Override
            public void onStarted() {
                // Each branch of onText and onError calls dismissLoding, so the loading indicator
                // shown here is always closed.
                showLoding();
            }

            @Override
            public void onText(String s) {
                // Gson throws JsonSyntaxException here if the body does not match
                // ShopPreferredEntity, before any branch below runs. On success entity is replaced
                // even when the code is not 200.
                entity = new Gson().fromJson(s, ShopPreferredEntity.class);
                // Only code 200 builds the list, so the adapter never exists while entity holds a
                // failed response from this request.
                if (entity.getCode() == 200) {
                    // Adds a MyLinearItemDecoration with argument 0. It is added on the success
                    // path, just before the layout manager and adapter are set.
                    recyclerView.addItemDecoration(new MyLinearItemDecoration(0));
                    // 新建一个LinearLayoutManager
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ShopPreferredActivity.this);
                    // 设置布局管理器
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    // A vertical LinearLayoutManager stacks the header and the shop cards as a
                    // single column.
                    recyclerView.setLayoutManager(linearLayoutManager);
                    // 设置适配器
                    recyclerView.setAdapter(new ShopPreferredAdapter());
                    // Share values are copied only on the 200 path. On any other code, and on
                    // transport errors, they keep whatever they held before (empty strings at
                    // first).
                    sharetitle = entity.getData().getShare().getTitle();
                    sharecontent = entity.getData().getShare().getContent();
                    sharelink = entity.getData().getShare().getUrl();
                    shareImage = entity.getData().getShare().getImg();

                    // Scrolls back to the top so the banner header at position 0 is visible once
                    // the data arrives.
                    recyclerView.smoothScrollToPosition(0);
                    // The adapter was attached a few lines above, so getAdapter() returns it here.
                    // The refresh makes it read the data set for entity again.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    dismissLoding();
                } else {
                    // Shows the server's message for any non-200 code. The list stays empty
                    // because no adapter was attached.
                    ToastUtil.show(entity.getMessage());
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Calls the TextCallback default handling first, then shows this screen's error
                // layout in place of the list.
                super.onError(throwable, b);
                showErrorLayout();
                dismissLoding();
                // throwable.getMessage() may be null; the log call receives it as is.
                Logger.e(throwable.getMessage());
            }
        });
    }

    /**
     * Claims one coupon. meg is the coupon id of the tapped button, and user_id comes from
     * userEntity, a field this class inherits rather than declares. In this file it is only called
     * after DialogUtil.isLogin() returns true.
     */
    private void sendCouponHttp(String meg) {
        RequestParams requestParams = getRequestParams("http://api.shop.example/mall/draw-coupon");
        // Both values go as body parameters of the POST request built by sendPost.
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("coupon_id", meg);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onText(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt throws JSONException if "code" is missing or not a number. That
                    // exception is handled by the catch below, which still closes the loading
                    // indicator.
                    if (jsonObject.getInt("code") == 200) {
                        ToastUtil.show("领取成功！");
                    } else {
                        // For a non-200 code the server's "message" is shown. If that key is
                        // missing, getString throws and the catch branch runs instead.
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                    // Called on both outcomes of a parsed response; the catch and onError close
                    // the indicator on the other paths.
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed gives the user no message; it is only logged.
                    Logger.e(e.getMessage());
                    dismissLoding();
                }
            }

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Unlike the list request, a failed claim does not switch to the error layout. The
                // loaded list stays on screen and only the indicator is closed.
                super.onError(throwable, b);
                dismissLoding();
                Logger.e(throwable.getMessage());
            }
        });
    }


    /**
     * RecyclerView列表的适配器
     */
    private class ShopPreferredAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Type 0 inflates the header layout. Every other type inflates a shop card wrapped in
         * ShopPreferredHolderItem.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 0) {
                //头部
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_preferred_head_list_item, parent, false);

                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used. The
                // header is bound by looking up R.id.iv_head on holder.itemView, not through
                // stored fields.
                viewHolder = new RecyclerView.ViewHolder(viewItem) {
                };
            } else {
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_preferred_list_item, parent, false);
                // The holder looks up its child views once, in its constructor, and
                // onBindViewHolder reuses them.
                viewHolder = new ShopPreferredHolderItem(viewItem);
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int pos) {
            // Position 0 maps to type 0 and every other position returns itself, so each shop card
            // has its own view type. For example, position 3 gives type 3. A recycled holder is
            // therefore only reused at the same position.
            if (pos == 0) {
                return 0;
            } else {
                return pos;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
            // Any position except 0 is a shop card; position 0 falls to the header branch at the
            // end.
            if (pos != 0) {
                // This cast holds because a non-zero position has a non-zero view type, and
                // onCreateViewHolder builds a ShopPreferredHolderItem for every such type.
                final ShopPreferredHolderItem viewHolderItem = (ShopPreferredHolderItem) holder;

                // Shifts past the header: position 1 reads shop 0 and position n reads shop n - 1.
                // Index and getItemCount both depend on this shift.
                final int index = pos - 1;

                // An exact empty logo string keeps the default home drawable and starts no network
                // load.
                if ("".equals(entity.getData().getList().get(index).getStore_logo())) {
                    viewHolderItem.iv_home_icon.setImageResource(R.drawable.dordelia_show_head_home);
                } else {
                    // The default drawable is set before the asynchronous load starts, so a reused
                    // card does not keep another shop's logo while the new one loads.
                    viewHolderItem.iv_home_icon.setImageResource(R.drawable.dordelia_show_head_home);
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setCircular(true)
                            .build();
                    // x.image() loads the logo into the ImageView, and the options built above
                    // make it circular.
                    x.image().bind(viewHolderItem.iv_home_icon, ImageUtils2.buildImageUri(entity.getData().getList().get(index).getStore_logo()).toString(), imageOptions);
                }

                // The shop banner goes through Fresco, so it is paused while the list scrolls. It
                // is also the tap target that opens the shop.
                viewHolderItem.sdv_banner_gone.setImageURI(ImageUtils2.buildImageUri(entity.getData().getList().get(index).getStore_banner()));

                viewHolderItem.tv_shop_name.setText(entity.getData().getList().get(index).getStore_name());

                // Sizes a two-column cell: half of the screen width after subtracting 24dp. For
                // example, on a 1080px-wide screen at density 3, dp2px(24) is 72, so (1080 - 72) /
                // 2 = 504px per side.
                int screenWidth = (ScreenUtil.getScreenWidth(ShopPreferredActivity.this) - ScreenUtil.dp2px(24.0F)) / 2;
                ImageRequestBuilder.newBuilderWithSource(Uri.parse("http://img.shop.example/"))
                        .setResizeOptions(new ResizeOptions(screenWidth, screenWidth));

                // The branches test exactly 0, 1, 2 and 3 coupons. A count above three matches
                // none of them, so the three buttons keep the visibility and texts they already
                // had.
                if (entity.getData().getList().get(index).getCoupons().size() == 0) {
                    viewHolderItem.cv_btn_one.setVisibility(View.GONE);
                    viewHolderItem.cv_btn_two.setVisibility(View.GONE);
                    viewHolderItem.cv_btn_three.setVisibility(View.GONE);
                } else if (entity.getData().getList().get(index).getCoupons().size() == 1) {
                    viewHolderItem.cv_btn_one.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the space of the unused buttons, so the
                    // first coupon keeps the same width and position as when all three are shown.
                    viewHolderItem.cv_btn_two.setVisibility(View.INVISIBLE);
                    viewHolderItem.cv_btn_three.setVisibility(View.INVISIBLE);
                    viewHolderItem.tv_coupons_one_price.setText(entity.getData().getList().get(index).getCoupons().get(0).getMinus());
                    // The minimum spend is placed inside the "满…可用" template. For example,
                    // getFull() "100" gives "满100可用". getMinus() is shown above it as the
                    // discount.
                    viewHolderItem.tv_coupons_one_man.setText("满" + entity.getData().getList().get(index).getCoupons().get(0).getFull() + "可用");

                } else if (entity.getData().getList().get(index).getCoupons().size() == 2) {
                    viewHolderItem.cv_btn_one.setVisibility(View.VISIBLE);
                    viewHolderItem.cv_btn_two.setVisibility(View.VISIBLE);
                    viewHolderItem.cv_btn_three.setVisibility(View.INVISIBLE);
                    viewHolderItem.tv_coupons_one_price.setText(entity.getData().getList().get(index).getCoupons().get(0).getMinus());
                    viewHolderItem.tv_coupons_one_man.setText("满" + entity.getData().getList().get(index).getCoupons().get(0).getFull() + "可用");

                    viewHolderItem.tv_coupons_two_price.setText(entity.getData().getList().get(index).getCoupons().get(1).getMinus());
                    viewHolderItem.tv_coupons_two_man.setText("满" + entity.getData().getList().get(index).getCoupons().get(1).getFull() + "可用");
                } else if (entity.getData().getList().get(index).getCoupons().size() == 3) {
                    viewHolderItem.cv_btn_one.setVisibility(View.VISIBLE);
                    viewHolderItem.cv_btn_two.setVisibility(View.VISIBLE);
                    viewHolderItem.cv_btn_three.setVisibility(View.VISIBLE);
                    viewHolderItem.tv_coupons_one_price.setText(entity.getData().getList().get(index).getCoupons().get(0).getMinus());
                    viewHolderItem.tv_coupons_one_man.setText("满" + entity.getData().getList().get(index).getCoupons().get(0).getFull() + "可用");

                    viewHolderItem.tv_coupons_two_price.setText(entity.getData().getList().get(index).getCoupons().get(1).getMinus());
                    viewHolderItem.tv_coupons_two_man.setText("满" + entity.getData().getList().get(index).getCoupons().get(1).getFull() + "可用");

                    viewHolderItem.tv_coupons_three_price.setText(entity.getData().getList().get(index).getCoupons().get(2).getMinus());
                    viewHolderItem.tv_coupons_three_man.setText("满" + entity.getData().getList().get(index).getCoupons().get(2).getFull() + "可用");
                }

                // All three listeners are set whatever the coupon count. Buttons that are GONE or
                // INVISIBLE do not receive taps, so only visible coupons can be claimed.
                viewHolderItem.cv_btn_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A signed-out user is sent to login and no request is made. The claim is
                        // not retried after login; the user taps again.
                        if (!DialogUtil.isLogin()) {
                            DialogUtil.goToLogin(ShopPreferredActivity.this);
                        } else {
                            // Logs a GoodShopCoupon analytics event with the shop name and the
                            // coupon id, before the claim request is sent.
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("ShopName", entity.getData().getList().get(index).getStore_name());
                            hashMap.put("CouponsId", entity.getData().getList().get(index).getCoupons().get(0).getId());
                            DialogUtil.onEvent(ShopPreferredActivity.this, "GoodShopCoupon", hashMap);
                            // Button one always claims coupon 0; buttons two and three below use
                            // indexes 1 and 2.
                            sendCouponHttp(entity.getData().getList().get(index).getCoupons().get(0).getId());
                        }
                    }
                });

                viewHolderItem.cv_btn_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!DialogUtil.isLogin()) {
                            DialogUtil.goToLogin(ShopPreferredActivity.this);
                        } else {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("ShopName", entity.getData().getList().get(index).getStore_name());
                            hashMap.put("CouponsId", entity.getData().getList().get(index).getCoupons().get(1).getId());
                            DialogUtil.onEvent(ShopPreferredActivity.this, "GoodShopCoupon", hashMap);

                            sendCouponHttp(entity.getData().getList().get(index).getCoupons().get(1).getId());
                        }
                    }
                });

                viewHolderItem.cv_btn_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!DialogUtil.isLogin()) {
                            DialogUtil.goToLogin(ShopPreferredActivity.this);
                        } else {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("ShopName", entity.getData().getList().get(index).getStore_name());
                            hashMap.put("CouponsId", entity.getData().getList().get(index).getCoupons().get(2).getId());
                            DialogUtil.onEvent(ShopPreferredActivity.this, "GoodShopCoupon", hashMap);
                            sendCouponHttp(entity.getData().getList().get(index).getCoupons().get(2).getId());
                        }
                    }
                });

                // An empty relate list hides both product sections in the else branch at the end.
                // A non-empty one is split into a headline product and promoted products.
                if (entity.getData().getList().get(index).getRelate_id().size() > 0) {
                    //有活动
                    final List<ShopPreferredEntity.DataBean.ListBean.RelateIdBean> rankingList = new ArrayList<>();
                    // Both lists are new for each bind and are captured by the click listeners
                    // below, so each listener keeps the products of its own bind.
                    final List<ShopPreferredEntity.DataBean.ListBean.RelateIdBean> list = new ArrayList<>();

                    for (int i = 0; i < entity.getData().getList().get(index).getRelate_id().size(); i++) {
                        // A sort_num of exactly "0" marks a headline product; every other value,
                        // in original order, goes to the promoted list. equals throws if sort_num
                        // is null.
                        if (entity.getData().getList().get(index).getRelate_id().get(i).getSort_num().equals("0")) {
                            rankingList.add(entity.getData().getList().get(index).getRelate_id().get(i));
                        } else {
                            list.add(entity.getData().getList().get(index).getRelate_id().get(i));
                        }
                    }

                    // Only the first headline product is shown, even if several relate items have
                    // sort_num "0".
                    if (rankingList.size() > 0) {
                        viewHolderItem.ranking_item_sdv.setImageURI(ImageUtils2.buildImageUri(rankingList.get(0).getImg()));
                        viewHolderItem.ranking_item_name.setText(rankingList.get(0).getGoods_name());
                        viewHolderItem.ranking_item_content.setText(rankingList.get(0).getSubtitle());
                        viewHolderItem.ranking_item_o_price.setText(rankingList.get(0).getPrice());
                        // Market price with a ¥ sign, struck through; getPrice() above is shown as
                        // is, without a currency sign.
                        viewHolderItem.ranking_item_p_price.setText("¥" + rankingList.get(0).getMarket_price());
                        // setFlags replaces all paint flags with exactly these two: strike-through
                        // and anti-aliasing.
                        viewHolderItem.ranking_item_p_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
                        viewHolderItem.ll_huodong_layout.setVisibility(View.VISIBLE);

                        // Opens product details with the headline product's goods_code.
                        viewHolderItem.ll_huodong_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ShopPreferredActivity.this, ProductDetailsActivity.class);
                                intent.putExtra("goods_code", rankingList.get(0).getGoods_code());
                                startActivity(intent);
                            }
                        });

                        // The overlay is cleared first because holders are reused. Without this, a
                        // sold-out or delisted badge from an earlier bind would stay on a product
                        // that is on sale.
                        viewHolderItem.ranking_item_sdv.getHierarchy().setOverlayImage(null);
                        // Only status "3" counts as on sale. Any other status shows the xiajia
                        // badge, whatever the stock. With status "3", a stock of exactly "0" shows
                        // the souxin badge. The same check is repeated for each promoted slot
                        // below.
                        if (!rankingList.get(0).getStatus().equals("3")) {
                            viewHolderItem.ranking_item_sdv.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));//已下架
                        } else if (rankingList.get(0).getStock().equals("0")) {
                            viewHolderItem.ranking_item_sdv.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));//已售罄
                        }
                    } else {
                        viewHolderItem.ll_huodong_layout.setVisibility(View.GONE);
                    }

                    // Decodes the images loaded through x.image() at screenWidth square, the size
                    // of one two-column cell.
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setSize(screenWidth, screenWidth)
                            .build();
                    // The promoted section depends on the count: 1, 2 and 3 products fill that
                    // many slots through x.image(). Any count of four or more fills all four slots
                    // through Fresco, and products after the fourth are not shown.
                    if (list.size() > 0) {
                        if (list.size() == 1) {
                            viewHolderItem.recommend1_layout.setVisibility(View.VISIBLE);
                            // Only the single-product case passes R.drawable.shibai to
                            // ImageCallback; the two- and three-product cases use the one-argument
                            // constructor.
                            x.image().loadDrawable(ImageUtils2.buildImageUri(list.get(0).getImg()).toString(), imageOptions, new ImageCallback(viewHolderItem.recommend1, R.drawable.shibai));
                            viewHolderItem.recommend1_name.setText(list.get(0).getGoods_name());
                            // The price line is built as two spans: the "活动价：¥" label at size 12
                            // and the formatted price at size 16, so the number stands out.
                            viewHolderItem.recommend1_price.setText(new SpanUtils().append("活动价：¥").setFontSize(12, true).append(DialogUtil.formatPrice(list.get(0).getPrice())).setFontSize(16, true).create());
                            viewHolderItem.recommend1_goumai.setText("¥" + list.get(0).getMarket_price());
                            viewHolderItem.recommend1_goumai.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰

                            viewHolderItem.recommend1.getHierarchy().setOverlayImage(null);
                            if (!list.get(0).getStatus().equals("3")) {
                                viewHolderItem.recommend1.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));//已下架
                            } else if (list.get(0).getStock().equals("0")) {
                                viewHolderItem.recommend1.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));//已售罄
                            }

                            // INVISIBLE keeps slot 2's space so slot 1 does not widen. GONE
                            // removes slots 3 and 4 from the layout completely.
                            viewHolderItem.recommend2_layout.setVisibility(View.INVISIBLE);
                            viewHolderItem.recommend3_layout.setVisibility(View.GONE);
                            viewHolderItem.recommend4_layout.setVisibility(View.GONE);

                            // The listener reads list.get(0) when tapped. It uses the list built
                            // in this bind, not the current entity.
                            viewHolderItem.recommend1_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ShopPreferredActivity.this, ProductDetailsActivity.class);
                                    intent.putExtra("goods_code", list.get(0).getGoods_code());
                                    startActivity(intent);
                                }
                            });
                        } else if (list.size() == 2) {
                            // Two products fill slots 1 and 2. Slots 3 and 4 are set to GONE
                            // below.
                            viewHolderItem.recommend1_layout.setVisibility(View.VISIBLE);
                            x.image().loadDrawable(ImageUtils2.buildImageUri(list.get(0).getImg()).toString(), imageOptions, new ImageCallback(viewHolderItem.recommend1));
                            viewHolderItem.recommend1_name.setText(list.get(0).getGoods_name());
                            viewHolderItem.recommend1_price.setText(new SpanUtils().append("活动价：¥").setFontSize(12, true).append(DialogUtil.formatPrice(list.get(0).getPrice())).setFontSize(16, true).create());
                            viewHolderItem.recommend1_goumai.setText("¥" + list.get(0).getMarket_price());
                            viewHolderItem.recommend1_goumai.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰

                            viewHolderItem.recommend1.getHierarchy().setOverlayImage(null);
                            if (!list.get(0).getStatus().equals("3")) {
                                viewHolderItem.recommend1.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));//已下架
                            } else if (list.get(0).getStock().equals("0")) {
                                viewHolderItem.recommend1.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));//已售罄
                            }

                            // Slot 2's badge is cleared and set again before its image load
                            // starts, which has no effect on the overlay.
                            viewHolderItem.recommend2.getHierarchy().setOverlayImage(null);
                            if (!list.get(1).getStatus().equals("3")) {
                                viewHolderItem.recommend2.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));//已下架
                            } else if (list.get(1).getStock().equals("0")) {
                                viewHolderItem.recommend2.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));//已售罄
                            }

                            viewHolderItem.recommend2_layout.setVisibility(View.VISIBLE);
                            x.image().loadDrawable(ImageUtils2.buildImageUri(list.get(1).getImg()).toString(), imageOptions, new ImageCallback(viewHolderItem.recommend2));
                            viewHolderItem.recommend2_name.setText(list.get(1).getGoods_name());
                            viewHolderItem.recommend2_price.setText(new SpanUtils().append("活动价：¥").setFontSize(12, true).append(DialogUtil.formatPrice(list.get(1).getPrice())).setFontSize(16, true).create());
                            viewHolderItem.recommend2_goumai.setText("¥" + list.get(1).getMarket_price());
                            viewHolderItem.recommend2_goumai.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰

                            viewHolderItem.recommend3_layout.setVisibility(View.GONE);
                            viewHolderItem.recommend4_layout.setVisibility(View.GONE);

                            viewHolderItem.recommend1_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ShopPreferredActivity.this, ProductDetailsActivity.class);
                                    intent.putExtra("goods_code", list.get(0).getGoods_code());
                                    startActivity(intent);
                                }
                            });
                            viewHolderItem.recommend2_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ShopPreferredActivity.this, ProductDetailsActivity.class);
                                    intent.putExtra("goods_code", list.get(1).getGoods_code());
                                    startActivity(intent);
                                }
                            });
                        } else if (list.size() == 3) {
                            // Three products fill slots 1 to 3, and slot 4 is set to INVISIBLE
                            // below.
                            viewHolderItem.recommend1_layout.setVisibility(View.VISIBLE);
                            x.image().loadDrawable(ImageUtils2.buildImageUri(list.get(0).getImg()).toString(), imageOptions, new ImageCallback(viewHolderItem.recommend1));
                            viewHolderItem.recommend1_name.setText(list.get(0).getGoods_name());
                            viewHolderItem.recommend1_price.setText(new SpanUtils().append("活动价：¥").setFontSize(12, true).append(DialogUtil.formatPrice(list.get(0).getPrice())).setFontSize(16, true).create());
                            viewHolderItem.recommend1_goumai.setText("¥" + list.get(0).getMarket_price());
                            viewHolderItem.recommend1_goumai.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰

                            viewHolderItem.recommend1.getHierarchy().setOverlayImage(null);
                            if (!list.get(0).getStatus().equals("3")) {
                                viewHolderItem.recommend1.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));//已下架
                            } else if (list.get(0).getStock().equals("0")) {
                                // Logs the stock value when slot 1 of the three-product case gets
                                // the sold-out badge; the other slots and cases do not log.
                                Logger.e("getStock    " + list.get(0).getStock());
                                viewHolderItem.recommend1.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));//已售罄
                            }


                            viewHolderItem.recommend2.getHierarchy().setOverlayImage(null);
                            if (!list.get(1).getStatus().equals("3")) {
                                viewHolderItem.recommend2.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));//已下架
                            } else if (list.get(1).getStock().equals("0")) {
                                viewHolderItem.recommend2.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));//已售罄
                            }

                            viewHolderItem.recommend3.getHierarchy().setOverlayImage(null);
                            if (!list.get(2).getStatus().equals("3")) {
                                viewHolderItem.recommend3.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));//已下架
                            } else if (list.get(2).getStock().equals("0")) {
                                viewHolderItem.recommend3.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));//已售罄
                            }

                            viewHolderItem.recommend2_layout.setVisibility(View.VISIBLE);
                            x.image().loadDrawable(ImageUtils2.buildImageUri(list.get(1).getImg()).toString(), imageOptions, new ImageCallback(viewHolderItem.recommend2));
                            viewHolderItem.recommend2_name.setText(list.get(1).getGoods_name());
                            viewHolderItem.recommend2_price.setText(new SpanUtils().append("活动价：¥").setFontSize(12, true).append(DialogUtil.formatPrice(list.get(1).getPrice())).setFontSize(16, true).create());
                            viewHolderItem.recommend2_goumai.setText("¥" + list.get(1).getMarket_price());
                            viewHolderItem.recommend2_goumai.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰

                            viewHolderItem.recommend3_layout.setVisibility(View.VISIBLE);
                            x.image().loadDrawable(ImageUtils2.buildImageUri(list.get(2).getImg()).toString(), imageOptions, new ImageCallback(viewHolderItem.recommend3));
                            viewHolderItem.recommend3_name.setText(list.get(2).getGoods_name());
                            viewHolderItem.recommend3_price.setText(new SpanUtils().append("活动价：¥").setFontSize(12, true).append(DialogUtil.formatPrice(list.get(2).getPrice())).setFontSize(16, true).create());
                            viewHolderItem.recommend3_goumai.setText("¥" + list.get(2).getMarket_price());
                            viewHolderItem.recommend3_goumai.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰

                            // INVISIBLE, not GONE, so slot 3 keeps the same width it has when four
                            // products are shown.
                            viewHolderItem.recommend4_layout.setVisibility(View.INVISIBLE);

                            viewHolderItem.recommend1_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ShopPreferredActivity.this, ProductDetailsActivity.class);
                                    intent.putExtra("goods_code", list.get(0).getGoods_code());
                                    startActivity(intent);
                                }
                            });
                            viewHolderItem.recommend2_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ShopPreferredActivity.this, ProductDetailsActivity.class);
                                    intent.putExtra("goods_code", list.get(1).getGoods_code());
                                    startActivity(intent);
                                }
                            });
                            viewHolderItem.recommend3_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ShopPreferredActivity.this, ProductDetailsActivity.class);
                                    intent.putExtra("goods_code", list.get(2).getGoods_code());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // Four or more products: all four slots load through Fresco's
                            // setImageURI instead of x.image(), so they pause during scrolling and
                            // do not use the screenWidth options.
                            viewHolderItem.recommend1_layout.setVisibility(View.VISIBLE);
                            viewHolderItem.recommend1.setImageURI(ImageUtils2.buildImageUri(list.get(0).getImg()));
                            viewHolderItem.recommend1_name.setText(list.get(0).getGoods_name());
                            viewHolderItem.recommend1_price.setText(new SpanUtils().append("活动价：¥").setFontSize(12, true).append(DialogUtil.formatPrice(list.get(0).getPrice())).setFontSize(16, true).create());
                            viewHolderItem.recommend1_goumai.setText("¥" + list.get(0).getMarket_price());
                            viewHolderItem.recommend1_goumai.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰

                            viewHolderItem.recommend1.getHierarchy().setOverlayImage(null);
                            if (!list.get(0).getStatus().equals("3")) {
                                viewHolderItem.recommend1.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));//已下架
                            } else if (list.get(0).getStock().equals("0")) {
                                viewHolderItem.recommend1.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));//已售罄
                            }

                            viewHolderItem.recommend2.getHierarchy().setOverlayImage(null);
                            if (!list.get(1).getStatus().equals("3")) {
                                viewHolderItem.recommend2.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));//已下架
                            } else if (list.get(1).getStock().equals("0")) {
                                viewHolderItem.recommend2.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));//已售罄
                            }

                            viewHolderItem.recommend3.getHierarchy().setOverlayImage(null);
                            if (!list.get(2).getStatus().equals("3")) {
                                viewHolderItem.recommend3.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));//已下架
                            } else if (list.get(2).getStock().equals("0")) {
                                viewHolderItem.recommend3.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));//已售罄
                            }

                            viewHolderItem.recommend4.getHierarchy().setOverlayImage(null);
                            if (!list.get(3).getStatus().equals("3")) {
                                viewHolderItem.recommend4.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));//已下架
                            } else if (list.get(3).getStock().equals("0")) {
                                viewHolderItem.recommend4.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));//已售罄
                            }

                            viewHolderItem.recommend2_layout.setVisibility(View.VISIBLE);
                            viewHolderItem.recommend2.setImageURI(ImageUtils2.buildImageUri(list.get(1).getImg()));
                            viewHolderItem.recommend2_name.setText(list.get(1).getGoods_name());
                            viewHolderItem.recommend2_price.setText(new SpanUtils().append("活动价：¥").setFontSize(12, true).append(DialogUtil.formatPrice(list.get(1).getPrice())).setFontSize(16, true).create());
                            viewHolderItem.recommend2_goumai.setText("¥" + list.get(1).getMarket_price());
                            viewHolderItem.recommend2_goumai.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰

                            viewHolderItem.recommend3_layout.setVisibility(View.VISIBLE);
                            viewHolderItem.recommend3.setImageURI(ImageUtils2.buildImageUri(list.get(2).getImg()));
                            viewHolderItem.recommend3_name.setText(list.get(2).getGoods_name());
                            viewHolderItem.recommend3_price.setText(new SpanUtils().append("活动价：¥").setFontSize(12, true).append(DialogUtil.formatPrice(list.get(2).getPrice())).setFontSize(16, true).create());
                            viewHolderItem.recommend3_goumai.setText("¥" + list.get(2).getMarket_price());
                            viewHolderItem.recommend3_goumai.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰

                            // Slot 4 is the only slot whose image is set before its layout is made
                            // visible; the order does not change the result.
                            viewHolderItem.recommend4.setImageURI(ImageUtils2.buildImageUri(list.get(3).getImg()));
                            viewHolderItem.recommend4_layout.setVisibility(View.VISIBLE);
                            viewHolderItem.recommend4_name.setText(list.get(3).getGoods_name());
                            viewHolderItem.recommend4_price.setText(new SpanUtils().append("活动价：¥").setFontSize(12, true).append(DialogUtil.formatPrice(list.get(3).getPrice())).setFontSize(16, true).create());
                            viewHolderItem.recommend4_goumai.setText("¥" + list.get(3).getMarket_price());
                            viewHolderItem.recommend4_goumai.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰

                            viewHolderItem.recommend1_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ShopPreferredActivity.this, ProductDetailsActivity.class);
                                    intent.putExtra("goods_code", list.get(0).getGoods_code());
                                    startActivity(intent);
                                }
                            });
                            viewHolderItem.recommend2_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ShopPreferredActivity.this, ProductDetailsActivity.class);
                                    intent.putExtra("goods_code", list.get(1).getGoods_code());
                                    startActivity(intent);
                                }
                            });
                            viewHolderItem.recommend3_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ShopPreferredActivity.this, ProductDetailsActivity.class);
                                    intent.putExtra("goods_code", list.get(2).getGoods_code());
                                    startActivity(intent);
                                }
                            });
                            viewHolderItem.recommend4_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ShopPreferredActivity.this, ProductDetailsActivity.class);
                                    intent.putExtra("goods_code", list.get(3).getGoods_code());
                                    startActivity(intent);
                                }
                            });
                        }
                        // The promoted section is shown only when at least one relate item has a
                        // sort_num other than "0".
                        viewHolderItem.ll_tejia_layout.setVisibility(View.VISIBLE);
                    } else {
                        // Only headline items: the promoted section is hidden, but the headline
                        // section and the "more" row can still show.
                        viewHolderItem.ll_tejia_layout.setVisibility(View.GONE);
                    }
                    // The "more" row is made visible whenever the relate list is non-empty. In the
                    // empty case below it is not changed, so it keeps its earlier visibility.
                    viewHolderItem.ll_gengduo_layout.setVisibility(View.VISIBLE);
                } else {
                    // With no relate items, both product sections are hidden and only the shop
                    // header and coupons remain on the card.
                    viewHolderItem.ll_huodong_layout.setVisibility(View.GONE);
                    viewHolderItem.ll_tejia_layout.setVisibility(View.GONE);
                }

                // Tapping the shop banner logs GoodShopGo with button "进店逛逛按钮" and opens
                // ShopHomeActivity for this shop.
                viewHolderItem.sdv_banner_gone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("button", "进店逛逛按钮");
                        hashMap.put("ShopName", entity.getData().getList().get(index).getStore_name());
                        // The banner and the "more" row send the same GoodShopGo event; only the
                        // "button" value tells them apart.
                        DialogUtil.onEvent(getContext(), "GoodShopGo", hashMap);
                        Intent intent = new Intent(ShopPreferredActivity.this, ShopHomeActivity.class);
                        // The store id is read from entity when tapped, using the index captured
                        // at bind time.
                        intent.putExtra("shop_id", entity.getData().getList().get(index).getStore_id());
                        startActivity(intent);
                    }
                });

                // The "more" row opens the same ShopHomeActivity with the same shop_id as the
                // banner; only the logged button text differs.
                viewHolderItem.ll_gengduo_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("button", "查看更多");
                        hashMap.put("ShopName", entity.getData().getList().get(index).getStore_name());
                        DialogUtil.onEvent(getContext(), "GoodShopGo", hashMap);
                        Intent intent = new Intent(ShopPreferredActivity.this, ShopHomeActivity.class);
                        intent.putExtra("shop_id", entity.getData().getList().get(index).getStore_id());
                        startActivity(intent);
                    }
                });
            } else {
                //头部
                SimpleDraweeView draweeView = (SimpleDraweeView) holder.itemView.findViewById(R.id.iv_head);
                // The header image's LinearLayout params are changed in place. The header holder
                // is created once for type 0, so the size is set again on each bind.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) draweeView.getLayoutParams(); //取控件当前的布局参数

                // The height keeps the banner's aspect ratio. For example, a 1080px screen with a
                // 750x300 banner gives 1080 * 300 / 750 = 432px. Multiplying before dividing keeps
                // integer precision, and a banner width of 0 would throw ArithmeticException.
                linearParams.width = ScreenUtil.getScreenWidth(ShopPreferredActivity.this);// 控件的宽设为屏幕宽度
                //根据传过来的值，等比例设置图片高度
                linearParams.height = linearParams.width * entity.getData().getBanner().getHeight() / entity.getData().getBanner().getWidth();
                // The header image loads through Fresco from the banner url, after the size has
                // been set.
                draweeView.setImageURI(ImageUtils2.buildImageUri(entity.getData().getBanner().getUrl()));
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header at position 0, so a response with no shops still shows
            // the banner.
            return entity.getData().getList().size() + 1;
        }
    }

    /**
     * Holds the views of one shop card: the shop header, three coupon buttons, the headline
     * product and four promoted slots. It is only created for non-zero view types.
     */
    class ShopPreferredHolderItem extends RecyclerView.ViewHolder {
        final RelativeLayout rl_banner;
        final ImageView iv_home_icon;
        final SimpleDraweeView sdv_banner_gone;
        final TextView tv_shop_name;
        final TextView tv_intent_shop;//进店逛逛

        final CardView cv_btn_one;
        final CardView cv_btn_two;
        final CardView cv_btn_three;

        final TextView tv_coupons_one_price;
        final TextView tv_coupons_one_man;
        final TextView tv_coupons_two_price;
        final TextView tv_coupons_two_man;
        final TextView tv_coupons_three_price;
        final TextView tv_coupons_three_man;

        final LinearLayout ll_huodong_layout;
        final LinearLayout ll_tejia_layout;
        final LinearLayout ll_gengduo_layout;

        final SimpleDraweeView ranking_item_sdv;
        final TextView ranking_item_name;
        final TextView ranking_item_content;
        final TextView ranking_item_o_price;
        final TextView ranking_item_p_price;

        final LinearLayout recommend1_layout;
        final SimpleDraweeView recommend1;
        final TextView recommend1_name;
        final TextView recommend1_price;
        final TextView recommend1_goumai;

        final LinearLayout recommend2_layout;
        final SimpleDraweeView recommend2;
        final TextView recommend2_name;
        final TextView recommend2_price;
        final TextView recommend2_goumai;

        final LinearLayout recommend3_layout;
        final SimpleDraweeView recommend3;
        final TextView recommend3_name;
        final TextView recommend3_price;
        final TextView recommend3_goumai;

        final LinearLayout recommend4_layout;
        final SimpleDraweeView recommend4;
        final TextView recommend4_name;
        final TextView recommend4_price;
        final TextView recommend4_goumai;

        /**
         * Each view is looked up once here. A missing id gives a null field, which fails only when
         * onBindViewHolder uses that field.
         */
        public ShopPreferredHolderItem(final View viewItem) {
            super(viewItem);
            rl_banner = (RelativeLayout) viewItem.findViewById(R.id.rl_banner);
            iv_home_icon = (ImageView) viewItem.findViewById(R.id.iv_home_icon);
            sdv_banner_gone = (SimpleDraweeView) viewItem.findViewById(R.id.sdv_banner_gone);
            tv_shop_name = (TextView) viewItem.findViewById(R.id.tv_shop_name);
            tv_intent_shop = (TextView) viewItem.findViewById(R.id.tv_intent_shop);
            cv_btn_one = (CardView) viewItem.findViewById(R.id.cv_btn_one);
            cv_btn_two = (CardView) viewItem.findViewById(R.id.cv_btn_two);
            cv_btn_three = (CardView) viewItem.findViewById(R.id.cv_btn_three);
            tv_coupons_one_price = (TextView) viewItem.findViewById(R.id.tv_coupons_one_price);
            tv_coupons_one_man = (TextView) viewItem.findViewById(R.id.tv_coupons_one_man);
            tv_coupons_two_price = (TextView) viewItem.findViewById(R.id.tv_coupons_two_price);
            tv_coupons_two_man = (TextView) viewItem.findViewById(R.id.tv_coupons_two_man);
            tv_coupons_three_price = (TextView) viewItem.findViewById(R.id.tv_coupons_three_price);
            tv_coupons_three_man = (TextView) viewItem.findViewById(R.id.tv_coupons_three_man);
            ll_huodong_layout = (LinearLayout) viewItem.findViewById(R.id.ll_huodong_layout);
            ll_tejia_layout = (LinearLayout) viewItem.findViewById(R.id.ll_tejia_layout);
            ll_gengduo_layout = (LinearLayout) viewItem.findViewById(R.id.ll_gengduo_layout);
            ranking_item_sdv = (SimpleDraweeView) viewItem.findViewById(R.id.ranking_item_sdv);
            ranking_item_name = (TextView) viewItem.findViewById(R.id.ranking_item_name);
            ranking_item_content = (TextView) viewItem.findViewById(R.id.ranking_item_content);
            ranking_item_o_price = (TextView) viewItem.findViewById(R.id.ranking_item_o_price);
            ranking_item_p_price = (TextView) viewItem.findViewById(R.id.ranking_item_p_price);
            recommend1_layout = (LinearLayout) viewItem.findViewById(R.id.recommend1_layout);
            recommend1 = (SimpleDraweeView) viewItem.findViewById(R.id.recommend1);
            recommend1_name = (TextView) viewItem.findViewById(R.id.recommend1_name);
            recommend1_price = (TextView) viewItem.findViewById(R.id.recommend1_price);
            recommend1_goumai = (TextView) viewItem.findViewById(R.id.recommend1_goumai);
            recommend2_layout = (LinearLayout) viewItem.findViewById(R.id.recommend2_layout);
            recommend2 = (SimpleDraweeView) viewItem.findViewById(R.id.recommend2);
            recommend2_name = (TextView) viewItem.findViewById(R.id.recommend2_name);
            recommend2_price = (TextView) viewItem.findViewById(R.id.recommend2_price);
            recommend2_goumai = (TextView) viewItem.findViewById(R.id.recommend2_goumai);
            recommend3_layout = (LinearLayout) viewItem.findViewById(R.id.recommend3_layout);
            recommend3 = (SimpleDraweeView) viewItem.findViewById(R.id.recommend3);
            recommend3_name = (TextView) viewItem.findViewById(R.id.recommend3_name);
            recommend3_price = (TextView) viewItem.findViewById(R.id.recommend3_price);
            recommend3_goumai = (TextView) viewItem.findViewById(R.id.recommend3_goumai);
            recommend4_layout = (LinearLayout) viewItem.findViewById(R.id.recommend4_layout);
            recommend4 = (SimpleDraweeView) viewItem.findViewById(R.id.recommend4);
            recommend4_name = (TextView) viewItem.findViewById(R.id.recommend4_name);
            recommend4_price = (TextView) viewItem.findViewById(R.id.recommend4_price);
            recommend4_goumai = (TextView) viewItem.findViewById(R.id.recommend4_goumai);
        }
    }

    //分享回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The base activity's handling runs first, then the same result is passed to UMShareAPI
        // below.
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from the share platforms' apps must be forwarded to UMShareAPI, or the listener
        // from ShareMediaUtil.getCallback() is never called.
        UMShareAPI.get(ShopPreferredActivity.this).onActivityResult(requestCode, resultCode, intent);
    }
}
