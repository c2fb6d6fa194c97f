/*
 * Shows the wedding-photo product list with a banner header and a row of price filter tabs, all
 * filled from one server response. The first load runs in onActivityCreated; onReload, any filter
 * tab and an Otto message with code 5 all run it again. Each successful response is parsed into
 * sh, which replaces the list adapter and rebuilds the banner pages, indicator dots and tabs. The
 * list click handler, the dot updates, banner clicks and tab handling all index into sh. Banner
 * auto-scroll is stopped and restarted as the fragment is paused, hidden or made visible, and a
 * floating button scrolls the list back to the top.
 */
package com.dordelia.dordelia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.adapter.BannerAdapter;
import com.dordelia.dordelia.adapter.NewHunShaZhaoListAdapter;
import com.dordelia.dordelia.entity.NewHunShaEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import com.log.util.Logger;

import org.xutils.http.RequestParams;

public class NewHunShaZhaoFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, BannerAdapter.PagerClickListener {

    private ListView hunsha_list;
    private NewHunShaZhaoListAdapter adapter;
    private FloatingActionButton iv_zhiding;
    /**
     * Set to false when a scroll to the top has been requested; while it stays false, every
     * onScroll callback posts another scroll until the first visible item is 0.
     */
    private boolean isTop = true;
    private AutoScrollViewPager viewpager;
    /**
     * Last successfully parsed response; it is null until the first one arrives, and a failed
     * parse leaves the previous value in place.
     */
    private NewHunShaEntity sh;
    private LinearLayout show_dot;
    private LinearLayout ll_hsv;
    public static NewHunShaZhaoFragment newInstance() {
        NewHunShaZhaoFragment fragment = new NewHunShaZhaoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.new_hunshazhao_fragment;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        // The cast requires this fragment to be hosted by HomePageActivity; any other host throws
        // ClassCastException.
        initView(rootView);
        ((HomePageActivity) getActivity()).buttonOk();
    }

    @Override
    public void onReload() {
        hideErrorLayout();
        selectHunShaListHttp();
    }

    private void initView(View rootView) {
        hunsha_list = (ListView) rootView.findViewById(R.id.hunsha_list);
        // Inflated against the list with attachToRoot false, so it gets list layout parameters
        // before it is added as a header; it holds the banner, the dots and the filter row.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.auto_scroll_viewpager, hunsha_list, false);
        hunsha_list.addHeaderView(headerView);
        hunsha_list.setDividerHeight(0);
        iv_zhiding = (FloatingActionButton) rootView.findViewById(R.id.iv_zhiding);
        ll_hsv = (LinearLayout) headerView.findViewById(R.id.ll_hsv);
        show_dot = (LinearLayout) headerView.findViewById(R.id.show_dot);
        viewpager = (AutoScrollViewPager) headerView.findViewById(R.id.view_pager);
        //viewpager设置
        viewpager.setInterval();          // 设置自动播放间隔
        // Cycling starts off; initViewpager turns it on only when there is more than one banner
        // page.
        viewpager.setCycle(false);             // 设置循环播放
        viewpager.setAutoScrollDurationFactor();           // 设置动画切换时间
        viewpager.setStopScrollWhenTouch();      // 触摸viewpager时是否停止自动播放
        viewpager.setSlideBorderMode();        // 设置滑动到第一个或最后一个时的模式
        viewpager.addOnPageChangeListener(this);
        hunsha_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2,
                                    long arg3) {
                // 这里的需要做筛选 通过筛选条件ll_null来判断

                LinearLayout ll_null = (LinearLayout) v.findViewById(R.id.ll_null);
                // Rows containing ll_null are placeholders and the header rows are not products,
                // so both are skipped. The header count is then subtracted to index sh's list. For
                // example, with 1 header, a tap on position 3 opens the product at index 2.
                if (ll_null == null && arg2 >= hunsha_list.getHeaderViewsCount()) {
                    Intent it = new Intent(getActivity(), ShoppingDetailsActivity.class);
                    it.putExtra("type", "1");
                    it.putExtra("isShopping", "1");
                    it.putExtra("id", sh.getData().getList().get(arg2 - hunsha_list.getHeaderViewsCount()).getId());
                    getActivity().startActivity(it);
                }
            }
        });
        hunsha_list.setFocusable(false);
        iv_zhiding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arms the repeat-scroll loop in onScroll until the top is reached.
                isTop = false;
                hunsha_list.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the list is far down, it jumps to position 3 first so the smooth
                        // scroll covers only a short distance. For example, with 40 as the first
                        // visible item, it jumps to 3 and then glides to 0.
                        if (hunsha_list.getAdapter().getCount() > 3 && hunsha_list.getFirstVisiblePosition() > 3) {
                            hunsha_list.setSelection(3);
                        }
                        hunsha_list.smoothScrollToPosition(0);
                    }
                });
            }
        });
        hunsha_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Fresco image loading is paused while the list moves and resumed once it is idle,
                // which keeps decoding off the scroll path.
                if (scrollState == SCROLL_STATE_IDLE) {//空闲时
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // At the top the button is hidden and any pending scroll-to-top request is
                // cleared.
                if (firstVisibleItem == 0) {
                    iv_zhiding.hide();
                    if (!isTop) {
                        isTop = true;
                    }
                } else {
                    iv_zhiding.show();
                }
                if (!isTop) {
                    hunsha_list.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hunsha_list.getAdapter().getCount() > 3 && hunsha_list.getFirstVisiblePosition() > 3) {
                                hunsha_list.setSelection(3);
                            }
                            hunsha_list.smoothScrollToPosition(0);
                            // The current position is read here, not the one from when this
                            // runnable was posted.
                            if (hunsha_list.getFirstVisiblePosition() != 0) {
                                isTop = false;
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped on pause so the banner does not keep advancing while the fragment is off screen.
        viewpager.stopAutoScroll();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load happens here because initView has already created the list and header
        // views it fills.
        selectHunShaListHttp();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewpager.stopAutoScroll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility callbacks can arrive before the views exist, when viewpager is still null.
        if (viewpager == null)
            return;
        // Auto-scroll is only restarted when cycling is on, which initViewpager enables only for
        // more than one banner page.
        if (hidden || !getUserVisibleHint()) {
            viewpager.stopAutoScroll();
        } else {
            if (viewpager.isCycle())
                viewpager.startAutoScroll();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewpager == null)
            return;
        if (isVisibleToUser) {
            if (viewpager.isCycle())
                viewpager.startAutoScroll();
        } else {
            viewpager.stopAutoScroll();
        }
    }

    private void selectHunShaListHttp() {
        final RequestParams params = getRequestParams("http://tc.app.example/site/lists");
        // A cache age of 0 makes the request skip any cached copy; the body always carries the
        // default city and flag 1, with a 20-second connect timeout.
        params.setCacheMaxAge(0L);
        params.addBodyParameter("city", UrlConstants.defaultCity);
        params.addBodyParameter("flag","1");
        params.setConnectTimeout(20000);
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                // The dots are cleared before parsing, so a failed parse leaves the banner with no
                // dots while the old list stays.
                show_dot.removeAllViews();
                try {
                    sh = new Gson().fromJson(result, NewHunShaEntity.class);
                    adapter = new NewHunShaZhaoListAdapter(getActivity(), sh);
                    hunsha_list.setAdapter(adapter);
                    // Every successful load rebuilds the tabs with index 0 ("全部") highlighted.
                    initViewpager("0");
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    ToastUtil.show("查询失败");
                }
                // Reached on both the success path and the parse-failure path, so the loading
                // indicator always closes after a response.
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
    /**
     * 改变tic
     */
    private void changedTic(int childCount) {
        for (int i = 0; i < show_dot.getChildCount(); i++) {
            // The pager position is reduced modulo the number of banner images to pick a dot. For
            // example, position 7 with 3 images highlights dot 1. With no images there are no
            // dots, so the loop body and its modulo never run.
            if (childCount % sh.getData().getFocuslist().size() == i) {
                show_dot.getChildAt(i).setBackgroundResource(R.drawable.dot_focused);
            } else {
                show_dot.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
            }
        }
    }

    /**
     * type is the index, as a string, of the tab to highlight; it is parsed with Integer.valueOf,
     * so it must be numeric.
     */
    private void initViewpager(String type) {
        show_dot.removeAllViews();
        viewpager.stopAutoScroll();
        viewpager.setCycle(false);
        viewpager.removeAllViews();
        List<String> data = new ArrayList<>();
        for (int i = 0; i < sh.getData().getFocuslist().size(); i++) {
            View child = new View(getActivity());
            // Dots are 5 dp square, but their side margins are 10 raw pixels, not dp.
            LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(5), ScreenUtil.dp2px(5));
            vLayoutParams.rightMargin = 10;
            vLayoutParams.leftMargin = 10;
            child.setLayoutParams(vLayoutParams);
            child.setBackgroundResource(R.drawable.dot_normal);
            data.add(sh.getData().getFocuslist().get(i).getPicture());
            show_dot.addView(child);

        }
        BannerAdapter bannerAdapter = new BannerAdapter(getActivity(), data);
        bannerAdapter.setOnPagerClickListener(this);
        viewpager.setAdapter(bannerAdapter);
        changedTic(0);
        // A single image gets neither cycling nor auto-scroll. With more, the pager starts at item
        // 500 and changedTic's modulo maps that back to a dot.
        if (bannerAdapter.getCount() > 1) {
            viewpager.setCycle(true);
            viewpager.setCurrentItem(500);
            viewpager.startAutoScroll();
        }

        if (ll_hsv.getChildCount() > 0) {
            ll_hsv.removeAllViews();
        }
        // There is one tab more than there are price filters: index 0 is "全部" and index i shows
        // filter i−1. For example, 3 filters give 4 tabs tagged 0 to 3.
        for (int i = 0; i < sh.getData().getPrice_filter().size()+1; i++) {
            TextView tv = new TextView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The selected tab is pink at 14 sp with an 11 dp left margin; the others are grey at
            // 12 sp with a 10 dp left margin.
            if (i == Integer.valueOf(type)) {
                layoutParams.setMargins(ScreenUtil.dp2px(11), 0, ScreenUtil.dp2px(10), 0);
                tv.setLayoutParams(layoutParams);
                tv.setTextColor(getResources().getColor(R.color.pink));
                tv.setTextSize(14);
            } else {
                layoutParams.setMargins(ScreenUtil.dp2px(10), 0, ScreenUtil.dp2px(10), 0);
                tv.setLayoutParams(layoutParams);
                tv.setTextColor(getResources().getColor(R.color.text_color_66));
                tv.setTextSize(12);
            }
            if (i == 0) {
                tv.setText("全部");
            } else {
                tv.setText(sh.getData().getPrice_filter().get(i-1).toString());
            }
            // The tag holds the tab index that onClick reads back.
            tv.setTag(i);
            tv.setOnClickListener(this);
            ll_hsv.addView(tv);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the filter tabs register this listener, which is what makes the cast to TextView
        // hold.
        TextView tv = (TextView) v;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every tab is first restyled as unselected; then the tapped one is highlighted.
        for (int i = 0; i < sh.getData().getPrice_filter().size()+1; i++) {
            TextView tvv = (TextView) ll_hsv.getChildAt(i);
            layoutParams.setMargins(ScreenUtil.dp2px(10), 0, ScreenUtil.dp2px(10), 0);
            tvv.setLayoutParams(layoutParams);
            tvv.setTextColor(getResources().getColor(R.color.text_color_66));
            tvv.setTextSize(12);
        }
        layoutParams.setMargins(ScreenUtil.dp2px(11), 0, ScreenUtil.dp2px(10), 0);
        tv.setLayoutParams(layoutParams);
        tv.setTextColor(getResources().getColor(R.color.pink));
        tv.setTextSize(14);
        int type = (Integer) v.getTag();
        // Either branch sends the same request with the same parameters, and the response then
        // highlights tab 0 again.
        if (type == 0) {
            selectHunShaListHttp();
        } else {
            selectHunShaListHttp();
        }

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The raw pager position is passed on; changedTic reduces it to a dot index.
        changedTic(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPagerClick(View view, int position) {
        // position is used directly as an index into focuslist.
        String url = sh.getData().getFocuslist().get(position).getLink();

        if (!DialogUtil.isEmpty(url)) {
            // Banners with is_double "1" need a logged-in user; otherwise the login screen opens
            // and no web page is shown.
            if (sh.getData().getFocuslist().get(position).getIs_double().equals("1")){
                if(!DialogUtil.isLogin()){
                    DialogUtil.goToLogin(getActivity());
                    return;}
            }
            Intent it = new Intent(getActivity(), WebViewActivity.class);
            it.putExtra("url", url);
            it.putExtra("name", sh.getData().getFocuslist().get(position).getName());
            it.putExtra("description", sh.getData().getFocuslist().get(position).getName());
            // Started through the activity with request code 300, so the result goes to the
            // activity.
            getActivity().startActivityForResult(it, 300);
        }
    }

    @Override
    @Subscribe
    public void notify(NotifyMessage notifyMessage) {
        // Only message code 5 triggers a reload; every other code is ignored.
        switch (notifyMessage.getMessageCode()) {
            case 5:
                Logger.e(notifyMessage.toString());
                selectHunShaListHttp();
                break;
        }
    }
}
