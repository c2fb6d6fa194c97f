/*
 * Collects the shoot and delivery details for one order, identified by the "oid" intent extra. It
 * fills the form from a locally saved ShoppingMessageEntity draft, or from a GET request when no
 * draft matches; that response also supplies share data and opens an ActivationAgentDialog.
 * Pressing back writes the current form to the local database, replacing any earlier draft for the
 * same order, so a later visit restores it. Submitting runs a chain of field checks in onClick,
 * then sendInitButtonHttp posts the form; on code 200 the draft is deleted and
 * OrderDetailsActivity opens. The isDaiDing flag, shared by initView, the click cases, setTime,
 * onBackPressed and the submit request, decides whether cb_riqi's date or a fixed value is stored
 * and sent.
 */
package com.dordelia.dordelia.p1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.log.util.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.OrderDetailsActivity;
import com.dordelia.dordelia.entity.ShoppingMessageEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.PhoneUtils;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.dialog.ActivationAgentDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 拍摄信息填写
 */
public class AddShoppingMessageActivity extends MyBaseActivity implements View.OnClickListener, ActivationAgentDialog.onBtnClickListener {

    @ViewInject(R.id.et_xinlang_name)
    private EditText et_xinlang_name;
    @ViewInject(R.id.et_xinlang_phone)
    private EditText et_xinlang_phone;

    @ViewInject(R.id.et_xinniang_name)
    private EditText et_xinniang_name;
    @ViewInject(R.id.et_xinniang_phone)
    private EditText et_xinniang_phone;

    @ViewInject(R.id.et_liuyan)
    private EditText et_liuyan;
    @ViewInject(R.id.et_jiesong_dizhi)
    private EditText et_jiesong_dizhi;

    @ViewInject(R.id.et_peisong_dizhi)
    private EditText et_peisong_dizhi;
    /**
     * Used both as a button and as a display: its text is either the placeholder that onClick and
     * setTime compare against, or a yyyy-MM-dd date that onBackPressed saves and
     * sendInitButtonHttp parses.
     */
    @ViewInject(R.id.cb_riqi)
    private CheckBox cb_riqi;

    /**
     * The two receiver boxes are kept to one checked box by onClick; cb_xl_shou checked maps to
     * is_default "1" and makes its person's name and phone the posted name and phone.
     */
    @ViewInject(R.id.cb_xl_shou)  //新朗
    private CheckBox cb_xl_shou;
    @ViewInject(R.id.cb_xn_shou)
    private CheckBox cb_xn_shou;

    @ViewInject(R.id.tv_submit)  //提交
    private TextView tv_submit;

    /**
     * Every shown branch that touches this box leaves it checked; clicking it is what switches
     * isDaiDing back to true.
     */
    @ViewInject(R.id.cb_daiding)  //待定
    private CheckBox cb_daiding;

    /**
     * Holds the draft matched in initView and stays null after sendHttp until onBackPressed
     * creates one; sendInitButtonHttp deletes the stored draft only when this is non-null.
     */
    private ShoppingMessageEntity entity;   //数据库的对象实体类
    /**
     * Used as both the id and the order_id of the stored draft, and sent with both requests.
     */
    private String oid;
    /**
     * Overwritten from a restored draft; onBackPressed recomputes the saved value from cb_xl_shou
     * rather than reading this field.
     */
    private String is_default = "1";  //1为新棍收货 2为新娘收货

    /**
     * Set true only when initView restores a draft, which makes onBackPressed delete the old row
     * and reuse entity instead of creating a new object.
     */
    private boolean is_null = false;   //本地是否已有该订单的数据

    /**
     * Starts true, so an untouched form is saved and submitted without a date. Only a restored or
     * fetched date more than seven days ahead, or a pick in setTime, sets it false.
     */
    private boolean isDaiDing = true;   //是否是代定的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_shopping_message;
    }

    private void initView() {
        setTitle("填写拍摄信息");
        Logger.e("oid  :  " + getIntent().getStringExtra("oid"));
        oid = getIntent().getStringExtra("oid");
        // Listeners are attached before the oid check, so they are in place even on the path that
        // finishes the screen.
        cb_xl_shou.setOnClickListener(this);
        cb_xn_shou.setOnClickListener(this);
        setTextWatcher();
        tv_submit.setOnClickListener(this);
        cb_riqi.setOnClickListener(this);
        cb_daiding.setOnClickListener(this);
        // Without an oid nothing can be loaded or keyed, so the screen shows a toast and closes;
        // the return skips the database lookup.
        if (oid == null) {
            ToastUtil.show("数据有问题请联系客服～");
            finish();
            return;
        }
        try {
            // All stored drafts are loaded and scanned one by one for an order_id equal to oid.
            List<ShoppingMessageEntity> list = DatabaseManager.getShoppingMessages();
            Logger.e("" + list.size());

            // An empty table means there is no draft, so defaults are fetched from the server.
            if (list.size() == 0) {
                sendHttp();
            } else {
                for (int i = 0; i < list.size(); i++) {
                    Logger.e(list.get(i).getOrder_id());
                    // On a match the draft fills the form, and the break ends the scan before the
                    // last-item check can call sendHttp.
                    if (oid.equals(list.get(i).getOrder_id())) {
                        entity = list.get(i);
                        Logger.e(entity.getId() + "   :id");
                        et_xinlang_name.setText(entity.getGroom_name());
                        et_xinlang_phone.setText(entity.getGroom_phone());
                        et_xinniang_name.setText(entity.getBride_name());
                        et_xinniang_phone.setText(entity.getBride_phone());
                        et_jiesong_dizhi.setText(entity.getShuttle_address());
                        et_peisong_dizhi.setText(entity.getDeliver_address());
                        et_liuyan.setText(entity.getMessage());
                        // An empty shoot_time leaves the date unpicked, the literal that
                        // onBackPressed stores while isDaiDing is true restores the pending state,
                        // and any other value is parsed as yyyy-MM-dd.
                        if (!entity.getShoot_time().equals("")) {
                            if (entity.getShoot_time().equals("日期待定")) {
                                cb_riqi.setText("请选择拍摄日期");
                                cb_riqi.setTextColor(getResources().getColor(R.color.text_color_cccccc));
                                cb_daiding.setTextColor(getResources().getColor(R.color.text_color_33));
                                cb_daiding.setChecked(true);
                                isDaiDing = true;
                                cb_riqi.setChecked(false);
                            } else {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                                try {
                                    Date date = format.parse(entity.getShoot_time());
                                    long nowtime = System.currentTimeMillis();
                                    long shoot_time = date.getTime();
                                    Logger.e("" + (shoot_time - nowtime - 7 * 24 * 60 * 60 * 1000L));
                                    // The saved date is kept only if it is still more than 7 days
                                    // (604,800,000 ms) away. For example, a draft dated 10 days
                                    // ahead shows that date and clears isDaiDing, while one 5 days
                                    // ahead, or already past, falls back to the placeholder and
                                    // leaves isDaiDing as it was.
                                    if (shoot_time - nowtime > 7 * 24 * 60 * 60 * 1000L) {
                                        Date date1 = new Date(shoot_time);
                                        cb_riqi.setText(format.format(date1));
                                        isDaiDing = false;
                                        cb_riqi.setTextColor(getResources().getColor(R.color.text_color_33));
                                        cb_daiding.setTextColor(getResources().getColor(R.color.text_color_33));
                                        cb_daiding.setChecked(true);
                                        cb_riqi.setChecked(true);
                                    } else {
                                        cb_riqi.setText("请选择拍摄日期");
                                        cb_riqi.setTextColor(getResources().getColor(R.color.text_color_cccccc));
                                        cb_daiding.setTextColor(getResources().getColor(R.color.text_color_33));
                                        cb_daiding.setChecked(true);
                                        cb_riqi.setChecked(false);
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            cb_riqi.setText("请选择拍摄日期");
                            cb_riqi.setTextColor(getResources().getColor(R.color.text_color_cccccc));
                            cb_daiding.setTextColor(getResources().getColor(R.color.text_color_33));
                            cb_daiding.setChecked(true);
                            cb_riqi.setChecked(false);
                        }
                        // "1" checks cb_xl_shou; any other value checks cb_xn_shou.
                        is_default = entity.getIs_default();
                        if (is_default.equals("1")) {
                            cb_xl_shou.setChecked(true);
                            cb_xn_shou.setChecked(false);
                        } else {
                            cb_xl_shou.setChecked(false);
                            cb_xn_shou.setChecked(true);
                        }
                        is_null = true;
                        break;
                    } else {
                        // sendHttp runs only when the last draft also fails to match, so a scan
                        // calls it at most once.
                        if (i == list.size() - 1) {
                            sendHttp();
                        }
                    }
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
            showErrorLayout();
        }


    }

    /**
     * Fetches the server's default information for oid. On code 200 it sets the date controls,
     * stores the share fields, and shows ActivationAgentDialog with this activity as its listener.
     */
    private void sendHttp() {
        RequestParams params = getRequestParams("http://api.example/orders/default-information");
        params.addBodyParameter("oid", oid);
        sendGet(params, new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        String time = dataJson.getString("shoot_time");
                        // The server sends shoot_time in epoch seconds, so now is divided by 1000
                        // and the 7-day window is 604,800 seconds. For example, a shoot_time
                        // 864,000 s after now is shown as a date, while one 86,400 s after now
                        // leaves the placeholder.
                        long nowtime = System.currentTimeMillis() / 1000;
                        long shoot_time = Long.valueOf(time);

                        Logger.e("" + (shoot_time - nowtime - 7 * 24 * 60 * 60));

                        if (shoot_time - nowtime > 7 * 24 * 60 * 60) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            // Converted back to milliseconds for Date and formatted in the default
                            // time zone.
                            Date date = new Date(shoot_time * 1000);
                            cb_riqi.setText(format.format(date));
                            isDaiDing = false;
                            cb_riqi.setTextColor(getResources().getColor(R.color.text_color_33));
                            cb_daiding.setTextColor(getResources().getColor(R.color.text_color_33));
                            cb_daiding.setChecked(true);
                            cb_riqi.setChecked(true);
                        } else {
                            cb_riqi.setText("请选择拍摄日期");
                            cb_riqi.setTextColor(getResources().getColor(R.color.text_color_cccccc));
                            cb_daiding.setTextColor(getResources().getColor(R.color.text_color_33));
                            cb_daiding.setChecked(true);
                            cb_riqi.setChecked(false);
                        }

                        // These four values later feed the UMWeb that onShare builds.
                        JSONObject shareJson = dataJson.getJSONObject("share");
                        img = shareJson.getString("img");
                        url = shareJson.getString("url");
                        title = shareJson.getString("title");
                        content = shareJson.getString("content");
                        new ActivationAgentDialog(AddShoppingMessageActivity.this, AddShoppingMessageActivity.this, "").show();


                    }
                    // Runs after both the 200 and non-200 branches, so a response with another
                    // code only hides the loading view.
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                // A network failure replaces the form with the error layout.
                showErrorLayout();
                dismissLoding();
            }
        });
    }


    /**
     * Back always tries to persist the form as a draft for oid before leaving, so reopening the
     * screen restores it.
     */
    @Override
    public void onBackPressed() {
        try {
            if (is_null)   //不为空
            {
                // When a draft was restored, every row with this order_id is deleted first, and
                // the same entity object is then saved again with fresh values.
                List<ShoppingMessageEntity> list1 = DatabaseManager.getShoppingMessages();
                for (int i = 0; i < list1.size(); i++) {
                    if (oid.equals(list1.get(i).getOrder_id())) {
                        Logger.e(i + "   :i");
                        DatabaseManager.deleteShoppingMessage(oid);
                    }
                }
            } else {
                Logger.e("没有");
                // No draft was loaded, so a new entity is created and becomes the one
                // sendInitButtonHttp later checks.
                entity = new ShoppingMessageEntity();
            }
            // id and order_id both take oid, making the order the key of the draft.
            entity.setId(oid);
            entity.setOrder_id(oid);
            entity.setGroom_name(et_xinlang_name.getText().toString().trim());
            entity.setGroom_phone(et_xinlang_phone.getText().toString().trim());
            entity.setBride_name(et_xinniang_name.getText().toString().trim());
            entity.setBride_phone(et_xinniang_phone.getText().toString().trim());
            // A pending date is saved as the literal that initView recognises; otherwise the date
            // text in cb_riqi is saved, and initView applies the 7-day rule to it again on
            // restore.
            if (isDaiDing) {
                entity.setShoot_time("日期待定");
            } else {
                if (cb_riqi.getText().toString().trim().length() > 0) {
                    entity.setShoot_time(cb_riqi.getText().toString().trim());
                } else {

                    entity.setShoot_time("");
                }
            }

            entity.setShuttle_address(et_jiesong_dizhi.getText().toString().trim());
            entity.setDeliver_address(et_peisong_dizhi.getText().toString().trim());
            entity.setMessage(et_liuyan.getText().toString().trim());
            // The receiver is recomputed from cb_xl_shou: checked gives "1", otherwise "2".
            if (cb_xl_shou.isChecked()) {
                entity.setIs_default("1");
            } else {
                entity.setIs_default("2");
            }
            // super.onBackPressed is reached only after the save succeeds; on DbException the
            // error is logged and the activity stays open.
            DatabaseManager.saveShoppingMessage(entity);
            super.onBackPressed();
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }

    }

    /**
     * Each watcher drops the last character once the text passes its limit. Because setText fires
     * onTextChanged again, a paste that is three characters too long is trimmed in three passes,
     * each with a toast, until the limit is met. The dropped character is always the final one,
     * even when the user typed in the middle.
     */
    private void setTextWatcher() {  //限制输入的长度
        // 新郎姓名限制 5 位字符, 手机号码 11 位数字
        et_xinlang_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                if (charSequence.toString().length() > 5) {
                    ToastUtil.show("新郎姓名最多输入5位");
                    et_xinlang_name.setText(et_xinlang_name.getText().toString().substring(0,
                            et_xinlang_name.getText().toString().length() - 1));
                    // setText resets the cursor, so it is moved back to the end of the trimmed
                    // text.
                    et_xinlang_name.setSelection(et_xinlang_name.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_xinniang_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 5) {
                    ToastUtil.show("新娘姓名最多输入5位");
                    et_xinniang_name.setText(et_xinniang_name.getText().toString().substring(0,
                            et_xinniang_name.getText().toString().length() - 1));
                    et_xinniang_name.setSelection(et_xinniang_name.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_xinniang_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both phone fields use the same 11-character cap; their format is checked only on
                // submit.
                if (charSequence.toString().length() > 11) {
                    ToastUtil.show("新娘手机号最多11位！");
                    et_xinniang_phone.setText(et_xinniang_phone.getText().toString().substring(0,
                            et_xinniang_phone.getText().toString().length() - 1));
                    et_xinniang_phone.setSelection(et_xinniang_phone.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_xinlang_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 11) {
                    ToastUtil.show("新郎手机号最多11位！");
                    et_xinlang_phone.setText(et_xinlang_phone.getText().toString().substring(0,
                            et_xinlang_phone.getText().toString().length() - 1));
                    et_xinlang_phone.setSelection(et_xinlang_phone.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }


    /**
     * Posts the completed form; onClick calls it only after every check passes.
     */
    private void sendInitButtonHttp() {
        RequestParams params = getRequestParams("http://api.example/orders/completion-information");
        // The oid is read from the intent again here, with the same value initView stored in the
        // oid field.
        params.addBodyParameter("oid", getIntent().getStringExtra("oid"));
        params.addBodyParameter("groom_name", et_xinlang_name.getText().toString());
        params.addBodyParameter("groom_phone", et_xinlang_phone.getText().toString());
        params.addBodyParameter("bride_name", et_xinniang_name.getText().toString());
        params.addBodyParameter("bride_phone", et_xinniang_phone.getText().toString());
        // A picked date is parsed as local midnight and sent as epoch seconds, so a Date with
        // getTime() of 1,700,006,400,000 ms is sent as 1700006400; a pending date sends "1".
        if (!isDaiDing) {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = format.parse(cb_riqi.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }


            params.addBodyParameter("shoot_time", "" + date.getTime() / 1000);
        } else {
            params.addBodyParameter("shoot_time", "1");
        }
        params.addBodyParameter("email", "");
        params.addBodyParameter("shuttle_address", et_jiesong_dizhi.getText().toString());
        params.addBodyParameter("deliver_address", et_peisong_dizhi.getText().toString());
        params.addBodyParameter("message", et_liuyan.getText().toString());

        // name and phone repeat the fields of whichever person is checked as receiver.
        if (cb_xl_shou.isChecked()) {
            params.addBodyParameter("name", et_xinlang_name.getText().toString());
            params.addBodyParameter("phone", et_xinlang_phone.getText().toString());
        } else {
            params.addBodyParameter("name", et_xinniang_name.getText().toString());
            params.addBodyParameter("phone", et_xinniang_phone.getText().toString());
        }
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On code 200 the local draft is deleted only if one was loaded or created,
                    // then order details open for the same oid and this screen finishes; any other
                    // code shows the server's message.
                    if (jsonObject.getInt("code") == 200) {
                        ToastUtil.show("填写信息成功！");
                        if (entity != null)
                            DatabaseManager.deleteShoppingMessage(oid);
                        Intent intent = new Intent(AddShoppingMessageActivity.this, OrderDetailsActivity.class);
                        intent.putExtra("order_id", getIntent().getStringExtra("oid"));
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike sendHttp, a failure here keeps the form visible so the user can submit
                // again.
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                dismissLoding();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:  //提交
                // Any empty required field stops submission; the message field is not checked.
                if ("".equals(et_xinlang_name.getText().toString()) || "".equals(et_xinniang_name.getText().toString()) ||
                        "".equals(et_xinlang_phone.getText().toString()) || "".equals(et_xinniang_phone.getText().toString()) || "".equals(cb_riqi.getText().toString()) ||
                        "".equals(et_jiesong_dizhi.getText().toString()) || "".equals(et_peisong_dizhi.getText().toString())) {
                    ToastUtil.show("请填写完整信息！");
                } else {
                    // The placeholder blocks only when a date is needed; with isDaiDing true it is
                    // accepted, and sendInitButtonHttp sends "1".
                    if (!isDaiDing && cb_riqi.getText().toString().equals("请选择拍摄日期")) {
                        ToastUtil.show("请选择拍摄日期");
                    } else {
                        // The checks run in a fixed order and only the first failure is reported,
                        // so the user fixes one field at a time.
                        if (et_xinlang_name.getText().toString().length() > 5) {
                            ToastUtil.show("新郎名称最多输入五个字！");
                        } else {
                            if (et_xinniang_name.getText().toString().length() > 5) {
                                ToastUtil.show("新娘名称最多输入五个字！");
                            } else {
                                // Both phone numbers must pass PhoneUtils.isPhoneNumber, beyond
                                // the length cap set by the watchers.
                                if (!PhoneUtils.isPhoneNumber(et_xinlang_phone.getText().toString())) {
                                    ToastUtil.show("新郎手机号格式不正确！");
                                } else {
                                    if (!PhoneUtils.isPhoneNumber(et_xinniang_phone.getText().toString())) {
                                        ToastUtil.show("新娘手机号格式不正确！");
                                    } else {
                                        // These two checks reject the none and both cases that the
                                        // checkbox cases below try to prevent.
                                        if (!cb_xl_shou.isChecked() && !cb_xn_shou.isChecked()) {
                                            ToastUtil.show("请选择收件人！");
                                        } else {
                                            if (cb_xl_shou.isChecked() && cb_xn_shou.isChecked())
                                                ToastUtil.show("只能选择一位收件人！");
                                            else {
                                                sendInitButtonHttp();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                break;
            case R.id.cb_xl_shou:  //新朗收货
                // A click that unchecks the only selected receiver checks it again, so the pair
                // acts like radio buttons; a click that checks it unchecks the other box and swaps
                // their colours.
                if (cb_xl_shou.isChecked()) {
                    cb_xn_shou.setChecked(false);
                    cb_xl_shou.setTextColor(getResources().getColor(R.color.pink));
                    cb_xn_shou.setTextColor(getResources().getColor(R.color.text_color_9B9B9B));
                } else {
                    cb_xl_shou.setChecked(true);
                }

                break;
            case R.id.cb_xn_shou:  //新娘收货
                if (cb_xn_shou.isChecked()) {
                    cb_xl_shou.setChecked(false);
                    cb_xl_shou.setTextColor(getResources().getColor(R.color.text_color_9B9B9B));
                    cb_xn_shou.setTextColor(getResources().getColor(R.color.pink));
                } else {
                    cb_xn_shou.setChecked(true);
                }
                break;

            // Switching to pending discards any picked date by restoring the placeholder text.
            case R.id.cb_daiding:
                cb_riqi.setText("请选择拍摄日期");
                cb_riqi.setTextColor(getResources().getColor(R.color.text_color_cccccc));
                cb_daiding.setTextColor(getResources().getColor(R.color.text_color_33));
                isDaiDing = true;
                cb_daiding.setChecked(true);
                cb_riqi.setChecked(false);
                break;
            // The date box opens the picker rather than toggling a value of its own.
            case R.id.cb_riqi:
                setTime();
                break;
            default:
                break;
        }
    }


    //设置日期
    private void setTime() {

        //日期选择器
        final DateTime now = new DateTime().plusDays(8);
        DatePicker picker = new DatePicker(this);
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd");
        picker.setAnimationStyle(R.style.PopupWindowAnim);
        picker.setTitleText("拍摄时间");
        // The earliest selectable day is 8 days after today, which keeps picked dates past the
        // 7-day window that initView and sendHttp require. For example, opened on the 1st, the
        // range runs from the 9th to the 9th ten years later.
        picker.setRangeStart(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
        picker.setRangeEnd(now.getYear() + 10, now.getMonthOfYear(), now.getDayOfMonth());
        DateTime dateTime = null;
        // The wheel opens on the date already shown, parsed with Joda's yyyy-MM-dd, or on the
        // range start when the placeholder is shown.
        if (!cb_riqi.getText().toString().equals("请选择拍摄日期"))
            dateTime = DateTime.parse(cb_riqi.getText().toString(), format);
        else
            dateTime = now;
        picker.setSelectedItem(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());

        picker.setTopLineColor(ContextCompat.getColor(this, R.color.pink));
        picker.setCancelTextColor(ContextCompat.getColor(this, R.color.pink));
        picker.setSubmitTextColor(ContextCompat.getColor(this, R.color.pink));
        picker.setTextColor(ContextCompat.getColor(this, R.color.pink));
        picker.setDividerColor(ContextCompat.getColor(this, R.color.pink));
        picker.setTitleTextColor(ContextCompat.getColor(this, R.color.pink));
        picker.setOffset(2);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked parts are joined with dashes, and isDaiDing becomes false so that
                // onBackPressed and sendInitButtonHttp use this date.
                String time = year + "-" + month + "-" + day;
                cb_riqi.setText(time);
                cb_riqi.setTextColor(getResources().getColor(R.color.text_color_33));
                cb_daiding.setTextColor(getResources().getColor(R.color.text_color_33));
                isDaiDing = false;
                cb_daiding.setChecked(true);
                cb_riqi.setChecked(true);

            }
        });
        picker.show();
        picker.getCancelButton().setPadding(20, 0, 20, 0);
        picker.getSubmitButton().setPadding(20, 0, 20, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so share outcomes can reach umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports each share stage in a toast that names the platform; an error also logs the
     * throwable when one is given.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtil.show("开始分享 " + ShareMediaUtil.getPlatformName(share_media));
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(share_media) + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(share_media) + " 分享失败啦");
            if (throwable != null) {
                Logger.e(throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.show("用户取消了" + ShareMediaUtil.getPlatformName(share_media) + "分享");
        }
    };

    /**
     * Invoked through the ActivationAgentDialog listener. It opens SharePopup, builds a web share
     * from img, url, title and content, and sends it to the platform matching the tapped icon;
     * other views do nothing.
     */
    @Override
    public void onShare() {
        new SharePopup(this, new PopupWindowClickListener() {
            @Override
            public void onPopupClick(BottomDialog dialog, View v) {
                UMImage thumb = new UMImage(AddShoppingMessageActivity.this, ImageUtils2.buildImageUri(img).toString());
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(content);//描述
                ShareAction shareAction = new ShareAction(AddShoppingMessageActivity.this).withMedia(web).setCallback(umShareListener);
                switch (v.getId()) {
                    case R.id.iv_weixin:
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                        break;
                    case R.id.iv_pengyouquan:
                        Logger.e(getIntent().getStringExtra("url"));
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                        break;
                    case R.id.iv_shre_sina:
                        shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                        break;
                }
            }
        });
    }

    /**
     * Filled from the response in sendHttp; they stay empty strings when the form was restored
     * from a draft, because sendHttp is then not called.
     */
    private String img = "", url = "", title = "", content = "";
}
