/*
 * Renders an order-placing screen as a RecyclerView of mixed rows, each row's layout chosen by the
 * type value stored in its PlaceAnOrderEntity. setData replaces the backing list and redraws it.
 * onBindViewHolder fills the row types as follows: a header row gets contact and address, a top
 * row gets the store name, a content row gets one product, and a bottom row gets coupon, fare,
 * totals and a message box. Clicks on the coupon area and on the header views come to this adapter
 * and are passed to the listener set by setItemListener. Positions of bound bottom rows are
 * recorded so notifyFrees can rebind only those rows.
 */
package com.dordelia.dordelia.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.PlaceAnOrderEntity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.view.MoneyView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlaceAnOrderAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * View type codes. getItemViewType returns each entity's getType() directly, so every entity
     * must carry one of these four values; any other value leaves the inflated view null in
     * onCreateViewHolder.
     */
    public static final int ITEM_TOP = 1;//头部
    public static final int ITEM_CONENT = 2;//内容
    public static final int ITEM_BOTTOM = 3;//底部栏
    public static final int ITEM_HEAD = 4;//一些个人的信息

    /**
     * Backing rows. setData copies into this same instance, so a reference obtained from getList
     * stays current across reloads.
     */
    private List<PlaceAnOrderEntity> list = new ArrayList<>();
    /**
     * Outside click handler; while it is null, clicks are dropped in onClick.
     */
    private View.OnClickListener listener = null;

    /**
     * Positions of bottom rows seen while binding. Entries are only ever added, so positions from
     * earlier data remain after setData.
     */
    private Set<Integer> frees = new HashSet<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case ITEM_TOP:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_an_order_item_top, parent, false);
                break;
            case ITEM_CONENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.access_xiadan_list_item, parent, false);
                break;
            case ITEM_BOTTOM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_an_order_item_bottom, parent, false);
                break;
            case ITEM_HEAD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_an_order_item_head, parent, false);
                break;
        }
        // The holder caches nothing, so onBindViewHolder looks up child views by id on every bind.
        return new PlaceAnOrderViewHoldr(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PlaceAnOrderEntity entity = list.get(position);
        switch (getItemViewType(position)) {
            case ITEM_TOP:
                TextView shop_name = (TextView) holder.itemView.findViewById(R.id.shop_name);
                LinearLayout ll_no_pei = (LinearLayout) holder.itemView.findViewById(R.id.ll_no_pei);
                LinearLayout ll_tv_nont = (LinearLayout) holder.itemView.findViewById(R.id.ll_tv_nont);
                shop_name.setText(entity.getStore_name());
                // An is_delivery of 0 shows both notice layouts and any other value hides them;
                // both branches set visibility because the view may be recycled.
                if (entity.getIs_delivery() == 0) {
                    ll_no_pei.setVisibility(View.VISIBLE);
                    ll_tv_nont.setVisibility(View.VISIBLE);
                } else {
                    ll_no_pei.setVisibility(View.GONE);
                    ll_tv_nont.setVisibility(View.GONE);
                }
                break;
            case ITEM_CONENT:
                holder.itemView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                SimpleDraweeView xiadan_image = (SimpleDraweeView) holder.itemView.findViewById(R.id.xiadan_image);
                TextView xiadan_name = (TextView) holder.itemView.findViewById(R.id.xiadan_name);
                TextView xiadan_specifications = (TextView) holder.itemView.findViewById(R.id.xiadan_specifications);
                TextView xiadan_count = (TextView) holder.itemView.findViewById(R.id.xiadan_count);
                TextView xiadan_pirc = (TextView) holder.itemView.findViewById(R.id.xiadan_pirc);
                LinearLayout ll_nont = (LinearLayout) holder.itemView.findViewById(R.id.ll_nont);
                xiadan_image.setImageURI(ImageUtils2.buildImageUri(entity.getPic()));
                xiadan_specifications.setText(entity.getProper_info());
                xiadan_name.setText(entity.getName());
                // For a count of 2 and a price of 12.5 the row shows "X2" and "¥ 12.5".
                xiadan_count.setText("X" + entity.getNum());
                xiadan_pirc.setText("¥ " + entity.getPrice());
                // Same is_delivery rule as the top row: 0 shows ll_nont, any other value hides it.
                if (entity.getIs_delivery() == 0) {
                    ll_nont.setVisibility(View.VISIBLE);
                } else {
                    ll_nont.setVisibility(View.GONE);
                }
                break;
            case ITEM_BOTTOM:

                // Remembered so notifyFrees can refresh this row later without redrawing the rest.
                frees.add(position);

                LinearLayout ll_none = (LinearLayout) holder.itemView.findViewById(R.id.ll_none);

                TextView tv_wedding_select_youhui = (TextView) holder.itemView.findViewById(R.id.tv_wedding_select_youhui);//优惠卷
                TextView tv_wedding_distribution_mode = (TextView) holder.itemView.findViewById(R.id.tv_wedding_distribution_mode);//模式
                EditText et_liuyan = (EditText) holder.itemView.findViewById(R.id.et_liuyan);//留言
                MoneyView tv_dingdan_wedding_price = (MoneyView) holder.itemView.findViewById(R.id.tv_dingdan_wedding_price);//应付款
                MoneyView tv_dingdan_youhui_wedding_price = (MoneyView) holder.itemView.findViewById(R.id.tv_dingdan_youhui_wedding_price);
                TextView tv_wedding_commodity_count = (TextView) holder.itemView.findViewById(R.id.tv_wedding_commodity_count);//商品的数量
                MoneyView tv_wedding_commodity_price = (MoneyView) holder.itemView.findViewById(R.id.tv_wedding_commodity_price);//商品的价格
                // The colour is reset to pink first because the zero case below turns a recycled
                // view grey.
                tv_wedding_select_youhui.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.pink));
                // getMax_price must be a numeric string, and a non-numeric value throws
                // NumberFormatException. A value of -1 shows the size of the coupon list, and 0
                // greys the text and says none are available. Any other value, say "15", shows "-
                // ¥15" and tags the view with getMax_id().
                if (Double.parseDouble(entity.getMax_price()) == -1){
                    tv_wedding_select_youhui.setText(entity.getCoupon_list().size() + "张优惠券可用");
                }else if (Double.parseDouble(entity.getMax_price()) == 0){
                    tv_wedding_select_youhui.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_color_9B9B9B));
                    tv_wedding_select_youhui.setText("暂无可用优惠券");
                }else{
                    tv_wedding_select_youhui.setText("- ¥" + entity.getMax_price());
                    tv_wedding_select_youhui.setTag(entity.getMax_id());
                }
                // The sense is reversed here compared with the top and content rows: here an
                // is_delivery of 1 shows ll_none.
                if (entity.getIs_delivery() == 1) {
                    ll_none.setVisibility(View.VISIBLE);
                } else {
                    ll_none.setVisibility(View.GONE);
                }
                tv_wedding_distribution_mode.setText("快递 ¥" + DialogUtil.formatPrice(entity.getFare()));
                tv_dingdan_wedding_price.setMoneyText(entity.getTotal());
                // In the -1 case the discount shows "0" rather than a negative amount.
                tv_dingdan_youhui_wedding_price.setMoneyText(Double.parseDouble(entity.getMax_price()) == -1 ? "0" : entity.getMax_price());
                tv_wedding_commodity_count.setText("共" + entity.getCommodity_count() + "件商品");
                // Concatenating with "" turns the subtotal into the string setMoneyText takes,
                // whatever its type.
                tv_wedding_commodity_price.setMoneyText(entity.getSubtotal() + "");
                // The EditText may be recycled from another bottom row. The watcher stored in its
                // tag is removed first, so typing does not keep writing into an earlier entity.
                if (et_liuyan.getTag() instanceof TextWatcher) {
                    et_liuyan.removeTextChangedListener((TextWatcher) et_liuyan.getTag());
                }
                // Each edit is written straight into the bound entity, so the message lives in the
                // list returned by getList.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        entity.setMessage(s.toString());
                    }
                };
                et_liuyan.addTextChangedListener(watcher);
                // The watcher is kept in the tag so the next bind of this view can remove it.
                et_liuyan.setTag(watcher);
                // The position tag tells the outside listener which bottom row's coupon area was
                // tapped.
                holder.itemView.findViewById(R.id.ll_wedding_youhuijuan).setTag(position);
                holder.itemView.findViewById(R.id.ll_wedding_youhuijuan).setOnClickListener(this);
                break;
            case ITEM_HEAD:
                // With a non-empty name, rl_wedding_xuanze is hidden and name, phone and address
                // are shown. With an empty or null name, only rl_wedding_xuanze is made visible.
                if (!TextUtils.isEmpty(entity.getName())) {
                    holder.itemView.findViewById(R.id.rl_wedding_xuanze).setVisibility(View.GONE);
                    TextView tv_name = (TextView) holder.itemView.findViewById(R.id.tv_name);
                    TextView tv_phone = (TextView) holder.itemView.findViewById(R.id.tv_phone);
                    TextView tv_address = (TextView) holder.itemView.findViewById(R.id.tv_address);
                    tv_name.setText(entity.getName());
                    tv_phone.setText(entity.getPhone());
                    // Address parts are joined with no separator, so "A" + "B" + "C" + "D"
                    // displays as "ABCD".
                    tv_address.setText(entity.getProvince() + entity.getCity() + entity.getArea() + entity.getDetail());
                } else {
                    holder.itemView.findViewById(R.id.rl_wedding_xuanze).setVisibility(View.VISIBLE);
                }
                // Both header views report to onClick, which passes the view on so the listener
                // can tell them apart by id.
                holder.itemView.findViewById(R.id.rl_wedding_details).setOnClickListener(this);
                holder.itemView.findViewById(R.id.ll_wedding_xinxi).setOnClickListener(this);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the live list, not a copy, so callers see messages typed into bottom rows.
     */
    public List<PlaceAnOrderEntity> getList() {
        return list;
    }

    //返回Item 的类型
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    /**
     * The list is cleared before copying, so passing the list returned by getList would leave the
     * adapter empty.
     */
    public void setData(List<PlaceAnOrderEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Rebinds each recorded bottom row so coupon, fare and total text is re-read from the
     * entities.
     */
    public void notifyFrees() {
        for (Integer integer : frees) {
            notifyItemChanged(integer);
        }
    }

    class PlaceAnOrderViewHoldr extends RecyclerView.ViewHolder {
        public PlaceAnOrderViewHoldr(View itemView) {
            super(itemView);
        }
    }

    public View.OnClickListener getItemListener() {
        return listener;
    }

    /**
     * Receives clicks from the coupon area and from both header views.
     */
    public void setItemListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
