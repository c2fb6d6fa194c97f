/*
 * Shows a tabbed pager of scene-selection fragments for one goods id and offers a customer-service
 * contact popup. onCreate reads goods_id and requests the scene list. A 200 reply is stored in the
 * static entity, one NeiJingFragment is added, and the pager and TabLayout are linked in both
 * directions. initTab restyles the tabs through reflection on TabLayout internals, bolding the
 * selected one and spacing each around its text width; it runs at creation and on every page
 * change. The kefu button fetches contact parameters for UrlConstants.defaultCity and opens
 * PhoneKefuPopup for logged-in users.
 */
package com.dordelia.dordelia.p1;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.SelectJingEntity;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.fragment.NeiJingFragment;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.PhoneKefuPopup;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 配置场景
 */
public class SelectJingActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.ll_kefu)
    private LinearLayout ll_kefu;
    private ViewPager fviewPager;

    @ViewInject(R.id.tab_layout)
    private TabLayout toolbar_tab;
    /**
     * Backing list for the pager adapter; it is filled in the scene-list callback before the
     * adapter is attached.
     */
    private ArrayList<BaseFragment> framents = new ArrayList<>();

    /**
     * Public static holder of the last parsed scene-list reply; each response overwrites it,
     * whatever its code.
     */
    public static SelectJingEntity entity;
    /**
     * Static, so each new instance's onCreate overwrites the value shared with earlier instances.
     */
    private static String goods_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goods_id = getIntent().getStringExtra("goods_id");
        fviewPager = (ViewPager) findViewById(R.id.pager);
        title.setText("配置场景");
        selectJingListHttp();
        ll_kefu.setOnClickListener(this);
        // Runs before the scene list loads, so it styles only the tabs the layout already has,
        // with the first bolded.
        initTab(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_jing;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_kefu:
                selectPhoneHttp(UrlConstants.defaultCity);
                break;
        }
    }

    /**
     * 获取城市客服
     */
    private void selectPhoneHttp(String city) {
        RequestParams params = getRequestParams("http://api.photostudio.example/tools/kefu");
        params.addBodyParameter("city", city);
        // A 20 s connect timeout and cache age 0 mean every press makes a fresh request.
        params.setConnectTimeout(20000);
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String t) {
                try {
                    Logger.e(t);
                    JSONObject jsonObject = new JSONObject(t);
                    // A code other than 200 shows the server's message; if "message" is absent,
                    // JSONException is only printed.
                    if (200 == jsonObject.getInt("code")) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        if (jsonObject1 != null) {
                            // Login is checked after the request returns, so a logged-out user
                            // still makes the call before being sent to the login screen.
                            if (DialogUtil.isLogin()) {
                                new PhoneKefuPopup(SelectJingActivity.this, cityPhone, jsonObject1.getString("appKey"), jsonObject1.getString("groupId"), jsonObject1.getString("aid"), false);
                            } else {
                                DialogUtil.goToLogin((Context) SelectJingActivity.this);
                            }
                        }
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                ToastUtil.show("请检查网络");
            }
        });
    }

    /**
     * 精修拍摄场景选择列表
     */
    private void selectJingListHttp() {
        RequestParams params = getRequestParams("http://api.photostudio.example/orders/scene_list");
        params.addBodyParameter("goods_id", goods_id);
        params.setConnectTimeout(20000);
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String t) {
                entity = new Gson().fromJson(t, SelectJingEntity.class);
                // Fragment, adapter and listeners are set up only on code 200; any other reply
                // leaves the pager without an adapter.
                if (200 == entity.getCode()) {
                    //内景数据
                    NeiJingFragment neiFragment = NeiJingFragment.newInstance();
                    neiFragment.setTitle("内景");
                    framents.add(neiFragment);
                    //绑定适配器
                    fviewPager.setAdapter(new GoogleMusicAdapter(getSupportFragmentManager()));
                    // This listener restyles the tabs; the next two sync the tab indicator with
                    // swipes and switch pages when a tab is tapped.
                    fviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            initTab(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    fviewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(toolbar_tab));
                    toolbar_tab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(fviewPager));
                } else {
                    ToastUtil.show(entity.getMessage());
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure swaps in the error layout instead of showing a toast.
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * Reads TabLayout's private mTabStrip and each tab view's mTextView by reflection. If either
     * field is absent, the exception is caught and printed and the tabs keep their default look.
     */
    private void initTab(int position) {
        try {
            Field field = toolbar_tab.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout tab = (LinearLayout) field.get(toolbar_tab);
            for (int i = 0; i < tab.getChildCount(); i++) {
                View view = tab.getChildAt(i);
                view.setPadding(0, 0, 0, 0);
                //利用java反射强行修改属性textView，改变间距
                Field mTextViewField = view.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView) mTextViewField.get(view);
                if (mTextView != null) {
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    if (i == position) {
                        mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    int width = (int) ScreenUtil.getTextWidth(mTextView, mTextView.getText().toString());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    // Centers the text in an equal share of the screen. Example: 1080 px screen, 2
                    // tabs, 100 px text → (540 - 100) / 2 = 220, set as 219 on each side of a
                    // weight-1 view.
                    int margin = ((ScreenUtil.getScreenWidth(this) / tab.getChildCount()) - width) / 2;
                    params.setMargins(margin - 1, 0, margin - 1, 0);
                    view.setLayoutParams(params);
                    view.invalidate();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Serves framents by position, with each fragment's own title as its tab text; the page count
     * follows the list size.
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {

        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return framents.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return framents.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return framents.size();
        }

    }


}
