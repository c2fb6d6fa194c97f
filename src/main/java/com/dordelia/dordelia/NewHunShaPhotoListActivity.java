/*
 * Opens a title-less screen with the new_hunsha_photo_list layout after reporting app start to the
 * push agent and passing itself to MyApplication's addActivity; init has an empty body.
 */
package com.dordelia.dordelia;

import android.os.Bundle;
import android.view.Window;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.init.MyBaseActivity;

public class NewHunShaPhotoListActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 统计应用启动数据
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.new_hunsha_photo_list);
		init();
	}

	private void init() {
	}
}
