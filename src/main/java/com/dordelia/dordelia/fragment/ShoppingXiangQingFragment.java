/*
 * Shows one product's detail page from the HunShaDetailEntity passed in the fragment arguments, as
 * a single-row list whose one bound view holds the banner, prices, services, reviews, coupons and
 * detail images. A scroll listener on that list drives the host activity's title bar, tab strip
 * and bottom bar: it fades the title bar in over the first 200 px and slides the bars away or back
 * when the scroll direction changes. Pull-up load-more raises a page counter and fetches more
 * detail images, which are added both to the entity and to the image container captured at the
 * last bind. Any failed fetch lowers the counter again. The coupon row opens a popup listing every
 * coupon, and each coupon can be claimed with a POST request once the user is logged in.
 */
package com.dordelia.dordelia.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.widget.vertical.VerticalScrollView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.PreviewBigActivity;
import com.dordelia.dordelia.adapter.BannerAdapter;
import com.dordelia.dordelia.adapter.SubAdapter;
import com.dordelia.dordelia.entity.HunShaDetailEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.p1.ShoppingCommentActivity;
import com.dordelia.dordelia.popupwindow.CouponPopupWindow;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.AutoLinefeedLayout;
import com.dordelia.dordelia.view.AutoScrollViewPager;
import com.dordelia.dordelia.view.MoneyView;
import com.dordelia.dordelia.view.dialog.ShoppingFuWuDialog;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;

/**
 * Registers itself as the SwipeToLoadLayout load-more listener, so onLoadMore is the only entry
 * point for paging.
 */
public class ShoppingXiangQingFragment extends BaseFragment implements OnLoadMoreListener {
    /**
     * Injected by xUtils from the fragment layout; swipe_target is the child id SwipeToLoadLayout
     * uses as its scrolling target.
     */
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerview;
    /**
     * Created in initView only when arguments carry data; getScollYDistance and the scroll
     * listener read positions through it.
     */
    private VirtualLayoutManager layoutManager;
    /**
     * Wraps the single SubAdapter built by setDelegates; consistent item types are enabled in its
     * constructor call.
     */
    private DelegateAdapter delegateAdapter;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Starts true and is cleared once the list adapter has been installed in initView.
     */
    private boolean isOne = true;
    /**
     * The product entity read from arguments; every bind, click handler and request in this class
     * reads it, and sendHttp appends pages of detail pictures to it.
     */
    private HunShaDetailEntity data;
    /**
     * Page counter for load-more. It is raised before each request and lowered on any failure, so
     * the next attempt asks for the same page again. Example: at 0, a load-more sends page 1; a
     * non-200 reply brings it back to 0.
     */
    private int index = 0;
    /**
     * Title bar, icons, divider, tab strip and bottom bar below belong to the host activity's
     * layout, not this fragment's, and are looked up through getActivity().
     */
    private RelativeLayout productTitleLayout;
    private ImageView iv_back, title_iv_right;
    private View line_top;
    private LinearLayout tab_layout, bottom;
    /**
     * Scroll distance recorded the last time the scroll state left dragging; comparing it with the
     * current distance tells the scroll direction.
     */
    private int indexY = 0;
    private List<DelegateAdapter.Adapter> adapters;
    /**
     * Coupon row of the bound item, assigned during each bind; it is the anchor for the coupon
     * popup.
     */
    RelativeLayout rl_juan;
    /**
     * Detail image container of the bound item, captured during bind; sendHttp appends the newly
     * loaded images to whichever container the latest bind stored here.
     */
    private LinearLayout image_list;
    private Runnable trigger;
    /**
     * Replaced by a new CouponPopupWindow on every showCouponPopupWindow call; the cancel button
     * dismisses the instance held here.
     */
    public CouponPopupWindow popupWindow;
    /**
     * xUtils image options that show a placeholder drawable while an image loads.
     */
    ImageOptions options = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.picture_two)
            .build();

    /**
     * Puts the entity into the arguments under "data", the key initView reads back; the entity
     * travels as a Parcelable.
     */
    public static ShoppingXiangQingFragment newInstance(HunShaDetailEntity hunShaDetailEntity) {
        ShoppingXiangQingFragment fragment = new ShoppingXiangQingFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", hunShaDetailEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_shopping_detail;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        // All view setup is delegated to initView, which runs after the ViewInject fields have
        // been filled.
        initView(rootView);
    }

    /**
     * Nothing to reload: the page is built from the arguments, and new content arrives only
     * through load-more.
     */
    @Override
    protected void onReload() {

    }

    /**
     * Order matters: data must be read from the arguments before the adapter is built, and the
     * activity views must be found before the scroll listener can touch them.
     */
    private void initView(View mContentView) {
        if (getArguments() != null) {
            data = getArguments().getParcelable("data");
        }
        // These lookups go through the activity, so the host activity's layout must contain these
        // ids when the fragment initializes.
        iv_back = (ImageView) getActivity().findViewById(R.id.iv_back);
        title_iv_right = (ImageView) getActivity().findViewById(R.id.title_iv_right);
        line_top = getActivity().findViewById(R.id.line_top);
        tab_layout = (LinearLayout) getActivity().findViewById(R.id.tab_layout);
        bottom = (LinearLayout) getActivity().findViewById(R.id.shopping_bottom);
        productTitleLayout = (RelativeLayout) getActivity().findViewById(R.id.product_title_layout);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Pull-to-refresh is off; only load-more from the bottom is offered.
        swipeToLoadLayout.setRefreshEnabled(false);
        // Four slide animations are preloaded once and reused by the scroll-state handler below;
        // the handler, not the names, decides which one plays for each transition.
        Animation mShowAction = AnimationUtils.loadAnimation(getActivity(), R.anim.shopping_slide_in_top);
        Animation mHiddenAction = AnimationUtils.loadAnimation(getActivity(), R.anim.shopping_slide_out_top);
        Animation mShowTopAction = AnimationUtils.loadAnimation(getActivity(), R.anim.shopping_slide_in_bottom);
        Animation mHiddenTopAction = AnimationUtils.loadAnimation(getActivity(), R.anim.shopping_slide_out_bottom);
        // Scroll listener with two jobs: onScrolled sets the title bar's opacity from the distance
        // scrolled, and onScrollStateChanged hides or shows the bars by scroll direction.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At or above the top, the title bar is fully transparent, uses the light back
                // icon, and hides the tab strip and divider.
                if (getScollYDistance() <= 0) {
                    productTitleLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    iv_back.setImageResource(R.drawable.dordelia_icon_shop_back_s);
                    title_iv_right.setImageResource(R.drawable.nav_bar_share);
                    tab_layout.setVisibility(View.INVISIBLE);
                    line_top.setVisibility(View.GONE);
                } else if (getScollYDistance() > 0 && getScollYDistance() <= 200) {
                    float scale = (float) getScollYDistance() / 200;//算出滑动距离比例
                    // Linear fade across 0 to 200 px. Example: 50 px gives scale 0.25 and alpha
                    // 63.75, which the cast truncates to 63. Icons and the tab strip keep whatever
                    // the last band set.
                    float alpha = (255 * scale);
                    productTitleLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    line_top.setVisibility(View.GONE);
                } else {
                    tab_layout.setVisibility(View.VISIBLE);
                    productTitleLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    iv_back.setImageResource(R.drawable.dordelia_icon_shop_back_n);
                    title_iv_right.setImageResource(R.drawable.nav_bar_share);
                    line_top.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fresco image loading is paused while the list moves and resumed only at idle,
                // which keeps decoding off the scroll path.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
                // State 1 is SCROLL_STATE_DRAGGING, so bar toggling and the indexY update happen
                // only on idle or settling.
                if (newState != 1) {
                    // Bars are never toggled while the previous recorded distance is 800 px or
                    // less, which keeps them in place near the top.
                    if (indexY > 800) {
                        // A smaller current distance than the recorded one means the content moved
                        // back toward the top. Example: recorded 1200, now 900, so the bars slide
                        // back in.
                        if (indexY > getScollYDistance()) {
                            // Both bars must be hidden before showing them, so repeated settles in
                            // the same direction do not replay the animation; the hide branch
                            // below checks the same way.
                            if (productTitleLayout.getVisibility() == View.GONE
                                    && bottom.getVisibility() == View.GONE) {
                                productTitleLayout.setVisibility(View.VISIBLE);
                                productTitleLayout.startAnimation(mHiddenTopAction);
                                bottom.setVisibility(View.VISIBLE);
                                bottom.startAnimation(mShowAction);
                            }
                        } else {
                            if (productTitleLayout.getVisibility() == View.VISIBLE
                                    && bottom.getVisibility() == View.VISIBLE) {
                                productTitleLayout.setVisibility(View.GONE);
                                productTitleLayout.startAnimation(mShowTopAction);
                                bottom.setVisibility(View.GONE);
                                bottom.startAnimation(mHiddenAction);
                            }
                        }
                    }
                    // The reference point moves on every non-drag state, so the next comparison
                    // measures only the latest movement.
                    indexY = getScollYDistance();
                }
            }
        });

        // The layout manager and adapter are installed only when the arguments carried an entity.
        if (data != null) {
            layoutManager = new VirtualLayoutManager(getActivity());
            recyclerview.setLayoutManager(layoutManager);
            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            recyclerview.setRecycledViewPool(viewPool);
            // Caps view type 1 at 20 recycled views in the pool attached to this list.
            viewPool.setMaxRecycledViews(1, 20);
            // The second argument, true, tells DelegateAdapter that sub-adapters share one
            // view-type space instead of having types remapped per adapter.
            delegateAdapter = new DelegateAdapter(layoutManager, true);
            delegateAdapter.setAdapters(setDelegates());

            recyclerview.setAdapter(delegateAdapter);
            isOne = false;
            new Handler(Looper.getMainLooper());
        }
        // A zero-distance scroll is issued now and again 200 ms later, after the list has had time
        // to lay out its first child.
        recyclerview.scrollBy(0, 0);
        recyclerview.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerview.scrollBy(0, 0);
            }
        }, 200);
    }

    /**
     * Estimates the vertical scroll as the first visible position times that item's height, minus
     * its top. With this one-item list the position is 0, so the result is just the negated top: a
     * top of -350 px gives 350.
     */
    public int getScollYDistance() {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    /**
     * Scroll Y captured in onLoadMore; sendHttp scrolls by this amount plus 100 px after it
     * appends images.
     */
    int indexy = 0;

    /**
     * Builds the adapter list: one SubAdapter with a LinearLayoutHelper and a count of 1, so the
     * whole page is a single item.
     */
    private List<DelegateAdapter.Adapter> setDelegates() {
        adapters = new LinkedList<>();
        if (data != null) {
            adapters.add(new SubAdapter(getActivity(), new LinearLayoutHelper(), 1) {
                @Override
                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // getItemViewType always returns 0, so every holder is inflated from
                    // fragment_first_shopping.
                    if (viewType == 0) {
                        return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.fragment_first_shopping, parent, false));
                    }
                    return super.onCreateViewHolder(parent, viewType);
                }

                @Override
                public int getItemViewType(int position) {
                    return 0;
                }

                // Left empty; all binding happens in onBindViewHolder.
                @Override
                protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {

                }

                // Rebuilds the entire page from data on each bind. Containers filled in code
                // (services, banner dots, detail images) are cleared before refilling, so a rebind
                // does not duplicate them.
                @Override
                public void onBindViewHolder(MainViewHolder holder, int position) {
                    final VerticalScrollView scrollView = (VerticalScrollView) holder.itemView.findViewById(R.id.scrollView);
                    RelativeLayout rl = (RelativeLayout) holder.itemView.findViewById(R.id.hhhhhhhh);
                    LinearLayout ll_dingjin = (LinearLayout) holder.itemView.findViewById(R.id.ll_dingjin);
                    TextView tv_name = (TextView) holder.itemView.findViewById(R.id.product_name);
                    // Makes the banner area a square one screen width wide.
                    ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
                    layoutParams.width = ScreenUtil.getScreenWidth(getActivity());
                    layoutParams.height = ScreenUtil.getScreenWidth(getActivity());

                    // Places the deposit strip 23 dp above the bottom of that square. Example:
                    // 1080 px wide at density 3 gives a top margin of 1080 - 69 = 1011 px.
                    RelativeLayout.LayoutParams ll_dingjinParams = (RelativeLayout.LayoutParams) ll_dingjin.getLayoutParams();
                    ll_dingjinParams.setMargins(ScreenUtil.dp2px(16f),
                            ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dp2px(23f), 0, 0);
                    //产品名称
                    tv_name.setText(data.getData().getName());
                    // A long press on the name shows a small 50x25 dp popup just above it; tapping
                    // copy puts the trimmed name on the clipboard, shows a toast and dismisses the
                    // popup.
                    tv_name.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View view) {
                            View vPopupWindow = getActivity().getLayoutInflater().inflate(R.layout.name_copy, null, false);
                            final PopupWindow popupWindow = new PopupWindow(vPopupWindow,
                                    ScreenUtil.dp2px(50f), ScreenUtil.dp2px(25f));
                            vPopupWindow.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboardManager.setText(data.getData().getName().trim());
                                    ToastUtil.show("已复制到粘贴板");
                                    popupWindow.dismiss();
                                }
                            });
                            // The popup's height is the fixed 25 dp from its constructor, so
                            // subtracting it places the popup directly above the name. Example:
                            // name at screen y 600 with 25 dp = 75 px puts the popup at y 525.
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setFocusable(true);
                            popupWindow.update();
                            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0],
                                    location[1] - popupWindow.getHeight());
                            // Returns false, so the long press is reported as not consumed.
                            return false;
                        }
                    });

                    TextView tv_yuanjia = (TextView) holder.itemView.findViewById(R.id.tv_yuanjia);
                    TextView tv_tv_dingjin = (TextView) holder.itemView.findViewById(R.id.tv_tv_dingjin);
                    MoneyView tv_quane = (MoneyView) holder.itemView.findViewById(R.id.tv_quane);
                    TextView tv_photo_type = (TextView) holder.itemView.findViewById(R.id.tv_photo_type);
                    TextView tv_one_title = (TextView) holder.itemView.findViewById(R.id.tv_one_title);
                    TextView tv_one_value = (TextView) holder.itemView.findViewById(R.id.tv_one_value);
                    TextView tv_two_title = (TextView) holder.itemView.findViewById(R.id.tv_two_title);
                    TextView tv_two_value = (TextView) holder.itemView.findViewById(R.id.tv_two_value);
                    TextView tv_three_title = (TextView) holder.itemView.findViewById(R.id.tv_three_title);
                    TextView tv_three_value = (TextView) holder.itemView.findViewById(R.id.tv_three_value);
                    SimpleDraweeView iv_one = (SimpleDraweeView) holder.itemView.findViewById(R.id.iv_one);
                    SimpleDraweeView iv_two = (SimpleDraweeView) holder.itemView.findViewById(R.id.iv_two);
                    SimpleDraweeView iv_three = (SimpleDraweeView) holder.itemView.findViewById(R.id.iv_three);
                    // The list price is drawn struck through; setFlags replaces the paint's flags
                    // with exactly strike-through plus anti-aliasing.
                    tv_yuanjia.setText("¥" + data.getData().getStudio_price());
                    tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    tv_tv_dingjin.setText(data.getData().getDeposit_name() + "¥" + data.getData().getDeposit());
                    tv_quane.setMoneyText(data.getData().getPrice());
                    // Resets the list price to visible on every bind, because photo type "3" below
                    // hides it.
                    tv_yuanjia.setVisibility(View.VISIBLE);
                    // The photo_type code picks the badge: "0" hides it; "1" shows the discount
                    // followed by the 折 suffix; "2" shows a fixed promotional label; "3" shows the
                    // instant reduction amount and hides the struck list price. Any other code
                    // leaves the badge visible with whatever text it already had.
                    if (data.getData().getPhoto_type().equals("0")) {
                        tv_photo_type.setVisibility(View.GONE);
                    } else {
                        if (data.getData().getPhoto_type().equals("1")) {
                            tv_photo_type.setText(data.getData().getPhoto_discount() + "折");
                        } else if (data.getData().getPhoto_type().equals("2")) {
                            tv_photo_type.setText("促销价");
                        } else if (data.getData().getPhoto_type().equals("3")) {
                            tv_photo_type.setText("拍立减¥" + data.getData().getPhoto_discount());
                            tv_yuanjia.setVisibility(View.GONE);
                        }
                        tv_photo_type.setVisibility(View.VISIBLE);
                    }


                    // Reads exactly entries 0, 1 and 2 of mould_and_photoing for the three image
                    // and text pairs, so that list needs at least three entries.
                    iv_one.setImageURI(ImageUtils2.buildImageUri(data.getData().getMould_and_photoing().get(0).getImg()));
                    iv_two.setImageURI(ImageUtils2.buildImageUri(data.getData().getMould_and_photoing().get(1).getImg()));
                    iv_three.setImageURI(ImageUtils2.buildImageUri(data.getData().getMould_and_photoing().get(2).getImg()));
                    tv_one_title.setText(data.getData().getMould_and_photoing().get(0).getValue());
                    tv_one_value.setText(data.getData().getMould_and_photoing().get(0).getTitle());
                    tv_two_title.setText(data.getData().getMould_and_photoing().get(1).getValue());
                    tv_two_value.setText(data.getData().getMould_and_photoing().get(1).getTitle());
                    tv_three_title.setText(data.getData().getMould_and_photoing().get(2).getValue());
                    tv_three_value.setText(data.getData().getMould_and_photoing().get(2).getTitle());

                    //服务
                    int detail = 0;
                    // Services are collected only when the detail block's title equals the
                    // package-detail literal; otherwise detail stays 0 and the loop is skipped.
                    // Inside, only groups titled as featured services contribute their entry
                    // titles. Example: groups [A, featured with 3 entries] give 3 titles.
                    List<String> fuwu = new ArrayList<>();
                    if (data.getData().getDetail().getTitle().equals("套餐详情")) {
                        detail = data.getData().getDetail().getValue().size();
                    } else {
                        detail = 0;
                    }
                    for (int i = 0; i < detail; i++) {
                        if (data.getData().getDetail().getValue().get(i).getTitle().equals("特色服务")) {
                            for (int j = 0; j < data.getData().getDetail().getValue().get(i).getValue().size(); j++) {
                                fuwu.add(data.getData().getDetail().getValue().get(i).getValue().get(j).getTitle());
                            }
                        }
                    }
                    AutoLinefeedLayout ll_fuwu_layout = (AutoLinefeedLayout) holder.itemView.findViewById(R.id.ll_fuwu_layout);
                    // No services hides the wrapping layout; otherwise it is cleared and refilled
                    // with one TextView per title. The trailing spaces keep neighbouring items
                    // apart when they sit on one row.
                    if (fuwu.size() == 0) {
                        ll_fuwu_layout.setVisibility(View.GONE);
                    } else {
                        ll_fuwu_layout.setVisibility(View.VISIBLE);
                        ll_fuwu_layout.removeAllViews();
                        for (int i = 0; i < fuwu.size(); i++) {
                            TextView text = new TextView(getActivity());
                            text.setText(fuwu.get(i) + "      ");
                            text.setTextColor(getResources().getColor(R.color.text_color_66));
                            text.setTextSize(13);
                            text.setPadding(0, ScreenUtil.dp2px(5f), 0, ScreenUtil.dp2px(5f));
                            Drawable drawable = getResources().getDrawable(R.drawable.hunsz_dian);
                            // setCompoundDrawables uses the drawable's own bounds, so they are set
                            // to its minimum size first or the bullet would not show.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            text.setCompoundDrawables(drawable, null, null, null);
                            text.setCompoundDrawablePadding(ScreenUtil.dp2px(8f));
                            ll_fuwu_layout.addView(text);
                        }
                    }
                    LinearLayout ll_fuwu_wai = (LinearLayout) holder.itemView.findViewById(R.id.ll_fuwu_wai);
                    // The tap handler rebuilds its list from data at click time. It copies title,
                    // content, value and image of every featured-service entry into new ValuesBean
                    // objects, without the package-detail title check used above, and passes the
                    // list to ShoppingFuWuDialog.
                    ll_fuwu_wai.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<HunShaDetailEntity.DataBean.DetailBean.ValueBean.ValuesBean> tsfw = new ArrayList<>();
                            for (int i = 0; i < data.getData().getDetail().getValue().size(); i++) {
                                if (data.getData().getDetail().getValue().get(i).getTitle().equals("特色服务")) {
                                    for (int j = 0; j < data.getData().getDetail().getValue().get(i).getValue().size(); j++) {
                                        HunShaDetailEntity.DataBean.DetailBean.ValueBean.ValuesBean v = new HunShaDetailEntity.DataBean.DetailBean.ValueBean.ValuesBean();
                                        v.setTitle(data.getData().getDetail().getValue().get(i).getValue().get(j).getTitle());
                                        v.setContent(data.getData().getDetail().getValue().get(i).getValue().get(j).getContent());
                                        v.setValue(data.getData().getDetail().getValue().get(i).getValue().get(j).getValue());
                                        v.setImg(data.getData().getDetail().getValue().get(i).getValue().get(j).getImg());
                                        tsfw.add(v);
                                    }
                                }
                            }
                            new ShoppingFuWuDialog((AppCompatActivity) getActivity(), tsfw);
                        }
                    });

                    //轮播
                    AutoScrollViewPager viewPager = (AutoScrollViewPager) holder.itemView.findViewById(R.id.view_pager);
                    // Banner setup: the pager is configured with cycling off first, then one 5 dp
                    // dot per picture URL is added after the old dots are removed. initViewpager
                    // turns cycling on only for more than one page.
                    LinearLayout show_dot = (LinearLayout) holder.itemView.findViewById(R.id.show_dot);
                    viewPager.setCycle(false);
                    viewPager.setAutoScrollDurationFactor();
                    viewPager.setStopScrollWhenTouch();
                    viewPager.setSlideBorderMode();
                    show_dot.removeAllViews();
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < data.getData().getPicture_role().size(); i++) {
                        urls.add(data.getData().getPicture_role().get(i));
                        View icon = new View(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ScreenUtil.dp2px(5), ScreenUtil.dp2px(5));
                        // These margins are raw pixels, not dp, unlike the dot size.
                        params.rightMargin = 10;
                        params.leftMargin = 10;
                        icon.setLayoutParams(params);
                        icon.setBackgroundResource(R.drawable.dot_normal);
                        show_dot.addView(icon);
                    }
                    // Dots must be in place before this call, because initViewpager highlights
                    // child 0 and maps page positions onto the dot count.
                    initViewpager(urls, viewPager, show_dot);
                    //评论
                    Logger.e("getCount   " + data.getData().getReview().getCount());
                    // Reviews: none hides both review rows, exactly one shows only the first row,
                    // and two or more show both rows filled from entries 0 and 1 only.
                    TextView tv_comment_name = (TextView) holder.itemView.findViewById(R.id.tv_comment_name);
                    TextView tv_comment_content = (TextView) holder.itemView.findViewById(R.id.tv_comment_content);
                    SimpleDraweeView sdv_head = (SimpleDraweeView) holder.itemView.findViewById(R.id.dordelia_show_head);
                    if (data.getData().getReview().getList().size() > 0) {
                        if (data.getData().getReview().getList().size() == 1) {
                            holder.itemView.findViewById(R.id.rl_review_one).setVisibility(View.VISIBLE);
                            holder.itemView.findViewById(R.id.rl_review_two).setVisibility(View.GONE);
                            if ("".equals(data.getData().getReview().getList().get(0).getName())) {
                                tv_comment_name.setText(data.getData().getReview().getList().get(0).getPhone());
                            } else {
                                tv_comment_name.setText(data.getData().getReview().getList().get(0).getName());
                            }
                            tv_comment_content.setText(data.getData().getReview().getList().get(0).getComments());
                            if ("".equals(data.getData().getReview().getList().get(0).getPhoto())) {
                                sdv_head.setImageURI(Uri.parse("res:///2130840681"));
                            } else {
                                sdv_head.setImageURI(ImageUtils2.buildImageUri(data.getData().getReview().getList().get(0).getPhoto()));
                            }
                            ImageView iv_xingxing_one = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_one);
                            ImageView iv_xingxing_two = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_two);
                            ImageView iv_xingxing_three = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_three);
                            ImageView iv_xingxing_four = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_four);
                            ImageView iv_xingxing_five = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_five);
                            // Five star views are filled from the stars string parsed with
                            // Integer.valueOf: each index below the count gets the pressed star,
                            // the rest the default. Example: "3" fills indexes 0 to 2 and leaves 3
                            // and 4 plain.
                            for (int i = 0; i < 5; i++) {
                                ImageView im;
                                if (i == 0) {
                                    im = iv_xingxing_one;
                                } else if (i == 1) {
                                    im = iv_xingxing_two;
                                } else if (i == 2) {
                                    im = iv_xingxing_three;
                                } else if (i == 3) {
                                    im = iv_xingxing_four;
                                } else if (i == 4) {
                                    im = iv_xingxing_five;
                                } else {
                                    im = null;
                                }
                                if (i < Integer.valueOf(data.getData().getReview().getList().get(0).getStars())) {
                                    im.setImageResource(R.drawable.hunsha_xinxin_pressed);
                                } else {
                                    im.setImageResource(R.drawable.pingjia_defult);
                                }
                            }
                            SimpleDraweeView sdv_one_image = (SimpleDraweeView) holder.itemView.findViewById(R.id.sdv_one_image);
                            // Only the first attached picture is shown as a thumbnail, while the
                            // count label always shows the total with the 张 suffix, including 0.
                            if (data.getData().getReview().getList().get(0).getPicture().size() > 0) {
                                sdv_one_image.setImageURI(ImageUtils2.buildImageUri(data.getData().getReview().getList().get(0).getPicture().get(0).getUrl_thumb()));
                            }
                            TextView tv_image_count = (TextView) holder.itemView.findViewById(R.id.tv_image_count);
                            tv_image_count.setText(data.getData().getReview().getList().get(0).getPicture().size() + "张");
                        } else {
                            // Two or more reviews: the first row repeats the single-review
                            // binding, and the second row is bound the same way from entry 1.
                            holder.itemView.findViewById(R.id.rl_review_one).setVisibility(View.VISIBLE);
                            holder.itemView.findViewById(R.id.rl_review_two).setVisibility(View.VISIBLE);
                            if ("".equals(data.getData().getReview().getList().get(0).getName())) {
                                tv_comment_name.setText(data.getData().getReview().getList().get(0).getPhone());
                            } else {
                                tv_comment_name.setText(data.getData().getReview().getList().get(0).getName());
                            }
                            tv_comment_content.setText(data.getData().getReview().getList().get(0).getComments());
                            if ("".equals(data.getData().getReview().getList().get(0).getPhoto())) {
                                sdv_head.setImageURI(Uri.parse("res:///2130840681"));
                            } else {
                                sdv_head.setImageURI(ImageUtils2.buildImageUri(data.getData().getReview().getList().get(0).getPhoto()));
                            }
                            ImageView iv_xingxing_one = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_one);
                            ImageView iv_xingxing_two = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_two);
                            ImageView iv_xingxing_three = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_three);
                            ImageView iv_xingxing_four = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_four);
                            ImageView iv_xingxing_five = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_five);
                            for (int i = 0; i < 5; i++) {
                                ImageView im;
                                if (i == 0) {
                                    im = iv_xingxing_one;
                                } else if (i == 1) {
                                    im = iv_xingxing_two;
                                } else if (i == 2) {
                                    im = iv_xingxing_three;
                                } else if (i == 3) {
                                    im = iv_xingxing_four;
                                } else if (i == 4) {
                                    im = iv_xingxing_five;
                                } else {
                                    im = null;
                                }
                                if (i < Integer.valueOf(data.getData().getReview().getList().get(0).getStars())) {
                                    im.setImageResource(R.drawable.hunsha_xinxin_pressed);
                                } else {
                                    im.setImageResource(R.drawable.pingjia_defult);
                                }
                            }
                            SimpleDraweeView sdv_one_image = (SimpleDraweeView) holder.itemView.findViewById(R.id.sdv_one_image);
                            if (data.getData().getReview().getList().get(0).getPicture().size() > 0) {
                                sdv_one_image.setImageURI(ImageUtils2.buildImageUri(data.getData().getReview().getList().get(0).getPicture().get(0).getUrl_thumb()));
                            }
                            TextView tv_image_count = (TextView) holder.itemView.findViewById(R.id.tv_image_count);
                            tv_image_count.setText(data.getData().getReview().getList().get(0).getPicture().size() + "张");
                            // The second row's views carry the _two suffix but follow the same
                            // name, photo and star rules as the first row.
                            TextView tv_comment_name_two = (TextView) holder.itemView.findViewById(R.id.tv_comment_name_two);
                            TextView tv_comment_content_two = (TextView) holder.itemView.findViewById(R.id.tv_comment_content_two);
                            if ("".equals(data.getData().getReview().getList().get(1).getName())) {
                                tv_comment_name_two.setText(data.getData().getReview().getList().get(1).getPhone());
                            } else {
                                tv_comment_name_two.setText(data.getData().getReview().getList().get(1).getName());
                            }
                            tv_comment_content_two.setText(data.getData().getReview().getList().get(1).getComments());
                            SimpleDraweeView sdv_head_two = (SimpleDraweeView) holder.itemView.findViewById(R.id.dordelia_show_head_two);
                            if ("".equals(data.getData().getReview().getList().get(1).getPhoto())) {
                                sdv_head_two.setImageURI(Uri.parse("res:///2130840681"));
                            } else {
                                sdv_head_two.setImageURI(ImageUtils2.buildImageUri(data.getData().getReview().getList().get(1).getPhoto()));
                            }
                            ImageView iv_xingxing_one_two = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_one_two);
                            ImageView iv_xingxing_two_two = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_two_two);
                            ImageView iv_xingxing_three_two = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_three_two);
                            ImageView iv_xingxing_four_two = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_four_two);
                            ImageView iv_xingxing_five_two = (ImageView) holder.itemView.findViewById(R.id.iv_xingxing_five_two);
                            for (int i = 0; i < 5; i++) {
                                ImageView im;
                                if (i == 0) {
                                    im = iv_xingxing_one_two;
                                } else if (i == 1) {
                                    im = iv_xingxing_two_two;
                                } else if (i == 2) {
                                    im = iv_xingxing_three_two;
                                } else if (i == 3) {
                                    im = iv_xingxing_four_two;
                                } else if (i == 4) {
                                    im = iv_xingxing_five_two;
                                } else {
                                    im = null;
                                }
                                if (i < Integer.valueOf(data.getData().getReview().getList().get(1).getStars())) {
                                    im.setImageResource(R.drawable.hunsha_xinxin_pressed);
                                } else {
                                    im.setImageResource(R.drawable.pingjia_defult);
                                }
                            }
                            SimpleDraweeView sdv_one_image_two = (SimpleDraweeView) holder.itemView.findViewById(R.id.sdv_one_image_two);
                            if (data.getData().getReview().getList().get(1).getPicture().size() > 0) {
                                sdv_one_image_two.setImageURI(ImageUtils2.buildImageUri(data.getData().getReview().getList().get(1).getPicture().get(0).getUrl_thumb()));
                            }
                            TextView tv_image_count_two = (TextView) holder.itemView.findViewById(R.id.tv_image_count_two);
                            tv_image_count_two.setText(data.getData().getReview().getList().get(1).getPicture().size() + "张");
                        }
                    } else {
                        holder.itemView.findViewById(R.id.rl_review_one).setVisibility(View.GONE);
                        holder.itemView.findViewById(R.id.rl_review_two).setVisibility(View.GONE);
                    }
                    //点击放大第一个评价图片
                    holder.itemView.findViewById(R.id.sdv_one_image).setOnClickListener(new View.OnClickListener() {
                        // The thumbnail click collects the first review's non-empty full-size URLs
                        // and opens the preview at index 0. The listener is attached even when
                        // that row is hidden, and the list is read only when clicked.
                        @Override
                        public void onClick(View view) {
                            ArrayList<String> pictures = new ArrayList<String>();
                            for (int i = 0; i < data.getData().getReview().getList().get(0).getPicture().size(); i++) {
                                if (!TextUtils.isEmpty(data.getData().getReview().getList().get(0).getPicture().get(i).getUrl())) {
                                    pictures.add(data.getData().getReview().getList().get(0).getPicture().get(i).getUrl());
                                }
                            }
                            Intent intent = new Intent(getActivity(), PreviewBigActivity.class);
                            intent.putExtra("string", pictures);
                            intent.putExtra("index", 0);
                            startActivity(intent);
                        }
                    });
                    // Same as the first thumbnail, but for review entry 1.
                    holder.itemView.findViewById(R.id.sdv_one_image_two).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<String> pictures = new ArrayList<String>();
                            for (int i = 0; i < data.getData().getReview().getList().get(1).getPicture().size(); i++) {
                                if (!TextUtils.isEmpty(data.getData().getReview().getList().get(1).getPicture().get(i).getUrl())) {
                                    pictures.add(data.getData().getReview().getList().get(1).getPicture().get(i).getUrl());
                                }
                            }
                            Intent intent = new Intent(getActivity(), PreviewBigActivity.class);
                            intent.putExtra("string", pictures);
                            intent.putExtra("index", 0);
                            startActivity(intent);
                        }
                    });

                    //更多
                    TextView tv_list_count = (TextView) holder.itemView.findViewById(R.id.tv_list_count);
                    TextView tv_more = (TextView) holder.itemView.findViewById(R.id.tv_more);
                    // A review count of "0" or empty clears the more link and shows (0); otherwise
                    // the link text appears and the server's count is shown in brackets.
                    if (data.getData().getReview().getCount().equals("0") || data.getData().getReview().getCount().equals("")) {
                        tv_more.setText("");
                        tv_list_count.setText("拍后感   (0)");
                    } else {
                        tv_more.setText("查看更多");
                        tv_list_count.setText("拍后感   (" + data.getData().getReview().getCount() + ")");
                    }

                    // The more link and both review rows open the same comment screen with the
                    // product id and the review list sent as a parcelable ArrayList.
                    holder.itemView.findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), ShoppingCommentActivity.class);
                            intent.putExtra("id", data.getData().getId());
                            intent.putParcelableArrayListExtra("list", data.getData().getReview().getList());
                            Logger.e(data.getData().getId() + "   第一个");
                            startActivity(intent);
                        }
                    });
                    holder.itemView.findViewById(R.id.rl_review_one).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), ShoppingCommentActivity.class);
                            intent.putExtra("id", data.getData().getId());
                            intent.putParcelableArrayListExtra("list", data.getData().getReview().getList());
                            Logger.e(data.getData().getId() + "   第一个");
                            startActivity(intent);
                        }
                    });
                    holder.itemView.findViewById(R.id.rl_review_two).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), ShoppingCommentActivity.class);
                            intent.putExtra("id", data.getData().getId());
                            intent.putParcelableArrayListExtra("list", data.getData().getReview().getList());
                            Logger.e(data.getData().getId() + "   第一个");
                            startActivity(intent);
                        }
                    });
                    // Strips a trailing ".00" from each coupon's amounts in place, for example
                    // "50.00" becomes "50" and "50.50" stays. The text after the last dot is
                    // compared, so "50" with no dot yields "50" and is left alone; that also makes
                    // a rebind over already-stripped values change nothing.
                    for (int i = 0; i < data.getData().getCoupon().size(); i++) {
                        String minus = data.getData().getCoupon().get(i).getMinus();
                        String full = data.getData().getCoupon().get(i).getFull();
                        int lastindexOf = minus.lastIndexOf(".") + 1;
                        if (minus.substring(lastindexOf).equals("00")) {
                            int dian = minus.lastIndexOf(".");
                            data.getData().getCoupon().get(i).setMinus(minus.substring(0, dian));
                        }
                        int a = full.lastIndexOf(".") + 1;
                        if (full.substring(a).equals("00")) {
                            int b = full.lastIndexOf(".");
                            data.getData().getCoupon().get(i).setFull(full.substring(0, b));
                        }
                    }
                    // At most three coupons appear as chips in the row; the popup lists all of
                    // them.
                    int coupons_list = 0;
                    if (data.getData().getCoupon().size() > 3) {
                        coupons_list = 3;
                    } else {
                        coupons_list = data.getData().getCoupon().size();
                    }
                    rl_juan = (RelativeLayout) holder.itemView.findViewById(R.id.rl_juan);
                    LinearLayout ll_youhuijuan_list = (LinearLayout) holder.itemView.findViewById(R.id.ll_youhuijuan_list);
                    Logger.e("getCoupons_list  " + coupons_list);
                    // The coupon row is hidden when there are no coupons.
                    if (coupons_list > 0) {
                        rl_juan.setVisibility(View.VISIBLE);
                    } else {
                        rl_juan.setVisibility(View.GONE);
                    }
                    // Each chip reads as full-amount then minus-amount, using the stripped values,
                    // and carries its coupon index as its tag.
                    for (int i = 0; i < coupons_list; i++) {
                        TextView text = new TextView(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(ScreenUtil.dp2px(4f), ScreenUtil.dp2px(4f), 0, 0);
                        text.setLayoutParams(params);
                        text.setGravity(Gravity.CENTER_HORIZONTAL);
                        text.setText("满" + data.getData().getCoupon().get(i).getFull() + "减" + data.getData().getCoupon().get(i).getMinus());
                        text.setTag(i);
                        text.setTextSize(10);
                        text.setPadding(ScreenUtil.dp2px(4f), ScreenUtil.dp2px(1f), ScreenUtil.dp2px(4f), ScreenUtil.dp2px(1f));
                        text.setBackgroundResource(R.drawable.shopping_shyouhuiquan);
                        text.setTextColor(getResources().getColor(R.color.white));
                        ll_youhuijuan_list.addView(text);
                    }
                    // Tapping the row opens the full coupon list popup, anchored on rl_juan.
                    rl_juan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCouponPopupWindow();
                        }
                    });
                    // Detail images are rebuilt from picture_detail, which also holds pages
                    // appended by sendHttp, so a rebind keeps images loaded earlier.
                    image_list = (LinearLayout) holder.itemView.findViewById(R.id.image_list);
                    if (image_list.getChildCount() > 0) {
                        image_list.removeAllViews();
                    }
                    for (int i = 0; i < data.getData().getPicture_detail().size(); i++) {

                        SimpleDraweeView view = (SimpleDraweeView)
                                LayoutInflater.from(getActivity()).inflate(R.layout.home_ad, null, false);
                        view.setBackgroundColor(getReColor(R.color.white));
                        // Each image is screen width wide and tall in proportion to its reported
                        // size, in integer arithmetic. Example: 1080 wide with 750x1500 gives 1080
                        // * 1500 / 750 = 2160.
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.width = ScreenUtil.getScreenWidth(getActivity());
                        try {
                            // A width of 0 throws ArithmeticException, and the handler falls back
                            // to a fixed 700 px height.
                            params.height = params.width * data.getData().getPicture_detail().get(i).getHeight() / data.getData().getPicture_detail().get(i).getWidth();
                        } catch (java.lang.ArithmeticException e) {
                            Logger.e(e.getMessage());
                            params.height = 700;
                        }
                        view.setLayoutParams(params);
                        view.setImageURI(ImageUtils2.buildImageUri(data.getData().getPicture_detail().get(i).getUrl()));
                        image_list.addView(view);

                    }
                    TextView tv_top_text = (TextView) holder.itemView.findViewById(R.id.tv_top_text);
                    // An empty package description hides the top text view; otherwise it is shown
                    // with that text.
                    if (("").equals(data.getData().getPackage_description())) {
                        tv_top_text.setVisibility(View.GONE);
                    } else {
                        tv_top_text.setVisibility(View.VISIBLE);
                        tv_top_text.setText(data.getData().getPackage_description());
                    }
                    // Clears any refresh or load-more spinner once the item is bound.
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }

            });
        }
        return adapters;
    }

    /**
     * Fetches one page of extra detail pictures by GET with the current page index and product id.
     * A 200 reply adds the items to the entity and appends views to image_list; an empty page ends
     * paging; any failure lowers index again.
     */
    private void sendHttp() {
        RequestParams entity = getRequestParams("http://tc.studio.example/shop/binding-sample");
        entity.addBodyParameter("page", "" + index);
        entity.addBodyParameter("id", data.getData().getId());
        // sendGet and the TextCallback come from BaseFragment and the http package; onText
        // receives the raw body.
        sendGet(entity, new TextCallback() {
            @Override
            public void onStarted() {
            }


            @Override
            public void onText(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonIn = array.getJSONObject(i);

                            // Each item is stored in the entity too, so the bind loop redraws it
                            // if the single item is rebound.
                            HunShaDetailEntity.DataBean.PictureDetailBean item = new HunShaDetailEntity.DataBean.PictureDetailBean();
                            item.setUrl(jsonIn.optString("url",""));
                            item.setWidth(jsonIn.optInt("width", 0));
                            item.setHeight(jsonIn.optInt("height", 0));
                            data.getData().getPicture_detail().add(item);

                        }
                        // An empty page shows a toast and turns load-more off for good, without
                        // lowering index; no further requests follow.
                        if (array.length() == 0) {
                            ToastUtil.show("喵~已经到头了啦");
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setLoadMoreEnabled(false);
                        } else {
                            // Views are built from the JSON a second time with the same scaling
                            // rules as the bind loop; a missing width defaults to 0 and takes the
                            // 700 px fallback.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonIn = array.getJSONObject(i);
                                SimpleDraweeView view = (SimpleDraweeView)
                                        LayoutInflater.from(getActivity()).inflate(R.layout.home_ad, null, false);
                                view.setBackgroundColor(getReColor(R.color.white));
                                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.width = ScreenUtil.getScreenWidth(getActivity());
                                try {
                                    params.height = params.width * jsonIn.optInt("height", 0) / jsonIn.optInt("width", 0);
                                } catch (java.lang.ArithmeticException e) {
                                    Logger.e(e.getMessage());
                                    params.height = 700;
                                }
                                view.setLayoutParams(params);
                                view.setImageURI(ImageUtils2.buildImageUri(jsonIn.optString("url", "")));
                                image_list.addView(view);
                            }
                            // Scrolls down by the captured indexy plus 100 px now and again 200 ms
                            // later, to bring the new images into view. Example: indexy 0 scrolls
                            // 100 px, then another 100 px.
                            recyclerview.scrollBy(0, indexy + 100);
                            recyclerview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerview.scrollBy(0, indexy + 100);
                                }
                            }, 200);
                        }

                    } else {
                        // A non-200 code takes the page back and shows the server's message.
                        index--;
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                    // Stops the load-more spinner for every reply that parsed as JSON.
                    swipeToLoadLayout.setLoadingMore(false);
                } catch (JSONException e) {
                    // Unparseable JSON also takes the page back; the spinner is then stopped in
                    // onFinished.
                    index--;
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Stops the spinner for whatever path ended the request.
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network error takes the page back and switches to the base class's error
                // layout.
                index--;
                showErrorLayout();
                Logger.e(ex.getMessage());
                swipeToLoadLayout.setLoadingMore(false);
            }

        });
    }

    /**
     * Connects the banner pager to the URL list and keeps the dots in sync with it. With no URLs
     * the pager is stopped and emptied, and the dots are left as built, none of them.
     */
    private void initViewpager(final ArrayList<String> urls, final AutoScrollViewPager viewPager, final LinearLayout show_dot) {
        if (urls.size() == 0) {
            viewPager.stopAutoScroll();
            viewPager.setCycle(false);
            viewPager.removeAllViews();
        } else {
            // A tap on a page opens the full-screen preview of all URLs at the tapped position.
            final BannerAdapter adapter = new BannerAdapter(getActivity(), urls);
            adapter.setOnPagerClickListener(new BannerAdapter.PagerClickListener() {
                @Override
                public void onPagerClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), PreviewBigActivity.class);
                    intent.putExtra("string", urls);
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            });
            viewPager.setAdapter(adapter);
            // A rebound pager drops the listener of its earlier bind.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float v, int i2) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Highlights the dot at position modulo dot count and resets the others.
                    // Example: 4 dots and position 6 give dot 2.
                    for (int i = 0; i < show_dot.getChildCount(); i++) {
                        if (position % show_dot.getChildCount() == i) {
                            View indicator = show_dot.getChildAt(i);
                            indicator.setBackgroundResource(R.drawable.dot_focused);
                        } else {
                            View indicator = show_dot.getChildAt(i);
                            indicator.setBackgroundResource(R.drawable.dot_normal);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            // Child 0 exists here, because the bind loop added one dot per URL and this branch
            // needs at least one URL.
            show_dot.getChildAt(0).setBackgroundResource(R.drawable.dot_focused);
            // Only more than one page enables cycling and auto-scroll.
            if (adapter.getCount() > 1) {
                viewPager.setCycle(true);
                // Starts at item 500 so there is room to swipe backward; onPageSelected then
                // highlights dot 500 % n, for example dot 2 when n is 3.
                viewPager.setCurrentItem(500);
                viewPager.startAutoScroll();
            }
        }


    }

    /**
     * Builds a new coupon popup on each call, shows it at the bottom centre of the window holding
     * rl_juan, and then fills its RecyclerView. The views are looked up only after the popup is
     * created.
     */
    private void showCouponPopupWindow() {
        popupWindow = new CouponPopupWindow(getActivity(), null);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAtLocation(rl_juan, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The popup's list and cancel button come from the content view that CouponPopupWindow
        // supplies.
        RecyclerView rv_coupon_popup = (RecyclerView) popupWindow.getContentView().findViewById(R.id.rv_coupon_popup);
        ImageView btn_cancel = (ImageView) popupWindow.getContentView().findViewById(R.id.btn_cancel);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The decoration is added once per call, but each call builds a new popup and list, so
        // decorations never pile up.
        rv_coupon_popup.addItemDecoration(new MyLinearItemDecoration(12));
        rv_coupon_popup.setLayoutManager(linearLayoutManager);
        rv_coupon_popup.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Items are inflated without a parent, so the root's layout params from XML are
                // not applied.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_popup_window_list_item, null);
                return new VerticalRecyclerHolder(v);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                VerticalRecyclerHolder verticalRecyclerHolder = (VerticalRecyclerHolder) holder;

                // The claim button is made visible on every bind, so a recycled holder never keeps
                // an earlier state.
                verticalRecyclerHolder.tv_lingqu.setVisibility(View.VISIBLE);

                verticalRecyclerHolder.tv_price.setText(data.getData().getCoupon().get(position).getMinus());
                verticalRecyclerHolder.tv_manjian.setText("满" + data.getData().getCoupon().get(position).getFull() + "减" + data.getData().getCoupon().get(position).getMinus());
                verticalRecyclerHolder.tv_title.setText(data.getData().getCoupon().get(position).getName());
                verticalRecyclerHolder.tv_miaoshu.setText(data.getData().getCoupon().get(position).getContent());
                // Formats the validity range as yyyy.MM.dd in the default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                // The stored times are in seconds; appending "000" turns the string into
                // milliseconds before parsing. Example: "86400" becomes 86400000 ms.
                String begin = sdf.format(new Date(Long.valueOf(data.getData().getCoupon().get(position).getBegin_time() + "000")));
                String end = sdf.format(new Date(Long.valueOf(data.getData().getCoupon().get(position).getEnd_time() + "000")));
                verticalRecyclerHolder.tv_time.setText(begin + "-" + end);

                // The claim button sends the user to login when not logged in; otherwise it claims
                // the coupon at this position by id.
                verticalRecyclerHolder.tv_lingqu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!DialogUtil.isLogin()) {
                            DialogUtil.goToLogin(getActivity());
                        } else {
                            sendCouponHttp(data.getData().getCoupon().get(position).getId());
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Lists every coupon, unlike the row chips, which stop at three.
                return data.getData().getCoupon().size();
            }

            // Holder that looks up the six text views of a coupon item once, when it is created.
            class VerticalRecyclerHolder extends RecyclerView.ViewHolder {
                TextView tv_manjian, tv_lingqu, tv_title, tv_time;
                TextView tv_price, tv_miaoshu;

                public VerticalRecyclerHolder(View view) {
                    super(view);
                    tv_lingqu = (TextView) view.findViewById(R.id.tv_lingqu);
                    tv_price = (TextView) view.findViewById(R.id.tv_price);
                    tv_manjian = (TextView) view.findViewById(R.id.tv_manjian);
                    tv_title = (TextView) view.findViewById(R.id.tv_title);
                    tv_miaoshu = (TextView) view.findViewById(R.id.tv_miaoshu);
                    tv_time = (TextView) view.findViewById(R.id.tv_time);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Claims a coupon by POST with the logged-in user's id, read from MyBaseActivity.userEntity,
     * and the coupon id. A success code shows a success toast, any other code shows the server's
     * message, and the loading dialog is dismissed on every path.
     */
    private void sendCouponHttp(String id) {
        RequestParams entity = getRequestParams("http://tc.studio.example/coupon/coupon-receive");
        entity.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        entity.addBodyParameter("id", id);
        sendPost(entity, new TextCallback() {
            @Override
            public void onStarted() {
                // The loading dialog opens when the request starts; the reply, JSON-error and
                // network-error paths each close it.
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
            }
        });
    }

    /**
     * A bare holder that only passes the item view to RecyclerView.ViewHolder, with no view
     * lookups.
     */
    class MyGridViewHolder extends RecyclerView.ViewHolder {

        public MyGridViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onLoadMore() {
        // Saves the current scroll Y for sendHttp to scroll by after it appends images.
        indexy = recyclerview.getScrollY();
        // The page is raised before the request so the new value is sent; sendHttp lowers it again
        // on failure.
        index++;
        sendHttp();
    }
}
