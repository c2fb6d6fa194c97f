/*
 * Shows a bottom dialog that lists the given strings as check boxes, with the row at
 * selectedPosition checked at first. Tapping a row writes its text and position into the caller's
 * selected TextView, may recolor the caller's content label, and dismisses the dialog. The cancel
 * view only dismisses. The caller's views are copied into fields inside bindView, before the
 * adapter is attached there, so row click handlers always see them set.
 */
package com.dordelia.dordelia.view.dialog;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 展示可选列表，选中结果写回到dialog外的控件
 */

public class FeedBackDialog {


    private EditText inputEdit;
    private TextView selectedTextView,contentTextView;

    private AppCompatActivity activity;
    private BottomDialog dialog;
    private ArrayList<String> items;

    public BottomDialog getDialog() {
        return dialog;
    }

    public FeedBackDialog(AppCompatActivity activity, int selectedPosition, TextView selected, TextView contentTextView, EditText inputEdit, ArrayList<String> listBean) {
        this.activity = activity;
        this.items = listBean;

        // dialog is only assigned in this constructor, so it is always null here and each instance
        // creates its own dialog, tagged share.
        if (dialog == null) {
            dialog = BottomDialog.create(this.activity.getSupportFragmentManager())
                    .setLayoutRes(R.layout.feed_back_dialog)
                    .setDimAmount(0.5f)
                    .setCancelOutside(false)
                    .setTag("share");
        }
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                selectedTextView = selected;
                FeedBackDialog.this.contentTextView = contentTextView;
                FeedBackDialog.this.inputEdit = inputEdit;

                RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
                recyclerView.addItemDecoration(new MyLinearItemDecoration(0f));
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                // The adapter gets the same list reference held in items, together with the
                // starting selection.
                RecyclerAdapter adapter = new RecyclerAdapter(items, selectedPosition);
                recyclerView.setAdapter(adapter);

                v.findViewById(R.id.tv_cencle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).show();
    }


    /**
     * Fields marked with ViewInject are filled by the xUtils view injector from the inflated row,
     * so cb_name is set once this constructor returns.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.cb_name)
        CheckBox cb_name;

        public RecyclerViewHolder(View view) {
            super(view);
            x.view().inject(this, view);
        }
    }

    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<String> listBean;
        /**
         * id holds the initially selected position; a value outside 0 to size minus 1, such as -1,
         * leaves every row unchecked.
         */
        int id;

        public ArrayList<String> getDataBean() {
            return listBean;
        }

        public RecyclerAdapter(ArrayList<String> listBean, int id) {
            this.listBean = listBean;
            this.id = id;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_back_list_item, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
            // The check state is set on every bind because a recycled holder would otherwise keep
            // the state of the row it showed before.
            if (id == position) {
                viewHolder.cb_name.setChecked(true);
            } else {
                viewHolder.cb_name.setChecked(false);
            }
            viewHolder.cb_name.setText(listBean.get(position));
            viewHolder.cb_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped box is checked at once, but id is not changed, so a later rebind
                    // would check the original row again; the dialog closes right after in any
                    // case.
                    viewHolder.cb_name.setChecked(true);
                    selectedTextView.setText(listBean.get(position));
                    // The tag stores the chosen index next to the text, and the check below reads
                    // it back as an int.
                    selectedTextView.setTag(position);
                    // Turns the content label pink only when the trimmed input has 10 or more
                    // characters and a row is selected. It is never reset here.
                    if (inputEdit.getText().toString().trim().length() >= 10 && ((int) selectedTextView.getTag()) != -1) {
                        contentTextView.setTextColor(activity.getResources().getColor(R.color.pink));
                    }
                    dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the list's current size, so an empty list shows no rows.
            return listBean.size();
        }
    }

}
