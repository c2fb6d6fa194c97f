/*
 * Lets the user edit one profile text value: the nickname, QQ number or WeChat ID, chosen by the
 * "type" extra "1", "2" or "3", and capped at 11 characters. initView wires the views and
 * listeners. Save sends the text through UpdatePersonageHttp on a background thread, and mHandler
 * gets the reply on the main thread as message 4. On a "yes" result the matching static TextView
 * of PersonageDetailsActivity is set to the new text and this screen closes. The shared type field
 * picks the hint, the title, the request parameter and the field updated on success.
 */
package com.dordelia.dordelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.view.ShowDeleDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 * 
 */
public class UpdateNameActivity extends MyBaseActivity {
	private EditText et_name;
	private Button btn_save;
	private TextView title_name;
	private TextView name_count;
	private ImageView iv_back;
	private LinearLayout zhuan;
	/**
	 * Set once from the intent in initView. Any value other than "1", "2" or "3" sends only uid
	 * and updates no field on success.
	 */
	private String type;
	/**
	 * Runs on the main thread. Message 4 carries the raw server reply under "value", and its
	 * "result" key decides the outcome: "yes" is success, "no" shows a failure toast, and any
	 * other value only hides the overlay.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				String result = msg.getData().getString("value");
				try {
					// Hidden before parsing, so a reply that throws JSONException still frees the
					// screen; that exception is only printed.
					zhuan.setVisibility(View.GONE);
					JSONObject object = new JSONObject(result);
					String jieguo = object.getString("result");
					if ("yes".equals(jieguo)) {
						Toast.makeText(getApplicationContext(), "修改成功!", 1000).show();
						if ("1".equals(type)) {
							// Copies the text as it is when the reply arrives into the details
							// screen's static view, so that screen shows the new value without
							// reloading.
							PersonageDetailsActivity.name.setText(et_name.getText().toString());
						} else if ("2".equals(type)) {
							PersonageDetailsActivity.qq.setText(et_name.getText().toString());
						} else if ("3".equals(type)) {
							PersonageDetailsActivity.weixin.setText(et_name.getText().toString());
						}
						UpdateNameActivity.this.finish();
					} else if ("no".equals(jieguo)) {
						Toast.makeText(getApplicationContext(), "修改失败!", 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_name);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		// Read first, because the hint, title and request branches below all depend on it.
		type = getIntent().getStringExtra("type");
		et_name = (EditText) findViewById(R.id.et_name);
		name_count = (TextView) findViewById(R.id.name_count);
		title_name = (TextView) findViewById(R.id.title_name);
		et_name.setText(getIntent().getStringExtra("name"));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_save = (Button) findViewById(R.id.btn_save);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);
		if ("2".equals(type)) {
			et_name.setHint("请输入QQ号");
		} else if ("3".equals(type)) {
			et_name.setHint("请输入微信号");
		}
		// The overlay stays visible while a request is running. Taps on it show a wait toast
		// instead of reaching the views beneath.
		zhuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
			}
		});
		// Initial counter for the prefilled text, e.g. "Alice" shows "5/11".
		name_count.setText(et_name.getText().toString().length() + "/11");
		if ("1".equals(type)) {
			title_name.setText("昵称");
		} else if ("2".equals(type)) {
			title_name.setText("QQ");
		} else if ("3".equals(type)) {
			title_name.setText("微信");
		}

		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Second guard beside the text watcher, which already trims input. Both dialog
				// buttons only close the dialog.
				if (et_name.getText().toString().length() > 11) {
					new ShowDeleDialog(UpdateNameActivity.this, UpdateNameActivity.this, new ShowDeleDialog.onBtnClickListener() {

						@Override
						public void onSure() {

						}

						@Override
						public void onExit() {
							// 取消
						}
					}, "确定", "", "提示", "最多可以输入11位！").show();
				} else {
					UpdatePersonageHttp(et_name.getText().toString());
				}

			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateNameActivity.this.finish();
			}
		});

		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: pasting 14 characters shows the dialog and keeps the first 11. That
				// setText fires this method again with length 11, which takes the else branch and
				// writes "11/11" once more.
				if (s.length() > 11) {
					new ShowDeleDialog(UpdateNameActivity.this, UpdateNameActivity.this, new ShowDeleDialog.onBtnClickListener() {

						@Override
						public void onSure() {

						}

						@Override
						public void onExit() {
							// 取消
						}
					}, "确定", "", "提示", "最多可以输入11位！").show();
					name_count.setText("11/" + 11);
					et_name.setText(s.toString().substring(0, 11));
					// setText moves the cursor to the start, so it is put back at the end.
					et_name.setSelection(11);
				} else {
					name_count.setText(s.length() + "/" + 11);
				}
			}
		});

	}

	/**
	 * Shows the overlay, then posts uid (from HomePageActivity.uid) plus one field named by type.
	 * The network call runs off the main thread. A reply is delivered as message 4; an exception
	 * hides the overlay and shows a failure toast.
	 */
	private void UpdatePersonageHttp(String zhi) {
		zhuan.setVisibility(View.VISIBLE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePairParam("uid", HomePageActivity.uid));
		if ("1".equals(type)) {
			params.add(new NameValuePairParam("name", zhi));
		} else if ("2".equals(type)) {
			params.add(new NameValuePairParam("qq", zhi));
		} else if ("3".equals(type)) {
			params.add(new NameValuePairParam("weixin", zhi));
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestByHttpPost.doPost(params,
							"http://api.shop.example/ios.php?g=Android&m=User&a=saveinfo");
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Posted to the handler because views and toasts must be touched on the main
					// thread.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							zhuan.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "修改失败!", 1000).show();
						}
					});
				}
			}
		}).start();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取InputMethodManager，并强制隐藏输入法键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Touches not consumed by a child view reach the activity here and close the soft
		// keyboard.
		imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}
}
