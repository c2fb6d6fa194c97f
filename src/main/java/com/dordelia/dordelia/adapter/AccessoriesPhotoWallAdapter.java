/*
 * Shows a grid of photos, each a map with keys such as "img_url", "img_name" and "image_small",
 * and lets the user pick photos up to a limit. getView sizes each cell to a third of the screen
 * width. It restores the checked state from the map's "is_refinement" flag or from the activity's
 * static pathSelect list, and sets the background from the isselect array. Checking or unchecking
 * a box edits the static pathSelect and nameSelect lists of AccessoriesPhotoWallActivity together
 * and refreshes its tv_select_zongshu text and btn_pingjia button, so those static fields must be
 * set before any cell is shown.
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
import com.dordelia.dordelia.accessories.AccessoriesPhotoWallActivity;
import com.dordelia.dordelia.util.BitmapUtils;

import java.util.List;
import java.util.Map;

public class AccessoriesPhotoWallAdapter extends BaseAdapter {

	// 共有四个参数 Activity Context 图片list集合，选择文件数组
	private Activity activity;

	private Context mContext;
	private List<Map<String, String>> list;
	/**
	 * Indexed by list position, so it must hold at least as many entries as the list.
	 */
	private boolean[] isselect;
	private LayoutInflater inflater;

	public AccessoriesPhotoWallAdapter(Activity activity, Context mContext,
			List<Map<String, String>> list, boolean[] isselect) {
		this.activity = activity;
		this.mContext = mContext;
		this.list = list;
		this.isselect = isselect;
		inflater = (LayoutInflater) mContext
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

		// Three cells share the width minus 10 px; e.g. a 1080 px screen gives (1080 - 10) / 3 =
		// 356 px per image and 358 px for its background frame.
		int kuan = (wh - 10) / 3;

		View view = inflater.inflate(R.layout.hunsha_list_item, null);
		final ImageView iv_image = (ImageView) view.findViewById(R.id.image);
		 CheckBox checkbox = (CheckBox) view.findViewById(R.id.check_box);

		RelativeLayout rl_background = (RelativeLayout) view
				.findViewById(R.id.rl_background);

		// 设置GridView子项的高
		ViewGroup.LayoutParams params = iv_image.getLayoutParams();
		params.height = kuan;
		params.width = kuan;

		iv_image.setLayoutParams(params);

		// 设置GridView子项的背景
		ViewGroup.LayoutParams params_rl = rl_background.getLayoutParams();
		params_rl.height = kuan + 2;
		params_rl.width = kuan + 2;

		rl_background.setLayoutParams(params_rl);

		iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// These setChecked calls run before the listener is attached, and the view is freshly
		// inflated, so restoring state never adds paths to the selection lists.
		if ("1".equals(list.get(position).get("is_refinement"))) {
			checkbox.setChecked(true);
			iv_image.setColorFilter(Color.argb(125, 0, 0, 0));
		} else {
			checkbox.setChecked(false);
			iv_image.clearColorFilter();
		}

		// A photo whose url is already in pathSelect is shown checked again when its cell is
		// redrawn.
		for (int i = 0; i < AccessoriesPhotoWallActivity.pathSelect.size(); i++) {
			
			if (list.get(position).get("img_url").equals(AccessoriesPhotoWallActivity.pathSelect.get(i))) {
				checkbox.setChecked(true);
			}
			
		}

		// Keeps the checkbox from taking focus away from the grid item.
		checkbox.setFocusable(false);

		if (isselect[position]) {
			rl_background
					.setBackgroundResource(R.drawable.xuanpian_list_item_ok);
		} else {
			rl_background.setBackgroundResource(R.drawable.xuanpian_list_item_no);
		}

		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					AccessoriesPhotoWallActivity.pathSelect.add(list.get(
							position).get("img_url"));

					AccessoriesPhotoWallActivity.nameSelect.add(list.get(
							position).get("img_name"));
					iv_image.setColorFilter(Color.argb(125, 0, 0, 0));
					// truing must hold a decimal integer string, or Integer.valueOf throws.
					// Reaching the limit exactly enables the button; e.g. with truing "3", the
					// third pick enables it and blanks the count text.
					if (AccessoriesPhotoWallActivity.pathSelect.size() == Integer.valueOf(AccessoriesPhotoWallActivity.truing)) {
						AccessoriesPhotoWallActivity.tv_select_zongshu.setText("");
						AccessoriesPhotoWallActivity.btn_pingjia.setEnabled(true);
						AccessoriesPhotoWallActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
					}else if (AccessoriesPhotoWallActivity.pathSelect.size() < Integer.valueOf(AccessoriesPhotoWallActivity.truing)) {

						AccessoriesPhotoWallActivity.btn_pingjia.setEnabled(false);
						AccessoriesPhotoWallActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
					

					} else if (AccessoriesPhotoWallActivity.pathSelect.size() > Integer.valueOf(AccessoriesPhotoWallActivity.truing)) {
						Toast.makeText(
								mContext.getApplicationContext(),
								"最多可以选择" + AccessoriesPhotoWallActivity.truing + "张",
								1000).show();
						AccessoriesPhotoWallActivity.pathSelect.remove(list.get(position).get("img_url"));
						AccessoriesPhotoWallActivity.nameSelect.remove(list.get(position).get("img_name"));
						buttonView.setChecked(false);
						iv_image.clearColorFilter();
						return;
					}

					AccessoriesPhotoWallActivity.tv_select_zongshu.setText(AccessoriesPhotoWallActivity.pathSelect.size()
							+ "/" + AccessoriesPhotoWallActivity.truing);
				}

				else {

					// Url and name are removed by value, keeping the two lists in step.
					AccessoriesPhotoWallActivity.pathSelect.remove(list.get(position).get("img_url"));
					AccessoriesPhotoWallActivity.nameSelect.remove(list.get(position).get("img_name"));

					iv_image.clearColorFilter();
					// Dropping below the limit disables the button again.
					if (AccessoriesPhotoWallActivity.pathSelect.size() < Integer.valueOf(AccessoriesPhotoWallActivity.truing)) {

						AccessoriesPhotoWallActivity.btn_pingjia.setEnabled(false);
						
						AccessoriesPhotoWallActivity.btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
					}
					
					

					AccessoriesPhotoWallActivity.tv_select_zongshu.setText(AccessoriesPhotoWallActivity.pathSelect.size()
							+ "/" + AccessoriesPhotoWallActivity.truing);
				}

			}
		});

		// Loads the small image through BitmapUtils' transformation, with a fallback drawable on
		// error.
		Picasso.with(activity).load("http://img.photo-cdn.example/"+list.get(position).get("image_small")).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(iv_image);
		return view;
	}
}
