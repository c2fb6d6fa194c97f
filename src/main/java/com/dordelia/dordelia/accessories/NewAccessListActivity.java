/*
 * Lists accessories in a two-column grid, with a horizontal category strip above and two sort
 * controls: a dropdown for overall or newest order, and a price toggle that flips between
 * descending and ascending. Every control, as well as pull-to-refresh and load-more, updates
 * shared fields (index, category_id, order, type) and calls sendHttp, which builds the request
 * from them. A page-1 reply replaces entity and rebuilds both adapters, while later pages append
 * items to entity's list. requestSeq numbers each request so that only the reply to the latest one
 * changes the screen. The category adapter reads its items from entity, so it exists only after a
 * page-1 reply.
 */
package com.dordelia.dordelia.accessories;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.NewAccessListAdapter;
import com.dordelia.dordelia.adapter.OptionListAdapter;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.NewAccessEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class NewAccessListActivity extends MyBaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    @ViewInject(R.id.swipe_target)
    private RecyclerView recycler_view;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    @ViewInject(R.id.ll_synthesize)
    private LinearLayout ll_synthesize;
    @ViewInject(R.id.tv_synthesize)
    private TextView tv_synthesize;
    @ViewInject(R.id.iv_synthesize_xia)
    private ImageView iv_synthesize_xia;
    @ViewInject(R.id.ll_price)
    private LinearLayout ll_price;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.iv_price_shang)
    private ImageView iv_price_shang;
    @ViewInject(R.id.iv_price_xia)
    private ImageView iv_price_xia;
    @ViewInject(R.id.option_list)
    private ListView option_list;
    @ViewInject(R.id.xuanxiang)
    private LinearLayout xuanxiang;
    @ViewInject(R.id.tv_iszhankai)
    private TextView tv_iszhankai;
    @ViewInject(R.id.fl_beijing)
    private View fl_beijing;
    @ViewInject(R.id.horizontal_wall)
    private RecyclerView horizontal_wall;

    private NewAccessListAdapter adapter;
    private NewAccessEntity entity;
    /**
     * Page to request. 1 means replace the list, and higher values append to it. It is reset to 1
     * whenever the filter or sort changes.
     */
    private int index = 1;
    /**
     * Number of the latest request sent. Replies to earlier requests are ignored.
     */
    private int requestSeq = 0;
    /**
     * Position of the highlighted category in the strip, starting at the first one.
     */
    private int horizontalIndex = 0;
    private OptionListAdapter optionAdapter;
    private List<String> list_synthesize;
    /**
     * When empty, the request carries no category_id. After the first successful load it holds the
     * first category's id, and strip taps change it.
     */
    private String category_id = "";
    /**
     * Price sort state: 0 inactive, 1 descending, 2 ascending. It drives the arrows in
     * setTextColor and the cycle in onClick.
     */
    private int isPrice = 0;
    private String order = "order";
    private String type = "desc";
    /**
     * Stays true until the first category id has been adopted from a page-1 reply.
     */
    private boolean isOne = true;
    private NewAccessHorAdapter horAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_access_list;
    }

    /**
     * Sets up the grid and the horizontal strip, sends the first request, then wires the sort
     * controls. The first request goes out with category_id empty, and the id taken from its reply
     * is used from the next request on.
     */
    private void initView() {
        setTitle("配件");
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recycler_view.addItemDecoration(new MyLinearItemDecoration(0.0F));
        // GridLayoutManager is a LinearLayoutManager, so the vertical orientation applies to the
        // two-column grid.
        LinearLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);

        horizontal_wall.addItemDecoration(new MyLinearItemDecoration(0.0F));
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontal_wall.setLayoutManager(manager1);
        sendHttp();

        iv_synthesize_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xia_jiage_s);
        tv_synthesize.setTextColor(getResources().getColor(R.color.pink));

        ll_synthesize.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        fl_beijing.setOnClickListener(this);
        option_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Options are matched by label text, so these strings must equal the ones added in
                // onClick. type is not touched, so the direction last set by the price toggle
                // carries over. For example, after ascending price, picking newest sends
                // create_time with asc.
                if ("综合排序".equals(list_synthesize.get(position))) {
                    index = 1;
                    order = "order";
                    sendHttp();
                } else if ("新品优先".equals(list_synthesize.get(position))) {
                    index = 1;
                    order = "create_time";
                    sendHttp();
                }
                tv_iszhankai.setVisibility(View.GONE);
                xuanxiang.setBackgroundColor(getResources().getColor(R.color.white));
                tv_synthesize.setText(list_synthesize.get(position));
                option_list.setVisibility(View.GONE);
                fl_beijing.setVisibility(View.GONE);

                // Leaving price sort resets its state, so setTextColor greys the price arrows.
                isPrice = 0;
                setTextColor();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_synthesize:
                list_synthesize = new ArrayList<>();
                list_synthesize.add("综合排序");
                list_synthesize.add("新品优先");

                optionAdapter = new OptionListAdapter(getApplicationContext(), list_synthesize, tv_synthesize);
                option_list.setAdapter(optionAdapter);

                // Toggles the dropdown. Opening shows it with the backdrop and highlights the
                // overall label; closing hides both and greys the label.
                if (option_list.getVisibility() == View.GONE) {
                    option_list.setVisibility(View.VISIBLE);
                    iv_synthesize_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xia_jiage_s);
                    tv_synthesize.setTextColor(getResources().getColor(R.color.pink));
                    tv_iszhankai.setVisibility(View.VISIBLE);
                    xuanxiang.setBackgroundColor(getResources().getColor(R.color.white));
                    fl_beijing.setVisibility(View.VISIBLE);
                } else {
                    option_list.setVisibility(View.GONE);
                    fl_beijing.setVisibility(View.GONE);
                    tv_iszhankai.setVisibility(View.GONE);

                    tv_synthesize.setTextColor(getResources().getColor(R.color.text_color4));
                    iv_synthesize_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
                    xuanxiang.setBackgroundColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.ll_price:
                // The first tap goes to descending (1), and each later tap flips between ascending
                // (2) and descending (1). Only picking an option from the dropdown returns the
                // state to 0. Each step restarts at page 1.
                if (isPrice == 0) {
                    isPrice = 1;
                    index = 1;
                    type = "desc";
                    order = "price";
                    sendHttp();
                } else if (isPrice == 1) {//由降到升
                    index = 1;
                    type = "asc";
                    order = "price";
                    sendHttp();
                    isPrice = 2;
                } else if (isPrice == 2) {//由升到降
                    index = 1;
                    type = "desc";
                    order = "price";
                    sendHttp();
                    isPrice = 1;
                }
                setTextColor();
                break;

        }
    }

    /**
     * Sets the price arrows and label from isPrice: 1 lights the down arrow, 2 the up arrow, and 0
     * neither. An active price sort also collapses the dropdown and greys the overall label, so
     * only one sort control looks active.
     */
    private void setTextColor() {

        if (isPrice == 0) {
            iv_price_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
            tv_price.setTextColor(getResources().getColor(R.color.text_color4));
            iv_price_shang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
        } else if (isPrice == 1) {
            iv_price_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xia_jiage_s);
            tv_price.setTextColor(getResources().getColor(R.color.pink));
            iv_price_shang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
        } else if (isPrice == 2) {
            iv_price_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
            tv_price.setTextColor(getResources().getColor(R.color.pink));
            iv_price_shang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_shang_jiage_s);
        }
        if (isPrice != 0) {
            option_list.setVisibility(View.GONE);
            fl_beijing.setVisibility(View.GONE);
            tv_iszhankai.setVisibility(View.GONE);

            tv_synthesize.setTextColor(getResources().getColor(R.color.text_color4));
            iv_synthesize_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
            xuanxiang.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Builds the list request from the shared fields. page and seq are captured at send time, so
     * the callbacks use this request's values rather than whatever the fields hold when the reply
     * arrives.
     */
    private void sendHttp() {
        RequestParams params = getRequestParams("http://studio.example/accessories/new_list");
        params.addBodyParameter("page", index + "");
        if (!"".equals(category_id) && category_id != null) {
            params.addBodyParameter("category_id", category_id);
        }
        params.addBodyParameter("type", type);
        params.addBodyParameter("order", order);
        final int page = index;
        // Each call bumps requestSeq, so a reply whose seq no longer matches belongs to a
        // superseded request. Example: load-more sends seq 4, then a category tap sends seq 5.
        // When reply 4 arrives, 4 != 5 and it is dropped, so the old category's page-2 items are
        // not appended to the new list.
        final int seq = ++requestSeq;

        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                // A stale reply only hides the loading indicator and leaves the list and swipe
                // state untouched.
                if (seq != requestSeq) {
                    dismissLoding();
                    return;
                }
                Gson gson = new Gson();
                NewAccessEntity dd = gson.fromJson(result, NewAccessEntity.class);
                // Any code other than 200 shows the reply message and leaves the list as it was.
                if (dd.getCode() == 200) {
                    if (page == 1) {
                        entity = dd;
                        adapter = new NewAccessListAdapter(entity, NewAccessListActivity.this);
                        recycler_view.setAdapter(adapter);

                        horAdapter = new NewAccessHorAdapter();
                        horizontal_wall.setAdapter(horAdapter);

                        // The first category is adopted as the filter only on the first successful
                        // load, and only if categories exist. This matches horizontalIndex 0.
                        if (isOne && entity.getData().getCategory_list().size() > 0) {
                            category_id = entity.getData().getCategory_list().get(0).getCategory_id();
                            isOne = false;
                        }
                    } else {
                        Logger.error(entity.getData().getList().size() + "");
                        // Appends the new page to the list held by entity, which the grid adapter
                        // was built with, then redraws both adapters.
                        entity.getData().getList().addAll(dd.getData().getList());
                        Logger.error(entity.getData().getList().size() + "");
                        adapter.notifyDataSetChanged();
                        horAdapter.notifyDataSetChanged();
                    }

                    setTextColor();
                    dismissLoding();
                } else {
                    ToastUtil.show(dd.getMessage());
                    dismissLoding();
                }
                // Both swipe indicators are stopped, whichever gesture started the request.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (seq != requestSeq) {
                    dismissLoding();
                    return;
                }
                // A failed load-more rolls index back so the next load-more asks for the same page
                // again. Failing page 3 leaves index at 2, and the next onLoadMore sends page 3
                // again. A page-1 failure leaves index at 1.
                if (page > 1) {
                    index = page - 1;
                }
                showErrorLayout();
                Logger.error(ex.getMessage());
                dismissLoding();
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Requests the next page, and onError undoes this increment if the request fails.
        index++;
        sendHttp();
    }

    @Override
    public void onRefresh() {
        index = 1;
        sendHttp();
    }

    /**
     * Adapter for the category strip. Its item count and labels come from entity's category list,
     * so it must only be created after entity is set.
     */
    class NewAccessHorAdapter extends RecyclerView.Adapter<NewAccessHorAdapter.HorizontalRecyclerHolder> {

        @Override
        public HorizontalRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_recycler_item, null);
            HorizontalRecyclerHolder shuJuHolder = new HorizontalRecyclerHolder(convertView);
            return shuJuHolder;
        }

        @Override
        public void onBindViewHolder(HorizontalRecyclerHolder holder, final int position) {

            // The first item gets a 20dp left margin, the last gets 70dp left and 20dp right, and
            // the others get 70dp left. With three categories: 20/0, 70/0, 70/20. With one
            // category, position 0 takes the first branch and gets no right margin.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_leixing_layout.getLayoutParams();
            if (position == 0) {
                layoutParams.setMargins(ScreenUtil.dp2px(20.0F), 0, 0, 0);
            } else if (position == entity.getData().getCategory_list().size() - 1) {
                layoutParams.setMargins(ScreenUtil.dp2px(70.0F), 0, ScreenUtil.dp2px(20.0F), 0);
            } else {
                layoutParams.setMargins(ScreenUtil.dp2px(70.0F), 0, 0, 0);
            }
            holder.ll_leixing_layout.setLayoutParams(layoutParams);

            holder.tv_leixing_content.setText(entity.getData().getCategory_list().get(position).getName());

            // The highlighted category gets pink bold text and a visible underline. Others get
            // grey regular text, with the underline invisible but still taking space, so item
            // widths do not shift.
            if (horizontalIndex == position) {
                holder.tv_leixing_content.setTextColor(getResources().getColor(R.color.pink));
                TextPaint tp = holder.tv_leixing_content.getPaint();
                holder.tv_leixing_xian.setVisibility(View.VISIBLE);
                tp.setFakeBoldText(true);
            } else {
                holder.tv_leixing_content.setTextColor(getResources().getColor(R.color.text_color_66));
                holder.tv_leixing_xian.setVisibility(View.INVISIBLE);
                TextPaint tp = holder.tv_leixing_content.getPaint();
                tp.setFakeBoldText(false);
            }

            holder.tv_leixing_content.setTag(position);
            holder.tv_leixing_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects the category and reloads from page 1. notifyDataSetChanged redraws
                    // the strip at once, so the highlight moves before the reply arrives; the
                    // page-1 reply then rebuilds this adapter.
                    horizontalIndex = position;
                    category_id = entity.getData().getCategory_list().get(position).getCategory_id();
                    index = 1;
                    sendHttp();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return entity.getData().getCategory_list().size();
        }

        class HorizontalRecyclerHolder extends RecyclerView.ViewHolder {

            final View ll_leixing_layout;
            final TextView tv_leixing_content;
            final TextView tv_leixing_xian;

            public HorizontalRecyclerHolder(View itemView) {
                super(itemView);
                ll_leixing_layout = itemView.findViewById(R.id.ll_leixing_layout);
                tv_leixing_content = (TextView) itemView.findViewById(R.id.tv_leixing_content);
                tv_leixing_xian = (TextView) itemView.findViewById(R.id.tv_leixing_xian);
            }
        }
    }
}
