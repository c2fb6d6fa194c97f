/*
 * Shows the result of a deposit payment, chosen by the "type" extra in the launching intent.
 * onCreate hides the title bar, reports the app start to the push agent and registers the screen
 * with MyApplication, then initView inflates the layout, reads the extra and finds the views. init
 * then sets the image, text and buttons for the case.
 */
package com.dordelia.dordelia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.init.MyBaseActivity;

/**
 * 支付成功或失败
 */
public class ZhifuIsOkActivity extends MyBaseActivity {
	private ImageView iv_zhifu;
	private TextView tv_zhifu;
	private Button btn_red,btn_dingdan;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before setContentView in initView, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this); // 添加当前Activity到MyApplication中
		initView();	
	}
	private void initView() {
		setContentView(R.layout.zhifu_isok);
		type = getIntent().getStringExtra("type");
		iv_zhifu = (ImageView) findViewById(R.id.iv_zhifu);
		tv_zhifu = (TextView) findViewById(R.id.tv_zhifu);
		btn_red = (Button) findViewById(R.id.btn_red);
		btn_dingdan = (Button) findViewById(R.id.btn_dingdan);
		init();	
	}
	private void init() {
		// Comparing from the literal side avoids a crash when the extra is missing. Any value
		// other than "100" or "200" keeps the layout's default image, text and button, and btn_red
		// gets no listener.
		if("100".equals(type)){
			iv_zhifu.setBackgroundResource(R.drawable.zhifu_ok);
			tv_zhifu.setText("您的定金已支付成功！");
			btn_red.setText("回到首页");
			btn_red.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// On success this button only shows a toast and stays on this screen.
					Toast.makeText(getApplicationContext(), "回到首页", 1000).show();
				}
			});
		}else if("200".equals(type)){
			iv_zhifu.setBackgroundResource(R.drawable.zhifu_cuo);
			tv_zhifu.setText("您的定金已支付失败！");
			btn_red.setText("重新购买");
			btn_red.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// On failure, closing this screen returns the user to the screen that opened
					// it.
					finish();
				}
			});
		}
		// The orders button is wired for every type, including unknown ones.
		btn_dingdan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhifuIsOkActivity.this, WodeDDActivity.class);
				startActivity(intent);
				// Finishing here means Back from the orders list does not return to this result
				// screen.
				finish();
			}
		});
	}

}
