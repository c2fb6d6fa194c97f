/*
 * Shows the current user's orders as a single-choice list and binds one of them to the record
 * whose id arrives in the "pid" intent extra. On open, selectList fetches the orders, marks the
 * first one as selected and builds the adapter. Item taps move the is_select flag, and the submit
 * button reads that flag to choose the order id for sendBang. A successful bind opens
 * OrderDetailsActivity for the chosen order and closes this screen. The list and its is_select
 * flags are the state the listeners share.
 */
package com.dordelia.dordelia.accessories;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.log.util.Logger;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.OrderDetailsActivity;
import com.dordelia.dordelia.adapter.SelectSceneAdapter;
import com.dordelia.dordelia.entity.OrderEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class BangDingTaoCanActivity extends MyBaseActivity {


    private ListView lv_list;
    private SelectSceneAdapter adapter;
    /**
     * Orders shown in lv_list, where each entity's is_select flag marks the selection. selectList
     * swaps in a new list on each reply and hands it to a new adapter.
     */
    private List<OrderEntity> list = new ArrayList<>();
    private ImageView iv_back;
    private Button btn_submit;
    /**
     * Sent as the "id" body parameter of the bind request, alongside the chosen order id.
     */
    private String pid;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bang_ding_tao_can;
    }

    private void initview() {
        pid = getIntent().getStringExtra("pid");
        title = (TextView) findViewById(R.id.title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_list = (ListView) findViewById(R.id.lv_list);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        title.setText("绑定婚纱照订单");

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the id of the last entity whose flag is set. With flags [false, true,
                // false] it is the second order's id. An empty list, or no selected entry, leaves
                // it empty and shows the prompt instead of binding.
                String ordersId = "";
                for (int i = 0; i < list.size(); i++) {
                    ordersId = list.get(i).is_select() ? list.get(i).getId() : ordersId;
                }
                if (!"".equals(ordersId)) {
                    sendBang(pid, ordersId);
                } else {
                    ToastUtil.show("请选择关联的婚纱照!");
                }

            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is cleared before the tapped one is set, so at most one order stays
                // selected. The redraw lets the adapter show the moved marker.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIs_select(false);
                }
                list.get(position).setIs_select(true);
                adapter.notifyDataSetChanged();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loading starts after the listeners are set. Until its reply arrives the list is empty,
        // so submit only shows the prompt.
        selectList();

    }

    /**
     * Posts both ids to the bind endpoint. A reply code of 200 opens the order details for
     * ordersId and finishes this activity, and any other code is shown as a toast. dismissLoding
     * runs after the try block, so it also runs when the reply is not valid JSON.
     */
    private void sendBang(String pid, final String ordersId) {
        Logger.error(pid + " : " + ordersId);
        showLoding();
        RequestParams requestParams = getRequestParams("http://studio.example/accessories/bang");
        requestParams.addBodyParameter("orders_id", ordersId);
        requestParams.addBodyParameter("id", pid);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onText(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Intent dd = new Intent(BangDingTaoCanActivity.this, OrderDetailsActivity.class);
                        dd.putExtra("order_id", ordersId);
                        startActivity(dd);
                        finish();
                    } else {
                        ToastUtil.show(jsonObject.getString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.show("请检查网络！");
                dismissLoding();
            }
        });
    }

    private void selectList() {
        RequestParams requestParams = getRequestParams("http://studio.example/orders/get_orders_list");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                try {
                    list = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(result);
                    // The data field is parsed as an array before the code is checked. A reply
                    // whose data is not an array ends in the catch block, and no adapter is set.
                    JSONArray array = new JSONArray(jsonObject.getString("data"));
                    if (200 == jsonObject.getInt("code")) {
                        for (int i = 0; i < array.length(); i++) {
                            Gson ge = new Gson();
                            OrderEntity nearbyEntity = ge.fromJson(array.get(i).toString(), OrderEntity.class);
                            // Preselecting the first order lets submit work without a tap.
                            if (i == 0) {
                                nearbyEntity.setIs_select(true);
                            } else {
                                nearbyEntity.setIs_select(false);
                            }
                            list.add(nearbyEntity);
                        }

                        // A new adapter is built for every successful reply and bound to the
                        // freshly filled list.
                        adapter = new SelectSceneAdapter(getApplicationContext(), BangDingTaoCanActivity.this, list);
                        lv_list.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showErrorLayout();
                dismissLoding();
            }
        });

    }
}
