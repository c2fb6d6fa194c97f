/*
 * Lets the user move an order's shoot date. The order is named by the intent extra "oid". On start
 * it fetches the order's current shoot_time and prefills the field only when that time is more
 * than seven days away. Tapping the field opens a date picker that allows dates from eight days
 * ahead to ten years later. Saving asks for confirmation, then posts the chosen date as Unix
 * seconds to user-change-time; on code 200 the screen closes.
 */
package com.dordelia.dordelia.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改拍摄时间
 */
public class UpdateTimeActivity extends MyBaseActivity {


  /**
   * Holds the chosen date as "yyyy-MM-dd" text. Empty means no date is chosen yet, and save is
   * then refused.
   */
  @ViewInject(R.id.et_paishe_time)
  private TextView et_paishe_time;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initView();

  }

  @Override protected int getLayoutId() {
    return R.layout.activity_update_time;
  }

  private void initView() {
    setTitle("修改拍摄信息");
    setRightTextView("保存", new View.OnClickListener() {
      @Override public void onClick(View view) {

        //提交
        if (et_paishe_time.getText().toString().equals("")) {
          ToastUtil.show("请填写拍摄信息～");
        } else {
          DialogUtil.showConfirmDialog(UpdateTimeActivity.this, "提示",
              "您确认修改拍摄档期到" + et_paishe_time.getText().toString() + "？",
              new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                  sendHttp();
                  dialogInterface.dismiss();
                }
              });
        }
      }
    });
    et_paishe_time.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

        setTime();
      }
    });

    sendTimeHttp();
  }

  //获取之前的修改时间
  private void sendTimeHttp() {

    // The oid goes in as a body parameter even though the request is sent with sendGet.
    RequestParams params = getRequestParams("http://api.photostudio.example/orders/default-information");
    params.addBodyParameter("oid", getIntent().getStringExtra("oid"));

    sendGet(params, new TextCallback() {
      @Override public void onStarted() {
        showLoding();
      }

      @Override public void onText(String result) {
        Logger.e(result);
        try {
          JSONObject object = new JSONObject(result);

          if (object.getInt("code") == 200) {
            String time = object.getJSONObject("data").getString("shoot_time");
            //得到现在的时间/1000
            long now = System.currentTimeMillis() / 1000;
            long shoot = Long.valueOf(time);

            // 60*60*24*7 = 604,800 seconds, one week. A shoot 10 days away (864,000 s) is shown;
            // one 5 days away leaves the field empty, so the user must pick a new date.
            if (shoot - now > 60 * 60 * 24 * 7) {

              SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
              Date setTime = new Date(shoot * 1000);
              et_paishe_time.setText(simpleDateFormat.format(setTime));
            }
          }
          dismissLoding();
        } catch (JSONException e) {
          e.printStackTrace();
          dismissLoding();
          Logger.e(e.getMessage());
        }
      }

      @Override public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        Logger.e(ex.getMessage());

        // A failed request swaps in the base activity's error layout instead of leaving an empty
        // form.
        showErrorLayout();
        dismissLoding();
      }
    });
  }

  //保存并重新定单档期
  private void sendHttp() {

    // Parses the field in the device's default time zone, giving midnight of that day.
    // getTime()/1000 turns it into the seconds the server expects.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date setTime = null;
    try {
      setTime = simpleDateFormat.parse(et_paishe_time.getText().toString());
    } catch (ParseException e) {
      e.printStackTrace();
    }

    RequestParams params = getRequestParams("http://api.photostudio.example/orders/user-change-time");
    params.addBodyParameter("oid", getIntent().getStringExtra("oid"));
    params.addBodyParameter("time", "" + setTime.getTime() / 1000);

    sendPost(params, new TextCallback() {
      @Override public void onStarted() {
        showLoding();
      }

      @Override public void onText(String result) {
        try {
          JSONObject object = new JSONObject(result);
          if (object.getInt("code") == 200) {
            ToastUtil.show("修改成功！");
            onBackPressed();
          } else {
            // Any non-200 code shows the server's message and keeps the screen open for another
            // try.
            ToastUtil.show(object.getString("message"));
          }
          dismissLoding();
        } catch (JSONException e) {
          e.printStackTrace();
          dismissLoding();
          Logger.e(e.getMessage());
        }
      }

      @Override public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        dismissLoding();
        Logger.e(ex.getMessage());
      }
    });
  }

  private void setTime() {

    // The picker's start is eight days from now. It is worked out before the range is set, because
    // s may be replaced below by the field's date.
    DateTime s = new DateTime().plusDays(8);
    DatePicker picker = new DatePicker(this);
    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");

    picker.setAnimationStyle(R.style.PopupWindowAnim);
    picker.setTitleText("拍摄时间");
    picker.setRangeStart(s.getYear(), s.getMonthOfYear(), s.getDayOfMonth());
    // The end is the same month and day ten years on. For example, a start of Jan 9 gives an end
    // of Jan 9 ten years later.
    picker.setRangeEnd(s.getYear() + 10, s.getMonthOfYear(), s.getDayOfMonth());
    if (!et_paishe_time.getText().toString().equals("")) {
      // A date already in the field becomes the selected item; otherwise the selection starts at
      // the earliest allowed day.
      s = DateTime.parse(et_paishe_time.getText().toString(), formatter);
    }
    picker.setSelectedItem(s.getYear(), s.getMonthOfYear(), s.getDayOfMonth());

    picker.setTopLineColor(ContextCompat.getColor(this, R.color.pink));
    picker.setCancelTextColor(ContextCompat.getColor(this, R.color.pink));
    picker.setSubmitTextColor(ContextCompat.getColor(this, R.color.pink));
    picker.setTextColor(ContextCompat.getColor(this, R.color.pink));
    picker.setDividerColor(ContextCompat.getColor(this, R.color.pink));

    picker.setTitleTextColor(ContextCompat.getColor(this, R.color.pink));

    picker.setOffset(2);

    picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {

      @Override public void onDatePicked(String year, String month, String day) {

        // Joins the picker's year, month and day strings with dashes; sendHttp later parses this
        // text with "yyyy-MM-dd".
        String date = year + "-" + month + "-" + day;
        et_paishe_time.setText(date);
      }
    });
    picker.show();

    // Pads the cancel and submit buttons by 20 px on each side, after show().
    picker.getCancelButton().setPadding(20, 0, 20, 0);
    picker.getSubmitButton().setPadding(20, 0, 20, 0);
  }
}
