/*
 * Builds a points-mall screen on a RecyclerView laid out by vlayout: a single header row from a
 * linear helper, followed by product cells in a two-column grid, both fed through one
 * DelegateAdapter. The activity itself is the click listener for the title's right text, the
 * header's explanation view and the grid item views. onClick routes those clicks by view id to the
 * share record, exchange record or commodity detail screens. One second after creation, a runnable
 * posted on the main looper asks the list to lay itself out again.
 */
package com.dordelia.dordelia.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.log.util.Logger;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.SubAdapter;
import com.dordelia.dordelia.init.MyBaseActivity;

import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ExchangeActivity extends MyBaseActivity implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange;
    }

    /**
     * Injected from the layout returned by getLayoutId through xUtils' ViewInject annotation, and
     * used directly in onCreate.
     */
    @ViewInject(R.id.exchange_lsit)
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("积分商城");
        // The right text is styled before setRightTextView registers this activity as its
        // listener, so its clicks reach the title_tv_right case in onClick.
        getRightTextView().setTextSize(16);
        getRightTextView().setTextColor(ContextCompat.getColor(this, R.color.text_color_33));
        setRightTextView("分销记录", this);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Only view type 1, the grid cells, gets a recycle limit of 20; the header's type 0 keeps
        // the pool's default limit.
        viewPool.setMaxRecycledViews(1, 20);

        // With true, vlayout uses each sub-adapter's own getItemViewType values across the whole
        // list. That is why the header returns 0, the grid returns 1, and each onCreateViewHolder
        // checks for its own value.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager,true);
        recyclerView.setAdapter(delegateAdapter);

        List<DelegateAdapter.Adapter> adapters  = new LinkedList<>();

        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        adapters.add(new SubAdapter(this,linearLayoutHelper ,1){
            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 0){
                    // The header inflates exchange_head_layout only for type 0; any other type
                    // falls back to SubAdapter's default holder.
                    return new SubAdapter.MainViewHolder(LayoutInflater.from(ExchangeActivity.this).inflate(R.layout.exchange_head_layout, parent,false));
                }
                return super.onCreateViewHolder(parent, viewType);
            }

            @Override
            protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {

            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public void onBindViewHolder(MainViewHolder holder, int position) {
                TextView textView = ((TextView) holder.itemView.findViewById(R.id.exchange_tv1));
                // position counts within this sub-adapter, not the whole list, so the header's
                // first row shows "兑换值 0".
                textView.setText("兑换值 " + position);
                //积分兑换值说明
                holder.itemView.findViewById(R.id.exchange_tv2).setOnClickListener(ExchangeActivity.this);
            }
        });

        //网格展示
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        // The grid gets a bottom margin of 10 and gaps of 3 between cells. An aspect ratio of 2
        // ties the height of a cell to its width.
        gridLayoutHelper.setMargin(0, 0, 0, 10);
        gridLayoutHelper.setHGap(3);
        gridLayoutHelper.setGap(3);
        gridLayoutHelper.setAspectRatio(2f);
        adapters.add(new SubAdapter(this, gridLayoutHelper, 8){
            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 1){
                    return new SubAdapter.MainViewHolder(LayoutInflater.from(ExchangeActivity.this).inflate(R.layout.exchange_item_layout, parent,false));
                }
                return super.onCreateViewHolder(parent, viewType);
            }

            @Override
            public int getItemViewType(int position) {
                return 1;
            }

            @Override
            public void onBindViewHolder(MainViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The listener is attached again on every bind. onClick only reacts when the bound
                // view's id is exchange_item.
                holder.itemView.setOnClickListener(ExchangeActivity.this);
                TextView textView = ((TextView) holder.itemView.findViewById(R.id.exchange_item_name));
                textView.setText("类型1 : " + position);
                Logger.e(position + " : ");
            }
        });

        //将前后两个helper都单独放一个adapter
        delegateAdapter.setAdapters(adapters);

        // The runnable is posted on the main looper, so it runs on the UI thread one second after
        // onCreate.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(trigger, 1000);
    }

    /**
     * Created when the activity is constructed, but it reads recyclerView only when it runs, which
     * is after onCreate has set up the list.
     */
    private Runnable trigger = new Runnable() {
        @Override
        public void run() {
            recyclerView.requestLayout();
        }
    };

    @Override
    public void onClick(View view) {
        // Ids that match no case are ignored, so other views that share this listener do nothing.
        switch (view.getId()){
            case R.id.title_tv_right://分销记录
                startActivity(new Intent(getContext(),ShareRecordActivity.class));
                break;
            case R.id.exchange_tv2://积分兑换值
                startActivity(new Intent(getContext(),ExchangeOrderListActivity.class));
                break;
            case R.id.exchange_item://商品item

                startActivity(new Intent(getContext(),ExchangeCommodityDetailsActivity.class));

                break;
        }
    }
}
