/*
 * Shows one help question and its answer, received from BangZhuActivity in the "wen" and "da"
 * intent extras, with a back button and a support button. onCreate sets the layout and registers
 * the activity with MyApplication, then init() reads the extras, fills both text views and wires
 * the two buttons.
 */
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
import com.dordelia.dordelia.popupwindow.PhoneKefuPopup;

public class BangZhuDetailsActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
	private String wen, da;
	private TextView tv_wen, tv_da;
	private ImageView iv_back;
	private Button btn_kefu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or requesting the feature throws.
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

		// A missing extra comes back null, and the concatenation then shows "Q：null" or "A：null".
		tv_wen.setText("Q：" + wen);
		tv_da.setText("A：" + da);

		// 呼叫客服
		btn_kefu.setOnClickListener(new OnClickListener() {

			// The popup is built with the hotline number and chat address on each click and is not
			// kept in a field.
			@Override
			public void onClick(View v) {
				// 实例化PhonePopupWindow
				new PhoneKefuPopup(BangZhuDetailsActivity.this, "4001234567", "http://www2.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=1&language=zh-cn&");
			}
		});

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


}
