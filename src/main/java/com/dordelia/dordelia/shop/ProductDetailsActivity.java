/*
 * Shows a shop product's detail page for the goods_code passed in the intent. getDetails fetches
 * the product, parses it into data (an XpmallInfo) and the raw sku_list, and puts a FragmentFirst
 * for it into R.id.first. It then sets the sold-out or off-shelf overlay and the reward label. The
 * title bar fades from transparent to white as the scroll view moves. Page buttons go through
 * onClick, and the fragment's select_parameter tap goes through onFragmentInteraction into
 * showDidalog; the SKU popup built there feeds getAtt, addShopCar and goBuy. Shares go through
 * Umeng with umShareListener, and onNewIntent reloads the page for a new goods_code.
 */
package com.dordelia.dordelia.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.log.util.Logger;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.ShoppingCarActivity;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.CollectionEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.ShoppingCommodityEntiy;
import com.dordelia.dordelia.entity.SkuEntity;
import com.dordelia.dordelia.entity.XpmallInfo;
import com.dordelia.dordelia.fragment.FragmentFirst;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.ProductsParameterPopupWindow;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.SobotHelper;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.widget.ClickableMovementMethod;

import java.util.ArrayList;
import java.util.HashMap;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements the fragment's interaction listener so that taps inside FragmentFirst come back here
 * through onFragmentInteraction.
 */
public class ProductDetailsActivity extends MyBaseActivity implements FragmentFirst.OnFragmentInteractionListener {

    private CollectionEntity collectionEntity;

    @ViewInject(R.id.dragLayout)
    private ScrollView dragLayout;

    /**
     * Product parsed from the latest code-200 response. It stays null until one arrives, and the
     * click handlers below read it directly.
     */
    private XpmallInfo data;

    /**
     * The sku_list array from the same response, kept unparsed and handed to the parameter popup
     * together with data.getProperty().
     */
    private JSONArray sku_list;

    /**
     * Built anew on each showDidalog call and null until the selector is first opened. While it is
     * null, getAtt returns null and the buy count defaults to 1.
     */
    private ProductsParameterPopupWindow popupWindow;

    private boolean isAllComment;

    @ViewInject(R.id.title_iv_right)
    private ImageView title_iv_right;
    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.product_title_layout)
    private LinearLayout productTitleLayout;
    @ViewInject(R.id.tv_top_xian)
    private TextView tv_top_xian;
    @ViewInject(R.id.tv_divided_into)
    private TextView tv_divided_into;
    /**
     * Overlay whose first child is a TextView. That text is replaced with the off-shelf message
     * when status is not "3"; otherwise the layout's own text shows.
     */
    @ViewInject(R.id.sell_out_layout)
    private FrameLayout sell_out_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);
        // Without a goods_code there is nothing to load, so the page backs out at once. The return
        // keeps the view setup and request below from running.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("goods_code"))) {
            Logger.e("商品id为空");
            onBackPressed();
            return;
        }

        // Top padding equal to the status bar height keeps the title bar's content below the
        // translucent status bar set up in setStatusBar.
        productTitleLayout.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);

        dragLayout = (ScrollView) findViewById(R.id.dragLayout);
        dragLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Three bands: at scrollY 0 or less the bar is fully transparent and the title and
                // divider are hidden; from 1 to 300 the alpha rises linearly; past 300 the bar is
                // opaque white with title and divider shown.
                if (scrollY <= 0) {
                    productTitleLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    ivBack.setImageResource(R.drawable.dordelia_icon_shop_back_s);
                    title_iv_right.setImageResource(R.drawable.nav_bar_share);
                    title.setVisibility(View.INVISIBLE);
                    tv_top_xian.setVisibility(View.GONE);
                } else if (scrollY > 0 && scrollY <= 300) {
                    // Example: scrollY 150 gives scale 0.5 and alpha (int)127.5 = 127, and scrollY
                    // 300 gives 255. This middle band leaves the icons and the title as the last
                    // outer band set them.
                    float scale = (float) scrollY / 300f;
                    productTitleLayout.setBackgroundColor(Color.argb((int) (scale * 255), 255, 255, 255));
                    tv_top_xian.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    productTitleLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    ivBack.setImageResource(R.drawable.dordelia_icon_shop_back_n);
                    title_iv_right.setImageResource(R.drawable.nav_bar_share);
                    tv_top_xian.setVisibility(View.VISIBLE);
                }

            }
        });
        getDetails();
    }

    @Override
    protected void setStatusBar() {
        // Alpha 0 makes the status bar fully transparent over the page content.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_details;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 获取商品详情信息
     */
    public void getDetails() {
        // user_id is added only for a logged-in user; a guest sends the same request without it.
        RequestParams requestParams = getRequestParams("http://tc.shop.example/xpmall/info_new");
        if(DialogUtil.isLogin()) requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("goods_code", getIntent().getStringExtra("goods_code"));
        requestParams.addBodyParameter("city", UrlConstants.defaultCity);

        sendGet(requestParams, new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String responseData) {
                Logger.e(responseData);
                try {
                    JSONObject json = new JSONObject(responseData);
                    // Codes 1 and 2 show the empty layout with the server's message and leave data
                    // untouched. Any other code besides 200 also leaves data as it was and goes on
                    // to the UI block below.
                    if (json.getInt("code") == 1 || json.getInt("code") == 2) {
                        showNullLayout(json.getString("message"));
                        return;
                    } else if (json.getInt("code") == 200) {
                        JSONObject json1 = json.getJSONObject("data");
                        Logger.e("测试");
                        // Gson maps the whole data object onto XpmallInfo, while sku_list is also
                        // kept as a JSONArray for the parameter popup.
                        data = new Gson().fromJson(json1.toString(), XpmallInfo.class);
                        Logger.e("测试1");
                        sku_list = json1.getJSONArray("sku_list");
                        Logger.e("测试2");
                    }
                } catch (JSONException e) {
                    // getInt, getString and getJSONObject throw on missing keys, so a response
                    // without the expected fields lands here and shows the error layout.
                    Logger.e(e.getMessage());
                    e.printStackTrace();
                    showErrorLayout();
                    return;
                }

                if (data != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", data.getGoods_name());
                    DialogUtil.onEvent(getContext(), "ProductDetails", map);
                    // Each successful load replaces whatever fragment is in R.id.first with a new
                    // one built from the fresh data.
                    topFragment = null;
                    if(topFragment == null){
                        topFragment = FragmentFirst.newInstance(data);

                        FragmentTransaction transaction= getSupportFragmentManager()
                                .beginTransaction();
                        transaction.replace(R.id.first,topFragment);
                        transaction.commit();
                    }

                    // Zero stock greys both purchase buttons and shows the overlay with its
                    // layout-defined text.
                    if (Integer.parseInt(data.getStock()) == 0) {
                        ((RoundTextView) findViewById(R.id.button_add_car)).getDelegate().setBackgroundColor(getReColor(R.color.line_color));
                        ((RoundTextView) findViewById(R.id.button_go_shoping)).getDelegate().setBackgroundColor(getReColor(R.color.line_color));
                        sell_out_layout.setVisibility(View.VISIBLE);
                    }

                    // Any status other than "3" counts as off the shelf. This check runs after the
                    // stock check, so a product that is both off-shelf and out of stock shows the
                    // off-shelf text.
                    if (!data.getStatus().equals("3")) {
                        ((RoundTextView) findViewById(R.id.button_add_car)).getDelegate().setBackgroundColor(getReColor(R.color.line_color));
                        ((RoundTextView) findViewById(R.id.button_go_shoping)).getDelegate().setBackgroundColor(getReColor(R.color.line_color));
                        ((TextView) sell_out_layout.getChildAt(0)).setText("该商品已下架");
                        sell_out_layout.setVisibility(View.VISIBLE);
                    }

                    // Equal min and max show a single amount, or hide the label when that amount
                    // is zero; different values show a range. Example: "5" and "12" give 赚¥5—¥12.
                    // The test compares strings, so "5" and "5.0" count as a range.
                    if (data.getMin_reward().equals(data.getMax_reward())) {
                        if (Double.parseDouble(data.getMax_reward()) == 0) {
                            tv_divided_into.setVisibility(View.GONE);
                        } else {
                            tv_divided_into.setVisibility(View.VISIBLE);
                            tv_divided_into.setText("赚¥" + data.getMax_reward());
                        }
                    } else {
                        tv_divided_into.setVisibility(View.VISIBLE);
                        tv_divided_into.setText("赚¥" + data.getMin_reward() + "—¥" + data.getMax_reward());
                    }
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e(ex.getMessage());
                showErrorLayout();
            }

            @Override
            public void onFinished() {
                dismissLoding();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With is_kefu true in the intent, back only finishes this activity instead of using the
        // default back handling.
        if (getIntent().getBooleanExtra("is_kefu", false)) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Event(value = {
            R.id.button_shopping_layout, R.id.button_shopping_car_layout,
            R.id.button_go_shoping, R.id.button_add_car, R.id.button_kefu,
            R.id.title_iv_right, R.id.tv_divided_into
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv_right:
            case R.id.tv_divided_into:

                // Sharing and the reward label both need a login. A guest is sent to the login
                // screen and this page is closed.
                if (!DialogUtil.isLogin()) {
                    DialogUtil.goToLogin(getContext());
                    onBackPressed();
                    return;
                }

                new SharePopup(ProductDetailsActivity.this, new PopupWindowClickListener() {
                    @Override
                    public void onPopupClick(BottomDialog dialog, View contentView) {
                        UMImage image;
                        // The thumbnail uses the first picture_role image, so that list must be
                        // non-empty. An empty path falls back to the bundled share_icon, and paths
                        // containing "datas/" use a different image host from all others.
                        if ("".equals(data.getPicture_role().get(0).getImg())) {
                            image = new UMImage(ProductDetailsActivity.this, R.drawable.share_icon);
                        } else if (data.getPicture_role().get(0).getImg().contains("datas/")) {
                            image = new UMImage(ProductDetailsActivity.this, "http://vcpimg.shop.example/" + data.getPicture_role().get(0).getImg());
                        } else {
                            image = new UMImage(ProductDetailsActivity.this, "http://imgc.shop.example/" + data.getPicture_role().get(0).getImg());
                        }

                        // The link, title and description all come from the server's share block
                        // rather than from the product fields.
                        UMWeb web = new UMWeb(data.getShare().getUrl());
                        web.setTitle(data.getShare().getTitle());//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription(data.getShare().getDescription());//描述

                        ShareAction share = new ShareAction(ProductDetailsActivity.this)
                                .withMedia(web)
                                .setCallback(umShareListener);
                        // The tapped icon in the popup picks the platform. Any other id builds the
                        // action but never calls share().
                        switch (contentView.getId()) {
                            case R.id.iv_weixin:
                                share.setPlatform(SHARE_MEDIA.WEIXIN).share();
                                break;
                            case R.id.iv_pengyouquan:
                                share.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                                break;
                            case R.id.iv_shre_sina:
                                share.setPlatform(SHARE_MEDIA.SINA).share();
                                break;
                        }
                    }
                }, new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        v.findViewById(R.id.share_title_layout).setVisibility(View.VISIBLE);

                        // The tip reuses the reward label's current text. A label of 赚¥5 gives
                        // 分享赚¥5元; a hidden label gives the generic text.
                        if (tv_divided_into.getVisibility() == View.VISIBLE) {
                            ((TextView) v.findViewById(R.id.tv_share_title_tips)).setText("分享" + tv_divided_into.getText() + "元");
                        } else {
                            ((TextView) v.findViewById(R.id.tv_share_title_tips)).setText("分享赚佣金");
                        }

                        TextView tv_share_desc = (TextView) v.findViewById(R.id.tv_share_desc);
                        // the image getter ignores the source and always supplies share_wen
                        tv_share_desc.append(Html.fromHtml(" <salelink><img src=2130840236></salelink> ", new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                Drawable drawable1 = getResources().getDrawable(R.drawable.share_wen);
                                // The drawable needs bounds to draw as an inline image. The
                                // intrinsic size keeps its natural dimensions.
                                drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
                                return drawable1;
                            }
                        }, new ImageTagHandler(getContext())));
                        // The movement method sends taps to the span. The TextView itself is made
                        // non-focusable and non-clickable, so only the span reacts.
                        tv_share_desc.setMovementMethod(ClickableMovementMethod.getInstance());
                        tv_share_desc.setFocusable(false);
                        tv_share_desc.setClickable(false);
                        tv_share_desc.setLongClickable(false);
                    }
                });
                break;
            case R.id.button_shopping_layout:
                // Opens the store page for this product's store_id.
                Intent intent = new Intent(this, ShopHomeActivity.class);
                intent.putExtra("shop_id", data.getStore_id());
                startActivity(intent);
                break;
            case R.id.button_kefu:
                HashMap<String, String> map = new HashMap<>();
                map.put("name", data.getGoods_name());
                DialogUtil.onEvent(getContext(), " ProductService", map);
                // An empty appKey means no customer-service channel and shows a notice. Otherwise
                // a login is required before SobotHelper opens the chat with the product's first
                // image, names, price and share URL.
                if (!"".equals(data.getAppKey())) {
                    if (!DialogUtil.isLogin()) {
                        DialogUtil.goToLogin(this);
                        return;
                    }
                    SobotHelper.startSobotChat(this, data.getAppKey(), data.getGroupId(), data.getAid(), true, "2", data.getPicture_role().get(0).getImg(), data.getName(), data.getGoods_name(), "¥" + data.getPrice(), data.getShare().getUrl());
                } else {
                    ToastUtil.show("暂无客服");
                }
                break;
            //购物车
            case R.id.button_shopping_car_layout:
                startActivity(new Intent(this, ShoppingCarActivity.class));
                break;
            //马上购买
            case R.id.button_go_shoping:
                ToastUtil.show("全场婚品更新升级中，给您带来不便敬请谅解。");
                // no break: falls through to button_add_car
            //加入购物车
            case R.id.button_add_car:
                // The page's own purchase buttons only show a notice. Real adding and buying go
                // through the popup's buttons wired in showDidalog.
                ToastUtil.show("全场婚品更新升级中，给您带来不便敬请谅解。");
                break;
        }
    }

    /**
     * Public wrapper that forwards to the private onClick, so the same switch handles the given
     * view.
     */
    public void onClickp(View v){
        onClick(v);
    }


    /**
     * Receives callbacks for shares started from the share popup. onResult records an analytics
     * event with the product name and platform before the success toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtil.show("开始分享 " + ShareMediaUtil.getPlatformName(share_media));
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", data.getGoods_name() + " - " + ShareMediaUtil.getPlatformName(share_media));
            DialogUtil.onEvent(getContext(), "Share", map);
            ToastUtil.show(ShareMediaUtil.getPlatformName(share_media) + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(share_media) + " 分享失败啦");
            if (throwable != null) {
                Logger.e(throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.show("用户取消了" + ShareMediaUtil.getPlatformName(share_media) + "分享");
        }
    };

    /**
     * Rebuilt on each load and removed in onNewIntent. initselect_parameter reads its view to find
     * the attribute label.
     */
    private FragmentFirst topFragment;
    /**
     * Found lazily in topFragment's view and cached after the first successful lookup.
     */
    private TextView select_parameter;

    @Override
    public void onFragmentInteraction(View v) {
        switch (v.getId()){
            case R.id.select_parameter:
                // Same rules as the overlay in getDetails: status must be "3" and stock non-zero
                // before the selector opens.
                if(!data.getStatus().equals("3")){
                    ToastUtil.show("该商品已下架，不能购买");
                    return;
                }
                if(Integer.parseInt(data.getStock()) == 0){
                    ToastUtil.show("该商品已售罄，不能购买");
                    return;
                }
                showDidalog();
                break;
        }
    }

    private void initselect_parameter(){
        // If the fragment has no view yet, nothing is assigned and select_parameter stays null.
        if(select_parameter == null && topFragment != null){
            View v = topFragment.getView();
            if(v != null){
                this.select_parameter = (TextView) v.findViewById(R.id.select_parameter);
            }
        }
    }


    /*加入购物车*/
    private void addShopCar() {
        initselect_parameter();
       // getAtt returns null, with a prompt, when no popup exists or the selection matches no SKU,
       // so nothing is added.
       if(data == null  || getAtt()== null)
           return;
        HashMap<String, String> map = new HashMap<>();
        map.put("name", data.getGoods_name());
        DialogUtil.onEvent(getContext(), "ProductAddCar", map);
        // Logged-in users add through the server. Guests get the item stored in the local database
        // cart instead.
        if (DialogUtil.isLogin()) {
            RequestParams requestParams = getRequestParams("http://tc.shop.example/xpmall/shoppingcar-add");
            // The array-style names carry a single SKU code and its count. The count is "1" when
            // no popup exists.
            requestParams.addBodyParameter("product_ids[]", getAtt().getSku_code());
            requestParams.addBodyParameter("type", "2");
            requestParams.addBodyParameter("product_num[]", popupWindow==null?"1":"" + popupWindow.getBuyCount());
            requestParams.addBodyParameter("user_id", userEntity.getId());
            requestParams.addBodyParameter("accessories_ids", "");
            requestParams.addBodyParameter("accessories_num", "");
            sendPost(requestParams, new TextCallback() {

                @Override
                public void onStarted() {
                    showLoding();
                }

                @Override
                public void onText(String responseData) {
                    BaseEntity baseEntity = new Gson().fromJson(responseData, BaseEntity.class);
                    // A code other than 200 shows the server message. A 200 whose message is 不用处理
                    // is reported as the one-item limit for new-customer pricing instead of
                    // success.
                    if (baseEntity.getCode() != 200) {
                        ToastUtil.show(baseEntity.getMessage());
                    } else {
                        Logger.e(baseEntity.getMessage());
                        if (baseEntity.getMessage().equals("不用处理")) {
                            ToastUtil.show("新人专享价格商品只能购买1件哦～");
                        } else {
                            ToastUtil.show("加入购物车成功");
                        }
                        // Message code 8 is posted on the bus after a successful add, in both the
                        // server and the local path.
                        MainThreadBus.getInstance().post(getNotifyMessage(8));
                    }
                    dismissLoding();
                    // The popup closes whether the server accepted the item or not.
                    if(popupWindow != null){
                        popupWindow.getBottomDialog().dismiss();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoding();
                    Logger.e(ex.getLocalizedMessage());
                    if(popupWindow != null){
                        popupWindow.getBottomDialog().dismiss();
                    }
                }
            });
        } else {
            try {
                // Looks up a local row by SKU code. For a new-customer item (is_new "1"), an
                // existing row blocks the add with the one-item notice.
                ShoppingCommodityEntiy entiy = DatabaseManager.findCommodity(getAtt().getSku_code());
                if(data.getIs_new().equals("1") && entiy != null){
                    ToastUtil.show("新人专享价格商品只能购买1件哦～");
                    if(popupWindow != null){
                        popupWindow.getBottomDialog().dismiss();
                    }
                   return;
                }
                ShoppingCommodityEntiy entiy1 = new ShoppingCommodityEntiy();
                entiy1.setGoods_code(getIntent().getStringExtra("goods_code"));
                entiy1.setCode(getAtt().getSku_code());
                entiy1.setStore_id(data.getStore_id());
                entiy1.setFree_express_amount(Double.parseDouble(data.getFree_express_amount()));
                entiy1.setIs_free(data.getIs_free());
                entiy1.setGoods_name(data.getGoods_name());
                entiy1.setPic(getAtt().getPicture());
                entiy1.setStore_name(data.getName());
                entiy1.setIs_new(data.getIs_new());
                entiy1.setNum(popupWindow==null?1:popupWindow.getBuyCount());
                DatabaseManager.findCommodity(getIntent().getStringExtra("goods_code"));
                // Quantities merge with an existing row: 2 already stored plus 3 chosen gives num
                // 5 on the saved row.
                if(entiy != null){
                    entiy1.setNum(entiy.getNum() + entiy1.getNum());
                }
                // getAttributeStr also writes the selection text onto the page's label.
                entiy1.setProper_info(getAttributeStr());
                entiy1.setType(4);
                // Price and picture come from the chosen SKU, while store, shipping, stock and
                // status come from the product.
                entiy1.setPrice(Double.parseDouble(getAtt().getPrice()));
                entiy1.setStock(data.getStock());
                entiy1.setStatus(data.getStatus());
                entiy1.setIs_choose(true);

                DatabaseManager.saveCommodity(entiy1);
                ToastUtil.show("加入购物车成功");
                MainThreadBus.getInstance().post(getNotifyMessage(8));
            } catch (DbException e) {
                // A database failure shows a failure toast, and the popup is still dismissed
                // below.
                e.printStackTrace();
                ToastUtil.show("加入购物车失败");
            }
            if(popupWindow != null){
                popupWindow.getBottomDialog().dismiss();
            }
        }
    }

    /**
     * Returns the SKU that matches the popup's current selections. When none matches, it prompts
     * for the unselected attribute and returns null; callers invoke it several times, and each
     * null result shows the toast again.
     */
    private SkuEntity getAtt() {
        if (popupWindow != null) {
            SkuEntity skuEntity = popupWindow.findMatchingSku();
            if (skuEntity != null) {
                return skuEntity;
            }
            ToastUtil.show("请选择 " + popupWindow.getUnselectedAttribute() + " 属性");
        }
        return null;
    }

    private String getAttributeStr(){
        initselect_parameter();
        // select_parameter must have been found by initselect_parameter first. The label gets the
        // popup's selection text, and the same text is returned for the cart row.
        select_parameter.setText(popupWindow==null?"请选择商品属性":popupWindow.updateSelectedText());
        return popupWindow==null?"请选择商品属性":popupWindow.updateSelectedText();
    }

    /**
     * 马上购买
     */
    private void goBuy(){
        // Buying now sends a one-item list holding only the SKU code and count to
        // PlaceAnOrderActivity, with isShoppingCar set to false.
        if (getAtt() == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("name", data.getGoods_name());
        DialogUtil.onEvent(getContext(), "ProductGoPay", map);

        ArrayList<ShoppingCommodityEntiy> entityList = new ArrayList<>();
        ShoppingCommodityEntiy entiy = new ShoppingCommodityEntiy();
        entiy.setCode(getAtt().getSku_code());
        entiy.setNum(popupWindow==null?1:popupWindow.getBuyCount());
        entityList.add(entiy);
        Intent intent = new Intent();
        intent.setClass(this, PlaceAnOrderActivity.class);
        intent.putExtra("isShoppingCar", false);
        intent.putParcelableArrayListExtra("entityList", entityList);
        startActivity(intent);
    }

    /**
     * 显示底部弹出框
     */
    private void showDidalog() {
        // Only the case of no property data alongside a sku_list is rejected. Otherwise the popup
        // opens with a default SkuEntity holding the product's cover, price and stock.
        if (data.getProperty() == null && sku_list != null) {
            ToastUtil.show("商品无数据");
        } else {
            initselect_parameter();
            /*底部弹出框*/
            SkuEntity entity = new SkuEntity();
            entity.setPicture(data.getPicture_cover());
            entity.setPrice(data.getPrice());
            entity.setStock(data.getStock());
            // A new popup replaces any earlier one each time, so earlier selections are not kept.
            popupWindow = new ProductsParameterPopupWindow(this, new PopupWindowClickListener() {

                @Override
                public void onPopupClick(BottomDialog dialog, View view) {
                    switch (view.getId()) {
                        case R.id.button_add_car:
                            if (getAtt() != null) {
                                if(data != null) {

                                }
                                // A chosen SKU with stock "0" is refused even when the product as
                                // a whole has stock.
                                if ("0".equals(getAtt().getStock())) {
                                    ToastUtil.show("此款暂时无货哦～");
                                    return;
                                }
                                addShopCar();
                            }
                            break;
                        case R.id.button_go_shoping:
                            if (getAtt() != null) {
                                // Buying now needs a login. A guest is sent to the login screen
                                // and this page is closed, as in the share path.
                                if (!DialogUtil.isLogin()) {
                                    DialogUtil.goToLogin((Context) ProductDetailsActivity.this);
                                    onBackPressed();
                                    return;
                                }
                                if ("0".equals(getAtt().getStock())) {
                                    ToastUtil.show("此款暂时无货哦～");
                                    return;
                                }
                                goBuy();
                            }
                            break;
                        case R.id.buy_count:
                            // The count field becomes editable only after a full SKU is chosen. It
                            // then takes focus and the keyboard opens.
                            if (popupWindow.findMatchingSku() == null) {
                                ToastUtil.show("请选择" + popupWindow.getUnselectedAttribute());
                                return;
                            }
                            EditText buyCount = ((EditText) view);
                            buyCount.setFocusable(true);
                            buyCount.setFocusableInTouchMode(true);
                            buyCount.requestFocus();
                            buyCount.requestFocusFromTouch();
                            DialogUtil.toggleKeyboard(view, "open");
                            break;
                    }
                }
            }, sku_list, data.getProperty(), entity,data.getIs_new());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng share SDK needs the result of the platform's share screen to deliver the
        // umShareListener callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getDetails and the cart code read the new goods_code instead of the old
        // one.
        setIntent(intent);
        Logger.e(getIntent().getStringExtra("goods_code"));
        Logger.e(intent.getStringExtra("goods_code"));

        FragmentTransaction transaction= getSupportFragmentManager()
                .beginTransaction();
        // The old fragment is removed first, and getDetails adds a fresh one once the new product
        // loads.
        if (topFragment != null) {
            transaction.remove(topFragment);
            transaction.commit();
        }
        topFragment = null;
        getDetails();
    }

    @Override
    @Subscribe
    public void notify(NotifyMessage message) {
        // Bus message code 17 closes this page through the same back handling as the back key.
        if (message.getMessageCode() == 17) {
            onBackPressed();
        }
    }

    /**
     * Records the output length at the opening and closing salelink tag, which wraps the inline
     * image, and spans that range with SaleLinkSpan.
     */
    public class ImageTagHandler implements Html.TagHandler {

        private Context context;
        /**
         * startIndex is set at the opening tag and read at the closing one, so salelink tags must
         * not nest.
         */
        private int startIndex = 0;
        private int endIndex = 0;

        public ImageTagHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Lower-casing the tag lets "SALELINK" match too.
            if (tag.toLowerCase().equals("salelink")) {
                // 获取长度
                if (opening) {
                    startIndex = output.length();
                } else {
                    endIndex = output.length();
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge, such as the
                    // trailing space, out of the link.
                    output.setSpan(new SaleLinkSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        /**
         * As an inner class of an inner class, it reaches the activity's userEntity and
         * startActivity directly.
         */
        private class SaleLinkSpan extends ClickableSpan implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Opens the user's sale link in WebViewActivity with isShare set to true.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url",userEntity.getSale_link());
                intent.putExtra("isShare",true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides without calling super, so neither the default link colour nor the
                // underline is applied.
                ds.setUnderlineText(false);
            }
        }
    }
}
