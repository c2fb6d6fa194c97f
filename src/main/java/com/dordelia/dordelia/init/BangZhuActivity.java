/*
 * Shows a fixed help list of question-and-answer pairs held in memory, opens
 * BangZhuDetailsActivity with the pair for a tapped question, and offers a support button.
 * onCreate sets the layout, then init() fills list, installs the adapter and wires the click
 * listeners. The adapter, the row click handler and the detail screen all use the same "wen"
 * (question) and "da" (answer) keys. The support button builds a PhonePopupWindow whose buttons
 * report back to itemsOnClick, which dismisses that popup before acting.
 */
package com.dordelia.dordelia.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.MyApplication;
import com.dordelia.dordelia.popupwindow.PhonePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BangZhuActivity extends MyBaseActivity {
	/**
	 * Rows in display order, each map holding a question under "wen" and its answer under "da"; a
	 * row position indexes straight into this list.
	 */
	private List<Map<String, String>> list;
	private ListView lv_list;
	/**
	 * Read by getView, so it must be set before the list lays out any rows.
	 */
	private LayoutInflater inflater;
	private ImageView iv_back;
	/**
	 * Replaced on every support-button click; itemsOnClick dismisses whichever popup was created
	 * last.
	 */
	private PhonePopupWindow menuWindow;
	private Button btn_kefu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.bangzhu_list);
		// Looked up before init() because init() registers this button's listener and would fail
		// on a null reference.
		btn_kefu = (Button) findViewById(R.id.btn_kefu);
		PushAgent.getInstance(getApplicationContext()).onAppStart(); // 友盟推送
		MyApplication.getInstance().addActivity(this);// 添加Activity
		init();
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void init() {
		// Thirteen entries are added below; adding or reordering one changes both the visible rows
		// and which pair a tap sends.
		list = new ArrayList<Map<String, String>>();

		Map<String, String> map = new HashMap<String, String>();
		map.put("wen", "定金要如何支付");// 问
		map.put("da", "现平台主要使用“支付宝”或“微信”进行支付。");// 答
		list.add(map);

		map = new HashMap<String, String>();
		map.put("wen", "下单后可以退款吗");// 问
		map.put("da", "现平台暂不支持退款，支付定金款或尾款，无法退还。");// 答
		list.add(map);

		map = new HashMap<String, String>();
		map.put("wen", "哪里查看婚纱照");// 问
		map.put("da", "“我的”页面中进入“在线选片”模块－可以分别查看“底片／精修”。");// 答
		list.add(map);

		map = new HashMap<String, String>();
		map.put("wen", "拍摄完成后几天可以看到底片");// 问
		map.put("da", "支付尾款后7个工作日上传底片（底片是经过调色的）。");// 答
		list.add(map);

		map = new HashMap<String, String>();
		map.put("wen", "选择精修照后几天可以查看精修照");// 问
		map.put("da", "从提交日起10-15个工作日可以查看精修照。");// 答
		list.add(map);

		map = new HashMap<String, String>();
		map.put("wen", "选照入册后几天出产品");// 问
		map.put("da", "从提交日起3-5个工作日出拍版设计，确稿后正常出全件15个工作日，加急可缩短为10个工作日。");// 答
		list.add(map);

		map = new HashMap<String, String>();
		map.put("wen", "对精修有疑问怎么办");// 问
		map.put("da", "将不满意的照片编号以及精修要求发送至retouch@studio.example。");// 答
		list.add(map);

		map = new HashMap<String, String>();
		map.put("wen", "拍摄不满意怎么办");// 问
		map.put("da", "查看底片后若对照片不满意，可在评价内选择 “不满意”，提交评价后会由客服联系安排重拍 。");// 答
		list.add(map);

		map = new HashMap<String, String>();
		map.put("wen", "产品如何配送");// 问
		map.put("da", "我们将使用物流为您送货上门，套餐外产品物流费需用户自理。");// 答
		list.add(map);

		map = new HashMap<String, String>();
		map.put("wen", "产品签收须知");// 问
		map.put("da", "商品送达时，请务必亲自签收并当场检查商品完整。");// 答
		list.add(map);

		map = new HashMap<String, String>();
		map.put("wen", "想换入册照片怎么办");// 问
		map.put("da",
				"所有已选照片以及产品制作，不退不换，不做更改确认后的照片进入制作流程，不接受修改及退款。");// 答
		list.add(map);

		map = new HashMap<String, String>();
		map.put("wen", "想拍非套餐内的外景");// 问
		map.put("da", "需用户自己联系外景地是否接受商业拍摄，产生得门票费用和车费（包括摄影团队的外景费）需用户自付。");// 答
		list.add(map);

		map = new HashMap<String, String>();
		map.put("wen", "偏远地区邮费如何计算");// 问
		map.put("da", "新疆、西藏、内蒙古、青海、甘肃、宁夏等偏远地区邮费自理。");// 答
		list.add(map);

		lv_list = (ListView) findViewById(R.id.lv_list);
		iv_back = (ImageView) findViewById(R.id.iv_back);

		// The adapter reads list directly, so its count and row text always follow the entries
		// built above.
		lv_list.setAdapter(new BangZhuAdapter());

		lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(BangZhuActivity.this,
						BangZhuDetailsActivity.class);
				// Position 0 sends the first pair, under the same keys the detail screen reads
				// back.
				intent.putExtra("wen", list.get(position).get("wen"));
				intent.putExtra("da", list.get(position).get("da"));
				startActivity(intent);
			}
		});

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 呼叫客服
		btn_kefu.setOnClickListener(new OnClickListener() {

			// Each click builds a new popup tied to itemsOnClick and anchors it at the bottom
			// centre of the window via the list view.
			@Override
			public void onClick(View v) {
				// 实例化PhonePopupWindow
				menuWindow = new PhonePopupWindow(BangZhuActivity.this,
						itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation((View) findViewById(R.id.lv_list),
						Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置

			}
		});
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// Dismissing first closes the popup for every button, including ids the switch
			// ignores.
			menuWindow.dismiss();
			switch (v.getId()) {
			// 呼叫客服
			case R.id.btn_one:
				// ACTION_CALL dials at once instead of opening the dialer, which Android only
				// allows when the app holds the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:4001234567"));
				startActivity(intent);
				break;

			// 在线客服
			case R.id.btn_tow:
				// Opens ZaiXianActivity and hands it the chat page address under the "url" extra.
				Intent i = new Intent(BangZhuActivity.this,
						ZaiXianActivity.class);
				i.putExtra("url",
						"http://www2.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=1&language=zh-cn&");
				startActivity(i);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Serves list to lv_list; item ids equal positions, so id and position in onItemClick always
	 * agree.
	 */
	private class BangZhuAdapter extends BaseAdapter {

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

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a fresh row and ignores convertView, which is why the ViewHolder
			// lint check is suppressed; only the question is shown here, and the answer appears on
			// the detail screen.
			convertView = inflater.inflate(R.layout.bangzhu_item, null);
			TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			tv_text.setText(list.get(position).get("wen"));
			return convertView;
		}

	}
}
