/*
 * Shows a list of entries taken from the static NewShoppingListFragment.nhse data, keeping only
 * those whose goods type is "2", with a floating button that returns the list to the top. A click
 * on the button sets isTop to false and posts a scroll. While isTop stays false, every onScroll
 * callback posts another scroll toward position 0 until the first item is visible again. Fresco
 * image loading is paused while the list moves and resumed when it stops. The host activity must
 * be a HomePageActivity, because initViewsAndEvents casts to it after building the views.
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

public class ZhuanShuFragment extends BaseFragment {


    private ListView hunsha_list;
    private TaoCanAndDingZhiAdapter adapter;

    /**
     * Becomes false while a return-to-top scroll is running. It goes back to true only when
     * onScroll reports first visible position 0.
     */
    private boolean isTop = true;
    private FloatingActionButton iv_zhiding;
    /**
     * An empty Bundle is set so that getArguments returns a Bundle rather than null.
     */
    public static ZhuanShuFragment newInstance() {
        ZhuanShuFragment fragment = new ZhuanShuFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_zhuanshu;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        // The views are built before the host is notified. The cast throws ClassCastException
        // under any other activity.
        initView(view);
        ((HomePageActivity) getActivity()).buttonOk();
    }

    @Override
    public void onReload() {

    }

    private void initView(View view) {

        hunsha_list = view.findViewById(R.id.zhuanshu_list);
        hunsha_list.setDividerHeight(0);
        List<NewHunShaEntity.DataBean.ListBean> newlist = new ArrayList<>();
        // This reads the static nhse, so that data must be loaded before this view is created.
        // Matches keep their original order, and if nothing matches the adapter starts empty.
        for (int i = 0; i < NewShoppingListFragment.nhse.getData().getList().size(); i++) {
            if ("2".equals(NewShoppingListFragment.nhse.getData().getList().get(i).getGoods_type())) {
                newlist.add(NewShoppingListFragment.nhse.getData().getList().get(i));
                Logger.e("TaoCanFragment  :   " + i);
            }
        }
        adapter = new TaoCanAndDingZhiAdapter(getActivity(), newlist);
        hunsha_list.setAdapter(adapter);

        iv_zhiding = view.findViewById(R.id.iv_zhiding);
        hunsha_list.setFocusable(false);
        iv_zhiding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isTop = false;
                hunsha_list.post(new Runnable() {
                    @Override
                    public void run() {
                        // A long jump first snaps instantly to row 3, so the smooth scroll only
                        // covers three rows. For example, with first visible row 40, it snaps to 3
                        // and then glides to 0. The count check makes sure row 3 exists.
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
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Decoding is paused during drag and fling and resumed only when the list is idle.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, final int i, int i1, int i2) {
                // i is the first visible position. Reaching 0 ends the return-to-top cycle and
                // hides the button.
                if (i == 0) {
                    iv_zhiding.hide();
                    if (!isTop)
                        isTop = true;
                } else {
                    iv_zhiding.show();
                }
                if (!isTop) {
                    // The scroll is posted rather than started inside the scroll callback.
                    hunsha_list.post(new Runnable() {
                        @Override
                        public void run() {
                            // A later callback may already have reached the top and set isTop back
                            // to true before this runs.
                            if (isTop) {
                                return;
                            }
                            if (hunsha_list.getAdapter().getCount() > 3 && hunsha_list.getFirstVisiblePosition() > 3) {
                                hunsha_list.setSelection(3);
                            }
                            hunsha_list.smoothScrollToPosition(0);
                            // i is the position captured when this was posted. If that was not the
                            // top, isTop stays false so the next callback posts again.
                            if (i != 0) {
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
