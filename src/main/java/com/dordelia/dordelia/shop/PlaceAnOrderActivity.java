/*
 * Builds the order confirmation screen from the goods it is given, lets the user change the
 * address, per-store coupons and one deduction coupon, then submits the order and starts payment.
 * getData fetches the order info and flattens it into list as typed rows: 4 for the address, then
 * for each store a type 1 header, type 2 product rows and a type 3 summary holding coupons, fare
 * and subtotal. The address and coupon pickers return through onActivityResult, which edits those
 * rows; getFare or initTole then recompute the payable total shown in tv_dingdan_shifu.
 * saveWeddingHttp sends only delivering products and shows PayPopupWindow with a PayEntity tag.
 * Payment outcomes arrive either through handler or through bus messages to notify.
 */
package com.dordelia.dordelia.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.log.util.Logger;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.GoodsReceiptAddressActivity;
import com.dordelia.dordelia.activity.MiCouponActivity;
import com.dordelia.dordelia.activity.WodeDDActivity;
import com.dordelia.dordelia.activity.ZhifuIsOkActivity;
import com.dordelia.dordelia.adapter.PlaceAnOrderAdapter;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.AddressEntity;
import com.dordelia.dordelia.entity.CouponEntity;
import com.dordelia.dordelia.entity.ExchangCouponEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.PayEntity;
import com.dordelia.dordelia.entity.PlaceAnOrderEntity;
import com.dordelia.dordelia.entity.ShoppingCommodityEntiy;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.PayPopupWindow;
import com.dordelia.dordelia.util.DoubleUtil;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.PayHelper;
import com.dordelia.dordelia.util.PayResult;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.view.MoneyView;
import com.dordelia.dordelia.weddingproducts.WeddingOrderDetailsActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 提交订单
 */
public class PlaceAnOrderActivity extends MyBaseActivity implements View.OnClickListener, PayPopupWindow.OnPayClickListener {
    @ViewInject(R.id.place_an_order_rv)
    private RecyclerView recyclerView;
    /**
     * Shows the payable total; getData, getFare (through getyfje) and initTole all write it.
     */
    @ViewInject(R.id.tv_dingdan_shifu)
    private MoneyView tv_dingdan_shifu;
    /**
     * Goods from the "entityList" extra; request bodies use their codes, but only the first
     * entry's num.
     */
    private ArrayList<ShoppingCommodityEntiy> entiys;
    /**
     * Flat row list shared with the adapter; the row type tells what each row holds (4 address, 1
     * store header, 2 product, 3 store summary), and index 0 is the address row once getData has
     * run.
     */
    private List<PlaceAnOrderEntity> list = new ArrayList<>();
    private PlaceAnOrderAdapter adapter;
    /**
     * Address used at submit; it starts with no id, so saveWeddingHttp refuses until the server or
     * the address picker supplies one.
     */
    private AddressEntity.DataBean addEntity = new AddressEntity.DataBean();
    /**
     * Shows either how many deduction coupons are offered or the deduction amount applied.
     */
    @ViewInject(R.id.tv_wedding_select_deduction)
    private TextView tv_wedding_select_deduction;
    /**
     * Shows the deduction amount the server allows, set from voucher_able.
     */
    @ViewInject(R.id.tv_wedding_select_deductiono)
    private TextView tv_wedding_select_deductiono;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen cannot work without goods, so it closes when the intent is missing or the
        // list is missing or empty.
        if (getIntent() == null) {
            finish();
            return;
        }
        ArrayList<ShoppingCommodityEntiy> temps = getIntent().getParcelableArrayListExtra("entityList");
        if (temps == null) {
            finish();
            return;
        }
        entiys = getIntent().getParcelableArrayListExtra("entityList");
        if (entiys == null || entiys.size() == 0) {
            finish();
            return;
        }

        setTitle("提交订单");
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets this activity as its item listener, so row views can route taps to
        // onClick, where the coupon and address cases are handled.
        adapter = new PlaceAnOrderAdapter();
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.ll_wedding_deduction).setOnClickListener(this);
        // Runs only after the adapter is attached, because the response handler fills it.
        getData();
    }

    /**
     * Fetches order info for the current goods and turns it into the row list; it runs once from
     * onCreate and appends to list, so the address row lands at index 0.
     */
    private void getData() {
        RequestParams requestParams = getRequestParams("https://api.shop.example/xporder/get-message");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("city", UrlConstants.defaultCity);
        // Cart mode sends every code as a repeated sku_code[] field; otherwise only the first
        // item's code goes as sku_code. Either way num is the first item's count.
        if (getIntent().getBooleanExtra("isShoppingCar", false))
            for (int i = 0; i < entiys.size(); i++)
                requestParams.addBodyParameter("sku_code[]", entiys.get(i).getCode());
        else
            requestParams.addBodyParameter("sku_code", entiys.get(0).getCode());
        requestParams.addBodyParameter("num", entiys.get(0).getNum() + "");
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();

            }

            @Override
            public void onText(String s) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 200) {
                        jsonObject = jsonObject.getJSONObject("data");
                        PlaceAnOrderEntity ent = new PlaceAnOrderEntity();
                        ent.setType(4);
                        // address_info is read only when it is present and its text does not start
                        // with "[", that is, when it is an object and not an array; otherwise the
                        // type 4 row keeps empty address fields and addEntity keeps no id.
                        if (!jsonObject.isNull("address_info") && !jsonObject.getString("address_info").substring(0, 1).equals("[")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("address_info");
                            ent.setId(jsonObject1.optString("id", "0"));
                            ent.setName(jsonObject1.optString("name", ""));
                            ent.setPhone(jsonObject1.optString("phone", ""));
                            ent.setProvince(jsonObject1.optString("province", ""));
                            ent.setCity(jsonObject1.optString("city", ""));
                            ent.setArea(jsonObject1.optString("area", ""));
                            ent.setDetail(jsonObject1.optString("detail", ""));
                            // addEntity mirrors the row so the submit check and the address picker
                            // see the same address.
                            addEntity.setId(ent.getId());
                            addEntity.setName(ent.getName());
                            addEntity.setPhone(ent.getPhone());
                            addEntity.setProvince(ent.getProvince());
                            addEntity.setCity(ent.getCity());
                            addEntity.setArea(ent.getArea());
                            addEntity.setDetail(ent.getDetail());
                        }
                        // The address row is added even without an address, which keeps it at
                        // index 0 for onActivityResult.
                        list.add(ent);
                        double total_money = 0;
                        JSONArray store_list = jsonObject.getJSONArray("store_list");

                        ArrayList<String> cities = new ArrayList<>();

                        ArrayList<String> temps = new ArrayList<>();
                        // storeIdList keeps the server order of stores and is handed to the
                        // address picker later.
                        storeIdList = new ArrayList<>();
                        for (int i = 0; i < store_list.length(); i++) {
                            // Each store is kept as JSON text so the ordering passes below can
                            // parse it again.
                            temps.add(store_list.get(i).toString());
                            JSONObject tempJson = new JSONObject(temps.get(i));
                            storeIdList.add(tempJson.getString("store_id"));
                        }

                        // stores that deliver come first, then those that don't
                        for (int i = 0; i < temps.size(); i++) {
                            JSONObject tempJson = new JSONObject(temps.get(i));
                            Logger.e("is_delivery  : " + tempJson.getInt("is_delivery"));
                            if (tempJson.getInt("is_delivery") == 1)
                                cities.add(temps.get(i));
                        }
                        // A store whose is_delivery is neither 1 nor 0 is added by neither pass
                        // and so gets no rows.
                        for (int i = 0; i < temps.size(); i++) {
                            JSONObject tempJson = new JSONObject(temps.get(i));
                            Logger.e("is_delivery  : " + tempJson.getInt("is_delivery"));
                            if (tempJson.getInt("is_delivery") == 0)
                                cities.add(temps.get(i));
                        }
                        // This pass only logs is_delivery and adds no rows.
                        for (int i = 0; i < temps.size(); i++) {
                            JSONObject tempJson = new JSONObject(temps.get(i));
                            Logger.e("is_delivery  : " + tempJson.getInt("is_delivery"));
                        }

                        // Each store yields one type 1 header, one type 2 row per product and one
                        // type 3 summary, in that order.
                        for (int i = 0; i < cities.size(); i++) {
                            JSONObject object = new JSONObject(cities.get(i));

                            PlaceAnOrderEntity entity = new PlaceAnOrderEntity();
                            entity.setType(1);
                            entity.setStore_id(object.getString("store_id"));
                            entity.setStore_name(object.getString("store_name"));
                            entity.setIs_delivery(object.getInt("is_delivery"));
                            list.add(entity);
                            JSONArray array = object.getJSONArray("product_list");
                            int numCount = 0;
                            double commodityCount = 0;
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject obs = array.getJSONObject(j);
                                PlaceAnOrderEntity entity1 = new PlaceAnOrderEntity();
                                entity1.setType(2);
                                entity1.setGoods_code(obs.optString("goods_code"));
                                entity1.setPrice(obs.optString("price"));
                                entity1.setProper_info(obs.optString("proper_info"));
                                entity1.setPic(obs.optString("pic"));
                                entity1.setName(obs.optString("goods_name"));
                                entity1.setStore_id(obs.optString("store_id"));
                                entity1.setNum(obs.optString("num"));
                                entity1.setCode(obs.optString("code"));
                                entity1.setIs_delivery(object.getInt("is_delivery"));
                                // numCount sums the product counts for the summary; a missing num
                                // counts as 0 here.
                                numCount += Integer.parseInt(obs.optString("num", "0"));
                                // The store's goods total adds price times num through DoubleUtil;
                                // for example, price 12.5 with num 2 adds 25 to commodityCount.
                                commodityCount = DoubleUtil.add(commodityCount, DoubleUtil.mul(Double.parseDouble(entity1.getPrice()), Integer.parseInt(entity1.getNum()))).doubleValue();
                                list.add(entity1);

                            }
                            // A fresh entity is needed because the header object is already in
                            // list.
                            entity = new PlaceAnOrderEntity();
                            JSONArray coupon = object.getJSONArray("coupon_list");
                            List<PlaceAnOrderEntity.CoupinList> couponList = new ArrayList<>();
                            for (int i1 = 0; i1 < coupon.length(); i1++) {
                                couponList.add(new Gson().fromJson(coupon.getJSONObject(i1).toString(), PlaceAnOrderEntity.CoupinList.class));
                            }
                            entity.setCoupon_list(couponList);
                            entity.setType(3);
                            entity.setStore_id(object.getString("store_id"));
                            // max_id starts as both the applied coupon and coupons_id; later
                            // coupon changes update max_id and max_price, and submit sends max_id.
                            entity.setMax_id(object.getString("max_id"));
                            entity.setCoupons_id(object.getString("max_id"));
                            entity.setIs_delivery(object.getInt("is_delivery"));
                            entity.setMax_price(object.getString("max_price"));
                            entity.setFare(object.optString("fare", "0"));
                            entity.setCommodity_count(numCount);
                            entity.setTotal(commodityCount + "");
                            // Subtotal is total minus the coupon price plus fare, with a negative
                            // max_price counting as 0: total 100, max_price 20 and fare 8 give 88,
                            // while max_price -1 gives 108.
                            entity.setSubtotal(DoubleUtil.add(DoubleUtil.sub(Double.parseDouble(entity.getTotal()), Math.max(0, Double.parseDouble(entity.getMax_price()))), Double.parseDouble(entity.getFare())).doubleValue());

                            list.add(entity);
                            // Only delivering stores add to the payable total; the others still
                            // show but are left out.
                            if (entity.getIs_delivery() == 1)
                                total_money = DoubleUtil.add(Double.valueOf(total_money), Double.valueOf(entity.getSubtotal())).doubleValue();
                        }

                        adapter.setData(list);
                        tv_dingdan_shifu.setMoneyText(total_money + "");
                        // voucher_able limits how much the deduction coupon may take off; the
                        // deduction row shows only when it is above zero.
                        voucher_able = jsonObject.optDouble("voucher_able", 0);
                        if (voucher_able > 0) {
                            findViewById(R.id.ll_wedding_deduction).setVisibility(View.VISIBLE);
                            tv_wedding_select_deductiono.setText("可用抵扣金额：¥" + BigDecimal.valueOf(voucher_able).setScale(2, BigDecimal.ROUND_HALF_UP));
                        } else {
                            findViewById(R.id.ll_wedding_deduction).setVisibility(View.GONE);
                        }

                        // Here the deduction label only counts the coupons in deduction_list.
                        JSONArray deductionArray = jsonObject.getJSONArray("deduction_list");
                        if (deductionArray.length() > 0) {
                            tv_wedding_select_deduction.setTextColor(getReColor(R.color.pink));
                            tv_wedding_select_deduction.setText(deductionArray.length() + "张抵扣券可用");
                        } else {
                            tv_wedding_select_deduction.setTextColor(getReColor(R.color.text_color_9B9B9B));
                            tv_wedding_select_deduction.setText("暂无可用抵扣券");
                        }

                    } else {
                        // Any code other than 200 shows the server message and leaves the screen.
                        ToastUtil.show(jsonObject.getString("message"));
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the loading indicator is still dismissed
                    // below.
                    Logger.e(e.getMessage());
                    e.printStackTrace();
                }
                dismissLoding();
            }
        });
    }

    /**
     * Fetches fares and delivery flags again for a city after an address change, and updates the
     * existing rows in place instead of rebuilding list.
     */
    private void getFare(String city) {
        RequestParams requestParams = getRequestParams("https://api.shop.example/xporder/get-fare");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        // city is the chosen address's city, or the default city when the address was cleared.
        requestParams.addBodyParameter("city", city);
        if (getIntent().getBooleanExtra("isShoppingCar", false))
            for (int i = 0; i < entiys.size(); i++)
                requestParams.addBodyParameter("sku_code[]", entiys.get(i).getCode());
        else
            requestParams.addBodyParameter("sku_code", entiys.get(0).getCode());
        requestParams.addBodyParameter("num", entiys.get(0).getNum() + "");
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") == 200) {
                        for (int i = 0; i < list.size(); i++) {
                            PlaceAnOrderEntity entity = list.get(i);
                            JSONArray array = object.getJSONArray("data");
                            if (entity.getType() == 3) {
                                for (int j = 0; j < array.length(); j++) {
                                    if (entity.getStore_id().equals(array.getJSONObject(j).getString("store_id"))) {
                                        entity.setFare(array.getJSONObject(j).getString("fare"));
                                        entity.setIs_delivery(array.getJSONObject(j).optInt("is_delivery"));
                                        // Same subtotal rule as in getData, using the
                                        // max_price the store holds at this moment (-1, no coupon, as 0).
                                        entity.setSubtotal(DoubleUtil.add(DoubleUtil.sub(Double.parseDouble(entity.getTotal()), Math.max(0, Double.parseDouble(entity.getMax_price()))), Double.parseDouble(entity.getFare())).doubleValue());
                                        break;
                                    }
                                }
                            } else if (entity.getType() != 4) {
                                for (int j = 0; j < array.length(); j++) {
                                    if (entity.getStore_id().equals(array.getJSONObject(j).getString("store_id"))) {
                                        entity.setIs_delivery(array.getJSONObject(j).getInt("is_delivery"));
                                        break;
                                    }
                                }
                            }
                        }

                        // voucher_able is refreshed per city, and getyfje limits any selected
                        // deduction to the new value.
                        voucher_able = object.optDouble("voucher_able", 0);
                        if (voucher_able > 0) {
                            findViewById(R.id.ll_wedding_deduction).setVisibility(View.VISIBLE);
                            tv_wedding_select_deductiono.setText("可用抵扣金额：¥" + BigDecimal.valueOf(voucher_able).setScale(2, BigDecimal.ROUND_HALF_UP));
                        } else {
                            findViewById(R.id.ll_wedding_deduction).setVisibility(View.GONE);
                        }

                        adapter.notifyDataSetChanged();
                        // getyfje is used here instead of initTole because the deduction must be
                        // limited again by the new voucher_able.
                        tv_dingdan_shifu.setMoneyText(getyfje() + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
            }
        });
    }

    /**
     * Sums the subtotals of delivering stores from the type 3 rows, less the selected deduction
     * once, within the voucher_able of the refreshed fares. It is called after a fare refresh.
     */
    private double getyfje() {
        double total = 0;
        for (int i = 0; i < list.size(); i++) {
            PlaceAnOrderEntity entity = list.get(i);
            if (entity.getType() == 3) {
                if (entity.getIs_delivery() == 1)
                    total = DoubleUtil.add(total, entity.getSubtotal()).doubleValue();
            }
        }
        if (cDeduction != null) {
            // For example, surplus 50 and voucher_able 30 apply 30, so a total of 200 becomes
            // 170.00.
            voucher_able_select = Math.min(cDeduction.getSurplus(), voucher_able);
            tv_wedding_select_deduction.setText("-¥" + BigDecimal.valueOf(voucher_able_select).setScale(2, BigDecimal.ROUND_HALF_UP));
            total = DoubleUtil.sub(total, voucher_able_select).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return total;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_place_an_order;
    }

    @Override
    public void onClick(View v) {
        // Handles taps from this screen and from adapter rows; for coupon rows the list position
        // comes from the view tag.
        switch (v.getId()) {
            // The tag is parsed as an index into list and must point at a type 3 row, because its
            // coupon_list is read.
            case R.id.ll_wedding_youhuijuan:
                // Each store coupon is copied into a CouponEntity.DataBean for the picker.
                List<CouponEntity.DataBean> couponEntityList = new ArrayList<>();
                for (int i = 0; i < list.get(Integer.parseInt(v.getTag().toString())).getCoupon_list().size(); i++) {
                    PlaceAnOrderEntity.CoupinList coupin = list.get(Integer.parseInt(v.getTag().toString())).getCoupon_list().get(i);
                    CouponEntity.DataBean couponEntity = new CouponEntity.DataBean();
                    couponEntity.setAmount(coupin.getAmount());
                    couponEntity.setBegin_time(coupin.getBegin_time());
                    couponEntity.setCoupon_type(coupin.getCoupon_type());
                    couponEntity.setEnd_time(coupin.getEnd_time());
                    couponEntity.setObject_name(coupin.getObject_name());
                    couponEntity.setFull(coupin.getFull());
                    couponEntity.setPrice(coupin.getPrice());
                    couponEntity.setId(coupin.getId());
                    couponEntityList.add(couponEntity);
                }
                Intent discountCouponListIntent = new Intent(this, MiCouponActivity.class);
                discountCouponListIntent.putParcelableArrayListExtra("couponEntityList", (ArrayList<? extends Parcelable>) couponEntityList);
                // couponindex remembers the row, since the result for request 10015 carries only
                // the chosen coupon.
                couponindex = Integer.parseInt(v.getTag().toString());
                Logger.e(list.get(couponindex).getMax_id());
                // The row's current max_id is passed as the coupons_id extra when it is set; "-1"
                // also passes and is parsed as -1.
                if (list.get(couponindex).getMax_id() != null && !list.get(couponindex).getMax_id().equals(""))
                    discountCouponListIntent.putExtra("coupons_id", Integer.parseInt(list.get(couponindex).getMax_id()));
                discountCouponListIntent.putExtra("isSelect", true);
                startActivityForResult(discountCouponListIntent, 10015);

                break;
            case R.id.rl_wedding_details:
            case R.id.ll_wedding_xinxi:
                // The picker gets the current address and the store ids, and its result returns
                // under request 200.
                Intent addressIntent = new Intent(this, GoodsReceiptAddressActivity.class);
                addressIntent.putExtra("enti", addEntity);
                addressIntent.putStringArrayListExtra("storeIdList", storeIdList);
                addressIntent.putExtra("selectAddress", true);
                startActivityForResult(addressIntent, 200);
                break;
            case R.id.btn_submit:
                Logger.e("提交订单");
                saveWeddingHttp();
                break;
            case R.id.ll_wedding_deduction:
                Logger.e("抵扣券");
                Intent intent = new Intent(this, MiCouponActivity.class);
                // The current deduction id, or -1 when there is none, goes as coupons_id; the
                // result returns under 10016.
                intent.putExtra("coupons_id", cDeduction == null ? -1 : Integer.parseInt(cDeduction.getId()));
                Logger.e(cDeduction == null ? -1 : cDeduction.getId());
                intent.putExtra("isSelectRecord", true);
                intent.putExtra("index", 1);
                startActivityForResult(intent, 10016);
                break;
        }
    }

    /**
     * Builds the order request from the rows and posts it; on success it opens the payment popup.
     */
    private void saveWeddingHttp() {
        RequestParams requestParams = getRequestParams("https://api.shop.example/xporder/buy-goods");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        // Submission stops before any request when the address id is empty or "0", the value
        // getData uses when the server gives no id.
        if (TextUtils.isEmpty(addEntity.getId()) || addEntity.getId().equals("0")) {
            ToastUtil.show("请选择邮寄地址");
            return;
        }
        requestParams.addBodyParameter("address_id", addEntity.getId());

        List<String> sku_code = new ArrayList<>();
        List<String> num = new ArrayList<>();
        // Only type 2 rows of delivering stores are ordered, so goods outside the delivery area
        // are dropped without notice unless none remain.
        for (int i = 0; i < list.size(); i++) {
            PlaceAnOrderEntity entity = list.get(i);
            if (entity.getType() == 2) {
                if (entity.getIs_delivery() == 1) {
                    sku_code.add(entity.getCode());
                    num.add(entity.getNum());
                }
            }
        }
        if (getIntent().getBooleanExtra("isShoppingCar", false)) {
            if (sku_code.size() == 0) {
                ToastUtil.show("商品不在配送范围内~");
                return;
            }
            for (int i = 0; i < sku_code.size(); i++) {
                requestParams.addBodyParameter("sku_code[]", sku_code.get(i));
                requestParams.addBodyParameter("num[]", num.get(i));
            }
        } else {
            if (sku_code.size() == 0) {
                ToastUtil.show("商品不在配送范围内~");
                return;
            }
            // Single mode sends just the first delivering product.
            requestParams.addBodyParameter("sku_code", sku_code.get(0));
            requestParams.addBodyParameter("num", num.get(0));
        }
        // The per-store coupon id and buyer message are paired with store_id from every type 3
        // row, whether it delivers or not.
        List<KeyValue> coupons_ids = new ArrayList<>();
        List<KeyValue> messages = new ArrayList<>();
        PlaceAnOrderAdapter adapter = (PlaceAnOrderAdapter) recyclerView.getAdapter();
        List<PlaceAnOrderEntity> adapterList = adapter.getList();
        for (int i = 0; i < adapterList.size(); i++) {
            PlaceAnOrderEntity entity = adapterList.get(i);
            if (entity.getType() == 3) {
                coupons_ids.add(new KeyValue("" + entity.getStore_id(), entity.getMax_id()));
                messages.add(new KeyValue("" + entity.getStore_id(), entity.getMessage()));
            }
        }
        if (getIntent().getBooleanExtra("isShoppingCar", false)) {
            // Cart mode sends both lists as Gson JSON arrays of KeyValue objects.
            requestParams.addBodyParameter("coupons_id", new Gson().toJson(coupons_ids));
            requestParams.addBodyParameter("message", new Gson().toJson(messages));
        } else {
            // Single mode sends only the first store's values, with a null or empty value sent as
            // empty text.
            requestParams.addBodyParameter("coupons_id", TextUtils.isEmpty(coupons_ids.get(0).getValueStr()) ? "" : coupons_ids.get(0).getValueStr());
            requestParams.addBodyParameter("message", TextUtils.isEmpty(messages.get(0).getValueStr()) ? "" : messages.get(0).getValueStr());
        }
        // The deduction coupon is sent by id, or as empty text when none is selected.
        requestParams.addBodyParameter("deduction_id", cDeduction == null ? "" : cDeduction.getId());
        // Sets the cache max age to zero for this post.
        requestParams.setCacheMaxAge(0L);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                Logger.e(s);
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") == 200) {
                        // From here object is the data block, which holds money, name, order_num,
                        // both notify urls and oid.
                        object = object.getJSONObject("data");
                        dismissLoding();
                        PayPopupWindow popupWindow = new PayPopupWindow(PlaceAnOrderActivity.this, PlaceAnOrderActivity.this);
                        popupWindow.setFocusable(false);
                        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        TextView btn_cancel = (TextView) popupWindow.getContentView().findViewById(R.id.btn_cancel);
                        btn_cancel.setText(DialogUtil.getPriceSpan("支付  ¥ " + object.getString("money"), 11, 22));
                        PayEntity entity = new PayEntity();
                        entity.setMoney(object.getString("money"));
                        entity.setName(object.getString("name"));
                        entity.setOrderNum(object.getString("order_num"));
                        entity.setWxnotifyUrl(object.getString("wx_notify_url"));
                        entity.setPaynotifyUrl(object.getString("notify_url"));
                        // oid is kept for the result screens that handler and notify open.
                        oid = object.getString("oid");
                        // The PayEntity rides on the popup's content view tag, which
                        // onClick(PopupWindow, int) reads back to start payment.
                        popupWindow.getContentView().setTag(entity);
                        // Posts a bus message with code 8 once the order exists.
                        MainThreadBus.getInstance().post(getNotifyMessage(8));
                    }
                    ToastUtil.show(object.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // Network or request failures show a generic toast and clear the loading state.
                ToastUtil.show("请检查网络或是否有表情字符存在！");
                dismissLoding();
            }
        });
    }

    /**
     * Store ids in server order, filled by getData and passed to the address picker.
     */
    private ArrayList<String> storeIdList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results change anything; the request code selects the address (200),
        // store coupon (10015) or deduction (10016) branch.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                if (data != null) {
                    AddressEntity.DataBean addressEntity = data.getParcelableExtra("entity");

                    // An empty id means the address was cleared: the row's name is blanked,
                    // addEntity is reset so submit asks for an address, and fares reload for the
                    // default city.
                    if (TextUtils.isEmpty(addressEntity.getId())) {
                        PlaceAnOrderEntity entity0 = list.get(0);
                        if (entity0.getType() == 4)
                            entity0.setName("");
                        addEntity = new AddressEntity.DataBean();
                        adapter.notifyItemChanged(0);
                        getFare(UrlConstants.defaultCity);
                    } else {
                        // Otherwise the picked address replaces addEntity, is copied into the
                        // address row and drives a fare reload for its city.
                        addEntity = addressEntity;
                        PlaceAnOrderEntity entity0 = list.get(0);
                        if (entity0.getType() == 4) {
                            entity0.setName(addEntity.getName());
                            entity0.setPhone(addEntity.getPhone());
                            entity0.setProvince(addEntity.getProvince());
                            entity0.setCity(addEntity.getCity());
                            entity0.setArea(addEntity.getArea());
                            entity0.setDetail(addEntity.getDetail());
                        }
                        adapter.notifyItemChanged(0);
                        getFare(addEntity.getCity());
                    }
                }
            } else if (requestCode == 10015) {
                CouponEntity.DataBean entity = data.getParcelableExtra("coupon_entity");
                if (entity != null) {
                    Logger.e(entity.getId());
                    PlaceAnOrderEntity entity1 = list.get(couponindex);
                    // Choosing a coupon first adds back the old coupon price and then takes off
                    // the new one: subtotal 88 with old price 20 and new price 30 gives 78.
                    if (entity.is_select()) {
                        entity1.setSubtotal(DoubleUtil.sub(DoubleUtil.add(entity1.getSubtotal(), Math.max(0, Double.parseDouble(entity1.getMax_price()))), Double.parseDouble(entity.getPrice())).doubleValue());
                        entity1.setMax_id(entity.getId());
                        entity1.setMax_price(entity.getPrice());
                    } else {
                        // Clearing adds back the old price and stores -1 as both id and price,
                        // which the subtotal rule reads as no coupon: 88 becomes 108.
                        entity1.setSubtotal(DoubleUtil.add(entity1.getSubtotal(), Math.max(0, Double.parseDouble(entity1.getMax_price()))).doubleValue());
                        entity1.setMax_id("-1");
                        entity1.setMax_price("-1");
                    }
                    adapter.setData(list);
                    adapter.notifyItemChanged(couponindex);
                    // initTole uses the stored deduction amount, which is not limited again here.
                    initTole();
                }
            } else if (requestCode == 10016) {
                // A picked deduction is limited to voucher_able: surplus 50 against voucher_able
                // 30 applies 30.
                cDeduction = data.getParcelableExtra("coupon_entity");
                Logger.e(cDeduction != null && cDeduction.is_select());
                if (cDeduction != null && cDeduction.is_select()) {
                    if (cDeduction.getSurplus() > voucher_able)
                        voucher_able_select = voucher_able;
                    else
                        voucher_able_select = cDeduction.getSurplus();

                    tv_wedding_select_deduction.setText("-¥" + BigDecimal.valueOf(voucher_able_select).setScale(2, BigDecimal.ROUND_HALF_UP));
                } else {
                    // When nothing is selected, the deduction is dropped and the label shows the
                    // count the picker returns.
                    cDeduction = null;
                    voucher_able_select = 0;
                    tv_wedding_select_deduction.setText(data.getIntExtra("count", 0) + "张抵扣券可用");
                }
                initTole();
            }
        }
    }

    /**
     * Recomputes the payable total after a coupon or deduction change: the sum of delivering type
     * 3 subtotals minus voucher_able_select, rounded half up to 2 places when a deduction is set,
     * so 200 with 30 applied shows 170.0.
     */
    private void initTole() {
        double total_money = 0;
        for (PlaceAnOrderEntity entity : list) {
            if (entity.getType() == 3) {
                if (entity.getIs_delivery() == 1)
                    total_money = DoubleUtil.add(Double.valueOf(total_money), Double.valueOf(entity.getSubtotal())).doubleValue();
            }
        }

        if (cDeduction != null) {
            total_money = DoubleUtil.sub(Double.valueOf(total_money), Double.valueOf(voucher_able_select)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        tv_dingdan_shifu.setMoneyText(total_money + "");
    }

    /**
     * voucher_able is the server's limit for the deduction; voucher_able_select is the amount
     * applied, set as the smaller of the coupon's surplus and voucher_able at that moment, or 0.
     */
    private double voucher_able = 0, voucher_able_select = 0;
    /**
     * Index in list of the type 3 row whose coupon picker is open.
     */
    private int couponindex;
    /**
     * Handler passed to PayHelper.pay2; message 1 carries a result string that PayResult parses.
     * It uses the looper of the thread that builds the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Logger.e((String) msg.obj);
                    PayResult payResult = new PayResult((String) msg.obj);
                    Logger.e(payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" opens the success screen with oid; any other status opens
                    // either the order list or the order's details, shows the result memo and
                    // closes.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(PlaceAnOrderActivity.this, ZhifuIsOkActivity.class);
                        intent.putExtra("type", "100");
                        intent.putExtra("oid", oid);
                        intent.putExtra("isShopping", "2");
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if ("".equals(oid)) {
                            // With an empty oid the order list opens at index 1; otherwise the
                            // details of that order open.
                            Intent toOrder = new Intent(PlaceAnOrderActivity.this, WodeDDActivity.class);
                            toOrder.putExtra("index", 1);
                            startActivity(toOrder);

                        } else {
                            Intent toOrder = new Intent(PlaceAnOrderActivity.this, WeddingOrderDetailsActivity.class);
                            toOrder.putExtra("oid", oid);
                            startActivity(toOrder);
                        }
                        ToastUtil.show(payResult.getMemo());
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Order id from the submit response, read by handler and notify.
     */
    private String oid;
    /**
     * Selected deduction coupon, or null; it drives the deduction line in the totals and the
     * deduction_id sent at submit.
     */
    private ExchangCouponEntity.DataBean cDeduction;

    @Override
    public void onClick(PopupWindow popupWindow, int type) {
        popupWindow.dismiss();
        // Reads back the PayEntity that saveWeddingHttp stored on the popup.
        PayEntity payEntity = (PayEntity) popupWindow.getContentView().getTag();
        // Type 2 pays with its result routed to handler, type 1 pays without a handler, and -1
        // leaves for the order list at index 1; any other type only dismisses the popup.
        if (type == 2) {
            new PayHelper().pay2(this, payEntity.getName(), payEntity.getMoney(), payEntity.getOrderNum(), payEntity.getPaynotifyUrl(), handler);
            Logger.e("支付宝");
        }
        if (type == 1) {
            new PayHelper().wxPay(this, payEntity.getName(), payEntity.getMoney(), payEntity.getOrderNum(), payEntity.getWxnotifyUrl());
            Logger.e("微信");
        }
        if (type == -1) {
            Logger.e("关闭页面");
            Intent toOrder = new Intent(PlaceAnOrderActivity.this, WodeDDActivity.class);
            toOrder.putExtra("index", 1);
            startActivity(toOrder);
            finish();
        }
    }

    @Override
    @Subscribe
    public void notify(NotifyMessage message) {
        if (message.getMessageCode() == 15) {
            ToastUtil.show("支付成功");
            Intent toOrder = new Intent(PlaceAnOrderActivity.this, ZhifuIsOkActivity.class);
            toOrder.putExtra("type", "100");
            toOrder.putExtra("pay_type", "2");
            toOrder.putExtra("isShopping", "2");
            toOrder.putExtra("oid", oid);
            startActivity(toOrder);
            finish();
        } else if (message.getMessageCode() == 16) {
            ToastUtil.show("支付失败");
            if ("".equals(oid)) {
                Intent toOrder = new Intent(PlaceAnOrderActivity.this, WodeDDActivity.class);
                toOrder.putExtra("index", 1);
                startActivity(toOrder);

            } else {
                Intent toOrder = new Intent(PlaceAnOrderActivity.this, WeddingOrderDetailsActivity.class);
                toOrder.putExtra("oid", oid);
                startActivity(toOrder);
            }
            finish();
        }
    }
}
