/*
 * Shows the current user's activity notices as a paged list with pull-to-refresh and load-more.
 * Each request sends the user id and a 1-based page index. Page 1 replaces the stored entity and
 * attaches a new adapter, while later pages append their items to that same list. The adapter
 * reads the stored entity for every row, so the list and the item count stay in step. Choosing a
 * notice of type "1" opens the special details screen.
 */
package com.dordelia.dordelia.activity;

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
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.ActivityMessageEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.shop.SpecialDetailsActivity;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.log.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：活动通知
 */
public class ActivityMessageActivity extends MyBaseActivity implements OnLoadMoreListener, OnRefreshListener {

    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    @ViewInject(R.id.swipe_target)
    private RecyclerView rv_view;

    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;

    @ViewInject(R.id.tv_null)
    private TextView tv_null;

    /**
     * 1-based page number sent with each request. Refresh resets it to 1, and load-more increments
     * it before sending.
     */
    private int index = 1;

    /**
     * Holds every notice loaded so far; it is assigned by the first successful page-1 response,
     * and the adapter relies on it.
     */
    private ActivityMessageEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    private void initView() {
        setTitle("活动通知");

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Loads page 1 once the refresh and load-more listeners are attached.
        sendHttp();
    }

    private void sendHttp() {
        RequestParams params = getRequestParams("http://api.example/mall/activity_notice");
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("page", index + "");
        sendGet(params, new TextCallback() {
            @Override
            public void onText(String result) {
                // The result is parsed straight into the entity type, and its code decides between
                // showing data and showing the message.
                ActivityMessageEntity temp = new Gson().fromJson(result, ActivityMessageEntity.class);
                if (temp.getCode() == 200) {
                    if (index == 1) {
                        entity = temp;
                    } else {
                        // Later pages are appended to the page-1 list, the same list the adapter
                        // reads, so notifyDataSetChanged picks them up.
                        entity.getData().addAll(temp.getData());
                    }
                    // The empty view is chosen only when the accumulated list has no items. It
                    // also hides the swipe layout, which removes the pull-to-refresh gesture.
                    if (entity.getData().size() == 0) {
                        ll_null.setVisibility(View.VISIBLE);
                        tv_null.setText("抱歉小主，暂没有相关信息哦～");
                        rv_view.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    } else {
                        if (index == 1) {
                            rv_view.setVisibility(View.VISIBLE);
                            ll_null.setVisibility(View.GONE);
                            // A divider is added only when there is no adapter yet, so later
                            // page-1 reloads do not stack decorations.
                            if (rv_view.getAdapter() == null) {
                                rv_view.addItemDecoration(new MyLinearItemDecoration(1.0F));
                            }
                            rv_view.setHasFixedSize(true);
                            rv_view.setLayoutManager(new LinearLayoutManager(ActivityMessageActivity.this));
                            rv_view.setAdapter(new ActivityMessageAdapter());
                        } else {
                            // An empty later page means there is nothing more to load; load-more
                            // stays off until onRefresh turns it on again.
                            if (temp.getData().size() == 0) {
                                ToastUtil.show("没有数据了！");
                                swipeToLoadLayout.setLoadingMore(false);
                                swipeToLoadLayout.setLoadMoreEnabled(false);
                            }
                            rv_view.getAdapter().notifyDataSetChanged();
                        }
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed later page steps the index back, so the next load-more asks for the
                    // same page again. For example, if page 3 fails the index drops to 2, and the
                    // next load-more requests 3.
                    if (index > 1) {
                        index--;
                    }
                    ToastUtil.show(temp.getMessage());
                }
                // Both spinners are stopped after every parsed reply, whatever branch ran.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onLoadMore() {
        index++;
        sendHttp();
    }

    @Override
    public void onRefresh() {
        // Turns load-more back on, since an earlier empty page may have turned it off.
        swipeToLoadLayout.setLoadMoreEnabled(true);
        index = 1;
        sendHttp();
    }

    class ActivityMessageAdapter extends RecyclerView.Adapter<ActivityMessageAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_message_activity_list_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            String date = new SimpleDateFormat("yyyy年MM月dd日 HH:mm")
                    .format(new Date(Long.valueOf(entity.getData().get(position).getTime() + "000")));
            holder.tv_time.setText(date);
            holder.tv_content.setText(entity.getData().get(position).getNotice());
            holder.sdv_image.setImageURI(ImageUtils2.buildImageUri(entity.getData().get(position).getImg()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type "1" opens the special details screen, passing activity_id as
                    // special_id; any other type only logs.
                    switch (entity.getData().get(position).getType()) {
                        case "1":
                            Intent intent = new Intent(ActivityMessageActivity.this, SpecialDetailsActivity.class);
                            intent.putExtra("special_id", entity.getData().get(position).getActivity_id());
                            startActivity(intent);
                            break;
                        default:
                            Logger.e("default");
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Safe to read the entity here because the adapter is only created after entity has
            // been assigned.
            return entity.getData().size();
        }

        /**
         * Looks up the time, notice text and image views once for each item view.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_content;
            TextView tv_time;
            SimpleDraweeView sdv_image;

            public ViewHolder(View itemView) {
                super(itemView);
                this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                this.tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                this.sdv_image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
            }
        }
    }
}
