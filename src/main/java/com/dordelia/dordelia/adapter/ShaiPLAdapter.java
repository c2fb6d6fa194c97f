/*
 * Shows at most count comments as plain text rows, each naming the writer and, for an answer, the
 * user answered.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordelia.dordelia.entity.ShaiCommentEntity;

import java.util.List;

/**
 * The comments under a show-off post, the first count of them: "name: text", or
 * "name 回复 other: text" for an answer (type 2).
 */
public class ShaiPLAdapter extends BaseAdapter {
    private Context context;
    private List<ShaiCommentEntity> list;
    private int count;

    public ShaiPLAdapter(Context context, List<ShaiCommentEntity> list, int count) {
        this.context = context;
        this.list = list;
        this.count = count;
    }

    @Override
    public int getCount() {
        // Example: count 3 with 5 comments shows 3 rows; with 2 comments it shows 2; a null list
        // shows none.
        return list == null ? 0 : Math.min(count, list.size());
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        ShaiCommentEntity comment = list.get(position);
        String who = comment.getUser_name();
        // Type is compared as a string, so only exactly "2" adds the answered user's name.
        if ("2".equals(comment.getType())) {
            who += " 回复 " + comment.getC_user_name();
        }
        // Example: writer A answering B with "hi" gives "A 回复 B：hi"; a plain comment gives "A：hi".
        text.setText(who + "：" + comment.getComment());
        return text;
    }
}
