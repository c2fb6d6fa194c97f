/*
 * Confirms a cart order: onCreate reads the selected goods from the "result" intent extra, lists
 * them, and sums their total. It then asks the server in the background how many coupons apply.
 * Picking a coupon in KeYongYouHuiJuanActivity comes back through onActivityResult and lowers the
 * shown amount. buy() posts the order. Its reply starts one of two payment flows through
 * PayHelper, chosen by which radio button is checked. The first flow reports back through handler.
 */
package com.dordelia.dordelia.accessories;

import com.dordelia.dordelia.util.UrlConstants;

import com.dordelia.dordelia.init.MyBaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.socks.library.KLog;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.ZhifuIsOkActivity;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.entity.ShoppingCarP;
import com.dordelia.dordelia.httpcallback.MyCallback;
import com.dordelia.dordelia.init.KeYongYouHuiJuanActivity;
import com.dordelia.dordelia.util.PayResult;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.PayHelper;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Function：确认订单 <br>
 */
@ContentView(R.layout.confirmorde)
public class ConfirmOrde extends MyBaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	/**
	 * Rows come from list, which onCreate fills before it sets the adapter.
	 */
	@ViewInject(R.id.commodity_listview) private ListView listview;//显示名字
	@ViewInject(R.id.iv_zhifubao_orde) private RadioButton zhifubao;
	@ViewInject(R.id.iv_weixin_orde) private RadioButton weixin;
	@ViewInject(R.id.yfje) private TextView yfje;
	@ViewInject(R.id.tv_keyong) private TextView tv_keyong;
	@ViewInject(R.id.ll_zhifu) private RadioGroup ll_zhifu;

	/**
	 * Each map carries id, name, num shown as "X2", price shown as "￥25.00" and attribute; the
	 * adapter shows only name, num and price.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();//显示名字
	/**
	 * Holds the same items as list, kept as strings, so buy() can build the goods[] parameters.
	 */
	private ArrayList<ShoppingCarP> entityList = new ArrayList<ShoppingCarP>();
	/**
	 * Amount currently due: the undiscounted sum at first, later the sum less the coupon, with a
	 * floor of 0.01.
	 */
	private double zje;// 显示总金额
	/**
	 * Each id is followed by a comma, so two items with ids 3 and 7 give "3,7,".
	 */
	private String ids = "";//商品id列表，逗号分隔
	private String couponId = "";//优惠券Id
	/**
	 * The total before any coupon, so each coupon choice is subtracted from it afresh and
	 * discounts never stack.
	 */
	private double yuanje;// 未减免的总金额

	// 优惠卷IntentCode值
	final String code = "dordelia" + MyBaseActivity.getUserId_2() + "orders@mail.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("确认订单");

		try {
			// Any JSONException or missing key stops the loop; items parsed before it stay listed
			// and counted.
			JSONObject o1 = new JSONObject(getIntent().getStringExtra("result"));
			JSONArray array = o1.getJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				ids=ids+array.getJSONObject(i).getString("id")+",";
				map.put("id", array.getJSONObject(i).getString("id"));
				map.put("name", array.getJSONObject(i).getString("name"));
				map.put("num", "X"+array.getJSONObject(i).getString("num"));
				// Line total is unit price times quantity, e.g. price "12.5" and num "2" give
				// 25.0, shown as "￥25.00"; a non-integer num throws NumberFormatException, which
				// the JSONException handler does not catch.
				double num=Double.parseDouble(array.getJSONObject(i).getString("price"))*Integer.parseInt(array.getJSONObject(i).getString("num"));
				map.put("price","￥"+new DecimalFormat("0.00").format(num));
				zje +=num;
				map.put("attribute", array.getJSONObject(i).getString("attribute"));
				list.add(map);
				ShoppingCarP entity = new ShoppingCarP();
				entity.setS_id(array.getJSONObject(i).getString("id"));
				entity.setName(array.getJSONObject(i).getString("name"));
				entity.setNum(array.getJSONObject(i).getString("num"));
				entity.setPrice(array.getJSONObject(i).getString("price"));
				entity.setAttribute(array.getJSONObject(i).getString("attribute"));
				entityList.add(entity);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.text_item_layout, new String[] { "name","num","price" },
				new int[] { R.id.name,R.id.num,R.id.price });
		listview.setAdapter(adapter);

		yfje.setText("￥"+new DecimalFormat("0.00").format(zje));
		// Stored only after the loop has added up every item.
		yuanje = zje;

		// With no items, ids is empty and the request is skipped.
		getCouponListHttp(ids);//可用优惠券
	}

	@Event(value = { R.id.iv_zhifubao_orde, R.id.iv_weixin_orde, R.id.coupon_layout,R.id.btn_zhifu})
	private void onClick(View v) {
		switch (v.getId()) {
		// The two payment buttons are unchecked by hand, so only one stays checked and onSucces
		// picks exactly one payment path.
		case R.id.iv_zhifubao_orde:
			weixin.setChecked(false);
			break;
		case R.id.iv_weixin_orde:
			zhifubao.setChecked(false);
			break;
		case R.id.coupon_layout:
			// Sends the same type, state, encoded code and pro_info values as getCouponListHttp.
			// Request code 100 is what onActivityResult checks for.
			Intent intent = new Intent(ConfirmOrde.this, KeYongYouHuiJuanActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("code",DialogUtil.encode(code));
			intent.putExtra("pro_info",ids);
			intent.putExtra("state", "1");
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_zhifu:
			buy();
			break;
		}
	}

    /**
     * 获得优惠券信息
     */
	@Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data)
                     {
               super.onActivityResult(requestCode, resultCode, data);
               // Only result code 200 from the coupon screen carries a price and couponId; other
               // results leave the amount unchanged.
               if(requestCode==100&&resultCode==200)
             {
            	 String price = data.getStringExtra("price");
            	 KLog.e("sdfsdf   :   "+price);
            	 couponId = data.getStringExtra("couponId");
            	 tv_keyong.setText("减免 "+price);
            	 tv_keyong.setBackground(null);
            	 tv_keyong.setTextColor(getResources().getColor(R.color.home_daohang));
            	 // If the discount is equal to or larger than the total, the amount due becomes
            	 // 0.01. With yuanje 25, price "30" gives 0.01 and price "5" gives 20.00. A
            	 // non-numeric price throws NumberFormatException.
            	 if((yuanje-Double.valueOf(price))<=0){
            		 zje=0.01;
            		 KLog.e(yfje.getText().toString());
            	 }else {
            		 zje = yuanje-Double.valueOf(price);
				}
            	 yfje.setText("￥"+new DecimalFormat("0.00").format(zje));
            }
                 }

	@Override
	protected void onResume() {
		super.onResume();

	}


	/**
	 * Runs the POST on a new thread and updates tv_keyong back on the UI thread. Network or JSON
	 * errors are only printed, so the label keeps its layout text.
	 */
	private void getCouponListHttp(final String ids) {

		if (ids.length() == 0) {
			return;
		}

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePairParam("user_id", MyBaseActivity.getUserId_2()));
		params.add(new NameValuePairParam("type", "2"));
		params.add(new NameValuePairParam("pro_info", ids));
		params.add(new NameValuePairParam("state", "1"));
		params.add(new NameValuePairParam("code", DialogUtil.encode(code)));


		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					KLog.e("http://api.shop.example/ios.php?g=Android&m=Coupons&a=getCouponList&user_id="+MyBaseActivity.getUserId_2()+"&type="+"2"+"&pro_info="+ids+"&code="+DialogUtil.encode(code));
					String result = RequestByHttpPost
							.doPost(params,"http://api.shop.example/ios.php?g=Android&m=Coupons&a=getCouponList");
					JSONObject result1 = new JSONObject(result);
					final JSONArray arr = result1.getJSONArray("resData");

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (arr != null) {
								// Shows the count of entries in resData, e.g. 3 gives "3张可用".
								tv_keyong.setText(arr.length() + "张可用");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 立即下订单
	 */
	private void buy() {

		// The order carries the contact fields passed in by the caller. The amount later paid is
		// the price the server returns, not zje.
		RequestParams params = new RequestParams("http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=buyshopcart");
		params.addBodyParameter("uid", MyBaseActivity.getUserId_2());
		params.addBodyParameter("name", getIntent().getStringExtra("name"));
		params.addBodyParameter("phone", getIntent().getStringExtra("tel"));
		params.addBodyParameter("email", getIntent().getStringExtra("email"));
		params.addBodyParameter("address", getIntent().getStringExtra("address"));
		// If no current city is set, the fixed default city is sent.
		if(UrlConstants.currentCity!=null&&!"".equals(UrlConstants.currentCity)){
			params.addBodyParameter("city",UrlConstants.currentCity);
		}else {
			params.addBodyParameter("city","北京");
		}

		// couponId is sent only after a coupon has been picked.
		if(couponId!=null&&!"".equals(couponId)){
			params.addBodyParameter("couponId",couponId);
		}

		// Repeats goods[] once per item, in the order of the cart.
		for (ShoppingCarP pg:entityList){
			params.addBodyParameter("goods[]",getParameter(pg));
		}

		params.setCacheSize(0);
		// The loading indicator is shown on start and hidden on error or after the reply is
		// handled.
		x.http().post(params, new MyCallback(){
			@Override
			public void onStarted() {
				super.onStarted();

				showLoding();
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);

				dismissLoding();
			}
			@Override
			public void onSucces(String resultStr) {
				KLog.e("下订单: " + resultStr);
				try {
					JSONObject object = new JSONObject(resultStr);
					JSONObject object2 = object.getJSONObject("result");
					// If neither payment button is checked, the order is placed but no payment
					// starts.
					if(zhifubao.isChecked()){
						KLog.e("支付宝");
						// Only this payment flow gets handler, so only it reports through
						// handleMessage.
						new PayHelper().pay2(ConfirmOrde.this,object2.getString("name"),object2.getString("price"),object2.getString("order_num"),"http://shop.example/api/returnali_app_ac/notify.php",handler);
					}else if (weixin.isChecked()){
						KLog.e("微信");
						new PayHelper().wxPay(ConfirmOrde.this,object2.getString("name"),object2.getString("price"),object2.getString("order_num"),"http://shop.example/api/returnwx_app_ac/example/notify.php");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ConfirmOrde.this, "下单失败", Toast.LENGTH_SHORT).show();
				}

				dismissLoding();
			}
		});
	}


	/**
	 * Builds "id#num", plus "#attribute" when the attribute is set. Id 3, num 2 and attribute "红色"
	 * give "3#2#红色". An attribute that is empty, null or contains "null" is left off.
	 */
	private String getParameter(ShoppingCarP scp){
		StringBuffer p = new StringBuffer();

		p.append(scp.getS_id()+"#");
		p.append(scp.getNum());
		if(scp.getAttribute()!=null&&!"".equals(scp.getAttribute())&&!scp.getAttribute().contains("null")) {
			p.append("#" + scp.getAttribute());
		}
		KLog.e(p);

		return p.toString();
	}

	/**
	 * 获取支付结果
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries the payment result string. Status "9000" opens the result screen with
			// type "100", "8000" only shows a toast, and any other status opens it with type
			// "200".
			switch (msg.what) {
				case 1: {
			KLog.e((String)msg.obj);
			PayResult payResult = new PayResult((String)msg.obj);
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			if (TextUtils.equals(resultStatus, "9000")) {
				Intent i = new Intent(ConfirmOrde.this, ZhifuIsOkActivity.class);
				i.putExtra("type", "100");
				startActivity(i);
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(ConfirmOrde.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Intent i = new Intent(ConfirmOrde.this, ZhifuIsOkActivity.class);
				i.putExtra("type", "200");
				startActivity(i);
			}
				}
				default:{

				}break;
			}
		}
	};
}
