/*
 * Loads extra details for one order, named by the "order_type" and "oid" intent extras, and fills
 * four text views from the response. initView sets the layout, binds the views and starts
 * myorderHttp. That method's background thread posts the response to mHandler as message 4 for
 * parsing on the main thread. A downward swipe caught in onTouchEvent sends message 2 to the same
 * handler, which closes the screen, and the finish override plays the activity_close animation on
 * every close.
 */
package com.dordelia.dordelia.lp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LPMoreDetailsActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
	private TextView tv_xl_name;
	private TextView tv_xl_phone;
	private TextView tv_xn_name;
	private TextView tv_xn_phone;
	private ImageView iv_back;
	private String order_type;
	private String oid;
	private LinearLayout zhuan;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("value");
			switch (msg.what) {
			// Message 2 comes only from onTouchEvent after a downward swipe.
			case 2:
				finish();
				break;
			case 4:
				try {
					System.out.println(result);
					// Expects a flat JSON object with name, phone, email and address, and email
					// and address go into tv_xn_name and tv_xn_phone. A missing key throws before
					// zhuan is hidden, leaving the overlay shown and any fields set before it
					// filled.
					JSONObject jsonObject = new JSONObject(result);
					tv_xl_name.setText(jsonObject.getString("name"));
					tv_xl_phone.setText(jsonObject.getString("phone"));
					tv_xn_name.setText(jsonObject.getString("email"));
					tv_xn_phone.setText(jsonObject.getString("address"));
					zhuan.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		// The layout is set here instead of in onCreate, so it has to come before the findViewById
		// calls that follow.
		setContentView(R.layout.access_more_details);
		order_type = getIntent().getStringExtra("order_type");
		oid = getIntent().getStringExtra("oid");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_xl_name = (TextView) findViewById(R.id.tv_xl_name);
		tv_xl_phone= (TextView) findViewById(R.id.tv_xl_phone);
		tv_xn_name= (TextView) findViewById(R.id.tv_xn_name);
		tv_xn_phone= (TextView) findViewById(R.id.tv_xn_phone);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);
		zhuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
			}
		});
		myorderHttp();
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The back arrow, the swipe and message 2 all close through this override, so each of them
	 * plays the activity_close animation.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_close, 0);
	}

	/**
	 * 按下时与抬起时的Y坐标
	 * 
	 */
	private int x;

	/**
	 * x holds the raw screen Y at finger down and y the raw screen Y at finger up; both are
	 * vertical positions despite their names.
	 */
	private int y;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			y = (int) event.getRawY();
			// The value is the down Y minus the up Y in pixels. An upward drag of more than 100
			// only prints, while a downward drag of more than 100 closes the screen. Example: down
			// at 300 and up at 450 gives -150, which sends message 2.
			if (x - y > 100) {
				System.out.println(1);
			}
			if (x - y < -100) {
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
			break;
		}
		// The superclass result is returned whatever the gesture, so the swipe does not consume
		// the event.
		return super.onTouchEvent(event);

	}
	
	/**
	 * order_type and oid go into the URL without encoding. On failure the overlay is hidden and a
	 * toast is shown on the main thread through mHandler.post.
	 */
	private void myorderHttp() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(params,
									"http://api.photostudio.example/ios.php?g=Android&m=Orders&a=orders_more&order_type="+order_type+"&oid="+oid);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							zhuan.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
