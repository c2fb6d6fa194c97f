/*
 * Shows a list of replies with one shared inline reply bar. The RecyclerView uses a vertical
 * LinearLayoutManager and an adapter that fills each of its 8 rows with the same fixed avatar,
 * name, time and texts. Tapping a row's reply area opens the bar with a hint naming that row and
 * shows the keyboard; tapping it again closes the bar. Dragging the list, tapping the root layout,
 * or tapping a row while the bar is open all close the bar, clear its text and hide the keyboard.
 * Every row's listeners share the activity's ll_send and et_content fields.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import org.xutils.view.annotation.ViewInject;

public class ReplyWoDeActivity extends MyBaseActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.ll_send)
    private LinearLayout ll_send;
    @ViewInject(R.id.et_content)
    private TextView et_content;
    @ViewInject(R.id.tv_send)
    private TextView tv_send;
    @ViewInject(R.id.tv_null)
    private TextView tv_null;
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;
    @ViewInject(R.id.ll_reply_root)
    private LinearLayout ll_reply_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reply_wo_de;
    }

    private void init() {
        this.setTitle("回复我的");
        recyclerview.addItemDecoration(new MyLinearItemDecoration(0.0F));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        ReplyWoDeAdapter adapter = new ReplyWoDeAdapter();
        recyclerview.setAdapter(adapter);
        // The empty state is hidden and the list root shown unconditionally, since the adapter
        // always reports rows.
        ll_null.setVisibility(View.GONE);
        ll_reply_root.setVisibility(View.VISIBLE);
        recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a drag closes the bar. The idle and settling states leave it
                // untouched.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//滑动时
                    ll_send.setVisibility(View.GONE);
                    et_content.setText("");
                    DialogUtil.hideKeyboard(getApplicationContext(), et_content);
                }

            }
        });
        // Tapping outside the list rows closes the bar the same way a drag does.
        ll_reply_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_send.setVisibility(View.GONE);
                et_content.setText("");
                DialogUtil.hideKeyboard(getApplicationContext(), et_content);
            }
        });
    }

    /**
     * Binds identical content to every position and attaches fresh click listeners on each bind.
     */
    private class ReplyWoDeAdapter extends RecyclerView.Adapter<ReplyWoDeHolder> {

        @Override
        public ReplyWoDeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_wode_list_item, parent, false);
            ReplyWoDeHolder viewHolder = new ReplyWoDeHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ReplyWoDeHolder holder, int position) {

            holder.sdv_image.setImageURI(ImageUtils2.buildImageUri("data/package/2016120518471537244.jpg"));
            holder.tv_name.setText("李叔叔");
            holder.tv_time.setText("17-18 13:14");
            holder.tv_content.setText("李叔叔你好啊！");
            holder.tv_reply_content.setText("回复我的帖子：李叔叔在吃草，Ta喜欢吃草~,Ta喜欢吃草~,Ta喜欢吃草~,Ta喜欢吃草~,Ta喜欢吃草~,Ta喜欢吃草~");
            holder.tv_title.setText("恋爱圈");

            // Toggles the shared bar. Because it is shared, the hint is rebuilt from the tapped
            // row's name each time it opens.
            holder.ll_reply_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ll_send.getVisibility() == View.VISIBLE) {
                        ll_send.setVisibility(View.GONE);
                        et_content.setText("");
                        DialogUtil.hideKeyboard(getApplicationContext(), et_content);
                    } else {
                        ll_send.setVisibility(View.VISIBLE);
                        // The field is made focusable before requestFocus, since an unfocusable
                        // view does not take focus.
                        et_content.setFocusable(true);
                        et_content.setFocusableInTouchMode(true);
                        et_content.requestFocus();
                        et_content.findFocus();
                        et_content.setText("");
                        et_content.setHint("回复" + holder.tv_name.getText().toString());
                        DialogUtil.showSoftInput(getApplicationContext());
                    }
                }
            });

            // While the bar is open, a tap on the row body only closes it. Otherwise it shows a
            // toast.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_send.getVisibility() == View.VISIBLE) {
                        ll_send.setVisibility(View.GONE);
                        et_content.setText("");
                        DialogUtil.hideKeyboard(getApplicationContext(), et_content);
                    } else {
                        ToastUtil.show("跳转");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A fixed count of 8, independent of any data source.
            return 8;
        }
    }


    /**
     * Looks up each row's child views once per inflated view, so binding does not repeat
     * findViewById.
     */
    protected class ReplyWoDeHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView sdv_image;
        final TextView tv_name;
        final TextView tv_time;
        final TextView tv_content;
        final TextView tv_reply_content;
        final TextView tv_title;
        final LinearLayout ll_reply_click;

        public ReplyWoDeHolder(View itemView) {
            super(itemView);
            sdv_image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_reply_content = (TextView) itemView.findViewById(R.id.tv_reply_content);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            ll_reply_click = (LinearLayout) itemView.findViewById(R.id.ll_reply_click);
        }
    }
}
