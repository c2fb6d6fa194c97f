/*
 * Shows a list of wedding photography entries fetched with the default city and flag 2, and opens
 * a detail screen for a tapped row. The list loads after the activity is created, again from
 * onReload and whenever a message with code 5 arrives. Each load replaces the adapter with one
 * built from the newly parsed sh. A floating button scrolls back to the top, and the isTop flag
 * links it to the scroll listener, which keeps re-issuing the scroll until row 0 is shown.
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
import com.log.util.Logger;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.adapter.NewHunShaZhaoListAdapter;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.NewHunShaEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;

import org.xutils.http.RequestParams;

public class PortraitFragment extends BaseFragment {
    private FloatingActionButton iv_zhiding;//回到顶部
    private ListView hunsha_list;//婚纱摄影列表
    private NewHunShaZhaoListAdapter adapter;
    private NewHunShaEntity sh;
    /**
     * False while a scroll to the top is under way; the scroll listener sets it back to true once
     * row 0 is the first visible row.
     */
    private boolean isTop = true;


    public static PortraitFragment newInstance() {
        PortraitFragment fragment = new PortraitFragment();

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
        return R.layout.fragment_protrait;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        // The hosting activity must be a HomePageActivity, since the call after initView casts to
        // it.
        initView(view);
        ((HomePageActivity) getActivity()).buttonOk();
    }

    @Override
    public void onReload() {
        hideErrorLayout();
        selectHunShaListHttp();
    }
    private void initView(View view){
        hunsha_list = (ListView) view.findViewById(R.id.protrait_list);
        hunsha_list.setDividerHeight(0);
        iv_zhiding= (FloatingActionButton) view.findViewById(R.id.iv_zhiding);
        //列表内容点击事件
        hunsha_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row that contains an ll_null view is a placeholder and opens nothing. Other
                // rows pass their entry's id with type 1, read by position from the last parsed
                // sh.
                LinearLayout no_item_layout= (LinearLayout) view.findViewById(R.id.ll_null);
                if (no_item_layout==null){
                    Intent intent = new Intent(getActivity(), ShoppingDetailsActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("id",sh.getData().getList().get(position).getId());
                    getActivity().startActivity(intent);
                }
            }
        });
        hunsha_list.setFocusable(false);
        //悬停按钮的点击事件
        iv_zhiding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hunsha_list.post(new Runnable() {
                    @Override
                    public void run() {
                        isTop = false;
                        // Far down the list, for example with row 20 first visible, it first jumps
                        // to row 3, so the smooth scroll only covers three rows.
                        if (hunsha_list.getAdapter().getCount() > 3 && hunsha_list.getFirstVisiblePosition() > 3) {
                            hunsha_list.setSelection(3);
                        }
                        hunsha_list.smoothScrollToPosition(0);

                    }
                });
            }
        });
        //列表的滚动监听
        hunsha_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses while the list moves and resumes only once it is idle.
                if (scrollState == SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, final int i, int i1, int i2) {
                // i is the first visible row: the button is hidden at the top and shown elsewhere,
                // and reaching row 0 ends a pending scroll to the top.
                if (i == 0) {
                    iv_zhiding.hide();
                    if (!isTop) {
                        isTop = true;
                    }
                } else {
                    iv_zhiding.show();

                }
                // While a scroll to the top is pending, each scroll callback posts another jump
                // and smooth scroll, so the movement continues even if an earlier one stops short.
                if (!isTop) {

                    hunsha_list.post(new Runnable() {
                        @Override
                        public void run() {

                            if (hunsha_list.getAdapter().getCount() > 3 && hunsha_list.getFirstVisiblePosition() > 3) {
                                hunsha_list.setSelection(3);
                            }
                            hunsha_list.smoothScrollToPosition(0);
                            // The first visible row is read when this runs; a non-zero value keeps
                            // the scroll to the top going.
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
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
    /****************************
     *                          *
     *          数据请求        *
     *                          *
     ****************************/
    //婚纱摄影列表
    private void selectHunShaListHttp() {
        RequestParams sp = getRequestParams("http://tc.example/site/lists");
        // A cache max age of 0 stops responses from being reused from cache; the connect timeout
        // is 20 seconds.
        sp.setCacheMaxAge(0L);
        sp.addBodyParameter("city", UrlConstants.defaultCity);//	用户选择区域
        sp.addBodyParameter("flag","2");
        sp.setConnectTimeout(20*1000);
        sendGet(sp, new TextCallback() {

            @Override
            public void onText(String result) {
                try {
                    // A malformed body is caught and shown as a failure toast, and the previous
                    // adapter stays in place.
                    sh = new Gson().fromJson(result, NewHunShaEntity.class);
                    adapter=new NewHunShaZhaoListAdapter(getActivity(),sh);
                    hunsha_list.setAdapter(adapter);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    ToastUtil.show("查询失败");
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure shows the error layout, which onReload hides again before it
                // retries.
                showErrorLayout();
            }
        });
    }
    @Subscribe
    @Override
    public void notify(NotifyMessage msg) {
        // Message code 5 triggers a fresh load of the list.
        if(msg.getMessageCode() == 5){
            Logger.e(msg.toString());
            selectHunShaListHttp();
        }
    }


}
