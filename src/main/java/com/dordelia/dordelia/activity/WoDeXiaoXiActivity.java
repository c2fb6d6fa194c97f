/*
 * Shows the user's system messages in a pull-to-refresh, load-more list. selectDetailHttp fetches
 * page `index`: page 1 replaces `entity` and builds a new adapter, and later pages are appended to
 * entity's data list before notifyDataSetChanged. After each successful response, a single
 * mark-read request is sent if any loaded message is unread. Tapping an item opens a screen chosen
 * by the message type, and the delete button removes the message on the server and then from the
 * local list.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.WoDeXiaoXiAdapter;
import com.dordelia.dordelia.community.PersonalCommunityActivity;
import com.dordelia.dordelia.entity.XiaoXiEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.dordelia.dordelia.widget.SlidingButtonView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class WoDeXiaoXiActivity extends MyBaseActivity implements OnLoadMoreListener, OnRefreshListener, WoDeXiaoXiAdapter.IonSlidingViewClickListener {

    private WoDeXiaoXiAdapter adapter;
    /**
     * Page number starting at 1. Load-more increments it, refresh resets it, and a failed request
     * steps it back.
     */
    private int index = 1;
    private RecyclerView recyclerview;
    /**
     * Holds every message loaded so far; the adapter is built from it and each row click or delete
     * indexes into its data list.
     */
    private XiaoXiEntity entity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayout ll_null;
    private TextView tv_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);

    }

    @Override
    public int getLayoutId() {
        return R.layout.wode_xiaoxi;
    }

    private void initView() {
        setTitle("系统消息");
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        ll_null= (LinearLayout) findViewById(R.id.ll_null);
        tv_null= (TextView) findViewById(R.id.tv_null);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        selectDetailHttp();
    }

    /**
     * 消息列表
     */
    private void selectDetailHttp() {
        RequestParams params = getRequestParams("http://api.wedding.example/information/information_lists");
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("page", "" + index);
        params.setConnectTimeout(0);
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                // Swipe gestures show their own indicator, so the loading dialog appears only for
                // requests not started by a gesture.
                if (!swipeToLoadLayout.isLoadingMore() && !swipeToLoadLayout.isRefreshing())
                    showLoding();
            }

            @Override
            public void onText(String result) {
                if (index == 1) {
                    entity = new Gson().fromJson(result, XiaoXiEntity.class);
                    // The decoration is added only before the first adapter is set, so refreshing
                    // does not stack extra item decorations.
                    if (recyclerview.getAdapter() == null) {
                        recyclerview.addItemDecoration(new MyLinearItemDecoration(0));
                    }
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WoDeXiaoXiActivity.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerview.setLayoutManager(linearLayoutManager);
                    adapter = new WoDeXiaoXiAdapter(entity, WoDeXiaoXiActivity.this);
                    recyclerview.setAdapter(adapter);
                    adapter.addClickListener(WoDeXiaoXiActivity.this);
                } else {
                    XiaoXiEntity entity1 = new Gson().fromJson(result, XiaoXiEntity.class);
                    // An empty page disables load-more until onRefresh turns it back on.
                    if (entity1.getData() == null || entity1.getData().size() == 0) {
                        ToastUtil.show("没有数据了！");
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    }
                    if (entity1.getData() != null) {
                        entity.getData().addAll(entity1.getData());
                    }
                }
                // For later pages this checks the code stored from page 1's response, because
                // entity1's code is never read.
                if (200 == entity.getCode()) {
                    Logger.e(entity.getData().size()+"");
                    // The empty-state view replaces the list when no messages are loaded, and the
                    // list comes back once at least one is.
                    if(entity.getData().size()==0){
                        ll_null.setVisibility(View.VISIBLE);
                        tv_null.setText("抱歉小主，暂没有相关信息哦～");
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }else{
                        ll_null.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    }
                    // The loop breaks at the first unread entry, so each response leads to at most
                    // one mark-read request.
                    for (int i = 0; i < entity.getData().size(); i++) {
                        if("0".equals(entity.getData().get(i).getIs_read())){
                            informationReadHttp();
                            break;
                        }
                    }
                } else {
                    ToastUtil.show(entity.getMessage());
                }
                // Runs for both pages and error codes, ending either swipe indicator and the
                // loading dialog.
                adapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Steps back so the next load-more asks for the same page again. For example, if
                // page 3 fails, index returns to 2 and the next load-more requests 3. Page 1 is
                // never stepped below 1.
                if (index > 1) index--;
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                dismissLoding();
                showErrorLayout();
            }
        });
    }

    /**
     * 标记消息已读
     */
    private void informationReadHttp() {
        RequestParams params = getRequestParams("http://api.wedding.example/information/information_read");
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("type", "1");
        sendPost(params, new TextCallback() {
            @Override
            public void onText(String result) {
                Logger.e(result);
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                       Logger.e(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(View view, int postition) {
        // An open swipe menu on the row is closed before anything else happens.
        if (view instanceof SlidingButtonView) {
            SlidingButtonView slidingButtonView = (SlidingButtonView) view;
            slidingButtonView.closeMenu();
        }
        String type = entity.getData().get(postition).getType();
        // A null type or "100" means no navigation. Types "11", "12" and "13" pass the item's
        // value as order_id, user_id or url respectively, and any other type returns without
        // starting an activity.
        if(type == null || "100".equals(type)){
            Logger.e("不跳转");
        }else{
            Intent intent=new Intent();
            switch (type){
                case "11":
                    intent.setClass(this,OrderDetailsActivity.class);
                    intent.putExtra("order_id",entity.getData().get(postition).getValue());
                    break;
                case "12":
                    intent.setClass(this, PersonalCommunityActivity.class);
                    intent.putExtra("user_id",entity.getData().get(postition).getValue());
                    break;
                case "13":
                    intent.setClass(this, WebViewActivity.class);
                    intent.putExtra("url",entity.getData().get(postition).getValue());
                    break;
                default:
                    return;
            }
            startActivity(intent);
        }
    }

    @Override
    public void onDeleteBtnCilck(View view, int postition) {
        informationDelHttp(postition);
    }

    /**
     * 消息删除
     */
    private void informationDelHttp(final int position) {
        RequestParams params = getRequestParams("http://api.wedding.example/information/information_del");
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("id", entity.getData().get(position).getId());
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        ToastUtil.show("删除成功！");
                        // remove(Object) deletes the first list element equal to the one at that
                        // position, and notifyDataSetChanged redraws the whole list.
                        entity.getData().remove(entity.getData().get(position));
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(object.getString("message"));

                    }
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
                dismissLoding();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // While no first page has been shown, page 1 is asked for again.
        index = (entity == null || entity.getData() == null) ? 1 : index + 1;
        selectDetailHttp();
    }

    @Override
    public void onRefresh() {
        // Re-enables load-more, which an empty page disables, before restarting from page 1.
        swipeToLoadLayout.setLoadMoreEnabled(true);
        index = 1;
        selectDetailHttp();
    }
}
