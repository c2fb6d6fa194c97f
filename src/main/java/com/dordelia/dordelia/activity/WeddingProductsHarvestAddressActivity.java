/*
 * Edits a delivery address made of recipient name, phone, a province/city/area region chosen in a
 * picker dialog, and a detail line. A parcelable "entity" extra prefills the form, and an "oid"
 * extra makes the screen load that order's address from the server. The save button in the title
 * bar validates the fields and then sends one of three requests: update the order's address when
 * "oid" is present, update the existing address when "entity" is present, or add a new address.
 * The region is kept in `citys` as comma-joined parts; the picker and prefill write it, and the
 * two address requests split it back into province, city and area.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.log.util.Logger;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.AddressEntity;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.okhttp.HttpClient;
import com.dordelia.dordelia.okhttp.ReqCallBack;
import com.dordelia.dordelia.util.AddressPickTask;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.PhoneUtils;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class WeddingProductsHarvestAddressActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.wedding_address_name)
    private EditText wedding_address_name;
    @ViewInject(R.id.wedding_address_tel)
    private EditText wedding_address_tel;
    @ViewInject(R.id.wedding_city)
    private TextView wedding_city;
    @ViewInject(R.id.wedding_address)
    private EditText wedding_address;
    private String shengshi = "";
    /**
     * Address passed in by the caller; when non-null and no "oid" is given, saving updates this
     * address by its id instead of adding a new one.
     */
    private AddressEntity.DataBean entity;
    /**
     * Region as "province,city" or "province,city,area". It is cleared and rebuilt on prefill and
     * on every pick, and empty means no region has been chosen yet.
     */
    private StringBuffer citys = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("收货地址");
        // Null when the extra is absent, which leaves the form empty and puts the screen in
        // add-new mode.
        entity = getIntent().getParcelableExtra("entity");
        if (null !=entity){
            wedding_address_name.setText(entity.getName());
            wedding_address_tel.setText(entity.getPhone());
            // The label shows the parts run together, while `citys` keeps commas so the parts can
            // be split apart again when saving.
            wedding_city.setText(entity.getProvince()+entity.getCity()+entity.getArea());
            wedding_address.setText(entity.getDetail());
            citys.delete(0,citys.length());
            citys.append(entity.getProvince()).append(",").append(entity.getCity()).append(",").append(entity.getArea());
        }
        // Only phone, name and detail are filled from this response; the region label keeps
        // whatever the prefill left there.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("oid"))) {
            getAddress();
        }
        // Caps the name at 5 and the phone at 11 characters while typing.
        wedding_address_name.addTextChangedListener(new LengthLimitWatcher(wedding_address_name));
        wedding_address_tel.addTextChangedListener(new LengthLimitWatcher(wedding_address_tel));
        wedding_city.setOnClickListener(this);
        // Turns the title bar's right slot into a text button; its clicks reach onClick under the
        // title_tv_right id.
        getRightImageView().setVisibility(View.GONE);
        getRightTextView().setVisibility(View.VISIBLE);
        getRightTextView().setText("保存");
        getRightTextView().setTextSize(14);
        getRightTextView().setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_products_harvest_address;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_tv_right:
                // Fields are checked in screen order, and only the first empty one gets a toast.
                // Whitespace-only input counts as empty because of trim().
                if ("".equals(wedding_address_name.getText().toString().trim())) {
                    ToastUtil.show("请填写收件人姓名！");
                } else if ("".equals(wedding_address_tel.getText().toString().trim())) {
                    ToastUtil.show("请填写收件人电话！");
                } else if ("".equals(wedding_city.getText().toString().trim())) {
                    ToastUtil.show("请填写所在省市！");
                } else if ("".equals(wedding_address.getText().toString().trim())) {
                    ToastUtil.show("请填写详细地址！");
                } else {
                    // The phone passes if PhoneUtils accepts it or it is exactly 11 characters
                    // long, so any 11-character entry gets through by length alone.
                    if (PhoneUtils.isPhoneNumber(wedding_address_tel.getText().toString().trim()) || wedding_address_tel.getText().toString().trim().length() == 11) {
                        // An "oid" extra takes priority over an entity, so with both present the
                        // order address is updated and the entity is ignored.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("oid"))) {
                            setAddress();
                        } else if(null !=entity){
                            updateAddressHttp();
                        }else{
                            saveAddressHttp();
                        }
                    } else {
                        ToastUtil.show("电话号码格式不正确！");
                    }
                }

                break;
            case R.id.wedding_city:

                // The keyboard is closed before the dialog opens, and the detail line is cleared
                // because it belongs to the previous region.
                DialogUtil.toggleKeyboard(wedding_city, "close");
                wedding_address.setText("");
                onAddressPicker();
                break;
        }
    }

    /**
     * 设置省市
     */
    private void onAddressPicker() {
        AddressPickTask task = new AddressPickTask(this);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                ToastUtil.show("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // County may be null, in which case `citys` ends up with two parts, e.g. "A,B".
                citys.delete(0, citys.length());
                citys.append(province.getAreaName()).append(",").append(city.getAreaName());
                if (county != null) {
                    citys.append(",").append(county.getAreaName());
                }
                // Removes the commas for display, e.g. "A,B,C" shows as "ABC".
                wedding_city.setText(citys.toString().replace(",",""));
            }
        });
        try {
            // Preselects the current region in the picker. With only two parts, e.g. "A,B",
            // reading index 2 throws ArrayIndexOutOfBoundsException, which the
            // IndexOutOfBoundsException catch handles by falling back to the default region.
            if (citys.length()!=0){
                String[] citysLocal = citys.toString().split(",");
                task.execute(citysLocal[0], citysLocal[1], citysLocal[2]);//北京市,北京市,东城区
            }else{
                task.execute("北京市","北京市","东城区");
            }
        } catch (IndexOutOfBoundsException e) {
            task.execute("北京市","北京市","东城区");
        }

    }

    /**
     * 保存收货地址
     */
    private void setAddress() {
        // Unlike the other two save paths, name and phone are sent untrimmed, and the region and
        // detail are joined into one deliver_address string, e.g. "ABC" + "No. 5" becomes "ABCNo.
        // 5".
        RequestParams params = getRequestParams("http://api.wedding.example/accessories/updae_address_info");
        params.addBodyParameter("type", getIntent().getStringExtra("order_type"));
        params.addBodyParameter("oid", getIntent().getStringExtra("oid"));
        params.addBodyParameter("name", wedding_address_name.getText().toString());
        params.addBodyParameter("phone", wedding_address_tel.getText().toString());
        params.addBodyParameter("deliver_address", wedding_city.getText().toString() + wedding_address.getText().toString());
        sendPost(params, new TextCallback() {
            @Override
            public void onText(String result) {
                // The server's message is shown whatever the code, but the screen closes only when
                // the code is 200.
                BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
                ToastUtil.show(entity.getMessage());
                if (entity.getCode() == 200) {
                    onBackPressed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("请检查网络");
            }
        });
    }

    /**
     * 查看收货地址
     */
    private void getAddress() {
        RequestParams params = getRequestParams("http://api.wedding.example/accessories/get_address_info");
        params.addBodyParameter("type", getIntent().getStringExtra("order_type"));
        params.addBodyParameter("oid", getIntent().getStringExtra("oid"));
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A non-200 code leaves the form unchanged without a message, and a JSON error
                    // is only logged; both fall through to dismissLoding.
                    if (200 == object.getInt("code")) {
                        wedding_address_tel.setText(object.getJSONObject("data").getString("phone"));
                        wedding_address_name.setText(object.getJSONObject("data").getString("name"));
                        wedding_address.setText(object.getJSONObject("data").getString("deliver_address"));
                    }
                } catch (JSONException e) {
                    Logger.e(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * 保存地址
     */
    private void saveAddressHttp() {
        // Guards the split below: with an empty `citys`, citysLocal[1] would not exist.
        if(TextUtils.isEmpty(citys)){
            ToastUtil.show("请填写所在省市！");
        } else {
            String[] citysLocal = citys.toString().split(",");
            RequestParams params = getRequestParams("http://api.wedding.example/xporder/address-add");
            params.addBodyParameter("user_id", userEntity.getId());
            params.addBodyParameter("name", wedding_address_name.getText().toString().trim());
            params.addBodyParameter("phone", wedding_address_tel.getText().toString().trim());
            params.addBodyParameter("province", citysLocal[0]);
            params.addBodyParameter("city", citysLocal[1]);
            // With a two-part region, e.g. "A,B", the area is sent as an empty string.
            params.addBodyParameter("area", citysLocal.length > 2 ? citysLocal[2] : "");
            params.addBodyParameter("detail", wedding_address.getText().toString());
            sendPost(params, new TextCallback() {
                @Override
                public void onStarted() {
                    showLoding();
                }

                @Override
                public void onText(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // On success the screen finishes. Otherwise the server's message is shown
                        // and the form stays open. Both paths and the JSON-error path dismiss the
                        // loading dialog.
                        if (object.getInt("code") == 200) {
                            ToastUtil.show("保存成功！");
                            finish();
                        } else {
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
                    super.onError(ex, isOnCallback);
                    ToastUtil.show("请检查网络！");
                    dismissLoding();
                }
            });
        }
    }

    /**
     * Updates the address identified by entity's id through HttpClient instead of sendPost. The
     * loading dialog is shown here because this callback has no onStarted.
     */
    private void updateAddressHttp() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String[] citysLocal = citys.toString().split(",");
        paramsMap.put("user_id", userEntity.getId());
        paramsMap.put("id", entity.getId());
        paramsMap.put("name", wedding_address_name.getText().toString().trim());
        paramsMap.put("phone", wedding_address_tel.getText().toString().trim());
        paramsMap.put("province", citysLocal[0]);
        paramsMap.put("city", citysLocal[1]);
        paramsMap.put("area", citysLocal.length > 2 ? citysLocal[2] : "");
        paramsMap.put("detail", wedding_address.getText().toString());
        showLoding();
        // The request callback receives the response as an Object, which onReqSuccess casts to
        // String before handing it to onResponse.
        HttpClient.getInstance(this).request("xporder/address-update", 2, paramsMap, new ReqCallBack() {

            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            // Same outcome rules as saveAddressHttp: finish on 200, otherwise show the server's
            // message. Loading is dismissed after parsing, even when the JSON is invalid.
            public void onResponse(String response) {
                Logger.e(response);
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        ToastUtil.show("保存成功！");
                        finish();
                    } else {
                        ToastUtil.show(object.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoding();
            }
        });
        if(TextUtils.isEmpty(citys)){
            ToastUtil.show("请填写所在省市！");
        }

    }

    /**
     * Enforces per-field length limits by dropping the last character whenever the text grows past
     * the limit for that field's id.
     */
    class LengthLimitWatcher implements TextWatcher {
        private EditText editText;

        public LengthLimitWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText != null) {
                switch (editText.getId()) {
                    case R.id.wedding_address_name:
                        if (s.toString().length() > 5) {
                            ToastUtil.show("姓名最多输入5个字符");
                            // setText fires this watcher again, so an over-long paste is cut down
                            // one character at a time. For example, pasting 8 characters into the
                            // name trims to 7, then 6, then 5, showing a toast for each pass. The
                            // characters are removed from the end, not where the user inserted
                            // them.
                            editText.setText(editText.getText().toString().substring(0, editText.getText().toString().length() - 1));
                            // setText moves the cursor back to the start, so it is put back at the
                            // end.
                            editText.setSelection(editText.getText().length());
                        }
                        break;
                    case R.id.wedding_address_tel:
                        if (s.toString().length() > 11) {
                            ToastUtil.show("电话最多输入11位");
                            editText.setText(editText.getText().toString().substring(0, editText.getText().toString().length() - 1));
                            editText.setSelection(editText.getText().length());
                        }
                        break;
                }
            }
        }
    }
}
