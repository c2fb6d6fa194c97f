/*
 * Shows a paged list of recommended users for the circle id given in the launching intent, fetched
 * from master_list page by page. index holds the current page: refresh resets it to 1 and the
 * response then replaces mapList, while load-more increments it and appends. A failed request
 * steps index back, so the same page is asked for again next time. The inner adapter reads mapList
 * directly, and each row opens PersonalCommunityActivity with that user's id.
 */
package com.dordelia.dordelia.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.log.util.Logger;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.TuiJianDaRenEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class TuiJianDaRenListActivity extends MyBaseActivity implements OnLoadMoreListener, OnRefreshListener {
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;
    @ViewInject(R.id.tv_null)
    private TextView tv_null;

    /**
     * Page number sent as the "page" parameter, starting at 1.
     */
    private int index=1;
    /**
     * Backing list read by the adapter by position; its contents change but the list itself is
     * created once in init.
     */
    private List<TuiJianDaRenEntity.DataBean> mapList;
    private TuiJianDaRenListAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView lv_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tui_jian_da_ren_list;
    }

    private void init() {
        setTitle("推荐达人");
        mapList = new ArrayList<>();
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        lv_list = (RecyclerView) findViewById(R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        lv_list.addItemDecoration(new MyLinearItemDecoration(0.0F));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_list.setLayoutManager(linearLayoutManager);
        adapter = new TuiJianDaRenListAdapter();
        lv_list.setAdapter(adapter);
        // The first page is requested as soon as the screen opens.
        darenUserList();

    }

    private void darenUserList() {
        RequestParams requestParams = getRequestParams("http://api.community.example/community/master_list");
        requestParams.addBodyParameter("circle_id",getIntent().getStringExtra("circle_id"));
        requestParams.addBodyParameter("page",""+index);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                Logger.e(s);
                TuiJianDaRenEntity mEntity = new Gson().fromJson(s, TuiJianDaRenEntity.class);
                if (mEntity.getCode() == 200) {
                    // Only page 1 clears the list, so a refresh replaces the contents and a
                    // load-more appends to them.
                    if (index == 1) {
                        mapList.clear();
                    }
                    mapList.addAll(mEntity.getData());
                    // When nothing at all is loaded, the empty view is shown and both refresh and
                    // load-more are disabled. Nothing in this class enables them again.
                    if (mapList.size() == 0) {
                        ll_null.setVisibility(View.VISIBLE);
                        lv_list.setVisibility(View.GONE);
                        tv_null.setText("暂无推荐达人");
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                        swipeToLoadLayout.setRefreshEnabled(false);
                    } else {
                        ll_null.setVisibility(View.GONE);
                        lv_list.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Both spinners are stopped whatever the response code, so a non-200 reply ends
                // the gesture without changing the list.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                dismissLoding();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Logger.e(throwable.getMessage());
                // A failed load-more rolls the page back, so the next attempt asks for the same
                // page. The first page stays at 1.
                if (index > 1) {
                    index--;
                }
                showErrorLayout();
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                dismissLoding();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and onError undoes this if the request fails.
        index++;
        darenUserList();
    }

    @Override
    public void onRefresh() {
        index = 1;
        darenUserList();
    }


    class MyListViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView sdv;
        final TextView user_name;

        public MyListViewHolder(View view) {
            super(view);
            sdv = (SimpleDraweeView) view.findViewById(R.id.sdv_headimage);
            user_name = (TextView) view.findViewById(R.id.user_name);
        }

    }

    private class TuiJianDaRenListAdapter extends RecyclerView.Adapter<MyListViewHolder> {

        @Override
        public MyListViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_and_fans_list_item, parent, false);
            return new MyListViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final MyListViewHolder holder, final int position) {
            // Each row takes its photo and name from mapList at the bound position.
            holder.sdv.setImageURI(ImageUtils2.buildImageUri(mapList.get(position).getPhoto()));
            holder.user_name.setText(mapList.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener captures the position at bind time and opens that user's
                    // community page with their id.
                    Intent mIntent = new Intent(TuiJianDaRenListActivity.this,PersonalCommunityActivity.class);
                    mIntent.putExtra("user_id",mapList.get(position).getId());
                    startActivity(mIntent);
                }
            });
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemCount() {
            // The row count follows mapList, so notifyDataSetChanged after each response redraws
            // every loaded page.
            return mapList.size();
        }
    }

}
