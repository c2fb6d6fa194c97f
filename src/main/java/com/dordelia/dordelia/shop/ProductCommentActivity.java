/*
 * Shows the comments carried in the launching intent's "data" parcelable as a list or a grid.
 * initView reads the column count and the XpmallInfo from the intent, picks a linear layout for
 * counts of 1 or less and a grid otherwise, and hands getComments() to
 * MyUserEvaluationItemRecyclerViewAdapter. Fresco's image pipeline is paused while the list
 * scrolls and resumed when it is idle.
 */
package com.dordelia.dordelia.shop;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lzy.widget.vertical.VerticalRecyclerView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.XpmallInfo;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.weddingproducts.fragment.MyUserEvaluationItemRecyclerViewAdapter;

public class ProductCommentActivity extends MyBaseActivity {

    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private XpmallInfo dataBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_comment;
    }

    private void initView() {
        setTitle("用户评价");
        // The count defaults to 1 when the extra is absent, which gives the linear layout.
        mColumnCount = getIntent().getIntExtra("mColumnCount", 1);
        dataBean = getIntent().getParcelableExtra("data");
        VerticalRecyclerView view = (VerticalRecyclerView) findViewById(R.id.list);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading resumes only at SCROLL_STATE_IDLE. Dragging and settling both
                // pause it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });
        if (mColumnCount <= 1) {
            view.setLayoutManager(new LinearLayoutManager(this));
        } else {
            view.setLayoutManager(new GridLayoutManager(this, mColumnCount));
        }
        view.setAdapter(new MyUserEvaluationItemRecyclerViewAdapter(dataBean.getComments(), mListener));
    }

    /**
     * This is a callback type taking one comment item, and it is passed to the adapter alongside
     * the comments.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(XpmallInfo.CommentsBean item);
    }
}
