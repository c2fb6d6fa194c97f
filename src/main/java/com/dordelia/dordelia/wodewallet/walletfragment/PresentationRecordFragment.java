/*
 * Shows a paged list of withdrawal records fetched as JSON, with pull-to-refresh and load-more
 * through a SwipeToLoadLayout. Setup, refresh, reload and load-more set the page counter index and
 * call PresentationRecordHttp. Its callback turns each record into a map keyed content, money,
 * state and time. It starts a fresh list when page 1 succeeds and appends on later pages.
 * ThreeAdapter reads mapList from the field on every call, so it follows the list the callback
 * replaces. The empty view and load-more availability follow the size of the whole accumulated
 * list.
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
 * 提现记录
 */

public class PresentationRecordFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {


    /**
     * 1-based page sent with each request. onLoadMore raises it before asking, and onError lowers
     * it again for pages above 1.
     */
    private int index = 1;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayout ll_null;
    private TextView tv_null;
    private ListView lv_list_three;
    private ThreeAdapter threeAdapter;
    /**
     * Rows accumulated across pages, one map per record. A successful page-1 response replaces
     * this list with a new one.
     */
    private List<Map<String, String>> mapList;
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

        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        lv_list_three = (ListView) rootView.findViewById(R.id.swipe_target);
        ll_null = (LinearLayout) rootView.findViewById(R.id.ll_null);
        tv_null = (TextView) rootView.findViewById(R.id.tv_null);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // The list exists before the adapter is attached, so getCount has something to read before
        // any response arrives.
        if (is_one) {
            mapList = new ArrayList<>();
            threeAdapter = new ThreeAdapter();
            lv_list_three.setAdapter(threeAdapter);
            PresentationRecordHttp();
            is_one = false;
        }
    }

    @Override
    public void onReload() {
        hideErrorLayout();
        swipeToLoadLayout.setLoadingMore(true);
        swipeToLoadLayout.setRefreshing(true);
        // Reload restarts from page 1, and the list is replaced when that response arrives.
        index = 1;
        PresentationRecordHttp();
    }

    private void PresentationRecordHttp() {
        RequestParams params = getRequestParams("https://api.example/my/detail_cash");
        if (MyBaseActivity.userEntity != null) {
            params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        }
        // The callback checks index again when the answer arrives; it does not use the value sent
        // here.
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
                    // Only code 200 changes the list. Any other code just clears the indicators
                    // and leaves the list and index as they are.
                    if (jsonObject.getInt("code") == 200) {
                        // A successful page 1 drops earlier rows, so a refresh does not show them
                        // twice.
                        if (index == 1) {
                            mapList = new ArrayList<>();
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject object = jsonArray.getJSONObject(i);
                            map.put("content", object.optString("content"));
                            map.put("money", object.optString("money"));
                            // The server field is_pass is stored under "state". getView maps that
                            // value to a label and colours.
                            map.put("state", object.optString("is_pass"));
                            // optString gives "" for a missing field. Long.valueOf then throws in
                            // getView, and the time is left blank.
                            map.put("time", object.optString("create_time"));
                            mapList.add(map);
                        }
                        // The check is on the accumulated list, so an empty later page after
                        // earlier rows keeps the list visible and load-more enabled.
                        if (mapList.size() == 0) {
                            ll_null.setVisibility(View.VISIBLE);
                            lv_list_three.setVisibility(View.GONE);
                            tv_null.setText("\u6682\u65e0\u63d0\u73b0\u8bb0\u5f55\u54e6\uff5e");
                            swipeToLoadLayout.setLoadMoreEnabled(false);
                            // After an empty result, load-more stays disabled until records arrive;
                            // refresh stays enabled so the list can be reloaded.
                            swipeToLoadLayout.setRefreshEnabled(true);
                        } else {
                            ll_null.setVisibility(View.GONE);
                            lv_list_three.setVisibility(View.VISIBLE);
                            swipeToLoadLayout.setLoadMoreEnabled(true);
                        }
                        threeAdapter.notifyDataSetChanged();
                    }
                    // Reached for any parsed response, whether 200 or not, so the indicators stop
                    // in every case that parses.
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setRefreshing(false);
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                Logger.e(throwable.getMessage());
                // Undoes the load-more increment. For example, if page 3 fails, index goes back to
                // 2, so the next load-more asks for page 3 again. Page 1 is never lowered.
                if (index > 1) {
                    index--;
                }
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                showErrorLayout();
                dismissLoding();
            }
        });


    }


    @Override
    public void onLoadMore() {
        // Incremented before the request, so the callback sees an index above 1 and appends
        // instead of replacing.
        index++;
        PresentationRecordHttp();
    }

    @Override
    public void onRefresh() {
        // Page 1 is requested, and its response replaces mapList.
        index = 1;
        PresentationRecordHttp();
    }

    /**
     * Adapter over mapList. It reads the field on each call, so it follows the list that a page-1
     * response puts in place.
     */
    private class ThreeAdapter extends BaseAdapter {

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
                // becomes 1500000000000. A non-numeric value is logged and the time stays blank.
                Date date = new Date(Long.valueOf(mapList.get(i).get("time")) * 1000L);
                time = formatter.format(date);
            } catch (NumberFormatException e) {
                Logger.e(e.getMessage());
            }
            tv_time.setText(time);
            // This default label stays for any state other than "1", "2" or "3". The branches
            // below overwrite it for those three.
            tv_state.setText("\u5904\u7406\u4e2d");
            tv_money.setText( mapList.get(i).get("money"));
            // States "1", "2" and "3" each set the label and both colours. "2" and "3" share
            // colours and differ only in the label. Other states leave both colours as they were
            // on this row view.
            if ("1".equals( mapList.get(i).get("state"))) {
                tv_state.setText("\u63d0\u73b0\u6210\u529f");
                tv_money.setTextColor(getResources().getColor(R.color.text_color_33));
                tv_state.setTextColor(getResources().getColor(R.color.text_color_b3daa5));
            } else if ("2".equals( mapList.get(i).get("state"))) {
                tv_state.setText("\u5904\u7406\u4e2d");
                tv_money.setTextColor(getResources().getColor(R.color.text_color_cccccc));
                tv_state.setTextColor(getResources().getColor(R.color.text_color_99));
            } else if ("3".equals( mapList.get(i).get("state"))) {
                tv_state.setText("\u63d0\u73b0\u5931\u8d25");
                tv_money.setTextColor(getResources().getColor(R.color.text_color_cccccc));
                tv_state.setTextColor(getResources().getColor(R.color.text_color_99));
            }
            return convertView;
        }
    }
}
