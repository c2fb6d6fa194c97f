/*
 * Rebuilds every tag whenever the adapter reports a change. Each adapter view is wrapped in a
 * TagView holder, which carries the checked state and the click handler, and the holders are the
 * children the flow layout places. The adapter's selected set only decides the checked states at
 * each rebuild; clicks change the holders, not that set. Each click builds a fresh set for the
 * select listener, holding at most the clicked position.
 */
package com.dordelia.dordelia.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter, of which one at a time is checked: tapping an enabled tag
 * checks it and unchecks the others, tapping the checked tag unchecks it. Then the tag click
 * listener and the select listener are told.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnSelectListener {
        void onSelected(TagView tagView, Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(TagView tagView, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter must not be null. It is registered before the first build, so later
     * notifyDataChanged calls reach onChanged.
     */
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        onChanged();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged() {
        // Old holders are dropped before rebuilding, so checked states set by clicks are lost and
        // the adapter's selected set decides them again.
        removeAllViews();
        Set<Integer> selected = adapter.getSelectedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagView = new TagView(getContext());
            // The tag's own margins go to its holder, which is the child this layout places.
            ViewGroup.LayoutParams viewParams = view.getLayoutParams();
            MarginLayoutParams holderParams;
            if (viewParams instanceof MarginLayoutParams) {
                // The copy keeps the margins while the holder wraps its content; the tag keeps its
                // own width and height as FrameLayout params inside the holder.
                holderParams = new MarginLayoutParams((MarginLayoutParams) viewParams);
                holderParams.width = LayoutParams.WRAP_CONTENT;
                holderParams.height = LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(new FrameLayout.LayoutParams(viewParams.width, viewParams.height));
            } else {
                holderParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // The tag mirrors the holder's state, so checked-state selectors on the tag follow the
            // holder.
            view.setDuplicateParentStateEnabled(true);
            tagView.addView(view);
            tagView.setChecked(selected.contains(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(tagView, position);
                }
            });
            addView(tagView, holderParams);
        }
    }

    private void onTagClicked(TagView tagView, int position) {
        // Computed before the loop, because the loop unchecks this tag too; tapping the checked
        // tag therefore leaves every tag unchecked.
        boolean check = !tagView.isChecked();
        // The cast holds for the children onChanged adds, which are all TagView holders.
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).setChecked(false);
        }
        tagView.setChecked(check);
        if (onTagClickListener != null) {
            // Its boolean result does not change what follows; the select listener is told either
            // way.
            onTagClickListener.onTagClick(tagView, position, this);
        }
        if (onSelectListener != null) {
            // Tapping unchecked position 2 passes {2}; tapping it again passes an empty set.
            Set<Integer> selected = new HashSet<>();
            if (check) {
                selected.add(position);
            }
            onSelectListener.onSelected(tagView, selected);
        }
    }
}
