/*
 * Resets an account password through phone verification, reusing the registration layout with its
 * title and submit text changed. The send button checks the phone number, starts a 60-second
 * countdown on the main thread and posts the number to the code endpoint on a worker thread. The
 * submit button checks the code and both password fields, then posts phone, password and code on
 * another worker thread. Workers hand the response string to mHandler, which parses it on the main
 * thread, shows the outcome and finishes on success; onDestroy cancels the countdown so its
 * callbacks stop touching views.
 */
package com.dordelia.dordelia.init;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends MyBaseActivity implements
		android.view.View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return 0;
	}
	private EditText et_account, et_code, et_pwd, et_pwd_two;
	private TextView tv_title;
	private TextView btn_register;
	private Button btn_send;
	private ImageView iv_back;
	private boolean isRegister = true;
	/**
	 * Holds only the most recent countdown, since each send click replaces it.
	 */
	private CountDownTimer cdt;
	Runnable timeRnRunnable = new Runnable() {

		@Override
		public void run() {
			cdt = new CountDownTimer(60 * 1000L, 1000L) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division truncates, so 59,400 ms left shows as 59 seconds; disabling
					// on every tick keeps the button locked for the whole countdown.
					int seconds = (int) (millisUntilFinished / 1000);
					btn_send.setEnabled(false);
					btn_send.setText("已发送 (" + seconds + "秒)");
				}

				@Override
				public void onFinish() {
					btn_send.setEnabled(true);
					btn_send.setText("发送验证码");
					// The code field is cleared when the countdown ends.
					et_code.setText("");
				}
			};
			cdt.start();
		}
	};

	@Override
	protected void onDestroy() {
		if (cdt != null) {
			cdt.cancel();
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Workers put the raw response under the "value" key.
			String result = msg.getData().getString("value");
			switch (msg.what) {

			// 修改密码接口返回
			case 6:
				try {
					System.out.println(result);
					JSONObject jsonObject = new JSONObject(result);

					// getString throws if the body is not JSON or has no "result" key, and the
					// catch below then only logs, with no toast shown.
					if ("code".equals(jsonObject.getString("result"))) {
						Toast.makeText(getApplicationContext(), "验证码不正确",
								1000).show();
					} else if ("code_".equals(jsonObject.getString("result"))) {
						Toast.makeText(getApplicationContext(), "验证码过期",
								1000).show();

					} else {
						// Any other result value counts as success and closes the screen.
						Toast.makeText(getApplicationContext(), "修改密码成功!",
								1000).show();
						finish();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The registration layout is shared, and the title and submit text are relabelled below.
		setContentView(R.layout.register);

		PushAgent.getInstance(getApplicationContext()).onAppStart(); // 友盟推送
		MyApplication.getInstance().addActivity(this);// 添加Activity

		et_account = (EditText) findViewById(R.id.et_account);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd_two = (EditText) findViewById(R.id.et_pwd_two);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_send = (Button) findViewById(R.id.btn_send);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		tv_title.setText("重置密码");
		btn_register.setText("重置密码");
		btn_send.setEnabled(true); // 按钮是否可以点击
		btn_send.setTextColor(Color.RED); // 按钮里的字体颜色
		btn_register.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		// 提交
		case R.id.btn_register:
			// Checks run in order and stop at the first failure: code present, password present,
			// then confirmation matching.
			if ("".equals(et_code.getText().toString())) {
				Toast.makeText(getApplicationContext(), "验证码不能为空!", 1000).show();
			} else if ("".equals(et_pwd.getText().toString())) {
				Toast.makeText(getApplicationContext(), "密码不能为空!", 1000).show();
			} else if (!et_pwd.getText().toString()
					.equals(et_pwd_two.getText().toString())) {
				Toast.makeText(getApplicationContext(), "两次密码不一致!", 1000).show();
			} else {
				subandroidforgetHttp(et_account.getText().toString());
			}
			break;

		// 获取验证码
		case R.id.btn_send:
			if ("".equals(et_account.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请输入手机号码!", 1000).show();
			} else if (!PhoneUtils.isPhoneNumber(et_account.getText().toString())) {
				Toast.makeText(getApplicationContext(), "手机号格式不正确!", 1000)
						.show();
			} else {
				// The Handler is made on the main thread inside the click, so the timer is built
				// and ticks there; the countdown starts before the request, whatever its outcome.
				new Handler().postDelayed(this.timeRnRunnable, 0);
				codeHttp(et_account.getText().toString());
			}
			break;
		}
	}

	/*
	 * 获取验证码接口
	 */
	public void codeHttp(final String phone) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePairParam("mobile", phone));
		// The request runs off the main thread; if doPost throws, the exception is only logged and
		// no message reaches mHandler.
		new Thread(new Runnable() { // 开启线程
					public void run() {
						try {
							String value = RequestByHttpPost
									.doPost(
											params,
											"http://api.studio.example/ios.php?g=Android&m=User&a=valicode");
							System.out.println(value);
							Message msg = new Message(); // message
							Bundle data = new Bundle(); // bundle 存放数据
							data.putString("value", value);
							msg.what = 5;
							msg.setData(data);
							mHandler.sendMessage(msg); // 发送消息
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start(); // 别忘了开启线程
	}

	/*
	 * 修改密码接口
	 */
	public void subandroidforgetHttp(final String phone) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The field values are read here on the main thread, before the worker starts.
		params.add(new NameValuePairParam("phone", et_account.getText()
				.toString()));
		params.add(new NameValuePairParam("password", et_pwd.getText()
				.toString()));
		params.add(new NameValuePairParam("code", et_code.getText().toString()));
		new Thread(new Runnable() { // 开启线程
					public void run() {
						try {
							String value = RequestByHttpPost
									.doPost(
											params,
											"https://api.studio.example/ios.php?g=Android&m=User&a=subandroidforget");
							Message msg = new Message(); // message
							Bundle data = new Bundle(); // bundle 存放数据
							data.putString("value", value);
							// The value 6 selects the reset-response branch in mHandler.
							msg.what = 6;
							msg.setData(data);
							mHandler.sendMessage(msg); // 发送消息
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start(); // 别忘了开启线程
	}

	@Override
	// 点击空白处，键盘收回
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The activity only receives touches that no view consumed, so tapping blank space hides
		// the keyboard; this field's window token works for every field because all share this
		// window.
		imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}
}
