/*
 * First-run screen that records a choice between two options and a date, then moves on to
 * HomePageActivity. Tapping tv_xn or tv_xl swaps the two buttons' styles and the message text and
 * sets is_xl_xn; tapping the date row opens a picker that writes the chosen date into
 * tv_weddingday. Submit stores "USER_SEX" and "TIME" in the userInfo preferences, while skip and
 * back store empty strings for both. Each of these three paths then sets isFirst to false in the
 * config preferences, opens HomePageActivity and finishes.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;

public class WeddingDayActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.shop_p1)
    private SimpleDraweeView shop_p1;
    @ViewInject(R.id.tv_xn)
    private TextView tv_xn;
    @ViewInject(R.id.tv_xl)
    private TextView tv_xl;
    @ViewInject(R.id.tv_weddingday)
    private TextView tv_weddingday;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.ll_weddingday)
    private LinearLayout ll_weddingday;
    @ViewInject(R.id.tv_tiaoguo)
    private TextView tv_tiaoguo;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    /**
     * Starts on the userInfo preferences; submit, skip and back reassign it to config right before
     * the activity finishes.
     */
    private SharedPreferences sp;
    /**
     * True for the tv_xn choice and false after tv_xl; submit maps true to "2" and false to "1".
     * Starts true to match the initial message that init sets.
     */
    private boolean is_xl_xn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_day;
    }

    private void init() {
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        tv_tiaoguo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_tiaoguo.setTextColor(getResources().getColor(R.color.text_color_66));
        shop_p1.setImageURI(Uri.parse("res:///" + R.drawable.shop_p1));
        tv_xn.setOnClickListener(this);
        tv_xl.setOnClickListener(this);
        ll_weddingday.setOnClickListener(this);
        tv_tiaoguo.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // The date row starts at today's date, in the same yyyy-MM-dd pattern that submit and
        // setTime parse back.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long time2 = new Date().getTime();
        tv_weddingday.setText(simpleDateFormat.format(time2) + "");
        tv_content.setText("你的盖世英雄正脚踏七彩祥云前来迎娶你");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                SharedPreferences.Editor editor2 = sp.edit();
                if (is_xl_xn) {
                    editor2.putString("USER_SEX", "2");
                } else {
                    editor2.putString("USER_SEX", "1");
                }
                String time = tv_weddingday.getText().toString();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // Stored as seconds: the parsed date is local midnight of the shown day, and
                    // dividing its milliseconds by 1000 gives whole seconds. If parsing fails,
                    // TIME is not written, but USER_SEX and isFirst are still saved.
                    editor2.putString("TIME", simpleDateFormat.parse(time).getTime() / 1000 + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                editor2.commit();
                // isFirst lives in the separate config file, so sp is switched there before the
                // second edit.
                sp = getSharedPreferences("config", MODE_PRIVATE);
                SharedPreferences.Editor editor3 = sp.edit();
                editor3.putBoolean("isFirst", false);
                editor3.commit();
                Intent intent = new Intent();
                intent.setClass(WeddingDayActivity.this, HomePageActivity.class);
                startActivity(intent);
                finish();
                break;
            // Skip stores empty strings rather than removing the keys, then follows the same
            // config and navigation steps as submit.
            case R.id.tv_tiaoguo:
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("USER_SEX", "");
                editor.putString("TIME", "");
                editor.commit();
                sp = getSharedPreferences("config", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sp.edit();
                editor1.putBoolean("isFirst", false);
                editor1.commit();
                Intent intent1 = new Intent();
                intent1.setClass(WeddingDayActivity.this, HomePageActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.tv_xn:
                is_xl_xn = true;
                tv_xn.setBackgroundResource(R.drawable.btn_corners);
                tv_xn.setTextColor(getResources().getColor(R.color.white));
                tv_content.setText("你的盖世英雄正脚踏七彩祥云前来迎娶你");
                tv_xl.setBackgroundResource(R.drawable.ll_biankuang_c5);
                tv_xl.setTextColor(getResources().getColor(R.color.text_color_99));
                break;
            case R.id.tv_xl:
                tv_xl.setBackgroundResource(R.drawable.btn_corners);
                tv_xl.setTextColor(getResources().getColor(R.color.white));
                tv_xn.setBackgroundResource(R.drawable.ll_biankuang_c5);
                tv_xn.setTextColor(getResources().getColor(R.color.text_color_99));
                tv_content.setText("如果爱她需要加上一个期限，我希望是一万年");
                is_xl_xn = false;

                break;
            case R.id.ll_weddingday:
                setTime();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts like skip instead of returning to a previous screen; the base onBackPressed is
        // not called.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("USER_SEX", "");
        editor.putString("TIME", "");
        editor.commit();
        sp = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sp.edit();
        editor1.putBoolean("isFirst", false);
        editor1.commit();
        Intent intent1 = new Intent();
        intent1.setClass(WeddingDayActivity.this, HomePageActivity.class);
        startActivity(intent1);
        finish();
    }

    private void setTime() {
        // Calendar.MONTH counts from 0 while the picker takes 1 to 12, hence the +1 below. The
        // range runs from today to the same day five years later.
        final Calendar t = Calendar.getInstance();
        t.setTime(new Date());
        DatePicker picker = new DatePicker(this);
        picker.setAnimationStyle(R.style.PopupWindowAnim);
        picker.setTitleText("设置婚期");
        picker.setRangeStart(t.get(Calendar.YEAR), t.get(Calendar.MONTH) + 1, t.get(Calendar.DAY_OF_MONTH));
        picker.setRangeEnd(t.get(Calendar.YEAR) + 5, t.get(Calendar.MONTH) + 1, t.get(Calendar.DAY_OF_MONTH));

        // Preselects the date already shown; if the text does not parse, t keeps today. t changes
        // only after the range is set, so the range is unaffected.
        if (!TextUtils.isEmpty(tv_weddingday.getText().toString())) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = simpleDateFormat.parse(tv_weddingday.getText().toString());
                t.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        picker.setSelectedItem(t.get(Calendar.YEAR), t.get(Calendar.MONTH) + 1, t.get(Calendar.DAY_OF_MONTH));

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
                final String date = year + "-" + month + "-" + day;
                // The text is replaced only when the picked date differs from the one shown.
                if (!TextUtils.equals(date, tv_weddingday.getText().toString())) {
                    tv_weddingday.setText(date);
                }
            }
        });
        picker.show();

        picker.getCancelButton().setPadding(20, 0, 20, 0);
        picker.getSubmitButton().setPadding(20, 0, 20, 0);
    }
}
