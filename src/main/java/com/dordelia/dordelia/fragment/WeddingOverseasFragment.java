/*
 * Lists the entries from NewShoppingListFragment.nhse whose goods_type is "1", using
 * TaoCanAndDingZhiAdapter in a ListView with a floating back-to-top button. The isTop flag links
 * the button to the scroll listener: a click sets it false and starts scrolling up. While it stays
 * false, each onScroll posts another scroll until the first visible row is 0, which sets it back
 * to true. Fresco image loading is paused while the list moves and resumed when it is idle.
 */
package com.dordelia.dordelia.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.log.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.adapter.TaoCanAndDingZhiAdapter;
import com.dordelia.dordelia.entity.NewHunShaEntity;

import java.util.ArrayList;
import java.util.List;

public class WeddingOverseasFragment extends BaseFragment {
    private ListView hunsha_list;

    private TaoCanAndDingZhiAdapter adapter;
    private FloatingActionButton iv_zhiding;

    private boolean isTop = true;

    /**
     * Attaches an empty argument Bundle; no arguments are read in the shown code.
     */
    public static WeddingOverseasFragment newInstance() {
        WeddingOverseasFragment fragment = new WeddingOverseasFragment();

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
        return R.layout.fragment_taocan;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        // Casts the host to HomePageActivity after building the list, so this fragment must be
        // attached to that activity.
        initView(view);
        ((HomePageActivity) getActivity()).buttonOk();
    }

    @Override
    public void onReload() {

    }

    private void initView(View view) {
        hunsha_list = (ListView) view.findViewById(R.id.taocan_list);
        hunsha_list.setDividerHeight(0);
        List<NewHunShaEntity.DataBean.ListBean> taocans = new ArrayList<NewHunShaEntity.DataBean.ListBean>();
        // Reads the static nhse, so it must already hold loaded data when the view is created;
        // entries keep their original order.
        for (int i = 0; i < NewShoppingListFragment.nhse.getData().getList().size(); i++) {
            if ("1".equals(NewShoppingListFragment.nhse.getData().getList().get(i).getGoods_type())) {
                taocans.add(NewShoppingListFragment.nhse.getData().getList().get(i));
                Logger.e("TaoCanFragment  :   " + i);
            }
        }

        adapter = new TaoCanAndDingZhiAdapter(getActivity(), taocans);
        hunsha_list.setAdapter(adapter);
        iv_zhiding = (FloatingActionButton) view.findViewById(R.id.iv_zhiding);


        hunsha_list.setFocusable(false);
        iv_zhiding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false marks a scroll to the top in progress, which onScroll keeps driving until
                // the top is reached.
                isTop = false;
                hunsha_list.post(new Runnable() {
                    @Override
                    public void run() {
                        // Jumps to row 3 first when the list is far down, so the smooth scroll
                        // covers at most three rows. For example, from first visible 40 it jumps
                        // to 3, then glides to 0.
                        if (hunsha_list.getAdapter().getCount() > 3 && hunsha_list.getFirstVisiblePosition() > 3)
                            hunsha_list.setSelection(3);
                        hunsha_list.smoothScrollToPosition(0);
                    }
                });
            }
        });
        hunsha_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //静止时，恢复加载图片
                    Fresco.getImagePipeline().resume();
                } else {
                    //滚动时，暂停加载图片
                    Fresco.getImagePipeline().pause();
                }
            }

            /**
             *
             * @param firstVisibleItem 第一个可见的Item的下标
             * @param visibleItemCount 当前可见的item个数
             * @param totalItemCount 列表中item的总数
             */
            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {  //回到顶部，需要隐藏回顶部按钮
                    iv_zhiding.hide();
                    // Reaching row 0 ends the requested scroll.
                    if (!isTop) {
                        isTop = true;
                    }
                } else {  //非顶部，需要显示回顶部按钮
                    iv_zhiding.show();
                }
                // While a scroll to the top is pending, each scroll event repeats the jump and
                // smooth scroll.
                if (!isTop) {
                    hunsha_list.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hunsha_list.getAdapter().getCount() > 3 && hunsha_list.getFirstVisiblePosition() > 3)
                                hunsha_list.setSelection(3);
                            hunsha_list.smoothScrollToPosition(0);
                            // Keeps the flag false while the top has not been reached yet.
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

}
