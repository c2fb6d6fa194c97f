/*
 * Shows the images of one sample group handed over by KePianActivity in the "entity" extra, with
 * the "name" extra as the title. init reads both extras, binds a KePianAdapter to the group's
 * image list and sets the back button to finish. zhuan is hidden at once because all the data
 * arrives in the Intent.
 */
package com.dordelia.dordelia.init;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.KePianAdapter;
import com.dordelia.dordelia.entity.KePianEntity;
import com.dordelia.dordelia.util.ToastUtils;

public class KePianDetailsActivity extends Activity {
	private ListView lv_kepian_details;
	private KePianAdapter list_adapter;
	private KePianEntity entity;
	private ImageView iv_back;
	private TextView title_name;
	// 主图版
		private LinearLayout zhuan;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ke_pian_details);
		init();
	}

	private void init() {
		String name=getIntent().getStringExtra("name");
		// The caller must put a KePianEntity under "entity"; getImageList is called on it below
		// without a check.
		entity = (KePianEntity) getIntent().getSerializableExtra("entity");
		lv_kepian_details = (ListView) findViewById(R.id.lv_kepian_details);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		title_name=(TextView) findViewById(R.id.title_name);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);
		list_adapter = new KePianAdapter(getApplicationContext(),
				KePianDetailsActivity.this, entity.getImageList());
		lv_kepian_details.setAdapter(list_adapter);
		title_name.setText(name);
		// 转动版
		zhuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.showMessage("正在加载数据，请稍后！");
			}
		});
		iv_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		// Hidden at the end of init, since this screen makes no request to wait for.
		zhuan.setVisibility(View.GONE);
	}

}
