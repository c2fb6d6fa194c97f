/*
 * A generic list page that fetches a URL and hands the raw response to its host activity, which
 * must implement OnNetCallbackListener and fill the RecyclerView itself. The URL and column count
 * come from the arguments; newInstance stores one column, so a linear layout results. The request
 * is sent once the views are bound and again on reload. onStarted shows the list and hides the
 * empty-state text, while setEmpty, called from outside, does the reverse. Each callback carries
 * getTitle() along with its result.
 */
package com.dordelia.dordelia.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.view.itemdecoration.MyGridItemDecoration;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import org.xutils.http.RequestParams;

/**
 * A fragment representing a list of Items.
 */
public class ItemFragment extends BaseFragment {
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when the fragment has no arguments.
     */
    private int mColumnCount = 1;
    private OnNetCallbackListener mNetListener;
    private RecyclerView recyclerView;
    private TextView dataNull;

    //网络链接地址
    private String url;
    public static ItemFragment newInstance(String url) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, 1);
        args.putString("url",url);
        fragment.setArguments(args);
        return fragment;
    }

    public ItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);

            url = getArguments().getString("url");
        }
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_item_list;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
         recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
         dataNull = (TextView) rootView.findViewById(R.id.data_null);
        // Skips layout setup when the inflated layout has no view with the recyclerview id.
        if (recyclerView != null) {
            Context context = rootView.getContext();
            // One column or fewer gives a linear list with an 8f decoration; more gives a grid
            // with mColumnCount spans.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.addItemDecoration(new MyLinearItemDecoration(8f));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
                recyclerView.addItemDecoration(new MyGridItemDecoration());
            }
        }
        chooseproductorderHttp();
    }

    @Override
    public void onReload() {
        hideErrorLayout();
        chooseproductorderHttp();
    }

    public void chooseproductorderHttp() {
        // With a null URL nothing is requested and the views keep their current state.
        if(url  != null) {
            RequestParams trueRequestParams = getRequestParams(url);
            trueRequestParams.setCacheMaxAge(0L);
            sendGet(trueRequestParams, new TextCallback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    // Only dataNull is checked; recyclerView is assumed to exist whenever the
                    // empty view does.
                    if(dataNull!=null){
                        recyclerView.setVisibility(View.VISIBLE);
                        dataNull.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onText(String str) {
                   // The body is passed on unparsed. The listener is null after onDetach, so a
                   // response arriving then is dropped.
                   if(mNetListener!=null){
                       mNetListener.onSucces(str,recyclerView,getTitle());
                   }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // The error layout appears only while a listener is attached.
                    if(mNetListener!=null){
                        showErrorLayout();
                        mNetListener.onError(ex, isOnCallback,getTitle());
                     }
                }
            });
        }
    }
    public RecyclerView getRecyclerView(){
        return this.recyclerView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that doesn't implement the interface throws, so every host must
        // implement it.
        if (context instanceof OnNetCallbackListener) {
            mNetListener = (OnNetCallbackListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " 必须实现 OnNetCallbackListener 接口");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mNetListener = null;
    }
    public interface OnNetCallbackListener {
        void onSucces(String str, RecyclerView recyclerView,String title);
        void onError(Throwable ex, boolean isOnCallback,String title);
    }
    public  void setEmpty(@DrawableRes int  id,String empText){
        if(dataNull!=null){
            // Bounds are set to the drawable's minimum size because setCompoundDrawables draws
            // nothing without bounds; the icon then sits above the text. Before the views are
            // bound, dataNull is null and this method does nothing.
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            dataNull.setCompoundDrawables(null,drawable,null,null);
            dataNull.setText(empText);
            dataNull.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Logger.e(empText);
        }

    }

}
