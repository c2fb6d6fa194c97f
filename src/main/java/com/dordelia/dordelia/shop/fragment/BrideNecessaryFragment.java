/*
 * Builds a scrolling shop page from the shared response in NewWeddingFragment.data. The page
 * stacks sections in one RecyclerView through a VirtualLayoutManager and a DelegateAdapter: a
 * banner carousel, two special-topic tiles, an optional timed-sale block with its goods rows, and
 * an optional sticky sort bar above a two-column goods grid. initViewsAndEvents must run after
 * that shared data is set; it builds every section once through setDelegates, and later code
 * reaches sections by their position in that list. The countdown and the two timed-sale tabs swap
 * the mBean list that the goods-row section reads, through setData. The sort bar and load-more
 * paging call sendHttp, which rewrites the shared grid list in place, refreshes the last section
 * and replays the scroll offset saved in indexy.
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
import com.dordelia.dordelia.entity.LvPaiHotCityEntity;
import com.dordelia.dordelia.entity.WeddingHomeEntity;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.fragment.NewWeddingFragment;
import com.dordelia.dordelia.http.TextCallback;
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
 * Implements OnLoadMoreListener so the SwipeToLoadLayout can ask for the next grid page through
 * onLoadMore; pull-to-refresh is switched off during setup, so load more is the only swipe action
 * this page reacts to.
 */
public class BrideNecessaryFragment extends BaseFragment implements OnLoadMoreListener {

    private RecyclerView recyclerview;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Sections in display order, rebuilt by each setDelegates call. setData refreshes slot 3 and
     * sendHttp refreshes the last slot, so inserting or removing a section ahead of those changes
     * what they refresh.
     */
    private List<DelegateAdapter.Adapter> adapters;
    /**
     * Runnable posted once, one second after setup, that forces the RecyclerView to lay itself out
     * again.
     */
    private Runnable trigger;
    private DelegateAdapter delegateAdapter;
    /**
     * Set to true when the countdown reaches zero and never set back to false in this class. From
     * then on each timed-sale tab shows the next list along: the first tab shows tomorrow's goods
     * and the second shows the backstage goods.
     */
    private boolean timeIsQiehuan = false;
    private ArrayList<LvPaiHotCityEntity> mDomesticList;
    /**
     * Goods rows read by tadAdapter. initViewsAndEvents and setData replace the whole list rather
     * than editing it, so the rows change only after the matching refresh call.
     */
    List<WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean> mBean = new ArrayList<>();
    /**
     * Price sort state of the sort bar: 0 means price sorting is off, 1 ascending, 2 descending.
     * setTextColor reads it to pick the arrow images, so it must be updated before that call.
     */
    private int priceDesc = 0;
    /**
     * Page number sent with each grid request, starting at 1. Each sort click resets it to 1,
     * onLoadMore raises it, and a failed request lowers it again.
     */
    private int index = 1;
    /**
     * Sort direction sent to the server; it is paired with order below, and the defaults
     * (descending by ctime) are the same values the first sort-bar button restores.
     */
    private String sort = "desc";
    private String order = "ctime";
    /**
     * Which timed-sale tab is selected: true for the first tab and false for the second. The
     * countdown end handler uses it to decide which list replaces mBean.
     */
    private boolean isToday = true;
    VirtualLayoutManager layoutManager;
    /**
     * Timed-sale goods rows, one per entry in mBean, or a single empty-state row when mBean is
     * empty. The count passed here is read once at field initialisation, but getItemCount is
     * overridden, so the row count follows mBean at every refresh. setDelegates places this
     * section at slot 3, right after the countdown section.
     */
    SubAdapter tadAdapter = new SubAdapter(getActivity(), new LinearLayoutHelper(), mBean.size()) {
        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 3 belongs only to this section; the DelegateAdapter is built to keep each
            // section's own types, so every section returns a different number.
            if (viewType == 3) {
                return new MainViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.wedding_fragment_adapter_movable_commodity_item, parent, false));
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // Example: with 0 goods there is 1 row, the empty-state row; with 4 goods there are 4
            // rows.
            return mBean.size() == 0 ? 1 : mBean.size();
        }

        @Override
        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offset) {

        }

        @Override
        public int getItemViewType(int position) {
            return 3;
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            final View viewXian = holder.itemView.findViewById(R.id.view_xian);
            final View viewDp = holder.itemView.findViewById(R.id.view_dp);
            LinearLayout llQidai = (LinearLayout) holder.itemView.findViewById(R.id.ll_qidai);
            // Empty list: show the empty-state block and the bottom spacer and hide the divider.
            // The listener does nothing, but attaching it makes the block clickable, so taps on it
            // stop there.
            if (mBean.size() == 0) {
                llQidai.setVisibility(View.VISIBLE);
                viewDp.setVisibility(View.VISIBLE);
                viewXian.setVisibility(View.GONE);
                llQidai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                llQidai.setVisibility(View.GONE);
                SimpleDraweeView sdv = (SimpleDraweeView) holder.itemView.findViewById(R.id.ranking_item_sdv);
                TextView tvName = (TextView) holder.itemView.findViewById(R.id.ranking_item_name);
                TextView tvContent = (TextView) holder.itemView.findViewById(R.id.ranking_item_content);
                TextView tvOPrice = (TextView) holder.itemView.findViewById(R.id.ranking_item_o_price);
                TextView tvPPrice = (TextView) holder.itemView.findViewById(R.id.ranking_item_p_price);
                // Positions here are always below mBean.size(), because the count equals the list
                // size whenever the list is not empty.
                tvOPrice.setText(mBean.get(position).getLimit_price());
                tvPPrice.setText("\u00a5" + mBean.get(position).getPrice());
                sdv.setImageURI(ImageUtils2.buildImageUri(mBean.get(position).getImg()));
                tvName.setText(mBean.get(position).getAlias_name());
                // setFlags replaces the whole flag set of the paint, so anti-aliasing is listed
                // again next to strike-through.
                tvPPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvContent.setText(mBean.get(position).getSell_point());

                // Only the last row shows the bottom spacer; every other row shows a divider.
                // Example: with 3 goods, positions 0 and 1 show the divider and position 2 shows
                // the spacer.
                if (position == mBean.size() - 1) {
                    viewDp.setVisibility(View.VISIBLE);
                    viewXian.setVisibility(View.GONE);
                } else {
                    viewDp.setVisibility(View.GONE);
                    viewXian.setVisibility(View.VISIBLE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The goods_code is read from mBean when the row is clicked, using the
                        // position captured at bind time.
                        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                        intent.putExtra("goods_code", mBean.get(position).getGoods_code());
                        startActivity(intent);
                    }
                });
            }
        }
    };

    @Override
    public int getContentViewLayoutID() {
        return R.layout.bride_necessary_fragment;
    }

    @Override
    protected void initViewsAndEvents(View contentView, Bundle savedInstanceState) {
        // Everything below reads NewWeddingFragment.data. Without it only the error layout is
        // shown, and no views, listeners or sections are set up, so the other fields stay unset.
        if (NewWeddingFragment.data == null) {
            showErrorLayout();
        } else{
        // Seeds the goods rows with today's goods, which matches the first tab being selected by
        // default (isToday starts as true).
        mBean = NewWeddingFragment.data.getData().getBride().getBride_goods_list().getToday();
        recyclerview = (RecyclerView) contentView.findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) contentView.findViewById(R.id.swipeToLoadLayout);
        // Pull-to-refresh is off. Whether load more is enabled is decided later, inside
        // setDelegates.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is the idle scroll state. Image loading resumes when the list stops and
                // is paused while it is dragged or flinging, so image decoding does not compete
                // with scrolling.
                if (newState == 0) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });

        //设置布局管理器
        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerview.setLayoutManager(layoutManager);

        // Gives the list its own view pool, and the pool for view type 6 keeps up to 20 views.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerview.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(6, 20);

        // The true flag makes the DelegateAdapter use each section's item types as they are given,
        // which is why the sections return the distinct types 0 to 5.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        // setDelegates also turns load more on or off, so it must run after swipeToLoadLayout is
        // assigned above.
        delegateAdapter.setAdapters(setDelegates());
        recyclerview.setAdapter(delegateAdapter);
        // Handler on the main thread; the relayout runs once, one second after setup.
        final Handler handler = new Handler(Looper.getMainLooper());
        trigger = new Runnable() {
            @Override
            public void run() {
                recyclerview.requestLayout();
            }
        };
        handler.postDelayed(trigger, 1000);
    }
    }

    /**
     * Builds the sections in display order. Banner is slot 0 and the recommend tiles are slot 1.
     * The countdown (slot 2) and the goods rows (slot 3) are added only if today or tomorrow has
     * goods. The sticky sort bar and the grid, as the last slot, are added only if the grid list
     * is not empty. Load more is enabled only in that last case. Each call replaces the adapters
     * field.
     */
    private List<DelegateAdapter.Adapter> setDelegates() {
        adapters = new LinkedList<>();
        // Banner section: a single item holding the auto-scrolling pager, its dot row and the
        // click routing.
        SubAdapter adapter1 = new SubAdapter(getActivity(), new LinearLayoutHelper(), 1) {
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
            protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offset) {

            }

            @Override
            public void onBindViewHolder(final MainViewHolder holder, int position) {
                /*  头  */
                final LinearLayout llDot = (LinearLayout) holder.itemView.findViewById(R.id.show_dot);
                // The dot row is emptied on every bind so a recycled header never keeps dots from
                // an earlier bind.
                llDot.removeAllViews();
                final LinearLayout llLevel = (LinearLayout) holder.itemView.findViewById(R.id.imageView2);
                llLevel.setVisibility(View.GONE);
                final AutoScrollViewPager myPager = (AutoScrollViewPager) holder.itemView.findViewById(R.id.view_pager);
                RelativeLayout rl_banner_root = (RelativeLayout) holder.itemView.findViewById(R.id.rl_banner_root);

                // The banner height is the screen width divided by 2.3. Example: a 1080 px wide
                // screen gives 469.56, which is cut to 469 px for both the pager and its
                // container.
                double v = ScreenUtil.getScreenWidth(getActivity()) / 2.3;
                myPager.getLayoutParams().width = ScreenUtil.getScreenWidth(getActivity());
                myPager.getLayoutParams().height = (int) v;
                rl_banner_root.getLayoutParams().width = ScreenUtil.getScreenWidth(getActivity());
                rl_banner_root.getLayoutParams().height = (int) v;

                // Cycling starts off and is switched on below only when there is more than one
                // page.
                myPager.setInterval();
                myPager.setCycle(false);
                myPager.setAutoScrollDurationFactor();
                myPager.setStopScrollWhenTouch();
                myPager.setSlideBorderMode();
                List<String> mData = new ArrayList<>();
                // Adds one 5 dp dot with 10 px side margins for each banner entry, and collects
                // that entry's image in the same pass, so dot i always matches page image i.
                for (int i = 0; i < NewWeddingFragment.data.getData().getBride().getBanner().size(); i++) {
                    View v1 = new View(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(5.0F), ScreenUtil.dp2px(5.0F));
                    layoutParams.rightMargin = 10;
                    layoutParams.leftMargin = 10;
                    v1.setLayoutParams(layoutParams);
                    v1.setBackgroundResource(R.drawable.dot_normal);
                    mData.add(NewWeddingFragment.data.getData().getBride().getBanner().get(i).getImg());
                    llDot.addView(v1);
                }
                BannerAdapter bannerAdapter = new BannerAdapter(getActivity(), mData);
                // A banner analytics event carrying the banner's goods name is sent first. Then
                // relate_type picks the destination: 0 only logs, 1 opens a product, 2 a special
                // topic and 3 a shop, each by relate_id, and 4 maps relate_id codes 10 to 70 to
                // fixed pages. Any other value opens nothing.
                bannerAdapter.setOnPagerClickListener(new BannerAdapter.PagerClickListener() {
                    @Override
                    public void onPagerClick(View view, int position) {
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        // position is used directly as an index into the shared banner list.
                        map1.put("name", NewWeddingFragment.data.getData().getBride().getBanner().get(position).getGoods_name());
                        DialogUtil.onEvent(getActivity(), "ProductHomeBanner", map1);
                        String relate_type = NewWeddingFragment.data.getData().getBride().getBanner().get(position).getRelate_type();
                        switch (relate_type) {
                            case "0":
                                Logger.e("\u4e0d\u5173\u8054  \u4e0d\u8df3\u8f6c");
                                break;
                            case "1":
                                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                                intent.putExtra("goods_code", NewWeddingFragment.data.getData().getBride().getBanner().get(position).getRelate_id());
                                startActivity(intent);
                                break;
                            case "2":
                                Intent intent1 = new Intent(getActivity(), SpecialDetailsActivity.class);
                                intent1.putExtra("special_id", NewWeddingFragment.data.getData().getBride().getBanner().get(position).getRelate_id());
                                startActivity(intent1);
                                break;
                            case "3":
                                Intent intent2 = new Intent(getActivity(), ShopHomeActivity.class);
                                intent2.putExtra("shop_id", NewWeddingFragment.data.getData().getBride().getBanner().get(position).getRelate_id());
                                startActivity(intent2);
                                break;
                            case "4":
                                Intent intent3 = new Intent();
                                switch (NewWeddingFragment.data.getData().getBride().getBanner().get(position).getRelate_id()) {
                                    case "10":
                                        intent3.setClass(getActivity(), WeddingNeedToBuyActivity.class);
                                        break;
                                    case "20":
                                        intent3.setClass(getActivity(), ShopPreferredActivity.class);
                                        break;
                                    case "30":
                                        intent3.setClass(getActivity(), WeddingBrandActivity.class);
                                        break;
                                    case "40":
                                        intent3.setClass(getActivity(), NewPeopleActivity.class);
                                        break;
                                    case "50":
                                        intent3.setClass(getActivity(), WeddingNewRecommendActivity.class);
                                        break;
                                    case "60":
                                        intent3.setClass(getActivity(), RankingListActivity.class);
                                        break;
                                    case "70":
                                        intent3.setClass(getActivity(), EveryoneIsBuyingActivity.class);
                                        break;
                                }
                                // intent3 gets a component only when relate_id matched one of the
                                // codes above, so an unknown code starts nothing.
                                if (intent3.getComponent() != null) {
                                    startActivity(intent3);
                                }
                                break;
                        }
                    }
                });
                myPager.setAdapter(bannerAdapter);
                // With two or more pages the pager cycles, jumps to page 500 and scrolls by
                // itself. With one page or none it stays still.
                if (bannerAdapter.getCount() > 1) {
                    myPager.setCycle(true);
                    myPager.setCurrentItem(500);
                    myPager.startAutoScroll();
                }
                // The listener from the previous bind is kept as a view tag keyed by
                // R.id.view_pager and removed here, so rebinding the same header does not stack
                // listeners that each repaint the dots.
                ViewPager.OnPageChangeListener oldListener = (ViewPager.OnPageChangeListener) myPager.getTag(R.id.view_pager);
                if (oldListener != null) {
                    myPager.removeOnPageChangeListener(oldListener);
                }
                ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Page positions can be larger than the dot count, so the focused dot is
                        // the position modulo the count. Example: 3 dots and page 500 give 500 % 3
                        // = 2, the third dot. With no dots the loop body never runs, so no
                        // remainder by zero is taken.
                        final LinearLayout llDot = (LinearLayout) holder.itemView.findViewById(R.id.show_dot);
                        for (int i = 0; i < llDot.getChildCount(); i++) {
                            if (position % llDot.getChildCount() == i) {
                                llDot.getChildAt(i).setBackgroundResource(R.drawable.dot_focused);
                            } else {
                                llDot.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
                myPager.addOnPageChangeListener(pageListener);
                myPager.setTag(R.id.view_pager, pageListener);
                /*  设置第一次加载时主页面只有一个条目的情况下的效果   */
                if (bannerAdapter.getCount() == 1) {
                    llDot.getChildAt(0).setBackgroundResource(R.drawable.dot_focused);
                }
            }
        };
        // Slot 0 of the list.
        adapters.add(adapter1);

        /*  推荐 adapter   */
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        adapters.add(new SubAdapter(getActivity(), layoutHelper, 1) {
            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 1) {
                    return new MainViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.wedding_fragment_adapter_recommend_item, parent, false));
                }
                return super.onCreateViewHolder(parent, viewType);
            }

            @Override
            public int getItemViewType(int position) {
                return 1;
            }

            @Override
            protected void onBindViewHolderWithOffset(final MainViewHolder holder, int position, int offset) {

            }

            @Override
            public void onBindViewHolder(MainViewHolder holder, int position) {
                // The row is cleared and refilled on every bind. It always reads special entries 0
                // and 1, so the special list must hold at least two items, with entry 0 as tile
                // type 1 and entry 1 as tile type 2.
                LinearLayout lLayout = (LinearLayout) holder.itemView.findViewById(R.id.ll_section_one);
                lLayout.removeAllViews();
                lLayout.addView(initSectionView(NewWeddingFragment.data.getData().getBride().getSpecial().get(0), 1));
                lLayout.addView(initSectionView(NewWeddingFragment.data.getData().getBride().getSpecial().get(1), 2));
            }
        });
        // The countdown and goods-row sections exist only when today or tomorrow has goods. When
        // today's list is empty but tomorrow's is not, tadAdapter shows its empty-state row under
        // the first tab.
        if (NewWeddingFragment.data.getData().getBride().getBride_goods_list().getToday().size() != 0 || NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().size() != 0)
        {/*  倒计时 adapter   */
            adapters.add(new SubAdapter(getActivity(), new LinearLayoutHelper(), 1) {
                @Override
                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (viewType == 2) {
                        return new MainViewHolder(LayoutInflater.from(getActivity())
                                .inflate(R.layout.wedding_fragment_adapter_count_down_item, parent, false));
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

                @Override
                public void onBindViewHolder(MainViewHolder holder, int position) {
                    LinearLayout llTimeLayout = (LinearLayout) holder.itemView.findViewById(R.id.ll_time_layout);
                    // The time strip is hidden while the shown goods list is empty.
                    if (mBean.size() == 0) {
                        llTimeLayout.setVisibility(View.GONE);
                    } else {
                        llTimeLayout.setVisibility(View.VISIBLE);
                    }
                    CountdownView mCvCountdownViewTest = (CountdownView) holder.itemView.findViewById(R.id.cv_countdownViewTest);
                    // The target is 10:00:00 local time today. Today's date is formatted as text
                    // and parsed back with that time appended, and diff is the number of
                    // milliseconds from now to that moment.
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    Date parse = null;
                    try {
                        String format = dateFormat.format(new Date());//当前时间
                        date = new Date(System.currentTimeMillis());
                        parse = dateFormat1.parse(format + " " + "10:00:00");
                        diff = parse.getTime() - date.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // If 10:00 today is already now or past, the target moves to 10:00 tomorrow.
                    // Example: at 09:30 diff is 1,800,000 ms; at 11:00 today's diff is -3,600,000,
                    // so tomorrow's target gives 82,800,000 ms (23 hours). diff is a field, so a
                    // failed parse keeps the value from an earlier bind (0 the first time), and 0
                    // leads into this branch.
                    if (diff <= 0) {
                        try {
                            String format = dateFormat.format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
                            date = new Date(System.currentTimeMillis());
                            parse = dateFormat1.parse(format + " " + "10:00:00");
                            diff = parse.getTime() - date.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Every bind restarts the countdown from the newly computed diff.
                    mCvCountdownViewTest.start(diff); // Millisecond
                    mCvCountdownViewTest.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            // When the countdown ends, the lists move one step along, and the
                            // currently selected tab is refreshed at once: the first tab gets
                            // tomorrow's goods and the second gets the backstage goods.
                            timeIsQiehuan = true;
                            if (isToday) {
                                // Tomorrow's entries have a different bean type, so each one is
                                // copied field by field into a new TodayBean that tadAdapter can
                                // show. The shared source list is left as it is.
                                List<WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean> beanList = new ArrayList<>();
                                for (int i = 0; i < NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().size(); i++) {
                                    WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean todayBean = new WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean();
                                    todayBean.setGoods_code(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getGoods_code());
                                    todayBean.setSku_code(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getSku_code());
                                    todayBean.setLimit_price(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getLimit_price());
                                    todayBean.setStart_time(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getStart_time());
                                    todayBean.setEnd_time(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getEnd_time());
                                    todayBean.setPrice(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getPrice());
                                    todayBean.setSort_num(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getSort_num());
                                    todayBean.setEvent_price(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getEvent_price());
                                    todayBean.setGoods_name(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getGoods_name());
                                    todayBean.setImg(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getImg());
                                    todayBean.setSell_point(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getSell_point());
                                    todayBean.setAlias_name(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getAlias_name());
                                    beanList.add(todayBean);
                                }
                                setData(beanList);
                            } else {
                                // Same field-by-field copy as above, taken from the backstage list
                                // for the second tab.
                                List<WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean> beanList = new ArrayList<>();
                                for (int i = 0; i < NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().size(); i++) {
                                    WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean todayBean = new WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean();
                                    todayBean.setGoods_code(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getGoods_code());
                                    todayBean.setSku_code(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getSku_code());
                                    todayBean.setLimit_price(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getLimit_price());
                                    todayBean.setStart_time(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getStart_time());
                                    todayBean.setEnd_time(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getEnd_time());
                                    todayBean.setPrice(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getPrice());
                                    todayBean.setSort_num(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getSort_num());
                                    todayBean.setEvent_price(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getEvent_price());
                                    todayBean.setGoods_name(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getGoods_name());
                                    todayBean.setImg(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getImg());
                                    todayBean.setSell_point(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getSell_point());
                                    todayBean.setAlias_name(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getAlias_name());
                                    beanList.add(todayBean);
                                }
                                setData(beanList);
                            }
                        }
                    });

                    final LinearLayout llOne = (LinearLayout) holder.itemView.findViewById(R.id.ll_one_layout);
                    final LinearLayout llTwo = (LinearLayout) holder.itemView.findViewById(R.id.ll_two_layout);
                    final TextView tvOne = (TextView) holder.itemView.findViewById(R.id.tv_one_textview);
                    final TextView tvOne2 = (TextView) holder.itemView.findViewById(R.id.tv_one_qianggou);
                    final TextView tvTwo = (TextView) holder.itemView.findViewById(R.id.tv_two_textview);
                    final TextView tvTwo2 = (TextView) holder.itemView.findViewById(R.id.tv_two_qianggou);
                    final TextView tvTime = (TextView) holder.itemView.findViewById(R.id.tv_time);
                    final ImageView ivOne = (ImageView) holder.itemView.findViewById(R.id.bride_today_img);
                    final ImageView ivTwo = (ImageView) holder.itemView.findViewById(R.id.bride_tomorrow_img);
                    // First tab: highlight it and dim the second, set the label text, mark
                    // isToday, then show today's list, or tomorrow's copied list once the
                    // countdown has ended.
                    llOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llOne.setBackgroundResource(R.drawable.qianggou_pressed);
                            llTwo.setBackgroundResource(0);
                            tvOne.setTextColor(getReColor(R.color.text_color_33));
                            tvOne2.setTextColor(getReColor(R.color.text_color_33));
                            tvTwo.setTextColor(getReColor(R.color.white));
                            tvTwo2.setTextColor(getReColor(R.color.white));
                            ivOne.setImageResource(R.drawable.shijian_hei);
                            ivTwo.setImageResource(R.drawable.shijian_bai);
                            tvTime.setText("\u8ddd\u7ed3\u675f");
                            isToday = true;
                            if (!timeIsQiehuan) {
                                setData(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getToday());
                            } else {
                                List<WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean> beans = new ArrayList<>();
                                for (int i = 0; i < NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().size(); i++) {
                                    WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean todayBean = new WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean();
                                    todayBean.setGoods_code(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getGoods_code());
                                    todayBean.setSku_code(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getSku_code());
                                    todayBean.setLimit_price(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getLimit_price());
                                    todayBean.setStart_time(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getStart_time());
                                    todayBean.setEnd_time(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getEnd_time());
                                    todayBean.setPrice(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getPrice());
                                    todayBean.setSort_num(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getSort_num());
                                    todayBean.setEvent_price(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getEvent_price());
                                    todayBean.setGoods_name(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getGoods_name());
                                    todayBean.setImg(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getImg());
                                    todayBean.setSell_point(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getSell_point());
                                    todayBean.setAlias_name(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getAlias_name());
                                    beans.add(todayBean);
                                }
                                setData(beans);
                            }
                        }
                    });
                    // Second tab: the mirror of the first tab's styling. It shows tomorrow's goods
                    // before the countdown ends and the backstage goods after it.
                    llTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llOne.setBackgroundResource(0);
                            llTwo.setBackgroundResource(R.drawable.qianggou_pressed);
                            tvOne.setTextColor(getReColor(R.color.white));
                            tvOne2.setTextColor(getReColor(R.color.white));
                            tvTwo.setTextColor(getReColor(R.color.text_color_33));
                            tvTwo2.setTextColor(getReColor(R.color.text_color_33));
                            ivTwo.setImageResource(R.drawable.shijian_hei);
                            ivOne.setImageResource(R.drawable.shijian_bai);
                            tvTime.setText("\u8ddd\u5f00\u59cb");
                            isToday = false;
                            if (!timeIsQiehuan) {
                                List<WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean> beans = new ArrayList<>();
                                for (int i = 0; i < NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().size(); i++) {
                                    WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean todayBean = new WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean();
                                    todayBean.setGoods_code(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getGoods_code());
                                    todayBean.setSku_code(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getSku_code());
                                    todayBean.setLimit_price(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getLimit_price());
                                    todayBean.setStart_time(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getStart_time());
                                    todayBean.setEnd_time(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getEnd_time());
                                    todayBean.setPrice(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getPrice());
                                    todayBean.setSort_num(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getSort_num());
                                    todayBean.setEvent_price(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getEvent_price());
                                    todayBean.setGoods_name(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getGoods_name());
                                    todayBean.setImg(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getImg());
                                    todayBean.setSell_point(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getSell_point());
                                    todayBean.setAlias_name(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getTomorrow().get(i).getAlias_name());
                                    beans.add(todayBean);
                                }
                                setData(beans);
                            } else {
                                List<WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean> beans = new ArrayList<>();
                                for (int i = 0; i < NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().size(); i++) {
                                    WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean todayBean = new WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean();
                                    todayBean.setGoods_code(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getGoods_code());
                                    todayBean.setSku_code(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getSku_code());
                                    todayBean.setLimit_price(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getLimit_price());
                                    todayBean.setStart_time(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getStart_time());
                                    todayBean.setEnd_time(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getEnd_time());
                                    todayBean.setPrice(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getPrice());
                                    todayBean.setSort_num(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getSort_num());
                                    todayBean.setEvent_price(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getEvent_price());
                                    todayBean.setGoods_name(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getGoods_name());
                                    todayBean.setImg(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getImg());
                                    todayBean.setSell_point(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getSell_point());
                                    todayBean.setAlias_name(NewWeddingFragment.data.getData().getBride().getBride_goods_list().getBackstage().get(i).getAlias_name());
                                    beans.add(todayBean);
                                }
                                setData(beans);
                            }
                        }
                    });
                }
            });
            // Slot 3; setData refreshes this section by that index.
            adapters.add(tadAdapter);
        }
        /*  商品切换 adapter*/
        if (NewWeddingFragment.data.getData().getBride().getBride_list().size() != 0) {
            // The sort bar sticks to the top of the list once it is scrolled past, so the sort
            // buttons stay reachable while the grid scrolls under it.
            StickyLayoutHelper layoutHelper1 = new StickyLayoutHelper();
            layoutHelper1.setStickyStart(true);
            adapters.add(new SubAdapter(getActivity(), layoutHelper1, 1) {
                @Override
                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (viewType == 4) {
                        return new MainViewHolder(LayoutInflater.from(getActivity())
                                .inflate(R.layout.wedding_fragment_adapter_type_switching_item, parent, false));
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

                @Override
                public void onBindViewHolder(MainViewHolder holder, int position) {
                    final TextView tvZonghe = (TextView) holder.itemView.findViewById(R.id.tv_zonghe);
                    LinearLayout llPrice = (LinearLayout) holder.itemView.findViewById(R.id.ll_price);
                    final TextView tvPrice = (TextView) holder.itemView.findViewById(R.id.tv_price);
                    final ImageView ivShang = (ImageView) holder.itemView.findViewById(R.id.iv_price_shang);
                    final ImageView ivXia = (ImageView) holder.itemView.findViewById(R.id.iv_price_xia);
                    final TextView tvXiaoliang = (TextView) holder.itemView.findViewById(R.id.tv_xiaoliang);
                    // Default sort: descending by ctime from page 1. Load more is enabled again
                    // because reaching the end under an earlier sort turns it off.
                    tvZonghe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            priceDesc = 0;
                            setTextColor(tvZonghe, tvPrice, tvXiaoliang, ivShang, ivXia);
                            index = 1;
                            sort = "desc";
                            order = "ctime";
                            swipeToLoadLayout.setLoadMoreEnabled(true);
                            sendHttp();
                        }
                    });
                    llPrice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Price switches between ascending and descending. From off (0) or
                            // descending (2) it becomes ascending (1); from ascending it becomes
                            // descending. Example: three clicks starting from 0 give ascending,
                            // descending, ascending. Each click restarts at page 1.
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
                            // setTextColor highlights its first argument, so the price label is
                            // passed first here.
                            setTextColor(tvPrice, tvZonghe, tvXiaoliang, ivShang, ivXia);
                            swipeToLoadLayout.setLoadMoreEnabled(true);
                            sendHttp();
                        }
                    });
                    tvXiaoliang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sales sort is always descending from page 1, and price sorting is
                            // turned off so the arrows go back to neutral.
                            priceDesc = 0;
                            setTextColor(tvXiaoliang, tvZonghe, tvPrice, ivShang, ivXia);
                            index = 1;
                            sort = "desc";
                            order = "sales";
                            swipeToLoadLayout.setLoadMoreEnabled(true);
                            sendHttp();
                        }
                    });
                }
            });

            // Two columns with 12 dp margins on every side and a 12 dp gap between columns; cell
            // height follows the 1.2 aspect ratio.
            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
            gridLayoutHelper.setMargin(ScreenUtil.dp2px(12.0F), ScreenUtil.dp2px(12.0F), ScreenUtil.dp2px(12.0F), ScreenUtil.dp2px(12.0F));
            gridLayoutHelper.setHGap(ScreenUtil.dp2px(12.0F));
            gridLayoutHelper.setAspectRatio(1.2f);
            // Last slot; sendHttp refreshes it as adapters.get(size - 1). Its count reads the
            // shared list each time, so the clears and appends made by sendHttp show after that
            // refresh.
            adapters.add(new SubAdapter(getActivity(), gridLayoutHelper, NewWeddingFragment.data.getData().getBride().getBride_list().size()) {
                @Override
                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (viewType == 5) {
                        return new MainViewHolder(LayoutInflater.from(getActivity())
                                .inflate(R.layout.wedding_new_list_item, parent, false));
                    }
                    return super.onCreateViewHolder(parent, viewType);
                }

                @Override
                public int getItemCount() {
                    return NewWeddingFragment.data.getData().getBride().getBride_list().size();
                }

                @Override
                public int getItemViewType(int position) {
                    return 5;
                }

                @Override
                protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offset) {

                }

                @Override
                public void onBindViewHolder(MainViewHolder holder, int position) {
                    LinearLayout ll = (LinearLayout) holder.itemView.findViewById(R.id.ll_zuiwai);
                    // Cell width leaves out the left margin, right margin and gap, 36 dp in total.
                    // Example: a 1080 px screen at 3 px per dp gives (1080 - 108) / 2 = 486 px.
                    ll.getLayoutParams().width = (ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dp2px(36.0F)) / 2;
                    SimpleDraweeView sdv = (SimpleDraweeView) holder.itemView.findViewById(R.id.cnxh_sdv);
                    TextView tvName = (TextView) holder.itemView.findViewById(R.id.cnxh_name);
                    TextView tvPrice = (TextView) holder.itemView.findViewById(R.id.cnxh_picre);
                    TextView tvSales = (TextView) holder.itemView.findViewById(R.id.cnxh_sales);
                    TextView tvNew = (TextView) holder.itemView.findViewById(R.id.tv_new);
                    sdv.setImageURI(ImageUtils2.buildImageUri(NewWeddingFragment.data.getData().getBride().getBride_list().get(position).getImg()));
                    tvName.setText(NewWeddingFragment.data.getData().getBride().getBride_list().get(position).getGoods_name());
                    tvPrice.setText(NewWeddingFragment.data.getData().getBride().getBride_list().get(position).getPrice());
                    // The sales line is the virtual_sales value followed by a fixed text suffix.
                    tvSales.setText(NewWeddingFragment.data.getData().getBride().getBride_list().get(position).getVirtual_sales()+"\u4eba\u5df2\u8d2d\u4e70");
                    tvNew.setVisibility(View.GONE);
                    // The goods_code is looked up in the shared list at click time, using the
                    // position captured at bind time.
                    ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), ProductDetailsActivity.class);
                            intent.putExtra("goods_code", NewWeddingFragment.data.getData().getBride().getBride_list().get(position).getGoods_code());
                            startActivity(intent);
                        }
                    });
                }
            });
            // Paging is possible only while the grid section exists.
            swipeToLoadLayout.setLoadMoreEnabled(true);
        } else {
            swipeToLoadLayout.setLoadMoreEnabled(false);
        }
        return adapters;
    }

    /**
     * Replaces the goods-row list and refreshes slot 3. Slot 3 is tadAdapter only when the
     * countdown sections were added; setData is called only from those sections' handlers, so that
     * holds whenever it runs.
     */
    private void setData(List<WeddingHomeEntity.DataBean.BrideBean.BrideGoodsListBean.TodayBean> todayBean1) {
        this.mBean = todayBean1;
        Logger.e("\u5237\u65b0\u4e86");
        adapters.get(3).notifyDataSetChanged();
    }

    /**
     * Milliseconds until the next 10:00 target, set while binding the countdown; it is a field, so
     * both parse attempts and later binds share it.
     */
    long diff;

    /**
     * Colors the first label pink and the other two grey, so callers pass the selected button
     * first. The arrows follow priceDesc: 0 neutral, 1 up arrow active, 2 down arrow active.
     * Callers must set priceDesc before calling.
     */
    private void setTextColor(TextView tvZonghe, TextView tvPrice, TextView tvXiaoliang, ImageView ivShang, ImageView ivXia) {
        tvZonghe.setTextColor(getReColor(R.color.pink));
        tvPrice.setTextColor(getReColor(R.color.text_color_9B9B9B));
        tvXiaoliang.setTextColor(getReColor(R.color.text_color_9B9B9B));
        if (priceDesc == 0) {
            ivShang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
            ivXia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
        } else if (priceDesc == 1) {
            ivShang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_shang_jiage_s);
            ivXia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
        } else {
            ivShang.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
            ivXia.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xia_jiage_s);
        }
    }

    /**
     * Requests one page of grid goods with the current index, sort and order, and merges it into
     * the grid list inside NewWeddingFragment.data, which the grid section reads.
     */
    private void sendHttp() {
        RequestParams params = getRequestParams("http://tc.shop.example/mall/app_index_list");
        // Page and sort values go as body parameters on a request sent through sendGet; type is
        // fixed at 1.
        params.addBodyParameter("page", "" + index);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("sort", sort);
        params.addBodyParameter("order", order);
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
                    // Only code 200 is treated as data; any other code shows the server's message.
                    // The data field is read as a string and parsed again as an object.
                    if (object.getInt("code") == 200) {
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        JSONArray goods = object1.getJSONArray("goods");

                        // An empty page ends paging: load more stays off until a sort click turns
                        // it on again. This branch returns early, so it stops the spinner and the
                        // loading view itself.
                        if (goods.length() == 0) {
                            ToastUtil.show("\u55b5~\u5df2\u7ecf\u5230\u5934\u4e86\u5566");
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setLoadMoreEnabled(false);
                            dismissLoding();
                            return;
                        }
                        // Page 1 replaces the list, as after a sort click; later pages append to
                        // it.
                        if (index == 1) {
                            NewWeddingFragment.data.getData().getBride().getBride_list().clear();
                        }

                        for (int i = 0; i < goods.length(); i++) {
                            JSONObject jsonObject = goods.getJSONObject(i);

                            // Only these six fields are filled. A missing key throws
                            // JSONException, which ends the loop; goods parsed before it stay in
                            // the list, and the refresh below is skipped.
                            WeddingHomeEntity.DataBean.BrideBean.BrideListBean brideListBean = new WeddingHomeEntity.DataBean.BrideBean.BrideListBean();
                            brideListBean.setGoods_code(jsonObject.getString("goods_code"));
                            brideListBean.setGoods_name(jsonObject.getString("goods_name"));
                            brideListBean.setImg(jsonObject.getString("img"));
                            brideListBean.setPrice(jsonObject.getString("price"));
                            brideListBean.setSales(jsonObject.getString("sales"));
                            brideListBean.setVirtual_sales(jsonObject.getString("virtual_sales"));
                            NewWeddingFragment.data.getData().getBride().getBride_list().add(brideListBean);
                        }

                        // Refreshes the grid, which is the last section.
                        adapters.get(adapters.size() - 1).notifyDataSetChanged();
                        // Scrolls by the offset saved in onLoadMore plus 100 px, and again 200 ms
                        // later.
                        recyclerview.scrollBy(0, indexy + 100);
                        recyclerview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerview.scrollBy(0, indexy + 100);
                            }
                        }, 200);

                    } else {
                        ToastUtil.show(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
                // Reached after success, after a non-200 code and after a parse error: it stops
                // the load-more spinner and hides the loading view.
                swipeToLoadLayout.setLoadingMore(false);
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                showErrorLayout();
                swipeToLoadLayout.setLoadingMore(false);
                // A failed page is given back, so the next load more asks for the same page again;
                // page 1 stays at 1. Example: onLoadMore raised index to 3, the request fails, and
                // index returns to 2.
                if (index > 1) {
                    index--;
                }
                dismissLoding();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Saves the current vertical scroll offset for the scrolling in sendHttp, then moves to
        // the next page and requests it.
        indexy = recyclerview.getScrollY();
        index++;
        sendHttp();
    }

    /**
     * Builds one of the two special-topic tiles. The type picks the badge image, the image loads
     * at a square size, and a click opens the topic and sends an analytics event.
     */
    private View initSectionView(final WeddingHomeEntity.DataBean.BrideBean.SpecialBean special, final int type) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.wedding_zhuanti_layout, null);
        ImageView iv = (ImageView) rootView.findViewById(R.id.iv);
        ImageView iv2 = (ImageView) rootView.findViewById(R.id.iv2);
        if (type == 1) {
            iv2.setImageResource(R.drawable.wedding_tuijian);
        } else if (type == 2) {
            iv2.setImageResource(R.drawable.lingquan);
        }
        // Square image side, using the same formula as a grid cell. Example: a 1080 px screen at 3
        // px per dp gives (1080 - 108) / 2 = 486 px.
        int w = (ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dp2px(36.0F)) / 2;
        ImageOptions build = new ImageOptions.Builder().setSize(w, w).build();
        x.image().bind(iv, ImageUtils2.buildImageUri(special.getImg()).toString(), build);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                Intent intent = new Intent();
                // Both tile types open the same special-detail page with the topic id; only the
                // badge image differs. The event is sent after the page is started.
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
        // Zero width with weight 1 makes the two tiles in the row share its width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        rootView.setLayoutParams(layoutParams);
        return rootView;
    }

    /**
     * Vertical scroll offset saved by onLoadMore and added to the scroll that sendHttp makes after
     * a page arrives.
     */
    int indexy = 0;

    @Override
    public void onReload() {

    }
}
