/*
 * Binds a feed of posts to rows of a ListView. Each row shows an avatar, name, text, either one
 * sized image or a grid of thumbnails, a relative time, an optional city, a likers line, comments
 * (three or all), and a slide-in action bar for like, comment, share and report. The list,
 * context, comment adapter and per-position arrays are static, so the static updateView and the
 * async callbacks reach the same state getView fills in. Clicks write into NewShaiFragment's
 * static fields and views to open its input box, image viewer or share panel. Likes post through
 * xUtils and refresh the row in place, while reports run on a new thread and come back through
 * handler.
 */
package com.dordelia.dordelia.adapter;

import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.init.MyBaseActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.dordelia.dordelia.fragment.NewShaiFragment;
import com.dordelia.dordelia.httpcallback.MyCallback;
import com.dordelia.dordelia.popupwindow.ShaiPopupWindow;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ViewHeightUtils;
import com.dordelia.dordelia.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewShaiListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Static, so each new instance replaces it for every reader, including updateView, the handler
	 * and DaTuAdapter.
	 */
	private static List<NewShaiEntity> list;
	private static Context context;
	/**
	 * Worked values: 30 * 2 = 60 seconds, one hour 3600, one day 86400, fifteen days 1,296,000;
	 * the time label in getView compares against literal numbers.
	 */
	private static final int seconds_of_1minute = 30 * 2;
	private static final int seconds_of_1hour = 60 * seconds_of_1minute;
	private static final int seconds_of_1day = 24 * seconds_of_1hour;
	private static final int seconds_of_15days = seconds_of_1day * 15;

	/**
	 * Indexed by list position and filled as rows are bound; an entry stays null until its row has
	 * been shown, and the like callback unchecks the entry for its position.
	 */
	public static CheckBox[] moreIsSelect;

	public static LinearLayout[] IsSelect;

	private static ShaiPLAdapter adapter;

	/**
	 * True means that position's comment list is expanded; getView and updateView reset it to
	 * false, so a rebound row always starts collapsed.
	 */
	private static boolean[] isMore;
	private ShaiPopupWindow menuWindow;
	/**
	 * Position whose image pager or report menu was opened last; DaTuAdapter and itemsOnClick read
	 * it, so it must be set before they run.
	 */
	private int posi;
	private Activity activity;

	public NewShaiListAdapter(Context context, List<NewShaiEntity> list,
							  Activity activity) {
		super();
		this.context = context;
		this.list = list;
		this.activity = activity;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The three arrays take the list's length at construction, so that length sets how many
		// positions they can index.
		moreIsSelect = new CheckBox[list.size()];
		IsSelect = new LinearLayout[list.size()];

		isMore = new boolean[list.size()];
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Animation trasnlateAnim = AnimationUtils.loadAnimation(context, R.anim.translate_anim);
		WindowManager wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Screen size in pixels, used below to size the single image, the thumbnail grid and the
		// full-size viewer.
		final int width = wm1.getDefaultDisplay().getWidth();
		final int height = wm1.getDefaultDisplay().getHeight();
		// Recycled rows keep their old state, so everything below, including listeners and
		// visibility, is set again on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_shai_list_item, null);
		}
		RelativeLayout rl_zuiwai = (RelativeLayout) convertView.findViewById(R.id.rl_zuiwai);
		// 头像的设置
		ImageView shai_touxiang = (ImageView) convertView
				.findViewById(R.id.shai_touxiang);
		// A non-empty photo URL is loaded with the rounded transform and falls back to an error
		// drawable; an empty one uses the default head image.
		if (list.get(position).getPhoto().length() > 0) {
			Picasso.with(context).load(list.get(position).getPhoto())
					.transform(BitmapUtils.getRadiuTransformation())
					.error(R.drawable.zhuan)
					.into(shai_touxiang);
		} else {
			shai_touxiang.setImageResource(R.drawable.wode_head);
		}

		// 用户姓名的设置
		TextView shai_name = (TextView) convertView.findViewById(R.id.shai_name);
		shai_name.setText(list.get(position).getUname());

		// 正文的设置
		TextView shai_content = (TextView) convertView
				.findViewById(R.id.shai_content);
		shai_content.setText(list.get(position).getContent());

		// 单图的设置
		final ImageView shai_dantu_image = (ImageView) convertView.findViewById(R.id.shai_dantu_image);
		final GridView shai_gv_list = (GridView) convertView.findViewById(R.id.shai_gv_list);
		// Image count "1" selects the single-image layout; any other value selects the grid. Width
		// and height are numeric strings parsed with Integer.valueOf, so a non-number throws
		// NumberFormatException.
		if ("1".equals(list.get(position).getImage_num())) {
			shai_dantu_image.setVisibility(View.VISIBLE);
			shai_gv_list.setVisibility(View.GONE);
			ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) shai_dantu_image
					.getLayoutParams();
			// Landscape pictures get a fixed height and a width scaled by the aspect ratio;
			// portrait or square ones get a fixed width. Example at density 3 on a 1920-pixel-high
			// screen: 1920 - 564 - 948 = 408, so an 800x600 picture gets width 408 * 800 / 600 =
			// 544. Integer division truncates, and a zero height or width throws
			// ArithmeticException.
			if (Integer.valueOf(list.get(position).getWidth()) > Integer
					.valueOf(list.get(position).getHeight())) {
				params.height = height - dip2px(context, 188) - dip2px(context, 316);
				params.width = params.height
						* Integer.valueOf(list.get(position).getWidth())
						/ Integer.valueOf(list.get(position).getHeight());
			} else {
				// Example at density 3 on a 1080-pixel-wide screen: 1080 - 240 - 441 = 399, so a
				// 600x900 picture gets height 399 * 900 / 600 = 598.
				params.width = width - dip2px(context, 80) - dip2px(context, 147);
				params.height = params.width
						* Integer.valueOf(list.get(position).getHeight())
						/ Integer.valueOf(list.get(position).getWidth());
			}
			shai_dantu_image.setLayoutParams(params);
			// The URL is a fixed image-host prefix followed by the image name.
			Picasso.with(context)
					.load("http://img.photo-app.example/"
							+ list.get(position).getImage())
					.transform(BitmapUtils.getRadiuTransformation())
					.error(R.drawable.zhuan).into(shai_dantu_image);
		} else {
			shai_dantu_image.setVisibility(View.GONE);
			shai_gv_list.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams params = shai_gv_list.getLayoutParams();
			// The grid width is the screen width minus 90dp and 40dp. The height is one row for
			// 2–3 thumbnails, two rows for 4–6, and square for 7–9. Example at density 3 with
			// width 1080: 1080 - 270 - 120 = 690, one row is (690 - 6) / 3 = 228, and two rows are
			// 228 * 2 = 456. Any other count leaves the height as it is.
			params.width = (width - dip2px(context,
					90) - dip2px(context, 40));
			int size = list.get(position).getThumbList().size();
			if(size == 2 || size == 3){
				params.height = (width - dip2px(context,
						90) - dip2px(context, 40)
						- dip2px(context, 1) * 2) / 3;
			}else if(size == 4 || size == 5 || size == 6){
				params.height = (width - dip2px(context,
						90) - dip2px(context, 40)
						- dip2px(context, 1) * 2) / 3 * 2;
			}else if(size == 7 || size == 8 || size == 9){
				params.height = params.width;
			}
			shai_gv_list.setLayoutParams(params);
			ShaiGridViewAdapter adapter = new ShaiGridViewAdapter(context, list.get(position).getThumbList());
			shai_gv_list.setAdapter(adapter);
		}

		// Tapping a thumbnail opens the fragment's full-size pager at the tapped index. posi is
		// set first because DaTuAdapter reads this post's images list (not the thumbnails) through
		// it.
		shai_gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				NewShaiFragment.rl_datu_image.setVisibility(View.VISIBLE);
				NewShaiFragment.viewpage_datu.setVisibility(View.VISIBLE);
				NewShaiFragment.datu_image.setVisibility(View.GONE);
				posi = position;
				DaTuAdapter adapter_viewpage = new DaTuAdapter();
				NewShaiFragment.viewpage_datu.setAdapter(adapter_viewpage);
				NewShaiFragment.viewpage_datu.setSelection(i);

			}
		});

		// 发表时间的设置
		TextView shai_time = (TextView) convertView.findViewById(R.id.shai_time);
		// getTime is a Unix time in seconds. Ages under 300 s read "just now" (a timestamp in the
		// future is negative and lands here too). Under 3600 s it shows minutes, for example 1800
		// gives 30. Under 86400 s it shows hours, for example 7200 gives 2. From 86400 up to
		// 172799 s it reads "yesterday".
		Date date= new Date();
		long time = date.getTime()/1000;
		int x = (int) (time - Integer.valueOf(list.get(position).getTime()));
		if(x < 300){
			shai_time.setText("刚刚");
		}else if(x < 3600){
			shai_time.setText(x / 60 + "分钟前");
		}else if(x < 86400){
			shai_time.setText(x / 3600 + "小时前");
		}else if(x / 86400 == 1){
			shai_time.setText("昨天");
		}else{
			// Older posts show a yyyy-MM-dd date: the seconds are turned into milliseconds for
			// Date and formatted in the device's default time zone.
			long l = Long.valueOf(list.get(position).getTime()) * 1000;
			Date dat = new Date(l);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String shijian = formatter.format(dat);
			shai_time.setText(shijian);

		}


		// 更多评论条数
		final TextView tv_comment_more = (TextView) convertView.findViewById(R.id.tv_comment_more);

		// 位置
		LinearLayout shai_dizhi = (LinearLayout) convertView.findViewById(R.id.shai_dizhi);
		// The city is hidden when it is null, empty or the literal text "null", the last
		// presumably coming from server JSON.
		if("null".equals(list.get(position).getCity())||
				"".equals(list.get(position).getCity())||list.get(position).getCity()==null){
			shai_dizhi.setVisibility(View.GONE);
		}else{
			shai_dizhi.setVisibility(View.VISIBLE);
			TextView tv_weizhi= (TextView) convertView.findViewById(R.id.tv_weizhi);
			tv_weizhi.setText(list.get(position).getCity()) ;
		}

		RelativeLayout rl_shai_dianzan = (RelativeLayout) convertView.findViewById(R.id.rl_shai_dianzan);
		// 点赞
		TextView tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
		// Likers are joined with commas and the last comma is cut off: ["A", "B"] builds "A,B,"
		// and shows "A,B". Because this only runs when the list is non-empty, the substring end is
		// never negative.
		if (list.get(position).getZan().size() > 0) {
			rl_shai_dianzan.setVisibility(View.VISIBLE);

			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < list.get(position).getZan().size(); i++) {
				stringBuilder.append(list.get(position).getZan().get(i)+",");
			}
			tv_zan.setText(stringBuilder.toString().substring(0, stringBuilder.length()-1));
		} else {
			rl_shai_dianzan.setVisibility(View.GONE);
		}

		// 更多评论
		final CheckBox shai_more = (CheckBox) convertView.findViewById(R.id.shai_more);
		// Stores this row's checkbox and action bar in the static arrays so callbacks can reach
		// them by position; the arrow is reset to "down" to match isMore being false.
		moreIsSelect[position] = shai_more;
		isMore[position] = false;

		final ListView shai_comment_list = (ListView) convertView
				.findViewById(R.id.shai_comment_list);
		final ImageView iv_comment_more = (ImageView) convertView
				.findViewById(R.id.iv_comment_more);
		iv_comment_more.setImageResource(R.drawable.xia);
		final LinearLayout ll_more_comment = (LinearLayout) convertView
				.findViewById(R.id.ll_more_comment);
		final LinearLayout ll_shai_more = (LinearLayout) convertView
				.findViewById(R.id.ll_shai_more);
		IsSelect[position] = ll_shai_more;

		// The comment list starts with ShaiPLAdapter given 3 as its limit.
		// ViewHeightUtils.setListViewHeight is called after every setAdapter on this list, here,
		// in the toggle and in updateView.
		shai_comment_list.setDividerHeight(0);
		adapter = new ShaiPLAdapter(context, list.get(position).getComments(),
				3);
		shai_comment_list.setAdapter(adapter);
		ViewHeightUtils.setListViewHeight(shai_comment_list);
		// Only more than three comments shows the toggle, labelled with the total, for example "7
		// in total".
		if (list.get(position).getComments().size() > 3) {
			ll_more_comment.setVisibility(View.VISIBLE);

			tv_comment_more.setText("共" + list.get(position).getComments().size()
					+ "条");
		} else {
			ll_more_comment.setVisibility(View.GONE);
		}

		// 任一空白地方的点击事件
		rl_zuiwai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ll_shai_more.setVisibility(View.GONE);
				NewShaiFragment.hideInput(context, NewShaiFragment.ll_shai_content);
			}
		});

		// 点击某一评论，进行该评论类型的回复
		shai_comment_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int index, long arg3) {
						// The logged-in check (user id neither empty nor null) repeats in every
						// action below; without it the login dialog opens. A reply sets
						// commentType "2" and records the tapped comment index. It also records
						// the post position, scrolls the feed to it, and then shows, clears and
						// focuses the input before toggling the keyboard.
						if(!"".equals(MyBaseActivity.getUserId_2()) && MyBaseActivity.getUserId_2() != null){
							shai_more.setChecked(false);
							NewShaiFragment.commentType = "2";
							NewShaiFragment.commentListIndex = index;
							NewShaiFragment.posi = position;
							NewShaiFragment.shai_list_all.setSelection(position);
							NewShaiFragment.ll_shai_content.setVisibility(View.VISIBLE);
							NewShaiFragment.et_content.setText("");
							NewShaiFragment.et_content.setFocusable(true);
							NewShaiFragment.et_content.setFocusableInTouchMode(true);
							NewShaiFragment.et_content.requestFocus();
							toggleInput(context);
						}else{
							DialogUtil.goToLogin(activity);
						}

					}
				});

		// 评论多了，点击后查看还是全部收起
		ll_more_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A collapsed row rebuilds the adapter with the full comment count as the limit
				// and shows "collapse". An expanded row goes back to a limit of 3 and the total
				// label. The flag is flipped for this position only.
				if(isMore[position] == false){
					iv_comment_more.setImageResource(R.drawable.shang);
					tv_comment_more.setText("收起");
					adapter = new ShaiPLAdapter(context, list.get(position)
							.getComments(), list.get(position).getComments()
							.size());
					shai_comment_list.setAdapter(adapter);
					ViewHeightUtils
							.setListViewHeight(shai_comment_list);
					isMore[position] = true;
				}else{
					iv_comment_more.setImageResource(R.drawable.xia);
					tv_comment_more.setText("共"
							+ list.get(position).getComments().size() + "条");
					adapter = new ShaiPLAdapter(context, list.get(position)
							.getComments(), 3);
					shai_comment_list.setAdapter(adapter);
					ViewHeightUtils
							.setListViewHeight(shai_comment_list);
					isMore[position] = false;
				}



			}
		});

		// Raises the checkbox above overlapping siblings in its parent.
		shai_more.bringToFront();

		// 点击更多(评论，赞，分享，。。。)
		shai_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				KLog.e("=======================  "+((CheckBox) v).isChecked() + " : "+ ll_shai_more.getTranslationX());
				// Drops any running slide so a quick second tap starts from a clean state.
				ll_shai_more.clearAnimation();
				if (((CheckBox) v).isChecked()) {
					// 显示当前的view
					ll_shai_more.setVisibility(View.VISIBLE);
					// Slides the bar in from one bar-width to the right (fromX 1 to 0, relative to
					// itself) over 100 ms. fillAfter keeps it at the end position, and
					// selectPosition records which row opened it.
					TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0);
					ta.setDuration(100);
					// 保留动画效果
					ta.setFillAfter(true);

					// 更新当前被选中的position
					NewShaiFragment.selectPosition = position;
					ll_shai_more.setAnimation(ta);

					// 开始动画
					ta.start();
				} else {
					// Slides the bar back out over 100 ms. Visibility becomes GONE only in
					// onAnimationEnd, so the bar stays visible while it moves.
					TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0);
					ta.setDuration(100);
					ta.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							ll_shai_more.setVisibility(View.GONE);
						}
					});
					ll_shai_more.setAnimation(ta);
					ta.start();
				}
			}
		});

		// 赞
		LinearLayout ll_shai_zan = (LinearLayout) convertView.findViewById(R.id.ll_shai_zan);
		// 评论
		LinearLayout ll_shai_comment = (LinearLayout) convertView.findViewById(R.id.ll_shai_comment);
		// 分享
		LinearLayout ll_shai_fenxiang = (LinearLayout) convertView.findViewById(R.id.ll_shai_fenxiang);
		// 举报
		LinearLayout ll_shai_jubao = (LinearLayout) convertView.findViewById(R.id.ll_shai_jubao);

		// commentType "1" comments on the post itself. Unlike a reply it leaves commentListIndex
		// as it was.
		ll_shai_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(!"".equals(MyBaseActivity.getUserId_2()) && MyBaseActivity.getUserId_2() != null){
					// 评论
					shai_more.setChecked(false);
					NewShaiFragment.commentType = "1";
					NewShaiFragment.posi = position;
					NewShaiFragment.shai_list_all.setSelection(position);
					NewShaiFragment.ll_shai_content.setVisibility(View.VISIBLE) ;
					NewShaiFragment. et_content.setText("");
					NewShaiFragment. et_content.setFocusable(true);
					NewShaiFragment. et_content.setFocusableInTouchMode(true);
					NewShaiFragment. et_content.requestFocus();
					toggleInput(context);
				}else{
					DialogUtil.goToLogin(activity);
				}


			}
		});

		// Records the post position and shows the fragment's share panel.
		ll_shai_fenxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(!"".equals(MyBaseActivity.getUserId_2()) && MyBaseActivity.getUserId_2() != null){
					// 分享
					NewShaiFragment.posi = position;
					NewShaiFragment.ll_fenxiangdao_xia.setVisibility(View.VISIBLE);
				}else{
					DialogUtil.goToLogin(activity);
				}

			}
		});

		// Stores the position in posi for itemsOnClick and shows the report popup at the bottom
		// centre of the activity's view whose id is shai_more.
		ll_shai_jubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!"".equals(MyBaseActivity.getUserId_2()) && MyBaseActivity.getUserId_2() != null){
					// 举报
					posi = position;
					menuWindow = new ShaiPopupWindow(activity,
							itemsOnClick, position);
					// 显示窗口
					menuWindow.showAtLocation((View) activity
									.findViewById(R.id.shai_more),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					DialogUtil.goToLogin(activity);
				}


			}
		});

		// 查看大图
		shai_dantu_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Opens the single-image viewer at full screen width with height scaled by the
				// aspect ratio. For example, width 1080 and an 800x600 picture give 1080 * 600 /
				// 800 = 810. The pager and this row's grid are hidden.
				NewShaiFragment.rl_datu_image.setVisibility(View.VISIBLE);
				NewShaiFragment.datu_image.setVisibility(View.VISIBLE);
				shai_gv_list.setVisibility(View.GONE);
				NewShaiFragment.viewpage_datu.setVisibility(View.GONE);
				ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) NewShaiFragment.datu_image
						.getLayoutParams();

				int h = Integer.valueOf(list.get(position).getHeight());
				int w = Integer.valueOf(list.get(position).getWidth());
				params.width = width;
				params.height = width * h /w;

				NewShaiFragment.datu_image.setLayoutParams(params) ;
				Picasso.with(context)
						.load("http://img.photo-app.example/"
								+ list.get(position).getImage())
						.transform(BitmapUtils.getRadiuTransformation())
						.error(R.drawable.zhuan).into(NewShaiFragment.datu_image);
			}
		});

		final ImageView shai_zan_image = (ImageView) convertView.findViewById(R.id.shai_zan_image);
		final TextView shai_zan_text = (TextView) convertView
				.findViewById(R.id.shai_zan_text);
		// Liked state "1" shows the cancel label and the filled heart; any other value shows the
		// like label.
		if ("1".equals(list.get(position).getIszan())) {
			shai_zan_text.setText("取消");
			shai_zan_image.setImageResource(R.drawable.shai_xin_select);
		} else {
			shai_zan_text.setText("  赞");
			shai_zan_image.setImageResource(R.drawable.shai_xin_cencle);
		}

		// 点赞点击事件
		ll_shai_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An iszan of "0" sends type "1" (like). Any other value sends type "2" (unlike).
				// The item id, current user id and user name go with the request.
				if(!"".equals(MyBaseActivity.getUserId_2()) && MyBaseActivity.getUserId_2() != null){
					// 赞
					if ("0".equals(list.get(position).getIszan())) {
						// 没有点赞，点击后点赞
						shaiZanHttp("1", list.get(position).getId(),
								MyBaseActivity.getUserId_2(),MyBaseActivity.userEntity.getName(),
								shai_zan_image, position,shai_zan_text);
					} else {
						// 已经点赞，点击后取消点赞
						shaiZanHttp("2", list.get(position).getId(),
								MyBaseActivity.getUserId_2(),MyBaseActivity.userEntity.getName(),
								shai_zan_image, position,shai_zan_text);
					}
				}else{
					DialogUtil.goToLogin(activity);
				}


			}
		});
		// 评论后的分割线
		TextView zan_xia_xian = (TextView) convertView.findViewById(R.id.zan_xia_xian);
		// The separator below the likes shows only when the comment adapter has at least one row.
		if(shai_comment_list.getAdapter().getCount() == 0){
			zan_xia_xian.setVisibility(View.GONE);
		}else{
			zan_xia_xian.setVisibility(View.VISIBLE);
		}
		return convertView;

	}

	// dip和px转换
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Shows the fragment's loading view and posts type, sid, uid and uname. The uid body value is
	 * read again from MyBaseActivity.getUserId_2() rather than taken from the uid argument.
	 */
	private void shaiZanHttp(String type, String sid, String uid, String uname,final ImageView user_iszan, final int position, final TextView tv) {
		NewShaiFragment.qingqiu_zhuan.setVisibility(View.VISIBLE);
		RequestParams params1 = new RequestParams("http://api.photo-app.example/ios.php?g=Android&m=Shainews&a=shaizan");
		params1.addBodyParameter("type", type);
		params1.addBodyParameter("sid", sid);
		params1.addBodyParameter("uid", MyBaseActivity.getUserId_2());
		params1.addBodyParameter("uname", uname);
		x.http().post(params1, new MyCallback() {
			@Override
			public void onSucces(String result) {
				try {
					NewShaiFragment.qingqiu_zhuan.setVisibility(View.GONE);
					// Unchecks the row's more checkbox, then gets the first visible feed position
					// so a list position can be mapped to a child view index.
					moreIsSelect[position].setChecked(false) ;
					int visiblePosition = NewShaiFragment.shai_list_all.getFirstVisiblePosition();
					JSONObject jsonObject = new JSONObject(result);

					// Only the type chosen at request time decides what happens next, not the
					// value of "result". A missing "result" key throws JSONException, which is
					// caught, so the like state stays unchanged.
					String results = jsonObject.getString("result").toString();
					if ("1".equals(type)) {
						tv.setText("取消");
						user_iszan
								.setImageResource(R.drawable.shai_xin_select);
						// The model is updated before the refresh so updateView reads the new
						// state. Unlike removes the first entry equal to the user's name.
						list.get(position).setIszan("1");
						list.get(position).getZan().add(MyBaseActivity.userEntity.getName()) ;
						// Example: position 7 with first visible 5 refreshes child 2. A negative
						// difference means the row scrolled above the screen and is skipped. A
						// child index past the visible rows returns null, which updateView
						// ignores.
						if (position - visiblePosition >= 0) {
							// 得到要更新的item的view
							View view = NewShaiFragment.shai_list_all.getChildAt(position - visiblePosition);

							updateView(view, position) ;
						}
					} else {
						tv.setText("  赞");
						user_iszan
								.setImageResource(R.drawable.shai_xin_cencle);
						list.get(position).setIszan("0");
						list.get(position).getZan().remove(MyBaseActivity.userEntity.getName()) ;
						if (position - visiblePosition >= 0) {
							// 得到要更新的item的view
							View view = NewShaiFragment.shai_list_all.getChildAt(position - visiblePosition);

							updateView(view, position) ;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// On network failure the loading view is hidden and a "please check the network" toast
			// is shown; the row and the model stay unchanged.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ToastUtil.show("请检查网络!");
				NewShaiFragment.qingqiu_zhuan.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Static, because it only uses the static list, context, adapter and isMore. It redraws one
	 * already-inflated row's like state, likers line and comments (collapsed to three) without a
	 * full notifyDataSetChanged. A null row does nothing.
	 */
	public static void updateView(View item, int position) {
		if (item != null) {
			final ImageView user_iszan = (ImageView) item.findViewById(R.id.shai_zan_image);
			final TextView shai_zan_text = (TextView) item.findViewById(R.id.shai_zan_text);
			if ("1".equals(list.get(position).getIszan())) {
				shai_zan_text.setText("取消");
				user_iszan.setImageResource(R.drawable.shai_xin_select);
			} else {
				shai_zan_text.setText("  赞");
				user_iszan.setImageResource(R.drawable.shai_xin_cencle);
			}

			TextView tv_zan = (TextView) item.findViewById(R.id.tv_zan);
			RelativeLayout rl_shai_dianzan = (RelativeLayout) item.findViewById(R.id.rl_shai_dianzan);
			if (list.get(position).getZan().size() > 0) {
				rl_shai_dianzan.setVisibility(View.VISIBLE);

				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < list.get(position).getZan().size(); i++) {
					stringBuilder.append(list.get(position).getZan().get(i) + ",");
				}
				tv_zan.setText(stringBuilder.toString().substring(0, stringBuilder.length() - 1));
			} else {
				rl_shai_dianzan.setVisibility(View.GONE);
			}


			// 更多评论条数
			TextView tv_comment_more = (TextView) item.findViewById(R.id.tv_comment_more);
			LinearLayout ll_more_comment = (LinearLayout) item.findViewById(R.id.ll_more_comment);
			ListView shai_comment_list = (ListView) item.findViewById(R.id.shai_comment_list);
			LinearLayout layout = (LinearLayout) item.findViewById(R.id.ll_shai_more);
			((ImageView) item.findViewById(R.id.iv_comment_more)).setImageResource(R.drawable.xia);

			shai_comment_list.setDividerHeight(0);
			adapter = new ShaiPLAdapter(context, list.get(position).getComments(),
					3);
			shai_comment_list.setAdapter(adapter);
			ViewHeightUtils.setListViewHeight(shai_comment_list);
			if (list.get(position).getComments().size() > 3) {
				ll_more_comment.setVisibility(View.VISIBLE);

				tv_comment_more.setText("共" + list.get(position).getComments().size()
						+ "条");
			} else {
				ll_more_comment.setVisibility(View.GONE);
			}
			isMore[position] = false;
		}
	}

	/**
	 * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown;
	 * HIDE_NOT_ALWAYS applies to the hide case.
	 */
	private void toggleInput(Context context){
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}



	/**
	 * Dismisses the popup first. The four buttons then send report types 1 to 4 with the author
	 * uid of the post at posi and the current user id. Each runs RequestByHttpPost.doPost on a new
	 * thread and hands the reply to handler tagged with type 3. Failures post a network toast
	 * through the same handler.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_one: {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new NameValuePairParam("id", list.get(posi).getUid()));
					params.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
					params.add(new NameValuePairParam("report_type", "1"));
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String result = RequestByHttpPost.doPost(params,
										"http://api.photo-app.example/ios.php?g=Android&m=Shainews&a=shaireport");
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("value", result);
								bundle.putInt("type", 3);
								msg.setData(bundle);
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "请检查网络！", 1000).show();
									}
								});
							}
						}
					}).start();

					break;
				}
				case R.id.btn_tow: {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new NameValuePairParam("id", list.get(posi).getUid()));
					params.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
					params.add(new NameValuePairParam("report_type", "2"));

					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String result = RequestByHttpPost.doPost(params,
										"http://api.photo-app.example/ios.php?g=Android&m=Shainews&a=shaireport");
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("value", result);
								bundle.putInt("type", 3);
								msg.setData(bundle);
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "请检查网络！", 1000).show();
									}
								});
							}
						}
					}).start();
					break;
				}
				case R.id.btn_therr: {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new NameValuePairParam("id", list.get(posi).getUid()));
					params.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
					params.add(new NameValuePairParam("report_type", "3"));

					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String result = RequestByHttpPost.doPost(params,
										"http://api.photo-app.example/ios.php?g=Android&m=Shainews&a=shaireport");
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("value", result);
								bundle.putInt("type", 3);
								msg.setData(bundle);
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "请检查网络！", 1000).show();
									}
								});
							}
						}
					}).start();
					break;
				}
				case R.id.btn_four: {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new NameValuePairParam("id", list.get(posi).getUid()));
					params.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
					params.add(new NameValuePairParam("report_type", "4"));

					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String result = RequestByHttpPost.doPost(params,
										"http://api.photo-app.example/ios.php?g=Android&m=Shainews&a=shaireport");
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("value", result);
								bundle.putInt("type", 3);
								msg.setData(bundle);
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "请检查网络！", 1000).show();
									}
								});
							}
						}
					}).start();
					break;
				}

			}
		}
	};

	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that built
	 * the adapter. For type 3 it parses the reply and shows a success toast only when "result" is
	 * "ok"; any other value shows the network toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String result = b.getString("value");
			int type = b.getInt("type");
			System.out.println(result);
			switch (type) {
				case 3:
					try {
						JSONObject resultObj = new JSONObject(result);
						String jubao = resultObj.getString("result");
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



		};
	};

	/**
	 * Pages the full-size images of the post at posi. It reads posi on every call, so the grid
	 * click sets posi before assigning this adapter. Each image loads from the image-host prefix
	 * plus its name, with the outer class's inflater.
	 */
	private class DaTuAdapter extends BaseAdapter {

		@Override
		public int getCount() {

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

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shai_datu_grid_item, null);
			}
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.iv_iamge);

			Picasso.with(context).load("http://img.photo-app.example/" + list.get(posi).getImagesList().get(position)).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(iv);

			return convertView;
		}

	}
}
