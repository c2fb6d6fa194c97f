/*
 * Binds a list of cash-gift records held in one entity to swipe-to-delete rows. Each row shows a
 * name, a price with a yen sign, a remark and a date built from a seconds timestamp. Each view
 * holder registers the adapter as its SlidingButtonView listener, and the adapter remembers in
 * mMenu the one sliding row reported open. It closes that row when another row is touched, or when
 * a content area is tapped while a menu is open. Otherwise it passes content and delete taps to a
 * single registered listener, with the row's position at tap time.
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

public class CashGiftAccountingListAdapter extends RecyclerView.Adapter<CashGiftAccountingListAdapter.CashgiftAcountiongViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

    /**
     * The entity is read on every bind and count, so getData() and its list must be non-null. The
     * adapter keeps the same object, so changes to its list only show after a notify call.
     */
    private CashgiftAccountingEntity mEntity;
    private Activity mActivity;
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * The sliding row last reported open, or null when none is. Only one is tracked, so a newer
     * open report replaces the older one.
     */
    private SlidingButtonView mMenu = null;

    public CashGiftAccountingListAdapter(CashgiftAccountingEntity mEntity, Activity mActivity) {
        this.mEntity = mEntity;
        this.mActivity = mActivity;

    }

    @Override
    public CashgiftAcountiongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.cashgift_accounting_list_item, parent, false);
        CashgiftAcountiongViewHolder cashgiftAcountiongViewHolder = new CashgiftAcountiongViewHolder(inflate);
        return cashgiftAcountiongViewHolder;
    }

    @Override
    public void onBindViewHolder(final CashgiftAcountiongViewHolder holder, final int position) {
        holder.car_name.setText(mEntity.getData().getList().get(position).getName());
        holder.car_price.setText("¥" + DialogUtil.formatPrice(mEntity.getData().getList().get(position).getMoney()));
        holder.car_remarks.setText(mEntity.getData().getList().get(position).getRemark());
        // gift_time is a string of seconds since the epoch; times 1000 gives milliseconds, e.g.
        // "1500000000" becomes 1500000000000. A non-numeric or null value makes Long.valueOf throw
        // NumberFormatException.
        String s = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(mEntity.getData().getList().get(position).getGift_time()) * 1000));
        holder.car_time.setText(s);
        // The content part is set to the full screen width on every bind, whatever width the
        // layout gave it.
        holder.layout_content.getLayoutParams().width = ScreenUtil.getScreenWidth(mActivity);
        // Recycled holders may carry a row left open, so each bind calls closeMenu on its sliding
        // view. This does not touch mMenu.
        holder.slidingbuttonview.closeMenu();

        holder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a menu open, the first tap only closes it and is not reported as an item
                // click.
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    // The position is read at tap time instead of using the bound position, which
                    // can be stale after rows move or are removed.
                    int n = holder.getLayoutPosition();
                    if (mIDeleteBtnClickListener != null) {
                        mIDeleteBtnClickListener.onItemClick(v, n);
                    }
                }
            }
        });

        //删除
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int n = holder.getLayoutPosition();
                if (mIDeleteBtnClickListener != null) {
                    mIDeleteBtnClickListener.onDeleteBtnCilck(v, n);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntity.getData().getList().size();
    }


    class CashgiftAcountiongViewHolder extends RecyclerView.ViewHolder {
        private final TextView car_name;
        private final TextView car_time;
        private final TextView car_price;
        private final TextView car_remarks;

        //删除侧拉
        private final TextView tv_delete;
        private final LinearLayout layout_content;
        private final SlidingButtonView slidingbuttonview;

        public CashgiftAcountiongViewHolder(View itemView) {
            super(itemView);
            slidingbuttonview = (SlidingButtonView) itemView.findViewById(R.id.slidingbuttonview);
            //删除侧拉
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            car_price = (TextView) itemView.findViewById(R.id.car_price);
            car_name = (TextView) itemView.findViewById(R.id.car_name);
            car_time = (TextView) itemView.findViewById(R.id.car_time);
            car_remarks = (TextView) itemView.findViewById(R.id.car_remarks);
            layout_content = (LinearLayout) itemView.findViewById(R.id.layout_content);

            // Each holder registers the adapter once, when created, so open and touch events from
            // every row reach the same mMenu bookkeeping.
            slidingbuttonview.setSlidingButtonListener(CashGiftAccountingListAdapter.this);
        }
    }

    //点击监听器
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }

    /**
     * Only one listener is kept and a later call replaces it. With none set, content and delete
     * taps do nothing beyond closing an open menu.
     */
    public void addClickListener(IonSlidingViewClickListener mIDeleteBtnClickListener) {
        this.mIDeleteBtnClickListener = mIDeleteBtnClickListener;
    }

    /**
     * 判断是否有删除菜单打开
     */

    private Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    /**
     * 关闭菜单
     */
    private void closeMenu() {
        // mMenu is dereferenced here, so callers check menuIsOpen first. Clearing it afterwards
        // records that no menu is open.
        mMenu.closeMenu();
        mMenu = null;
    }

    @Override
    public void onMenuIsOpen(View view) {
        // The reporting view must be a SlidingButtonView, or the cast throws ClassCastException.
        mMenu = (SlidingButtonView) view;

    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Touching a different row closes the open one; touching the open row itself leaves it
        // open.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }
}
