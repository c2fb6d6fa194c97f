/*
 * Drives a two-level order list: each outer row is one order, and it holds an inner RecyclerView
 * with one row per purchased item. On binding, the order's show_type picks the header (order
 * number or store name with a shop icon) and the extra text on inner rows. initButton then sets up
 * to three action buttons and an "order deleted" note from the order's state, show_type,
 * del_status, is_problem, order number and is_alone. The header, state label and every button
 * share one click listener, and each is tagged with its DataBean so the listener can tell which
 * order was hit. Taps on inner item rows go to the context when it implements ItemOnClickListener.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.OrderListEntity;
import com.dordelia.dordelia.myinterface.ItemOnClickListener;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.DoubleUtil;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AssOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Rows are read from this list by position, and notifyDataSetChanged(ArrayList) can swap it
     * for another.
     */
    private ArrayList<OrderListEntity.DataBean> odas;
    private View.OnClickListener listener;
    /**
     * Set only when the context passed in implements ItemOnClickListener, and null otherwise, so
     * item taps then do nothing.
     */
    private ItemOnClickListener mListener;

    public AssOrderAdapter(Context ctx, ArrayList<OrderListEntity.DataBean> odas, View.OnClickListener listener) {
        this.odas = odas;
        this.listener = listener;
        if (ctx instanceof ItemOnClickListener) {
            mListener = (ItemOnClickListener) ctx;
        }
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view1 = inflater.inflate(R.layout.access_order_item_layout, parent, false);
        return new PViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final OrderListEntity.DataBean dataBean = odas.get(position);
        PViewHolder pHolder = (PViewHolder) holder;
        // Show type 2 clears the icon and click handler that a recycled holder may still have from
        // a type 4 order.
        if (dataBean.getShow_type() == 2) {
            pHolder.no.setText("订单号：" + dataBean.getOrder_num());
            pHolder.no.setCompoundDrawables(null, null, null, null);
            pHolder.no.setOnClickListener(null);
        } else if (dataBean.getShow_type() == 4) {
            pHolder.no.setText(dataBean.getStore_name());
            Drawable d = ContextCompat.getDrawable(inflater.getContext(), R.drawable.ic_shop);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            pHolder.no.setCompoundDrawables(d, null, null, null);
            // The tag lets the shared listener find the order whose store name was tapped.
            pHolder.no.setTag(dataBean);
            pHolder.no.setOnClickListener(listener);
        }
        pHolder.state.setText(dataBean.getState_content());
        pHolder.state.setTag(dataBean);
        pHolder.state.setOnClickListener(listener);
        // The decoration is used only to hide the divider view inside the first inner row and show
        // it in every other row.
        pHolder.recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0)
                    view.findViewById(R.id.line).setVisibility(View.GONE);
                else
                    view.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
        });
        // A new inner adapter is built on each bind, and it captures this order's dataBean, so
        // inner rows always show the items of the order now bound.
        pHolder.recyclerview.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        pHolder.recyclerview.setAdapter(new RecyclerView.Adapter<AVieHolder>() {
            @Override
            public AVieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.access_xiadan_list_item, parent, false);
                return new AVieHolder(view);
            }

            @Override
            public void onBindViewHolder(final AVieHolder holder, int itemPosition) {
                OrderListEntity.DataBean.ListBean listBean = dataBean.getList().get(itemPosition);
                holder.name.setText(listBean.getName());
                if (dataBean.getShow_type() == 4) {
                    holder.speciffications.setText(listBean.getPorper_info());
                } else {
                    holder.speciffications.setText("");
                }
                // Shows the line total, not the unit price: price "12.5" and count "2" are parsed
                // to 12.5 and 2 and multiplied by DoubleUtil.mul. A price or count that is not a
                // number throws NumberFormatException.
                holder.price.setText("价格：¥" + DoubleUtil.mul(Double.valueOf(Double.parseDouble(listBean.getPrice())),
                        Integer.valueOf(Integer.parseInt(listBean.getCount()))));
                holder.count.setText("x" + listBean.getCount());
                holder.iv_pic.setImageURI(ImageUtils2.buildImageUri(listBean.getPicture_cover()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // reports the position of the order, not of the item inside it
                        if (mListener != null) {
                            // position is the outer order's position, captured from the enclosing
                            // onBindViewHolder.
                            mListener.onItemClick(v, position);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return dataBean.getList().size();
            }
        });
        // Sums the items' counts, so items with counts "2" and "3" show a total of 5 goods.
        pHolder.tv_count_num.setText("共" + getCount(dataBean.getList()) + "件商品");
        pHolder.tv_count_num_price.setText(DialogUtil.formatPrice(dataBean.getReal_payment()));
        pHolder.button1.setTag(dataBean);
        pHolder.button2.setTag(dataBean);
        pHolder.button3.setTag(dataBean);
        /* 按钮的显示 */
        initButton(pHolder, dataBean);
    }

    /**
     * Adds up the parsed count strings of every item; an empty list gives 0, and a count that is
     * not an integer throws NumberFormatException.
     */
    private int getCount(List<OrderListEntity.DataBean.ListBean> list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            count += Integer.parseInt(list.get(i).getCount());
        }
        return count;
    }

    /**
     * Holders are recycled, so every button is first hidden, enabled and given the shared
     * listener, and the note is hidden. Each branch below then shows only what the order needs.
     */
    private void initButton(PViewHolder holder, final OrderListEntity.DataBean dataBean) {
        holder.button1.setVisibility(View.GONE);
        holder.button2.setVisibility(View.GONE);
        holder.button3.setVisibility(View.GONE);
        holder.button1.setEnabled(true);
        holder.button2.setEnabled(true);
        holder.button3.setEnabled(true);
        holder.button1.setOnClickListener(listener);
        holder.button2.setOnClickListener(listener);
        holder.button3.setOnClickListener(listener);
        holder.ok.setVisibility(View.GONE);
        // Show type 4 always shows "contact customer service" on button1, and the state code then
        // picks button2 and button3. State "20", or any state without a case, leaves both hidden.
        if (dataBean.getShow_type() == 4) {
            holder.button1.setVisibility(View.VISIBLE);
            holder.button1.setText("联系客服");
            switch (dataBean.getState()) {
                case "10":
                    holder.button2.setVisibility(View.VISIBLE);
                    holder.button2.setText("取消订单");
                    holder.button3.setVisibility(View.VISIBLE);
                    holder.button3.setText("立即支付");
                    break;
                case "20":
                    break;
                case "30":
                    holder.button2.setVisibility(View.VISIBLE);
                    holder.button2.setText("查看物流");
                    holder.button3.setVisibility(View.VISIBLE);
                    holder.button3.setText("确认收货");
                    break;
                case "40":
                    holder.button2.setVisibility(View.VISIBLE);
                    holder.button2.setText("查看物流");
                    holder.button3.setVisibility(View.VISIBLE);
                    holder.button3.setText("评价");
                    break;
                case "45":
                case "0":
                case "70":
                    holder.button2.setVisibility(View.VISIBLE);
                    holder.button2.setText("删除订单");
                    break;
                case "50":
                    holder.button2.setVisibility(View.VISIBLE);
                    holder.button2.setText("查看物流");
                    break;
            }
            // A del_status of "2" adds "delete order". If button2 already shows "view logistics",
            // button3 becomes "delete order" instead: state "30" then shows logistics plus delete,
            // not confirm receipt. In any other case button2 becomes "delete order" and button3 is
            // hidden, so state "10" loses its pay button.
            if (dataBean.getDel_status().equals("2")) {
                if (holder.button2.getVisibility() == View.VISIBLE && holder.button2.getText().toString().equals("查看物流")) {
                    holder.button3.setVisibility(View.VISIBLE);
                    holder.button3.setText("删除订单");
                } else {
                    holder.button2.setVisibility(View.VISIBLE);
                    holder.button2.setText("删除订单");
                    holder.button3.setVisibility(View.GONE);
                }
            }
        } else if (dataBean.getIs_problem() == 1) {
            holder.button1.setVisibility(View.VISIBLE);
            holder.button1.setText("协商订单");
        } else if (dataBean.getOrder_num().contains("_z")) {
            holder.button1.setVisibility(View.VISIBLE);
            holder.button1.setText("查看订单");
        } else {
            // State is parsed as an integer here, so a state that is not a number throws. A state
            // above 2 shows "view order" unless is_alone is "1"; such orders, and any state of 2
            // or less, fall to the per-state chain below.
            if (Integer.parseInt(dataBean.getState()) > 2 && !dataBean.getIs_alone().equals("1")) {
                holder.button1.setVisibility(View.VISIBLE);
                holder.button1.setText("查看订单");
            } else {
                // States "0" to "8" each get fixed buttons. For example, state "5" with is_alone
                // "1" shows "view layout". States "4" and "6" show a waiting label on a disabled
                // button, and a state with no match leaves every button hidden.
                if (dataBean.getState().equals("0")) {
                    holder.ok.setVisibility(View.VISIBLE);
                    holder.ok.setText("订单已删除");
                } else if (dataBean.getState().equals("1")) {
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText("取消订单");
                    holder.button2.setVisibility(View.VISIBLE);
                    holder.button2.setText("立即支付");
                } else if (dataBean.getState().equals("2")) {
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText("绑定订单");
                } else if (dataBean.getState().equals("3")) {
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText("美照入册");
                } else if (dataBean.getState().equals("4")) {
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText("等待排版");
                    holder.button1.setEnabled(false);
                } else if (dataBean.getState().equals("5")) {
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText("查看排版");
                } else if (dataBean.getState().equals("6")) {
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText("等待发货");
                    holder.button1.setEnabled(false);
                } else if (dataBean.getState().equals("7")) {
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText("我要重做");
                    holder.button2.setVisibility(View.VISIBLE);
                    holder.button2.setText("确认收货");
                    holder.button3.setVisibility(View.VISIBLE);
                    holder.button3.setText("查看物流");
                } else if (dataBean.getState().equals("8")) {
                    holder.button3.setVisibility(View.VISIBLE);
                    holder.button3.setText("查看物流");
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return odas.size();
    }

    /**
     * Replaces the list reference with the one given and redraws all rows from it.
     */
    public void notifyDataSetChanged(ArrayList<OrderListEntity.DataBean> odas) {
        this.odas = odas;
        notifyDataSetChanged();
    }

    public class PViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.access_item_no_state)
        private TextView state;
        @ViewInject(R.id.access_item_no)
        private TextView no;
        @ViewInject(R.id.access_item_recyclerview)
        private RecyclerView recyclerview;
        @ViewInject(R.id.tv_count_num)
        private TextView tv_count_num;
        @ViewInject(R.id.tv_count_num_price)
        private TextView tv_count_num_price;
        @ViewInject(R.id.ok)
        private TextView ok;
        @ViewInject(R.id.button1)
        private TextView button1;
        @ViewInject(R.id.button2)
        private TextView button2;
        @ViewInject(R.id.button3)
        private TextView button3;

        public PViewHolder(View view) {
            super(view);
            x.view().inject(this, view);
        }
    }

    /**
     * Holds the views of one purchased-item row inside an order, filled by xUtils injection like
     * the outer holder.
     */
    public class AVieHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.xiadan_image)
        SimpleDraweeView iv_pic;
        @ViewInject(R.id.xiadan_name)
        TextView name;
        @ViewInject(R.id.xiadan_count)
        TextView count;
        @ViewInject(R.id.xiadan_pirc)
        TextView price;
        @ViewInject(R.id.xiadan_specifications)
        private TextView speciffications;

        public AVieHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
