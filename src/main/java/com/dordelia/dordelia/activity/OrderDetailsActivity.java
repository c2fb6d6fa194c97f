/*
 * Shows one order, looked up by the "order_id" extra, and drives the actions allowed in its
 * current state. Each onResume fires two requests that do not wait for each other: isFlag stores
 * the loan URL, and getDetails fills the views and then calls initButton. initButton sets the
 * labels and visibility of the bottom buttons from the state code. buttonListener then picks an
 * action by reading the clicked button's visible text, so every label set in initButton must
 * exactly match a case string there. Payment starts in buy, goes through PayPopupWindow into
 * onClick(PopupWindow, int), and finishes in handler or notify, which both use isDingjin to pick
 * the next screen.
 */
package com.dordelia.dordelia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.log.util.Logger;
import com.alipay.android.phone.mrpc.core.NetworkUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bystages.ByBillingCalculationActivity;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.OrderDetailsEntity;
import com.dordelia.dordelia.entity.PayEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.p1.AddShoppingMessageActivity;
import com.dordelia.dordelia.p1.ConfirmTypesettingActivity;
import com.dordelia.dordelia.popupwindow.PayPopupWindow;
import com.dordelia.dordelia.popupwindow.PhoneKefuPopup;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.PayHelper;
import com.dordelia.dordelia.util.PayResult;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.dialog.EvaluateDialog;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends MyBaseActivity implements View.OnClickListener,
        PayPopupWindow.OnPayClickListener {

    /**
     * Receives the server's readable state_content, not the raw state code that drives the
     * buttons.
     */
    @ViewInject(R.id.no_state)
    private TextView state;

    @ViewInject(R.id.od_name)
    private TextView name;

    @ViewInject(R.id.od_pric)
    private TextView pric;

    @ViewInject(R.id.od_specifications)
    private TextView specifications;

    /**
     * Loaded from the order's app_cover through ImageUtils2.buildImageUri.
     */
    @ViewInject(R.id.od_image)
    private SimpleDraweeView image;

    @ViewInject(R.id.od_total)
    private TextView total;

    /**
     * Coupon amount, written only when coupon_money is non-empty; otherwise it keeps its previous
     * text.
     */
    @ViewInject(R.id.od_yhje)
    private TextView od_yhje;

    /**
     * Deposit amount, written for every order, free ones included, while specifications may show
     * the free-shoot label instead.
     */
    @ViewInject(R.id.od_specificationsed)
    private TextView specificationsed;

    /**
     * Amount still owed, set only for states "50" (the deposit), "1" and "2" (the balance); other
     * states hide its row instead.
     */
    @ViewInject(R.id.od_yfje)
    private TextView od_yfje;

    /**
     * Label for od_yfje; getDetails writes it first, and initButton writes the same text again for
     * states "50", "1" and "2".
     */
    @ViewInject(R.id.od_yfwk)
    private TextView od_yfwk;

    @ViewInject(R.id.od_retainage)
    private TextView retainage;

    /**
     * Contract download button; the listener set in onCreate is replaced by a PDF download
     * listener when contract_status is "1".
     */
    @ViewInject(R.id.button_down)
    private TextView button_down;

    /**
     * Shows retainage_time inside ll_top_layout; tv_state_content_two shows the matching
     * retainage_time_text.
     */
    @ViewInject(R.id.tv_state_content)
    private TextView tv_state_content;

    @ViewInject(R.id.tv_state_content_two)
    private TextView tv_state_content_two;

    /**
     * Hidden when retainage_time is empty; initButton does not change it for problem orders
     * (is_problem == 1).
     */
    @ViewInject(R.id.ll_top_layout)
    private LinearLayout ll_top_layout;

    @ViewInject(R.id.od_interior_scene)
    private TextView od_interior_scene;

    @ViewInject(R.id.od_outer_scene)
    private TextView od_outer_scene;

    @ViewInject(R.id.od_no)
    private TextView no;

    /**
     * button1 to button3 are generic action buttons; the text initButton gives them is also the
     * command that buttonListener runs.
     */
    @ViewInject(R.id.button1)
    private TextView button1;

    @ViewInject(R.id.button2)
    private TextView button2;

    @ViewInject(R.id.button3)
    private TextView button3;

    /**
     * Fourth action button, also used as a plain status label ("order completed", no background,
     * grey text) in states "0" and "14".
     */
    @ViewInject(R.id.button_kefu)
    private TextView button_kefu;

    /**
     * With flag "1" these four views show groom and bride; otherwise groomName shows a single
     * shooter and the bride views are hidden.
     */
    @ViewInject(R.id.od_groom)
    private TextView groomName;

    @ViewInject(R.id.od_groom_phone)
    private TextView groomPhone;

    @ViewInject(R.id.od_bride)
    private TextView brideName;

    @ViewInject(R.id.od_bride_phone)
    private TextView bridePhone;

    /**
     * ll_wai and ll_nei are hidden when the outer or interior scene name is empty.
     */
    @ViewInject(R.id.ll_wai)
    private LinearLayout ll_wai;

    @ViewInject(R.id.ll_nei)
    private LinearLayout ll_nei;

    /**
     * Opens the order event list (OrderStateActivity) through onClick(View).
     */
    @ViewInject(R.id.od_state_layout)
    private LinearLayout od_state_layout;

    @ViewInject(R.id.od_canshu_layout)
    private LinearLayout od_canshu_layout;

    /**
     * Receives the loan_fee text; fenqi_money receives loan_money_content.
     */
    @ViewInject(R.id.fenqi_qixian)
    private TextView fenqi_qixian;
    @ViewInject(R.id.fenqi_money)
    private TextView fenqi_money;
    /**
     * Loan panel, shown only when retainage_type is "1" and the state is neither "1" nor "2".
     */
    @ViewInject(R.id.ll_fenqi)
    private LinearLayout ll_fenqi;
    /**
     * Opens the order's loan_link in WebViewActivity with sharing turned off.
     */
    @ViewInject(R.id.ll_fenqi_click)
    private LinearLayout ll_fenqi_click;
    /**
     * The due-amount row and its divider; getDetails only ever hides them, so their visible state
     * comes from the layout.
     */
    @ViewInject(R.id.ll_shifu_layout)
    private LinearLayout ll_shifu_layout;
    @ViewInject(R.id.ll_shifu_layout_xian)
    private LinearLayout ll_shifu_layout_xian;

    /**
     * Contact and shooting-date block, shown only when groom_name is non-null and non-empty.
     */
    @ViewInject(R.id.ll_xinxi)
    private LinearLayout ll_xinxi;

    @ViewInject(R.id.od_shooting_date)
    private TextView shooting_date;

    /**
     * Read once in onCreate; used for the detail request, for comments, for the loan screen and as
     * the "oid" passed to screens opened after payment.
     */
    private String order_id;
    /**
     * Last parsed detail response, null until the first reply arrives; onClick(View) checks it,
     * but handler, notify and buttonListener call getData() directly.
     */
    private OrderDetailsEntity mOrderDetailsEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before onResume, because getDetails sends this id as "oid".
        order_id = getIntent().getStringExtra("order_id");
        // Until the details load, these clicks go to onClick(View), which returns early while
        // mOrderDetailsEntity is null; initButton later swaps buttons 1 to 3 over to
        // buttonListener.
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button_down.setOnClickListener(this);
        od_state_layout.setOnClickListener(this);
        od_canshu_layout.setOnClickListener(this);
        ll_fenqi_click.setOnClickListener(this);
        setTitle("订单详情");
        // Passing this sends the title-bar click to onClick(View), which asks for customer service
        // using the order's city.
        setRightImageView(R.drawable.shop_service, this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, neither request is sent and the screen keeps whatever it showed before.
        // Running on every resume refreshes the state after the user returns from payment or info
        // screens.
        if (NetworkUtils.isNetworkAvailable(OrderDetailsActivity.this)) {
            // The two requests run without waiting for each other; byurl is needed only later,
            // when the user picks loan payment.
            isFlag();
            getDetails();
        }
    }

    /**
     * 获取订单详情
     */
    private void getDetails() {
        // Each call rebuilds every view from the latest response, so it is safe to call again on
        // each resume.
        RequestParams requestParams = getRequestParams("http://api.example/orders/orders_detail_new");
        requestParams.addBodyParameter("oid", order_id);
        // A cache max age of 0 forces a fresh reply, so a state change made elsewhere shows up on
        // return.
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                mOrderDetailsEntity = new Gson().fromJson(result, OrderDetailsEntity.class);
                // Any code other than 200 only shows the server's message; the views keep their
                // earlier content.
                if (mOrderDetailsEntity.getCode() == 200) {
                    OrderDetailsEntity.DataBean data = mOrderDetailsEntity.getData();
                    no.setText("订单号：" + data.getOrder_num());
                    state.setText(data.getState_content());
                    if (data.getGroom_name() != null && data.getGroom_name().length() > 0) {
                        ll_xinxi.setVisibility(View.VISIBLE);
                        // flag "1" means a couple, so both names and phones are shown. Any other
                        // value treats groom_name as the single person being photographed.
                        if (data.getFlag().equals("1")) {
                            groomName.setText("新\t\t郎：" + data.getGroom_name());
                            groomPhone.setText(data.getGroom_phone());
                            brideName.setText("新\t\t娘：" + data.getBride_name());
                            bridePhone.setText(data.getBride_phone());
                        } else {
                            groomName.setText("拍摄人：" + data.getGroom_name());
                            groomPhone.setText(data.getGroom_phone());
                            brideName.setVisibility(View.GONE);
                            bridePhone.setVisibility(View.GONE);
                        }

                        // A shoot_time of "1" means no date has been set. Otherwise it is a Unix
                        // time in seconds; appending "000" turns it into milliseconds, e.g.
                        // "1700000000" becomes 1700000000000 ms for Date.
                        if (data.getShoot_time().equals("1")) {
                            shooting_date.setText("拍摄日期：日期待定");
                        } else {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            shooting_date.setText("拍摄日期：" + formatter.format(new Date(Long.parseLong(data.getShoot_time() + "000"))));
                        }
                    } else {
                        ll_xinxi.setVisibility(View.GONE);
                    }
                    // is_free "1" hides the whole price block, and the check below swaps the
                    // deposit line for a free-shoot label.
                    if(data.getIs_free()!=null && data.getIs_free().equals("1")){
                        findViewById(R.id.ll_price_layout).setVisibility(View.GONE);
                    }else{
                        findViewById(R.id.ll_price_layout).setVisibility(View.VISIBLE);
                    }
                    name.setText(data.getName());
                    pric.setText("价格：" + "¥" + DialogUtil.formatPrice(data.getPrice()));
                    if(data.getIs_free()!=null && data.getIs_free().equals("1")){
                        specifications.setText("0元免拍");
                    }else{
                        specifications.setText("定金：¥" + DialogUtil.formatPrice(data.getDeposit()));
                    }
                    image.setImageURI(ImageUtils2.buildImageUri(data.getApp_cover()));
                    total.setText("¥" + DialogUtil.formatPrice(data.getPrice()));

                    // The coupon view is skipped for a null or empty amount, so no "¥" appears
                    // without a number.
                    if (!TextUtils.isEmpty(data.getCoupon_money())) {
                        od_yhje.setText("¥" + DialogUtil.formatPrice(data.getCoupon_money()));
                    }
                    specificationsed.setText("¥" + DialogUtil.formatPrice(data.getDeposit()));
                    retainage.setText("¥" + DialogUtil.formatPrice(data.getRetainage()));

                    if (data.getInterior_name().equals("")) {
                        ll_nei.setVisibility(View.GONE);
                    } else {
                        ll_nei.setVisibility(View.VISIBLE);
                    }
                    if (data.getOuter_name().equals("")) {
                        ll_wai.setVisibility(View.GONE);
                    } else {
                        ll_wai.setVisibility(View.VISIBLE);
                    }
                    od_interior_scene.setText(data.getInterior_name());
                    od_outer_scene.setText(data.getOuter_name());

                    // Loan details appear only for loan-type balances, and not while the order
                    // waits for info (state "1") or for the shoot (state "2").
                    if ("1".equals(data.getRetainage_type()) && !data.getState().equals("1") && !data.getState().equals("2")) {
                        // 分期相关
                        ll_fenqi.setVisibility(View.VISIBLE);
                        fenqi_money.setText(data.getLoan_money_content());
                        fenqi_qixian.setText(data.getLoan_fee());
                    } else {
                        ll_fenqi.setVisibility(View.GONE);
                    }

                    // Unlike the lines above, these amounts go into getPriceSpan as the raw server
                    // string, without DialogUtil.formatPrice.
                    switch (data.getState()) {
                        case "50":
                            od_yfje.setText(DialogUtil.getPriceSpan("¥" + data.getDeposit(), 11, 22));
                            od_yfwk.setText("待付定金：");
                            break;
                        case "1":
                            od_yfje.setText(DialogUtil.getPriceSpan("¥" + data.getRetainage(), 11, 22));
                            od_yfwk.setText("待付尾款：");
                            break;
                        case "2":
                            od_yfje.setText(DialogUtil.getPriceSpan("¥" + data.getRetainage(), 11, 22));
                            od_yfwk.setText("待付尾款：");
                            break;
                        default:
                            ll_shifu_layout.setVisibility(View.GONE);
                            ll_shifu_layout_xian.setVisibility(View.GONE);
                            break;
                    }
                    // Buttons are set only after the views are filled, and only for a code-200
                    // reply.
                    initButton(mOrderDetailsEntity.getData().getState(), mOrderDetailsEntity.getData());
                } else {
                    ToastUtil.show(mOrderDetailsEntity.getMessage());
                }
                // Closes the loading indicator on both the success and the server-error branch.
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure shows the error layout instead of partial order data.
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                dismissLoding();
                showErrorLayout();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Ignores every click until a detail response with data has arrived, because each case
        // below reads from it.
        if (mOrderDetailsEntity == null || mOrderDetailsEntity.getData() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.right_layout://立即联系客服
            case R.id.title_iv_right:
                // Customer-service contacts are looked up by the order's city.
                selectPhoneHttp(mOrderDetailsEntity.getData().getCity());
                break;
            case R.id.od_state_layout://订单事件
                Intent intent = new Intent(OrderDetailsActivity.this, OrderStateActivity.class);
                // type 0, together with the current state and the order id, tells
                // OrderStateActivity what to show.
                intent.putExtra("type", 0);
                intent.putExtra("state", mOrderDetailsEntity.getData().getState());
                intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                startActivity(intent);
                break;
            case R.id.od_canshu_layout:
                Intent intent2 = new Intent(OrderDetailsActivity.this, WeddingArgsActivity.class);
                intent2.putExtra("goods_id", mOrderDetailsEntity.getData().getGoods_id());
                intent2.putExtra("oid", mOrderDetailsEntity.getData().getId());
                startActivity(intent2);
                break;
            case R.id.ll_fenqi_click:
                Intent intent_fenqi = new Intent(OrderDetailsActivity.this, WebViewActivity.class);
                intent_fenqi.putExtra("url", mOrderDetailsEntity.getData().getLoan_link());
                intent_fenqi.putExtra("isShare", false);
                startActivity(intent_fenqi);
                break;
        }
    }

    /**
     * Set from data.is_flag == 1 by isFlag whenever that request returns code 200.
     */
    private boolean isflag;
    /**
     * Loan URL from isFlag, handed to ByBillingCalculationActivity for pay type 3; it stays null
     * if that request never succeeded.
     */
    private String byurl;

    @Override
    public void onClick(PopupWindow popupWindow, int payType) {
        // Closes the popup first. The PayEntity that buy attached as the content view's tag
        // supplies the amount, name, order number and notify URLs.
        popupWindow.dismiss();
        PayEntity tag = (PayEntity) popupWindow.getContentView().getTag();
        // Type 2 goes to pay2, which gets handler so its result returns to handleMessage. Type 1
        // goes to wxPay, which gets no handler. Type 3 opens the loan calculator. Other values do
        // nothing.
        if (payType == 2) {
            new PayHelper().pay2(this, tag.getName(), tag.getMoney(), tag.getOrderNum(), tag.getPaynotifyUrl(), handler);
        }
        if (payType == 1) {
            new PayHelper().wxPay(this, tag.getName(), tag.getMoney(), tag.getOrderNum(), tag.getWxnotifyUrl());
        }
        if (payType == 3) {
            Logger.e("分期支付");
            Intent intent = new Intent(OrderDetailsActivity.this, ByBillingCalculationActivity.class);
            intent.putExtra("oid", order_id);
            intent.putExtra("byurl", byurl);
            startActivity(intent);
        }
    }

    /**
     * True when the last payment started was the deposit. buttonListener sets it right after
     * calling buy, and buy's reply arrives later, so the flag is correct before any payment result
     * comes back.
     */
    private boolean isDingjin = false;
    /**
     * Created while the activity is built, so it runs on that thread's looper and may update the
     * UI. It handles what == 1, whose obj is the raw result string from pay2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.e((String) msg.obj);
                    PayResult payResult = new PayResult((String) msg.obj);
                    Logger.e(payResult.getResult());

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // After a deposit, flag "1" leads to AddShoppingMessageActivity and
                        // anything else to FlagAddMessageActivity, so the user enters shoot
                        // details; this screen then closes.
                        if (isDingjin) {
                            if (mOrderDetailsEntity.getData().getFlag().equals("1")) {
                                Intent intent = new Intent(OrderDetailsActivity.this, AddShoppingMessageActivity.class);
                                intent.putExtra("oid", order_id);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(OrderDetailsActivity.this, FlagAddMessageActivity.class);
                                intent.putExtra("oid", order_id);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // After a balance payment, opens the success screen with distribution
                            // and share data; getShare() must be non-null here.
                            Intent intent = new Intent(OrderDetailsActivity.this, ZhifuIsOkActivity.class);
                            intent.putExtra("type", "100");
                            intent.putExtra("oid", order_id);
                            intent.putExtra("isShopping", "1");
                            intent.putExtra("distribution", mOrderDetailsEntity.getData().getDistribution());
                            intent.putExtra("img", mOrderDetailsEntity.getData().getShare().getImg());
                            intent.putExtra("content", mOrderDetailsEntity.getData().getShare().getContent());
                            intent.putExtra("title", mOrderDetailsEntity.getData().getShare().getTitle());
                            intent.putExtra("url", mOrderDetailsEntity.getData().getShare().getUrl());
                            startActivity(intent);
                            finish();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Status "8000" only shows a toast saying the result is still being
                        // confirmed; the screen stays open and the next resume reloads the state.
                        Toast.makeText(OrderDetailsActivity.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        ToastUtil.show("支付失败！");
                    }
                    break;
            }
        }
    };


    /**
     * 获取分期标记及分期链接
     */
    private void isFlag() {
        // There is no onError override, so a failed request leaves isflag and byurl as they were.
        RequestParams requestParams = getRequestParams("http://api.example/loan/geturl");
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 200) {
                        // Only is_flag == 1 counts as true; any other number gives false.
                        isflag = json.getJSONObject("data").getInt("is_flag") == 1 ? true : false;
                        byurl = json.getJSONObject("data").getString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 购买(支付定金)或支付尾款
     */
    private void buy(String orderId, int i) {
        // Asks the server to create a payment for the order and, on code 200, opens the payment
        // popup with the amount it returns.
        RequestParams requestParams = getRequestParams("https://api.example/orders/gonewpay");
        requestParams.addBodyParameter("oid", orderId);
        requestParams.setCacheMaxAge(0L);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onText(String result) {
                Logger.e("婚纱订单支付 : " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The popup is anchored to the bottom of the R.id.root view and reports
                        // the chosen payment type back to this activity.
                        PayPopupWindow payPopupWindow = new PayPopupWindow(OrderDetailsActivity.this, OrderDetailsActivity.this);
                        payPopupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        TextView call = (TextView) payPopupWindow.getContentView().findViewById(R.id.btn_cancel);
                        // The popup's bottom button shows the amount to pay, taken from the
                        // server's "money" field.
                        call.setText(DialogUtil.getPriceSpan("支付  ¥" + data.getString("money"), 11, 22));
                        // The PayEntity is attached as the content view's tag within this same
                        // callback, so it is in place before the user can pick a payment type.
                        PayEntity payEntity = new PayEntity();
                        payEntity.setMoney(data.getString("money"));
                        Logger.e("money    :    " + data.getString("money"));
                        payEntity.setName(data.getString("name"));
                        payEntity.setOrderNum(data.getString("order_num"));
                        payEntity.setWxnotifyUrl(data.getString("wx_notify_url"));
                        payEntity.setPaynotifyUrl(data.getString("notify_url"));
                        payPopupWindow.getContentView().setTag(payEntity);
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after the JSON is handled, so the loading indicator closes on success, on
                // a server error and after a parse failure.
                dismissLoding();
            }

            @Override
            public void onStarted() {
                super.onStarted();
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
            }
        });
    }

    /**
     * 发评论
     */
    private void sendHttp(int sys, int hzs, String comments) {
        // Posts the two scores and the comment text for this order.
        RequestParams requestParams = getRequestParams("http://api.example/orders/order-comment");
        requestParams.addBodyParameter("orders_id", order_id);
        requestParams.addBodyParameter("comments", comments);
        // Scores are sent as decimal strings; the dialog's float ratings are cut to int before
        // this call, e.g. 4.5 becomes "4".
        requestParams.addBodyParameter("sys_score", "" + sys);
        requestParams.addBodyParameter("hzs_score", "" + hzs);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    ToastUtil.show(jsonObject.getString("message"));
                    dismissLoding();
                    // Only code 200 leaves the screen; any other code shows the server's message
                    // and keeps the screen open.
                    if (jsonObject.getInt("code") == 200) {
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Closes the loading indicator even when the reply is not valid JSON.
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

    /**
     * 获取城市对应客服
     */
    private void selectPhoneHttp(String city) {
        RequestParams requestParams = getRequestParams("http://api.example/tools/kefu");
        requestParams.addBodyParameter("city", city);
        // Allows up to 20 seconds to connect, with no cached reply.
        requestParams.setConnectTimeout(20000);
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                try {
                    Logger.e(result);
                    JSONObject json = new JSONObject(result);
                    if (200 == json.getInt("code")) {
                        // The "data" field is read as a string and parsed again as its own JSON
                        // object.
                        JSONObject data = new JSONObject(json.getString("data"));
                        // The contact popup needs a logged-in user; otherwise the login flow
                        // starts instead.
                        if (DialogUtil.isLogin()) {
                            new PhoneKefuPopup(OrderDetailsActivity.this, cityPhone, data.getString("appKey"), data.getString("groupId"), data.getString("aid"), false);
                        } else {
                            DialogUtil.goToLogin(OrderDetailsActivity.this);
                        }
                    } else {
                        ToastUtil.show(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                // Network failures show a prompt to check the network rather than failing
                // silently.
                ToastUtil.show("请检查网络");
            }
        });
    }

    /**
     * 确认收货
     */
    private void acConfirm(String oid) {
        // Posts type "1" with the order id; both "确认收货" and "重新入册" in buttonListener end up here.
        RequestParams requestParams = getRequestParams("http://api.example/orders/confirm-all");
        requestParams.addBodyParameter("oid", oid);
        requestParams.addBodyParameter("type", "1");
        sendPost(requestParams, new TextCallback() {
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
                Logger.e(result);
                BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                dismissLoding();
                // On code 200 the user goes back to the order list; the server's data text is
                // shown as a toast in either case.
                if (baseEntity.getCode() == 200) {
                    onBackPressed();
                }
                ToastUtil.show(baseEntity.getData());
            }
        });
    }

    /**
     * type is the order state code. Buttons 1 to 3 and button_kefu are pointed at buttonListener
     * each time, replacing the listener set in onCreate.
     */
    private void initButton(String type, final OrderDetailsEntity.DataBean dataBean) {
        button1.setOnClickListener(buttonListener);
        button2.setOnClickListener(buttonListener);
        button3.setOnClickListener(buttonListener);
        button_kefu.setOnClickListener(buttonListener);
        // A problem order gets only the "协商订单" button; the top panel, contract button and state
        // buttons below are skipped.
        if (mOrderDetailsEntity.getData().getIs_problem() == 1) {
            button2.setText("协商订单");
            button2.setVisibility(View.VISIBLE);
            button_kefu.setText("查看物流");
            button_kefu.setVisibility(View.GONE);
        } else {
            if (mOrderDetailsEntity.getData().getRetainage_time().equals("")) {
                ll_top_layout.setVisibility(View.GONE);
            } else {
                ll_top_layout.setVisibility(View.VISIBLE);
                tv_state_content.setText(mOrderDetailsEntity.getData().getRetainage_time());
                tv_state_content_two.setText(mOrderDetailsEntity.getData().getRetainage_time_text());
            }

            // The contract button appears only when contract_status is exactly "1"; null or any
            // other value hides it.
            if (mOrderDetailsEntity.getData().getContract_status() == null) {
                button_down.setVisibility(View.GONE);
            } else {
                if (mOrderDetailsEntity.getData().getContract_status().equals("1")) {
                    button_down.setVisibility(View.VISIBLE);
                    button_down.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The new Handler() is created on the click's thread so download
                            // callbacks can start activities there.
                            DownloadFileUrlConnectionImpl d = new DownloadFileUrlConnectionImpl(OrderDetailsActivity.this, new Handler(), new DownloadFile.Listener() {

                                @Override
                                public void onSuccess(String url, String file) {
                                    dismissLoding();
                                    Logger.e(file);
                                    File file2 = new File(file);
                                    Intent target = new Intent(Intent.ACTION_VIEW);
                                    // Opens the downloaded file in an external PDF viewer;
                                    // FLAG_ACTIVITY_NO_HISTORY keeps that viewer out of the back
                                    // stack.
                                    target.setDataAndType(Uri.fromFile(file2), "application/pdf");
                                    target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(target);
                                }

                                @Override
                                public void onProgressUpdate(int progress, int total) {

                                }

                                @Override
                                public void onFailure(Exception e) {
                                    dismissLoding();
                                }
                            });
                            // Always saves to contract.pdf in the app's external "pdf" folder, so
                            // each download replaces the last one.
                            d.download(mOrderDetailsEntity.getData().getContract_url(), new File(getExternalFilesDir("pdf"), "contract.pdf").getAbsolutePath());
                        }
                    });
                } else {
                    button_down.setVisibility(View.GONE);
                }
            }


            // Views are not reset before this switch, so a setting from an earlier call stays
            // unless the case for the new state overrides it. Unknown states leave the buttons as
            // they are.
            switch (type) {
                case "0":
                // States "0" and "14" are finished orders: button_kefu becomes a grey status label
                // with no background, and both action buttons are hidden.
                case "14":
                    Logger.e(type);
                    button1.setVisibility(View.VISIBLE);
                    button1.setText("查看物流");
                    button_kefu.setVisibility(View.VISIBLE);
                    button_kefu.setText("订单已完成");
                    button_kefu.setBackgroundResource(0);
                    button_kefu.setTextColor(getResources().getColor(R.color.text_color4));
                    button1.setVisibility(View.GONE);
                    button2.setVisibility(View.GONE);
                    break;
                //待付定金
                case "50":
                    od_yfwk.setText("待付定金：");
                    button_kefu.setVisibility(View.GONE);
                    button1.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.VISIBLE);
                    button1.setText("取消订单");
                    button2.setText("支付定金");
                    break;
                //待付尾款
                case "1":
                    od_yfwk.setText("待付尾款：");
                    button_kefu.setVisibility(View.GONE);
                    button1.setVisibility(View.GONE);
                    button2.setVisibility(View.VISIBLE);
                    button2.setText("填写信息");
                    break;
                // State "2" depends on code_z: 0 hides both buttons, 1 offers paying the balance
                // (plus live shooting when camera_btn is 1), and 2 offers confirming the shoot
                // date.
                case "2":
                    button2.setVisibility(View.VISIBLE);
                    od_yfwk.setText("待付尾款：");
                    if (mOrderDetailsEntity.getData().getCode_z() == 0) {
                        button1.setVisibility(View.GONE);
                        button2.setVisibility(View.GONE);
                        button2.setText("等待拍摄");

                    } else if (mOrderDetailsEntity.getData().getCode_z() == 1) {
                        if (mOrderDetailsEntity.getData().getCamera_btn() == 1) {
                            button1.setText("实时拍摄");
                            button1.setVisibility(View.VISIBLE);
                        }
                        button2.setVisibility(View.VISIBLE);
                        od_yfwk.setText("待付尾款：");
                        button2.setText("支付尾款");
                    } else if (mOrderDetailsEntity.getData().getCode_z() == 2) {
                        // The check compares seconds. With now = 1700000000 and shoot_time
                        // 1700086400, the date is still ahead, so the button stays. A shoot_time
                        // of "0" or "1" also keeps it. A past date hides button2.
                        long c = System.currentTimeMillis() / 1000;
                        long timeLong = Long.valueOf(mOrderDetailsEntity.getData().getShoot_time());
                        if ("0".equals(String.valueOf(timeLong)) || "1".equals(String.valueOf(timeLong)) ||
                                timeLong > c) {
                            button2.setText("确认拍摄日期");
                        } else {
                            button2.setVisibility(View.GONE);
                        }
                    }
                    break;
                //待传底片
                case "3":
                    button1.setVisibility(View.GONE);
                    button2.setVisibility(View.GONE);
                    button1.setText("待传底片");
                    button2.setText("我要重拍");
                    // The label is set and the button disabled even though it is hidden.
                    button1.setEnabled(false);
                    if (dataBean.getBaiduyun_btn() == 1) {
                        button3.setText("查看原始底片");
                        button3.setVisibility(View.VISIBLE);
                    }
                    break;
                //确认底片
                case "4":
                    // Proofs are ready: the user can view them or ask for a reshoot.
                    button1.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.VISIBLE);
                    button2.setText("我要重拍");
                    button1.setText("查看底片");
                    if (dataBean.getBaiduyun_btn() == 1) {
                        button3.setText("查看原始底片");
                        button3.setVisibility(View.VISIBLE);
                    }
                    break;
                //  待修底片
                case "5":
                    button1.setVisibility(View.GONE);
                    button2.setText("选择精修入册");
                    button2.setVisibility(View.VISIBLE);
                    if (dataBean.getBaiduyun_btn() == 1) {
                        button3.setText("查看原始底片");
                        button3.setVisibility(View.VISIBLE);
                    }
                    break;
                //精修
                case "6":
                    button1.setVisibility(View.GONE);
                    button2.setText("待传精修");
                    button2.setEnabled(false);
                    button2.setVisibility(View.VISIBLE);
                    if (dataBean.getBaiduyun_btn() == 1) {
                        button3.setText("查看原始底片");
                        button3.setVisibility(View.VISIBLE);
                    }
                    break;
                //确认精修
                case "7":
                    // Retouched photos are ready: only the view button is shown; the redo label is
                    // set on the hidden button2.
                    button1.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.GONE);
                    button2.setText("我要重修");
                    button1.setText("查看精修");
                    if (dataBean.getBaiduyun_btn() == 1) {
                        button3.setText("查看原始底片");
                        button3.setVisibility(View.VISIBLE);
                    }
                    break;
                case "8":
                    //美照入册
                    button1.setVisibility(View.GONE);
                    button2.setVisibility(View.VISIBLE);
                    button2.setText("美照入册");
                    if (dataBean.getBaiduyun_btn() == 1) {
                        button3.setText("查看原始底片");
                        button3.setVisibility(View.VISIBLE);
                    }
                    break;
                case "9":
                    button1.setVisibility(View.GONE);
                    button1.setText("等待排版");
                    button1.setEnabled(false);
                    if (dataBean.getBaiduyun_btn() == 1) {
                        button3.setText("查看原始底片");
                        button3.setVisibility(View.VISIBLE);
                    }
                    break;
                //确认精修排版
                case "10":
                    button1.setVisibility(View.GONE);
                    button2.setVisibility(View.VISIBLE);
                    button2.setText("确认精修排版");
                    if (dataBean.getBaiduyun_btn() == 1) {
                        button3.setText("查看原始底片");
                        button3.setVisibility(View.VISIBLE);
                    }
                    break;
                //待发货
                case "11":
                    button1.setVisibility(View.GONE);
                    button2.setVisibility(View.GONE);
                    button2.setText("待发货");
                    button2.setEnabled(false);
                    if (dataBean.getBaiduyun_btn() == 1) {
                        button3.setText("查看原始底片");
                        button3.setVisibility(View.VISIBLE);
                    }
                    break;
                //待收货
                case "12":
                    button_kefu.setVisibility(View.VISIBLE);
                    button_kefu.setText("我要重做");
                    button1.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.VISIBLE);
                    // Re-enabled here because states "6" and "11" disable button2, and the same
                    // view is reused across refreshes.
                    button2.setEnabled(true);
                    button1.setText("查看物流");
                    button2.setText("确认收货");
                    if (dataBean.getBaiduyun_btn() == 1) {
                        button3.setText("查看原始底片");
                        button3.setVisibility(View.VISIBLE);
                    }
                    break;
                //待评价
                case "13":
                    button_kefu.setVisibility(View.GONE);
                    button2.setVisibility(View.GONE);
                    button2.setText("查看物流");
                    button1.setVisibility(View.VISIBLE);
                    button1.setText("收货评价");
                    if (dataBean.getBaiduyun_btn() == 1) {
                        button3.setText("查看原始底片");
                        button3.setVisibility(View.VISIBLE);
                    }
                    break;


                // Service review: the rating dialog opens from button1.
                case "23":
                    //服务评价
                    button_kefu.setVisibility(View.GONE);
                    button2.setVisibility(View.GONE);
                    button1.setVisibility(View.VISIBLE);
                    button1.setText("服务评价");
                    if (dataBean.getBaiduyun_btn() == 1) {
                        button3.setText("查看原始底片");
                        button3.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 点击事件的处理
     */
    private OnClickListener buttonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            // Every view registered here is a TextView; its current text decides the action, so a
            // renamed label breaks the matching case silently.
            TextView t = (TextView) v;
            Logger.e(t.getText().toString());
            switch (t.getText().toString()) {
                case "协商订单":
                    intent = new Intent(OrderDetailsActivity.this, XieShangActivity.class);
                    intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                    intent.putExtra("order_num", mOrderDetailsEntity.getData().getOrder_num());
                    intent.putExtra("city", mOrderDetailsEntity.getData().getCity());
                    // The negotiation type comes from the state: "10" gives "4", "12" gives "3",
                    // "7" gives "2", and any other state gives "1".
                    switch (mOrderDetailsEntity.getData().getState()) {
                        case "10":
                            intent.putExtra("type", "4");
                            break;
                        case "12":
                            intent.putExtra("type", "3");
                            break;
                        case "7":
                            intent.putExtra("type", "2");
                            break;
                        default:
                            intent.putExtra("type", "1");
                            break;
                    }
                    intent.putExtra("city", mOrderDetailsEntity.getData().getCity());
                    intent.putExtra("order_type", "1");
                    startActivity(intent);
                    break;
                case "填写信息":
                    //拍摄前写信息
                    if ("1".equals(mOrderDetailsEntity.getData().getIs_free())) {
                        intent = new Intent(OrderDetailsActivity.this, FlagAddMessageActivity.class);
                        intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                        intent.putExtra("is_free", Integer.valueOf(mOrderDetailsEntity.getData().getIs_free()));
                        startActivity(intent);
                    } else {
                        // Paid orders choose the form by flag, as the deposit success path in
                        // handler does.
                        if (mOrderDetailsEntity.getData().getFlag().equals("1")) {
                            intent = new Intent(OrderDetailsActivity.this, AddShoppingMessageActivity.class);
                            intent.putExtra("isList", true);
                            intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                            startActivity(intent);
                        } else {
                            intent = new Intent(OrderDetailsActivity.this, FlagAddMessageActivity.class);
                            intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                            startActivity(intent);
                        }
                    }
                    break;
                case "等待拍摄":
                    ToastUtil.show("请您耐心等待拍摄日期的到来哦~");
                    break;
                //取消订单
                case "取消订单":
                    // The server call runs only after the user confirms; on its success callback
                    // the dialog closes, the message is shown and this screen ends.
                    DialogUtil.showConfirmDialog(OrderDetailsActivity.this, "提示", "确定要取消当前订单吗?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            orderStatech(mOrderDetailsEntity.getData().getId(), new orderStatechCallback() {
                                @Override
                                public void onSucces(String result) {
                                    BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                                    dialog.dismiss();
                                    ToastUtil.show(baseEntity.getMessage());
                                    finish();
                                }
                            });
                        }
                    });
                    break;
                case "查看物流":
                    intent = new Intent(OrderDetailsActivity.this, SeeLogisticsActivity.class);
                    intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                    intent.putExtra("order_num", mOrderDetailsEntity.getData().getOrder_num());
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    break;
                case "支付尾款":
                    // isDingjin is set after buy returns but before its reply arrives, so handler
                    // and notify see the right value.
                    buy(mOrderDetailsEntity.getData().getId(), 2);
                    isDingjin = false;
                    break;
                case "支付定金":
                    buy(mOrderDetailsEntity.getData().getId(), 1);
                    isDingjin = true;
                    break;
                case "重新入册":
                    DialogUtil.showConfirmDialog(OrderDetailsActivity.this, "提示", "确定要重新入册吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            acConfirm(mOrderDetailsEntity.getData().getId());
                        }
                    });
                    break;
                case "我要重拍":
                case "我要重修":
                case "我要重做":
                    // The clicked text picks the problem type: reshoot "1", re-retouch "2", redo
                    // "3".
                    intent = new Intent(OrderDetailsActivity.this, ProblemOrderActivity.class);
                    intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                    if (t.getText().toString().equals("我要重拍")) {
                        intent.putExtra("type", "1");
                    }
                    if (t.getText().toString().equals("我要重修")) {
                        intent.putExtra("type", "2");
                    }
                    if (t.getText().toString().equals("我要重做")) {
                        intent.putExtra("type", "3");
                    }
                    intent.putExtra("order_type", "1");
                    startActivity(intent);
                    break;
                case "确认收货":
                    DialogUtil.showConfirmDialog(OrderDetailsActivity.this, "提示", "确认要收货吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            acConfirm(mOrderDetailsEntity.getData().getId());
                        }
                    });
                    break;
                case "收货评价":
                    intent = new Intent(OrderDetailsActivity.this, EvaluateActivity.class);
                    intent.putExtra("id", mOrderDetailsEntity.getData().getId());
                    startActivity(intent);
                    break;
                case "服务评价":
                    // Only onSure sends the comment; onExt ignores the ratings.
                    new EvaluateDialog(OrderDetailsActivity.this, new EvaluateDialog.onBtnClickListener() {
                        @Override
                        public void onSure(float sys, float hzs, String comments) {
                            sendHttp((int) sys, (int) hzs, comments);
                        }

                        @Override
                        public void onExt(float sys, float hzs, String comments) {

                        }
                    });
                    break;
                case "查看底片":
                    // Proofs and the retouch choice both open HunShaPhotoWallActivity with type
                    // "2" and differ only in title; retouched photos use type "3" in another
                    // screen, and live shooting uses type "4".
                    intent = new Intent(OrderDetailsActivity.this, HunShaPhotoWallActivity.class);
                    intent.putExtra("title", "确认底片");
                    intent.putExtra("order_num", mOrderDetailsEntity.getData().getOrder_num());
                    intent.putExtra("state", mOrderDetailsEntity.getData().getState());
                    intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                    intent.putExtra("type", "2");
                    startActivity(intent);
                    break;
                case "选择精修入册":
                    intent = new Intent(OrderDetailsActivity.this, HunShaPhotoWallActivity.class);
                    intent.putExtra("title", "选择精修");
                    intent.putExtra("order_num", mOrderDetailsEntity.getData().getOrder_num());
                    intent.putExtra("state", mOrderDetailsEntity.getData().getState());
                    intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                    intent.putExtra("type", "2");
                    startActivity(intent);

                    break;
                case "查看精修":
                    intent = new Intent(OrderDetailsActivity.this, HunShaPhotoWallForForwardActivity.class);
                    intent.putExtra("title", "查看精修");
                    intent.putExtra("order_num", mOrderDetailsEntity.getData().getOrder_num());
                    intent.putExtra("state", mOrderDetailsEntity.getData().getState());
                    intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                    intent.putExtra("type", "3");
                    startActivity(intent);
                    break;
                case "美照入册":
                    // Sends photo_type "2", order_type "1" and type "3" together with the order
                    // identifiers.
                    intent = new Intent(OrderDetailsActivity.this, MeiZhaoRuCeActivity.class);
                    intent.putExtra("order_num", mOrderDetailsEntity.getData().getOrder_num());
                    intent.putExtra("state", mOrderDetailsEntity.getData().getState());
                    intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                    intent.putExtra("photo_type", "2");
                    intent.putExtra("order_type", "1");
                    intent.putExtra("type", "3");
                    startActivity(intent);
                    break;
                case "确认精修排版":
                    intent = new Intent(OrderDetailsActivity.this, ConfirmTypesettingActivity.class);
                    intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                    intent.putExtra("order_num", mOrderDetailsEntity.getData().getOrder_num());
                    intent.putExtra("order_type", "1");
                    startActivity(intent);
                    break;
                case "实时拍摄":
                    intent = new Intent(OrderDetailsActivity.this, HunShaPhotoWallForRealTimeShootingActivity.class);
                    intent.putExtra("title", "实时拍摄");
                    intent.putExtra("order_num", mOrderDetailsEntity.getData().getOrder_num());
                    intent.putExtra("photo_type", "2");
                    intent.putExtra("state", mOrderDetailsEntity.getData().getState());
                    intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                    intent.putExtra("type", "4");
                    startActivity(intent);
                    break;

                case "确认拍摄日期":
                    // Needs only the order id; the date itself is chosen on that screen.
                    intent = new Intent(OrderDetailsActivity.this, CheckTimeActivity.class);
                    intent.putExtra("oid", mOrderDetailsEntity.getData().getId());
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Always opens the order list and closes this screen. Coming from placing an order
        // (is_xiadan) passes type "1"; otherwise it passes index 0.
        if (getIntent().getBooleanExtra("is_xiadan", false)) {
            Intent intent = new Intent(OrderDetailsActivity.this, WodeDDActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(OrderDetailsActivity.this, WodeDDActivity.class);
            intent.putExtra("index", 0);
            startActivity(intent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    @Subscribe
    public void notify(NotifyMessage message) {
        // Code 6 closes the screen. Code 15 is a payment success and sends the user on with the
        // same isDingjin routing as handler's status-9000 branch; wxPay, unlike pay2, gets no
        // handler to report back through.
        if (message.getMessageCode() == 6) {
            Logger.e(message.toString());
            finish();
        }
        if (message.getMessageCode() == 15) {
            // 消息类型   支付成功
            if (isDingjin) {
                if (mOrderDetailsEntity.getData().getFlag().equals("1")) {
                    Intent intent = new Intent(OrderDetailsActivity.this, AddShoppingMessageActivity.class);
                    //拍摄前购买服务支付定金
                    intent.putExtra("oid", order_id);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(OrderDetailsActivity.this, FlagAddMessageActivity.class);
                    intent.putExtra("oid", order_id);
                    startActivity(intent);
                    finish();
                }
            } else {
                Intent intent = new Intent(OrderDetailsActivity.this, ZhifuIsOkActivity.class);
                intent.putExtra("type", "100");
                intent.putExtra("oid", order_id);
                intent.putExtra("isShopping", "1");
                intent.putExtra("distribution", mOrderDetailsEntity.getData().getDistribution());
                intent.putExtra("img", mOrderDetailsEntity.getData().getShare().getImg());
                intent.putExtra("content", mOrderDetailsEntity.getData().getShare().getContent());
                intent.putExtra("title", mOrderDetailsEntity.getData().getShare().getTitle());
                intent.putExtra("url", mOrderDetailsEntity.getData().getShare().getUrl());
                startActivity(intent);
                finish();
            }

        } else if (message.getMessageCode() == 16) {
            //支付失败
            ToastUtil.show("支付失败");
        }
    }
}
