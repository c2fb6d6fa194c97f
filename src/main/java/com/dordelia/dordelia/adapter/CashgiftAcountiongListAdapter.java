/*
 * Shows a list of cash gift accounting entries as rows that slide sideways to reveal a delete
 * button. The adapter registers itself with each row's SlidingButtonView and keeps at most one
 * open menu in mMenu. onMenuIsOpen sets mMenu; touching another row or tapping row content closes
 * the menu and clears it. Taps on content, when no menu is open, and taps on delete go to the
 * listener set with addClickListener, with the row's current layout position.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.CashgiftAccountingEntity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.widget.SlidingButtonView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CashgiftAcountiongListAdapter extends RecyclerView.Adapter<CashgiftAcountiongListAdapter.CashgiftAcountiongViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    /**
     * Row source: getData().getList() is read on every bind and count, so list changes show up
     * after a notify call.
     */
    private CashgiftAccountingEntity mEntity;
    /**
     * The one row whose delete menu is open, or null when none is open.
     */
    private SlidingButtonView mMenu = null;
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    private Activity mActivity;


    public CashgiftAcountiongListAdapter(CashgiftAccountingEntity mEntity, Activity mActivity) {
        this.mEntity = mEntity;
        this.mActivity = mActivity;
    }

    @Override
    public CashgiftAcountiongViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cashgift_accounting_list_item, parent, false);
        return new CashgiftAcountiongViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CashgiftAcountiongViewHolder holder, int position) {
        //设置数据
        holder.car_name.setText(mEntity.getData().getList().get(position).getName());
        // Money is formatted by DialogUtil.formatPrice and shown after a yuan sign.
        holder.car_price.setText("¥" + DialogUtil.formatPrice(mEntity.getData().getList().get(position).getMoney()));
        holder.car_remarks.setText(mEntity.getData().getList().get(position).getRemark());

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // gift_time is taken as seconds and multiplied by 1000 for Date's milliseconds, so
        // 1500000000 becomes 1500000000000; a non-numeric string makes Long.valueOf throw
        // NumberFormatException.
        Date date = new Date(Long.valueOf(mEntity.getData().getList().get(position).getGift_time()) * 1000);
        String dateString = formatter.format(date);
        holder.car_time.setText(dateString);
        // The content part is widened to the full screen width, so it alone fills the visible row.
        holder.layout_content.getLayoutParams().width = ScreenUtil.getScreenWidth(mActivity);
        // Rows are recycled, so any menu left open by a previous binding is closed before the row
        // is shown again.
        holder.slidingbuttonview.closeMenu();

        holder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否有删除菜单打开
                if (menuIsOpen()) {
                    closeMenu();//关闭菜单
                } else {
                    // The position is read at click time instead of capturing the bound position,
                    // which may be stale after inserts or removals.
                    int n = holder.getLayoutPosition();
                    if (mIDeleteBtnClickListener != null) {
                        mIDeleteBtnClickListener.onItemClick(v, n);
                    }
                }
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the position; removing the entry and notifying the adapter is left
                // to the listener.
                int n = holder.getLayoutPosition();
                if (mIDeleteBtnClickListener != null) {
                    mIDeleteBtnClickListener.onDeleteBtnCilck(v, n);
                }
            }
        });
    }

    /**
     * @return 获取条目数
     */
    @Override
    public int getItemCount() {
        return mEntity.getData().getList().size();
    }


    /**
     * 创建ViewHolder
     */
    class CashgiftAcountiongViewHolder extends RecyclerView.ViewHolder {
        final TextView car_name;
        final TextView car_price;
        final TextView car_time;
        final TextView car_remarks;
        final TextView tv_delete;
        final LinearLayout layout_content;
        final SlidingButtonView slidingbuttonview;

        /**
         * Looks up the row views and registers the outer adapter as the sliding listener, which is
         * how onMenuIsOpen and onDownOrMove reach it.
         */
        public CashgiftAcountiongViewHolder(View itemView) {
            super(itemView);
            slidingbuttonview = (SlidingButtonView) itemView.findViewById(R.id.slidingbuttonview);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            car_price = (TextView) itemView.findViewById(R.id.car_price);
            car_name = (TextView) itemView.findViewById(R.id.car_name);
            car_time = (TextView) itemView.findViewById(R.id.car_time);
            car_remarks = (TextView) itemView.findViewById(R.id.car_remarks);
            layout_content = (LinearLayout) itemView.findViewById(R.id.layout_content);
            ((SlidingButtonView) itemView.findViewById(R.id.slidingbuttonview)).setSlidingButtonListener(CashgiftAcountiongListAdapter.this);
        }
    }

    /**
     * 设置条目点击与删除按钮点击监听
     */
    public void addClickListener(IonSlidingViewClickListener mIDeleteBtnClickListener) {
        this.mIDeleteBtnClickListener = mIDeleteBtnClickListener;
    }


    /**
     * 条目点击与删除按钮点击回调接口
     */
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }


    /**
     * 判断是否有菜单打开
     */
    private Boolean menuIsOpen() {
        // A menu counts as open exactly when mMenu is non-null.
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    /**
     * 关闭菜单
     */
    private void closeMenu() {
        // Called only after menuIsOpen() returned true, since a null mMenu would throw here.
        mMenu.closeMenu();
        mMenu = null;
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Touching a different row closes the open menu; touching the row that owns it leaves it
        // open so it can be slid or its delete tapped.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }


}
