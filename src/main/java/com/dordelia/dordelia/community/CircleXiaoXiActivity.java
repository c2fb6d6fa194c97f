/*
 * Shows the current user's reply messages as a paged list with pull-to-refresh, asks the server to
 * mark them read, and lets the user open the related profile or post or delete an entry. Paging is
 * driven by the index field: onRefresh resets it to 1, onLoadMore advances it, and
 * selectDetailHttp sends it as "page". Page 1 builds a new entity and adapter, while later pages
 * are added to the end of entity's data. The adapter reports taps and delete-button presses back
 * through the IonSlidingViewClickListener methods, which index into entity's data by the position
 * the adapter reports.
 */
package com.dordelia.dordelia.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.CircleXiaoXiAdapter;
import com.dordelia.dordelia.entity.CircleXiaoXiEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.dordelia.dordelia.widget.SlidingButtonView;
import com.log.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class CircleXiaoXiActivity extends MyBaseActivity  implements OnLoadMoreListener, OnRefreshListener,CircleXiaoXiAdapter.IonSlidingViewClickListener{

    private List<Map<String, String>> list;
    private RecyclerView recyclerview;
    private CircleXiaoXiAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * The parsed response for page 1. Later pages are appended to its data list, so it holds every
     * loaded message. It is null until the first response arrives.
     */
    private CircleXiaoXiEntity entity;
    /**
     * Page number to request, starting at 1.
     */
    private int index = 1;
    private LayoutInflater inflater;
    private LinearLayout ll_null;
    private TextView tv_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        StatusBarUtil.setColor(this,getResources().getColor(R.color.white),0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_xiao_xi;
    }

    private void initView() {
        setTitle("我的消息");
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list = new ArrayList<Map<String, String>>();
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerview.addItemDecoration(new MyLinearItemDecoration(0.0F));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        ll_null= (LinearLayout) findViewById(R.id.ll_null);
        tv_null= (TextView) findViewById(R.id.tv_null);
        // This activity receives both pull-to-refresh and load-more from the swipe layout, and the
        // first page is requested right after.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        selectDetailHttp();
    }

    private void selectDetailHttp(){
        RequestParams params = getRequestParams("http://api.photo-app.example/information/replyme_lists");
        params.addBodyParameter("user_id",userEntity.getId());
        // The page is sent as text; index 2 becomes "2".
        params.addBodyParameter("page",""+index);
        // A cache max age of 0 stops xUtils from answering from its HTTP cache, so every call
        // reaches the server.
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                // Page 1 replaces everything: a new entity, a new adapter bound to it, and this
                // activity registered for taps and delete presses.
                if (index == 1) {
                    entity = new Gson().fromJson(text, CircleXiaoXiEntity.class);
                    adapter = new CircleXiaoXiAdapter(entity,CircleXiaoXiActivity.this);
                    recyclerview.setAdapter(adapter);
                    adapter.addClickListener(CircleXiaoXiActivity.this);
                } else {
                    CircleXiaoXiEntity entity1 = new Gson().fromJson(text, CircleXiaoXiEntity.class);
                    // An absent or empty page marks the end of the list. Load-more is switched off
                    // until the next refresh turns it back on.
                    if (entity1.getData() == null || entity1.getData().size() == 0) {
                        ToastUtil.show("没有数据了！");
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    }
                    if (entity1.getData() != null) {
                        // New items go after the page 1 items, so the positions already reported
                        // by the adapter still point at the same entries.
                        entity.getData().addAll(entity1.getData());
                    }
                }
                // The code and message checked here are always those parsed from page 1, because
                // entity is only replaced when index is 1.
                if (200 == entity.getCode()) {
                    Logger.e(entity.getData().size() + "");
                    // When no messages are loaded, the swipe layout is hidden and the placeholder
                    // text is shown in its place.
                    if (entity.getData().size() == 0) {
                        ll_null.setVisibility(View.VISIBLE);
                        tv_null.setText("抱歉小主，暂没有相关信息哦～");
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }else {
                        ll_null.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                    // If any loaded message still has is_read "0", one mark-read request is sent
                    // and the loop stops. For example, items with is_read "1", "0", "0" trigger a
                    // single call at the second item.
                    for (int i=0;i<entity.getData().size();i++){
                        if ("0".equals(entity.getData().get(i).getIs_read())){
                            informationReadHttp();
                            break;
                        }
                    }
                } else {
                    ToastUtil.show(entity.getMessage());
                }
                // Both spinners are cleared, whichever of refresh or load-more started this
                // request.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                dismissLoding();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // A failed later page steps index back, so the next load-more asks for the same
                // page again. For example, if page 3 fails, index drops to 2 and the next
                // onLoadMore requests 3.
                if (index > 1) {
                    index -= 1;
                }
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                dismissLoding();
                showErrorLayout();
            }
        });
    }

    /**
     * Sends one POST with type "2" marking the user's messages read. The reply is only logged and
     * changes neither the list nor the adapter.
     */
    private void informationReadHttp() {
        RequestParams params = getRequestParams("http://api.photo-app.example/information/information_read");
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("type","2");
        sendPost(params, new TextCallback() {
            @Override
            public void onText(String text) {
                Logger.e(text);
                try {
                    JSONObject jsonObject=new JSONObject(text);
                    if (jsonObject.getInt("code") == 200){
                        Logger.e(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                Logger.e(throwable.getMessage());
            }
        });
    }


    @Override
    public void onItemClick(View v, int position) {
        // The tapped row's sliding menu is closed before any navigation.
        if (v instanceof SlidingButtonView) {
            SlidingButtonView slide = (SlidingButtonView) v;
            slide.closeMenu();
        }
        //跳转
        Intent intent;

        // The message type picks the target. "51" opens the sender's community page by user_id,
        // while "52" and "53" both open the post details by post_id.
        String type = entity.getData().get(position).getType();

        // type "100" opens nothing
        if (!"100".equals(type)) {
            intent = new Intent();
            switch (type){
                case "51":
                    intent.setClass(this, PersonalCommunityActivity.class);
                    intent.putExtra("user_id",entity.getData().get(position).getUser_id());
                    break;
                case "52":
                    intent.setClass(this, TopicOfConversationDetailsActivity.class);
                    intent.putExtra("post_id",entity.getData().get(position).getPost_id());
                    break;
                case "53":
                    intent.setClass(this, TopicOfConversationDetailsActivity.class);
                    intent.putExtra("post_id",entity.getData().get(position).getPost_id());
                    break;
            }
            startActivity(intent);
        } else {
            Logger.e("不跳转");
        }

    }


    @Override
    public void onDeleteBtnCilck(View view, int position) {
        // Deletion goes to the server first; the row leaves the list only after a 200 reply.
        informationDelHttp(position);
    }

    private void informationDelHttp(final int position) {
        RequestParams params = getRequestParams("http://api.photo-app.example/information/information_del");
        params.addBodyParameter("user_id",userEntity.getId());
        // The message's server id is read when the request is built, from the position the adapter
        // reported.
        params.addBodyParameter("id",entity.getData().get(position).getId());
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                Logger.e(text);
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    if (jsonObject.getInt("code") == 200) {
                        ToastUtil.show("删除成功！");
                        // Removes the entry at the captured position from entity's list and
                        // redraws the list in place, without reloading from the server.
                        entity.getData().remove(entity.getData().get(position));
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                Logger.e(throwable.getMessage());
                dismissLoding();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting, so page 2 is fetched after page 1. While no first
        // page has been shown, page 1 is asked for again.
        index = (entity == null || entity.getData() == null) ? 1 : index + 1;
        selectDetailHttp();
    }

    @Override
    public void onRefresh() {
        // A refresh turns load-more back on, since an empty later page may have switched it off,
        // and restarts from page 1.
        swipeToLoadLayout.setLoadMoreEnabled(true);
        index = 1;
        selectDetailHttp();
    }


}
