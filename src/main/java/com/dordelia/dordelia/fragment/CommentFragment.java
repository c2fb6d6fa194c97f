/*
 * Loads and shows the comments for one product. newInstance stores the product id in the fragment
 * arguments, and initViewsAndEvents reads it back and calls selectList. selectList sends a GET
 * request, parses the JSON reply into a CommentEntity and, on success, puts a new
 * CommentFragmentAdapter on the list. On a network failure the error layout is shown, and its
 * reload path, onReload, hides it and repeats the same request.
 */
package com.dordelia.dordelia.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.log.util.Logger;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.CommentFragmentAdapter;
import com.dordelia.dordelia.entity.CommentEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ToastUtil;

import org.xutils.http.RequestParams;

public class CommentFragment extends BaseFragment {

    private ListView comment_list_fragment;
    private CommentFragmentAdapter adapter;
    private String goods_id;

    /**
     * The id is stored under the key "id", the same key initViewsAndEvents reads; a fragment
     * created without this factory keeps goods_id null.
     */
    public static CommentFragment newInstance(String param1) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("id", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.comment_frgment;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        if (getArguments() != null) {
            goods_id = getArguments().getString("id");
        }
        initView(rootView);
        selectList();
    }

    @Override
    public void onReload() {
        hideErrorLayout();
        selectList();
    }

    private void initView(View rootView) {
    }

    /**
     * The loading view is shown before the request and dismissed in both the success and error
     * callbacks. A user_id is added only when logged in, so anonymous users still get the
     * comments.
     */
    private void selectList() {
        showLoding();
        RequestParams params=getRequestParams("http://tc.shop-api.example/shop/comment_new");
        if (DialogUtil.isLogin()) {
            params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        }
        params.addBodyParameter("goods_id", goods_id);
        params.setConnectTimeout(20000);
        // A connect timeout of 20000 ms, and a cache max age of zero so cached replies are not
        // reused.
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onText(String result) {
                Logger.e(result);
                CommentEntity entity = new Gson().fromJson(result, CommentEntity.class);
                // Only code 200 replaces the adapter; any other code keeps the old list and shows
                // the server's message instead.
                if (200 == entity.getCode()) {
                    adapter = new CommentFragmentAdapter(getActivity(), entity);
                    comment_list_fragment.setAdapter(adapter);
                }else {
                    ToastUtil.show(entity.getMessage());
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showErrorLayout();
                dismissLoding();
            }
        });
    }
}
