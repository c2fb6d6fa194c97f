/*
 * Lets the user choose a package of extra retouched photos for an existing order, applies a coupon
 * to it and pays through one of two payment checkboxes. Each change of package or count updates
 * num and isSong, and then getMyCouponListHttp runs again with the billable count from foumtNum.
 * That call applies the first returned coupon and shows the payable amount as the billable count
 * times 100 minus the coupon's money. Pressing pay posts the order through addTruing, which passes
 * the returned fields to PayHelper. Success arrives either as handler message 1 or as
 * NotifyMessage code 18, and in both cases onBack returns num to the caller. The coupon picker,
 * started with request code 109, can replace the default coupon in onActivityResult.
 */
package com.dordelia.dordelia.p1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.log.util.Logger;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.ShoppingCouponActivity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.ShoppingCouponEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.PayHelper;
import com.dordelia.dordelia.util.PayResult;
import com.dordelia.dordelia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class PurchaseRefinementActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.rtv_3)
    private TextView rtv_3;
    @ViewInject(R.id.rtv_10)
    private TextView rtv_10;
    @ViewInject(R.id.rtv_20)
    private TextView rtv_20;
    @ViewInject(R.id.rtv_zidingyi)
    private TextView rtv_zidingyi;
    @ViewInject(R.id.buy_add)
    private ImageView buy_add;
    @ViewInject(R.id.buy_count)
    private TextView buy_count;
    @ViewInject(R.id.buy_subtract)
    private ImageView buy_subtract;
    @ViewInject(R.id.tv_purchase_count)
    private TextView tv_purchase_count;
    @ViewInject(R.id.ll_jia)
    private LinearLayout ll_jia;
    @ViewInject(R.id.ll_jia_no)
    private LinearLayout ll_jia_no;
    @ViewInject(R.id.tv_jia_no_count)
    private TextView tv_jia_no_count;

    @ViewInject(R.id.finishing_discount_layout)
    private LinearLayout finishing_discount_layout;//优惠券
    @ViewInject(R.id.finishing_discount_price)
    private TextView finishing_discount_price;//优惠券金额
    @ViewInject(R.id.weixinzhifu)
    private CheckBox weixinzhifu;
    @ViewInject(R.id.zhifubozhifu)
    private CheckBox zhifubozhifu;
    @ViewInject(R.id.finishing_yfje)
    private TextView finishing_yfje;
    @ViewInject(R.id.finishing_pay_button)
    private TextView finishing_pay_button;

    // 保存基本数据

    private String oid;
    /**
     * Count read from the "truing" extra (default 0); every count label shows it as the left side
     * of "truing+num张".
     */
    private int truing;

    // 业务数据

    private int num = 4;
    /**
     * num is the total number of photos in the selection, bonus included when isSong is true (4,
     * 14 or 30 for the presets); in custom mode it is the +/- counter value. isSong tells foumtNum
     * and addTruing to split num into paid and bonus parts.
     */
    private boolean isSong = true;
    /**
     * Id of the coupon applied to the order, 0 when none; addTruing sends it as-is.
     */
    int coupons_id;
    /**
     * Last parsed coupon reply; onActivityResult reads its list size when the picker returns
     * without a selection.
     */
    ShoppingCouponEntity couponEntity;
    /**
     * Money of the applied coupon as a string, "0" when none.
     */
    String coupons_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field defaults (num 4, isSong true) match the first preset, so the first coupon
        // query prices that package.
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase_refinement;
    }

    private void initView() {
        setTitle("购买精修");
        rtv_3.setOnClickListener(this);
        rtv_10.setOnClickListener(this);
        rtv_20.setOnClickListener(this);
        rtv_zidingyi.setOnClickListener(this);
        buy_subtract.setOnClickListener(this);
        buy_add.setOnClickListener(this);
        finishing_discount_layout.setOnClickListener(this);
        weixinzhifu.setOnClickListener(this);
        zhifubozhifu.setOnClickListener(this);
        finishing_pay_button.setOnClickListener(this);
        //业务数据
        oid = getIntent().getStringExtra("oid");
        truing = getIntent().getIntExtra("truing", 0);
        getMyCouponListHttp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixinzhifu:
                // Clearing both boxes before checking the tapped one makes them a single choice;
                // tapping a box that is already checked leaves it checked.
                weixinzhifu.setChecked(false);
                zhifubozhifu.setChecked(false);
                weixinzhifu.setChecked(true);
                break;
            case R.id.zhifubozhifu:
                weixinzhifu.setChecked(false);
                zhifubozhifu.setChecked(false);
                zhifubozhifu.setChecked(true);
                break;
            // Each preset shows its total including bonus (paid 3→4, 10→14, 20→30, the inverse of
            // foumtNum), hides the custom counter, and queries coupons again because the billable
            // count changed.
            case R.id.rtv_3:
                ll_jia.setVisibility(View.GONE);
                ll_jia_no.setVisibility(View.VISIBLE);
                setTextColor(rtv_3, rtv_10, rtv_20, rtv_zidingyi);
                tv_jia_no_count.setText("4张");
                tv_purchase_count.setText(truing + "+" + 4 + "张");
                isSong = true;
                num = 4;
                getMyCouponListHttp();
                break;
            case R.id.rtv_10:
                ll_jia.setVisibility(View.GONE);
                ll_jia_no.setVisibility(View.VISIBLE);
                setTextColor(rtv_10, rtv_3, rtv_20, rtv_zidingyi);
                tv_jia_no_count.setText("14张");
                tv_purchase_count.setText(truing + "+" + 14 + "张");
                num = 14;
                isSong = true;
                getMyCouponListHttp();
                break;
            case R.id.rtv_20:
                ll_jia.setVisibility(View.GONE);
                ll_jia_no.setVisibility(View.VISIBLE);
                setTextColor(rtv_20, rtv_3, rtv_10, rtv_zidingyi);
                tv_jia_no_count.setText("30张");
                tv_purchase_count.setText(truing + "+" + 30 + "张");
                num = 30;
                isSong = true;
                getMyCouponListHttp();
                break;
            // Custom mode starts at 1 with no bonus; from here the +/- buttons keep buy_count and
            // num in step.
            case R.id.rtv_zidingyi:
                ll_jia.setVisibility(View.VISIBLE);
                ll_jia_no.setVisibility(View.GONE);
                setTextColor(rtv_zidingyi, rtv_3, rtv_10, rtv_20);
                num = 1;
                buy_count.setText("" + num);
                tv_purchase_count.setText(truing + "+" + num + "张");
                isSong = false;
                getMyCouponListHttp();
                break;
            case R.id.buy_subtract:
                // buy_count's text sets the lower bound, so in custom mode num never drops below
                // 1. The label is written with num - 1 before the decrement so that it shows the
                // new value.
                if (Integer.parseInt(buy_count.getText().toString()) > 1) {
                    buy_count.setText("" + (Integer.parseInt(buy_count.getText().toString()) - 1));
                    tv_purchase_count.setText(truing + "+" + (num - 1) + "张");
                    num--;
                    getMyCouponListHttp();
                } else {
                    ToastUtil.show("最低一张");
                }
                break;
            case R.id.buy_add:
                buy_count.setText("" + (Integer.parseInt(buy_count.getText().toString()) + 1));
                tv_purchase_count.setText(truing + "+" + (num + 1) + "张");
                num++;
                getMyCouponListHttp();
                break;
            case R.id.finishing_discount_layout:
                // The picker gets the billable count, not the total (num 14 gives "10"); its
                // result returns through onActivityResult with request code 109.
                Intent intent = new Intent(this, ShoppingCouponActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("pro_type", "7");
                intent.putExtra("pro_id", "");
                intent.putExtra("coupons_id", coupons_id);
                intent.putExtra("state", 1);
                intent.putExtra("num", "" + foumtNum(num));
                startActivityForResult(intent, 109);
                Logger.e("跳转到优惠券");
                break;
            case R.id.finishing_pay_button:
                // If neither box is checked, pressing pay posts nothing; the argument selects the
                // payment path in addTruing (2 or 1).
                if (weixinzhifu.isChecked()) {
                    Logger.e("微信支付");
                    addTruing(2);
                }
                if (zhifubozhifu.isChecked()) {
                    Logger.e("支付宝支付");
                    addTruing(1);
                }
                break;
        }
    }

    /**
     * 根据判断，是赠送还是 不赠送
     */
    private int foumtNum(int num) {
        // Maps a preset total to its paid count: 4→3, 14→10, 30→20. Any other value while isSong
        // is true gives 0. When isSong is false the value is returned unchanged, e.g. custom 7 →
        // 7.
        if (isSong) {
            switch (num) {
                case 4:
                    num = 3;
                    break;
                case 14:
                    num = 10;
                    break;
                case 30:
                    num = 20;
                    break;
                default:
                    num = 0;
                    break;
            }
        }
        return num;
    }

    /**
     * 查询优惠券数量
     */
    private void getMyCouponListHttp() {
        RequestParams params = getRequestParams("http://api.photostudio.example/coupon/getcouponlist");
        params.addBodyParameter("pro_type", "7");//7购买精修
        // The server is sent the paid count, so the 14-photo package is queried as 10.
        params.addBodyParameter("num", "" + foumtNum(num));//选择份数
        params.addBodyParameter("pro_id", "");//商品ID
        params.addBodyParameter("state", "1");
        params.addBodyParameter("user_id", userEntity.getId());
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String t) {
                Logger.e(t);
                couponEntity = new Gson().fromJson(t, ShoppingCouponEntity.class);
                if (couponEntity.getCode() == 200) {
                    dismissLoding();
                    if (finishing_discount_price != null) {
                        // The first coupon in the list is applied by default. Example: num 14 with
                        // isSong → 10 × 100 = 1000; coupon money "200" → 800 shown.
                        // Integer.valueOf requires id and money to be integer strings.
                        if (couponEntity.getData().size() > 0) {//有可用的优惠券
                            finishing_discount_price.setText(DialogUtil.formatPrice(couponEntity.getData().get(0).getMoney()) + "元优惠券");
                            coupons_id = Integer.valueOf(couponEntity.getData().get(0).getId());//获取默认进来时 优惠券的ID
                            int fetcPrice = foumtNum(num) * 100;
                            int yfPrice = fetcPrice - Integer.valueOf(couponEntity.getData().get(0).getMoney());
                            finishing_yfje.setText(DialogUtil.getPriceSpan("¥" + yfPrice, 12, 22));
                            coupons_price = couponEntity.getData().get(0).getMoney();
                        } else {//没有可用的优惠券
                            finishing_discount_price.setText("暂无可用优惠券");
                            // Without a coupon the amount is simply billable × 100, e.g. custom
                            // num 5 → 500.
                            int fetcPrice = foumtNum(num) * 100;
                            fetcPrice += 0;
                            finishing_yfje.setText(DialogUtil.getPriceSpan("¥" + fetcPrice, 12, 22));
                            coupons_id = 0;
                            coupons_price = "0";
                        }
                        // The labels are rebuilt from num after each successful reply.
                        tv_jia_no_count.setText(num + "张");
                        tv_purchase_count.setText(truing + "+" + num + "张");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.show("查询失败");
                dismissLoding();
            }
        });
    }

    /**
     * 加精修 下单支付
     */
    private void addTruing(final int i) {
        // i is 1 or 2; it picks which PayHelper method receives the server's order data.
        RequestParams params = getRequestParams("http://api.photostudio.example/orders/buy_add_truing");
        params.addBodyParameter("oid", oid);
        params.addBodyParameter("coupons_id", "" + coupons_id);
        // Presets send paid and bonus counts separately: 4 = 3 + 1, 14 = 10 + 4, 30 = 20 + 10. Any
        // other num while isSong is true adds neither parameter.
        if (isSong) {//含赠送的 向服务器传 参数需要自定义
            if (num == 4) {
                params.addBodyParameter("num", "" + 3);
                params.addBodyParameter("present", "" + 1);
            } else if (num == 14) {
                params.addBodyParameter("num", "" + 10);
                params.addBodyParameter("present", "" + 4);
            } else if (num == 30) {
                params.addBodyParameter("num", "" + 20);
                params.addBodyParameter("present", "" + 10);
            }
        } else {//  没赠送的 按照输入框输入的 为准
            // Custom counts send all of num as paid, with an empty present.
            params.addBodyParameter("num", "" + num);
            params.addBodyParameter("present", "");
        }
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
            public void onText(String t) {
                Logger.e(t);
                try {
                    // isJingXiu is set to 1 here and reset to 0 by notify on codes 18 and 16.
                    isJingXiu = 1;
                    JSONObject jsonObject = new JSONObject(t);
                    // Expects a data object with price, order_num and a per-path payload ("zfb"
                    // for 1, "wx" for 2). A missing key throws JSONException, which is only
                    // printed, so no payment starts, but the loading dialog is still dismissed.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    if (i == 1) {
                        // Only pay2 is given handler, so its result comes back as message 1 in
                        // handleMessage.
                        new PayHelper().pay2(PurchaseRefinementActivity.this, "精修照", jsonObject1.getString("price"), jsonObject1.getString("order_num"), jsonObject1.getString("zfb"), handler);
                    }
                    if (i == 2) {
                        new PayHelper().wxPay(PurchaseRefinementActivity.this, "精修照", jsonObject1.getString("price"), jsonObject1.getString("order_num"), jsonObject1.getString("wx"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 109 matches the coupon-picker request sent from onClick.
        if (resultCode == RESULT_OK && requestCode == 109) {
            if (data != null) {
                ShoppingCouponEntity.DataBean bean = data.getParcelableExtra("coupon_entity");
                boolean isSelect = data.getBooleanExtra("is_select", false);
                // With a selection, the chosen coupon replaces the default and the amount is
                // recomputed as billable × 100 minus its money. Without one, the coupon is cleared
                // and the message shows how many coupons the last query returned.
                if (isSelect) {
                    finishing_discount_price.setText(DialogUtil.formatPrice(bean.getMoney()) + "元优惠券");
                    coupons_id = Integer.valueOf(bean.getId());//获取选择后返回的 优惠券的ID
                    coupons_price = bean.getMoney();
                    int fetcPrice = foumtNum(num) * 100;
                    int yfPrice = fetcPrice - Integer.valueOf(coupons_price);//减去 优惠券的金额
                    finishing_yfje.setText(DialogUtil.getPriceSpan("¥" + yfPrice, 12, 22));
                } else {
                    // Relies on couponEntity from an earlier coupon reply being non-null.
                    finishing_discount_price.setText("您有" + couponEntity.getData().size() + "张优惠券可用");
                    int fetcPrice = foumtNum(num) * 100;
                    fetcPrice += 0;
                    finishing_yfje.setText(DialogUtil.getPriceSpan("¥" + fetcPrice, 12, 22));
                    coupons_id = 0;
                    coupons_price = "0";
                }
            }
        }
    }

    /**
     * Returns the total count, bonus included, under the "num" extra with RESULT_OK, then closes.
     */
    public void onBack(int num) {//在原页面 加 加精修 份数
        Intent intent = new Intent();
        intent.putExtra("num", num);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Subscribe
    @Override
    public void notify(NotifyMessage notifyMessage) {
        Logger.e(notifyMessage.toString());
        if (notifyMessage.getMessageCode() == 18) {//支付成功
            isJingXiu = 0;
            Logger.e("购买成功");
            onBack(num);
        } else if (notifyMessage.getMessageCode() == 16) {//支付失败
            isJingXiu = 0;
            ToastUtil.show("支付失败");
        }
    }

    /**
     * The first argument is highlighted (white on pink) and the other three are reset to grey on
     * white; callers pass the tapped button first.
     */
    private void setTextColor(TextView rtv_1, TextView rtv_2, TextView rtv_3, TextView rtv_4) {
        rtv_1.setTextColor(getReColor(R.color.white));
        rtv_1.setBackgroundResource(R.drawable.jiajingxiu_pink);
        rtv_2.setTextColor(getReColor(R.color.text_color_66));
        rtv_2.setBackgroundResource(R.drawable.jiajingxiu_white);
        rtv_3.setTextColor(getReColor(R.color.text_color_66));
        rtv_3.setBackgroundResource(R.drawable.jiajingxiu_white);
        rtv_4.setTextColor(getReColor(R.color.text_color_66));
        rtv_4.setBackgroundResource(R.drawable.jiajingxiu_white);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj must be the result string. Status "9000" counts as paid and closes
                    // the page with num, "8000" as pending, and any other status is reported as
                    // cancelled.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show("购买成功");
                        onBack(num);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.show("支付结果确认中");
                    } else {
                        ToastUtil.show("用户取消付款");
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
