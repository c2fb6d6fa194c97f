/*
 * Binds a list of order entities to the rows of an order-list screen. Each row shows the order
 * number, name, a status label, prices and a cover image, plus an action button whose label,
 * background and visible sections depend on the order type ("P1", "lp", "ac", "ag"), the app state
 * code and, for some types, code_z or category_id. Both the button and the rl_chakan area open a
 * per-type detail activity, most of them finishing the host activity. Deletable rows call
 * deleteHttp, which posts on a worker thread; mHandler then reads the JSON reply back on the
 * adapter's creating thread and, on success, reopens WodeDDActivity.
 */
package com.dordelia.dordelia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessOrderDetailsActivity;
import com.dordelia.dordelia.activity.HunShaDetailsActivity;
import com.dordelia.dordelia.activity.IndentDetailsTwoActivity;
import com.dordelia.dordelia.activity.WoDeDDMoreActivity;
import com.dordelia.dordelia.activity.WodeDDActivity;
import com.dordelia.dordelia.entity.DDEntity;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.lp.LPMoreDetailsActivity;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WodeDDAdapter extends BaseAdapter {
	/**
	 * Backing data. The constructor stores the caller's list reference itself, and getCount,
	 * getItem and getView index straight into it.
	 */
	private List<DDEntity> list;
	private LayoutInflater inflater;
	/**
	 * Used only for inflating rows and as the Picasso context.
	 */
	private Context context;
	/**
	 * Host screen. It shows the toasts, starts the detail activities and is finished when the user
	 * navigates away or after a successful delete.
	 */
	private Activity activity;
	
	/**
	 * Created without an explicit Looper, so the handler is bound to the thread that constructs
	 * the adapter. That thread must have a Looper, normally the main thread, for the toasts and
	 * activity starts in handleMessage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Read before the switch. Messages with any what other than 6 are ignored.
			String result = msg.getData().getString("value");
			switch (msg.what) {
			case 6:
                try {
                	JSONObject object=new JSONObject(result);
                	// JSONObject.get throws JSONException when "result" is absent, so a reply
                	// without that key ends in the catch block's failure toast. Any present value
                	// other than the string "yes" takes the else branch.
                	if ("yes".equals(object.get("result"))) {
    					Toast.makeText(activity, "删除成功!", 1000).show();
    					// After a successful delete, the current screen is replaced by a new
    					// WodeDDActivity carrying type "1", and this activity is finished.
    					Intent dingdanIntent=new Intent(activity, WodeDDActivity.class);
    					dingdanIntent.putExtra("type", "1");
    					activity.startActivity(dingdanIntent);
    					activity.finish();
    				}else{
    					Toast.makeText(activity, "删除失败,请联系管理员!", 1000).show();
    				}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, "删除失败,请联系管理员!", 1000).show();
				}
				break;

			}
		}
	};

	/**
	 * The activity and context are stored separately. The context only feeds the inflater and
	 * Picasso, while the activity handles navigation and toasts.
	 */
	public WodeDDAdapter(Context context,Activity activity, List<DDEntity> list) {
		this.context = context;
		this.activity=activity;
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 得到LayoutInflater对象
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id no longer matches the same order once the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Rows are recycled, so every text, visibility, image and listener below is set again on
		// each call. Otherwise a reused view would keep another order's state.
		if (convertView == null)// 如果缓存convertView为空，则需要创建View
			view = inflater.inflate(R.layout.wode_dingdan_item, null);
		else
			view = convertView;

		final Button btn_submit=(Button) view.findViewById(R.id.btn_submit);
		TextView tv_dingdanhao=(TextView) view.findViewById(R.id.tv_dingdanhao);
		TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
		TextView tv_state=(TextView) view.findViewById(R.id.tv_state);
		TextView tv_zongjia=(TextView) view.findViewById(R.id.tv_zongjia);
		TextView tv_dingjin=(TextView) view.findViewById(R.id.tv_dingjin);
		TextView tv_weikuan=(TextView) view.findViewById(R.id.tv_weikuan);
		ImageView iv_image=(ImageView) view.findViewById(R.id.iv_image);
		LinearLayout ll_name_and_start=(LinearLayout) view.findViewById(R.id.ll_name_and_start);
		RelativeLayout rl_more_dingdan=(RelativeLayout) view.findViewById(R.id.rl_more_dingdan);
		ImageView iv_image_tow=(ImageView) view.findViewById(R.id.iv_image_tow);
		TextView tv_count=(TextView) view.findViewById(R.id.tv_count);
		RelativeLayout rl_chakan=(RelativeLayout) view.findViewById(R.id.rl_chakan);
		RelativeLayout rl_is_weikuan=(RelativeLayout) view.findViewById(R.id.rl_is_weikuan);
		TextView tv_weikuan_xia=(TextView) view.findViewById(R.id.tv_weikuan_xia);
		RelativeLayout rl_dingjin=(RelativeLayout) view.findViewById(R.id.rl_dingjin);
		TextView rl_dingjin_xia=(TextView) view.findViewById(R.id.rl_dingjin_xia);
		
		// Order number and name are shown as-is for every order type.
		tv_dingdanhao.setText(list.get(position).getOrderNum());
		tv_name.setText(list.get(position).getName());
		
		
		// Only "ac" orders map the state code to a fixed label; all other types show
		// getStateContent(). Examples: an "ac" order with category "12" and state "4" shows
		// "确认排版", and one with category "74" and state "3" shows "查看物流". For a non-74 "ac" order
		// with a state outside "1" to "5", tv_state is not set and keeps whatever text the view
		// already had.
		if ("ac".equals(list.get(position).getOrderType())) {
			if (!"74".equals(list.get(position).getCategory_id())) {
				if ("1".equals(list.get(position).getStateApp())) {
					tv_state.setText("订单失败");
				} else if ("2".equals(list.get(position).getStateApp())) {
					tv_state.setText("美照入册");
				} else if ("3".equals(list.get(position).getStateApp())) {
					tv_state.setText("确认排版");
				} else if ("4".equals(list.get(position).getStateApp())) {
					tv_state.setText("确认排版");
				} else if ("5".equals(list.get(position).getStateApp())) {
					tv_state.setText("查看物流");
				}
			}else{
				if ("1".equals(list.get(position).getStateApp())) {
					tv_state.setText("订单失败");
				}else{
					tv_state.setText("查看物流");
				}
			}
		}else{
			tv_state.setText(list.get(position).getStateContent());
		}
		
		// Each price is prefixed with "￥" and concatenated as returned. For example, a total of
		// 2999 shows "￥2999".
		tv_zongjia.setText("￥"+list.get(position).getZongjia());
		tv_dingjin.setText("￥"+list.get(position).getDeposit());
		tv_weikuan.setText("￥"+list.get(position).getRetainage());
		
		
		// "ag" orders read element 0 of getPictureCoverList(), so that array needs at least one
		// entry; other types use the single getPictureCover() name. Both go through the
		// rounded-corner transformation from BitmapUtils and fall back to the zhuan drawable on
		// error.
		if ("ag".equals(list.get(position).getOrderType())) {
			Picasso.with(context).load("http://img.photo-studio.example/"+list.get(position).getPictureCoverList()[0]).transform(BitmapUtils.getRadiuTransformation()).
			error(R.drawable.zhuan).into(iv_image);
		}else{
			Picasso.with(context).load("http://img.photo-studio.example/"+list.get(position).getPictureCover()).transform(BitmapUtils.getRadiuTransformation()).
			error(R.drawable.zhuan).into(iv_image);
		}
		
		
		
		
		
		
		
		
		
		// Resets the deposit and balance sections to visible before the per-type branches hide
		// some of them. Without this, a recycled row hidden for an "ac" order would stay hidden
		// for a "P1" order.
		rl_is_weikuan.setVisibility(View.VISIBLE);
		tv_weikuan_xia.setVisibility(View.VISIBLE);
		rl_dingjin.setVisibility(View.VISIBLE);
		rl_dingjin_xia.setVisibility(View.VISIBLE);
		// 订单类型
		if ("P1".equals(list.get(position).getOrderType())) {
			if ("1".equals(list.get(position).getStateApp())) {
				btn_submit.setText("删除");
				rl_is_weikuan.setVisibility(View.GONE);
				tv_weikuan_xia.setVisibility(View.GONE);
				btn_submit.setBackgroundResource(R.drawable.btn_corners);
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
			} else if ("2".equals(list.get(position).getStateApp())) {
				btn_submit.setText("选景");
				rl_is_weikuan.setVisibility(View.GONE);
				tv_weikuan_xia.setVisibility(View.GONE);
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
				btn_submit.setBackgroundResource(R.drawable.btn_corners);
			} else if ("3".equals(list.get(position).getStateApp())) {
				btn_submit.setText("支付尾款");
				// In state "3", code_z "1" keeps the balance rows visible with the normal
				// background. Any other code_z hides them and uses btn_corners_cencle. For
				// example, state "3" with code_z "0" shows "支付尾款" on the cancel-style background
				// with no balance line.
				if ("1".equals(list.get(position).getCode_z())) {
					btn_submit.setBackgroundResource(R.drawable.btn_corners);
					rl_more_dingdan.setVisibility(View.GONE);
					ll_name_and_start.setVisibility(View.VISIBLE);
				}else{
					btn_submit.setBackgroundResource(R.drawable.btn_corners_cencle);
					rl_is_weikuan.setVisibility(View.GONE);
					rl_more_dingdan.setVisibility(View.GONE);
					ll_name_and_start.setVisibility(View.VISIBLE);
					tv_weikuan_xia.setVisibility(View.GONE);
				}
			} else if ("4".equals(list.get(position).getStateApp())) {
				btn_submit.setText("选择精修");
				btn_submit.setBackgroundResource(R.drawable.btn_corners_cencle);
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
			} else if ("5".equals(list.get(position).getStateApp())) {
				btn_submit.setText("选择精修");
				btn_submit.setBackgroundResource(R.drawable.btn_corners);
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
			} else if ("6".equals(list.get(position).getStateApp())) {
				btn_submit.setText("选择精修");
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
				btn_submit.setBackgroundResource(R.drawable.btn_corners);
			} else if ("7".equals(list.get(position).getStateApp())) {
				btn_submit.setText("美照入册");
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
				btn_submit.setBackgroundResource(R.drawable.btn_corners_cencle);
			} else if ("8".equals(list.get(position).getStateApp())) {
				btn_submit.setText("美照入册");
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
				btn_submit.setBackgroundResource(R.drawable.btn_corners);
			} else if ("9".equals(list.get(position).getStateApp())) {
				btn_submit.setText("确认排版");
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
				btn_submit.setBackgroundResource(R.drawable.btn_corners_cencle);
			} else if ("10".equals(list.get(position).getStateApp())) {
				btn_submit.setText("确认排版");
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
				btn_submit.setBackgroundResource(R.drawable.btn_corners);
			} else if ("11".equals(list.get(position).getStateApp())) {
				btn_submit.setText("查看物流");
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
				btn_submit.setBackgroundResource(R.drawable.btn_corners);
			} 
		} else if ("lp".equals(list.get(position).getOrderType())) {
			if ("1".equals(list.get(position).getStateApp())) {
				btn_submit.setText("删除");
				rl_is_weikuan.setVisibility(View.GONE);
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
				tv_weikuan_xia.setVisibility(View.GONE);
				btn_submit.setBackgroundResource(R.drawable.btn_corners);
			} else if ("2".equals(list.get(position).getStateApp())) {
				btn_submit.setText("支付尾款");
				// Same code_z rule as the "P1" balance state: only "1" keeps the balance rows and
				// the normal background.
				if ("1".equals(list.get(position).getCode_z())) {
					btn_submit.setBackgroundResource(R.drawable.btn_corners);
					rl_more_dingdan.setVisibility(View.GONE);
					ll_name_and_start.setVisibility(View.VISIBLE);
				}else{
					btn_submit.setBackgroundResource(R.drawable.btn_corners_cencle);
					rl_more_dingdan.setVisibility(View.GONE);
					ll_name_and_start.setVisibility(View.VISIBLE);
					rl_is_weikuan.setVisibility(View.GONE);
					tv_weikuan_xia.setVisibility(View.GONE);
				}
			} else if ("3".equals(list.get(position).getStateApp())) {
				btn_submit.setText("选择精修");
				btn_submit.setBackgroundResource(R.drawable.btn_corners_cencle);
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
			} else if ("4".equals(list.get(position).getStateApp())) {
				btn_submit.setText("选择精修");
				btn_submit.setBackgroundResource(R.drawable.btn_corners);
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
			} else if ("5".equals(list.get(position).getStateApp())) {
				btn_submit.setText("美照入册");
				btn_submit.setBackgroundResource(R.drawable.btn_corners_cencle);
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
			} else if ("6".equals(list.get(position).getStateApp())) {
				btn_submit.setText("美照入册");
				btn_submit.setBackgroundResource(R.drawable.btn_corners);
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
			} else if ("7".equals(list.get(position).getStateApp())) {
				btn_submit.setText("确认排版");
				btn_submit.setBackgroundResource(R.drawable.btn_corners_cencle);
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
			} else if ("8".equals(list.get(position).getStateApp())) {
				btn_submit.setText("确认排版");
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
				btn_submit.setBackgroundResource(R.drawable.btn_corners);
			} else if ("9".equals(list.get(position).getStateApp())) {
				btn_submit.setText("查看物流");
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
				btn_submit.setBackgroundResource(R.drawable.btn_corners);
			} else if ("10".equals(list.get(position).getStateApp())) {
				btn_submit.setText("查看物流");
				rl_more_dingdan.setVisibility(View.GONE);
				ll_name_and_start.setVisibility(View.VISIBLE);
				btn_submit.setBackgroundResource(R.drawable.btn_corners);
			} 
		}else if("ac".equals(list.get(position).getOrderType())){
			if (!"74".equals(list.get(position).getCategory_id())) {
				if ("1".equals(list.get(position).getStateApp())) {
					btn_submit.setText("删除");
					rl_is_weikuan.setVisibility(View.GONE);
					tv_weikuan_xia.setVisibility(View.GONE);
					rl_dingjin.setVisibility(View.GONE);
					rl_more_dingdan.setVisibility(View.GONE);
					ll_name_and_start.setVisibility(View.VISIBLE);
					rl_dingjin_xia.setVisibility(View.GONE);
					btn_submit.setBackgroundResource(R.drawable.btn_corners);
				} else if ("2".equals(list.get(position).getStateApp())) {
					// State "2" uses the normal background, unlike the "P1" and "lp" photo-album
					// states, which alternate between the two backgrounds.
					btn_submit.setText("美照入册");
					btn_submit.setBackgroundResource(R.drawable.btn_corners);
					
					rl_is_weikuan.setVisibility(View.GONE);
					tv_weikuan_xia.setVisibility(View.GONE);
					rl_more_dingdan.setVisibility(View.GONE);
					ll_name_and_start.setVisibility(View.VISIBLE);
					rl_dingjin.setVisibility(View.GONE);
					rl_dingjin_xia.setVisibility(View.GONE);
					
					
					
				} else if ("3".equals(list.get(position).getStateApp())) {
					btn_submit.setText("确认排版");
					btn_submit.setBackgroundResource(R.drawable.btn_corners_cencle);
					rl_is_weikuan.setVisibility(View.GONE);
					tv_weikuan_xia.setVisibility(View.GONE);
					rl_more_dingdan.setVisibility(View.GONE);
					ll_name_and_start.setVisibility(View.VISIBLE);
					rl_dingjin.setVisibility(View.GONE);
					rl_dingjin_xia.setVisibility(View.GONE);
				} else if ("4".equals(list.get(position).getStateApp())) {
					btn_submit.setText("确认排版");
					btn_submit.setBackgroundResource(R.drawable.btn_corners);
					rl_is_weikuan.setVisibility(View.GONE);
					tv_weikuan_xia.setVisibility(View.GONE);
					ll_name_and_start.setVisibility(View.VISIBLE);
					rl_more_dingdan.setVisibility(View.GONE);
					rl_dingjin.setVisibility(View.GONE);
					rl_dingjin_xia.setVisibility(View.GONE);
				} else if ("5".equals(list.get(position).getStateApp())) {
					btn_submit.setText("查看物流");
					btn_submit.setBackgroundResource(R.drawable.btn_corners);
					rl_is_weikuan.setVisibility(View.GONE);
					rl_more_dingdan.setVisibility(View.GONE);
					ll_name_and_start.setVisibility(View.VISIBLE);
					tv_weikuan_xia.setVisibility(View.GONE);
					rl_dingjin.setVisibility(View.GONE);
					rl_dingjin_xia.setVisibility(View.GONE);
				} 
			}else {
				if ("1".equals(list.get(position).getStateApp())) {
					btn_submit.setText("删除");
					rl_is_weikuan.setVisibility(View.GONE);
					tv_weikuan_xia.setVisibility(View.GONE);
					rl_dingjin.setVisibility(View.GONE);
					rl_more_dingdan.setVisibility(View.GONE);
					ll_name_and_start.setVisibility(View.VISIBLE);
					rl_dingjin_xia.setVisibility(View.GONE);
					btn_submit.setBackgroundResource(R.drawable.btn_corners);
				} else{
					btn_submit.setText("查看全部");
					rl_is_weikuan.setVisibility(View.GONE);
					tv_weikuan_xia.setVisibility(View.GONE);
					rl_dingjin.setVisibility(View.GONE);
					rl_more_dingdan.setVisibility(View.GONE);
					ll_name_and_start.setVisibility(View.VISIBLE);
					rl_dingjin_xia.setVisibility(View.GONE);
					btn_submit.setBackgroundResource(R.drawable.btn_corners);
				} 
			}
			
		}else if("ag".equals(list.get(position).getOrderType())){
			if ("1".equals(list.get(position).getStateApp())) {
				btn_submit.setText("删除");
			}else{
				btn_submit.setText("查看全部");
			}
			btn_submit.setBackgroundResource(R.drawable.btn_corners);
			rl_is_weikuan.setVisibility(View.GONE);
			tv_weikuan_xia.setVisibility(View.GONE);
			rl_dingjin.setVisibility(View.GONE);
			rl_dingjin_xia.setVisibility(View.GONE);
			ll_name_and_start.setVisibility(View.GONE);
			rl_more_dingdan.setVisibility(View.VISIBLE);
			// With two or more covers, the second one loads into iv_image_tow. Otherwise any
			// pending Picasso load for that view is cancelled and the image is cleared, so a
			// recycled row cannot show an earlier order's picture.
			if (list.get(position).getPictureCoverList().length>1) {
				Picasso.with(context).load("http://img.photo-studio.example/"+list.get(position).getPictureCoverList()[1]).transform(BitmapUtils.getRadiuTransformation()).
				error(R.drawable.zhuan).into(iv_image_tow); 
			} else {
				Picasso.with(context).cancelRequest(iv_image_tow);
				iv_image_tow.setImageDrawable(null);
			}
			
			// For example, a count of 3 gives "共3件商品".
			tv_count.setText("共"+list.get(position).getCount()+"件商品");
		}
		
		// A new listener is attached on each bind so it captures this row's position. For "ac"
		// category "74" and "ag" orders, the label is read at click time to choose between
		// deleting and opening details.
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the order type of the clicked row.
				KLog.e(list.get(position).getOrderType());
				// "P1" and "lp" open their own detail screens with order_type, oid and gid (the
				// pid), then finish this list.
				if ("P1".equals(list.get(position).getOrderType())) {
					Intent intent=new Intent(activity, IndentDetailsTwoActivity.class);
					intent.putExtra("order_type",list.get(position).getOrderType());//订单类型
					intent.putExtra("oid", list.get(position).getId());//订单ID
					intent.putExtra("gid", list.get(position).getPid());
					activity.startActivity(intent);
					activity.finish();
				}else if ("lp".equals(list.get(position).getOrderType())){
					Intent intent=new Intent(activity, LPMoreDetailsActivity.class);
					intent.putExtra("order_type",list.get(position).getOrderType());//订单类型
					intent.putExtra("gid", list.get(position).getPid());
					intent.putExtra("oid", list.get(position).getId());//订单ID
					activity.startActivity(intent);
					activity.finish();
				}else if ("ac".equals(list.get(position).getOrderType())){
					// For category "74", deletion happens only when the button reads "删除", which
					// is set only for state "1". Any other state opens HunShaDetailsActivity with
					// the order id passed as both shopid and oid. This path does not finish the
					// list.
					if ("74".equals(list.get(position).getCategory_id())) {
						if ("删除".equals(btn_submit.getText().toString())) {
							deleteHttp(list.get(position).getId());
						}else{
							Intent  meizhaoruceIntent=new Intent(activity, HunShaDetailsActivity.class);
							meizhaoruceIntent.putExtra("shopid",  list.get(position).getId());
							meizhaoruceIntent.putExtra("oid", list.get(position).getId());
							meizhaoruceIntent.putExtra("type", "ac");
							activity.startActivity(meizhaoruceIntent);
						}
					}else{
						// Non-74 "ac" orders open AccessOrderDetailsActivity without gid and
						// finish the list.
						Intent intent=new Intent(activity, AccessOrderDetailsActivity.class);
						intent.putExtra("order_type",list.get(position).getOrderType());//订单类型
						intent.putExtra("oid", list.get(position).getId());//订单ID
						activity.startActivity(intent);
						activity.finish();
					}
					
					
				}else if ("ag".equals(list.get(position).getOrderType())){
					// An "ag" order in state "1" is deleted through the server. Otherwise
					// WoDeDDMoreActivity opens with order_type and oid, and the list is finished.
					if ("删除".equals(btn_submit.getText().toString())) {
						deleteHttp(list.get(position).getId());
					}else{
						Intent intent=new Intent(activity, WoDeDDMoreActivity.class);
						intent.putExtra("order_type",list.get(position).getOrderType());//订单类型
						intent.putExtra("oid", list.get(position).getId());//订单ID
						activity.startActivity(intent);
						activity.finish();
					}
				}
			}
		});
		
		
		// The rl_chakan area routes by order type like the button, but never deletes. "ac"
		// category "74" rows always open HunShaDetailsActivity, even in state "1".
		rl_chakan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("P1".equals(list.get(position).getOrderType())) {
					Intent intent=new Intent(activity, IndentDetailsTwoActivity.class);
					intent.putExtra("order_type",list.get(position).getOrderType());//订单类型
					intent.putExtra("gid", list.get(position).getPid());
					intent.putExtra("oid", list.get(position).getId());//订单ID
					activity.startActivity(intent);
					activity.finish();
				}else if ("lp".equals(list.get(position).getOrderType())){
					Intent intent=new Intent(activity, LPMoreDetailsActivity.class);
					intent.putExtra("order_type",list.get(position).getOrderType());//订单类型
					intent.putExtra("gid", list.get(position).getPid());
					intent.putExtra("oid", list.get(position).getId());//订单ID
					activity.startActivity(intent);
					activity.finish();
				}else if ("ac".equals(list.get(position).getOrderType())){
					if ("74".equals(list.get(position).getCategory_id())) {
						Intent  meizhaoruceIntent=new Intent(activity, HunShaDetailsActivity.class);
						meizhaoruceIntent.putExtra("shopid",  list.get(position).getId());
						meizhaoruceIntent.putExtra("oid", list.get(position).getId());
						meizhaoruceIntent.putExtra("type", "ac");
						activity.startActivity(meizhaoruceIntent);
					}else{
						Intent intent=new Intent(activity, AccessOrderDetailsActivity.class);
						intent.putExtra("order_type",list.get(position).getOrderType());//订单类型
						intent.putExtra("oid", list.get(position).getId());//订单ID
						activity.startActivity(intent);
						activity.finish();
					}
					
					
				}else if ("ag".equals(list.get(position).getOrderType())){
					// Unlike the button, an "ag" tap here opens WoDeDDMoreActivity in every state.
					Intent intent=new Intent(activity, WoDeDDMoreActivity.class);
					intent.putExtra("order_type",list.get(position).getOrderType());//订单类型
					intent.putExtra("oid", list.get(position).getId());//订单ID
					activity.startActivity(intent);
					activity.finish();
				}
			}
		});
		
		
		
		

		// The same view is returned whether it was inflated or recycled.
		return view;
	}
	
	
	/**
	 * Sends the order id as the single "oid" form parameter. The blocking POST runs on a new
	 * thread because Android forbids network calls on the main thread. Results return only through
	 * mHandler, so all UI work happens on the handler's thread.
	 */
	private void deleteHttp(final String oid) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePairParam("oid", oid));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// doPost's return value is forwarded unchanged. Whether it is JSON is checked
					// only in handleMessage.
					String result = RequestByHttpPost.doPost(params, 
							"http://api.photo-studio.example/ios.php?g=Android&m=Accessoriesshop&a=update_state");
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", result);
					// The what value 6 matches the only case handleMessage reacts to, and the
					// reply travels in the Bundle under "value", the key that handleMessage reads.
					msg.what = 6;
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// The failure toast is posted to the handler's thread because a Toast cannot
					// be shown from this worker thread, which has no Looper.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "删除失败,请联系管理员!", 1000).show();
						}
					});
				}
			}
		}).start();
	}

}
