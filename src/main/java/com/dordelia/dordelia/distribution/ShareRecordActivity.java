/*
 * Lists share records in a vertical list with a fixed count of five rows. Each row greys the
 * product name inside the 【】 brackets. It then shows "+position兑换值", with the numeric part
 * enlarged and colored green. Row fields are injected into the view holder when it is created.
 */
package com.dordelia.dordelia.distribution;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ScreenUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShareRecordActivity extends MyBaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_share_record;
    }

    @ViewInject(R.id.share_record_rv)
    private RecyclerView share_record_rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("分享记录");
        share_record_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        share_record_rv.setAdapter(new ShareRcordAdapter());
    }

    private class ShareRcordAdapter extends RecyclerView.Adapter<ShareRcordViewHolder> {

        @Override
        public ShareRcordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareRcordViewHolder(getLayoutView(R.layout.share_record_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ShareRcordViewHolder holder, int position) {
            SpannableString span = new SpannableString("您的好友 130****0000 已退款【2017韩版拖尾婚纱一字肩加长拖尾3.5米婚纱】");
            // The span starts one past 【 and ends at 】, so only the product name is greyed and the
            // brackets keep their color.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_9B9B9B)), span.toString().indexOf("【") + 1,
                    span.toString().indexOf("】"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.desc.setText(span);
            // Position 0 shows "+0兑换值" and position 3 shows "+3兑换值".
            holder.pric.setText("+" + position + "兑换值");

            // The span is rebuilt from the text just set. For "+12兑换值", indexOf("兑换值") is 3, so
            // both spans cover "+12".
            SpannableString span1 = new SpannableString(holder.pric.getText());
            // The size comes from ScreenUtil.sp2px(…, 21). If "兑换值" were missing, indexOf would
            // return -1 and setSpan would throw.
            span1.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(MyApplication.getInstance(), 21)), 0,
                    span1.toString().indexOf("兑换值"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The green color uses the same range as the size span, so only the sign and digits
            // change while "兑换值" keeps the default style.
            span1.setSpan(new ForegroundColorSpan(getReColor(R.color.text_color_green)), 0,
                    span1.toString().indexOf("兑换值"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.pric.setText(span1);
        }

        @Override
        public int getItemCount() {
            // Always five rows; position is the only value that varies between them.
            return 5;
        }

    }


    class ShareRcordViewHolder extends RecyclerView.ViewHolder {

        public ShareRcordViewHolder(View itemView) {
            super(itemView);
            // Fills desc, pric, state and tiem from the row view so that onBindViewHolder can use
            // them.
            x.view().inject(this, itemView);
        }

        /**
         * 描述
         */
        @ViewInject(R.id.record_item_desc)
        TextView desc;

        /**
         * 价格
         */
        @ViewInject(R.id.record_item_pric)
        TextView pric;

        /**
         * 状态
         */
        @ViewInject(R.id.record_item_state_desc)
        TextView state;

        /**
         * 时间
         */
        @ViewInject(R.id.record_item_tiem)
        TextView tiem;
    }
}
