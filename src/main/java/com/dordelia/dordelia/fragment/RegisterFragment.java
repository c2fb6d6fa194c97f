/*
 * Registers a new account with a phone number and an SMS code, then logs the user in. Editing the
 * phone number calls isphoneHttp to check whether it is already registered, which sets isRegister,
 * and clears the code field. The send button calls codeHttp, whose success starts a 60-second
 * countdown on the button. The register button calls registerHttp, whose success passes the
 * returned user id to getUserInfo. getUserInfo stores the user, announces the login on the bus and
 * closes the screen. Two text watchers and onActivityResult all re-derive whether the register
 * button is enabled from whether both fields are non-empty.
 */
package com.dordelia.dordelia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.SwitchCityActivity;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.UserEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.PhoneUtils;
import com.dordelia.dordelia.util.SpanUtils;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.widget.ClickableMovementMethod;

import com.log.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

import java.security.SecureRandom;

public class RegisterFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {


	private EditText et_account, et_code;
	private TextView btn_send;
	private TextView register_city;
	private RoundTextView btn_register;
	/**
	 * Set only by the checkphone reply: true for data 1, false for data 0. It stays at its last
	 * value while a new check is in flight.
	 */
	private boolean isRegister;
	/**
	 * The agreement text view is not looked up in init, so it must already be injected by the
	 * annotation when init builds its text.
	 */
	@ViewInject(R.id.yonghuxieyi)
	private TextView yonghuxieyi;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.register;
	}

	@Override
	protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
		init(rootView);
	}

	@Override
	protected void onReload() {

	}

	/**
	 * Kept so onDestroy can cancel a running countdown.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Builds and starts a new timer each run. The button is disabled for 60 seconds with one tick
	 * per second.
	 */
	private Runnable timeRnRunnable = new Runnable() {
		public void run() {
			countDownTimer = new CountDownTimer(60000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Seconds are truncated. For example, 42,300 ms left gives 42, so the label
					// shows that number of seconds before a resend.
					int i = (int) (millisUntilFinished / 1000);
					btn_send.setEnabled(false);
					btn_send.setText("重发" + i + "秒");
				}

				@Override
				public void onFinish() {
					btn_send.setEnabled(true);
					btn_send.setText("获取验证码");
				}
			}.start();
		}
	};

	@Override
	public void onDestroy() {
		// Stops the ticks so that no callback touches the button after the fragment is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Enables sending only for an 11-character number that also passes PhoneUtils. Each
			// such edit fires a registration check.
			if (s.toString().trim().length() == 11 && PhoneUtils.isPhoneNumber(s.toString().trim())) {
				btn_send.setEnabled(true);
				btn_send.setTextColor(getReColor(R.color.pink));
				isphoneHttp(s.toString().trim());
			} else {
				btn_send.setEnabled(false);
				btn_send.setTextColor(getReColor(R.color.text_color_99));
			}
			// Any edit to the number clears the code. That fires watcher1, and the check just
			// below always takes the disable branch, because the code is now empty.
			et_code.setText("");
			if (et_account.getText().toString().trim().length() > 0 && et_code.getText().toString().trim().length() > 0) {
				btn_register.getDelegate().setBackgroundColor(getReColor(R.color.pink));
				btn_register.setEnabled(true);
			} else {
				btn_register.getDelegate().setBackgroundColor(getReColor(R.color.text_color_D4D4D4));
				btn_register.setEnabled(false);

			}
		}
	};

	private void init(View rootView) {
		// Makes the status bar translucent for the whole host window, not just this fragment.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		et_account = (EditText) rootView.findViewById(R.id.et_account);
		et_code = (EditText) rootView.findViewById(R.id.et_code);
		btn_register = (RoundTextView) rootView.findViewById(R.id.btn_register);
		btn_send = (TextView) rootView
				.findViewById(R.id.btn_send);
		register_city = (TextView) rootView.findViewById(R.id.register_city);
		btn_register.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		register_city.setOnClickListener(this);
		et_account.addTextChangedListener(watcher);
		et_code.addTextChangedListener(watcher1);
		DialogUtil.toggleKeyboard(et_account, "close");
		// Builds the agreement line. Tapping the linked part opens a web view with the user
		// agreement page and sharing off.
		yonghuxieyi.setText(new SpanUtils().append("点击“注册”表示您已经阅读并同意").append("用户使用协议")
				.setForegroundColor(ContextCompat.getColor(getActivity(), R.color.text_color_99)).setClickSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(getReColor(R.color.text_color_99));
						ds.setUnderlineText(true);
						// The link is drawn grey and underlined on a white background instead of
						// the default link style.
						ds.bgColor = Color.WHITE;
					}

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), WebViewActivity.class);
						intent.putExtra("name", "星光用户协议");
						intent.putExtra("isShare", false);
						intent.putExtra("url", "http://api.photostudio.example/users/yhxy");
						startActivity(intent);
					}
				}).create());
		// A ClickableSpan gets taps only with a link-aware movement method. The view itself is
		// made non-focusable and non-clickable.
		yonghuxieyi.setMovementMethod(ClickableMovementMethod.getInstance());
		yonghuxieyi.setFocusable(false);
		yonghuxieyi.setClickable(false);
		yonghuxieyi.setLongClickable(false);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.register_city:
				Intent intent = new Intent();
				intent.setClass(getActivity(), SwitchCityActivity.class);
				// Request code 109 is matched in onActivityResult to take the chosen city.
				startActivityForResult(intent, 109);
				break;
			case R.id.btn_send:
				// The checks run in order: already registered, then empty, then bad format. Only
				// when all pass is a code requested.
				if (isRegister) {
					ToastUtil.show("手机号已注册");
				} else if (et_account.getText().toString().trim().length() == 0) {
					ToastUtil.show("手机号不能为空");
				} else if (!PhoneUtils.isPhoneNumber(et_account.getText().toString())) {
					ToastUtil.show("手机号格式不正确!");
				} else {
					if (!isRegister) {
						codeHttp(et_account.getText().toString());
					}
				}
				break;
			case R.id.btn_register:
				if (isRegister) {
					ToastUtil.show("手机号已注册");
				} else if (et_account.getText().toString().trim().length() == 0) {
					ToastUtil.show("手机号不能为空");
				} else if (!PhoneUtils.isPhoneNumber(et_account.getText().toString())) {
					ToastUtil.show("手机号格式不正确!");
				} else if (et_code.getText().toString() == null || et_code.getText().toString().trim().length() == 0) {
					ToastUtil.show("验证码不能为空！");
				}
 else {
					registerHttp();
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful city pick with code 109 is handled. The city text replaces the
		// placeholder prompt, and the text turns dark to mark a real choice.
		if (resultCode == Activity.RESULT_OK && requestCode == 109) {
			register_city.setText(data.getStringExtra("city"));
			register_city.setTextColor(getResources().getColor(R.color.text_color_33));
			// Re-derives the register button state with the same both-fields-non-empty rule as the
			// watchers.
			if (et_account.getText().toString().trim().length() > 0 && et_code.getText().toString().trim().length() > 0) {
				btn_register.getDelegate().setBackgroundColor(getReColor(R.color.pink));
				btn_register.setEnabled(true);
			} else {
				btn_register.getDelegate().setBackgroundColor(getReColor(R.color.text_color_D4D4D4));
				btn_register.setEnabled(false);
			}
		}
	}

	/**
	 * Checks registration without caching. A reply with code 200 and data 1 marks the number as
	 * registered and disables the send button. Data 0 clears the flag, and any other code shows
	 * the server message.
	 */
	private void isphoneHttp(String tel) {
		RequestParams requestParams = getRequestParams("http://api.photostudio.example/users/checkphone");
		requestParams.addBodyParameter("phone", tel);
		requestParams.setCacheMaxAge(0L);
		sendGet(requestParams, new TextCallback() {

			@Override
			public void onText(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("code") == 200) {
						try {
							if (0 == object.getInt("data")) {
								isRegister = false;
							}
							if (1 == object.getInt("data")) {
								isRegister = true;
								ToastUtil.show("手机号已注册可以直接登陆");
								btn_send.setEnabled(false);
								btn_send.setTextColor(getReColor(R.color.text_color_99));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtil.show(object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Watches the code field and only toggles the register button. It does not check the number's
	 * format or registration.
	 */
	private TextWatcher watcher1 = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (et_account.getText().toString().trim().length() > 0 && et_code.getText().toString().trim().length() > 0) {
				btn_register.getDelegate().setBackgroundColor(getReColor(R.color.pink));
				btn_register.setEnabled(true);
			} else {
				btn_register.getDelegate().setBackgroundColor(getReColor(R.color.text_color_D4D4D4));
				btn_register.setEnabled(false);
			}
		}
	};

	/**
	 * Posts the phone number for an SMS code. Only code 200 disables the button and starts the
	 * countdown, but the server message is shown in every case.
	 */
	private void codeHttp(String phone) {
		RequestParams requestParams = getRequestParams("http://api.photostudio.example/users/sendcode");
		requestParams.addBodyParameter("phone", phone);
		sendPost(requestParams, new TextCallback() {

			@Override
			public void onText(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("code") == 200) {
						btn_send.setEnabled(false);
						btn_send.setTextColor(getReColor(R.color.text_color_99));
						// A zero delay still defers the countdown start until the current callback
						// has returned.
						new Handler().postDelayed(timeRnRunnable, 0);
					}
					ToastUtil.show(object.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends number, code, city, device type "1" and the app's push token, with a 5-second connect
	 * timeout.
	 */
	private void registerHttp() {
		RequestParams requestParams = getRequestParams("https://api.photostudio.example/users/register");
		requestParams.addBodyParameter("phone", et_account.getText().toString());
		requestParams.addBodyParameter("phone_code",
				et_code.getText().toString());
		// A random password is sent because this form has no password field. "%08x" always gives
		// eight hex digits; for example, nextInt() of -1 becomes "ffffffff", and 255 becomes
		// "000000ff".
		requestParams.addBodyParameter("password", String.format("%08x", new SecureRandom().nextInt()));
		// If the city text is still the placeholder prompt, the default city is sent instead.
		if ("请选择拍摄城市".equals(register_city.getText().toString())) {
			requestParams.addBodyParameter("city", UrlConstants.defaultCity);
		} else {
			requestParams.addBodyParameter("city", register_city.getText().toString());
		}
		requestParams.addBodyParameter("mobile_type", "1");
		requestParams.addBodyParameter("mobile_code", MyApplication.getInstance().getUMTOKEN());
		requestParams.setConnectTimeout(5000);

		sendPost(requestParams, new TextCallback() {
			@Override
			public void onText(String result) {
				Logger.e(result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					ToastUtil.show(jsonObject.getString("message"));
					// On success the "data" field holds the new user's id, which goes straight to
					// auto-login.
					if (jsonObject.getInt("code") == 200) {
						getUserInfo(jsonObject.getString("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Logs in with the new id. It stores the parsed user in the shared static userEntity and saves
	 * USER_ID in the "userInfo" preferences. It then posts bus messages 1 and 8 and leaves the
	 * screen.
	 */
	private void getUserInfo(String user_id) {
		RequestParams requestParams = getRequestParams("http://api.photostudio.example/users/info");
		requestParams.addBodyParameter("user_id", user_id);
		requestParams.setCacheMaxAge(0L);
		sendGet(requestParams, new TextCallback() {
			@Override
			public void onStarted() {
				// Shows a loading dialog while the auto-login request runs.
				showLoding("自动登陆中。。。");
			}

			@Override
			public void onText(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("code") == 200) {
						MyBaseActivity.userEntity = new Gson().fromJson(jsonObject.getString("data"), UserEntity.class);
						SharedPreferences user_info = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = user_info.edit();
						editor.putString("USER_ID", MyBaseActivity.userEntity.getId());
						// commit writes synchronously, so USER_ID is saved before the bus messages
						// go out.
						editor.commit();
						MainThreadBus.getInstance().post(getNotifyMessage(1, "登陆成功", null));
						MainThreadBus.getInstance().post(getNotifyMessage(8, "", null));
						// Leaves the screen only after the user is stored. On any other code, the
						// server message is shown and the screen stays.
						getActivity().onBackPressed();
					} else {
						ToastUtil.show(jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ToastUtil.show("登陆失败");
			}
		});
	}

	/**
	 * Hides the keyboard for both fields. Returning false lets the touch carry on to the view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		DialogUtil.toggleKeyboard(et_account, "close");
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(et_code.getWindowToken(), 0);
		return false;
	}
}
