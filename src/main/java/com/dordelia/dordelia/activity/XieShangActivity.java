/*
 * Shows the outcome of a dispute raised on an order, and lets the user edit it, withdraw it or
 * reach customer support. onCreate reads the order extras, and every onResume calls getr to reload
 * the dispute text, which also replaces city. selectPhoneHttp later sends that city when the
 * support button is pressed. del withdraws the dispute; on success it posts a code-6 NotifyMessage
 * on MainThreadBus and goes back, and notify finishes the activity whenever a code-6 message is
 * delivered.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.p1.RearrangeActivity;
import com.dordelia.dordelia.popupwindow.PhoneKefuPopup;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 协商 activity
 */
public class XieShangActivity extends MyBaseActivity implements
        View.OnClickListener {


    private TextView tv_maijia_time, tv_maijia_content, tv_dordelia_time,
            tv_dordelia_content, tv_order_num;
    private LinearLayout ll_bottom_kefu;

    /**
     * city starts as the intent value and is overwritten by the server's value once getr succeeds.
     */
    private String oid, order_type, type, order_num, city;

    private TextView
            tv_update_btn, tv_delete_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extras are read once; the reload, the edit intent and the withdraw request all
        // reuse them.
        oid = getIntent().getStringExtra("oid");
        order_type = getIntent().getStringExtra("order_type");
        order_num = getIntent().getStringExtra("order_num");
        type = getIntent().getStringExtra("type");
        city = getIntent().getStringExtra("city");
        initView();
    }






    @Override
    public int getLayoutId() {
        return R.layout.activity_xie_shang;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_maijia_time = (TextView) findViewById(R.id.tv_maijia_time);
        tv_maijia_content = (TextView) findViewById(R.id.tv_maijia_content);
        tv_dordelia_time = (TextView) findViewById(R.id.tv_dordelia_time);
        tv_dordelia_content = (TextView) findViewById(R.id.tv_dordelia_content);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        ll_bottom_kefu = (LinearLayout) findViewById(R.id.ll_bottom_kefu);
        tv_update_btn = (TextView) findViewById(R.id.tv_update_btn);
        tv_delete_btn = (TextView) findViewById(R.id.tv_delete_btn);
        setTitle("协商订单");
        ll_bottom_kefu.setOnClickListener(this);
        tv_update_btn.setOnClickListener(this);
        tv_delete_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Reloading on each resume means returning from the edit screen shows the updated dispute
        // text.
        getr();
        super.onResume();
    }

    private void getr() {
        RequestParams params = getRequestParams("http://api.example/ordersproblem/get_result_new");
        // Logs the request as one query string built from order_type and oid, to show what is
        // being sent.
        Logger.e("http://api.example/ordersproblem/get_result_new" + "?order_type=" + order_type + "&oid="
                + oid);
        params.addBodyParameter("order_type", order_type);
        params.addBodyParameter("oid", oid);
        // A cache max age of zero keeps a cached reply from being reused, so each resume
        // refetches.
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject obj = object.optJSONObject("data");
                    // Without a data object the views keep their old text. If a key is missing,
                    // getString throws part-way: the fields already set stay, later ones are
                    // skipped, and city is only replaced when all four keys are present.
                    if (obj != null) {
                        tv_order_num.setText("订单编号：" + obj.getString("order_num"));
                        tv_maijia_content.setText(obj.getString("head"));
                        tv_dordelia_content.setText(obj.getString("content"));
                        city = obj.getString("city");
                    }
                    Logger.e(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block so the loading indicator closes even when parsing
                // fails.
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed reload swaps in the error layout rather than leaving stale or empty
                // text.
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bottom_kefu:  //客服
                selectPhoneHttp();
                break;
            case R.id.tv_update_btn:
                Intent intent = new Intent();
                Logger.e(type);
                // A type of "4" goes to the rearrange screen and any other type goes to the
                // problem-order screen; both receive the same four extras.
                if (type.equals("4")) {
                    intent.setClass(this, RearrangeActivity.class);
                } else {
                    intent.setClass(this, ProblemOrderActivity.class);
                }

                intent.putExtra("oid", oid);
                intent.putExtra("type", type);
                intent.putExtra("order_num", order_num);
                intent.putExtra("order_type", order_type);
                startActivity(intent);
                break;
            case R.id.tv_delete_btn:   //撤 销
                del();
                break;
            default:
                break;
        }
    }

    private void del() {
        RequestParams params = getRequestParams("http://api.example/ordersproblem/del-new");
        params.addBodyParameter("oid", oid);
        params.addBodyParameter("order_type", order_type);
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
            public void onText(String result) {
                dismissLoding();
                // The server message is toasted whatever the code; only code 200 counts as a
                // completed withdrawal.
                BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                ToastUtil.show(baseEntity.getMessage());
                if (baseEntity.getCode() == 200) {
                    // The code-6 message is posted before leaving, so subscribers such as notify
                    // can close screens for this dispute.
                    MainThreadBus.getInstance().post(getNotifyMessage(6, "撤销问题"));
                    onBackPressed();
                }
            }
        });
    }

    /**
     * 获取客服信息
     */
    private void selectPhoneHttp() {
        RequestParams params = getRequestParams("http://api.example/tools/kefu");
        // Sends the city from the last successful reload, or the intent value if none has
        // succeeded.
        params.addBodyParameter("city", city);
        params.setConnectTimeout(20 * 1000);
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                try {
                    Logger.e(result);
                    JSONObject obj = new JSONObject(result);
                    // A non-200 code shows the server's message; a 200 reply without a data object
                    // closes the loading indicator and nothing else.
                    if (200 == obj.getInt("code")) {
                        JSONObject o = obj.optJSONObject("data");
                        if (o != null) {
                            // When DialogUtil.isLogin() is true, the support popup opens with
                            // the returned keys; otherwise the login screen opens instead.
                            if (DialogUtil.isLogin()) {
                                new PhoneKefuPopup(XieShangActivity.this, XieShangActivity.cityPhone,
                                        o.optString("appKey"), o.optString("groupId"),
                                        o.optString("aid"), false);
                            } else {
                                DialogUtil.goToLogin(XieShangActivity.this);
                            }
                        }
                    } else {
                        ToastUtil.show(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                // Network failures get a generic check-your-network toast.
                ToastUtil.show("请检查网络");
            }
        });

    }

    @Override
    @Subscribe
    public void notify(NotifyMessage msg) {
        // Only code 6, the withdrawal code used by del, is acted on; other messages are ignored.
        if (msg.getMessageCode() == 6) {
            Logger.e(msg.toString());
            finish();
        }
    }
}
