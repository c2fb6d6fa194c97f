/*
 * Collects ID number, name and phone for an order, checks them locally and submits them to the
 * credit endpoint. onCreate prefills and locks the amount from the "money" extra. The query button
 * runs the checks in onClick and then getData, whose response leads to one of three outcomes: a
 * payment web page carrying the entered details, a redirect page, or a toast. The order id comes
 * from the "oid" extra, and a bus message with code 11 closes the screen as if Back were pressed.
 */
package com.dordelia.dordelia.bystages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.PhoneUtils;
import com.dordelia.dordelia.util.ToastUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ByAuthorizationInformationActivity extends MyBaseActivity {
    @ViewInject(R.id.et_id_car)
    private EditText etIdCar;
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.et_by_money)
    private EditText etByMoney;
    @ViewInject(R.id.query_limit)
    TextView queryLimit;
    @ViewInject(R.id.textView)
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("填写授权信息");
        String money = getIntent().getStringExtra("money");
        if (!TextUtils.isEmpty(money)) {
            // Rounds to two places half-up, so "1234.5" shows as 1234.50 and "10.005" as 10.01,
            // since BigDecimal.valueOf goes through the double's shortest decimal string.
            Logger.e(BigDecimal.valueOf(Double.parseDouble(money)).setScale(2, BigDecimal.ROUND_HALF_UP));
            etByMoney.setText(BigDecimal.valueOf(Double.parseDouble(money)).setScale(2, BigDecimal.ROUND_HALF_UP) + "");
            // Locks the field so the amount passed in cannot be edited, which also means the
            // empty-amount check below passes.
            etByMoney.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_by_authorization_information;
    }

    @Event({R.id.query_limit,R.id.by_zhuce})
    private void onClick(View view){
        switch (view.getId()){
            // Opens ByWebViewActivity with the "byurl" extra as its url.
            case R.id.by_zhuce:
                Intent i = new Intent(getContext(),ByWebViewActivity.class);
                i.putExtra("url",getIntent().getStringExtra("byurl"));
                startActivity(i);
                break;
            case R.id.query_limit:
                // The checks run in field order and stop at the first empty field, using that
                // field's hint as the toast text.
                if(TextUtils.isEmpty(etIdCar.getText().toString())){
                    ToastUtil.show(etIdCar.getHint().toString());
                    return;
                }
                if(TextUtils.isEmpty(etName.getText().toString())){
                    ToastUtil.show(etName.getHint().toString());
                    return;
                }
                if(TextUtils.isEmpty(etPhone.getText().toString())){
                    ToastUtil.show(etPhone.getHint().toString());
                    return;
                }
                if(TextUtils.isEmpty(etByMoney.getText().toString())){
                    ToastUtil.show(etByMoney.getHint().toString());
                    return;
                }

                // Only the length is checked, 15 or 18 characters, so a 17-character entry is
                // rejected while any 18 characters pass.
                if(etIdCar.getText().toString().length()!=15&&etIdCar.getText().toString().length()!=18){
                    ToastUtil.show("请输入正确的身份证号");
                    return;
                }

                if(!PhoneUtils.isPhoneNumber(etPhone.getText().toString())){
                    ToastUtil.show("请输入正确的手机号");
                    return ;
                }
                getData();
                break;
        }
    }

    private  void getData(){
        // The amount is not posted; it travels only in the map handed to the next screen on
        // success.
        RequestParams requestParams = getRequestParams("http://api.example/loan/credit");
        requestParams.addBodyParameter("order_id",getIntent().getStringExtra("oid"));
        requestParams.addBodyParameter("name",etName.getText().toString());
        requestParams.addBodyParameter("card_id",etIdCar.getText().toString());
        requestParams.addBodyParameter("tel",etPhone.getText().toString());


        sendPost(requestParams, new TextCallback() {
            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code 200 opens pay_url. It passes the server's totalAmount and restAmount
                    // with the entered name, ID, amount, phone and order id, as a Serializable
                    // HashMap under "map".
                    if (jsonObject.getInt("code") == 200) {
                        Intent intent = new Intent(getContext(), ByWebViewActivity.class);
                        intent.putExtra("url", jsonObject.getString("pay_url"));
                        Map<String, String> map = new HashMap<>();
                        // optString tolerates a missing amount, but a missing data object throws.
                        map.put("totalAmount",jsonObject.getJSONObject("data").optString("totalAmount"));
                        map.put("restAmount",jsonObject.getJSONObject("data").optString("restAmount"));
                        map.put("name",etName.getText().toString());
                        map.put("card_id",etIdCar.getText().toString());
                        map.put("money",etByMoney.getText().toString());
                        map.put("tel",etPhone.getText().toString());
                        map.put("order_id",getIntent().getStringExtra("oid"));
                        intent.putExtra("map", (Serializable) map);

                        startActivity(intent);
                    } else if (jsonObject.getInt("code") == 2) {
                        ToastUtil.show(jsonObject.getString("message"));
                        Intent intent = new Intent(getContext(), ByWebViewActivity.class);
                        intent.putExtra("url", jsonObject.getString("url"));
                        startActivity(intent);
                    }  else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

        });

    }

    @Override
    public void notify(NotifyMessage notifyMessage) {
        if (notifyMessage.getMessageCode() == 11) {
            onBackPressed();
        }
    }
}
