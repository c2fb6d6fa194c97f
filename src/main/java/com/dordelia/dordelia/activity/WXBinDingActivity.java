/*
 * Lets a user who has just signed in with a third-party account bind a phone number and register.
 * The avatar, name, openid, unionid and type arrive as extras on the launching intent, and the
 * avatar and name are shown on screen. The send button validates the phone, starts a 60-second
 * countdown and requests a verification code. The register button sends the phone, code, city,
 * name and third-party ids to the server. On success it either hands an isOk result back to the
 * caller or saves the user, opens HomePageActivity and posts bus notifications. The city comes
 * from SwitchCityActivity through request code 109.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.UserEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.PhoneUtils;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 第三方登录后绑定手机号
 */
public class WXBinDingActivity extends MyBaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private TextView text_back;
	private EditText et_account, et_code, et_pwd;
	private TextView btn_register, btn_send, text_city, register_city;
	private TextView tv_name, tv_yonghuxieyi;
	private SimpleDraweeView image;

	private String headview_icon, openid, unionid, type, name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setFull();
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// Any of these extras may be null. Only headview_icon and name are null-checked before
		// use; the other three are sent to the server exactly as received.
		headview_icon = getIntent().getStringExtra("headview_icon");
		openid = getIntent().getStringExtra("openid");
		unionid = getIntent().getStringExtra("unionid");
		type = getIntent().getStringExtra("type");
		name = getIntent().getStringExtra("name");
		tv_yonghuxieyi = (TextView) findViewById(R.id.tv_yonghuxieyi);
		et_account = (EditText) findViewById(R.id.et_account);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_send = (TextView) findViewById(R.id.btn_send);
		text_city = (TextView) findViewById(R.id.text_city);
		register_city = (TextView) findViewById(R.id.register_city);
		tv_name = (TextView) findViewById(R.id.tv_name);
		image = (SimpleDraweeView) findViewById(R.id.image);
		text_back = (TextView) findViewById(R.id.text_back);
		if (headview_icon != null) {
			image.setImageURI(ImageUtils2.buildImageUri(headview_icon));
		}
		if (name != null) {
			// Html.fromHtml turns markup and entities into plain text, and that text is what
			// binDingHttp later sends as the "name" parameter.
			tv_name.setText(Html.fromHtml(name).toString());
		}
		btn_register.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		text_back.setOnClickListener(this);
		register_city.setOnClickListener(this);
		tv_yonghuxieyi.setOnClickListener(this);
		findViewById(R.id.yonghuxieyi).setOnClickListener(this);
		// The watcher runs on every edit of the phone field, recolouring the send button and
		// clearing the code field.
		et_account.addTextChangedListener(watcher);
	}

	@Override
	public void initTitle() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_wxbin_ding;
	}

	/**
	 * 监听触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This runs only for touches that no child view consumes, so tapping empty space hides the
		// soft keyboard.
		DialogUtil.toggleKeyboard(et_account, "close");
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(this.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.text_back:
			finish();
			break;
		case R.id.btn_send:
			if (et_account.getText().toString().trim().length() == 0) {
				ToastUtil.show("手机号不能为空");
				return;
			}
			if (!PhoneUtils.isPhoneNumber(et_account.getText().toString())) {
				ToastUtil.show("手机号格式不正确!");
				return;
			}

			// The countdown is posted with zero delay, before the code request goes out. The
			// button is therefore locked for 60 seconds whether or not the request succeeds.
			new Handler().postDelayed(timeRnRunnable, 0);// 倒计时

			codeHttp(et_account.getText().toString());

			break;
		case R.id.register_city:
			intent = new Intent();
			intent.setClass(this, SwitchCityActivity.class);
			// 109 is the request code that onActivityResult matches to read the chosen city.
			startActivityForResult(intent, 109);
			break;
		case R.id.btn_register:
			if (et_account.getText().toString().trim().length() == 0) {
				ToastUtil.show("手机号不能为空");
				return;
			}
			if (!PhoneUtils.isPhoneNumber(et_account.getText().toString())) {
				ToastUtil.show("手机号格式不正确!");
				return;
			}

			// Only emptiness of the code is checked here; whether the code is correct is left to
			// the server's reply.
			if (et_code.getText().toString() == null
					|| et_code.getText().toString().trim().length() == 0) {
				ToastUtil.show("验证码不能为空！");
				return;
			}

			binDingHttp();
			break;
		case R.id.yonghuxieyi:// 用户协议
			intent = new Intent();
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("name", "用户协议");
			intent.putExtra("isShare", false);
			// This case and tv_yonghuxieyi open the same agreement page with sharing turned off.
			intent.putExtra("url", "http://api.example/xpusers/yhxy");
			startActivity(intent);
			break;
		case R.id.tv_yonghuxieyi:// 用户协议
			intent = new Intent();
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("name", "用户协议");
			intent.putExtra("isShare", false);
			intent.putExtra("url", "http://api.example/xpusers/yhxy");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result intent is read only for RESULT_OK with code 109. The city label and its
		// caption then switch to the normal text colour.
		if (resultCode == RESULT_OK && requestCode == (109)) {
			register_city.setText(data.getStringExtra("city"));
			register_city.setTextColor(getResources().getColor(
					R.color.text_color_33));
			text_city.setTextColor(getResources()
					.getColor(R.color.text_color_33));
		}
	}

	// 获取验证码
	private void codeHttp(String phone) {

		// The server's message is toasted whatever the outcome. A reply that is not JSON only
		// prints a stack trace, with no toast.
		final RequestParams params = getRequestParams("http://api.example/xpusers/sendcode");
		params.addBodyParameter("phone", phone);
		sendPost(params, new TextCallback() {

			@Override
			public void onText(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					ToastUtil.show(obj.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void binDingHttp() {
		final RequestParams params = getRequestParams("http://api.example/xpusers/third_register");
		// The connect timeout is set to 60 seconds, 60 × 1000 ms, for this registration request.
		params.setConnectTimeout(60 * 1000);
		// The photo parameter is always present and is an empty string when there is no avatar
		// URL.
		if (headview_icon == null || headview_icon.length() <= 0) {
			params.addBodyParameter("photo", "");
		} else {
			params.addBodyParameter("photo", headview_icon);
		}
		params.addBodyParameter("phone", et_account.getText().toString());
		params.addBodyParameter("phone_code", et_code.getText().toString());
		// If the label still shows its prompt text, no city was picked, so
		// UrlConstants.defaultCity is sent instead.
		if ("请选择拍摄城市".equals(register_city.getText().toString())) {
			params.addBodyParameter("city", UrlConstants.defaultCity);
		} else {
			params.addBodyParameter("city", register_city.getText().toString());
		}
		// name 是此用户的昵称
		params.addBodyParameter("name", tv_name.getText().toString());
		// unionid openid union_type
		params.addBodyParameter("unionid", unionid);
		params.addBodyParameter("open_id", openid);
		params.addBodyParameter("union_type", type);
		// 友盟token
		params.addBodyParameter("mobile_code", MyApplication.getInstance().getUMTOKEN());
		// Android端设置为1
		params.addBodyParameter("mobile_type", "1");

		// onStarted shows the loading view. onError and each path through onText, including a JSON
		// failure, dismiss it.
		sendPost(params, new TextCallback() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Logger.e(ex.getMessage());
				Logger.e(ex.getLocalizedMessage());
				dismissLoding();
			}

			@Override
			public void onStarted() {
				showLoding();
			}

			@Override
			public void onText(String result) {
				Logger.e(result);
				try {
					JSONObject obj = new JSONObject(result);
					// Any code other than 200 toasts the server message and keeps the user on this
					// screen so they can retry.
					if (obj.getInt("code") == 200) {
						// When the caller set isHuoDong, only an isOk result is returned. Nothing
						// is parsed or saved in that case.
						if (getIntent().getBooleanExtra("isHuoDong", false)) {
							// 从活动页进入时返回结果
							Intent intent = new Intent();
							intent.putExtra("isOk", true);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							// This assigns the inherited userEntity field, which is not declared
							// in this class.
							userEntity = new Gson().fromJson(obj.getString("data"),
									UserEntity.class);
							// If the server returns no name, the bound phone number is used as the
							// display name.
							if (userEntity.getName() == null
									|| userEntity.getName().length() == 0) {
								userEntity.setName(et_account.getText()
										.toString());
							}

							// 保存用户信息
							SharedPreferences sp = getSharedPreferences(
									"userInfo", MODE_PRIVATE);
							SharedPreferences.Editor e = sp.edit();
							// unionid is stored under LOGIN_NAME and the union type under
							// PASSWORD. commit writes synchronously before the next screen starts.
							e.putString("LOGIN_NAME", unionid);
							e.putString("PASSWORD", type);
							e.putString("USER_ID", userEntity.getId());
							e.putString("PHONE", userEntity.getPhone());
							e.commit();
							Intent intent = new Intent(WXBinDingActivity.this,
									HomePageActivity.class);
							// index 4 is passed to HomePageActivity as the "index" extra.
							intent.putExtra("index", 4);
							startActivity(intent);
							// Two bus messages are posted in order: type 1 with a login-success
							// text, then type 8.
							MainThreadBus
									.getInstance()
									.post(getNotifyMessage(
											1, "登陆成功"));
							MainThreadBus.getInstance().post(
									getNotifyMessage(8));
							// HomePageActivity has already been started, so going back here just
							// removes this screen from the stack.
							onBackPressed();
						}
					} else {
						ToastUtil.show(obj.getString("message"));
					}
					dismissLoding();
				} catch (JSONException e) {
					dismissLoding();
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 改变按钮状态
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Each run creates a new timer. countDownTimer keeps only the latest one so that onDestroy can
	 * cancel it.
	 */
	private Runnable timeRnRunnable = new Runnable() {

		@Override
		public void run() {
			countDownTimer = new CountDownTimer(60000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division truncates the remaining time, so 42700 ms left shows 42
					// seconds.
					int seconds = (int) (millisUntilFinished / 1000);
					btn_send.setEnabled(false);
					btn_send.setText("已发送 (" + seconds + "秒)");
				}

				@Override
				public void onFinish() {
					btn_send.setEnabled(true);
					btn_send.setText("发送验证码");
				}

			}.start();
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from touching btn_send after the activity
		// is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		DialogUtil.toggleKeyboard(et_account, "close");
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(this.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0);
		// Returning false lets the touched view still handle the event after the keyboard is
		// hidden.
		return false;
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The colour only signals whether the input looks like a phone number. The button
			// stays clickable either way, and onClick validates the number again.
			if (PhoneUtils.isPhoneNumber(s.toString())) {
				btn_send.setTextColor(getResources().getColor(R.color.white));
			} else {
				btn_send.setTextColor(getResources().getColor(
						R.color.text_color_BA));
			}
			// The code is cleared on any edit to the phone field, so a code typed for one number
			// is not submitted with another.
			et_code.setText("");
		}
	};
}
