/*
 * Builds a scrolling shop page from stacked vlayout sub-adapters fed by the shared model in
 * NewWeddingFragment.data: a banner carousel, two featured specials, an optional 10:00 countdown
 * with today/tomorrow tabs over a flash-sale list, and an optional sticky sort bar over a
 * two-column product grid. Without that model, initViewsAndEvents shows the error layout and
 * builds nothing. The countdown and its tabs swap the flash-sale list through setData, choosing
 * the today, tomorrow or backstage list by isToday and timeIsQiehuan. The sort bar and load more
 * both call sendHttp, which pages goods by index, sort and order, rewrites the model's product
 * list and refreshes the grid.
 */
package com.dordelia.dordelia.shop.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.log.util.Logger;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.BannerAdapter;
import com.dordelia.dordelia.adapter.SubAdapter;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.LvPaiHotCityEntity;
import com.dordelia.dordelia.entity.WeddingHomeEntity;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.fragment.NewWeddingFragment;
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
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.AutoScrollViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Fragment that is also the swipe layout's load-more listener, so pulling up past the end of the
 * product grid reaches onLoadMore and from there sendHttp.
 */
public class GroomFragment extends BaseFragment implements OnLoadMoreListener {
    /**
     * Supplies the layout in which initViewsAndEvents looks up the swipe layout and its
     * swipe_target RecyclerView.
     */
    @Override
    public int getContentViewLayoutID() {
        return R.layout.bride_necessary_fragment;
    }
    /**
     * Set to true when the countdown reaches zero and never set back to false in this fragment.
     * The two tabs read it to decide whether each tab's list has moved on by one slot: today's tab
     * then shows tomorrow's goods, and tomorrow's tab shows the backstage goods.
     */
    private boolean timeIsQiehuan = false;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerview;
    /**
     * Sub-adapters in display order. setData refreshes the entry at index 3 and sendHttp refreshes
     * the last entry, so the order in which setDelegates adds them must be kept.
     */
    private List<DelegateAdapter.Adapter> adapters;
    private ArrayList<LvPaiHotCityEntity> mDomesticList;

    /**
     * Rows read by the flash-sale adapter tadAdapter. It starts as an empty list, is set to the
     * model's today list in initViewsAndEvents, and is replaced wholesale by setData. Its size
     * also decides whether the countdown strip is shown and whether tadAdapter shows its
     * placeholder row.
     */
    List<WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean> mBean = new ArrayList<>();
    private DelegateAdapter delegateAdapter;
    VirtualLayoutManager layoutManager;
    /**
     * One-shot relayout task that initViewsAndEvents posts to the main looper.
     */
    private Runnable trigger;
    /**
     * Holds milliseconds from now to the next 10:00 local time. The countdown row recomputes it on
     * each bind and passes it to CountdownView.start; if a date parse fails, the field keeps its
     * previous value.
     */
    long diff;//相差数

    /**
     * Stops at the error layout when the shared model is missing, because every sub-adapter reads
     * that model without a null check. Otherwise it seeds mBean with today's flash-sale goods and
     * wires the swipe layout. It pauses Fresco while the list scrolls and installs a
     * VirtualLayoutManager whose DelegateAdapter gets its rows from setDelegates. One second later
     * it asks the list to lay out again.
     */
    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        if (NewWeddingFragment.data==null){
            showErrorLayout();
            return;
        }
        // Today's goods fill the flash-sale list until a tab tap or the end of the countdown swaps
        // in another list through setData.
        mBean = NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getToday();
        recyclerview = (RecyclerView) view.findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        // Pull-to-refresh is off, so only pulling up for more goods is used, and this fragment
        // handles that event.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Any scroll state other than idle (dragging or settling) pauses the image pipeline, and
        // only the idle state resumes it. Rows that fly past during a fling therefore do not start
        // image loads.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });
        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerview.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerview.setRecycledViewPool(recycledViewPool);
        // Lets the pool keep up to 20 spare views of type 5, the type the product grid sub-adapter
        // returns, instead of RecyclerView's default of 5 per type. This allows a fast scroll
        // through the two-column grid to reuse cells.
        recycledViewPool.setMaxRecycledViews(5, 20);
        // The true flag tells vlayout that the sub-adapters use consistent view types. Each fixed
        // type from 0 to 5 returned in setDelegates and tadAdapter then names one kind of row,
        // which is what the pool setting above relies on.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        delegateAdapter.setAdapters(setDelegates());
        recyclerview.setAdapter(delegateAdapter);
        // A handler on the main looper runs the trigger 1000 ms after setup, so the whole row
        // stack is measured again once the first layout pass is done.
        Handler handler = new Handler(Looper.getMainLooper());
        trigger = new Runnable() {
            @Override
            public void run() {
               recyclerview.requestLayout();
            }
        };
        handler.postDelayed(trigger, 1000);
    }
    /**
     * Builds the rows in display order. The banner (type 0) and the two specials (type 1) are
     * always added. The countdown (type 2) and flash-sale list (type 3) are added only when
     * today's or tomorrow's list has goods. The sticky sort bar (type 4) and the two-column grid
     * (type 5) are added only when the product list is non-empty. Load more is switched off for an
     * empty product list and switched on otherwise. Each sub-adapter returns one fixed view type
     * and inflates its own layout for it.
     */
    private List<DelegateAdapter.Adapter> setDelegates() {
        adapters = new LinkedList<>();
        // Banner carousel row, view type 0, whose pages and dots come from the model's banner
        // list.
        SubAdapter tadAdapter1 = new SubAdapter(getActivity(), new LinearLayoutHelper(), 1) {
            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.home_focus, parent,
                            false));
                }
                return super.onCreateViewHolder(parent, viewType);
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offset) {
            }

            // Rebuilds the whole carousel on every bind: the dot strip is emptied and refilled,
            // and a new BannerAdapter over the banner image URLs is attached. The pager and its
            // root are sized to the full screen width and a height of width / 2.3, so a 1080 px
            // wide screen gives (int) 469.56 = 469 px.
            @Override
            public void onBindViewHolder(final MainViewHolder holder, int position) {
                LinearLayout fax = (LinearLayout) holder.itemView.findViewById(R.id.show_dot);
                LinearLayout ll = (LinearLayout) holder.itemView.findViewById(R.id.imageView2);
                ll.setVisibility(View.GONE);
                // Emptied first so that a rebound holder does not append a second set of dots to
                // the first.
                fax.removeAllViews();

                final AutoScrollViewPager vp = (AutoScrollViewPager) holder.itemView.findViewById(R.id.view_pager);
                RelativeLayout rl_root = (RelativeLayout) holder.itemView.findViewById(R.id.rl_banner_root);
                vp.getLayoutParams().width= ScreenUtil.getScreenWidth(getActivity());
                vp.getLayoutParams().height= (int) (ScreenUtil.getScreenWidth(getActivity())/2.3);
                rl_root.getLayoutParams().width= ScreenUtil.getScreenWidth(getActivity());
                rl_root.getLayoutParams().height= (int) (ScreenUtil.getScreenWidth(getActivity())/2.3);
                vp.setInterval(); // 設定輪播間隔
                vp.setCycle(false); //設定不循環播放
                vp.setAutoScrollDurationFactor(); //設定拉回第一張的速度
                vp.setStopScrollWhenTouch(); //設定觸碰時要不要停止輪播
                vp.setSlideBorderMode(); //設定移動到最後頁後要跳下一個ViewGroup還是回到第一頁
                List<String> strings = new ArrayList<>();
                // Adds one 5 dp dot, with 10 px margins on each side, per banner entry, next to
                // that entry's image URL. Dot i and page i therefore refer to the same banner.
                for (int i = 0; i < NewWeddingFragment.data.getData().getBridegroom().getBanner().size(); i++) {
                    View view = new View(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dp2px(5), ScreenUtil.dp2px(5));
                    params.rightMargin = 10;
                    params.leftMargin = 10;
                    view.setLayoutParams(params);
                    view.setBackgroundResource(R.drawable.dot_normal);
                    strings.add(NewWeddingFragment.data.getData().getBridegroom().getBanner().get(i).getImg());
                    fax.addView(view);
                }

                BannerAdapter bannerAdapter = new BannerAdapter(getActivity(), strings);
                // Each tap logs a ProductHomeBanner event with the banner's goods name, then
                // routes by relate_type. Type 0 only logs. Types 1, 2 and 3 open product, special
                // or shop details, passing relate_id under goods_code, special_id or shop_id. Type
                // 4 picks one of seven shop screens from relate_id. Any other relate_type opens
                // nothing.
                bannerAdapter.setOnPagerClickListener(new BannerAdapter.PagerClickListener() {
                    @Override
                    public void onPagerClick(View v, int position) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", NewWeddingFragment.data.getData().getBridegroom().getBanner().get(position).getGoods_name());
                        DialogUtil.onEvent(getActivity(), "ProductHomeBanner", map);
                        switch (NewWeddingFragment.data.getData().getBridegroom().getBanner().get(position).getRelate_type()) {
                            case "0":
                                Logger.e("不关联  不跳转");
                                break;
                            case "1"://商品    (单品详情)  (后台商品ID)
                                Intent intent1 = new Intent(getActivity(), ProductDetailsActivity.class);
                                intent1.putExtra("goods_code", NewWeddingFragment.data.getData().getBridegroom().getBanner().get(position).getRelate_id());
                                startActivity(intent1);
                                break;
                            case "2"://专题   (专题详情)   (后台专题ID)
                                Intent intent2 = new Intent(getActivity(), SpecialDetailsActivity.class);
                                intent2.putExtra("special_id", NewWeddingFragment.data.getData().getBridegroom().getBanner().get(position).getRelate_id());
                                startActivity(intent2);
                                break;
                            case "3"://店铺  (店铺详情)  (后台店铺ID)
                                Intent intent3 = new Intent(getActivity(), ShopHomeActivity.class);
                                intent3.putExtra("shop_id", NewWeddingFragment.data.getData().getBridegroom().getBanner().get(position).getRelate_id());
                                startActivity(intent3);
                                break;
                            case "4"://自定义（如果跳转到活动页面 就传过来它自己自定义的activityid  其他的这个属性不给值） 跳转activity
                                // Starts with no target class; only relate_id values 10, 20, 30,
                                // 40, 50, 60 or 70 give it a component in the switch below.
                                Intent intent4 = new Intent();
                                switch (NewWeddingFragment.data.getData().getBridegroom().getBanner().get(position).getRelate_id()){
                                    case "10"://新郎必买（婚礼必需品）
                                        intent4.setClass(getActivity(),WeddingNeedToBuyActivity.class);
                                        break;
                                    case "20"://优选
                                        intent4.setClass(getActivity(),ShopPreferredActivity.class);
                                        break;
                                    case "30"://婚礼品牌
                                        intent4.setClass(getActivity(),WeddingBrandActivity.class);
                                        break;
                                    case "40"://新人抢购
                                        intent4.setClass(getActivity(),NewPeopleActivity.class);
                                        break;

                                    case "50"://新品推荐
                                        intent4.setClass(getActivity(),WeddingNewRecommendActivity.class);
                                        break;
                                    case "60"://排行榜
                                        intent4.setClass(getActivity(),RankingListActivity.class);
                                        break;
                                    case "70"://大家都在抢购
                                        intent4.setClass(getActivity(),EveryoneIsBuyingActivity.class);
                                        break;
                                }

                                // An unmatched relate_id leaves the intent without a component,
                                // and this check skips launching it.
                                if (intent4.getComponent() != null) {
                                    startActivity(intent4);
                                }
                                break;
                        }
                    }
                });

                //設定監聽事件
                vp.setAdapter(bannerAdapter);
                // A rebound pager drops the listener of its earlier bind.
                vp.clearOnPageChangeListeners();
                // Lights the dot of the selected page and resets the rest. The strip is looked up
                // from the holder at event time, so it is the strip refilled by the latest bind.
                vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        //獲得每個ViewGroup
                        LinearLayout fax = (LinearLayout) holder.itemView.findViewById(R.id.show_dot);
                        //重頁頭開始做,確定是不是現在的位置上
                        //setDrawable
                        for (int i = 0; i < fax.getChildCount(); i++) {
                            // The modulo maps any pager position onto a dot index, including the
                            // large positions reached after starting at item 500. For example,
                            // with 3 dots, position 500 gives 500 % 3 = 2 and lights the third
                            // dot.
                            if (position % fax.getChildCount() == i) {
                                fax.getChildAt(i).setBackgroundResource(R.drawable.dot_focused);
                            } else {
                                fax.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
                            }
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // Cycling and auto-scroll are turned on only for more than one page. For a single
                // page, or none, the earlier setCycle(false) stays in force and the pager does not
                // move by itself.
                if (bannerAdapter.getCount() > 1) {
                    vp.setCycle(true);
                    //从中间页开始，便于向两侧循环滑动
                    vp.setCurrentItem(500);
                    vp.startAutoScroll();//开始自动轮播
                }

                // With one page, this code never calls setCurrentItem, so the page listener does
                // not fire and the only dot is focused directly. With no banners, neither branch
                // runs and the dot strip stays empty.
                if (bannerAdapter.getCount()==1){
                    fax.getChildAt(0).setBackgroundResource(R.drawable.dot_focused);
                }

            }
        };
        adapters.add(tadAdapter1);

        //在这里添加 recuclerview 的view

        LinearLayoutHelper linearLayoutHelper1 = new LinearLayoutHelper();

        // Specials row, view type 1, that shows two features side by side.
        SubAdapter tadAdapter2 = new SubAdapter(getActivity(), linearLayoutHelper1, 1) {
            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 1) {
                    return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.wedding_fragment_adapter_recommend_item, parent,
                            false));
                }
                return super.onCreateViewHolder(parent, viewType);
            }

            @Override
            public int getItemViewType(int position) {
                return 1;
            }

            @Override
            protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offset) {
            }

            // Empties the container and refills it on each bind so that a rebind does not stack
            // four views. It reads special entries 0 and 1, so the model must hold at least two.
            // These entries get badge types 1 and 2 in initSectionView.
            @Override
            public void onBindViewHolder(MainViewHolder holder, int position) {


              LinearLayout ll_section_one = (LinearLayout) holder.itemView.findViewById(R.id.ll_section_one);
                ll_section_one.removeAllViews();
                ll_section_one.addView(initSectionView(NewWeddingFragment.data.getData().getBridegroom().getSpecial().get(0),1));
                ll_section_one.addView(initSectionView(NewWeddingFragment.data.getData().getBridegroom().getSpecial().get(1),2));

            }
        };
        // The countdown row and tadAdapter are added next, and only as a pair, when either today's
        // or tomorrow's list has goods. Without them, the sort bar and grid directly follow this
        // row.
        adapters.add(tadAdapter2);

        //在这里添加 recuclerview 的view

        if (NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getToday().size()==0&&NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().size()==0){

        }else{
            // GroomFragment 倒计时
            SubAdapter tadAdapter3 = new SubAdapter(getActivity(), new LinearLayoutHelper(), 1) {
                // Countdown row, view type 2. Its bind restarts the timer, and its tab and
                // timer-end listeners are the only callers of setData.
                @Override
                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (viewType == 2) {
                        return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.groom_fragment_time_layout, parent,
                                false));
                    }
                    return super.onCreateViewHolder(parent, viewType);
                }

                @Override
                public int getItemViewType(int position) {
                    return 2;
                }

                @Override
                protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offset) {
                }

                // Hides the timer strip when the current flash-sale list is empty, then aims the
                // countdown at the next 10:00. The target is today's 10:00 while it is still
                // ahead, otherwise tomorrow's. Today's date is formatted and joined with 10:00:00,
                // then parsed, which yields that time in the device time zone. At 08:00, diff is 2
                // h (7,200,000 ms). At 14:30, today's mark has passed, so tomorrow's gives 19.5 h
                // (70,200,000 ms).
                @Override
                public void onBindViewHolder(MainViewHolder holder, int position) {
                    LinearLayout ll_time_layout = (LinearLayout) holder.itemView.findViewById(R.id.ll_time_layout);
                    if (mBean.size()==0){
                        ll_time_layout.setVisibility(View.GONE);
                    }else{
                        ll_time_layout.setVisibility(View.VISIBLE);
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        String a = simpleDateFormat1.format(new Date());
                        Date date1 = new Date(System.currentTimeMillis());
                        Date date2 = simpleDateFormat.parse(a + " 10:00:00");
                        long diff1 = date2.getTime() - date1.getTime();
                        diff = diff1;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    //如果今天10点已过，改为倒计到明天10点
                    if (diff<=0){
                        try {
                            // Adding 24 hours to the current time and keeping only the date part
                            // gives tomorrow's date for the second parse.
                            String a1 = simpleDateFormat1.format(new Date(System.currentTimeMillis()+24*60*60*1000) );
                            Date date11 = new Date(System.currentTimeMillis());
                            Date date22 = simpleDateFormat.parse(a1 + " 10:00:00");
                            long diff2 = date22.getTime() - date11.getTime();
                            diff = diff2;
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    }
                    final CountdownView cv_hour = (CountdownView) holder.itemView.findViewById(R.id.groom_time);
                    cv_hour.start(diff);

                    // When the timer reaches zero, the flag is set for the tabs, and the visible
                    // list moves on by one slot. It becomes tomorrow's goods if the today tab is
                    // selected, or the backstage goods if the tomorrow tab is. Each source list is
                    // copied field by field into new TodayBean objects, the element type mBean
                    // holds. The copies then go through setData.
                    cv_hour.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            timeIsQiehuan = true;
                            if (isToday){
                                //如果是今天 争取刷新 到明天的倒计时和 明天的商品数据
                                List<WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean> mList = new ArrayList<>();
                                for (int k = 0; k <  NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().size(); k++) {
                                    WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean ceshi = new WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean();
                                    ceshi.setGoods_code(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getGoods_code());
                                    ceshi.setSku_code( NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getSku_code());
                                    ceshi.setLimit_price( NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getLimit_price());
                                    ceshi.setStart_time(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getStart_time());
                                    ceshi.setEnd_time(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getEnd_time());
                                    ceshi.setPrice(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getPrice());
                                    ceshi.setSort_num(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getSort_num());
                                    ceshi.setEvent_price(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getEvent_price());
                                    ceshi.setGoods_name(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getGoods_name());
                                    ceshi.setImg(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getImg());
                                    ceshi.setSell_point(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getSell_point());
                                    ceshi.setAlias_name(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getAlias_name());

                                    mList.add(ceshi);
                                }
                                GroomFragment.this.setData(mList);
                            }else{

                                //如果不是今天
                                List<WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean> mList = new ArrayList<>();
                                for (int k = 0; k < NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().size(); k++) {
                                    WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean ceshi = new WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean();
                                    ceshi.setGoods_code(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getGoods_code());
                                    ceshi.setSku_code(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getSku_code());
                                    ceshi.setLimit_price(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getLimit_price());
                                    ceshi.setStart_time(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getStart_time());
                                    ceshi.setEnd_time(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getEnd_time());
                                    ceshi.setPrice(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getPrice());
                                    ceshi.setSort_num(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getSort_num());
                                    ceshi.setEvent_price(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getEvent_price());
                                    ceshi.setGoods_name(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getGoods_name());
                                    ceshi.setImg(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getImg());
                                    ceshi.setSell_point(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getSell_point());
                                    ceshi.setAlias_name(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getAlias_name());

                                    mList.add(ceshi);
                                }
                                GroomFragment.this.setData(mList);

                            }
                        }
                    });
                    final LinearLayout ll_one_layout = (LinearLayout) holder.itemView.findViewById(R.id.ll_one_layout);
                    final LinearLayout ll_two_layout = (LinearLayout) holder.itemView.findViewById(R.id.ll_two_layout);
                    final TextView tv_one_textview = (TextView) holder.itemView.findViewById(R.id.tv_one_textview);
                    final TextView tv_one_qianggou = (TextView) holder.itemView.findViewById(R.id.tv_one_qianggou);
                    final TextView tv_two_textview = (TextView) holder.itemView.findViewById(R.id.tv_two_textview);
                    final TextView tv_two_qianggou = (TextView) holder.itemView.findViewById(R.id.tv_two_qianggou);
                    final TextView tv_time = (TextView) holder.itemView.findViewById(R.id.tv_time);
                    final ImageView groom_today_img = (ImageView) holder.itemView.findViewById(R.id.groom_today_img);
                    final ImageView groom_tomorrow_img = (ImageView) holder.itemView.findViewById(R.id.groom_tomorrow_img);
                    // The today tab highlights itself, dims the tomorrow tab, sets the timer label
                    // to the until-end text and records isToday. It then picks the list by whether
                    // the countdown has fired.
                    ll_one_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_one_layout.setBackgroundResource(R.drawable.qianggou_pressed);
                            ll_two_layout.setBackgroundResource(0);
                            tv_one_textview.setTextColor(GroomFragment.this.getReColor(R.color.text_color_33));
                            tv_one_qianggou.setTextColor(GroomFragment.this.getReColor(R.color.text_color_33));
                            tv_two_textview.setTextColor(GroomFragment.this.getReColor(R.color.white));
                            tv_two_qianggou.setTextColor(GroomFragment.this.getReColor(R.color.white));
                            groom_today_img.setImageResource(R.drawable.shijian_hei);
                            groom_tomorrow_img.setImageResource(R.drawable.shijian_bai);
                            tv_time.setText("距结束");
                            isToday = true;
                            // Before the timer fires, the model's today list is passed directly,
                            // so mBean and the model share that list object. After it fires, this
                            // tab shows a copy of tomorrow's goods, matching what onEnd shows for
                            // this tab.
                            if (!timeIsQiehuan){
                                //倒计时还没有切换
                                GroomFragment.this.setData(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getToday());
                            }else{
                                //如果是今天 争取刷新 到明天的倒计时和 明天的商品数据
                                List<WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean> mList = new ArrayList<>();
                                for (int k = 0; k <  NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().size(); k++) {
                                    WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean ceshi = new WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean();
                                    ceshi.setGoods_code(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getGoods_code());
                                    ceshi.setSku_code( NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getSku_code());
                                    ceshi.setLimit_price( NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getLimit_price());
                                    ceshi.setStart_time(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getStart_time());
                                    ceshi.setEnd_time(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getEnd_time());
                                    ceshi.setPrice(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getPrice());
                                    ceshi.setSort_num(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getSort_num());
                                    ceshi.setEvent_price(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getEvent_price());
                                    ceshi.setGoods_name(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getGoods_name());
                                    ceshi.setImg(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getImg());
                                    ceshi.setSell_point(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getSell_point());
                                    ceshi.setAlias_name(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getAlias_name());

                                    mList.add(ceshi);
                                }
                                GroomFragment.this.setData(mList);
                            }
                        }
                    });
                    // The tomorrow tab mirrors the today tab with the until-start label. Before
                    // the timer fires it shows tomorrow's goods, and after it fires it shows the
                    // backstage goods. Taken together, the four combinations of today or tomorrow
                    // tab and not fired or fired show the today, tomorrow, tomorrow and backstage
                    // lists.
                    ll_two_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                ll_one_layout.setBackgroundResource(0);
                                ll_two_layout.setBackgroundResource(R.drawable.qianggou_pressed);
                                tv_one_textview.setTextColor(GroomFragment.this.getReColor(R.color.white));
                                tv_one_qianggou.setTextColor(GroomFragment.this.getReColor(R.color.white));
                                tv_two_textview.setTextColor(GroomFragment.this.getReColor(R.color.text_color_33));
                                tv_two_qianggou.setTextColor(GroomFragment.this.getReColor(R.color.text_color_33));
                                groom_tomorrow_img.setImageResource(R.drawable.shijian_hei);
                                groom_today_img.setImageResource(R.drawable.shijian_bai);
                                tv_time.setText("距开始");
                                isToday = false;


                                if (!timeIsQiehuan){
                                    //倒计时还没有切换
                                    List<WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean> mList = new ArrayList<>();
                                    for (int k = 0; k < NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().size(); k++) {
                                        WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean ceshi = new WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean();
                                        ceshi.setGoods_code(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getGoods_code());
                                        ceshi.setSku_code( NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getSku_code());
                                        ceshi.setLimit_price( NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getLimit_price());
                                        ceshi.setStart_time(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getStart_time());
                                        ceshi.setEnd_time(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getEnd_time());
                                        ceshi.setPrice(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getPrice());
                                        ceshi.setSort_num(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getSort_num());
                                        ceshi.setEvent_price(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getEvent_price());
                                        ceshi.setGoods_name(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getGoods_name());
                                        ceshi.setImg(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getImg());
                                        ceshi.setSell_point(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getSell_point());
                                        ceshi.setAlias_name(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getTomorrow().get(k).getAlias_name());

                                        mList.add(ceshi);
                                    }
                                    GroomFragment.this.setData(mList);
                                }else{

                                    //如果不是今天
                                    List<WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean> mList = new ArrayList<>();
                                    for (int k = 0; k < NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().size(); k++) {
                                        WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean ceshi = new WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean();
                                        ceshi.setGoods_code(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getGoods_code());
                                        ceshi.setSku_code(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getSku_code());
                                        ceshi.setLimit_price(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getLimit_price());
                                        ceshi.setStart_time(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getStart_time());
                                        ceshi.setEnd_time(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getEnd_time());
                                        ceshi.setPrice(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getPrice());
                                        ceshi.setSort_num(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getSort_num());
                                        ceshi.setEvent_price(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getEvent_price());
                                        ceshi.setGoods_name(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getGoods_name());
                                        ceshi.setImg(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getImg());
                                        ceshi.setSell_point(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getSell_point());
                                        ceshi.setAlias_name(NewWeddingFragment.data.getData().getBridegroom().getBride_goods_list().getBackstage().get(k).getAlias_name());

                                        mList.add(ceshi);
                                    }
                                    GroomFragment.this.setData(mList);

                                }

                        }
                    });
                }
            };
            // These two adds place tadAdapter at index 3, after the banner (0), the specials (1)
            // and the countdown (2), which is the index setData refreshes.
            adapters.add(tadAdapter3);// 倒计时
            adapters.add(tadAdapter);
        }


        StickyLayoutHelper stickyLayoutHelper1 = new StickyLayoutHelper();
        // Makes the sort bar stick to the top of the list once scrolling carries it up there.
        stickyLayoutHelper1.setStickyStart(true);
        //代表综合。。。。。。
        if (NewWeddingFragment.data.getData().getBridegroom().getBride_list().size()==0){
            // With no products there is neither a sort bar nor a grid, so load more is switched
            // off and no control remains that can call sendHttp.
            swipeToLoadLayout.setLoadMoreEnabled(false);
        }else{
            // 排序切换栏
            SubAdapter tadAdapter4 = new SubAdapter(getActivity(), stickyLayoutHelper1, 1) {
                @Override
                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (viewType == 4) {
                        return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.wedding_fragment_adapter_type_switching_item, parent,
                                false));
                    }
                    return super.onCreateViewHolder(parent, viewType);
                }

                @Override
                public int getItemViewType(int position) {
                    return 4;
                }

                @Override
                protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offset) {
                }

                // Wires the three sort choices. Each choice resets paging to page 1 and switches
                // load more back on, since an earlier empty page may have disabled it. Each sets
                // priceDesc before calling setTextColor so the arrows match the new state, then
                // calls sendHttp, whose page-1 response replaces the product list.
                @Override
                public void onBindViewHolder(MainViewHolder holder, int position) {
                    final TextView tv_zonghe = (TextView) holder.itemView.findViewById(R.id.tv_zonghe);
                    final LinearLayout ll_price = (LinearLayout) holder.itemView.findViewById(R.id.ll_price);
                    final TextView tv_price = (TextView) holder.itemView.findViewById(R.id.tv_price);
                    final ImageView iv_price_shang = (ImageView) holder.itemView.findViewById(R.id.iv_price_shang);
                    final ImageView iv_price_xia = (ImageView) holder.itemView.findViewById(R.id.iv_price_xia);
                    final TextView tv_xiaoliang = (TextView) holder.itemView.findViewById(R.id.tv_xiaoliang);
                    // The default choice sends order ctime with sort desc and clears the price
                    // state so the price arrows return to their neutral pair.
                    tv_zonghe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            priceDesc = 0;
                            setTextColor(tv_zonghe, tv_price, tv_xiaoliang, iv_price_shang, iv_price_xia);
                            index = 1;
                            sort = "desc";
                            order = "ctime";
                            swipeToLoadLayout.setLoadMoreEnabled(true);
                            //重新获取商品列表
                            sendHttp();
                        }
                    });
                    // Price taps toggle direction. From unsorted (0) or descending (2), a tap goes
                    // ascending (1); from ascending, it goes descending. Repeated taps therefore
                    // run asc, desc, asc. Picking either other option resets priceDesc to 0, so
                    // the next price tap starts ascending again.
                    ll_price.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (priceDesc == 0) {
                                priceDesc = 1;
                                index = 1;
                                sort = "asc";
                                order = "price";
                            } else if (priceDesc == 2) {
                                priceDesc = 1;
                                index = 1;
                                sort = "asc";
                                order = "price";

                            } else if (priceDesc == 1) {
                                priceDesc = 2;
                                index = 1;
                                sort = "desc";
                                order = "price";
                            }

                            setTextColor(tv_price, tv_zonghe, tv_xiaoliang, iv_price_shang, iv_price_xia);
                            swipeToLoadLayout.setLoadMoreEnabled(true);
                            //重新获取商品列表
                            sendHttp();
                        }
                    });
                    // Sales choice: sends order sales with sort desc and resets the price state
                    // like the default choice.
                    tv_xiaoliang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            priceDesc = 0;
                            setTextColor(tv_xiaoliang, tv_zonghe, tv_price, iv_price_shang, iv_price_xia);
                            index = 1;
                            sort = "desc";
                            order = "sales";
                            swipeToLoadLayout.setLoadMoreEnabled(true);
                            //重新获取商品列表
                            sendHttp();
                        }
                    });


                }
            };
            adapters.add(tadAdapter4);



            // Two columns with 12 dp margins on every side and a 12 dp gap between the columns.
            // The 1.2 aspect ratio ties each cell's height to its width.
            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
            gridLayoutHelper.setMargin(ScreenUtil.dp2px(12F), ScreenUtil.dp2px(12F), ScreenUtil.dp2px(12F), ScreenUtil.dp2px(12F));
            gridLayoutHelper.setHGap(ScreenUtil.dp2px(12F));
            gridLayoutHelper.setAspectRatio(1.2f);

            SubAdapter bannerSubAdapter = new SubAdapter(getActivity(), gridLayoutHelper, NewWeddingFragment.data.getData().getBridegroom().getBride_list().size()) {
                @Override
                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (viewType == 5) {
                        return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.wedding_new_list_item, parent, false));
                    }
                    return super.onCreateViewHolder(parent, viewType);
                }

                // Reads the model's product list at call time rather than the count passed to the
                // constructor. Items that sendHttp appends or clears are therefore counted after
                // notifyDataSetChanged.
                @Override
                public int getItemCount() {
                    return NewWeddingFragment.data.getData().getBridegroom().getBride_list().size();
                }

                @Override
                public int getItemViewType(int position) {
                    return 5;
                }

                @Override
                protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offset) {
                }

                // Sets the cell width to half of what remains after the three 12 dp spacings. On a
                // 1080 px screen at 3x density, that is (1080 - 108) / 2 = 486 px. The cell is
                // filled from the product at this position: image, name, price, and virtual sales
                // followed by a people-bought suffix. A tap opens product details with that
                // product's goods_code.
                @Override
                public void onBindViewHolder(MainViewHolder holder, final int position) {
                    LinearLayout ll_zuiwai = (LinearLayout) holder.itemView.findViewById(R.id.ll_zuiwai);
                    ll_zuiwai.getLayoutParams().width = (ScreenUtil.getScreenWidth(getActivity())-ScreenUtil.dp2px(36F))/2;
                    SimpleDraweeView cnxh_sdv = (SimpleDraweeView) holder.itemView.findViewById(R.id.cnxh_sdv);
                    TextView cnxh_name = (TextView) holder.itemView.findViewById(R.id.cnxh_name);
                    TextView cnxh_picre = (TextView) holder.itemView.findViewById(R.id.cnxh_picre);
                    TextView cnxh_sales = (TextView) holder.itemView.findViewById(R.id.cnxh_sales);
                    TextView tv_new = (TextView) holder.itemView.findViewById(R.id.tv_new);
                    cnxh_sdv.setImageURI(ImageUtils2.buildImageUri(NewWeddingFragment.data.getData().getBridegroom().getBride_list().get(position).getImg()));
                    cnxh_name.setText(NewWeddingFragment.data.getData().getBridegroom().getBride_list().get(position).getGoods_name());
                    cnxh_picre.setText(NewWeddingFragment.data.getData().getBridegroom().getBride_list().get(position).getPrice());
                    cnxh_sales.setText(NewWeddingFragment.data.getData().getBridegroom().getBride_list().get(position).getVirtual_sales() + "人已购买");
                    tv_new.setVisibility(View.GONE);
                    ll_zuiwai.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), ProductDetailsActivity.class);
                            intent.putExtra("goods_code", NewWeddingFragment.data.getData().getBridegroom().getBride_list().get(position).getGoods_code());
                            startActivity(intent);
                        }
                    });
                }
            };
            adapters.add(bannerSubAdapter);
            swipeToLoadLayout.setLoadMoreEnabled(true);
        }
        return adapters;

    }


    /**
     * Flash-sale list, view type 3. It is created as a field with the fragment and inserted into
     * the list only by setDelegates, right after the countdown row. Field initializers run in
     * textual order, so mBean is already an empty list when its size is read here.
     */
    SubAdapter tadAdapter = new SubAdapter(getActivity(), new LinearLayoutHelper(), mBean.size()) {
        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 3) {
                return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.wedding_fragment_adapter_movable_commodity_item, parent,
                        false));
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        // Shows one placeholder row when there are no goods, otherwise one row per item. For
        // example, 0 goods give 1 row and 4 goods give 4 rows.
        @Override
        public int getItemCount() {
            return mBean.size()==0? 1 : mBean.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 3;
        }

        @Override
        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offset) {
        }
        // An empty list shows the ll_qidai placeholder with the bottom spacer. Otherwise the row
        // is filled from mBean at this position: limit price, the ¥-prefixed price struck through,
        // image, alias name and selling point. A tap opens product details for the row's
        // goods_code.
        @Override
        public void onBindViewHolder(MainViewHolder holder, final int position) {
            final View view_xian = holder.itemView.findViewById(R.id.view_xian);
            final View view_dp = holder.itemView.findViewById(R.id.view_dp);
            LinearLayout ll_qidai = (LinearLayout) holder.itemView.findViewById(R.id.ll_qidai);
            if (mBean.size()==0){
                ll_qidai.setVisibility(View.VISIBLE);
                view_dp.setVisibility(View.VISIBLE);
                view_xian.setVisibility(View.GONE);
                // The no-op listener makes the placeholder clickable, so it takes the tap itself
                // and launches nothing.
                ll_qidai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            }else{
                ll_qidai.setVisibility(View.GONE);
                SimpleDraweeView ranking_item_sdv = (SimpleDraweeView) holder.itemView.findViewById(R.id.ranking_item_sdv);
                TextView ranking_item_name = (TextView) holder.itemView.findViewById(R.id.ranking_item_name);
                TextView ranking_item_content = (TextView) holder.itemView.findViewById(R.id.ranking_item_content);
                TextView ranking_item_o_price = (TextView) holder.itemView.findViewById(R.id.ranking_item_o_price);
                TextView ranking_item_p_price = (TextView) holder.itemView.findViewById(R.id.ranking_item_p_price);
                ranking_item_o_price.setText(mBean.get(position).getLimit_price());
                ranking_item_p_price.setText("¥"+mBean.get(position).getPrice());
                ranking_item_sdv.setImageURI(ImageUtils2.buildImageUri(mBean.get(position).getImg()));
                ranking_item_name.setText(mBean.get(position).getAlias_name());
                // setFlags replaces all of the paint's flags, leaving only strike-through and
                // anti-aliasing on the ¥ price.
                ranking_item_p_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                ranking_item_content.setText(mBean.get(position).getSell_point());

                // Only the last row shows the bottom spacer instead of the divider line, which
                // separates it from the rows that follow.
                if (position==mBean.size()-1){
                    view_dp.setVisibility(View.VISIBLE);
                    view_xian.setVisibility(View.GONE);
                }else{
                    view_dp.setVisibility(View.GONE);
                    view_xian.setVisibility(View.VISIBLE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),ProductDetailsActivity.class);
                        intent.putExtra("goods_code",mBean.get(position).getGoods_code());
                        GroomFragment.this.startActivity(intent);
                    }
                });

            }
        }
    };

    private int priceDesc = 0;//0:未按价格排序, 1:升序, 2:降序
    /**
     * Page number sent to the server. It is reset to 1 by every sort choice, raised by onLoadMore
     * before each request, and stepped back by one when a request fails.
     */
    private int index = 1;

    /**
     * Sort direction and sort field sent with every sendHttp request. Only the sort bar's
     * listeners change them.
     */
    private String sort = "desc";
    private String order = "ctime";
    /**
     * Marks which tab of the countdown row is selected. onEnd reads it to choose the list that
     * comes next.
     */
    private boolean isToday = true;

    /**
     * Replaces the list tadAdapter reads and refreshes the adapter at index 3. Only the countdown
     * row's listeners call this, and that row is added only together with tadAdapter at index 3,
     * so index 3 here always holds tadAdapter.
     */
    private void setData(List<WeddingHomeEntity.DataBean.BridegroomBean.BrideGoodsListBean.TodayBean> mBean) {
        this.mBean = mBean;
        adapters.get(3).notifyDataSetChanged();
    }

    /**
     * Colors the first view pink as the selected sort and the other two grey. It then sets both
     * price arrow images from priceDesc, with one pair for 0, one for 1 and one for any other
     * value. Callers must update priceDesc before calling.
     */
    private void setTextColor(TextView textColorTV, TextView textColorTV1, TextView textColorTV2, ImageView priceUpImg, ImageView priceDownImg) {
        textColorTV.setTextColor(GroomFragment.this.getReColor(R.color.pink));
        //当前选中的字体变为粉色
        textColorTV1.setTextColor(GroomFragment.this.getReColor(R.color.text_color_9B9B9B));
        textColorTV2.setTextColor(GroomFragment.this.getReColor(R.color.text_color_9B9B9B));
        if (priceDesc == 0) {//没选定价格，按顺序的时候
            priceUpImg.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
            priceDownImg.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
        } else if (priceDesc == 1) {//正序（需要向上箭头时）
            priceUpImg.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_shang_jiage_s);
            priceDownImg.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
        } else {//倒序（需要向下箭头时）
            priceUpImg.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
            priceDownImg.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xia_jiage_s);
        }
    }

    /**
     * 获取商品列表
     */
    private void sendHttp() {
        // Requests one page of goods with the current index, sort and order plus a fixed type of
        // 2. The callback below then handles the loading indicator, the list update and the error
        // path.
        final RequestParams requestParams = getRequestParams("http://tc.mall.example/mall/app_index_list");
        requestParams.addBodyParameter("page", index + "");
        requestParams.addBodyParameter("type", "2");
        requestParams.addBodyParameter("sort", sort);//排序方式
        requestParams.addBodyParameter("order", order);//排序字段
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                // Shows the loader; onText and onError dismiss it on their normal paths, including
                // the early return for an empty page.
                showLoding();
            }

            // Only a code of 200 is treated as data; any other code shows the server's message.
            // The data field is read as a string and parsed again, which accepts both a nested
            // object and its JSON text. An empty goods array ends paging: the spinner stops, load
            // more is disabled, the loader is dismissed here and the method returns early.
            @Override
            public void onText(String body) {
                try {
                    Logger.e(body);
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.getInt("code")==200){
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        JSONArray goods = data.getJSONArray("goods");
                        if (goods.length()==0){
                            ToastUtil.show("喵~已经到头了啦");
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setLoadMoreEnabled(false);
                            dismissLoding();
                            return;
                        }
                        // index is 1 only after a sort choice, because onLoadMore raises it before
                        // sending, so the first load more asks for page 2. A page-1 reply
                        // therefore replaces the model's product list, and later pages append to
                        // it. The grid reads this same list, so no separate copy exists.
                        if (index==1){
                            NewWeddingFragment.data.getData().getBridegroom().getBride_list().clear();
                        }
                        // Each goods entry becomes a BrideListBean with six string fields. A
                        // missing key throws JSONException, which is caught below and ends the
                        // loop before the grid refresh.
                        for (int i = 0; i < goods.length(); i++) {
                            JSONObject jsonObjecti = goods.getJSONObject(i);
                            WeddingHomeEntity.DataBean.BridegroomBean.BrideListBean  brideListBean = new WeddingHomeEntity.DataBean.BridegroomBean.BrideListBean();
                            brideListBean.setGoods_code(jsonObjecti.getString("goods_code"));
                            brideListBean.setGoods_name(jsonObjecti.getString("goods_name"));
                            brideListBean.setImg(jsonObjecti.getString("img"));
                            brideListBean.setPrice(jsonObjecti.getString("price"));
                            brideListBean.setSales(jsonObjecti.getString("sales"));
                            brideListBean.setVirtual_sales(jsonObjecti.getString("virtual_sales"));
                            NewWeddingFragment.data.getData().getBridegroom().getBride_list().add(brideListBean);
                        }
                        // The grid is the last adapter whenever sendHttp can run, because the sort
                        // bar and load more exist only when the grid was added. After the refresh,
                        // the list is scrolled down by indexy plus 100 px twice, once now and once
                        // 200 ms later, after the new rows have been laid out.
                        adapters.get(adapters.size()-1).notifyDataSetChanged();
                        //滚动偏移量是写死的
                        recyclerview.scrollBy(0,indexy+100);
                        //延迟后再滚动一次
                        recyclerview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerview.scrollBy(0,indexy+100);
                            }
                        },200);

                    }else{
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
                // Reached after success, after a non-200 code, or after a parse failure. It ends
                // the pull-up spinner and the loader.
                swipeToLoadLayout.setLoadingMore(false);
                dismissLoding();
            }

            // Shows the error layout, stops the spinner and steps index back so that the next
            // attempt asks for the same page. A failed page 3 leaves index at 2, and the next load
            // more requests page 3 again. Page 1 is not stepped back, so index stays at least 1.
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                Logger.e(throwable.getMessage());
                showErrorLayout();
                swipeToLoadLayout.setLoadingMore(false);
                if (index > 1) {
                    index--;
                }
                dismissLoding();
            }
        });
    }
    /**
     * Vertical scroll offset recorded when load more starts, which sendHttp adds to its 100 px
     * scroll. Requests started by the sort bar reuse whatever value it last held, 0 if load more
     * never ran.
     */
    int indexy = 0;
    /**
     * The swipe layout calls this when the user pulls up past the end. It records the scroll
     * offset, moves to the next page and fetches it. onText then appends that page, or disables
     * load more when the page comes back empty.
     */
    @Override
    public void onLoadMore() {
        //加载更多
        indexy = recyclerview.getScrollY();
        index = index + 1;
        sendHttp();
    }

    /**
     * Overridden with an empty body, so a reload request does nothing for this fragment.
     */
    @Override
    public void onReload() {

    }

    /**
     * Inflates one half of the specials row without a parent, which is why its layout params are
     * set by hand at the end. The type picks the badge image on iv2: 1 and 2 each have one. The
     * main image is loaded through xUtils at a square size of half of (screen width minus 36 dp),
     * for example (1080 - 108) / 2 = 486 px at 3x density. Width 0 with weight 1 makes the two
     * views split the row evenly.
     */
    private View initSectionView(final WeddingHomeEntity.DataBean.BridegroomBean.SpecialBean special, final int type) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wedding_zhuanti_layout, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
        if (type == 1) {
            iv2.setImageResource(R.drawable.wedding_tuijian);
        } else if (type == 2) {
            iv2.setImageResource(R.drawable.lingquan);
        }
        int i = ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dp2px(36F);
        ImageOptions options = new ImageOptions.Builder().setSize(i / 2, i / 2).build();
        x.image().bind(iv, ImageUtils2.buildImageUri(special.getImg()).toString(), options);
        // A tap on either type opens special details with the special's id and logs a ProductModel
        // event with its name. The screen is launched before the event is logged.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                Intent intent = new Intent();
                if (type == 1) {
                    map.put("name", special.getName());
                    intent.setClass(getActivity(), SpecialDetailsActivity.class);
                    intent.putExtra("special_id", special.getId());
                } else if (type == 2) {
                    map.put("name", special.getName());
                    intent.setClass(getActivity(), SpecialDetailsActivity.class);
                    intent.putExtra("special_id", special.getId());
                }

                startActivity(intent);
                DialogUtil.onEvent(getActivity(), "ProductModel", map);

            }
        });
        // Width 0 with weight 1 inside the horizontal container gives each of the two section
        // views half of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(params);
        return view;
    }
}
