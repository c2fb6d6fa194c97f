/*
 * Shows a bottom popup that builds one button per list entry, using the entry's "name" as its text
 * and its "type", parsed as an int, as the view id. One shared click listener can therefore tell
 * the choices apart by id. The three-argument constructor supplies four fixed report reasons
 * through reasons(). The cancel button and any touch released above the button list dismiss the
 * popup.
 */
package com.dordelia.dordelia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按列表生成选项按钮的弹出窗口
 *
 */
public class ShaiPopupWindow extends PopupWindow {

	private Button btn_cancel;  
	private LinearLayout pop_layout;
	private View mMenuView;
	private Activity mContext;
	/**
	 * Static, so each constructor call overwrites the one value shared by all instances.
	 */
	private static int position;
	/**
	 * The older screens' report menu: four fixed reasons, told apart by the ids btn_one to btn_four.
	 */
	public ShaiPopupWindow(Activity context, View.OnClickListener itemsOnClick, int position) {
		this(context, itemsOnClick, position, reasons());
	}

	/**
	 * Pairs each name with the id at the same index, stored as a decimal string that the list
	 * constructor parses back; the two arrays must stay the same length.
	 */
	private static List<Map<String, String>> reasons() {
		String[] names = {"色情低俗", "广告骚扰", "政治敏感", "其他"};
		int[] ids = {R.id.btn_one, R.id.btn_tow, R.id.btn_therr, R.id.btn_four};
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", names[i]);
			map.put("type", String.valueOf(ids[i]));
			list.add(map);
		}
		return list;
	}

	@SuppressWarnings("deprecation")
	public ShaiPopupWindow(Activity context,View.OnClickListener itemsOnClick,int position,List<Map<String, String>> list) {
		super(context);
		ShaiPopupWindow.position = position;
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.shai_report_msg, null);
		pop_layout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// Buttons appear in list order. A missing or non-numeric "type" makes Integer.valueOf
		// throw, so the popup is not built.
		for(int i=0;i<list.size();i++){
			setButton(pop_layout, list.get(i).get("name"), Integer.valueOf(list.get(i).get("type")), itemsOnClick);
		}

		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 点击弹出框上方区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A touch released higher than pop_layout's top edge dismisses the popup;
				// returning true consumes every touch on the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
	

	
	/**
	 * Each entry adds two children to ll: the button and a divider below it. The button's id is
	 * the entry's type, so duplicate types give duplicate ids. The divider is a line_color view
	 * one dp tall, converted to pixels with ScreenUtil.dp2px.
	 */
	private void setButton(LinearLayout ll, String name, int type,View.OnClickListener click) {
		Button btn = new Button(mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(lp);
		btn.setText(name);
		btn.setId(type);
		btn.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		btn.setTextColor(mContext.getResources().getColor(R.color.text_color_66));
		btn.setOnClickListener(click);

		TextView textView = new TextView(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(1.0F));
		textView.setLayoutParams(params);
		textView.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));

		ll.addView(btn);
		ll.addView(textView);
	}
}
