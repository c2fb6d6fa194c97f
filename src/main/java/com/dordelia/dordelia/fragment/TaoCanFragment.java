/*
 * Lists the entries of the shared product list NewShoppingListFragment.nhse whose goods_type is
 * "1", with a floating button that returns the list to its top. initView builds the filtered list
 * once, so nhse must already hold data when the view is created. The host must be a
 * HomePageActivity, because initViewsAndEvents casts to it. The isTop flag links the button and
 * the scroll listener: a tap sets it false, each onScroll call while it is false posts another
 * scroll to the top, and it becomes true again once item 0 is first visible.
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

/**
 * 套餐Fragment
 */

public class TaoCanFragment extends BaseFragment {

    private ListView hunsha_list;
    private TaoCanAndDingZhiAdapter adapter;
    private FloatingActionButton iv_zhiding;
    /**
     * True while no return to the top is in progress; the button sets it false, and onScroll sets
     * it back to true when item 0 is the first visible item.
     */
    private boolean isTop = true;

    public static TaoCanFragment newInstance() {
        TaoCanFragment fragment = new TaoCanFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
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
        initView(view);
        ((HomePageActivity) getActivity()).buttonOk();
    }

    @Override
    public void onReload() {

    }

    private void initView(View view) {
        hunsha_list = (ListView) view.findViewById(R.id.taocan_list);
        hunsha_list.setDividerHeight(0);

        List<NewHunShaEntity.DataBean.ListBean> list_taocan = new ArrayList<>();
        // Keeps only the entries with goods_type "1", in their original order.
        for (int i = 0; i < NewShoppingListFragment.nhse.getData().getList().size(); i++) {
            if ("1".equals(NewShoppingListFragment.nhse.getData().getList().get(i).getGoods_type())) {
                list_taocan.add(NewShoppingListFragment.nhse.getData().getList().get(i));
                Logger.e("TaoCanFragment  :   " + i);
            }
        }
        adapter = new TaoCanAndDingZhiAdapter(getActivity(), list_taocan);
        hunsha_list.setAdapter(adapter);
        iv_zhiding = (FloatingActionButton) view.findViewById(R.id.iv_zhiding);
        hunsha_list.setFocusable(false);
        iv_zhiding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTop = false;
                // Posted so that it runs after the pending layout pass. With more than 3 items and
                // a first visible position above 3, the list first jumps to item 3, so the smooth
                // scroll only has to travel three rows; from position 10, for example, it jumps to
                // 3 and then glides to 0.
                hunsha_list.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hunsha_list.getAdapter().getCount() > 3) {
                            if (hunsha_list.getFirstVisiblePosition() > 3)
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
                if (scrollState == SCROLL_STATE_IDLE) {
                    //空闲式
                    //开启图片加载
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button is hidden while item 0 is the first visible item and shown otherwise.
                if (firstVisibleItem == 0) {
                    iv_zhiding.hide();
                    if (!isTop) {
                        isTop = true;
                    }
                } else {
                    iv_zhiding.show();
                }
                // Keeps re-posting the scroll to the top on each scroll event until item 0 becomes
                // visible and isTop turns true.
                if (!isTop) {
                    hunsha_list.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hunsha_list.getAdapter().getCount() > 3) {
                                if (hunsha_list.getFirstVisiblePosition() > 3)
                                    hunsha_list.setSelection(3);
                            }
                            hunsha_list.smoothScrollToPosition(0);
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
