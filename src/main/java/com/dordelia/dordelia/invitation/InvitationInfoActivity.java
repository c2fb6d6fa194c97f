/*
 * Lets the user edit a wedding invitation's details, received as the "entity" extra, and hands the
 * edited entity back to the caller. onCreate fills the form only when every required field of the
 * entity is present, caps the typed fields' lengths through TextWatchers, and registers a
 * right-side Save action. The time and city fields open pickers instead of taking typed text. The
 * time picker keeps the chosen moment in shijian as epoch seconds, and the address picker keeps
 * the chosen names in citys. Save checks the fields in order, writes them into the same entity,
 * and finishes with result code 100.
 */
package com.dordelia.dordelia.invitation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.DateTimePicker;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.InvitationEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.AddressPickTask;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.PhoneUtils;
import com.dordelia.dordelia.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class InvitationInfoActivity extends MyBaseActivity {
    @ViewInject(R.id.invitation_title)
    private EditText invitationTitle;
    @ViewInject(R.id.invitation_groom_name)
    private EditText invitationGroomName;
    @ViewInject(R.id.invitation_groom_phone)
    private EditText invitationGroomPhone;
    @ViewInject(R.id.invitation_bride_name)
    private EditText invitationBrideName;
    @ViewInject(R.id.invitation_bride_phone)
    private EditText invitationBridePhone;
    @ViewInject(R.id.invitation_time)
    private TextView invitationTime;
    @ViewInject(R.id.invitation_city)
    private EditText invitationCity;
    @ViewInject(R.id.invitation_addres)
    private EditText invitationAddres;

    /**
     * Received from the intent in onCreate and changed in place by Save. Save calls getData() on
     * it without a null check, so the caller has to supply it.
     */
    private InvitationEntity entity;
    // wedding time as a Unix timestamp in seconds
    private String shijian;
    /**
     * Holds the last address picked as "province,city" or "province,city,county". The commas let
     * onAddressPicker split the names back out to preselect them, while the city field shows them
     * joined with no separator.
     */
    private StringBuffer citys =new StringBuffer();
    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity= getIntent().getParcelableExtra("entity");
        setTitle("编辑信息");
        // The form is filled only if the entity and all of its time, title, name, city and address
        // values are non-null; otherwise every field starts empty. The phone numbers are not part
        // of this check.
        if (entity!=null&&entity.getData().getWedding_time()!=null&&entity.getData().getTitle()!=null&&entity.getData().getGroom_name()!=null&&entity.getData().getBride_name()!=null&&entity.getData().getCity()!=null&&entity.getData().getAddress()!=null){
            invitationTitle.setText(entity.getData().getTitle());
            invitationGroomName.setText(entity.getData().getGroom_name());
            invitationBrideName.setText(entity.getData().getBride_name());
            invitationCity.setText(entity.getData().getCity());
            invitationAddres.setText(entity.getData().getAddress());
            invitationGroomPhone.setText(entity.getData().getGroom_phone());
            invitationBridePhone.setText(entity.getData().getBride_phone());
            SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The stored time is in seconds and SimpleDateFormat needs milliseconds. For example,
            // "1500000000" becomes 1500000000000 before it is formatted as yyyy-MM-dd HH:mm.
            long time=(Long.valueOf(entity.getData().getWedding_time()))*1000;
            invitationTime.setText(simpleDateFormat.format(Long.valueOf(time)));
            // Seeding shijian here means Save keeps the existing wedding time when the user never
            // opens the time picker.
            shijian=entity.getData().getWedding_time();
        }
        setRightTextView("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first empty field in screen order is reported. The phone format checks
                // through PhoneUtils run only after every field is non-empty.
                if("".equals(invitationTitle.getText().toString())&&invitationTitle.getText().toString()!=null){
                    ToastUtil.show("请填写请柬标题！");
                }else if("".equals(invitationGroomName.getText().toString())&&invitationGroomName.getText().toString()!=null){
                    ToastUtil.show("请填写新郎姓名！");
                }else if("".equals(invitationGroomPhone.getText().toString())&&invitationGroomPhone.getText().toString()!=null){
                    ToastUtil.show("请填写新郎电话！");
                }else if("".equals(invitationBrideName.getText().toString())&&invitationBrideName.getText().toString()!=null){
                    ToastUtil.show("请填写新娘姓名！");
                }else if("".equals(invitationBridePhone.getText().toString())&&invitationBridePhone.getText().toString()!=null){
                    ToastUtil.show("请填写新娘电话！");
                }else if("".equals(invitationTime.getText().toString())&&invitationTime.getText().toString()!=null){
                    ToastUtil.show("请选择婚礼时间！");
                }else if("".equals(invitationCity.getText().toString())&&invitationCity.getText().toString()!=null){
                    ToastUtil.show("请选择城市！");
                }else if("".equals(invitationAddres.getText().toString())&&invitationAddres.getText().toString()!=null){
                    ToastUtil.show("请填写婚礼地址！");
                }else if (!PhoneUtils.isPhoneNumber(invitationGroomPhone.getText().toString())){
                    ToastUtil.show("新郎手机号格式不正确！");
                }else if (!PhoneUtils.isPhoneNumber(invitationBridePhone.getText().toString())){
                    ToastUtil.show("新娘手机号格式不正确！");
                }else {
                    // The time is taken from shijian in epoch seconds, not from the displayed
                    // text, so the two must be kept in step by the picker callback.
                    entity.getData().setTitle(invitationTitle.getText().toString());
                    entity.getData().setGroom_name(invitationGroomName.getText().toString());
                    entity.getData().setBride_name(invitationBrideName.getText().toString());
                    entity.getData().setWedding_time(shijian);
                    entity.getData().setCity(invitationCity.getText().toString());
                    entity.getData().setAddress(invitationAddres.getText().toString());
                    entity.getData().setGroom_phone(invitationGroomPhone.getText().toString());
                    entity.getData().setBride_phone(invitationBridePhone.getText().toString());
                    Intent intent=new Intent();
                    intent.putExtra("entity",entity);
                    // The edited entity goes back under the same "entity" key with result code
                    // 100, which the calling screen must match.
                    setResult(100,intent);
                    finish();
                }

            }
        });
        setTextWatcher();
    }

    /**
     * Caps the title at 10 characters, the names at 4, the phones at 11 and the address at 15.
     * When text goes over a limit, the watcher shows a toast, drops the last character and moves
     * the cursor to the end. Because setText fires the same watcher again, a paste that overshoots
     * is trimmed one character per pass. For example, 14 characters pasted into the title are cut
     * four times down to 10.
     */
    private void setTextWatcher(){
        invitationTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // The check runs on every change, so a single extra keystroke is removed at once.
               // Trimming always cuts from the end of the text, not at the cursor.
               if (s.toString().length()>10){
                   ToastUtil.show("请柬标题最多输入10个汉字！");
                   invitationTitle.setText(invitationTitle.getText().toString().substring(0, invitationTitle.getText().toString().length() - 1));
                   invitationTitle.setSelection(invitationTitle.getText().length());
               }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        invitationGroomName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same trim-and-toast pattern as the title, with a limit of 4 characters.
                if (s.toString().length()>4){
                    ToastUtil.show("新郎姓名最多输入4位");
                    invitationGroomName.setText(invitationGroomName.getText().toString().substring(0, invitationGroomName.getText().toString().length() - 1));
                    invitationGroomName.setSelection(invitationGroomName.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        invitationGroomPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern with an 11-character limit. Digits are not checked here; that is
                // left to PhoneUtils on Save.
                if (s.toString().length()>11){
                    ToastUtil.show("新郎手机号最多11位！");
                    invitationGroomPhone.setText(invitationGroomPhone.getText().toString().substring(0, invitationGroomPhone.getText().toString().length() - 1));
                    invitationGroomPhone.setSelection(invitationGroomPhone.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        invitationBrideName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern with a 4-character limit.
                if (s.toString().length()>4){
                    ToastUtil.show("新娘姓名最多输入4位");
                    invitationBrideName.setText(invitationBrideName.getText().toString().substring(0, invitationBrideName.getText().toString().length() - 1));
                    invitationBrideName.setSelection(invitationBrideName.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        invitationBridePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern with an 11-character limit.
                if (s.toString().length()>11){
                    ToastUtil.show("新娘手机号最多11位！");
                    invitationBridePhone.setText(invitationBridePhone.getText().toString().substring(0, invitationBridePhone.getText().toString().length() - 1));
                    invitationBridePhone.setSelection(invitationBridePhone.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        invitationAddres.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern with a 15-character limit.
                if (s.toString().length()>15){
                    ToastUtil.show("婚礼地址最多输入15个汉字！");
                    invitationAddres.setText(invitationAddres.getText().toString().substring(0, invitationAddres.getText().toString().length() - 1));
                    invitationAddres.setSelection(invitationAddres.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * xUtils binds this handler to clicks on the time and city views. It calls
     * DialogUtil.toggleKeyboard with "close" before either picker opens.
     */
    @Event({R.id.invitation_time,R.id.invitation_city})
    private void onClick(View view){
        DialogUtil.toggleKeyboard(invitationAddres,"close");
        switch (view.getId()){
            case R.id.invitation_time:
                setTime();
                break;
            case R.id.invitation_city:
                onAddressPicker();
                break;

        }
    }

    /**
     * Opens a date-time picker whose range starts today. The end of the range and the preselected
     * value depend on whether shijian is set: with no stored time, both use the current date and
     * time; with a stored time, the calendar moves to that moment.
     */
    private void setTime(){
        final Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        DateTimePicker picker = new DateTimePicker(this, 3);
        picker.setAnimationStyle(R.style.PopupWindowAnim);
        picker.setTitleText("设置婚礼时间");
        picker.setDateRangeStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        // Appending "000" turns epoch seconds into milliseconds, so "1500000000" becomes
        // 1500000000000. The range start has already been taken from today's date, so only the end
        // and the selection follow the stored date.
        if (!TextUtils.isEmpty(shijian)){
            date.setTime(Long.parseLong(shijian+"000"));
            calendar.setTime(date);
        }
        // The end is 50 years after the stored wedding date, or after today when none is stored.
        // Calendar months are zero-based, hence the +1 here and on the next line.
        picker.setDateRangeEnd(calendar.get(Calendar.YEAR)+50, calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        picker.setTopLineColor(ContextCompat.getColor(this, R.color.pink));
        picker.setCancelTextColor(ContextCompat.getColor(this, R.color.pink));
        picker.setSubmitTextColor(ContextCompat.getColor(this, R.color.pink));
        picker.setTextColor(ContextCompat.getColor(this, R.color.pink));
        picker.setDividerColor(ContextCompat.getColor(this, R.color.pink));
        picker.setTitleTextColor(ContextCompat.getColor(this, R.color.pink));
        picker.setOffset(2);
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String s, String s1, String s2, String s3, String s4) {
                try {
                    // The picker's parts are joined into the same yyyy-MM-dd HH:mm layout that
                    // onCreate displays. That text is then parsed back to compute the epoch
                    // seconds.
                    String start = s  + "-" + s1 + "-" + s2 + " " + s3 + ":" +s4;
                    invitationTime.setText(start);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = format.parse(start);
                    // Milliseconds are divided by 1000 to keep shijian in seconds. For example,
                    // 1500000000000 becomes "1500000000".
                    shijian=(date.getTime()/1000)+"";
                } catch (ParseException e) {
                    e.printStackTrace();
                    ToastUtil.show("设置失败请稍后重试！");
                }

            }
        });
        picker.show();

        picker.getCancelButton().setPadding(20, 0, 20, 0);
        picker.getSubmitButton().setPadding(20, 0, 20, 0);
    }

    /**
     * Runs AddressPickTask preselecting the previously picked names, or the default three names
     * when nothing has been picked yet. citys starts empty even when the entity already had a
     * city, so the first pick always opens on the defaults.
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
                // citys is cleared before each pick so the names never accumulate across picks.
                // The county is added only when the picker returns one.
                citys.delete(0,citys.length());
                citys.append(province.getAreaName()).append(",").append(city.getAreaName());
                if (county != null) {
                    citys.append(",").append(county.getAreaName());
                }
                // The field shows the names with the commas removed, so "A,B,C" is displayed as
                // "ABC".
                invitationCity.setText(citys.toString().replace(",",""));
            }
        });
        try{
            // After a pick with no county, citys splits into only two names. Reading strings[2]
            // then throws, and the catch falls back to the defaults.
            if (citys.length()!=0){
                String[] strings = citys.toString().split(",");
                task.execute(strings[0], strings[1], strings[2]);
            }else {
                task.execute("北京市", "北京市", "东城区");
            }
        }catch (IndexOutOfBoundsException e){
            task.execute("北京市", "北京市", "东城区");
        }

    }
}
