/*
 * Collects a name, phone, email and address and returns them to the calling activity. The
 * annotations name the layout and the view bound to each field. initTitle turns the title bar's
 * right text into a confirm button whose clicks go to onClick. onClick runs chek and, only if it
 * passes, returns the four values as extras with RESULT_OK.
 */
package com.dordelia.dordelia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordelia.dordelia.util.ToastUtils;

@ContentView(R.layout.edit_address_layout)
public class Edit_address extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.address_name)
	private EditText et_name;
	@ViewInject(R.id.address_tel)
	private EditText et_tel;
	@ViewInject(R.id.address_email)
	private EditText et_email;
	@ViewInject(R.id.address_)
	private EditText et_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initTitle() {
		super.initTitle();
		setTitle("地址信息");
		getRightImageView().setVisibility(View.GONE);
		getRightTextView().setVisibility(View.VISIBLE);
		getRightTextView().setText("确定");
		getRightTextView().setBackgroundResource(R.drawable.btn_corners_lan);
		getRightTextView().setTextSize(16);
		getRightTextView().setPadding(20, 10, 20, 10);
		getRightTextView().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(chek()){
			Intent intent=new Intent();
			// Values are sent untrimmed, even though chek trims them for its test.
			intent.putExtra("name", et_name.getText().toString());
			intent.putExtra("tel", et_tel.getText().toString());
			intent.putExtra("email", et_email.getText().toString());
			intent.putExtra("address", et_address.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Checks name, phone, email and address in that order and stops at the first empty one, so
	 * only one message shows; whitespace-only input counts as empty.
	 */
	public boolean chek() {
		if (et_name.getText().toString().trim().isEmpty()) {
			ToastUtils.showMessage("名字不能为空");
			return false;
		} else if (et_tel.getText().toString().trim().isEmpty()) {
			ToastUtils.showMessage("电话不能为空");
			return false;
		} else if (et_email.getText().toString().trim().isEmpty()) {
			ToastUtils.showMessage("邮箱不能为空");
			return false;
		} else if (et_address.getText().toString().trim().isEmpty()) {
			ToastUtils.showMessage("地址不能为空");
			return false;
		} else {
			return true;
		}
	}
}
