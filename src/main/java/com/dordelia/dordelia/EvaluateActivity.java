/*
 * Submits a rating for an order: satisfied or not for the photographer (sy), the makeup artist
 * (hz) and the negatives (dp), plus free text. The order and user ids arrive as the "oid" and
 * "uid" extras. onCreate calls initView, which binds the views and calls init to hook up the
 * submit button. Submit checks that each pair has a choice before saveReHttp builds the form and
 * posts it on a worker thread. The response reaches mHandler as message 4, which closes the screen
 * whether or not the server answers "yes".
 */
package com.dordelia.dordelia;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价
 */
public class EvaluateActivity extends MyBaseActivity {

	/**
	 * Order and user ids from the launching intent; they are null if absent and are sent as they
	 * are.
	 */
	private String oid;
	private String uid;
	private EditText et_evaluate;
	/**
	 * Each pair gives satisfied or unsatisfied for one aspect.
	 */
	private RadioButton cb_sy_manyi, cb_sy_bumanyi, cb_hz_manyi,
			cb_hz_bumanyi, cb_dp_manyi, cb_dp_bumanyi;
	private Button btn_submit;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluate);
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		oid = this.getIntent().getStringExtra("oid");
		uid = this.getIntent().getStringExtra("uid");
		et_evaluate = (EditText) findViewById(R.id.et_evaluate);
		cb_sy_manyi = (RadioButton) findViewById(R.id.cb_sy_manyi);
		cb_sy_bumanyi = (RadioButton) findViewById(R.id.cb_sy_bumanyi);
		cb_hz_manyi = (RadioButton) findViewById(R.id.cb_hz_manyi);
		cb_hz_bumanyi = (RadioButton) findViewById(R.id.cb_hz_bumanyi);
		cb_dp_manyi = (RadioButton) findViewById(R.id.cb_dp_manyi);
		cb_dp_bumanyi = (RadioButton) findViewById(R.id.cb_dp_bumanyi);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		iv_back = (ImageView) findViewById(R.id.iv_back);

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		init();
	}

	private void init() {
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the photographer, then makeup, then negatives, and names only the first
				// aspect that has no choice.
				if (cb_sy_manyi.isChecked() || cb_sy_bumanyi.isChecked()) {
					if (cb_hz_manyi.isChecked() || cb_hz_bumanyi.isChecked()) {
						if (cb_dp_manyi.isChecked() || cb_dp_bumanyi.isChecked()) {
							saveReHttp();
						}else {
							android.widget.Toast.makeText(getApplicationContext(), "请选择对底片的评价！", 1000).show();
						}
					}else {
						android.widget.Toast.makeText(getApplicationContext(), "请选择对化妆师的评价！", 1000).show();
					}					
				}else {
					android.widget.Toast.makeText(getApplicationContext(), "请选择对摄影师的评价！", 1000).show();
				}
			}
		});
	}

	/**
	 * 保存评价
	 */
	private void saveReHttp() {
		// Satisfied maps to "1" and unsatisfied to "0"; if both in a pair are checked, the
		// satisfied one wins because of the else-if order.
		String sheying = null, huazhuang = null, dipian = null;
		if (cb_sy_manyi.isChecked()) {
			sheying = "1";
		}else if (cb_sy_bumanyi.isChecked()) {
			sheying = "0";
		}
		if (cb_hz_manyi.isChecked()) {
			huazhuang = "1";
		}else if (cb_hz_bumanyi.isChecked()) {
			huazhuang = "0";
		}
		if (cb_dp_manyi.isChecked()) {
			dipian = "1";
		}else if (cb_dp_bumanyi.isChecked()) {
			dipian = "0";
		}
		
		// Same checks and messages as the submit handler, in the same order.
		if (sheying == null) {
			android.widget.Toast.makeText(getApplicationContext(), "请选择对摄影师的评价！", 1000).show();
		} else if (huazhuang == null) {
			android.widget.Toast.makeText(getApplicationContext(), "请选择对化妆师的评价！", 1000).show();
		} else if (dipian == null) {
			android.widget.Toast.makeText(getApplicationContext(), "请选择对底片的评价！", 1000).show();
		}else {
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new NameValuePairParam("oid", oid));
			params.add(new NameValuePairParam("uid", uid));
			params.add(new NameValuePairParam("content", et_evaluate.getText().toString()));
			// Server field names differ from the local ones: perfect_hzs is makeup, perfect_sys is
			// the photographer and perfect_dp is the negatives.
			params.add(new NameValuePairParam("perfect_hzs", huazhuang));
			params.add(new NameValuePairParam("perfect_sys", sheying));
			params.add(new NameValuePairParam("perfect_dp", dipian));
			new Thread(new Runnable() {
				
				@SuppressLint("InlinedApi")
				@Override
				public void run() {
					try {
						String request;
						request = RequestByHttpPost.doPost(params,"http://api.photo-booking.example/ios.php?g=Android&m=Orders&a=subcontent");
						System.out.println(request);
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("value", request);
						msg.what = 4;
						msg.setData(data);
						// Nothing is sent if the request throws, which leaves the screen open so
						// the user can submit again.
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			String val = msg.getData().getString("value");
			switch (msg.what) {
			case 4:
				try {
					JSONObject object4 = new JSONObject(val);
					String result = object4.getString("result");
					// Any result other than "yes" also closes the screen, but without the success
					// notice; a response without "result" throws and leaves the screen open.
					if ("yes".equals(result)) {
						android.widget.Toast.makeText(getApplicationContext(), "评价成功！", 1000).show();
						finish();
					}else {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and consumes the key; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 处理按下的是返回键
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
