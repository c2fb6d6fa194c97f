/*
 * Drives a phone-number registration screen. It turns on push and keeps polling for the device
 * registration id. It checks whether a typed 11-digit number is already registered, and it
 * requests an SMS code while the send button counts down 60 seconds. It then validates the form
 * and posts phone, password, code and device token. Each network call runs on its own thread and
 * hands the raw response to mHandler under a what code (4 check, 5 code, 6 register); the handler
 * runs on the main thread, parses the JSON and updates the views. isRegister is written by the
 * check response and read by the send-code branch, and deviceToken is written by a timer thread
 * and read when the register request is built.
 */
package com.dordelia.dordelia.init;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.socks.library.KLog;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.MyApplication;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ToastUtils;
import com.dordelia.dordelia.util.YanZheng;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends MyBaseActivity implements
		View.OnClickListener {

	private EditText et_account;
	private EditText et_code;
	private EditText et_pwd;
	private EditText et_pwd_two;
	private Button btn_register;
	private Button btn_send;

	private ImageView iv_back;

	/**
	 * Starts true; handler case 4 sets it true when the server reports the number as taken and
	 * false otherwise, and onClick reads it only for numbers shorter than 11 digits.
	 */
	private boolean isRegister = true;

	// 友盟推送所加
	private String deviceToken;

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, which happens later in init().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		
		MyApplication.getInstance().addActivity(this);

		// 友盟推送
		// 在启动应用程序时必须调用
		// 开启推送
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.enable();
		deviceToken = UmengRegistrar.getRegistrationId(getApplicationContext());
		PushAgent.getInstance(getApplicationContext()).onAppStart();

		// 未取到设备号时每800毫秒重试，直到取到为止
		if (deviceToken.isEmpty()) {
			Timer timer = new Timer();
			// The task runs on the Timer's own thread, first at once and then every 800 ms; after
			// the token arrives, the next tick cancels it, e.g. token found at 1600 ms, task
			// cancelled at 2400 ms.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (deviceToken.isEmpty()) {
						deviceToken = UmengRegistrar
								.getRegistrationId(getApplicationContext());
						System.out.println("*********************" + deviceToken);
					} else {
						this.cancel();
					}
				}
			}, 0, 800);
		}
		// All findViewById calls in init() depend on setContentView running first inside it.
		init();
	}

	private void init() {
		setContentView(R.layout.register);

		et_account = (EditText) findViewById(R.id.et_account);

		et_code = (EditText) findViewById(R.id.et_code);

		et_pwd = (EditText) findViewById(R.id.et_pwd);

		et_pwd_two = (EditText) findViewById(R.id.et_pwd_two);

		btn_register = (Button) findViewById(R.id.btn_register);

		btn_send = (Button) findViewById(R.id.btn_send);

		iv_back = (ImageView) findViewById(R.id.iv_back);

		btn_register.setOnClickListener(this);

		btn_send.setOnClickListener(this);

		iv_back.setOnClickListener(this);

		// Every edit of the account field re-runs the watcher: phone check at length 11, button
		// colour, and clearing the code field.
		et_account.addTextChangedListener(watcher);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back:
			finish();
			break;
		// 验证码
		case R.id.btn_send:
			KLog.e("===============================");
			// Checks run in order (empty, format via YanZheng.phoneIsok, short and unregistered),
			// and only if all pass does the countdown start and the code request go out.
			if ("".equals(et_account.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请输入手机号码!", 1000)
						.show();
			} else if (!(YanZheng.phoneIsok(et_account.getText().toString()))) {
				Toast.makeText(getApplicationContext(), "手机号格式不正确!", 1000)
						.show();
			} else if (et_account.getText().toString().length() < 11
					&& !isRegister) {
				Toast.makeText(getApplicationContext(), "请输入手机号", 1000).show();
			} else {
				// 开始60秒倒计时并请求验证码
				new Handler().postDelayed(timeRnRunnable, 0);
				codeHttp(et_account.getText().toString());
			}
			break;
		// 注册
		case R.id.btn_register:

			// Length must be exactly 11 before anything else is checked, e.g. "1234567890" (10
			// digits) only shows the phone toast.
			if (et_account.getText().toString().length() != 11) {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号！", 1000)
						.show();
			}else if(!"".equals(et_code.getText().toString()) && et_code.getText().toString() != null){
				if ("".equals(et_pwd.getText().toString()) || et_pwd.getText().toString() == null) {
					Toast.makeText(getApplicationContext(), "请填写密码", 1000)
							.show();
				} else if ("".equals(et_pwd_two.getText().toString()) || et_pwd.getText().toString() == null) {
					Toast.makeText(getApplicationContext(), "请确认密码", 1000)
							.show();
				} else if (("".equals(et_account.getText().toString()) || et_account.getText().toString() == null)) {
					Toast.makeText(getApplicationContext(), "请填写手机号", 1000)
							.show();
				} else {
					if (!et_pwd.getText().toString().equals(et_pwd_two
							.getText().toString())) {
						Toast.makeText(getApplicationContext(), "两次密码输入不一致", 1000)
								.show();
					} else if (et_pwd.getText().toString().length() > 18) {
						Toast.makeText(getApplicationContext(), "密码大于18位！", 1000)
								.show();
					} else if (et_pwd.getText().toString().length() < 6) {
						Toast.makeText(getApplicationContext(), "密码小于6位！", 1000)
								.show();
					} else {
						registerHttp();
					}
				}
			}
			else{
				Toast.makeText(getApplicationContext(), "验证码不能为空！", 1000)
				.show();
			}

			break;
		}
	}

	private TextWatcher watcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			// Each time the text reaches exactly 11 characters a new check is sent, so deleting
			// and retyping the last digit sends two requests.
			if (et_account.getText().toString().length() == 11) {
				isphoneHttp(et_account.getText().toString());
			}
			// Any other length only greys the text; the enabled state is changed only by handler
			// case 4 and the countdown.
			if (et_account.getText().toString().length() < 11
					|| et_account.getText().toString().length() > 11) {
				btn_send.setTextColor(getResources().getColor(R.color.huise));
			}
			// Clears any code typed for the previous number on every edit.
			et_code.setText("");
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	/**
	 * 60秒验证问题
	 */

	Runnable timeRnRunnable = new Runnable() { // 验证码倒计时

		public void run() {
			// 60 000 ms total with 1000 ms ticks; integer division turns remaining ms into whole
			// seconds, e.g. 59 400 gives 59. Every tick keeps the button disabled, and onFinish
			// re-enables it and clears the code.
			new CountDownTimer(60 * 1000, 1000) {
				public void onTick(long millisUntilFinished) {

					int miao = (int) (millisUntilFinished / 1000);
					btn_send.setEnabled(false);
					btn_send.setText("已发送 (" + miao + "秒)");
				}

				public void onFinish() {
					btn_send.setEnabled(true);
					btn_send.setText("发送验证码");
					et_code.setText("");
				}

			}.start();
		}

	};

	/**
	 * 用户名是否存在
	 */
	public void isphoneHttp(final String phone) {
		// The request runs off the main thread and the result goes to mHandler as what 4; on an
		// exception nothing is sent, so the button keeps its current state.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePairParam("phone", phone));

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 获取到参数result的值
					String result = RequestByHttpPost
							.doPost(
									params,
									"http://api.photo-service.example/ios.php?g=Android&m=User&a=checkphone");

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 验证码获取
	 * 
	 * @param phone
	 */
	public void codeHttp(final String phone) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The same number is sent under the key "mobile" here, and the reply comes back as what 5.
		params.add(new NameValuePairParam("mobile", phone));

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 获取到参数result的值
					String result = RequestByHttpPost
							.doPost(
									params,
									"http://api.photo-service.example/ios.php?g=Android&m=User&a=valicode");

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

	/**
	 * 注册上传的参数
	 */
	public void registerHttp() {
		// Field values are read here on the main thread before the worker starts; mobile_type is
		// always "1".
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		System.out.println(deviceToken);
		params.add(new NameValuePairParam("phone", et_account.getText()
				.toString()));
		params.add(new NameValuePairParam("password", et_pwd.getText()
				.toString()));
		params.add(new NameValuePairParam("code", et_code.getText().toString()));
		params.add(new NameValuePairParam("mobile_type", "1"));
		params.add(new NameValuePairParam("mobile_code", deviceToken));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 获取到参数result的值，将注册的信息上传到服务器
					String result = RequestByHttpPost
							.doPost(
									params,
									"https://api.photo-service.example/ios.php?g=Android&m=User&a=subandroidregist");

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 6;
					msg.setData(data);
					// what 6 selects the registration-result branch of mHandler.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 处理返回的信息
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String result = msg.getData().getString("value");
			switch (msg.what) {

			// 判断用户名是否存在
			case 4:
				try {
					JSONObject object = new JSONObject(result);
					// "no" means the number is taken: the send button is greyed and disabled. Any
					// other value makes it red and enabled.
					if ("no".equals(object.getString("result"))) {
						btn_send.setTextColor(getResources().getColor(
								R.color.huise));
						ToastUtils.showMessage("手机号已存在！");
						btn_send.setEnabled(false);
						isRegister = true;
					} else {
						btn_send.setTextColor(Color.RED);
						btn_send.setEnabled(true);
						isRegister = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// 注册是否成功
			case 6:
				try {
					System.out.println(result);
					JSONObject object = new JSONObject(result);
					// "code" means a wrong code, "code_" means an expired code, and any other
					// value counts as success and closes the screen; a missing "result" key throws
					// JSONException, which is only printed.
					if ("code".equals(object.getString("result"))) {
						Toast.makeText(getApplicationContext(), "验证码不正确",
								1000).show();
					} else if ("code_".equals(object.getString("result"))) {
						Toast.makeText(getApplicationContext(), "验证码过期",
								1000).show();
					} else {
						Toast.makeText(getApplicationContext(), "注册成功!",
								1000).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 点击空白处隐藏输入法
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches not consumed by child views reach here; the account field's window token
		// stands for the whole window, so the keyboard hides whichever field has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0); // 强制隐藏键盘
		return super.onTouchEvent(event);
	}
}
