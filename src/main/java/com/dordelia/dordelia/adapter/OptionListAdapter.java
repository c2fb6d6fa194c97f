/*
 * Backs a pop-up option list of plain strings. The row whose text equals the current text of the
 * given TextView is coloured pink, and every other row gets text_color4.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordelia.dordelia.R;

import java.util.List;

//弹出框的适配器
public class OptionListAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private LayoutInflater inflater;
	private TextView tv_all;
	// 适配器的构造函数，传递上下文和数据列表
	public OptionListAdapter(Context context, List<String> list,
			TextView tv_all) {
		this.context = context;
		this.list = list;
		this.tv_all=tv_all;
		this.inflater = (LayoutInflater) context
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

	// 重写getView方法
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so no row state carries over
		// between positions.
		View view = inflater.inflate(R.layout.access_option_list_item, null);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(list.get(position));
		// 将数据设置到item中
		if (tv_all !=null) {
			if (tv_all.getText().toString().equals(list.get(position))) {
				tv.setTextColor(context.getResources()
						.getColor(R.color.pink));
			}else {
				tv.setTextColor(context.getResources().getColor(
						R.color.text_color4));
			}

		}else{
			tv.setTextColor(context.getResources().getColor(
					R.color.text_color4));
		}

		return view;
	}
	
}
