/*
 * Feeds a RecyclerView home screen from a list of HomeDataEntity.DataBean rows, where each row's
 * string key picks one of several layouts. getItemViewType maps the key to a type code,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sends each row to a
 * per-type init method that fills images and text from the row's value list. Most clickable views
 * are tagged with home_item_index (the row position) and home_item_sub_index (the slot inside the
 * row) and then handed to the caller's viewListener, so that listener can look the entry up in the
 * same list. The 'more' labels and hot-city labels go to moreListener and hotCityListener instead.
 * Some blocks start activities directly and log analytics events through DialogUtil.onEvent.
 * Nested lists inside rows get a new anonymous adapter on every bind.
 */
package com.dordelia.dordelia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.FreeFilmActivity;
import com.dordelia.dordelia.entity.HomeDataEntity;
import com.dordelia.dordelia.entity.YouLikeEntity;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.layoutmanager.FullyGridLayoutManager;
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
import com.dordelia.dordelia.spans.CenteredImageSpan;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.DoubleUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.view.AutoScrollViewPager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

    private Activity mActivity;
    /**
     * Rows of the home screen, kept as the same list object the caller passed in. Item count, type
     * lookup and every bind read it by position, and the position stored in view tags indexes back
     * into it.
     */
    private List<HomeDataEntity.DataBean> bean;

    /**
     * Type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. A key that maps to none of them falls back to the base adapter's type.
     */
    private static final int FOCUS = 1;
    private static final int PUTIN_ICO = 2;
    private static final int GOODS = 4;
    private static final int AD = 5;
    private static final int PRODUCT = 6;
    private static final int COMMODITY_HEDA = 7;
    private static final int COMMODITY = 8;
    private static final int LVPAI = 9;
    private static final int XIANSHI = 16;
    private static final int FREE = 17;
    /**
     * Receives the 'more' label views of goods and trip rows, whose plain tag is set to the row
     * position.
     */
    private View.OnClickListener moreListener;
    /**
     * Receives clicked views tagged with home_item_index (the row position in bean) and
     * home_item_sub_index (which entry within that row). Some call sites null-check it before
     * calling it; others pass it straight to setOnClickListener.
     */
    private View.OnClickListener viewListener;
    /**
     * Receives hot-city labels from the trip row, tagged with the row position and the city's
     * index in getHot_city().
     */
    private View.OnClickListener hotCityListener;

    public HomeAdapter(Activity mActivity, List<HomeDataEntity.DataBean> bean, View.OnClickListener moreListener, View.OnClickListener viewListener, View.OnClickListener hotCityListener) {
        super();
        this.mActivity = mActivity;
        this.bean = bean;
        this.moreListener = moreListener;
        this.viewListener = viewListener;
        this.hotCityListener = hotCityListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the row's string key to a type code. The keys product, accessories and plate share
        // PRODUCT, and therefore one layout and one binder, initAccessories.
        switch (bean.get(position).getKey()) {
            case "focus":
                return FOCUS;
            case "putin_ico":
                return PUTIN_ICO;
            case "goods":
                return GOODS;
            case "ad":
                return AD;
            case "product":
            case "accessories":
            case "plate":
                return PRODUCT;
            case "commodity_head":
                return COMMODITY_HEDA;
            case "commodity":
                return COMMODITY;
            case "trip":
                return LVPAI;
            case "timeLimitSpecial":
                return XIANSHI;
            case "free_photo":
                return FREE;

            // An unrecognized key is logged and falls through to the base implementation, which
            // returns 0. onCreateViewHolder then supplies a plain View and onBindViewHolder has no
            // case for it.
            default:
                Logger.e(bean.get(position).getKey());
                break;
        }
        return super.getItemViewType(position);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout for the type. Every case inflates with attachToRoot false, so the
        // RecyclerView attaches the view itself.
        View itemView = null;
        switch (viewType) {
            case FOCUS:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_focus, parent, false);
                break;
            case PUTIN_ICO:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_putin_ico, parent, false);
                break;
            case GOODS:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_goods, parent, false);
                break;
            case AD:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_ad, parent, false);
                break;
            case PRODUCT:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xhome_product, parent, false);
                break;
            case COMMODITY_HEDA:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_commodity_heda, parent, false);
                break;
            case COMMODITY:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recommend_item, parent, false);
                break;
            case LVPAI:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xhome_lvpai, parent, false);
                break;
            case XIANSHI:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xhome_xianshi, parent, false);
                break;
            case FREE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.free_layout, parent, false);
                break;
            // Type 0, from unknown keys, gets an empty View so creation still returns a holder
            // with a view.
            default:
                itemView = new View(parent.getContext());
                break;
        }
        return new HomeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder viewHolder, final int position) {
        final HomeDataEntity.DataBean data = bean.get(position);
        // The type is recomputed from the row's key rather than read from the holder.
        // COMMODITY_HEDA rows and unknown keys have no case below and keep their inflated layout
        // as it is.
        int type = getItemViewType(position);
        switch (type) {
            case FOCUS:
                initFocus(data, viewHolder.itemView, position);
                break;
            case PUTIN_ICO:
                initPutinIco(data, viewHolder.itemView, position);
                break;
            case GOODS:
                initGoods(data, viewHolder.itemView, position);
                break;
            case AD:
                // The AD layout's root must be a SimpleDraweeView, because the item view itself is
                // cast and used as the image.
                SimpleDraweeView ad = (SimpleDraweeView) viewHolder.itemView;
                ad.setMinimumHeight(ScreenUtil.dp2px(120));
                ad.setTag(R.id.home_item_index, position);
                ad.setTag(R.id.home_item_sub_index, 0);
                ad.setScaleType(ImageView.ScaleType.CENTER);
                ad.setOnClickListener(viewListener);
                // The aspect ratio is the screen width divided by 240. For example, a
                // 960-pixel-wide screen gives 4, so the image is a quarter as tall as it is wide.
                ad.setAspectRatio(ScreenUtil.getScreenWidth((Activity) viewHolder.itemView.getContext()) / 240);
                // Only the first entry of the AD row's value list is shown, matching the sub index
                // tag fixed at 0 above.
                ad.setImageURI(ImageUtils2.buildImageUri(data.getValue().get(0).getPic()));
                break;
            case PRODUCT:
                initAccessories(data, viewHolder.itemView, position);
                break;
            case COMMODITY:
                initCommodity(data, viewHolder.itemView, position);
                break;
            case LVPAI:
                initLvPai(data, viewHolder.itemView, position);
                break;
            case XIANSHI:
                xianshi(data, viewHolder.itemView);
                break;
            case FREE:
                freePhoto(data, viewHolder.itemView);
                break;
        }
    }

    private void freePhoto(final HomeDataEntity.DataBean data, View view) {
        // An empty value list leaves this row with no image and no click handler set by this call.
        if (data.getValue().size() > 0) {
            SimpleDraweeView freeSdv = (SimpleDraweeView) view.findViewById(R.id.image_sdv);
            freeSdv.setImageURI(ImageUtils2.buildImageUri(data.getValue().get(0).getPic()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click checks login first: logged-out users are sent to the login flow
                    // instead of FreeFilmActivity.
                    if (!DialogUtil.isLogin()) {
                        DialogUtil.goToLogin((Context) mActivity);
                    } else {
                        Intent intent = new Intent(mActivity, FreeFilmActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            });
        }
    }

    private void xianshi(final HomeDataEntity.DataBean data, View view) {
        // Binds a two-slot time-limited special row. The value list must hold at least two
        // entries, because indices 0 and 1 are read without a size check.
        SimpleDraweeView xian_shi_sdv1 = (SimpleDraweeView) view.findViewById(R.id.home_xianshi_sdv);
        SimpleDraweeView xian_shi_sdv2 = (SimpleDraweeView) view.findViewById(R.id.home_xianshi_sdv1);
        xian_shi_sdv1.setImageURI(ImageUtils2.buildImageUri(data.getValue().get(0).getImg()));
        xian_shi_sdv2.setImageURI(ImageUtils2.buildImageUri(data.getValue().get(1).getImg()));
        xian_shi_sdv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SpecialDetailsActivity.class);
                // Each image opens SpecialDetailsActivity with the id of its own entry. The id is
                // read from data at click time.
                intent.putExtra("special_id", data.getValue().get(0).getId());
                mActivity.startActivity(intent);
            }
        });
        xian_shi_sdv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SpecialDetailsActivity.class);
                intent.putExtra("special_id", data.getValue().get(1).getId());
                mActivity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One adapter item per DataBean, counted straight from the row list.
        return bean.size();
    }

    /**
     * Caches no child views; each binder looks its views up by id on every bind.
     */
    class HomeViewHolder extends RecyclerView.ViewHolder {

        public HomeViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void initFocus(final HomeDataEntity.DataBean data, View view, final int position) {
        // Builds the banner carousel: one dot per entry, a BannerAdapter over the entries' picture
        // URLs, and a page listener that moves the highlighted dot.
        view.findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
        LinearLayout show_dot = (LinearLayout) view.findViewById(R.id.show_dot);
        // Dots are rebuilt from scratch because a recycled item view still holds the dots of the
        // banner row it showed before.
        show_dot.removeAllViews();
        AutoScrollViewPager viewPager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
        viewPager.setInterval();
        // Cycling starts off and is turned on below only when the adapter has more than one page.
        viewPager.setCycle(false);
        viewPager.setAutoScrollDurationFactor();
        viewPager.setStopScrollWhenTouch();
        viewPager.setSlideBorderMode();

        final List<String> img = new ArrayList<>();
        for (int index = 0; index < data.getValue().size(); index++) {
            ImageView dot = new ImageView(view.getContext());
            // -2 is LayoutParams.WRAP_CONTENT for both dimensions; the 10-pixel margins on each
            // side space the dots apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.rightMargin = 10;
            params.leftMargin = 10;
            dot.setLayoutParams(params);
            dot.setImageResource(R.drawable.dot_normal);
            // The dot list and the picture list are built in the same loop, so dot i always
            // corresponds to entry i.
            img.add(data.getValue().get(index).getPic());
            show_dot.addView(dot);
        }

        BannerAdapter imageAdapter = new BannerAdapter(view.getContext(), img);
        imageAdapter.setOnPagerClickListener(new BannerAdapter.PagerClickListener() {
            @Override
            public void onPagerClick(View view, final int subPosition) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", data.getValue().get(subPosition).getName());
                DialogUtil.onEvent(mActivity, "HomeBanner", map);
                view.setTag(R.id.home_item_index, position);
                view.setTag(R.id.home_item_sub_index, subPosition);
                if (viewListener != null)
                    viewListener.onClick(view);
            }
        });
        viewPager.setAdapter(imageAdapter);
        // The previous page listener is kept in the pager's view_pager tag. Removing it before
        // adding a new one stops a recycled pager from collecting listeners that still update dots
        // for an older row.
        ViewPager.OnPageChangeListener oldListener = (ViewPager.OnPageChangeListener) viewPager.getTag(R.id.view_pager);
        if (oldListener != null)
            viewPager.removeOnPageChangeListener(oldListener);
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LinearLayout show_dot = (LinearLayout) view.findViewById(R.id.show_dot);
                for (int index = 0; index < show_dot.getChildCount(); index++) {
                    // Page positions can run far past the entry count when cycling, so the dot is
                    // chosen by modulo. With 3 banners, page 500 gives 500 % 3 = 2, so the third
                    // dot is focused.
                    if (position % show_dot.getChildCount() == index)
                        ((ImageView) show_dot.getChildAt(index)).setImageResource(R.drawable.dot_focused);
                    else
                        ((ImageView) show_dot.getChildAt(index)).setImageResource(R.drawable.dot_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageListener);
        // Stored so the next bind of this view can remove exactly this listener.
        viewPager.setTag(R.id.view_pager, pageListener);
        // With several pages, the pager enables cycling, jumps to page 500 and starts auto scroll.
        // The dot shown follows the modulo rule above.
        if (imageAdapter.getCount() > 1) {
            viewPager.setCycle(true);
            viewPager.setCurrentItem(500);
            viewPager.startAutoScroll();
        }
        // With a single page no page change happens, so its only dot is focused here directly.
        // getChildAt(0) relies on the one dot built above.
        if (imageAdapter.getCount() == 1) {
            ImageView imageView = (ImageView) show_dot.getChildAt(0);
            imageView.setImageResource(R.drawable.dot_focused);
        }
    }

    private void initPutinIco(final HomeDataEntity.DataBean data, View view, final int position) {
        RecyclerView putin_recycler_list = (RecyclerView) view.findViewById(R.id.home_putin_recycler_list);
        // The nested icon grid copies the row view's plain tag onto itself and uses
        // FullyGridLayoutManager for layout.
        putin_recycler_list.setTag(view.getTag());
        putin_recycler_list.setHasFixedSize(true);
        putin_recycler_list.setLayoutManager(new FullyGridLayoutManager(view.getContext()));
        putin_recycler_list.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_putin_item, parent, false);
                return new PutinViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                PutinViewHolder holder2 = (PutinViewHolder) holder;
                holder2.putin_tv.setText(data.getValue().get(position).getName() + "");
                // The icon size is forced to 50dp square on every bind, overriding the size
                // declared in the item layout.
                holder2.putin_iv.getLayoutParams().width = ScreenUtil.dp2px(50);
                holder2.putin_iv.getLayoutParams().height = ScreenUtil.dp2px(50);
                // Icons load through the xUtils image loader from a URI string, while the other
                // rows load pictures through SimpleDraweeView.
                x.image().bind(holder2.putin_iv, ImageUtils2.buildImageUri(data.getValue().get(position).getPic()).toString());
            }

            @Override
            public int getItemCount() {
                // At most four icons show: a list of 6 entries displays entries 0 to 3, and an
                // empty list shows none.
                return data.getValue().size() <= 4 ? data.getValue().size() : 4;
            }

            class PutinViewHolder extends RecyclerView.ViewHolder {
                ImageView putin_iv;
                TextView putin_tv;

                public PutinViewHolder(View itemView) {
                    super(itemView);
                    putin_iv = (ImageView) itemView.findViewById(R.id.putin_iv);
                    putin_tv = (TextView) itemView.findViewById(R.id.putin_tv);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, String> map = new HashMap<>();
                            // The analytics name is read back from the label's current text, which
                            // is the name written by the last bind.
                            map.put("name", putin_tv.getText().toString());
                            DialogUtil.onEvent(mActivity, "HomeIcon", map);
                            // Here position is the outer row's position captured from
                            // initPutinIco, not the inner adapter's bind position. The inner index
                            // comes from getLayoutPosition.
                            view.setTag(R.id.home_item_index, position);
                            view.setTag(R.id.home_item_sub_index, getLayoutPosition());
                            if (viewListener != null)
                                viewListener.onClick(view);
                        }
                    });
                }
            }
        });
    }

    private void initGoods(final HomeDataEntity.DataBean data, final View view, final int position) {
        TextView huisha_more = (TextView) view.findViewById(R.id.huisha_more);
        // The header label shows the category name and carries the row position as its plain tag
        // for moreListener.
        huisha_more.setText(data.getCategory_value().getName());

        huisha_more.setVisibility(View.VISIBLE);
        huisha_more.setTag(position);
        huisha_more.setOnClickListener(moreListener);
        // The label is made visible first and hidden only when the category's more flag is "0", so
        // a recycled view does not keep an earlier row's hidden state. getMore() must not be null
        // here.
        if (data.getCategory_value().getMore().equals("0")) {
            huisha_more.setVisibility(View.GONE);
        }

        ViewGroup viewGroup = (ViewGroup) view;
        // The nested list is found as the second child of the row's root, so the goods layout must
        // keep its RecyclerView at child index 1.
        RecyclerView recyclerView = (RecyclerView) viewGroup.getChildAt(1);
        recyclerView.setTag(view.getTag());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // A new anonymous adapter is created on every bind and lists every entry of the row
        // vertically, with no cap.
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_goods_item, parent, false);
                return new PutinViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                PutinViewHolder holder2 = (PutinViewHolder) holder;
                View topxian = holder2.itemView.findViewById(R.id.recyclerview_top_xian);
                holder2.home_goods_sdv.setImageURI(ImageUtils2.buildImageUri(data.getValue().get(position).getPic()));
                holder2.tv_name.setText(data.getValue().get(position).getName());
                // The deposit line is the entry's deposit label followed by its deposit formatted
                // by DialogUtil.formatPrice.
                holder2.tv_deposit.setText(data.getValue().get(position).getDeposit_name() + DialogUtil.formatPrice(data.getValue().get(position).getDeposit()));
                holder2.tv_price.setText(data.getValue().get(position).getPrice());
                holder2.tv_studio_price.setText("¥" + data.getValue().get(position).getStudio_price());
                // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
                // strike-through on the studio price.
                holder2.tv_studio_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // A goods_type of "0" hides the tag label; any other value, including null, shows
                // goods_description.
                if ("0".equals(data.getValue().get(position).getGoods_type())) {
                    holder2.tv_biaoqian.setVisibility(View.GONE);
                } else {
                    holder2.tv_biaoqian.setVisibility(View.VISIBLE);
                    holder2.tv_biaoqian.setText(data.getValue().get(position).getGoods_description());
                }
                // photo_type selects the promotion label. "0" hides it; "1" shows the discount
                // followed by 折, so 8 gives 8折; "2" shows the fixed text 促销价; "3" shows 拍立减¥ plus
                // the discount amount.
                if ("0".equals(data.getValue().get(position).getPhoto_type())) {
                    holder2.tv_photo_type.setVisibility(View.GONE);
                } else {
                    holder2.tv_photo_type.setVisibility(View.VISIBLE);
                    if ("1".equals(data.getValue().get(position).getPhoto_type())) {
                        holder2.tv_photo_type.setText(data.getValue().get(position).getPhoto_discount() + "折");
                    } else if ("2".equals(data.getValue().get(position).getPhoto_type())) {
                        holder2.tv_photo_type.setText("促销价");
                    } else if ("3".equals(data.getValue().get(position).getPhoto_type())) {
                        holder2.tv_photo_type.setText("拍立减¥" + data.getValue().get(position).getPhoto_discount());
                    }
                }
                // The divider above the flag strip shows only when the entry has at least one
                // weeding_flag; getWeeding_flag() must not be null.
                if (data.getValue().get(position).getWeeding_flag().size() == 0) {
                    topxian.setVisibility(View.GONE);
                } else {
                    topxian.setVisibility(View.VISIBLE);
                }
                SpannableString span = DialogUtil.getPriceSpan("¥" + data.getValue().get(position).getDeposit(), 12, 20);
                int index = span.toString().indexOf(".");
                span.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(MyApplication.getInstance(), 12)), index, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Each goods entry gets its own horizontal flag list, with a new layout manager
                // and NewKePianAdapter on every bind. The outer view's context must be an Activity
                // for the cast.
                LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder2.home_goods_recyclerview.setLayoutManager(manager);
                NewKePianAdapter adapter = new NewKePianAdapter((Activity) view.getContext(), data.getValue().get(position).getWeeding_flag(), 0);
                holder2.home_goods_recyclerview.setAdapter(adapter);
            }

            @Override
            public int getItemCount() {
                return data.getValue().size();
            }

            class PutinViewHolder extends RecyclerView.ViewHolder {
                SimpleDraweeView home_goods_sdv;
                TextView tv_name;
                TextView tv_price;
                TextView tv_biaoqian;
                TextView tv_photo_type;
                TextView tv_studio_price;
                RecyclerView home_goods_recyclerview;
                TextView tv_deposit;

                public PutinViewHolder(View itemView) {
                    super(itemView);
                    home_goods_sdv = (SimpleDraweeView) itemView.findViewById(R.id.home_goods_sdv);
                    tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                    tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                    tv_biaoqian = (TextView) itemView.findViewById(R.id.tv_biaoqian);
                    tv_photo_type = (TextView) itemView.findViewById(R.id.tv_photo_type);
                    tv_studio_price = (TextView) itemView.findViewById(R.id.tv_studio_price);
                    home_goods_recyclerview = (RecyclerView) itemView.findViewById(R.id.home_goods_recyclerview);
                    tv_deposit = (TextView) itemView.findViewById(R.id.tv_deposit);
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // position is again the outer goods row's position, and
                            // getLayoutPosition gives the entry inside it.
                            view.setTag(R.id.home_item_index, position);
                            view.setTag(R.id.home_item_sub_index, getLayoutPosition());
                            if (viewListener != null)
                                viewListener.onClick(view);
                        }
                    };
                    // Only the picture is clickable; this code sets no listener on the rest of the
                    // goods card.
                    home_goods_sdv.setOnClickListener(listener);
                }
            }
        });
    }

    private void initAccessories(final HomeDataEntity.DataBean data, final View view, final int position) {
        // Binds the product, accessories and plate rows: a header banner from the category value
        // plus three tiles from the first three value entries.
        SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.acc_item1_icon);
        icon.setImageURI(ImageUtils2.buildImageUri(data.getCategory_value().getImg()));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each banner click logs a HomeProductModel event carrying the category name and a
                // fixed label.
                HashMap<String, String> map = new HashMap<>();
                map.put("desc",data.getCategory_value().getName());
                map.put("name","首页婚品Banner");
                DialogUtil.onEvent(mActivity, "HomeProductModel", map);
                Logger.e(data.getCategory_value().getMore());
                Logger.e(data.getCategory_value().getContent());
                Intent intent = new Intent();
                // The category's more code picks the target. "1" opens a product by goods_code,
                // "2" a special by special_id, "3" a shop by shop_id, and "4" a list page chosen
                // from the content code. Content always supplies the extra value.
                switch (data.getCategory_value().getMore()) {
                    case "0"://不跳转
                        Logger.e("不关联  不跳转");
                        break;
                    case "1"://商品
                        intent = new Intent(mActivity, ProductDetailsActivity.class);
                        intent.putExtra("goods_code", data.getCategory_value().getContent());
                        break;
                    case "2"://专场
                        intent = new Intent(mActivity, SpecialDetailsActivity.class);
                        intent.putExtra("special_id", data.getCategory_value().getContent());
                        break;
                    case "3"://店铺
                        intent = new Intent(mActivity, ShopHomeActivity.class);
                        intent.putExtra("shop_id", data.getCategory_value().getContent());
                        break;
                    case "4"://列表页面
                        // List codes go up in steps of ten: "10" maps to 0 and "70" to 6. Any
                        // other content leaves jumpPage at -1.
                        int jumpPage = -1;
                        switch (data.getCategory_value().getContent()) {
                            case "10":
                                jumpPage = 0;
                                break;
                            case "20":
                                jumpPage = 1;
                                break;
                            case "30":
                                jumpPage = 2;
                                break;
                            case "40":
                                jumpPage = 3;
                                break;
                            case "50":
                                jumpPage = 4;
                                break;
                            case "60":
                                jumpPage = 5;
                                break;
                            case "70":
                                jumpPage = 6;
                                break;
                        }
                        // jumpPage picks the list activity. -1 falls to default, which leaves an
                        // Intent with no component.
                        switch (jumpPage) {
                            case 0: //婚礼选品
                                intent.setClass(mActivity, WeddingNeedToBuyActivity.class);
                                break;
                            case 1://婚品特惠
                                intent.setClass(mActivity, ShopPreferredActivity.class);
                                break;
                            case 2://品牌专场
                                intent.setClass(mActivity, WeddingBrandActivity.class);
                                break;
                            case 3://新人有礼
                                intent.setClass(mActivity, NewPeopleActivity.class);
                                break;
                            case 4:
                                intent.setClass(mActivity, WeddingNewRecommendActivity.class);
                                break;
                            case 5:
                                intent.setClass(mActivity, RankingListActivity.class);
                                break;
                            case 6://大家都在买
                                intent.setClass(mActivity, EveryoneIsBuyingActivity.class);
                                break;
                            default:
                                intent = new Intent();
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // "0" and any code that leaves the intent without a target start nothing; every
                // other value starts the intent that was built.
                if (!data.getCategory_value().getMore().equals("0") && intent.getComponent() != null){
                    mActivity.startActivity(intent);
                }
            }
        });
        RelativeLayout item1Layout = (RelativeLayout) view.findViewById(R.id.acc_item1_layout);
        RelativeLayout item2Layout = (RelativeLayout) view.findViewById(R.id.acc_item2_layout);
        RelativeLayout item3Layout = (RelativeLayout) view.findViewById(R.id.acc_item3_layout);
        // Tiles 0, 1 and 2 read value entries 0, 1 and 2, so the row needs at least three entries.
        initAccLayout(data, item1Layout, 0, position);
        initAccLayout(data, item2Layout, 1, position);
        initAccLayout(data, item3Layout, 2, position);
    }

    private void initAccLayout(final HomeDataEntity.DataBean data, RelativeLayout accLayout, final int index, final int position) {
        // The tiles carry the same row and sub index tags as other rows, but the click handler
        // below starts activities itself instead of calling viewListener.
        accLayout.setTag(R.id.home_item_index, position);
        accLayout.setTag(R.id.home_item_sub_index, index);
        accLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                HashMap<String, String> map = new HashMap<>();
                // The event map is built from the tile's own entry at click time.
                map.put("desc",data.getValue().get(index).getDesc());
                map.put("name",data.getValue().get(index).getTitle());
                Logger.e(data.getValue().get(index).getDesc());
                Logger.e(data.getValue().get(index).getTitle());
                // The tile index alone selects the activity; the entry's data does not change
                // which screen opens.
                if (index == 0) //婚礼选品
                    intent = new Intent(mActivity, WeddingNeedToBuyActivity.class);
                else if (index == 1) //婚品特惠
                    intent = new Intent(mActivity, ShopPreferredActivity.class);
                else if (index == 2) //品牌专场
                    intent = new Intent(mActivity, WeddingBrandActivity.class);
                else
                    intent = new Intent();
                DialogUtil.onEvent(mActivity, "HomeProductModel", map);
                mActivity.startActivity(intent);
            }
        });
        // The tile's picture goes to every SimpleDraweeView that is a direct child of the tile
        // layout; deeper descendants are not searched.
        HomeDataEntity.DataBean.ValueBean value = data.getValue().get(index);

        for (int childIndex = 0; childIndex < accLayout.getChildCount(); childIndex++) {
            View child = accLayout.getChildAt(childIndex);
            if (child instanceof SimpleDraweeView) {
                SimpleDraweeView draweeView = (SimpleDraweeView) child;
                draweeView.setImageURI(ImageUtils2.buildImageUri(value.getPic()));
            }
        }
    }

    private void initCommodity(HomeDataEntity.DataBean data, View view, final int position) {
        // Binds the two-card 'you may like' row. Each value entry carries its product as a JSON
        // string, which is parsed into YouLikeEntity.
        View recommend1Layout = view.findViewById(R.id.recommend1_layout);
        View recommend2Layout = view.findViewById(R.id.recommend2_layout);
        // Both cards start invisible and are shown only for entries that exist, so a single entry
        // shows only the first card.
        recommend1Layout.setVisibility(View.INVISIBLE);
        recommend2Layout.setVisibility(View.INVISIBLE);
        for (int index = 0; index < data.getValue().size(); index++) {
            SimpleDraweeView cnxh_sdv = null;
            TextView cnxh_name = null;
            TextView cnxh_picre = null;
            TextView market_price = null;
            TextView tv_is_baoyou = null;
            TextView tv_huodong_name = null;
            TextView tv_new = null;
            TextView tv_bao = null;
            // Entries past index 1 are parsed but leave cnxh_sdv null, so nothing is bound for
            // them.
            YouLikeEntity bean = new Gson().fromJson(data.getValue().get(index).getJson(), YouLikeEntity.class);
            if (index == 0) {
                recommend1Layout.setVisibility(View.VISIBLE);
                cnxh_sdv = (SimpleDraweeView) recommend1Layout.findViewById(R.id.cnxh_sdv1);
                cnxh_name = (TextView) recommend1Layout.findViewById(R.id.cnxh_name1);
                cnxh_picre = (TextView) recommend1Layout.findViewById(R.id.cnxh_picre1);
                market_price = (TextView) recommend1Layout.findViewById(R.id.market_price1);
                tv_is_baoyou = (TextView) recommend1Layout.findViewById(R.id.tv_is_baoyou1);
                tv_huodong_name = (TextView) recommend1Layout.findViewById(R.id.tv_huodong_name1);
                tv_new = (TextView) recommend1Layout.findViewById(R.id.tv_new1);
                tv_bao = (TextView) recommend1Layout.findViewById(R.id.tv_bao1);
            }
            if (index == 1) {
                recommend2Layout.setVisibility(View.VISIBLE);
                cnxh_sdv = (SimpleDraweeView) recommend2Layout.findViewById(R.id.cnxh_sdv2);
                cnxh_name = (TextView) recommend2Layout.findViewById(R.id.cnxh_name2);
                cnxh_picre = (TextView) recommend2Layout.findViewById(R.id.cnxh_picre2);
                market_price = (TextView) recommend2Layout.findViewById(R.id.market_price2);
                tv_is_baoyou = (TextView) recommend2Layout.findViewById(R.id.tv_is_baoyou2);
                tv_huodong_name = (TextView) recommend2Layout.findViewById(R.id.tv_huodong_name2);
                tv_new = (TextView) recommend2Layout.findViewById(R.id.tv_new2);
                tv_bao = (TextView) recommend2Layout.findViewById(R.id.tv_bao2);
            }
            if (cnxh_sdv != null) {
                String name = bean.getGoods_name();
                cnxh_sdv.setImageURI(ImageUtils2.buildImageUri(bean.getImg()));
                Logger.e("height :  " + cnxh_sdv.getLayoutParams().height);
                //设置保字的显示
                if (Double.valueOf(bean.getBond()) != 0) {
                    tv_bao.setVisibility(View.VISIBLE);
                } else {
                    tv_bao.setVisibility(View.GONE);
                }
                cnxh_name.setText(name);
                // The price uses DialogUtil.getPriceSpan with 12 and 16 as its size arguments,
                // while the market price is formatted and struck through.
                SpannableString span = DialogUtil.getPriceSpan("¥" + bean.getPrice(), 12, 16);
                cnxh_picre.setText(span);
                market_price.setText("¥" + DialogUtil.formatPrice(bean.getMarket_price()));
                market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // The free-shipping label stays INVISIBLE, keeping its space, when is_free is null
                // or "0", and shows for any other value.
                if (bean.getIs_free() == null) {
                    tv_is_baoyou.setVisibility(View.INVISIBLE);
                } else if (bean.getIs_free().equals("0")) {
                    tv_is_baoyou.setVisibility(View.INVISIBLE);
                } else {
                    tv_is_baoyou.setVisibility(View.VISIBLE);
                }
                // The event tag label is hidden but keeps its space when the tag is null or empty;
                // its text is set either way.
                if (TextUtils.isEmpty(bean.getEvent_tag())) {
                    tv_huodong_name.setVisibility(View.INVISIBLE);
                } else {
                    tv_huodong_name.setVisibility(View.VISIBLE);
                }
                tv_huodong_name.setText(bean.getEvent_tag());

                // The discount is price divided by market price, times ten, rounded half up to one
                // decimal. For example, a price of 79 against 100 gives 7.9, shown as 7.9折. Both
                // fields must parse as numbers.
                tv_new.setText(DoubleUtil.mul(DoubleUtil.div(Double.valueOf(bean.getPrice()), Double.valueOf(bean.getMarket_price())), 10).setScale(1, BigDecimal.ROUND_HALF_UP) + "折");
            }
            // The listeners are set again on each loop pass with the same behaviour. A click logs
            // the card's displayed name and tags sub index 0 or 1 for viewListener.
            recommend1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView cnxn_name3 = (TextView) view.findViewById(R.id.cnxh_name1);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", cnxn_name3.getText().toString());
                    DialogUtil.onEvent(mActivity, "HomeYouLike", map);
                    view.setTag(R.id.home_item_index, position);
                    view.setTag(R.id.home_item_sub_index, 0);
                    if (viewListener != null)
                        viewListener.onClick(view);
                }
            });
            recommend2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView cnxn_name3 = (TextView) view.findViewById(R.id.cnxh_name2);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", cnxn_name3.getText().toString());
                    DialogUtil.onEvent(mActivity, "HomeYouLike", map);
                    view.setTag(R.id.home_item_index, position);
                    view.setTag(R.id.home_item_sub_index, 1);
                    if (viewListener != null)
                        viewListener.onClick(view);
                }
            });
        }
    }

    private void initLvPai(final HomeDataEntity.DataBean data, View view, final int position) {
        // Binds the trip row: four pictures, three captions, a more label and a strip of hot-city
        // labels.
        LinearLayout hot_city_layout = (LinearLayout) view.findViewById(R.id.lv_hot_city_layout);
        // Old city labels are removed so that rebinding a recycled view does not add a second set.
        hot_city_layout.removeAllViews();

        SimpleDraweeView lv_iv_frvo = (SimpleDraweeView) view.findViewById(R.id.lv_iv_frvo);
        SimpleDraweeView lv_iv_one = (SimpleDraweeView) view.findViewById(R.id.lv_iv_one);
        SimpleDraweeView lv_iv_two = (SimpleDraweeView) view.findViewById(R.id.lv_iv_two);
        SimpleDraweeView lv_iv_three = (SimpleDraweeView) view.findViewById(R.id.lv_iv_three);
        TextView huisha_more = (TextView) view.findViewById(R.id.huisha_more);
        TextView tv_desc_one = (TextView) view.findViewById(R.id.tv_lp_one);
        TextView tv_desc_two = (TextView) view.findViewById(R.id.tv_lp_two);
        TextView tv_desc_three = (TextView) view.findViewById(R.id.tv_lp_three);

        huisha_more.setText(data.getCategory_value().getName());
        huisha_more.setTag(position);

        // All four pictures start INVISIBLE and are shown by the fill below, so with a short list
        // the trailing slots stay hidden but still take up space.
        lv_iv_frvo.setVisibility(View.INVISIBLE);
        lv_iv_one.setVisibility(View.INVISIBLE);
        lv_iv_two.setVisibility(View.INVISIBLE);
        lv_iv_three.setVisibility(View.INVISIBLE);

        lv_iv_frvo.setOnClickListener(viewListener);
        lv_iv_one.setOnClickListener(viewListener);
        lv_iv_two.setOnClickListener(viewListener);
        lv_iv_three.setOnClickListener(viewListener);
        huisha_more.setOnClickListener(moreListener);

        // Sub indices 0 to 3 match value entries 0 to 3, which viewListener uses to find the
        // clicked picture's entry.
        lv_iv_frvo.setTag(R.id.home_item_index, position);
        lv_iv_frvo.setTag(R.id.home_item_sub_index, 0);
        lv_iv_one.setTag(R.id.home_item_index, position);
        lv_iv_one.setTag(R.id.home_item_sub_index, 1);
        lv_iv_two.setTag(R.id.home_item_index, position);
        lv_iv_two.setTag(R.id.home_item_sub_index, 2);
        lv_iv_three.setTag(R.id.home_item_index, position);
        lv_iv_three.setTag(R.id.home_item_sub_index, 3);
        // Images are filled in order. With fewer than four entries, the first missing index ends
        // the block: earlier images are visible and later ones stay INVISIBLE.
        try {
            lv_iv_frvo.setImageURI(ImageUtils2.buildImageUri(data.getValue().get(0).getPic()));
            lv_iv_frvo.setVisibility(View.VISIBLE);
            lv_iv_one.setImageURI(ImageUtils2.buildImageUri(data.getValue().get(1).getPic()));
            lv_iv_one.setVisibility(View.VISIBLE);
            lv_iv_two.setImageURI(ImageUtils2.buildImageUri(data.getValue().get(2).getPic()));
            lv_iv_two.setVisibility(View.VISIBLE);
            lv_iv_three.setImageURI(ImageUtils2.buildImageUri(data.getValue().get(3).getPic()));
            lv_iv_three.setVisibility(View.VISIBLE);

            // Captions exist only for entries 1 to 3 and are reached only when all four entries
            // exist; entry 0 has no caption.
            tv_desc_one.setText(data.getValue().get(1).getDesc());
            tv_desc_two.setText(data.getValue().get(2).getDesc());
            tv_desc_three.setText(data.getValue().get(3).getDesc());
        } catch (IndexOutOfBoundsException e) {
            Logger.e(e.getMessage());
        }

        for (int index = 0; index < data.getHot_city().size(); index++) {
            View cityLayout = LayoutInflater.from(view.getContext()).inflate(R.layout.xhome_item_city, hot_city_layout, false);
            TextView city_name = (TextView) cityLayout.findViewById(R.id.city_name);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) city_name.getLayoutParams();
            // Each city label gets a fifth of the screen width minus 76dp. On a 1080-pixel screen
            // where 76dp is 228 pixels, (1080 - 228) / 5 = 170 pixels.
            params.width = (ScreenUtil.getScreenWidth(mActivity) - ScreenUtil.dp2px(76)) / 5;
            // Every label except the last gets a 13dp right margin.
            if (index != data.getHot_city().size() - 1)
                params.setMargins(0, 0, ScreenUtil.dp2px(13), 0);
            city_name.setLayoutParams(params);
            // The tags give hotCityListener the row position and the index into getHot_city().
            city_name.setTag(R.id.home_item_index, position);
            city_name.setTag(R.id.home_item_sub_index, index);
            city_name.setOnClickListener(hotCityListener);
            city_name.setText(data.getHot_city().get(index));
            hot_city_layout.addView(cityLayout);
        }
    }

    public void setMaxEcplise(final TextView textView, final int maxLines, final String str, final double bond) {
        // Waits for a layout pass to get the line count, then sets str on the TextView, cut to
        // maxLines with an ellipsis. A non-zero bond adds the bao badge in front.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (textView.getLineCount() > maxLines) {
                    String string = str.subSequence(0, textView.getLayout().getLineEnd(maxLines - 1) - 3) + "...";
                    if (bond != 0) {
                        // Two tab characters are prepended, and the span from 0 to 1 draws the
                        // centered bao image over the first one.
                        SpannableString spannableString = new SpannableString("\t\t" + string);
                        spannableString.setSpan(new CenteredImageSpan(textView.getContext(), R.drawable.bao), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spannableString);
                    } else {
                        textView.setText(string);
                    }
                } else {
                    if (bond != 0) {
                        SpannableString spannableString = new SpannableString("\t\t" + str);
                        spannableString.setSpan(new CenteredImageSpan(textView.getContext(), R.drawable.bao), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spannableString);
                    } else {
                        textView.setText(str);
                    }
                    // The listener is removed only in this branch; after the truncating branch it
                    // stays registered and runs again on the next layout pass.
                    removeGlobalOnLayoutListener(textView.getViewTreeObserver(), this);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void removeGlobalOnLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // A null observer is ignored.
        if (observer == null) {
            return;
        }
        // Below API 16 only the older removeGlobalOnLayoutListener name exists; from API 16 on,
        // removeOnGlobalLayoutListener is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeGlobalOnLayoutListener(listener);
        } else {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = manager.getSpanCount();
            outRect.right = ScreenUtil.dp2px(5);
            outRect.top = ScreenUtil.dp2px(5);
            int position = parent.getChildLayoutPosition(view) + 1;
            if (position % spanCount == 0) {
                outRect.right = 0;
            }
        }
    };
}
