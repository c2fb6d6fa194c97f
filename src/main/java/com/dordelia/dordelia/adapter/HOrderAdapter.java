/*
 * Binds a list of order records to cards in a RecyclerView, showing order number, name, prices,
 * city, cover image and status text, plus a row of action buttons chosen from the order's state
 * code. onBindViewHolder fills the text fields, attaches the one shared click listener to every
 * action button and tags each button with the order record. initButton then resets all buttons and
 * turns on those that the state calls for. Button taps go to the listener given to the
 * constructor, which can read the order back from the tapped view's tag. Taps on the whole card go
 * to the context when it implements ItemOnClickListener, and notifyDataSetChanged(ArrayList) swaps
 * in a new list.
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

public class HOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Set only when the constructor's context implements ItemOnClickListener; otherwise it stays
     * null and HViewHolder ignores card taps.
     */
    private ItemOnClickListener mListener;
    /**
     * Held by reference: both the constructor and notifyDataSetChanged(ArrayList) store the
     * caller's list rather than a copy, so adapter positions index straight into it.
     */
    private ArrayList<OrderListEntity.DataBean> dataBean;
    /**
     * One listener serves every action button of every row and tells orders apart only through the
     * tag each button carries.
     */
    private View.OnClickListener listener;

    public HOrderAdapter(Context mContext, ArrayList<OrderListEntity.DataBean> dataBean, View.OnClickListener listener) {
        this.dataBean = dataBean;
        this.listener = listener;
        this.mContext = mContext;
        if (this.mContext instanceof ItemOnClickListener) {
            mListener = (ItemOnClickListener) this.mContext;
        }
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private Context mContext;

    //返回订单状态
    @Override
    public int getItemViewType(int position) {
        // The numeric state becomes the view type, so RecyclerView keeps a separate pool of
        // recycled holders per state and reuses a holder only for rows with the same state, even
        // though onCreateViewHolder inflates one layout for every type. A state string that is not
        // an integer throws NumberFormatException here.
        return Integer.parseInt(dataBean.get(position).getState());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.wode_dingdan_item, parent, false);
        // The image area spans the full width and is the screen width divided by 1.25 in height,
        // e.g. a 1080px-wide screen gives (int)(1080 / 1.25) = 864px. The cast needs the
        // RecyclerView to sit in an Activity context, or a ClassCastException is thrown.
        view.findViewById(R.id.image_layout).setLayoutParams(new LinearLayout.
                LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (ScreenUtil.getScreenWidth((Activity)
                parent.getContext()) / 1.25)));
        return new HViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderListEntity.DataBean data = dataBean.get(position);
        HViewHolder hViewHolder = (HViewHolder) holder;
        hViewHolder.tv_dingdanhao.setText("订单号：" + data.getOrder_num());
        hViewHolder.name.setText(data.getName());
        hViewHolder.checkBox.setVisibility(View.GONE);
        // Only the exact string "1" marks a free order; null or any other value falls through to
        // the deposit line.
        if (data.getIs_free() != null && data.getIs_free().equals("1"))
            hViewHolder.deposit.setText("0元免拍");
        else
            hViewHolder.deposit.setText("定金：¥" + DialogUtil.formatPrice(data.getDeposit()));
        hViewHolder.pic.setText("全额：¥" + DialogUtil.formatPrice(data.getPrice()));
        hViewHolder.tv_dingdan_city.setText(data.getCity());
        hViewHolder.imageView.setImageURI(ImageUtils2.buildImageUri(data.getApp_cover()));
        hViewHolder.dd_no_state.setText(data.getState_content());
        hViewHolder.button_kefu.setOnClickListener(listener);
        hViewHolder.logistics.setOnClickListener(listener);
        hViewHolder.button1.setOnClickListener(listener);
        hViewHolder.button2.setOnClickListener(listener);
        hViewHolder.button3.setOnClickListener(listener);
        // feiqidingdan is shown and clickable only when retainage type is "1" and the numeric
        // state is above 2, e.g. state "4" shows it while state "2" hides it.
        if (data.getRetainage_type().equals("1") && Integer.parseInt(data.getState()) > 2) {
            hViewHolder.feiqidingdan.setVisibility(View.VISIBLE);
            hViewHolder.feiqidingdan.setOnClickListener(listener);
            hViewHolder.feiqidingdan.setTag(data);
        } else
            hViewHolder.feiqidingdan.setVisibility(View.GONE);
        // These tags must be set before initButton runs, because the state "2" branch reads code_z
        // and shoot_time back from button1's tag. Calling initButton first would read the previous
        // order on a recycled holder, or cast a null tag on a new one.
        hViewHolder.button_kefu.setTag(data);
        hViewHolder.button1.setTag(data);
        hViewHolder.logistics.setTag(data);
        hViewHolder.button2.setTag(data);
        hViewHolder.button3.setTag(data);
        initButton(hViewHolder, data);
    }

    @Override
    public int getItemCount() {
        return dataBean.size();
    }

    /**
     * Sets each button's visibility, label, enabled flag and size from the order. It first hides
     * and enables every button and gives each the standard size, because holders are recycled and
     * would otherwise keep the buttons, disabled flags and widths of the order they last showed.
     * The chain below then only switches buttons on. is_problem == 1 takes precedence over every
     * state, and a state that matches no branch leaves all buttons hidden.
     */
    private void initButton(HViewHolder holder, OrderListEntity.DataBean data) {
        //重置按钮
        holder.logistics.setVisibility(View.GONE);
        holder.button1.setVisibility(View.GONE);
        holder.button2.setVisibility(View.GONE);
        holder.button3.setVisibility(View.GONE);
        holder.button_kefu.setVisibility(View.GONE);
        holder.ok.setVisibility(View.GONE);

        holder.logistics.setEnabled(true);
        holder.button1.setEnabled(true);
        holder.button2.setEnabled(true);
        holder.button3.setEnabled(true);
        holder.button_kefu.setEnabled(true);

        // Standard size is 80dp by 30dp with a 10dp gap on the right. This single params object is
        // shared by all five buttons, so branches that need another size assign a fresh object
        // instead of editing this one.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ScreenUtil.dp2px(80), ScreenUtil.dp2px(30));
        params.setMargins(0, 0, ScreenUtil.dp2px(10), 0);

        holder.logistics.setLayoutParams(params);
        holder.button1.setLayoutParams(params);
        holder.button2.setLayoutParams(params);
        holder.button3.setLayoutParams(params);
        holder.button_kefu.setLayoutParams(params);

        // Only the empty string hides this line; otherwise the time and its text are joined with
        // no separator.
        if (data.getRetainage_time().equals(""))
            holder.tv_state_content.setVisibility(View.GONE);
        else {
            holder.tv_state_content.setVisibility(View.VISIBLE);
            holder.tv_state_content.setText(data.getRetainage_time() + data.getRetainage_time_text());
        }

        if (data.getIs_problem() == 1) {//有问题的订单只显示这两个按钮
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText("协商订单");
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
        } else if (data.getState().equals("50")) {
            holder.button2.setVisibility(View.VISIBLE);
            holder.button2.setText("取消订单");
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText("支付定金");
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
        } else if (data.getState().equals("23")) {//已完成
            holder.button2.setVisibility(View.VISIBLE);
            holder.button2.setText("服务评价");
            holder.button3.setVisibility(View.GONE);
            holder.button3.setText("支付定金");
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
        } else if (data.getState().equals("1")) {
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText("填写信息");
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
        } else if (data.getState().equals("2")) {//待拍摄
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
            // code_z picks the layout for an order waiting to be shot. With 0, button1 stays
            // hidden. With 1, button2 asks for the balance and button1 appears only if camera_btn
            // is 1. With 2, button1 offers date confirmation, and any other value leaves only the
            // customer-service button.
            if (((OrderListEntity.DataBean) holder.button1.getTag()).getCode_z() == 0) {
                holder.button1.setText("等待拍摄");
                holder.button1.setVisibility(View.GONE);
            } else if (((OrderListEntity.DataBean) holder.button1.getTag()).getCode_z() == 1) {
                if (data.getCamera_btn() == 1) {
                    holder.button1.setText("实时拍摄");
                    holder.button1.setVisibility(View.VISIBLE);
                }
                holder.button2.setText("支付尾款");
                holder.button2.setVisibility(View.VISIBLE);
            } else if (((OrderListEntity.DataBean) holder.button1.getTag()).getCode_z() == 2) {
                // l is the current time in whole seconds, and shoot_time is parsed as a number; a
                // non-numeric value throws NumberFormatException. E.g. with l = 1000, a shoot_time
                // of 1500 shows button1 and 900 leaves it hidden.
                long l = System.currentTimeMillis() / 1000;
                long shoot_time = Long.valueOf(((OrderListEntity.DataBean) holder.button1.getTag()).getShoot_time());
                holder.button1.setText("确认拍摄日期");
                //拍摄时间为0、1或尚未到达时显示确认按钮
                if ("0".equals(String.valueOf(shoot_time)) || "1".equals(String.valueOf(shoot_time))
                        || shoot_time > l)
                    holder.button1.setVisibility(View.VISIBLE);
            }
        } else if (data.getState().equals("3")) {//待传底片
            holder.button1.setVisibility(View.VISIBLE);
            holder.button1.setText("催他一下");
            holder.button2.setVisibility(View.GONE);
            holder.button2.setText("待传底片");
            // Disabling here is undone by the enable calls at the start of the next initButton
            // call, so a recycled holder does not stay disabled.
            holder.button2.setEnabled(false);
            holder.button3.setVisibility(View.GONE);
            holder.button3.setText("我要重拍");
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");

        } else if (data.getState().equals("4")) {
            // baiduyun_btn == 1 adds the original-negatives button, and its slot depends on the
            // state: button1 in states 4, 7 and 10, and button2 in states 5, 6, 8, 9 and 14.
            if (data.getBaiduyun_btn() == 1) {
                holder.button1.setVisibility(View.VISIBLE);
                holder.button1.setText("查看原始底片");
            }
            holder.button2.setVisibility(View.VISIBLE);
            holder.button2.setText("查看底片");
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText("我要重拍");
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
        } else if (data.getState().equals("5")) {
            if (data.getBaiduyun_btn() == 1) {
                holder.button2.setVisibility(View.VISIBLE);
                holder.button2.setText("查看原始底片");
            }
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText("选择精修入册");
            // The longer label gets a fresh 90dp-wide params object so that only button3 widens;
            // the height and right margin match the standard size.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams
                    (ScreenUtil.dp2px(90), ScreenUtil.dp2px(30));
            params1.setMargins(0, 0, ScreenUtil.dp2px(10), 0);
            holder.button3.setLayoutParams(params1);
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
        } else if (data.getState().equals("6")) {
            if (data.getBaiduyun_btn() == 1) {
                holder.button2.setVisibility(View.VISIBLE);
                holder.button2.setText("查看原始底片");
            }
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText("待传精修");
            holder.button3.setEnabled(false);
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
        } else if (data.getState().equals("7")) {
            if (data.getBaiduyun_btn() == 1) {
                holder.button1.setVisibility(View.VISIBLE);
                holder.button1.setText("查看原始底片");
            }
            holder.button2.setVisibility(View.VISIBLE);
            holder.button2.setText("查看精修");
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText("我要重修");
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");

        } else if (data.getState().equals("8")) {
            if (data.getBaiduyun_btn() == 1) {
                holder.button2.setVisibility(View.VISIBLE);
                holder.button2.setText("查看原始底片");
            }
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText("美照入册");
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
        } else if (data.getState().equals("9")) {
            holder.button1.setVisibility(View.VISIBLE);
            holder.button1.setText("催他一下");
            if (data.getBaiduyun_btn() == 1) {
                holder.button2.setVisibility(View.VISIBLE);
                holder.button2.setText("查看原始底片");
            }
            holder.button3.setVisibility(View.GONE);
            holder.button3.setText("等待排版");
            holder.button3.setEnabled(false);
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
        } else if (data.getState().equals("10")) {
            if (data.getBaiduyun_btn() == 1) {
                holder.button1.setVisibility(View.VISIBLE);
                holder.button1.setText("查看原始底片");
            }
            holder.button2.setVisibility(View.VISIBLE);
            holder.button2.setText("确认精修排版");
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams
                    (ScreenUtil.dp2px(90), ScreenUtil.dp2px(30));
            params1.setMargins(0, 0, ScreenUtil.dp2px(10), 0);
            // As in state "5", only this button gets the 90dp width, here button2.
            holder.button2.setLayoutParams(params1);
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
        } else if (data.getState().equals("11")) {
            holder.button1.setVisibility(View.VISIBLE);
            holder.button1.setText("催他一下");
            holder.button2.setVisibility(View.GONE);
            holder.button2.setText("待发货");
            holder.button2.setEnabled(false);
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText("查看精修");
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
        } else if (data.getState().equals("12")) {
            holder.logistics.setVisibility(View.VISIBLE);
            holder.logistics.setText("查看物流");
            holder.button2.setVisibility(View.VISIBLE);
            holder.button2.setText("确认收货");
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText("我要重做");
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
            // Logs the state and order number on each bind of a state "12" row.
            Logger.e(data.getState() + " : " + data.getOrder_num());

            // Zero width with weight 1 makes the four visible buttons split the row equally, with
            // 5dp on each side. button1 keeps the standard params but is hidden in this state.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams
                    (0, ScreenUtil.dp2px(30), 1);
            params1.setMargins(ScreenUtil.dp2px(5), 0, ScreenUtil.dp2px(5), 0);
            holder.logistics.setLayoutParams(params1);
            holder.button2.setLayoutParams(params1);
            holder.button3.setLayoutParams(params1);
            holder.button_kefu.setLayoutParams(params1);
        } else if (data.getState().equals("13")) {
            // The logistics button is hidden and disabled in state "13", unlike state "12".
            holder.logistics.setVisibility(View.GONE);
            holder.logistics.setText("查看物流");
            holder.logistics.setEnabled(false);
            holder.button2.setVisibility(View.VISIBLE);
            holder.button2.setText("查看精修");
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText("收货评价");
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
        } else if (data.getState().equals("14")) {
            if (data.getBaiduyun_btn() == 1) {
                holder.button2.setVisibility(View.VISIBLE);
                holder.button2.setText("查看原始底片");
            }
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText("查看精修");
            holder.button_kefu.setVisibility(View.VISIBLE);
            holder.button_kefu.setText("联系客服");
        }
    }


    public class HViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_dingdanhao)
        private TextView tv_dingdanhao;
        @ViewInject(R.id.dd_name)
        private TextView name;
        @ViewInject(R.id.checkBox)
        private CheckBox checkBox;
        @ViewInject(R.id.dd_deposit)
        private TextView deposit;
        @ViewInject(R.id.dd_pic)
        private TextView pic;
        @ViewInject(R.id.dd_image)
        private SimpleDraweeView imageView;
        @ViewInject(R.id.dd_no_state)
        private TextView dd_no_state;
        @ViewInject(R.id.bootem_layout)
        private LinearLayout bootem_layout;
        @ViewInject(R.id.button1)
        private TextView button1;
        @ViewInject(R.id.button2)
        private TextView button2;
        @ViewInject(R.id.button3)
        private TextView button3;
        @ViewInject(R.id.button_kefu)
        private TextView button_kefu;
        @ViewInject(R.id.tv_state_content)
        private TextView tv_state_content;
        @ViewInject(R.id.ok)
        private TextView ok;
        @ViewInject(R.id.logistics)
        private TextView logistics;
        @ViewInject(R.id.feiqidingdan)
        private LinearLayout feiqidingdan;
        @ViewInject(R.id.ll_city)
        private LinearLayout ll_city;
        @ViewInject(R.id.tv_dingdan_city)
        private TextView tv_dingdan_city;

        public HViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // getLayoutPosition gives the row's position as currently laid out. A tap does nothing
            // when the context does not implement ItemOnClickListener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }

    //刷新通知
    public void notifyDataSetChanged(ArrayList<OrderListEntity.DataBean> dataBean) {
        // Replaces the list reference and redraws every row, so all rows read from the new list
        // from then on.
        this.dataBean = dataBean;
        super.notifyDataSetChanged();
    }
}
