/*
 * Shows one shared photo post with its author, like count and comments, and lets the logged-in
 * user like or unlike it, comment, report it, or share it to WeChat. onCreate reads the post id
 * and the author's uid from the Intent and init binds views and listeners. Each onResume calls
 * shaiInfoHttp, which fetches the post on a worker thread and hands the JSON to mHandler; mHandler
 * fills the shared entity field and the views on the main thread. The like, comment, report and
 * share handlers all read entity, so they depend on that load having finished. The zhuan overlay
 * stays visible until the load succeeds or fails.
 */
package com.dordelia.dordelia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.ShaiPLAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.entity.ShaiCommentEntity;
import com.dordelia.dordelia.entity.ShaiEntity;
import com.dordelia.dordelia.httpcallback.MyCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.ShaiPopupWindow;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.SetViewHeight;
import com.dordelia.dordelia.util.ToastUtils;
import com.dordelia.dordelia.util.Utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShaiInfoActivity extends MyBaseActivity {

	/**
	 * The view fields are bound once in init and are only touched from the main thread, through
	 * listeners or the two handlers.
	 */
	private ImageView user_head;
	private TextView user_name, user_content, user_zan, comment_cont;
	private ImageView image;
	private ListView info_list;
	private LinearLayout ll_list;
	private ImageView iv_comment, user_iszan, shai_report, shai_fenxiang;
	private RelativeLayout all;
	private LinearLayout ll_fenxiang_pengyouquan, ll_fenxiang_weixin,
			ll_fenxiangdao_xia;
	/**
	 * A new API instance is created and registered on every share, in wechatShare.
	 */
	private IWXAPI wxApi;
	/**
	 * Both come from the launching Intent. uid is the post author's id, used in image paths and
	 * the detail request; the logged-in user's id is read separately from HomePageActivity.uid.
	 */
	private String shaiId, uid;
	/**
	 * Null until the first detail load reaches mHandler. It is replaced at the start of each
	 * parse, so a parse that fails part way leaves a partly filled object.
	 */
	private ShaiEntity entity;
	/**
	 * Loading overlay: shown while data loads, hidden once the detail request finishes either way.
	 */
	private LinearLayout zhuan;

	/**
	 * Runs on the main thread and only acts on what == 4, the detail response posted by
	 * shaiInfoHttp with its body under the Bundle key "value".
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("value");

			switch (msg.what) {
			// Expected shape: result.content holds the post fields, result.comment is the comment
			// array, and result carries ifzan, count and photo. Any missing key throws
			// JSONException, which hides the overlay and shows the network toast.
			case 4:
				try {
					entity = new ShaiEntity();
					JSONObject object = new JSONObject(result);
					JSONObject result_obj = new JSONObject(object
							.getString("result"));
					JSONObject content_obj = new JSONObject(
							result_obj.getString("content"));
					JSONArray articlelist_obj = new JSONArray(result_obj
							.getString("comment"));
					entity.setId(content_obj.getString("id"));
					entity.setUid(content_obj.getString("uid"));
					entity.setUname(content_obj.getString("uname"));
					entity.setImage(content_obj.getString("image"));
					entity.setContent(content_obj.getString("content"));
					entity.setZan(Integer.valueOf(content_obj.getString("zan")));
					entity.setTime(content_obj.getString("time"));

					entity.setIszan(result_obj.getString("ifzan"));
					entity.setComment_count(result_obj.getInt("count"));
					entity.setPhoto(result_obj.getString("photo"));

					// Each comment keeps its own id, which the item click later passes on as cid
					// when replying to that comment.
					List<ShaiCommentEntity> comments = new ArrayList<ShaiCommentEntity>();
					for (int i = 0; i < articlelist_obj.length(); i++) {
						JSONObject obj = articlelist_obj.getJSONObject(i);
						ShaiCommentEntity s_entity = new ShaiCommentEntity();
						s_entity.setId(obj.getString("id"));
						s_entity.setSid(obj.getString("sid"));
						s_entity.setUid(obj.getString("uid"));
						s_entity.setType(obj.getString("type"));
						s_entity.setCid(obj.getString("cid"));
						s_entity.setComment(obj.getString("comment"));
						s_entity.setUser_name(obj.getString("user_name"));
						s_entity.setC_user_name(obj.getString("c_user_name"));
						comments.add(s_entity);
					}
					entity.setComments(comments);

					// The avatar path joins the author's uid and the photo file name; if the load
					// fails the zhuan drawable is shown instead.
					Picasso.with(ShaiInfoActivity.this)
							.load("http://img.photoshare.example/data/user_uploads/" + uid
									+ "/" + entity.getPhoto())
							.transform(BitmapUtils.getRadiuTransformation())
							.error(R.drawable.zhuan).into(user_head);
					user_name.setText(entity.getUname());
					user_content.setText(entity.getContent());
					user_zan.setText(entity.getZan() + "");
					// The count shown is the size of the parsed comment list, not the count field
					// stored in the entity.
					comment_cont.setText(entity.getComments().size() + "");
					// "0" means the current user has not liked the post; any other value shows the
					// liked icon.
					if ("0".equals(entity.getIszan())) {
						user_iszan.setImageResource(R.drawable.shai_zan_cencle);
					} else {
						user_iszan.setImageResource(R.drawable.shai_zan);
					}
					// This is the same original-image path that getShareHttp puts in the share
					// link.
					String path = "http://img.photoshare.example//data/Ios_shai/"
							+ uid + "/original/" + entity.getImage();
					Picasso.with(ShaiInfoActivity.this).load(path)
							.transform(BitmapUtils.getRadiuTransformation())
							.error(R.drawable.zhuan).into(image);

					// The adapter and the item click listener index the same comments list, so a
					// tapped position maps directly to a ShaiCommentEntity.
					info_list.setAdapter(new ShaiPLAdapter(ShaiInfoActivity.this, comments, comments.size()));
					SetViewHeight.setListViewHeightBasedOnChildrens(info_list);
					info_list.setItemChecked(0, true);
					zhuan.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					zhuan.setVisibility(View.GONE);
					ToastUtils.showMessage("请检查网络!");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shai_info);
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.onAppStart();
		MyApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		shaiId = intent.getStringExtra("shaiId");
		uid = intent.getStringExtra("uid");
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		user_head = (ImageView) findViewById(R.id.user_head);
		user_name = (TextView) findViewById(R.id.user_name);
		image = (ImageView) findViewById(R.id.image);
		user_content = (TextView) findViewById(R.id.user_content);
		user_iszan = (ImageView) findViewById(R.id.user_iszan);
		user_zan = (TextView) findViewById(R.id.user_zan);
		comment_cont = (TextView) findViewById(R.id.comment_cont);
		info_list = (ListView) findViewById(R.id.info_list);
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		shai_report = (ImageView) findViewById(R.id.shai_report);
		shai_fenxiang = (ImageView) findViewById(R.id.shai_fenxiang);
		all = (RelativeLayout) findViewById(R.id.info_all);
		ll_fenxiang_pengyouquan = (LinearLayout) findViewById(R.id.ll_fenxiang_pengyouquan);
		ll_fenxiang_weixin = (LinearLayout) findViewById(R.id.ll_fenxiang_weixin);
		ll_fenxiangdao_xia = (LinearLayout) findViewById(R.id.ll_fenxiangdao_xia);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);

		// While the overlay is visible it catches taps and only shows a "loading, please wait"
		// toast.
		zhuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！",
						1000).show();
			}
		});
		// Tapping the root layout closes the share panel.
		all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_fenxiangdao_xia.setVisibility(View.GONE);
			}
		});
		// 0 selects a WeChat chat and 1 selects the timeline, as mapped in wechatShare.
		ll_fenxiang_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wechatShare(0);
				ll_fenxiangdao_xia.setVisibility(View.GONE);
			}
		});
		ll_fenxiang_pengyouquan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wechatShare(1);
				ll_fenxiangdao_xia.setVisibility(View.GONE);
			}
		});
		// Each guarded action treats a null or empty HomePageActivity.uid as logged out and shows
		// the login dialog instead.
		shai_fenxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(HomePageActivity.uid)
						|| HomePageActivity.uid == null) {
					Utils.ShowLoginDialog(ShaiInfoActivity.this);
				} else {
					ll_fenxiangdao_xia.setVisibility(View.VISIBLE);
				}
			}
		});
		shai_report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(HomePageActivity.uid)
						|| HomePageActivity.uid == null) {
					Utils.ShowLoginDialog(ShaiInfoActivity.this);
				} else {
					// menuWindow is assigned before it is shown, because itemsOnClick dismisses it
					// through this field.
					menuWindow = new ShaiPopupWindow(ShaiInfoActivity.this,
							itemsOnClick, 0);
					menuWindow.showAtLocation(
							findViewById(R.id.info_all), Gravity.BOTTOM
									| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		user_iszan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(HomePageActivity.uid)
						|| HomePageActivity.uid == null) {
					Utils.ShowLoginDialog(ShaiInfoActivity.this);
				} else {
					// The like state picks the request type: "0" (not liked) sends "1" to like,
					// and any other value sends "2" to unlike.
					if ("0".equals(entity.getIszan())) {
						shaiZanHttp("1", entity.getId(), HomePageActivity.uid,
								entity.getUname(), user_iszan, user_zan);
					} else {
						shaiZanHttp("2", entity.getId(), HomePageActivity.uid,
								entity.getUname(), user_iszan, user_zan);
					}
				}
			}
		});
		iv_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(HomePageActivity.uid)
						|| HomePageActivity.uid == null) {
					Utils.ShowLoginDialog(ShaiInfoActivity.this);
				} else {
					// Type "1" with an empty cid comments on the post itself; the list item click
					// below uses type "2" and the tapped comment's id as cid.
					Intent intent = new Intent(ShaiInfoActivity.this,
							ShaiCommentActivity.class);
					intent.putExtra("id", entity.getId());
					intent.putExtra("type", "1");
					intent.putExtra("cid", "");
					startActivity(intent);
				}
			}
		});
		info_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if ("".equals(HomePageActivity.uid)
						|| HomePageActivity.uid == null) {
					Utils.ShowLoginDialog(ShaiInfoActivity.this);
				} else {
					Intent intent = new Intent(ShaiInfoActivity.this,
							ShaiCommentActivity.class);
					intent.putExtra("id", entity.getId());
					intent.putExtra("type", "2");
					intent.putExtra("cid", entity.getComments().get(position)
							.getId());
					startActivity(intent);
				}

			}
		});
	}

	@Override
	protected void onResume() {
		shaiInfoHttp();
		super.onResume();
	}

	/**
	 * Posts type, post id, the logged-in uid and the author name to the like endpoint. On an "ok"
	 * result it updates the icon, the entity and the count text locally, without reloading the
	 * post.
	 */
	private void shaiZanHttp(final String type, String sid, String uid,
			String uname, final ImageView user_iszan, final TextView user_zan) {

		RequestParams params = new RequestParams(
				"http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaizan");
		params.addBodyParameter("type", type);
		params.addBodyParameter("sid", sid);
		params.addBodyParameter("uid", HomePageActivity.uid);
		params.addBodyParameter("uname", uname);

		x.http().post(params, new MyCallback() {

			@Override
			public void onSucces(String result) {
				try {
					// Only the response's "result" field matters; any value other than "ok" leaves
					// the UI unchanged.
					result = new JSONObject(result).getString("result")
							.toString();
					System.out.println(result);
					if ("ok".equals(result)) {
						if ("1".equals(type)) {
							user_iszan.setImageResource(R.drawable.shai_zan);
							// Setting "2" makes the next tap send an unlike. Example: zan 5, like
							// succeeds, count shows 6 and ifzan becomes "2"; the next tap sends
							// "2" and on "ok" the count returns to 5.
							entity.setIszan("2");
							int z = Integer.valueOf(entity.getZan()) + 1;
							entity.setZan(z);
							user_zan.setText(z + "");
						} else {
							user_iszan
									.setImageResource(R.drawable.shai_zan_cencle);
							entity.setIszan("0");
							int z = Integer.valueOf(entity.getZan()) - 1;
							entity.setZan(z);
							user_zan.setText(z + "");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A transport failure only shows the network toast; like state and count are
			// unchanged.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ToastUtils.showMessage("请检查网络!");
			}
		});
	}

	/**
	 * 加载晒图详情及评论
	 */
	private void shaiInfoHttp() {
		// The list stays empty because id and uid travel in the URL query. The request runs on a
		// new thread so the blocking post stays off the main thread.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		final String url = "http://api.photoshare.example/ios.php?g=Android&m=shai&a=shaiinfo&id="
				+ shaiId + "&uid=" + uid;

		final List<NameValuePair> finalparams = params;
		new Thread(new Runnable() {

			public void run() {
				try {
					String result = RequestByHttpPost.doPost(finalparams, url);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					// what = 4 is the only code mHandler processes.
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// The failure path posts to mHandler so the overlay and the toast are changed
					// on the main thread.
					mHandler.post(new Runnable() {
						public void run() {
							zhuan.setVisibility(View.GONE);
							ToastUtils.showMessage("请检查网络!");
						}
					});
				}
			}
		}).start();

	}

	private ShaiPopupWindow menuWindow;

	// button监听事件
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new NameValuePairParam("id", entity.getUid()));
				params.add(new NameValuePairParam("uid", HomePageActivity.uid));
				params.add(new NameValuePairParam("report_type", 1 + ""));
				new Thread(new Runnable() {
					public void run() {
						try {
							final String url = "http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaireport";
							String result = RequestByHttpPost
									.doPost(params, url);
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", result);
							// The report result is tagged by the Bundle int "type" = 3, not by
							// msg.what, which is what handler switches on.
							data.putInt("type", 3);
							msg.setData(data);
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case R.id.btn_tow:
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new NameValuePairParam("id", entity.getUid()));
				params1.add(new NameValuePairParam("uid", HomePageActivity.uid));
				params1.add(new NameValuePairParam("report_type", 2 + ""));
				new Thread(new Runnable() {
					public void run() {
						try {
							final String url = "http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaireport";
							String result = RequestByHttpPost.doPost(params1,
									url);
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", result);
							data.putInt("type", 3);
							msg.setData(data);
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case R.id.btn_therr:
				List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				params2.add(new NameValuePairParam("id", entity.getUid()));
				params2.add(new NameValuePairParam("uid", HomePageActivity.uid));
				params2.add(new NameValuePairParam("report_type", 3 + ""));
				new Thread(new Runnable() {
					public void run() {
						try {
							final String url = "http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaireport";
							String result = RequestByHttpPost.doPost(params2,
									url);
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", result);
							data.putInt("type", 3);
							msg.setData(data);
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case R.id.btn_four:
				List<NameValuePair> params3 = new ArrayList<NameValuePair>();
				params3.add(new NameValuePairParam("id", entity.getUid()));
				params3.add(new NameValuePairParam("uid", HomePageActivity.uid));
				params3.add(new NameValuePairParam("report_type", 4 + ""));
				new Thread(new Runnable() {
					public void run() {
						try {
							final String url = "http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaireport";
							String result = RequestByHttpPost.doPost(params3,
									url);
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", result);
							data.putInt("type", 3);
							msg.setData(data);
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the Bundle int "type". A message without it gets 0 and falls to the default branch.
	 * For type 3, a result of "ok" shows the report-success toast and anything else shows the
	 * network toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("value");
			int type = data.getInt("type");
			System.out.println(result);
			switch (type) {
			case 3:
				try {
					JSONObject object = new JSONObject(result);
					if ("ok".equals(object.getString("result"))) {
						Toast.makeText(getApplicationContext(), "举报成功！", 1000)
								.show();
					} else {
						Toast.makeText(getApplicationContext(), "请检查网络！", 1000)
								.show();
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

	/**
	 * flag 0 shares to a chat session and any other value shares to the timeline. The page URL
	 * comes from getShareHttp, so entity must already be loaded.
	 */
	private void wechatShare(int flag) {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getShareHttp();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "寻拍－美美婚纱照怎能不晒";
		msg.description = "我在寻拍分享了我的婚纱照，你也赶紧来分享吧！";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.touxiang_dordelia);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id that tags this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * Builds the share page URL from the logged-in user id, a check code, the post time and the
	 * original picture URL. The check code is the MD5 described in the comment below, computed by
	 * getMD5Str.
	 */
	private String getShareHttp() {
		/*
		 * 校验参数：dordelia+用户id+邮箱 做MD5，取32位小写
		 */
		String code = "dordelia" + HomePageActivity.uid
				+ "user@mail.example";
		String url = "http://photoshare.example/ios.php?g=Android&m=Coupons&a=bask&user_id="
				+ HomePageActivity.uid
				+ "&code="
				+ getMD5Str(code)
				+ "&time="
				+ entity.getTime()
				+ "&pic=http://img.photoshare.example//data/Ios_shai/"
				+ uid
				+ "/original/" + entity.getImage();
		return url;
	}

	/**
	 * 获取md5加密字符串
	 * 
	 * @param str
	 *            要加密的字符串
	 * @return 加密后的32位小写MD5字符串
	 */
	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			// 1. 拿到一个Md5对象
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// Each char is narrowed to its low 8 bits before hashing, which equals its byte value when
		// the input is ASCII.
		char[] charArray = str.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			byteArray[i] = (byte) charArray[i];
		}
		byte[] md5Bytes = messageDigest.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking turns a signed byte into 0 to 255, e.g. -1 becomes 255 and "ff". Values
			// below 16 get a leading zero, so 10 becomes "0a" and every byte takes exactly two
			// characters.
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		String s = hexValue.toString();
		return s;
	}

	/**
	 * Concatenates the signed decimal value of each byte with no separator, e.g. {1, -2} gives
	 * "1-2".
	 */
	private static String getString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(b[i]);
		}
		return sb.toString();
	}
}
