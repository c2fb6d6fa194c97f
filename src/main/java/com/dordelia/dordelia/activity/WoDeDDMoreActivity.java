/*
 * Loads and shows the item list of one order. Each onResume starts myorderHttp, which posts on a
 * background thread to the order endpoint for the oid from the intent and hands the response to
 * mHandler as message 4. The handler runs on the main thread, parses the JSON into an
 * OrdersShopcartMoreEntity, binds a fresh WoDeDDMoreAdapter to the list and hides the zhuan
 * overlay. The back icon and the hardware back key both open WodeDDActivity with type "1" and the
 * user id, then finish this screen.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.init.MyApplication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.WoDeDDMoreAdapter;
import com.dordelia.dordelia.entity.OrdersShopcartMoreEntity;
import com.dordelia.dordelia.entity.ShopcartMoreEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoDeDDMoreActivity extends MyBaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }
    private String order_type;
    /**
     * Public and static, so it holds the oid last read by any instance; this is the value the
     * request thread appends to its URL.
     */
    public static String oid;
    private ImageView iv_back;
    private TextView tv_title;
    private ListView dingdan_list;
    private WoDeDDMoreAdapter adapter;
    private OrdersShopcartMoreEntity entity;
    /**
     * Overlay shown until data arrives; it is hidden after a successful parse or a failed request,
     * and stays visible if the JSON cannot be parsed.
     */
    private FrameLayout zhuan;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("value");
            switch (msg.what) {

                case 4:

                    // A new entity on each message, so every resume replaces the previous data
                    // rather than adding to it.
                    entity = new OrdersShopcartMoreEntity();
                    try {
                        // The response is an object whose result holds list, order_num,
                        // coupons_price, state_app and zongjia; getString followed by a fresh
                        // parse accepts these as nested values or as JSON text.
                        JSONObject resultObject = new JSONObject(result);

                        JSONObject resultObj = new JSONObject(
                                resultObject.getString("result"));
                        JSONArray listArray = new JSONArray(
                                resultObj.getString("list"));
                        List<ShopcartMoreEntity> shopList = new ArrayList<ShopcartMoreEntity>();
                        for (int i = 0; i < listArray.length(); i++) {

                            JSONObject obj = listArray.getJSONObject(i);
                            ShopcartMoreEntity shop = new ShopcartMoreEntity();
                            // Items with category_id "74" also carry id, attribute, gongsi and
                            // danhao, while others keep only the five shared fields. For a list
                            // with category ids "74" and "12", both become entities, the first
                            // with nine fields set and the second with five. A missing key makes
                            // getString throw, which abandons the whole parse.
                            if ("74".equals(obj.getString("category_id"))) {
                                shop.setName(obj.getString("name"));
                                shop.setPictureCover(obj
                                        .getString("picture_cover"));
                                shop.setPrice(obj.getString("price"));
                                shop.setCategoryId(obj.getString("category_id"));
                                shop.setNum(obj.getString("num"));
                                shop.setPj_id(obj.getString("id"));
                                shop.setAttribute(obj.getString("attribute"));
                                shop.setGongsi(obj.getString("gongsi"));
                                shop.setDanhao(obj.getString("danhao"));
                                shopList.add(shop);
                            } else {

                                shop.setName(obj.getString("name"));
                                shop.setPictureCover(obj
                                        .getString("picture_cover"));
                                shop.setPrice(obj.getString("price"));
                                shop.setCategoryId(obj.getString("category_id"));
                                shop.setNum(obj.getString("num"));
                                shopList.add(shop);
                            }
                        }
                        entity.setShopList(shopList);
                        entity.setOrderNum(resultObj.getString("order_num"));
                        entity.setCouponsPrice(resultObj
                                .getString("coupons_price"));
                        entity.setStateApp(resultObj.getString("state_app"));
                        entity.setZongJia(resultObj.getString("zongjia"));
                        adapter = new WoDeDDMoreAdapter(
                                WoDeDDMoreActivity.this,
                                WoDeDDMoreActivity.this, entity);
                        dingdan_list.setAdapter(adapter);
                        zhuan.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PushAgent.getInstance(this.getApplicationContext()).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        setContentView(R.layout.wode_dingdan);
        order_type = getIntent().getStringExtra("order_type");
        // A missing oid extra leaves null here, and string concatenation in myorderHttp turns that
        // into the text null in the URL.
        oid = getIntent().getStringExtra("oid");
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        dingdan_list = (ListView) findViewById(R.id.dingdan_list);
        zhuan = (FrameLayout) findViewById(R.id.zhuan);

        tv_title.setText("订单列表");

        // While the overlay is up, taps on it only show a wait message.
        zhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！",
                        1000).show();
            }
        });

        // Goes back by starting a new WodeDDActivity rather than popping the stack, passing type
        // "1" and the user id from MyBaseActivity.
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent dingdanIntentback = new Intent(
                        WoDeDDMoreActivity.this, WodeDDActivity.class);
                dingdanIntentback.putExtra("type", "1");
                dingdanIntentback.putExtra("uid", MyBaseActivity.getUserId_2());
                WoDeDDMoreActivity.this.startActivity(dingdanIntentback);
                WoDeDDMoreActivity.this.finish();

            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back to this screen fetches the order again and rebuilds
        // the adapter.
        myorderHttp();

        super.onResume();
    }

    private void myorderHttp() {

        // The body carries no parameters; the order id travels only in the query string.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = RequestByHttpPost
                            .doPost(
                                    params,
                                    "http://api.studio.example/ios.php?g=android&m=orders&a=orders_shopcart_more&oid="
                                            + oid);
                    System.out.println(result);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    // The handler only acts on code 4; any other value falls to default and is
                    // ignored.
                    msg.what = 4;
                    msg.setData(data);
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A network or IO failure is posted to the handler so that the view and Toast
                    // calls run on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            zhuan.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(),
                                    "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }).start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 reacts only to the first event of a held key. Returning true
        // consumes it, so the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent dingdanIntentback = new Intent(WoDeDDMoreActivity.this,
                    WodeDDActivity.class);
            dingdanIntentback.putExtra("type", "1");
            dingdanIntentback.putExtra("uid", MyBaseActivity.getUserId_2());
            WoDeDDMoreActivity.this.startActivity(dingdanIntentback);
            WoDeDDMoreActivity.this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
