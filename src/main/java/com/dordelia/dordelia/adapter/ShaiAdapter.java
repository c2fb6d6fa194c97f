/*
 * Backs a scrolling feed of shared photo posts: each row shows the poster, text, time, like count,
 * photo and up to three comment previews. getView builds a fresh row per call and attaches click
 * handlers that open comment or detail screens, toggle likes through shaiZanHttp, show a report
 * popup or a WeChat share bar. Every interactive handler except the two WeChat share buttons first
 * checks for a logged-in user id and otherwise offers a jump to the login screen. The report
 * popup, the share methods and the report handler all read the shared posi field, so a click must
 * store its row index there before calling them.
 */
package com.dordelia.dordelia.adapter;

import com.dordelia.dordelia.init.MyBaseActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.ShaiCommentActivity;
import com.dordelia.dordelia.ShaiInfoActivity;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.entity.ShaiEntity;
import com.dordelia.dordelia.activity.LoginActivity;
import com.dordelia.dordelia.popupwindow.ShaiPopupWindow;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.view.ShowDeleDialog;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning about passing resource ids where a color is expected.
 */
@SuppressLint("ResourceAsColor")
public class ShaiAdapter extends BaseAdapter {
	/**
	 * Used to start screens, build dialogs and popups, and find the popup's anchor view.
	 */
	private Activity activity;
	/**
	 * Used for the layout inflater and for the toasts in the like and report paths.
	 */
	private Context context;
	/**
	 * Backing data, read directly by index; the like callback also updates entries in place, so
	 * the caller's list sees those changes.
	 */
	private List<ShaiEntity> list;
	/**
	 * Recreated and re-registered on every share in wechatShare.
	 */
	private IWXAPI wxApi;
	private LayoutInflater inflater;
	/**
	 * Created without an explicit Looper, so it runs on the looper of the thread that constructs
	 * the adapter; report threads post their results here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only the failure path uses sendEmptyMessage(3); a result message built with new
			// Message() keeps what at 0, so it falls through to the bundle.
			if (msg.what == 3) {
				Toast.makeText(context, "请检查网络！", 1000).show();
				return;
			}
			Bundle bundle = msg.getData();
			String result = bundle.getString("value");
			int type = bundle.getInt("type");
			System.out.println(result);
			switch (type) {

			// Bundle type 3 marks a report reply; a "result" of "ok" shows the success toast, any
			// other value the network toast, and unparsable JSON is only printed.
			case 3:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("ok".equals(jsonObject.getString("result"))) {
						Toast.makeText(context, "举报成功！", 1000).show();
					} else {
						Toast.makeText(context, "请检查网络！", 1000).show();
					}
					break;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Shared by the avatar and the photo: cached in memory and on disk, drawn with 20-pixel
	 * rounded corners, and decoded as RGB_565 (2 bytes per pixel instead of the 4 of ARGB_8888).
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Report popup; replaced on each report click and dismissed in itemsOnClick before any request
	 * starts.
	 */
	private ShaiPopupWindow menuWindow;
	/**
	 * Row index of the last share or report click; itemsOnClick and getShareHttp read it later, so
	 * a newer click on another row redirects them.
	 */
	private int posi;

	/**
	 * The list is kept by reference, not copied; getCount and every handler read its current
	 * contents.
	 */
	public ShaiAdapter(Activity activity, Context context, List<ShaiEntity> list) {
		super();
		this.context = context;
		this.list = list;
		this.activity = activity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item, so callers receive an Integer, not a
		// ShaiEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one post row: looks up its views, attaches the click handlers, fills the comment
	 * previews according to the comment count, then sets name, text, like state, avatar, time and
	 * photo.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Always inflates a new row and ignores the recycled convertView, so every listener below
		// captures this row's views and its final position.
		convertView = inflater.inflate(R.layout.shai_list, null);
		RelativeLayout rl_all = (RelativeLayout) convertView
				.findViewById(R.id.rl_all);
		LinearLayout ll_fenxiangdao_xia = (LinearLayout) convertView
				.findViewById(R.id.ll_fenxiangdao_xia);
		LinearLayout ll_fenxiang_weixin = (LinearLayout) convertView
				.findViewById(R.id.ll_fenxiang_weixin);
		LinearLayout ll_fenxiang_pengyouquan = (LinearLayout) convertView
				.findViewById(R.id.ll_fenxiang_pengyouquan);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		ImageView iv_comment = (ImageView) convertView
				.findViewById(R.id.iv_comment);
		LinearLayout layout = (LinearLayout) convertView
				.findViewById(R.id.five);
		LinearLayout comment_one = (LinearLayout) convertView
				.findViewById(R.id.comment_one);
		LinearLayout comment_two = (LinearLayout) convertView
				.findViewById(R.id.comment_two);
		LinearLayout comment_therr = (LinearLayout) convertView
				.findViewById(R.id.comment_therr);
		ImageView user_head = (ImageView) convertView
				.findViewById(R.id.user_head);
		ImageView shai_fenxiang = (ImageView) convertView
				.findViewById(R.id.shai_fenxiang);
		TextView user_name = (TextView) convertView
				.findViewById(R.id.user_name);
		TextView user_content = (TextView) convertView
				.findViewById(R.id.user_content);
		ImageView user_iszan = (ImageView) convertView
				.findViewById(R.id.user_iszan);
		ImageView shai_report = (ImageView) convertView
				.findViewById(R.id.shai_report);
		TextView user_zan = (TextView) convertView.findViewById(R.id.user_zan);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView comment_count = (TextView) convertView
				.findViewById(R.id.comment_count);
		RelativeLayout rl = (RelativeLayout) convertView
				.findViewById(R.id.more_comment);

		TextView comment_one_name = (TextView) convertView
				.findViewById(R.id.comment_one_name);
		TextView comment_one_content = (TextView) convertView
				.findViewById(R.id.comment_one_content);
		TextView comment_tow_name = (TextView) convertView
				.findViewById(R.id.comment_tow_name);
		TextView comment_tow_content = (TextView) convertView
				.findViewById(R.id.comment_tow_content);
		TextView comment_therr_name = (TextView) convertView
				.findViewById(R.id.comment_therr_name);
		TextView comment_therr_content = (TextView) convertView
				.findViewById(R.id.comment_therr_content);
		TextView more_comment = (TextView) convertView
				.findViewById(R.id.more_comment_tv);

		// Comment on the post itself: type "1" with an empty cid, in contrast to the type "2"
		// replies below.
		iv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "".equals(null) is false, so a null id passes the first test and is caught by
				// the null check; both an empty and a null id count as logged out.
				if (!"".equals(MyBaseActivity.getUserId_2())
						&& MyBaseActivity.getUserId_2() != null) {
					Intent intent = new Intent(activity,
							ShaiCommentActivity.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("type", "1");
					intent.putExtra("cid", "");
					activity.startActivity(intent);
				} else {
					// Logged-out path, repeated in each handler: a confirm dialog whose confirm
					// opens LoginActivity with type "false" and whose cancel does nothing.
					new ShowDeleDialog(activity, activity,
							new ShowDeleDialog.onBtnClickListener() {
								public void onSure() {
									Intent intent = new Intent(activity,
											LoginActivity.class);
									intent.putExtra("type", "false");
									activity.startActivity(intent);
								}

								public void onExit() {
								}
							}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？")
							.show();
				}

			}
		});
		// Reply to the third preview comment; reads comments index 2, so the post needs at least
		// three loaded comments.
		comment_therr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(MyBaseActivity.getUserId_2())
						&& MyBaseActivity.getUserId_2() != null) {
					Intent intent = new Intent(activity,
							ShaiCommentActivity.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("type", "2");
					intent.putExtra("cid", list.get(position).getComments().get(2)
							.getId());
					activity.startActivity(intent);
				} else {
					new ShowDeleDialog(activity, activity,
							new ShowDeleDialog.onBtnClickListener() {
								public void onSure() {
									Intent intent = new Intent(activity,
											LoginActivity.class);
									intent.putExtra("type", "false");
									activity.startActivity(intent);
								}

								public void onExit() {
								}
							}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？")
							.show();
				}

			}
		});
		// Reply to the first preview comment, passing its id as cid with type "2".
		comment_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(MyBaseActivity.getUserId_2())
						&& MyBaseActivity.getUserId_2() != null) {
					Intent intent = new Intent(activity,
							ShaiCommentActivity.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("type", "2");
					intent.putExtra("cid", list.get(position).getComments().get(0)
							.getId());
					activity.startActivity(intent);
				} else {
					new ShowDeleDialog(activity, activity,
							new ShowDeleDialog.onBtnClickListener() {
								public void onSure() {
									Intent intent = new Intent(activity,
											LoginActivity.class);
									intent.putExtra("type", "false");
									activity.startActivity(intent);
								}

								public void onExit() {
								}
							}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？")
							.show();
				}

			}
		});
		// Reply to the second preview comment, index 1 in the comments list.
		comment_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(MyBaseActivity.getUserId_2())
						&& MyBaseActivity.getUserId_2() != null) {
					Intent intent = new Intent(activity,
							ShaiCommentActivity.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("type", "2");
					intent.putExtra("cid", list.get(position).getComments().get(1)
							.getId());
					activity.startActivity(intent);
				} else {
					new ShowDeleDialog(activity, activity,
							new ShowDeleDialog.onBtnClickListener() {
								public void onSure() {
									Intent intent = new Intent(activity,
											LoginActivity.class);
									intent.putExtra("type", "false");
									activity.startActivity(intent);
								}

								public void onExit() {
								}
							}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？")
							.show();
				}

			}
		});
		// Tapping the row body hides the share bar for a logged-in user.
		rl_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(MyBaseActivity.getUserId_2())
						&& MyBaseActivity.getUserId_2() != null) {
					ll_fenxiangdao_xia.setVisibility(View.GONE);
				} else {
					new ShowDeleDialog(activity, activity,
							new ShowDeleDialog.onBtnClickListener() {
								public void onSure() {
									Intent intent = new Intent(activity,
											LoginActivity.class);
									intent.putExtra("type", "false");
									activity.startActivity(intent);
								}

								public void onExit() {
								}
							}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？")
							.show();
				}
			}
		});
		// 分享到微信好友
		ll_fenxiang_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the row before sharing, because getShareHttp reads the post through posi;
				// flag 0 shares to a chat.
				posi = position;
				wechatShare(0);
			}
		});
		// Same as the chat share but flag 1, which wechatShare maps to the timeline scene.
		ll_fenxiang_pengyouquan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				posi = position;
				wechatShare(1);
			}
		});
		// 点击分享，显示分享栏
		shai_fenxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opposite of the row-body click: reveals the share bar this row's two share
				// buttons live in.
				if (!"".equals(MyBaseActivity.getUserId_2())
						&& MyBaseActivity.getUserId_2() != null) {
					ll_fenxiangdao_xia.setVisibility(View.VISIBLE);
				} else {
					new ShowDeleDialog(activity, activity,
							new ShowDeleDialog.onBtnClickListener() {
								public void onSure() {
									Intent intent = new Intent(activity,
											LoginActivity.class);
									intent.putExtra("type", "false");
									activity.startActivity(intent);
								}

								public void onExit() {
								}
							}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？")
							.show();
				}
			}
		});
		// 查看更多评论
		more_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the post's detail screen with its id and the poster's uid.
				if (!"".equals(MyBaseActivity.getUserId_2())
						&& MyBaseActivity.getUserId_2() != null) {
					Intent intent = new Intent(activity, ShaiInfoActivity.class);
					intent.putExtra("shaiId", list.get(position).getId());
					intent.putExtra("uid", list.get(position).getUid());
					activity.startActivity(intent);
				} else {
					new ShowDeleDialog(activity, activity,
							new ShowDeleDialog.onBtnClickListener() {
								public void onSure() {
									Intent intent = new Intent(activity,
											LoginActivity.class);
									intent.putExtra("type", "false");
									activity.startActivity(intent);
								}

								public void onExit() {
								}
							}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？")
							.show();
				}
			}
		});
		// 点赞
		user_iszan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(MyBaseActivity.getUserId_2())
						&& MyBaseActivity.getUserId_2() != null) {
					// An iszan of "0" means not liked yet, so the request type is "1" (like); any
					// other value sends "2" (unlike).
					if ("0".equals(list.get(position).getIszan())) {
						shaiZanHttp("1", list.get(position).getId(),
								MyBaseActivity.getUserId_2(),
								list.get(position).getUname(), user_iszan,
								position, user_zan);
					} else {
						shaiZanHttp("2", list.get(position).getId(),
								MyBaseActivity.getUserId_2(),
								list.get(position).getUname(), user_iszan,
								position, user_zan);
					}
				} else {
					new ShowDeleDialog(activity, activity,
							new ShowDeleDialog.onBtnClickListener() {
								public void onSure() {
									Intent intent = new Intent(activity,
											LoginActivity.class);
									intent.putExtra("type", "false");
									activity.startActivity(intent);
								}

								public void onExit() {
								}
							}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？")
							.show();
				}

			}
		});
		/**
		 * 举报
		 */
		shai_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(MyBaseActivity.getUserId_2())
						&& MyBaseActivity.getUserId_2() != null) {
					// posi must be set before the popup opens, because itemsOnClick reports the
					// post at posi.
					posi = position;
					// The popup is anchored at the bottom centre of the shai_list1 view found in
					// the hosting activity.
					menuWindow = new ShaiPopupWindow(activity, itemsOnClick,
							position);
					// 显示窗口
					menuWindow.showAtLocation((View) activity.findViewById(R.id.shai_list1),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				} else {
					new ShowDeleDialog(activity, activity,
							new ShowDeleDialog.onBtnClickListener() {
								public void onSure() {
									Intent intent = new Intent(activity,
											LoginActivity.class);
									intent.putExtra("type", "false");
									activity.startActivity(intent);
								}

								public void onExit() {
								}
							}, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？")
							.show();
				}

			}
		});
		// More than three comments: shows the "more" row and previews the first three; a comment
		// of type "1" is shown as "name：", any other type as "name 回复 replied-to-name：".
		if (list.get(position).getComment_count() > 3) {
			rl.setVisibility(View.VISIBLE);
			comment_one_name.setVisibility(View.VISIBLE);
			comment_one_content.setVisibility(View.VISIBLE);
			comment_tow_name.setVisibility(View.VISIBLE);
			comment_tow_content.setVisibility(View.VISIBLE);
			comment_therr_name.setVisibility(View.VISIBLE);
			comment_therr_content.setVisibility(View.VISIBLE);
			if ("1".equals(list.get(position).getComments().get(0).getType())) {
				comment_one_name.setText(list.get(position).getComments()
						.get(0).getUser_name()
						+ "：");
				comment_one_content.setText(list.get(position).getComments()
						.get(0).getComment());
			} else {
				comment_one_name.setText(list.get(position).getComments()
						.get(0).getUser_name()
						+ " 回复  "
						+ list.get(position).getComments().get(0)
								.getC_user_name() + "：");
				comment_one_content.setText(list.get(position).getComments()
						.get(0).getComment());
			}

			if ("1".equals(list.get(position).getComments().get(1).getType())) {
				comment_tow_name.setText(list.get(position).getComments()
						.get(1).getUser_name()
						+ "：");
				comment_tow_content.setText(list.get(position).getComments()
						.get(1).getComment());
			} else {
				comment_tow_name.setText(list.get(position).getComments()
						.get(1).getUser_name()
						+ " 回复  "
						+ list.get(position).getComments().get(1)
								.getC_user_name() + "：");
				comment_tow_content.setText(list.get(position).getComments()
						.get(1).getComment());
			}

			if ("1".equals(list.get(position).getComments().get(2).getType())) {
				comment_therr_name.setText(list.get(position).getComments()
						.get(2).getUser_name()
						+ "：");
				comment_therr_content.setText(list.get(position).getComments()
						.get(2).getComment());
			} else {
				comment_therr_name.setText(list.get(position).getComments()
						.get(2).getUser_name()
						+ " 回复 "
						+ list.get(position).getComments().get(2)
								.getC_user_name() + "：");
				comment_therr_content.setText(list.get(position).getComments()
						.get(2).getComment());
			}

		}
		// Exactly one comment hides the "more" row and fills only the first preview; a count of 0
		// matches no branch and leaves the layout's defaults.
		if (list.get(position).getComment_count() == 1) {
			rl.setVisibility(View.GONE);
			comment_one_name.setVisibility(View.VISIBLE);
			comment_one_content.setVisibility(View.VISIBLE);
			if ("1".equals(list.get(position).getComments().get(0).getType())) {
				comment_one_name.setText(list.get(position).getComments()
						.get(0).getUser_name()
						+ "：");
				comment_one_content.setText(list.get(position).getComments()
						.get(0).getComment());
			} else {
				comment_one_name.setText(list.get(position).getComments()
						.get(0).getUser_name()
						+ " 回复  "
						+ list.get(position).getComments().get(0)
								.getC_user_name() + "：");
				comment_one_content.setText(list.get(position).getComments()
						.get(0).getComment());
			}
		}
		// Two comments fill the first two previews; each branch reads only as many entries as the
		// count says.
		if (list.get(position).getComment_count() == 2) {
			rl.setVisibility(View.GONE);
			comment_one_name.setVisibility(View.VISIBLE);
			comment_one_content.setVisibility(View.VISIBLE);
			comment_tow_name.setVisibility(View.VISIBLE);
			comment_tow_content.setVisibility(View.VISIBLE);
			if ("1".equals(list.get(position).getComments().get(0).getType())) {
				comment_one_name.setText(list.get(position).getComments()
						.get(0).getUser_name()
						+ "：");
				comment_one_content.setText(list.get(position).getComments()
						.get(0).getComment());
			} else {
				comment_one_name.setText(list.get(position).getComments()
						.get(0).getUser_name()
						+ " 回复 "
						+ list.get(position).getComments().get(0)
								.getC_user_name() + "：");
				comment_one_content.setText(list.get(position).getComments()
						.get(0).getComment());
			}

			if ("1".equals(list.get(position).getComments().get(1).getType())) {
				comment_tow_name.setText(list.get(position).getComments()
						.get(1).getUser_name()
						+ "：");
				comment_tow_content.setText(list.get(position).getComments()
						.get(1).getComment());
			} else {
				comment_tow_name.setText(list.get(position).getComments()
						.get(1).getUser_name()
						+ " 回复  "
						+ list.get(position).getComments().get(1)
								.getC_user_name() + "：");
				comment_tow_content.setText(list.get(position).getComments()
						.get(1).getComment());
			}
		}
		// Exactly three comments show all three previews without the "more" row.
		if (list.get(position).getComment_count() == 3) {
			rl.setVisibility(View.GONE);
			comment_one_name.setVisibility(View.VISIBLE);
			comment_one_content.setVisibility(View.VISIBLE);
			comment_tow_name.setVisibility(View.VISIBLE);
			comment_tow_content.setVisibility(View.VISIBLE);
			comment_therr_name.setVisibility(View.VISIBLE);
			comment_therr_content.setVisibility(View.VISIBLE);
			if ("1".equals(list.get(position).getComments().get(0).getType())) {
				comment_one_name.setText(list.get(position).getComments()
						.get(0).getUser_name()
						+ "：");
				comment_one_content.setText(list.get(position).getComments()
						.get(0).getComment());
			} else {
				comment_one_name.setText(list.get(position).getComments()
						.get(0).getUser_name()
						+ " 回复  "
						+ list.get(position).getComments().get(0)
								.getC_user_name() + "：");
				comment_one_content.setText(list.get(position).getComments()
						.get(0).getComment());
			}

			if ("1".equals(list.get(position).getComments().get(1).getType())) {
				comment_tow_name.setText(list.get(position).getComments()
						.get(1).getUser_name()
						+ "：");
				comment_tow_content.setText(list.get(position).getComments()
						.get(1).getComment());
			} else {
				comment_tow_name.setText(list.get(position).getComments()
						.get(1).getUser_name()
						+ " 回复  "
						+ list.get(position).getComments().get(1)
								.getC_user_name() + "：");
				comment_tow_content.setText(list.get(position).getComments()
						.get(1).getComment());
			}

			if ("1".equals(list.get(position).getComments().get(2).getType())) {
				comment_therr_name.setText(list.get(position).getComments()
						.get(2).getUser_name()
						+ "：");
				comment_therr_content.setText(list.get(position).getComments()
						.get(2).getComment());
			} else {
				comment_therr_name.setText(list.get(position).getComments()
						.get(2).getUser_name()
						+ " 回复  "
						+ list.get(position).getComments().get(2)
								.getC_user_name() + "：");
				comment_therr_content.setText(list.get(position).getComments()
						.get(2).getComment());
			}

		}

		user_name.setText(list.get(position).getUname());
		comment_count.setText(list.get(position).getComment_count() + "");
		user_content.setText(list.get(position).getContent());
		// Same meaning as in the like handler: "0" shows the not-liked icon, any other value the
		// liked icon.
		if ("0".equals(list.get(position).getIszan())) {
			user_iszan.setImageResource(R.drawable.shai_zan_cencle);
		} else {
			user_iszan.setImageResource(R.drawable.shai_zan);
		}

		user_zan.setText(list.get(position).getZan() + "");
		// Photo address from the poster's uid and the image name under an "original" folder;
		// getShareHttp builds the same path for its pic parameter.
		String path = "http://img.photoshare.example//data/Ios_shai/"
				+ list.get(position).getUid() + "/original/"
				+ list.get(position).getImage();
		ImageLoader.getInstance().displayImage(list.get(position).getPhoto(),
				user_head, options);
		// The stored time is in seconds; multiplying by 1000 gives the milliseconds Date expects,
		// e.g. "60" becomes 60000. A non-numeric value makes Long.valueOf throw
		// NumberFormatException.
		long time = Long.valueOf(list.get(position).getTime()).longValue();
		time = time * 1000;
		Date date = new Date(time);
		// Formats in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = sdf.format(date);
		tv_time.setText(dateString);
		ImageLoader.getInstance().displayImage(path, image, options);
		return convertView;
	}

	// shai朋友圈点赞
	private void shaiZanHttp(String type, String sid, String uid,
			String uname, final ImageView user_iszan, final int position,
			final TextView tv) {
		// Sends a like or unlike for one post and, on an "ok" reply, flips the icon, the entity's
		// iszan and zan, and the count text together. The button stays disabled until the request
		// ends, so repeated taps cannot send overlapping requests; each exit path re-enables it.
		user_iszan.setEnabled(false);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// "1" likes and "2" unlikes, as chosen by the click handler.
		params.addBodyParameter("type", type);
		params.addBodyParameter("sid", sid);
		// The body uid comes from MyBaseActivity.getUserId_2() directly.
		params.addBodyParameter("uid", MyBaseActivity.getUserId_2());
		params.addBodyParameter("uname", uname);
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaizan",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request changes no state; only the button is re-enabled and a
						// network toast shown.
						user_iszan.setEnabled(true);
						Toast.makeText(context.getApplicationContext(),
								"请检查网络!", 1000).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String dataDes = responseInfo.result;
							String result = new JSONObject(dataDes).getString(
									"result").toString();
							System.out.println(result);
							// A reply other than "ok" leaves icon, entity and count unchanged but
							// still re-enables the button below.
							if ("ok".equals(result)) {
								// Like succeeded: iszan becomes "2" and the count rises by one,
								// e.g. 5 becomes 6, so the next tap on this row sends an unlike.
								if ("1".equals(type)) {
									user_iszan
											.setImageResource(R.drawable.shai_zan);
									list.get(position).setIszan("2");
									int se = Integer.valueOf(
											list.get(position).getZan())
											.intValue() + 1;
									list.get(position).setZan(se);
									tv.setText(se + "");
								} else {
									// Unlike succeeded: iszan returns to "0" and the count drops
									// by one, e.g. 6 becomes 5.
									user_iszan
											.setImageResource(R.drawable.shai_zan_cencle);
									list.get(position).setIszan("0");
									int se = Integer.valueOf(
											list.get(position).getZan())
											.intValue() - 1;
									list.get(position).setZan(se);
									tv.setText(se + "");
								}
							}
							user_iszan.setEnabled(true);
						} catch (JSONException e) {
							// Bad JSON re-enables the button and shows the network toast; other
							// exceptions below only re-enable it.
							e.printStackTrace();
							user_iszan.setEnabled(true);
							Toast.makeText(context.getApplicationContext(),
									"请检查网络!", 1000).show();
						} catch (Exception e) {
							e.printStackTrace();
							user_iszan.setEnabled(true);
						}
					}
				});
	}

	/**
	 * 为弹出窗口实现监听类
	 */

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Handles the report popup's four buttons, which differ only in report_type "1" to "4".
		// Each builds id, uid and report_type parameters, posts them on a new thread because
		// doPost blocks, and hands the reply to handler as type 3.
		public void onClick(View v) {
			// Dismisses first, so the popup closes even when the tapped view matches no case.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:
				// Reads the post through posi, set by the report click that opened this popup.
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new NameValuePairParam("id",
						list.get(posi).getUid()));
				params.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
				params.add(new NameValuePairParam("report_type", "1"));
				new Thread(new Runnable() {
					public void run() {
						String result;
						try {
							result = RequestByHttpPost
									.doPost(params,
											"http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaireport");
							// Wraps the reply in a Bundle under "value" with type 3, which
							// handleMessage parses as a report result.
							Message msg = new Message();
							Bundle b = new Bundle();// 存放数据
							b.putString("value", result);
							b.putInt("type", 3);
							msg.setData(b);
							handler.sendMessage(msg);
						} catch (Exception e) {
							// Any exception, including a network failure, becomes an empty message
							// 3, which the handler shows as the network toast.
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}
					}
				}).start();
				break;
			// Same request as above with report_type "2".
			case R.id.btn_tow:
				final List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new NameValuePairParam("id",
						list.get(posi).getUid()));
				params1.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
				params1.add(new NameValuePairParam("report_type", "2"));
				new Thread(new Runnable() {
					public void run() {
						String result;
						try {
							result = RequestByHttpPost
									.doPost(params1,
											"http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaireport");
							Message msg = new Message();
							Bundle b = new Bundle();// 存放数据
							b.putString("value", result);
							b.putInt("type", 3);
							msg.setData(b);
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}
					}
				}).start();
				break;
			// Same request with report_type "3".
			case R.id.btn_therr:

				final List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				params2.add(new NameValuePairParam("id",
						list.get(posi).getUid()));
				params2.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
				params2.add(new NameValuePairParam("report_type", "3"));
				new Thread(new Runnable() {
					public void run() {
						String result;
						try {
							result = RequestByHttpPost
									.doPost(params2,
											"http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaireport");
							Message msg = new Message();
							Bundle b = new Bundle();// 存放数据
							b.putString("value", result);
							b.putInt("type", 3);
							msg.setData(b);
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}
					}
				}).start();
				break;
			// Same request with report_type "4".
			case R.id.btn_four:
				final List<NameValuePair> params3 = new ArrayList<NameValuePair>();
				params3.add(new NameValuePairParam("id",
						list.get(posi).getUid()));
				params3.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
				params3.add(new NameValuePairParam("report_type", "4"));
				new Thread(new Runnable() {
					public void run() {
						String result;
						try {
							result = RequestByHttpPost
									.doPost(params3,
											"http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaireport");
							Message msg = new Message();
							Bundle b = new Bundle();// 存放数据
							b.putString("value", result);
							b.putInt("type", 3);
							msg.setData(b);
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(3);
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
	 * Shares the post at posi as a web page to WeChat: flag 0 targets a chat session and any other
	 * value the timeline. The link comes from getShareHttp and the thumbnail is a fixed app
	 * drawable.
	 */
	private void wechatShare(int flag) {
		wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getShareHttp();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "寻拍－美美婚纱照怎能不晒";
		msg.description = "我在寻拍分享了我的婚纱照，你也赶紧来分享吧！";
		Bitmap thumb = BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.touxiang_dordelia);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current millisecond time serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * Builds the share link: the poster's uid as user_id, an MD5 code computed from that uid, the
	 * post time and the photo path used in getView.
	 */
	private String getShareHttp() {
		// The code signs the uid by hashing it between a fixed prefix and suffix.
		String code = "dordelia" + list.get(posi).getUid() + "share.code@mail.example";
		String URL = "http://photoshare.example/ios.php?g=Android&m=Coupons&a=bask&user_id="
				+ list.get(posi).getUid()
				+ "&code="
				+ getMD5Str(code)
				+ "&time="
				+ list.get(posi).getTime()
				+ "&pic="
				+ "http://img.photoshare.example//data/Ios_shai/"
				+ list.get(posi).getUid()
				+ "/original/"
				+ list.get(posi).getImage();
		System.out.println(URL);
		return URL;
	}

	/**
	 * Returns the MD5 of str as 32 lowercase hex characters, or an empty string if MD5 is
	 * unavailable.
	 */
	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is cast to one byte, keeping its low 8 bits, so only characters up to U+00FF
		// hash as they would in Latin-1.
		char[] charArray = str.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			byteArray[i] = (byte) charArray[i];
		}
		byte[] md5Bytes = messageDigest.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		// Each of the 16 digest bytes is masked to 0..255 and written as two hex digits; a value
		// below 16 gets a leading zero, e.g. 10 becomes "0a", so the result stays 32 characters.
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = md5Bytes[i] & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * Joins the signed decimal values of the bytes with no separator, e.g. {1, -2} gives "1-2".
	 */
	private static String getString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(b[i]);
		}
		return sb.toString();
	}

}
