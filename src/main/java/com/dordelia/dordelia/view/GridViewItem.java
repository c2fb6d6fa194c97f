/*
 * A selectable grid cell that inflates its layout into itself and hands out its image, checkbox
 * and overlay views through getters so an adapter can fill them. The checkbox reports each change
 * through onCheckedChanged, which forwards it to the single OnSelectChangeListener set on the
 * cell, if there is one. Both the user tapping the box and setSelect go through that same path, so
 * a listener sees programmatic changes as well as taps.
 */
package com.dordelia.dordelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;

public class GridViewItem extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    
    private SimpleDraweeView iv_image;
    private View view;
    private CheckBox checkbox;
    private FrameLayout check_box_layout;
    private ImageView is_have_layout;
    /**
     * At most one listener is kept; a new call to setOnSelectChangeListener replaces it, and null
     * stops forwarding.
     */
    private OnSelectChangeListener listener;


    private LinearLayout ll_pink_bian;

    public LinearLayout getLl_pink_bian() {
        return ll_pink_bian;
    }

    public FrameLayout getCheck_box_layout() {
        return check_box_layout;
    }

    public ImageView getIs_have_layout() {
        return is_have_layout;
    }

    public void setCheck_box_layout(FrameLayout check_box_layout) {
        this.check_box_layout = check_box_layout;
    }

    public GridViewItem(Context context) {
        this(context, null);
    }
    
    public GridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context);
    }
    
    private void init(Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root passed in, so view is this cell itself
        // and the inflated children become its direct content.
        view = inflate.inflate(R.layout.hunsha_list_item, this, true);
        iv_image = (SimpleDraweeView)view.findViewById(R.id.image);
        checkbox = (CheckBox)view.findViewById(R.id.check_box);
        check_box_layout = (FrameLayout)view.findViewById(R.id.check_box_layout);
        is_have_layout = (ImageView)view.findViewById(R.id.is_have_layout);
        ll_pink_bian = (LinearLayout)view.findViewById(R.id.ll_pink_bian);
        // The layout editor preview runs with isInEditMode true, and no listener is attached
        // there.
        if (!isInEditMode()) {
            checkbox.setOnCheckedChangeListener(this);
        }
    }


    /**
     * GONE also removes the checkbox from layout, but its checked state is kept and isSelect still
     * reports it.
     */
    public void isShowSelect(boolean isShow) {
        if(isShow){
            checkbox.setVisibility(VISIBLE);
        }else{
            checkbox.setVisibility(GONE);
        }
    }
    
    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.selectChange(buttonView, isChecked);
        }
    }
    
    public interface OnSelectChangeListener {
        void selectChange(CompoundButton buttonView, boolean isChecked);
    }
    
    /**
     * Description : 是否选中
     */
    public boolean isSelect() {
        return checkbox.isChecked();
    }
    
    /**
     * Description : 设置选中状态
     */
    public void setSelect(boolean select) {
        // CheckBox fires onCheckedChanged only when the state actually changes, so setting the
        // current value again does not reach the listener.
        checkbox.setChecked(select);
    }
    
    public View getView() {
        return view;
    }
    
    public SimpleDraweeView getIv_image() {
        return iv_image;
    }
    
    public CheckBox getCheckbox() {
        return checkbox;
    }
    
}
