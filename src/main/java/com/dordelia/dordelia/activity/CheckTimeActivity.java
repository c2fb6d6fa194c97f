/*
 * Shows the shoot date of a photo order and lets the customer confirm it. On creation it loads the
 * order's default information using the "oid" intent extra. It then shows shoot_time as a date or
 * as a pending text, and sets button1's text, background and clickability from confirm_shoot_time.
 * Tapping the button opens a confirmation dialog, and confirming posts the same oid through
 * HttpClient. A 200 code in the reply toasts the server message and leaves the screen through
 * onBackPressed.
 */
package com.dordelia.dordelia.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bean.OrdersConfirmShootTimeBean;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.okhttp.HttpClient;
import com.dordelia.dordelia.okhttp.ReqCallBack;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.JsonUtils;
import com.dordelia.dordelia.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 确认拍摄日期
 */
public class CheckTimeActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.button1)
    private TextView button1;
    @ViewInject(R.id.et_paishe_time)
    private TextView et_paishe_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_time;
    }

    private void initView() {
        button1.setOnClickListener(this);
        setTitle("确认拍摄日期");
        sendTimeHttp();
    }

    private void sendTimeHttp() {
        RequestParams requestParams = getRequestParams("http://tc.studio.example/orders/default-information");
        // The order id is read from the launching intent; CommitDate sends the same extra, so both
        // requests refer to one order.
        requestParams.addBodyParameter("oid", getIntent().getStringExtra("oid"));
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                Logger.e(s);
                try {
                    JSONObject object = new JSONObject(s);
                    // For a code other than 200 the views keep their layout state and only the
                    // loader is dismissed.
                    if (object.getInt("code") == 200) {
                        JSONObject data = object.getJSONObject("data");
                        String shootTime = data.getString("shoot_time");
                        // "0" and "1" both mean no date is set yet; any other value is read as
                        // seconds and multiplied by 1000, because Date takes milliseconds.
                        if (!"0".equals(shootTime) && !"1".equals(shootTime)) {
                            long lc = Long.valueOf(shootTime);
                            // The pattern gives year-month-day with no time, using the device's
                            // default time zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 格式化时间
                            Date date = new Date(lc * 1000);
                            et_paishe_time.setText(sdf.format(date));
                        } else {
                            et_paishe_time.setText("日期待定");
                            button1.setText("确认拍摄日期");
                            button1.setBackground(ContextCompat.getDrawable(CheckTimeActivity.this, R.drawable.btn_corners_g));
                            button1.setClickable(false);
                            button1.setVisibility(View.VISIBLE);
                        }
                        // This check runs after the date branch, so for "1" or "0" its button
                        // state replaces whatever that branch set; any other value leaves that
                        // state unchanged.
                        String confirmShootTime = data.getString("confirm_shoot_time");
                        if ("1".equals(confirmShootTime)) {
                            button1.setText("已确认");
                            button1.setBackground(ContextCompat.getDrawable(CheckTimeActivity.this, R.drawable.btn_corners_g));
                            button1.setClickable(false);
                            button1.setVisibility(View.VISIBLE);
                        } else if ("0".equals(confirmShootTime)) {
                            button1.setText("确认拍摄日期");
                            button1.setClickable(true);
                            button1.setVisibility(View.VISIBLE);
                        }
                    }
                    // The loader is dismissed on the success path and in the JSON-error catch;
                    // onError also shows the error layout.
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * Posts the order id to the confirm endpoint and parses the reply into
     * OrdersConfirmShootTimeBean. The server message is toasted whatever the code, and only 200
     * closes the screen.
     */
    private void CommitDate() {
        showLoding();
        HashMap<String, String> map = new HashMap<>();
        map.put("oid", getIntent().getStringExtra("oid"));
        HttpClient.getInstance(this).request("orders/confirm-shoot-time", 2, map, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                parseResponse((String) result);
            }

            public void parseResponse(String responses) {
                Logger.e(responses);
                OrdersConfirmShootTimeBean ordersConfirmShootTimeBeans = JsonUtils.fromJson(
                        responses, OrdersConfirmShootTimeBean.class);
                if (ordersConfirmShootTimeBeans.getCode() == 200) {
                    ToastUtil.show(ordersConfirmShootTimeBeans.getMessage());
                    onBackPressed();
                } else {
                    ToastUtil.show(ordersConfirmShootTimeBeans.getMessage());
                }
                dismissLoding();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e(errorMsg);
                dismissLoding();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                DialogUtil.showConfirmDialog(this, "提示", "确认拍摄日期吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request starts only from the dialog's positive action, so a plain
                        // tap on button1 never confirms by itself.
                        CommitDate();
                        dialog.dismiss();
                    }
                });

                break;
        }
    }
}
