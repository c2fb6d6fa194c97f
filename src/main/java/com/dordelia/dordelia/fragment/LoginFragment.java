/*
 * Provides a phone-and-SMS-code login screen and a WeChat login, and both end in the same login
 * request. When the phone field holds 11 characters, the server is asked whether the number is
 * registered, and the reply enables or disables the send-code button. Sending a code starts a
 * 60-second countdown on that button. A content observer on the SMS store copies a six-digit code
 * from a matching unread inbox message into the code field. A successful login saves the user in
 * the "userInfo" preferences. If a "TIME" value is pending, the saved sex and then the wedding
 * time are uploaded before the screen closes.
 */
package com.dordelia.dordelia.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.WXBinDingActivity;
import com.dordelia.dordelia.entity.UserEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.PhoneUtils;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户登录
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener {

	/* 登录按钮 */
	private RoundTextView btn_login;
	/* 用户名 密码 */
	private EditText userName, password;
	/* 发送验证码 */
	@ViewInject(value = R.id.btn_send_code)
	private TextView send_code;

	/* 用户信息存储 */
	private SharedPreferences sp;

	/* 达标至系统短信数据库 属性变化 */
	private SmsObserver content;
	/* 全局变量 */
	private String userNameValue, passwordValue;

	/**
	 * Container that starts WeChat authorization when clicked.
	 */
	private LinearLayout ll_weixin_login;

 
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.login_activity;
	}

	@Override
	protected void initViewsAndEvents(View rootView,Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 用户信息存储 */
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		/*获取用户名，和密码*/
		userName = (EditText) rootView.findViewById(R.id.et_zh);
		password = (EditText) rootView.findViewById(R.id.et_mima);
		/*登录*/
		btn_login = (RoundTextView) rootView.findViewById(R.id.btn_login);
		/*微信登录*/
		ll_weixin_login = (LinearLayout) rootView.findViewById(R.id.ll_weixin_login);
		ll_weixin_login.setOnClickListener(this);

		// Clears the code field before the text watchers are attached, so this clear does not run
		// them.
		password.setText("");
		btn_login.setOnClickListener(this);
		// send_code is bound through its @ViewInject annotation rather than through findViewById
		// like the other views.
		send_code.setOnClickListener(this);

 
		ScreenUtil.setStatusBar(getActivity());
		DialogUtil.toggleKeyboard(userName, "close");
		/*用户名逻辑判断*/
		userName.addTextChangedListener(new TextWatcher() {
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
				// Exactly 11 trimmed characters enables the send-code button and asks the server
				// whether the number is registered. That reply may disable the button again. For
				// example, 10 or 12 characters grey the button out, and 11 fires the check on
				// every edit that leaves 11.
				if (s.toString().trim().length() == 11) {
					send_code.setEnabled(true);
					send_code.setTextColor(getReColor(R.color.pink));
					isphoneHttp(s.toString().trim());
				} else {
					send_code.setEnabled(false);
					send_code.setTextColor(getReColor(R.color.text_color_99));
				}
				// The login button is enabled only while both fields are non-empty after trimming.
				// The password watcher applies the same rule, so an edit in either field updates
				// the button.
				if (s.toString().trim().length() > 0 && password.getText().toString().trim().length() > 0) {
					btn_login.getDelegate().setBackgroundColor(getReColor(R.color.pink));
					btn_login.setEnabled(true);
				} else {
					btn_login.getDelegate().setBackgroundColor(getReColor(R.color.text_color_D4D4D4));
					btn_login.setEnabled(false);
				}
			}
		});
		/*密码逻辑判断*/
		password.addTextChangedListener(new TextWatcher() {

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
				if (s.toString().trim().length() > 0 && userName.getText().toString().trim().length() > 0) {
					btn_login.getDelegate().setBackgroundColor(getReColor(R.color.pink));
					btn_login.setEnabled(true);
				} else {
					btn_login.getDelegate().setBackgroundColor(getReColor(R.color.text_color_D4D4D4));
					btn_login.setEnabled(false);
				}

			}
		});
		// Restores the last logged-in phone. Because this runs after the watchers are attached,
		// the user-name watcher fires, so a stored 11-character number triggers the registration
		// check right away.
		userName.setText(sp.getString("PHONE", ""));

		/* 生成短信数据库监听类 */
		content = new SmsObserver(new Handler());
		/* 在短信数据库中注册短信数据变化监听类 */
		getActivity().getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);


	}

	@Override
	protected void onReload() {

	}


	/*******************************************微信授权登录********************************************************************************/

	/*微信授权回调*/
	private UMAuthListener umAuthListener1 = new UMAuthListener() {
		/**
		 * @desc 授权开始的回调
		 * @param platform 平台名称
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		/**
		 * @desc 授权成功的回调
		 * @param platform 平台名称
		 * @param action 行为序号，0 为授权，2 为获取用户资料
		 * @param data 用户资料返回
		 */
		@Override
		
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// Action 0 is the authorization step. On success it requests the profile through the
			// same listener, which comes back with action 2.
			if (action == 0) {
				UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener1);
			}else if (action == 2) {
				if (data != null) {
					// The profile's unionid is sent in the phone field, and "3" is passed as
					// switchs, which selectDetailHttp sends as the password parameter. The icon,
					// openid and name are carried along only for the binding screen.
					selectDetailHttp(data.get("unionid"), "3",data.get("iconurl"),data.get("openid"),data.get("name"));
                } else {
                    ToastUtil.show("获取用户信息失败");
                }
            }

		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			if (action == 0) {
               ToastUtil.show("授权失败");
            }else if (action == 2) {
                ToastUtil.show("获取用户信息失败");
            }

		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			if (action == 0) {
                ToastUtil.show("授权取消");
            }else if (action == 2) {
                ToastUtil.show("获取用户信息取消");
            }

		}
	};
	/*登录请求*/
	private void selectDetailHttp(String id, String switchs,final String headview_icon,final String openid,final String name) {
		// Sends id as phone. switchs goes out as the password field when it is the WeChat marker
		// "3", and otherwise as phone_code (the typed SMS code). The value from getUMTOKEN and
		// mobile_type 1 are added to both.
		RequestParams requestParams = getRequestParams("http://api.photo.example/xpusers/login");
		requestParams.addBodyParameter("phone", id);
        if(switchs.equals("3")){
            requestParams.addBodyParameter("password", switchs);
        }else {
            requestParams.addBodyParameter("phone_code", switchs);
        }
		requestParams.addBodyParameter("mobile_code", MyApplication.getInstance().getUMTOKEN());
		requestParams.addBodyParameter("mobile_type", "1");
		sendPost(requestParams, new TextCallback() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Logger.e(ex.getMessage());
				dismissLoding();
			}

			@Override
			public void onText(String result) {
				Logger.e(result);
				try {
					JSONObject object = new JSONObject(result);
					// Code 200 means logged in. The user is parsed into the static
					// MyBaseActivity.userEntity, which UpdatePersonageHttp later reads for the
					// user id.
					if (object.getInt("code") == 200) {
						dismissLoding();
						MyBaseActivity.userEntity = new Gson().fromJson(object.getString("data"), UserEntity.class);
						// LOGIN_NAME and PASSWORD store exactly what was sent, so for WeChat they
						// hold the unionid and "3". PHONE and USER_ID come from the parsed user.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("LOGIN_NAME", id);
						editor.putString("PASSWORD", switchs);
						editor.putString("PHONE",MyBaseActivity.userEntity.getPhone());
						editor.putString("USER_ID", MyBaseActivity.userEntity.getId());
						editor.commit();

						// A non-empty saved TIME means profile data is waiting to be uploaded. In
						// that case the upload chain posts the success event and closes the
						// screen, instead of this branch.
						if(sp.getString("TIME", "").length() > 0){
							UpdatePersonageHttp("sex",sp.getString("USER_SEX", ""),"1");
						}else{
							// Events 1 and 8 go out through the main-thread bus before leaving.
							// getActivity is checked because the response can arrive after the
							// fragment is detached.
							MainThreadBus.getInstance().post(getNotifyMessage(1, "登陆成功", null));
							MainThreadBus.getInstance().post(getNotifyMessage(8,"", null));
							if (getActivity() != null) {
								getActivity().onBackPressed();
							}
						}

					}else if (object.getInt("code") == 1) {
						Intent intent=new Intent(getActivity(), WXBinDingActivity.class);
						intent.putExtra("headview_icon",headview_icon);
						intent.putExtra("openid",openid);
						intent.putExtra("unionid",id);
						intent.putExtra("name",name);
						intent.putExtra("type",switchs);
						startActivity(intent);
						
					}else {
						Logger.e(result);
						ToastUtil.show(object.getString("message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every parse outcome, including a JSON error or a non-200 code, so the
				// loading dialog always closes once the text arrives.
				dismissLoding();
			}
			@Override
			public void onStarted() {
				showLoding();
			}
		});
	}

	/**
	 * Uploads one profile field for the logged-in user. Action "1" is the first step (sex) and
	 * shows the loading dialog. Action "2" is the second step (wedding time), which runs without
	 * showing it.
	 */
	private void UpdatePersonageHttp(final String key, String value,final String action) {
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		RequestParams requestParams = getRequestParams("http://api.photo.example/xpusers/saveinfo");
		requestParams.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
		requestParams.addBodyParameter(key, value);
		sendPost(requestParams, new TextCallback() {

			@Override
			public void onStarted() {
				if("1".equals(action)){
					showLoding();
				}
			}

			@Override
			public void onText(String result) {
				Logger.e(result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("code") == 200) {
						SharedPreferences.Editor editor = sp.edit();
						// Step 2 clears TIME, so the next login does not repeat the upload, then
						// reports success and closes the screen.
						if("2".equals(action)){
							editor.putString("TIME", "");
							editor.commit();
							MainThreadBus.getInstance().post(getNotifyMessage(1, "登陆成功", null));
							if (getActivity() != null) {
								getActivity().onBackPressed();
							}
						}else{
							// Step 1 clears USER_SEX and calls itself with the saved TIME as
							// wedding_time. A non-200 reply at either step shows the server
							// message and ends the chain, leaving TIME set for the next login.
							editor.putString("USER_SEX", "");
							editor.commit();
							UpdatePersonageHttp("wedding_time",sp.getString("TIME", ""),"2");
						}

					}else {
						ToastUtil.show(object.getString("message"));
					}
					dismissLoding();
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoding();
				}
			}

			@Override
			public void onError(Throwable ex, boolean arg1) {
				super.onError(ex, arg1);
				dismissLoding();
			}

		});
	}
	/*******************************************微信授权登录********************************************************************************/

	@Override
	public void onClick(View v) {

		Intent intent = null;
		switch (v.getId()) {

			case R.id.btn_send_code:
				userNameValue = userName.getText().toString().trim();
				// The watcher only checks length, so the format is validated again here with
				// PhoneUtils before a code is requested.
				if (!PhoneUtils.isPhoneNumber(userNameValue)) {
					ToastUtil.show( "手机号格式不正确");
					return;
				}
				  sendCode(userNameValue);
				  Logger.e("发送验证码: "+userNameValue);

				break;
			case R.id.btn_login:
				userNameValue = userName.getText().toString().trim();
				passwordValue = password.getText().toString().trim();
				// Checks run in this order: empty phone, bad phone format, empty code, then a code
				// of five or fewer characters. For example, a 6-digit code passes and a 5-digit
				// code is rejected.
				if ("".equals(userNameValue) || userNameValue == null) {
					ToastUtil.show( "请输入手机号!");
					return;
				} else if (!PhoneUtils.isPhoneNumber(userNameValue)) {
					ToastUtil.show( "手机号格式不正确");
					return;
				} else if ("".equals(passwordValue) || passwordValue == null) {
					ToastUtil.show( "请输入验证码!");
					return;
				} else if (passwordValue.length() <= 5) {
					ToastUtil.show( "验证码输入不正确");
					return;
				}
				// The icon, openid and name are empty because only the binding branch reads them.
				selectDetailHttp(userNameValue, passwordValue,"","","");
				break;
			case R.id.ll_weixin_login:
				ToastUtil.show( "调用微信授权...");
				// Asks for WeChat platform info through umAuthListener1, which handles the action
				// 0 and action 2 results described above.
				UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener1);
				break;

			default:

				break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	/*************************************************************************************************************************************************/

	/* 收起键盘 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				userName.getWindowToken(), 0);
		// Returning false lets the touched view keep processing the event after the keyboard is
		// hidden.
		return false;
	}

	/* 判断手机号是否注册 */
	private void isphoneHttp(final String phone) {
		RequestParams params = getRequestParams("http://api.photo.example/xpusers/checkphone");
		params.addBodyParameter("phone", phone);
		// A cache max age of 0 keeps xUtils from answering the registration check from its cache.
		params.setCacheMaxAge(0L);
		sendGet(params, new TextCallback() {

			@Override
			public void onText(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("code") == 200) {
						try {
							// A data value of 0 means unregistered and disables the send button. A
							// value of 1 re-enables it. Any other value, or a non-200 code, leaves
							// the state that the watcher set.
							if (0 == object.getInt("data")) { // 手机号没有注册过
								ToastUtil.show( "手机号未注册请先注册");
								send_code.setEnabled(false);
								send_code.setTextColor(getReColor(R.color.text_color_99));
							}
							if (1 == object.getInt("data")) {
								send_code.setEnabled(true);
								send_code.setTextColor(getReColor(R.color.pink));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	/* 发送验证码 */
	private void sendCode(final String phone) {
		RequestParams request = getRequestParams("http://api.photo.example/xpusers/sendcode");
		request.addBodyParameter("phone", phone);
		sendPost(request, new TextCallback() {
			@Override
			public void onText(String result) {
				try {
					JSONObject object = new JSONObject(result);
					// On success the button is disabled and the countdown runnable is posted with
					// no delay. The server message is shown whether or not the code was sent.
					if (object.getInt("code") == 200) {
						send_code.setEnabled(false);
						new Handler()
								.postDelayed(timeRnRunnable, 0);
					}
					ToastUtil.show(object.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/********************************************* 倒计时 ************************************************************************/

	private CountDownTimer countDownTimer;

	/**
	 * Each run creates and starts a new 60-second timer that ticks every second. It is stored in
	 * countDownTimer so that onDestroy can cancel it.
	 */
	private Runnable timeRnRunnable = new Runnable() {

		@Override
		public void run() {

			countDownTimer = new CountDownTimer(60000, 1000) {

				@Override
				public void onFinish() {
					// Re-enables the button without checking registration again.
					send_code.setEnabled(true);
					send_code.setText("获取验证码");
				}

				@Override
				public void onTick(long millisUntilFinished) {
					// Shows the whole seconds left, truncated. For example, 59,400 ms remaining
					// shows 59.
					int ss = Integer.valueOf((int) (millisUntilFinished / 1000));
					send_code.setEnabled(false);
					send_code.setText("重发" + ss + "s");

				}
			}.start();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer exists only after a code was sent successfully, hence the null check.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		UMShareAPI.get(getActivity()).release();
		/* 清除短信监听 */
		getActivity().getContentResolver().unregisterContentObserver(content);
	}

	/***************************************************************************************************************************
	 * 
	 * 监听收信箱 变化情况 // 复写数据监听类
	 */

	class SmsObserver extends ContentObserver {

		/**
		 * The Handler is created in initViewsAndEvents, so onChange is delivered on that thread's
		 * looper.
		 */
		public SmsObserver(Handler handler) {
			super(handler);
		}

		private Cursor cursor = null;// 光标

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange); // 读取收件箱中未读的验证码短信
			// Queries unread inbox messages whose body matches the LIKE pattern, sorted by
			// descending _id, so the first row is the newest match.
			cursor = getActivity().getContentResolver().query(
					Uri.parse("content://sms/inbox"), // 收件箱的content_uri
					new String[] { "_id", // 短信id
							"address", // 短信发件人
							"read", // 是否阅读
							"body" }, // 短信内容
					"body LIKE ? AND read=? ",
					new String[] { "%【示例】您好，您的验证码是%", "0" }, "_id desc");

			if (cursor == null) {
				return;
			}
			Logger.e("cursor.isBeforeFirst() "+cursor.isBeforeFirst()+" cursor.getCount() "+
					cursor.getCount());
			Logger.e(cursor);

						/* 读取符合条件的最新一条短信 */
 			if (cursor != null && cursor.getCount() > 0) {
 				ContentValues values = new ContentValues();
				values.put("read", "1");
				// Moving from before-first lands on row 0, the newest matching message.
				cursor.moveToNext(); // 游标移动到读取的这条短信
				int smsbodyColumn = cursor.getColumnIndex("body"); // 短信正文列
				String smsBody = cursor.getString(smsbodyColumn);

				/* 正则表达式提取验证码 */
				Pattern pattern = Pattern.compile("(\\d{6})");
				// The first run of six consecutive digits is taken as the code. For example, a
				// body containing 12345678 yields 123456.
				Matcher matcher = pattern.matcher(smsBody);
				/* 拼装验证码 */
				if (matcher.find()) {
					String code = matcher.group(0);
					// Filling the field fires the password watcher, which enables login when a
					// phone is present.
					password.setText(code);
				}
			}
			if (Build.VERSION.SDK_INT < 14) {
			}
			cursor.close();
		}
	}

}
