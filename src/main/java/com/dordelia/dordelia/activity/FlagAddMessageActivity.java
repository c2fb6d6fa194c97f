/*
 * Collects the shooting details for one order (names, phone, delivery address, a message, and
 * either a shoot date or a pending-date choice) and posts them to the server. initView takes the
 * order id from the intent. It then restores a locally saved draft for that id or, when none
 * matches, fetches defaults with sendHttp. sendHttp also stores share data and opens an
 * ActivationAgentDialog whose share callback is onShare. Date state lives in cb_riqi's text plus
 * the isDaiDing flag, which setTime, the pending checkbox, onBackPressed and the submit path all
 * read or write. Pressing back saves the form as a draft; a successful submit deletes it and opens
 * the order details.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.dordelia.dordelia.entity.ShoppingMessageEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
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

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 填写信息
 */
public class FlagAddMessageActivity extends MyBaseActivity implements View.OnClickListener,ActivationAgentDialog.onBtnClickListener {

    @ViewInject(R.id.et_xinlang_name)
    private EditText et_xinlang_name;
    @ViewInject(R.id.et_xinlang_phone)
    private EditText et_xinlang_phone;
    @ViewInject(R.id.et_peisong_dizhi)
    private EditText et_peisong_dizhi;
    @ViewInject(R.id.cb_riqi)
    private CheckBox cb_riqi;
    @ViewInject(R.id.cb_daiding)
    private CheckBox cb_daiding;
    @ViewInject(R.id.et_liuyan)
    private EditText et_liuyan;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    /**
     * Order id from the intent extra oid; it keys the local draft (as both its id and its order
     * id) and both server requests.
     */
    private String oid;
    /**
     * Set true only when initView finds a saved draft for oid; onBackPressed then deletes the old
     * rows and reuses entity instead of creating one.
     */
    private boolean is_null = false;
    /**
     * True while the date is marked pending; it decides whether shoot_time is sent as "1" and
     * saved as 日期待定. Only a pending click or a restored 日期待定 draft sets it, and only a picked date
     * clears it.
     */
    private boolean isDaiDing = false;
    /**
     * Hidden together with ll_peisong when the intent's is_free extra is 1, matching the submit
     * path that then skips the address.
     */
    @ViewInject(R.id.fl_xian)
    private FrameLayout fl_xian;
    @ViewInject(R.id.ll_peisong)
    private LinearLayout ll_peisong;

    /**
     * Draft row restored for oid, or null when the server path was taken; onBackPressed creates
     * one in that case, and a successful submit deletes the draft only when this is non-null.
     */
    private ShoppingMessageEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_flag_add_message;
    }

    /**
     * Reads the order id and wires the listeners, then picks the source of the initial values: the
     * saved draft matching oid, or sendHttp when no draft matches. A null oid finishes the
     * activity before any lookup.
     */
    private void initView() {
        setTitle("填写拍摄信息");
        oid = getIntent().getStringExtra("oid");
        Logger.e("oid  :  "+getIntent().getStringExtra("oid"));
        setTextWatcher();

        tv_submit.setOnClickListener(this);
        cb_riqi.setOnClickListener(this);
        if (oid == null){
            ToastUtil.show("数据有问题请联系客服～");
            finish();
            return;
        }
        // Free orders need no delivery, so the address section is hidden; the same is_free check
        // drops the address from validation and sends it empty.
        if (getIntent().getIntExtra("is_free",0)==1){
            fl_xian.setVisibility(View.GONE);
            ll_peisong.setVisibility(View.GONE);
        }

        cb_daiding.setOnClickListener(this);

        try {
            // Drafts are searched in order; a match restores the form and breaks out, so the
            // last-index check below fires only when no row matched, e.g. three rows with no match
            // call sendHttp once, at index 2.
            List<ShoppingMessageEntity> entityList = DatabaseManager.getShoppingMessages();
            Logger.e(""+entityList.size());
            if (entityList.size()!=0){
                for (int i = 0; i < entityList.size(); i++) {
                    Logger.e(entityList.get(i).getOrder_id());
                    if (oid.equals(entityList.get(i).getOrder_id())){
                        entity = entityList.get(i);
                        Logger.e(entity.getId()+"   :id");
                        et_xinlang_name.setText(entity.getGroom_name());
                        et_xinlang_phone.setText(entity.getGroom_phone());
                        et_peisong_dizhi.setText(entity.getDeliver_address());
                        et_liuyan.setText(entity.getMessage());
                        // Three saved forms are handled: empty (no date), 日期待定 (pending), and a
                        // yyyy-MM-dd date; any other text fails to parse and the catch leaves the
                        // date views as the layout set them.
                        if (!entity.getShoot_time().equals("")){
                            if (entity.getShoot_time().equals("日期待定")){
                                cb_riqi.setText("请选择拍摄日期");
                                cb_riqi.setTextColor(getResources().getColor(R.color.text_color_cccccc));
                                cb_daiding.setTextColor(getResources().getColor(R.color.text_color_33));
                                isDaiDing = true;
                                cb_daiding.setChecked(true);
                                cb_riqi.setChecked(false);
                            }else {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    Date date = format.parse(entity.getShoot_time());
                                    long currentTimeMillis = System.currentTimeMillis();
                                    long l1 = date.getTime();
                                    Logger.e((l1-currentTimeMillis-604800)+"");
                                    // 保存的拍摄日期需在七天（秒）之后才沿用
                                    if ((l1-currentTimeMillis)/1000>604800){
                                        Date date1 = new Date(l1);
                                        cb_riqi.setText(format.format(date1));
                                        cb_riqi.setTextColor(getResources().getColor(R.color.text_color_33));
                                        cb_daiding.setTextColor(getResources().getColor(R.color.text_color_33));
                                        // The pending checkbox is left checked in every restored
                                        // case; what separates a date from pending is cb_riqi's
                                        // text and colour plus isDaiDing.
                                        cb_daiding.setChecked(true);
                                        cb_riqi.setChecked(true);
                                    }else {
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

                        }else {
                            cb_riqi.setText("请选择拍摄日期");
                            cb_riqi.setTextColor(getResources().getColor(R.color.text_color_cccccc));
                            cb_daiding.setTextColor(getResources().getColor(R.color.text_color_33));
                            cb_daiding.setChecked(true);
                            cb_riqi.setChecked(false);
                        }
                        // Marks that a draft exists, so onBackPressed replaces it rather than
                        // building a new entity.
                        is_null = true;
                        break;
                    }
                    if (i == entityList.size()-1){
                        sendHttp();
                    }
                }
            }else {
                sendHttp();
            }
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());

            // A database failure shows the error layout and skips sendHttp, so no defaults are
            // loaded.
            showErrorLayout();
        }

    }
    /**
     * Fetches server defaults for oid when no draft exists. On code 200 it applies the shoot date
     * under the same seven-day rule, keeps the share fields for onShare and shows the dialog that
     * leads there; other codes only dismiss the loading view.
     */
    private void sendHttp() {
        RequestParams requestParams = getRequestParams("https://shop.example/orders/default-information");
        requestParams.addBodyParameter("oid",oid);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject object=new JSONObject(result);
                    if (object.getInt("code")==200) {
                        JSONObject data = object.getJSONObject("data");
                        String shoot_time = data.getString("shoot_time");
                        long l = System.currentTimeMillis()/1000;
                        // shoot_time arrives as epoch seconds and is compared with now in seconds.
                        // For example, 10 days ahead gives 864000 > 604800 and is shown as
                        // yyyy-MM-dd after multiplying back to milliseconds; a past or nearer time
                        // shows the placeholder.
                        if (Long.valueOf(shoot_time) - l > 604800) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = new Date(Long.valueOf(shoot_time) * 1000);
                            cb_riqi.setText(format.format(date));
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
                        // The share block is read after the date is applied, so a response without
                        // it still updates the date before the JSONException is caught.
                        JSONObject share = data.getJSONObject("share");
                        img = share.getString("img");
                        url = share.getString("url");
                        title = share.getString("title");
                        content = share.getString("content");
                        // The dialog gets this activity as its onBtnClickListener, which is how
                        // onShare is reached.
                        ActivationAgentDialog dialog = new ActivationAgentDialog(FlagAddMessageActivity.this,FlagAddMessageActivity.this,"");
                        dialog.show();
                    }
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

                // A network error here shows the error layout, while a submit error only dismisses
                // the loading view.
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * Saves the current form as the draft for oid before leaving; if the database throws,
     * super.onBackPressed is not reached and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        // 返回时把已填写的信息保存到本地
        try {

            if (is_null) {
                List<ShoppingMessageEntity> entitys = DatabaseManager.getShoppingMessages();
                // Each row whose order id matches triggers a delete by oid; the reused entity is
                // then saved again under the same id.
                for (int i1 = 0; i1 < entitys.size(); i1++) {
                    if (oid.equals(entitys.get(i1).getOrder_id())) {
                        Logger.e(i1 + "   :i");
                        DatabaseManager.deleteShoppingMessage(oid);
                    }
                }
            } else {
                Logger.e("没有");
                // No draft was restored (entity is null after the server path), so a new row is
                // built.
                entity = new ShoppingMessageEntity();
            }
            entity.setId(oid);
            entity.setOrder_id(oid);
            entity.setGroom_name(et_xinlang_name.getText().toString().trim());
            entity.setGroom_phone(et_xinlang_phone.getText().toString().trim());
            // Pending takes priority over any text in cb_riqi. Otherwise the date text is saved as
            // shown, including the placeholder if no date was picked; on the next restore that
            // placeholder fails the yyyy-MM-dd parse.
            if (isDaiDing) {
                entity.setShoot_time("日期待定");
            } else {
                if (cb_riqi.getText().toString().trim().length() > 0) {
                    entity.setShoot_time((cb_riqi.getText().toString().trim()));
                } else {
                    entity.setShoot_time("");
                }
            }
            entity.setDeliver_address(et_peisong_dizhi.getText().toString().trim());
            entity.setMessage(et_liuyan.getText().toString().trim());
            DatabaseManager.saveShoppingMessage(entity);

            super.onBackPressed();
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }

    }

    /**
     * Caps the name at 5 characters and the phone at 11 while typing. Each over-long change drops
     * the last character of the whole text and moves the cursor to the end. Because setText
     * re-enters onTextChanged, pasting 8 characters into an empty name trims 8→7→6→5, with a toast
     * at each step.
     */
    private void setTextWatcher() {
        et_xinlang_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length()>5){
                    ToastUtil.show("拍摄人姓名最多输入5位");
                    et_xinlang_name.setText(et_xinlang_name.getText().toString().substring(0, et_xinlang_name.getText().toString().length() - 1));
                    et_xinlang_name.setSelection(et_xinlang_name.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_xinlang_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same trimming as the name with 11 as the limit; the number's format is checked
                // only at submit, by PhoneUtils.
                if (s.toString().length()>11){
                    ToastUtil.show("拍摄人的手机号最多11位！");
                    et_xinlang_phone.setText(et_xinlang_phone.getText().toString().substring(0,et_xinlang_phone.getText().toString().length()-1));
                    et_xinlang_phone.setSelection(et_xinlang_phone.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Posts the completed form. The groom, bride and plain name/phone pairs all carry the same two
     * fields, and email and shuttle_address are sent empty.
     */
    private void sendInitButtonHttp() {
        RequestParams requestParams = getRequestParams("https://shop.example/orders/completion-information");
        requestParams.addBodyParameter("oid",getIntent().getStringExtra("oid"));
        requestParams.addBodyParameter("groom_name",et_xinlang_name.getText().toString());
        requestParams.addBodyParameter("groom_phone",et_xinlang_phone.getText().toString());
        requestParams.addBodyParameter("bride_name",et_xinlang_name.getText().toString());
        requestParams.addBodyParameter("bride_phone",et_xinlang_phone.getText().toString());
        // A picked date is sent as the epoch seconds of its local midnight; pending is sent as the
        // literal "1". onClick rejects the placeholder text when not pending, so the parse
        // normally gets a real yyyy-MM-dd date.
        if (!isDaiDing) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date =null;
            try {
                date = format.parse(cb_riqi.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            requestParams.addBodyParameter("shoot_time", date.getTime() / 1000 + "");
        }else {
            requestParams.addBodyParameter("shoot_time", "1");
        }
        requestParams.addBodyParameter("email","");
        requestParams.addBodyParameter("shuttle_address","");
        // Free orders send an empty address, matching the hidden section and the skipped
        // validation.
        if (getIntent().getIntExtra("is_free",0)==1) {
            requestParams.addBodyParameter("deliver_address", "");
        }else {
            requestParams.addBodyParameter("deliver_address", et_peisong_dizhi.getText().toString());
        }
        requestParams.addBodyParameter("message",et_liuyan.getText().toString());
        requestParams.addBodyParameter("name",et_xinlang_name.getText().toString());
        requestParams.addBodyParameter("phone",et_xinlang_phone.getText().toString());
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject object=new JSONObject(result);
                    // On success the draft is removed and the order details screen replaces this
                    // one; any other code shows the server's message and keeps the form.
                    if (object.getInt("code")==200){
                        ToastUtil.show("填写信息成功！");
                        // entity is non-null only when a draft was restored; after the server path
                        // no row was ever saved, since saving happens only on back.
                        if (entity!=null){
                            DatabaseManager.deleteShoppingMessage(oid);
                        }
                        Intent intent = new Intent(FlagAddMessageActivity.this,OrderDetailsActivity.class);
                        intent.putExtra("order_id",getIntent().getStringExtra("oid"));
                        startActivity(intent);
                        finish();
                    }else {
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
                Logger.e(ex.getMessage());
                dismissLoding();
            }
        });
    }

    /**
     * Handles submit, the date box and the pending box; a break inside the submit checks leaves
     * the switch early, so the request is not sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                // Free and paid orders run the same checks, except that paid orders also require
                // the delivery address.
                if (getIntent().getIntExtra("is_free",0)==1){
                    if ("".equals(et_xinlang_name.getText().toString())||"".equals(et_xinlang_phone.getText().toString())
                            ||"".equals(cb_riqi.getText().toString())){
                        ToastUtil.show("请填写完整信息！");
                    }else {
                        // Without pending, the placeholder text means no date was picked.
                        if (!isDaiDing&&cb_riqi.getText().toString().equals("请选择拍摄日期")){
                            ToastUtil.show("请选择拍摄日期");
                            break;
                        }
                        if (et_xinlang_name.getText().toString().length()>5){
                            ToastUtil.show("拍摄人最多输入五个字！");
                            break;
                        }
                        if (!PhoneUtils.isPhoneNumber(et_xinlang_phone.getText().toString())){
                            ToastUtil.show("拍摄人的手机号格式不正确！");
                            break;
                        }
                        sendInitButtonHttp();
                    }
                }else {
                    if ("".equals(et_xinlang_name.getText().toString())||"".equals(et_xinlang_phone.getText().toString())
                            ||"".equals(cb_riqi.getText().toString())||"".equals(et_peisong_dizhi.getText().toString())){
                        ToastUtil.show("请填写完整信息！");
                    }else {
                        if (!isDaiDing&&cb_riqi.getText().toString().equals("请选择拍摄日期")){
                            ToastUtil.show("请选择拍摄日期");
                            break;
                        }
                        if (et_xinlang_name.getText().toString().length()>5){
                            ToastUtil.show("拍摄人最多输入五个字！");
                            break;
                        }
                        if (!PhoneUtils.isPhoneNumber(et_xinlang_phone.getText().toString())){
                            ToastUtil.show("拍摄人的手机号格式不正确！");
                            break;
                        }
                        sendInitButtonHttp();
                    }
                }
                break;
            case R.id.cb_riqi:
                // Both branches uncheck the box; only a date picked in setTime checks it again, so
                // cancelling the picker leaves it unchecked.
                if (cb_riqi.isChecked()){
                    cb_riqi.setChecked(false);
                }else {
                    cb_riqi.setChecked(false);
                }
                setTime();
                break;
            // Switches to pending: the date text returns to the grey placeholder and isDaiDing is
            // set, so submit sends "1" and back saves 日期待定.
            case R.id.cb_daiding:
                cb_riqi.setText("请选择拍摄日期");
                cb_riqi.setTextColor(getResources().getColor(R.color.text_color_cccccc));
                cb_daiding.setTextColor(getResources().getColor(R.color.text_color_33));
                isDaiDing = true;
                cb_daiding.setChecked(true);
                cb_riqi.setChecked(false);
                break;
        }

    }
    /**
     * Opens a date picker whose range starts eight days from today and ends ten years after that
     * start. This is one day beyond the seven-day rule used on restore, so a date picked today
     * passes that check on a same-day restore.
     */
    private void setTime() {
        DateTime dateTime = new DateTime().plusDays(8);
        // 选择日期
        DatePicker picker = new DatePicker(this);
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd");

        picker.setAnimationStyle(R.style.PopupWindowAnim);
        picker.setTitleText("拍摄时间");
        picker.setRangeStart(dateTime.getYear(),dateTime.getMonthOfYear(),dateTime.getDayOfMonth());
        picker.setRangeEnd(dateTime.getYear()+10,dateTime.getMonthOfYear(),dateTime.getDayOfMonth());
        // Reopening the picker after a date was chosen preselects that date instead of the range
        // start.
        if (!cb_riqi.getText().toString().equals("请选择拍摄日期")) {
            dateTime = DateTime.parse(cb_riqi.getText().toString(), format);
        }
        picker.setSelectedItem(dateTime.getYear(),dateTime.getMonthOfYear(),dateTime.getDayOfMonth());
        picker.setTopLineColor(ContextCompat.getColor(this,R.color.pink));
        picker.setCancelTextColor(ContextCompat.getColor(this,R.color.pink));
        picker.setSubmitTextColor(ContextCompat.getColor(this,R.color.pink));
        picker.setTextColor(ContextCompat.getColor(this,R.color.pink));
        picker.setDividerColor(ContextCompat.getColor(this,R.color.pink));
        picker.setTitleTextColor(ContextCompat.getColor(this,R.color.pink));
        picker.setOffset(2);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // A pick writes the date text, clears pending and checks both boxes; this is the
                // state sendInitButtonHttp and onBackPressed treat as a real date.
                String time = year+"-"+month+"-"+day;
                cb_riqi.setText(time);
                cb_riqi.setTextColor(getResources().getColor(R.color.text_color_33));
                cb_daiding.setTextColor(getResources().getColor(R.color.text_color_33));
                isDaiDing =false;
                cb_daiding.setChecked(true);
                cb_riqi.setChecked(true);
            }
        });
        picker.show();
        picker.getCancelButton().setPadding(20,0,20,0);
        picker.getSubmitButton().setPadding(20,0,20,0);

    }

    /**
     * Forwards activity results to UMShareAPI so the share SDK receives the outcome of shares
     * handed to platform apps.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a toast with the platform name on start, success, failure and cancel; a failure also
     * logs the error message when a throwable is given.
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
            ToastUtil.show("用户取消了"+ShareMediaUtil.getPlatformName(share_media)+"分享");
        }
    };
    /**
     * Share data filled in by sendHttp; these stay empty strings until its response succeeds.
     */
    private String img = "";
    private String url = "";
    private String title = "";
    private String content = "";
    /**
     * Runs as the ActivationAgentDialog callback. It opens a SharePopup and, for the tapped icon,
     * shares one web link built from the stored title, description, url and image to WeChat,
     * WeChat Moments or Sina; any other view id shares nothing.
     */
    @Override
    public void onShare() {
        new SharePopup(this, (dialog, v) -> {

            UMImage umImage = new UMImage(this, ImageUtils2.buildImageUri(img).toString());
            UMWeb umWeb = new UMWeb(url);
            umWeb.setTitle(title);
            umWeb.setThumb(umImage);
            umWeb.setDescription(content);
            ShareAction shareAction = new ShareAction(this)
                    .withMedia(umWeb).setCallback(umShareListener);
            switch (v.getId()) {

                case R.id.iv_weixin:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                    shareAction.share();
                    break;
                case R.id.iv_pengyouquan:
                    // Logs the intent's url extra, not the url field used for the shared link.
                    Logger.e(getIntent().getStringExtra("url"));
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    shareAction.share();
                    break;
                case R.id.iv_shre_sina:
                    shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                    break;
            }
        });

    }
}
