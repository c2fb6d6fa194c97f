/*
 * Shows one shared photo post with its author, text, like count and comments, fetched by the post
 * id and poster id passed in the launching Intent. Each onResume starts a background thread that
 * posts the raw reply to mHandler. mHandler parses the nested JSON into entity, fills the views
 * and hides the zhuan layer. The like, comment, report and share handlers all read entity, so they
 * depend on that parse. Likes go through an xUtils callback that flips the icon and count in
 * place. Reports run on their own threads and reach a second handler keyed by a Bundle type, and
 * sharing builds a signed link sent to WeChat as a chat or timeline message.
 */
package com.dordelia.dordelia;

import com.dordelia.dordelia.init.MyApplication;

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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.entity.ShaiCommentEntity;
import com.dordelia.dordelia.entity.ShaiEntity;
import com.dordelia.dordelia.activity.LoginActivity;
import com.dordelia.dordelia.adapter.ShaiPLAdapter;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.ShaiPopupWindow;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ViewHeightUtils;
import com.dordelia.dordelia.view.ShowDeleDialog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one post; shaiId and uid stay fixed from the Intent, while entity is replaced
 * by every reload.
 */
public class ShaiInfoActivity extends MyBaseActivity {

	/**
	 * Returns 0; the layout is applied directly with setContentView in onCreate.
	 */
	@Override
	protected int getLayoutId() {
		return 0;
	}

	private ImageView user_head, user_iszan, shai_report, shai_fenxiang;
	private TextView user_name, user_content, user_zan, comment_cont;
	private ImageView image, iv_comment;
	private LinearLayout ll_list, zhuan;
	private ListView info_list;
	/**
	 * Post id and poster id, read once from the Intent. Both go into the detail query string, and
	 * uid also builds the avatar, picture and share image paths.
	 */
	private String shaiId, uid;
	/**
	 * Null until the first detail reply arrives. It is reassigned to a new object on each reload,
	 * so like, comment and report clicks read whatever the latest parse produced.
	 */
	private ShaiEntity entity;
	private RelativeLayout all;
	private LinearLayout ll_fenxiang_pengyouquan, ll_fenxiang_weixin,
			ll_fenxiangdao_xia;
	/**
	 * Created and registered again on every share call.
	 */
	private IWXAPI wxApi;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("value");
			switch (msg.what) {
			case 4:
				try {
					entity = new ShaiEntity();
					JSONObject object = new JSONObject(result);

					// The reply nests its payload as strings: result is read as text and parsed
					// again, and content and comment inside it the same way. A missing key at any
					// level throws JSONException, so the views stay as they were and zhuan stays
					// visible, although entity has already been replaced by the empty object made
					// above.
					JSONObject resultObj = new JSONObject(
							object.getString("result"));
					JSONObject contentObj = new JSONObject(
							resultObj.getString("content"));
					JSONArray commentArray = new JSONArray(
							resultObj.getString("comment"));
					// 对retrun 里的数据进行解析，

					entity.setId(contentObj.getString("id"));
					entity.setUid(contentObj.getString("uid"));
					entity.setUname(contentObj.getString("uname"));
					entity.setImage(contentObj.getString("image"));
					entity.setContent(contentObj.getString("content"));
					entity.setZan(Integer.valueOf(contentObj.getString("zan")));
					entity.setTime(contentObj.getString("time"));
					// ifzan, count and photo sit beside content, not inside it. count is stored,
					// but the visible counter below uses the size of the parsed comment list
					// instead.
					entity.setIszan(resultObj.getString("ifzan"));
					entity.setComment_count(resultObj.getInt("count"));
					entity.setPhoto(resultObj.getString("photo"));
					// 对评论数据解析。

					List<ShaiCommentEntity> comments = new ArrayList<ShaiCommentEntity>();
					ShaiCommentEntity shaiEntity;
					// An empty comment array gives an empty list, so the adapter gets zero rows
					// and the counter shows 0.
					for (int i = 0; i < commentArray.length(); i++) {
						JSONObject obj = commentArray.getJSONObject(i);

						shaiEntity = new ShaiCommentEntity();
						shaiEntity.setId(obj.getString("id"));
						shaiEntity.setSid(obj.getString("sid"));
						shaiEntity.setUid(obj.getString("uid"));
						shaiEntity.setType(obj.getString("type"));
						shaiEntity.setCid(obj.getString("cid"));
						shaiEntity.setComment(obj.getString("comment"));
						shaiEntity.setUser_name(obj.getString("user_name"));
						shaiEntity
								.setC_user_name(obj.getString("c_user_name"));
						comments.add(shaiEntity);
					}
					entity.setComments(comments);
					// The avatar path uses uid from the Intent, not the uid in the reply, with
					// photo as the file name.
					ImageLoader.getInstance().displayImage(
							"http://img.studio.example/data/user_uploads/"
									+ uid + "/" + entity.getPhoto(), user_head,
							options);
					user_name.setText(entity.getUname());
					user_content.setText(entity.getContent());
					user_zan.setText(entity.getZan() + "");
					comment_cont.setText(entity.getComments().size() + "");
					// Only the string 0 means not yet liked. Any other value, including the 2
					// written after a like, shows the liked icon.
					if("0".equals(entity.getIszan())){
						user_iszan.setImageResource(R.drawable.shai_zan_cencle);
					}else{
						user_iszan.setImageResource(R.drawable.shai_zan);
					}
					String path = "http://img.studio.example//data/Ios_shai/"
							+ uid + "/original/" + entity.getImage();
					ImageLoader.getInstance().displayImage(path, image, options);
					
					// The height adjustment follows setAdapter so it works on the new rows. zhuan
					// is hidden last, only once every step above has succeeded.
					info_list.setAdapter(new ShaiPLAdapter(ShaiInfoActivity.this, comments, comments.size()));
					ViewHeightUtils.setListViewHeight(info_list);
					info_list.setItemChecked(0, true);
					zhuan.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};
	/**
	 * 举报 功能显示
	 */
	private ShaiPopupWindow menuWindow;
	/** 为弹出窗口实现监听类 **/
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Handles the four report choices of ShaiPopupWindow. The window is closed first, then
		// each button posts the same request to the report endpoint: id is the post author's uid,
		// uid is the current user's id, and report_type is 1 to 4 to match the button. The reply
		// goes to handler with Bundle type 3 rather than msg.what.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one: {
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new NameValuePairParam("id", entity.getUid()));
				params.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
				params.add(new NameValuePairParam("report_type", "1"));
				// The network call runs off the main thread. An exception is only printed, so a
				// failed request shows no toast at all.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String result = RequestByHttpPost
									.doPost(params,
											"http://api.studio.example/ios.php?g=Android&m=Shainews&a=shaireport");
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
			}
			case R.id.btn_tow: {
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new NameValuePairParam("id", entity.getUid()));
				params.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
				// Same request as the first button, differing only in report_type.
				params.add(new NameValuePairParam("report_type", "2"));
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String result = RequestByHttpPost
									.doPost(params,
											"http://api.studio.example/ios.php?g=Android&m=Shainews&a=shaireport");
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
			}
			case R.id.btn_therr: {
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new NameValuePairParam("id", entity.getUid()));
				params.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
				// Same request again, with report_type 3.
				params.add(new NameValuePairParam("report_type", "3"));
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String result = RequestByHttpPost
									.doPost(params,
											"http://api.studio.example/ios.php?g=Android&m=Shainews&a=shaireport");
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
			}
			case R.id.btn_four: {
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new NameValuePairParam("id", entity.getUid()));
				params.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
				// Same request again, with report_type 4.
				params.add(new NameValuePairParam("report_type", "4"));
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String result = RequestByHttpPost
									.doPost(params,
											"http://api.studio.example/ios.php?g=Android&m=Shainews&a=shaireport");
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
			}
			}
		}
	};
	// 实现异步加载，对接收到的数据进行处理
	Handler handler=new Handler(){
		// Dispatches on the Bundle's type entry, not msg.what. Type 3 is a report reply: result ok
		// shows a success toast and any other value a network toast. A reply that is not JSON, or
		// that lacks result, only prints the stack trace.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result=data.getString("value");
			int type = data.getInt("type");
			System.out.println(result);
			switch (type) {
			case 3:
				try {
					JSONObject obj=new JSONObject(result);
					String r=obj.getString("result");
					if("ok".equals(r)){
						Toast.makeText(getApplicationContext(), "举报成功！", 1000).show();
					}else{
						Toast.makeText(getApplicationContext(), "请检查网络！", 1000).show();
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

	/** ImageLoader显示图片的配置 **/
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android rejects it once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shai_info);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		// 获取传递过来的晒图ID和用户ID

		Intent intent = getIntent();
		// If the caller omits an extra, it is null and is concatenated as the text null into the
		// request URL.
		shaiId = intent.getStringExtra("shaiId");
		uid = intent.getStringExtra("uid");
		init();
	}

	/**
	 * 控件的初始化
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
		// zhuan stays visible until the detail parses; tapping it only shows a please-wait toast.
		zhuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
			}
		});
		// Tapping the root layout collapses the share bar without sharing.
		all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_fenxiangdao_xia.setVisibility(View.GONE);
			}
		});
		ll_fenxiang_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag 0 sends to a WeChat chat and 1 to the timeline. The bar is hidden after the
				// request is handed over.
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
		shai_fenxiang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user counts as logged in when the stored id is neither empty nor null. The
				// empty check comes first but cannot fail on null, because equals is called on the
				// literal. Logged-out users get a confirm dialog whose OK opens LoginActivity with
				// type false and whose cancel does nothing.
				if(!"".equals(MyBaseActivity.getUserId_2()) && MyBaseActivity.getUserId_2() != null){
					ll_fenxiangdao_xia.setVisibility(View.VISIBLE);
				}else{
					ShowDeleDialog dialog = new ShowDeleDialog(ShaiInfoActivity.this, ShaiInfoActivity.this, new ShowDeleDialog.onBtnClickListener() {
						
						@Override
						public void onSure() {
							Intent intent = new Intent (ShaiInfoActivity.this, LoginActivity.class);
							intent.putExtra("type", "false");
							startActivity(intent);
						}
						
						@Override
						public void onExit() {
						}
					}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？");
					dialog.show();
				}
			}
		});
		shai_report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same login gate. A new popup is built on each tap, bound to itemsOnClick, and
				// anchored at the bottom centre of the root layout.
				if(!"".equals(MyBaseActivity.getUserId_2()) && MyBaseActivity.getUserId_2() != null){
					// 实例化ShaiPopupWindow
					menuWindow = new ShaiPopupWindow(ShaiInfoActivity.this,
							itemsOnClick, 0);
					// 显示窗口
					menuWindow.showAtLocation((View) ShaiInfoActivity.this.findViewById(R.id.info_all),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					ShowDeleDialog dialog = new ShowDeleDialog(ShaiInfoActivity.this, ShaiInfoActivity.this, new ShowDeleDialog.onBtnClickListener() {
						
						@Override
						public void onSure() {
							Intent intent = new Intent (ShaiInfoActivity.this, LoginActivity.class);
							intent.putExtra("type", "false");
							startActivity(intent);
						}
						
						@Override
						public void onExit() {
						}
					}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？");
					dialog.show();
				}
				
			}
		});

		user_iszan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!"".equals(MyBaseActivity.getUserId_2()) && MyBaseActivity.getUserId_2() != null){
					// Chooses the request by the current state: 0 sends type 1 to add a like, and
					// anything else sends type 2 to remove it. The icon and count change only when
					// the server answers ok.
					if ("0".equals(entity.getIszan())) {
						shaiZanHttp("1", entity.getId(), MyBaseActivity.getUserId_2(),
								entity.getUname(), user_iszan, user_zan);
					} else {
						shaiZanHttp("2", entity.getId(), MyBaseActivity.getUserId_2(),
								entity.getUname(), user_iszan, user_zan);
					}
				}else{
					ShowDeleDialog dialog = new ShowDeleDialog(ShaiInfoActivity.this, ShaiInfoActivity.this, new ShowDeleDialog.onBtnClickListener() {
						
						@Override
						public void onSure() {
							Intent intent = new Intent (ShaiInfoActivity.this, LoginActivity.class);
							intent.putExtra("type", "false");
							startActivity(intent);
						}
						
						@Override
						public void onExit() {
						}
					}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？");
					dialog.show();
				}
			}
		});

		iv_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!"".equals(MyBaseActivity.getUserId_2()) && MyBaseActivity.getUserId_2() != null){
					// Type 1 with an empty cid opens the comment screen for the post itself.
					Intent intent = new Intent(ShaiInfoActivity.this,
							ShaiCommentActivity.class);
					intent.putExtra("id", entity.getId());
					intent.putExtra("type", "1");
					intent.putExtra("cid", "");
					startActivity(intent);
				}else{
					ShowDeleDialog dialog = new ShowDeleDialog(ShaiInfoActivity.this, ShaiInfoActivity.this, new ShowDeleDialog.onBtnClickListener() {
						
						@Override
						public void onSure() {
							Intent intent = new Intent (ShaiInfoActivity.this, LoginActivity.class);
							intent.putExtra("type", "false");
							startActivity(intent);
						}
						
						@Override
						public void onExit() {
						}
					}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？");
					dialog.show();
				}
			}
		});

		info_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!"".equals(MyBaseActivity.getUserId_2()) && MyBaseActivity.getUserId_2() != null){
					Intent intent = new Intent(ShaiInfoActivity.this,
							ShaiCommentActivity.class);
					intent.putExtra("id", entity.getId());
					intent.putExtra("type", "2");
					// Type 2 replies to a comment. position indexes the same list given to the
					// adapter, so cid is that row's comment id.
					intent.putExtra("cid", entity.getComments().get(position)
							.getId());
					startActivity(intent);
				}else{
					ShowDeleDialog dialog = new ShowDeleDialog(ShaiInfoActivity.this, ShaiInfoActivity.this, new ShowDeleDialog.onBtnClickListener() {
						
						@Override
						public void onSure() {
							Intent intent = new Intent (ShaiInfoActivity.this, LoginActivity.class);
							intent.putExtra("type", "false");
							startActivity(intent);
						}
						
						@Override
						public void onExit() {
						}
					}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？");
					dialog.show();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		// Reloads on every resume, including the first one after onCreate, so returning from the
		// comment screen shows fresh comments and counts.
		shaiInfoHttp();
		super.onResume();
	}

	/**
	 * 点赞或取消点赞
	 * 
	 * @param type
	 * @param sid
	 * @param uid
	 * @param uname
	 * @param user_iszan
	 */
	private void shaiZanHttp(final String type, String sid, String uid,
			String uname, final ImageView user_iszan, final TextView tv) {
		// Posts the like toggle through xUtils, and the callbacks update the views directly. The
		// uid body field is read from MyBaseActivity.getUserId_2().
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("sid", sid);
		params.addBodyParameter("uid", MyBaseActivity.getUserId_2());
		params.addBodyParameter("uname", uname);
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.studio.example/ios.php?g=Android&m=Shainews&a=shaizan",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String message) {
						Toast.makeText(getApplicationContext(), "请检查网络!",
								1000).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String dataDes = responseInfo.result;
							JSONObject obj = new JSONObject(dataDes);
							String result = obj.getString("result").toString();
							System.out.println(result);
							if ("ok".equals(result)) {
								// On ok with type 1, the state becomes 2 and the count rises by
								// one, e.g. 5 becomes 6. Type 2 resets the state to 0 and lowers
								// the count, e.g. 6 becomes 5. A reply other than ok changes
								// nothing and shows no message.
								if("1".equals(type)){//是加赞
									user_iszan.setImageResource(R.drawable.shai_zan);
									entity.setIszan("2");
									int zan = Integer.valueOf(entity.getZan()) + 1;
									entity.setZan(zan);
									tv.setText(zan+"");
								}else{//是取消赞
									user_iszan.setImageResource(R.drawable.shai_zan_cencle);
									entity.setIszan("0");
									int zan = Integer.valueOf(entity.getZan()) - 1;
									entity.setZan(zan);
									tv.setText(zan+"");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 获取秀拍详情
	 */
	private void shaiInfoHttp() {
		// The body is empty; id and uid travel in the query string.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = RequestByHttpPost
							.doPost(params,
									"http://api.studio.example/ios.php?g=Android&m=shai&a=shaiinfo&id="
											+ shaiId + "&uid=" + uid);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					// 4 is the only what value mHandler handles.
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 实现分享功能。
	private void wechatShare(int flag) {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		// The page link is built from the current user and the loaded post.
		webpage.webpageUrl = getShareHttp();

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "光影－美美婚纱照怎能不晒";
		msg.description = "我在光影分享了我的婚纱照，你也赶紧来分享吧！";

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.touxiang_dordelia);
		msg.setThumbImage(thumb);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Any flag other than 0 selects the timeline scene.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		// 调用api接口发送数据到微信
		wxApi.sendReq(req);
	}

	/**
	 * 拼接分享链接
	 * 
	 * @return
	 */
	private String getShareHttp() {
		// The code parameter is the MD5 of a fixed prefix, the user id and a fixed suffix, so it
		// changes with the logged-in user.
		String code = "studio" + MyBaseActivity.getUserId_2() + "owner@studio.example";
		// time and pic come from the loaded post; pic repeats the original picture path shown on
		// screen.
		String url = "http://studio.example/ios.php?g=Android&m=Coupons&a=bask&user_id="
				+ MyBaseActivity.getUserId_2()
				+ "&code="
				+ getMD5Str(code)
				+ "&time="
				+ entity.getTime()
				+ "&pic=http://img.studio.example//data/Ios_shai/"
				+ uid
				+ "/original/" + entity.getImage();
		return url;
	}

	/**
	 * MD5加密
	 */
	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			// If MD5 is not available, the method returns an empty string, which goes into the
			// link as an empty code.
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// 每个字符只取低8位
		char[] charArray = str.toCharArray();
		byte[] bytes = new byte[charArray.length];
		for (int i = 0; i < charArray.length; i++) {
			// The cast keeps only the low 8 bits, so characters above 255 lose their high byte,
			// while ASCII input maps one to one.
			bytes[i] = (byte) charArray[i];
		}

		byte[] byteArray = messageDigest.digest(bytes);

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Masking with 0xFF turns a signed byte into 0 to 255, e.g. -1 becomes ff rather than
			// ffffffff. Single-digit values get a leading 0, e.g. 10 gives a and then 0a, so the
			// result is always 32 lowercase hex characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}

	// byte数组逐个拼接成十进制字符串

	private static String getString(byte[] b) {
		// Appends each byte's signed decimal value with no separator, e.g. {1, -2, 30} gives
		// 1-230, so the output cannot be split back into bytes.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(b[i]);
		}
		return sb.toString();
	}
}
