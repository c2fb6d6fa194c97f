/*
 * Shows a paged list of income records, requested with type 2, using pull-to-refresh and load-more
 * through a SwipeToLoadLayout. Setup, refresh, reload and load-more set the page counter index and
 * call WeddingAccessoriesHttp. Its callback turns each JSON record into a map keyed content,
 * money, state and time. It replaces mapList when page 1 succeeds and appends otherwise. A non-200
 * code on a later page rolls index back, just as a network error does. TowAdapter reads mapList on
 * each call and shows the money with a leading plus sign.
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
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 收入明细Fragment
 */

public class WeddingAccessoriesFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * 1-based page number. Load-more raises it first, and a rejected or failed request above page
     * 1 lowers it again.
     */
    private int index = 1;
    private SwipeToLoadLayout swipeToLoadLayout2;
    private LinearLayout ll_null;
    private TextView tv_null;
    private ListView lv_list_two;
    /**
     * Rows accumulated across pages, one map per record. A successful page 1 replaces this list
     * with a fresh one.
     */
    private List<Map<String, String>> mapList;
    private TowAdapter towAdapter;
    /**
     * Guards the one-time creation of the list and adapter and the first request.
     */
    private boolean is_one = true;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.wedding_photos_fragment;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {

        swipeToLoadLayout2 = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        lv_list_two = (ListView) rootView.findViewById(R.id.swipe_target);
        ll_null = (LinearLayout) rootView.findViewById(R.id.ll_null);
        tv_null = (TextView) rootView.findViewById(R.id.tv_null);
        swipeToLoadLayout2.setOnRefreshListener(this);
        swipeToLoadLayout2.setOnLoadMoreListener(this);
        if (is_one) {
            // The list exists before the adapter is attached, so getCount has something to read
            // before any response arrives.
            mapList = new ArrayList<>();
            towAdapter = new TowAdapter();
            lv_list_two.setAdapter(towAdapter);
            WeddingAccessoriesHttp();
            is_one = false;
        }
    }


    private void WeddingAccessoriesHttp() {
        RequestParams params = getRequestParams("https://api.example/my/detail_lists");
        if (MyBaseActivity.userEntity != null) {
            params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        }

        // The type parameter is always 2 here; only the page changes between requests.
        params.addBodyParameter("type", 2 + "");
        params.addBodyParameter("page", index + "");

        sendGet(params, new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        // A successful page 1 starts a fresh list, so refreshed rows are not added
                        // to the old ones.
                        if (index == 1) {
                            mapList = new ArrayList<>();
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject object = jsonArray.getJSONObject(i);
                            map.put("content", object.optString("content"));
                            map.put("money", object.optString("money"));
                            map.put("state", object.optString("state"));
                            // optString gives "" for a missing field, which getView shows as no time.
                            map.put("time", object.optString("create_time"));
                            mapList.add(map);
                        }
                        // The check is on the accumulated list, so an empty later page after
                        // earlier rows keeps the list shown and load-more enabled.
                        if (mapList.size() == 0) {
                            ll_null.setVisibility(View.VISIBLE);
                            lv_list_two.setVisibility(View.GONE);
                            tv_null.setText("\u6682\u65e0\u8ba2\u5355\u8bb0\u5f55\u54e6\uff5e");
                            // After an empty result, load-more stays disabled until records arrive;
                            // refresh stays enabled so the list can be reloaded.
                            swipeToLoadLayout2.setLoadMoreEnabled(false);
                            swipeToLoadLayout2.setRefreshEnabled(true);
                        } else {
                            ll_null.setVisibility(View.GONE);
                            lv_list_two.setVisibility(View.VISIBLE);
                            swipeToLoadLayout2.setLoadMoreEnabled(true);
                        }
                        towAdapter.notifyDataSetChanged();

                    } else if (index > 1) {
                        index--;
                    }
                    // Indicators are cleared for any parsed response, whether 200 or not.
                    swipeToLoadLayout2.setLoadingMore(false);
                    swipeToLoadLayout2.setRefreshing(false);
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    swipeToLoadLayout2.setLoadingMore(false);
                    swipeToLoadLayout2.setRefreshing(false);
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                Logger.e(throwable.getMessage());
                // A network failure rolls back the load-more increment the same way. The error
                // layout then stays until onReload hides it.
                if (index > 1) {
                    index--;
                }
                swipeToLoadLayout2.setLoadingMore(false);
                swipeToLoadLayout2.setRefreshing(false);
                showErrorLayout();
                dismissLoding();
            }
        });


    }

    @Override
    public void onReload() {
        // Hides the error layout and restarts from page 1 with both indicators showing.
        hideErrorLayout();
        swipeToLoadLayout2.setLoadingMore(true);
        swipeToLoadLayout2.setRefreshing(true);
        index = 1;
        WeddingAccessoriesHttp();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so the callback treats the answer as a later page and appends
        // it.
        index++;
        WeddingAccessoriesHttp();
    }

    @Override
    public void onRefresh() {
        // Page 1 is requested, and its response replaces the list instead of adding to it.
        index = 1;
        WeddingAccessoriesHttp();
    }

    /**
     * Adapter over mapList. It reads the field on every call, so it follows the list replaced when
     * page 1 arrives.
     */
    private class TowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mapList.size();
        }

        @Override
        public Object getItem(int i) {
            return mapList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_record_list_item, null);
            }
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            TextView tv_state = (TextView) convertView.findViewById(R.id.tv_state);

            tv_content.setText( mapList.get(i).get("content"));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = "";
            try {
                // create_time is in seconds and Date needs milliseconds. For example, "1500000000"
                // becomes 1500000000000. A missing or non-numeric value is logged and the time
                // stays blank.
                Date date = new Date(Long.valueOf(mapList.get(i).get("time")) * 1000L);
                time = formatter.format(date);
            } catch (NumberFormatException e) {
                Logger.e(e.getMessage());
            }
            tv_time.setText(time);
            // The money is always shown with a leading plus sign. For example, "12.50" is shown as
            // "+12.50".
            tv_money.setText("+" + mapList.get(i).get("money"));
            // State "3" gets one pair of colours. Every other state, including a missing one, gets
            // the grey pair.
            if ("3".equals( mapList.get(i).get("state"))) {
                tv_money.setTextColor(getResources().getColor(R.color.text_color_b3daa5));
                tv_state.setTextColor(getResources().getColor(R.color.text_color_33));
            } else {
                tv_money.setTextColor(getResources().getColor(R.color.text_color_cccccc));
                tv_state.setTextColor(getResources().getColor(R.color.text_color_99));
            }
            // Labels exist only for "1", "2" and "3". Any other state clears the label on this row
            // view.
            if ("3".equals( mapList.get(i).get("state"))) {
                tv_state.setText("\u8ba2\u5355\u5df2\u5b8c\u6210");
            } else if ("2".equals( mapList.get(i).get("state"))) {
                tv_state.setText("\u8bb0\u5f55\u5ba1\u6838\u4e2d");
            } else if ("1".equals( mapList.get(i).get("state"))) {
                tv_state.setText("\u8ba2\u5355\u672a\u5b8c\u6210");
            } else {
                tv_state.setText("");
            }
            return convertView;
        }

    }
}
