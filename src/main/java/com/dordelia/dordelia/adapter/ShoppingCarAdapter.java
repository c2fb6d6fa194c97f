/*
 * Shows a shopping cart as one RecyclerView list of mixed rows: image headers, accessory rows and
 * their settlement bar, product rows grouped by store and their settlement bar, a recommendation
 * header with two-card recommendation rows, and an empty-cart placeholder. setdata copies and
 * sorts the entities, then records where the two settlement rows sit in ACC_SETTLEMENT and
 * PROCUT_SETTLEMENT. isSelsctAll, isEnabled and count scan the row ranges bounded by those
 * indices, and updateItem uses them to refresh totals after an edit. Binding a settlement row
 * writes the computed total back into that row's entity. Every click goes through one shared
 * listener, which passes the view and the integer in its tag to the ItemOnClickListener.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.ShoppingCommodityEntiy;
import com.dordelia.dordelia.entity.YouLikeEntity;
import com.dordelia.dordelia.myinterface.ItemOnClickListener;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.DoubleUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.UrlConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements OnEditorActionListener only to forward editor actions to the listener given through
 * setEditorActionListener.
 */
public class ShoppingCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TextView.OnEditorActionListener {

    /**
     * Each entity's type field is returned directly as its view type, so these constants double as
     * view types and as the keys of onCreateViewHolder and onBindViewHolder.
     */
    public static final int SHOPPING_COMMODEITY_IMAGE = 1;//图片
    public static final int SHOPPING_COMMODEITY_ACC = 2;//配件
    public static final int SHOPPING_COMMODEITY_ACC_SETTLEMENT = 3;//配件结算
    public static final int SHOPPING_COMMODEITY_PROCUT = 4;//商品
    public static final int SHOPPING_COMMODEITY_PROCUT_SETTLEMENT = 5;//商品结算
    public static final int SHOPPING_COMMODEITY_RECOMMEND_HEAD = 6;//推荐标题
    public static final int SHOPPING_COMMODEITY_RECOMMEND_ITEM = 7;//推荐商品
    public static final int SHOPPING_NULL_COMMODEITY = 8;//空购物车
    public static final int SHOPPING_COMMODEITY_ACC_IMAGE = 9;//图片

    /**
     * Index of the accessory settlement row in entityList, or -1 when setdata found none; it
     * bounds the ranges scanned by isSelsctAll, isEnabled and count.
     */
    private int ACC_SETTLEMENT = -1;
    /**
     * Index of the product settlement row, or -1 when absent; product ranges run from
     * ACC_SETTLEMENT + 2 up to, but not including, this index.
     */
    private int PROCUT_SETTLEMENT = -1;
    private Context context;
    /**
     * Owned by the adapter and filled only through setdata or updateItem; getList hands out this
     * same instance, so changes made through it show only after a notify call.
     */
    private ArrayList<ShoppingCommodityEntiy> entityList = new ArrayList<>();

    public ShoppingCarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // A type that matches no constant makes onCreateViewHolder return null.
        return entityList.get(position).getType();
    }

    /**
     * Settlement rows compute their totals and select-all state while binding, so changing one
     * line must also re-bind them. An accessory change refreshes the accessory settlement row. A
     * product change refreshes the store's last product row, which carries the free-shipping line,
     * and the product settlement row.
     */
    public void updateItem(int position, ShoppingCommodityEntiy entiy) {
        entityList.set(position, entiy);
        notifyItemChanged(position);
        if (entiy.getType() == SHOPPING_COMMODEITY_ACC) {//配件
            notifyItemChanged(ACC_SETTLEMENT);//更新配件结算
        }
        if (entiy.getType() == SHOPPING_COMMODEITY_PROCUT) {//商品
            notifyItemChanged(getLastShopProcut(entiy.getStore_id()));//更新该店铺最后一个商品
            notifyItemChanged(PROCUT_SETTLEMENT);//更新商品结算
        }
    }

    /**
     * Returns the index of the last product in the first contiguous run of products of the given
     * store, or -1 if none. Example: store A products at 3, 4 and 5 and store B at 6 give past =
     * 5, and the loop stops at i = 6. Later rows of the same store after a gap are not reached.
     */
    private int getLastShopProcut(String store_id) {
        int past = -1;
        for (int i = 0; i < entityList.size(); i++) {
            ShoppingCommodityEntiy entiy = entityList.get(i);
            if (entiy.getType() == SHOPPING_COMMODEITY_PROCUT && entiy.getStore_id().equals(store_id)) {
                past = i;
            }
            // Once a match was seen, the first non-matching index ends the run, because past is
            // then smaller than i.
            if (past != -1 && i > past) {
                break;
            }
        }
        return past;
    }

    /**
     * The settlement indices depend on the sorted order, so they are recomputed after every sort
     * and reset to -1 first, in case the new data lacks a settlement row.
     */
    public void setdata(ArrayList<ShoppingCommodityEntiy> entityList) {
        this.entityList.clear();
        this.entityList.addAll(entityList);
        Collections.sort(this.entityList);
        ACC_SETTLEMENT = -1;
        PROCUT_SETTLEMENT = -1;
        for (int i = 0; i < this.entityList.size(); i++) {
            // Only the first row of each settlement type is recorded; the scan stops as soon as
            // both are found.
            if (ACC_SETTLEMENT != -1 && PROCUT_SETTLEMENT != -1) {
                break;
            }
            if (this.entityList.get(i).getType() == SHOPPING_COMMODEITY_ACC_SETTLEMENT) {
                ACC_SETTLEMENT = i;
            } else if (this.entityList.get(i).getType() == SHOPPING_COMMODEITY_PROCUT_SETTLEMENT) {
                PROCUT_SETTLEMENT = i;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entityList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        if (viewType == SHOPPING_COMMODEITY_IMAGE
                || viewType == SHOPPING_COMMODEITY_RECOMMEND_HEAD
                || viewType == SHOPPING_COMMODEITY_ACC_IMAGE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_commodity_heda, parent, false);
            viewHolder = new ViewHolder1(view);
        } else if (viewType == SHOPPING_COMMODEITY_PROCUT_SETTLEMENT || viewType == SHOPPING_COMMODEITY_ACC_SETTLEMENT) {//结算
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settlement_layout, parent, false);
            viewHolder = new SettlementViewHolder(view);
        } else if (viewType == SHOPPING_COMMODEITY_PROCUT || viewType == SHOPPING_COMMODEITY_ACC) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_car_commodity_item, parent, false);
            viewHolder = new ViewHolder(view);
        } else if (viewType == SHOPPING_COMMODEITY_RECOMMEND_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_item, parent, false);
            viewHolder = new RecommendViewHolder(view);
        } else if (viewType == SHOPPING_NULL_COMMODEITY) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_shopping_layout, parent, false);
            viewHolder = new NullViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast in each case relies on onCreateViewHolder having built the holder class that
        // matches the same type.
        final ShoppingCommodityEntiy shoppingCommodityEntiy = getItem(position);
        switch (getItemViewType(position)) {
            case SHOPPING_COMMODEITY_ACC:
                initAccView((ViewHolder) holder, position, shoppingCommodityEntiy);
                break;
            case SHOPPING_COMMODEITY_PROCUT:
                initProcutView((ViewHolder) holder, position, shoppingCommodityEntiy);
                break;
            case SHOPPING_COMMODEITY_ACC_SETTLEMENT:
                SettlementViewHolder settlementViewHolder = (SettlementViewHolder) holder;
                settlementViewHolder.quanxuan.setChecked(isSelsctAll(shoppingCommodityEntiy));
                settlementViewHolder.quanxuan.setTag(position);
                settlementViewHolder.quanxuan.setOnClickListener(listener);
                settlementViewHolder.btnZhifu.setText("去结算");
                settlementViewHolder.btnZhifu.setTag(position);
                settlementViewHolder.btnZhifu.setOnClickListener(listener);
                SpannableString spannableString = DialogUtil.getPriceSpan("合计：¥" + DialogUtil.formatPrice(shoppingCommodityEntiy.getPrice()), 11, 15);
                // Colors the first three characters, the "合计：" label, with text_color6.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color6)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                settlementViewHolder.settlement.setText(spannableString);
                break;
            case SHOPPING_COMMODEITY_PROCUT_SETTLEMENT:
                SettlementViewHolder settlementViewHolder2 = (SettlementViewHolder) holder;
                settlementViewHolder2.btnZhifu.setText("结算");
                settlementViewHolder2.btnZhifu.setTag(position);
                settlementViewHolder2.btnZhifu.setOnClickListener(listener);
                if (isEnabled(shoppingCommodityEntiy)) {
                    settlementViewHolder2.quanxuan.setEnabled(true);
                    settlementViewHolder2.quanxuan.setChecked(isSelsctAll(shoppingCommodityEntiy));
                } else {
                    settlementViewHolder2.quanxuan.setEnabled(false);
                    settlementViewHolder2.quanxuan.setChecked(false);
                }
                settlementViewHolder2.quanxuan.setTag(position);
                settlementViewHolder2.quanxuan.setOnClickListener(listener);
                SpannableString spannableString2 = DialogUtil.getPriceSpan("合计：¥" + DialogUtil.formatPrice(shoppingCommodityEntiy.getPrice()), 11, 15);
                spannableString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color6)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                settlementViewHolder2.settlement.setText(spannableString2);
                break;
            case SHOPPING_COMMODEITY_IMAGE: {
                ViewHolder1 viewHolder = (ViewHolder1) holder;
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.name.setPadding(0, 0, 0, 0);
                // For image rows the pic field holds a drawable resource id as a decimal string; a
                // non-numeric value makes Integer.parseInt throw NumberFormatException.
                viewHolder.name.setImageResource(Integer.parseInt(shoppingCommodityEntiy.getPic()));
            }
            break;
            case SHOPPING_COMMODEITY_ACC_IMAGE: {
                ViewHolder1 viewHolder = (ViewHolder1) holder;
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.name.setPadding(0, 0, 0, 0);
                viewHolder.name.setImageResource(Integer.parseInt(shoppingCommodityEntiy.getPic()));
            }
            break;
            case SHOPPING_COMMODEITY_RECOMMEND_HEAD: {
                ViewHolder1 viewHolder = (ViewHolder1) holder;
                viewHolder.itemView.setPadding(0, 0, 0, 0);
                viewHolder.name.setPadding(0, ScreenUtil.dp2px(16.0F), 0, ScreenUtil.dp2px(16.0F));
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.name.setBackgroundColor(ContextCompat.getColor(context, R.color.background));
                viewHolder.name.setImageResource(Integer.parseInt(shoppingCommodityEntiy.getPic()));
            }
            break;
            // One recommendation row holds up to two cards: goods_name carries the first card as
            // JSON and pic the second.
            case SHOPPING_COMMODEITY_RECOMMEND_ITEM: {
                RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
                // json
                Gson gson = new Gson();
                YouLikeEntity entity = gson.fromJson(shoppingCommodityEntiy.getGoods_name(), YouLikeEntity.class);
                Uri uril = ImageUtils2.buildImageUri(entity.getImg());
                viewHolder.cnxh_sdv1.setImageURI(uril);
                String goods_name = entity.getGoods_name();
                // A non-zero bond shows the tv_bao1 badge; a non-numeric bond string makes
                // Double.valueOf throw.
                Double bond = Double.valueOf(entity.getBond());
                if (bond != 0) {
                    viewHolder.tv_bao1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_bao1.setVisibility(View.GONE);
                }
                viewHolder.cnxh_name1.setText(goods_name);
                SpannableString price = DialogUtil.getPriceSpan("¥" + entity.getPrice(), 12, 16);
                viewHolder.cnxh_picre1.setText(price);
                viewHolder.market_price1.setText("¥" + DialogUtil.formatPrice(entity.getMarket_price()));
                // setFlags replaces all paint flags with strike-through plus anti-alias, so any
                // flags set earlier on this paint are dropped.
                viewHolder.market_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
                // INVISIBLE rather than GONE keeps the badge's space, so both cards keep the same
                // layout.
                if (entity.getIs_free().equals("0")) {
                    viewHolder.tv_is_baoyou1.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tv_is_baoyou1.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(entity.getEvent_tag())) {
                    viewHolder.tv_huodong_name1.setVisibility(View.INVISIBLE);

                } else {
                    viewHolder.tv_huodong_name1.setVisibility(View.VISIBLE);

                }
                viewHolder.tv_huodong_name1.setText(entity.getEvent_tag());
                // The ratio price / market_price from DoubleUtil.div is multiplied by 10 and
                // rounded half-up to one decimal. Example: a ratio of 0.786 becomes 7.86, then
                // 7.9, shown as "7.9折".
                BigDecimal n = DoubleUtil.div(Double.valueOf(entity.getPrice()), Double.valueOf(entity.getMarket_price()));
                BigDecimal m = DoubleUtil.mul(n, 10).setScale(1, BigDecimal.ROUND_HALF_UP);
                viewHolder.tv_new1.setText(m.toString() + "折");
                // The tag here is the goods code, not a position, so the shared listener's int
                // cast fails and the click arrives with position 0; the receiver must read the
                // code from the view's tag.
                viewHolder.recommend1_layout.setTag(entity.getGoods_code());
                viewHolder.recommend1_layout.setOnClickListener(listener);

                // An empty pic means the row has only one card; the second slot is made INVISIBLE
                // so the first card keeps its half-width place.
                if (!TextUtils.isEmpty(shoppingCommodityEntiy.getPic())) {
                    // json
                    YouLikeEntity entity2 = gson.fromJson(shoppingCommodityEntiy.getPic(), YouLikeEntity.class);
                    viewHolder.recommend2_layout.setTag(entity2.getGoods_code());
                    viewHolder.recommend2_layout.setOnClickListener(listener);
                    viewHolder.recommend2_layout.setVisibility(View.VISIBLE);
                    Uri uril2 = ImageUtils2.buildImageUri(entity2.getImg());
                    viewHolder.cnxh_sdv2.setImageURI(uril2);
                    String goods_name2 = entity2.getGoods_name();
                    Double bond2 = Double.valueOf(entity2.getBond());
                    if (bond2 != 0) {
                        viewHolder.tv_bao2.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_bao2.setVisibility(View.GONE);
                    }
                    viewHolder.cnxh_name2.setText(goods_name2);
                    SpannableString price2 = DialogUtil.getPriceSpan("¥" + entity2.getPrice(), 12, 16);
                    viewHolder.cnxh_picre2.setText(price2);
                    viewHolder.market_price2.setText("¥" + DialogUtil.formatPrice(entity2.getMarket_price()));
                    viewHolder.market_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
                    if (entity2.getIs_free().equals("0")) {
                        viewHolder.tv_is_baoyou2.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.tv_is_baoyou2.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(entity2.getEvent_tag())) {
                        viewHolder.tv_huodong_name2.setVisibility(View.INVISIBLE);

                    } else {
                        viewHolder.tv_huodong_name2.setVisibility(View.VISIBLE);

                    }
                    viewHolder.tv_huodong_name2.setText(entity2.getEvent_tag());
                    BigDecimal n2 = DoubleUtil.div(Double.valueOf(entity2.getPrice()), Double.valueOf(entity2.getMarket_price()));
                    BigDecimal m2 = DoubleUtil.mul(n2, 10).setScale(1, BigDecimal.ROUND_HALF_UP);
                    viewHolder.tv_new2.setText(m2.toString() + "折");
                } else {
                    viewHolder.recommend2_layout.setVisibility(View.INVISIBLE);
                }

            }
            break;
            case SHOPPING_NULL_COMMODEITY: {
                NullViewHolder viewHolder = (NullViewHolder) holder;
                // The tag stores the position so the shared listener can report it.
                viewHolder.go_shopping.setTag(position);
                viewHolder.go_shopping.setOnClickListener(listener);
            }
            break;
        }

    }


    private ShoppingCommodityEntiy getItem(int position) {
        return entityList.get(position);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<ShoppingCommodityEntiy> getList() {
        return entityList;
    }

    /**
     * Sums price times quantity of the chosen rows in the settlement's range and stores the sum as
     * the settlement's price. It returns false if any counted row is unchosen. The accessory range
     * is rows 1 to ACC_SETTLEMENT - 1. The product range starts two rows past ACC_SETTLEMENT and
     * ends before PROCUT_SETTLEMENT. Example: ACC_SETTLEMENT 4 and PROCUT_SETTLEMENT 10 scan rows
     * 6 to 9.
     */
    private boolean isSelsctAll(ShoppingCommodityEntiy entiy) {
        int start = 1;
        int end = 1;
        boolean issClick = true;
        BigDecimal big = new BigDecimal(0);
        // For any other type start and end both stay 1, the loop is skipped, the price becomes 0
        // and the result is true; an empty range also counts as all selected.
        if (entiy.getType() == SHOPPING_COMMODEITY_ACC_SETTLEMENT) {
            end = ACC_SETTLEMENT;
        }
        if (entiy.getType() == SHOPPING_COMMODEITY_PROCUT_SETTLEMENT) {
            start = ACC_SETTLEMENT + 2;
            end = PROCUT_SETTLEMENT;
        }
        for (int i = start; i < end; i++) {
            // Product rows count only when their status is "3" and stock is positive, so off-shelf
            // or out-of-stock items neither add to the total nor block select-all. A non-numeric
            // stock makes parseInt throw.
            if (entiy.getType() == SHOPPING_COMMODEITY_PROCUT_SETTLEMENT
                    && entityList.get(i).getStatus().equals("3")
                    && Integer.parseInt(entityList.get(i).getStock()) > 0) {

                if (entityList.get(i).is_choose()) {
                    big = DoubleUtil.add(big, DoubleUtil.mul(entityList.get(i).getPrice(), entityList.get(i).getNum()));
                }

                if (!entityList.get(i).is_choose()) {
                    issClick = false;
                }
            }
            // Accessory rows have no status or stock filter; every row in range counts.
            if (entiy.getType() == SHOPPING_COMMODEITY_ACC_SETTLEMENT) {
                if (entityList.get(i).is_choose()) {
                    big = DoubleUtil.add(big, DoubleUtil.mul(entityList.get(i).getPrice(), entityList.get(i).getNum()));
                }
                if (!entityList.get(i).is_choose()) {
                    issClick = false;
                }
            }
        }
        // Side effect: the caller reads this price right after to show the total.
        entiy.setPrice(big.doubleValue());
        return issClick;
    }

    /**
     * Returns true as soon as one product between ACC_SETTLEMENT + 2 and PROCUT_SETTLEMENT is on
     * sale (status "3") with positive stock. For other types the range is empty and the result is
     * false.
     */
    private boolean isEnabled(ShoppingCommodityEntiy entiy) {
        boolean isEnabled = false;
        int start = 1;
        int end = 1;
        if (entiy.getType() == SHOPPING_COMMODEITY_PROCUT_SETTLEMENT) {
            start = ACC_SETTLEMENT + 2;
            end = PROCUT_SETTLEMENT;
        }
        for (int i = start; i < end; i++) {
            if (entityList.get(i).getStatus().equals("3")
                    && Integer.parseInt(entityList.get(i).getStock()) > 0) {
                isEnabled = true;
                return isEnabled;
            }
        }
        return false;
    }

    /**
     * Adds up the quantities of chosen rows over the same ranges as isSelsctAll, with no status or
     * stock filter. For types other than the two settlements the range is empty and it returns 0.
     */
    private int count(ShoppingCommodityEntiy entiy) {
        int count = 0;
        int start = 1;
        int end = 1;
        if (entiy.getType() == SHOPPING_COMMODEITY_ACC_SETTLEMENT) {
            end = ACC_SETTLEMENT;
        }
        if (entiy.getType() == SHOPPING_COMMODEITY_PROCUT_SETTLEMENT) {
            start = ACC_SETTLEMENT + 2;
            end = PROCUT_SETTLEMENT;
        }
        for (int i = start; i < end; i++) {
            count = entityList.get(i).is_choose() ? entityList.get(i).getNum() + count : count;
        }
        return count;
    }

    /**
     * Returns -1 when the current data has no accessory settlement row.
     */
    public int getAccSettlement() {
        return ACC_SETTLEMENT;
    }

    /**
     * Returns -1 when the current data has no product settlement row.
     */
    public int getProcutSettlement() {
        return PROCUT_SETTLEMENT;
    }

    //得到该店铺选中商品总价，全部包邮时返回-1
    private double getTotal(String store_id) {
        // is_free starts true and stays true only while every chosen product of the store has
        // is_free "1"; once one fails it is never checked again. Example: chosen items at 30 × 2
        // and 15 × 1, one of them not free, give 75.
        boolean is_free = true;
        double total = 0;
        for (ShoppingCommodityEntiy entiy : entityList) {
            if (entiy.getType() == SHOPPING_COMMODEITY_PROCUT && entiy.is_choose() && entiy.getStore_id().equals(store_id)) {
                if (is_free) {
                    is_free = entiy.getIs_free().equals("1");
                }
                total = DoubleUtil.add(DoubleUtil.mul(entiy.getPrice(), entiy.getNum()), total).doubleValue();
            }
        }
        // With nothing chosen the total stays 0 rather than -1, so the caller shows the plain
        // threshold text instead of the free-shipping message.
        if (is_free && total != 0) {
            total = -1;
        }
        return total;
    }

    public void setEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        this.editorActionListener = editorActionListener;
    }

    /**
     * Stays null until setEditorActionListener is called; onEditorAction then returns false.
     */
    private TextView.OnEditorActionListener editorActionListener;

    /**
     * One listener instance serves every clickable view in every row, so the receiver tells the
     * controls apart by the view passed in.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemOnClickListener != null) {
                try {
                    // The tag is unboxed as an Integer. A null tag, such as the shop name
                    // layout's, or a String tag, such as a recommendation card's goods code,
                    // throws, and the click is then reported with position 0.
                    itemOnClickListener.onItemClick(v, (int) v.getTag());
                } catch (Exception e) {
                    itemOnClickListener.onItemClick(v, 0);
                }

            }
        }
    };
    private ItemOnClickListener itemOnClickListener;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false when no delegate is set, which leaves the editor action to the default
        // handling.
        return editorActionListener != null && editorActionListener.onEditorAction(v, actionId, event);
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * Fields are filled by xUtils injection in the constructor, so they are usable as soon as the
     * holder exists.
     */
    class SettlementViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.quanxuan)
        CheckBox quanxuan;
        @ViewInject(R.id.settlement)
        TextView settlement;
        @ViewInject(R.id.btn_zhifu)
        TextView btnZhifu;

        public SettlementViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * Public, and it exposes layout_content publicly, unlike the other holders.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.rowFG)
        public ViewGroup layout_content;
        @ViewInject(R.id.checkBox1)
        CheckBox cbBox;
        @ViewInject(R.id.car_name)
        TextView name;
        @ViewInject(R.id.car_tipc)
        TextView tipc;
        @ViewInject(R.id.car_price)
        TextView price;
        @ViewInject(R.id.car_current)
        TextView current;
        @ViewInject(R.id.go_messge)
        TextView go_messge;
        @ViewInject(R.id.go_layout)
        LinearLayout go_layout;
        @ViewInject(R.id.go_qucoudan)
        TextView go_qucoudan;
        @ViewInject(R.id.car_add)
        ImageView add;
        @ViewInject(R.id.car_sub)
        ImageView sub;
        @ViewInject(R.id.car_iv)
        SimpleDraweeView iv_pic;
        @ViewInject(R.id.tips)
        TextView tips;
        @ViewInject(R.id.shop_name)
        TextView shop_name;
        @ViewInject(R.id.ll_jiajian_layout)
        LinearLayout ll_jiajian_layout;
        @ViewInject(R.id.shop_name_layout)
        LinearLayout shop_name_layout;
        @ViewInject(R.id.check_box_layout)
        FrameLayout check_box_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * Looks up its two views with findViewById instead of injection; the field name holds the
     * ImageView iv.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {
        final ImageView name;
        final View line;

        public ViewHolder1(View itemView) {
            super(itemView);
            name = (ImageView) itemView.findViewById(R.id.iv);
            line = itemView.findViewById(R.id.line);
        }
    }


    /**
     * Holds two card slots, suffixed 1 and 2, filled from the goods_name and pic JSON of one
     * entity.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.recommend1_layout)
        View recommend1_layout;
        @ViewInject(R.id.recommend2_layout)
        View recommend2_layout;

        @ViewInject(R.id.cnxh_name1)
        TextView cnxh_name1;
        @ViewInject(R.id.cnxh_picre1)
        TextView cnxh_picre1;
        @ViewInject(R.id.cnxh_sdv1)
        SimpleDraweeView cnxh_sdv1;
        @ViewInject(R.id.tv_bao1)
        TextView tv_bao1;
        @ViewInject(R.id.market_price1)
        TextView market_price1;
        @ViewInject(R.id.tv_is_baoyou1)
        TextView tv_is_baoyou1;
        @ViewInject(R.id.tv_huodong_name1)
        TextView tv_huodong_name1;
        @ViewInject(R.id.tv_new1)
        TextView tv_new1;

        @ViewInject(R.id.cnxh_name2)
        TextView cnxh_name2;
        @ViewInject(R.id.cnxh_picre2)
        TextView cnxh_picre2;
        @ViewInject(R.id.cnxh_sdv2)
        SimpleDraweeView cnxh_sdv2;
        @ViewInject(R.id.tv_bao2)
        TextView tv_bao2;
        @ViewInject(R.id.market_price2)
        TextView market_price2;
        @ViewInject(R.id.tv_is_baoyou2)
        TextView tv_is_baoyou2;
        @ViewInject(R.id.tv_huodong_name2)
        TextView tv_huodong_name2;
        @ViewInject(R.id.tv_new2)
        TextView tv_new2;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }


    }

    class NullViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.go_shopping)
        TextView go_shopping;

        public NullViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }


    /**
     * Accessory rows hide the store name and the free-shipping line. The row width is set to the
     * screen width, which needs context to be an Activity, or the cast throws ClassCastException.
     */
    private void initAccView(final ViewHolder holder, final int position, final ShoppingCommodityEntiy shoppingCommodityEntiy) {
        holder.shop_name_layout.setVisibility(View.GONE);//配件不显示店名
        holder.name.setText(shoppingCommodityEntiy.getGoods_name());
        holder.layout_content.getLayoutParams().width = ScreenUtil.getScreenWidth((Activity) context);
        holder.tipc.setText(shoppingCommodityEntiy.getProper_info());
        // The double price is rounded half-up to two decimals before formatting. Example: 9.5
        // becomes "9.50".
        BigDecimal b = new BigDecimal(shoppingCommodityEntiy.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
        SpannableString priceString = DialogUtil.getPriceSpan("¥" + DialogUtil.formatPrice(b.toString()), 11, 15);
        holder.price.setText(priceString);
        holder.current.setText(shoppingCommodityEntiy.getNum() + "");
        // A quantity above 1 switches the plus/minus box to the car_pressed background, otherwise
        // car_default.
        if (Integer.valueOf(shoppingCommodityEntiy.getNum()) > 1) {
            holder.ll_jiajian_layout.setBackgroundResource(R.drawable.car_pressed);
        } else {
            holder.ll_jiajian_layout.setBackgroundResource(R.drawable.car_default);
        }
        String urlimg = shoppingCommodityEntiy.getPic();
        // The image address is a fixed host followed by the pic path.
        String img_url = "http://imgc.shop.example/" + urlimg;
        Logger.e("getTag  " + holder.iv_pic.getTag() == null);
        Logger.e("img_url  " + ImageUtils2.buildImageUri(img_url));
        // setImageURI runs unless the view's tag already matches the built Uri; otherwise only the
        // tag is rewritten.
        if (holder.iv_pic.getTag() == null || !(holder.iv_pic.getTag().toString().equals(ImageUtils2.buildImageUri(img_url)))) {
            holder.iv_pic.setImageURI(ImageUtils2.buildImageUri(img_url));
        } else {
            holder.iv_pic.setTag(ImageUtils2.buildImageUri(img_url));
        }


        // The accessory checkbox mirrors is_choose directly, with none of the status or stock
        // checks used for products.
        holder.cbBox.setChecked(shoppingCommodityEntiy.is_choose());
        // Each control gets the row position as its tag so the shared listener can report it.
        holder.cbBox.setTag(position);
        holder.cbBox.setOnClickListener(listener);
        holder.check_box_layout.setTag(position);
        holder.check_box_layout.setOnClickListener(listener);
        holder.add.setTag(position);
        holder.add.setOnClickListener(listener);
        holder.sub.setTag(position);
        holder.sub.setOnClickListener(listener);
        holder.layout_content.setTag(position);
        holder.layout_content.setOnClickListener(listener);
        holder.go_qucoudan.setTag(position);
        holder.go_qucoudan.setOnClickListener(listener);
        holder.current.setTag(position);
        holder.current.setOnClickListener(listener);
        // Accessories do not show the free-shipping line.
        holder.go_layout.setVisibility(View.GONE);//配件不显示包邮线
    }

    /**
     * Reads the rows at position - 1 and position + 1, so a product row must not be the first or
     * last row, or getItem throws IndexOutOfBoundsException.
     */
    private void initProcutView(final ViewHolder holder, final int position, final ShoppingCommodityEntiy shoppingCommodityEntiy) {
        ShoppingCommodityEntiy prevEntiy = getItem(position - 1);
        // No tag is set on the shop name layout, so its clicks reach the listener's catch branch
        // and are reported with position 0.
        holder.shop_name_layout.setOnClickListener(listener);
        // A store header with top padding is shown only when the previous row belongs to another
        // store, so grouping depends on the sort putting a store's products next to each other.
        if (prevEntiy.getStore_id().equals(shoppingCommodityEntiy.getStore_id())) {
            holder.shop_name_layout.setVisibility(View.GONE);
            holder.itemView.setPadding(0, 0, 0, 0);
        } else {
            holder.shop_name_layout.setVisibility(View.VISIBLE);
            holder.itemView.setPadding(0, ScreenUtil.dp2px(8.0F), 0, 0);
            holder.shop_name.setText(shoppingCommodityEntiy.getStore_name());
        }

        // 紧跟图片头的第一个商品显示店名
        if (prevEntiy.getType() == SHOPPING_COMMODEITY_IMAGE) {
            holder.shop_name_layout.setVisibility(View.VISIBLE);
            holder.itemView.setPadding(0, 0, 0, 0);
            holder.shop_name.setText(shoppingCommodityEntiy.getStore_name());

        }
        holder.name.setText(shoppingCommodityEntiy.getGoods_name());
        holder.layout_content.getLayoutParams().width = ScreenUtil.getScreenWidth((Activity) context);
        holder.tipc.setText(shoppingCommodityEntiy.getProper_info());
        BigDecimal b = new BigDecimal(shoppingCommodityEntiy.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
        SpannableString priceString = DialogUtil.getPriceSpan("¥" + DialogUtil.formatPrice(b.toString()), 11, 15);
        holder.price.setText(priceString);
        holder.current.setText(shoppingCommodityEntiy.getNum() + "");
        if (Integer.valueOf(shoppingCommodityEntiy.getNum()) > 1) {
            holder.ll_jiajian_layout.setBackgroundResource(R.drawable.car_pressed);
        } else {
            holder.ll_jiajian_layout.setBackgroundResource(R.drawable.car_default);
        }
        // The same reload-on-tag-change rule as for accessories; here the Uri comes from the pic
        // value itself.
        String img_url = ImageUtils2.buildImageUri(shoppingCommodityEntiy.getPic()).toString();

        if (holder.iv_pic.getTag() == null || !(holder.iv_pic.getTag().toString().equals(ImageUtils2.buildImageUri(img_url)))) {

            holder.iv_pic.setImageURI(img_url);
        } else {
            holder.iv_pic.setTag(img_url);
        }
        holder.cbBox.setTag(position);
        holder.cbBox.setOnClickListener(listener);
        holder.check_box_layout.setTag(position);
        holder.check_box_layout.setOnClickListener(listener);
        holder.add.setTag(position);
        holder.add.setOnClickListener(listener);
        holder.sub.setTag(position);
        holder.sub.setOnClickListener(listener);
        holder.layout_content.setTag(position);
        holder.layout_content.setOnClickListener(listener);
        holder.go_qucoudan.setTag(position);
        holder.go_qucoudan.setOnClickListener(listener);
        holder.current.setTag(position);
        holder.current.setOnClickListener(listener);
        if (shoppingCommodityEntiy.getType() == SHOPPING_COMMODEITY_PROCUT) {
            // Status is checked before stock. A status other than "3" or a stock of "0" hides and
            // disables the checkbox and also clears is_choose on the entity, so totals computed
            // later leave the item out.
            if (!shoppingCommodityEntiy.getStatus().equals("3")) {
                holder.cbBox.setChecked(false);
                holder.cbBox.setEnabled(false);
                holder.check_box_layout.setEnabled(false);
                holder.cbBox.setVisibility(View.INVISIBLE);
                shoppingCommodityEntiy.setIs_choose(false);
                holder.tips.setText("该商品已下架");
            } else if (shoppingCommodityEntiy.getStock().equals("0")) {
                holder.cbBox.setChecked(false);
                holder.cbBox.setEnabled(false);
                holder.check_box_layout.setEnabled(false);
                shoppingCommodityEntiy.setIs_choose(false);
                holder.cbBox.setVisibility(View.INVISIBLE);
                holder.tips.setText("暂时缺货");
            } else if (Integer.parseInt(shoppingCommodityEntiy.getStock()) < shoppingCommodityEntiy.getNum()) {
                holder.cbBox.setEnabled(true);
                holder.check_box_layout.setEnabled(true);
                holder.cbBox.setVisibility(View.VISIBLE);
                holder.tips.setText("超出库存请修改");
                holder.cbBox.setChecked(shoppingCommodityEntiy.is_choose());
            } else {
                holder.cbBox.setEnabled(true);
                holder.check_box_layout.setEnabled(true);
                holder.cbBox.setVisibility(View.VISIBLE);
                holder.tips.setText("");
                holder.cbBox.setChecked(shoppingCommodityEntiy.is_choose());
            }
        } else {
            holder.cbBox.setVisibility(View.VISIBLE);
            holder.tips.setText("");
        }
        // When is_new is "1" the quantity controls are hidden, so the quantity cannot be changed.
        if ("1".equals(shoppingCommodityEntiy.getIs_new())) {//新品不能够更改
            holder.ll_jiajian_layout.setVisibility(View.GONE);
        } else {
            holder.ll_jiajian_layout.setVisibility(View.VISIBLE);
        }
        double free_express_amount = shoppingCommodityEntiy.getFree_express_amount();
        // The free-shipping line appears only on a store's last product. It stays hidden while the
        // next row is the same store and not the product settlement row.
        if (getItem(position + 1).getStore_id().equals(shoppingCommodityEntiy.getStore_id()) && getItem(position + 1).getType() != SHOPPING_COMMODEITY_PROCUT_SETTLEMENT) {
            holder.go_layout.setVisibility(View.GONE);
        } else {
            // The line is visible only when the store has a non-zero threshold, but its text is
            // still set below.
            if (shoppingCommodityEntiy.getFree_express_amount() != 0) {
                holder.go_layout.setVisibility(View.VISIBLE);
            } else {
                holder.go_layout.setVisibility(View.GONE);
            }
            // Example: a threshold of 99 with 60 chosen gives "再买39.00元（city满99.00元）包邮". A total
            // of -1 from getTotal means every chosen item ships free. A total of 0 shows only the
            // threshold.
            double total = getTotal(shoppingCommodityEntiy.getStore_id());
            if (total == -1) {
                holder.go_messge.setText("当前选中商品享受包邮");
                holder.go_qucoudan.setText("再逛逛");
            } else if (total >= shoppingCommodityEntiy.getFree_express_amount()) {
                BigDecimal b2 = new BigDecimal(free_express_amount);
                BigDecimal f2 = b2.setScale(2, BigDecimal.ROUND_HALF_UP);
                // UrlConstants.currentCity is inserted as the region of the threshold.
                holder.go_messge.setText("您已享受（" + UrlConstants.currentCity + "满" + f2 + "元）包邮");
                holder.go_qucoudan.setText("再逛逛");
            } else {
                if (total == 0) {
                    BigDecimal b2 = new BigDecimal(free_express_amount);
                    BigDecimal f2 = b2.setScale(2, BigDecimal.ROUND_HALF_UP);
                    holder.go_messge.setText("满" + f2 + "元包邮");
                } else {
                    BigDecimal pr = DoubleUtil.sub(shoppingCommodityEntiy.getFree_express_amount(), total);
                    BigDecimal b2 = new BigDecimal(free_express_amount);
                    BigDecimal f2 = b2.setScale(2, BigDecimal.ROUND_HALF_UP);
                    holder.go_messge.setText("再买" + pr.setScale(2, BigDecimal.ROUND_HALF_UP) + "元（" + UrlConstants.currentCity + "满" + f2 + "元）包邮");
                }
                holder.go_qucoudan.setText("去凑单");
            }
        }
    }
}
