/*
 * Builds a photo grid in code, one square thumbnail per map with a checkbox overlaid in the
 * bottom-right corner. Checking a cell records its "img_url" in pathList and its "img_name" in
 * nameList. Both lists are static and are reset by each constructor call. The selection is capped
 * at MeiZhaoPhotoWallActivity.required_photos. After every change, the adapter updates that
 * activity's static counter text and enables btn_pingjia only when the selection exactly meets the
 * requirement. Each draw rebuilds the cell and rechecks it from "is_refinement" and from pathList.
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
import com.dordelia.dordelia.activity.MeiZhaoPhotoWallActivity;
import com.dordelia.dordelia.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeiZhaoPhotoAdapter extends BaseAdapter {
	
	/**
	 * Names of the selected photos. Entries are added and removed together with pathList, each
	 * list by value.
	 */
	public static List<String> nameList;
	public static List<String> pathList;
	private List<Map<String, String>> list; // 数据集合
	private LayoutInflater inflater;
	private Context context;
	private Activity activity;

	public MeiZhaoPhotoAdapter(Context context, Activity activity,
			List<Map<String, String>> list) {
		super();
		this.context = context;
		this.activity = activity;
		this.list = list;
		nameList =  new ArrayList<String>();
		pathList = new ArrayList<String>();
		// 获取LayoutInflater实例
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int wh = display.getWidth();
		// This is the cell side in pixels. For example, a 720 px wide display gives (720 - 10) / 4
		// = 177.
		int kuan = (wh - 10) / 4;

		RelativeLayout layout = new RelativeLayout(context);
		ImageView item1 = new ImageView(context);
		item1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		item1.setLayoutParams(new AbsListView.LayoutParams(kuan, kuan));
		item1.setId(1);
		layout.addView(item1);
		final CheckBox item2 = new CheckBox(context);

		// The checkbox is 60 by 60 pixels, larger than the grid's image corner area, and pinned
		// bottom-right.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(60, 60);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		item2.setBackgroundResource(R.drawable.radio_red);
		item2.setChecked(false);
		item2.setFocusable(false);
		// The transparent button leaves only the radio_red background to show whether the cell is
		// checked.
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
			// The listener is attached later, so this check changes neither pathList nor nameList.
			item2.setChecked(true);
		}

		// The checkmark is re-derived from pathList on each draw, because the cell is rebuilt.
		// Each map needs an "img_url", or equals is called on null.
		for (int i = 0; i < pathList.size(); i++) {
			if (list.get(position).get("img_url").equals(pathList.get(i))) {
				item2.setChecked(true);
			}
		}

		// Integer.valueOf throws NumberFormatException for a non-numeric required_photos. On
		// redraw this only enables the button and never disables it.
		if (pathList.size() == Integer
				.valueOf(MeiZhaoPhotoWallActivity.required_photos)) {
			MeiZhaoPhotoWallActivity.btn_pingjia.setEnabled(true);
			MeiZhaoPhotoWallActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
		}
		MeiZhaoPhotoWallActivity.tv_select_zongshu.setText(pathList.size() + "/"
				+ MeiZhaoPhotoWallActivity.required_photos);
		
		item2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					
					// The URL and the name are added before the cap is tested. If the size then
					// exceeds required_photos, both are removed again and the box is unchecked.
					// That uncheck re-enters this listener with false and refreshes the counter.
					pathList.add(list.get(position).get("img_url"));
					nameList.add(list.get(position).get("img_name"));
					if (pathList.size() > Integer
							.valueOf(MeiZhaoPhotoWallActivity.required_photos)) {
						Toast.makeText(context,
								"最多可以选择" + MeiZhaoPhotoWallActivity.required_photos + "张", 1000)
								.show();
						pathList.remove(list.get(position).get("img_url"));
						nameList.remove(list.get(position).get("img_name"));
						buttonView.setChecked(false);
					} else {
						// Unlike the other grid, a successful check below the requirement also
						// greys out the button. This keeps the button in step even if it was
						// enabled earlier.
						if (pathList.size() < Integer
								.valueOf(MeiZhaoPhotoWallActivity.required_photos)) {
							MeiZhaoPhotoWallActivity.btn_pingjia.setEnabled(false);
							MeiZhaoPhotoWallActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
						}
						// 选满所需张数时把按钮设为可用
						if (pathList.size() == Integer
								.valueOf(MeiZhaoPhotoWallActivity.required_photos)) {
							MeiZhaoPhotoWallActivity.btn_pingjia.setEnabled(true);
							MeiZhaoPhotoWallActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
						}
						MeiZhaoPhotoWallActivity.tv_select_zongshu.setText(pathList
								.size() + "/" + MeiZhaoPhotoWallActivity.required_photos);
					}

				} else {
					// Each list drops its first matching value independently. The lists stay
					// aligned by index only while URLs and names are not repeated.
					pathList.remove(list.get(position).get("img_url"));
					nameList.remove(list.get(position).get("img_name"));
					MeiZhaoPhotoWallActivity.tv_select_zongshu.setText(pathList.size()
							+ "/" + MeiZhaoPhotoWallActivity.required_photos);
					if (pathList.size() < Integer
							.valueOf(MeiZhaoPhotoWallActivity.required_photos)) {
						MeiZhaoPhotoWallActivity.btn_pingjia.setEnabled(false);
						MeiZhaoPhotoWallActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
					}
				}

			}

		});

		return layout;
	}

	/**
	 * Multiplies dp by the display density and adds 0.5 before truncating. For example, 20 dp at a
	 * density of 3 gives 60.
	 */
	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

}
