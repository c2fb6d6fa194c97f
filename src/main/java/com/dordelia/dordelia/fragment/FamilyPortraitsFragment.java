/*
 * Shows a list of family-portrait items fetched with flag "4" for the default city. The list is
 * loaded in onActivityCreated, again on an Otto NotifyMessage with code 5, and on reload after an
 * error. The parsed response lives in the `sh` field, which both the adapter and the item-click
 * handler read, so row positions must match sh's list. A floating button scrolls back to the top,
 * and the `isTop` flag keeps retrying that scroll from onScroll until position 0 is reached.
 * Fresco image loading is paused while the list moves and resumed when it stops.
 */
package com.dordelia.dordelia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.adapter.NewHunShaZhaoListAdapter;
import com.dordelia.dordelia.entity.NewHunShaEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;

import com.log.util.Logger;

import org.xutils.http.RequestParams;

/**
 * 家庭照
 */
public class FamilyPortraitsFragment extends BaseFragment {

    private NewHunShaZhaoListAdapter adapter;
    private NewHunShaEntity sh;
    private ListView family_list;//列表
    private FloatingActionButton iv_zhiding;

    public static FamilyPortraitsFragment newInstance() {
        FamilyPortraitsFragment fragment = new FamilyPortraitsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_family_portraits;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        initView(rootView);
        ((HomePageActivity)getActivity()).buttonOk();
    }

    /**
     * False while a scroll-to-top is in progress. The button sets it false, and onScroll sets it
     * back to true once the first visible item is 0.
     */
    private boolean isTop=true;
    /**
     * 初始化控件
     *
     * @param v
     */
    private void initView(View v) {
        family_list = (ListView) v.findViewById(R.id.family_list);
        family_list.setDividerHeight(0);
        iv_zhiding = (FloatingActionButton) v.findViewById(R.id.iv_zhiding);

        family_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
                // Rows containing ll_null are treated as placeholders and ignored. Other rows open
                // ShoppingDetailsActivity with type "1" and the id at the same index in sh's list.
                if ((null == ll_null)) {
                    Intent ii = new Intent(getActivity(), ShoppingDetailsActivity.class);
                    ii.putExtra("type", "1");
                    ii.putExtra("id", sh.getData().getList().get(position).getId());
                    getActivity().startActivity(ii);
                }

            }
        });
        family_list.setFocusable(false);

        iv_zhiding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posting runs the scroll after pending layout work on the list.
                family_list.post(new Runnable() {
                    @Override
                    public void run() {
                        isTop=false;
                        // Far down the list, it first jumps instantly to row 3 so the smooth
                        // scroll covers only three rows. For example, with the first visible row
                        // at 40, it jumps to 3 and then animates to 0.
                        if (family_list.getAdapter().getCount()>3&&family_list.getFirstVisiblePosition() > 3) {
                            family_list.setSelection(3);//直接
                        }

                        family_list.smoothScrollToPosition(0);//位置
                    }
                });
            }
        });

        family_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int i) {
                /**
                 * 当配置滚动监听器后，系统会将滚动事件报告给{@link OnScrollListener#onScrollStateChanged(AbsListView, int)}回调方法。
                 * 当滚动开始时，系统认定列表者具有一个{@link OnScrollListener#SCROLL_STATE_TOUCH_SCROLL}状态，
                 * 然后该列表顺着屏幕的滚动方向被拖动的时候，系统认定列表都者具有一个{@link OnScrollListener#SCROLL_STATE_FLING}状态。
                 * 当列表停止滚动时，系统认定列表具有一个{@link OnScrollListener#SCROLL_STATE_IDLE}状态。
                 * **/
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { //停止滚动
                    // Image decoding resumes only when scrolling is idle, which keeps fling and
                    // drag smooth.
                    Fresco.getImagePipeline().resume();

                } else {
                    Fresco.getImagePipeline().pause();
                }
            }

            /**
             * @param view The view associated with this listener.
             * @param firstVisibleItem 可见的第一个item
             * @param visibleItemCount 可见item的数量
             * @param totalItemCount 总的item的数量
             */
            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    // The button is hidden at the top, and reaching the top ends any scroll-to-top
                    // in progress.
                    iv_zhiding.hide();
                    if (!isTop) {
                        isTop=true;
                    }
                } else {
                    iv_zhiding.show();
                }

                // Each scroll callback while not at the top posts another jump-and-scroll and
                // keeps isTop false if row 0 is still not first. This way an interrupted smooth
                // scroll is restarted until the top is reached.
                if(!isTop) {
                    family_list.post(new Runnable() {
                        @Override
                        public void run() {
                            if (family_list.getAdapter().getCount()>3&&family_list.getFirstVisiblePosition() > 3) {
                                family_list.setSelection(3);//直接
                            }

                            family_list.smoothScrollToPosition(0);//位置

                            if (family_list.getFirstVisiblePosition() != 0) {
                                isTop=false;
                            }
                        }
                    });

                }
            }
        });

    }
    @Override
    public void onReload() {
        hideErrorLayout();
        selectHunShaListHttp();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load happens here, once the host activity exists, because getActivity() is
        // needed to build the adapter.
        selectHunShaListHttp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }


    //获取家庭照列表
    private void selectHunShaListHttp() {
        RequestParams rp = getRequestParams("http://api.example/site/lists");
        // Cache max age 0 together with the 20-second connect timeout gives each load a fresh
        // request.
        rp.setCacheMaxAge(0L);
        rp.addBodyParameter("city", UrlConstants.defaultCity);
        rp.addBodyParameter("flag", "4");
        rp.setConnectTimeout(20*1000);
        sendGet(rp, new TextCallback() {
            @Override
            public void onText(String result) {
                try {
                    Gson gson = new Gson();
                    // The response code is not checked; any JSON that parses is handed to a new
                    // adapter. Malformed JSON is logged and shows "查询失败" instead.
                    sh = gson.fromJson(result, NewHunShaEntity.class);
                    adapter = new NewHunShaZhaoListAdapter(getActivity(), sh);
                    family_list.setAdapter(adapter);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    ToastUtil.show("查询失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showErrorLayout();
            }
        });
    }

    @Override
    @Subscribe
    public void notify(NotifyMessage message) {
        //接受eventbus消息
        if (message.getMessageCode() == 5) {
            Logger.e(message.toString());
            selectHunShaListHttp();
        }
    }
}
