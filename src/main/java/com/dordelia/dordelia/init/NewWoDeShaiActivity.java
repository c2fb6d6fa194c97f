/*
 * Shows the signed-in user's own photo posts in a pull-to-refresh list, with comments and replies,
 * a full-screen image viewer and sharing to WeChat chats or Moments. orderListHttp fetches one
 * page on a background thread and hands the JSON to mHandler on the main thread. mHandler parses
 * it into list and rebuilds the adapter. Refreshing clears list and restarts at page 1, while
 * loading more increments index and appends to it. The send button posts a comment or reply
 * through UpdatePersonageHttp, which inserts the result at the head of the item's comments. It
 * then redraws only that row. Several views and positions are public static fields, so one value
 * is shared by every instance of this activity.
 */
package com.dordelia.dordelia.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.adapter.NewWoDeShaiAdapter;
import com.dordelia.dordelia.entity.NewShaiEntity;
import com.dordelia.dordelia.entity.ShaiCommentEntity;
import com.dordelia.dordelia.httpcallback.MyCallback;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.PullToRefreshLayout;
import com.dordelia.dordelia.view.ShowDeleDialog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的晒
 *
 */
public class NewWoDeShaiActivity extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		// Returns 0 because the layout is set directly in onCreate through setContentView.
		return 0;
	}

	/**
	 * Rebuilt from the whole list each time a page arrives, so it always reflects everything
	 * loaded so far.
	 */
	public static NewWoDeShaiAdapter adapter;
	/**
	 * 列表下拉刷新加载
	 */
	public static int index = 1;
	/**
	 * Public static so hideInput and other static code can reach the list, input bar and overlays
	 * without an activity instance.
	 */
	public static ListView shai_list_all;
	/**
	 * 分享到点下
	 */
	public static LinearLayout ll_fenxiangdao_xia;
	/**
	 * 大图
	 */
	public static RelativeLayout rl_datu_image;
	public static ImageView datu_image;
	/**
	 * 提交数据加载框
	 */
	public static LinearLayout qingqiu_zhuan;
	/**
	 * 大图加载Gallery
	 */
	public static Gallery viewpage_datu;
	/**
	 * 加载数据加载框
	 */
	private LinearLayout zhuan;
	/**
	 * 评论类型："1"为评论，否则为回复
	 */
	public static String commentType;
	/**
	 * 返回键
	 */
	private LinearLayout ll_back;
	/**
	 * 置顶
	 */
	private ImageView iv_zhiding;
	//EditText和Button
	public static LinearLayout ll_shai_content;
	/**
	 * Text of the comment or reply being written; length must be 1 to 140 characters before
	 * anything is sent.
	 */
	public static EditText et_content;
	public static Button btn_send_content;
	/**
	 * 当前操作的Item
	 * 顺序位置
	 */
	public static int posi;
	/**
	 * 顺序位置
	 */
	public static int commentListIndex;
	/**
	 * 分享到微信，分享朋友圈
	 */
	private LinearLayout ll_fenxiang_weixin;
	/**
	 * Set by init; tapping either share button sends the post at posi, then hides the share panel.
	 */
	private LinearLayout ll_fenxiang_pengyouquan;
	/**
	 * 最后一次点击的是哪一个Item的 多几菜单
	 */
	public static int selectPosition;
	/**
	 * 列表集合
	 */
	private List<NewShaiEntity> list;
	/**
	 * 微信平台
	 */
	private IWXAPI wxApi;

	/**
	 * The window feature is requested before setContentView, as the platform requires; views are
	 * bound in init before orderListHttp, because the handler that receives page data uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_wode_shai_activity);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		init();
		orderListHttp();
	}

	private void init() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		zhuan = (LinearLayout) findViewById(R.id.zhuan);
		qingqiu_zhuan = (LinearLayout) findViewById(R.id.qingqiu_zhuan);
		rl_datu_image = (RelativeLayout) findViewById(R.id.rl_datu_image);
		datu_image = (ImageView) findViewById(R.id.datu_image);
		viewpage_datu = (Gallery) findViewById(R.id.viewpage_datu);
		shai_list_all = (ListView) findViewById(R.id.shai_list_all);
		ll_fenxiangdao_xia = (LinearLayout) findViewById(R.id.ll_fenxiangdao_xia);
		ll_fenxiang_weixin = (LinearLayout) findViewById(R.id.ll_fenxiang_weixin);
		ll_fenxiang_pengyouquan = (LinearLayout) findViewById(R.id.ll_fenxiang_pengyouquan);
		
		// The back-to-top button, shown only once the list has scrolled past its first row.
		iv_zhiding = (ImageView) findViewById(R.id.iv_zhiding);
		ll_shai_content = (LinearLayout) findViewById(R.id.ll_shai_content);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_send_content = (Button) findViewById(R.id.btn_send_content);
		// 初始化
		list = new ArrayList<NewShaiEntity>();
		// 置顶
		iv_zhiding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shai_list_all.setSelection(0);
			}
		});
		// 加载数据加载框
		zhuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
			}
		});
		// 提交数据加载框
		qingqiu_zhuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在提交数据，请稍后！", 1000).show();
			}
		});
		// 点击分享到微信
		ll_fenxiang_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 0 targets a single chat and 1 targets Moments; see wechatShare.
				wechatShare(0);
				ll_fenxiangdao_xia.setVisibility(View.GONE);
			}
		});
		// 点击分享到朋友圈
		ll_fenxiang_pengyouquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wechatShare(1);
				ll_fenxiangdao_xia.setVisibility(View.GONE);
			}
		});

		// 返回键
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 大图
		viewpage_datu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A tap on any image in the gallery, or on the overlay itself, closes the full-screen
			// image view.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				rl_datu_image.setVisibility(View.GONE);
			}
		});
		// 大图
		rl_datu_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_datu_image.setVisibility(View.GONE);
			}
		});
		// 点击评论后弹出的EditText的
		btn_send_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or over-long input shows a dialog and hides the input bar without sending.
				// For example, 141 characters is rejected, while 140 is sent.
				if (et_content.getText().toString().length() == 0) {
                    new ShowDeleDialog(NewWoDeShaiActivity.this, null,"确定", "取消","提示","评论不能为空").show();
                    ll_shai_content.setVisibility(View.GONE);
				}else if(et_content.getText().toString().length()>140){
					new ShowDeleDialog(NewWoDeShaiActivity.this, null,"确定", "取消","提示","评论最多发140个字!").show();
					ll_shai_content.setVisibility(View.GONE);
				}else {
					// commentType "1" posts a top-level comment on item posi. Any other value
					// replies to comment commentListIndex of that item, passing its id as cid and
					// its author as the reply target.
					if("1".equals(commentType)){
						UpdatePersonageHttp(commentType,list.get(posi).getId(),"",et_content.getText().toString(),posi,"");
					}else {
						UpdatePersonageHttp("2",list.get(posi).getId(),list.get(posi).getComments().get(commentListIndex).getId(),et_content.getText().toString(),posi,list.get(posi).getComments().get(commentListIndex).getUser_name());
					}
				}
			}
		});
		// 啦下的时候隐藏分享
        shai_list_all.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fling and touch-scroll both uncheck the "more" toggle of the last-selected item,
                // hide the share panel and close the keyboard, so no menu stays open over rows
                // that moved.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                	if (NewWoDeShaiAdapter.moreIsSelect != null && NewWoDeShaiAdapter.moreIsSelect[selectPosition] != null) {
                		NewWoDeShaiAdapter.moreIsSelect[selectPosition].setChecked(false);
                		ll_fenxiangdao_xia.setVisibility(View.GONE);
                	}
					hideInput(getApplicationContext(),et_content);
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                	if (NewWoDeShaiAdapter.moreIsSelect != null && NewWoDeShaiAdapter.moreIsSelect[selectPosition] != null) {
                		NewWoDeShaiAdapter.moreIsSelect[selectPosition].setChecked(false);
                		ll_fenxiangdao_xia.setVisibility(View.GONE);
					}
					hideInput(getApplicationContext(), et_content);
				}
			}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //看看第一个是否可见
                if (firstVisibleItem == 0) {
                    iv_zhiding.setVisibility(View.GONE);
                } else {
                    iv_zhiding.setVisibility(View.VISIBLE);
                }
            }
        });

	}
	/**
	 * 界面恢复
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	//回调通知
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message carries the raw response body under "value"; only what == 4, a page of
			// posts, is handled.
			String result = msg.getData().getString("value");
			switch (msg.what) {
			// 回调我的晒
				case 4:
					//获取到数据
					try {
						// Each array entry becomes one NewShaiEntity appended to list. On refresh,
						// list was already replaced, so page 1 starts fresh; load-more adds onto
						// earlier pages.
						JSONObject obj = new JSONObject(result);
						JSONArray shaiarray = new JSONArray(obj.getString("result"));
						for (int k=0;k<shaiarray.length();k++) {
							NewShaiEntity shai = new NewShaiEntity();
							List<ShaiCommentEntity> comments = new ArrayList<ShaiCommentEntity>();
							JSONObject shaiobj = shaiarray.getJSONObject(k);
							shai.setId(shaiobj.getString("id"));
							shai.setUid(shaiobj.getString("uid"));
							shai.setUname(shaiobj.getString("uname"));
							shai.setContent(shaiobj.getString("content"));
							shai.setTime(shaiobj.getString("time"));
							//区分
							shai.setImage_num(shaiobj.getString("image_num"));
							// Only single-image posts read width and height; multi-image posts
							// carry none.
							if("1".equals(shaiobj.getString("image_num"))){
								// 长和宽
								shai.setWidth(shaiobj.getString("width"));
								shai.setHeight(shaiobj.getString("height"));
							}
							shai.setIszan(shaiobj.getString("iszan"));
							shai.setPhoto(shaiobj.getString("photo"));
							shai.setComment_count(shaiobj.getString("comment_count"));
							//=1时，返回image,!=1时，返回[image]和[thumb]
							if(!"1".equals(shai.getImage_num())){
								//[image]
								JSONArray imageListarray = new JSONArray(shaiobj.getString("images"));
								List<String> installcontents = new ArrayList<String>();
								for (int j = 0; j < imageListarray.length(); j++) {
									installcontents.add(imageListarray.get(j).toString());
								}
								//[thumb]
								JSONArray thumbArray = new JSONArray(shaiobj.getString("thumb"));
								List<String> thumbs = new ArrayList<String>();
								for (int j = 0; j < thumbArray.length(); j++) {
									thumbs.add(thumbArray.get(j).toString());
								}
								shai.setImagesList(installcontents);
								shai.setThumbList(thumbs);
							}else{
								shai.setImage(shaiobj.getString("image"));
							}
							JSONArray zanarray = new JSONArray(shaiobj.getString("zan"));
							List<String> zanlist = new ArrayList<String>();
							System.out.println(zanarray.length()+"");
							for (int m = 0; m < zanarray.length(); m++) {
								zanlist.add(zanarray.get(m).toString());
							}
							shai.setZan(zanlist);
							JSONArray commentarray = new JSONArray(shaiobj.getString("comments"));
							for (int n = 0; n < commentarray.length(); n++) {
								ShaiCommentEntity comment ;
								JSONObject commentobj = commentarray.getJSONObject(n);
								//为1时代表评论，为2代表回复
								if("2".equals(commentobj.getString("type"))){
									comment = new ShaiCommentEntity(commentobj.getString("id"), commentobj.getString("sid"), commentobj.getString("uid"), commentobj.getString("type"), commentobj.getString("cid"), commentobj.getString("comment"), commentobj.getString("user_name"));
									if(!commentobj.isNull("c_user_name")){
										comment.setC_user_name(commentobj.getString("c_user_name"));
									}else{
										comment.setC_user_name("匿名");
									}
								}else{
									comment = new ShaiCommentEntity(commentobj.getString("id"), commentobj.getString("sid"), commentobj.getString("uid"), commentobj.getString("type"), commentobj.getString("cid"), commentobj.getString("comment"), commentobj.getString("user_name"));
								}
								comments.add(comment);
							}
							shai.setComments(comments);
							list.add(shai);
						}
						// The refresh listener is attached only after the first page is parsed or
						// loading fails, so pull gestures do nothing before then.
						PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
						ptrl.setOnRefreshListener(new MyListener(getApplicationContext()));
						// 添加数据
						adapter = new NewWoDeShaiAdapter(getApplicationContext(), list,NewWoDeShaiActivity.this);
						shai_list_all.setAdapter(adapter);
						if (shai_list_all.getAdapter().getCount() > 0) {
							// Scrolls to the first row of the newest page, assuming ten posts per
							// page. For example, index 3 selects row 20, and index 1 stays at row
							// 0.
							shai_list_all.setSelection((index - 1) * 10);
						}
						zhuan.setVisibility(View.GONE);
						//刷新和加载完成
						if (((PullToRefreshLayout) findViewById(R.id.refresh_view)) != null) {
							// index 1 means this load came from the initial fetch or a refresh, so
							// the refresh header is closed; otherwise the load-more footer is
							// closed.
							if (index == 1) {
								((PullToRefreshLayout) findViewById(R.id.refresh_view)).refreshFinish(0);
							} else {
								((PullToRefreshLayout) findViewById(R.id.refresh_view)).loadmoreFinish(0);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed response still hides the spinner and ends the pull gesture,
						// so the list is not left stuck loading.
						finishLoading();
					}
					break;
				}
		}
	};
	/**
	 * 隐藏软键盘
	 * @param context
	 * @param editText
	 */
	public static void hideInput(Context context, View editText) {
		// Static and context-independent apart from the token, so it can run from list callbacks.
		// It also hides the input bar, which means the bar closes along with the keyboard.
		InputMethodManager imm = (InputMethodManager)
				context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(),
				0);
		ll_shai_content.setVisibility(View.GONE);
	}
	/**
	 * 评论和回复
	 * @param type
	 * @param id
	 * @param cid
	 * @param comment
	 * @param position
	 */
	private void UpdatePersonageHttp(final String type, String id, String cid,final String comment, final int position,final String uname) {

		// Closes the keyboard and input bar and shows the blocking overlay until the request
		// finishes, either way.
		hideInput(getApplicationContext(),et_content);
		// 提交数据加载框
		qingqiu_zhuan.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams("http://api.photo-share.example/ios.php?g=Android&m=shainews&a=shaicomment");// 服务器路径
		params.setConnectTimeout(20000);
		params.addBodyParameter("uid",MyBaseActivity.getUserId_2());
		params.addBodyParameter("comment",comment);
		params.addBodyParameter("id",id);
		params.addBodyParameter("type",type);
		// cid is sent only for replies. For comments, the cid argument is passed as an empty
		// string and ignored.
		if("2".equals(type)){
			params.addBodyParameter("cid",cid);
		}
		// 回调接口的使用
		x.http().post(params, new MyCallback() {
			@Override
			public void onSucces(String result) {
				// Read when the response arrives, so it reflects any scrolling done while the
				// request was in flight.
				int mFirstVisibleItem = shai_list_all.getFirstVisiblePosition();
				JSONObject commentobj = null;
				try {
					commentobj = new JSONObject(result);
					// A result of "no" means the server refused; otherwise result holds the new
					// comment's id and a local entity is built from it.
					if(!"no".equals(commentobj.getString("result"))){
						if("1".equals(type)){

							Toast.makeText(getApplicationContext(), "评论成功！", 1000).show();
							ShaiCommentEntity entity = new ShaiCommentEntity(commentobj.getString("result"), id, "", "1", "", comment, MyBaseActivity.userEntity.getName());
							entity.setUser_name(MyBaseActivity.userEntity.getName());
							entity.setType("1");
							entity.setComment(comment);
							// Inserted at index 0, so the new comment shows first without
							// reloading the page.
							list.get(position).getComments().add(0,entity);
						}else {
							Toast.makeText(getApplicationContext(), "回复成功！", 1000).show();
							ShaiCommentEntity entity = new ShaiCommentEntity(commentobj.getString("result"), id, "", "2", cid, comment, MyBaseActivity.userEntity.getName());
							entity.setUser_name(MyBaseActivity.userEntity.getName());
							entity.setC_user_name(uname);
							entity.setType("2");
							entity.setComment(comment);
							list.get(position).getComments().add(0,entity);
						}
						// Only rows at or after the first visible row are redrawn in place. Child
						// index is position minus first visible; for example, position 7 with
						// first visible row 5 updates child 2.
						if(position - mFirstVisibleItem >= 0){
							View view = shai_list_all.getChildAt(position - mFirstVisibleItem);
							NewWoDeShaiAdapter.updateView(view,position);
						}
					}
					qingqiu_zhuan.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show("评论失败!");
					qingqiu_zhuan.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ToastUtil.show("评论失败!");
				KLog.e(ex.getMessage());
				qingqiu_zhuan.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 加载结束
	 */
	private void finishLoading() {
		// Shared end-of-load path for parse and network failures: it hides the spinner, attaches
		// the refresh listener and closes whichever indicator index implies.
		zhuan.setVisibility(View.GONE);
		PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		if (ptrl != null) {
			ptrl.setOnRefreshListener(new MyListener(getApplicationContext()));
			if (index == 1) {
				ptrl.refreshFinish(0);
			} else {
				ptrl.loadmoreFinish(0);
			}
		}
	}

	/**
	 * 获取我的晒
	 */
	public void orderListHttp() {
		// The params list stays empty; the user id and page number travel in the query string
		// instead.
		List<NameValuePair> params = new ArrayList<>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Network access is kept off the main thread, and the body reaches mHandler as
					// message 4 so parsing and view updates run on the main thread.
					String result = RequestByHttpPost.doPost(params, "http://api.photo-share.example/ios.php?g=Android&m=shainews&a=myshai&uid="+ MyBaseActivity.getUserId_2()+"&p="+index);//服务器路径
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// On failure, finishLoading is posted to the main thread, because it touches
					// views.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							finishLoading();
						}
					});
				}
			}
		}).start();
	}
	/**
	 * 微信分享
	 * @param flag
	 */
	private void wechatShare(int flag) {
		// The API object is created and registered on every share, not once per activity.
		String APP_ID = "YOUR_WECHAT_APP_ID";
		wxApi = WXAPIFactory.createWXAPI(this, APP_ID);
		wxApi.registerApp(APP_ID);
		WXWebpageObject webpage = new WXWebpageObject();
		// The shared link is built from the post at posi, so posi must point at a loaded item
		// before either share button is tapped.
		webpage.webpageUrl = getShareHttp();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "寻拍－美美婚纱照怎能不晒";
		msg.description = "我在寻拍分享了我的婚纱照，你也赶紧来分享吧！";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.touxiang_dordelia);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as a per-request transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Any flag other than 0 selects the timeline scene.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);

	}
	/**
	 * 获取分享的地址
	 * @return 分享的地址
	 */
	private String getShareHttp(){
		// content mixes the post owner's uid between two fixed strings; its MD5 becomes the code
		// parameter of the link.
		String  content = "dordelia"+list.get(posi).getUid()+"developer@mail.example";
		String pic = "";
		if("1".equals(list.get(posi).getImage_num())){
			pic = "http://img.photo-share.example/"+list.get(posi).getImage();
		}else{
			StringBuffer sub = new StringBuffer();
			for (int i = 0; i < list.get(posi).getImagesList().size(); i++) {
				sub.append("http://img.photo-share.example/"+list.get(posi).getImagesList().get(i)+",");
			}
			// Each image adds its URL plus a comma, and the final comma is cut off. For example,
			// images a and b give "host/a,host/b", while no images give an empty string.
			String subs = sub.length() > 0 ? sub.substring(0, sub.length()-1) : "";
			pic = subs;
		}
		System.out.println(pic);
		// The share link combines the owner id, the code hash, the post time and the picture list
		// as query parameters, unencoded.
		String url = "http://www.photo-share.example/ios.php?g=Android&m=Coupons&a=bask&user_id="+list.get(posi).getUid()+"&code="+getMD5Str(content)+"&time="+list.get(posi).getTime()+"&pic="+pic;
		System.out.println(url);
		return url;
	}
	/**
	 * MD5加密
	 * @param str 要加密的字符串
	 * @return 加密后的值
	 */
	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			// If MD5 is unavailable, an empty string is returned and used as the code.
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] data = str.toCharArray();
		byte[] bytes = new byte[data.length];
		// Each char is narrowed to its low 8 bits before hashing, so characters above 255 lose
		// their high byte.
		for (int i = 0; i < data.length; i++) {
			bytes[i] = (byte) data[i];
		}
		byte[] md5Bytes = messageDigest.digest(bytes);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking with 0xff turns the signed byte into 0 to 255, and values under 16 get a
			// leading zero. For example, byte 0x0a becomes "0a", so the result is always 32 hex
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
	 * Joins the bytes as signed decimal numbers with no separator; for example, bytes 1 and -2
	 * give "1-2".
	 */
	private static String getString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(b[i]);
		}
		return sb.toString();
	}
	/**
	 * 下拉刷新监听
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		private Context context;


		public MyListener() {
		}

		public MyListener(Context context) {
			this.context = context;
		}

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// A refresh replaces list and resets the selected "more" toggle and page, so the next
			// response rebuilds from page 1 alone.
			list = new ArrayList<NewShaiEntity>();
			NewWoDeShaiAdapter.moreIsSelect = null;
			selectPosition = 0;
			index = 1;
			orderListHttp();
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Load-more asks for the next page; the handler appends it and scrolls to its first
			// row.
			index++;
			orderListHttp();
		}
	}
}
