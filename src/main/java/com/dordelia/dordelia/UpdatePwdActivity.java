/*
 * Changes the password for the phone number passed in as the "phone" extra, in two steps. First
 * the user requests a verification code; then the code and the new password are submitted. The
 * send button starts a 60-second countdown and calls codeHttp. The change button validates the
 * three inputs and calls subandroidforgetHttp. Both requests run on background threads and post
 * their replies to mHandler, which handles the password-change reply (message 6) and opens
 * LoginActivity with type "false" on success.
 */
package com.dordelia.dordelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.init.LoginActivity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class UpdatePwdActivity extends MyBaseActivity implements View.OnClickListener {
	private EditText et_account;
	private EditText et_code;
	private EditText et_pwd;
	private EditText et_pwd_two;
	private TextView tv_title;
	private Button btn_register;
	private Button btn_send;
	private ImageView iv_back;
	/**
	 * Phone number from the intent, shown read-only in et_account and used for both requests.
	 */
	private String phone;
	/**
	 * Kept so onDestroy can cancel a countdown that is still running.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Message 6 holds the change-password reply. A "result" of "code" means a wrong code and
	 * "code_" an expired one. Any other value counts as success. A reply without "result" throws
	 * and is only printed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				String result2 = msg.getData().getString("value");
				try {
					System.out.println(result2);
					JSONObject object = new JSONObject(result2);
					if ("code".equals(object.getString("result"))) {
						Toast.makeText(getApplicationContext(), "验证码不正确", 1000).show();
					} else if ("code_".equals(object.getString("result"))) {
						Toast.makeText(getApplicationContext(), "验证码过期", 1000).show();
					} else {
						Toast.makeText(getApplicationContext(), "修改密码成功!", 1000).show();
						Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
						intent.putExtra("type", "false");
						startActivity(intent);
					} 
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_pwd);
		phone = getIntent().getStringExtra("phone");
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		et_account = (EditText) findViewById(R.id.et_account);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_pwd_two = (EditText) findViewById(R.id.et_pwd_two);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_send = (Button) findViewById(R.id.btn_send);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改密码");
		btn_register.setText("修改密码");
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdatePwdActivity.this.finish();
			}
		});
		et_account.setText(phone);
		// Disabled so both requests always go to the passed-in number.
		et_account.setEnabled(false);
		btn_send.setEnabled(true);
		btn_register.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// A delay of 0 queues the countdown start on the main thread, so it begins after this
			// click handler returns; the code request starts right away.
			new Handler().postDelayed(timeRnRunnable, 0);
			codeHttp(et_account.getText().toString());
			break;
		case R.id.btn_register:

			// Checks run in order: empty code, then empty password, then mismatch. Only the first
			// failing check shows its toast.
			if ("".equals(et_code.getText().toString())) {
				Toast.makeText(getApplicationContext(), "验证码不能为空!", 1000).show();
			} else if ("".equals(et_pwd.getText().toString())) {
				Toast.makeText(getApplicationContext(), "密码不能为空!", 1000).show();
			} else if (!et_pwd.getText().toString().equals(et_pwd_two.getText().toString())) {
				Toast.makeText(getApplicationContext(), "两次密码不一致!", 1000).show();
			} else {
				subandroidforgetHttp(et_account.getText().toString());
			}
			break;
		}

	}

	// 定时器
	Runnable timeRnRunnable = new Runnable() {
		@Override
		public void run() {
			// 60000 ms total with 1000 ms ticks. Example: at 42700 ms left, integer division shows
			// "已发送 (42秒)". The button stays disabled until onFinish re-enables it and clears the
			// code input.
			countDownTimer = new CountDownTimer(60000, 1000) {
				public void onTick(long millisUntilFinished) {
					int secondsRemaining = (int) (millisUntilFinished / 1000);
					btn_send.setEnabled(false);
					btn_send.setText("已发送 (" + secondsRemaining + "秒)");
				}

				public void onFinish() {
					btn_send.setEnabled(true);
					btn_send.setText("发送验证码");
					et_code.setText("");
				}

			}.start();
		}
	};

	// 获取验证码
	public void codeHttp(String phone) {
		// Posts the number as "mobile"; the reply is sent to mHandler as message 5.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePairParam("mobile", phone));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestByHttpPost.doPost(params,
							"http://api.shop.example/ios.php?g=Android&m=User&a=valicode");
					System.out.println(result);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 5;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	 // 忘记密码
	public void subandroidforgetHttp(String phone) {
		// Reads phone, password and code from the fields at call time rather than from the
		// parameter.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePairParam("phone", et_account.getText().toString()));
		params.add(new NameValuePairParam("password", et_pwd.getText().toString()));
		params.add(new NameValuePairParam("code", et_code.getText().toString()));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestByHttpPost.doPost(params,
							"https://api.shop.example/ios.php?g=Android&m=User&a=subandroidforget");
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 6;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// On a network or parse failure a toast is shown on the main thread; the
					// screen stays open.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "网络错误，请稍后重试", 1000).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Stops ticks from touching the button and code field after the activity is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取InputMethodManager，并强制隐藏输入法键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Touches not consumed by a child view reach the activity here and close the soft
		// keyboard.
		imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}
}
