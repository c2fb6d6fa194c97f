/*
 * Lets the user pick a gallery photo or take a camera photo, sends it through a crop screen,
 * uploads the cropped file, and then publishes it with text as a shared post. init reads the
 * "type" extra and at once opens the gallery or the camera. onActivityResult passes each result to
 * the next step, ending in uploadFileHttp, which stores the server's image value in url. The
 * publish button goes ahead only once url is set; it then posts on a background thread and gives
 * the reply to mHandler on the main thread.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.init.MyApplication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.socks.library.KLog;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.fragment.WoDeFragment;
import com.dordelia.dordelia.httpcallback.MyCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

// 分享晒单
public class ReleaseShaiActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		// Returns 0 because onCreate sets the layout itself with setContentView.
		return 0;
	}
	private ImageView imageView = null;
	private EditText ed_content = null;
	private TextView tv_cencle;
	private LinearLayout zhuan;// 转圈View
	private String type;
	/**
	 * Pixel size of R.dimen.dp, read in init and used in onActivityResult as the unit for the
	 * frame width (dp * 1.6).
	 */
	private float dp;
	/**
	 * Image value returned by the upload; it stays null until uploadFileHttp parses a reply, and
	 * UpdatePersonageHttp refuses to publish while it is null.
	 */
	private String url;
	private ByteArrayOutputStream stream;
	private static final int PHOTO_ZOOM = 2; // 缩放
	private static final int PHOTO_RESOULT = 3;// 结果
	/**
	 * Request code for the camera capture started by photo(); case NONE in onActivityResult sends
	 * the captured file on to cropping.
	 */
	private static final int NONE = 0;
	/**
	 * Used in init as the request code for the gallery pick, not for the camera.
	 */
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * File URI the camera is told to write to. It is set in photo() and read back in case NONE,
	 * because the camera's result Intent is not used to locate the image.
	 */
	public static Uri photoUri;
	/**
	 * File path of the cropped image, taken from the "cropImagePath" extra and opened directly as
	 * a file.
	 */
	private String imgUri;
	private String userId;
	private String userName;
	private TextView tv_relsase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.relsase_shai);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		// 初始化控件
		init();
		// Goes back to HomePageActivity at index 2 without finishing this activity.
		tv_cencle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReleaseShaiActivity.this,
						HomePageActivity.class);
				intent.putExtra("index", 2);
				startActivity(intent);
			}
		});
		tv_relsase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both sources publish the same way; any other type does nothing on click.
				if ("photo".equals(type)) {
					// 全部相册
					UpdatePersonageHttp();
				} else if ("photoargph".equals(type)) {
					// 拍照相册
					UpdatePersonageHttp();
				}
			}
		});

	}

	// 初始化控件
	private void init() {
		// Selects which picker opens. A missing or unknown value opens neither, so url stays null
		// and publishing only shows the "not uploaded yet" toast.
		type = getIntent().getStringExtra("type");
		userId = MyBaseActivity.getUserId_2();
		// MyBaseActivity.userEntity must already be set, since getName is called on it directly.
		userName = MyBaseActivity.userEntity.getName();
		dp = getResources().getDimension(R.dimen.dp);
		imageView = (ImageView) findViewById(R.id.image);
		ed_content = (EditText) findViewById(R.id.ed_content);
		tv_cencle = (TextView) findViewById(R.id.cencle);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);
		tv_relsase = (TextView) findViewById(R.id.relsase);
		// 存储卡是否存在
		Environment.getExternalStorageState();
		if ("photo".equals(type)) {
			// 全部相册
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// A gallery pick returns under PHOTO_GRAPH, so onActivityResult sends its URI to
			// cropping.
			startActivityForResult(i, PHOTO_GRAPH);
		} else if ("photoargph".equals(type)) {
			// 拍照相册
			photo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or failure at any stage (camera, gallery or crop) sends the user home at index
		// 2 with uid and user_name; this activity stays on the back stack.
		if (resultCode != RESULT_OK) {
			Intent intent = new Intent(this, HomePageActivity.class);
			intent.putExtra("index", 2);
			intent.putExtra("uid", userId);
			intent.putExtra("user_name", userName);
			startActivity(intent);
		} else {
			switch (requestCode) {
			// 从相机返回的数据
			case NONE:
				Intent intent1 = new Intent(this, CropImageUIActy.class);
				intent1.putExtra("imgUri", photoUri);
				startActivityForResult(intent1, PHOTO_RESOULT);
				break;
			// 从相册返回的数据
			case PHOTO_GRAPH:
				Uri namequri = data.getData();
				// With no URI nothing is launched and the screen stays without an image.
				if (namequri != null) {
					Intent intent2 = new Intent(this, CropImageUIActy.class);
					intent2.putExtra("imgUri", namequri);
					startActivityForResult(intent2, PHOTO_RESOULT);
				}
				break;
			case PHOTO_RESOULT:
				if (resultCode == RESULT_OK && data != null) {
					imgUri = data.getStringExtra("cropImagePath");
					Bitmap bitmap = getLoacalBitmap(imgUri);
					BitmapUtils.createFramedPhoto(480, 480, bitmap,
							(int) (dp * 1.6F));
					// The crop screen returns a path, so the upload sends the file found at that
					// path.
					File file = new File(imgUri);
					// 上传文件
					uploadFileHttp(file, "1");
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/*---------------------上传文件---------------------*/
	private void uploadFileHttp(File file, String value) {
		RequestParams params = new RequestParams(
				"http://api.photo-studio.example/ios.php?g=Android&m=Shai&a=imghandle");
		// Upload timeout is 60000 ms, i.e. one minute.
		params.setConnectTimeout(60000);
		params.addBodyParameter("uid", MyBaseActivity.getUserId_2());// 上传用户ID
		params.addBodyParameter("file", file);
		x.http().post(params, new MyCallback() {
			@Override
			public void onSucces(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// If parsing fails, url keeps its previous value, but the preview below is
					// still shown.
					url = obj.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Decodes the cropped file again and shows it with corners rounded to radius 100.
				imageView.setImageBitmap(BitmapUtils.toRoundCorner(
						getLoacalBitmap(imgUri), 100));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// A failure is only logged, so url stays unset and publishing keeps showing the
				// waiting toast.
				KLog.e("上传失败，请检查网络!");
				KLog.e(ex.getMessage());
			}
		});
	}

	// 从本地路径读取图片
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Path of the camera output file, set by photo().
	 */
	public String path = "";

	/**
	 * Creates a file named after the current millisecond time, such as tempImage/<millis>.JPEG, in
	 * external storage, and asks the camera to write there. If storage is not mounted, file stays
	 * null and no camera opens. Any exception is printed and ignored.
	 */
	public void photo() {
		try {
			// 调用系统的拍照功能
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory()
					.getPath() + "/tempImage/";
			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				// 有sd卡，是否有tempImage文件夹
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// 以当前时间命名的图片文件
				file = new File(sdcardPathDir + System.currentTimeMillis()
						+ ".JPEG");
			}
			if (file != null) {
				path = file.getPath();// 获取图片路径
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, NONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发布晒单 post请求
	 */
	private void UpdatePersonageHttp() {
		// Publishing needs the uploaded image value, so it waits for uploadFileHttp to succeed.
		if (url == null) {
			Toast.makeText(this, "图片尚未上传成功，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		// The spinner is hidden again on every failure path; on success the activity finishes
		// instead.
		zhuan.setVisibility(View.VISIBLE);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
		// Uses the name held by WoDeFragment.entity when it exists, and falls back to
		// MyBaseActivity.userEntity.
		if (WoDeFragment.entity != null) {
			params.add(new NameValuePairParam("uname", WoDeFragment.entity
					.getName()));
		} else {
			params.add(new NameValuePairParam("uname", MyBaseActivity.userEntity.getName()));
		}
		params.add(new NameValuePairParam("content", ed_content.getText()
				.toString()));
		params.add(new NameValuePairParam("image", url));
		
		// RequestByHttpPost.doPost runs off the main thread; all UI changes go through mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestByHttpPost.doPost(params,
							"http://api.photo-studio.example/ios.php?g=Android&m=Shai&a=shairelease");
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					// The code 4 is matched by case 4 in mHandler.
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Posted to mHandler so the spinner and toast run on the main thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							zhuan.setVisibility(View.GONE);
							Toast.makeText(ReleaseShaiActivity.this,
									"发布失败,请检查网络！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Created in a field initializer with no Looper argument, so it binds to the thread that
	 * builds the activity, which is the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("value");
			switch (msg.what) {
			case 4:
				/*
				 * {"result":"ok"}
				 */
				try {
					JSONObject obj = new JSONObject(result);
					String str = obj.getString("result");
					// Only a "result" of "ok" counts as success: the user goes home with uid and
					// user_name, and this screen finishes.
					if ("ok".equals(str)) {
						Intent intent = new Intent(ReleaseShaiActivity.this,
								HomePageActivity.class);
						intent.putExtra("index", 2);
						intent.putExtra("uid", userId);
						intent.putExtra("user_name", userName);
						startActivity(intent);
						finish();
						
					} else {
						zhuan.setVisibility(View.GONE);
						Toast.makeText(ReleaseShaiActivity.this,
								"发布失败,请检查网络！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					zhuan.setVisibility(View.GONE);
					Toast.makeText(ReleaseShaiActivity.this,
							"发布失败,请检查网络！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	/**
	 * Chooses the branch from the int "type" in the message Bundle, not from msg.what. Type 3
	 * parses a {"result":"ok"} reply, shows a toast, and opens HomePageActivity at index 2 without
	 * finishing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("value");
			int type = data.getInt("type");
			System.out.println(result);
			switch (type) {
			
			/*----------------上传分享晒图内容-------------------*/
			case 3:
				/*
				 * {"result":"ok"}
				 */
				try {
					JSONObject obj1 = new JSONObject(result);
					String str2 = obj1.getString("result");
					if ("ok".equals(str2)) {
						Toast.makeText(ReleaseShaiActivity.this, "发布成功！",
								1000).show();// 提示信息
						
						Intent intent = new Intent(ReleaseShaiActivity.this,
								HomePageActivity.class);
						intent.putExtra("index", 2);
						startActivity(intent);
					} else {
						Toast.makeText(ReleaseShaiActivity.this,
								"发布失败,请检查网络！", 1000).show();// 提示信息
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
}
