/*
 * Builds the list rows for a feed of NewShaiEntity posts and connects each row's actions to
 * NewWoDeShaiActivity through that activity's static views and fields. getView fills a row with
 * its text, either one sized image or a thumbnail grid, a relative time, a like list and a
 * collapsible comment list. It then attaches click handlers, most of which first check the login
 * state. Liking goes through shaiZanHttp, which edits the shared post list and redraws the visible
 * row with the static updateView. Reporting goes through a popup whose buttons post on worker
 * threads and pass each reply to the Handler. The list, context, comment adapter and per-row
 * arrays are static, so the most recently constructed adapter's values are what every instance and
 * updateView read.
 */
package com.dordelia.dordelia.adapter;

import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.init.MyBaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.entity.NewShaiEntity;
import com.dordelia.dordelia.httpcallback.MyCallback;
import com.dordelia.dordelia.init.NewWoDeShaiActivity;
import com.dordelia.dordelia.popupwindow.ShaiPopupWindow;
import com.dordelia.dordelia.activity.ReleaseShaiActivity;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ViewHeightUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewWoDeShaiAdapter extends BaseAdapter {
	/**
	 * Static so the static updateView can use it; each construction overwrites it for every
	 * instance.
	 */
	private static Context context;
	/**
	 * Comment adapter of whichever row was bound, toggled or refreshed last; every getView, toggle
	 * and updateView call replaces it.
	 */
	private static ShaiPLAdapter adapter;
	private Activity activity;
	/**
	 * Posts shared by getView, shaiZanHttp, updateView, the report buttons and DaTuAdapter; a
	 * successful like changes the entities in it in place.
	 */
	private static List<NewShaiEntity> list;
	private LayoutInflater inflater;// 动态布局映射
	private ShaiPopupWindow menuWindow; // 弹出框
	/**
	 * Index of the post that the image pager (DaTuAdapter) and the report buttons act on; it is
	 * set by a grid tap or a report tap, and the later tap wins.
	 */
	private int posi;
	private static final int seconds_of_1minute = 60;
	private static final int seconds_of_1hour = 60 * 60;
	private static final int seconds_of_1day = 24 * 60 * 60;
	/**
	 * 1,296,000 seconds; in getView, a post younger than this or exactly this old shows a day
	 * count, and an older one shows a full date.
	 */
	private static final int seconds_of_15days = seconds_of_1day * 15;
	/**
	 * Per-row flag, indexed by list position, telling whether that row's comments are expanded;
	 * getView and updateView reset it to false.
	 */
	private static boolean[] isMore;
	/**
	 * Per-row "more" checkbox, indexed by list position, so shaiZanHttp can uncheck the row it
	 * liked.
	 */
	public static CheckBox[] moreIsSelect;

	public NewWoDeShaiAdapter(Context context, List<NewShaiEntity> completes,
			Activity activity) {
		this.context = context;
		this.list = completes;
		this.activity = activity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both arrays are sized once, from the list passed here, and are indexed by row position,
		// so they only cover the posts present at construction.
		moreIsSelect = new CheckBox[completes.size()];
		isMore = new boolean[completes.size()];

	}

	@Override
	public int getCount() {
		// An empty feed still reports one row, so getView can show the single "publish"
		// placeholder instead of an empty list.
		if (list.size() == 0) {
			return 1;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final Animation translate = AnimationUtils.loadAnimation(context,
				R.anim.translate_anim);

		final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen size in pixels, from the default display; the image and grid size formulas below
		// subtract dp margins from it.
		final int width = wm.getDefaultDisplay().getWidth();
		final int height = wm.getDefaultDisplay().getHeight();
		// Placeholder row: always freshly inflated, and its tap opens ReleaseShaiActivity without
		// the login check that the header of a normal row uses.
		if (list.size() == 0) {
			view = inflater.inflate(R.layout.wodeshai_fabu, null);
			LinearLayout wode_fabu = (LinearLayout) view
					.findViewById(R.id.wode_fabu);
			wode_fabu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity,
							ReleaseShaiActivity.class);
					activity.startActivity(intent);
				}
			});
		} else {
			// Recycled views keep their old visibility and listeners, so every branch below resets
			// the state it depends on.
			if (convertView == null) {
				view = inflater.inflate(R.layout.new_wode_shai_list_item, null);
			} else {
				view = convertView;
			}

			final RelativeLayout rl_zuiwai = (RelativeLayout) view
					.findViewById(R.id.rl_zuiwai);

			LinearLayout wode_fabu = (LinearLayout) view
					.findViewById(R.id.wode_fabu);

			// The "publish" header sits inside the item layout and is shown only on the first row;
			// it is reset on every bind because a recycled first-row view may later hold another
			// position.
			if (position == 0) {
				wode_fabu.setVisibility(View.VISIBLE);
			} else {
				wode_fabu.setVisibility(View.GONE);
			}

			wode_fabu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Login check used throughout: an empty or null user id sends the user to
					// login. The literal comes first in equals, so a null id does not throw before
					// the null test.
					if ("".equals(MyBaseActivity.getUserId_2())
							|| MyBaseActivity.getUserId_2() == null) {
						DialogUtil.goToLogin(activity);
					} else {
						Intent intent = new Intent(activity,
								ReleaseShaiActivity.class);
						activity.startActivity(intent);
					}
				}
			});

			TextView shai_content = (TextView) view
					.findViewById(R.id.shai_content);
			shai_content.setText(list.get(position).getContent());

			// 分享图片
			final ImageView shai_dantu_image = (ImageView) view
					.findViewById(R.id.shai_dantu_image);
			final GridView shai_gv_list = (GridView) view
					.findViewById(R.id.shai_gv_list);
			// Only the string "1" takes the single-image path; any other value, null included,
			// takes the grid path.
			if ("1".equals(list.get(position).getImage_num())) {// 单图
				shai_dantu_image.setVisibility(View.VISIBLE);
				shai_gv_list.setVisibility(View.GONE);
				ViewGroup.LayoutParams params = shai_dantu_image
						.getLayoutParams();
				// Width and height are strings parsed with Integer.valueOf, so non-numeric values
				// throw NumberFormatException here; a wider image gets the first size pair.
				if (Integer.valueOf(list.get(position).getWidth()) > Integer
						.valueOf(list.get(position).getHeight())) {
					// Example at density 2.0 on a 1080x1920 screen: a wider image gets
					// 1920-376-632 = 912 px of height and 1080-160-212 = 708 px of width;
					// otherwise it gets 1920-376-600 = 944 by 1080-160-294 = 626.
					params.height = height - dip2px(context, 188)
							- dip2px(context, 316);
					params.width = width - dip2px(context, 80)
							- dip2px(context, 106);
				} else {
					params.height = height - dip2px(context, 188)
							- dip2px(context, 300);
					params.width = width - dip2px(context, 80)
							- dip2px(context, 147);
				}

				shai_dantu_image.setLayoutParams(params);

				Picasso.with(context)
						.load("http://img.photoshare.example/"
								+ list.get(position).getImage())
						.transform(BitmapUtils.getRadiuTransformation())
						.error(R.drawable.zhuan).into(shai_dantu_image);
			} else {// 多图
				shai_dantu_image.setVisibility(View.GONE);
				shai_gv_list.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams params = shai_gv_list.getLayoutParams();
				// Grid width is the screen width minus 130 dp; at density 2.0 on a 1080 px screen
				// that is 1080-180-80 = 820 px.
				params.width = width - dip2px(context, 90) - dip2px(context, 40);

				// Height follows the thumbnail count in rows of three. 7–9 give a square, 4–6 give
				// two rows and 2–3 give one row. Any other count keeps the layout's own height.
				switch (list.get(position).getThumbList().size()) {
				case 9:
				case 8:
				case 7:
					params.height = params.width;
					break;
				case 6:
				case 5:
				case 4:
					// Two 1 dp gaps are taken out before dividing by 3, and integer division
					// happens before the doubling. At density 2.0: (820-4)/3 = 272, then ×2 = 544
					// px.
					params.height = (width - dip2px(context, 90)
							- dip2px(context, 40) - dip2px(context, 1) * 2) / 3 * 2;
					break;
				case 3:
				case 2:
					params.height = (width - dip2px(context, 90)
							- dip2px(context, 40) - dip2px(context, 1) * 2) / 3;

					break;

				}
				shai_gv_list.setLayoutParams(params);

				// A new grid adapter is built for every bind, because the recycled GridView may
				// still hold another post's thumbnails.
				ShaiGridViewAdapter adapter = new ShaiGridViewAdapter(context,
						list.get(position).getThumbList());
				shai_gv_list.setAdapter(adapter);

			}
			// Opens the activity's full-size pager on the tapped thumbnail. posi is set first,
			// because DaTuAdapter reads the post's image list through it.
			shai_gv_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {
					NewWoDeShaiActivity.rl_datu_image.setVisibility(View.VISIBLE);
					NewWoDeShaiActivity.viewpage_datu.setVisibility(View.VISIBLE);
					NewWoDeShaiActivity.datu_image.setVisibility(View.GONE);
					posi = position;
					DaTuAdapter adapter_viewpage = new DaTuAdapter();
					NewWoDeShaiActivity. viewpage_datu.setAdapter(adapter_viewpage);
					NewWoDeShaiActivity. viewpage_datu.setSelection(index);
				}
			});
			TextView shai_time = (TextView) view.findViewById(R.id.shai_time);
			Date date = new Date();
			// Seconds since posting, using the entity's time string (epoch seconds). A time in the
			// future gives a negative value and falls into the first branch.
			long times = date.getTime() / 1000;
			int fabu_time = (int) (times - Integer.valueOf(list.get(position)
					.getTime()));
			// The buckets are under 5 minutes, under an hour (whole minutes), under a day (whole
			// hours), then days. For example, 7,500 seconds gives 7500/3600 = 2 hours.
			if (fabu_time < (60 * 5)) {
				shai_time.setText("刚刚");
			} else if ((60 * 5) <= fabu_time && fabu_time < (60 * 60)) {
				shai_time.setText(fabu_time / (60) + "分钟前");
			} else if ((60 * 60) <= fabu_time && fabu_time < (60 * 60 * 24)) {
				shai_time.setText((fabu_time / (60 * 60)) + "小时前");
			} else if ((fabu_time / (60 * 60 * 24)) == 1) {
				shai_time.setText("昨天");
			} else if (fabu_time <= seconds_of_15days) {
				shai_time.setText((fabu_time / (60 * 60 * 24)) + "天前");
			} else if (fabu_time > seconds_of_15days) {
				long riqi = Long.valueOf(list.get(position).getTime()) * 1000;
				Date date1 = new Date(riqi);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String dateString = formatter.format(date1);
				shai_time.setText(dateString);
			}

			TextView tv_yue = (TextView) view.findViewById(R.id.tv_yue);
			TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
			// The month is read from characters 5–6 and the day from characters 8–9 of the
			// yyyy-MM-dd string, keeping leading zeros. The date is formatted in the device's
			// default time zone.
			long riqi = Long.valueOf(list.get(position).getTime()) * 1000;
			Date date1 = new Date(riqi);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = formatter.format(date1);
			tv_yue.setText(dateString.substring(5, 7) + ".");
			tv_day.setText(dateString.substring(8, dateString.length()) + "日");

			TextView tv_comment_more = (TextView) view
					.findViewById(R.id.tv_comment_more);

			LinearLayout shai_dizhi = (LinearLayout) view
					.findViewById(R.id.shai_dizhi);
			// The location row is hidden when the city is the literal text "null", empty or null.
			if ("null".equals(list.get(position).getCity())|| "".equals(list.get(position).getCity())
					|| list.get(position).getCity()==null) {
				shai_dizhi.setVisibility(View.GONE);
			} else {
				shai_dizhi.setVisibility(View.VISIBLE);
				TextView tv_weizhi = (TextView) view
						.findViewById(R.id.tv_weizhi);
				tv_weizhi.setText(list.get(position).getCity());
			}
			TextView tv_zan = (TextView) view.findViewById(R.id.tv_zan);
			RelativeLayout rl_shai_dianzan = (RelativeLayout) view
					.findViewById(R.id.rl_shai_dianzan);
			// Likers are joined with commas and the trailing comma is cut off: ["A","B"] builds
			// "A,B," and shows "A,B". The size check guarantees the StringBuilder is not empty
			// before the cut.
			if (list.get(position).getZan().size() > 0) {
				rl_shai_dianzan.setVisibility(View.VISIBLE);
				StringBuilder sub = new StringBuilder();
				for (int i = 0; i < list.get(position).getZan().size(); i++) {
					sub.append(list.get(position).getZan().get(i) + ",");
				}
				tv_zan.setText(sub.toString().substring(0, sub.length() - 1));
			} else {
				rl_shai_dianzan.setVisibility(View.GONE);

			}
			final CheckBox shai_more = (CheckBox) view
					.findViewById(R.id.shai_more);
			// Records this row's checkbox for shaiZanHttp, and collapses the comment state each
			// time the row is bound.
			moreIsSelect[position] = shai_more;
			isMore[position] = false;

			final ListView shai_comment_list = (ListView) view
					.findViewById(R.id.shai_comment_list);
			final ImageView iv_comment_more = (ImageView) view
					.findViewById(R.id.iv_comment_more);
			iv_comment_more.setImageResource(R.drawable.xia);

			final LinearLayout ll_more_comment = (LinearLayout) view
					.findViewById(R.id.ll_more_comment);
			final LinearLayout ll_shai_more = (LinearLayout) view
					.findViewById(R.id.ll_shai_more);
			shai_comment_list.setDividerHeight(0);
			// The third argument is 3 here and the full comment count when expanded;
			// setListViewHeight is called again after every adapter change in this file.
			adapter = new ShaiPLAdapter(context, list.get(position)
					.getComments(), 3);
			shai_comment_list.setAdapter(adapter);
			ViewHeightUtils.setListViewHeight(shai_comment_list);
			// The "more" row appears only when there are more than 3 comments, and it shows the
			// total count.
			if (list.get(position).getComments().size() > 3) {
				ll_more_comment.setVisibility(View.VISIBLE);
				tv_comment_more.setText("共" + list.get(position).getComments().size() + "条");
			} else {
				ll_more_comment.setVisibility(View.GONE);
			}

			// Reply to a comment: sets commentType "2" and also records which comment was tapped,
			// unlike the post-level comment button below. It then scrolls to the post, opens the
			// input box and toggles the keyboard.
			shai_comment_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {
					if ("".equals(MyBaseActivity.getUserId_2())
							|| MyBaseActivity.getUserId_2() == null) {
						DialogUtil.goToLogin(activity);
					} else {
						shai_more.setChecked(false);
						// 回复评论
						NewWoDeShaiActivity.commentType = "2";
						NewWoDeShaiActivity.commentListIndex=index;
						NewWoDeShaiActivity.posi = position;
						NewWoDeShaiActivity.shai_list_all.setSelection(position);
						NewWoDeShaiActivity.ll_shai_content.setVisibility(View.VISIBLE);
						NewWoDeShaiActivity.et_content.setText("");
						NewWoDeShaiActivity.et_content.setFocusable(true);
						NewWoDeShaiActivity.et_content.setFocusableInTouchMode(true);
						NewWoDeShaiActivity.et_content.requestFocus();
						toggleInput(context);// 打开软键盘
					}
				}
			});
			
			// A tap on the row's outer layout closes its action panel and hides the activity's
			// input area.
			rl_zuiwai.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_shai_more.setVisibility(View.GONE);
					NewWoDeShaiActivity.hideInput(context,NewWoDeShaiActivity.ll_shai_content);
				}
			});

			ll_more_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches between all comments (arrow up, "收起") and the first 3 (arrow down,
					// total count), rebuilding the adapter and height each time.
					if (isMore[position] == false) {
						iv_comment_more.setImageResource(R.drawable.shang);
						tv_comment_more.setText("收起");
						adapter = new ShaiPLAdapter(context, list.get(position)
								.getComments(), list.get(position)
								.getComments().size());
						shai_comment_list.setAdapter(adapter);
						ViewHeightUtils
								.setListViewHeight(shai_comment_list);
						isMore[position] = true;
					} else {
						iv_comment_more.setImageResource(R.drawable.xia);
						tv_comment_more.setText("共"
								+ list.get(position).getComments().size()
								+ "条");
						adapter = new ShaiPLAdapter(context, list.get(position)
								.getComments(), 3);
						shai_comment_list.setAdapter(adapter);
						ViewHeightUtils
								.setListViewHeight(shai_comment_list);
						isMore[position] = false;
					}
				}
			});

			// The checkbox drives the action panel. Checking it shows the panel and records the
			// row as the activity's selectPosition; unchecking it, including the call from
			// shaiZanHttp, hides the panel.
			shai_more.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						ll_shai_more.setVisibility(View.VISIBLE);
						NewWoDeShaiActivity.selectPosition=position;
					} else {
						ll_shai_more.setVisibility(View.GONE);
					}
				}
			});

			LinearLayout ll_shai_zan = (LinearLayout) view
					.findViewById(R.id.ll_shai_zan);
			LinearLayout ll_shai_comment = (LinearLayout) view
					.findViewById(R.id.ll_shai_comment);
			LinearLayout ll_shai_fenxiang = (LinearLayout) view
					.findViewById(R.id.ll_shai_fenxiang);
			LinearLayout ll_shai_jubao = (LinearLayout) view
					.findViewById(R.id.ll_shai_jubao);

			// Comment on the post itself: commentType "1"; commentListIndex is left as it was.
			ll_shai_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("".equals(MyBaseActivity.getUserId_2())
							|| MyBaseActivity.getUserId_2() == null) {
						DialogUtil.goToLogin(activity);
					} else {
						shai_more.setChecked(false);
						NewWoDeShaiActivity.commentType="1";
						NewWoDeShaiActivity.posi = position;
						NewWoDeShaiActivity.shai_list_all.setSelection(position);
						NewWoDeShaiActivity.ll_shai_content.setVisibility(View.VISIBLE);
						NewWoDeShaiActivity.et_content.setText("");
						NewWoDeShaiActivity.et_content.setFocusable(true);
						NewWoDeShaiActivity.et_content.setFocusableInTouchMode(true);
						NewWoDeShaiActivity.et_content.requestFocus();
						toggleInput(context);// 打开软键盘
					}
				}
			});

			ll_shai_fenxiang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("".equals(MyBaseActivity.getUserId_2())
							|| MyBaseActivity.getUserId_2() == null) {
						DialogUtil.goToLogin(activity);
						return;
					}
					// The share panel is an activity-level view, so the post it acts on is passed
					// through the activity's static posi.
					NewWoDeShaiActivity.posi=position;
					NewWoDeShaiActivity.ll_fenxiangdao_xia.setVisibility(View.VISIBLE);//分享到那里
				}
			});

			ll_shai_jubao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 我要举报
					if ("".equals(MyBaseActivity.getUserId_2())
							|| MyBaseActivity.getUserId_2() == null) {
						DialogUtil.goToLogin(activity);
						return;
					}
					// Sets this adapter's posi, which itemsOnClick reads when a report reason is
					// picked. The popup is anchored to the first view with id shai_more that the
					// activity finds, not necessarily this row's.
					posi = position;
					menuWindow = new ShaiPopupWindow(activity, itemsOnClick,
							position);
					// 显示窗口
					menuWindow.showAtLocation((View) activity.findViewById(R.id.shai_more),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

				}
			});

			// 单图点击查看大图
			shai_dantu_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Shows the activity's single full-size image and hides the pager. The height
					// is scaled to the screen width using the post's stored dimensions.
					NewWoDeShaiActivity.rl_datu_image.setVisibility(View.VISIBLE);
					NewWoDeShaiActivity.datu_image.setVisibility(View.VISIBLE);
					shai_gv_list.setVisibility(View.GONE);
					NewWoDeShaiActivity. viewpage_datu.setVisibility(View.GONE);
					ViewGroup.LayoutParams params = NewWoDeShaiActivity. datu_image
							.getLayoutParams();
					int imageHeight = Integer.valueOf(list
							.get(position).getHeight());
					int imageWidth = Integer.valueOf(list
							.get(position).getWidth());
					params.width = width;
					// Example: a 1080 px screen and an 800x600 image give 1080*600/800 = 810 px of
					// height; integer division truncates.
					params.height = width * imageHeight / imageWidth;

					NewWoDeShaiActivity.datu_image.setLayoutParams(params);

					Picasso.with(context)
							.load("http://img.photoshare.example/"
									+ list.get(position).getImage())
							.transform(BitmapUtils.getRadiuTransformation())
							.error(R.drawable.zhuan).into(NewWoDeShaiActivity.datu_image);
				}
			});

			final ImageView shai_zan_image = (ImageView) view
					.findViewById(R.id.shai_zan_image);
			final TextView shai_zan_text = (TextView) view
					.findViewById(R.id.shai_zan_text);
			// Only "1" shows the liked state; any other value shows the unliked state.
			if ("1".equals(list.get(position).getIszan())) {
				shai_zan_text.setText("取消");
				shai_zan_image.setImageResource(R.drawable.shai_xin_select);
			} else {
				shai_zan_text.setText("  赞");
				shai_zan_image.setImageResource(R.drawable.shai_xin_cencle);
			}

			ll_shai_zan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("".equals(MyBaseActivity.getUserId_2())
							|| MyBaseActivity.getUserId_2() == null) {
						DialogUtil.goToLogin(activity);
					} else {
						// Only "0" sends a like (type "1"); any other value sends an unlike (type
						// "2").
						if ("0".equals(list.get(position).getIszan())) {//赞
							shaiZanHttp("1", list.get(position).getId(),
									MyBaseActivity.getUserId_2(),
									MyBaseActivity.userEntity.getName(), shai_zan_image,
									position, shai_zan_text);
						} else {
							shaiZanHttp("2", list.get(position).getId(),
									MyBaseActivity.getUserId_2(),
									MyBaseActivity.userEntity.getName(), shai_zan_image,
									position, shai_zan_text);
						}

					}
				}
			});

		}
		return view;

	}

	/**
	 * Converts dp to pixels and rounds by adding 0.5 before truncating: at density 1.5, 40 dp
	 * gives 60.5 and then 60, and 1 dp at density 2.0 gives 2.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Sends the like (type "1") or unlike (type "2") request for one post. On success it updates
	 * that post's entity and redraws its row if the row is on screen; position must be a valid
	 * index into list and moreIsSelect.
	 */
	private void shaiZanHttp(final String type, String sid, String uid,
			String uname, final ImageView user_iszan, final int position,
			final TextView tv) {
		// The activity's loading indicator stays visible until either callback hides it.
		NewWoDeShaiActivity.qingqiu_zhuan.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("sid", sid);
		// The body always takes MyBaseActivity.getUserId_2(), not the uid argument.
		params.addBodyParameter("uid", MyBaseActivity.getUserId_2());
		params.addBodyParameter("uname", uname);
		x.http().post(params, new MyCallback() {
			@Override
			public void onSucces(String result) {
				try {
					NewWoDeShaiActivity.qingqiu_zhuan.setVisibility(View.GONE);
					// Unchecking the recorded checkbox fires its listener, which closes the row's
					// action panel.
					moreIsSelect[position].setChecked(false);

					int visiblePosition = NewWoDeShaiActivity.shai_list_all
							.getFirstVisiblePosition();

					// The reply only has to parse as JSON; no field of it is read. If parsing
					// fails, the catch skips every state change below, but the indicator and
					// checkbox are already reset.
					JSONObject json = new JSONObject(result);
					KLog.e(json);
					if ("1".equals(type)) {
						tv.setText("取消");
						user_iszan.setImageResource(R.drawable.shai_xin_select);
						list.get(position).setIszan("1");

						// 加入点赞名单
						list.get(position).getZan().add(
								MyBaseActivity.userEntity.getName());
						// Maps the list position to a child index: position 7 with first visible
						// position 5 gives child 2. Rows above the first visible one are skipped,
						// and getChildAt returns null past the last child, which updateView
						// ignores.
						if (position - visiblePosition >= 0) {
							View view = NewWoDeShaiActivity.shai_list_all
									.getChildAt(position - visiblePosition);
							updateView(view, position);
						}
					} else {
						tv.setText("  赞");
						user_iszan
								.setImageResource(R.drawable.shai_xin_cencle);
						list.get(position).setIszan("0");
						// List.remove(Object) drops only the first entry equal to the user's name.
						list.get(position).getZan()
								.remove(MyBaseActivity.userEntity.getName());
						// 更新此时的view视图
						if (position - visiblePosition >= 0) {
							View view = NewWoDeShaiActivity.shai_list_all
									.getChildAt(position - visiblePosition);
							updateView(view, position);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Toast.makeText(context.getApplicationContext(), "请检查网络!",
						1000).show();
				NewWoDeShaiActivity.qingqiu_zhuan.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Redraws like state, likers and comments on an already-inflated row from the static list. It
	 * leaves listeners alone, so the row's handlers from getView stay active.
	 */
	public static void updateView(View view, int position) {
		if (view == null)
			return;
		ImageView shai_zan_image = (ImageView) view
				.findViewById(R.id.shai_zan_image);
		TextView shai_zan_text = (TextView) view
				.findViewById(R.id.shai_zan_text);

		if ("1".equals(list.get(position).getIszan())) {
			shai_zan_text.setText("取消");
			shai_zan_image.setImageResource(R.drawable.shai_xin_select);
		} else {
			shai_zan_text.setText("  赞");
			shai_zan_image.setImageResource(R.drawable.shai_xin_cencle);
		}

		// 更新赞listview
		TextView tv_zan = (TextView) view.findViewById(R.id.tv_zan);
		RelativeLayout rl_shai_dianzan = (RelativeLayout) view
				.findViewById(R.id.rl_shai_dianzan);
		if (list.get(position).getZan().size() > 0) {
			rl_shai_dianzan.setVisibility(View.VISIBLE);
			StringBuilder sub = new StringBuilder();
			for (int i = 0; i < list.get(position).getZan().size(); i++) {
				sub.append(list.get(position).getZan().get(i) + ",");
			}
			tv_zan.setText(sub.toString().substring(0, sub.length() - 1));
		} else {
			rl_shai_dianzan.setVisibility(View.GONE);
		}

		// 更新评论listview

		TextView tv_comment_more = (TextView) view
				.findViewById(R.id.tv_comment_more);

		LinearLayout ll_more_comment = (LinearLayout) view
				.findViewById(R.id.ll_more_comment);

		ListView shai_comment_list = (ListView) view
				.findViewById(R.id.shai_comment_list);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.ll_shai_more);
		ImageView iv_comment_more = (ImageView) view
				.findViewById(R.id.iv_comment_more);
		// Comments are always collapsed back to 3, and isMore is reset to match the collapsed
		// view.
		iv_comment_more.setImageResource(R.drawable.xia);
		shai_comment_list.setDividerHeight(0);
		adapter = new ShaiPLAdapter(context, list.get(position).getComments(),
				3);
		shai_comment_list.setAdapter(adapter);
		ViewHeightUtils.setListViewHeight(shai_comment_list);
		if (list.get(position).getComments().size() > 3) {
			ll_more_comment.setVisibility(View.VISIBLE);
			tv_comment_more.setText("共" + list.get(position).getComments().size() + "条");
		} else {
			ll_more_comment.setVisibility(View.GONE);
		}
		isMore[position] = false;
	}

	// 举报弹出框的点击处理
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// Handles the report popup buttons. The four buttons differ only in report_type 1–4, and
		// each posts the author uid of the post at posi together with the current user id.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:

				// 请求网络发送举报请求
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The post is looked up on the UI thread when the button is tapped, before the
				// worker thread starts.
				params.add(new NameValuePairParam("id", list.get(posi).getUid()));
				params.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
				params.add(new NameValuePairParam("report_type", "1"));
				// The request runs off the main thread; the result is passed back through the
				// Handler, because widgets and toasts must be touched on its thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String result = RequestByHttpPost
									.doPost(
											params,
											"http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaireport");
							// Message type 3 is the only type the Handler acts on.
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", result);
							data.putInt("type", 3);
							msg.setData(data);
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception from the request, including a failure inside doPost,
							// shows the network toast through reportFailed.
							reportFailed();
						}

					}
				}).start();

				break;
			// Same flow as btn_one, with report_type "2".
			case R.id.btn_tow:

				final List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new NameValuePairParam("id", list.get(posi)
						.getUid()));
				params1.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
				params1.add(new NameValuePairParam("report_type", "2"));
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String result = RequestByHttpPost
									.doPost(
											params1,
											"http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaireport");
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", result);
							data.putInt("type", 3);
							msg.setData(data);
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							reportFailed();
						}

					}
				}).start();

				break;

			// Same flow as btn_one, with report_type "3".
			case R.id.btn_therr:

				final List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				params2.add(new NameValuePairParam("id", list.get(posi)
						.getUid()));
				params2.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
				params2.add(new NameValuePairParam("report_type", "3"));
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String result = RequestByHttpPost
									.doPost(
											params2,
											"http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaireport");
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", result);
							data.putInt("type", 3);
							msg.setData(data);
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							reportFailed();
						}

					}
				}).start();

				break;
			// Same flow as btn_one, with report_type "4".
			case R.id.btn_four:

				final List<NameValuePair> params3 = new ArrayList<NameValuePair>();
				params3.add(new NameValuePairParam("id", list.get(posi)
						.getUid()));
				params3.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
				params3.add(new NameValuePairParam("report_type", "4"));
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String result = RequestByHttpPost
									.doPost(
											params3,
											"http://api.photoshare.example/ios.php?g=Android&m=Shainews&a=shaireport");
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", result);
							data.putInt("type", 3);
							msg.setData(data);
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							reportFailed();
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
	 * Called from worker threads, so the toast is posted to the Handler's thread instead of being
	 * shown directly.
	 */
	private void reportFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "请检查网络！", 1000).show();
			}
		});
	}

	/**
	 * 打开软键盘
	 */
	private void toggleInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput opens the keyboard when it is hidden and closes it when it is already
		// shown.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Created during construction with the no-argument constructor, so it is bound to the Looper
	 * of the thread that builds the adapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("value");
			int type = data.getInt("type");
			System.out.println(result);

			switch (type) {
			case 3:
				try {
					JSONObject json = new JSONObject(result);
					// getString throws JSONException when "result" is missing; that case is only
					// logged, and no toast is shown. Any value other than "ok" shows the network
					// toast.
					String jubao = json.getString("result");
					if ("ok".equals(jubao)) {
						Toast.makeText(context, "举报成功！", 1000).show();
					} else {
						Toast.makeText(context, "请检查网络！", 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 返回date距当前时间的描述文字
	 * 
	 * @param date
	 * @return
	 */
	public static String fromToday(Date date) {
		// Describes how long ago a date was. Thresholds are inclusive: up to 1 hour, up to 1 day,
		// up to 2 days ("昨天"), up to 3 days ("前天"), up to 30 days, and older. The hour and minute
		// come from the date in the default time zone.
		long ONE_MINUTE = 60;
		long ONE_HOUR = ONE_MINUTE * 60;
		long ONE_DAY = ONE_HOUR * 24;
		long ONE_MONTH = ONE_DAY * 30;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		String strPostDate = "";
		// 获取时间秒数
		long dateTime = date.getTime() / 1000;
		long currentTime = new Date().getTime() / 1000;

		long ago = currentTime - dateTime;

		if (ago <= ONE_HOUR) {
			strPostDate = ago / ONE_MINUTE + "分钟前";
		} else if (ago <= ONE_DAY) {
			// Example: 5,000 seconds ago gives 5000/3600 = 1 hour and (5000%3600)/60 = 23 minutes.
			strPostDate = ago / ONE_HOUR + "小时" + (ago % ONE_HOUR / ONE_MINUTE)
					+ "分钟前";
		} else if (ago <= ONE_DAY * 2) {
			strPostDate = "昨天" + calendar.get(Calendar.HOUR_OF_DAY) + "点"
					+ calendar.get(Calendar.MINUTE) + "分";
		} else if (ago <= ONE_DAY * 3) {
			strPostDate = "前天" + calendar.get(Calendar.HOUR_OF_DAY) + "点"
					+ calendar.get(Calendar.MINUTE) + "分";
		} else if (ago <= ONE_MONTH) {
			long day = ago / ONE_DAY;
			strPostDate = day + "天前" + calendar.get(Calendar.HOUR_OF_DAY) + "点"
					+ calendar.get(Calendar.MINUTE) + "分";
		} else {
			// Calendar.MONTH counts from 0. The int addition MONTH + 1 is evaluated before the
			// string concatenation, so month index 2 shows as 3.
			strPostDate = calendar.get(Calendar.MONTH) + 1 + "月"
					+ calendar.get(Calendar.DATE) + "日";
		}
		return strPostDate;
	}

	/**
	 * Inner, non-static adapter for the full-size pager; it reads the outer posi, inflater and
	 * static list on every call.
	 */
	private class DaTuAdapter extends BaseAdapter {
		public DaTuAdapter() {
		}

		@Override
		public int getCount() {
			// The count is read from posi at call time, so a later change to posi changes which
			// post's images this adapter reports.
			return list.get(posi).getImagesList().size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(posi).getImagesList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = inflater.inflate(R.layout.shai_datu_grid_item, null);
			} else {
				view = convertView;
			}

			ImageView iv = (ImageView) view.findViewById(R.id.iv_iamge);
			// Loads the full image list (getImagesList), not the thumbnail list that the grid
			// uses, from the image host.
			Picasso.with(context)
					.load("http://img.photoshare.example/"
							+ list.get(posi).getImagesList().get(position))
					.transform(BitmapUtils.getRadiuTransformation())
					.error(R.drawable.zhuan).into(iv);
			return view;
		}
	}

}
