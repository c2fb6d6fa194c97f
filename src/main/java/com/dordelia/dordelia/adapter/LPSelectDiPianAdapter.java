/*
 * Builds a grid of photo cells in code, each a square thumbnail with a small checkbox in its
 * bottom-right corner. Checking a cell adds its "img_url" to the static pathList. The list is
 * capped at LPSelectJingXiuActivity.required_photos, and a check past the cap is undone with a
 * toast. Every draw and every check writes the "selected/required" counter into that activity's
 * static tv_select_zongshu. It also enables btn_pingjia when the count equals the requirement and
 * disables it when an uncheck drops below it. Cells are rebuilt on each getView call, and their
 * checked state is recomputed from "is_refinement" and pathList.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.dordelia.dordelia.lp.LPSelectJingXiuActivity;
import com.dordelia.dordelia.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LPSelectDiPianAdapter extends BaseAdapter {

    /**
     * Holds the "img_url" of each selected photo, in the order checked. Every constructor call
     * starts it empty, which drops selections made through an earlier adapter.
     */
    public static List<String> pathList;

    private List<Map<String, String>> list; // 数据集合
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;

    public LPSelectDiPianAdapter(Context context, Activity activity,
                                 List<Map<String, String>> list) {
        super();
        this.context = context;
        this.activity = activity;
        this.list = list;
        pathList = new ArrayList<>();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int wh = display.getWidth();
        // This is the cell side in pixels: the display width minus 10, split into four. For
        // example, a width of 1080 gives (1080 - 10) / 4 = 267.
        int kuan = (wh - 10) / 4;

        RelativeLayout layout = new RelativeLayout(context);
        ImageView item1 = new ImageView(context);
        item1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item1.setLayoutParams(new AbsListView.LayoutParams(kuan, kuan));
        // Ids 1 and 2 tell the image and the checkbox apart within this cell's RelativeLayout.
        item1.setId(1);
        layout.addView(item1);
        final CheckBox item2 = new CheckBox(context);

        // The checkbox is 40 by 40 pixels and pinned to the cell's bottom-right corner.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(40, 40);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        item2.setBackgroundResource(R.drawable.radio_red);
        item2.setChecked(false);
        item2.setFocusable(false);
        // With a transparent button drawable, the checked state is shown only through the
        // radio_red background.
        item2.setButtonDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        item2.setId(2);
        item2.setLayoutParams(lp);
        layout.addView(item2);

        Picasso.with(context)
                .load("http://img.photo-studio.example/"
                        + list.get(position).get("image_small"))
                .transform(BitmapUtils.getRadiuTransformation())
                .error(R.drawable.zhuan).into(item1);
        // 是否精修
        if ("1".equals(list.get(position).get("is_refinement"))) {
            // The change listener is attached only further down. Checking here therefore does not
            // add the photo to pathList or change the counter.
            item2.setChecked(true);
        }

        // This restores the checkmark for photos already in pathList, because the cell is new on
        // each draw. A map without "img_url" throws a NullPointerException here.
        for (int i = 0; i < pathList.size(); i++) {
            if (list.get(position).get("img_url").equals(pathList.get(i))) {
                item2.setChecked(true);
            }
        }

        // Integer.valueOf throws NumberFormatException if required_photos is not a whole number.
        // This draw-time check only enables the button and never disables it.
        if (pathList.size() == Integer
                .valueOf(LPSelectJingXiuActivity.required_photos)) {
            LPSelectJingXiuActivity.btn_pingjia.setEnabled(true);
            LPSelectJingXiuActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
        }
        // The counter reads selected over required, for example "3/5".
        LPSelectJingXiuActivity.tv_select_zongshu.setText(pathList.size() + "/"
                + LPSelectJingXiuActivity.required_photos);

        item2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {

                    // The URL is added before the cap is tested. For example, with 5 required and
                    // 5 selected, checking a sixth gives a size of 6, which is over 5. The photo
                    // then gets a toast, is removed and is unchecked.
                    pathList.add(list.get(position).get("img_url"));
                    if (pathList.size() > Integer
                            .valueOf(LPSelectJingXiuActivity.required_photos)) {
                        Toast.makeText(context,
                                "最多可以选择" + LPSelectJingXiuActivity.required_photos + "张", 1000)
                                .show();
                        pathList.remove(list.get(position).get("img_url"));
                        // Unchecking here fires this listener again with false. That call removes
                        // the URL once more, which is a no-op unless it appears twice, and it sets
                        // the counter back to "5/5". The button stays enabled because 5 is not
                        // below 5.
                        buttonView.setChecked(false);
                    } else {
                        // 选满所需张数时把按钮设为可用
                        if (pathList.size() == Integer
                                .valueOf(LPSelectJingXiuActivity.required_photos)) {
                            LPSelectJingXiuActivity.btn_pingjia.setEnabled(true);
                            LPSelectJingXiuActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
                        }
                        LPSelectJingXiuActivity.tv_select_zongshu.setText(pathList
                                .size() + "/" + LPSelectJingXiuActivity.required_photos);
                    }

                } else {
                    // List.remove(Object) drops only the first equal URL. Falling below the
                    // requirement greys out btn_pingjia.
                    pathList.remove(list.get(position).get("img_url"));
                    LPSelectJingXiuActivity.tv_select_zongshu.setText(pathList.size()
                            + "/" + LPSelectJingXiuActivity.required_photos);
                    if (pathList.size() < Integer
                            .valueOf(LPSelectJingXiuActivity.required_photos)) {
                        LPSelectJingXiuActivity.btn_pingjia.setEnabled(false);
                        LPSelectJingXiuActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
                    }
                }

            }

        });

        return layout;
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and rounding. For example, 40 dp
     * at a density of 1.5 gives 40 × 1.5 + 0.5 = 60.5, truncated to 60.
     */
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
