/*
 * Builds one list row per map from the fujiaxiang_item layout and keeps each row's name, price,
 * type, count and checked state in public static arrays indexed by position. Rows with "type" "1"
 * show a count that the plus and minus buttons change, never below 1. Rows with "type" "0" or "2"
 * show a plain price and always have a count of 1. The first time a position is drawn, its
 * "is_choose" and "count" values set the starting selection and count. Later draws keep whatever
 * the user changed, because the restored flags block that reset.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.util.BitmapUtils;

import java.util.List;
import java.util.Map;

public class LPFuJiaAdapter extends BaseAdapter {

	/**
	 * Quantity per row, indexed by list position. It becomes at least 1 once the row is drawn, and
	 * for type "1" rows it survives redraws.
	 */
	public static int[] sums;
	public static String[] names;
	public static String[] prices;
	public static String[] types;
	/**
	 * Checked state per row, written by the checkbox listener and by the is_choose restore in
	 * getView.
	 */
	public static boolean[] select;

	private List<Map<String, String>> list;// 数据集合
	private LayoutInflater inflater;
	private Context context;
	// rows already restored from is_choose, so a redraw keeps the user's choice and count
	private boolean[] restored;

	public LPFuJiaAdapter(Context context, List<Map<String, String>> list) {

		super();
		this.list = list;
		this.context = context;
		// Every array is sized once from the list, so the list must keep its size while this
		// adapter is used. Because the arrays are static, constructing another adapter replaces
		// them for all readers.
		sums = new int[list.size()];
		names = new String[list.size()];
		prices = new String[list.size()];
		select = new boolean[list.size()];
		types = new String[list.size()];
		restored = new boolean[list.size()];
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
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so nothing carries
		// over in the view. The row's state comes back only from the static arrays.
		convertView = inflater.inflate(R.layout.fujiaxiang_item, null);
		final CheckBox cb_select = (CheckBox) convertView
				.findViewById(R.id.cb_select);
		final ImageView image = (ImageView) convertView
				.findViewById(R.id.image);
		LinearLayout shuzi_shang = (LinearLayout) convertView
				.findViewById(R.id.shuzi_shang);
		RelativeLayout jiage_shang = (RelativeLayout) convertView
				.findViewById(R.id.jiage_shang);
		LinearLayout ll_shuzi = (LinearLayout) convertView
				.findViewById(R.id.ll_shuzi);
		LinearLayout ll_jiage = (LinearLayout) convertView
				.findViewById(R.id.ll_jiage);
		TextView tv_jiage = (TextView) convertView.findViewById(R.id.tv_jiage);
		TextView tv_biaoti = (TextView) convertView
				.findViewById(R.id.tv_biaoti);
		TextView tv_one = (TextView) convertView.findViewById(R.id.tv_one);
		TextView tv_two = (TextView) convertView.findViewById(R.id.tv_two);
		RelativeLayout rl_jia = (RelativeLayout) convertView
				.findViewById(R.id.rl_jia);
		RelativeLayout rl_jian = (RelativeLayout) convertView
				.findViewById(R.id.rl_jian);
		final TextView tv_shu = (TextView) convertView.findViewById(R.id.tv_shu);
		// The layout is chosen by the "type" value. Any value other than "0", "1" or "2" leaves
		// both layouts untouched and leaves names, prices and types null for that position.
		if ("1".equals(list.get(position).get("type"))) {
			shuzi_shang.setVisibility(View.VISIBLE);
			ll_shuzi.setVisibility(View.VISIBLE);
			ll_jiage.setVisibility(View.GONE);
			jiage_shang.setVisibility(View.GONE);
			tv_two.setText("￥" + list.get(position).get("price") + "/套");
			tv_one.setText("[  " + list.get(position).get("name") + "  ]");
			// The count defaults to 1 only while it is still 0. A count raised by the plus button
			// therefore stays after the row is redrawn.
			if (sums[position] == 0) {
				sums[position] = 1;
			}
			tv_shu.setText("" + sums[position]);
			names[position] = list.get(position).get("name");
			prices[position] = list.get(position).get("price");
			types[position] = list.get(position).get("type");
		} else if ("0".equals(list.get(position).get("type"))) {
			shuzi_shang.setVisibility(View.GONE);
			ll_shuzi.setVisibility(View.GONE);
			ll_jiage.setVisibility(View.VISIBLE);
			jiage_shang.setVisibility(View.VISIBLE);
			tv_jiage.setText(list.get(position).get("price"));
			tv_biaoti.setText(list.get(position).get("name"));
			// Type "0" rows hide the count controls, so their count is forced back to 1 on every
			// draw.
			sums[position] = 1;
			names[position] = list.get(position).get("name");
			prices[position] = list.get(position).get("price");
			types[position] = list.get(position).get("type");
		} else if ("2".equals(list.get(position).get("type"))) {
			shuzi_shang.setVisibility(View.GONE);
			ll_shuzi.setVisibility(View.GONE);
			ll_jiage.setVisibility(View.VISIBLE);
			jiage_shang.setVisibility(View.VISIBLE);
			tv_jiage.setText(list.get(position).get("price"));
			tv_biaoti.setText(list.get(position).get("name"));
			// Type "2" behaves the same as type "0": price layout only and a fixed count of 1.
			sums[position] = 1;
			names[position] = list.get(position).get("name");
			prices[position] = list.get(position).get("price");
			types[position] = list.get(position).get("type");
		}

		// The row view is new on each call, so a selection made earlier has to be reapplied from
		// the array.
		if (true == select[position]) {
			cb_select.setChecked(true);
		}

		// On first display the row's is_choose flag overrides the select value checked above. "1"
		// restores the saved count; anything else starts the row unselected with count 1. Integer.valueOf
		// throws NumberFormatException if "count" is missing or not a whole number.
		if ("1".equals(list.get(position).get("is_choose")) && !restored[position]) {
			cb_select.setChecked(true);
			select[position] = true;
			sums[position] = Integer.valueOf(list.get(position).get("count"));
			tv_shu.setText("" + sums[position]);
		} else if (!restored[position]) {
			select[position] = false;
			sums[position] = 1;
		}
		// After the first draw this position is never seeded from the map again. Later user
		// changes to select and sums are therefore kept.
		restored[position] = true;

		rl_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no upper bound. For example, tapping plus at a count of 3 stores 4 and
				// shows "4".
				sums[position] = sums[position] + 1;
				tv_shu.setText("" + sums[position]);
			}
		});

		rl_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The floor is 1. At a count of 1, a tap gives 0, which is reset to 1 and shown as
				// "1".
				sums[position] = sums[position] - 1;
				if (sums[position] < 1) {
					sums[position] = 1;
					tv_shu.setText("1");
				} else {
					tv_shu.setText("" + sums[position]);
				}
			}
		});

		// This listener is attached after the setChecked calls above, so those setup calls do not
		// reach it. That is why select is written directly during the restore.
		cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					select[position] = true;
				} else {
					select[position] = false;
				}
			}
		});

		// Tapping the image flips the checkbox, and that flip goes through the listener above,
		// which updates select.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_select.isChecked()) {
					cb_select.setChecked(false);
				} else {
					cb_select.setChecked(true);
				}
			}
		});

		// The image URL is the fixed host plus the map's "image" value. It is drawn with the
		// rounded transformation, and the zhuan drawable is shown if loading fails.
		Picasso.with(context)
				.load("http://img.photo-studio.example/"
						+ list.get(position).get("image"))
				.transform(BitmapUtils.getRadiuTransformation())
				.error(R.drawable.zhuan).into(image);

		return convertView;
	}

}
