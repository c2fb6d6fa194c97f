/*
 * Shows the user's saved shopping packages as a vertical list of swipeable rows, each with a
 * hidden delete button. Loading starts in selectCollectionListHttp, called from onResume or
 * onReload. A logged-out user gets the list from the local database. A logged-in user first goes
 * through addAllCollection, which uploads any locally saved ids, clears the local table on
 * success, and then calls getList to fetch the server list. Deletion in setCollection removes the
 * item from the database or posts it to the server, then reloads the list the same way. The field
 * mMenu tracks the row whose menu is open and is shared by the scroll listener, the click
 * handlers, the adapter and the SlidingButtonView callbacks.
 */
package com.dordelia.dordelia.fragment;

import android.content.Intent;
import android.graphics.Paint;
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
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.entity.CollectionShoppingEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.shop.ShopHomeActivity;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.dordelia.dordelia.widget.SlidingButtonView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the click listener for each row's delete button and as the sliding listener for every
 * row. That is why onClick and the SlidingButtonView callbacks live here and not in the adapter.
 */
public class ShoppingCollectionFragment extends BaseFragment implements View.OnClickListener, SlidingButtonView.IonSlidingButtonListener {
    @ViewInject(R.id.shopping_recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;
    @ViewInject(R.id.tv_null)
    private TextView tv_null;
    /**
     * The adapter's only data source. Both the database path and the server path clear and refill
     * this same list, so every refill must be followed by notifyDataSetChanged.
     */
    private ArrayList<CollectionShoppingEntity> collectionEntityList;
    /**
     * The row whose delete button is currently revealed, or null. It is set only in onMenuIsOpen
     * and reset to null wherever the menu is closed.
     */
    private SlidingButtonView mMenu = null;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_collection_shopping;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        // Created before the adapter is attached, so getItemCount never reads a null list.
        collectionEntityList = new ArrayList<>();
        recyclerview.addItemDecoration(new MyLinearItemDecoration(0f));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(new ShoppingCollectionAdapter());
        // Any change in scroll state closes the open row, so a revealed delete button does not
        // travel with a row that is being scrolled or recycled.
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

    @Override
    public void onReload() {
        selectCollectionListHttp();
    }

    /**
     * Despite the name, the logged-out branch makes no request and only reads the local database.
     * The logged-in branch hands off to addAllCollection.
     */
    private void selectCollectionListHttp() {
        if (!DialogUtil.isLogin()) {
            try {
                List<CollectionShoppingEntity> collectionEntities = DatabaseManager.getShoppingCollections();
                // If the database returns null, the list keeps its previous contents instead of
                // being cleared.
                if (collectionEntities != null) {
                    collectionEntityList.clear();
                    collectionEntityList.addAll(collectionEntities);
                }
                // Swaps between the empty-state layout and the list. For example, zero stored
                // items shows ll_null and hides the RecyclerView.
                if (collectionEntityList.size() == 0) {
                    ll_null.setVisibility(View.VISIBLE);
                    tv_null.setText("抱歉小主，暂没有收藏婚纱照哦～");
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
            addAllCollection();
        }
    }

    @Override
    public void onClick(View v) {
        if (mMenu != null) { //关闭侧滑菜单
            mMenu.closeMenu();
            mMenu = null;
        }
        // Finds which row holds the clicked view, so one listener can serve every row.
        int position = DialogUtil.getItemPosition(recyclerview, v);
        Logger.e("第 " + position + " 个");
        switch (v.getId()) {
            case R.id.tv_delete:
                Logger.e("删除");
                // The position is looked up again from the view and passed to setCollection with
                // the entity at that index.
                setCollection(collectionEntityList.get(DialogUtil.getItemPosition(recyclerview, v)));
                break;
            case R.id.go_shop:
                //跳到商家主页
                Intent intent = new Intent(getActivity(), ShopHomeActivity.class);
                // Passes the collected item's id as "shop_id", the same id that a row tap sends as
                // "id" to the details screen.
                intent.putExtra("shop_id", collectionEntityList.get(DialogUtil.getItemPosition(recyclerview, v)).getId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels one saved item. Logged out, it deletes the database row. Logged in, it posts the
     * item id to the server.
     */
    private void setCollection(final CollectionShoppingEntity entity) {
        if (!DialogUtil.isLogin()) {//未登录
            try {
                DatabaseManager.deleteShoppingCollection(entity);
                ToastUtil.show("取消成功");
                // Reloading from the database also resets the empty-state views and notifies the
                // adapter.
                selectCollectionListHttp();
            } catch (DbException e) {
                e.printStackTrace();
                ToastUtil.show("取消失败");
            }
        } else {
            /**
             * user_id
             *
             * id：id,id之间逗号分隔
             * */
            RequestParams params = getRequestParams("http://api.example/shop/package-collection");
            // Uses the same endpoint and parameters as the batch upload in addAllCollection, but
            // with a single id.
            params.addBodyParameter("user_id", getUserInfo().getId());
            params.addBodyParameter("id", entity.getId());
            sendPost(params, new TextCallback() {
                @Override
                public void onStarted() {
                    // On success this loading indicator is not dismissed here. The chain
                    // selectCollectionListHttp, then addAllCollection, then getList hides it when
                    // the list arrives.
                    showLoding();
                }

                @Override
                public void onText(String result) {
                    Logger.e(result);
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("code") == 200) {
                            selectCollectionListHttp();//重新获取列表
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
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    dismissLoding();
                    ToastUtil.show("操作失败");
                }
            });
        }
    }

    /**
     * Uploads favorites saved while logged out before fetching the server list. The size check
     * guarantees the list.get(size - 1) below has an element.
     */
    private void addAllCollection() {//批量添加数据库里面收藏数据
        try {
            Logger.e("批量添加收藏");
            List<CollectionShoppingEntity> list = DatabaseManager.getShoppingCollections();
            if (list != null && list.size() > 0) {
                RequestParams params = getRequestParams("http://api.example/shop/package-collection");
                params.addBodyParameter("user_id", getUserInfo().getId());
                String listStr = "";
                // Joins ids with commas and no trailing comma. For ids 5, 8 and 9, the loop builds
                // "5,8," and the last append gives "5,8,9".
                for (int i = 0; i < list.size() - 1; i++) {
                    listStr += list.get(i).getId() + ",";
                }
                listStr += list.get(list.size() - 1).getId();
                Logger.e(listStr);
                params.addBodyParameter("id", listStr);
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
                            // Local rows are cleared only after a code 200 reply. Otherwise they
                            // remain and are uploaded again on the next load.
                            if (object.getInt("code") == 200) {
                                try {
                                    DatabaseManager.clearShoppingCollections();//全部删除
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

                    @Override
                    public void onFinished() {
                        // 获取收藏列表
                        getList();
                    }
                });
            } else {
                // With nothing stored locally, the upload is skipped and the server list is
                // fetched directly.
                Logger.e("无批量添加收藏");
                getList();
            }
        } catch (DbException e) {
            e.printStackTrace();
            // A database read failure still leads on to the server list.
            getList();
        }
    }

    /**
     * Fetches the logged-in user's list. The user id comes from MyBaseActivity.userEntity, not
     * from getUserInfo() as in the upload calls.
     */
    private void getList() {
        Logger.e("获取list列表");
        RequestParams params = getRequestParams("http://api.example/shop/package-list");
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
                    if (object.getInt("code") == 200) {
                        // The list is replaced only on code 200. Any other code keeps the old
                        // items, but the adapter is still notified and loading is dismissed.
                        collectionEntityList.clear();
                        JSONArray arr = object.getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object1 = arr.getJSONObject(i);
                            CollectionShoppingEntity entity = new CollectionShoppingEntity();
                            // Missing keys fall back to defaults. For example, an item without
                            // "price" stores "0", which is passed to formatPrice at bind time.
                            entity.setId(object1.optString("id", ""));
                            entity.setType(object1.optString("flag", ""));
                            entity.setDeposit_name(object1.optString("deposit_name", "定金："));
                            entity.setDeposit(object1.optString("deposit", "0"));
                            // "price" maps to market_price. "studio_price" and "studio_price_name"
                            // map to full, the value that is drawn struck through.
                            entity.setMarket_price(object1.optString("price", "0"));
                            entity.setMarket_price_name(object1.optString("price_name", "全额："));
                            entity.setFull_name(object1.optString("studio_price_name", "市场价："));
                            entity.setFull(object1.optString("studio_price", "0"));
                            entity.setCity(object1.optString("city", ""));
                            entity.setName(object1.optString("name", "0"));
                            entity.setImage(object1.optString("app_cover", "0"));
                            collectionEntityList.add(entity);
                        }
                        if (collectionEntityList.size() == 0) {
                            ll_null.setVisibility(View.VISIBLE);
                            tv_null.setText("小主，暂没有收藏婚纱照哦～");
                            recyclerview.setVisibility(View.GONE);
                        } else {
                            ll_null.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs for every reply that parses, so the view also refreshes after a non-200
                    // code.
                    recyclerview.getAdapter().notifyDataSetChanged();
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Only transport errors reach this path. A parse failure in onText just logs and
                // dismisses loading.
                showErrorLayout();
                dismissLoding();
                Logger.e(ex.getMessage());
            }
        });
    }

    /**
     * Returns true exactly when a row's menu is recorded as open.
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    public void closeMenu() {
        // Assumes mMenu is non-null. The row click handler calls menuIsOpen first.
        mMenu.closeMenu();
        mMenu = null;
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Touching a different row closes the open one. Touching the open row itself leaves it
        // open.
        if (mMenu != null && mMenu != slidingButtonView) {
            mMenu.closeMenu();
            mMenu = null;
        }
    }

    /**
     * Fields are filled by xUtils view injection in the constructor, so the injected ids must
     * exist in the item layout.
     */
    class ShopCollectionViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_shop)
        SimpleDraweeView iv_shop;
        @ViewInject(R.id.tv_city_and_type)
        TextView tv_city_and_type;
        @ViewInject(R.id.tv_full)
        TextView tv_full;
        @ViewInject(R.id.tv_full_name)
        TextView tv_full_name;
        @ViewInject(R.id.tv_market_price)
        TextView tv_market_price;
        @ViewInject(R.id.tv_market_price_name)
        TextView tv_market_price_name;
        @ViewInject(R.id.tv_deposit)
        TextView tv_deposit;
        @ViewInject(R.id.layout_content)
        LinearLayout layout_content;
        @ViewInject(R.id.shop_name)
        TextView shop_name;
        @ViewInject(R.id.tv_delete)
        TextView tv_delete;
        @ViewInject(R.id.slidingbuttonview)
        SlidingButtonView slidingbuttonview;

        public ShopCollectionViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Registering the fragment here means every row reports opening and touch events to
            // the single mMenu tracker.
            slidingbuttonview.setSlidingButtonListener(ShoppingCollectionFragment.this);
        }
    }

    private class ShoppingCollectionAdapter extends RecyclerView.Adapter<ShopCollectionViewHolder> {

        @Override
        public ShopCollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_collection_item, parent, false);
            return new ShopCollectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ShopCollectionViewHolder holder, final int position) {
            // A holder being rebound may be the one whose menu was open, so any recorded menu is
            // closed before new data is shown.
            if (mMenu != null) { //关闭侧滑菜单
                mMenu.closeMenu();
                mMenu = null;
            }
            // The content part is set to the full screen width inside the sliding row, which is
            // how the row is laid out before the delete button is revealed.
            holder.layout_content.getLayoutParams().width = ScreenUtil.getScreenWidth(getActivity());
            holder.iv_shop.setImageURI(ImageUtils2.buildImageUri(collectionEntityList.get(position).getImage()));
            holder.shop_name.setText(collectionEntityList.get(position).getName());
            holder.tv_deposit.setText(collectionEntityList.get(position).getDeposit_name() + "¥" + DialogUtil.formatPrice(collectionEntityList.get(position).getDeposit()));
            holder.tv_market_price.setText("¥" + DialogUtil.formatPrice(collectionEntityList.get(position).getMarket_price()));
            holder.tv_market_price_name.setText(collectionEntityList.get(position).getMarket_price_name());
            holder.tv_full_name.setText(collectionEntityList.get(position).getFull_name());
            holder.tv_full.setText("¥" + DialogUtil.formatPrice(collectionEntityList.get(position).getFull()));
            // setFlags replaces all existing paint flags with strike-through plus anti-aliasing,
            // crossing out the full price.
            holder.tv_full.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Types "1" to "4" add a type label after the city; any other type shows the city alone.
            if ("1".equals(collectionEntityList.get(position).getType())) {
                holder.tv_city_and_type.setText(collectionEntityList.get(position).getCity() + " # 婚纱照");
            } else if ("2".equals(collectionEntityList.get(position).getType())) {
                holder.tv_city_and_type.setText(collectionEntityList.get(position).getCity() + " # 孕妇照");
            } else if ("3".equals(collectionEntityList.get(position).getType())) {
                holder.tv_city_and_type.setText(collectionEntityList.get(position).getCity() + " # 写真照");
            } else if ("4".equals(collectionEntityList.get(position).getType())) {
                holder.tv_city_and_type.setText(collectionEntityList.get(position).getCity() + " # 全家福");
            } else {
                holder.tv_city_and_type.setText(collectionEntityList.get(position).getCity());
            }
            // The delete button goes to the fragment's onClick, which finds the row from the view,
            // not from this bind position.
            holder.tv_delete.setOnClickListener(ShoppingCollectionFragment.this);
            holder.shop_name.setText(collectionEntityList.get(position).getName());
            holder.layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When any row's menu is open, the first tap only closes it. A second tap
                    // opens the details screen.
                    if (menuIsOpen()) {
                        closeMenu();
                    } else {
                        Intent intent = new Intent(getActivity(), ShoppingDetailsActivity.class);
                        // Uses the position captured at bind time. Because the list is only
                        // refreshed through notifyDataSetChanged, each rebind refreshes this
                        // captured value.
                        intent.putExtra("id", collectionEntityList.get(position).getId());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return collectionEntityList.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while the fragment's user-visible hint is true, so a resume while it is
        // hidden triggers no database read or request.
        if (getUserVisibleHint()) {
            selectCollectionListHttp();
        }
    }

}
