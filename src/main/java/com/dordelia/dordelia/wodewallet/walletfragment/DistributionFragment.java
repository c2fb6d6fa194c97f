/*
 * Shows a paged list of distribution records from a server, with pull-to-refresh and load-more
 * through a SwipeToLoadLayout. Setup, refresh, reload and load-more set the page counter index and
 * call PresentationRecordHttp, which sends a GET request with the user id and the page. Its
 * callback parses the response with Gson into a DistributionEntity. It stores the result for page
 * 1 or appends it for the current later page, then switches between the empty view and the list.
 * TwoAdapter reads rows straight from the stored entity, so it is created only after the first
 * response has filled that field.
 */
package com.dordelia.dordelia.wodewallet.walletfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.log.util.Logger;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.DistributionEntity;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.http.RequestParams;

/**
 * 分销明细Fragment
 */

public class DistributionFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * 1-based page number sent with each request. Refresh and reload reset it to 1, load-more
     * raises it, and a failed later page lowers it again.
     */
    private int index = 1;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayout ll_null;
    private TextView tv_null;
    private ListView lv_list_three;
    private TwoAdapter threeAdapter;
    /**
     * Holds every row loaded so far. It is null until a page-1 response is stored, and the adapter
     * reads it directly on every call.
     */
    private DistributionEntity entity;
    /**
     * Stays true until the first response creates the adapter. The adapter cannot exist earlier
     * because getCount dereferences entity.
     */
    private boolean is_one = true;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.wedding_photos_fragment;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {

        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        lv_list_three = (ListView) rootView.findViewById(R.id.swipe_target);
        ll_null = (LinearLayout) rootView.findViewById(R.id.ll_null);
        tv_null = (TextView) rootView.findViewById(R.id.tv_null);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // The first page is requested as soon as the views are bound. No adapter is set on the
        // list until that request answers.
        PresentationRecordHttp();
    }

    @Override
    public void onReload() {
        hideErrorLayout();
        // After the error layout is hidden, both indicators are shown while page 1 is requested
        // again.
        swipeToLoadLayout.setLoadingMore(true);
        swipeToLoadLayout.setRefreshing(true);
        index = 1;
        PresentationRecordHttp();
    }

    /**
     * 分销记录
     */
    private void PresentationRecordHttp() {
        RequestParams params = getRequestParams("https://api.example/xporder/detail-list");
        if (MyBaseActivity.userEntity != null) {
            // With no logged-in user, the request carries only the page parameter.
            params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        }
        params.addBodyParameter("page", index + "");
        // Captured so the callback knows which page it is answering, since index may have changed
        // by the time the response arrives.
        final int page = index;

        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);

                DistributionEntity entity = new Gson().fromJson(result, DistributionEntity.class);
                // The page is the one this request was sent for, not the current index.
                if (page == 1) {
                    DistributionFragment.this.entity = entity;
                } else if (page == index) {
                    // Later pages extend the list stored from page 1, so page 1 must already have
                    // been stored. A later page answered after a refresh is dropped.
                    DistributionFragment.this.entity.getData().addAll(entity.getData());
                }
                // The adapter is set only once. Every later response just notifies it.
                if (is_one) {
                    threeAdapter = new TwoAdapter();
                    lv_list_three.setAdapter(threeAdapter);
                    is_one = false;
                }

                // The check is on the whole accumulated list. An empty later page after earlier
                // rows therefore keeps the list visible and load-more enabled.
                if (DistributionFragment.this.entity.getData().size() == 0) {
                    ll_null.setVisibility(View.VISIBLE);
                    lv_list_three.setVisibility(View.GONE);
                    tv_null.setText("\u6682\u65e0\u5206\u9500\u8bb0\u5f55\u54e6\uff5e");
                    // After an empty result, load-more stays disabled until records arrive;
                    // refresh stays enabled so the list can be reloaded.
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                    swipeToLoadLayout.setRefreshEnabled(true);
                } else {
                    ll_null.setVisibility(View.GONE);
                    lv_list_three.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setLoadMoreEnabled(true);
                }
                threeAdapter.notifyDataSetChanged();

                // Both indicators are cleared whichever gesture started the request.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                dismissLoding();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                Logger.e(throwable.getMessage());
                showErrorLayout();
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                // The load-more increment is undone only when the failed page is still the current
                // one. For example, if index 3 fails, index goes back to 2, so the next load-more
                // asks for page 3 again. A failure on page 1, or on a page a refresh has replaced,
                // leaves index unchanged.
                if (page > 1 && index == page) {
                    index--;
                }
                dismissLoding();
            }
        });


    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so that onText sees a page > 1 and appends, once page 1
        // has been stored.
        if (entity != null) {
            index++;
        }
        PresentationRecordHttp();

    }

    @Override
    public void onRefresh() {
        // Refresh asks for page 1, and the page-1 response replaces the stored entity instead of
        // appending to it.
        index = 1;
        PresentationRecordHttp();
    }

    /**
     * Adapter over entity's data list, with positions used directly as list indexes.
     */
    private class TwoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entity.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return entity.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row view is inflated only when there is none to recycle. The text views are
                // looked up again on every bind.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_record_list_item, null);
            }
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            TextView tv_state = (TextView) convertView.findViewById(R.id.tv_state);

            tv_content.setText(entity.getData().get(position).getDesc());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // create_time is in seconds and Date needs milliseconds, e.g. "1500000000" becomes
            // 1500000000000.
            String time = "";
            // A create_time that is not a number is logged, and the time field is left empty.
            try {
                Date date = new Date(Long.valueOf(entity.getData().get(position).getCreate_time()) * 1000L);
                time = formatter.format(date);
            } catch (NumberFormatException e) {
                Logger.e(e.getMessage());
            }
            tv_time.setText(time);
            tv_state.setText(entity.getData().get(position).getState_content());
            tv_money.setText(entity.getData().get(position).getMoney());
            // The money colour depends on the state: 2 and 7 share one grey, while 5 and 8 each
            // get their own colour. Any other state leaves the money colour as it was on this row
            // view.
            if (entity.getData().get(position).getState() == 2) {
                tv_money.setTextColor(getResources().getColor(R.color.text_color_9B9B9B));
            } else if (entity.getData().get(position).getState() == 5) {
                tv_money.setTextColor(getResources().getColor(R.color.text_color_green));
            } else if (entity.getData().get(position).getState() == 7) {
                tv_money.setTextColor(getResources().getColor(R.color.text_color_9B9B9B));
            } else if (entity.getData().get(position).getState() == 8) {
                tv_money.setTextColor(getResources().getColor(R.color.text_color_FD9720));
            }
            // The state label gets the same grey whatever the state.
            tv_state.setTextColor(getResources().getColor(R.color.text_color_9B9B9B));
            return convertView;
        }
    }
}
