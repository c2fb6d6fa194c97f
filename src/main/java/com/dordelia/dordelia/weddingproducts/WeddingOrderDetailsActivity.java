/*
 * Shows one wedding-goods order and lets the user act on it. Each time the screen resumes it
 * reloads the order from the server. The parsed result is stored in entity, which fills the text
 * views, the item list adapter and up to three action buttons. Later clicks, payment and the
 * adapter all read entity. Paying is a chain: pgoupay fetches payment data, opens a PayPopupWindow
 * and attaches a PayEntity to it; onClick(PopupWindow, int) then starts one of two payment flows,
 * whose results come back through handler or through notify events.
 */
package com.dordelia.dordelia.weddingproducts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.OrderStateActivity;
import com.dordelia.dordelia.activity.SeeLogisticsActivity;
import com.dordelia.dordelia.activity.WodeDDActivity;
import com.dordelia.dordelia.activity.ZhifuIsOkActivity;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.OrderListEntity;
import com.dordelia.dordelia.entity.PayEntity;
import com.dordelia.dordelia.entity.weddingentity.WeddingOrderDetailsEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.okhttp.HttpClient;
import com.dordelia.dordelia.okhttp.ReqCallBack;
import com.dordelia.dordelia.popupwindow.PayPopupWindow;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.PayHelper;
import com.dordelia.dordelia.util.PayResult;
import com.dordelia.dordelia.util.SobotHelper;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.ViewHeightUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

@SuppressWarnings("ALL")
public class WeddingOrderDetailsActivity extends MyBaseActivity implements View.OnClickListener, PayPopupWindow.OnPayClickListener {

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.shop_name)
    private TextView shop_name;
    @ViewInject(R.id.tv_dingdan_wedding_price)
    private TextView tv_dingdan_wedding_price;
    @ViewInject(R.id.lv_wedding_list)
    private ListView lv_wedding_list;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_dingdan_youhui_wedding_price)
    private TextView tv_dingdan_youhui_wedding_price;
    @ViewInject(R.id.tv_deduction_price)
    private TextView tv_deduction_price;
    @ViewInject(R.id.aod_yfje)
    private TextView aod_yfje;
    @ViewInject(R.id.et_liuyan)
    private TextView et_liuyan;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.od_state_layout)
    private LinearLayout od_state_layout;
    @ViewInject(R.id.button1)
    private TextView button1;
    @ViewInject(R.id.button2)
    private TextView button2;
    @ViewInject(R.id.button3)
    private TextView button3;
    @ViewInject(R.id.od_yfwk)
    private TextView od_yfwk;
    @ViewInject(R.id.ll_kefu)
    private LinearLayout ll_kefu;
    @ViewInject(R.id.tv_wedding_distribution_mode)
    private TextView tv_wedding_distribution_mode;

    /**
     * Null until the first successful details response. The state-layout click checks for null;
     * the action buttons and the adapter are only wired up after it is set.
     */
    private WeddingOrderDetailsEntity entity;
    @ViewInject(R.id.od_no)
    private TextView od_no;

    /**
     * One listener is shared by all three action buttons. It picks its action from the button's
     * current text, so the labels written in setButton must match the switch cases exactly.
     */
    private View.OnClickListener buttonClickListener;
    @ViewInject(R.id.no_state)
    private TextView no_state;

    /**
     * init only wires listeners; the data load happens in onResume, which also runs after
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("订单详情");
        init();
    }

    /**
     * Reloads on every resume, so the buttons and amounts are current again after returning from
     * logistics, review or payment screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        selectDetailsHttp();
    }

    /**
     * Back always opens WodeDDActivity with index 1 and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, WodeDDActivity.class);
        intent.putExtra("index", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_order_details;
    }

    private void init() {
        od_state_layout.setOnClickListener(this);
        lv_wedding_list.setDividerHeight(0);
        // The button text is the only input here; a label with no matching case does nothing.
        buttonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView button = (TextView) v;
                switch (button.getText().toString()) {
                    case "删除订单":
                        DialogUtil.showConfirmDialog(WeddingOrderDetailsActivity.this, "提示", "确认要删除当前订单吗？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Delete, cancel and confirm-receipt send the oid intent extra,
                                // while pay and logistics use entity.getId().
                                delOrder(getIntent().getStringExtra("oid"));
                                dialog.dismiss();
                            }
                        });
                        break;
                    case "取消订单":
                        DialogUtil.showConfirmDialog(WeddingOrderDetailsActivity.this, "提示", "确认要取消当前订单吗？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelOrder(getIntent().getStringExtra("oid"));
                                dialog.dismiss();
                            }
                        });
                        break;
                    // Only starts the payment-data request; the popup opens once that request
                    // returns code 200.
                    case "立即支付":
                        pgoupay(entity.getId());
                        break;
                    case "联系客服":
                        // Opens the chat with the order's app key, group, aid and store name only
                        // when logged in; otherwise it goes to the login flow.
                        if (DialogUtil.isLogin()) {
                            SobotHelper.startSobotChat(WeddingOrderDetailsActivity.this, entity.getAppKey(), entity.getGroupId(), entity.getAid(), false
                                    , "2", "", entity.getStore_name(), "", "", "");
                        } else {
                            DialogUtil.goToLogin(WeddingOrderDetailsActivity.this);
                        }
                        break;
                    // Type "3" is passed to SeeLogisticsActivity along with the order id and order
                    // number.
                    case "查看物流":
                        Intent intent = new Intent(WeddingOrderDetailsActivity.this, SeeLogisticsActivity.class);
                        intent.putExtra("oid", entity.getId());
                        intent.putExtra("order_num", entity.getOrder_num());
                        intent.putExtra("type", "3");
                        startActivity(intent);
                        break;
                    // After a successful confirm, confirmHarvest reloads the details, so setButton
                    // runs again for the new status.
                    case "确认收货":
                        DialogUtil.showConfirmDialog(WeddingOrderDetailsActivity.this, "提示", "确认要收货吗？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmHarvest(getIntent().getStringExtra("oid"));
                                dialog.dismiss();
                            }
                        });
                        break;
                    case "评价":
                        // The review screen expects an order-list item, so one is built from the
                        // details, each item carrying its goods_code as the review screen reads it.
                        OrderListEntity.DataBean orderListDataBean = new OrderListEntity.DataBean();
                        List<OrderListEntity.DataBean.ListBean> lbs = new ArrayList<>();
                        // The oid comes from the intent extra that this screen was opened with.
                        orderListDataBean.setOid(getIntent().getStringExtra("oid"));
                        for (int i = 0; i < entity.getList().size(); i++) {
                            OrderListEntity.DataBean.ListBean listBean = new OrderListEntity.DataBean.ListBean();
                            listBean.setGoods_code(entity.getList().get(i).getGoods_code());
                            listBean.setPicture_cover(entity.getList().get(i).getPicture_cover());
                            lbs.add(listBean);
                        }
                        orderListDataBean.setList(lbs);
                        Intent intent4 = new Intent(WeddingOrderDetailsActivity.this, WeddingProductEvaluateActivity.class);
                        intent4.putExtra("data", orderListDataBean);
                        startActivity(intent4);
                        break;
                }
            }
        };
    }


    /**
     * Handles both the status strip and the after-sale label inside list rows, which the adapter
     * points at this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.od_state_layout:
                // A tap that comes before the first successful load is ignored.
                if (entity == null) break;
                Intent intent = new Intent(this, OrderStateActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("state", entity.getStatus());
                intent.putExtra("oid", getIntent().getStringExtra("oid"));
                startActivity(intent);
                break;
            // Every row's after-sale label has this same id, so the chat opens with the order's
            // store data whichever row was tapped.
            case R.id.apply_for_after_sale:
                if (DialogUtil.isLogin()) {
                    SobotHelper.startSobotChat(WeddingOrderDetailsActivity.this, entity.getAppKey(), entity.getGroupId(), entity.getAid(), false
                            , "2", "", entity.getStore_name(), "", "", "");
                } else {
                    DialogUtil.goToLogin(WeddingOrderDetailsActivity.this);
                }
                break;
        }
    }

    /**
     * Sends the oid and the user id with sendGet; both the initial load and confirmHarvest call
     * it.
     */
    private void selectDetailsHttp() {
        RequestParams params = getRequestParams("https://api.example/xporder/order-info");
        params.addBodyParameter("id", getIntent().getStringExtra("oid"));
        params.addBodyParameter("user_id", userEntity.getId());
        sendGet(params, new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                // Loading is dismissed on the 200 path, on a non-200 code and on a JSON parse
                // error, so the spinner does not stay up.
                try {
                    JSONObject object = new JSONObject(text);
                    if (object.getInt("code") == 200) {
                        // entity must be assigned before the adapter and setButton run below,
                        // because both read it.
                        entity = new Gson().fromJson(object.getJSONObject("data").toString(), WeddingOrderDetailsEntity.class);
                        no_state.setText(entity.getState_content());
                        // Status "10" labels the total as the amount payable and every other
                        // status labels it as the amount paid; the same status "10" also brings
                        // the pay button in setButton.
                        if (entity.getStatus().equals("10")) {
                            od_yfwk.setText("应付金额：");
                        } else {
                            od_yfwk.setText("实付金额：");
                        }
                        tv_phone.setText(entity.getPhone());
                        shop_name.setText(entity.getStore_name());
                        tv_dingdan_wedding_price.setText("¥" + DialogUtil.formatPrice(entity.getTotle_price()));
                        tv_address.setText("收货地址：" + entity.getDelevery_address());
                        od_no.setText("订单号：" + entity.getOrder_num());
                        tv_dingdan_youhui_wedding_price.setText("-¥" + DialogUtil.formatPrice(entity.getCoupon_price()));
                        tv_deduction_price.setText("-¥" + DialogUtil.formatPrice(entity.getDeduction_price()));
                        // real_amount is shown as received, while the other prices go through
                        // formatPrice.
                        aod_yfje.setText(DialogUtil.getPriceSpan("¥" + entity.getReal_amount(), 11, 20));
                        et_liuyan.setText(entity.getRemark());
                        tv_name.setText("收货人：" + entity.getName());
                        tv_wedding_distribution_mode.setText("快递" + " ¥" + DialogUtil.formatPrice(entity.getFreight()));
                        // A new adapter is built on every load, and the list is then sized from
                        // its rows.
                        lv_wedding_list.setAdapter(new WeddingOrderDetailsAdapter());
                        ViewHeightUtils.setListViewHeight(lv_wedding_list);
                        setButton();
                    } else {
                        // A non-200 code only shows the server message and leaves earlier data on
                        // screen.
                        ToastUtil.show(object.getString("message"));
                    }
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A request failure switches to the error layout instead of showing a toast.
                Logger.e(ex.getMessage());
                WeddingOrderDetailsActivity.this.showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * Buttons are rebuilt from scratch on every load: all three are hidden, then shown again by
     * status. Button1 always offers customer service. Status 0, 45 and 70 add delete. Status 10
     * adds cancel and pay. Status 30 adds logistics and confirm receipt. Status 40 adds logistics
     * and review. Status 50 adds logistics only. Any other status leaves only button1.
     */
    private void setButton() {
        // Hiding first clears labels left over from the previous load, for example after
        // confirming receipt moves the order to a new status.
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        button1.setOnClickListener(buttonClickListener);
        button2.setOnClickListener(buttonClickListener);
        button3.setOnClickListener(buttonClickListener);
        // This makes button1 visible for every status, including those that no case handles.
        button1.setVisibility(View.VISIBLE);
        button1.setText("联系客服");
        switch (entity.getStatus()) {
            case "0":
            case "45":
            case "70":
                button2.setVisibility(View.VISIBLE);
                button2.setText("删除订单");
                break;
            case "10":
                button2.setVisibility(View.VISIBLE);
                button2.setText("取消订单");
                button3.setVisibility(View.VISIBLE);
                button3.setText("立即支付");
                break;
            case "30":
                button2.setVisibility(View.VISIBLE);
                button2.setText("查看物流");
                button3.setVisibility(View.VISIBLE);
                button3.setText("确认收货");
                break;
            case "40":
                button2.setVisibility(View.VISIBLE);
                button2.setText("查看物流");
                button3.setVisibility(View.VISIBLE);
                button3.setText("评价");
                break;
            case "50":
                button2.setVisibility(View.VISIBLE);
                button2.setText("查看物流");
                break;
        }
        // A del_status of "2" forces a delete action on top of the status layout. Example: status
        // "30" gives logistics plus confirm receipt, and the delete label replaces confirm on
        // button3. Status "10" gives cancel plus pay, and the else branch puts delete on button2
        // and hides pay.
        if (entity.getDel_status().equals("2")) {
            // The check reads the label set above, so it depends on the switch having run first.
            if (button2.getVisibility() == View.VISIBLE && button2.getText().toString().equals("查看物流")) {
                button3.setVisibility(View.VISIBLE);
                button3.setText("删除订单");
            } else {
                button2.setVisibility(View.VISIBLE);
                button2.setText("删除订单");
                button3.setVisibility(View.GONE);
            }
        }

    }


    /**
     * The oid comes from entity.getId(). The response supplies the amount, goods name, order
     * number and the two notify URLs that the payment flows need.
     */
    private void pgoupay(String oid) {
        RequestParams params = getRequestParams("https://api.example/xporder/getpay");
        params.addBodyParameter("oid", oid);
        // Loading is dismissed after the try block, whatever the code is and even on a JSON error.
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                Logger.e("婚品订单支付 : " + text);
                try {
                    JSONObject object = new JSONObject(text);
                    // "data" is read only on code 200. On another code the message is read from
                    // inside data when present, otherwise from the top level.
                    if (object.getInt("code") == 200) {
                        JSONObject object1 = object.getJSONObject("data");
                        // The popup is anchored to bottom_button_layout at the bottom centre, and
                        // this activity receives its option clicks.
                        PayPopupWindow popupWindow = new PayPopupWindow(WeddingOrderDetailsActivity.this, WeddingOrderDetailsActivity.this);
                        popupWindow.showAtLocation((View) findViewById(R.id.bottom_button_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        // The view with id btn_cancel is reused to show the pay amount.
                        TextView textView = (TextView) popupWindow.getContentView().findViewById(R.id.btn_cancel);
                        textView.setText(DialogUtil.getPriceSpan("支付  ¥" + object1.getString("money"), 11, 22));
                        // The PayEntity is kept as the tag of the popup's content view, which is
                        // how onClick(PopupWindow, int) gets the payment data later.
                        PayEntity tag = new PayEntity();
                        tag.setMoney(object1.getString("money"));
                        tag.setName(object1.getString("goods_name"));
                        tag.setOrderNum(object1.getString("order_num"));
                        tag.setWxnotifyUrl(object1.getString("wx_notify_url"));
                        tag.setPaynotifyUrl(object1.getString("notify_url"));
                        popupWindow.getContentView().setTag(tag);
                    } else {
                        JSONObject data = object.optJSONObject("data");
                        ToastUtil.show(data != null && data.has("message") ? data.getString("message") : object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no onError override here, any request failure is left to the base
                // TextCallback.
                dismissLoding();
            }
        });
    }

    /**
     * Receives the result of the pay2 flow, which is given this handler in onClick(PopupWindow,
     * int).
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message what 1 is handled; obj is the raw result string parsed by PayResult.
            switch (msg.what) {
                case 1:
                    Logger.e((String) msg.obj);
                    PayResult payResult = new PayResult((String) msg.obj);
                    Logger.e(payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // On "9000" it opens ZhifuIsOkActivity with the same extras as notify code 15.
                    // Unlike that path, it does not finish this screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(WeddingOrderDetailsActivity.this, ZhifuIsOkActivity.class);
                        intent.putExtra("type", "100");
                        intent.putExtra("pay_type", "3");
                        intent.putExtra("oid", getIntent().getStringExtra("oid"));
                        intent.putExtra("isShopping", "2");
                        startActivity(intent);
                    } else {
                        // For "6001" only the memo is shown. For "8000" the code shows a toast
                        // saying the result is being confirmed, then the memo. Any other status
                        // shows just the memo.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.show(payResult.getMemo());
                        } else {
                            if (TextUtils.equals(resultStatus, "8000")) {
                                ToastUtil.show("支付结果确认中");
                            }
                            ToastUtil.show(payResult.getMemo());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Cancelling posts to the order-del endpoint, while delOrder uses order-delete through
     * HttpClient.
     */
    private void cancelOrder(String oid) {
        RequestParams params = getRequestParams("https://api.example/xporder/order-del");
        params.addBodyParameter("oid", oid);
        params.addBodyParameter("user_id", userEntity.getId());
        sendPost(params, new TextCallback() {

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
            public void onText(String text) {
                Logger.e(text);
                BaseEntity entity = new Gson().fromJson(text, BaseEntity.class);
                ToastUtil.show(entity.getMessage());
                dismissLoding();
                // On code 200 the screen closes; any other code only shows the server message.
                if (entity.getCode() == 200) {
                    finish();
                }
            }
        });
    }

    /**
     * Unlike the xutils requests, this call shows loading before it is sent, because HttpClient
     * has no start callback here.
     */
    private void confirmHarvest(String oid) {
        showLoding();
        HashMap<String, String> map = new HashMap<>();
        map.put("oid", oid);
        map.put("user_id", userEntity.getId());
        HttpClient.getInstance(this).request("xporder/confirm", 2, map, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                handleResult((String) result);
            }

            public void handleResult(String text) {
                Logger.e(text);
                BaseEntity entity = new Gson().fromJson(text, BaseEntity.class);
                // A successful confirm reloads the details instead of closing, so the new status
                // and buttons appear. The message is shown for every code.
                if (entity.getCode() == 200) {
                    selectDetailsHttp();
                }
                ToastUtil.show(entity.getMessage());
                dismissLoding();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e(errorMsg);
                dismissLoding();
            }
        });
    }

    /**
     * Delete works like confirmHarvest, but on code 200 it finishes the screen instead of
     * reloading.
     */
    private void delOrder(String oid) {
        showLoding();
        HashMap<String, String> map = new HashMap<>();
        map.put("oid", oid);
        map.put("user_id", userEntity.getId());
        HttpClient.getInstance(this).request("xporder/order-delete", 2, map, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                handleResult((String) result);
            }

            public void handleResult(String text) {
                Logger.e(text);
                BaseEntity entity = new Gson().fromJson(text, BaseEntity.class);
                if (entity.getCode() == 200) {
                    finish();
                }
                ToastUtil.show(entity.getMessage());
                dismissLoding();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e(errorMsg);
                dismissLoding();
            }
        });
    }

    @Override
    public void onClick(PopupWindow pw, int id) {
        // The popup is dismissed before its tag is read. The tag is still reachable through the
        // content view.
        pw.dismiss();
        PayEntity tag = (PayEntity) pw.getContentView().getTag();
        // Option 2 runs pay2 with the order's notify URL and this screen's handler, so its result
        // arrives in handleMessage.
        if (id == 2) {
            new PayHelper().pay2(WeddingOrderDetailsActivity.this, tag.getName(), tag.getMoney(), tag.getOrderNum(), tag.getPaynotifyUrl(), handler);
        }
        // Option 1 runs wxPay with the other notify URL and no handler. Any other id just closes
        // the popup.
        if (id == 1) {
            new PayHelper().wxPay(WeddingOrderDetailsActivity.this, tag.getName(), tag.getMoney(), tag.getOrderNum(), tag.getWxnotifyUrl());
        }
    }

    /**
     * Receives NotifyMessage events through the Otto Subscribe annotation. Code 15 reports success
     * and code 16 reports failure; other codes are ignored.
     */
    @Override
    @Subscribe
    public void notify(NotifyMessage notify) {
        switch (notify.getMessageCode()) {
            case 15:
                ToastUtil.show("支付成功");
                Intent i = new Intent(WeddingOrderDetailsActivity.this, ZhifuIsOkActivity.class);
                i.putExtra("type", "100");
                i.putExtra("pay_type", "3");
                i.putExtra("oid", getIntent().getStringExtra("oid"));
                i.putExtra("isShopping", "2");
                startActivity(i);
                // On the success event this screen finishes after opening the success page, so
                // going back does not return to the unpaid order.
                finish();
                break;
            case 16:
                ToastUtil.show("支付失败");
                break;
        }
    }

    /**
     * Lists the order's goods straight from entity.getList(). It is only created after entity is
     * set, so entity is non-null whenever it runs.
     */
    class WeddingOrderDetailsAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            // The count reads the current entity, but a new adapter is still made on each load.
            return entity.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return entity.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is fetched from the application context again on every getView call.
            inflater = (LayoutInflater) getApplicationContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows keep whatever visibility, gravity and listeners they had, so each
            // branch below resets the fields it uses.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.access_xiadan_list_item, null);
            }
            // The divider line is hidden only on the first row, which separates the items without
            // a line at the top.
            if (position == 0) {
                convertView.findViewById(R.id.line).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
            SimpleDraweeView xiadan_image = (SimpleDraweeView) convertView.findViewById(R.id.xiadan_image);
            TextView xiadan_name = (TextView) convertView.findViewById(R.id.xiadan_name);
            TextView xiadan_specifications = (TextView) convertView.findViewById(R.id.xiadan_specifications);
            TextView xiadan_pirc = (TextView) convertView.findViewById(R.id.xiadan_pirc);
            TextView xiadan_count = (TextView) convertView.findViewById(R.id.xiadan_count);
            // An empty state_content hides the after-sale label, clears its click and right-aligns
            // the quantity.
            if (TextUtils.isEmpty(entity.getList().get(position).getState_content())) {
                convertView.findViewById(R.id.apply_for_after_sale).setVisibility(View.GONE);
                convertView.findViewById(R.id.apply_for_after_sale).setOnClickListener(null);
                xiadan_count.setGravity(Gravity.RIGHT);
            } else {
                RoundTextView apply_for_after_sale = (RoundTextView) convertView.findViewById(R.id.apply_for_after_sale);
                // When the order status is "70" this branch never makes the label visible; it
                // stays as the layout or a recycled row left it.
                if (!entity.getStatus().equals("70")) {
                    apply_for_after_sale.setVisibility(View.VISIBLE);
                }
                xiadan_count.setGravity(Gravity.LEFT);
                // A refunded item shows a grey label with no outline and no click.
                if (entity.getList().get(position).getState_content().equals("已退款")) {
                    apply_for_after_sale.setText("已退款");
                    apply_for_after_sale.setGravity(Gravity.RIGHT);
                    apply_for_after_sale.getDelegate().setStrokeWidth(0);
                    apply_for_after_sale.setTextColor(getReColor(R.color.text_color_9B9B9B));
                    apply_for_after_sale.setOnClickListener(null);
                } else if (entity.getList().get(position).getState_content().equals("申请售后")) {
                    apply_for_after_sale.setText("申请售后");
                    apply_for_after_sale.setGravity(Gravity.CENTER);
                    apply_for_after_sale.getDelegate().setStrokeWidth(1);
                    apply_for_after_sale.setTextColor(getReColor(R.color.pink));
                    // Clicks go to the activity's onClick, which starts the customer-service chat
                    // under the apply_for_after_sale case.
                    apply_for_after_sale.setOnClickListener(WeddingOrderDetailsActivity.this);
                }
            }
            xiadan_name.setText(entity.getList().get(position).getName());
            xiadan_specifications.setText(entity.getList().get(position).getPorper_info());
            xiadan_pirc.setText("¥ " + DialogUtil.formatPrice(entity.getList().get(position).getPrice()));
            xiadan_count.setText("x" + entity.getList().get(position).getCount());

            // The cover path is turned into a URI by ImageUtils2 before the drawee loads it.
            xiadan_image.setImageURI(ImageUtils2.buildImageUri(entity.getList().get(position).getPicture_cover()));
            return convertView;
        }
    }


}
