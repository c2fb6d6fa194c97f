/*
 * Shows a store's home page as one vertical list built from three sub-adapters in a fixed order: a
 * store header, a sticky sort bar and a two-column goods grid. getData sends the store id, sort
 * field, sort direction and page number to the store-detail endpoint. On page 1 it rebuilds the
 * layout manager and all adapters from the response; on later pages it appends goods to the held
 * entity and refreshes only the grid. Refresh, load-more and the sort tabs all set the page
 * counter `index` and call getData again. The header and grid read the shared `entity` field, so
 * nothing binds until a page-1 response with code 200 has set it.
 */
package com.dordelia.dordelia.shop;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.MessageListActivity;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.adapter.SubAdapter;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.CollectionStoreEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.ShopDetailsEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.SobotHelper;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.dordelia.dordelia.weddingproducts.WeddingSearchActivity;
import com.log.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Serves as the click listener for the title bar and grid cells, and as the refresh and load-more
 * listener for the swipe layout, so every user action ends in onClick, onRefresh or onLoadMore.
 */
public class ShopHomeActivity extends MyBaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    @ViewInject(R.id.top_layout)
    private LinearLayout top_layout;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerview;
    @ViewInject(R.id.iv_search_back)
    private ImageView iv_search_back;
    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;
    @ViewInject(R.id.ll_shop)
    private LinearLayout ll_shop;
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;
    @ViewInject(R.id.iv_fenlei)
    private ImageView iv_fenlei;
    @ViewInject(R.id.title_right_message)
    private FrameLayout title_right_message;
    /**
     * Empty order and sort mean the server's default ordering; the sort-bar tabs set them to
     * "sales", "price" or "up_time", and the price tab also sets "asc" or "desc".
     */
    private String order = "";
    private String sort = "";
    /**
     * Filled from each successful response and passed to the search page, so it stays empty until
     * the first page has loaded.
     */
    private String store_id = "";

    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> adapters;
    /**
     * Holds the store and goods for the current sort: a page-1 response replaces it, and later
     * pages add their goods to its list, which the grid adapter reads directly.
     */
    private ShopDetailsEntity entity;

    VirtualLayoutManager layoutManager;
    /**
     * One-based page number: onLoadMore increments it before the request, every sort tab and
     * onRefresh reset it to 1, and a failed request with index above 1 steps it back.
     */
    private int index = 1;
    /**
     * True only until the first page-1 response; that load scrolls to position 0 (the header), and
     * every later page-1 reload scrolls to position 1 (the sort bar), so a re-sort keeps the bar
     * at the top.
     */
    private boolean isOne = true;

    /**
     * These tab views are assigned each time the sort bar binds and stay null until then; the tab
     * listeners and setTextColor use whichever views were bound last.
     */
    TextView tv_zonghe;//综合
    TextView tv_xiaoliang;//销量
    TextView tv_xinpin;//新品
    TextView tv_price;//价格
    LinearLayout ll_price;//价格点击事件
    ImageView iv_price_shang;
    ImageView iv_price_xia;
    @ViewInject(R.id.iv_res)
    private ImageView iv_res;
    @ViewInject(R.id.tv_message)
    private TextView tv_message;

    /**
     * Used for grid images loaded from a URL, so the placeholder shows while the real image is
     * fetched.
     */
    ImageOptions options = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.placeholder)
            .build();//使用ImageOptions.Builder创建配置
    private Runnable trigger;
    /**
     * Records the active tab (0 overall, 1 sales, 2 price, 3 new), so a rebinding sort bar can
     * highlight the same tab again.
     */
    private int selectIndex = 0;//默认综合排序
    /**
     * Drives the price arrows in setTextColor: 1 after a tap that sent "desc", 0 after one that
     * sent "asc"; every other tab resets it to 0.
     */
    private int onClickButton = 0;//默认价格为0， 0  为价格升序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the base activity setup runs after it.
        setFull();
        super.onCreate(savedInstanceState);
        initView();
        // Starts the first page-1 request; the list has no adapter until that response arrives.
        getData();
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar transparent so that top_layout sits over the colored area behind
        // it.
        StatusBarUtil.setTransparentForImageView(this,top_layout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_home;
    }

    /**
     * Registers this activity for refresh, load-more and the title-bar clicks, and ties Fresco's
     * image pipeline to the list's scroll state.
     */
    private void initView() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滚动时暂停图片加载
                    // Resuming on idle matters because the pipeline stays paused after any scroll
                    // until this call runs.
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });
        iv_search_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        iv_fenlei.setOnClickListener(this);
        title_right_message.setOnClickListener(this);
    }


    /**
     * Sends the request for page `index` with the current order and sort; the callback decides
     * between rebuilding the list (page 1) and appending to it (later pages).
     */
    private void getData() {
        showLoding();
        RequestParams requestParams = getRequestParams("http://api.bridalmall.example/xpstore/store_detail_new_list");
        // Anonymous requests carry no user_id.
        if (DialogUtil.isLogin()) {
            requestParams.addBodyParameter("user_id", userEntity.getId());
        }
        // The store id comes from the launching intent's "shop_id" extra, not from the store_id
        // field, so it works before any response has arrived.
        requestParams.addBodyParameter("store_id", getIntent().getStringExtra("shop_id"));
        requestParams.addBodyParameter("order", order);
        requestParams.addBodyParameter("sort", sort);
        requestParams.addBodyParameter("page", "" + index);//页数
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onFinished() {
                // Runs after success and failure alike, so both the refresh and load-more
                // indicators always stop.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // Undoes the increment from onLoadMore, so a retry asks for the same page again;
                // for example, a failed page 3 sets index back to 2, and the next load-more
                // requests page 3 again.
                if (index > 1) {
                    index = index - 1;
                }
            }

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                Gson gson = new Gson();
                ShopDetailsEntity entity = gson.fromJson(text, ShopDetailsEntity.class);
                // Code 200 shows the list, code 1 swaps in the "store taken down" empty view, and
                // any other code only shows the server's message.
                if (entity.getCode() == 200) {
                    ll_shop.setVisibility(View.VISIBLE);
                    ll_null.setVisibility(View.GONE);
                    store_id = entity.getData().getStore().getId();
                    // Page 1 builds a new layout manager, view pool and adapters, so a new sort or
                    // a refresh replaces the old list instead of adding to it.
                    if (index == 1) {
                        ShopHomeActivity.this.entity = new ShopDetailsEntity();
                        // Overwrites the empty entity created just above; setDelegates, called
                        // next, reads this field, so the assignment must stay before it.
                        ShopHomeActivity.this.entity = entity;
                        layoutManager = new VirtualLayoutManager(ShopHomeActivity.this);
                        recyclerview.setLayoutManager(layoutManager);
                        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
                        recyclerview.setRecycledViewPool(viewPool);
                        // Keeps up to 20 recycled views of type 2, the grid-row type, which is the
                        // only type with many items.
                        viewPool.setMaxRecycledViews(2, 20);
                        // The true flag makes the delegate use each sub-adapter's own view type,
                        // which is why the header, sort bar and grid return 0, 1 and 2 and must
                        // not share a value.
                        delegateAdapter = new DelegateAdapter(layoutManager, true);
                        delegateAdapter.setAdapters(setDelegates());
                        recyclerview.setAdapter(delegateAdapter);
                        final Handler handler = new Handler(Looper.getMainLooper());
                        trigger = new Runnable() {// forces to call layout
                            @Override
                            public void run() {
                                recyclerview.requestLayout();
                            }
                        };

                        // The relayout runs once on the main thread, one second after the adapter
                        // is set.
                        handler.postDelayed(trigger, 1000);
                        if (isOne) {
                            layoutManager.scrollToPosition(0);
                        } else {
                            layoutManager.scrollToPosition(1);
                        }
                        isOne = false;

                        Logger.e("index == 1     " + ShopHomeActivity.this.entity.getData().getGoodsList().size());
                    } else {
                        // Later pages extend the stored list and notify the last adapter, the
                        // grid, whose getItemCount then counts rows again; 10 goods plus 5 new
                        // ones give 15 goods and 8 rows.
                        ShopHomeActivity.this.entity.getData().getGoodsList().addAll(entity.getData().getGoodsList());
                        Logger.e("index == 2     " + ShopHomeActivity.this.entity.getData().getGoodsList().size());
                        adapters.get(adapters.size() - 1).notifyDataSetChanged();
                    }
                } else if (entity.getCode() == 1) {
                    ll_shop.setVisibility(View.GONE);
                    ll_null.setVisibility(View.VISIBLE);
                    tv_message.setText("该店铺已下架~");
                    iv_res.setImageResource(R.drawable.shibai);
                    setTitle("店铺下架");
                } else {
                    ToastUtil.show(entity.getMessage());
                }
                // Runs for every response code, but not when the body fails to parse.
                dismissLoding();
            }
        });
    }

    /**
     * Builds the three sub-adapters in the order header, sort bar, goods grid; onText's append
     * path relies on the grid being last, and the scroll to position 1 relies on the sort bar
     * being second.
     */
    private List<DelegateAdapter.Adapter> setDelegates() {
        adapters = new LinkedList<>();
        //店铺信息头部
        adapters.add(new SubAdapter(this, new LinearLayoutHelper(), 1) {
            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    return new MainViewHolder(LayoutInflater.from(ShopHomeActivity.this).inflate(R.layout.shop_home_head_view, parent, false));
                } else {
                    return super.onCreateViewHolder(parent, viewType);
                }
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offset) {

            }

            @Override
            public void onBindViewHolder(MainViewHolder holder, int position) {
                SimpleDraweeView iv_special = (SimpleDraweeView) holder.itemView.findViewById(R.id.iv_special);
                SimpleDraweeView iv_icon = (SimpleDraweeView) holder.itemView.findViewById(R.id.iv_icon);
                CardView cv = (CardView) holder.itemView.findViewById(R.id.cv_p1);
                TextView tv_content = (TextView) holder.itemView.findViewById(R.id.tv_content);
                TextView tv_baozhenjinshagnjia = (TextView) holder.itemView.findViewById(R.id.tv_baozhenjinshagnjia);
                TextView button_shopping_collection = (TextView) holder.itemView.findViewById(R.id.button_shopping_collection);
                LinearLayout ll_root_bottom = (LinearLayout) holder.itemView.findViewById(R.id.ll_root_bottom);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_special.getLayoutParams();
                layoutParams.width = ScreenUtil.getScreenWidth(ShopHomeActivity.this);
                // The banner fills the screen width with a 3.125:1 ratio; on a 1080 px wide screen
                // its height is 1080 / 3.125 = 345.6, cut to 345 px.
                layoutParams.height = (int) (ScreenUtil.getScreenWidth(ShopHomeActivity.this) / (3.125));
                iv_special.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) cv.getLayoutParams();
                // The card's top margin is the banner height minus 20 dp, so the card overlaps the
                // banner's bottom edge by 20 dp; at 3x density that is 345 - 60 = 285 px.
                int margin = (int) (ScreenUtil.getScreenWidth(ShopHomeActivity.this) / (3.125)) - ScreenUtil.dp2px(20f);
                layoutParams1.setMargins(ScreenUtil.dp2px(11f), margin, 0, 0);
                cv.setLayoutParams(layoutParams1);

                tv_content.setText(entity.getData().getStore().getName());

                // The bond string must parse as a number; any value above zero shows the badge,
                // and zero or less hides it.
                if (Double.parseDouble(entity.getData().getStore().getBond()) > 0) {
                    tv_baozhenjinshagnjia.setText("保证金商家");
                } else {
                    tv_baozhenjinshagnjia.setVisibility(View.GONE);
                }

                // Opens the store's URL in the web view with sharing turned off.
                tv_baozhenjinshagnjia.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i_message = new Intent(ShopHomeActivity.this, WebViewActivity.class);
                        i_message.putExtra("url", entity.getData().getStore().getUrl());
                        i_message.putExtra("isShare", false);
                        ShopHomeActivity.this.startActivity(i_message);
                    }
                });
                iv_icon.setImageURI(ImageUtils2.buildImageUri(entity.getData().getStore().getLogo()));

                iv_special.setImageURI(ImageUtils2.buildImageUri(entity.getData().getStore().getBanner()));

                // Draws the favorite icon from the current flag before the click listener is set;
                // each tap then toggles through setCollection.
                onCollection(button_shopping_collection);
                button_shopping_collection.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCollection((TextView) v);
                    }
                });
                // With no coupons the strip is hidden; otherwise a horizontal list is built for it
                // on each bind.
                if (entity.getData().getCoupons_list().size() == 0) {
                    ll_root_bottom.setVisibility(View.GONE);
                } else {
                    RecyclerView rv_juan_list = (RecyclerView) holder.itemView.findViewById(R.id.rv_juan_list);
                    ll_root_bottom.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ShopHomeActivity.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    // The view tag records that the spacing decoration is already attached, so a
                    // rebinding header does not add a second one and double the gaps.
                    if (rv_juan_list.getTag(R.id.rv_juan_list) == null) {
                        rv_juan_list.setTag(R.id.rv_juan_list, Boolean.TRUE);
                        rv_juan_list.addItemDecoration(new MyLinearItemDecoration(8));
                    }
                    rv_juan_list.setLayoutManager(linearLayoutManager);
                    // A new adapter is created on each bind; it reads the coupon list from
                    // `entity` every time, so it always shows the latest data.
                    rv_juan_list.setAdapter(new RecyclerView.Adapter() {
                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shophome_juan_list_item, null);
                            HorizontalRecyclerHolder myViewHolder = new HorizontalRecyclerHolder(view);
                            return myViewHolder;
                        }

                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
                            HorizontalRecyclerHolder mHolder = (HorizontalRecyclerHolder) viewHolder;
                            mHolder.ll_zuiwai.setBackgroundResource(R.drawable.shop_home_youhui_hong);
                            String price = entity.getData().getCoupons_list().get(position).getMinus();
                            // The coupon amount is split at its last dot into whole part and
                            // decimal part, e.g. "100.00" gives "100" and ".00". A value without a
                            // dot is shown whole with an empty decimal part.
                            int dot = price.lastIndexOf(".") < 0 ? price.length() : price.lastIndexOf(".");
                            mHolder.tv_price.setText(price.substring(0, dot));
                            mHolder.tv_price_dian.setText(price.substring(dot));
                            // Shows the coupon's spending threshold from getFull around the fixed
                            // text.
                            mHolder.tv_man.setText("满" + entity.getData().getCoupons_list().get(position).getFull() + "元可用");
                            mHolder.itemView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Logged-out users are sent to login; only logged-in users
                                    // send the draw request, which needs userEntity's id.
                                    if (!DialogUtil.isLogin()) {
                                        DialogUtil.goToLogin(ShopHomeActivity.this);
                                    } else {
                                        //领取优惠券
                                        sendCouponHttp(entity.getData().getCoupons_list().get(position).getId());
                                    }
                                }
                            });
                        }

                        @Override
                        public int getItemCount() {
                            // Shows at most six coupons: nine coupons give 6 items and four give
                            // 4.
                            return entity.getData().getCoupons_list().size() <= 6 ? entity.getData().getCoupons_list().size() : 6;
                        }

                        class HorizontalRecyclerHolder extends RecyclerView.ViewHolder {
                            LinearLayout ll_zuiwai;
                            TextView tv_price;
                            TextView tv_price_dian;
                            TextView tv_man;

                            public HorizontalRecyclerHolder(View view) {
                                super(view);
                                ll_zuiwai = (LinearLayout) view.findViewById(R.id.ll_zuiwai);
                                tv_price = (TextView) view.findViewById(R.id.tv_price);
                                tv_price_dian = (TextView) view.findViewById(R.id.tv_price_dian);
                                tv_man = (TextView) view.findViewById(R.id.tv_man);
                            }
                        }
                    });
                    // Clears the listeners from earlier binds so that each rebind leaves only one
                    // pause/resume listener on the strip.
                    rv_juan_list.clearOnScrollListeners();
                    rv_juan_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滚动时暂停图片加载
                                Fresco.getImagePipeline().resume();
                            } else {
                                Fresco.getImagePipeline().pause();
                            }
                        }
                    });
                }
            }
        });
        StickyLayoutHelper stickyLayoutHelper = new StickyLayoutHelper();
        // The sort bar sticks to the top of the list once the header has scrolled past it.
        stickyLayoutHelper.setStickyStart(true);
        adapters.add(new SubAdapter(this, stickyLayoutHelper, 1) {
            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 1) {
                    return new MainViewHolder(LayoutInflater.from(ShopHomeActivity.this).inflate(R.layout.shop_home_list_head_view, parent, false));
                } else {
                    return super.onCreateViewHolder(parent, viewType);
                }
            }

            @Override
            public int getItemViewType(int position) {
                return 1;
            }

            @Override
            protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offset) {

            }

            // Stores the bar's views in activity fields, then highlights the tab recorded in
            // selectIndex without sending a request.
            @Override
            public void onBindViewHolder(MainViewHolder holder, int position) {
                tv_zonghe = (TextView) holder.itemView.findViewById(R.id.tv_zonghe);
                tv_xiaoliang = (TextView) holder.itemView.findViewById(R.id.tv_xiaoliang);
                tv_price = (TextView) holder.itemView.findViewById(R.id.tv_price);
                ll_price = (LinearLayout) holder.itemView.findViewById(R.id.ll_price);
                tv_xinpin = (TextView) holder.itemView.findViewById(R.id.tv_xinpin);
                iv_price_shang = (ImageView) holder.itemView.findViewById(R.id.iv_price_shang);
                iv_price_xia = (ImageView) holder.itemView.findViewById(R.id.iv_price_xia);
                // The overall tab starts bold; setTextColor then sets the real bold state for all
                // four tabs.
                tv_zonghe.getPaint().setFakeBoldText(true);//加粗显示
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
                    // Each tab follows the same pattern: record the tab, reset to page 1, restyle,
                    // set order and sort, and call getData, whose page-1 branch rebuilds the list.
                    tv_zonghe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickButton = 0;
                            selectIndex = 0;
                            index = 1;
                            setTextColor(tv_zonghe, tv_xiaoliang, tv_price, tv_xinpin, iv_price_shang, iv_price_xia, true);
                            // Both fields empty ask the server for its default order.
                            order = "";
                            sort = "";
                            getData();
                        }
                    });

                    tv_xiaoliang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickButton = 0;
                            selectIndex = 1;
                            index = 1;
                            setTextColor(tv_xiaoliang, tv_zonghe, tv_price, tv_xinpin, iv_price_shang, iv_price_xia, true);
                            order = "sales";
                            sort = "";
                            getData();
                        }
                    });

                    // Repeated taps alternate the price direction, and a tap coming from another
                    // tab (sort "") always starts with "desc". Trace: the first tap sets
                    // onClickButton to 1 and sort to "desc", and the down arrow shows as selected;
                    // the second tap sets 0 and "asc", and the up arrow shows as selected.
                    ll_price.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectIndex = 2;
                            index = 1;
                            if (onClickButton == 0) {//价格升序
                                onClickButton = 1;
                                setTextColor(tv_price, tv_zonghe, tv_xiaoliang, tv_xinpin, iv_price_shang, iv_price_xia, true);
                            } else {//降序
                                onClickButton = 0;
                                setTextColor(tv_price, tv_zonghe, tv_xiaoliang, tv_xinpin, iv_price_shang, iv_price_xia, true);
                            }
                            order = "price";
                            // The direction flips from the last value sent, so it is kept in step
                            // with onClickButton only because the other tabs reset both.
                            if (sort.equals("desc")) {
                                sort = "asc";//升序
                            } else {
                                sort = "desc";//降序
                            }
                            getData();
                        }
                    });

                    tv_xinpin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickButton = 0;
                            selectIndex = 3;
                            index = 1;
                            setTextColor(tv_xinpin, tv_xiaoliang, tv_price, tv_zonghe, iv_price_shang, iv_price_xia, true);
                            // The new-items tab sorts by the server's "up_time" field with the
                            // default direction.
                            order = "up_time";
                            sort = "";
                            getData();
                        }
                    });
                }
            }
        });

        //商品列表
        adapters.add(new SubAdapter(this, new LinearLayoutHelper(), (entity.getData().getGoodsList().size() / 2)) {


            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 2) {
                    return new MainViewHolder(LayoutInflater.from(ShopHomeActivity.this).inflate(R.layout.shop_home_list_view, parent, false));
                } else {
                    return super.onCreateViewHolder(parent, viewType);
                }
            }

            // The row count rounds up, ceil(n / 2): 7 goods give 3 + 1 = 4 rows, and 0 goods give
            // none. The count passed to the constructor is ignored, since this override replaces
            // it.
            @Override
            public int getItemCount() {
                return (entity.getData().getGoodsList().size() / 2) + (entity.getData().getGoodsList().size() % 2);
            }

            @Override
            public int getItemViewType(int position) {
                return 2;
            }

            @Override
            protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offset) {

            }

            @Override
            public void onBindViewHolder(MainViewHolder holder, int position) {
                // Row `position` shows goods 2 * position and 2 * position + 1; row 3 shows goods
                // 6 and 7.
                int zhongjian = position * 2;
                View recommend1_layout = holder.itemView.findViewById(R.id.recommend1_layout);
                View recommend2_layout = holder.itemView.findViewById(R.id.recommend2_layout);
                // Both cells are hidden first, so a recycled row never shows a stale right cell
                // when the last row has only one item.
                recommend1_layout.setVisibility(View.INVISIBLE);
                recommend2_layout.setVisibility(View.INVISIBLE);
                for (int i = 0; i < 2; i++) {
                    ImageView recommend_photo = null;
                    TextView recommend_name = null, recommend_price = null, recommend_renshu = null;
                    ShopDetailsEntity.DataBean.GoodsListBean goodsListBean = null;
                    if (i == 0) {
                        recommend1_layout.setVisibility(View.VISIBLE);
                        recommend_photo = (ImageView) recommend1_layout.findViewById(R.id.recommend1);
                        recommend_name = (TextView) recommend1_layout.findViewById(R.id.recommend1_name);
                        recommend_price = (TextView) recommend1_layout.findViewById(R.id.recommend1_price);
                        recommend_renshu = (TextView) recommend1_layout.findViewById(R.id.recommend1_goumai);
                        recommend1_layout.setTag(zhongjian + i);
                        // The left index always exists because the row count rounds up; with 7
                        // goods, row 3 reads item 6.
                        goodsListBean = entity.getData().getGoodsList().get(zhongjian + i);
                    }
                    if (i == 1) {
                        // The right cell is bound only when its index is inside the list; with 7
                        // goods, item 7 does not exist, so row 3's right cell stays invisible.
                        if ((zhongjian + i) < entity.getData().getGoodsList().size()) {
                            recommend2_layout.setVisibility(View.VISIBLE);
                            recommend_photo = (ImageView) recommend2_layout.findViewById(R.id.recommend2);
                            recommend_name = (TextView) recommend2_layout.findViewById(R.id.recommend2_name);
                            recommend_price = (TextView) recommend2_layout.findViewById(R.id.recommend2_price);
                            recommend_renshu = (TextView) recommend2_layout.findViewById(R.id.recommend2_goumai);
                            // The tag stores the goods index that onClick reads back to find the
                            // goods code.
                            recommend2_layout.setTag(zhongjian + i);
                            goodsListBean = entity.getData().getGoodsList().get(zhongjian + i);
                        }
                    }
                    if (recommend_photo != null) {
                        // Each photo is a square whose side is half the screen width after 24 dp
                        // is taken off; at 1080 px and 3x density, that is (1080 - 72) / 2 = 504
                        // px.
                        recommend_photo.getLayoutParams().width = (ScreenUtil.getScreenWidth(ShopHomeActivity.this) - ScreenUtil.dp2px(24f)) / 2;
                        recommend_photo.getLayoutParams().height = (ScreenUtil.getScreenWidth(ShopHomeActivity.this) - ScreenUtil.dp2px(24f)) / 2;
                        // An empty image string shows the placeholder without loading anything.
                        if ("".equals(goodsListBean.getImg())) {
                            recommend_photo.setImageResource(R.drawable.placeholder);
                        } else {
                            x.image().bind(recommend_photo, ImageUtils2.buildImageUri(goodsListBean.getImg()).toString(), options);
                        }
                        recommend_name.setText(goodsListBean.getGoods_name());
                        recommend_price.setText("¥" + DialogUtil.formatPrice(goodsListBean.getPrice()));
                        recommend_renshu.setText(goodsListBean.getSales() + "人购买");
                        // The buyer count is filled in but kept hidden.
                        recommend_renshu.setVisibility(View.GONE);
                    }
                    // Both cells send their clicks to the activity's onClick, which tells them
                    // apart by id and index tag.
                    recommend1_layout.setOnClickListener(ShopHomeActivity.this);
                    recommend2_layout.setOnClickListener(ShopHomeActivity.this);
                }
            }
        });
        return adapters;
    }

    /**
     * Sets the favorite icon from the store's collection flag; when logged out, it first sets the
     * flag to 1 if the local store list holds this store's id.
     */
    private void onCollection(TextView button_shopping_collection) {
        if (!DialogUtil.isLogin()) {
            try {
                List<CollectionStoreEntity> list = DatabaseManager.getStoreCollections();
                for (CollectionStoreEntity collectionStoreEntity : list) {
                    // Only ever sets the flag to 1; a store missing from the database keeps
                    // whatever flag it already had.
                    if (collectionStoreEntity.getId().equals(entity.getData().getStore().getId())) {
                        entity.getData().getStore().setCollection(1);
                        break;
                    }
                }
            } catch (DbException e) {
                // A database error is only printed, and the icon then follows the flag as it is.
                e.printStackTrace();
            }
        }

        if (entity.getData().getStore().getCollection() == 0) {
            Drawable draw = ContextCompat.getDrawable(button_shopping_collection.getContext(), R.drawable.shop_like_deflut);
            // setCompoundDrawables draws nothing useful without bounds, so each drawable is sized
            // to its own minimum dimensions first.
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            button_shopping_collection.setCompoundDrawables(null, draw, null, null);
        } else {
            Drawable draw = ContextCompat.getDrawable(button_shopping_collection.getContext(), R.drawable.shop_like_press);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            button_shopping_collection.setCompoundDrawables(null, draw, null, null);
        }
    }

    /**
     * Toggles the favorite: logged-out users change a local database entry, and logged-in users
     * send a request to the server. Both paths flip the in-memory flag and redraw the icon through
     * onCollection.
     */
    private void setCollection(final TextView button_shopping_collection) {
        if (!DialogUtil.isLogin()) {
            // The saved record holds only id, bond, logo and name, taken from the current store.
            final CollectionStoreEntity coll = new CollectionStoreEntity();
            coll.setId(entity.getData().getStore().getId());
            coll.setBond(entity.getData().getStore().getBond());
            coll.setLogo(entity.getData().getStore().getLogo());
            coll.setName(entity.getData().getStore().getName());
            try {
                if (entity.getData().getStore().getCollection() == 0) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("name", entity.getData().getStore().getName());
                    // A ShopCollection event with the store name is reported only when a store is
                    // added, not when it is removed.
                    DialogUtil.onEvent(this, "ShopCollection", hashMap);
                    DatabaseManager.saveStoreCollection(coll);
                    ToastUtil.show("收藏成功");
                    entity.getData().getStore().setCollection(1);
                } else {
                    DatabaseManager.deleteStoreCollection(coll);
                    ToastUtil.show("取消成功");
                    entity.getData().getStore().setCollection(0);
                }
                // Redraws the icon; after a delete the store is gone from the database, so
                // onCollection keeps the flag at 0.
                onCollection(button_shopping_collection);
            } catch (DbException e) {
                e.printStackTrace();
                Logger.e(e.getMessage());
                ToastUtil.show("操作失败");
            }

        } else {
            // The same request is sent whether the store is currently favorited or not; on code
            // 200 the local flag is flipped from its current value.
            RequestParams requestParams = getRequestParams("http://api.bridalmall.example/xpstore/storecollection_add");
            requestParams.addBodyParameter("user_id", userEntity.getId());
            requestParams.addBodyParameter("store_id", entity.getData().getStore().getId());

            sendPost(requestParams, new TextCallback() {
                @Override
                public void onText(String s) {
                    Logger.e(s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("code") == 200) {
                            if (entity.getData().getStore().getCollection() == 0) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("name", entity.getData().getStore().getName());
                                DialogUtil.onEvent(ShopHomeActivity.this, "ShopCollection", hashMap);
                                entity.getData().getStore().setCollection(1);
                            } else {
                                entity.getData().getStore().setCollection(0);
                            }
                            onCollection(button_shopping_collection);
                            ToastUtil.show("操作成功");
                        } else {
                            // On any other code the flag is left unchanged and the server's
                            // message is shown.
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
     * Asks the server to give coupon `id` to the current user; callers must check login first,
     * because userEntity's id is read here.
     */
    private void sendCouponHttp(String id) {
        RequestParams params = getRequestParams("http://api.bridalmall.example/xpmall/draw-coupon");
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("coupon_id", id);
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 200) {
                        ToastUtil.show("领取成功！");
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                    // The loading view is dismissed after both success and failure codes, and
                    // again in the JSON and network error paths.
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dismissLoding();
                Logger.e(throwable.getMessage());
            }
        });
    }

    /**
     * Highlights tv1 in pink bold, greys out the other three, and picks the arrow icons. The
     * arrows reflect the price direction only when tv1's text is exactly "价格", so changing that
     * label in the layout would stop the price arrows from changing.
     */
    private void setTextColor(TextView tv1, TextView tv2, TextView tv3, TextView tv4, ImageView iv1, ImageView iv2, boolean isRefresh) {
        tv1.setTextColor(this.getResources().getColor(R.color.pink));
        tv1.getPaint().setFakeBoldText(true);//加粗显示
        tv2.setTextColor(this.getResources().getColor(R.color.text_color_66));
        tv2.getPaint().setFakeBoldText(false);
        tv3.setTextColor(this.getResources().getColor(R.color.text_color_66));
        tv3.getPaint().setFakeBoldText(false);
        tv4.setTextColor(this.getResources().getColor(R.color.text_color_66));
        tv4.getPaint().setFakeBoldText(false);
        if ("价格".equals(tv1.getText().toString())) {
            // 0 selects the up arrow and 1 selects the down arrow, matching the "asc"/"desc" value
            // the price tab sent last.
            if (onClickButton == 0) {
                iv1.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_shang_jiage_s);
                iv2.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);

            } else {
                iv1.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
                iv2.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xia_jiage_s);
            }
        } else {
            // Any non-price tab resets both arrows to their unselected look.
            iv1.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
            iv2.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
        }
    }

    @Override
    public void onRefresh() {
        // Keeps the current sort and reloads from page 1, which rebuilds the adapters.
        index = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Increments before the request; onError in getData steps it back if the request fails.
        index = index + 1;
        getData();
    }

    /**
     * Dispatches by view id; the grid cells share one branch and are told apart by the goods index
     * in their tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_right://消息列表
                // The message list requires login; logged-out users are sent to login instead.
                if (!DialogUtil.isLogin()) {
                    DialogUtil.goToLogin(this);

                } else {
                    startActivity(new Intent(this, MessageListActivity.class));
                }
                break;
            case R.id.iv_search_back:
                onBackPressed();
                break;
            case R.id.iv_fenlei:
                Intent i = new Intent(this, ShopCategoryActivity.class);
                // Passes on the same shop id this page was opened with.
                i.putExtra("shop_id", getIntent().getStringExtra("shop_id"));
                startActivity(i);
                break;
            case R.id.title_right_message:
                // Chat needs a logged-in user and uses the store's app key, group id, aid and name
                // from the loaded entity.
                if (DialogUtil.isLogin()) {
                    //跳转聊天页面
                    SobotHelper.startSobotChat(this, entity.getData().getStore().getAppKey(),
                            entity.getData().getStore().getGroupId(),
                            entity.getData().getStore().getAid(), false, "2", "", entity.getData().getStore().getName(), "", "", "");
                } else {
                    DialogUtil.goToLogin(this);
                }
                break;
            case R.id.ll_search:
                Intent intent = new Intent(this, WeddingSearchActivity.class);
                // store_id is empty until a page has loaded successfully.
                Logger.e("store_id  :  " + store_id);
                intent.putExtra("store_id", store_id);
                startActivity(intent);
                break;
            case R.id.recommend1_layout:
            case R.id.recommend2_layout:
                Intent intent_details = new Intent(this, ProductDetailsActivity.class);
                // The tag is the goods index set during grid binding, used to look up its goods
                // code in the current list.
                intent_details.putExtra("goods_code", entity.getData().getGoodsList().get((int) v.getTag()).getGoods_code());
                startActivity(intent_details);

                break;
            default:
                break;
        }
    }

    /**
     * Receives bus messages through the base class; message code 17 closes this page.
     */
    @Subscribe
    @Override
    public void notify(NotifyMessage notifyMessage) {
        super.notify(notifyMessage);
        Logger.e(notifyMessage.toString());
        if (notifyMessage.getMessageCode() == 17) {
            onBackPressed();
        }
    }
}
