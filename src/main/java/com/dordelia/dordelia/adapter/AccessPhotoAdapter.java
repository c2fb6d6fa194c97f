/*
 * Builds a grid of photo tiles, each with a corner checkbox, and records the user's picks in the
 * static pathList and nameList and in the static AccessPhotoActivity.count. Every draw and every
 * check change also updates AccessPhotoActivity's counter text and its submit button, which is
 * enabled only when the count reaches required_photos. AccessPhotoActivity's required_photos,
 * count, btn_pingjia and tv_select_zongshu must therefore exist before the first getView. Creating
 * a new adapter replaces both lists, which clears the recorded picks for every reader.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessPhotoActivity;
import com.dordelia.dordelia.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccessPhotoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;//加载器
    private List<Map<String,String>> list;
    /**
     * Static, so code outside the adapter can read the picked "img_url" values; an entry is added
     * on check and removed on uncheck.
     */
    public static List<String> pathList;//用来存储用户勾选的照片路径
    /**
     * Runs parallel to pathList with the picked "img_name" values; both lists are removed by
     * value, which drops the first matching entry.
     */
    public static List<String> nameList;//用来存储用户勾选的照片名称
    private Activity activity;
    public AccessPhotoAdapter(Context context,Activity activity,List<Map<String,String>> list){
        this.context=context;
        this.activity = activity;
        this.list=list;
        // Assigns the static lists through this, so building a second adapter empties the picks
        // seen by the first.
        this.pathList = new ArrayList<String>();
        this.nameList = new ArrayList<String>();
        this.inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Tile side is a quarter of the screen width after 10 pixels are taken off, e.g. a width
        // of 1080 gives (1080-10)/4 = 267 pixels.
        int wh = display.getWidth();
        int kuan = (wh-10)/4;

        // Builds the tile in code on every call instead of reusing convertView, so each checkbox
        // and listener belongs to exactly one position.
        RelativeLayout layout = new RelativeLayout(context);
        final ImageView item1= new ImageView(context);
        item1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item1.setLayoutParams(new AbsListView.LayoutParams(kuan, kuan));
        // Fixed ids 1 and 2 let the image and the checkbox be found again with findViewById.
        item1.setId(1);
        layout.addView(item1);

        final CheckBox item2=new CheckBox(context);
        // The checkbox is 40 by 40 pixels, pinned to the tile's bottom-right corner.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(40, 40);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        item2.setBackgroundResource(R.drawable.radio_red);
        // Set before the listener is attached, so this call changes nothing in the shared lists or
        // the count.
        item2.setChecked(false);
        item2.setFocusable(false);
        // The transparent button drawable hides the standard check mark, so only the radio_red
        // background shows the state.
        item2.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        item2.setId(2);
        item2.setLayoutParams(lp);
        layout.addView(item2);
        //展示
        Picasso.with(activity).load("http://img.photostudio.example/"+list.get(position).get("image_small"))
                .transform(BitmapUtils.getRadiuTransformation())
                .error(R.drawable.zhuan)
                .into(item1);
        // Rows marked "1" in "is_refinement" start checked; because the listener is attached
        // later, this neither adds the row to pathList nor changes count.
        if("1".equals(list.get(position).get("is_refinement"))){
            item2.setChecked(true);
        }
        // Restores the checked state of rows already in pathList, so a selection survives when a
        // tile is rebuilt during scrolling.
        for (int i = 0;i<pathList.size();i++){
            if(list.get(position).get("img_url").equals(pathList.get(i))){
                item2.setChecked(true);
            }
        }
        // Enables the submit button whenever the stored picks already fill the quota, e.g. when
        // tiles are redrawn after a full selection.
        if(pathList.size()==(Integer.valueOf(AccessPhotoActivity.required_photos))){
            AccessPhotoActivity.btn_pingjia.setEnabled(true);
            AccessPhotoActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners);//改变背景
        }
        //动态改变文本
        AccessPhotoActivity.tv_select_zongshu.setText(AccessPhotoActivity.count+"/"+AccessPhotoActivity.required_photos);
        item2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On a check, the pick is recorded first and then undone if it goes past the
                // quota.
                if(isChecked){
                    pathList.add(list.get(position).get("img_url"));
                    nameList.add(list.get(position).get("img_name"));
                    AccessPhotoActivity.count++;
                    // Example with required_photos "3": a fourth check raises count to 4, shows
                    // the toast and removes the entries; setChecked(false) then calls this
                    // listener again through the else branch, which brings count back to 3, and
                    // because 3 < 3 is false the button stays enabled.
                    if(AccessPhotoActivity.count>Integer.valueOf(AccessPhotoActivity.required_photos)){
                        Toast.makeText(context, "最多可以选择" + AccessPhotoActivity.required_photos + "张", 1000).show();
                        pathList.remove(list.get(position).get("img_url"));
                        nameList.remove(list.get(position).get("img_name"));
                        // 取消勾选会回调下面的分支并将计数减一
                        buttonView.setChecked(false);
                    }else {
                        // Reaching the quota exactly turns the button on and gives it its active
                        // background.
                        if (AccessPhotoActivity.count==Integer.valueOf(AccessPhotoActivity.required_photos)){
                            AccessPhotoActivity.btn_pingjia.setEnabled(true);
                            AccessPhotoActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners);//改变背景
                        }
                        AccessPhotoActivity.tv_select_zongshu.setText(AccessPhotoActivity.count+"/"+AccessPhotoActivity.required_photos);
                    }
                }else {
                    // Unchecking removes the first entry equal to this row's values and lowers the
                    // shared count.
                    pathList.remove(list.get(position).get("img_url"));
                    nameList.remove(list.get(position).get("img_name"));
                    AccessPhotoActivity.count--;
                    AccessPhotoActivity.tv_select_zongshu.setText(AccessPhotoActivity.count+"/"+AccessPhotoActivity.required_photos);
                    // Falling below the quota turns the button off and gives it the cancelled
                    // background.
                    if(AccessPhotoActivity.count<Integer.valueOf(AccessPhotoActivity.required_photos)){
                        AccessPhotoActivity.btn_pingjia.setEnabled(false);
                        AccessPhotoActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);//改变背景
                    }
                }
            }
        });
        return layout;
    }
    /**
     * Converts dp to pixels with rounding to the nearest integer, e.g. 15 dp at density 1.5 gives
     * 22.5 + 0.5 = 23.
     */
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
