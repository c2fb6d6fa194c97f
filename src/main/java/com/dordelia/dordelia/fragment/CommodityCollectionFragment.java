package com.dordelia.dordelia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.CollectionEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.CollectionPopupWindow;
import com.dordelia.dordelia.shop.ProductDetailsActivity;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.dordelia.dordelia.widget.SlidingButtonView;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class CommodityCollectionFragment extends BaseFragment implements SlidingButtonView.IonSlidingButtonListener {

    /**
     * These views are marked for xUtils view injection from R.layout.activity_collection and are
     * used directly in initViewsAndEvents and the callbacks.
     */
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;
    @ViewInject(R.id.tv_null)
    private TextView tv_null;
    /**
     * This is the one backing list shared by the adapter, the click handlers and the popup. It is
     * cleared and refilled in place rather than replaced, so the adapter always reads the current
     * contents.
     */
    private ArrayList<CollectionEntity> collectionEntityList;
    private CollectionPopupWindow popupWindow;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    /**
     * The row whose sliding menu is currently open, or null. onMenuIsOpen sets it, and the paths
     * that close the menu set it back to null.
     */
    private SlidingButtonView mMenu = null;


    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        // The list must exist before the adapter is attached because getItemCount reads its size.
        // The data itself is first loaded in onResume.
        collectionEntityList = new ArrayList<>();
        recyclerview.addItemDecoration(new MyLinearItemDecoration(0.0F));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(new ShoppingCollectionAdapter());
    }

    /**
     * Chooses the data source by login state. For the local store it also toggles the empty-state
     * view here; for the server path the response callback does that.
     */
    private void setData() {
        Logger.e(collectionEntityList.size());
        // clear plus addAll keeps the same list object that the adapter reads from.
        if (!DialogUtil.isLogin()) {
            collectionEntityList.clear();
            collectionEntityList.addAll(DatabaseManager.getCollections());
            recyclerview.getAdapter().notifyDataSetChanged();
            // When the list is empty, the placeholder replaces the RecyclerView; otherwise the
            // RecyclerView is shown and the placeholder hidden.
            if (collectionEntityList.size() == 0) {
                ll_null.setVisibility(View.VISIBLE);
                tv_null.setText("抱歉小主，暂没有收藏婚品哦～");
                recyclerview.setVisibility(View.GONE);
            }else {
                ll_null.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
            }
        } else {
            selectCollectionListHttp();
        }
    }

    @Override
    public void onReload() {

    }

    /**
     * Each entry needs goods_code, goods_name, price, img and a nested share object with url,
     * title and description. Any missing key throws JSONException, which jumps past the
     * empty-state update and the notify and only dismisses the loading view.
     */
    private void selectCollectionListHttp() {
        RequestParams params=getRequestParams("http://tc.shop-api.example/xpstore/goodscollection_list");
        // This dereferences MyBaseActivity.userEntity; setData calls this method only when
        // DialogUtil.isLogin() is true.
        params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // A non-200 code leaves the list as it was, although the adapter is still
                    // notified below.
                    if (200 == code) {
                        collectionEntityList.clear();
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CollectionEntity collectionEntity = new CollectionEntity();
                            collectionEntity.setGoods_code(jsonObject.getString("goods_code"));
                            collectionEntity.setName(jsonObject.getString("goods_name"));
                            collectionEntity.setPrice(jsonObject.getString("price"));
                            collectionEntity.setImageUrl(jsonObject.getString("img"));
                            // The share fields are stored with each entry so the popup can build
                            // the shared web link without another request.
                            collectionEntity.setUrl(jsonObject.getJSONObject("share").getString("url"));
                            collectionEntity.setTitle(jsonObject.getJSONObject("share").getString("title"));
                            collectionEntity.setContent(jsonObject.getJSONObject("share").getString("description"));
                            collectionEntityList.add(collectionEntity);
                        }
                        if (collectionEntityList.size() == 0) {
                            ll_null.setVisibility(View.VISIBLE);
                            tv_null.setText("小主，您还没有收藏宝贝哦～");
                            recyclerview.setVisibility(View.GONE);
                        }else {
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
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showErrorLayout();
                dismissLoding();
                Logger.e(ex.getMessage());
            }
        });
    }

    /**
     * Holds the views of one collection_list_item row. Every holder registers the fragment as its
     * slide listener, so all rows report to the single mMenu field.
     */
    class CollectionViewHolder extends RecyclerView.ViewHolder {

        final FrameLayout check_box_layout;
        final CheckBox checkBox1;
        final SimpleDraweeView car_iv;
        final TextView car_name;
        final TextView car_price;
        final SlidingButtonView slidingbuttonview;
        final LinearLayout iv_more;
        final LinearLayout layout_content;
        final TextView tv_delete;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            check_box_layout = (FrameLayout) itemView.findViewById(R.id.check_box_layout);
            checkBox1 = (CheckBox) itemView.findViewById(R.id.checkBox1);
            car_iv = (SimpleDraweeView) itemView.findViewById(R.id.car_iv);
            car_name = (TextView) itemView.findViewById(R.id.car_name);
            car_price = (TextView) itemView.findViewById(R.id.car_price);
            slidingbuttonview = (SlidingButtonView) itemView.findViewById(R.id.slidingbuttonview);
            iv_more = (LinearLayout) itemView.findViewById(R.id.iv_more);
            layout_content = (LinearLayout) itemView.findViewById(R.id.layout_content);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            SlidingButtonView slidingbuttonview1 = (SlidingButtonView) itemView.findViewById(R.id.slidingbuttonview);
            slidingbuttonview1.setSlidingButtonListener(CommodityCollectionFragment.this);
        }
    }

    class ShoppingCollectionAdapter extends RecyclerView.Adapter<CollectionViewHolder>{

        /**
         * This field is separate from the fragment's field of the same name. menuIsOpen and
         * closeMenu in this adapter read and clear this one, not the fragment's.
         */
        private SlidingButtonView mMenu = null;

        @Override
        public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_list_item,parent,false);
            return new CollectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CollectionViewHolder viewHolder, final int position) {
            // The entity is captured once for the checkbox state; the other fields are read from
            // the list again by the same position.
            final CollectionEntity collectionEntity = collectionEntityList.get(position);
            viewHolder.car_name.setText(collectionEntityList.get(position).getName());

            viewHolder.car_price.setText("¥" + DialogUtil.formatPrice(collectionEntityList.get(position).getPrice()));
            // Sets the content part of the row to the full screen width.
            viewHolder.layout_content.getLayoutParams().width = ScreenUtil.getScreenWidth(getActivity());
            viewHolder.car_iv.setImageURI(ImageUtils2.buildImageUri(collectionEntityList.get(position).getImageUrl()));

            // In this screen the checkbox is hidden and the "more" button is shown, but the
            // checked state is still bound from the entity.
            viewHolder.checkBox1.setVisibility(View.GONE);
            viewHolder.iv_more.setVisibility(View.VISIBLE);

            viewHolder.checkBox1.setChecked(collectionEntity.isSelect());
            // Recycled holders may come from a row that was swiped open, so each bind closes the
            // menu first.
            viewHolder.slidingbuttonview.closeMenu();

            viewHolder.layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuIsOpen()) {
                        closeMenu();
                    } else {
                        // The position is read at click time instead of using the bound position,
                        // because removals can shift rows without a rebind.
                        int n = viewHolder.getLayoutPosition();
                        CommodityCollectionFragment.this.onItemClick(v, n);
                    }
                }
            });

            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = viewHolder.getLayoutPosition();
                    CommodityCollectionFragment.this.onDeleteBtnCilck(v, n);
                }
            });

            viewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = viewHolder.getLayoutPosition();
                    CommodityCollectionFragment.this.onItemClickMore(v, n);
                }
            });

        }

        public Boolean menuIsOpen() {
            if (mMenu != null) {
                return true;
            }
            return false;
        }

        /**
         * This dereferences mMenu without a check, so it must only be called after menuIsOpen()
         * returns true.
         */
        public void closeMenu() {
            mMenu.closeMenu();
            mMenu = null;
        }

        @Override
        public int getItemCount() {
            return collectionEntityList.size();
        }
    }

    /**
     * If any row's menu is open, the tap is used only to close it. Otherwise it opens
     * ProductDetailsActivity with the entry's goods_code as an extra.
     */
    private void onItemClick(View view, int position){
        if(mMenu !=null){
            mMenu.closeMenu();
            mMenu = null;
        }else{
            Intent intent = new Intent(getActivity(),ProductDetailsActivity.class);
            intent.putExtra("goods_code", collectionEntityList.get(position).getGoods_code());
            startActivity(intent);
        }
    }

    /**
     * The same open-menu check applies here. The popup gets the list, the position and the adapter
     * along with a listener that handles every button in the bottom dialog.
     */
    private void onItemClickMore(View view, final int position){
        if(mMenu !=null){
            mMenu.closeMenu();
            mMenu = null;
        }else{
            popupWindow = new CollectionPopupWindow((AppCompatActivity) getActivity(), new PopupWindowClickListener() {
                @Override
                public void onPopupClick(BottomDialog bottomDialog, View view) {
                    // An empty image path falls back to the bundled share_icon drawable. Any other
                    // path is treated as relative and prefixed with the image host.
                    UMImage urlImage = TextUtils.equals("",collectionEntityList.get(position).getImageUrl())?new UMImage(getActivity(), R.drawable.share_icon) : new UMImage(getActivity(), "http://imgc.shop-api.example/" + collectionEntityList.get(position).getImageUrl());
                    /** 网页链接 */
                    UMWeb web = new UMWeb(collectionEntityList.get(position).getUrl());
                    web.setTitle(collectionEntityList.get(position).getTitle());
                    web.setThumb(urlImage);
                    web.setDescription(collectionEntityList.get(position).getContent());
                    // The ShareAction is built on every click in the dialog but is used only by
                    // the three platform cases below.
                    final ShareAction shareAction = new ShareAction(getActivity()).withMedia(web).setCallback(ShareMediaUtil.getCallback());
                    switch (view.getId()) {
                        case R.id.iv_collection_cencle:
                            // For logged-in users the server request runs with isDelete false, so
                            // its toast reads as a cancel. Logged-out users have the entry deleted
                            // from the local database first and only then from the list.
                            if (DialogUtil.isLogin()) {
                                delCollectionHttp(false,position);
                            } else {
                                try {
                                    DatabaseManager.deleteCollection(collectionEntityList.get(position));
                                    // remove(Object) drops the first element equal to this entry
                                    // rather than removing by index.
                                    collectionEntityList.remove(collectionEntityList.get(position));
                                    ToastUtil.show("取消成功！");

                                } catch (DbException e) {
                                    e.printStackTrace();
                                    Logger.e("取消失败！");
                                    Logger.e(e.getMessage());
                                }
                            }
                            break;
                        case R.id.iv_collection_share:
                            // The share button does not share by itself. It swaps the dialog's
                            // buttons, hiding share and cancel and showing the three platform
                            // buttons, so a second tap picks where to share.
                            bottomDialog.getView().findViewById(R.id.iv_collection_share).setVisibility(View.GONE);
                            bottomDialog.getView().findViewById(R.id.iv_collection_cencle).setVisibility(View.GONE);
                            bottomDialog.getView().findViewById(R.id.iv_collection_weixin).setVisibility(View.VISIBLE);
                            bottomDialog.getView().findViewById(R.id.iv_collection_pengyouquan).setVisibility(View.VISIBLE);
                            bottomDialog.getView().findViewById(R.id.iv_collection_shre_sina).setVisibility(View.VISIBLE);
                            break;
                        case R.id.iv_collection_pengyouquan:
                            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                            break;
                        case R.id.iv_collection_weixin:
                            shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                            break;
                        case R.id.iv_collection_shre_sina:
                            shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                            break;
                        default:
                            break;
                    }
                }
            }, collectionEntityList, position, recyclerview.getAdapter());
            popupWindow.showAtLocation(recyclerview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
    }

    /**
     * Logged-in users go through delCollectionHttp with isDelete true. Otherwise the entry is
     * deleted locally, and an emptied list switches to the placeholder instead of notifying the
     * adapter.
     */
    private void onDeleteBtnCilck(View view, int position) {
        Logger.e(position);
        if (DialogUtil.isLogin()) {
            delCollectionHttp(true,position);
        } else {
            try {
                DatabaseManager.deleteCollection(collectionEntityList.get(position));
                collectionEntityList.remove(collectionEntityList.get(position));
                ToastUtil.show("删除成功");
                Logger.e(collectionEntityList.size() + "     : size");
                if (collectionEntityList.size() == 0) {
                    ll_null.setVisibility(View.VISIBLE);
                    tv_null.setText("小主，您还没有收藏宝贝哦～");
                    recyclerview.setVisibility(View.GONE);
                } else {
                    recyclerview.getAdapter().notifyDataSetChanged();
                }
            } catch (DbException e) {
                e.printStackTrace();
                Logger.e("删除失败");
                Logger.e(e.getMessage());
            }
        }
    }

    /**
     * One request serves both the swipe delete and the popup cancel; isDelete only chooses the
     * toast text. position is used just to read the goods_code before the request is sent.
     */
    private void delCollectionHttp(final boolean isDelete,int position) {
        RequestParams params=getRequestParams("http://tc.shop-api.example/xpstore/goodscollection_add");
        params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        params.addBodyParameter("goods_code", collectionEntityList.get(position).getGoods_code());
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e("取消： "+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (isDelete) {
                            ToastUtil.show("删除成功");
                        } else {
                            ToastUtil.show("取消成功");
                        }
                        // On success the whole list is fetched again through setData instead of
                        // removing the one row locally.
                        setData();
                    } else {
                        // Any code other than 200 leaves the list as it was and shows the server's
                        // message.
                        ToastUtil.show(jsonObject.getString("message"));
                    }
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
                dismissLoding();
                Logger.e(ex.getMessage());
                // On a network error the list is left unchanged and only a toast is shown.
                ToastUtil.show("删除失败，请检查网络！");
            }
        });
    }

    /**
     * Records the row that has just opened its menu, so the next tap or touch elsewhere can close
     * it.
     */
    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    /**
     * Touching a different row closes the one that is open. Touching the open row itself keeps it
     * open.
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if(mMenu != null && mMenu != slidingButtonView){
            mMenu.closeMenu();
            mMenu = null;
        }
    }

    /**
     * Because setData runs here, the list is reread or refetched each time the fragment resumes,
     * including when returning from ProductDetailsActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
    }
}
