/*
 * Screen where the user sets a deposit for a photo package order, applies a coupon, and pays by
 * WeChat or Alipay. onCreate reads the package detail and first queries the user's coupons; only
 * that query's success callback fills the price labels and then calls initView, which binds the
 * deposit watcher and click listeners. The fields youhuiPrice and coupons_id hold the chosen
 * coupon's amount and id ("0" meaning none). The coupon query, the coupon picker result, the
 * deposit watcher and the order request all derive the deposit cap and the balance from them.
 * Submitting posts the order, then requests payment data for the returned order id, then starts
 * the chosen payment. The Alipay result arrives through handler and Otto events arrive through
 * notify, and both move to a follow-up screen with order_id.
 */
package com.dordelia.dordelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.HunShaDetailEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.PayEntity;
import com.dordelia.dordelia.entity.ShoppingCouponEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.p1.AddShoppingMessageActivity;
import com.dordelia.dordelia.p1.SelectJingActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.DoubleUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.PayHelper;
import com.dordelia.dordelia.util.PayResult;
import com.dordelia.dordelia.util.ToastUtil;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 摄影服务下单
 */
public class ShoppingPlaceAnOrderActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_taocan_iamge)
    private SimpleDraweeView iv_taocan_iamge;
    @ViewInject(R.id.tv_taocan_name)
    private TextView tv_taocan_name;
    @ViewInject(R.id.tv_taocan_yuanjia)
    private TextView tv_taocan_yuanjia;
    @ViewInject(R.id.tv_taocan_price)
    private TextView tv_taocan_price;
    @ViewInject(R.id.tv_dingjin_kefudingjin)
    private TextView tv_dingjin_kefudingjin;
    @ViewInject(R.id.tv_dingdan_price)
    private TextView tv_dingdan_price;
    @ViewInject(R.id.tv_dingdan_youhui_price)
    private TextView tv_dingdan_youhui_price;
    @ViewInject(R.id.tv_dingdan_weikuan)
    private TextView tv_dingdan_weikuan;
    @ViewInject(R.id.ll_changjing)
    private LinearLayout ll_changjing;
    @ViewInject(R.id.tv_changjing)
    private TextView tv_changjing;
    @ViewInject(R.id.tv_select_youhui)
    private TextView tv_select_youhui;
    @ViewInject(R.id.tv_price_describe)
    private TextView tv_price_describe;
    /**
     * Deposit input. Its text is parsed with Double.valueOf by the watcher, the coupon picker
     * result and the submit check. The watcher keeps it at or below the cap price − 0.01 − (coupon
     * + photo discount), and sendGoodsHttp refuses values below the minimum deposit.
     */
    @ViewInject(R.id.et_price)
    private EditText et_price;

    /**
     * The two payment boxes act as a radio pair through onClick. On submit, WeChat maps to payType
     * 1, Alipay to 2, and neither to 0.
     */
    @ViewInject(R.id.weixinzhifu)
    private CheckBox weixinzhifu;
    @ViewInject(R.id.zhifubozhifu)
    private CheckBox zhifubozhifu;

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    /**
     * Parsed coupon query response. onActivityResult reads its list size when a coupon is
     * deselected, so the query must have succeeded by then.
     */
    private ShoppingCouponEntity couponEntity;
    /**
     * Selected coupon amount as a decimal string, "0" when none. Every cap and balance formula
     * adds it to the package photo discount before subtracting.
     */
    private String youhuiPrice = "0";
    /**
     * Selected coupon id, "0" meaning none. It is parsed with Integer.valueOf for the picker, so
     * it must stay numeric, and it is sent as an empty value when "0".
     */
    private String coupons_id = "0";
    /**
     * Package detail. getPhoto_type "3" is the only type whose photo discount is kept; the coupon
     * callback forces it to "0" for other types.
     */
    private HunShaDetailEntity entity;
    /**
     * Order id from the order request. The Alipay handler and notify pass it to the next screen,
     * so it is still null if either fires before an order succeeded.
     */
    private String order_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before the coupon query, which sends the package id; without the
        // "hsdetails" extra every later entity.getData() call throws a NullPointerException.
        entity = getIntent().getParcelableExtra("hsdetails");

        // Views are filled and listeners attached only from this query's onText. On a request
        // error initView is never reached, so submit and the other buttons stay without listeners.
        getMyCouponListHttp();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shooping_place_an_order;
    }

    /**
     * Fills the package labels, starts the deposit at the minimum deposit and attaches the
     * listeners. It runs once, after the coupon callback has settled youhuiPrice and
     * photo_discount, so the cap shown here already includes the preselected coupon.
     */
    private void initView() {
        setTitle("支付定金");
        Logger.e(entity.getData().getFlag()+"  :  flag");
        // Upper bound on the deposit: price − 0.01 − (coupon + photo discount). For price 1000,
        // coupon 100 and discount 50 this is 849.99, so a deposit at the cap leaves a balance of
        // 0.01.
        BigDecimal klsj = DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()), 0.01),
                Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(entity.getData().getPhoto_discount()).doubleValue())));
        tv_price_describe
                .setText("此订单定金不低于" + entity.getData().getDeposit() + "元，不高于" + klsj.toString() + "元");
        // Starts at the minimum deposit. The watcher is attached further down, so this setText
        // does not run it.
        et_price.setText(entity.getData().getDeposit());
        et_price.requestFocus();
        iv_taocan_iamge.setImageURI(ImageUtils2.buildImageUri(entity.getData().getApp_cover()));
        tv_taocan_name.setText(entity.getData().getName());
        tv_taocan_yuanjia.setText("原价：" + entity.getData().getStudio_price());
        tv_taocan_price.setText("全款：" + entity.getData().getPrice());
        // Adds strike-through (keeping anti-aliasing) to the original-price label.
        tv_taocan_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // getInterior must be non-null. An empty value shows only the exterior scene text.
        if (entity.getData().getInterior().length() > 0){
           tv_changjing.setText("内景(" + entity.getData().getInterior() + ")，外景(" + entity.getData().getOuter() + ")");
        }else {
            tv_changjing.setText("外景(" + entity.getData().getOuter() + ")");
        }
        tv_dingdan_price.setText("¥" + DialogUtil.formatPrice(entity.getData().getPrice()));
        tv_dingjin_kefudingjin.setText("¥" + DialogUtil.formatPrice(entity.getData().getDeposit()));
        // Puts the cursor at the end of the prefilled deposit so typing appends to it.
        et_price.setSelection(et_price.getText().toString().length());
        // 限制定金的上限和小数位数，并刷新定金与尾款
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any setText inside this method runs the watcher again with the new text. A
                // clamped or trimmed value is therefore re-checked, and it refreshes the deposit
                // and balance labels on that second pass.
                if (s.length() > 0) {
                    String s1 = s.toString().substring(s.length() - 1);
                    // When this cap is negative, for example a coupon larger than the price, the
                    // whole block is skipped. The input is then neither limited nor reflected in
                    // the labels.
                    BigDecimal kk = DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()), 0.01),
                            Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(entity.getData().getPhoto_discount()).doubleValue())));
                    if (Double.valueOf(kk.toString()) < 0) {
                    } else {

                    if (s.toString().contains(".")) {
                        // A leading dot clears the field. The empty text re-enters the watcher and
                        // takes the empty-input branch.
                        if (s.toString().indexOf(".") == 0) {
                            et_price.setText("");
                            return;
                        } else {
                            if (s.toString().indexOf(".") > 0) {
                                BigDecimal klsj = DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()), 0.01),
                                        Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(entity.getData().getPhoto_discount()).doubleValue())));
                                // Above the cap the field is replaced by the cap: typing 900 with
                                // a cap of 849.99 gives 849.99. The warning toast only appears
                                // when the cap is positive.
                                if (Double.valueOf(et_price.getText().toString().trim()) > Double.valueOf(klsj.toString())) {
                                    if (Double.valueOf(klsj.toString()) > 0) {
                                        ToastUtil.show("定金不能高于" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()), 0.01),
                                                Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(entity.getData().getPhoto_discount()).doubleValue()))));
                                    }
                                    et_price.setText(DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()), 0.01),
                                            Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(entity.getData().getPhoto_discount()).doubleValue()))) + "");
                                    et_price.setSelection(et_price.getText().toString().length());
                                    return;
                                } else {
                                    // Limits to two decimals. "12.345" has length 6 and the dot at
                                    // index 2, so 6 − 1 − 2 = 3 > 2 and the last character is
                                    // dropped, giving "12.34". A longer paste is trimmed one
                                    // character per re-entry until two decimals remain.
                                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                        et_price.setText(s.toString().substring(0, s.length() - 1));
                                        et_price
                                                .setSelection(et_price.getText().toString().length());
                                    }
                                }
                            }
                        }
                    } else {
                        // Same cap check for whole numbers without a dot, for example "900"
                        // against 849.99 becomes 849.99.
                        BigDecimal klsj1 = DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()), 0.01),
                                Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(entity.getData().getPhoto_discount()).doubleValue())));
                        if (Double.valueOf(et_price.getText().toString().trim()) > Double.valueOf(klsj1.toString())) {
                            if (Double.valueOf(klsj1.toString()) > 0) {
                                ToastUtil.show("定金不能高于" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()), 0.01),
                                        Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(entity.getData().getPhoto_discount()).doubleValue()))));
                            }
                            et_price
                                    .setText(DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()), 0.01),
                                            Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(entity.getData().getPhoto_discount()).doubleValue()))) + "");
                            et_price.setSelection(et_price.getText().toString().length());
                            return;
                        }
                    }
                    // Only a positive deposit refreshes the labels; an entry of "0" leaves the
                    // previous deposit and balance shown.
                    if (Double.valueOf(et_price.getText().toString()) > 0) {
                        tv_dingjin_kefudingjin
                                .setText("¥" + DialogUtil.formatPrice(et_price.getText().toString()));
                        // For photo type "3" the balance is price − (coupon + photo discount) −
                        // deposit, e.g. 1000 − 150 − 200 = 650. Other types leave the discount
                        // out: 1000 − 100 − 200 = 700.
                        if (entity.getData().getPhoto_type().equals("3")) {
                            tv_dingdan_weikuan.setText("¥" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()),
                                    Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(entity.getData().getPhoto_discount()).doubleValue()))), Double.valueOf(et_price.getText().toString())));
                        } else {
                            tv_dingdan_weikuan.setText("¥" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()),
                                    Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf("0").doubleValue()))), Double.valueOf(et_price.getText().toString())));
                        }
                    }
                    }
                } else {
                    if (et_price.getText().toString().length() > 0) {
                        tv_dingjin_kefudingjin.setText("¥" + 0);
                        if (entity.getData().getPhoto_type().equals("3")) {
                            tv_dingdan_weikuan.setText("¥" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()),
                                    Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(entity.getData().getPhoto_discount()).doubleValue()))), Double.valueOf(et_price.getText().toString())));
                        } else {
                            tv_dingdan_weikuan.setText("¥" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()),
                                    Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf("0").doubleValue()))), Double.valueOf(et_price.getText().toString())));
                        }
                    } else {
                        // With an empty field the deposit label shows ¥0 and the balance is the
                        // discounted total with nothing subtracted, e.g. 1000 − 150 = 850 for type
                        // "3".
                        tv_dingjin_kefudingjin.setText("¥" + 0);
                        if (entity.getData().getPhoto_type().equals("3")) {
                            tv_dingdan_weikuan.setText("¥" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()),
                                    Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(entity.getData().getPhoto_discount()).doubleValue()))), Double.valueOf("0")));
                        } else {
                            tv_dingdan_weikuan.setText("¥" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()),
                                    Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf("0").doubleValue()))), Double.valueOf("0")));
                        }
                    }
                }

            }
        });
        // Listeners are attached only here, so they exist only after a successful coupon query.
        ll_changjing.setOnClickListener(this);
        weixinzhifu.setOnClickListener(this);
        zhifubozhifu.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_select_youhui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_changjing:
            // Opens scene selection with the package id; no result from it is read here.
            Intent intent = new Intent(this, SelectJingActivity.class);
            intent.putExtra("goods_id", entity.getData().getId());
            startActivity(intent);
            break;
        case R.id.tv_submit:
            // Stays 0 when neither box is checked. sendGonewpayHttp then starts no payment,
            // although the order is still placed.
            int payType = 0;// 1 微信支付，2 支付宝支付
            if (weixinzhifu.isChecked()) {//微信支付 1
                payType = 1;
            } else {
                if (zhifubozhifu.isChecked()) {
                    //支付宝支付 2
                    payType = 2;
                }
            }
            // Deposit validation happens inside sendGoodsHttp before anything is sent.
            sendGoodsHttp(payType);
            break;
        case R.id.weixinzhifu:
        case R.id.zhifubozhifu:
            // Clearing both and then checking the clicked box makes the pair exclusive, and a
            // click on an already checked box leaves it checked.
            weixinzhifu.setChecked(false);
            zhifubozhifu.setChecked(false);
            ((CheckBox) v).setChecked(true);
            break;
        case R.id.tv_select_youhui:
            // Opens the coupon picker under request code 333, passing the current selection as an
            // Integer. A non-numeric coupons_id would throw NumberFormatException.
            Intent intent1 = new Intent(this, ShoppingCouponActivity.class);
            intent1.putExtra("pro_type", "1");
            intent1.putExtra("type", "2");
            intent1.putExtra("num", "1");
            intent1.putExtra("coupons_id", Integer.valueOf(coupons_id));
            intent1.putExtra("pro_id", entity.getData().getId());
            startActivityForResult(intent1, 333);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the coupon picker result with RESULT_OK is handled. The local entity here is the
        // returned coupon and shadows the package field, so package data goes through this.entity.
        // "coupon_entity" is read before is_select, so data must carry it in both cases.
        if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
            ShoppingCouponEntity.DataBean entity = data.getParcelableExtra("coupon_entity");
            coupons_id = entity.getId();
            boolean is_select = data.getBooleanExtra("is_select", false);
            youhuiPrice = entity.getMoney();
            // A chosen coupon replaces youhuiPrice and coupons_id. The discount and balance labels
            // are recomputed with the current deposit text, which must parse as a number.
            if (is_select) {
                if (this.entity.getData().getPhoto_type().equals("3")) {
                    tv_dingdan_youhui_price.setText(
                            "-¥" + DialogUtil.formatPrice("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(this.entity.getData().getPhoto_discount()).doubleValue())));
                    tv_dingdan_weikuan.setText("¥" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(this.entity.getData().getPrice()),
                            Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(this.entity.getData().getPhoto_discount()).doubleValue()))), Double.valueOf(et_price.getText().toString())));
                } else {
                    tv_dingdan_youhui_price.setText("-¥" + DialogUtil.formatPrice(youhuiPrice));
                    tv_dingdan_weikuan.setText("¥" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(this.entity.getData().getPrice()),
                            Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf("0").doubleValue()))), Double.valueOf(et_price.getText().toString())));
                }
                tv_select_youhui.setText("-¥" + DialogUtil.formatPrice(youhuiPrice));
                tv_select_youhui.setTextColor(getResources().getColor(R.color.pink));
                // If the deposit now exceeds the new cap it is lowered to that cap. For example, a
                // deposit of 900 becomes 849.99 after picking a 100 coupon on a 1000 package with
                // discount 50, and the resulting watcher pass refreshes the labels.
                if (Double.valueOf(et_price.getText().toString().trim()) > Double.valueOf(this.entity.getData().getPrice()) - 0.01
                        - (Double.valueOf(youhuiPrice) + Double.valueOf(this.entity.getData().getPhoto_discount()).doubleValue())) {
                    et_price.setText(DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(this.entity.getData().getPrice()), 0.01),
                            (Double.valueOf(youhuiPrice) + Double.valueOf(this.entity.getData().getPhoto_discount()).doubleValue())) + "");
                    et_price.setSelection(et_price.getText().toString().length());
                }
            } else {
                // Deselecting resets the coupon to none and shows how many coupons the initial
                // query returned.
                tv_select_youhui.setText("您有" + couponEntity.getData().size() + "张优惠券可用");
                tv_select_youhui.setTextColor(getResources().getColor(R.color.pink));
                coupons_id = "0";
                youhuiPrice = "0";
                if (this.entity.getData().getPhoto_type().equals("3")) {
                    tv_dingdan_youhui_price.setText(
                            "-¥" + DialogUtil.formatPrice("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(this.entity.getData().getPhoto_discount()).doubleValue())));
                    tv_dingdan_weikuan.setText("¥" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(this.entity.getData().getPrice()),
                            Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(this.entity.getData().getPhoto_discount()).doubleValue()))), Double.valueOf(et_price.getText().toString())));
                } else {
                    tv_dingdan_youhui_price.setText("-¥0");
                    tv_dingdan_weikuan.setText("¥" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(this.entity.getData().getPrice()),
                            Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf("0").doubleValue()))), Double.valueOf(et_price.getText().toString())));
                }

                // This comparison and the new value leave out the photo discount, so with price
                // 1000 a deposit above 999.99 becomes 999.99. For type "3" the watcher pass then
                // lowers it again to its own cap, which includes the discount.
                if (Double.valueOf(et_price.getText().toString().trim()) > Double.valueOf(this.entity.getData().getPrice()) - 0.01 - Double.valueOf(youhuiPrice)) {
                    et_price.setText(DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(this.entity.getData().getPrice()),
                            0.01), 0) + "");
                    et_price.setSelection(et_price.getText().toString().length());
                }
            }
            // The description is rewritten with the cap for the new coupon state.
            BigDecimal klsj = DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(this.entity.getData().getPrice()), 0.01),
                    Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(this.entity.getData().getPhoto_discount()).doubleValue())));
            tv_price_describe
                    .setText("此订单定金不低于" + this.entity.getData().getDeposit() + "元，不高于" + klsj.toString() + "元");
        }
    }


    /**
     * 下单
     * @param payType 1 微信支付，2 支付宝支付
     */
    private void sendGoodsHttp(final int payType) {
        RequestParams params = getRequestParams("http://api.studio.example/orders/completion-information");
        params.addBodyParameter("oid", getIntent().getStringExtra("oid"));
        params.addBodyParameter("groom_name", "groom_name");
        params.addBodyParameter("groom_phone", "");
        params.addBodyParameter("bride_name", "");
        params.addBodyParameter("bride_phone", "");
        params.addBodyParameter("shoot_time", "");
        params.addBodyParameter("email", "");
        params.addBodyParameter("shuttle_address", "");
        params.addBodyParameter("deliver_address", "");
        params.addBodyParameter("message", "");
        params.addBodyParameter("name", "");
        params.addBodyParameter("phone", "");
        Logger.e(DialogUtil.encodeParams(params));
        // Order creation request. It is sent only when the deposit is non-empty and not below the
        // package's minimum deposit.
        RequestParams xiadandata = getRequestParams("http://api.studio.example/orders/buy-new-goods");
        // An empty field restores the minimum deposit instead of sending.
        if (et_price.getText().toString().length() == 0) {
            ToastUtil.show("请输入您要支付的定金！");
            et_price.setText(entity.getData().getDeposit());
            et_price.setSelection(et_price.getText().toString().length());
        } else {
            // With a minimum of 500 and an input of 300 the difference is negative, so only a
            // toast is shown. No upper check is made here; the upper bound is left to the watcher.
            if (Double.valueOf(
                    "" + DoubleUtil.sub(Double.valueOf(et_price.getText().toString()), Double.valueOf(entity.getData().getDeposit())))
                    < 0) {
                ToastUtil.show("定金不能低于" + entity.getData().getDeposit());
            } else {
                xiadandata.addBodyParameter("deposit", et_price.getText().toString());
                // The "no coupon" marker "0" is sent as an empty coupons_id.
                if (coupons_id.equals("0")) {
                    xiadandata.addBodyParameter("coupons_id", "");
                } else {
                    xiadandata.addBodyParameter("coupons_id", coupons_id);
                }
                xiadandata.addBodyParameter("user_id", userEntity.getId());
                xiadandata.addBodyParameter("photo_type", entity.getData().getPhoto_type());
                xiadandata.addBodyParameter("goods_id", entity.getData().getId());
                sendPost(xiadandata, new TextCallback() {

                    @Override
                    public void onStarted() {
                        showLoding();
                    }

                    @Override
                    public void onText(String s) {
                        Logger.e(s);

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            // On code 200, "data" holds the new order id. It goes to the payment
                            // request and is stored in order_id for the result paths, and the
                            // loading indicator from onStarted stays up until the payment request
                            // ends.
                            if (code == 200) {
                                sendGonewpayHttp(jsonObject.getString("data"), payType);
                                order_id = jsonObject.getString("data");
                            } else {
                                // Other codes show the server message and end the loading state.
                                ToastUtil.show(jsonObject.getString("message"));
                                dismissLoding();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show("下单失败");
                            dismissLoding();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        Logger.e(ex.getMessage());
                    }
                });
            }
        }

    }

    /**
     * 订单支付
     */
    private void sendGonewpayHttp(String oid, final int payType) {
        // Second step: requests payment parameters for the created order.
        RequestParams params = getRequestParams("https://api.studio.example/orders/gonewpay");
        params.addBodyParameter("oid", oid);
        sendPost(params, new TextCallback() {
            @Override
            public void onText(String s) {
                Logger.e(s);
                // Loading from the order request is dismissed first, whatever the response.
                dismissLoding();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {

                        // "data" must contain money, name, order_num, wx_notify_url and
                        // notify_url. A missing key raises JSONException, which is only logged, so
                        // no payment starts.
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        PayEntity payEntity = new PayEntity();
                        payEntity.setMoney(jsonObjectData.getString("money"));
                        payEntity.setName(jsonObjectData.getString("name"));
                        payEntity.setOrderNum(jsonObjectData.getString("order_num"));
                        payEntity.setWxnotifyUrl(jsonObjectData.getString("wx_notify_url"));
                        payEntity.setPaynotifyUrl(jsonObjectData.getString("notify_url"));
                        // Only payType 1 or 2 starts a payment; 0 produces no payment and no
                        // navigation.
                        if (payType == 1) {

                            new PayHelper().wxPay(ShoppingPlaceAnOrderActivity.this,payEntity.getName(), payEntity.getMoney(), payEntity.getOrderNum(), payEntity.getWxnotifyUrl());
                            Logger.e("微信");
                        } else if (payType == 2) {
                            // Alipay reports back through handler, which decides the next screen.
                            new PayHelper().pay2(ShoppingPlaceAnOrderActivity.this, payEntity.getName(),payEntity.getMoney(), payEntity.getOrderNum(), payEntity.getPaynotifyUrl(),handler);
                            Logger.e("支付宝");
                        }
                    } else {
                        // A non-200 payment response only shows the server message.
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * 查询我的优惠券
     */
    private void getMyCouponListHttp() {
        // Queries coupons usable for this package (pro_type "1", state "0", num "1"). Its answer
        // sets the coupon state and discount labels, then builds the view.
        RequestParams params = getRequestParams("http://api.studio.example/coupon/getcouponlist");
        params.addBodyParameter("pro_type", "1");
        params.addBodyParameter("pro_id", entity.getData().getId());
        params.addBodyParameter("state", "0");
        params.addBodyParameter("num", "1");
        params.addBodyParameter("user_id", userEntity.getId());
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                Logger.e(s);
                couponEntity = new Gson().fromJson(s, ShoppingCouponEntity.class);
                // For types other than "3" the photo discount is forced to "0". Every later
                // formula that adds getPhoto_discount therefore counts only the coupon for those
                // types.
                if (!entity.getData().getPhoto_type().equals("3")) {
                    entity.getData().setPhoto_discount("0");
                }
                if (200 == couponEntity.getCode()) {
                    // The first returned coupon is preselected. For a type "3" package with coupon
                    // 100, discount 50, price 1000 and minimum deposit 500, the labels show −¥150
                    // and a balance of 350.
                    if (couponEntity.getData().size() > 0) {
                        coupons_id = couponEntity.getData().get(0).getId();
                        youhuiPrice = couponEntity.getData().get(0).getMoney();
                        if (entity.getData().getPhoto_type().equals("3")) {
                            tv_dingdan_youhui_price.setText("-¥" + DialogUtil.formatPrice(
                                    "" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(entity.getData().getPhoto_discount()).doubleValue())));
                            tv_dingdan_weikuan.setText("¥" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()),
                                    Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf(entity.getData().getPhoto_discount()).doubleValue()))),
                                    Double.valueOf(entity.getData().getDeposit())));

                        } else {
                            tv_dingdan_youhui_price.setText("-¥" + DialogUtil.formatPrice(couponEntity.getData().get(0).getMoney()));
                            tv_dingdan_weikuan.setText("¥" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()),
                                    Double.valueOf("" + (Double.valueOf(youhuiPrice).doubleValue() + Double.valueOf("0").doubleValue()))),
                                    Double.valueOf(entity.getData().getDeposit())));

                        }
                        tv_select_youhui.setText("-¥" + DialogUtil.formatPrice(couponEntity.getData().get(0).getMoney()));
                        tv_select_youhui.setTextColor(getResources().getColor(R.color.pink));
                    } else {
                        // With no coupons, the discount label shows only the photo discount, "0"
                        // for types other than "3".
                        if (entity.getData().getPhoto_type().equals("3")) {
                            youhuiPrice = "0";
                            tv_dingdan_youhui_price.setText("-¥" + entity.getData().getPhoto_discount());
                        } else {
                            tv_dingdan_youhui_price.setText("-¥0");
                        }
                        // Balance is price − photo discount − minimum deposit; the discount is
                        // already "0" for types other than "3".
                        tv_dingdan_weikuan.setText(
                                "¥" + DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()), Double.valueOf(entity.getData().getPhoto_discount())),
                                        Double.valueOf(entity.getData().getDeposit())));
                        tv_select_youhui.setText("暂无可用优惠券");
                        tv_select_youhui.setTextColor(getResources().getColor(R.color.text_color_9B9B9B));
                    }
                } else {
                    // Code 2 shows a grey label saying no coupon applies to this package, with the
                    // same discount and balance as an empty list.
                    if (2 == couponEntity.getCode()) {
                        if (entity.getData().getPhoto_type().equals("3")) {
                            tv_dingdan_youhui_price.setText("-¥" + entity.getData().getPhoto_discount());
                        } else {
                            tv_dingdan_youhui_price.setText("-¥0");
                        }
                        tv_dingdan_weikuan.setText("¥" + DoubleUtil.sub(
                                DoubleUtil.sub(Double.valueOf(entity.getData().getPrice()), Double.valueOf(entity.getData().getPhoto_discount())),
                                Double.valueOf(entity.getData().getDeposit())));
                        tv_select_youhui.setText("此活动套餐，无可用优惠券");
                        tv_select_youhui.setTextColor(getResources().getColor(R.color.text_color_9B9B9B));
                    } else {
                        // Any other code only shows the server message; labels are left as laid
                        // out and initView still runs.
                        ToastUtil.show(couponEntity.getMessage());
                    }
                }

                // Runs after the coupon state is settled so the cap in the description and the
                // watcher includes the preselected coupon.
                initView();

                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.show("查询失败");
                Logger.e(ex.getMessage());
                dismissLoding();
            }
        });
    }

    /**
     * Otto event handler; other message codes are ignored. Code 15 opens a message entry screen
     * chosen by the package flag, and code 16 opens order details with is_xiadan true. These match
     * the Alipay success and failure paths in handler, and both finish this screen.
     */
    @Override
    @Subscribe
    public void notify(NotifyMessage message) {
        if (message.getMessageCode() == 15) {
            // Flag "1" leads to AddShoppingMessageActivity and any other value to
            // FlagAddMessageActivity, both given order_id as "oid".
            if ("1".equals(entity.getData().getFlag())) {
                Intent intent1 = new Intent(this, AddShoppingMessageActivity.class);
                intent1.putExtra("oid", order_id);
                startActivity(intent1);
                finish();
            } else {
                Intent intent = new Intent(this, FlagAddMessageActivity.class);
                intent.putExtra("oid", order_id);
                startActivity(intent);
                finish();
            }
        } else if(message.getMessageCode() == 16){
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            intent.putExtra("order_id",order_id);
            intent.putExtra("is_xiadan",true);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Receives the Alipay result posted for PayHelper.pay2. what 1 carries the raw result string,
     * which PayResult parses into a status code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 支付宝支付结果
                    Logger.e((String) msg.obj);
                    PayResult payResult = new PayResult((String) msg.obj);

                    Logger.e(payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // On success, follows the same flag-based navigation as notify code 15 and
                        // closes this screen.
                        if ("1".equals(entity.getData().getFlag())) {
                            Intent intent = new Intent(ShoppingPlaceAnOrderActivity.this, AddShoppingMessageActivity.class);
                            intent.putExtra("oid", order_id);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(ShoppingPlaceAnOrderActivity.this, FlagAddMessageActivity.class);
                            intent.putExtra("oid", order_id);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(ShoppingPlaceAnOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other status counts as failure. It opens the order details for
                            // order_id with is_xiadan true, as notify does for code 16, and closes
                            // this screen.
                            ToastUtil.show("支付失败！");
                            Intent orderIntent = new Intent(ShoppingPlaceAnOrderActivity.this, OrderDetailsActivity.class);
                            orderIntent.putExtra("order_id", order_id);
                            orderIntent.putExtra("is_xiadan", true);
                            startActivity(orderIntent);
                            finish();
                        }
                    }

                    break;

                default:
                    break;
            }
        }

    };
}
