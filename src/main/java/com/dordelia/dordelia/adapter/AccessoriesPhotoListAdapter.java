/*
 * Drives a strip of square thumbnails with checkboxes that stays in sync with
 * AccessoriesPhotoListActivity's gallery, its two pagers and its page views. Which items are
 * selected is stored in boolean arrays indexed by position: the one passed to the constructor and
 * the activity's static isselect. A checkbox on the item currently selected in the gallery toggles
 * that item, copies the state to the checkbox with id 2 on the matching page, recounts, updates
 * the counter text and sets the submit button. The button is enabled only when the count equals
 * truing, and a pick past that limit is undone with a toast. A checkbox on any other item only
 * moves the gallery and both pagers to that position.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessoriesPhotoListActivity;
import com.dordelia.dordelia.util.BitmapUtils;

import java.util.List;
import java.util.Map;

/**
 * 带勾选框的图片列表适配器
 */
public class AccessoriesPhotoListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<Map<String, String>> list;
    private boolean[] isselect ;
    /**
     * The row at this position is made focusable when drawn.
     */
    private int index;//点击的哪个图片 传进来
    private Activity activity;
    public AccessoriesPhotoListAdapter(Activity activity,Context mContext,List<Map<String, String>> list,boolean[] isselect,int index){
        this.activity = activity;
        this.mContext=mContext;
        this.list=list;
        this.isselect = isselect;
        this.index = index;
        inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        //得到手机屏幕的宽度，可是尺寸也可以
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int wh = display.getWidth();
        // Thumbnail side is a third of the screen width after 10 pixels are taken off, e.g. 1080
        // gives 356; the background is 2 pixels larger on each side so it shows as a border.
        int kuan = (wh-10)/3;
        View view;
        // Recycles convertView, so every piece of state that depends on position is set again
        // below: the listener, the checked state, the dimming, the background and the visibility.
        if(convertView==null){
            view=inflater.inflate(R.layout.hunsha_list_item,null);
        }else{
            view=convertView;
        }
        final ImageView iv_image=(ImageView)view.findViewById(R.id.image);
        final CheckBox checkbox=(CheckBox)view.findViewById(R.id.check_box);
        RelativeLayout rl_background=(RelativeLayout)view.findViewById(R.id.rl_background);
        ViewGroup.LayoutParams params = iv_image.getLayoutParams();
        params.height = kuan;
        params.width = kuan;
        iv_image.setLayoutParams(params);
        ViewGroup.LayoutParams params_rl = rl_background.getLayoutParams();
        params_rl.height = kuan+2;
        params_rl.width = kuan+2;
        rl_background.setLayoutParams(params_rl);
        iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clearing the old listener before setChecked stops the state restore from running a
        // recycled row's listener with that row's position.
        checkbox.setOnCheckedChangeListener(null);
        if(isselect[position]){
            checkbox.setChecked(true);
            // A half-transparent black filter (alpha 125) dims selected thumbnails.
            iv_image.setColorFilter(Color.argb(125,0,0,0));
        }else{
            checkbox.setChecked(false);
            iv_image.clearColorFilter();
        }
        if(index == position){
            view.setFocusable(true);
        }
        checkbox.setFocusable(false);
        //改变背景
        if(isselect[position]){
            rl_background.setBackgroundResource(R.drawable.xuanpian_list_item_ok);
        }else{
            rl_background.setBackgroundResource(R.drawable.xuanpian_list_item_no);
        }
        // The item at the activity's index_select always gets the "ok" background, whether or not
        // it is selected.
        if(AccessoriesPhotoListActivity.index_select==position){
            rl_background.setBackgroundResource(R.drawable.xuanpian_list_item_ok);
        }
        // Checkboxes show only while the submit button's current text is "确认入册", so changing that
        // text elsewhere switches them all on or off when rows are redrawn.
        if(AccessoriesPhotoListActivity.btn_pingjia.getText().toString().equals("确认入册")){
            checkbox.setVisibility(View.VISIBLE);
        }else {
            checkbox.setVisibility(View.GONE);
        }
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Compares the gallery's selected item id with this position, so only the current
                // item can be toggled here.
                if(AccessoriesPhotoListActivity.gallery.getSelectedItemId()==position){
                    if(isChecked){
                        iv_image.setColorFilter(Color.argb(125,0,0,0));
                        AccessoriesPhotoListActivity.isselect[position] = true;
                        CheckBox check = (CheckBox) AccessoriesPhotoListActivity.viewContainter.get(position).findViewById(2);
                        check.setChecked(true);
                        // Recounts from the activity's static array rather than keeping a running
                        // total, so the count cannot drift from the flags.
                        int count = 0;
                        for (int i=0;i<AccessoriesPhotoListActivity.isselect.length;i++){
                            if(AccessoriesPhotoListActivity.isselect[i] == true){
                                count++;
                            }
                        }
                        AccessoriesPhotoListActivity.tv_select_zongshu.setText(count+"/"+AccessoriesPhotoListActivity.truing);
                        // Example with truing "3": the third checked item makes count 3, which
                        // turns the button on.
                        if(count==Integer.valueOf(AccessoriesPhotoListActivity.truing)){
                            AccessoriesPhotoListActivity.btn_pingjia.setEnabled(true);
                            AccessoriesPhotoListActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners);//改变背景
                            iv_image.setColorFilter(Color.argb(125,0,0,0));
                            AccessoriesPhotoListActivity.isselect[position] = true;
                            CheckBox check1 = (CheckBox) AccessoriesPhotoListActivity.viewContainter.get(position).findViewById(2);
                            check1.setChecked(true);
                        }else if(count<Integer.valueOf(AccessoriesPhotoListActivity.truing)){
                            AccessoriesPhotoListActivity.btn_pingjia.setEnabled(false);
                            AccessoriesPhotoListActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);//改变背景
                            iv_image.setColorFilter(Color.argb(125,0,0,0));
                            AccessoriesPhotoListActivity.isselect[position] = true;
                            CheckBox check1 = (CheckBox) AccessoriesPhotoListActivity.viewContainter.get(position).findViewById(2);
                            check1.setChecked(true);
                            int countes = 0;
                            for (int i=0;i<isselect.length;i++){
                                if(isselect[i] == true){
                                    countes++;
                                }
                            }
                            AccessoriesPhotoListActivity.tv_select_zongshu.setText(countes + "/" + AccessoriesPhotoListActivity.truing);
                        }else if(count>Integer.valueOf(AccessoriesPhotoListActivity.truing)){
                            iv_image.clearColorFilter();
                            AccessoriesPhotoListActivity.isselect[position] = false;
                            CheckBox check1 = (CheckBox) AccessoriesPhotoListActivity.viewContainter.get(position).findViewById(2);
                            check1.setChecked(false);
                            checkbox.setChecked(false);
                            Toast.makeText(mContext.getApplicationContext(), "最多可以选择" + AccessoriesPhotoListActivity.truing + "张", 1000).show();
                            int countes = 0;
                            for (int i=0;i<isselect.length;i++){
                                if(isselect[i] == true){
                                    countes++;
                                }
                            }
                            AccessoriesPhotoListActivity.tv_select_zongshu.setText(countes+"/"+AccessoriesPhotoListActivity.truing);
                        }
                    }else {
                        // Unchecking clears the flag and the dimming, unchecks the page's
                        // checkbox, recounts, and turns the button off if the count is now below
                        // the quota.
                        iv_image.clearColorFilter();
                        AccessoriesPhotoListActivity.isselect[position] = false;
                        CheckBox check1 = (CheckBox) AccessoriesPhotoListActivity.viewContainter.get(position).findViewById(2);
                        check1.setChecked(false);
                        int count = 0;
                        for (int i=0;i<AccessoriesPhotoListActivity.isselect.length;i++){
                            if(AccessoriesPhotoListActivity.isselect[i] == true){
                                count++;
                            }
                        }
                        AccessoriesPhotoListActivity.tv_select_zongshu.setText(count+"/"+AccessoriesPhotoListActivity.truing);
                        if(count<(Integer.valueOf(AccessoriesPhotoListActivity.truing))){
                            AccessoriesPhotoListActivity.btn_pingjia.setEnabled(false);
                            AccessoriesPhotoListActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);//改变背景
                        }
                    }
                }else{
                    // Moves the gallery and both pagers to the tapped position so it becomes the
                    // current item.
                    AccessoriesPhotoListActivity.gallery.setSelection(position);
                    AccessoriesPhotoListActivity.viewPage.setCurrentItem(position);
                    AccessoriesPhotoListActivity.viewpage_datu.setCurrentItem(position);
                }
            }
        });
        // The thumbnail is loaded last from the row's "image_small" path, with rounded corners;
        // R.drawable.zhuan is shown if loading fails.
        Picasso.with(activity).load("http://img.photostudio.example/"+list.get(position).get("image_small"))
                .transform(BitmapUtils.getRadiuTransformation())
                .error(R.drawable.zhuan)
                .into(iv_image);
        return view;
    }
}
