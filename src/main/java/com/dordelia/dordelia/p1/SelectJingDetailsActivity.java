/*
 * Shows the images of one scene, identified by the "id" extra, as a vertical list. onCreate reads
 * the id and starts a GET request. When the response arrives, its "data" array is parsed into maps
 * holding "path", "width" and "height", and listAdapter is then attached. The adapter reads the
 * activity's list field directly and scales every image to the full screen width while keeping its
 * aspect ratio.
 */
package com.dordelia.dordelia.p1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * @Description 选景详情页面
 */
public class SelectJingDetailsActivity extends MyBaseActivity {


    private String id;
    private ImageView iv_back; // 返回
    private ListView lv_list;
    private List<Map<String, String>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_list = (ListView) findViewById(R.id.lv_list);
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // The title comes from the "title" extra, and the request starts as soon as the views are
        // bound.
        setTitle(getIntent().getStringExtra("title"));
        selectJingListHttp();
    }

    @Override
    public void initTitle() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_jing_details;
    }

    /**
     * 查询选景详情图片列表
     */
    private void selectJingListHttp() {
        RequestParams params = getRequestParams("http://shop.example/orders/scene_detail");
        params.addBodyParameter("id", id);
        // A cache max age of 0 means each visit asks the server again instead of reusing a cached
        // reply.
        params.setConnectTimeout(20000);
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                // A fresh list is built for every response. If the code is not "200", it stays
                // empty and the list shows no rows.
                list = new ArrayList<Map<String, String>>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("200".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject jo = jsonArray.getJSONObject(i);
                            map.put("path", jo.getString("url"));
                            map.put("width", jo.getString("width"));
                            map.put("height", jo.getString("height"));
                            list.add(map);
                        }
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                    // The loading indicator is dismissed on success, on a non-200 code and on a
                    // parse failure, so it never stays on screen after a reply.
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                }
                // The adapter is attached even after a JSONException, so any entries parsed before
                // the bad element are still shown.
                lv_list.setAdapter(new listAdapter());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network failure no adapter is set, and the error layout replaces the list.
                super.onError(ex, isOnCallback);
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The adapter holds no copy of the data and reads this field on every call.
        list = null;
        super.onDestroy();
    }

    // 图片列表 适配器
    class listAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows skip inflation. The layout is inflated with no parent, so its root
            // layout params are not applied.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.image_layout, null);
            }
            SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_image);
            LinearLayout ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            ll_bottom.setBackgroundColor(getResources().getColor(R.color.background));
            ViewGroup.LayoutParams params = imageView.getLayoutParams();

            // Width and height arrive as strings from the JSON and are parsed for each row as it
            // is drawn.
            int with = Integer.valueOf(list.get(position).get("width")); // 图片宽度
            int height = Integer.valueOf(list.get(position).get("height")); // 图片高度
            int with_ = ScreenUtil.getScreenWidth(SelectJingDetailsActivity.this); // 屏幕宽度
            // Scales the height by the same factor as the width. An 800×600 image on a
            // 1080-pixel-wide screen gets 600*1080/800 = 810, and integer division drops any
            // fraction.
            int height_ = (height * with_) / with;

            params.width = with_;
            params.height = height_;
            imageView.setLayoutParams(params);
            imageView.setImageURI(ImageUtils2.buildImageUri(list.get(position).get("path"))); // 图片

            // Both branches set the visibility, because a recycled row may still carry the footer
            // from an earlier last position.
            if (getCount() - 1 == position) {
                ll_bottom.setVisibility(View.VISIBLE);
            } else {
                ll_bottom.setVisibility(View.GONE);
            }
            return convertView;
        }

    }


}
