/*
 * Shows one accessory order and the actions its state allows. onResume loads the order named by
 * the "oid" extra, and setData fills the views and rebuilds the item rows. initButton then sets
 * the button labels. The one shared listener picks its action from a button's visible text, so
 * those labels are the only link between the two. For payment, goupay fetches the payment data and
 * shows a PayPopupWindow with a PayEntity stored as its content-view tag. onClick(PopupWindow,
 * int) reads that tag back and calls PayHelper, and the result comes back through handler or the
 * Otto notify subscriber. Most successful actions end through onBackPressed, which opens
 * WodeDDActivity.
 */
package com.dordelia.dordelia.accessories;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.log.util.Logger;
import com.alipay.android.phone.mrpc.core.NetworkUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.MeiZhaoRuCeActivity;
import com.dordelia.dordelia.activity.OrderDetailsActivity;
import com.dordelia.dordelia.activity.OrderStateActivity;
import com.dordelia.dordelia.activity.ProblemOrderActivity;
import com.dordelia.dordelia.activity.SeeLogisticsActivity;
import com.dordelia.dordelia.activity.WodeDDActivity;
import com.dordelia.dordelia.activity.XieShangActivity;
import com.dordelia.dordelia.activity.ZhifuIsOkActivity;
import com.dordelia.dordelia.entity.AccessOrderDetailsEntity;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.PayEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.p1.ConfirmTypesettingActivity;
import com.dordelia.dordelia.popupwindow.PayPopupWindow;
import com.dordelia.dordelia.popupwindow.PhoneKefuPopup;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.PayHelper;
import com.dordelia.dordelia.util.PayResult;
import com.dordelia.dordelia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 配饰订单详情界面
 */
public class AccessOrderDetailsActivity extends MyBaseActivity implements View.OnClickListener, PayPopupWindow.OnPayClickListener {
    /**
     * Rebuilt on every setData: one inflated row per item, with a separator between rows.
     */
    @ViewInject(R.id.access_item_layout)
    private LinearLayout access_item_layout;
    @ViewInject(R.id.aod_no)
    private TextView aod_no;//编号
    @ViewInject(R.id.aod_state)
    private TextView aod_state;//状态
    @ViewInject(R.id.aod_name)
    private TextView aod_name;//人名
    @ViewInject(R.id.aod_tel)
    private TextView aod_tel;//电话
    @ViewInject(R.id.aod_address)
    private TextView aod_address;//地址信息
    @ViewInject(R.id.aod_about_no)
    private TextView aod_about_no;//关联婚纱
    @ViewInject(R.id.aod_pname)
    private TextView aod_pname;//婚纱名称
    @ViewInject(R.id.aod_image)
    private SimpleDraweeView aod_image;//婚纱图片
    @ViewInject(R.id.aod_ppric)
    private TextView aod_ppric;//婚纱价格

    @ViewInject(R.id.aod_total)
    private TextView aod_total;//商品总额
    @ViewInject(R.id.aod_yhje)
    private TextView aod_yhje;//优惠金额
    @ViewInject(R.id.aod_specificationsed)
    private TextView aod_specificationsed;//实付金额

    /**
     * A third action button. initButton only makes it visible, for states "0", "8" and "7", and
     * never hides it, so its starting visibility comes from the layout.
     */
    @ViewInject(R.id.logistics)
    private TextView logistics;

    /**
     * Secondary action, placed beside button2. initButton hides it by default and shows it only
     * for states "0", "8", "1" and "7".
     */
    @ViewInject(R.id.button1)
    private TextView button1;
    /**
     * Primary action. initButton shows it by default and only hides it for completed states.
     */
    @ViewInject(R.id.button2)
    private TextView button2;


    /**
     * Set only when getDetails gets a 200 response, and null until then. Every click handler,
     * handler and notify read it, so they all depend on a load having succeeded.
     */
    private AccessOrderDetailsEntity.DataBean dataBean;
    /**
     * Label before the final amount. It becomes the payable wording only for unpaid state "1" and
     * is reset to the paid wording each time initButton runs.
     */
    @ViewInject(R.id.tv_yfje)
    private TextView tv_yfje;

    /**
     * Visible only when the response data has a non-empty "orders" entry, which is the same case
     * where dataBean gets an Order.
     */
    @ViewInject(R.id.ll_guanlian_order)
    private LinearLayout ll_guanlian_order;

    @ViewInject(R.id.sccess_state_layout)
    private LinearLayout sccess_state_layout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_access_order_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the state row gets its listener here. The action buttons get theirs in initButton,
        // once data exists.
        sccess_state_layout.setOnClickListener(this);
        setTitle("订单详情");
    }

    /**
     * Reloads on every resume, so coming back from the payment, negotiation or upload screens
     * shows the new state. With no network nothing is requested and the last loaded data stays on
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NetworkUtils.isNetworkAvailable(this)) {
            getDetails();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the state timeline. Its int "type" of 1 differs from the String "type" extras
            // used elsewhere, so the receiver must read it as an int.
            case R.id.sccess_state_layout: //进入订单状态
                Intent intent = new Intent(AccessOrderDetailsActivity.this, OrderStateActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("state", dataBean.getState());
                intent.putExtra("oid", dataBean.getId());
                startActivity(intent);
                break;
            // These ids belong to the shared title bar. The popup is built from cityPhone and
            // cityKeFu, which this class does not set.
            case R.id.title_iv_right:
            case R.id.right_layout:
                new PhoneKefuPopup(this,cityPhone,cityKeFu);
                break;
        }
    }

    /**
     * Fetches the order by the "oid" intent extra. On success it stores dataBean and calls
     * setData; on a non-200 code it leaves to the order list.
     */
    private void getDetails() {
        RequestParams requestParams = getRequestParams("http://api.shop.example/accessories/orders_detail");
        requestParams.addBodyParameter("oid", getIntent().getStringExtra("oid"));
        // Cache age 0, so every resume goes to the server instead of reusing an earlier response.
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e(ex.getMessage());
                showErrorLayout();
                dismissLoding();
            }

            @Override
            public void onText(String s) {
                // Gson fills the main fields. The linked order is then read again from the raw
                // JSON into an Order, and setData uses whether that Order exists to fill the
                // linked-order section.
                AccessOrderDetailsEntity entity = new Gson().fromJson(s, AccessOrderDetailsEntity.class);
                if (entity.getCode() == 200) {
                    //获取到数据的时候
                    dataBean = entity.getData();
                    try {
                        JSONObject data = new JSONObject(s).getJSONObject("data");
                        // When "orders" is missing or an empty string the linked section is hidden
                        // and no Order is attached.
                        if (!TextUtils.isEmpty(data.optString("orders", ""))) {
                            AccessOrderDetailsEntity.DataBean.Order order = new Gson().fromJson(data.getJSONObject("orders").toString(), AccessOrderDetailsEntity.DataBean.Order.class);
                            dataBean.setOrder(order);
                            ll_guanlian_order.setVisibility(View.VISIBLE);
                        }else {
                            ll_guanlian_order.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e(e.getMessage());
                    }
                    setData();
                } else {
                    // Leaves for the order list first, then shows the server's message.
                    onBackPressed();
                    ToastUtil.show(entity.getMessage());
                }
                dismissLoding();
            }
        });
    }



    /**
     * Replaces the default back behaviour: it always opens WodeDDActivity with index 1 and
     * finishes. accDel and acConfirm reuse it to leave after a successful change.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, WodeDDActivity.class);
        intent.putExtra("index", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Fills every field from dataBean, rebuilds the item list and then sets the buttons. It must
     * run only after dataBean is set.
     */
    private void setData() {
        aod_no.setText("订单号：" + dataBean.getOrder_num());
        aod_state.setText(dataBean.getState_content());
        aod_name.setText(dataBean.getName());
        aod_tel.setText(dataBean.getPhone());
        aod_address.setText(dataBean.getDeliver_address());
        // Default text, overwritten below when a linked order exists. The linked name, price and
        // image views are left untouched when none exists.
        aod_about_no.setText("未关联婚纱照订单");
        if (dataBean.getOrder() != null) {
            //婚纱信息
            aod_about_no.setText("关联婚纱照订单号: " + dataBean.getOrder().getOrder_num());
            aod_pname.setText(dataBean.getOrder().getName());
            aod_ppric.setText("¥" + DialogUtil.formatPrice(dataBean.getOrder().getPrice()));
            aod_image.setImageURI(ImageUtils2.buildImageUri(dataBean.getOrder().getPicture_cover()));
        }
        aod_total.setText("¥" + DialogUtil.formatPrice(dataBean.getPrice()));//商品总额
        aod_yhje.setText("¥" + DialogUtil.formatPrice(dataBean.getCoupons_price()));//优惠金额
        // real_payment is joined as it arrives, while the other amounts go through formatPrice.
        aod_specificationsed.setText(DialogUtil.getPriceSpan("¥" + (dataBean.getReal_payment()), 11, 17));//实付金额

        // Clearing first keeps repeated loads from onResume from stacking duplicate rows.
        access_item_layout.removeAllViews();
        for (AccessOrderDetailsEntity.DataBean.ListBean listBean : dataBean.getList()) {
            Logger.e(listBean.getName());
            // Both views are inflated with attachToRoot false, so the addView calls below control
            // their order. A separator is inflated on every pass even when it is not added.
            View child = LayoutInflater.from(this).inflate(R.layout.access_xiadan_list_item, access_item_layout, false);
            View line = LayoutInflater.from(this).inflate(R.layout.line_layout, access_item_layout, false);
            SimpleDraweeView imageView = (SimpleDraweeView) child.findViewById(R.id.xiadan_image);
            TextView xiadan_name = (TextView) child.findViewById(R.id.xiadan_name);
            TextView specifications = (TextView) child.findViewById(R.id.xiadan_specifications);
            TextView xiadan_pirc = (TextView) child.findViewById(R.id.xiadan_pirc);
            TextView xiadan_count = (TextView) child.findViewById(R.id.xiadan_count);
            imageView.setImageURI(ImageUtils2.buildImageUri(listBean.getPicture_cover()));
            xiadan_name.setText(listBean.getName());
            xiadan_pirc.setText("¥" + DialogUtil.formatPrice(listBean.getPrice()));
            xiadan_count.setText("x" + listBean.getCount());
            access_item_layout.addView(child);
            // 最后一项后面不加分隔线
            if (dataBean.getList().indexOf(listBean) != dataBean.getList().size() - 1) {
                access_item_layout.addView(line);
            }
        }

        Logger.e(access_item_layout.getChildCount());


        // Must come after the fields above are set, because it reads is_problem, order_num,
        // is_alone and state from dataBean.
        initButton();
    }

    /**
     * Shared by button1, button2 and logistics, and switches on the tapped view's current text.
     * Each case string must match a label set in initButton exactly. Labels with no case here,
     * such as the completed or waiting text, do nothing when tapped.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            TextView textView = (TextView) v;
            String string = textView.getText().toString();
            switch (string) {
                case "立即支付":
                    goupay(dataBean.getId());
                    break;
                case "取消订单":
                    // Only the positive button deletes; the negative button just closes the
                    // dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AccessOrderDetailsActivity.this);
                    builder.setMessage("确定要删除当前订单吗?");

                    builder.setTitle("提示");

                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            accDel(dataBean.getId());
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.create().show();

                    break;
                // The negotiation "type" is "4" when the state is "5" and "3" otherwise.
                // order_type "2" is the same value passed to every screen opened from this class.
                case "协商订单":
                    intent = new Intent(AccessOrderDetailsActivity.this, XieShangActivity.class);
                    intent.putExtra("oid", dataBean.getId());
                    intent.putExtra("orderNum", dataBean.getOrder_num());
                    intent.putExtra("order_type", "2");
                    if (dataBean.getState().equals("5")) {
                        intent.putExtra("type", "4");
                    } else {
                        intent.putExtra("type", "3");
                    }
                    startActivity(intent);
                    break;
                // Uses orders_id, not this order's own id, and finishes this screen after starting
                // the next one.
                case "查看订单":
                    intent = new Intent(AccessOrderDetailsActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("order_id", dataBean.getOrders_id());
                    startActivity(intent);
                    finish();
                    break;
                case "查看排版":
                    intent = new Intent(AccessOrderDetailsActivity.this, ConfirmTypesettingActivity.class);
                    intent.putExtra("oid", dataBean.getId());
                    intent.putExtra("order_num", dataBean.getOrder_num());
                    intent.putExtra("order_type", "2");
                    startActivity(intent);
                    break;
                // Calls the same confirm request as the receipt confirmation below.
                case "重新入册":
                    acConfirm(dataBean.getId());
                    break;
                // Passes this order's own id as "pid".
                case "绑定订单":
                    intent = new Intent(AccessOrderDetailsActivity.this, BangDingTaoCanActivity.class);
                    intent.putExtra("pid", dataBean.getId());
                    startActivity(intent);
                    break;
                case "美照入册":
                    // 进入美照入册界面
                    intent = new Intent(AccessOrderDetailsActivity.this, MeiZhaoRuCeActivity.class);
                    intent.putExtra("order_num", dataBean.getOrder_num());
                    intent.putExtra("state", dataBean.getState());
                    intent.putExtra("oid", dataBean.getId());
                    intent.putExtra("order_type", "2");
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    break;
                case "我要重做":
                    intent = new Intent(AccessOrderDetailsActivity.this, ProblemOrderActivity.class);
                    intent.putExtra("oid", dataBean.getId());
                    intent.putExtra("type", "3");
                    intent.putExtra("order_type", "2");
                    startActivity(intent);
                    break;
                case "查看物流":
                    intent = new Intent(AccessOrderDetailsActivity.this, SeeLogisticsActivity.class);
                    intent.putExtra("oid", dataBean.getId());
                    intent.putExtra("order_num", dataBean.getOrder_num());
                    intent.putExtra("type", "2");
                    startActivity(intent);
                    break;
                // Only a positive button is set, so the dialog is left by pressing back or tapping
                // outside it.
                case "确认收货":
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(AccessOrderDetailsActivity.this, android.R.style.Theme_Material_Light_Dialog);
                    dialog.setMessage("确认要收获吗？");
                    dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            acConfirm(dataBean.getId());
                        }
                    });
                    dialog.create().show();
                    break;
            }
        }
    };

    /**
     * Posts the base activity's user id together with the order id. On 200 it shows the message
     * and leaves through onBackPressed; otherwise it shows the message and stays.
     */
    private void accDel(String orderId) {//配饰订单删除
        RequestParams requestParams = getRequestParams("http://api.shop.example/accessories/del");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("oid", orderId);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Dismissing here too keeps the loading indicator from staying up after a failed
                // request.
                super.onError(ex, isOnCallback);
                dismissLoding();
            }

            @Override
            public void onText(String s) {
                BaseEntity entity = new Gson().fromJson(s, BaseEntity.class);
                if (entity.getCode() == 200) {
                    ToastUtil.show(entity.getMessage());
                    onBackPressed();
                } else {
                    ToastUtil.show(entity.getMessage());
                }
                dismissLoding();
            }
        });
    }

    /**
     * Resets everything to defaults first, because it runs again after each reload. The checks go
     * in priority order: an open negotiation, a "_z" order number, state above 2 without is_alone
     * "1", and then the per-state switch. For example, state "5" with is_alone "0" shows "查看订单",
     * while the same state with is_alone "1" reaches the switch and shows "查看排版". A state that is
     * not a number makes parseInt throw.
     */
    private void initButton() {
        button1.setOnClickListener(listener);
        button2.setOnClickListener(listener);
        logistics.setOnClickListener(listener);
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.VISIBLE);
        button2.setEnabled(true);
        tv_yfje.setText("实付金额：");
        if (dataBean.getIs_problem() == 1) {//是否有正在协商
            button2.setText("协商订单");
        } else if (dataBean.getOrder_num().contains("_z")) {// 是否是重做
            button2.setText("查看订单");
        } else if (Integer.parseInt(dataBean.getState()) > 2 && !dataBean.getIs_alone().equals("1")) {//是否可以操作
            button2.setText("查看订单");
        } else {
            Logger.e(dataBean.getState());
            switch (dataBean.getState()) {
                // For "0" and "8" button1 becomes plain text: its background is removed and its
                // colour changed. Its label has no case in listener, so tapping it does nothing.
                case "0"://已完成
                case "8":
                    logistics.setVisibility(View.VISIBLE);
                    logistics.setText("查看物流");
                    button1.setVisibility(View.VISIBLE);
                    button1.setText("订单已完成");
                    button1.setBackgroundResource(0);
                    button1.setTextColor(getResources().getColor(R.color.text_color4));
                    button2.setVisibility(View.GONE);
                    break;
                // The only state that shows both a cancel button and a pay button, and the only
                // one that uses the payable label.
                case "1"://未支付
                    tv_yfje.setText("应付金额：");
                    button1.setVisibility(View.VISIBLE);
                    button1.setText("取消订单");
                    button2.setText("立即支付");
                    break;
                case "2"://待绑套餐
                    button2.setText("绑定订单");
                    break;
                case "3"://上传图片
                    button2.setText("美照入册");
                    break;
                // Disabled, so the waiting text cannot be tapped. The same applies to state "6".
                case "4"://等待排版
                    button2.setText("等待排版");
                    button2.setEnabled(false);
                    break;
                case "5"://排版完成可查看排版
                    button2.setText("查看排版");
                    break;
                case "6"://等待发货
                    button2.setText("等待发货");
                    button2.setEnabled(false);
                    break;
                // Shipped: shows logistics, a redo request in button1 and receipt confirmation in
                // button2.
                case "7"://订单已发货
                    logistics.setVisibility(View.VISIBLE);
                    logistics.setText("查看物流");
                    button1.setVisibility(View.VISIBLE);
                    button1.setText("我要重做");
                    button2.setText("确认收货");
                    break;
            }
        }
    }


    /**
     * Posts the order id with type "2". On 200 it leaves through onBackPressed. The toast shows
     * the response's data field, not its message, whatever the code.
     */
    private void acConfirm(String oid) {
        RequestParams requestParams = getRequestParams("http://api.shop.example/orders/confirm-all");
        requestParams.addBodyParameter("oid", oid);
        requestParams.addBodyParameter("type", "2");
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
            public void onText(String s) {
                BaseEntity baseEntity = new Gson().fromJson(s, BaseEntity.class);
                if (baseEntity.getCode() == 200) {
                    onBackPressed();
                }
                ToastUtil.show(baseEntity.getData());
                dismissLoding();
            }
        });
    }

    /**
     * Asks the server for payment data. On code 200 it shows the pay popup at the bottom of
     * R.id.root and builds a PayEntity from the money, name, order_num and both notify-URL fields.
     * Any other code, or a missing field, shows the payment-failed toast.
     */
    private void goupay(final String oid) {
        Logger.e(oid);
        RequestParams requestParams = getRequestParams("https://api.shop.example/accessories/gopay");
        requestParams.addBodyParameter("oid", oid);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onText(String s) {
                Logger.e(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        PayPopupWindow payPopup = new PayPopupWindow(AccessOrderDetailsActivity.this, AccessOrderDetailsActivity.this);
                        // The root view is looked up in this activity's own layout, so the popup
                        // is anchored there.
                        payPopup.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        ((TextView) payPopup.getContentView().findViewById(R.id.btn_cancel)).setText(DialogUtil.getPriceSpan("支付  ¥" + jsonObject1.getString("money"), 11, 22));
                        PayEntity payEntity = new PayEntity();
                        payEntity.setMoney(jsonObject1.getString("money"));
                        payEntity.setName(jsonObject1.getString("name"));
                        payEntity.setOrderNum(jsonObject1.getString("order_num"));
                        payEntity.setWxnotifyUrl(jsonObject1.getString("wx_notify_url"));
                        payEntity.setPaynotifyUrl(jsonObject1.getString("notify_url"));
                        // onClick(PopupWindow, int) reads this tag back, so the tag must be set
                        // before the user picks a payment method.
                        payPopup.getContentView().setTag(payEntity);

                    } else {
                        ToastUtil.show("支付失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show("支付失败");
                }
                dismissLoding();
            }
        });
    }

    /**
     * Receives the pay2 result as message what 1, with a result string that PayResult parses. On
     * success a single-item order goes on to BangDingTaoCanActivity and this screen stays. Orders
     * with more items open ZhifuIsOkActivity and finish. Other what values are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.e((String) msg.obj);
                    PayResult payResult = new PayResult((String) msg.obj);
                    Logger.e(payResult.getMemo());
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show("支付成功");
                        if (dataBean.getList().size() == 1) {
                            Intent intent = new Intent(AccessOrderDetailsActivity.this, BangDingTaoCanActivity.class);
                            intent.putExtra("pid", dataBean.getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(AccessOrderDetailsActivity.this, ZhifuIsOkActivity.class);
                            intent.putExtra("oid", getIntent().getStringExtra("oid"));
                            intent.putExtra("isShopping", "3");
                            intent.putExtra("type", "100");
                            startActivity(intent);
                            finish();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.show("支付结果确认中");
                    } else {
                        ToastUtil.show("支付失败");
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Called by PayPopupWindow with the chosen method. The popup is dismissed first and its
     * PayEntity tag read back. Id 1 calls wxPay with the wx notify URL; id 2 calls pay2 with the
     * other notify URL and handler, so that result comes back through handleMessage. Any other id
     * does nothing.
     */
    @Override
    public void onClick(PopupWindow menuWindow, int id) {
        menuWindow.dismiss();
        PayEntity tag = (PayEntity) menuWindow.getContentView().getTag();
        switch (id) {
            case 1:
                PayHelper helper = new PayHelper();
                helper.wxPay(this, tag.getName(), tag.getMoney(), tag.getOrderNum(), tag.getWxnotifyUrl());
                break;
            case 2:
                PayHelper helper2 = new PayHelper();
                helper2.pay2(this, tag.getName(), tag.getMoney(), tag.getOrderNum(), tag.getPaynotifyUrl(), handler);
                break;
        }
    }


    /**
     * Otto subscriber. Code 6 finishes the screen. Code 15 routes the same way as a successful
     * handler result, adding pay_type "1", and its toast appears only in the multi-item branch.
     * Code 16 shows the payment-failed toast.
     */
    @Subscribe
    @Override
    public void notify(NotifyMessage message) {

        if (message.getMessageCode() == 6) {
            Logger.e(message.toString());
            finish();
        }
        if (message.getMessageCode() == 15) {
            if (dataBean.getList().size() == 1) {
                Intent intent = new Intent(AccessOrderDetailsActivity.this, BangDingTaoCanActivity.class);
                intent.putExtra("pid", dataBean.getId());
                startActivity(intent);
            } else {
                ToastUtil.show("支付成功");
                Intent intent = new Intent(AccessOrderDetailsActivity.this, ZhifuIsOkActivity.class);
                intent.putExtra("type", "100");
                intent.putExtra("oid", getIntent().getStringExtra("oid"));
                intent.putExtra("isShopping", "3");
                intent.putExtra("pay_type", "1");
                startActivity(intent);
                finish();
            }

        } else if (message.getMessageCode() == 16) {
            ToastUtil.show("支付失败");
        }
    }
}
