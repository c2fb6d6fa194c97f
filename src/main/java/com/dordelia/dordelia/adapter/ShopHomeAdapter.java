/*
 * Feeds a pinned-section list for a shop page: row 0 shows the store header with banner, logo,
 * bond badge, favourite button and coupons, and row 1 is a sort bar that stays pinned. Each row
 * after that shows two goods side by side. setData loads page 1 and appends later pages, then
 * getCount and getItemViewType map list positions onto the header, the sort bar and pairs of
 * goods. The sort bar's views are kept in fields from the last bound sort-bar row, so every later
 * row binding re-applies the sort highlight and its click handlers. Favourite and coupon actions
 * go through the hosting ShopHomeActivity, using either the local database or the server depending
 * on login state.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.entity.CollectionStoreEntity;
import com.dordelia.dordelia.entity.ShopDetailsEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.shop.ProductDetailsActivity;
import com.dordelia.dordelia.shop.ShopHomeActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.PinnedSectionListView;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShopHomeAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * View type ids fall in 1..3 and must stay below getViewTypeCount, because the list's recycler
     * indexes its type slots by these values.
     */
    private static final int LIST_HEAD = 2;
    private static final int LIST = 3;
    private static final int FOCUS = 1;
    /**
     * Holds the store, coupons and all goods loaded so far; null until the first setData, which
     * keeps getCount at 0.
     */
    private ShopDetailsEntity.DataBean dataBean;
    private Activity mActivity;
    /**
     * Sort bar labels, taken from the most recently bound sort-bar row; they stay null until row 1
     * has been bound once.
     */
    private TextView tv_zonghe, tv_xiaoliang, tv_price, tv_xinpin;
    private ImageView iv_price_shang, iv_price_xia;
    /**
     * External sort listener, given the highlighted label on each tap so the caller can reload
     * goods.
     */
    private View.OnClickListener listener;
    private LinearLayout ll_price;
    /**
     * Price direction toggle. Tapping price flips it between 0 and 1, and tapping any other label
     * resets it to 0.
     */
    private int onClickButton = 0;
    /**
     * Which sort label is highlighted: 0 tv_zonghe, 1 tv_xiaoliang, 2 tv_price, 3 tv_xinpin.
     * Rebinding any row restores the highlight from this value.
     */
    private int selectIndex = 0;

    public ShopHomeAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Position 0 is the store header, position 1 is the pinned sort bar, and every later position
     * is a row of two goods.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        switch (position) {
            case 0:
                type = FOCUS;
                break;
            case 1:
                type = LIST_HEAD;
                break;
            default:
                type = LIST;
                break;
        }
        return type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only the sort bar row stays stuck to the top while the list scrolls.
        return viewType == LIST_HEAD;
    }

    @Override
    public int getCount() {
        if (dataBean == null) {
            return 0;
        } else {
            int typeLisst = dataBean.getGoodsList().size() / 2;
            if (dataBean.getGoodsList().size() % 2 != 0) {
                return 2 + typeLisst + 1;
            } else {
                return 2 + typeLisst;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Must exceed the largest type value (3), not merely the number of types, since types are
        // used as slot indexes.
        return 5;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        switch (getItemViewType(position)) {
            case FOCUS:
                view = LayoutInflater.from(mActivity).inflate(R.layout.shop_home_head_view, parent, false);
                break;
            case LIST_HEAD:
                view = LayoutInflater.from(mActivity).inflate(R.layout.shop_home_list_head_view, parent, false);
                break;
            case LIST:
                view = LayoutInflater.from(mActivity).inflate(R.layout.shop_home_list_view, parent, false);
                break;
        }
        initView(view, getItemViewType(position), position);
        return view;
    }

    /**
     * Binds the row for its type. It then re-syncs the sort bar whenever its views have been
     * found, whichever row type was just bound.
     */
    private void initView(View view, int type, int position) {
        switch (type) {
            case FOCUS:
                initFocus(view);
                break;
            case LIST_HEAD:
                initListHead(view);
                break;
            case LIST:
                initCategory(view, position);
                break;
        }
        // These calls pass false for isClick, so re-applying the highlight during binding never
        // fires the external listener or triggers a reload.
        if (tv_zonghe != null) {
            if (selectIndex == 0) {
                setTextColor(tv_zonghe, tv_xiaoliang, tv_price, tv_xinpin, iv_price_shang, iv_price_xia, false);
            } else if (selectIndex == 1) {
                setTextColor(tv_xiaoliang, tv_zonghe, tv_price, tv_xinpin, iv_price_shang, iv_price_xia, false);
            } else if (selectIndex == 2) {
                setTextColor(tv_price, tv_zonghe, tv_xiaoliang, tv_xinpin, iv_price_shang, iv_price_xia, false);
            } else if (selectIndex == 3) {
                setTextColor(tv_xinpin, tv_zonghe, tv_xiaoliang, tv_price, iv_price_shang, iv_price_xia, false);
            }

            tv_zonghe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickButton = 0;
                    selectIndex = 0;
                    setTextColor(tv_zonghe, tv_xiaoliang, tv_price, tv_xinpin, iv_price_shang, iv_price_xia, true);
                }
            });
            tv_xiaoliang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickButton = 0;
                    selectIndex = 1;
                    setTextColor(tv_xiaoliang, tv_zonghe, tv_price, tv_xinpin, iv_price_shang, iv_price_xia, true);

                }
            });

            // The whole price area is the touch target. Repeated taps flip onClickButton, and
            // setTextColor reads it to choose which arrow is lit. For example, starting from 0,
            // the first tap gives 1 (down arrow lit) and a second tap gives 0 (up arrow lit).
            ll_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectIndex = 2;
                    if (onClickButton == 0) {
                        onClickButton = 1;
                        setTextColor(tv_price, tv_zonghe, tv_xiaoliang, tv_xinpin, iv_price_shang, iv_price_xia, true);
                    } else {
                        onClickButton = 0;
                        setTextColor(tv_price, tv_zonghe, tv_xiaoliang, tv_xinpin, iv_price_shang, iv_price_xia, true);
                    }
                }
            });
            tv_xinpin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickButton = 0;
                    selectIndex = 3;
                    setTextColor(tv_xinpin, tv_xiaoliang, tv_price, tv_zonghe, iv_price_shang, iv_price_xia, true);
                }
            });
        }
    }

    /**
     * Stores the sort bar views in fields so initView and the tap handlers can restyle them later.
     * tv_zonghe starts bold as the default selection.
     */
    private void initListHead(View view) {
        tv_zonghe = (TextView) view.findViewById(R.id.tv_zonghe);
        tv_xiaoliang = (TextView) view.findViewById(R.id.tv_xiaoliang);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
        tv_xinpin = (TextView) view.findViewById(R.id.tv_xinpin);
        iv_price_shang = (ImageView) view.findViewById(R.id.iv_price_shang);
        iv_price_xia = (ImageView) view.findViewById(R.id.iv_price_xia);
        tv_zonghe.getPaint().setFakeBoldText(true);
    }

    /**
     * Registers the listener that setTextColor calls after a user taps a sort label.
     */
    public void setlickList(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * xUtils image options that show the placeholder while a goods image loads.
     */
    ImageOptions options = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.placeholder).build();

    /**
     * Fills one goods row. Row position p covers goods indexes (p - 2) * 2 and the next one.
     */
    private void initCategory(View view, final int position) {
        // For example, position 4 gives index 4, so the row shows goods 4 and 5.
        final int index = (position - 2) * 2;
        View leftItem, rightItem;
        ImageView recommend;
        TextView recommendName, recommendPrice, recommendGoumai;
        ShopDetailsEntity.DataBean.GoodsListBean recommedEntity;
        leftItem = view.findViewById(R.id.recommend1_layout);
        rightItem = view.findViewById(R.id.recommend2_layout);

        // Both cells start hidden. The left cell is always shown, but the right one only when a
        // second item exists; with 5 goods, row 4 leaves its right cell invisible.
        leftItem.setVisibility(View.INVISIBLE);
        rightItem.setVisibility(View.INVISIBLE);

        for (int column = 0; column < 2; column++) {
            recommendName = null;
            recommendPrice = null;
            recommend = null;
            recommendGoumai = null;
            recommedEntity = null;
            if (column == 0) {
                leftItem.setVisibility(View.VISIBLE);
                recommend = (ImageView) leftItem.findViewById(R.id.recommend1);
                recommendName = (TextView) leftItem.findViewById(R.id.recommend1_name);
                recommendPrice = (TextView) leftItem.findViewById(R.id.recommend1_price);
                recommendGoumai = (TextView) leftItem.findViewById(R.id.recommend1_goumai);
                // The tag stores the goods index, which itemListener reads to find which product
                // was tapped.
                leftItem.setTag(index + column);
                recommedEntity = dataBean.getGoodsList().get(index + column);

            }
            if (column == 1 && index + column < dataBean.getGoodsList().size()) {
                rightItem.setVisibility(View.VISIBLE);
                recommend = (ImageView) rightItem.findViewById(R.id.recommend2);
                recommendName = (TextView) rightItem.findViewById(R.id.recommend2_name);
                recommendPrice = (TextView) rightItem.findViewById(R.id.recommend2_price);
                recommendGoumai = (TextView) rightItem.findViewById(R.id.recommend2_goumai);
                rightItem.setTag(index + column);
                recommedEntity = dataBean.getGoodsList().get(index + column);
            }
            if (recommend != null) {
                // Each image is a square half the screen width, after 24dp of total horizontal
                // spacing is taken off.
                recommend.getLayoutParams().width = (ScreenUtil.getScreenWidth(mActivity) - ScreenUtil.dp2px(24)) / 2;
                recommend.getLayoutParams().height = (ScreenUtil.getScreenWidth(mActivity) - ScreenUtil.dp2px(24)) / 2;
                // An empty image path shows the placeholder without starting a network load.
                if ("".equals(recommedEntity.getImg())) {
                    recommend.setImageResource(R.drawable.placeholder);
                } else {
                    x.image().bind(recommend, ImageUtils2.buildImageUri(recommedEntity.getImg()).toString(), options);

                }
                recommendName.setText(recommedEntity.getGoods_name());
                recommendPrice.setText("¥" + DialogUtil.formatPrice(recommedEntity.getPrice()));
                recommendGoumai.setText(recommedEntity.getSales() + "人购买");
                // The sales count text is filled in but then hidden.
                recommendGoumai.setVisibility(View.GONE);
            }

            leftItem.setOnClickListener(itemListener);
            rightItem.setOnClickListener(itemListener);
        }
    }

    /**
     * Shared by both goods cells. It casts the tag that initCategory set back to an index and
     * opens that product's details with its goods_code.
     */
    private View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.e(dataBean.getGoodsList().get((int) view.getTag()).getGoods_code() + "");
            Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
            intent.putExtra("goods_code", dataBean.getGoodsList().get((int) view.getTag()).getGoods_code());
            mActivity.startActivity(intent);
        }
    };

    // 焦点
    private void initFocus(View view) {
        // Binds the store header: it sizes the banner, overlaps the store card onto it, and fills
        // in name, bond badge, logo, favourite state and coupons.
        SimpleDraweeView iv_special = (SimpleDraweeView) view.findViewById(R.id.iv_special);
        SimpleDraweeView iv_icon = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
        CardView cv_p1 = (CardView) view.findViewById(R.id.cv_p1);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_baozhenjinshagnjia = (TextView) view.findViewById(R.id.tv_baozhenjinshagnjia);
        TextView button_shopping_collection = (TextView) view.findViewById(R.id.button_shopping_collection);
        LinearLayout ll_root_bottom = (LinearLayout) view.findViewById(R.id.ll_root_bottom);
        RelativeLayout.LayoutParams specialParams = (RelativeLayout.LayoutParams) iv_special.getLayoutParams();
        specialParams.width = ScreenUtil.getScreenWidth(mActivity);
        // The banner keeps a 3.125:1 aspect ratio to the screen width. For example, a 1080px
        // screen gives a 345px tall banner.
        specialParams.height = (int) ((ScreenUtil.getScreenWidth(mActivity)) / 3.125);
        iv_special.setLayoutParams(specialParams);
        RelativeLayout.LayoutParams cv_p1Params = (RelativeLayout.LayoutParams) cv_p1.getLayoutParams();
        // The card's top margin is the banner height minus 20dp, so the card overlaps the bottom
        // 20dp of the banner.
        int marginTop = (int) ((ScreenUtil.getScreenWidth(mActivity)) / 3.125) - ScreenUtil.dp2px(20);
        cv_p1Params.setMargins(ScreenUtil.dp2px(11), marginTop, 0, 0);
        cv_p1.setLayoutParams(cv_p1Params);
        tv_content.setText(dataBean.getStore().getName());
        // A bond above zero shows the badge, which opens the store's page in WebViewActivity. A
        // bond of zero or less hides it.
        if (Double.parseDouble(dataBean.getStore().getBond()) > 0) {
            tv_baozhenjinshagnjia.setText("保证金商家");
        } else {
            tv_baozhenjinshagnjia.setVisibility(View.GONE);
        }
        tv_baozhenjinshagnjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", dataBean.getStore().getUrl());
                intent.putExtra("isShare", false);
                mActivity.startActivity(intent);
            }
        });
        iv_icon.setImageURI(ImageUtils2.buildImageUri(dataBean.getStore().getLogo()));
        iv_special.setImageURI(ImageUtils2.buildImageUri(dataBean.getStore().getBanner()));
        // Draws the current favourite icon before the click handler is attached, so the first
        // frame already shows the stored state.
        onCollection(button_shopping_collection);
        button_shopping_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCollection((TextView) view);
            }
        });

        // With no coupons the whole coupon strip is hidden and no RecyclerView is set up.
        if (dataBean.getCoupons_list().size() == 0) {
            ll_root_bottom.setVisibility(View.GONE);
        } else {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_juan_list);
            ll_root_bottom.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            //设置为横向
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The decoration is added once per header binding, and since getView inflates a new
            // header each time, each RecyclerView gets only one.
            recyclerView.addItemDecoration(new MyLinearItemDecoration(8));
            //设置布局管理器.
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new RecyclerView.Adapter() {

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.shophome_juan_list_item, null);
                    HorizontalRecyclerHolder horizontalRecyclerHolder = new HorizontalRecyclerHolder(view1);
                    return horizontalRecyclerHolder;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                    HorizontalRecyclerHolder horizontalRecyclerHolder = (HorizontalRecyclerHolder) holder;
                    horizontalRecyclerHolder.ll_zuiwai.setBackgroundResource(R.drawable.shop_home_youhui_hong);
                    String minus = dataBean.getCoupons_list().get(position).getMinus();
                    // minus is split at its last ".". For example, "10.00" shows "10" large and ".00"
                    // beside it. A value without a dot is shown whole with an empty decimal part.
                    int dot = minus.lastIndexOf(".") < 0 ? minus.length() : minus.lastIndexOf(".");
                    horizontalRecyclerHolder.tv_price.setText(minus.substring(0, dot));
                    horizontalRecyclerHolder.tv_price_dian.setText(minus.substring(dot));
                    horizontalRecyclerHolder.tv_man.setText("满" + dataBean.getCoupons_list().get(position).getFull() + "元可用");
                    horizontalRecyclerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Claiming a coupon needs a logged-in user. Otherwise the user is sent
                            // to login and no request is made.
                            if (!DialogUtil.isLogin()) {
                                DialogUtil.goToLogin(mActivity);
                            } else {
                                sendCouponHttp(dataBean.getCoupons_list().get(position).getId());
                            }
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    int size = dataBean.getCoupons_list().size();
                    if (size <= 6) {
                        return dataBean.getCoupons_list().size();
                    } else {
                        return 6;
                    }
                }

                class HorizontalRecyclerHolder extends RecyclerView.ViewHolder {
                    LinearLayout ll_zuiwai;
                    TextView tv_price, tv_price_dian, tv_man;

                    public HorizontalRecyclerHolder(View itemView) {
                        super(itemView);
                        ll_zuiwai = (LinearLayout) itemView.findViewById(R.id.ll_zuiwai);
                        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                        tv_price_dian = (TextView) itemView.findViewById(R.id.tv_price_dian);
                        tv_man = (TextView) itemView.findViewById(R.id.tv_man);
                    }
                }
            });


            // Pauses Fresco image loading while the coupon strip scrolls and resumes it once
            // scrolling stops.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Fresco.getImagePipeline().resume();
                    } else {
                        Fresco.getImagePipeline().pause();
                    }
                }
            });
        }
    }

    /**
     * Claims a coupon on the server for the logged-in user. The activity must be a
     * ShopHomeActivity, because the request helpers and loading dialog are reached through that
     * cast.
     */
    private void sendCouponHttp(String couponId) {
        RequestParams requestParams = ((ShopHomeActivity) mActivity).getRequestParams("http://tc.mall.example/xpmall/draw-coupon");
        requestParams.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        requestParams.addBodyParameter("coupon_id", couponId);
        ((ShopHomeActivity) mActivity).sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                ((ShopHomeActivity) mActivity).showLoding();
            }

            @Override
            public void onText(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // Code 200 means the coupon was claimed; any other code shows the server's
                    // message.
                    if (jsonObject.getInt("code") == 200) {
                        ToastUtil.show("领取成功！");
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                    ((ShopHomeActivity) mActivity).dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    ((ShopHomeActivity) mActivity).dismissLoding();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                ((ShopHomeActivity) mActivity).dismissLoding();
                Logger.e(throwable.getMessage());
            }
        });

    }


    /**
     * Toggles the store favourite. Logged-out users save or delete a local database record, while
     * logged-in users send a request to the server.
     */
    private void setCollection(final TextView textView) {
        if (!DialogUtil.isLogin()) {
            CollectionStoreEntity entity = new CollectionStoreEntity();
            entity.setId(dataBean.getStore().getId());
            entity.setBond(dataBean.getStore().getBond());
            entity.setLogo(dataBean.getStore().getLogo());
            entity.setName(dataBean.getStore().getName());
            try {
                // The collection flag chooses between saving and deleting. It is updated only
                // after the database call succeeds, so a DbException leaves the icon and flag
                // unchanged.
                if (dataBean.getStore().getCollection() == 0) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", dataBean.getStore().getName());
                    DialogUtil.onEvent(mActivity, "ShopCollection", map);
                    DatabaseManager.saveStoreCollection(entity);
                    ToastUtil.show("收藏成功");
                    dataBean.getStore().setCollection(1);
                } else {
                    DatabaseManager.deleteStoreCollection(entity);
                    ToastUtil.show("取消成功");
                    // The flag must be reset before onCollection runs, because onCollection can
                    // only set it to 1, never back to 0.
                    dataBean.getStore().setCollection(0);
                }
                onCollection(textView);
            } catch (DbException e) {
                e.printStackTrace();
                Logger.e(e.getMessage());
                ToastUtil.show("操作失败");
            }

        } else {
            // The same endpoint is called whether adding or removing. After a 200 reply the local
            // flag is flipped from its current value.
            RequestParams requestParams = ((ShopHomeActivity) mActivity).getRequestParams("http://tc.mall.example/xpstore/storecollection_add");
            requestParams.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
            requestParams.addBodyParameter("store_id", dataBean.getStore().getId());
            ((ShopHomeActivity) mActivity).sendPost(requestParams, new TextCallback() {
                @Override
                public void onText(String string) {
                    Logger.e(string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        if (jsonObject.getInt("code") == 200) {
                            // The analytics event fires only when the store goes from not
                            // collected to collected.
                            if (dataBean.getStore().getCollection() == 0) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("name", dataBean.getStore().getName());
                                DialogUtil.onEvent(mActivity, "ShopCollection", map);
                                dataBean.getStore().setCollection(1);
                            } else {
                                dataBean.getStore().setCollection(0);
                            }
                            onCollection(textView);
                            ToastUtil.show("操作成功");

                        } else {
                            ToastUtil.show(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show("操作失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    super.onError(throwable, b);
                    ToastUtil.show("操作失败");
                }
            });
        }

    }

    /**
     * Draws the favourite icon from the store's collection flag. For logged-out users it first
     * marks the store collected if the local database holds a record with the same id.
     */
    private void onCollection(TextView textView) {
        // Not logged in: the collection state comes from the local database
        if (!DialogUtil.isLogin()) {
            List<CollectionStoreEntity> storeCollections;
            try {
                storeCollections = DatabaseManager.getStoreCollections();
                for (CollectionStoreEntity collectionStoreEntity : storeCollections) {
                    if (collectionStoreEntity.getId().equals(dataBean.getStore().getId())) {
                        dataBean.getStore().setCollection(1);
                        break;
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        if (dataBean.getStore().getCollection() == 0) {
            Drawable drawable = ContextCompat.getDrawable(textView.getContext(), R.drawable.shop_like_deflut);
            // setCompoundDrawables uses the drawable's bounds as given, so the bounds must be set
            // first or the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(textView.getContext(), R.drawable.shop_like_press);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * tv1 becomes the highlighted label (pink and bold) and tv2..tv4 are reset to grey and normal
     * weight, so callers pass the chosen label first.
     */
    private void setTextColor(TextView tv1, TextView tv2, TextView tv3, TextView tv4, ImageView imageView_shang, ImageView imageView_xia, boolean isClick) {
        tv1.setTextColor(mActivity.getResources().getColor(R.color.pink));
        tv1.getPaint().setFakeBoldText(true);
        tv2.setTextColor(mActivity.getResources().getColor(R.color.text_color_66));
        tv2.getPaint().setFakeBoldText(false);
        tv3.setTextColor(mActivity.getResources().getColor(R.color.text_color_66));
        tv3.getPaint().setFakeBoldText(false);
        tv4.setTextColor(mActivity.getResources().getColor(R.color.text_color_66));
        tv4.getPaint().setFakeBoldText(false);
        // The arrow pair follows onClickButton only when the highlighted label's text equals this
        // literal, which the price label carries; otherwise both arrows show their neutral state.
        if ("价格".equals(tv1.getText().toString())) {
            if (onClickButton == 0) {
                imageView_shang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_shang_jiage_s);
                imageView_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
            } else {
                imageView_shang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
                imageView_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xia_jiage_s);
            }
        } else {
            imageView_shang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
            imageView_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
        }

        // Only real taps pass isClick = true, so the external listener fires only on user action
        // and not while rows are rebound.
        if (isClick) {
            if (listener != null) {
                listener.onClick(tv1);
            }
        }
    }

    /**
     * Page 1 replaces all data. Any other page appends its goods to the current list, so page 1
     * must be loaded first or dataBean is still null. The store and coupon data from page 1 are
     * kept.
     */
    public void setData(ShopDetailsEntity.DataBean category, int pageIndex) {
        if (pageIndex == 1) {
            this.dataBean = category;
        } else {
            this.dataBean.getGoodsList().addAll(category.getGoodsList());
        }
        notifyDataSetChanged();
    }


}
