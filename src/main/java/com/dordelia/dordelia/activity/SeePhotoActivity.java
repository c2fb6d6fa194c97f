/*
 * Loads the photo list for an order from the my/photo endpoint, using the order number and photo
 * type from the intent. It builds an OrderImage whose photolist entries are parsed one by one with
 * Gson, then shows them in a three-column grid through RecyclerViewAdapter. The activity registers
 * itself as the adapter's listener, so tapping a photo opens SeePhotoActivity2 with the whole
 * OrderImage, the tapped position and the adapter's selection-display flag. A non-200 code or
 * malformed JSON shows a toast and leaves the screen.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.RecyclerViewAdapter;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyGridItemDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

import com.log.util.Logger;

public class SeePhotoActivity extends MyBaseActivity implements RecyclerViewAdapter.onSelectChangeListener {


    /**
     * Hidden once a list loads; this screen only views photos.
     */
    @ViewInject(R.id.ll_bottom_layout)
    private LinearLayout mLlBottomLayout;
    @ViewInject(R.id.photo_wall)
    private RecyclerView photo_wall;
    private RecyclerViewAdapter adapter;

    @ViewInject(R.id.tv_select_zongshu)
    public TextView tv_select_zongshu;
    // 底部确定按钮
    @ViewInject(R.id.button1)
    public TextView button1;
    @ViewInject(R.id.button2)
    public TextView button2;

    /**
     * Rebuilt on every reply and handed whole to SeePhotoActivity2 when a photo is tapped.
     */
    private OrderImage orderImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.select_photo_layout;
    }

    private String orderNum;

    private void init() {
        photo_wall.setHasFixedSize(true);
        photo_wall.setLayoutManager(new GridLayoutManager(this, 3));
        photo_wall.addItemDecoration(new MyGridItemDecoration());
        // Pausing Fresco's pipeline while the grid moves and resuming it once scrolling is idle
        // keeps image decoding from competing with the scroll.
        photo_wall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });
        setTitle(getIntent().getStringExtra("title"));
        orderNum = getIntent().getStringExtra("order_num");
        getPhotoList(orderNum);
    }

    private void getPhotoList(String orderNum) {
        RequestParams params = getRequestParams("http://api.studio.example/my/photo");
        params.addBodyParameter("order_num", orderNum);
        params.addBodyParameter("type", getIntent().getStringExtra("photo_type"));
        // Allows up to 60 seconds to connect.
        params.setConnectTimeout(60 * 1000);
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                showErrorLayout();
            }

            @Override
            public void onText(String result) {
                try {
                    // Created before parsing, so even a reply that fails to parse replaces the
                    // previous object.
                    orderImage = new OrderImage();
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("photolist");
                        ArrayList<OrderImage.PhotolistBean> photolistBeen = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is turned back into a string and parsed on its
                            // own into a PhotolistBean.
                            OrderImage.PhotolistBean photolistBean = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), OrderImage.PhotolistBean.class);
                            photolistBeen.add(photolistBean);
                        }
                        orderImage.setPhotolist(photolistBeen);
                        // The adapter exists only after a successful reply, and item clicks come
                        // from it, so onItemClick never runs with adapter unset.
                        adapter = new RecyclerViewAdapter(orderImage, false, false);
                        mLlBottomLayout.setVisibility(View.GONE);
                        adapter.setOnSelectChangeListener(SeePhotoActivity.this);
                        photo_wall.setAdapter(adapter);
                        dismissLoding();
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                        // A server-side error closes the screen after showing the server's
                        // message.
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                    // A malformed reply is reported to the user as a network failure, and the
                    // screen closes.
                    ToastUtil.show("网络连接失败");
                    onBackPressed();
                }
                dismissLoding();
            }
        });
    }

    @Override
    public void onSelectChange(CheckBox checkBox, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // The viewer receives the current OrderImage, the selection flag from the adapter, the
        // tapped index and the forwarded isshare flag.
        Intent intent = new Intent(this, SeePhotoActivity2.class);
        intent.putExtra("orderImage", orderImage);
        intent.putExtra("isshow", adapter.isShowselect());
        intent.putExtra("position", position);
        intent.putExtra("isshare", getIntent().getBooleanExtra("isshare", false));
        startActivityForResult(intent, 101);
    }
}
