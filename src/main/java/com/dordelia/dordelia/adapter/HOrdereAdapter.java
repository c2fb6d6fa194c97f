/*
 * Binds order rows showing order number, name, deposit or free label, full price, city, cover
 * image and state text, then sets up the action buttons. initButton resets all buttons to hidden,
 * enabled and 80x30 dp. It then sets labels and visibility from is_problem first and otherwise
 * from the state string. Action buttons share the View.OnClickListener given to the constructor
 * and carry the row's DataBean as their tag. Whole-row taps go to the context when it implements
 * ItemOnClickListener. notifyDataSetChanged(list) swaps in a new list and refreshes.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.OrderListEntity;
import com.dordelia.dordelia.myinterface.ItemOnClickListener;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的订单列表RecyclerView适配器
 */
public class HOrdereAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list; replaced by reference in notifyDataSetChanged(objects).
     */
    private ArrayList<OrderListEntity.DataBean> dataBeen;
    private View.OnClickListener listener;
    /**
     * Set only when the context implements ItemOnClickListener; otherwise row taps do nothing.
     */
    private ItemOnClickListener mListener;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * The view type is the numeric state, so "12" gives 12 and holders are recycled per state. The
     * state must be a decimal integer string or parseInt throws NumberFormatException.
     * onCreateViewHolder ignores the type and inflates one layout for all.
     */
    @Override
    public int getItemViewType(int position) {
        return Integer.parseInt(dataBeen.get(position).getState());
    }

    public HOrdereAdapter(Context mContext, ArrayList<OrderListEntity.DataBean> dataBeen, View.OnClickListener listener) {
        this.dataBeen = dataBeen;
        this.listener = listener;
        this.mContext = mContext;
        if (mContext instanceof ItemOnClickListener) {
            mListener = (ItemOnClickListener) mContext;
        }
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.wode_dingdan_item, parent, false);
        // The image area height is ScreenUtil.getScreenWidth(...) divided by 1.25, so a value of
        // 1080 gives 864. The parent's context must be an Activity, or the cast throws
        // ClassCastException.
        view.findViewById(R.id.image_layout).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (ScreenUtil.getScreenWidth((Activity) parent.getContext()) / 1.25)));
        return new HViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderListEntity.DataBean data = dataBeen.get(position);
        HViewHolder hViewHolder = (HViewHolder) holder;
        hViewHolder.tv_dingdanhao.setText("订单号：" + data.getOrder_num());
        hViewHolder.name.setText(data.getName());
        // The checkbox in the shared layout is never used in this list and is always hidden.
        hViewHolder.checkBox.setVisibility(View.GONE);

        // A null is_free falls through to the deposit text; "1" shows the free label instead of
        // any amount.
        if (data.getIs_free() != null && data.getIs_free().equals("1")) {
            hViewHolder.deposit.setText("0元免拍");
        } else {
            hViewHolder.deposit.setText("定金：¥" + DialogUtil.formatPrice(data.getDeposit()));
        }
        hViewHolder.pic.setText("全额：¥" + DialogUtil.formatPrice(data.getPrice()));
        hViewHolder.tv_dingdan_city.setText(data.getCity());
        hViewHolder.imageView.setImageURI(ImageUtils2.buildImageUri(data.getApp_cover()));
        hViewHolder.dd_no_state.setText(data.getState_content());
        // One listener serves every action button; the tags set below tell it which order was
        // tapped.
        hViewHolder.button_kefu.setOnClickListener(listener);
        hViewHolder.logistics.setOnClickListener(listener);
        hViewHolder.button1.setOnClickListener(listener);
        hViewHolder.button2.setOnClickListener(listener);
        // The feiqidingdan area appears only when retainage_type is "1" and the numeric state
        // exceeds 2, so state "3" shows it and "2" hides it. Because rows are recycled, the else
        // branch must hide it explicitly.
        if (data.getRetainage_type().equals("1") && Integer.parseInt(data.getState()) > 2) {
            hViewHolder.feiqidingdan.setVisibility(View.VISIBLE);
            hViewHolder.feiqidingdan.setOnClickListener(listener);
            hViewHolder.feiqidingdan.setTag(data);
        } else {
            hViewHolder.feiqidingdan.setVisibility(View.GONE);
        }
        // button1's tag must hold this row's data before initButton runs, because the state "2"
        // branch reads code_z back from it.
        hViewHolder.button_kefu.setTag(data);
        hViewHolder.button1.setTag(data);
        hViewHolder.logistics.setTag(data);
        hViewHolder.button2.setTag(data);
        //设置四个状态值
        initButton(hViewHolder, data);
    }

    @Override
    public int getItemCount() {
        return dataBeen.size();
    }

    /**
     * Maps an order to its action buttons. Every button is first reset to hidden, enabled and the
     * default size, because a recycled holder keeps the last row's disabled flags, labels and the
     * weighted params of state "12". A row whose state matches no branch keeps all four buttons
     * hidden.
     */
    private void initButton(HViewHolder hViewHolder, OrderListEntity.DataBean data) {

        hViewHolder.logistics.setVisibility(View.GONE);
        hViewHolder.button1.setVisibility(View.GONE);
        hViewHolder.button2.setVisibility(View.GONE);
        hViewHolder.button_kefu.setVisibility(View.GONE);
        hViewHolder.ok.setVisibility(View.GONE);
        hViewHolder.logistics.setEnabled(true);
        hViewHolder.button1.setEnabled(true);
        hViewHolder.button2.setEnabled(true);
        hViewHolder.button_kefu.setEnabled(true);

        // One params object is shared by all four buttons; branches that need another size create
        // a new object rather than edit this one.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ScreenUtil.dp2px(80), ScreenUtil.dp2px(30));
        layoutParams1.setMargins(0, 0, ScreenUtil.dp2px(10), 0);

        hViewHolder.logistics.setLayoutParams(layoutParams1);
        hViewHolder.button1.setLayoutParams(layoutParams1);
        hViewHolder.button2.setLayoutParams(layoutParams1);
        hViewHolder.button_kefu.setLayoutParams(layoutParams1);

        // An empty retainage_time hides the extra line; otherwise the time and its text are joined
        // with no separator.
        if (data.getRetainage_time().equals("")) {
            hViewHolder.tv_state_content.setVisibility(View.GONE);
        } else {
            hViewHolder.tv_state_content.setVisibility(View.VISIBLE);
            hViewHolder.tv_state_content.setText(data.getRetainage_time() + data.getRetainage_time_text());
        }

        // A problem order overrides every state: only customer service and negotiate are shown,
        // whatever the state is.
        if (data.getIs_problem() == 1) {
            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("联系客服");
            hViewHolder.button2.setVisibility(View.VISIBLE);
            hViewHolder.button2.setText("协商订单");

        } else if (data.getState().equals("50")) {
            hViewHolder.button2.setVisibility(View.VISIBLE);
            hViewHolder.button2.setText("取消订单");

            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("支付定金");
            hViewHolder.button1.setVisibility(View.VISIBLE);
            hViewHolder.button1.setText("联系客服");

        } else if (data.getState().equals("23")) {
            hViewHolder.button2.setVisibility(View.VISIBLE);
            hViewHolder.button2.setText("联系客服");
            hViewHolder.button_kefu.setVisibility(View.GONE);
            hViewHolder.button_kefu.setText("支付定金");
            hViewHolder.button1.setVisibility(View.VISIBLE);
            hViewHolder.button1.setText("服务评价");
        } else if (data.getState().equals("1")) {
            hViewHolder.button2.setVisibility(View.VISIBLE);
            hViewHolder.button2.setText("填写信息");
            hViewHolder.button1.setVisibility(View.VISIBLE);
            hViewHolder.button1.setText("联系客服");

        } else if (data.getState().equals("2")) {
            //待拍摄
            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("联系客服");


            // code_z is read through button1's tag, which is this same data object. 0 keeps
            // button2 hidden, 1 offers paying the balance and 2 offers changing the shoot date.
            // Any other value leaves button2 hidden from the reset, with its previous text.
            if (((OrderListEntity.DataBean) hViewHolder.button1.getTag()).getCode_z() == 0) {
                hViewHolder.button2.setText("等待拍摄");
                hViewHolder.button2.setVisibility(View.GONE);
            }else if (((OrderListEntity.DataBean) hViewHolder.button1.getTag()).getCode_z() == 1){
                hViewHolder.button2.setText("支付尾款");
                hViewHolder.button2.setVisibility(View.VISIBLE);
            }else if(((OrderListEntity.DataBean) hViewHolder.button1.getTag()).getCode_z() == 2){
                hViewHolder.button2.setText("修改拍摄日期");
                hViewHolder.button2.setVisibility(View.VISIBLE);
            }

        } else if (data.getState().equals("3")) {
            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("联系客服");
            // Only customer service is visible in state "3"; the other two buttons are hidden and
            // relabeled, and button1 is disabled.
            hViewHolder.button1.setVisibility(View.GONE);
            hViewHolder.button1.setText("待传底片");
            hViewHolder.button1.setEnabled(false);
            hViewHolder.button2.setVisibility(View.GONE);
            hViewHolder.button2.setText("我要重拍");
        } else if (data.getState().equals("4")) {
            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("联系客服");

            hViewHolder.button1.setVisibility(View.VISIBLE);
            hViewHolder.button1.setText("查看底片");
            hViewHolder.button2.setVisibility(View.VISIBLE);
            hViewHolder.button2.setText("我要重拍");
        } else if (data.getState().equals("5")) {
            //选择精修底片
            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("联系客服");
            hViewHolder.button2.setVisibility(View.VISIBLE);
            hViewHolder.button2.setText("选择精修入册");

            // This gives button2 a width of ScreenUtil.dp2px(90) instead of ScreenUtil.dp2px(80),
            // for the longer label. A new instance is used so the shared params keep their size.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(90), ScreenUtil.dp2px(30));
            layoutParams.setMargins(0, 0, ScreenUtil.dp2px(10), 0);

            hViewHolder.button2.setLayoutParams(layoutParams);


        } else if (data.getState().equals("6")) {
            //待精修
            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("联系客服");
            hViewHolder.button2.setVisibility(View.VISIBLE);
            hViewHolder.button2.setText("待传精修");
            // The button shows as a disabled status label; the reset in initButton enables it
            // again when the holder is rebound to another order.
            hViewHolder.button2.setEnabled(false);
        } else if (data.getState().equals("7")) {
            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("联系客服");
            hViewHolder.button1.setVisibility(View.VISIBLE);
            hViewHolder.button1.setText("查看精修");
            hViewHolder.button2.setVisibility(View.VISIBLE);
            hViewHolder.button2.setText("我要重修");
        } else if (data.getState().equals("8")) {
            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("联系客服");
            hViewHolder.button2.setVisibility(View.VISIBLE);
            hViewHolder.button2.setText("美照入册");
        } else if (data.getState().equals("9")) {
            //待排版
            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("联系客服");
            hViewHolder.button1.setVisibility(View.GONE);
            hViewHolder.button1.setText("等待排版");
            hViewHolder.button1.setEnabled(false);
        } else if (data.getState().equals("10")) {
            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("联系客服");
            hViewHolder.button2.setVisibility(View.VISIBLE);
            hViewHolder.button2.setText("确认精修排版");

            // Same wider 90 dp button2 as state "5", for the long label.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(90), ScreenUtil.dp2px(30));
            layoutParams.setMargins(0, 0, ScreenUtil.dp2px(10), 0);

            hViewHolder.button2.setLayoutParams(layoutParams);
        } else if (data.getState().equals("11")) {
            //待发货
            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("联系客服");
            hViewHolder.button2.setVisibility(View.GONE);
            hViewHolder.button2.setText("待发货");
            hViewHolder.button2.setEnabled(false);
        } else if (data.getState().equals("12")) {
            // State "12" is the only branch that shows the logistics button, making four buttons
            // in the row.
            hViewHolder.logistics.setVisibility(View.VISIBLE);
            hViewHolder.logistics.setText("确认收货");
            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("联系客服");
            hViewHolder.button1.setVisibility(View.VISIBLE);
            hViewHolder.button1.setText("查看物流");
            hViewHolder.button2.setVisibility(View.VISIBLE);
            hViewHolder.button2.setText("我要重做");

            // Logs the state and order number of each order bound in this state.
            Logger.e(data.getState() + " : " + data.getOrder_num());

            // With width 0 and weight 1, the four buttons split the row evenly, with
            // ScreenUtil.dp2px(5) on each side. All four share this instance.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ScreenUtil.dp2px(30), 1);
            layoutParams.setMargins(ScreenUtil.dp2px(5), 0, ScreenUtil.dp2px(5), 0);

            hViewHolder.logistics.setLayoutParams(layoutParams);

            hViewHolder.button1.setLayoutParams(layoutParams);
            hViewHolder.button2.setLayoutParams(layoutParams);
            hViewHolder.button_kefu.setLayoutParams(layoutParams);

        } else if (data.getState().equals("13")) {
            //待评分
            hViewHolder.button1.setVisibility(View.GONE);
            hViewHolder.button1.setText("查看物流");
            hViewHolder.button_kefu.setVisibility(View.VISIBLE);
            hViewHolder.button_kefu.setText("联系客服");
            hViewHolder.button2.setVisibility(View.VISIBLE);
            hViewHolder.button2.setText("收货评价");

        } else if (data.getState().equals("14")) {
            // State "14" shows only button1, as customer service; button_kefu stays hidden from
            // the reset.
            hViewHolder.button1.setVisibility(View.VISIBLE);
            hViewHolder.button1.setText("联系客服");
        }
    }


    /**
     * The passed list is stored directly and a full refresh follows, so every visible row is
     * rebound.
     */
    public void notifyDataSetChanged(ArrayList<OrderListEntity.DataBean> objects) {
        dataBeen = objects;
        notifyDataSetChanged();
    }

    public class HViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_dingdanhao)
        private TextView tv_dingdanhao;
        @ViewInject(R.id.dd_image)
        private SimpleDraweeView imageView;
        @ViewInject(R.id.dd_pic)
        private TextView pic;
        @ViewInject(R.id.dd_deposit)
        private TextView deposit;
        @ViewInject(R.id.dd_name)
        private TextView name;
        @ViewInject(R.id.dd_no_state)
        private TextView dd_no_state;
        @ViewInject(R.id.button_kefu)
        private TextView button_kefu;

        @ViewInject(R.id.button1)
        private TextView button1;
        @ViewInject(R.id.button2)
        private TextView button2;
        @ViewInject(R.id.tv_dingdan_city)
        private TextView tv_dingdan_city;
        @ViewInject(R.id.tv_state_content)
        private TextView tv_state_content;
        @ViewInject(R.id.bootem_layout)
        private LinearLayout bootem_layout;
        @ViewInject(R.id.ok)
        private TextView ok;
        @ViewInject(R.id.logistics)
        private TextView logistics;
        @ViewInject(R.id.checkBox)
        private CheckBox checkBox;
        @ViewInject(R.id.feiqidingdan)
        private LinearLayout feiqidingdan;
        @ViewInject(R.id.ll_city)
        private LinearLayout ll_city;

        public HViewHolder(View itemView) {
            super(itemView);
            // Injection has to happen here, before any bind, or every annotated field stays null.
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The row's position at the time of the tap is passed, not the position it
                        // was bound at.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

        }
    }
}
