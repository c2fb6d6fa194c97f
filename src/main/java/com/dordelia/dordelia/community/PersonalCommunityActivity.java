/*
 * Shows one user's community profile: a header with avatar, counts and follow, chat and report
 * actions, above a paged list of either that user's posts or all of their activity, chosen by two
 * tabs. The profile id comes from the launching intent. getData fetches a page for the selected
 * tab and merges it into that tab's cached DataBean. notifyDataSetChangedList then hands the bean
 * to PersonalAdapter, and init fills the header once user info exists. Each tab keeps its own
 * cache and page counter, so switching tabs fetches only when that tab has no data yet.
 */
package com.dordelia.dordelia.community;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.PersonalCommunityEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.im.ChattingActivity;
import com.dordelia.dordelia.im.ConversationUtils;
import com.dordelia.dordelia.im.IMManager;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.TextViewFixTouchConsume;
import com.dordelia.dordelia.view.shequdialog.JuBaoDialog;
import com.dordelia.dordelia.view.shequdialog.PersonalCommunityRightDialog;
import com.dordelia.dordelia.widget.ClickableMovementMethod;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

public class PersonalCommunityActivity extends MyBaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
	/**
	 * Profile data of the viewed user, taken from whichever tab's first page arrived last; init
	 * and attention() read it, and onRefresh sets it back to null.
	 */
	private PersonalCommunityEntity.DataBean.UserInfoBean userInfoBean;
	private ImageView iv_right;
	/**
	 * Share title, description and link, overwritten by every successful getData response and read
	 * by showShare.
	 */
	private String shareTitle,shareCentext,link;
	/**
	 * Tab position styled as selected at start-up; onCreate passes it to initTab before any tab
	 * event fires.
	 */
	private static final int index = 0;
	/**
	 * Id of the profile being shown, read from the "user_id" intent extra; comparing it with the
	 * logged-in id decides the own-profile UI, placeholder wording and delete buttons.
	 */
	private String user_id;
	/**
	 * Cached data for tab 0; null means not loaded, which tells the tab listener to fetch and
	 * tells getData to replace rather than append.
	 */
	private PersonalCommunityEntity.DataBean dataBean;
	/**
	 * Cached data for tab 1, with the same null rules as dataBean.
	 */
	private PersonalCommunityEntity.DataBean alldataBean;
	/**
	 * One-based page counters per tab; onLoadMore increments, a failed load-more rolls back, and
	 * onRefresh resets both to 1.
	 */
	private int xpage = 1, allpage = 1;
	private ListView lv_list;
	private SwipeToLoadLayout swipeToLoadLayout;
	/**
	 * Header holding the profile section and the tab layout; init looks up all of its views again
	 * on each call.
	 */
	private View headerview;
	private TabLayout toolbar_tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setFull();
		super.onCreate(savedInstanceState);
		user_id = getIntent().getStringExtra("user_id");
		// No setContentView here: the views are looked up right after super.onCreate, which relies
		// on the base class having inflated getLayoutId.
		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		lv_list = (ListView) findViewById(R.id.swipe_target);
		// Inflated against lv_list so its layout params resolve, but not attached, because
		// addHeaderView attaches it.
		headerview = LayoutInflater.from(this).inflate(R.layout.personal_community_list_headview, lv_list,false);
		toolbar_tab = (TabLayout) headerview.findViewById(R.id.tab_layout_shai);
		toolbar_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Fetch only when the newly selected tab has no cached bean, otherwise just rebind
				// the cached one; getData reads the selected position itself, so it loads the tab
				// just chosen.
				if (tab.getPosition() == 0&&dataBean==null){
					getData();
				}
				else if(tab.getPosition() == 1&&alldataBean==null){
					getData();
				}
				else {
					notifyDataSetChangedList();
				}
				// Restyles the tabs so only the new selection is bold and every tab is sized
				// again.
				initTab(tab.getPosition());
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		initTab(index);
		// Adding the header before setAdapter makes the ListView wrap the adapter in a
		// HeaderViewListAdapter, which notifyDataSetChangedList unwraps by cast.
		lv_list.addHeaderView(headerview);
		lv_list.setAdapter(new PersonalAdapter());
		swipeToLoadLayout.setLoadMoreEnabled(true);
		swipeToLoadLayout.setRefreshEnabled(true);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		// First load, for tab 0, since no tab change has happened yet.
		getData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_personal_community;
	}


	/**
	 * Fills the header from userInfoBean and wires header and row clicks; getData calls it after
	 * every successful response with user info, so listeners are set again each time, and
	 * userInfoBean must be non-null.
	 */
	private void init() {
		iv_right = (ImageView) headerview.findViewById(R.id.iv_right);
		iv_right.setOnClickListener(this);
		// On the logged-in user's own profile the follow area and report icon are hidden, the name
		// gets a 15dp top margin and the header root is fixed at 280dp high.
		if (DialogUtil.isLogin() && userEntity.getId().equals(user_id)) {
			LinearLayout ll_guanzhu = (LinearLayout) headerview.findViewById(R.id.ll_guanzhu);
			TextView tv_name = (TextView) headerview.findViewById(R.id.tv_name);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_name.getLayoutParams();
			layoutParams.setMargins(0, ScreenUtil.dp2px(15), 0, 0);
			tv_name.setLayoutParams(layoutParams);
			RelativeLayout rl_root = (RelativeLayout) headerview.findViewById(R.id.rl_root);
			ViewGroup.LayoutParams layoutParams1 = rl_root.getLayoutParams();
			layoutParams1.height = ScreenUtil.dp2px(280);
			rl_root.setLayoutParams(layoutParams1);
			iv_right.setVisibility(View.GONE);
			ll_guanzhu.setVisibility(View.GONE);
		}
		SimpleDraweeView sdv_background = (SimpleDraweeView) headerview.findViewById(R.id.sdv_background);
		// An empty photo falls back to a bundled resource for the background; the same photo
		// string also feeds the avatar below.
		if (!"".equals(userInfoBean.getPhoto()))
			sdv_background.setImageURI(ImageUtils2.buildImageUri(userInfoBean.getPhoto()));
		else
			sdv_background.setImageURI(Uri.parse("res:///2130840153"));
		SimpleDraweeView sdv_user_headimage = (SimpleDraweeView) headerview.findViewById(R.id.sdv_headimage);
		sdv_user_headimage.setImageURI(ImageUtils2.buildImageUri(userInfoBean.getPhoto()));
		((TextView) headerview.findViewById(R.id.tv_name)).setText(userInfoBean.getName());
		// is_attention 0 shows the not-followed label and icon, any other value the followed ones;
		// attention() flips these same views after a toggle.
		if (userInfoBean.getIs_attention() == 0) {
			((TextView) headerview.findViewById(R.id.tv_attention)).setText("关注");
			((ImageView) headerview.findViewById(R.id.iv_attention)).setImageResource(R.drawable.shequ_personal_guanzhu);
		} else {
			((TextView) headerview.findViewById(R.id.tv_attention)).setText("已关注");
			((ImageView) headerview.findViewById(R.id.iv_attention)).setImageResource(R.drawable.shequ_yiguanzhu);
		}
		((TextView) headerview.findViewById(R.id.quanzi_num)).setText(userInfoBean.getAttention_circle());
		((TextView) headerview.findViewById(R.id.guanzhu_num)).setText(userInfoBean.getAttention_xpusers());
		((TextView) headerview.findViewById(R.id.fensi_num)).setText(userInfoBean.getFans());
		headerview.findViewById(R.id.ll_guanzhu_click).setOnClickListener(this);
		headerview.findViewById(R.id.ll_quanzi_click).setOnClickListener(this);
		headerview.findViewById(R.id.ll_fensi_click).setOnClickListener(this);
		headerview.findViewById(R.id.layout_im).setOnClickListener(this);
		headerview.findViewById(R.id.layout_attention).setOnClickListener(this);
		headerview.findViewById(R.id.layout_attention).setTag(1);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LinearLayout ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
				// ll_null exists only in the empty placeholder row, and id is -1 for the header
				// row from HeaderViewListAdapter, so both are skipped; for rows id equals the
				// adapter position because getItemId returns it. Example: tapping the first post
				// gives position 1, id 0.
				if (ll_null == null && id >= 0) {
					Logger.error(position + " : " + id);
					Intent intent = new Intent(PersonalCommunityActivity.this, TopicOfConversationDetailsActivity.class);
					// Tab 0 rows open the post by its own id; in tab 1 a type "1" row uses its id
					// and a type "2" row uses post_id, the post it belongs to.
					if (toolbar_tab.getSelectedTabPosition() == 0) {
						intent.putExtra("post_id", dataBean.getList().get((int) id).getId());
					}
					if (toolbar_tab.getSelectedTabPosition() == 1) {
						if (alldataBean.getList().get((int) id).getPost_type().equals("1")) {
							intent.putExtra("post_id", alldataBean.getList().get((int) id).getId());
						}
						if (alldataBean.getList().get((int) id).getPost_type().equals("2")) {
							intent.putExtra("post_id", alldataBean.getList().get((int) id).getPost_id());
						}
					}
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Reaches the support TabLayout's private mTabStrip and each tab view's mTextView by
	 * reflection to bold the selected tab and set tab margins; if those fields are missing the
	 * exception is logged and the tabs keep their default look.
	 */
	private void initTab(int position) {
		try {
			Field field = toolbar_tab.getClass().getDeclaredField("mTabStrip");
			field.setAccessible(true);
			LinearLayout linearLayout = (LinearLayout) field.get(toolbar_tab);
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				View child = linearLayout.getChildAt(i);
				child.setPadding(0, 0, 0, 0);
				field = child.getClass().getDeclaredField("mTextView");
				field.setAccessible(true);
				TextView textView = (TextView) field.get(child);
				if (textView != null) {
					textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					if (i == position) {
						textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					}
					textView.setText(textView.getText());
					int width = (int) ScreenUtil.getTextWidth(textView, "全部");
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
					// Margin per side is (screen width / tab count − width of "全部" − 60dp) / 2,
					// and one pixel less is applied. Example: a 1080px screen, 2 tabs, text 84px
					// and 60dp = 180px give (540 − 84 − 180) / 2 = 138, so 137 on each side. Every
					// tab is measured with the same "全部" text, whatever its own label.
					int leftAndRightPadding = (ScreenUtil.getScreenWidth(this)/linearLayout.getChildCount() - width - ScreenUtil.dp2px(60)) / 2;
					params.setMargins(leftAndRightPadding-1, 0, leftAndRightPadding-1, 0);
					child.setLayoutParams(params);
					child.invalidate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e.getMessage());
		}
	}

	@Override
	public void onClick(final View view) {
		// Handles header clicks and the per-row delete buttons, which getView registers with this
		// activity.
		switch (view.getId()) {
			// The delete button's tag is the adapter position from getView; after confirmation,
			// tab 0 deletes a post and tab 1 goes through commentDel, which picks the endpoint by
			// post type.
			case R.id.ll_delete:
				DialogUtil.showConfirmDialog(PersonalCommunityActivity.this, "提示", "您确定要删除吗？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (toolbar_tab.getSelectedTabPosition() == 0) {
							delpost((int) view.getTag());
						}
						else if (toolbar_tab.getSelectedTabPosition() == 1) {
							commentDel((int) view.getTag());
						}
						dialogInterface.dismiss();
					}
				});
				break;
			// Report flow: the overflow dialog leads to a report dialog whose submit posts a
			// report against the viewed user.
			case R.id.iv_right:
				new PersonalCommunityRightDialog(PersonalCommunityActivity.this, new PersonalCommunityRightDialog.onBtnClickListener() {
					@Override
					public void onJuBao() {
						new JuBaoDialog(PersonalCommunityActivity.this, new JuBaoDialog.onBtnClickListener() {
							@Override
							public void onSubmit(String edittext, String group) {
								RequestParams mRequestParams = getRequestParams("http://api.example/community/report");
								// Blank input is replaced by a default content text; reason is the
								// option the dialog returns, type "2" and report_id the viewed
								// user.
								if (edittext.trim().length() == 0) {
									mRequestParams.addBodyParameter("content", "个人中心举报");
								} else {
									mRequestParams.addBodyParameter("content", edittext);
								}
								mRequestParams.addBodyParameter("reason", group);
								mRequestParams.addBodyParameter("type", "2");
								mRequestParams.addBodyParameter("report_id", user_id);
								sendPost(mRequestParams, new TextCallback() {
									@Override
									public void onStarted() {
										showLoding();
									}

									@Override
									public void onText(String result) {
										try {
											JSONObject jsonObject = new JSONObject(result);
											// Only code 200 shows the server message; other codes
											// just close the loading view.
											if (jsonObject.getInt("code") == 200) {
												ToastUtil.show(jsonObject.getString("message"));
											}
											dismissLoding();
										} catch (JSONException e) {
											e.printStackTrace();
											dismissLoding();
											ToastUtil.show("操作失败");
										}
									}
									@Override
									public void onError(Throwable ex, boolean isOnCallback) {
										super.onError(ex, isOnCallback);
										Logger.error(ex.getMessage());
										dismissLoding();
									}
								});
							}

							@Override
							public void onCencle() {
							}
						}, null).show();
					}
				}).show();
				break;
			// Following needs a logged-in user; otherwise the login screen opens.
			case R.id.layout_attention:
				if (DialogUtil.isLogin()) {
					attention();
				} else {
					DialogUtil.goToLogin(PersonalCommunityActivity.this);
				}
				break;
			case R.id.layout_im:
				if (DialogUtil.isLogin()) {
					// With an IM session already open, the P2P chat with the viewed user starts at
					// once; otherwise the app logs in to IM with the user id and its MD5 as
					// credentials and opens the chat on success, only logging progress and errors.
					if (ConversationUtils.isLoggedIn()) {
						Intent intent = new Intent(this, ChattingActivity.class);
						intent.putExtra("conversationType", YWConversationType.P2P);
						intent.putExtra("targetId", user_id);
						intent.putExtra("targetAppKey", "YOUR_IM_APP_KEY");
						startActivity(intent);
					} else {
						IMManager.getInstance().login(userEntity.getId(), MD5.md5(userEntity.getId()), new IWxCallback() {
							@Override
							public void onSuccess(Object... objects) {
								Intent intent = new Intent(PersonalCommunityActivity.this, ChattingActivity.class);
								intent.putExtra("conversationType", YWConversationType.P2P);
								intent.putExtra("targetId", user_id);
								intent.putExtra("targetAppKey", "YOUR_IM_APP_KEY");
								startActivity(intent);
							}

							@Override
							public void onProgress(int i) {
								Logger.error("登录中..." + i);
							}

							@Override
							public void onError(int i, String s) {
								Logger.error(i + " : " + s);
							}
						});
					}
				} else {
					DialogUtil.goToLogin(PersonalCommunityActivity.this);
				}
				break;
			case R.id.ll_quanzi_click:
				Intent intent3 = new Intent(this, CircleListActivity.class);
				intent3.putExtra("user_id", user_id);
				startActivity(intent3);
				break;
			// Follow and fan lists share one activity; the "is_follow_or_fans" extra chooses which
			// list it shows.
			case R.id.ll_guanzhu_click:
				Intent intent = new Intent(this, FollowAndFansActivity.class);
				intent.putExtra("is_follow_or_fans", "follow");
				Logger.error(user_id);
				intent.putExtra("user_id", user_id);
				startActivity(intent);
				break;
			case R.id.ll_fensi_click:
				Intent intent2 = new Intent(this, FollowAndFansActivity.class);
				intent2.putExtra("is_follow_or_fans", "fans");
				Logger.error(user_id);
				intent2.putExtra("user_id", user_id);
				startActivity(intent2);
				break;
		}
	}

	/**
	 * Renders rows for whichever DataBean was last passed to setData; it holds the same object the
	 * activity caches, so appends and removals there show after the next setData.
	 */
	class PersonalAdapter extends BaseAdapter {
		private PersonalCommunityEntity.DataBean data;

		public void setData(PersonalCommunityEntity.DataBean data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// 0 rows before any data, 1 placeholder row when the list is empty, otherwise one row
			// per item.
			return data != null ? data.getList().size() == 0 ? 1 : data.getList().size() : 0;
		}

		@Override
		public PersonalCommunityEntity.DataBean.ListBean getItem(int position) {
			// Null for the placeholder row, which has no item behind it.
			return data != null && data.getList().size() != 0 ? data.getList().get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which the item click and delete handlers use as the
			// list index.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused: every call inflates a fresh row, the placeholder layout
			// when the list is empty, with wording that depends on whether this is the viewer's
			// own profile.
			if (data.getList().size() == 0) {
				convertView = LayoutInflater.from(PersonalCommunityActivity.this).inflate(R.layout.wu_layout, null);
				LinearLayout ll_null = (LinearLayout) convertView.findViewById(R.id.ll_null);
				TextView tv_null = (TextView) convertView.findViewById(R.id.tv_null);
				ll_null.setVisibility(View.VISIBLE);
				if (getUserId_2().equals(user_id)) {
					tv_null.setText("抱歉小主，暂没有相关动态哦～");
				} else {
					tv_null.setText("抱歉小主，Ta暂没有相关动态哦～");

				}
				// Divider height is set on the whole list from here: 0 for the placeholder, 8dp
				// between real rows.
				lv_list.setDividerHeight(0);
			} else {
				lv_list.setDividerHeight(ScreenUtil.dp2px(8));
				final PersonalCommunityEntity.DataBean.ListBean item = getItem(position);
				convertView = LayoutInflater.from(PersonalCommunityActivity.this).inflate(R.layout.razer_fragment_one_view, null);
				LinearLayout ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
				SimpleDraweeView iv_userhead = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
				iv_userhead.setImageURI(ImageUtils2.buildImageUri(item.getPhoto()));
				((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getContent().trim());
				TextView create_time = (TextView) convertView.findViewById(R.id.create_time);
				// The date is filled only when a circle name is present; create_time is read as
				// epoch seconds, multiplied by 1000 into milliseconds and shown as month-day.
				if (item.getCircle_name() != null) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
					create_time.setText(simpleDateFormat.format(new Date(Long.parseLong(item.getCreate_time()) * 1000)));
				}
				TextView view_num = (TextView) convertView.findViewById(R.id.view_num);
				view_num.setText(item.getView_num() + "");
				TextView share_num = (TextView) convertView.findViewById(R.id.share_num);
				share_num.setText(item.getShare_num() + "");
				final TextView comment_num = (TextView) convertView.findViewById(R.id.comment_num);
				comment_num.setText(item.getComment_num());
				TextViewFixTouchConsume tv_title = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_name);
				SpannableString spanStr = null;
				// Span for the circle name, opening that circle's post list.
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Logger.error(widget.toString());
						Intent intent = new Intent(PersonalCommunityActivity.this, CircleDetailsListActivity.class);
						intent.putExtra("title_name", item.getCircle_name());
						intent.putExtra("circle_id", item.getCircle_id());
						startActivity(intent);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(ContextCompat.getColor(PersonalCommunityActivity.this, R.color.pink));    //设置颜色
						ds.setUnderlineText(false);      //设置下划线
					}
				};
				// Span for the replied-to user's name, opening another instance of this screen for
				// cuser_id.
				ClickableSpan clickableSpan1 = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Logger.error(widget.toString());
						Intent intent = new Intent(PersonalCommunityActivity.this, PersonalCommunityActivity.class);
						intent.putExtra("user_id", item.getCuser_id());
						startActivity(intent);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(ContextCompat.getColor(PersonalCommunityActivity.this, R.color.text_color_ff8200));    //设置颜色
						ds.setUnderlineText(false);      //设置下划线
					}
				};
				// Type "1" is the user's own post: the title reads "我在/Ta在 <circle>里发的帖子", and the
				// span covers the first occurrence of the circle name in that string.
				if (item.getPost_type().equals("1")) {
					if (getUserId_2().equals(user_id)) {
						spanStr = new SpannableString("我在" + item.getCircle_name() + "里发的帖子");
					} else {
						spanStr = new SpannableString("Ta在" + item.getCircle_name() + "里发的帖子");
					}
					spanStr.setSpan(clickableSpan, spanStr.toString().indexOf(item.getCircle_name()), spanStr.toString().indexOf(item.getCircle_name()) + item.getCircle_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					//设置部分文字颜色
					SimpleDraweeView[] simpleDraweeViews = new SimpleDraweeView[]{(SimpleDraweeView) convertView.findViewById(R.id.iv_one), (SimpleDraweeView) convertView.findViewById(R.id.iv_two), (SimpleDraweeView) convertView.findViewById(R.id.iv_three)};
					List<String> image = new ArrayList<String>();
					// Empty picture strings are dropped; up to three images show, and slots past
					// the image count turn INVISIBLE through the caught IndexOutOfBoundsException
					// so they keep their space. Example: 2 images leave iv_one and iv_two visible
					// and iv_three invisible.
					for (int i = 0; i < item.getPicture().size(); i++) {
						if (!"".equals(item.getPicture().get(i))) {
							image.add(item.getPicture().get(i));
						}
					}
					if (image.size() != 0) {
						convertView.findViewById(R.id.ll_image).setVisibility(View.VISIBLE);
						for (int i = 0; i < simpleDraweeViews.length; i++) {
							try {
								simpleDraweeViews[i].setImageURI(ImageUtils2.buildImageUri(image.get(i)));
								simpleDraweeViews[i].setVisibility(View.VISIBLE);
							} catch (IndexOutOfBoundsException e) {
								simpleDraweeViews[i].setVisibility(View.INVISIBLE);
							}
						}
					} else {
						convertView.findViewById(R.id.ll_image).setVisibility(View.GONE);
					}
				}
				// Type "2" is a reply: images and all three counters are hidden, and both the
				// circle name and the reply target's name become clickable.
				if (item.getPost_type().equals("2")) {
					convertView.findViewById(R.id.ll_image).setVisibility(View.GONE);
					view_num.setVisibility(View.GONE);
					share_num.setVisibility(View.GONE);
					comment_num.setVisibility(View.GONE);
					if (getUserId_2().equals(user_id)) {
						spanStr = new SpannableString("我在" + item.getCircle_name() + "里给" + item.getReply_name() + "回复的帖子");
					} else {
						spanStr = new SpannableString("Ta在" + item.getCircle_name() + "里给" + item.getReply_name() + "回复的帖子");
					}
					spanStr.setSpan(clickableSpan, spanStr.toString().indexOf(item.getCircle_name()), spanStr.toString().indexOf(item.getCircle_name()) + item.getCircle_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanStr.setSpan(clickableSpan1, spanStr.toString().indexOf(item.getReply_name()), spanStr.toString().indexOf(item.getReply_name()) + item.getReply_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// For a post type other than "1" or "2", spanStr is still null here and the title
				// is set to null.
				tv_title.setText(spanStr);
				// ClickableMovementMethod lets the spans take taps; focusable and clickable are
				// then set false again so the rest of the row still reaches the list's item click
				// listener.
				tv_title.setMovementMethod(ClickableMovementMethod.getInstance());
				tv_title.setFocusable(false);
				tv_title.setClickable(false);
				tv_title.setLongClickable(false);
				// Delete shows only on the viewer's own profile; its tag carries the position that
				// onClick hands to delpost or commentDel.
				if (getUserId_2().equals(user_id)) {
					ll_delete.setVisibility(View.VISIBLE);
				} else {
					ll_delete.setVisibility(View.GONE);
				}
				ll_delete.setTag(position);
				ll_delete.setOnClickListener(PersonalCommunityActivity.this);
			}
			return convertView;
		}
	}

	/**
	 * Shows a toast naming the platform for each share event, and logs the error message when one
	 * is given.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			ToastUtil.show("开始分享 " + ShareMediaUtil.getPlatformName(platform));
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享失败啦");
			if (t != null) {
				Logger.error(t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.show("用户取消了" + ShareMediaUtil.getPlatformName(platform) + "分享");
		}
	};

	/**
	 * Builds a web share from shareTitle, shareCentext and link, which getData fills, and sends it
	 * to the platform whose icon was tapped; taps on any other view share nothing.
	 */
	private void showShare() {
		new SharePopup((AppCompatActivity) getContext(), new PopupWindowClickListener() {
			@Override
			public void onPopupClick(BottomDialog dialog, View view) {
				UMImage thumb = new UMImage(getContext(), R.drawable.share_icon);
				UMWeb web = new UMWeb(link);
				web.setTitle(shareTitle);//标题
				web.setThumb(thumb);  //缩略图
				web.setDescription(shareCentext);//描述
				ShareAction shareAction = new ShareAction(PersonalCommunityActivity.this).withMedia(web);
				shareAction.setCallback(ShareMediaUtil.getCallback());
				switch (view.getId()) {
					case R.id.iv_weixin:
						shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
						break;
					case R.id.iv_pengyouquan:
						shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
						break;
					case R.id.iv_shre_sina:
						shareAction.setPlatform(SHARE_MEDIA.SINA).share();
						break;
				}
			}
		});

	}

	/**
	 * Endpoint and page come from the selected tab; the position is captured in tab at request
	 * time so the response is stored for the tab that asked, even if the user switches tabs before
	 * it arrives.
	 */
	private void getData() {
		String uri = "";
		if (toolbar_tab.getSelectedTabPosition() == 0) {
			uri = "http://api.example/community/xpusers_post";
		} else {
			uri = "http://api.example/community/xpusers_all";
		}
		final int tab = toolbar_tab.getSelectedTabPosition();
		RequestParams mRequestParams = getRequestParams(uri);
		mRequestParams.addBodyParameter("user_id", user_id);
		mRequestParams.addBodyParameter("page", getpage());
		// viewer_user_id is sent only when logged in.
		if (DialogUtil.isLogin()) {
			mRequestParams.addBodyParameter("viewer_user_id", getUserId_2());
		}
		sendGet(mRequestParams, new TextCallback() {
			@Override
			public void onStarted() {
				showLoding();
			}

			@Override
			public void onText(String result) {
				PersonalCommunityEntity entity = new Gson().fromJson(result, PersonalCommunityEntity.class);
				if (entity.getCode() == 200) {
					shareTitle = entity.getData().getShare().getTitle();
					shareCentext = entity.getData().getShare().getContent();
					link = entity.getData().getShare().getUrl();
					if (tab == 0) {
						// The first page (null cache) replaces the bean and takes its user info;
						// later pages only append list items, so their user info is ignored.
						if (dataBean == null) {
							dataBean = entity.getData();
							userInfoBean = dataBean.getUser_info();
						} else {
							dataBean.getList().addAll(entity.getData().getList());
						}
					}
					if (tab == 1) {
						if (alldataBean == null) {
							alldataBean = entity.getData();
							userInfoBean = alldataBean.getUser_info();
						} else {
							alldataBean.getList().addAll(entity.getData().getList());
						}
					}
					// Rebinds to the currently selected tab's bean, which can differ from tab if
					// the user switched meanwhile.
					notifyDataSetChangedList();
					if (userInfoBean != null) {
						init();
					}
				}
				// Both spinners stop on every parsed response, including non-200 codes.
				swipeToLoadLayout.setLoadingMore(false);
				swipeToLoadLayout.setRefreshing(false);
				dismissLoding();
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A failed load-more rolls that tab's counter back so the next pull asks for the
				// same page again, never going below 1. Example: onLoadMore raises xpage from 2 to
				// 3, the request fails, xpage returns to 2.
				if (swipeToLoadLayout.isLoadingMore()) {
					if (tab == 0 && xpage > 1) {
						xpage--;
					} else if (tab == 1 && allpage > 1) {
						allpage--;
					}
				}
				swipeToLoadLayout.setLoadingMore(false);
				swipeToLoadLayout.setRefreshing(false);
				dismissLoding();
				showErrorLayout();
				Logger.error(ex.getMessage());
			}

		});
	}

	/**
	 * Unwraps the HeaderViewListAdapter created by addHeaderView to reach PersonalAdapter, then
	 * binds the selected tab's bean, which may be null.
	 */
	private void notifyDataSetChangedList() {
		if (toolbar_tab.getSelectedTabPosition() == 0) {
			((PersonalAdapter) ((HeaderViewListAdapter) lv_list.getAdapter()).getWrappedAdapter()).setData(dataBean);
		}
		if (toolbar_tab.getSelectedTabPosition() == 1) {
			((PersonalAdapter) ((HeaderViewListAdapter) lv_list.getAdapter()).getWrappedAdapter()).setData(alldataBean);
		}
	}

	/**
	 * Returns the selected tab's counter as text; "1" when neither tab 0 nor 1 is selected.
	 */
	private String getpage() {
		String page = "1";
		if (toolbar_tab.getSelectedTabPosition() == 0) {
			page = xpage + "";
		} else if (toolbar_tab.getSelectedTabPosition() == 1) {
			page = allpage + "";
		}
		return page;
	}

	/**
	 * Sends one toggle request (type "2") for following the viewed user; on code 200 the local
	 * state flips and the fan count moves by one, e.g. "12" becomes "13" on follow. The fans value
	 * must parse as an integer.
	 */
	private void attention() {
		RequestParams mRequestParams = getRequestParams("http://api.example/community/attention");
		mRequestParams.addBodyParameter("user_id", getUserId_2());
		mRequestParams.addBodyParameter("attentioned_id", user_id);
		mRequestParams.addBodyParameter("type", "2");
		sendPost(mRequestParams, new TextCallback() {
			@Override
			public void onStarted() {
				showLoding();
			}

			@Override
			public void onText(String result) {
				BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
				ToastUtil.show(entity.getMessage());
				dismissLoding();
				if (entity.getCode() == 200) {
					if (userInfoBean.getIs_attention() == 0) {
						userInfoBean.setIs_attention(1);
						userInfoBean.setFans((Integer.parseInt(userInfoBean.getFans()) + 1) + "");
						((TextView) headerview.findViewById(R.id.tv_attention)).setText("已关注");
						((ImageView) headerview.findViewById(R.id.iv_attention)).setImageResource(R.drawable.shequ_yiguanzhu);
					} else {
						userInfoBean.setIs_attention(0);
						userInfoBean.setFans((Integer.parseInt(userInfoBean.getFans()) - 1) + "");
						((TextView) headerview.findViewById(R.id.tv_attention)).setText("关注");
						((ImageView) headerview.findViewById(R.id.iv_attention)).setImageResource(R.drawable.shequ_personal_guanzhu);
					}
					((TextView) headerview.findViewById(R.id.fensi_num)).setText(userInfoBean.getFans());
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Logger.error(ex.getMessage());
				dismissLoding();
			}
		});
	}

	/**
	 * index is the row's position in the tab 0 list; on code 200 the item is removed, the list
	 * rebinds and a NotifyMessage from getNotifyMessage(10) with "帖子删除" is posted on
	 * MainThreadBus.
	 */
	private void delpost(final int index) {
		RequestParams mRequestParams = getRequestParams("http://api.example/community/post_del");
		mRequestParams.addBodyParameter("user_id", getUserId_2());
		mRequestParams.addBodyParameter("id", dataBean.getList().get(index).getId());
		sendPost(mRequestParams, new TextCallback() {
			@Override
			public void onText(String result) {
				BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
				ToastUtil.show(entity.getMessage());
				dismissLoding();
				if (entity.getCode() == 200) {
					dataBean.getList().remove(index);
					notifyDataSetChangedList();
					NotifyMessage notifyMessage = getNotifyMessage(10);
					notifyMessage.setMessage("帖子删除");
					MainThreadBus.getInstance().post(notifyMessage);
				}
			}
		});
	}

	/**
	 * A type "1" item goes to the post delete endpoint and any other type to the comment delete
	 * endpoint, both with the item's id; on code 200 the row is removed locally.
	 */
	private void commentDel(final int i) {
		RequestParams mRequestParams = null;
		if (alldataBean.getList().get(i).getPost_type().equals("1")) {
			mRequestParams = getRequestParams("http://api.example/community/post_del");
		} else {
			mRequestParams = getRequestParams("http://api.example/community/comment_del");
		}
		mRequestParams.addBodyParameter("user_id", getUserId_2());
		mRequestParams.addBodyParameter("id", alldataBean.getList().get(i).getId());
		sendPost(mRequestParams, new TextCallback() {
			@Override
			public void onText(String result) {
				BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
				ToastUtil.show(entity.getMessage());
				dismissLoding();
				if (entity.getCode() == 200) {
					alldataBean.getList().remove(i);
					notifyDataSetChangedList();
				}
			}
		});
	}

	/**
	 * Raises only the selected tab's counter, then getData appends that page to the tab's cached
	 * list.
	 */
	@Override
	public void onLoadMore() {
		Logger.error("加载");
		if (toolbar_tab.getSelectedTabPosition() == 0) {
			xpage++;
		}
		if (toolbar_tab.getSelectedTabPosition() == 1) {
			allpage++;
		}
		getData();
	}

	/**
	 * Clears both tabs' caches, counters and user info, so the other tab fetches anew when it is
	 * next selected.
	 */
	@Override
	public void onRefresh() {
		Logger.error("刷新");
		xpage = 1;
		allpage = 1;
		dataBean = null;
		alldataBean = null;
		userInfoBean = null;
		getData();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to UMShareAPI so the share SDK receives the callback from the platform
		// app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
