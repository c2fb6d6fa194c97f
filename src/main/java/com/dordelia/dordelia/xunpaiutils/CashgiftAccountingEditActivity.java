/*
 * Lets the user add a new cash-gift record, or edit an existing one passed in through the "entity"
 * extra, and posts it to the server. init fills the form and sets up three listeners: the
 * contact-picker button, the date row and the confirm button in the title bar. The date is held
 * twice: as text in et_time, and as gift_time, which is Unix seconds; setTime updates both
 * together. Confirm validates the inputs and only then calls AddCashgiftAccountingHttp, which
 * closes the screen on success.
 */
package com.dordelia.dordelia.xunpaiutils;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.CashgiftAccountingEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class CashgiftAccountingEditActivity extends MyBaseActivity {

    @ViewInject(R.id.iv_tiaozhuan)
    private ImageView iv_tiaozhuan;
    @ViewInject(R.id.rl_time)
    private RelativeLayout rl_time;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_time)
    private TextView et_time;
    @ViewInject(R.id.et_remarks)
    private EditText et_remarks;
    @ViewInject(R.id.et_price)
    private EditText et_price;

    /**
     * Pattern yyyy-MM-dd, used for the shown date, for parsing the picker's result and for reading
     * the shown date back in setTime.
     */
    private SimpleDateFormat sdf;
    /**
     * Seconds since the epoch as a decimal string, the form sent as gift_time; it has to stay in
     * step with et_time's text.
     */
    private String gift_time;
    /**
     * Null when adding; when set, it is the record being edited, and its id goes into the request.
     */
    private CashgiftAccountingEntity.DataBean.ListBean entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cashgift_accounting_edit;
    }

    private void init() {
        setTitle("礼金账薄");
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The list screen puts the tapped row under this key; its add button starts this screen
        // without it.
        entity = getIntent().getParcelableExtra("entity");
        if (entity == null) {
            et_time.setText(sdf.format(new Date().getTime()));
            // Milliseconds are divided by 1000, so 1500000000123 ms becomes "1500000000".
            gift_time = (new Date().getTime() / 1000) + "";
        } else {
            // Stored seconds are scaled back to milliseconds before formatting, so "1500000000"
            // becomes 1500000000000 ms.
            et_time.setText(sdf.format(new Date(Long.valueOf(entity.getGift_time()) * 1000)));
            gift_time = entity.getGift_time();
            et_remarks.setText(entity.getRemark());
            et_name.setText(entity.getName());
            et_price.setText(entity.getMoney());
        }

        iv_tiaozhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("content://contacts/people");
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                // Request code 200 is the code onActivityResult matches to fill in the name.
                startActivityForResult(intent, 200);
            }
        });

        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTime();
            }
        });

        setRightTextView("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("".equals(et_name.getText().toString().trim())) {
                    ToastUtil.show("请输入亲友姓名！");
                } else if ("".equals(et_price.getText().toString().trim())) {
                    ToastUtil.show("请输入金额！");
                } else {
                    // With a decimal point the amount may have at most 10 characters, the point
                    // may be neither first nor last, and at most two digits may follow it, because
                    // the substring from the point on must be no longer than 3. For example
                    // "12.345" gives ".345", length 4, and is refused, while "12.34" passes.
                    if (et_price.getText().toString().trim().contains(".")) {
                        if (et_price.getText().toString().trim().length() > 10) {
                            ToastUtil.show("金额最多输入9位数！");
                            return;
                        } else if (et_price.getText().toString().trim().indexOf(".") == 0) {
                            ToastUtil.show("请输入正确的金额！");
                            return;
                        } else if (et_price.getText().toString().trim().indexOf(".") == et_price.getText().toString().trim().length() - 1) {
                            ToastUtil.show("请输入正确的金额！");
                            return;
                        } else if (et_price.getText().toString().trim().substring(et_price.getText().toString().trim().indexOf("."), et_price.getText().toString().trim().length()).length() > 3) {
                            ToastUtil.show("请保留两位小数点！");
                            return;
                        }
                    } else if (et_price.getText().toString().trim().length() > 7) {
                        ToastUtil.show("金额最多输入7位数！");
                        return;
                    }
                    // Remarks are measured untrimmed, so spaces count toward the 200-character
                    // limit.
                    if (et_remarks.getText().toString().length() > 200) {
                        ToastUtil.show("备注最多填写200个字！");
                        return;
                    }
                    // Reached only when every check above passes; each failed check returns after
                    // its toast.
                    AddCashgiftAccountingHttp();
                }
            }
        });
    }

    /**
     * Sends the form fields and the signed-in user's id; the texts are sent as typed, untrimmed,
     * although validation trimmed them.
     */
    private void AddCashgiftAccountingHttp() {
        RequestParams requestParams = getRequestParams("http://service.example/gift/add");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("name", et_name.getText().toString());
        requestParams.addBodyParameter("remark", et_remarks.getText().toString());
        requestParams.addBodyParameter("money", et_price.getText().toString());
        requestParams.addBodyParameter("gift_time", gift_time);
        // The id is added only when editing, and the success toast below picks one of its two
        // messages on the same condition.
        if (entity != null) {
            requestParams.addBodyParameter("id", entity.getId());
        }
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.log(result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Any code other than 200 keeps the screen open and shows the server's
                    // message; finish() returns to the list, whose onResume reloads it.
                    if (object.getInt("code") == 200) {
                        if (entity != null) {
                            ToastUtil.show("修改成功！");
                        } else {
                            ToastUtil.show("添加成功！");
                        }
                        finish();
                    } else {
                        ToastUtil.show(object.getString("message"));
                    }
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                    ToastUtil.show("数据解析失败");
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
     * Opens a date picker whose selection starts at the date shown in et_time; a pick rewrites
     * both et_time and gift_time.
     */
    private void setTime() {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);

        DatePicker picker = new DatePicker(this);
        picker.setAnimationStyle(R.style.PopupWindowAnim);

        picker.setTitleText("设置婚期");
        // Calendar.MONTH counts from 0, hence the +1 the picker expects; the start bound is 100
        // years before today.
        picker.setRangeStart(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        try {
            // If the shown text cannot be parsed, date keeps the current time, so the picker opens
            // on today.
            date.setTime(sdf.parse(et_time.getText().toString()).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.setTime(date);

        // The end bound and the selected item come from the shown date, not from today.
        picker.setRangeEnd(calendar.get(Calendar.YEAR) + 100, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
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
                // The picked parts are joined with dashes and parsed with sdf, so gift_time
                // becomes local midnight of that day, in seconds.
                String data = year + "-" + month + "-" + day;
                et_time.setText(data);
                try {
                    Date date = sdf.parse(data);
                    gift_time = date.getTime() / 1000 + "";
                } catch (ParseException e) {
                    e.printStackTrace();
                    // If parsing fails, gift_time falls back to now while et_time keeps the picked
                    // text.
                    gift_time = (new Date().getTime() / 1000) + "";
                }
            }
        });

        picker.show();

        picker.getCancelButton().setPadding(20, 0, 20, 0);
        picker.getSubmitButton().setPadding(20, 0, 20, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick with request code 200 is handled; a cancelled pick leaves the name
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    if (data != null) {
                        Uri uri = data.getData();
                        String[] strings = getPhoneContacts(uri);
                        if (strings != null) {
                            // Only the display name is used; the phone number in index 1 is not
                            // read here.
                            et_name.setText(strings[0]);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Returns {display name, first phone number} for the picked contact, or null when the contact
     * query gives no cursor; index 1 stays null if the contact has no number.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];

        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            //取得联系人姓名
            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            contact[0] = cursor.getString(nameIndex);
            //取得电话号码(可能存在多个号码)
            int id = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactIds = cursor.getString(id);
            // Phone rows are chosen by matching CONTACT_ID to the picked contact's _ID, and only
            // the first row is read.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactIds, null, null);
            if (phone != null) {
                // a contact may have no phone number at all
                if (phone.moveToFirst()) {
                    contact[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                // Both cursors are closed before the method returns.
                phone.close();
            }
            cursor.close();
        } else {
            return null;
        }
        return contact;
    }
}
