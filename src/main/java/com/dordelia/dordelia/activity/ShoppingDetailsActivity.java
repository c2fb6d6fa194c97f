/*
 * Shows one shop package's details: onCreate sizes the title bar and requests the details, and a
 * code-200 reply is parsed with Gson into data before initView builds the three pager pages (详情,
 * 参数, 场景) and the tab highlighting. A single onClick handles the click targets listed in its
 * @Event annotation: customer chat, the share popup via Umeng, ordering or exchange, phone, tab
 * jumps and collection toggling. Collection state lives in the local database when logged out and
 * on the server when logged in, and onCollection repaints the icon from whichever source applies.
 * Most handlers read data without a check, so they assume the details request has already
 * succeeded; the static index and tab views are shared across instances and index is reset in
 * onDestroy.
 */
package com.dordelia.dordelia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.FragmentAdapter;
import com.dordelia.dordelia.entity.CollectionShoppingEntity;
import com.dordelia.dordelia.entity.HunShaDetailEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.fragment.ShoppingXiangQingFragment;
import com.dordelia.dordelia.fragment.WeddingArgsFragment;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.p1.fragment.ShoppingJingFragment;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.SobotHelper;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.widget.ClickableMovementMethod;

import java.util.ArrayList;
import java.util.HashMap;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ShoppingDetailsActivity extends MyBaseActivity {

    /**
     * Last selected pager page. It is static, so every instance shares it, and onDestroy resets it
     * to 0.
     */
    public static int index = 0;
    @ViewInject(R.id.shopping_bottom)
    private LinearLayout bottom;
    @ViewInject(R.id.button_go_shoping)
    private TextView button_go_shoping;
    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.line_top)
    private View line_top;
    @ViewInject(R.id.product_title_layout)
    private RelativeLayout product_title_layout;
    @ViewInject(R.id.title_iv_right)
    private ImageView title_iv_right;
    @ViewInject(R.id.tv_divided_into)
    private TextView tv_divided_into;
    @ViewInject(R.id.tab_layout)
    private LinearLayout tab_layout;
    @ViewInject(R.id.ll_xiangqing_layout)
    private FrameLayout ll_xiangqing_layout;
    @ViewInject(R.id.ll_canshu_layout)
    private FrameLayout ll_canshu_layout;
    @ViewInject(R.id.ll_changjing_layout)
    private FrameLayout ll_changjing_layout;
    @ViewInject(R.id.tv_xiangqing_xian)
    private TextView tv_xiangqing_xian;
    @ViewInject(R.id.tv_canshu_xian)
    private TextView tv_canshu_xian;
    @ViewInject(R.id.tv_changjing_xian)
    private TextView tv_changjing_xian;
    /**
     * Static and assigned in initView and initTab. They stay null until the details request succeeds.
     */
    public static TextView tv_xiangqing;
    public static TextView tv_canshu;

    public static TextView tv_changjing;

    /**
     * Created in initView, so it is null until the details arrive.
     */
    private ViewPager fviewPager;
    /**
     * Page order here fixes the page indices 0, 1 and 2 that initTab and the tab clicks rely on.
     */
    private ArrayList<BaseFragment> framents = new ArrayList<>();

    /**
     * Null until a code-200 reply is parsed; initView, onClick, the collection methods and the
     * share popup all read it directly.
     */
    private HunShaDetailEntity data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_details_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);
        // The title bar grows by the status-bar height and is padded by the same amount, so its
        // 44dp content sits below the status bar; for example, 44dp at density 3 is 132px, plus a
        // 72px status bar gives 204px.
        int statusHeight = ScreenUtil.getStatusBarHeight(this);
        product_title_layout.getLayoutParams().height = ScreenUtil.dp2px(44.0F) + statusHeight;
        product_title_layout.setPadding(0, statusHeight, 0, 0);
        // The request is asynchronous; every view that depends on data is built later in its
        // onText callback.
        getDetails();
    }

    /**
     * Called only from getDetails after data is set. The title bar starts transparent with the
     * tabs and divider hidden, and it switches to its opaque form once a page other than 0 is
     * selected.
     */
    private void initView() {
        tv_xiangqing = (TextView) findViewById(R.id.tv_xiangqing);
        tv_canshu = (TextView) findViewById(R.id.tv_canshu);
        tv_changjing = (TextView) findViewById(R.id.tv_changjing);

        fviewPager = (ViewPager) findViewById(R.id.pager);
        tab_layout.setVisibility(View.GONE);
        line_top.setVisibility(View.GONE);
        product_title_layout.setBackgroundColor(Color.argb(0, 255, 255, 255));
        ivBack.setImageResource(R.drawable.dordelia_icon_shop_back_s);

        title_iv_right.setImageResource(R.drawable.nav_bar_share);

        // All three fragments receive the same parsed details.
        ShoppingXiangQingFragment shoppingXiangQingFragment = ShoppingXiangQingFragment.newInstance(data);
        shoppingXiangQingFragment.setTitle("详情");
        WeddingArgsFragment weddingArgsFragment = WeddingArgsFragment.newInstance(data);
        weddingArgsFragment.setTitle("参数");
        ShoppingJingFragment shoppingJingFragment = ShoppingJingFragment.newInstance(data);
        shoppingJingFragment.setTitle("场景");

        framents.add(shoppingXiangQingFragment);
        framents.add(weddingArgsFragment);
        framents.add(shoppingJingFragment);

        // A limit of 2 keeps both neighbouring pages alive, so all three fragments stay created
        // while swiping.
        fviewPager.setOffscreenPageLimit(2);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), framents);
        fviewPager.setAdapter(adapter);
        fviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any selection other than page 0 makes the title bar opaque white and shows the
                // tabs, divider and bottom bar; nothing in this listener hides them again when
                // page 0 is selected later.
                index = position;
                initTab(index);
                if (index != 0) {
                    tab_layout.setVisibility(View.VISIBLE);
                    product_title_layout.setVisibility(View.VISIBLE);
                    product_title_layout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    ivBack.setImageResource(R.drawable.dordelia_icon_shop_back_n);
                    title_iv_right.setImageResource(R.drawable.nav_bar_share);
                    line_top.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Type "4" uses the exchange label; button_go_shoping's click branch tests the same type.
        if (data.getData().getType().equals("4")) {
            button_go_shoping.setText("去兑换");
        } else {
            button_go_shoping.setText("立即下单");
        }

        // The adapter has just been set and the pager is already at item 0, so setCurrentItem does
        // not fire onPageSelected; initTab(0) is therefore called by hand to highlight the first
        // tab.
        fviewPager.setCurrentItem(0);
        initTab(0);
    }

    @Event({R.id.button_kefu, R.id.tv_divided_into, R.id.title_iv_right, R.id.button_go_shoping,
            R.id.ll_xiangqing_layout, R.id.ll_canshu_layout, R.id.ll_changjing_layout, R.id.button_phone,
            R.id.button_collection
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_kefu:
                // Chat opens only for logged-in users. It passes the kefu keys, the cover, the
                // name, a deposit/full-price summary line and the share URL.
                if (DialogUtil.isLogin()) {
                    SobotHelper.startSobotChat(this, data.getData().getKefu().getAppKey(),
                            data.getData().getKefu().getGroupId(), data.getData().getKefu().getAid(), true, "1"
                            , data.getData().getApp_cover(), data.getData().getName(), ""
                            , "定金：￥" + data.getData().getDeposit() + "         全额：￥" + data.getData().getPrice(),
                            data.getData().getShare().getUrl());
                } else {
                    DialogUtil.goToLogin(this);
                }
                break;
            case R.id.tv_divided_into:
            case R.id.title_iv_right:
                // A logged-out tap opens the login screen and also leaves this screen through
                // onBackPressed.
                if (!DialogUtil.isLogin()) {
                    DialogUtil.goToLogin(getContext());
                    onBackPressed();
                } else {
                    SharePopup sharePopup = new SharePopup(this, new PopupWindowClickListener() {
                        @Override
                        public void onPopupClick(BottomDialog dialog, View view) {
                            UMImage image;
                            // An empty first picture_role entry selects the bundled share_icon;
                            // otherwise the thumbnail is built from the share image URI.
                            if ("".equals(data.getData().getPicture_role().get(0))) {
                                image = new UMImage(ShoppingDetailsActivity.this, R.drawable.share_icon);
                            } else {
                                image = new UMImage(ShoppingDetailsActivity.this, ImageUtils2.buildImageUri(data.getData().getShare().getImg()).toString());
                            }
                            UMWeb web = new UMWeb(data.getData().getShare().getUrl());
                            web.setTitle(data.getData().getShare().getTitle());//标题
                            web.setThumb(image);  //缩略图
                            web.setDescription(data.getData().getShare().getContent());//描述
                            ShareAction shareAction = new ShareAction(ShoppingDetailsActivity.this).withMedia(web)
                                    .setCallback(umShareListener);
                            // The tapped icon's id picks WeChat, WeChat Moments or Sina; any other
                            // id builds the action but shares nothing.
                            switch (view.getId()) {
                                case R.id.iv_weixin:
                                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                                    break;
                                case R.id.iv_pengyouquan:
                                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                                    break;
                                case R.id.iv_shre_sina:
                                    shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                                    break;
                            }
                        }
                    }, new BottomDialog.ViewListener() {
                        @Override
                        public void bindView(View v) {
                            // The share title row appears only when distribution is nonzero. Its
                            // tip copies tv_divided_into's text when that label is visible
                            // (getDetails sets it) and otherwise falls back to a fixed text.
                            if (data.getData().getDistribution() == 0) {
                                v.findViewById(R.id.share_title_layout).setVisibility(View.GONE);
                            } else {
                                v.findViewById(R.id.share_title_layout).setVisibility(View.VISIBLE);
                            }
                            if (tv_divided_into.getVisibility() == View.VISIBLE) {
                                ((TextView) v.findViewById(R.id.tv_share_title_tips)).setText(tv_divided_into.getText());
                            } else {
                                ((TextView) v.findViewById(R.id.tv_share_title_tips)).setText("分享得精修照");
                            }
                            TextView textView = (TextView) v.findViewById(R.id.tv_share_desc);
                            // The text appends an inline share_wen icon wrapped in a custom
                            // imgclick tag. The ImageGetter ignores the source and returns that
                            // drawable at its intrinsic size, and HtmlImageTagHandler turns the
                            // imgclick range into a clickable span.
                            textView.append(Html.fromHtml(" <imgclick><img src=" + R.drawable.share_wen + "></imgclick> ", new Html.ImageGetter() {
                                @Override
                                public Drawable getDrawable(String source) {
                                    Drawable drawable = getResources().getDrawable(R.drawable.share_wen);
                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() , drawable.getIntrinsicHeight());

                                    return drawable;
                                }
                            }, new HtmlImageTagHandler(ShoppingDetailsActivity.this.getContext())));
                            // setMovementMethod turns the TextView focusable and clickable, so the
                            // next three lines reset that; only the span is meant to react,
                            // through the movement method.
                            textView.setMovementMethod(ClickableMovementMethod.getInstance());
                            textView.setFocusable(false);
                            textView.setClickable(false);
                            textView.setLongClickable(false);
                        }
                    });

                }
                break;
            case R.id.button_go_shoping:
                // For type "4", an is_free extra of 1 just returns to the previous screen, and
                // otherwise the user goes to login or FreeFilmActivity. Other types test
                // userEntity rather than isLogin, then pass data to the order screen under
                // "hsdetails".
                if (data.getData().getType().equals("4")) {
                    if (getIntent().getIntExtra("is_free", 0) == 1) {
                        onBackPressed();
                    } else {
                        if (!DialogUtil.isLogin()) {
                            DialogUtil.goToLogin(this);
                        } else {
                            startActivity(new Intent(this, FreeFilmActivity.class));
                        }
                    }
                } else {
                    if (userEntity != null) {
                        Intent intent = new Intent(ShoppingDetailsActivity.this, ShoppingPlaceAnOrderActivity.class);
                        intent.putExtra("hsdetails", (data));
                        startActivity(intent);
                    } else {
                        DialogUtil.goToLogin(this);
                    }
                }
                break;
            // Each tab row jumps to its page; onPageSelected then moves the highlight.
            case R.id.ll_xiangqing_layout:
                fviewPager.setCurrentItem(0);
                break;
            case R.id.ll_canshu_layout:
                fviewPager.setCurrentItem(1);
                break;
            case R.id.ll_changjing_layout:
                fviewPager.setCurrentItem(2);
                break;
            case R.id.button_phone:
                DialogUtil.callPhone(this, data.getData().getKefu().getPhone());
                break;
            case R.id.button_collection:
                // Logged-out users toggle the local database record; logged-in users toggle
                // through the server.
                if (!DialogUtil.isLogin()) {
                    setCollection((TextView) findViewById(R.id.tv_collection));
                } else {
                    addAllCollection();
                }
                break;
        }
    }

    /**
     * Builds a local record from the details and toggles it: if no record with this id exists it
     * is saved, otherwise it is deleted. The icon is refreshed afterwards. A DbException skips the
     * refresh and shows a failure toast.
     */
    private void setCollection(TextView tv_collection) {
        CollectionShoppingEntity shoppingCollection = new CollectionShoppingEntity();

        shoppingCollection.setId(data.getData().getId());
        shoppingCollection.setName(data.getData().getName());
        shoppingCollection.setImage(data.getData().getApp_cover());
        shoppingCollection.setCity(UrlConstants.defaultCity);
        // 定金
        shoppingCollection.setDeposit(data.getData().getDeposit());
        shoppingCollection.setDeposit_name(data.getData().getDeposit_name());
        // 全额
        shoppingCollection.setMarket_price(data.getData().getPrice());
        shoppingCollection.setMarket_price_name(data.getData().getPrice_name());
        shoppingCollection.setFull(data.getData().getStudio_price());
        shoppingCollection.setFull_name(data.getData().getStudio_price_name());
        // The stored type comes from getFlag, not from getType, which the order button tests.
        shoppingCollection.setType(data.getData().getFlag());
        try {
            if (DatabaseManager.findShoppingCollection(data.getData().getId()) == null) {
                DatabaseManager.saveShoppingCollection(shoppingCollection);
                ToastUtil.show("收藏成功");
            } else {
                DatabaseManager.deleteShoppingCollection(shoppingCollection);
                ToastUtil.show("取消成功");
            }
            onCollection(tv_collection);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
            ToastUtil.show("操作失败");
        }
    }

    /**
     * Reached only when logged in, because it reads userEntity.getId(). It posts the user and
     * package ids and, on code 200, flips the local is_collection flag instead of re-reading it
     * from the server.
     */
    private void addAllCollection() {
        RequestParams requestParams = getRequestParams("http://tc.shop-app.example/shop/package-collection");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("id", data.getData().getId());
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String string) {
                Logger.e(string);
                try {
                    JSONObject object = new JSONObject(string);
                    // Example: is_collection "0" with code 200 becomes "1" and the filled icon is
                    // drawn. Any other code leaves the flag unchanged and chooses the failure text
                    // from the current state.
                    if (object.getInt("code") == 200) {
                        if ("0".equals(data.getData().getIs_collection())) {
                            ToastUtil.show("收藏成功！");
                            data.getData().setIs_collection("1");
                        } else {
                            ToastUtil.show("取消成功！");
                            data.getData().setIs_collection("0");
                        }
                        onCollection((TextView) findViewById(R.id.tv_collection));
                    } else {
                        if ("0".equals(data.getData().getIs_collection())) {
                            ToastUtil.show("收藏失败！");
                        } else {
                            ToastUtil.show("取消失败！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // onFinished also dismisses the loading view; this call covers the
                    // parse-failure path right away.
                    dismissLoding();
                    ToastUtil.show("操作失败");
                }
            }

            @Override
            public void onFinished() {
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                Logger.e(ex.getMessage());
            }
        });
    }

    /**
     * 获取详情
     */
    private void getDetails() {
        // user_id is sent only when logged in, which is what makes the returned is_collection
        // apply to that user. The package id comes from the launching intent's "id" extra.
        RequestParams requestParams = getRequestParams("http://tc.shop-app.example/shop/package-detail");
        if (DialogUtil.isLogin()) {
            requestParams.addBodyParameter("user_id", userEntity.getId());
        }
        requestParams.addBodyParameter("id", getIntent().getStringExtra("id"));
        requestParams.addBodyParameter("city", UrlConstants.defaultCity);
        requestParams.addBodyParameter("number", "3.3.5");
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    // Codes 1 and 2 show the empty layout with the server message and return
                    // early. data stays null, so no view is built and onFinished hides the loading
                    // view. Codes other than 1, 2 and 200 fall through without setting data.
                    if (object.getInt("code") == 1 || object.getInt("code") == 2) {
                        showNullLayout(object.getString("message"));
                        return;
                    } else if (object.getInt("code") == 200) {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        data = gson.fromJson(string, HunShaDetailEntity.class);
                        // With zero distribution the title share icon is shown; otherwise the text
                        // label takes its place. Both open the same share popup in onClick.
                        if (data.getData().getDistribution() == 0.0) {//没有分销
                            tv_divided_into.setVisibility(View.GONE);
                            title_iv_right.setVisibility(View.VISIBLE);
                        } else {//有分销
                            title_iv_right.setVisibility(View.GONE);
                            tv_divided_into.setVisibility(View.VISIBLE);
                            tv_divided_into.setText("分享报5张精修照");
                        }
                    }
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                    e.printStackTrace();
                }
                // initView runs for each reply that leaves data non-null, and it adds three more
                // fragments to framents each time.
                if (data != null) {
                    initView();
                }

                // 详情未取到时不更新收藏状态
                if (data != null) {
                    onCollection((TextView) findViewById(R.id.tv_collection));
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A request failure shows the error layout instead of the details; loading is
                // dismissed in onFinished.
                Logger.e(ex.getMessage());
                showErrorLayout();
            }

            @Override
            public void onFinished() {
                dismissLoding();
            }
        });
    }

    /**
     * Reads the tab label at tab_layout child index → LinearLayout → FrameLayout → first TextView,
     * so any change to that nesting breaks the casts. It logs a "Photography" event with that
     * name, then highlights the chosen tab; for example, index 1 puts tv_canshu first and shows
     * its underline.
     */
    private void initTab(int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", ((TextView) ((FrameLayout) ((LinearLayout) tab_layout.getChildAt(index)).getChildAt(0)).getChildAt(0)).getText().toString());
        DialogUtil.onEvent(this, "Photography", params);
        tv_xiangqing = (TextView) findViewById(R.id.tv_xiangqing);
        tv_canshu = (TextView) findViewById(R.id.tv_canshu);
        tv_changjing = (TextView) findViewById(R.id.tv_changjing);
        switch (index) {
            case 0:
                setText(tv_xiangqing, tv_canshu, tv_changjing, tv_xiangqing_xian, tv_canshu_xian, tv_changjing_xian);
                break;
            case 1:
                setText(tv_canshu, tv_xiangqing, tv_changjing, tv_canshu_xian, tv_xiangqing_xian, tv_changjing_xian);
                break;
            case 2:
                setText(tv_changjing, tv_canshu, tv_xiangqing, tv_changjing_xian, tv_canshu_xian, tv_xiangqing_xian);
                break;
        }
    }

    /**
     * When logged out, the icon is filled if the local database holds this id. When logged in, an
     * is_collection of "0" gives the empty icon and any other value gives the pressed one. Bounds
     * are set by hand because setCompoundDrawables draws with the bounds as given.
     */
    private void onCollection(TextView tv_collection) {
        if (!DialogUtil.isLogin()) {
            try {
                if (DatabaseManager.findShoppingCollection(data.getData().getId()) == null) {
                    Drawable drawable = ContextCompat.getDrawable(tv_collection.getContext(), R.drawable.hunsz_shoucang);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_collection.setCompoundDrawables(null, drawable, null, null);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(tv_collection.getContext(), R.drawable.hunsz_shoucang_pressed);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_collection.setCompoundDrawables(null, drawable, null, null);
                }
            } catch (DbException e) {
                // On a database error the icon is left as it was.
                e.printStackTrace();
            }
        } else {
            if ("0".equals(data.getData().getIs_collection())) {
                Drawable drawable = ContextCompat.getDrawable(tv_collection.getContext(), R.drawable.hunsz_shoucang);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_collection.setCompoundDrawables(null, drawable, null, null);
            } else {
                Drawable drawable = ContextCompat.getDrawable(tv_collection.getContext(), R.drawable.hunsz_shoucang_pressed);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_collection.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }

    /**
     * The first pair is the selected tab and its underline: pink fake-bold text with a visible
     * underline. The other two get text_color_33, no bold and INVISIBLE underlines, so the layout
     * keeps its spacing.
     */
    private void setText(TextView tv_one, TextView tv_two, TextView tv_there, TextView tv_xian_one, TextView tv_xian_two, TextView tv_xian_there) {
        tv_one.setTextColor(getResources().getColor(R.color.pink));
        TextPaint paint = tv_one.getPaint();
        tv_one.setVisibility(View.VISIBLE);
        paint.setFakeBoldText(true);
        tv_two.setTextColor(getResources().getColor(R.color.text_color_33));
        tv_two.setVisibility(View.VISIBLE);
        paint = tv_two.getPaint();
        paint.setFakeBoldText(false);
        tv_there.setTextColor(getResources().getColor(R.color.text_color_33));
        tv_there.setVisibility(View.VISIBLE);
        paint = tv_there.getPaint();
        paint.setFakeBoldText(false);

        tv_xian_one.setVisibility(View.VISIBLE);
        tv_xian_two.setVisibility(View.INVISIBLE);
        tv_xian_there.setVisibility(View.INVISIBLE);
    }

    /**
     * Every share state shows a toast that names the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtil.show("开始分享 " + ShareMediaUtil.getPlatformName(platform));
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享失败啦");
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
        // The result is forwarded so that the Umeng SDK can finish the platform screens it
        // launched and call umShareListener.
        UMShareAPI.get(ShoppingDetailsActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    ////////////////////////////////////////// 通知//////////////////////////////////////////

    @Override
    @Subscribe
    public void notify(NotifyMessage message) {
        // Only code 0x11 closes this screen; other codes are ignored.
        if (message.getMessageCode() == 0x11) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the shared index means the next instance starts from page 0.
        index = 0;
    }

    /**
     * 超链接的使用
     */
    public class HtmlImageTagHandler implements Html.TagHandler {
        private Context context;
        /**
         * Output length at the last opening imgclick tag. The matching close uses it as the span start.
         */
        private int openOffset = 0;
        /**
         * Output length at the closing imgclick tag, which becomes the span's end.
         */
        private int closeOffset = 0;

        public HtmlImageTagHandler(Context context) {
            super();
            this.context = context;
        }

        /**
         * Html calls this for tags it does not handle itself. With hypothetical values, an opening
         * tag seen at length 1 and a closing tag seen at length 2 would make the span cover the
         * single object-replacement character Html inserts for the img.
         */
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.toLowerCase().equals("imgclick")) {
                if (opening) {
                    openOffset = output.length();
                } else {
                    closeOffset = output.length();
                    output.setSpan(new ImageClickSpan(), openOffset, closeOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        /**
         * Tapping the icon opens WebViewActivity with the user's sale link and sharing enabled.
         * updateDrawState does not call super, so the link gets neither the underline nor the link
         * colour.
         */
        private class ImageClickSpan extends ClickableSpan implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", userEntity.getSale_link());
                intent.putExtra("isShare", true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }
    }
}
