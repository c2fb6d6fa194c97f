/*
 * Shows one check box per scene map, labelled with "name" and keyed by "id". The ids of checked
 * scenes are collected in the static ids list, which each new adapter empties.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The scenes a shoot can take place in (name, picture, id), one check box each; the ids of the
 * checked ones are kept in ids, emptied when a new list is shown.
 */
public class SceneSelectAdapter extends BaseAdapter {
    /**
     * Static, so there is a single list shared by every instance, and it outlives any one of them;
     * each new adapter clears it.
     */
    public static List<String> ids = new ArrayList<String>();
    private Context context;
    private List<Map<String, String>> list;

    public SceneSelectAdapter(Context context, Activity activity, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
        ids.clear();
    }

    @Override
    public int getCount() {
        return list.size();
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
        // A fresh box on every bind, so no recycled view can carry a listener for another scene.
        CheckBox box = new CheckBox(context);
        final String id = list.get(position).get("id");
        box.setText(list.get(position).get("name"));
        // The state is restored before the listener is attached, so setting it here does not touch
        // ids.
        box.setChecked(ids.contains(id));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Removing first keeps each id in ids at most once, however often its box is
                // toggled.
                ids.remove(id);
                if (isChecked) {
                    ids.add(id);
                }
            }
        });
        return box;
    }
}
