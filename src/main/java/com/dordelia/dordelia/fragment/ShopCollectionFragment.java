/*
 * Lists the shops the user has favorited, in rows that slide open to reveal a delete button.
 * DialogUtil.isLogin() chooses the source. A guest's favorites live in the local DatabaseManager
 * table. For a logged-in user, any locally stored favorites are first uploaded in one batch POST
 * and the table is cleared on success; the list is then fetched from the server. The adapter is
 * attached lazily the first time the fragment becomes visible, which also starts the first load;
 * onResume and onReload reload it. mMenu tracks the single open sliding row, and scrolling,
 * clicks, rebinding or touching another row close it.
 */
package com.dordelia.dordelia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.CollectionStoreEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.shop.ShopHomeActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.dordelia.dordelia.widget.SlidingButtonView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShopCollectionFragment extends BaseFragment implements View.OnClickListener, SlidingButtonView.IonSlidingButtonListener {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;
    @ViewInject(R.id.tv_null)
    private TextView tv_null;

    /**
     * The sliding row whose menu is currently open, or null. onMenuIsOpen sets it, and every path
     * that closes the menu also resets it to null, so at most one row is tracked.
     */
    private SlidingButtonView mMenu = null;
    /**
     * The adapter reads this field on every call instead of keeping its own copy, so getList may
     * replace the object and the adapter sees the new list.
     */
    private ArrayList<CollectionStoreEntity> collectionEntityList;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {

        // The list is created here, but the adapter is only attached in onFragmentVisibleChange;
        // the getAdapter().notifyDataSetChanged() calls in the loaders rely on that having
        // happened.
        collectionEntityList = new ArrayList<>();
        recyclerview.addItemDecoration(new MyLinearItemDecoration(0f));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        // Any change in scroll state, including the start of a drag, closes the open row so a
        // revealed delete button does not scroll along with the list.
        recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mMenu != null) {
                    mMenu.closeMenu();
                    mMenu = null;
                }
            }
        });
    }

    /**
     * 重新加载
     */
    @Override
    public void onReload() {
        selectCollectionListHttp();
    }

    /**
     * 获取收藏店铺列表
     */
    private void selectCollectionListHttp() {
        // Guest path: the list comes only from the local database, and no request is sent.
        if (!DialogUtil.isLogin()) {
            try {
                List<CollectionStoreEntity> list = com.dordelia.dordelia.store.DatabaseManager.getStoreCollections();
                // A null result keeps the previous rows; an empty list clears them and shows the
                // guest-specific empty message.
                if (list != null) {
                    collectionEntityList.clear();
                    collectionEntityList.addAll(list);
                }
                if (collectionEntityList.size() == 0) {
                    ll_null.setVisibility(View.VISIBLE);
                    tv_null.setText("抱歉小主，暂没有收藏店铺哦～");
                    recyclerview.setVisibility(View.GONE);
                } else {
                    ll_null.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
                recyclerview.getAdapter().notifyDataSetChanged();
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            // Logged-in path: local favorites are uploaded first, and getList then reloads from
            // the server.
            addAllCollection();
        }
    }

    @Override
    public void onClick(View v) {
        // Closing the open menu first means a tap anywhere in a row also collapses a revealed
        // delete button.
        if (mMenu != null) {
            mMenu.closeMenu();
            mMenu = null;
        }
        // DialogUtil.getItemPosition maps the tapped view to the position of its row, and that
        // position indexes collectionEntityList in both cases below.
        Logger.e("第 " + DialogUtil.getItemPosition(recyclerview, v) + " 个");
        switch (v.getId()) {
            case R.id.tv_delete:
                Logger.e("删除");
                setCollection(collectionEntityList.get(DialogUtil.getItemPosition(recyclerview, v)));
                break;
            case R.id.go_shop:
                // The shop id is passed under the "shop_id" extra. A tap on layout_content matches
                // no case and only closes the menu.
                Intent intent = new Intent(getActivity(), ShopHomeActivity.class);
                intent.putExtra("shop_id", collectionEntityList.get(DialogUtil.getItemPosition(recyclerview, v)).getId());
                startActivity(intent);
                break;
        }
    }

    /**
     * 取消收藏
     */
    private void setCollection(final CollectionStoreEntity entity) {
        // A guest's delete removes the row from the local table and then reloads from it; a
        // DbException leaves the list as it was and shows the failure toast.
        if (!DialogUtil.isLogin()) {
            try {
                com.dordelia.dordelia.store.DatabaseManager.deleteStoreCollection(entity);
                ToastUtil.show("取消成功");
                selectCollectionListHttp();
            } catch (DbException e) {
                e.printStackTrace();
                ToastUtil.show("取消失败");
            }
        } else {
            // This posts to the same storecollection_add endpoint that addAllCollection uses for
            // its batch, here with a single store_id.
            RequestParams params = getRequestParams("http://tc.example/xpstore/storecollection_add");
            params.addBodyParameter("user_id", getUserInfo().getId());
            params.addBodyParameter("store_id", entity.getId());
            sendPost(params, new TextCallback() {
                @Override
                public void onStarted() {
                    showLoding();
                }

                @Override
                public void onText(String result) {
                    Logger.e(result);
                    try {
                        JSONObject object = new JSONObject(result);
                        // On success, the loading indicator is left up until the reload through
                        // selectCollectionListHttp and getList dismisses it.
                        if (object.getInt("code") == 200) {
                            selectCollectionListHttp();
                        } else {
                            dismissLoding();
                            ToastUtil.show("操作失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissLoding();
                        ToastUtil.show("操作失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    super.onError(throwable, isOnCallback);
                    dismissLoding();
                    ToastUtil.show("操作失败");
                }
            });
        }
    }

    /**
     * 批量 添加收藏店铺
     */
    private void addAllCollection() {
        try {
            Logger.e("批量添加收藏");
            List<CollectionStoreEntity> mCollectionStoreEntityList = com.dordelia.dordelia.store.DatabaseManager.getStoreCollections();
            // The batch upload runs only when the local table holds at least one favorite;
            // otherwise getList runs directly.
            if (mCollectionStoreEntityList != null && mCollectionStoreEntityList.size() > 0) {
                RequestParams params = getRequestParams("http://tc.example/xpstore/storecollection_add");
                params.addBodyParameter("user_id", getUserInfo().getId());
                // The ids are joined with commas. The loop adds every id but the last with a
                // trailing comma, then the last is appended alone: ids 3, 7 and 9 give "3,7,9",
                // and a single id 5 skips the loop and gives "5".
                String ids = "";
                for (int i = 0; i < mCollectionStoreEntityList.size() - 1; i++) {
                    ids = ids + mCollectionStoreEntityList.get(i).getId() + ",";
                }
                ids = ids + mCollectionStoreEntityList.get(mCollectionStoreEntityList.size() - 1).getId();
                Logger.e(ids);
                params.addBodyParameter("store_id", ids);
                sendPost(params, new TextCallback() {
                    @Override
                    public void onStarted() {
                        showLoding();
                    }

                    @Override
                    public void onText(String result) {
                        Logger.e(result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only a 200 response clears the local table, so the same favorites
                            // are not uploaded again; with any other code they stay and are sent
                            // on the next load.
                            if (object.getInt("code") == 200) {
                                try {
                                    com.dordelia.dordelia.store.DatabaseManager.clearStoreCollections();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissLoding();
                            ToastUtil.show("操作失败");
                        }
                    }

                    // getList is called from onFinished, so the server list is fetched after this
                    // upload request completes.
                    @Override
                    public void onFinished() {
                        getList();
                    }
                });
            } else {
                Logger.e("无批量添加收藏");
                getList();
            }
        } catch (DbException e) {
            e.printStackTrace();
            getList();
        }

    }

    private void getList() {
        Logger.e("获取list列表");
        RequestParams params = getRequestParams("http://tc.example/xpstore/storecollection_list");
        // The user id here is read from the static MyBaseActivity.userEntity, while setCollection
        // and addAllCollection read it from getUserInfo().
        params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject object = new JSONObject(result);
                    // On 200 the field is replaced by a freshly parsed list, which the adapter
                    // picks up through the field. On other codes the old list is kept, but the
                    // adapter is still notified and loading is dismissed.
                    if (object.getInt("code") == 200) {
                        collectionEntityList.clear();
                        collectionEntityList = new Gson().fromJson(object.getJSONArray("data").toString(), new TypeToken<List<CollectionStoreEntity>>() {
                        }.getType());
                        if (collectionEntityList.size() == 0) {
                            ll_null.setVisibility(View.VISIBLE);
                            tv_null.setText("小主，您还没有收藏店铺哦～");
                            recyclerview.setVisibility(View.GONE);
                        } else {
                            ll_null.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);
                        }
                    }
                    recyclerview.getAdapter().notifyDataSetChanged();
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                showErrorLayout();
                dismissLoding();
                Logger.e(throwable.getMessage());
            }
        });
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        // The null-adapter check lets this block run only once, on the first time the fragment
        // becomes visible; later visibility changes rely on onResume for reloads.
        if (isVisible && recyclerview.getAdapter() == null) {
            recyclerview.setAdapter(new ShoppingCollectionAdapter());
            selectCollectionListHttp();
        }
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Touching a different row closes the one that is open, so two menus never stay open
        // together.
        if (mMenu != null && mMenu != slidingButtonView) {
            mMenu.closeMenu();
            mMenu = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment whose page is currently visible reloads on resume, which avoids requests
        // from off-screen pages.
        if (getUserVisibleHint()) {
            selectCollectionListHttp();
        }
    }

    private class ShoppingCollectionAdapter extends RecyclerView.Adapter<ShopCollectionViewHolder> {

        @Override
        public ShopCollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_collection_item, parent, false);
            return new ShopCollectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ShopCollectionViewHolder holder, int position) {
            // Binding any row closes an open menu, so a view recycled into a new position does not
            // keep the old row's open state.
            if (mMenu != null) {
                mMenu.closeMenu();
                mMenu = null;
            }
            // The content part of each row is sized to the full screen width, whatever width the
            // parent gives it.
            holder.layout_content.getLayoutParams().width = ScreenUtil.getScreenWidth(getActivity());
            holder.iv_shop.setImageURI(ImageUtils2.buildImageUri(collectionEntityList.get(position).getLogo()));
            // The bond string is parsed as a number: "0" hides the badge, and any value above
            // zero, such as "500", shows it.
            if (Double.parseDouble(collectionEntityList.get(position).getBond()) > 0) {
                holder.tv_bond.setVisibility(View.VISIBLE);
            } else {
                holder.tv_bond.setVisibility(View.GONE);
            }
            // All three click targets go to the fragment's onClick, which tells them apart by view
            // id.
            holder.layout_content.setOnClickListener(ShopCollectionFragment.this);
            holder.go_shop.setOnClickListener(ShopCollectionFragment.this);
            holder.tv_delete.setOnClickListener(ShopCollectionFragment.this);
            holder.shop_name.setText(collectionEntityList.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return collectionEntityList.size();
        }
    }

    class ShopCollectionViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.layout_content)
        LinearLayout layout_content;
        @ViewInject(R.id.tv_delete)
        TextView tv_delete;
        @ViewInject(R.id.slidingbuttonview)
        SlidingButtonView slidingbuttonview;
        @ViewInject(R.id.iv_shop)
        SimpleDraweeView iv_shop;
        @ViewInject(R.id.shop_name)
        TextView shop_name;
        @ViewInject(R.id.tv_bond)
        RoundTextView tv_bond;
        @ViewInject(R.id.go_shop)
        RoundTextView go_shop;


        public ShopCollectionViewHolder(View itemView) {
            super(itemView);
            // The fields are injected after the super call, and the fragment then registers as the
            // listener, so onMenuIsOpen and onDownOrMove receive this row's open and touch events
            // and keep mMenu current.
            x.view().inject(this, itemView);
            slidingbuttonview.setSlidingButtonListener(ShopCollectionFragment.this);
        }
    }
}
