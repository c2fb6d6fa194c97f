/*
 * Shows the photos of the order named by the "oid" extra in a grid, with one large preview and a
 * tap-to-enlarge view, and submits the photos marked for refinement. orderListHttp fetches the
 * list on a background thread. mHandler parses it on the main thread into list, and adds photos
 * the server marks as refined to LPSelectDiPianAdapter.pathList, a static list on the adapter.
 * save_jingxiuHttp sends pathList to the server: the confirm button sends sub_type "1", and the
 * back arrow sends "0" when pathList is not empty. tv_select_zongshu, btn_pingjia and
 * required_photos are public static, so code outside this class can reach this screen's state.
 */
package com.dordelia.dordelia.lp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.adapter.LPSelectDiPianAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LPSelectJingXiuActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	private GridView photo_wall;
	private FrameLayout zhuan;
	private ImageView iv_back;
	private FrameLayout fangda;
	private ImageView fangda_image;
	private LPSelectDiPianAdapter adapter;
	private List<Map<String, String>> list;
	private String gid;
	/**
	 * These static view references are reassigned in every initView, so they point at the views of
	 * the most recently created instance of this screen.
	 */
	public static TextView tv_select_zongshu;
	public static Button btn_pingjia;
	/**
	 * Position of the photo shown in show_image; it starts at 0, which matches the first photo
	 * shown after loading.
	 */
	private int imgIndex;
	private TextView tv_img_name;
	private ImageView show_image;
	/**
	 * Overwritten from the response's "truing" field on each load.
	 */
	public static String required_photos;
	private String oid;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("value");
			switch (msg.what) {

			case 4:
				try {
					// The response carries "truing" and "result", a JSON array encoded as a
					// string, and each photo supplies image, image_name, image_medium, image_small
					// and is_refinement. Photos whose is_refinement equals "1" have their image
					// path appended to the static pathList, which is not cleared here, so entries
					// already in it are kept.
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
					required_photos = jsonObject.getString("truing");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonOB = jsonArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("img_url", jsonOB.getString("image"));
						map.put("img_name", jsonOB.getString("image_name"));
						map.put("image_medium", jsonOB.getString("image_medium"));
						map.put("image_small", jsonOB.getString("image_small"));
						map.put("is_refinement", jsonOB.getString("is_refinement"));
						if ("1".equals(jsonOB.getString("is_refinement"))) {
							LPSelectDiPianAdapter.pathList.add(jsonOB.getString("image"));
						}
						list.add(map);
					}
					// With an empty list the preview keeps its current image and name. Otherwise
					// the first photo's medium image is loaded through the BitmapUtils
					// transformation, falling back to R.drawable.zhuan on error.
					if (list.size() != 0) {
						Picasso.with(LPSelectJingXiuActivity.this)
								.load("http://img.photostudio.example/" + list.get(0).get("image_medium"))
								.transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan)
								.into(show_image);
						tv_img_name.setText(list.get(0).get("img_name"));
					}
					// The adapter was built in initView with this list and is only notified here,
					// not rebuilt; zhuan is hidden only when the whole parse succeeds.
					adapter.notifyDataSetChanged();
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
		setContentView(R.layout.photo_wall);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
		
	}

	private void initView() {
		gid = getIntent().getStringExtra("gid");
		oid = getIntent().getStringExtra("oid");
		list = new ArrayList<Map<String, String>>();
		photo_wall = (GridView) findViewById(R.id.photo_wall);
		tv_select_zongshu = (TextView) findViewById(R.id.tv_select_zongshu);
		btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
		tv_img_name = (TextView) findViewById(R.id.tv_img_name);
		show_image = (ImageView) findViewById(R.id.show_image);
		fangda_image = (ImageView) findViewById(R.id.fangda_image);
		fangda = (FrameLayout) findViewById(R.id.fangda);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		zhuan = (FrameLayout) findViewById(R.id.zhuan);
		zhuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
			}
		});
		// The confirm button starts disabled with the btn_corners_cencle background. This class
		// never enables it, but the button is public static, so other code can.
		btn_pingjia.setEnabled(false);
		btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
		btn_pingjia.setText("确认精修");
		adapter = new LPSelectDiPianAdapter(getApplicationContext(), this, list);
		photo_wall.setAdapter(adapter);
		init();
	}

	private void init() {
		orderListHttp();
		photo_wall.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The clicked position becomes imgIndex, which the enlarge handler reads so it
				// loads the same photo as the preview.
				imgIndex = 0;
				imgIndex = arg2;
				Picasso.with(LPSelectJingXiuActivity.this)
						.load("http://img.photostudio.example/" + list.get(arg2).get("image_medium"))
						.transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(show_image);
				tv_img_name.setText(list.get(arg2).get("img_name"));
			}
		});

		show_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards list.get(imgIndex) before any data has loaded. The placeholder is set
				// first so a previously enlarged photo is not shown while Picasso loads the new
				// one.
				if (list.size() == 0) return;
				fangda_image.setImageResource(R.drawable.empty_photo);
				Picasso.with(LPSelectJingXiuActivity.this)
						.load("http://img.photostudio.example/" + list.get(imgIndex).get("image_medium"))
						.transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(fangda_image);
				fangda.setVisibility(View.VISIBLE);
			}
		});

		// Tapping anywhere on the enlarged view hides it again.
		fangda.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fangda.setVisibility(View.GONE);
			}
		});

		btn_pingjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submits with sub_type "1" only when pathList has entries. finish runs right
				// after the request thread starts, and the reply later reaches mHandler as message
				// 5, which handleMessage ignores.
				if (LPSelectDiPianAdapter.pathList.size() != 0) {
					save_jingxiuHttp("1");
					finish();
				}
			}
		});

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With entries in pathList, back submits with sub_type "0" before closing; with
				// none it closes without a request.
				if (LPSelectDiPianAdapter.pathList.size() != 0) {
					save_jingxiuHttp("0");
					finish();
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * Requests the order's photos with type=1. On failure only the stack trace is printed, so the
	 * zhuan overlay stays visible.
	 */
	private void orderListHttp() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = RequestByHttpPost.doPost(params,
							"http://api.photostudio.example/ios.php?g=Android&m=Tpgraphy&a=photolist&oid=" + oid + "&type=1");
					System.out.println(result);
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
	 * Joins pathList by appending a comma after each path and then cutting the last character, so
	 * paths p1 and p2 give "p1,p2". Both callers check that pathList is not empty first, because
	 * on an empty list substring(0, -1) would throw.
	 */
	private void save_jingxiuHttp(String sub_type) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < LPSelectDiPianAdapter.pathList.size(); i++) {
			stringBuilder.append(LPSelectDiPianAdapter.pathList.get(i) + ",");
		}
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePairParam("arr", stringBuilder.toString().substring(0, stringBuilder.length() - 1)));
		params.add(new NameValuePairParam("sub_type", sub_type));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = RequestByHttpPost.doPost(params,

							"http://api.photostudio.example/ios.php?g=Android&m=Tpgraphy&a=sel_jingxiu");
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
}
