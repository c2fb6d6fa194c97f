/*
 * Shows a travel-photo page with three lists: domestic hot cities in a two-row horizontally
 * scrolling staggered grid, overseas cities in a horizontal list, and picks in a vertical list.
 * initViewsAndEvents gives each RecyclerView an adapter built around a list field this fragment
 * owns, then calls HotCityListHttp. The response fills those same list objects in place, and the
 * three adapters are then notified on the UI thread. The request is sent once, when the views are
 * set up.
 */
package com.dordelia.dordelia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.DomesticRecyclerAdapter;
import com.dordelia.dordelia.adapter.OverseasRecyclerAdapter;
import com.dordelia.dordelia.adapter.PickForYouRecyclerAdapter;
import com.dordelia.dordelia.bean.TripHotCityBean;
import com.dordelia.dordelia.entity.LvPaiHotCityEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 旅拍
 */

public class ShootingByTravelingFragment extends BaseFragment {

    private RecyclerView mRvDomestic;
    private DomesticRecyclerAdapter mDomesticRecyclerAdapter;
    /**
     * Passed to DomesticRecyclerAdapter's constructor and never reassigned; HotCityListHttp only
     * clears and refills it, and the overseas and pick lists follow the same pattern.
     */
    private List<LvPaiHotCityEntity> mRvTripHotCityBeanDataBeanDomesticBeanList = new ArrayList<>();

    private RecyclerView mRvOverseas;
    private OverseasRecyclerAdapter mOverseasRecyclerAdapter;
    private List<LvPaiHotCityEntity> mRvTripHotCityBeanDataBeanOverseasBeanList = new ArrayList<>();

    private RecyclerView mRvPickForYou;
    private PickForYouRecyclerAdapter mPickForYouRecyclerAdapter;
    /**
     * The pick section uses TripHotCityBean.DataBean.PickBean elements, while the domestic and
     * overseas sections use LvPaiHotCityEntity.
     */
    private List<TripHotCityBean.DataBean.PickBean> mRvTripHotCityBeanDataBeanPickBeanList = new ArrayList<>();

    //返回旅拍实例。
    public static ShootingByTravelingFragment newInstance() {
        // The arguments Bundle is set but left empty, so no caller-supplied parameters reach this
        // fragment.
        ShootingByTravelingFragment fragment = new ShootingByTravelingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.shooting_by_traveling_fragment;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        //热门旅游城市 国内
        mRvDomestic = (RecyclerView) rootView.findViewById(R.id.rv_domestic);
        // The span count of 2 with HORIZONTAL orientation gives two rows that scroll sideways;
        // vertical scrolling is turned off so the grid never takes vertical scroll itself.
        mRvDomestic.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL) {
            @Override
            public boolean canScrollVertically() {
                //禁止RV上下滑动~~~~
                return false;
            }
        });
        mDomesticRecyclerAdapter = new DomesticRecyclerAdapter(getActivity(), mRvTripHotCityBeanDataBeanDomesticBeanList);
        mRvDomestic.setAdapter(mDomesticRecyclerAdapter);
        //热门旅游城市 国外
        mRvOverseas = (RecyclerView) rootView.findViewById(R.id.rv_overseas);
        mRvOverseas.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                //禁止RV上下滑动~~~~
                return false;
            }
        });
        mOverseasRecyclerAdapter = new OverseasRecyclerAdapter(getActivity(), mRvTripHotCityBeanDataBeanOverseasBeanList);
        mRvOverseas.setAdapter(mOverseasRecyclerAdapter);
        mRvPickForYou = (RecyclerView) rootView.findViewById(R.id.rv_pick_for_you);
        // This list is vertical, but its own vertical scrolling is disabled, so it cannot scroll
        // through its rows by itself.
        mRvPickForYou.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //禁止RV上下滑动~~~~
                return false;
            }
        });
        mPickForYouRecyclerAdapter = new PickForYouRecyclerAdapter(getActivity(), mRvTripHotCityBeanDataBeanPickBeanList);
        mRvPickForYou.setAdapter(mPickForYouRecyclerAdapter);
        //网络获取
        HotCityListHttp();
    }

    /**
     * Nothing happens here, so after showErrorLayout this fragment sends no new request on reload.
     */
    @Override
    protected void onReload() {

    }

    //  HotCityList 接口
    //  用于获取旅拍页面国外、国内和精选城市列表数据。
    private void HotCityListHttp() {
        String url = "http://tc.example/trip/hot-city";
        RequestParams params = getRequestParams(url);
        // onStarted shows the loading indicator; every path through onText and onError dismisses
        // it again.
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result)
            {
                Logger.e(result);
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // For a code other than 200, the lists and adapters stay as they were and only
                    // the loading indicator is dismissed; a missing "code" key throws
                    // JSONException and is handled below.
                    if (jsonObject.getInt("code") == 200){
                        // The whole response string is parsed a second time into the typed bean.
                        // Each section below replaces its list only when present: a null section
                        // keeps the old rows, and an empty array clears them.
                        TripHotCityBean mTripHotCityBean = JsonUtils.fromJson(result, TripHotCityBean.class);
                        //国内
                        if (mTripHotCityBean.getData().getDomestic() != null) {
                            mRvTripHotCityBeanDataBeanDomesticBeanList.clear();
                            mRvTripHotCityBeanDataBeanDomesticBeanList.addAll(mTripHotCityBean.getData().getDomestic());
                        }
                        //国外
                        if (mTripHotCityBean.getData().getOverseas() != null) {
                            mRvTripHotCityBeanDataBeanOverseasBeanList.clear();
                            mRvTripHotCityBeanDataBeanOverseasBeanList.addAll(mTripHotCityBean.getData().getOverseas());
                        }
                        if (mTripHotCityBean.getData().getPick() != null){
                            mRvTripHotCityBeanDataBeanPickBeanList.clear();
                            mRvTripHotCityBeanDataBeanPickBeanList.addAll(mTripHotCityBean.getData().getPick());
                        }

                        // getActivity returns null once the fragment is detached, and the
                        // notifications are then skipped; when it is attached, runOnUiThread runs
                        // them on the main thread, where RecyclerView adapter updates belong.
                        final Activity activity = getActivity();
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                mDomesticRecyclerAdapter.notifyDataSetChanged();
                                mOverseasRecyclerAdapter.notifyDataSetChanged();
                                mPickForYouRecyclerAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    dismissLoding();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback)
            {
                // A network failure dismisses loading before showing the error layout, so the two
                // never show at once.
                super.onError(throwable, isOnCallback);
                Logger.e(throwable.getMessage());
                dismissLoding();
                showErrorLayout();
            }
        });
    }
}
