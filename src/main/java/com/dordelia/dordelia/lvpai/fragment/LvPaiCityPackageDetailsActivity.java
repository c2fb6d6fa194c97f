/*
 * Loads the travel packages for one city and lists them under a header image. onCreate titles the
 * screen with the "tv_city_name" extra and sends a GET request for that city; the callback turns
 * the JSON "data" array into mapList and only then calls init, which binds the adapter and the
 * click handlers. Because init runs only after mapList is filled with at least one entry, the
 * adapter and row clicks never see a null or empty list. Tapping a row opens
 * ShoppingDetailsActivity for that package, and the toolbar icon opens the message list or the
 * login flow.
 */
package com.dordelia.dordelia.lvpai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.MessageListActivity;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.adapter.LvPaiCityPackageDetailsAdapter;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class LvPaiCityPackageDetailsActivity extends MyBaseActivity {
    @ViewInject(R.id.lv_list)
    private ListView lv_list;
    @ViewInject(R.id.iv_userhead)
    private SimpleDraweeView iv_userhead;
    /**
     * One map per package, every value stored as a string under the keys title, goods_id, buy_num,
     * picture_role, picture, description and price.
     */
    private List<Map<String, String>> mapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("tv_city_name"));
        LvPaiCityPackageDetailsHttp();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lv_pai_city_package_details;
    }

    private void init() {
        setRightImageView(R.drawable.message_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visitors who are not logged in are sent to log in instead of reaching the
                // message list.
                if (!DialogUtil.isLogin()){
                    DialogUtil.goToLogin(LvPaiCityPackageDetailsActivity.this);
                }else {
                    Intent intent2 = new Intent(LvPaiCityPackageDetailsActivity.this, MessageListActivity.class);
                    startActivity(intent2);
                }
            }
        });

        // Called only after a successful, non-empty response, so mapList is already filled here.
        lv_list.setAdapter(new LvPaiCityPackageDetailsAdapter(this,mapList));

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LvPaiCityPackageDetailsActivity.this, ShoppingDetailsActivity.class);
                // The goods_id string of the tapped package is passed on under the extra name
                // "id".
                intent.putExtra("id", mapList.get(position).get("goods_id"));
                startActivity(intent);
            }
        });
    }

    private void LvPaiCityPackageDetailsHttp() {
        RequestParams params = getRequestParams("http://tc.photo-trip.example/trip/goods_list");
        // The city name from the intent is the only filter sent with the request.
        params.addBodyParameter("city", getIntent().getStringExtra("tv_city_name"));
        sendGet(params, new TextCallback() {
            @Override
            public void onText(String text) {
                try {
                    JSONObject object = new JSONObject(text);
                    // Only code 200 builds the list; for any other code the loading indicator is
                    // dismissed and nothing else on screen changes.
                    if (object.getInt("code") == 200) {
                        mapList = new ArrayList<>();
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject object1 = array.getJSONObject(i);
                            // optString gives an empty string for a missing field, so these map
                            // values are never null.
                            map.put("title", object1.optString("title"));
                            map.put("goods_id", object1.optString("goods_id"));
                            // buy_num is read as a number and turned back into text, so 12 becomes
                            // "12", and a missing or non-numeric value becomes "0".
                            map.put("buy_num", object1.optInt("buy_num") + "");
                            map.put("picture_role", object1.optString("picture_role"));
                            map.put("picture", object1.optString("picture"));
                            map.put("description", object1.optString("description"));
                            map.put("price", object1.optString("price"));
                            mapList.add(map);
                        }
                        // The header picture is read from the top level of the response, not from
                        // a package; isNull is true for both a missing key and JSON null, which
                        // leaves the header unchanged.
                        if (!object.isNull("picture")) {
                            iv_userhead.setImageURI(ImageUtils2.buildImageUri(object.getString("picture")));
                        }

                        // An empty "data" array shows the empty-state layout instead of binding
                        // the list.
                        if (mapList.size()!=0){
                            init();
                        }else {
                            showNullLayout();
                        }
                    }
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    showErrorLayout();
                    dismissLoding();
                }
            }

            @Override
            public void onStarted() {
                // Loading is shown before the request, and each result path in this callback
                // dismisses it again.
                showLoding();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The base callback handles the failure first, then this screen logs the message
                // and switches to the error layout.
                super.onError(throwable, b);
                Logger.e(throwable.getMessage());
                showErrorLayout();
                dismissLoding();
            }
        });
    }
}
