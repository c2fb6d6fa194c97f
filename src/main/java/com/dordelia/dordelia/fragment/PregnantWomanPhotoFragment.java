/*
 * Shows a list of photo-package items for the default city and opens a detail screen when a real
 * item is tapped. The list is loaded by selectHunShaListHttp, which runs when the host activity is
 * created, on reload after an error, and when a bus message with code 5 arrives. Each successful
 * load replaces both hunShaEntity and the adapter, and item clicks index into that same entity. A
 * floating button scrolls back to the top. The isTop flag lets onScroll keep re-posting the scroll
 * until the first row is visible again.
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

public class PregnantWomanPhotoFragment extends BaseFragment {

    /**
     * Backing list. Each successful load gives it a fresh adapter.
     */
    private ListView hunsha_list;
    private NewHunShaZhaoListAdapter adapter;
    /**
     * Last parsed response. Both the adapter and the click handler read items from it by list
     * position, so the two stay aligned only while the adapter is built from this same object.
     */
    private NewHunShaEntity hunShaEntity;
    private FloatingActionButton iv_zhiding;
    /**
     * False while a scroll-to-top is in progress. onScroll keeps re-posting the scroll until row 0
     * is first visible, then sets this back to true.
     */
    private boolean isTop = true;

    /**
     * Creates the fragment with an empty argument bundle. No arguments are read.
     */
    public static PregnantWomanPhotoFragment newInstance() {
        PregnantWomanPhotoFragment fragment = new PregnantWomanPhotoFragment();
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
        return R.layout.fragment_pregnant_womanphoto;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        initView(rootView);
        ((HomePageActivity) getActivity()).buttonOk();
    }

    /**
     * Called after an error. It hides the error layout before retrying, so a second failure can
     * show it again.
     */
    @Override
    public void onReload() {
        hideErrorLayout();
        selectHunShaListHttp();
    }

    private void initView(View rootView) {
        hunsha_list = (ListView) rootView.findViewById(R.id.pregnant_list);
        hunsha_list.setDividerHeight(0);
        iv_zhiding = (FloatingActionButton) rootView.findViewById(R.id.iv_zhiding);
        hunsha_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row containing ll_null is a placeholder row. Only rows without it open
                // details, so tapping an empty slot does nothing.
                LinearLayout ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
                if (ll_null == null) {
                    Intent intent = new Intent(getActivity(), ShoppingDetailsActivity.class);
                    // Type "1" and the item's id go to the detail screen. The id comes from the
                    // entity list at the clicked position.
                    intent.putExtra("type", "1");
                    intent.putExtra("id", hunShaEntity.getData().getList().get(position).getId());
                    getActivity().startActivity(intent);
                }
            }
        });
        hunsha_list.setFocusable(false);
        iv_zhiding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted so the scroll runs after any pending layout pass of the list.
                hunsha_list.post(new Runnable() {
                    @Override
                    public void run() {
                        isTop = false;
                        // Jump close to the top first so the smooth scroll stays short
                        if (hunsha_list.getAdapter().getCount() > 3) {
                            if (hunsha_list.getFirstVisiblePosition() > 3) {
                                hunsha_list.setSelection(3);
                            }
                        }
                        hunsha_list.smoothScrollToPosition(0);
                    }
                });
            }
        });
        hunsha_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the list moves and resumed once it is idle, which
                // keeps decoding off the scroll path.
                if (scrollState == SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button is hidden only when row 0 is the first visible row. Reaching the top
                // also ends a pending scroll-to-top.
                if (firstVisibleItem == 0) {
                    iv_zhiding.hide();
                    if (!isTop)
                        isTop = true;
                } else {
                    iv_zhiding.show();
                }

                // A smooth scroll can stop short. While isTop is false, every scroll event posts
                // another jump-and-scroll, and after it the flag is cleared again if row 0 is
                // still not first.
                if (!isTop) {
                    hunsha_list.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hunsha_list.getAdapter().getCount() > 3) {
                                if (hunsha_list.getFirstVisiblePosition() > 3) {
                                    hunsha_list.setSelection(3);
                                }
                            }
                            hunsha_list.smoothScrollToPosition(0);
                            if (hunsha_list.getFirstVisiblePosition() != 0)
                                isTop = false;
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
        // First load happens here rather than in initViewsAndEvents, once the host activity
        // exists.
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

    private void selectHunShaListHttp() {
        // Cache max age 0 keeps cached responses from being served, so each call refetches. City
        // is the app default and flag is "3". The connect timeout is 20,000 ms, or 20 seconds.
        RequestParams requestParams = getRequestParams("http://api.photostudio.example/site/lists");
        requestParams.setCacheMaxAge(0L);
        requestParams.addBodyParameter("city", UrlConstants.defaultCity);
        requestParams.addBodyParameter("flag", "3");
        requestParams.setConnectTimeout(20000);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onText(String result) {
                try {
                    hunShaEntity = new Gson().fromJson(result, NewHunShaEntity.class);
                    // A new adapter is built per response instead of updating the old one, which
                    // also resets the list's scroll position.
                    adapter = new NewHunShaZhaoListAdapter(getActivity(), hunShaEntity);
                    hunsha_list.setAdapter(adapter);
                } catch (JsonSyntaxException e) {
                    // Malformed JSON keeps the previous entity and adapter, and only logs and
                    // shows a failure toast.
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    ToastUtil.show("查询失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Network errors show the error layout, which leads back to onReload.
                showErrorLayout();
            }

        });
    }

    /**
     * Bus subscriber. Only message code 5 triggers a reload; other codes are ignored.
     */
    @Override
    @Subscribe
    public void notify(NotifyMessage notifyMessage) {
        if (notifyMessage.getMessageCode() == 5) {
            Logger.e(notifyMessage.toString());
            selectHunShaListHttp();
        }
    }

}
