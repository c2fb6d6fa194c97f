/*
 * Lists an item's add-ons from maps with "name", "price", "count" and "image" keys, inflating a
 * new row per call. The title shows the name alone when count is "1" and appends the count
 * otherwise. The price is shown after a ￥ sign, and the image loads through BitmapUtils'
 * transformation.
 */
package com.dordelia.dordelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.util.BitmapUtils;

import java.util.List;
import java.util.Map;

public class LPDetailFuJiaAdapter extends BaseAdapter {	
	
	private List<Map<String,String>> list;
	private Context context;
	private LayoutInflater inflater;
	
	public LPDetailFuJiaAdapter(Context context, List<Map<String, String>> list) {
		
		this.list = list;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 平铺控件
		View view = inflater.inflate(R.layout.fujiaxiang_details_item, null);
		ImageView image = (ImageView)view.findViewById(R.id.image);
		TextView tv_jiage = (TextView)view.findViewById(R.id.tv_jiage);
		TextView tv_biaoti = (TextView)view.findViewById(R.id.tv_biaoti);
		
		
		// 附加项样式调整逻辑
		if ("1".equals(list.get(position).get("count"))) {
			// Count is compared as text, so only exactly "1" shows the bare name.
			tv_biaoti.setText(list.get(position).get("name"));
			tv_jiage.setText("￥"+list.get(position).get("price"));
			
		}else {
			
			// Any other count is appended after an "x"; e.g. name "Veil" with count "2" shows
			// "Veilx2".
			tv_jiage.setText("￥"+list.get(position).get("price"));
			tv_biaoti.setText(list.get(position).get("name") + "x" +list.get(position).get("count"));
			
		}
		

		// 图片加载
		Picasso.with(context).load("http://img.photo-cdn.example/"+list.get(position).get("image")).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(image);
		
		return view;
	}

}
