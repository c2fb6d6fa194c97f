/*
 * Shows one community circle as a list: a header with the circle's details, recommended users, a
 * follow button and up to three pinned posts, above a paged list of posts with stars, city, like
 * avatars, images and the first few comments. circleDetailsListHttp fetches page `index`. On page
 * 1 it clears listEntity, rebuilds the header and fills the share fields; on later pages it only
 * appends posts. Refresh, load-more and the Otto notify event move `index` before each request.
 * Like and follow requests change list entries or header tags in place and redraw, and results
 * from the post details screen (request code 200) patch the matching entry's like state.
 */
package com.dordelia.dordelia.community;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.PreviewBigActivity;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.CommunityListItemEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.dordelia.dordelia.widget.ClickableMovementMethod;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description：圈子帖子列表
 */
public class CircleDetailsListActivity extends MyBaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

	/**
	 * Marked for xUtils view injection; init dereferences these fields directly, so they must
	 * already be bound when onCreate calls init.
	 */
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.title)
	private TextView title;

	/**
	 * The ListView with id swipe_target, the content view the SwipeToLoadLayout pulls. Its first
	 * row is the header inflated in init, so header views are looked up through this list.
	 */
	@ViewInject(R.id.swipe_target)
	private ListView lv_list;

	/**
	 * Container for the recommended-user avatars inside the header; looked up again and refilled
	 * on every first-page response.
	 */
	private LinearLayout ll_daren_tuijian;

	/**
	 * The adapter set in init. lv_list.getAdapter() returns a HeaderViewListAdapter that wraps
	 * this same object.
	 */
	private CommunityListAdapter adapter;
	/**
	 * 1-based page number sent as "page". Refresh and notify reset it to 1, load-more raises it
	 * before the request, and a failed request above page 1 lowers it back.
	 */
	private int index = 1;
	private SwipeToLoadLayout swipeToLoadLayout;
	/**
	 * Posts backing the adapter. Positions match adapter positions and exclude the header row.
	 */
	private List<CommunityListItemEntity> listEntity;
	/**
	 * Share title, link and description, copied from the first page's "share" object.
	 */
	private String sharetitle;
	private String sharelink;
	private String sharecontent;
	/**
	 * Empty string when the circle has no picture; otherwise the image host prefix plus the
	 * picture path, used as the share thumbnail.
	 */
	private String circle_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first so the layout and injected views exist before init touches
		// them.
		super.onCreate(savedInstanceState);
		StatusBarUtil.setColor(this, this.getResources().getColor(
				R.color.white), 0);
		init();
	}

	@Override
	public int getLayoutId() {
		// Layout the base activity inflates for this screen.
		return R.layout.activity_circle_details_list;
	}

	/**
	 * Builds the list, wires the swipe listeners and share button, and starts the first request.
	 * The header is added before setAdapter, which is why the list's adapter is a
	 * HeaderViewListAdapter later in onText.
	 */
	private void init() {
		listEntity = new ArrayList<CommunityListItemEntity>();
		iv_back.setOnClickListener(this);
		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);

		// Inflating with lv_list as parent but attachToRoot false gives the header layout params
		// from the list without adding it twice.
		View view = LayoutInflater.from(CircleDetailsListActivity.this).inflate(R.layout.circle_details_list_headview, lv_list, false);

		lv_list.addHeaderView(view);
		adapter = new CommunityListAdapter();
		lv_list.setAdapter(adapter);

		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);

		// The share icon opens a bottom popup. Each platform button builds a web share from the
		// stored share fields and the circle picture, reporting through umShareListener.
		setRightImageView(R.drawable.shequ_quanzixiangqing_fenxiang, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SharePopup(CircleDetailsListActivity.this, new PopupWindowClickListener() {
					@Override
					public void onPopupClick(BottomDialog dialog, View v) {
						UMImage image;
						// With no circle picture the bundled share icon is used as the thumbnail;
						// otherwise circle_photo is loaded as a network image.
						if ("".equals(CircleDetailsListActivity.this.circle_photo)) {
							image = new UMImage(CircleDetailsListActivity.this, R.drawable.share_icon);//资源文件
						} else {
							image = new UMImage(CircleDetailsListActivity.this, CircleDetailsListActivity.this.circle_photo);//网络图片
						}

						UMWeb web = new UMWeb(sharelink);
						web.setTitle(sharetitle);//标题
						web.setThumb(image);  //缩略图
						web.setDescription(sharecontent);//描述
						ShareAction shareAction = new ShareAction(CircleDetailsListActivity.this).withMedia(web).setCallback(umShareListener);
						// Picks the platform from the tapped icon's id. Any other id builds the
						// share but never calls share().
						switch (v.getId()) {
							case R.id.iv_weixin:
								shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
								break;
							case R.id.iv_pengyouquan:
								Logger.error(getIntent().getStringExtra("url"));
								shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
								break;
							case R.id.iv_shre_sina://sina
								shareAction.setPlatform(SHARE_MEDIA.SINA).share();
								break;
						}
					}
				});
			}
		});
		// Initial load of page 1, which also fills the header.
		circleDetailsListHttp();
	}

	/**
	 * Requests one page of posts for the circle in the intent extra "circle_id". The response is
	 * handled on the same callback for refresh, load-more and first load, with `index` telling
	 * them apart.
	 */
	private void circleDetailsListHttp() {
		RequestParams params = getRequestParams("http://api.studio.example/community/post_list");
		params.addBodyParameter("circle_id", getIntent().getStringExtra("circle_id"));
		// user_id is only sent when a user object is present.
		if (userEntity != null) {
			params.addBodyParameter("user_id", userEntity.getId());
		}
		if (DialogUtil.isLogin()) {
			params.addBodyParameter("current_user_id", userEntity.getId());
		}
		// Page number is sent as text, e.g. index 2 becomes "2".
		params.addBodyParameter("page", index + "");
		sendGet(params, new TextCallback() {
			@Override
			public void onStarted() {
				showLoding();
			}

			@Override
			public void onText(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("code") == 200) {
						JSONObject data = jsonObject.getJSONObject("data");
						// Only the first page carries the header data, so only then is the old
						// list dropped and the header rebuilt.
						if (index == 1) {
							listEntity.clear();
							sharetitle = data.getJSONObject("share").optString("title");
							sharecontent = data.getJSONObject("share").optString("content");
							sharelink = data.getJSONObject("share").optString("url");

							JSONArray daren_jsonArray = data.getJSONArray("recommend_list");
							ll_daren_tuijian = (LinearLayout) lv_list.findViewById(R.id.ll_daren_tuijian);
							// Clearing first keeps a refresh from stacking a second set of avatars
							// after the first.
							if (ll_daren_tuijian.getChildCount() > 0) {
								ll_daren_tuijian.removeAllViews();
							}
							for (int i = 0; i < daren_jsonArray.length(); i++) {

								JSONObject jsobj = daren_jsonArray.getJSONObject(i);
								// Captured as final so each avatar's click opens that user's
								// community page.
								final String userId = jsobj.getString("id");
								View view = LayoutInflater.from(CircleDetailsListActivity.this).inflate(R.layout.shai_zan_image, null);
								SimpleDraweeView dantu = (SimpleDraweeView) view.findViewById(R.id.shai_dantu_image);
								LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dantu.getLayoutParams();
								// Every avatar after the first gets a 5dp left gap; the first
								// stays flush with the container edge.
								if (i != 0) {
									layoutParams.leftMargin = ScreenUtil.dp2px(5);
								}
								view.setTag(i);
								dantu.setLayoutParams(layoutParams);
								dantu.setImageURI(ImageUtils2.buildImageUri(jsobj.getString("photo")));

								view.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(CircleDetailsListActivity.this, PersonalCommunityActivity.class);
										intent.putExtra("user_id", userId);
										startActivity(intent);
									}
								});

								ll_daren_tuijian.addView(view);
							}

							// Trailing tile after the avatars, with its image set by setbac.
							// Tapping it opens the full recommended list for this circle.
							View view = LayoutInflater.from(CircleDetailsListActivity.this).inflate(R.layout.shai_zan_image, null);
							SimpleDraweeView dantu = (SimpleDraweeView) view.findViewById(R.id.shai_dantu_image);
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dantu.getLayoutParams();
							layoutParams.leftMargin = ScreenUtil.dp2px(5);
							dantu.setLayoutParams(layoutParams);
							setbac(dantu);
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(CircleDetailsListActivity.this, TuiJianDaRenListActivity.class);
									intent.putExtra("circle_id", getIntent().getStringExtra("circle_id"));
									startActivity(intent);
								}
							});
							ll_daren_tuijian.addView(view);

							JSONObject circle_info = data.getJSONObject("circle_info");
							setTitle(circle_info.getString("name"));
							// A missing picture keeps circle_photo empty so the share button falls
							// back to the bundled icon.
							circle_photo = "".equals(circle_info.getString("picture")) ? "" : "http://img.studio.example/" + circle_info.getString("picture");
							SimpleDraweeView one = (SimpleDraweeView) lv_list.findViewById(R.id.iv_one);
							one.setImageURI(ImageUtils2.buildImageUri(circle_info.getString("picture")));
							((TextView) lv_list.findViewById(R.id.tv_circle_name)).setText(circle_info.getString("name"));
							((TextView) lv_list.findViewById(R.id.tv_circle_content)).setText(circle_info.getString("content"));
							((TextView) lv_list.findViewById(R.id.tv_sum_attention)).setText("关注：" + circle_info.getString("sum_attention"));
							((TextView) lv_list.findViewById(R.id.tv_today_attention)).setText("今日：" + circle_info.getString("today_attention"));
							// Counts are stored as String tags so attention() can parse them back
							// and adjust them without another request.
							lv_list.findViewById(R.id.tv_sum_attention).setTag(circle_info.getString("sum_attention"));
							lv_list.findViewById(R.id.tv_today_attention).setTag(circle_info.getString("today_attention"));
							// Any non-zero is_attention is shown as followed (filled style); zero
							// shows the follow style.
							if (circle_info.getInt("is_attention") != 0) {
								lv_list.findViewById(R.id.ll_is_attention).setBackgroundResource(R.drawable.btn_corners);
								((ImageView) lv_list.findViewById(R.id.iv_xin)).setImageResource(R.drawable.shequ_yiguanzhu);
								((TextView) lv_list.findViewById(R.id.tv_is_attention)).setText("已关注");
								((TextView) lv_list.findViewById(R.id.tv_is_attention)).setTextColor(getResources().getColor(R.color.white));
							} else {
								lv_list.findViewById(R.id.ll_is_attention).setBackgroundResource(R.drawable.ll_biankuang_xiao);
								((ImageView) lv_list.findViewById(R.id.iv_xin)).setImageResource(R.drawable.shequ_guanzhu);
								((TextView) lv_list.findViewById(R.id.tv_is_attention)).setText("关注");
								((TextView) lv_list.findViewById(R.id.tv_is_attention)).setTextColor(getResources().getColor(R.color.pink));
							}
							// Stored as an Integer tag; attention() casts it straight to int and
							// flips it.
							lv_list.findViewById(R.id.ll_is_attention).setTag(circle_info.getInt("is_attention"));
							lv_list.findViewById(R.id.ll_is_attention).setOnClickListener(CircleDetailsListActivity.this);

							// Up to three pinned posts fill three fixed slots; slots without a
							// post are hidden, and posts beyond the third are ignored.
							final JSONArray top_post_list = data.getJSONArray("top_post_list");
							if (top_post_list.length() > 0) {
								final String postId = top_post_list.getJSONObject(0).getString("id");
								lv_list.findViewById(R.id.ll_post_one).setVisibility(View.VISIBLE);
								((TextView) lv_list.findViewById(R.id.tv_post_one)).setText(top_post_list.getJSONObject(0).getString("content"));
								lv_list.findViewById(R.id.ll_post_one).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(CircleDetailsListActivity.this, TopicOfConversationDetailsActivity.class);
										intent.putExtra("post_id", postId);
										// Request code 200 makes onActivityResult apply any like
										// changes made on the details screen.
										startActivityForResult(intent, 200);
									}
								});
							} else {
								lv_list.findViewById(R.id.ll_post_one).setVisibility(View.GONE);
							}
							if (top_post_list.length() > 1) {
								final String postId = top_post_list.getJSONObject(1).getString("id");
								lv_list.findViewById(R.id.ll_post_two).setVisibility(View.VISIBLE);
								((TextView) lv_list.findViewById(R.id.tv_post_two)).setText(top_post_list.getJSONObject(1).getString("content"));
								lv_list.findViewById(R.id.ll_post_two).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(CircleDetailsListActivity.this, TopicOfConversationDetailsActivity.class);
										intent.putExtra("post_id", postId);
										startActivityForResult(intent, 200);
									}
								});
							} else {
								lv_list.findViewById(R.id.ll_post_two).setVisibility(View.GONE);
							}
							if (top_post_list.length() > 2) {
								final String postId = top_post_list.getJSONObject(2).getString("id");
								lv_list.findViewById(R.id.ll_post_three).setVisibility(View.VISIBLE);
								((TextView) lv_list.findViewById(R.id.tv_post_three)).setText(top_post_list.getJSONObject(2).getString("content"));
								lv_list.findViewById(R.id.ll_post_three).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(CircleDetailsListActivity.this, TopicOfConversationDetailsActivity.class);
										intent.putExtra("post_id", postId);
										startActivityForResult(intent, 200);
									}
								});
							} else {
								lv_list.findViewById(R.id.ll_post_three).setVisibility(View.GONE);
							}
						}
						// Posts are appended for every page, so page 1 (after the clear) replaces
						// the list and later pages extend it.
						JSONArray post_list = data.getJSONArray("post_list");
						for (int i = 0; i < post_list.length(); i++) {
							JSONObject jsonObject1 = post_list.getJSONObject(i);
							CommunityListItemEntity entity = new Gson().fromJson(jsonObject1.toString(), CommunityListItemEntity.class);
							listEntity.add(entity);
						}
						// Reaches the adapter through the header wrapper; it is the same object as
						// the adapter field.
						HeaderViewListAdapter a = (HeaderViewListAdapter) lv_list.getAdapter();
						CommunityListAdapter adapter = (CommunityListAdapter) a.getWrappedAdapter();
						adapter.notifyDataSetChanged();
					} else if (jsonObject.getInt("code") == 3) {
						showNullLayout(jsonObject.getString("message"));
					} else {
						ToastUtil.show(jsonObject.getString("message"));
					}
					// Both indicators are stopped because the same request serves a
					// pull-to-refresh or a load-more.
					swipeToLoadLayout.setLoadingMore(false);
					swipeToLoadLayout.setRefreshing(false);
					dismissLoding();
				} catch (JSONException e) {
					e.printStackTrace();
					if (index > 1) {
						index--;
					}
					swipeToLoadLayout.setLoadingMore(false);
					swipeToLoadLayout.setRefreshing(false);
					dismissLoding();
					showErrorLayout();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Logger.error(ex.getMessage());
				if (index > 1) {
					index--;
				}
				swipeToLoadLayout.setLoadingMore(false);
				swipeToLoadLayout.setRefreshing(false);
				showErrorLayout();
				dismissLoding();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles the back arrow and the header follow button, which needs a logged-in user and
		// otherwise opens the login flow.
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.ll_is_attention:
				if (DialogUtil.isLogin()) {
					attention();
				} else {
					DialogUtil.goToLogin(this);
				}
				break;
		}
	}

	/**
	 * Toggles following this circle (type "1"). On success it flips the header button and adjusts
	 * both counters from the tags, without reloading.
	 */
	private void attention() {
		RequestParams params = getRequestParams("http://api.studio.example/community/attention");
		params.addBodyParameter("user_id", userEntity.getId());
		params.addBodyParameter("attentioned_id", getIntent().getStringExtra("circle_id"));
		params.addBodyParameter("type", "1");
		sendPost(params, new TextCallback() {
			@Override
			public void onStarted() {
				showLoding();
			}

			@Override
			public void onText(String result) {
				// The reply is parsed as a BaseEntity and its message is toasted whatever the
				// code.
				BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
				ToastUtil.show(entity.getMessage());
				dismissLoding();
				if (entity.getCode() == 200) {
					// After the first page the count tags are Strings; after a toggle they are
					// Integers. Parsing toString() handles both.
					int is_attention = (int) lv_list.findViewById(R.id.ll_is_attention).getTag();
					int sum_attention = Integer.parseInt(lv_list.findViewById(R.id.tv_sum_attention).getTag().toString());
					int today_attention = Integer.parseInt(lv_list.findViewById(R.id.tv_today_attention).getTag().toString());
					int color = 0;
					int image = 0;
					int background = 0;
					String text = "";
					// Follow adds one to both counters; unfollow takes one from the total and from
					// today's count only when it is above zero. For example, total 10 and today 0
					// become 9 and 0.
					if (is_attention == 0) {
						is_attention = 1;
						sum_attention += 1;
						today_attention += 1;
						color = getResources().getColor(R.color.white);
						background = R.drawable.btn_corners;
						image = R.drawable.shequ_yiguanzhu;
						text = "已关注";
					} else {
						is_attention = 0;
						sum_attention -= 1;
						if (today_attention > 0) {
							today_attention -= 1;
						}
						image = R.drawable.shequ_guanzhu;
						text = "关注";
						color = getResources().getColor(R.color.pink);
						background = R.drawable.ll_biankuang_xiao;
					}
					lv_list.findViewById(R.id.ll_is_attention).setBackgroundResource(background);
					((ImageView) lv_list.findViewById(R.id.iv_xin)).setImageResource(image);
					((TextView) lv_list.findViewById(R.id.tv_is_attention)).setText(text);
					((TextView) lv_list.findViewById(R.id.tv_is_attention)).setTextColor(color);
					((TextView) lv_list.findViewById(R.id.tv_sum_attention)).setText("关注：" + sum_attention);
					((TextView) lv_list.findViewById(R.id.tv_today_attention)).setText("今日：" + today_attention);
					lv_list.findViewById(R.id.tv_sum_attention).setTag(sum_attention);
					lv_list.findViewById(R.id.tv_today_attention).setTag(today_attention);
					// Writing the new values back as tags lets the next tap toggle from the
					// current state.
					lv_list.findViewById(R.id.ll_is_attention).setTag(is_attention);
				}
				Logger.error(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Logger.error(ex.getMessage());
				dismissLoding();
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; the failure handlers undo it if the page cannot be loaded.
		index++;
		circleDetailsListHttp();
	}

	@Override
	public void onRefresh() {
		// Back to page 1 so the response clears the list and rebuilds the header.
		index = 1;
		circleDetailsListHttp();
	}

	/**
	 * Likes (zan true) or unlikes (zan false) the post at `position` in listEntity. On success it
	 * updates that entry's flag, count and avatars locally, then redraws.
	 */
	private void zanHttp(final boolean zan, final int position) {
		RequestParams params = getRequestParams("http://api.studio.example/community/zan_new");
		params.addBodyParameter("user_id", userEntity.getId());
		params.addBodyParameter("post_id", listEntity.get(position).getId());
		params.addBodyParameter("type", "1");
		sendPost(params, new TextCallback() {
			@Override
			public void onText(String result) {
				Logger.error(result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("code") == 200) {
						// The count is adjusted from the entry's current value instead of being
						// read from the reply.
						int zan_num = listEntity.get(position).getZan_num();
						CommunityListItemEntity.ZanPhotoBean bean = new CommunityListItemEntity.ZanPhotoBean();
						if (!zan) {
							ToastUtil.show("取消成功！");
							listEntity.get(position).setIs_zan(0);
							listEntity.get(position).setZan_num(--zan_num);
							// Unlike removes only the first avatar whose photo equals the current
							// user's photo; if none matches, the avatars are left as they are.
							for (int i = 0; i < listEntity.get(position).getZan_photo().size(); i++) {
								if (listEntity.get(position).getZan_photo().get(i).getPhoto().equals(userEntity.getPhoto())) {
									listEntity.get(position).getZan_photo().remove(i);
									break;
								}
							}
						} else {
							ToastUtil.show("点赞成功！");
							listEntity.get(position).setIs_zan(1);

							bean.setPhoto(userEntity.getPhoto());
							// A new like puts the user's photo first, so it is among the at most
							// six avatars the row draws.
							listEntity.get(position).getZan_photo().add(0, bean);
							listEntity.get(position).setZan_num(++zan_num);

						}
					}
					// The list is redrawn even when the code is not 200, leaving entries
					// unchanged.
					adapter.notifyDataSetChanged();
					dismissLoding();
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoding();
					Logger.error(e.getMessage());
				}
			}

			@Override
			public void onStarted() {
				showLoding();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Logger.error(ex.getMessage());
				dismissLoding();
			}
		});
	}

	/**
	 * Row adapter over listEntity. Every row is rebuilt in full from its entry, because
	 * convertView rows are reused for other positions.
	 */
	private class CommunityListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty.
			return listEntity == null ? 0 : listEntity.size();
		}

		@Override
		public Object getItem(int position) {
			return listEntity.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row id is just the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Inflated without a parent, so the row uses default ListView layout params.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.community_homepage_fragment_list_item, null);
			}
			ImageView iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			ImageView ll_dianzan = (ImageView) convertView.findViewById(R.id.ll_dianzan);
			LinearLayout ll_dianzan_layout_click = (LinearLayout) convertView.findViewById(R.id.ll_dianzan_layout_click);
			RecyclerView rv_item_image = (RecyclerView) convertView.findViewById(R.id.rv_item_image);
			SimpleDraweeView sdv_image_tu = (SimpleDraweeView) convertView.findViewById(R.id.sdv_image_tu);
			SimpleDraweeView sdv_image_tu_two = (SimpleDraweeView) convertView.findViewById(R.id.sdv_image_tu_two);
			RelativeLayout ll_layout_zan_photo_ = (RelativeLayout) convertView.findViewById(R.id.ll_layout_zan_photo_);
			TextView tv_zan_num_ = (TextView) convertView.findViewById(R.id.tv_zan_num_);
			LinearLayout ll_intent_root = (LinearLayout) convertView.findViewById(R.id.ll_intent_root);
			LinearLayout ll_xingxing = (LinearLayout) convertView.findViewById(R.id.ll_xingxing);
			//判断是否显示星星
			if ("0".equals(listEntity.get(position).getStars_num())) {
				ll_xingxing.setVisibility(View.GONE);
			} else {
				ll_xingxing.setVisibility(View.VISIBLE);
				// Old stars are cleared first, since a reused row would otherwise show ten icons.
				ll_xingxing.removeAllViews();
				//设置五个星星
				for (int i2 = 0; i2 < 5; i2++) {
					ImageView bone = new ImageView(CircleDetailsListActivity.this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dp2px(17), ScreenUtil.dp2px(17));
					bone.setLayoutParams(params);
					if (i2 < Integer.valueOf(listEntity.get(position).getStars_num())) {
						bone.setImageResource(R.drawable.hunsha_xinxin_pressed);
					} else {
						bone.setImageResource(R.drawable.pingjia_defult);
					}
					ll_xingxing.addView(bone);
				}
			}

			LinearLayout ll_right_city = (LinearLayout) convertView.findViewById(R.id.ll_right_city);
			//判断是否显示城市地点
			TextView tv_right_city = (TextView) convertView.findViewById(R.id.tv_right_city);
			// An empty city hides the location block.
			if (listEntity.get(position).getCity().equals("")) {
				ll_right_city.setVisibility(View.GONE);
			} else {
				ll_right_city.setVisibility(View.VISIBLE);
				tv_right_city.setText(listEntity.get(position).getCity());
			}

			LinearLayout ll_pinglun_layout_click = (LinearLayout) convertView.findViewById(R.id.ll_pinglun_layout_click);
			// Opening the post for commenting needs login; it passes isPinglun true and uses
			// request code 200 so like changes come back.
			ll_pinglun_layout_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DialogUtil.isLogin()) {
						Intent intent = new Intent(CircleDetailsListActivity.this, TopicOfConversationDetailsActivity.class);
						intent.putExtra("post_id", listEntity.get(position).getId());
						intent.putExtra("isPinglun", true);
						startActivityForResult(intent, 200);
					} else {
						DialogUtil.goToLogin(CircleDetailsListActivity.this);
					}
				}
			});

			ll_intent_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CircleDetailsListActivity.this, TopicOfConversationDetailsActivity.class);
					intent.putExtra("post_id", listEntity.get(position).getId());
					startActivityForResult(intent, 200);
				}
			});

			// Shows the like summary only when the entry has avatars. The text uses zan_num, which
			// can be larger than the avatar list.
			if (listEntity.get(position).getZan_photo().size() > 0) {
				tv_zan_num_.setVisibility(View.VISIBLE);
				tv_zan_num_.setText(listEntity.get(position).getZan_num() + "人赞了这个帖子");
				int shu;
				// At most six avatars are drawn, e.g. nine likes still draw six.
				shu = listEntity.get(position).getZan_photo().size() > 6 ? 6 : listEntity.get(position).getZan_photo().size();
				ll_layout_zan_photo_.removeAllViews();
				for (int i2 = 0; i2 < shu; i2++) {//最多显示6个点赞头像
					ImageView bone = new ImageView(CircleDetailsListActivity.this);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dp2px(20), ScreenUtil.dp2px(20));
					// The avatars are 20dp wide and offset by 15dp steps (0, 15, 30, ...),
					// so each one overlaps the previous one by 5dp.
					if (i2 == 1) {
						params.setMargins(ScreenUtil.dp2px(15), 0, 0, 0);
					} else if (i2 == 2) {
						params.setMargins(ScreenUtil.dp2px(30), 0, 0, 0);
					} else if (i2 > 2) {
						params.setMargins(ScreenUtil.dp2px(15 * i2), 0, 0, 0);
					}
					bone.setLayoutParams(params);
					ImageOptions imageOptions = new ImageOptions.Builder()
							.setCircular(true)
							.build();
					if (!"".equals(listEntity.get(position).getZan_photo().get(i2).getPhoto()) && !"http://".equals(listEntity.get(position).getZan_photo().get(i2).getPhoto())) {
						if (!(listEntity.get(position).getZan_photo().get(i2).getPhoto().startsWith("http://") || listEntity.get(position).getZan_photo().get(i2).getPhoto().startsWith("https://"))) {
							x.image().bind(bone, "http://img.studio.example/" + listEntity.get(position).getZan_photo().get(i2).getPhoto(), imageOptions);
						} else {
							x.image().bind(bone, listEntity.get(position).getZan_photo().get(i2).getPhoto(), imageOptions);
						}
					} else {
						bone.setImageResource(R.drawable.dordelia_show_head_home);
					}
					ll_layout_zan_photo_.addView(bone);
				}
			} else {
				ll_layout_zan_photo_.removeAllViews();
				tv_zan_num_.setVisibility(View.GONE);
			}

			// Post author's head: default image when the photo is empty, otherwise a circular
			// image from the built URI.
			if ("".equals(listEntity.get(position).getPhoto())) {
				iv_userhead.setImageResource(R.drawable.dordelia_show_head_home);
			} else {
				ImageOptions imageOptions = new ImageOptions.Builder()
						.setCircular(true)
						.build();
				x.image().bind(iv_userhead, ImageUtils2.buildImageUri(listEntity.get(position).getPhoto()).toString(), imageOptions);
			}
			tv_name.setText(listEntity.get(position).getName());
			// create_time holds seconds and is multiplied by 1000 for Date. "0" hides the time
			// while keeping its space, and a null value shows an empty time. For example, "86400"
			// gives 86,400,000 ms, formatted as 01-02 in UTC.
			if (listEntity.get(position).getCreate_time() != null) {
				if ("0".equals(listEntity.get(position).getCreate_time())) {
					tv_time.setVisibility(View.INVISIBLE);
				} else {
					tv_time.setVisibility(View.VISIBLE);
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
					long lcc = Long.valueOf(listEntity.get(position).getCreate_time()) * 1000;//对读取的数据进行处理
					String res = sdf.format(new Date(lcc)).toString();
					tv_time.setText(res);
				}
			} else {
				tv_time.setText("");
			}
			tv_content.setText(listEntity.get(position).getContent().trim());
			// Like icon follows is_zan: 0 is the plain heart, anything else the filled one.
			if (listEntity.get(position).getIs_zan() == 0) {
				ll_dianzan.setImageResource(R.drawable.shequ_zan);
			} else {
				ll_dianzan.setImageResource(R.drawable.shequ_zan_pressed_xin);
			}


			RelativeLayout ll_tupian = (RelativeLayout) convertView.findViewById(R.id.ll_tupian);

			// Only entries with a non-empty thumbnail are counted. That count picks the layout:
			// none, one large image, two side by side, or a three-column grid.
			final List<String> list = new ArrayList<>();
			for (int i = 0; i < listEntity.get(position).getPicture_nine().size(); i++) {

				if (!TextUtils.isEmpty(listEntity.get(position).getPicture_nine().get(i).getThumb())) {
					list.add(listEntity.get(position).getPicture_nine().get(i).getThumb());
				}

			}
			if (list.size() == 0) {
				ll_tupian.setVisibility(View.GONE);
			} else if (list.size() == 1) {
				// A single image loads the first entry's full src instead of its thumbnail, at a
				// fixed 500 by 500 pixels.
				ll_tupian.setVisibility(View.VISIBLE);
				rv_item_image.setVisibility(View.GONE);
				sdv_image_tu_two.setVisibility(View.GONE);
				sdv_image_tu.setVisibility(View.VISIBLE);
				sdv_image_tu.setImageURI(ImageUtils2.buildImageUri(listEntity.get(position).getPicture_nine().get(0).getSrc()));
				sdv_image_tu.getLayoutParams().width = 500;
				sdv_image_tu.getLayoutParams().height = 500;
			} else if (list.size() == 2) {
				ll_tupian.setVisibility(View.VISIBLE);
				rv_item_image.setVisibility(View.GONE);
				sdv_image_tu_two.setVisibility(View.VISIBLE);
				sdv_image_tu.setVisibility(View.VISIBLE);
				int screenWidth = ScreenUtil.getScreenWidth(CircleDetailsListActivity.this);
				// Two images share the screen width minus 27dp. For example, a 1080px screen at
				// density 3 gives (1080 - 81) / 2 = 499px each.
				int width = (screenWidth - ScreenUtil.dp2px(27)) / 2;
				sdv_image_tu.getLayoutParams().width = width;
				sdv_image_tu.getLayoutParams().height = width;
				sdv_image_tu_two.getLayoutParams().width = width;
				sdv_image_tu_two.getLayoutParams().height = width;
				sdv_image_tu.setImageURI(ImageUtils2.buildImageUri(list.get(0)));
				sdv_image_tu_two.setImageURI(ImageUtils2.buildImageUri(list.get(1)));

			} else {
				ll_tupian.setVisibility(View.VISIBLE);
				rv_item_image.setVisibility(View.VISIBLE);
				sdv_image_tu_two.setVisibility(View.GONE);
				sdv_image_tu.setVisibility(View.GONE);

				// A reused row keeps its RecyclerView decorations, so the decoration is only added
				// once.
				if (rv_item_image.getItemDecorationCount() == 0) {
					rv_item_image.addItemDecoration(new MyLinearItemDecoration(0));
				}
				// A fresh layout manager and adapter are set on each bind; the adapter reads this
				// row's thumbnail list.
				rv_item_image.setLayoutManager(new GridLayoutManager(CircleDetailsListActivity.this, 3));
				rv_item_image.setAdapter(new RecyclerView.Adapter() {

					@Override
					public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
						RoundingParams roundingParams = RoundingParams.fromCornersRadius(8f);
						Resources resources = getContext().getResources();
						GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(resources)
								.setPlaceholderImage(getReDrawable(R.drawable.placeholder))
								.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
								.setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.placeholder))
								.setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
								.setRoundingParams(roundingParams)
								.build();

						SimpleDraweeView imageView = new SimpleDraweeView(getContext());
						// Cells take a third of the screen width minus 38dp. For example, (1080 -
						// 114) / 3 = 322px on a 1080px screen at density 3.
						int width = (ScreenUtil.getScreenWidth(CircleDetailsListActivity.this) - ScreenUtil.dp2px(38)) / 3;
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
						params.setMargins(0, 0, ScreenUtil.dp2px(8), ScreenUtil.dp2px(8));
						imageView.setLayoutParams(params);
						imageView.setHierarchy(hierarchy);
						imageView.setAspectRatio(1.0f);
						return new ImageViewHolder(imageView);
					}

					@Override
					public void onBindViewHolder(RecyclerView.ViewHolder holder, final int imageIndex) {
						((SimpleDraweeView) holder.itemView).setImageURI(ImageUtils2.buildImageUri(list.get(imageIndex)));
						// Tapping a cell opens the preview with every non-empty src of the post,
						// starting at the tapped index.
						holder.itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								List<String> stringList = new ArrayList<String>();
								for (int i = 0; i < listEntity.get(position).getPicture_nine().size(); i++) {
									if (!TextUtils.isEmpty(listEntity.get(position).getPicture_nine().get(i).getSrc())) {
										stringList.add(listEntity.get(position).getPicture_nine().get(i).getSrc());
									}
								}
								Intent intent = new Intent(CircleDetailsListActivity.this, PreviewBigActivity.class);
								intent.putExtra("string", (Serializable) stringList);
								intent.putExtra("index", imageIndex);
								startActivity(intent);
							}
						});
					}

					@Override
					public int getItemCount() {
						// The grid shows at most nine images.
						return list.size() <= 9 ? list.size() : 9;
					}

					class ImageViewHolder extends RecyclerView.ViewHolder {
						public ImageViewHolder(View itemView) {
							super(itemView);
						}
					}
				});
			}

			iv_userhead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CircleDetailsListActivity.this, PersonalCommunityActivity.class);
					intent.putExtra("user_id", listEntity.get(position).getUser_id());
					startActivity(intent);
				}
			});

			ll_dianzan_layout_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Liking needs login. The current is_zan decides whether this tap likes or
					// unlikes.
					if (!DialogUtil.isLogin()) {
						DialogUtil.goToLogin(CircleDetailsListActivity.this);
					} else {
						if (listEntity.get(position).getIs_zan() == 0) {
							zanHttp(true, position);
						} else {
							zanHttp(false, position);
						}
					}

				}
			});

			// Both single-image views open the preview with the src of each entry that has a
			// thumbnail. The first view starts at 0 and the second at 1.
			sdv_image_tu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> stringList = new ArrayList<String>();
					for (int i = 0; i < listEntity.get(position).getPicture_nine().size(); i++) {
						if (!TextUtils.isEmpty(listEntity.get(position).getPicture_nine().get(i).getThumb())) {
							stringList.add(listEntity.get(position).getPicture_nine().get(i).getSrc());
						}
					}
					Intent intent = new Intent(CircleDetailsListActivity.this, PreviewBigActivity.class);
					intent.putExtra("string", (Serializable) stringList);
					intent.putExtra("index", 0);
					startActivity(intent);
				}
			});

			sdv_image_tu_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> stringList = new ArrayList<String>();
					for (int i = 0; i < listEntity.get(position).getPicture_nine().size(); i++) {
						if (!TextUtils.isEmpty(listEntity.get(position).getPicture_nine().get(i).getThumb())) {
							stringList.add(listEntity.get(position).getPicture_nine().get(i).getSrc());
						}
					}
					Intent intent = new Intent(CircleDetailsListActivity.this, PreviewBigActivity.class);
					intent.putExtra("string", (Serializable) stringList);
					intent.putExtra("index", 1);
					startActivity(intent);
				}
			});

			//评论列表
			LinearLayout ll_huifu = (LinearLayout) convertView.findViewById(R.id.ll_huifu);
			LinearLayout ll_comment_all = (LinearLayout) convertView.findViewById(R.id.ll_comment_all);
			TextView tv_more_reply = (TextView) convertView.findViewById(R.id.tv_more_reply);
			// A reused row may still hold comment lines from another post, so they are removed
			// first.
			if (ll_huifu.getChildCount() > 0) {
				ll_huifu.removeAllViews();
			}

			// Hides the comment block when there are no comments. At most three are drawn; the
			// "more replies" label shows when there are more than three.
			int size = listEntity.get(position).getComments().size();
			if (size == 0) {
				ll_comment_all.setVisibility(View.GONE);
			} else {
				ll_comment_all.setVisibility(View.VISIBLE);
			}
			if (size > 3) {
				tv_more_reply.setVisibility(View.VISIBLE);
				size = 3;
			} else {
				tv_more_reply.setVisibility(View.GONE);
			}
			for (int i1 = 0; i1 < size; i1++) {

				final TextView tv_huifu = new TextView(CircleDetailsListActivity.this);
				tv_huifu.setTextColor(getResources().getColor(R.color.text_color_262626));
				tv_huifu.setTextSize(12);

				if (i1 != 0) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, ScreenUtil.dp2px(4), 0, 0);
					tv_huifu.setLayoutParams(layoutParams);
				}
				// The tag holds the comment index, which the name span reads back to open that
				// commenter's page.
				tv_huifu.setTag(i1);
				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append(listEntity.get(position).getComments().get(i1).getName());
				// Commenter name is a clickable span in the normal text color, without underline,
				// that opens the commenter's community page.
				builder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(CircleDetailsListActivity.this, PersonalCommunityActivity.class);
						intent.putExtra("user_id", listEntity.get(position).getComments().get(Integer.valueOf(tv_huifu.getTag().toString())).getUser_id());
						startActivity(intent);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(getResources().getColor(R.color.text_color_262626));
						ds.setUnderlineText(false);
					}
				}, 0, listEntity.get(position).getComments().get(i1).getName().length(), 0);

				SpannableStringBuilder builder2 = new SpannableStringBuilder();
				builder2.append(listEntity.get(position).getComments().get(i1).getComment());
				// Comment text is a grey clickable span, without underline, that opens the post
				// details.
				builder2.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(CircleDetailsListActivity.this, TopicOfConversationDetailsActivity.class);
						intent.putExtra("post_id", listEntity.get(position).getId());
						startActivity(intent);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(getResources().getColor(R.color.text_color_99));
						ds.setUnderlineText(false);
					}
				}, 0, listEntity.get(position).getComments().get(i1).getComment().length(), 0);
				// setMovementMethod turns focusable, clickable and long-clickable on, so they are
				// switched off after it; setting them before would be overridden.
				tv_huifu.setMovementMethod(ClickableMovementMethod.getInstance());
				tv_huifu.setFocusable(false);
				tv_huifu.setClickable(false);
				tv_huifu.setLongClickable(false);
				// Name, a full-width colon and the comment are joined in one builder; the spans of
				// both parts are kept.
				tv_huifu.setText(builder.append("：").append(builder2), TextView.BufferType.SPANNABLE);

				ll_huifu.addView(tv_huifu);
			}
			return convertView;
		}

	}

	private void setbac(SimpleDraweeView dantu) {
		Uri uri = Uri.parse("res:///2130840250");
		dantu.setImageURI(uri);
	}

	/**
	 * Otto subscriber. Message code 1 reloads from page 1, and other codes are ignored.
	 */
	@Subscribe
	@Override
	public void notify(NotifyMessage message) {
		if (message.getMessageCode() == 1) {
			index = 1;
			circleDetailsListHttp();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to the share SDK first, so share callbacks still arrive, then
		// handles returns from the post details screen.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 200) {
			if (data != null) {
				// The details screen returns the post id, is_zan and zan_num as strings plus the
				// liker photos. Every entry with that id takes these values, and its avatar list
				// is replaced by zan_list.
				String id = data.getStringExtra("id");
				String is_zan = data.getStringExtra("is_zan");
				String zan_num = data.getStringExtra("zan_num");
				ArrayList<String> zanList = data.getStringArrayListExtra("zan_list");
				for (int i = 0; i < listEntity.size(); i++) {
					if (listEntity.get(i).getId().equals(id)) {
						listEntity.get(i).setIs_zan(Integer.valueOf(is_zan));
						listEntity.get(i).setZan_num(Integer.valueOf(zan_num));
						listEntity.get(i).getZan_photo().clear();
						for (int i1 = 0; i1 < zanList.size(); i1++) {
							CommunityListItemEntity.ZanPhotoBean bean = new CommunityListItemEntity.ZanPhotoBean();
							bean.setPhoto(zanList.get(i1));
							listEntity.get(i).getZan_photo().add(bean);
						}
					}
				}

				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reports share start, success and failure with a toast naming the platform; a cancelled share
	 * shows nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			ToastUtil.show("开始分享 " + ShareMediaUtil.getPlatformName(share_media));
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
}
