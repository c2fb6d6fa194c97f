/*
 * Shows hot travel destinations on three pager pages with matching tab labels. hotCityListHttp
 * fetches the grouped city list once, from onCreate. It splits the groups into a domestic list, an
 * abroad list and a combined list of both, and only then builds the three pages and the adapter,
 * so the pager is empty until the reply arrives. Tab taps move the pager and page changes restyle
 * the labels, keeping the two in step.
 */
package com.dordelia.dordelia.lvpai;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.FragmentAdapter;
import com.dordelia.dordelia.entity.LvPaiHotCityEntity;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.lvpai.fragment.AbroadFragment;
import com.dordelia.dordelia.lvpai.fragment.DomesticFragment;
import com.dordelia.dordelia.lvpai.fragment.HotFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门目的地 of the travel shoot: all hot cities, the domestic ones and the ones abroad
 * (trip/hot_city, keys 国内 and 国外), pages 0, 1 and 2.
 */
public class LvPaiHotCityListActivity extends MyBaseActivity implements View.OnClickListener {

    private TextView[] tabs;
    private ViewPager vp_hot_city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // White status bar with alpha 0, so no dark overlay is drawn on it.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        setTitle("热门目的地");
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_hot),
                (TextView) findViewById(R.id.tv_tab_domestic),
                (TextView) findViewById(R.id.tv_tab_abroad)};
        vp_hot_city = (ViewPager) findViewById(R.id.vp_hot_city);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Attached before the adapter exists; page changes are reported only once hotCityListHttp
        // has set one.
        vp_hot_city.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                initTab(position);
            }
        });
        hotCityListHttp();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lv_pai_hot_city_list;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                vp_hot_city.setCurrentItem(i);
            }
        }
    }

    private void initTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected label is pink and bold and the rest grey; index 0 highlights the 热门
            // label.
            tabs[i].getPaint().setFakeBoldText(i == index);
            tabs[i].setTextColor(getReColor(i == index ? R.color.pink : R.color.text_color_66));
        }
    }

    private void hotCityListHttp() {
        sendGet(getRequestParams("http://api.photo.example/trip/hot_city"), new TextCallback() {
            @Override
            public void onStarted() {
                // The loading indicator covers the request and is closed in onText or onError.
                showLoding();
            }

            @Override
            public void onText(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A code other than 200 builds no pages and shows no error view; only the
                    // indicator is closed below.
                    if (object.getInt("code") == 200) {
                        ArrayList<LvPaiHotCityEntity> hotList = new ArrayList<>();
                        ArrayList<LvPaiHotCityEntity> domesticList = new ArrayList<>();
                        ArrayList<LvPaiHotCityEntity> abroadList = new ArrayList<>();
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each entry of data is one group: key names it and value holds its
                            // cities.
                            JSONArray value = jsonObject.getJSONArray("value");
                            for (int j = 0; j < value.length(); j++) {
                                LvPaiHotCityEntity entity = new Gson().fromJson(value.get(j).toString(), LvPaiHotCityEntity.class);
                                // A domestic or abroad city goes into its own list and into the
                                // combined hot list, and a group with any other key is skipped;
                                // groups 国内 with 3 cities and 国外 with 2 give hot, domestic and
                                // abroad lists of 5, 3 and 2.
                                if ("国内".equals(jsonObject.getString("key"))) {
                                    domesticList.add(entity);
                                    hotList.add(entity);
                                } else if ("国外".equals(jsonObject.getString("key"))) {
                                    abroadList.add(entity);
                                    hotList.add(entity);
                                }
                            }
                        }
                        ArrayList<BaseFragment> fragments = new ArrayList<>();
                        fragments.add(HotFragment.newInstance(hotList).setTitle("热门"));
                        fragments.add(DomesticFragment.newInstance(domesticList).setTitle("国内"));
                        fragments.add(AbroadFragment.newInstance(abroadList).setTitle("国外"));
                        // A limit of 2 keeps all three pages attached.
                        vp_hot_city.setOffscreenPageLimit(2);
                        vp_hot_city.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
                        // The pager starts on page 0 without calling onPageSelected, so the labels
                        // are styled for page 0 here.
                        initTab(0);
                    }
                } catch (JSONException e) {
                    // A reply that cannot be read shows the error view; the indicator is closed
                    // below in either case.
                    Logger.e(e.getMessage());
                    showErrorLayout();
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                showErrorLayout();
            }
        });
    }
}
