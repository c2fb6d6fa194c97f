/*
 * Shows a paged list of mall products filtered by keyword, category, store category or coupon. The
 * list can be sorted by default order, sales or price, and shown as a two-column grid or a
 * single-column list. onCreate runs initView, which reads the intent extras, picks the title bar
 * or the search bar, and requests the first page through selectHunPinList with type "order". Sort
 * taps, pull-to-refresh and load-more change index and type and call selectHunPinList again. Its
 * callback replaces or extends the shared entity, then rebuilds the RecyclerView through
 * setGridView or notifies the adapter, and both adapters read items from entity by position.
 */
package com.dordelia.dordelia.weddingproducts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.NewWeddingListEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.shop.ProductDetailsActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索商品列表页
 */

public class WeddingProductsSearchActivity extends MyBaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    private TextView tv_comprehensive, tv_price, tv_sales_volume;
    private LinearLayout ll_price;
    private ImageView iv_price_shang, iv_price_xia;
    private ImageView iv_back;
    private FrameLayout fl_switch;
    /**
     * false means the two-column grid is shown and true the single-column list; setGridView reads
     * it to pick the layout manager and adapter.
     */
    private boolean is_list = false;//切换列表状态
    private TextView et_search;
    private ImageView iv_right;
    private RecyclerView rv_wedding_products;
    /**
     * Page number sent as "page": 1 means a fresh result set that replaces entity, and higher
     * values append to it.
     */
    private int index = 1;
    /**
     * Result set shared by both adapters. It is null until the first response, which is why the
     * layout switch returns early before then.
     */
    private NewWeddingListEntity entity;
    private setGridViewAdapter mAdapter;
    /**
     * Screen width in pixels, read once in initView and used to size grid cells.
     */
    private int width;
    private View top_layout;
    private LinearLayout ll_null;
    private TextView tv_null;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Price sort state. 0 means the next price tap sorts ascending, 1 means it sorts descending,
     * and 2 is set by the default and sales tabs so the next price tap starts again from
     * ascending.
     */
    private int is_shang = 0;
    /**
     * Holds "order", "sales", "price_asc" or "price_desc"; selectHunPinList maps it to the order
     * and sort request parameters.
     */
    private String type;
    private String category_name;//条件
    /**
     * Optional store filter. When it is non-empty it is added to every request and passed on to
     * the search screen.
     */
    private String store_id;

    @ViewInject(R.id.rl_type)
    private RelativeLayout rl_type;
    @ViewInject(R.id.iv_type_back)
    private ImageView iv_type_back;
    @ViewInject(R.id.tv_type_title)
    private TextView tv_type_title;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    /**
     * True when the "isType" extra asks for the title-bar header instead of the search bar.
     */
    private boolean is_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);
        store_id = getIntent().getStringExtra("store_id");

        initView();
    }

    private void initView() {
        // The "isType" extra chooses the visible header: the title bar with its own back button,
        // or the search bar with the sort tabs' search field.
        is_type = getIntent().getBooleanExtra("isType", false);
        if (is_type) {
            rl_type.setVisibility(View.VISIBLE);
            rl_search.setVisibility(View.GONE);
            tv_type_title.setText(getIntent().getStringExtra("title_name"));
            iv_type_back.setOnClickListener(this);
        } else {
            rl_type.setVisibility(View.GONE);
            rl_search.setVisibility(View.VISIBLE);
        }

        category_name = getIntent().getStringExtra("category_name");
        tv_comprehensive = (TextView) findViewById(R.id.tv_comprehensive);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_price_shang = (ImageView) findViewById(R.id.iv_price_shang);
        iv_price_xia = (ImageView) findViewById(R.id.iv_price_xia);
        tv_sales_volume = (TextView) findViewById(R.id.tv_sales_volume);
        iv_back = (ImageView) findViewById(R.id.iv_search_back);
        fl_switch = (FrameLayout) findViewById(R.id.fl_switch);
        et_search = (TextView) findViewById(R.id.et_search);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        top_layout = findViewById(R.id.top_layout);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        tv_null = (TextView) findViewById(R.id.tv_null);
        rv_wedding_products = (RecyclerView) findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);

        fl_switch.setOnClickListener(this);
        tv_comprehensive.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        tv_sales_volume.setOnClickListener(this);

        width = ScreenUtil.getScreenWidth(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // Putting category_name into the search field matters later, because selectHunPinList uses
        // a non-empty field text as the keyword ahead of the category_id and store_cid extras.
        et_search.setText(category_name);

        // The first page loads with the default order, so it matches the default sort tab.
        type = "order";
        selectHunPinList();
    }


    @Override
    protected void onResume() {
        // No extra work on resume; the list is only reloaded by sort taps, refresh and load-more.
        super.onResume();
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar transparent over top_layout.
        StatusBarUtil.setTransparentForImageView(this, top_layout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_products_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                // The search field here only opens the search screen. It carries store_id only
                // when that is non-empty, and this screen finishes so the new search replaces it.
                Intent intent = new Intent(this, WeddingSearchActivity.class);
                if (store_id != null && !store_id.equals("")) {
                    intent.putExtra("store_id", store_id);
                }
                startActivity(intent);
                finish();
                break;
            case R.id.iv_search_back:
                finish();
                break;
            case R.id.tv_comprehensive:
                // Setting is_shang to 2 makes the next price tap start from ascending.
                // setTextColor resets index to 1 before the new first page is requested.
                is_shang = 2;
                setTextColor(tv_comprehensive, tv_price, tv_sales_volume);
                type = "order";
                selectHunPinList();
                break;
            case R.id.ll_price:
                // Coming from a non-price tab resets the price state so the first tap sorts
                // ascending; when price is already active, is_shang stays 0 or 1 and setTextColor
                // flips it. Example: default tab gives 2, the first price tap gives 0, then
                // ascending with is_shang 1, and a second tap gives descending with is_shang 0.
                if ( is_shang == 2) {
                    is_shang = 0;
                }
                setTextColor(tv_price, tv_comprehensive, tv_sales_volume);
                break;
            case R.id.tv_sales_volume:
                is_shang = 2;
                setTextColor(tv_sales_volume, tv_comprehensive, tv_price);
                type = "sales";
                selectHunPinList();
                break;
            case R.id.fl_switch:
                // The adapters read entity directly, so switching before the first response would
                // leave them with no list to read.
                if (entity == null) {
                    return;
                }
                // Each tap flips is_list, swaps the toolbar icon, and rebuilds the RecyclerView
                // with the matching layout manager and a new adapter over the same entity.
                if (is_list) {
                    is_list = false;
                    iv_right.setImageResource(R.drawable.sousuoshangpin_wangge);
                    setGridView();
                } else {
                    is_list = true;
                    iv_right.setImageResource(R.drawable.sousuoshangpin_liebiao);
                    setGridView();
                }
                break;
            case R.id.iv_type_back:
                onBackPressed();
                break;
        }
    }

    //查询商品列表
    private void selectHunPinList() {
        // Builds one page request. The filter is chosen in a fixed order: a coupon_id extra wins.
        // Otherwise, with an empty search text, the category_id extra is used, then store_cid,
        // then category_name as keywords; a non-empty search text is sent as keywords itself.
        RequestParams requestParams = getRequestParams("http://api.mall.example/mall/lists");
        // user_id is added only for a logged-in user.
        if (DialogUtil.isLogin()) {
            requestParams.addBodyParameter("user_id", userEntity.getId());
        }
        requestParams.addBodyParameter("page", "" + index);
        if (getIntent().getStringExtra("coupon_id") != null) {
            requestParams.addBodyParameter("coupon_id", getIntent().getStringExtra("coupon_id"));
        } else {
            if ("".equals(et_search.getText().toString())) {
                if (getIntent().getStringExtra("category_id") != null) {
                    requestParams.addBodyParameter("category_id", getIntent().getStringExtra("category_id"));
                } else if (getIntent().getStringExtra("store_cid") != null) {
                    requestParams.addBodyParameter("store_cid", getIntent().getStringExtra("store_cid"));
                } else {
                    //如果都没有关键词条件，就默认使用先前跳转传过来的
                    requestParams.addBodyParameter("keywords", category_name);
                }
            } else {
                requestParams.addBodyParameter("keywords", et_search.getText().toString());
            }
        }

        // "order" and "sales" are sent as the order field with a descending sort. Both price types
        // send order "price" and differ only in sort direction, and any other type adds neither
        // parameter.
        if ("order".equals(type)) {
            requestParams.addBodyParameter("order", type);
            requestParams.addBodyParameter("sort", "desc");
        } else if ("sales".equals(type)) {
            requestParams.addBodyParameter("order", type);
            requestParams.addBodyParameter("sort", "desc");
        } else if ("price_asc".equals(type)) {
            requestParams.addBodyParameter("order", "price");
            requestParams.addBodyParameter("sort", "asc");
        } else if ("price_desc".equals(type)) {
            requestParams.addBodyParameter("order", "price");
            requestParams.addBodyParameter("sort", "desc");
        }

        Logger.e(store_id + "  :   store_id");
        if (store_id != null && !store_id.equals("")) {
            requestParams.addBodyParameter("store_id", store_id);
        }

        // 20000 ms connect timeout. Cache max age 0 makes each page fetch go to the network rather
        // than a cached reply.
        requestParams.setConnectTimeout(20000);
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                Logger.e(text);
                // Page 1 replaces entity outright. Later pages are parsed on their own and
                // appended only on code 200, so a failed later page keeps the earlier items and
                // shows its message.
                if (index == 1) {
                    entity = new Gson().fromJson(text, NewWeddingListEntity.class);
                } else {
                    NewWeddingListEntity entity1 = new Gson().fromJson(text, NewWeddingListEntity.class);
                    if (entity1.getCode() == 200) {
                        entity.getData().getList().addAll(entity1.getData().getList());
                    } else {
                        ToastUtil.show(entity1.getMessage());
                    }
                }
                // For later pages this checks the code kept from the page-1 response, since entity
                // itself is not replaced then.
                if (entity.getCode() == 200) {
                    // An empty list hides the RecyclerView and shows the empty view. Its text
                    // depends on whether category_name is null or empty.
                    if (entity.getData().getList().size() > 0) {
                        ll_null.setVisibility(View.GONE);
                        rv_wedding_products.setVisibility(View.VISIBLE);
                        // Page 1 gets a fresh layout and adapter via setGridView. Later pages only
                        // notify the attached adapter, which sees the appended items because it
                        // reads the same list.
                        if (index == 1) {
                            setGridView();
                        } else {//加载更多
                            rv_wedding_products.getAdapter().notifyDataSetChanged();
                        }
                    } else {
                        ll_null.setVisibility(View.VISIBLE);
                        rv_wedding_products.setVisibility(View.GONE);
                        if ("".equals(category_name) || category_name == null) {
                            tv_null.setText("此分类暂无商品");
                        } else {
                            tv_null.setText("没有您搜索的商品");
                        }
                    }
                } else {
                    ToastUtil.show(entity.getMessage());
                }
                // After every parsed response, pull-to-refresh is switched off and both the
                // refresh and load-more indicators are stopped.
                swipeToLoadLayout.setRefreshEnabled(false);
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);

                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Moving index back keeps it on the last page that loaded, so the next load-more
                // asks again for the failed page. Example: a failed page 3 leaves index at 2, and
                // the next load-more requests 3 again; a failed page 1 stays at 1.
                if (index > 1) {
                    index--;
                }
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                showErrorLayout();
                dismissLoding();
            }
        });

    }

    private void setGridView() {
        // An item decoration is added on every call, including each layout switch.
        rv_wedding_products.addItemDecoration(new MyLinearItemDecoration(0.0F));
        // The grid adapter is kept in mAdapter, while the list adapter is created inline and not
        // stored.
        if (!is_list) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_wedding_products.setLayoutManager(layoutManager);
            mAdapter = new setGridViewAdapter();
            rv_wedding_products.setAdapter(mAdapter);
        } else {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_wedding_products.setLayoutManager(mLayoutManager);
            rv_wedding_products.setAdapter(new setListViewAdapter());
        }
        //当滑动时取消加载图片
        rv_wedding_products.addOnScrollListener(new RecyclerView.OnScrollListener() {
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

    /**
     * Grid cells show the image, the name, the price with a ¥ prefix and the purchase count;
     * tapping a cell opens the product detail screen for its goods_code.
     */
    private class setGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public MyGridViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
            //实例化展示的view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cnxh_item, parent, false);
            //实例化viewholder
            MyGridViewHolder mViewHolder = new MyGridViewHolder(v);
            return mViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {
            MyGridViewHolder gridViewHolder = (MyGridViewHolder) holder;
            gridViewHolder.itemView.setTag(position);
            // The collection control in the shared cell layout stays hidden on this screen.
            gridViewHolder.ll_collection.setVisibility(View.GONE);
            //获取布局管理器的lp
            ViewGroup.LayoutParams layoutParams = gridViewHolder.itemView.getLayoutParams();
            // Each cell is half the screen width after subtracting dp2px(8.0F). For a 1080 px
            // screen where that gives 24 px, the cell is (1080 - 24) / 2 = 528 px wide.
            layoutParams.width = (width - ScreenUtil.dp2px(8.0F)) / 2;
            gridViewHolder.itemView.setLayoutParams(layoutParams);
            // The listener captures the bound position and looks up the item in entity when
            // clicked, so it reads whatever list entity holds at that moment.
            gridViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WeddingProductsSearchActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("goods_code", entity.getData().getList().get(position).getGoods_code());
                    startActivity(intent);
                }
            });
            gridViewHolder.cnxhName.setText(entity.getData().getList().get(position).getGoods_name());
            // The grid formats the price with a ¥ prefix through getPriceSpan, while the list row
            // shows the raw price string.
            gridViewHolder.cnxhPicre.setText(DialogUtil.getPriceSpan("¥" + entity.getData().getList().get(position).getPrice(), 12, 16));
            gridViewHolder.cnxh_goumai.setText(entity.getData().getList().get(position).getSales() + "人已购买");
            gridViewHolder.cnxhSdv.setImageURI(ImageUtils2.buildImageUri(entity.getData().getList().get(position).getImg()));

        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly. This adapter is only attached from setGridView,
            // after a response has set entity or after the switch tap has checked it.
            return entity.getData().getList().size();
        }
    }

    /**
     * Single-column rows with the same data and click behavior as the grid, except that the price
     * is set as the plain string without the ¥ span.
     */
    private class setListViewAdapter extends RecyclerView.Adapter<MyListViewHolder> {

        @Override
        public MyListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wedding_products_search_list_item, parent, false);
            //实例化viewholder
            return new MyListViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyListViewHolder holder, final int position) {
            holder.itemView.setTag(position);
            // The collection control in the row layout stays hidden here, as in the grid.
            holder.ll_click_collection.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WeddingProductsSearchActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("goods_code", entity.getData().getList().get(position).getGoods_code());
                    startActivity(intent);
                }
            });
            holder.sdv_item_image.setImageURI(ImageUtils2.buildImageUri(entity.getData().getList().get(position).getImg()));
            holder.tv_content.setText(entity.getData().getList().get(position).getGoods_name());
            holder.tv_item_price.setText(entity.getData().getList().get(position).getPrice());
            holder.tv_item_goumai.setText(entity.getData().getList().get(position).getSales() + "人已购买");
        }


        @Override
        public int getItemCount() {
            return entity.getData().getList().size();
        }
    }

    /**
     * Holds the views of one grid cell, found by id in the cnxh_item layout.
     */
    class MyGridViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView cnxhSdv;
        final TextView cnxhName;
        final TextView cnxhPicre;
        final TextView cnxh_goumai;
        final LinearLayout ll_collection;
        final ImageView iv_collection;

        public MyGridViewHolder(View view) {
            super(view);
            this.cnxhSdv = (SimpleDraweeView) view.findViewById(R.id.cnxh_sdv);
            this.cnxhName = (TextView) view.findViewById(R.id.cnxh_name);
            this.cnxhPicre = (TextView) view.findViewById(R.id.cnxh_picre);
            this.cnxh_goumai = (TextView) view.findViewById(R.id.cnxh_goumai);
            this.ll_collection = (LinearLayout) view.findViewById(R.id.ll_collection);
            this.iv_collection = (ImageView) view.findViewById(R.id.iv_collection);
        }
    }

    /**
     * Holds the views of one list row, found by id in the wedding_products_search_list_item
     * layout.
     */
    class MyListViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView sdv_item_image;
        final TextView tv_content;
        final TextView tv_item_price;
        final TextView tv_item_goumai;
        final LinearLayout ll_click_collection;
        final ImageView iv_collection_click;


        public MyListViewHolder(View view) {
            super(view);
            this.sdv_item_image = (SimpleDraweeView) view.findViewById(R.id.sdv_item_image);
            this.tv_content = (TextView) view.findViewById(R.id.tv_content);
            this.tv_item_price = (TextView) view.findViewById(R.id.tv_item_price);
            this.tv_item_goumai = (TextView) view.findViewById(R.id.tv_item_goumai);
            this.ll_click_collection = (LinearLayout) view.findViewById(R.id.ll_click_collection);
            this.iv_collection_click = (ImageView) view.findViewById(R.id.iv_collection_click);
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the next page with the current sort and filter. If that request fails, onError
        // moves index back.
        index++;
        selectHunPinList();
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1, so the response replaces entity and the view is rebuilt.
        index = 1;
        selectHunPinList();
    }


    /**
     * Highlights v1 in pink bold and resets v2 and v3 to normal. It also sets index to 1, so every
     * sort change reloads from the first page.
     */
    private void setTextColor(TextView v1, TextView v2, TextView v3) {
        index = 1;
        v1.setTextColor(getResources().getColor(R.color.pink));
        v1.getPaint().setFakeBoldText(true);
        v2.setTextColor(getResources().getColor(R.color.text_color_66));
        v2.getPaint().setFakeBoldText(false);
        v3.setTextColor(getResources().getColor(R.color.text_color_66));
        v3.getPaint().setFakeBoldText(false);

        // Only the tab whose text is exactly "价格" toggles direction and requests here; the default
        // and sales tabs send their own request after this returns.
        if ("价格".equals(v1.getText().toString())) {//说明点击了价格
            // State 0 switches to 1, lights the up arrow and loads ascending prices; any other
            // state goes back to 0 and loads descending prices.
            if (is_shang == 0) {//说明是向上
                is_shang = 1;
                iv_price_shang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_shang_jiage_s);
                iv_price_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
                type = "price_asc";
                selectHunPinList();
            } else {
                is_shang = 0;
                iv_price_shang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
                iv_price_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xia_jiage_s);
                type = "price_desc";
                selectHunPinList();
            }
        } else {
            // Any other tab puts both price arrows back to their neutral icons.
            iv_price_shang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
            iv_price_xia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
        }
    }

    /**
     * 物理按钮点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All key presses, including the back key, go straight to the base activity.
        return super.onKeyDown(keyCode, event);
    }
}
