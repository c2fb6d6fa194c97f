/*
 * Binds circle message records to swipe-to-delete rows showing the sender's name, the message
 * text, an icon chosen by a type code, and a time shown either as a date or as relative text.
 * Tapping the name opens PersonalCommunityActivity for that sender, while content and delete taps
 * go to one registered listener. The adapter tracks in mMenu the single sliding row reported open,
 * and closes it when another row is touched or a content area is tapped. Messages whose is_read
 * flag is "1" get a different text colour from the rest.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.roundedimage.RoundedImageView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.community.PersonalCommunityActivity;
import com.dordelia.dordelia.entity.CircleXiaoXiEntity;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.TimeUtils;
import com.dordelia.dordelia.widget.SlidingButtonView;

import java.text.ParseException;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * 圈子的消息
 */
public class CircleXiaoXiAdapter extends RecyclerView.Adapter<CircleXiaoXiAdapter.CircleXiaoXiViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    /**
     * getData() must return a non-null list, since every bind indexes it directly by position.
     */
    private CircleXiaoXiEntity mEntity;
    private Activity mActivity;
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    private SlidingButtonView mMenu = null;

    public CircleXiaoXiAdapter(CircleXiaoXiEntity mEntity, Activity mActivity) {
        this.mEntity = mEntity;
        this.mActivity = mActivity;

    }

    @Override
    public CircleXiaoXiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.wode_xiaoxi_item, parent, false);
        CircleXiaoXiViewHolder circleXiaoXiViewHolder = new CircleXiaoXiViewHolder(inflate);
        return circleXiaoXiViewHolder;
    }

    @Override
    public void onBindViewHolder(final CircleXiaoXiViewHolder holder, final int position) {
        holder.tv_title.setText(mEntity.getData().get(position).getUsername());
        holder.tv_content.setText(mEntity.getData().get(position).getInformation());
        // The raw time string is shown first and stays only if the try block below fails before
        // setting a formatted value.
        holder.tv_time.setText(mEntity.getData().get(position).getTime());
        // The content part is set to the full screen width on every bind.
        holder.layout_content.getLayoutParams().width = ScreenUtil.getScreenWidth(mActivity);

        //查看
        holder.tv_look.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //点击查看
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PersonalCommunityActivity.class);
                // The user id is read through the position at tap time, because rows can shift after binding.
                int n = holder.getLayoutPosition();
                intent.putExtra("user_id", mEntity.getData().get(n).getUser_id());
                mActivity.startActivity(intent);
            }
        });

        //赞
        if ("53".equals(mEntity.getData().get(position).getType())) {
            // The three checks are independent string comparisons on the type. A null or unlisted
            // type matches none, and this bind then sets no icon, so the image view keeps what it
            // had.
            holder.shai_dantu_image.setImageResource(R.drawable.dordelia_sq_zan);
        }
        //回复
        if ("52".equals(mEntity.getData().get(position).getType())) {
            holder.shai_dantu_image.setImageResource(R.drawable.dordelia_sq_hf);
        }
        //关注
        if ("51".equals(mEntity.getData().get(position).getType())) {
            holder.shai_dantu_image.setImageResource(R.drawable.dordelia_sq_gz);
        }

        // Recycled holders may carry a row left open, so its sliding view is told to close; mMenu
        // is not changed here.
        holder.slidingbuttonview.closeMenu();

        try {
            // The time is seconds since the epoch; times 1000 gives milliseconds, e.g.
            // "1600000000" becomes 1600000000000. A non-numeric value makes Long.valueOf throw
            // NumberFormatException, a type the catch below does not handle.
            long timeInMillis = Long.valueOf(mEntity.getData().get(position).getTime()) * 1000;
            LocalDate currentDate = new LocalDate(timeInMillis);
            // Math.abs makes the count the same whichever date is earlier, so a future time is
            // treated like a past one.
            int days = Math.abs(TimeUtils.daysBetween(currentDate, new LocalDate()));
            // When daysBetween reports 1 or more, the date is shown as yyyy-MM-dd. At 0,
            // TimeUtils.toTimeAgo supplies relative text.
            if (days >= 1) {
                holder.tv_time.setText(currentDate.toString("yyyy-MM-dd"));
            } else {
                String timeago = TimeUtils.toTimeAgo(new Date(timeInMillis));
                holder.tv_time.setText(timeago);
            }
        } catch (ParseException e) {
            // On ParseException only the stack trace is printed, so the raw time set earlier
            // remains.
            e.printStackTrace();
        }

        // An is_read value of exactly "1" gets the text_color_66 colour; any other value,
        // including null, gets pink.
        if ("1".equals(mEntity.getData().get(position).getIs_read())) {
            holder.tv_content.setTextColor(mActivity.getResources().getColor(R.color.text_color_66));
        } else {
            holder.tv_content.setTextColor(mActivity.getResources().getColor(R.color.pink));
        }

        holder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a menu open, the tap only closes it and is not reported as an item click.
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    // The position is taken at tap time, since the bound position can be stale
                    // after rows move.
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

                // The delete callback gets the current layout position; removing the row from the
                // data is left to the listener.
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

    protected class CircleXiaoXiViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title;
        private final TextView tv_content;
        private final TextView tv_time;

        //删除侧拉
        private final TextView tv_delete;
        private final LinearLayout layout_content;
        private final SlidingButtonView slidingbuttonview;

        private final TextView tv_look;
        private final RoundedImageView shai_dantu_image;

        public CircleXiaoXiViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            slidingbuttonview = (SlidingButtonView) itemView.findViewById(R.id.slidingbuttonview);
            //删除侧拉
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            layout_content = (LinearLayout) itemView.findViewById(R.id.layout_content);
            //查看
            tv_look = (TextView) itemView.findViewById(R.id.tv_look);
            //图像
            shai_dantu_image = (RoundedImageView) itemView.findViewById(R.id.shai_dantu_image);
            // Registered once per holder, so every row's open and touch events update the same
            // mMenu.
            slidingbuttonview.setSlidingButtonListener(CircleXiaoXiAdapter.this);

        }
    }

    //点击监听器
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }

    /**
     * Only one listener is kept and a later call replaces it. With none set, taps on content and
     * delete are ignored.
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
        // mMenu is dereferenced, so this runs only after menuIsOpen returned true. Clearing it
        // marks that no menu is open.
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
        // Touching a row other than the open one closes the open one; touching the open row leaves
        // it open.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }
}
