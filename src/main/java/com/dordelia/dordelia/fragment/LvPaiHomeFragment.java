/*
 * Shows a list of hot cities fetched from the server each time the view is created.
 * initViewsAndEvents finds the ListView and starts the request. The callback flattens the response
 * groups into one list and hands it to LvPaiHotCityListAdapter. Network and JSON failures show the
 * error layout.
 */
package com.dordelia.dordelia.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.log.util.Logger;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.LvPaiHotCityListAdapter;
import com.dordelia.dordelia.entity.LvPaiHotCityEntity;
import com.dordelia.dordelia.http.TextCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class LvPaiHomeFragment extends BaseFragment {

    /**
     * Rebuilt on each 200 response. It holds the entries of both the "国内" and "国外" groups, in
     * response order.
     */
    private ArrayList<LvPaiHotCityEntity> mDomesticList;
    private ListView lv_list;

    /**
     * 设置fragment参数
     * @return Fragment
     */
    public static LvPaiHomeFragment newInstance() {
        LvPaiHomeFragment mFragment = new LvPaiHomeFragment();
        Bundle mBundle = new Bundle();
        // Attaches an empty bundle so the fragment's arguments are not null.
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override public int getContentViewLayoutID() {
        return R.layout.domestic_fragment;
    }

    @Override protected void initViewsAndEvents(View rootView,Bundle savedInstanceState) {
        lv_list = (ListView) rootView.findViewById(R.id.lv_list);
        // The request runs on every view creation, so returning to this fragment refetches the
        // list.
        HotCityListHttp();
    }

    @Override public void onReload() {

    }

    /**
     *
     * Description 请求热门城市列表
     *
     */
    private void HotCityListHttp() {
         RequestParams requestParams = getRequestParams("http://api.photo.example/trip/hot_city");
        sendGet(requestParams, new TextCallback() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                dismissLoding();
                showErrorLayout();

            }

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code 200 fills the list. Any other code just closes the loading dialog,
                    // leaving the list unset and the error layout hidden.
                    if (object.getInt("code") == 200) {
                        mDomesticList = new ArrayList<LvPaiHotCityEntity>();
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Every group must carry a "value" array; a group without one throws
                            // and lands in the error path.
                            JSONArray value = jsonObject.getJSONArray("value");

                            // Groups keyed "国内" or "国外" are parsed element by element with Gson
                            // into the same list. Groups with any other key are skipped.
                            if ("国内".equals(jsonObject.getString("key"))) {
                                for (int j = 0; j < value.length(); j++) {
                                    LvPaiHotCityEntity entity = new Gson()
                                            .fromJson(value.get(j) .toString(), LvPaiHotCityEntity.class);
                                    mDomesticList.add(entity);
                                }
                            }
                            if ("国外".equals(jsonObject.getString("key"))) {
                                for (int j = 0; j < value.length(); j++) {
                                    LvPaiHotCityEntity entity = new Gson()
                                            .fromJson(value.get(j) .toString(), LvPaiHotCityEntity.class);
                                    mDomesticList.add(entity);
                                }
                            }
                        }

                        // A new adapter is set on each successful response, replacing any earlier
                        // list contents.
                        lv_list.setAdapter(new LvPaiHotCityListAdapter(getActivity(),mDomesticList));

                    }
                    dismissLoding();

                } catch (JSONException e) {
                    // Malformed JSON is handled like a network failure: the dialog closes and the
                    // error layout is shown.
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                    showErrorLayout();
                }
            }

        });
    }
}
