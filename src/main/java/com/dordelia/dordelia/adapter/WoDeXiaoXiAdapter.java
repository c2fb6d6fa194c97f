/*
 * Binds each entry of a message entity's data list to a swipe-to-delete row. Each row shows a
 * fixed title and icon, the entry's information followed by a link-styled suffix, a colour for its
 * read state, and a time shown either as a date or as a relative time. The adapter registers
 * itself as the listener of every row's SlidingButtonView, so onMenuIsOpen records the one open
 * menu in mMenu, and onDownOrMove and row taps close it. Row taps and delete taps are forwarded,
 * with the row's current layout position, to the listener set by addClickListener; when none is
 * set, taps do nothing.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.fundamental.widget.roundedimage.RoundedImageView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.XiaoXiEntity;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.TimeUtils;
import com.dordelia.dordelia.widget.SlidingButtonView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.LocalDate;

public class WoDeXiaoXiAdapter extends RecyclerView.Adapter<WoDeXiaoXiAdapter.WoDeXiaoXiViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    /**
     * Holds the message list; getItemCount and every bind read entries from getData() by adapter
     * position.
     */
    private XiaoXiEntity mEntity;
    /**
     * Receives row and delete clicks; it may stay null, in which case clicks are dropped.
     */
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    private SimpleDateFormat sdf;

    public WoDeXiaoXiAdapter(XiaoXiEntity mEntity, Activity mActivity) {
        this.mEntity = mEntity;
        this.mActivity = mActivity;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public WoDeXiaoXiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wode_xiaoxi_item, parent, false);
        WoDeXiaoXiViewHolder viewHolderLeft = new WoDeXiaoXiViewHolder(view);
        return viewHolderLeft;
    }

    @Override
    public void onBindViewHolder(final WoDeXiaoXiViewHolder holder, final int position) {
        holder.tv_title.setText("系统消息");
        SpannableStringBuilder Content = new SpannableStringBuilder();
        Content.append("去看看");
        //设置链接文字
        Content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(YWChannel.getResources().getColor(R.color.text_color_99));
                ds.setUnderlineText(true);
            }
        }, 0, 3, 0);
        SpannableStringBuilder shaidanContent = new SpannableStringBuilder();
        // Three trailing spaces separate the entry's information from the link text appended next.
        String note = String.format("%s   ", mEntity.getData().get(position).getInformation());
        shaidanContent.append(note);
        shaidanContent.append(Content);
        holder.tv_content.setText(shaidanContent);

        // The raw time is set first, so the field keeps the stored value if the conversion below
        // throws ParseException.
        holder.tv_time.setText(mEntity.getData().get(position).getTime());
        // Forces the content area to the full screen width, so the content alone fills the visible
        // row.
        holder.layout_content.getLayoutParams().width = ScreenUtil.getScreenWidth(mActivity);
        holder.shai_dantu_image.setImageResource(R.drawable.messagelist_systemnotification_list);
        // Recycled holders may carry an open menu from another entry, so each bind starts with the
        // menu closed.
        holder.slidingbuttonview.closeMenu();
        holder.tv_look.setVisibility(View.GONE);

        try {
            // The stored time is taken as seconds and scaled to milliseconds; for example
            // "1500000000" becomes 1500000000000.
            long timeLng = Long.valueOf(mEntity.getData().get(position).getTime()) * 1000;
            LocalDate tempDateTime = new LocalDate(timeLng);
            int days = TimeUtils.daysBetween(tempDateTime, new LocalDate());
            // Math.abs means a difference of one or more days in either direction, past or future,
            // shows the plain date; same-day entries get a relative text from TimeUtils.toTimeAgo.
            if (Math.abs(days) >= 1) {
                holder.tv_time.setText(tempDateTime.toString("yyyy-MM-dd"));
            } else {
                long timeInMillis = Long.valueOf(mEntity.getData().get(position).getTime()) * 1000;
                holder.tv_time.setText(TimeUtils.toTimeAgo(new Date(timeInMillis)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the exact string "1" counts as read and gets grey text; null or any other value
        // gets the pink unread colour.
        if ("1".equals( mEntity.getData().get(position).getIs_read())){
            holder.tv_content.setTextColor( mActivity.getResources().getColor(R.color.text_color_66));
        }else {
            holder.tv_content.setTextColor( mActivity.getResources().getColor(R.color.pink));
        }
        holder.layout_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //如果有侧滑菜单打开，就关闭再打开详情
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    // The position is read at click time rather than captured at bind, so it
                    // reflects the row's current place after later list changes.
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
                // As for row taps, the position is read at click time, not taken from the
                // bind-time parameter.
                int n = holder.getLayoutPosition();
                if (mIDeleteBtnClickListener != null) {
                    mIDeleteBtnClickListener.onDeleteBtnCilck(v, n);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntity.getData().size();
    }

    //----------系统消息Item----------------
    protected class WoDeXiaoXiViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_title;
        final TextView tv_content;
        final TextView tv_time;
        final SlidingButtonView slidingbuttonview;
        final TextView tv_delete;
        final LinearLayout layout_content;
        final RoundedImageView shai_dantu_image;
        final TextView tv_look;

        public WoDeXiaoXiViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            slidingbuttonview = (SlidingButtonView) itemView.findViewById(R.id.slidingbuttonview);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            layout_content = (LinearLayout) itemView.findViewById(R.id.layout_content);
            shai_dantu_image =(RoundedImageView) itemView.findViewById(R.id.shai_dantu_image);
            tv_look = (TextView) itemView.findViewById(R.id.tv_look);
            ((SlidingButtonView) itemView.findViewById(R.id.slidingbuttonview)).setSlidingButtonListener(WoDeXiaoXiAdapter.this);
        }
    }

    //-------------侧滑删除item--------------
    private SlidingButtonView mMenu = null;
    private Activity mActivity;
    /**
     * The open state is just whether mMenu, the last menu reported open, is non-null; closeMenu
     * clears it again.
     */
    private Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    /**
     * Callers must check menuIsOpen first, since mMenu is dereferenced without a null check.
     */
    private void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Remembers the row whose menu just opened; at most one is tracked, and a later report
        // replaces it.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Touching a different row closes the open menu; touching the row whose menu is open
        // leaves it alone.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * Callback pair for a tap on a row and a tap on its delete button, both given the adapter
     * position.
     */
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }

    public void addClickListener(IonSlidingViewClickListener mDeleteBtnClickListener) {
        this.mIDeleteBtnClickListener = mDeleteBtnClickListener;
    }
}
