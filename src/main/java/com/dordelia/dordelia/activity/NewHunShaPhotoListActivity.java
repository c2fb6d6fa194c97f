/*
 * Opens a photo-list screen. onCreate hides the title bar before setting the new_hunsha_photo_list
 * layout, starts the push agent, registers the activity with MyApplication and calls init, which
 * has an empty body.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.init.MyApplication;

import android.os.Bundle;
import android.view.Window;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

public class NewHunShaPhotoListActivity extends MyBaseActivity{

	@Override
	protected int getLayoutId() {
		return 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* 友盟 */
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.onAppStart();
		MyApplication.getInstance().addActivity(NewHunShaPhotoListActivity.this);
		setContentView(R.layout.new_hunsha_photo_list);
		init();
	}

	private void init() {
		
	}
}
