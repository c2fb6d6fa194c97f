/*
 * Builds the home tab. It loads the home-page sections for the current city, then loads a paged
 * list of sample photos. When a page-1 response arrives while isOne is set, it assembles a vlayout
 * DelegateAdapter from a banner, an icon row, a free-photo card, a sticky category bar and the
 * sample list; later pages are appended to kepianEntity instead. The fields page, isOne, isAll,
 * titleId and selectIndex are shared by the load-more listener, the category clicks and the
 * city-change event, so callers reset page and isOne before a full reload. Scrolling fades the
 * title bar and pauses Fresco during flings, lifecycle callbacks start and stop the banner
 * auto-scroll, and taps are routed by server type codes in viewListener, moreListener and the
 * scan-result handler.
 */
package com.dordelia.dordelia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.NewAccessListActivity;
import com.dordelia.dordelia.activity.ConfirmLoginActivity;
import com.dordelia.dordelia.activity.FreeFilmActivity;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.KePianDetailsActivity;
import com.dordelia.dordelia.activity.ScanActivity;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.activity.SwitchCityActivity;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.activity.WoDeXuanPianActivity;
import com.dordelia.dordelia.adapter.BannerAdapter;
import com.dordelia.dordelia.adapter.SubAdapter;
import com.dordelia.dordelia.community.CircleDetailsListActivity;
import com.dordelia.dordelia.community.TopicOfConversationDetailsActivity;
import com.dordelia.dordelia.entity.HomeDataEntity;
import com.dordelia.dordelia.entity.HomeKePianListEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.im.IMManager;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.invitation.InvitationActivity;
import com.dordelia.dordelia.layoutmanager.FullyGridLayoutManager;
import com.dordelia.dordelia.lvpai.LvPaiHotCityListActivity;
import com.dordelia.dordelia.lvpai.fragment.LvPaiCityPackageDetailsActivity;
import com.dordelia.dordelia.shop.EveryoneIsBuyingActivity;
import com.dordelia.dordelia.shop.NewPeopleActivity;
import com.dordelia.dordelia.shop.ProductDetailsActivity;
import com.dordelia.dordelia.shop.RankingListActivity;
import com.dordelia.dordelia.shop.ShopHomeActivity;
import com.dordelia.dordelia.shop.ShopPreferredActivity;
import com.dordelia.dordelia.shop.SpecialDetailsActivity;
import com.dordelia.dordelia.shop.WeddingBrandActivity;
import com.dordelia.dordelia.shop.WeddingNeedToBuyActivity;
import com.dordelia.dordelia.shop.WeddingNewRecommendActivity;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.SobotHelper;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.view.AutoScrollViewPager;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.dordelia.dordelia.weddingproducts.WeddingProductsSearchActivity;
import com.dordelia.dordelia.weddingproducts.WeddingSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeFragment extends BaseFragment {

    /**
     * Pull-to-refresh is turned off in initViewsAndEvents, so this layout only serves load-more
     * for the paged sample list.
     */
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;


    /**
     * One-based page number of the sample list. onLoadMore increments it before a request,
     * getShopcartRecommend undoes the increment when a page comes back empty, and notify and the
     * category click put it back to 1.
     */
    private int page = 1;
    /**
     * Last parsed home-page response. setDelegates walks its full, unfiltered section list, while
     * click handlers index into the filtered bean list.
     */
    private HomeDataEntity entity;
    /**
     * Sample list that the list adapter reads. It is replaced on a rebuild, and later pages are
     * added onto its list in place, so the adapter's item count grows with each appended page.
     */
    private HomeKePianListEntity kepianEntity;

    /**
     * True when the last non-empty page size was a multiple of 10, which lets onLoadMore ask for
     * another page; false after an empty or short page.
     */
    private boolean isAll;
    /**
     * Previous RecyclerView scroll state, kept so a drag that interrupts a fling can be told apart
     * from a fresh drag.
     */
    private int preScrollState;
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;

    //上半部分
    @ViewInject(R.id.home_weizhi)
    private TextView homeWeizhi;
    @ViewInject(R.id.searchview_icon)
    private ImageView searchview_icon;
    @ViewInject(R.id.home_Scan)
    private ImageView home_Scan;

    @ViewInject(R.id.toplayout1)
    private LinearLayout topLayout;

    /**
     * Home sections that have at least one value and a key other than "product". The indexes
     * stored in view tags and read back by viewListener and moreListener point into this list, not
     * into entity's raw list.
     */
    private List<HomeDataEntity.DataBean> bean = new ArrayList<>();
    /**
     * When true, the next page-1 sample response rebuilds the layout manager and the whole
     * DelegateAdapter instead of appending. It is cleared after each successful sample response
     * and set again by a category click or a city change.
     */
    private boolean isOne = true;
    VirtualLayoutManager layoutManager;

    /**
     * Runnable posted one second after the adapter is built; it only calls requestLayout on the
     * list.
     */
    private Runnable trigger;
    private DelegateAdapter delegateAdapter;
    /**
     * Sub-adapters in display order. The sample list adapter is added last, which the append path
     * relies on to notify it.
     */
    private List<DelegateAdapter.Adapter> adapters;
    /**
     * Position of the highlighted category in the sticky title bar. getData puts it back to 0, and
     * a title tap sets it.
     */
    private int selectIndex = 0;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_home;
    }

    /**
     * Category id sent by onLoadMore. It is "1" after getData and otherwise the id of the last
     * tapped title.
     */
    private String titleId = "1";
    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        /**
         * 首页PV数据
         */
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "首页PV数据");
        // Records a home page view under the "HomePV" event with a single name entry.
        DialogUtil.onEvent(getActivity(), "HomePV", map);
        // The loading chain starts here, before the views below are configured. Its callbacks run
        // later, so the list's listeners are in place by the time data arrives.
        getData();
        ((HomePageActivity) getActivity()).buttonOk();

        // Pushes the title bar's content below the status bar, which setStatusBar makes
        // translucent over this fragment.
        topLayout.setPadding(topLayout.getPaddingLeft(), ScreenUtil.getStatusBarHeight(getActivity()), topLayout.getPaddingRight(), topLayout.getPaddingBottom());
        homeWeizhi.setText(UrlConstants.defaultCity);

        swipeToLoadLayout.setLoadMoreEnabled(true);
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // isAll reflects the previous response, so the toast and the disabling of
                // load-more happen only on the pull that follows a short or empty page.
                if (isAll) {
                    // The page is advanced before the request; if the new page is empty,
                    // getShopcartRecommend steps it back so the next pull asks for the same page
                    // again.
                    page++;
                    getShopcartRecommend(titleId);
                    // The loading spinner is cleared right away rather than in the response
                    // callback, so overlapping pulls can send several page requests.
                    if (swipeToLoadLayout.isLoadingMore()) {
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                } else {
                    if (swipeToLoadLayout.isLoadingMore()) {
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                    ToastUtil.show("喵~已经到头了啦");
                    // Load-more stays off until setDelegates runs again with sample data, which
                    // turns it back on.
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        // Placeholder manager until the first successful sample response swaps in a
        // VirtualLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://滑动停止
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://拖拽滑动
                        // A drag that starts while a fling is still settling (the user catching
                        // the list) keeps image loading paused. Any other drag resumes it.
                        if (preScrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                            Fresco.getImagePipeline().pause();
                        } else {
                            if (Fresco.getImagePipeline().isPaused()) {
                                Fresco.getImagePipeline().resume();
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动
                        // Image requests are held while the list flings and resumed once it comes
                        // to rest.
                        Fresco.getImagePipeline().pause();
                        break;
                }
                preScrollState = newState;

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recomputes the title bar's fade on every scroll step.
                onScrollChange(recyclerView);
            }
        });
    }

    /**
     * 首页基本数据
     */
    private void getData() {
        // Highlights the first title and its category again for the reloaded data.
        selectIndex = 0;
        titleId = "1";
        // Sends the current default city. notify updates only the label before calling here, so
        // the city sent is whatever UrlConstants.defaultCity holds at that time.
        RequestParams params = getRequestParams("http://api.example/site/home-page");
        params.addBodyParameter("city", UrlConstants.defaultCity);
        sendGet(params, new TextCallback("首页--") {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                entity = new Gson().fromJson(text, HomeDataEntity.class);
                // On a non-200 code, bean and the list are left as they were and only the loading
                // dialog is closed.
                if (entity.getCode() == 200) {
                    // Stores the server's on_off flag in shared static state for other screens.
                    UrlConstants.defaultTag = entity.getOn_off();

                    // Cleared before refilling so that repeated loads, for example after a city
                    // change, do not duplicate sections. Example: sections focus (3 values),
                    // putin_ico (0 values) and product (5 values) leave only focus in bean.
                    bean.clear();
                    for (int i = 0; i < entity.getData().size(); i++) {
                        if (entity.getData().get(i).getValue().size() > 0 && !entity.getData().get(i).getKey().equals("product")) {
                            bean.add(entity.getData().get(i));
                        }
                    }
                    // Always asks for category "1", matching the reset at the top of this method.
                    // It sends whatever page currently holds, so callers that want a fresh list
                    // set page to 1 and isOne to true first, as notify does.
                    getShopcartRecommend("1");
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                super.onError(ex, b);
                Logger.e(ex.getMessage());
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * 首页客片功能
     */
    private void getShopcartRecommend(String cate) {
        RequestParams params = getRequestParams("http://api.example/site/sample");
        params.addBodyParameter("cate", cate);
        // Page and category go together. onLoadMore sends titleId with the advanced page, and a
        // category tap sends page 1.
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("city", UrlConstants.defaultCity);

        sendGet(params, new TextCallback("首页客片分页--") {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                System.out.println(text);
                HomeKePianListEntity ke = new Gson().fromJson(text, HomeKePianListEntity.class);
                if (ke.getCode() == 200) {
                    // An empty page means the list is exhausted. Example: page is 3 after
                    // onLoadMore, nothing comes back, page becomes 2, and isAll false makes the
                    // next pull show the end-of-list toast.
                    if (ke.getData().getList().size() == 0) {
                        isAll = false;
                        if (page > 1) {
                            page--;
                        }
                    } else {
                        // A page of 10 (or 20) items counts as full and allows another request; a
                        // page of 7 ends paging.
                        isAll = (ke.getData().getList().size() % 10 == 0);
                    }

                    // This rebuild path also runs after a category tap, because that tap sets
                    // isOne and resets page to 1. The whole adapter is then rebuilt around the new
                    // sample data.
                    if (page == 1 && isOne) {
                        // Assigned before setDelegates so that the category bar and sample
                        // adapters are included in the new adapter list.
                        kepianEntity = ke;
                        layoutManager = new VirtualLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);

                        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
                        recyclerView.setRecycledViewPool(viewPool);
                        // View type 4 is the sample photo row. Keeping up to 20 of them lets long
                        // photo lists reuse holders while scrolling.
                        viewPool.setMaxRecycledViews(4, 20);

                        // The banner, icon row, free card, category bar and sample rows return the
                        // distinct view types 0 to 4, so their holders can share one pool without
                        // clashing.
                        delegateAdapter = new DelegateAdapter(layoutManager, true);
                        delegateAdapter.setAdapters(setDelegates());
                        recyclerView.setAdapter(delegateAdapter);
                        Handler handler = new Handler(Looper.getMainLooper());
                        trigger = new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.requestLayout();
                            }
                        };

                        // A single delayed pass on the main looper; it is not repeated or
                        // cancelled.
                        handler.postDelayed(trigger, 1000);
                    } else {
                        Logger.e("添加了");
                        // Later pages are appended to the existing list object, which is the one
                        // the sample adapter reads for its count and rows.
                        kepianEntity.getData().getList().addAll(ke.getData().getList());
                        // The sample list adapter is always the last one added by setDelegates.
                        adapters.get(adapters.size() - 1).notifyDataSetChanged();
                    }

                    Logger.e(kepianEntity.getData().getList().size() + "    大小");
                    // Cleared after any successful response, so further page-1 responses append
                    // unless a reset sets it again.
                    isOne = false;
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                super.onError(ex, b);
                Logger.e(ex.getMessage());
                dismissLoding();
            }
        });
    }

    /**
     * Creates one sub-adapter per recognised section key in entity's raw order, ignoring unknown
     * keys, then appends the sticky category bar and the sample list when sample data exists. It
     * also switches load-more on or off to match. The returned list is stored in adapters, and the
     * append path depends on the sample adapter being its last entry.
     */
    private List<DelegateAdapter.Adapter> setDelegates() {
        adapters = new LinkedList<>();
        for (int i = 0; i < entity.getData().size(); i++) {
            switch (entity.getData().get(i).getKey()) {
                //轮播图
                case "focus":
                    final HomeDataEntity.DataBean dataFocus = entity.getData().get(i);
                    // A single-row sub-adapter whose one row holds the whole banner pager.
                    DelegateAdapter.Adapter focusAdapter = new SubAdapter(getActivity(), new LinearLayoutHelper(), 1) {
                        @Override
                        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            if (viewType == 0) {
                                return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.home_focus, parent, false));
                            }
                            return super.onCreateViewHolder(parent, viewType);
                        }

                        @Override
                        public int getItemViewType(int position) {
                            return 0;
                        }

                        @Override
                        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {
                        }

                        @Override
                        public void onBindViewHolder(MainViewHolder holder, int position) {
                            holder.itemView.findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
                            LinearLayout showDot = (LinearLayout) holder.itemView.findViewById(R.id.show_dot);
                            // The dot strip is emptied first because rebinding a recycled row
                            // would otherwise add a second set of dots.
                            showDot.removeAllViews();
                            AutoScrollViewPager viewPager = (AutoScrollViewPager) holder.itemView.findViewById(R.id.view_pager);
                            viewPager.setInterval();
                            // Cycling starts off and is switched on below only when there is more
                            // than one image.
                            viewPager.setCycle(false);
                            viewPager.setAutoScrollDurationFactor();
                            viewPager.setStopScrollWhenTouch();
                            viewPager.setSlideBorderMode();

                            List<String> imgList = new ArrayList<>();
                            // Adds one dot per banner image, so the dot count equals the image
                            // count.
                            for (int i = 0; i < dataFocus.getValue().size(); i++) {
                                ImageView dot = new ImageView(holder.itemView.getContext());
                                LinearLayout.LayoutParams roundParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                roundParams.rightMargin = 10;
                                roundParams.leftMargin = 10;
                                dot.setLayoutParams(roundParams);
                                dot.setImageResource(R.drawable.dot_normal);
                                imgList.add(dataFocus.getValue().get(i).getPic());
                                showDot.addView(dot);
                            }
                            BannerAdapter adapter = new BannerAdapter(holder.itemView.getContext(), imgList);
                            adapter.setOnPagerClickListener(new BannerAdapter.PagerClickListener() {
                                @Override
                                public void onPagerClick(View view, int position) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("name", dataFocus.getValue().get(position).getName());
                                    DialogUtil.onEvent(getActivity(), "HomeBanner", map);
                                    // Looked up in bean rather than entity so that viewListener
                                    // resolves the same section.
                                    view.setTag(R.id.home_item_index, bean.indexOf(dataFocus));
                                    view.setTag(R.id.home_item_sub_index, position);
                                    if (viewListener != null) {
                                        viewListener.onClick(view);
                                    }
                                }
                            });
                            viewPager.setAdapter(adapter);
                            // A rebound pager drops the listener of its earlier bind.
                            viewPager.clearOnPageChangeListeners();
                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    LinearLayout showDot = (LinearLayout) holder.itemView.findViewById(R.id.show_dot);
                                    for (int i = 0; i < showDot.getChildCount(); i++) {
                                        // Maps any pager position onto a dot by modulo. Example: 3
                                        // dots and position 7 gives 7 % 3 = 1, so only the second
                                        // dot is highlighted.
                                        if (position % showDot.getChildCount() == i) {
                                            ((ImageView) showDot.getChildAt(i)).setImageResource(R.drawable.dot_focused);
                                        } else {
                                            ((ImageView) showDot.getChildAt(i)).setImageResource(R.drawable.dot_normal);
                                        }
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                            // Auto-scroll and cycling run only with more than one page. start()
                            // later resumes scrolling under a similar child-count check.
                            if (adapter.getCount() > 1) {
                                viewPager.setCycle(true);
                                viewPager.setCurrentItem(500);
                                viewPager.startAutoScroll();
                            }
                            // With a single image, no page change ever fires, so its only dot is
                            // highlighted directly.
                            if (adapter.getCount() == 1) {
                                ((ImageView) showDot.getChildAt(0)).setImageResource(R.drawable.dot_focused);
                            }
                        }
                    };
                    adapters.add(focusAdapter);
                    break;
                //入口按钮
                case "putin_ico":
                    final HomeDataEntity.DataBean dataPutin = entity.getData().get(i);
                    // Computed once when the adapter is built, against the filtered bean list. It
                    // becomes the section index that viewListener reads from each icon's tag.
                    final int index = bean.indexOf(dataPutin);
                    DelegateAdapter.Adapter putinAdapter = new SubAdapter(getActivity(), new LinearLayoutHelper(), 1) {
                        @Override
                        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            if (viewType == 1) {
                                return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.home_putin_ico, parent, false));
                            }
                            return super.onCreateViewHolder(parent, viewType);
                        }

                        @Override
                        public int getItemViewType(int position) {
                            return 1;
                        }

                        @Override
                        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {
                        }

                        @Override
                        public void onBindViewHolder(MainViewHolder holder, int position) {
                            RecyclerView putinList = (RecyclerView) holder.itemView.findViewById(R.id.home_putin_recycler_list);
                            putinList.setTag(holder.itemView.getTag());
                            putinList.setHasFixedSize(true);
                            putinList.setLayoutManager(new FullyGridLayoutManager(holder.itemView.getContext()));
                            putinList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                                @Override
                                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_putin_item,
                                            parent, false);
                                    return new PutinViewHolder(view);
                                }

                                @Override
                                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                                    final PutinViewHolder viewHolder = (PutinViewHolder) holder;
                                    // Appending an empty string turns a null name into the text
                                    // "null" instead of failing.
                                    viewHolder.putin_tv.setText(dataPutin.getValue().get(position).getName() + "");
                                    // Forces every icon to 50 dp square before the image is bound.
                                    viewHolder.putin_iv.getLayoutParams().width = ScreenUtil.dp2px(50);
                                    viewHolder.putin_iv.getLayoutParams().height = ScreenUtil.dp2px(50);

                                    x.image().bind(viewHolder.putin_iv,
                                            ImageUtils2.buildImageUri(dataPutin.getValue().get(position).getPic()).toString());
                                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("name", viewHolder.putin_tv.getText().toString());
                                            DialogUtil.onEvent(getActivity(), "HomeIcon", map);
                                            // Both tags are needed, because viewListener reads the
                                            // section index and the icon position from the tapped
                                            // view.
                                            view.setTag(R.id.home_item_index, index);
                                            view.setTag(R.id.home_item_sub_index, position);
                                            if (viewListener != null) {
                                                viewListener.onClick(view);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public int getItemCount() {
                                    // Shows at most four icons. Example: six entries give four
                                    // cells, three entries give three.
                                    return dataPutin.getValue().size() <= 4 ? dataPutin.getValue().size() : 4;
                                }

                                class PutinViewHolder extends RecyclerView.ViewHolder {
                                    ImageView putin_iv;
                                    TextView putin_tv;

                                    public PutinViewHolder(View itemView) {
                                        super(itemView);
                                        putin_iv = (ImageView) itemView.findViewById(R.id.putin_iv);
                                        putin_tv = (TextView) itemView.findViewById(R.id.putin_tv);
                                    }
                                }
                            });
                        }
                    };
                    adapters.add(putinAdapter);
                    break;
                case "free_photo":
                    final HomeDataEntity.DataBean dataFree = entity.getData().get(i);
                    DelegateAdapter.Adapter freeAdapter = new SubAdapter(getActivity(), new LinearLayoutHelper(), 1) {
                        @Override
                        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            if (viewType == 2) {
                                return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.free_layout, parent, false));
                            }
                            return super.onCreateViewHolder(parent, viewType);
                        }

                        @Override
                        public int getItemViewType(int position) {
                            return 2;
                        }

                        @Override
                        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {
                        }

                        @Override
                        public void onBindViewHolder(MainViewHolder holder, int position) {
                            // Only the first value is shown. With no values, the row still exists
                            // but gets no image and no click handler.
                            if (dataFree.getValue().size() > 0) {
                                SimpleDraweeView freeImage = (SimpleDraweeView) holder.itemView.findViewById(R.id.image_sdv);
                                freeImage.setImageURI(ImageUtils2.buildImageUri(dataFree.getValue().get(0).getPic()));
                                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A tap requires a login; otherwise the login flow opens
                                        // instead of the free-film screen.
                                        if (!DialogUtil.isLogin()) {
                                            DialogUtil.goToLogin(getActivity());
                                        } else {
                                            //跳转免费底片
                                            Intent intent = new Intent(getActivity(), FreeFilmActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                    };
                    adapters.add(freeAdapter);
                    break;

            }
        }
        //有客片数据才加进去
        if (kepianEntity != null) {
            StickyLayoutHelper helper = new StickyLayoutHelper();
            // Keeps the category bar pinned at the top of the list once it scrolls up to that
            // edge.
            helper.setStickyStart(true);
            DelegateAdapter.Adapter kepianTitleAdapter = new SubAdapter(getActivity(), helper, 1) {
                @Override
                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (viewType == 3) {
                        return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.kepian_title_list, parent, false));
                    }
                    return super.onCreateViewHolder(parent, viewType);
                }

                @Override
                public int getItemViewType(int position) {
                    return 3;
                }

                @Override
                protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {
                }

                @Override
                public void onBindViewHolder(MainViewHolder holder, int position) {
                    final RecyclerView kepian_title_recycler_list = (RecyclerView) holder.itemView.findViewById(R.id.kepian_title_recycler_list);
                    // A tag on the inner list marks that it has been bound before. RecyclerView
                    // keeps every added item decoration and scroll listener, so without this guard
                    // each rebind would stack another one.
                    final boolean firstBind = kepian_title_recycler_list.getTag(R.id.kepian_title_recycler_list) == null;
                    kepian_title_recycler_list.setTag(R.id.kepian_title_recycler_list, Boolean.TRUE);
                    if (firstBind) {
                        kepian_title_recycler_list.addItemDecoration(new MyLinearItemDecoration(0));
                    }
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    kepian_title_recycler_list.setLayoutManager(layoutManager);
                    if (firstBind) kepian_title_recycler_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                // Horizontal scrolling of the category bar pauses Fresco until the
                                // bar comes to rest.
                                Fresco.getImagePipeline().resume();
                            } else {
                                Fresco.getImagePipeline().pause();
                            }
                        }
                    });
                    kepian_title_recycler_list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kepian_title_list_item,
                                    parent, false);
                            return new ViewHolder(view);
                        }

                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                            final ViewHolder viewHolder = (ViewHolder) holder;
                            // Titles come from the response that last rebuilt the adapter;
                            // appended pages do not change them.
                            viewHolder.tv_name.setText(kepianEntity.getData().getTitle().get(position).getName());

                            // Keeps the highlighted category in view each time a title is bound.
                            kepian_title_recycler_list.scrollToPosition(selectIndex);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((ViewHolder) holder).ll_leixing_layout.getLayoutParams();
                            // The first title gets 24 dp on the left, the last 44 dp on the left
                            // and 24 dp on the right, and the rest 44 dp on the left. With a
                            // single title the first branch wins, so it gets no right margin.
                            if (position == 0) {
                                layoutParams.setMargins(ScreenUtil.dp2px(24), 0, 0, 0);
                            } else if (position == getItemCount() - 1) {
                                layoutParams.setMargins(ScreenUtil.dp2px(44), 0, ScreenUtil.dp2px(24), 0);
                            } else {
                                layoutParams.setMargins(ScreenUtil.dp2px(44), 0, 0, 0);
                            }
                            ((ViewHolder) holder).ll_leixing_layout.setLayoutParams(layoutParams);

                            // Highlights the selected title in pink bold with its underline shown;
                            // the others are grey, regular weight, with the underline hidden but
                            // still taking space.
                            if (selectIndex == position) {
                                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.pink));
                                viewHolder.tv_name.getPaint().setFakeBoldText(true);
                                viewHolder.tv_leixing_xian.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.text_color_66));
                                TextPaint tp = viewHolder.tv_name.getPaint();
                                viewHolder.tv_leixing_xian.setVisibility(View.INVISIBLE);
                                tp.setFakeBoldText(false);
                            }
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Repaints the bar for the new highlight, then forces a page-1
                                    // rebuild: isOne and page are reset before the request, and
                                    // titleId is stored so later load-more pulls stay in this
                                    // category.
                                    selectIndex = position;
                                    kepian_title_recycler_list.getAdapter().notifyDataSetChanged();
                                    isOne = true;
                                    page = 1;
                                    titleId = kepianEntity.getData().getTitle().get(position).getId() + "";
                                    getShopcartRecommend(kepianEntity.getData().getTitle().get(position).getId() + "");
                                }
                            });
                        }

                        @Override
                        public int getItemCount() {
                            return kepianEntity.getData().getTitle().size();
                        }

                        class ViewHolder extends RecyclerView.ViewHolder {
                            TextView tv_name;
                            TextView tv_leixing_xian;
                            LinearLayout ll_leixing_layout;

                            public ViewHolder(View itemView) {
                                super(itemView);
                                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                                tv_leixing_xian = (TextView) itemView.findViewById(R.id.tv_leixing_xian);
                                ll_leixing_layout = (LinearLayout) itemView.findViewById(R.id.ll_leixing_layout);
                            }
                        }
                    });
                }
            };

            adapters.add(kepianTitleAdapter);
            //客片数据
            DelegateAdapter.Adapter kepianAdapter = new SubAdapter(getActivity(), new LinearLayoutHelper(), 1) {
                @Override
                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (viewType == 4) {
                        return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.home_kepian_list_item, parent, false));
                    }
                    return super.onCreateViewHolder(parent, viewType);
                }

                @Override
                public int getItemCount() {
                    // Unlike the single-row adapters above, this one reports the current list
                    // size, which grows as pages are appended.
                    return kepianEntity.getData().getList().size();
                }

                @Override
                public int getItemViewType(int position) {
                    return 4;
                }

                @Override
                protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {

                }

                @Override
                public void onBindViewHolder(MainViewHolder holder, final int position) {
                    final SimpleDraweeView imageView = (SimpleDraweeView) holder.itemView.findViewById(R.id.image_sdv);
                    TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_name);

                    imageView.getLayoutParams().width = ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dp2px(24);
                    // Scales the photo to the list width while keeping its aspect ratio; the
                    // multiplication comes before the integer division. Example: width 1000 px and
                    // a 800×600 photo give 1000 * 600 / 800 = 750 px. The photo width must be
                    // non-zero, because integer division by zero throws.
                    int height = ((ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dp2px(24))
                            * kepianEntity.getData().getList().get(position).getPhoto_size().getHeight()
                            / kepianEntity.getData().getList().get(position).getPhoto_size().getWidth());
                    imageView.getLayoutParams().height = height;
                    imageView.setImageURI(ImageUtils2.buildImageUri(kepianEntity.getData().getList().get(position).getPhoto()));

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    // Places the name 15 dp above the bottom edge of the image, so it overlays the
                    // photo.
                    layoutParams.setMargins(ScreenUtil.dp2px(24), height - ScreenUtil.dp2px(15), 0, 0);
                    textView.setLayoutParams(layoutParams);
                    textView.setText(kepianEntity.getData().getList().get(position).getName());

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), KePianDetailsActivity.class);
                            intent.putExtra("pid", kepianEntity.getData().getList().get(position).getId());
                            intent.putExtra("name", kepianEntity.getData().getList().get(position).getName());
                            intent.putExtra("photo", kepianEntity.getData().getList().get(position).getPhoto());
                            // An empty city on the item falls back to the current default city.
                            if (kepianEntity.getData().getList().get(position).getCity().equals("")) {
                                intent.putExtra("city", UrlConstants.defaultCity);
                            } else {
                                intent.putExtra("city", kepianEntity.getData().getList().get(position).getCity());
                            }
                            startActivity(intent);
                        }
                    });
                }

            };
            adapters.add(kepianAdapter);
            // Load-more is enabled only while the list has sample data, and it is disabled when
            // the category bar and sample list are left out.
            swipeToLoadLayout.setLoadMoreEnabled(true);
        } else {
            swipeToLoadLayout.setLoadMoreEnabled(false);
        }

        return adapters;
    }

    @Override
    public void onReload() {
        // Calls getData without resetting page or isOne, so the outcome depends on their current
        // values.
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        stop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The banner resumes only when the fragment is shown and also has the user-visible hint;
        // every other case stops it.
        if (!hidden && getUserVisibleHint()) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        start();
    }

    public void initUnread(int number) {

    }

    @Override
    protected void setStatusBar() {
        if (getActivity() != null) {
            StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
        }
    }

    public static HomeFragment newInstance() {
        HomeFragment homeFragment = new HomeFragment();
        return homeFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDestroy() {
        // Stops the banner before the fragment is torn down.
        stop();
        super.onDestroy();
    }

    /**
     * xUtils binds these three view ids to this handler.
     */
    @Event({R.id.home_weizhi, R.id.searchview_icon, R.id.home_Scan})
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.home_weizhi:
                intent = new Intent(getActivity(), SwitchCityActivity.class);
                // Passes the city label currently shown to the city picker.
                intent.putExtra("city", homeWeizhi.getText().toString());
                startActivity(intent);
                break;
            case R.id.searchview_icon:
                intent = new Intent(getActivity(), WeddingSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.home_Scan:
                // The scan result comes back in onActivityResult under the same request code.
                startActivityForResult(new Intent(getActivity(), ScanActivity.class), REQUEST_CODE);
                break;
        }
    }

    @Override
    @Subscribe
    public void notify(NotifyMessage message) {
        switch (message.getMessageCode()) {
            // Code 5 carries the new city name. page and isOne are reset so that getData's
            // follow-up sample request rebuilds the list instead of appending. It does nothing if
            // the view has not been injected yet.
            case 5:
                if (homeWeizhi != null) {
                    homeWeizhi.setText(message.getObject().toString());
                    isOne = true;
                    page = 1;
                    getData();
                }
                break;
        }
    }

    private void onScrollChange(RecyclerView recyclerView) {
        // Fades the title bar from transparent to opaque white over the first 500 px of scroll,
        // swapping the icons and text between light and dark at each end.
        int y = getScollYDistance(recyclerView);
        if (y <= 0) {
            topLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
            Drawable drawable = getResources().getDrawable(R.drawable.home_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            homeWeizhi.setCompoundDrawables(null, null, drawable, null);
            homeWeizhi.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            homeWeizhi.setShadowLayer(5, 0, 5, 0x70000000);
            home_Scan.setImageResource(R.drawable.navbar_saosao_bai);
            searchview_icon.setImageResource(R.drawable.nav_search_bai);
        } else if (y > 0 && y <= 500) {//滑动距离不超过500
            // Linear fade in the middle band. Example: y = 250 gives scale 0.5 and alpha 127.5,
            // truncated to 127. Icons and text keep whichever set was last applied at an end.
            float scale = (float) y / 500;//算出滑动距离比例
            float alpha = (255 * scale);
            topLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));//设置标题栏颜色变化
        } else {
            topLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
            Drawable drawable = getResources().getDrawable(R.drawable.home_more_s);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            homeWeizhi.setCompoundDrawables(null, null, drawable, null);
            homeWeizhi.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_22));
            homeWeizhi.setShadowLayer(0, 0, 0, 0);
            home_Scan.setImageResource(R.drawable.navbar_saosao_hei);
            searchview_icon.setImageResource(R.drawable.nav_search_hei);
        }
    }

    private int getScollYDistance(RecyclerView recyclerView) {
        // The cast requires the list's current layout manager to be a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        // Treats every earlier item as having the first visible item's height. Example: first
        // visible position 2, height 300 px, top -50 px gives 2 * 300 + 50 = 650 px.
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    private void stop() {
        if (getView() != null) {
            // findViewById returns the first view_pager under the fragment's root, which is the
            // banner row while it is laid out.
            AutoScrollViewPager autoScrollViewPager = (AutoScrollViewPager) getView().findViewById(R.id.view_pager);
            if (autoScrollViewPager != null) {
                // Only a cycling pager, which means one with more than one image, is stopped.
                if (autoScrollViewPager.isCycle()) {
                    autoScrollViewPager.stopAutoScroll();
                }
            }
        }
    }

    private void start() {
        if (getView() != null) {
            AutoScrollViewPager autoScrollViewPager = (AutoScrollViewPager) getView().findViewById(R.id.view_pager);
            if (autoScrollViewPager != null) {
                // Started only when the pager holds more than one child view.
                if (autoScrollViewPager.getChildCount() > 1) {//子视图数量大于1才轮播
                    autoScrollViewPager.startAutoScroll();
                }
            }
        }
    }

    private void checkUnread() {
        // Without a login no request is made, and the count is reported as 0.
        if (DialogUtil.isLogin()) {
            RequestParams params = getRequestParams("http://api.example/information/get_unread");
            params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
            sendGet(params, new TextCallback() {
                @Override
                public void onText(String text) {
                    Logger.json(text);
                    try {
                        JSONObject object = new JSONObject(text);
                        if (object.getInt("code") == 200) {
                            JSONObject data = object.getJSONObject("data");
                            // Adds up the notice, community, comment, IM conversation and
                            // customer-service unread counts. The server counts arrive as strings
                            // and must parse as integers; only JSONException is caught here.
                            int noticeNum = Integer.parseInt(data.getString("information_num"));
                            //未读消息
                            int num2 = Integer.parseInt(data.getString("community_num"))
                                    + Integer.parseInt(data.getString("notice_num"));
                            //圈子和评论未读消息
                            int num = 0;
                            // The IM count stays 0 when the IM client has not been created.
                            if (IMManager.getInstance().getClient() != null)
                                num = IMManager.getInstance().getClient().getIMCore().getConversationService().getAllUnreadCount();
                            //会话未读消息
                            int num3 = SobotHelper.getUnreadCount2(getActivity(), MyBaseActivity.userEntity.getId());//客服未读消息

                            initUnread(num + num2 + noticeNum + num3);
                        }
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean b) {
                    super.onError(ex, b);
                    dismissLoding();
                }
            });
        } else {
            initUnread(0);
        }
    }

    private void onEventValue(HomeDataEntity.DataBean dataBeans, int index) {
        if (index != -1) {
            if (dataBeans.getKey().equals("focus")) {
            }
            if (dataBeans.getKey().equals("ad")) {
            }
            if (dataBeans.getKey().equals("accessories")) {
            }
            if (dataBeans.getKey().equals("product")) {
            }
            if (dataBeans.getKey().equals("commodity")) {
            }
        }
    }

    /**
     * Request code shared by the scan launch and the result check.
     */
    private static final int REQUEST_CODE = 10011;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {//扫码返回
            if (data != null) {
                Bundle bundle = data.getExtras();
                // A result intent without extras is ignored.
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {//成功
                    String result = bundle.getString("result_string");
                    Logger.e(result);
                    Uri uri = Uri.parse(result);
                    Logger.e("二维码扫描结果：" + uri.toString());
                    // isHierarchical is checked first because getQueryParameterNames throws on
                    // opaque URIs. Example: a result whose query has type=2 and goods_code=A opens
                    // product details for A. A type value not listed below does nothing.
                    if (uri.isHierarchical() && uri.getQueryParameterNames().contains("type")) {
                        Intent intent2 = new Intent();
                        switch (uri.getQueryParameter("type")) {
                            case "0":
                                intent2.setClass(getActivity(), WebViewActivity.class);
                                intent2.putExtra("url", uri.toString());
                                startActivity(intent2);
                                break;
                            case "1":
                                intent2.setClass(getActivity(), HomePageActivity.class);
                                intent2.putExtra("index", 3);
                                startActivity(intent2);
                                break;
                            case "2":
                                intent2.setClass(getActivity(), ProductDetailsActivity.class);
                                intent2.putExtra("goods_code", uri.getQueryParameter("goods_code"));
                                startActivity(intent2);
                                break;
                            case "3":
                                intent2.setClass(getContext(), WeddingNeedToBuyActivity.class);
                                startActivity(intent2);
                                break;
                            case "4":
                                intent2.setClass(getContext(), ShopPreferredActivity.class);
                                startActivity(intent2);
                                break;
                            case "5":
                                intent2.setClass(getContext(), WeddingBrandActivity.class);
                                startActivity(intent2);
                                break;
                            case "6":
                                intent2.setClass(getContext(), NewPeopleActivity.class);
                                startActivity(intent2);
                                break;
                            case "7":
                                intent2.setClass(getContext(), RankingListActivity.class);
                                startActivity(intent2);
                                break;
                            case "8":
                                intent2.setClass(getContext(), WeddingNewRecommendActivity.class);
                                startActivity(intent2);
                                break;
                            case "9":
                                intent2.setClass(getContext(), EveryoneIsBuyingActivity.class);
                                startActivity(intent2);
                                break;
                            case "10":
                                intent2.setClass(getActivity(), SpecialDetailsActivity.class);
                                intent2.putExtra("special_id", uri.getQueryParameter("special_id"));
                                startActivity(intent2);
                                break;
                            case "11":
                            // Types 11 and 12 both open the login confirmation screen with the
                            // type and randomNum query values, and they require an existing login.
                            case "12":
                                if (DialogUtil.isLogin()) {
                                    intent2.setClass(getActivity(), ConfirmLoginActivity.class);
                                    intent2.putExtra("type", uri.getQueryParameter("type"));
                                    intent2.putExtra("randomNum", uri.getQueryParameter("randomNum"));
                                    startActivity(intent2);
                                } else {
                                    DialogUtil.goToLogin(getActivity());
                                }
                                break;
                        }
                    } else if (URLUtil.isNetworkUrl(uri.toString())) {
                        Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                        intent2.putExtra("url", uri.toString());
                        startActivity(intent2);
                    } else {
                        ToastUtil.show("无法识别的二维码");
                    }
                } else if (bundle.getInt("result_type") == 2) {//错误
                    ToastUtil.show("解析二维码失败");
                }
            }
        }
    }

    private View.OnClickListener hotCityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), LvPaiCityPackageDetailsActivity.class);
            // The tapped view must be a TextView, because its text is used as the city name.
            intent.putExtra("tv_city_name", ((TextView) v).getText().toString());
            startActivity(intent);
        }
    };

    private View.OnClickListener moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's plain tag must hold an Integer index into bean. The section's
            // category_value more code chooses the destination.
            HomeDataEntity.DataBean.CategoryValueBean dataBean = bean.get((int) v.getTag()).getCategory_value();
            onEventValue(bean.get((int) v.getTag()), -1);
            Intent intent = new Intent();
            Logger.e(dataBean.toString());
            switch (dataBean.getMore()) {
                case "1":
                    // The static index is set before the tab switch so that the shopping fragment
                    // can read it. The pager is moved directly only when that fragment has already
                    // created it.
                    NewShoppingFragment.index = 0;
                    ((HomePageActivity) getActivity()).changeTab(1);
                    if (NewShoppingFragment.fviewPager != null)
                        NewShoppingFragment.fviewPager.setCurrentItem(0);
                    break;
                case "2":
                    ((HomePageActivity) getActivity()).changeTab(3);
                    break;
                case "3":
                    ((HomePageActivity) getActivity()).changeTab(2);
                    break;
                case "5":
                    NewShoppingFragment.index = 0;
                    ((HomePageActivity) getActivity()).changeTab(1);
                    break;
                case "6":
                    ((HomePageActivity) getActivity()).changeTab(2);
                    break;
                case "7":
                    intent.setClass(getActivity(), WeddingProductsSearchActivity.class);
                    intent.putExtra("category_id", dataBean.getContent());
                    startActivity(intent);
                    break;
                case "8":
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", dataBean.getContent());
                    startActivity(intent);
                    break;
                case "9":
                    intent.setClass(getActivity(), NewAccessListActivity.class);
                    intent.putExtra("type", dataBean.getContent());
                    intent.putExtra("titleName", dataBean.getTitle());
                    startActivity(intent);
                    break;
                case "4":
                    break;
                case "10":
                    NewShoppingFragment.index = 1;
                    ((HomePageActivity) getActivity()).changeTab(1);
                    if (NewShoppingFragment.fviewPager != null)
                        NewShoppingFragment.fviewPager.setCurrentItem(1);
                    break;
            }

        }
    };

    private View.OnClickListener viewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.e("home_item_index  :  " + v.getTag(R.id.home_item_index));
            Logger.e("home_item_sub_index  :  " + v.getTag(R.id.home_item_sub_index));
            // Both tags are set by the banner and icon click handlers: the section index into bean
            // and the position within that section's values.
            final HomeDataEntity.DataBean bean = HomeFragment.this.bean.get((int) v.getTag(R.id.home_item_index));
            final HomeDataEntity.DataBean.ValueBean dataBean = bean.getValue().get((int) v.getTag(R.id.home_item_sub_index));
            onEventValue(bean, (int) v.getTag(R.id.home_item_sub_index));
            Intent intent = new Intent();
            Logger.e(dataBean.getType());
            // Type "0" opens a detail screen chosen by classX and passes oid; the other types
            // switch tabs or open list, web, invitation or package screens. A type or classX value
            // not listed does nothing.
            switch (dataBean.getType()) {
                case "0":
                    switch (dataBean.getClassX()) {
                        case "1":
                            intent.setClass(getActivity(), ShoppingDetailsActivity.class);
                            intent.putExtra("id", dataBean.getOid());
                            startActivity(intent);
                            break;
                        case "5":
                            intent.setClass(getActivity(), CircleDetailsListActivity.class);
                            intent.putExtra("circle_id", dataBean.getOid());
                            getActivity().startActivity(intent);
                            break;
                        case "6":
                            intent.setClass(getActivity(), TopicOfConversationDetailsActivity.class);
                            intent.putExtra("post_id", dataBean.getOid());
                            startActivity(intent);
                            break;
                        case "11":
                            intent.setClass(getActivity(), ProductDetailsActivity.class);
                            intent.putExtra("goods_code", dataBean.getOid());
                            startActivity(intent);
                            break;
                        case "12":
                            intent.setClass(getActivity(), ShopHomeActivity.class);
                            intent.putExtra("shop_id", dataBean.getOid());
                            startActivity(intent);
                            break;
                        case "13":
                            intent.setClass(getActivity(), SpecialDetailsActivity.class);
                            intent.putExtra("special_id", dataBean.getOid());
                            startActivity(intent);
                            break;
                    }
                    break;
                case "1":
                    NewShoppingFragment.index = 0;
                    ((HomePageActivity) getActivity()).changeTab(1);
                    break;
                case "2":
                    Intent accessIntent = new Intent(getActivity(), NewAccessListActivity.class);
                    startActivity(accessIntent);
                    break;
                case "3":
                    intent.setClass(getActivity(), WeddingProductsSearchActivity.class);
                    intent.putExtra("category_id", dataBean.getOid());
                    startActivity(intent);
                    break;
                case "4":
                    ((HomePageActivity) getActivity()).changeTab(2);
                    break;
                case "5":
                    ((HomePageActivity) getActivity()).changeTab(2);
                    break;
                case "6":
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", dataBean.getUrl());
                    startActivity(intent);
                    break;
                case "7":
                    intent.setClass(getActivity(), NewAccessListActivity.class);
                    intent.putExtra("type", dataBean.getOid());
                    intent.putExtra("titleName", dataBean.getName());
                    startActivity(intent);
                    break;
                case "8":
                    // The invitation screen requires a login; otherwise the login flow opens.
                    if (DialogUtil.isLogin()) {
                        intent.setClass(getActivity(), InvitationActivity.class);
                        startActivity(intent);
                    } else {
                        DialogUtil.goToLogin(getActivity());
                    }
                    break;
                case "10":
                    //跳转热门目的地
                    intent.setClass(getActivity(), LvPaiHotCityListActivity.class);
                    startActivity(intent);
                    break;
                case "11":
                    ((HomePageActivity) getActivity()).changeTab(2);
                    break;
                case "21":
                    ((HomePageActivity) getActivity()).changeTab(3);
                    break;
                case "23":
                    //需要购买
                    intent.setClass(getContext(), WeddingNeedToBuyActivity.class);
                    startActivity(intent);
                    break;
                case "24":
                    //商家优选
                    intent.setClass(getContext(), ShopPreferredActivity.class);
                    startActivity(intent);
                    break;
                case "25":
                    //品牌街
                    intent.setClass(getContext(), WeddingBrandActivity.class);
                    startActivity(intent);
                    break;
                case "26":
                    //新人专享
                    intent.setClass(getContext(), NewPeopleActivity.class);
                    startActivity(intent);
                    break;
                case "27":
                    //排行榜
                    intent.setClass(getContext(), RankingListActivity.class);
                    startActivity(intent);
                    break;
                case "28":
                    //最新推荐
                    intent.setClass(getContext(), WeddingNewRecommendActivity.class);
                    startActivity(intent);
                    break;
                case "29":
                    //大家都在买
                    intent.setClass(getContext(), EveryoneIsBuyingActivity.class);
                    startActivity(intent);
                    break;
                case "30":
                    //跳转城市套餐详情
                    intent.setClass(getContext(), LvPaiCityPackageDetailsActivity.class);
                    intent.putExtra("tv_city_name", dataBean.getName());
                    startActivity(intent);
                    break;
                case "31":
                    if (!DialogUtil.isLogin()) {
                        DialogUtil.goToLogin(getActivity());
                    } else {
                        intent = new Intent(getActivity(), WoDeXuanPianActivity.class);
                        // Opens the user's selection screen with the logged-in user's id, and only
                        // after a login check.
                        intent.putExtra("uid", MyBaseActivity.userEntity.getId());
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

}
