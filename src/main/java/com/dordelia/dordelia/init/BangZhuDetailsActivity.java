package com.dordelia.dordelia.init;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.MyApplication;
import com.dordelia.dordelia.popupwindow.PhonePopupWindow;

public class BangZhuDetailsActivity extends MyBaseActivity {
	private String wen, da;
	private TextView tv_wen, tv_da;
	private ImageView iv_back;
	private PhonePopupWindow menuWindow;
	private Button btn_kefu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.bangzhu_details);

		PushAgent.getInstance(getApplicationContext()).onAppStart(); // 友盟推送
		MyApplication.getInstance().addActivity(this);// 添加Activity

		init();
	}

	private void init() {
		wen = getIntent().getStringExtra("wen");
		da = getIntent().getStringExtra("da");

		tv_wen = (TextView) findViewById(R.id.tv_wen);
		tv_da = (TextView) findViewById(R.id.tv_da);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_kefu = (Button) findViewById(R.id.btn_kefu);

		tv_wen.setText("Q：" + wen);
		tv_da.setText("A：" + da);

		// 呼叫客服
		btn_kefu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 实例化PhonePopupWindow
				menuWindow = new PhonePopupWindow(BangZhuDetailsActivity.this,
						itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation((View) findViewById(R.id.iv_back),
						Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			// 呼叫客服
			case R.id.btn_one:
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:4001234567"));
				startActivity(intent);
				break;

			// 在线客服
			case R.id.btn_tow:
				Intent i = new Intent(BangZhuDetailsActivity.this,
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
}
