/*
 * Shows one accessory order, identified by the "oid" intent extra. Each resume fetches the order
 * details on a background thread, and mHandler receives the JSON with what 4. It builds a
 * DDEntity, fills in the order number, time and item list, and sets the submit button's label and
 * enabled state from state_app. That label then drives the rest: onClick compares it to pick the
 * next screen or the confirm-layout request (answered with what 7), and intiHuaDong redraws the
 * four-step progress strip from it. WeChat sharing sends a webpage message whose URL carries the
 * item ids and an MD5 code, and it needs the entity loaded first.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.init.MyApplication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessMeiZhaoRuCeActivity;
import com.dordelia.dordelia.adapter.AccessListDetailAdapter;
import com.dordelia.dordelia.entity.DDEntity;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.entity.ShopcartMoreEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.lp.LPMoreDetailsActivity;
import com.dordelia.dordelia.popupwindow.PhoneKefuPopup;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ViewHeightUtils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessListDetailActivity extends MyBaseActivity implements OnClickListener{

	/**
	 * The layout is set by setContentView in initView, not through this value.
	 */
	@Override
	protected int getLayoutId() {
		return 0;
	}
	
	private Button btn_submit,btn_kefu;
	private ImageView iv_back,iv_xia_one,iv_fenxiang,tv_fenxiang;
	private LinearLayout huadong,ll_more,ll_fenxiang_weixin,ll_fenxiang_pengyouquan,ll_fenxiangdao_xia;
	/**
	 * Step labels for the progress strip built by intiHuaDong; the focus thresholds there (i<2,
	 * i<3, i<4) count from the start of this array, and index 3 is the step drawn without
	 * connector dots.
	 */
	private String[] list={"支付定金","美照入册","确认排版","物流"};
	/**
	 * Order id from the launching intent; it goes into the detail URL and the confirm request, and
	 * is passed on to the more-details screen.
	 */
	private String oid;
	private TextView tv_order_num,tv_time;//订单号，下单时间
	private ListView lv_list;//主数据
	private ImageView iv_guanbi;
	/**
	 * Static, so every instance of this activity shares it; it holds the view found by whichever
	 * instance ran initView last.
	 */
	public static RelativeLayout ll_fenxiang;
	/**
	 * Null until the first what-4 reply parses; the 美照入册 and 查看物流 button branches and getShareHttp
	 * read it, while wechatShare checks it before use.
	 */
	private DDEntity entity;//返回的数据
	private IWXAPI wxApi;
	/**
	 * Loading cover; tapping it only shows a please-wait toast, and it is hidden once a detail
	 * reply is handled or the request fails.
	 */
	private LinearLayout zhuan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so it comes before initView,
		// which sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		initView();
	}
	private void initView() {
		setContentView(R.layout.access_list_detail);
		
		oid=getIntent().getStringExtra("oid");
		btn_submit=(Button)findViewById(R.id.btn_submit);
		huadong=(LinearLayout)findViewById(R.id.huadong);
		tv_order_num=(TextView)findViewById(R.id.tv_order_num);
		tv_time=(TextView)findViewById(R.id.tv_time);
		lv_list=(ListView)findViewById(R.id.lv_list);
		btn_kefu=(Button)findViewById(R.id.btn_kefu);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_xia_one=(ImageView)findViewById(R.id.iv_xia_one);
		iv_fenxiang=(ImageView)findViewById(R.id.iv_fenxiang);
		ll_fenxiang=(RelativeLayout)findViewById(R.id.ll_fenxiang);
		tv_fenxiang=(ImageView)findViewById(R.id.tv_fenxiang);
		ll_fenxiangdao_xia=(LinearLayout)findViewById(R.id.ll_fenxiangdao_xia);
		ll_fenxiang_weixin=(LinearLayout)findViewById(R.id.ll_fenxiang_weixin);
		ll_fenxiang_pengyouquan=(LinearLayout)findViewById(R.id.ll_fenxiang_pengyouquan);
		iv_guanbi=(ImageView)findViewById(R.id.iv_guanbi);
		zhuan=(LinearLayout)findViewById(R.id.zhuan);
		ll_more=(LinearLayout)findViewById(R.id.ll_more);
		
		btn_kefu.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_fenxiang.setOnClickListener(this);
		tv_fenxiang.setOnClickListener(this);
		ll_fenxiang_weixin.setOnClickListener(this);
		ll_fenxiang_pengyouquan.setOnClickListener(this);
		ll_fenxiang.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		iv_guanbi.setOnClickListener(this);
		
		// Registers the app with the WeChat SDK so that wechatShare's sendReq can hand the message
		// over.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		zhuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(),"正在加载数据，请稍后！", 1000).show();
			}
		});
	}

	@Override
	protected void onResume() {
		// Refetches on every resume, so returning from another screen shows the order's updated
		// state; each call starts a new thread.
		ordersInfoHttp();
		super.onResume();
	}
	//接口点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回事件
			finish();
			break;
		// 客服按钮
		case R.id.btn_kefu:
			// 实例化PhonePopupWindow
			new PhoneKefuPopup(AccessListDetailActivity.this, "4000000000", "http://www2.53kf.com/webCompany.php?arg=YOUR_53KF_ID&style=1&language=zh-cn&");
			break;
		case R.id.ll_more://更多详情
			Intent intent=new Intent(AccessListDetailActivity.this,LPMoreDetailsActivity.class);
			intent.putExtra("oid", oid);
			// "ag" is the same order type used in the detail request URL.
			intent.putExtra("order_type", "ag");
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open, 0);
			break;
		case R.id.btn_submit://根据按钮显示状态，跳转到对应的界面
			// These labels are set by the what-4 handler from state_app: 2 gives 美照入册, 3 and 4
			// give 确认排版, and 5 gives 查看物流.
			if ("美照入册".equals(btn_submit.getText().toString())) {
				Intent intent_enter=new Intent(AccessListDetailActivity.this,AccessMeiZhaoRuCeActivity.class);
				intent_enter.putExtra("order_type", "ag");
				intent_enter.putExtra("oid", entity.getId());
				startActivity(intent_enter);
			}else if("确认排版".equals(btn_submit.getText().toString())){
				saveHttp();
			}else if("查看物流".equals(btn_submit.getText().toString())){
				Intent intent_wuliu=new Intent(AccessListDetailActivity.this,WuLiuActivity.class);
				// The logistics screen is keyed by the shopid of the first item only.
				intent_wuliu.putExtra("shopid", entity.getShopList().get(0).getOid());
				intent_wuliu.putExtra("type", "ag");
				startActivity(intent_wuliu);
			}
			break;
		case R.id.iv_fenxiang://分享按钮
			ll_fenxiang.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_fenxiang://关掉分享界面
			ll_fenxiang.setVisibility(View.GONE);
			break;
		case R.id.tv_fenxiang://分享按钮
			ll_fenxiangdao_xia.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_fenxiang_weixin://分享微信
			// wechatShare sends flag 0 to a chat session and any other value, such as the 1 below,
			// to the timeline.
			wechatShare(0);
			break;
		case R.id.ll_fenxiang_pengyouquan://分享朋友圈
			wechatShare(1);
			break;
		case R.id.iv_guanbi:
			ll_fenxiang.setVisibility(View.GONE);
			ll_fenxiangdao_xia.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	//分享到微信
	private void wechatShare(int flag) {
		// The non-empty check also protects getShareHttp, whose trailing-comma trim would compute
		// length -1 on an empty list and throw.
		if (entity == null || entity.getShopList() == null || entity.getShopList().isEmpty()) {
			Toast.makeText(getApplicationContext(),"正在加载数据，请稍后！", 1000).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getShareHttp();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "寻拍送你红包啦，快点击领取！";
		msg.description = "寻拍百万红包大派送，好东西需要多分享！";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}
	/**
	 * Joins every item's pj_id with commas, then builds a code string from the user id and those
	 * ids and hashes it. The returned URL repeats the same parameters and adds that hash as
	 * "code".
	 */
	private String getShareHttp(){
		StringBuilder sb=new StringBuilder();
		for (int i = 0; i < entity.getShopList().size(); i++) {
			sb.append(entity.getShopList().get(i).getPj_id()+",");
		}
		// Drops the comma left after the last id, e.g. "12,34," becomes "12,34".
		String gid=sb.substring(0, sb.length()-1);
		String code="xunpaishare_id="+MyBaseActivity.getUserId_2()+"&shop_type=1&shop_info="+gid+"&type=0"+"&share_flag="+MyBaseActivity.getUserId_2()+"-"+1+"-"+gid+"&rule_id="+"share@example.com";
		String url="http://shop.example/ios.php?g=Ios&m=Coupons&a=getShare&api=1&share_id=" +MyBaseActivity.getUserId_2()+"&shop_type=1&shop_info="+gid+"&type=0"+"&share_flag="+MyBaseActivity.getUserId_2()+"-"+1+"-"+gid+"&code="+getMD5Str(code); 
		return url;
	}
	/**
	 * Returns the MD5 of the input as 32 lowercase hex digits, or "" if the MD5 algorithm cannot
	 * be obtained.
	 */
	private String getMD5Str(String str) {  
        MessageDigest messageDigest = null;  
  
        try {  
            messageDigest = MessageDigest.getInstance("MD5");  
        } catch (Exception e) {  
            e.printStackTrace();  
  
            return "";  
        }  
        char[] charArray=str.toCharArray();  
        byte[] byteArray=new byte[charArray.length];  
        for (int i = 0; i < charArray.length; i++)  
        {  
            // The cast keeps only each char's low 8 bits, so ASCII input hashes as its usual
            // bytes.
            byteArray[i]=(byte)charArray[i];  
        }  
        byte[] md5Byte = messageDigest.digest(byteArray);  
        StringBuffer sBuffer = new StringBuffer();  
        for (int i = 0; i < md5Byte.length; i++) {  
            // Masking turns the signed byte into 0..255; for example, byte -1 becomes 255.
            int val=md5Byte[i]&0xff;  
            // Integer.toHexString gives a single digit below 16, e.g. 10 becomes "a", so a leading
            // zero is added to keep two digits ("0a").
            if (val<16) {  
                sBuffer.append("0");  
            }  
            sBuffer.append(Integer.toHexString(val));  
        }  
        String str1 = sBuffer.toString();  
        return str1;  
    }  
	/**
	 * Concatenates each byte's signed decimal value with no separator, e.g. {1, -2} gives "1-2".
	 */
	private static String getString(byte[] b){
		   StringBuffer sb = new StringBuffer();
		   for(int i = 0; i < b.length; i ++){
		    sb.append(b[i]);
		   }
		   return sb.toString();
	}
	//获取主线程中的数据
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("value");
			switch (msg.what) {
			case 7:
				try {
					JSONObject isObj=new JSONObject(result);
					// Only a result equal to "yes" counts as success; it opens WodeDDActivity with
					// type "1" and closes this screen. A JSONException is only printed and shows
					// no toast.
					if ("yes".equals(isObj.get("result"))) {
						Toast.makeText(AccessListDetailActivity.this, "确认成功!", 1000).show();
						Intent intent=new Intent(AccessListDetailActivity.this,WodeDDActivity.class);
						intent.putExtra("type","1");
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(AccessListDetailActivity.this, "确认失败,请联系管理员!", 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				System.out.println(result);
				try {
					JSONObject obj = new JSONObject(result);
					// 获取result中的数据
					JSONObject object = new JSONObject(obj.getString("result"));
					entity=new DDEntity();
					entity.setId(object.getString("id"));
					entity.setOrderNum(object.getString("order_num"));
					entity.setStateApp(object.getString("state_app"));
					entity.setTime(object.getString("time"));
					// pj_list is read the same way, as text parsed into an array; each element
					// becomes one ShopcartMoreEntity.
					JSONArray array=new JSONArray(object.getString("pj_list"));
					List<ShopcartMoreEntity> shopList=new ArrayList<ShopcartMoreEntity>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject arrobj=array.getJSONObject(i);
						ShopcartMoreEntity shop=new ShopcartMoreEntity();
						shop.setAttribute(arrobj.getString("attribute"));
						shop.setName(arrobj.getString("name"));
						shop.setPrice(arrobj.getString("price"));
						shop.setPictureCover(arrobj.getString("picture_cover"));
						shop.setNum(arrobj.getString("count"));
						shop.setPj_id(arrobj.getString("id"));
						shop.setOid(arrobj.getString("shopid"));
						shopList.add(shop);
					}
					entity.setShopList(shopList);
					
					// state_app 1 sets 删除 on its own check; 2 to 5 form a separate chain below.
					// Any other value leaves the button as it was.
					if("1".equals(object.get("state_app"))){
						btn_submit.setText("删除");
						btn_submit.setEnabled(true);
						btn_submit.setBackgroundResource(R.drawable.btn_corners);
					}
					
					if("2".equals(object.get("state_app"))){
						btn_submit.setText("美照入册");
						btn_submit.setEnabled(true);
						btn_submit.setBackgroundResource(R.drawable.btn_corners);
					}else if("3".equals(entity.getStateApp())){
						btn_submit.setText("确认排版");
						// State 3 shows the same label as state 4, but disabled and with the
						// greyed background.
						btn_submit.setEnabled(false);
						btn_submit.setBackgroundResource(R.drawable.btn_corners_cencle);
					}else if("4".equals(entity.getStateApp())){
						btn_submit.setText("确认排版");
						btn_submit.setEnabled(true);
						btn_submit.setBackgroundResource(R.drawable.btn_corners);
					}else if("5".equals(entity.getStateApp())){
						btn_submit.setText("查看物流");
						btn_submit.setEnabled(true);
						btn_submit.setBackgroundResource(R.drawable.btn_corners);
					}
					tv_order_num.setText("订单号："+object.getString("order_num"));
					// For example, time "1500000000" becomes 1500000000000 ms, which is then
					// formatted in the device's default time zone.
					Date date = new Date(Long.parseLong(entity.getTime()) * 1000); //秒级时间戳转为毫秒
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					String dateString = formatter.format(date); 
					tv_time.setText("下单时间："+dateString);
					AccessListDetailAdapter adapter=new AccessListDetailAdapter(getApplicationContext(), entity.getShopList());
					lv_list.setAdapter(adapter);
					ViewHeightUtils.setListViewHeight(lv_list);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// This runs outside the try, so the strip is redrawn even when parsing failed.
				// removeAllViews first stops steps from piling up on each resume.
				huadong.removeAllViews();
				intiHuaDong();
				zhuan.setVisibility(View.GONE);
				break;
			default:break;
			}
		};
	};
	//确认排版
	private void saveHttp(){
		// The lambda captures params, so it must not be reassigned.
		List<NameValuePair> params=new ArrayList<>();
		params.add(new NameValuePairParam("oid",oid));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String serviceUrl = "http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=update_state";
					// 实例化服务器连接，最终获得返回字符串
					String result = RequestByHttpPost.doPost(params, serviceUrl);
					// Use Handler to post a message to main thread
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 7;// msg.what is used as identification
					msg.setData(data);
					// The reply reaches mHandler as what 7. A network exception posts the failure
					// toast to the main thread instead.
					mHandler.sendMessage(msg); // sendmessage
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AccessListDetailActivity.this, "确认失败,请联系管理员!", 1000).show();
						}
					});
				}
			}
		}).start();
	}
	//订单详情接口
	private void ordersInfoHttp(){
		// The list stays empty because oid travels in the query string of the URL.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String serviceUrl = "http://api.shop.example/ios.php?g=Android&m=Orders&a=goods_orders_info&oid="+oid+"&order_type=ag";//json
					// 实例化服务器连接，最终获得返回字符串
					String result = RequestByHttpPost.doPost(params, serviceUrl);
					System.out.println(result);
					// Use Handler to post a message to main thread
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					msg.what = 4;// msg.what is used as identification
					msg.setData(data);
					mHandler.sendMessage(msg); // sendmessage
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AccessListDetailActivity.this, "加载失败，请稍后重试！", 1000).show();
							// The loading cover is also hidden on failure, so the screen is not
							// left covered.
							zhuan.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Starts the arrow animation each time the window gains focus. This relies on iv_xia_one's
		// drawable being an AnimationDrawable, or the cast throws.
		if (hasFocus) {
			AnimationDrawable animationDrawable = (AnimationDrawable) iv_xia_one.getDrawable();
			animationDrawable.start();
		}
	}
	// 画动画
		Timer timer = new Timer();
		/**
		 * Draws one 200x200 px column per step: a 30 px bubble, then nine 10 px dots as a
		 * connector to the next step, with the step name below.
		 */
		private void intiHuaDong() {
			
			for (int i = 0; i < list.length; i++) {// 每一步爲一个整体
				
					LinearLayout layout = new LinearLayout(getApplicationContext());// 一个大的layout包括气泡和正方体
					
					// LayoutParams sizes here are raw pixels, not dp.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(200, 200);// 气泡加移动总长度
					layout.setLayoutParams(param);
					layout.setOrientation(LinearLayout.VERTICAL);// 纵向
					layout.setGravity(Gravity.CENTER);// 该方法在线性布局中有效。设置对象中内容相对 layout 的位置
					LinearLayout imagelayout = new LinearLayout(getApplicationContext());
					LinearLayout.LayoutParams imageparam = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);// 气泡加移动总长度
					imagelayout.setLayoutParams(imageparam);
					imagelayout.setOrientation(LinearLayout.HORIZONTAL);// 气泡与小黑点横向
					ImageView v = new ImageView(getApplicationContext());// 气泡和正方体都属于View
					LinearLayout.LayoutParams v_param = new LinearLayout.LayoutParams(30, 30);// 气泡直径30
					v.setLayoutParams(v_param);
					// Setting margins after setLayoutParams still takes effect, because the view
					// holds this same params object.
					v_param.setMargins(0, 0, 0, 10);
					// The current button label decides how many steps are focused: 美照入册 focuses
					// steps 0-1, 确认排版 steps 0-2, 查看物流 all four, and any other label only step 0.
					// For example, 确认排版 leaves step 3 (物流) grey.
					if ("美照入册".equals(btn_submit.getText().toString())) {
						if (i < 2) {
							v.setImageResource(R.drawable.liucheng_focused);
						} else {
							v.setImageResource(R.drawable.liucheng_focused_cencle);
						}
					} else if ("确认排版".equals(btn_submit.getText().toString())) {
						if (i < 3) {
							v.setImageResource(R.drawable.liucheng_focused);
						} else {
							v.setImageResource(R.drawable.liucheng_focused_cencle);
						}
					}else if ("查看物流".equals(btn_submit.getText().toString())) {
						if (i < 4) {
							v.setImageResource(R.drawable.liucheng_focused);
						} else {
							v.setImageResource(R.drawable.liucheng_focused_cencle);
						}
					} else {
						if (i != 0) {
							v.setImageResource(R.drawable.liucheng_focused_cencle);
						} else {
							v.setImageResource(R.drawable.liucheng_focused);
						}
					}
					imagelayout.addView(v);
					// The last step gets no connector dots; each dot follows the same focus rule
					// as its step's bubble.
					if (i != 3) {
						for (int j = 0; j < 9; j++) {
							ImageView v_xiao = new ImageView(getApplicationContext());
							LinearLayout.LayoutParams v_xiao_param = new LinearLayout.LayoutParams(10, 10);
							v_xiao.setLayoutParams(v_xiao_param);
							v_xiao_param.setMargins(8, 10, 0, 0);
							if ("美照入册".equals(btn_submit.getText().toString())) {
								if (i < 2) {
									v_xiao.setImageResource(R.drawable.liucheng_focused);
								} else {
									v_xiao.setImageResource(R.drawable.liucheng_focused_cencle);
								}
							} else if ("确认排版".equals(btn_submit.getText().toString())) {
								if (i < 3) {
									v_xiao.setImageResource(R.drawable.liucheng_focused);
								} else {
									v_xiao.setImageResource(R.drawable.liucheng_focused_cencle);
								}
							}else if ("查看物流".equals(btn_submit.getText().toString())) {
								if (i < 4) {
									v_xiao.setImageResource(R.drawable.liucheng_focused);
								} else {
									v_xiao.setImageResource(R.drawable.liucheng_focused_cencle);
								}
							} else {
								if (i != 0) {
									v_xiao.setImageResource(R.drawable.liucheng_focused_cencle);
								} else {
									v_xiao.setImageResource(R.drawable.liucheng_focused);
								}
							}
							imagelayout.addView(v_xiao);
						}
					}
					TextView tv = new TextView(getApplicationContext());
					LinearLayout.LayoutParams tv_param = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
					tv.setLayoutParams(tv_param);
					tv.setText(list[i]);
					tv.setTextSize(10);
					// Highlights only the step whose name equals the button label, or every step
					// when the label is 查看物流. For example, 确认排版 highlights only index 2, and 删除
					// matches no step.
					if (btn_submit.getText().toString().equals(list[i]) || "查看物流".equals(btn_submit.getText().toString())) {
						tv.setTextColor(getResources().getColor(R.color.home_daohang));
					} else {
						tv.setTextColor(getResources().getColor(R.color.home_daohang_cencle));
					}
					layout.addView(imagelayout);
					layout.addView(tv);
					huadong.addView(layout);
				
			}
		}
}
