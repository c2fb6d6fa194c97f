/*
 * Shows the shipping details for an order. initView picks one of four request methods from the
 * type extra; each posts on a background thread to a show_wl endpoint and passes the response to
 * mHandler as message 1. The handler reads result.gongsi. When it is present, the handler fills
 * the company name, the number from danhao and a rounded image loaded with Picasso, then hides
 * dingdanwu; when it is empty, absent or unparsable, dingdanwu is shown instead. Message 2, sent
 * only when wuliuHttp fails, also shows dingdanwu.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.init.MyApplication;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WuLiuActivity extends MyBaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }
    /**
     * oid identifies the order for the P1, lp and ac requests; shopid is used only by the ag
     * request.
     */
    private String oid;
    private ImageView iv_back;
    /**
     * Panel shown whenever no shipping data can be displayed.
     */
    private LinearLayout dingdanwu;
    private LinearLayout dingdanxiangqing;
    private ImageView iv_wuliu_head;

    private TextView tv_wuliu_name;
    private TextView tv_wuliu_hao;
    private String type;
    private String shopid;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Null for message 2, which carries no data; only case 1 reads it.
            String result = msg.getData().getString("value");
            switch (msg.what) {

                case 2:
                    dingdanwu.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    try {
                        System.out.println(result);
                        JSONObject object = new JSONObject(result);
                        JSONObject obj = new JSONObject(object.getString("result"));
                        // org.json returns the text "null" for a JSON null, so that comparison and
                        // the empty check cover both empty cases; a missing key throws instead and
                        // reaches the catch.
                        if ("null".equals(obj.getString("gongsi")) || "".equals(obj.getString("gongsi")) || obj.getString("gongsi") == null) {
                            dingdanwu.setVisibility(View.VISIBLE);
                        } else {
                            tv_wuliu_name.setText(obj.getString("gongsi"));
                            tv_wuliu_hao.setText("物流单号：" + obj.getString("danhao"));
                            // img_url is appended to the image host as a path; if loading fails,
                            // the zhuan drawable is shown in its place.
                            Picasso.with(WuLiuActivity.this)
                                    .load("http://img.studio.example/"
                                            + obj.getString("img_url"))
                                    .transform(BitmapUtils.getRadiuTransformation())
                                    .error(R.drawable.zhuan).into(iv_wuliu_head);
                            dingdanwu.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // An unparsable response falls back to the placeholder panel.
                        e.printStackTrace();
                        dingdanwu.setVisibility(View.VISIBLE);
                    }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wuliu);
        PushAgent.getInstance(this.getApplicationContext()).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        oid = getIntent().getStringExtra("oid");
        type = getIntent().getStringExtra("type");
        shopid = getIntent().getStringExtra("shopid");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_wuliu_head = (ImageView) findViewById(R.id.iv_wuliu_head);
        tv_wuliu_name = (TextView) findViewById(R.id.tv_wuliu_name);
        tv_wuliu_hao = (TextView) findViewById(R.id.tv_wuliu_hao);
        dingdanxiangqing = (LinearLayout) findViewById(R.id.dingdanxiangqing);
        dingdanwu = (LinearLayout) findViewById(R.id.dingdanwu);
        //请求物流数据
        if ("P1".equals(type)) {
            wuliuHttp();
        } else if ("lp".equals(type)) {
            lp_wuliuHttp();
        } else if ("ac".equals(type)) {
            ac_wuliuHttp();
        } else if ("ag".equals(type)) {
            ag_wuliuHttp();
        }

        //返回键监听事件
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes, returning to whichever screen started this one.
                WuLiuActivity.this.finish();
            }
        });
    }

    private void wuliuHttp() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = RequestByHttpPost
                            .doPost(
                                    params,
                                    "http://api.studio.example/ios.php?g=Android&m=Orders&a=show_wl&oid="
                                            + oid);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    msg.what = 1;
                    msg.setData(data);
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Message 2 carries no data; the handler just shows dingdanwu.
                    mHandler.sendEmptyMessage(2);
                }

            }
        }).start();

    }

    /**
     * Keyed by shopid with order_type ag instead of oid. Unlike wuliuHttp, a failure here is only
     * printed, so no message reaches the handler.
     */
    private void ag_wuliuHttp() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = RequestByHttpPost
                            .doPost(
                                    params,
                                    "http://api.studio.example/ios.php?g=android&m=Accessoriesshop&a=show_wl&shopid="
                                            + shopid + "&order_type=ag");
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    msg.what = 1;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Same flow as wuliuHttp against the Tpgraphy module, keyed by oid; a failure is only printed
     * and sends no message.
     */
    private void lp_wuliuHttp() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = RequestByHttpPost
                            .doPost(
                                    params,
                                    "http://api.studio.example/ios.php?g=Android&m=Tpgraphy&a=show_wl&oid="
                                            + oid);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    msg.what = 1;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Same Accessoriesshop module as ag_wuliuHttp but keyed by oid; a failure is only printed and
     * sends no message.
     */
    private void ac_wuliuHttp() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = RequestByHttpPost
                            .doPost(
                                    params,
                                    "http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&a=show_wl&oid="
                                            + oid);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    msg.what = 1;
                    msg.setData(data);
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
