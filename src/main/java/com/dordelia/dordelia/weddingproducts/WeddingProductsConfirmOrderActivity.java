/*
 * Shows the order confirmation page for the items passed in the intent, totals their price, and
 * lets the user pick a delivery address and a coupon before placing and paying for the order.
 * Creation reads the item list and type, fills the list and price labels, and requests the coupon
 * list, applying the first coupon it returns. Each resume requests the default address until one
 * reply has been parsed. Submitting posts the order once to get oid, then fetches the payable
 * amount and shows a payment popup. The chosen payment way starts a PayHelper payment, and the
 * outcome, arriving through the handler or the event bus, sets is_Bang, which decides the screen
 * opened when the popup closes.
 */
package com.dordelia.dordelia.weddingproducts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessOrderDetailsActivity;
import com.dordelia.dordelia.accessories.BangDingTaoCanActivity;
import com.dordelia.dordelia.activity.GoodsReceiptAddressActivity;
import com.dordelia.dordelia.activity.ShoppingCouponActivity;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.AddressEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.ShoppingCommodityEntiy;
import com.dordelia.dordelia.entity.ShoppingCouponEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.PayPopupWindow;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.DoubleUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.PayHelper;
import com.dordelia.dordelia.util.PayResult;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.ViewHeightUtils;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 说明：婚品商城  填写订单（确定下单）
 */

public class WeddingProductsConfirmOrderActivity extends MyBaseActivity implements View.OnClickListener, PayPopupWindow.OnPayClickListener {
    /**
     * Tapping this row opens the address picker with request code 200, whose result is handled in
     * onActivityResult.
     */
    @ViewInject(R.id.ll_wedding_xinxi)
    private LinearLayout ll_wedding_xinxi;//收货信息
    @ViewInject(R.id.btn_submit)
    private TextView btn_submit;//提交订单


    @ViewInject(R.id.tv_name)
    private TextView tv_name;//收货人
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;//收货人电话
    @ViewInject(R.id.tv_address)
    private TextView tv_address;//收货人地址


    /**
     * Visible while no receiver address is set; submitting is refused while it shows, and it is
     * always toggled as a pair with rl_wedding_details.
     */
    @ViewInject(R.id.rl_wedding_xuanze)
    private RelativeLayout rl_wedding_xuanze;//选择地址
    @ViewInject(R.id.rl_wedding_details)
    private RelativeLayout rl_wedding_details;//收货信息


    @ViewInject(R.id.lv_wedding_list)
    private ListView lv_wedding_list;//商品列表


    @ViewInject(R.id.tv_wedding_commodity_count)
    private TextView tv_wedding_commodity_count;//商品件数
    @ViewInject(R.id.tv_dingdan_wedding_price)
    private TextView tv_dingdan_wedding_price;//商品原金额
    @ViewInject(R.id.tv_dingdan_youhui_wedding_price)
    private TextView tv_dingdan_youhui_wedding_price;//优惠金额


    @ViewInject(R.id.tv_wedding_distribution_mode)
    private TextView tv_wedding_distribution_mode;//配送方式
    @ViewInject(R.id.tv_wedding_select_youhui)
    private TextView tv_wedding_select_youhui;//优惠券
    @ViewInject(R.id.tv_wedding_commodity_price)
    private TextView tv_wedding_commodity_price;//实付款


    @ViewInject(R.id.et_liuyan)
    private EditText et_liuyan;//留言


    /**
     * Final payable amount: the total minus the applied coupon, or the bare total when no coupon
     * is applied.
     */
    @ViewInject(R.id.tv_dingdan_shifu)
    private TextView tv_dingdan_shifu;


    /**
     * Items from the "entityList" extra; the totals, the adapter and every request read it, so a
     * missing extra would fail in the init loop.
     */
    private List<ShoppingCommodityEntiy> scEntityList;
    /**
     * Receiver address; starts empty, then is replaced by the default address or the picker
     * result, and its fields are sent with the order.
     */
    private AddressEntity.DataBean addEntity;
    /**
     * "1" sends item ids and other values send item codes; "2" maps to pro_type "2" and order type
     * "1", "1" maps to pro_type "4", and every value other than "2" gives order type "2".
     */
    private String type;

    /**
     * Sum of price times num over all items, computed once in init and reused by every coupon
     * calculation.
     */
    private BigDecimal zongjia = new BigDecimal(0);

    /**
     * "0" means no coupon and is sent to the server as an empty string; Integer.valueOf parses it
     * when the picker opens, so it must stay numeric.
     */
    private String coupons_id = "0";//优惠券id
    private String coupons_price = "";//优惠券价格
    /**
     * Stays true until a default-address reply parses; while it is true, every onResume requests
     * the default address again.
     */
    private boolean isOne = true;
    /**
     * Set when payment is reported as done; the popup's dismiss listener uses it to pick the next
     * screen.
     */
    private boolean is_Bang = false;

    {
        // The instance initializer runs after the field initializer above, so the total starts as
        // 0.00 with scale 2 before any item is added.
        zongjia = zongjia.setScale(2);
    }

    /**
     * Last coupon list reply, kept so the count of available coupons can be shown when the picker
     * returns with nothing selected.
     */
    private ShoppingCouponEntity couponEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("确认下单");
        init();
    }

    /**
     * Reads the intent, wires the click listeners, fills the item list, computes the total and the
     * count, sets the price labels, limits the message length, and finally requests the coupon
     * list.
     */
    private void init() {
        scEntityList = getIntent().getParcelableArrayListExtra("entityList");
        type = getIntent().getStringExtra("type");
        addEntity = new AddressEntity.DataBean();

        ll_wedding_xinxi.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        tv_wedding_select_youhui.setOnClickListener(this);//选择优惠券
        tv_wedding_select_youhui.setOnClickListener(this);

        lv_wedding_list.setDividerHeight(1);
        lv_wedding_list.setAdapter(new WeddingXiaDanAdapter());
        ViewHeightUtils.setListViewHeight(lv_wedding_list);


        //商品总价
        for (int i = 0; i < scEntityList.size(); i++) {
            // Each item adds price times num; for example, 12.50 x 2 plus 5.00 x 1 gives 30.00.
            zongjia = DoubleUtil.add(zongjia, DoubleUtil.mul(scEntityList.get(i).getPrice(), scEntityList.get(i).getNum()));
        }

        //商品件数
        tv_wedding_commodity_count.setText("共 " + getCount(scEntityList) + " 件商品");

        //商品原金额
        tv_dingdan_wedding_price.setText("¥ " + zongjia);
        //实付款
        tv_wedding_commodity_price.setText(zongjia + "");


        //配送方式
        tv_wedding_distribution_mode.setText("快递  免邮");


        //最终 实付款
        tv_dingdan_shifu.setText(DoubleUtil.sub(zongjia, 0.0) + "");
        // Until a coupon is applied, the payable amount equals the total; the coupon reply or the
        // picker result later overwrites these labels.
        tv_wedding_commodity_price.setText("" + DoubleUtil.sub(zongjia, 0.0));


        et_liuyan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed length is checked; past 100 characters one trailing character is
                // removed, and because setText runs this watcher again, the text is trimmed one
                // character per pass until it fits (103 characters go to 102, 101, then 100).
                if (s.toString().trim().length() > 100) {
                    ToastUtil.show("留言最多输入100个字！");
                    et_liuyan.setText(et_liuyan.getText().toString().substring(0, et_liuyan.getText().toString().length() - 1));
                    // Puts the cursor back at the end after setText, since replacing the text
                    // resets the selection.
                    et_liuyan.setSelection(et_liuyan.getText().length());
                }
            }
        });


        // Runs after the total is computed because the reply subtracts the first coupon from it.
        getMyCouponListHttp();//获取优惠券

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_wedding_xinxi:
                Intent infoIntent = new Intent(this, GoodsReceiptAddressActivity.class);
                infoIntent.putExtra("enti", addEntity);
                infoIntent.putExtra("selectAddress", true);
                // Request code 200 marks an address result in onActivityResult.
                startActivityForResult(infoIntent, 200);
                break;//收货信息
            case R.id.btn_submit:
                // Visibility of the choose-address row is the only check on the receiver before
                // the order is submitted.
                if (rl_wedding_xuanze.getVisibility() == View.VISIBLE) {
                    ToastUtil.show("请填写信息！");
                } else {
                    ShoppingDetailHttp();
                }
                break;//确定下单

            case R.id.tv_wedding_select_youhui://选择优惠券
                // Builds a comma-joined list of item ids or codes by type; the trailing comma is
                // cut below, so ids 5 and 9 give "5,9".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < scEntityList.size(); i++) {
                    if ("1".equals(type)) {
                        sb.append(scEntityList.get(i).getId()).append(",");
                    } else {
                        sb.append(scEntityList.get(i).getCode()).append(",");
                    }
                }
                //优惠券
                Intent intent = new Intent(this, ShoppingCouponActivity.class);
                if ("2".equals(type)) {
                    intent.putExtra("pro_type", "2");
                    intent.putExtra("num", "1");
                } else if ("1".equals(type)) {
                    intent.putExtra("pro_type", "4");
                    intent.putExtra("num", "1");
                }
                intent.putExtra("type", "2");
                // Passes the current coupon so the picker receives it; a non-numeric value would
                // throw NumberFormatException here.
                intent.putExtra("coupons_id", Integer.valueOf(coupons_id));
                // With no items the picker is not opened and a toast asks the user to leave and
                // choose again.
                if (sb.length() > 0) {
                    intent.putExtra("pro_id", sb.substring(0, sb.length() - 1));
                    startActivityForResult(intent, 333);
                } else {
                    ToastUtil.show("订单错误，请退出页面重新选择！");
                }

                break;


        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requests the default address on each resume until one reply has been parsed, which also
        // covers returning from other screens.
        if (isOne) {
            selectDefaultAddressHttp();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_products_confirm_order;
    }

    /**
     * Builds each order row from scEntityList; recycled views are reused and their child views are
     * looked up again on every call.
     */
    class WeddingXiaDanAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return scEntityList.size();
        }

        @Override
        public Object getItem(int i) {
            return scEntityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (view == null) {
                view = inflater.inflate(R.layout.access_xiadan_list_item, null);
            }
            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.xiadan_image);
            TextView xiadan_name = (TextView) view.findViewById(R.id.xiadan_name);
            TextView xiadan_specifications = (TextView) view.findViewById(R.id.xiadan_specifications);
            TextView xiadan_pirc = (TextView) view.findViewById(R.id.xiadan_pirc);
            TextView xiadan_count = (TextView) view.findViewById(R.id.xiadan_count);

            xiadan_name.setText(scEntityList.get(i).getGoods_name());
            xiadan_specifications.setText(scEntityList.get(i).getProper_info());
            // The row price is price times num after converting both values, for example 12.5 and
            // 2 give 25.
            xiadan_pirc.setText("¥ " + DoubleUtil.mul(Double.valueOf(scEntityList.get(i).getPrice()), Integer.valueOf(scEntityList.get(i).getNum())));
            xiadan_count.setText("x" + scEntityList.get(i).getNum());
            imageView.setImageURI(ImageUtils2.buildImageUri(scEntityList.get(i).getPic()));


            return view;
        }
    }

    /**
     * Posts oid to the payment endpoint for the payable amount; on code 200 it shows the payment
     * popup at the bottom, puts the amount on the cancel button, posts message 8 on the bus and
     * sets the dismiss listener, otherwise it shows the server message.
     */
    private void showPop() {
        RequestParams params = getRequestParams("https://api.shop.example/accessories/gopay");
        params.addBodyParameter("oid", oid);
        sendPost(params, new TextCallback() {
            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject obj = new JSONObject(result);

                    if (obj.getInt("code") == 200) {
                        JSONObject data = obj.getJSONObject("data");
                        popupWindow = new PayPopupWindow(WeddingProductsConfirmOrderActivity.this, WeddingProductsConfirmOrderActivity.this);
                        // The title view supplies the window to attach to; the position comes from
                        // the gravity flags.
                        popupWindow.showAtLocation((View) findViewById(R.id.in_title), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        TextView btn_cancel = (TextView) popupWindow.getContentView().findViewById(R.id.btn_cancel);
                        btn_cancel.setText(DialogUtil.getPriceSpan("支付 ¥" + data.getString("money"), 11, 22));
                        MainThreadBus.getInstance().post(getNotifyMessage(8));
                        // Set after showing, so any later dismissal opens the next screen and
                        // finishes this activity.
                        popupWindow.setOnDismissListener(listener);
                    } else {
                        ToastUtil.show(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
                // Runs after any reply that parses or fails to parse.
                dismissLoding();
            }
        });
    }


    /**
     * Once an order id is stored, later submits go straight to the payment popup without posting
     * the order again.
     */
    private void ShoppingDetailHttp() {
        if (oid != null) {
            //去支付
            showPop();
        } else {
            showLoding();
            //商品id
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < scEntityList.size(); i++) {
                if ("1".equals(type)) {
                    sb.append(scEntityList.get(i).getId()).append(",");
                } else {
                    sb.append(scEntityList.get(i).getCode()).append(",");
                }
            }
            // The order body carries the receiver, user, message, item list, order type, coupon
            // and address.
            RequestParams params = getRequestParams("http://api.shop.example/accessories/buygoods");
            params.addBodyParameter("name", addEntity.getName());//姓名
            params.addBodyParameter("user_id", userEntity.getId());//用户id
            params.addBodyParameter("phone", addEntity.getPhone());//收货人手机
            params.addBodyParameter("message", et_liuyan.getText().toString());//留言
            //商品id
            if (sb.length() > 0) {
                params.addBodyParameter("goods_id", sb.substring(0, sb.length() - 1));
            } else {
                params.addBodyParameter("goods_id", "");
            }
            if ("2".equals(type)) {
                params.addBodyParameter("type", "1");//订单类型
            } else {
                params.addBodyParameter("type", "2");//订单类型
            }
            // The "0" sentinel is sent as an empty coupon id.
            if ("0".equals(coupons_id)) {
                //优惠券id
                params.addBodyParameter("coupons_id", "");
            } else {
                params.addBodyParameter("coupons_id", "" + coupons_id);
            }


            // The address parts are joined with no separators.
            params.addBodyParameter("deliver_address", addEntity.getProvince() + addEntity.getCity() + addEntity.getArea() + addEntity.getDetail());//收货地址


            sendPost(params, new TextCallback() {
                @Override
                public void onText(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // On code 200 the new order id is kept before showPop, which needs it; the
                        // server message is shown whatever the code.
                        if (200 == obj.getInt("code")) {
                            JSONObject data = obj.getJSONObject("data");
                            oid = data.getString("oid");
                            showPop();
                        }
                        ToastUtil.show(obj.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Hides the loading shown at the start of the submit.
                    dismissLoding();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    super.onError(throwable, b);
                    // Any request failure shows a hint about the network or emoji characters and
                    // hides the loading.
                    ToastUtil.show("请检查网络或是否有表情字符存在！");
                    dismissLoding();
                }
            });
        }
    }


    /**
     * 获取优惠券
     */
    private void getMyCouponListHttp() {
        // Same id-or-code list as the coupon picker uses, so the coupon query and the picker see
        // the same items.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < scEntityList.size(); i++) {
            if ("1".equals(type)) {
                sb.append(scEntityList.get(i).getId()).append(",");
            } else {
                sb.append(scEntityList.get(i).getCode()).append(",");
            }
        }

        RequestParams params = getRequestParams("http://api.shop.example/coupon/getcouponlist");
        if ("2".equals(type)) {
            params.addBodyParameter("pro_type", "2");//商品类型
            params.addBodyParameter("num", "1");//商品数量
        } else if ("1".equals(type)) {
            params.addBodyParameter("pro_type", "4");//商品类型
            params.addBodyParameter("num", "1");//商品数量
        }
        // pro_id is left out when there are no items.
        if (sb.length() > 0) {
            params.addBodyParameter("pro_id", sb.substring(0, sb.length() - 1));//商品id

        }
        // Asks for coupons in state "0" for the current user.
        params.addBodyParameter("state", "0");//优惠券状态
        params.addBodyParameter("user_id", userEntity.getId());//用户id
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                // The whole reply is parsed with Gson; on code 200 with a non-empty list the first
                // coupon is applied without asking the user.
                couponEntity = new Gson().fromJson(result, ShoppingCouponEntity.class);
                if (200 == couponEntity.getCode()) {
                    if (couponEntity.getData().size() > 0) {
                        // For example, a total of 30.00 and a first coupon of "5" show -5 as the
                        // discount and 25 as the payable amount.
                        BigDecimal youhui = new BigDecimal(couponEntity.getData().get(0).getMoney());
                        tv_dingdan_youhui_wedding_price.setText("-" + DialogUtil.formatPrice(couponEntity.getData().get(0).getMoney()));
                        tv_wedding_commodity_price.setText("" + String.valueOf(zongjia));
                        tv_wedding_select_youhui.setText(DialogUtil.formatPrice(couponEntity.getData().get(0).getMoney()) + "元优惠券");
                        // Stored so the order submits this coupon.
                        coupons_id = couponEntity.getData().get(0).getId();
                        //最终 实付款
                        Logger.e(tv_dingdan_shifu.getTextSize() + "   tv_dingdan_shifu ");
                        tv_wedding_distribution_mode.setText("快递  免邮");
                        tv_dingdan_shifu.setText(DoubleUtil.sub(zongjia, youhui) + "");
                        tv_wedding_commodity_price.setText("" + DoubleUtil.sub(zongjia, youhui));
                    } else {
                        // With an empty list coupons_id stays "0", so the order goes without a
                        // coupon.
                        tv_wedding_select_youhui.setText("暂无可用优惠券");
                    }
                } else {
                    ToastUtil.show(couponEntity.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                ToastUtil.show("查询失败");
                dismissLoding();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 is the address picker; an empty or nameless result falls back to the
        // default-address lookup.
        if (resultCode == RESULT_OK && requestCode == 200) {//收货信息
            if (data != null) {
                addEntity = data.getParcelableExtra("entity");
                if (addEntity == null || addEntity.getName() == null || "".equals(addEntity.getName())) {
                    rl_wedding_xuanze.setVisibility(View.VISIBLE);
                    rl_wedding_details.setVisibility(View.GONE);
                    // Set again so the default address is requested anew after an empty picker
                    // result.
                    isOne = true;
                    selectDefaultAddressHttp();
                } else {
                    tv_name.setText("收件人：" + addEntity.getName());
                    tv_phone.setText(addEntity.getPhone());
                    tv_address.setText("收货地址：" + addEntity.getProvince() + addEntity.getCity() + addEntity.getArea() + addEntity.getDetail());
                    rl_wedding_xuanze.setVisibility(View.GONE);
                    rl_wedding_details.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 333 && resultCode == RESULT_OK) {//优惠券
            // Request 333 is the coupon picker; it returns the coupon and whether it is selected.
            ShoppingCouponEntity.DataBean shopCouEnti = data.getParcelableExtra("coupon_entity");
            coupons_id = shopCouEnti.getId();
            boolean select = data.getBooleanExtra("is_select", false);
            Logger.e(select);
            coupons_price = shopCouEnti.getMoney();
            // A selected coupon is subtracted from the total; otherwise the discount shows -0.00,
            // coupons_id returns to "0" and the label shows how many coupons the last list held.
            if (select) {
                // For example, a total of 30.00 and a coupon of "10" give 20 as the payable
                // amount.
                BigDecimal youhui = new BigDecimal(coupons_price);
                tv_dingdan_youhui_wedding_price.setText("-" + DialogUtil.formatPrice(coupons_price));
                tv_wedding_select_youhui.setText(DialogUtil.formatPrice(coupons_price) + "元优惠券");
                tv_wedding_commodity_price.setText("" + zongjia);
                //最终 实付款
                tv_wedding_distribution_mode.setText("快递  免邮");
                tv_dingdan_shifu.setText(DoubleUtil.sub(zongjia, youhui) + "");
                tv_wedding_commodity_price.setText("" + DoubleUtil.sub(zongjia, youhui));
            } else {
                tv_dingdan_youhui_wedding_price.setText("-0.00");
                tv_wedding_commodity_price.setText("" + zongjia);
                // With no stored coupon reply the count shows 0.
                tv_wedding_select_youhui.setText("您有" + (couponEntity == null ? 0 : couponEntity.getData().size()) + "张优惠券可用");
                coupons_id = "0";
                tv_wedding_distribution_mode.setText("快递  免邮");
                tv_dingdan_shifu.setText(DoubleUtil.sub(zongjia, 0) + "");
                tv_wedding_commodity_price.setText("" + DoubleUtil.sub(zongjia, 0));
            }
        }
    }


    /**
     * Sums num over all items, so two of one item and one of another give 3 for the "共 3 件商品"
     * label.
     */
    private int getCount(List<ShoppingCommodityEntiy> list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            count = count + list.get(i).getNum();
        }
        return count;
    }

    /**
     * 查询默认地址
     */
    private void selectDefaultAddressHttp() {
        // Requests the user's default address by GET; a data object with a non-null id fills
        // addEntity and the receiver labels, otherwise the choose-address row is shown.
        RequestParams params = getRequestParams("http://api.shop.example/xporder/address-default");
        params.addBodyParameter("user_id", userEntity.getId());
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code") == 200) {
                        JSONObject info_data = obj.optJSONObject("data");
                        if (!info_data.isNull("id")) {
                            rl_wedding_xuanze.setVisibility(View.GONE);
                            rl_wedding_details.setVisibility(View.VISIBLE);
                            //有默认地址
                            addEntity = new Gson().fromJson(obj.optJSONObject("data").toString(), AddressEntity.DataBean.class);
                            tv_name.setText("收件人：" + addEntity.getName());
                            tv_phone.setText(addEntity.getPhone());
                            tv_address.setText("收货地址：" + addEntity.getProvince() + addEntity.getCity() + addEntity.getArea() + addEntity.getDetail());
                        } else {
                            //没有默认地址
                            rl_wedding_xuanze.setVisibility(View.VISIBLE);
                            rl_wedding_details.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-200 code leaves the rows as they are and only shows a toast.
                        ToastUtil.show("获取默认地址失败！");
                    }
                    dismissLoding();

                    // Cleared only after the reply parses, whatever its code; a parse failure
                    // leaves it true so the next resume retries.
                    isOne = false;

                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                    // A reply that cannot be parsed is treated as having no address.
                    rl_wedding_xuanze.setVisibility(View.VISIBLE);
                    rl_wedding_details.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.show("请检查网络！");
                dismissLoding();
            }
        });
    }


    /**
     * 支付弹窗
     */
    private PayPopupWindow popupWindow = null;


    /**
     * The popup reports the chosen payment way, which goupay passes on.
     */
    @Override
    public void onClick(PopupWindow popupWindow, int payWay) {
        goupay(payWay);
    }

    /**
     * Null until the order post succeeds; submitting uses it to choose between creating the order
     * and paying for it.
     */
    private String oid = null;


    /**
     * Receives the result of pay2 as message 1 and parses its string with PayResult.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 支付结果回调
                    Logger.e((String) msg.obj);
                    PayResult payResult = new PayResult((String) msg.obj);

                    Logger.e(payResult.getResult());

                    String resultStatus = payResult.getResultStatus();
                    // "9000" sets is_Bang and dismisses the popup, so the dismiss listener opens
                    // the bundle screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        isJingXiu = 0;
                        is_Bang = true;
                        popupWindow.dismiss();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            popupWindow.dismiss();
                            ToastUtil.show(payResult.getMemo());
                        } else {
                            // "8000" keeps the popup open; any other status dismisses it; both
                            // show the memo.
                            if (TextUtils.equals(resultStatus, "8000")) {
                                ToastUtil.show("支付结果确认中");
                            } else {
                                popupWindow.dismiss();
                            }
                            ToastUtil.show(payResult.getMemo());
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * 配件订单支付
     *
     * @param payWay 支付方式
     */
    private void goupay(final int payWay) {
        // Needs the order id from the order post; without it only a toast is shown.
        if (oid == null) {
            ToastUtil.show("下单失败");
        } else {
            Logger.e(oid);

            RequestParams params = getRequestParams("https://api.shop.example/accessories/gopay");
            params.addBodyParameter("oid", oid);
            sendPost(params, new TextCallback() {
                @Override
                public void onText(String result) {
                    Logger.e("配件订单支付 : " + result);
                    try {
                        isJingXiu = 2;
                        JSONObject obj = new JSONObject(result);

                        if (obj.getInt("code") == 200) {
                            JSONObject data = obj.getJSONObject("data");
                            // Way 2 calls pay2 with the handler, which gets the result back; way 1
                            // calls wxPay without a handler, and other values start no payment.
                            if (payWay == 2) {
                                PayHelper payHelper = new PayHelper();
                                payHelper.pay2(WeddingProductsConfirmOrderActivity.this, data.getString("name"), data.getString("money"), data.getString("order_num"), data.getString("notify_url"), handler);
                            }
                            if (payWay == 1) {
                                PayHelper payHelper = new PayHelper();
                                payHelper.wxPay(WeddingProductsConfirmOrderActivity.this, data.getString("name"), data.getString("money"), data.getString("order_num"), data.getString("wx_notify_url"));
                            }
                        } else {
                            ToastUtil.show(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dismissLoding();
                }
            });
        }
    }

    /**
     * Bus message 19 sets is_Bang, dismisses the popup, which opens the bundle screen, and
     * finishes; message 16 only shows a failure toast.
     */
    @Subscribe
    @Override
    public void notify(NotifyMessage message) {
        if (message.getMessageCode() == 19) {
            isJingXiu = 0;
            is_Bang = true;
            // Reached only after the popup was created, since the code expects popupWindow to be
            // non-null here.
            popupWindow.dismiss();
            finish();
        } else if (message.getMessageCode() == 16) {
            ToastUtil.show("支付失败");
        }
    }

    /**
     * After payment is marked done, the bundle screen opens with the order id under "pid";
     * otherwise the order details screen opens with "oid". Both paths finish this activity.
     */
    private PopupWindow.OnDismissListener listener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (is_Bang) {
                Intent intent = new Intent(WeddingProductsConfirmOrderActivity.this, BangDingTaoCanActivity.class);
                intent.putExtra("pid", oid);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(WeddingProductsConfirmOrderActivity.this, AccessOrderDetailsActivity.class);
                intent.putExtra("oid", oid);
                startActivity(intent);
                finish();
            }

        }
    };

}
