/*
 * Shows one community post and its comments in a single RecyclerView, and lets the user like the
 * post or a comment, comment on the post, reply to a comment or a reply, report the post and share
 * it. Each resume fetches the post detail; a success stores it in topEntity, rebuilds the list
 * adapter and then fetches the comment list, which swaps the entity's comment list and refreshes
 * the rows. One input field serves both posting and replying: is_pinglun_type, com_id and rep_id,
 * set by taps on rows, decide which request a submit sends, and every successful write refetches
 * the comments. Going back returns the post's current like state to the caller.
 */
package com.dordelia.dordelia.community;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.PreviewBigActivity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.TopicCommentEntity;
import com.dordelia.dordelia.entity.TopicOfConversationDetailsEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.dordelia.dordelia.view.shequdialog.JuBaoDialog;
import com.dordelia.dordelia.view.shequdialog.SheQuMoreDialog;
import com.dordelia.dordelia.widget.ClickableMovementMethod;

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
 * Relies on inherited helpers for request building, GET/POST sending and the loading dialog; every
 * network callback here reads and writes the shared topEntity, which the nested adapter reads on
 * each bind.
 */
public class TopicOfConversationDetailsActivity extends MyBaseActivity {

    /**
     * Root layout whose height is compared with the window's root view to tell whether the soft
     * keyboard is open.
     */
    @ViewInject(R.id.ll_top_root)
    private LinearLayout ll_top_root;

    /**
     * Bottom input bar, passed to the report dialog as its anchor view.
     */
    @ViewInject(R.id.ll_bottom_layout)
    private LinearLayout ll_bottom_layout;

    @ViewInject(R.id.lv_list)
    private RecyclerView lv_list;

    /**
     * Single input for both top-level comments and replies; its focusability is switched on and
     * off so a tap can reach its click listener.
     */
    @ViewInject(R.id.et_edit)
    private EditText et_edit;

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    /**
     * Starts as an empty entity so onBackPressed can test getData() before any response. A
     * successful detail fetch replaces it wholesale, and CommentListHttp replaces only its comment
     * list. Every adapter method reads it live, so the adapter must be notified after each change.
     */
    private TopicOfConversationDetailsEntity topEntity;
    /**
     * Reply target and scroll hint. -1 means the next submit comments on the post; -2 is set after
     * a new comment so the refreshed list jumps to the first comment row. Any other value is the
     * adapter position of the tapped comment row: tapping a comment at position 5 stores 5, and
     * after the reply succeeds the refresh scrolls to 5 + 2 = 7.
     */
    private int is_pinglun_type = -1;
    /**
     * Row view types returned by getItemViewType and handled by onCreateViewHolder; the adapter's
     * fixed row order depends on them.
     */
    private final int CONTENT_HEADVIEW = 1;
    private final int CONTENT_TYPE = 2;
    private final int COMMENT_TYPE = 3;
    private final int COMMENT_ZAN = 4;
    private final int COMMENT_NULL = 5;
    /**
     * Ids sent to the reply endpoint. Tapping a comment row sets both to that comment's id;
     * tapping a reply's text sets com_id to the comment and rep_id to that reply's id.
     */
    private int com_id = -1;
    private int rep_id = -1;
    private String post_id;
    /**
     * Read from the "isPingLun" extra. While true, each detail response, whatever its code,
     * focuses the input and opens the keyboard; a submit tap clears it, so later resumes no longer
     * do this.
     */
    private boolean isPingLun;
    /**
     * Read from the "isPinglun" extra and handled once, after the first comment-list response: it
     * sends a logged-out user to login or opens the keyboard, then resets.
     */
    private boolean isPinglun;
    /**
     * Set to 3 when the server reports the post as deleted, so onBackPressed returns no result.
     */
    private int start = 0;
    /**
     * Share title, text, link and thumbnail source, copied from the detail response and used when
     * the share popup is tapped.
     */
    private String sharecontent;
    private String sharelink;
    private String sharetitle;
    private String user_photo;
    /**
     * Comment order: true requests "desc" and false requests "asc". The order toggle flips it, and
     * every comment refetch reuses it.
     */
    private boolean isDesc = true;

    /**
     * Shows a toast with the platform name when a share starts, succeeds or fails; a cancel is
     * silent.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtil.show("开始分享 " + ShareMediaUtil.getPlatformName(share_media));
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(share_media) + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(share_media) + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // post_id must be read before any request; the detail request itself runs in onResume
        // rather than here.
        post_id = getIntent().getStringExtra("post_id");
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume means coming back from login, a profile or the full reply list
        // reloads the post, rebuilds the adapter and reloads the comments.
        topicOfConversationDetailsHttp();
    }

    private void init() {
        isPinglun = getIntent().getBooleanExtra("isPinglun", false);
        // Title text reads "post details".
        setTitle("帖子详情");
        ll_top_root = (LinearLayout) findViewById(R.id.ll_top_root);
        isPingLun = getIntent().getBooleanExtra("isPingLun", false);
        topEntity = new TopicOfConversationDetailsEntity();
        // The more button opens a dialog offering share and report.
        setRightImageView(R.drawable.nav_more_hei, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final SheQuMoreDialog sheQuMoreDialog = new SheQuMoreDialog(TopicOfConversationDetailsActivity.this, new SheQuMoreDialog.onBtnClickListener() {
                        @Override
                        public void onFenXiang() {
                            new SharePopup(TopicOfConversationDetailsActivity.this, new PopupWindowClickListener() {
                                @Override
                                public void onPopupClick(BottomDialog dialog, View view) {
                                    UMImage image;
                                    // With an empty photo value the bundled share icon becomes the
                                    // thumbnail; otherwise the photo path goes through ImageUtils2
                                    // to a full image URI.
                                    if ("".equals(user_photo)) {
                                        image = new UMImage(TopicOfConversationDetailsActivity.this, R.drawable.share_icon);
                                    } else {
                                        image = new UMImage(TopicOfConversationDetailsActivity.this, ImageUtils2.buildImageUri(user_photo).toString());
                                    }

                                    UMWeb web = new UMWeb(sharelink);
                                    web.setTitle(sharetitle);
                                    web.setThumb(image);
                                    web.setDescription(sharecontent);//描述

                                    // One ShareAction is built per tap, and the tapped icon's view
                                    // id picks the platform; any other id shares nothing.
                                    ShareAction action = new ShareAction(TopicOfConversationDetailsActivity.this)
                                            .withMedia(web)
                                            .setCallback(umShareListener);
                                    switch (view.getId()) {
                                        case R.id.iv_weixin:
                                            action.setPlatform(SHARE_MEDIA.WEIXIN).share();
                                            break;
                                        case R.id.iv_pengyouquan:
                                            Logger.error(getIntent().getStringExtra("url"));
                                            action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                                            break;
                                        case R.id.iv_shre_sina:
                                            action.setPlatform(SHARE_MEDIA.SINA).share();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                        }

                        @Override
                        public void onJuBao() {
                            new JuBaoDialog(TopicOfConversationDetailsActivity.this, new JuBaoDialog.onBtnClickListener() {
                                @Override
                                public void onSubmit(String jubaoString, String type) {
                                    // Report request: whitespace-only text is replaced by a
                                    // default description meaning "post details report". type "1"
                                    // with report_id set to post_id marks the target as this post,
                                    // and the reason comes from the dialog's choice.
                                    RequestParams requestParams = getRequestParams("http://tc.photo-studio.example/community/report");
                                    if (jubaoString.trim().length() == 0) {
                                        requestParams.addBodyParameter("content", "帖子详情举报");
                                    } else {
                                        requestParams.addBodyParameter("content", jubaoString);
                                    }
                                    requestParams.addBodyParameter("reason", type);
                                    requestParams.addBodyParameter("type", "1");
                                    requestParams.addBodyParameter("report_id", post_id);

                                    sendPost(requestParams, new TextCallback() {
                                        @Override
                                        public void onStarted() {
                                            showLoding();
                                        }

                                        @Override
                                        public void onText(String s) {
                                            try {
                                                JSONObject json = new JSONObject(s);
                                                // The server message is shown only for code 200;
                                                // other codes just close the loading dialog, and an
                                                // unparsable body shows "operation failed".
                                                if (json.getInt("code") == 200) {
                                                    ToastUtil.show(json.getString("message"));
                                                }
                                                dismissLoding();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                dismissLoding();
                                                ToastUtil.show("操作失败");
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e, boolean b) {
                                            super.onError(e, b);
                                            Logger.error(e.getMessage());
                                            dismissLoding();
                                        }
                                    });
                                }

                                @Override
                                public void onCencle() {

                                }
                            }, ll_bottom_layout).show();
                        }
                    });
                    sheQuMoreDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(e.getMessage());
                }
            }
        });

        // Tapping the input always targets the post: it resets is_pinglun_type to -1, dropping any
        // earlier reply target. Logged-out users go to login instead and the field loses focus.
        et_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.error("点击");
                //评论
                if (!DialogUtil.isLogin()) {
                    DialogUtil.goToLogin(TopicOfConversationDetailsActivity.this);
                    et_edit.clearFocus();
                    return;
                }
                is_pinglun_type = -1;
                et_edit.setFocusable(true);
                et_edit.setFocusableInTouchMode(true);
                et_edit.requestFocus();
                et_edit.findFocus();
                DialogUtil.showSoftInput(getApplicationContext());
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the open-keyboard flag so later detail reloads stop popping the keyboard.
                isPingLun = false;
                // Whitespace-only input shows "please enter content" and empties the field;
                // nothing is sent.
                if ("".equals(et_edit.getText().toString().trim())) {
                    ToastUtil.show("请输入内容！");
                    et_edit.setText("");
                } else {
                    // -1 sends a new top-level comment; any other value sends a reply to the
                    // com_id/rep_id chosen by the last tap on a comment or reply.
                    if (is_pinglun_type == -1) {
                        //说明直接评论的帖子
                        topicOfCommentHttp();
                    } else {
                        //说明回复别人
                        topicOfreplyHttp(com_id, rep_id);
                    }
                }
            }
        });

        // Soft-keyboard detection: a gap above 100 px between the window's root view and this
        // layout counts as the keyboard being open. For example, with a root of 2000 px and this
        // layout at 1200 px, the gap is 800, so the input stays focusable; when the gap falls
        // back, focusability is dropped so the next tap fires et_edit's click listener rather than
        // only giving focus.
        ll_top_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = (ll_top_root.getRootView().getHeight() - ll_top_root.getHeight());
                if (heightDiff > 100) {
                    et_edit.setFocusable(true);
                    et_edit.setFocusableInTouchMode(true);
                    et_edit.requestFocus();
                    et_edit.findFocus();
                } else {
                    et_edit.setFocusable(false);
                }
            }
        });

    }

    /**
     * Returns the post id, like flag, like count and liker photo list to the caller so its list
     * can update without reloading. Numbers go out as strings. Nothing is returned when the post
     * was reported deleted or no detail has loaded yet.
     */
    @Override
    public void onBackPressed() {
        if (start == 3 || topEntity == null || topEntity.getData() == null) {
            super.onBackPressed();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("id", post_id);
        intent.putExtra("is_zan", "" + topEntity.getData().getIs_zan());
        intent.putExtra("zan_num", "" + topEntity.getData().getZan_num());
        ArrayList<String> list = new ArrayList<>();
        // Copies only the photo strings of the likers, in their current order, with the user's own
        // like first after a local like.
        for (int i = 0; i < topEntity.getData().getZan_photo().size(); i++) {
            list.add(topEntity.getData().getZan_photo().get(i).getPhoto());
        }
        intent.putStringArrayListExtra("zan_list", list);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Detail request; user_id and current_user_id are added only when logged in, so guests still
     * get the post.
     */
    private void topicOfConversationDetailsHttp() {
        RequestParams requestParams = getRequestParams("http://tc.photo-studio.example/community/post_detail_new");
        requestParams.addBodyParameter("post_id", post_id);
        if (DialogUtil.isLogin()) {
            requestParams.addBodyParameter("user_id", getUserId_2());
        }
        if (DialogUtil.isLogin()) {
            requestParams.addBodyParameter("current_user_id", userEntity.getId());
        }
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The whole body is parsed into topEntity, replacing the earlier one. The
                    // loading dialog shown in onStarted is not closed on this path; the
                    // comment-list callback closes it.
                    if (jsonObject.getInt("code") == 200) {
                        Gson gson = new Gson();
                        topEntity = gson.fromJson(s, TopicOfConversationDetailsEntity.class);
                        sharetitle = topEntity.getData().getShare().getTitle();
                        sharecontent = topEntity.getData().getShare().getContent();
                        sharelink = topEntity.getData().getShare().getUrl();
                        user_photo = topEntity.getData().getPhoto();
                        // CommentListHttp's callback uses adapter and linearLayoutManager, which
                        // are assigned just below, so this relies on the comment response arriving
                        // after this callback returns.
                        CommentListHttp(isDesc ? "desc" : "asc", false);
                        lv_list.addItemDecoration(new MyLinearItemDecoration(0));
                        linearLayoutManager = new LinearLayoutManager(TopicOfConversationDetailsActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        lv_list.setLayoutManager(linearLayoutManager);
                        // A new adapter is made on each successful detail load, bound to the
                        // freshly parsed topEntity.
                        adapter = new TopicOfConversationDetailsAdapter();
                        lv_list.setAdapter(adapter);
                    } else if (jsonObject.getInt("code") == 3) {
                        start = 3;
                        ll_top_root.setVisibility(View.GONE);
                        showNullLayout("该帖子已经被删除了，请刷新数据~");
                        dismissLoding();
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                        dismissLoding();
                    }
                    // Runs for every response code, not only success.
                    if (isPingLun) {
                        is_pinglun_type = -1;
                        et_edit.setFocusable(true);
                        et_edit.setFocusableInTouchMode(true);
                        et_edit.requestFocus();
                        et_edit.findFocus();
                        DialogUtil.showSoftInput(getApplicationContext());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.error(e.getMessage());
                    dismissLoding();
                }

            }

            @Override
            public void onError(Throwable e, boolean b) {
                super.onError(e, b);
                Logger.error(e.getMessage());
                // A network failure shows the base error layout in place of the content.
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * Both stay null until the first successful detail response. The comment-list and like
     * callbacks dereference them, so they assume a detail load has already succeeded.
     */
    private TopicOfConversationDetailsAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Fetches the comments in the given order ("desc" or "asc") and replaces the entity's list.
     * isShowLoading is true only for the user's order toggle; the other callers already show the
     * loading dialog, which this callback then closes.
     */
    private void CommentListHttp(String type, final boolean isShowLoading) {
        RequestParams requestParams = getRequestParams("http://tc.photo-studio.example/community/comment_lists");
        // Uses the intent's post_id, the same value stored in post_id.
        requestParams.addBodyParameter("post_id", getIntent().getStringExtra("post_id"));
        if (DialogUtil.isLogin()) {
            requestParams.addBodyParameter("current_user_id", userEntity.getId());
        }
        requestParams.addBodyParameter("type", type);
        if (DialogUtil.isLogin()) {
            requestParams.addBodyParameter("current_user_id", userEntity.getId());
        }
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                if (isShowLoading) {
                    showLoding();
                }
            }

            @Override
            public void onText(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 200) {
                        // The old list is cleared and then replaced by a newly built one, so stale
                        // comments never mix with new ones.
                        topEntity.getData().getTopic_comment().clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<TopicCommentEntity> mList = new ArrayList<TopicCommentEntity>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Gson gson = new Gson();
                            mList.add(gson.fromJson(jsonArray.get(i).toString(), TopicCommentEntity.class));
                        }
                        topEntity.getData().setTopic_comment(mList);
                        adapter.notifyDataSetChanged();
                        // -2, after a new comment, scrolls to position 3, the first comment row.
                        // Otherwise the list scrolls to is_pinglun_type + 2: after a reply from
                        // the row at position 4 it goes to 6, and with -1 (an order toggle or
                        // comment like) it goes to 1, the content row. The input is cleared either
                        // way, and the target resets to -1.
                        if (is_pinglun_type == -2) {
                            linearLayoutManager.scrollToPositionWithOffset(3, 0);
                            et_edit.setText("");
                        } else {
                            linearLayoutManager.scrollToPositionWithOffset(is_pinglun_type + 2, 0);
                            et_edit.setText("");
                        }
                        is_pinglun_type = -1;
                    }
                    // Closes the loading dialog for any code, including the one left open by the
                    // detail, comment or reply request that triggered this fetch.
                    dismissLoding();

                    // Handles the one-time "open to comment" request after the first comment load;
                    // logged-out users are sent to login instead.
                    if (isPinglun) {
                        if (!DialogUtil.isLogin()) {
                            DialogUtil.goToLogin(TopicOfConversationDetailsActivity.this);
                            et_edit.clearFocus();
                        } else {
                            is_pinglun_type = -1;
                            et_edit.setFocusable(true);
                            et_edit.setFocusableInTouchMode(true);
                            et_edit.requestFocus();
                            et_edit.findFocus();
                            DialogUtil.showSoftInput(getApplicationContext());
                        }
                        isPinglun = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                    Logger.error(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, boolean b) {
                super.onError(e, b);
                Logger.error(e.getMessage());
                dismissLoding();
            }
        });
    }

    //评论帖子
    private void topicOfCommentHttp() {
        // Sends the input text as a new comment on the post. On success the target becomes -2 so
        // the refetched list jumps to the first comment row, and the loading dialog stays up until
        // the comment list arrives. A failure or bad body shows the server message or the error
        // layout.
        RequestParams requestParams = getRequestParams("http://tc.photo-studio.example/community/comment");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("comment", et_edit.getText().toString());
        requestParams.addBodyParameter("post_id", getIntent().getStringExtra("post_id"));

        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                Logger.error(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 200) {
                        is_pinglun_type = -2;
                        com_id = -1;
                        CommentListHttp(isDesc ? "desc" : "asc", false);
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                        dismissLoding();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.error(e.getMessage());
                    dismissLoding();
                    showErrorLayout();
                }
            }

            @Override
            public void onError(Throwable e, boolean b) {
                super.onError(e, b);
                Logger.error(e.getMessage());
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    //回复帖子
    private void topicOfreplyHttp(int comment_id, int reply_id) {
        // Sends the input text as a reply. comment_id is always the parent comment; reply_id
        // equals it when the row was tapped, or is a specific reply's id when that reply's text
        // was tapped. Success leaves is_pinglun_type unchanged so the refreshed list scrolls near
        // the tapped row.
        Logger.error("comment_id  :   " + comment_id);
        Logger.error("reply_id  :   " + reply_id);
        RequestParams requestParams = getRequestParams("http://tc.photo-studio.example/community/reply");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("comment", et_edit.getText().toString());
        requestParams.addBodyParameter("post_id", getIntent().getStringExtra("post_id"));
        requestParams.addBodyParameter("comment_id", comment_id + "");//评论ID
        requestParams.addBodyParameter("reply_id", reply_id + "");//回复ID
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                Logger.error(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 200) {
                        CommentListHttp(isDesc ? "desc" : "asc", false);
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                        dismissLoding();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.error(e.getMessage());
                    dismissLoding();
                    showErrorLayout();
                }
            }

            @Override
            public void onError(Throwable e, boolean b) {
                super.onError(e, b);
                Logger.error(e.getMessage());
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    //点赞
    private void zanHttp(final boolean isLike, final String type, final int position) {
        // type "1" likes the post, using post_id; type "2" likes the comment at index position of
        // the comment list, using its id. The request carries no like/unlike flag; isLike only
        // picks how the local state changes after a success.
        RequestParams requestParams = getRequestParams("http://tc.photo-studio.example/community/zan_new");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        if ("1".equals(type)) {
            requestParams.addBodyParameter("post_id", getIntent().getStringExtra("post_id"));
        } else {
            requestParams.addBodyParameter("post_id", topEntity.getData().getTopic_comment().get(position).getId());
        }
        requestParams.addBodyParameter("type", type);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onText(String s) {
                Logger.error(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 200) {
                        // Post likes are applied locally without a refetch: zan_num is parsed,
                        // stepped and stored back as a string. Unliking from "5" gives "4", clears
                        // is_zan and removes the first liker whose photo equals the user's photo;
                        // liking from "5" gives "6", sets is_zan and puts the user's photo first.
                        if (type.equals("1")) {
                            //点赞
                            int num = Integer.valueOf(topEntity.getData().getZan_num());
                            TopicOfConversationDetailsEntity.DataBean.ZanPhotoBean zanPhotoBean =
                                    new TopicOfConversationDetailsEntity.DataBean.ZanPhotoBean();
                            if (!isLike) {
                                ToastUtil.show("取消成功！");
                                topEntity.getData().setIs_zan(0);
                                topEntity.getData().setZan_num((--num) + "");
                                for (int i = 0; i < topEntity.getData().getZan_photo().size(); i++) {
                                    if (topEntity.getData().getZan_photo().get(i).getPhoto().equals(userEntity.getPhoto())) {
                                        topEntity.getData().getZan_photo().remove(i);
                                        break;
                                    }
                                }
                            } else {
                                ToastUtil.show("点赞成功！");
                                topEntity.getData().setIs_zan(1);
                                zanPhotoBean.setPhoto(userEntity.getPhoto());
                                topEntity.getData().getZan_photo().add(0, zanPhotoBean);
                                topEntity.getData().setZan_num((++num) + "");
                            }
                        } else {
                            // Comment likes refetch the whole comment list instead of patching one
                            // entry.
                            CommentListHttp(isDesc ? "desc" : "asc", false);
                        }
                    }
                    // Runs for any code, so the rows always redraw after a like attempt.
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
            public void onError(Throwable e, boolean b) {
                super.onError(e, b);
                Logger.error(e.getMessage());
                dismissLoding();
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Layout resource returned to the base activity, whose views the @ViewInject fields bind
        // to.
        return R.layout.activity_topic_of_conversation_details;
    }


    /**
     * Row order is fixed: 0 is the poster header, 1 the post text and pictures, 2 the like bar,
     * and 3 onward are comments, or a single empty placeholder when there are none.
     */
    class TopicOfConversationDetailsAdapter extends RecyclerView.Adapter<TopicOfConversationDetailsAdapter.TopicOfConversationDetailsHolder> {
        @Override
        public TopicOfConversationDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case CONTENT_HEADVIEW:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.topic_of_conversation_details_list_headview, parent, false);
                    break;
                case CONTENT_TYPE:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.topic_of_conversation_details_list_item, parent, false);
                    break;
                case COMMENT_TYPE:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.topic_of_conversation_details_list_comment_item, parent, false);
                    break;
                case COMMENT_ZAN:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.topic_of_conversation_details_list_zanlist, parent, false);
                    break;
                case COMMENT_NULL:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.topic_of_conversation_details_list_comment_item_null, parent, false);
                    break;

            }
            return new TopicOfConversationDetailsHolder(view);
        }

        @Override
        public void onBindViewHolder(TopicOfConversationDetailsHolder holder, int position) {
            switch (getItemViewType(position)) {
                case CONTENT_HEADVIEW:
                    initHead(holder.itemView);
                    break;
                case CONTENT_TYPE:
                    initContent(holder.itemView, position - 1);
                    break;
                case COMMENT_TYPE:
                    initComment(holder.itemView, (position - 3), position);
                    break;
                case COMMENT_ZAN:
                    initZan(holder.itemView);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            int type = 1;
            if (topEntity.getData().getTopic_comment().size() == 0) {
                switch (position) {
                    case 0:
                        type = CONTENT_HEADVIEW;
                        break;
                    case 1:
                        type = CONTENT_TYPE;
                        break;
                    case 2:
                        type = COMMENT_ZAN;
                        break;
                    case 3:
                        type = COMMENT_NULL;
                        break;
                    default:
                        type = 0;
                        break;
                }
            } else {
                if (position == 0) {
                    type = CONTENT_HEADVIEW;
                } else if (position == 1) {
                    type = CONTENT_TYPE;
                } else if (position == 2) {
                    type = COMMENT_ZAN;
                } else {
                    type = COMMENT_TYPE;
                }
            }
            return type;
        }

        @Override
        public int getItemCount() {
            return topEntity.getData().getTopic_comment().size() == 0 ? 4 : topEntity.getData().getTopic_comment().size() + 3;
        }

        /**
         * Plain holder; each bind looks its views up by id again.
         */
        protected class TopicOfConversationDetailsHolder extends RecyclerView.ViewHolder {

            public TopicOfConversationDetailsHolder(View itemView) {
                super(itemView);

            }
        }

        /**
         * The avatar is tagged with the poster's id, and the click reads the tag back to open that
         * user's community page.
         */
        private void initHead(View view) {
            SimpleDraweeView iv_userhead = (SimpleDraweeView) view.findViewById(R.id.iv_userhead);
            iv_userhead.setImageURI(ImageUtils2.buildImageUri(topEntity.getData().getPhoto()));
            iv_userhead.setTag(topEntity.getData().getId());
            iv_userhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(TopicOfConversationDetailsActivity.this, PersonalCommunityActivity.class);
                    i.putExtra("user_id", iv_userhead.getTag().toString());
                    startActivity(i);
                }
            });
            ((TextView) view.findViewById(R.id.tv_name)).setText(topEntity.getData().getName());
            SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd");
            // create_time holds seconds, so it is multiplied by 1000 to get milliseconds and shown
            // as month-day only.
            Date date = new Date((Long.parseLong(topEntity.getData().getCreate_time())) * 1000);
            ((TextView) view.findViewById(R.id.tv_time)).setText(sdf3.format(date).toString());
            LinearLayout ll_xingxing = (LinearLayout) view.findViewById(R.id.ll_xingxing);
            // A rating of "0" or "" hides the stars; otherwise five 17 dp stars are drawn with the
            // first stars_num filled, so "3" gives three filled and two empty. The views are
            // removed first so a rebind doesn't append more.
            if ("0".equals(topEntity.getData().getStars_num()) || "".equals(topEntity.getData().getStars_num())) {
                ll_xingxing.setVisibility(View.GONE);
            } else {
                ll_xingxing.setVisibility(View.VISIBLE);
                ll_xingxing.removeAllViews();
                for (int i = 0; i < 5; i++) {
                    ImageView imageView = new ImageView(TopicOfConversationDetailsActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dp2px(17), ScreenUtil.dp2px(17));
                    imageView.setLayoutParams(params);
                    if (i < Integer.valueOf(topEntity.getData().getStars_num())) {
                        imageView.setImageResource(R.drawable.hunsha_xinxin_pressed);
                    } else {
                        imageView.setImageResource(R.drawable.pingjia_defult);
                    }
                    ll_xingxing.addView(imageView);
                }
            }
            LinearLayout ll_right_city = (LinearLayout) view.findViewById(R.id.ll_right_city);
            TextView tv_right_city = (TextView) view.findViewById(R.id.tv_right_city);
            // An empty city hides the location badge.
            if (topEntity.getData().getCity().equals("")) {
                ll_right_city.setVisibility(View.GONE);
            } else {
                ll_right_city.setVisibility(View.VISIBLE);
                tv_right_city.setText(topEntity.getData().getCity());
            }
        }

        /**
         * Thumbnails with a non-empty thumb_url decide the layout. 0 hides the picture area; 1
         * shows one 500x500 px image; 2 shows two squares; 4 shows four squares; 3 or 5 and more
         * use a 3-column grid capped at 9. position is not used in the layout.
         */
        private void initContent(View view, final int position) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(topEntity.getData().getContent().trim());
            RelativeLayout ll_tupian = (RelativeLayout) view.findViewById(R.id.ll_tupian);
            List<String> mList = new ArrayList<>();
            for (int i = 0; i < topEntity.getData().getPicture().size(); i++) {
                if (!TextUtils.isEmpty(topEntity.getData().getPicture().get(i).getThumb_url())) {
                    mList.add(topEntity.getData().getPicture().get(i).getThumb_url());
                }
            }

            RecyclerView rv_item_image = (RecyclerView) view.findViewById(R.id.rv_item_image);

            SimpleDraweeView sdv_image_tu_two = (SimpleDraweeView) view.findViewById(R.id.sdv_image_tu_two);
            SimpleDraweeView sdv_image_tu = (SimpleDraweeView) view.findViewById(R.id.sdv_image_tu);
            SimpleDraweeView sdv_image_tu_three = (SimpleDraweeView) view.findViewById(R.id.sdv_image_tu_three);
            SimpleDraweeView sdv_image_tu_four = (SimpleDraweeView) view.findViewById(R.id.sdv_image_tu_four);
            if (mList.size() == 0) {
                //说明帖子没有上传图片
                ll_tupian.setVisibility(View.GONE);
            } else if (mList.size() == 1) {
                //有一张图片
                ll_tupian.setVisibility(View.VISIBLE);
                rv_item_image.setVisibility(View.GONE);
                sdv_image_tu_two.setVisibility(View.GONE);
                sdv_image_tu_three.setVisibility(View.GONE);
                sdv_image_tu_four.setVisibility(View.GONE);
                sdv_image_tu.setVisibility(View.VISIBLE);
                // The single-image case loads the first picture's full url, not the thumbnail in
                // mList.
                sdv_image_tu.setImageURI(ImageUtils2.buildImageUri(topEntity.getData().getPicture().get(0).getUrl()));
                sdv_image_tu.getLayoutParams().width = 500;
                sdv_image_tu.getLayoutParams().height = 500;
            } else if (mList.size() == 2) {
                //有两张图片
                ll_tupian.setVisibility(View.VISIBLE);
                rv_item_image.setVisibility(View.GONE);
                sdv_image_tu_three.setVisibility(View.GONE);
                sdv_image_tu_four.setVisibility(View.GONE);
                sdv_image_tu_two.setVisibility(View.VISIBLE);
                sdv_image_tu.setVisibility(View.VISIBLE);
                // Two side by side: each square is (screen width - 32 dp) / 2. On a 1080 px screen
                // at density 3, that is (1080 - 96) / 2 = 492 px.
                int height = (ScreenUtil.getScreenWidth(TopicOfConversationDetailsActivity.this) - ScreenUtil.dp2px(32)) / 2;
                sdv_image_tu.getLayoutParams().width = height;
                sdv_image_tu.getLayoutParams().height = height;
                sdv_image_tu_two.getLayoutParams().width = height;
                sdv_image_tu_two.getLayoutParams().height = height;
                sdv_image_tu.setImageURI(ImageUtils2.buildImageUri(mList.get(0)));
                sdv_image_tu_two.setImageURI(ImageUtils2.buildImageUri(mList.get(1)));
            } else if (mList.size() == 4) {
                //有四张图片
                ll_tupian.setVisibility(View.VISIBLE);
                rv_item_image.setVisibility(View.GONE);
                sdv_image_tu_three.setVisibility(View.VISIBLE);
                sdv_image_tu_four.setVisibility(View.VISIBLE);
                sdv_image_tu_two.setVisibility(View.VISIBLE);
                sdv_image_tu.setVisibility(View.VISIBLE);
                // Four pictures use a third of the width per square, (screen width - 40 dp) / 3,
                // the same cell size as the grid; at 1080 px and density 3 that is (1080 - 120) /
                // 3 = 320 px.
                int height = (ScreenUtil.getScreenWidth(TopicOfConversationDetailsActivity.this) - ScreenUtil.dp2px(40)) / 3;
                sdv_image_tu.getLayoutParams().width = height;
                sdv_image_tu.getLayoutParams().height = height;
                sdv_image_tu_two.getLayoutParams().width = height;
                sdv_image_tu_two.getLayoutParams().height = height;
                sdv_image_tu_three.getLayoutParams().width = height;
                sdv_image_tu_three.getLayoutParams().height = height;
                sdv_image_tu_four.getLayoutParams().width = height;
                sdv_image_tu_four.getLayoutParams().height = height;
                sdv_image_tu.setImageURI(ImageUtils2.buildImageUri(mList.get(0)));
                sdv_image_tu_two.setImageURI(ImageUtils2.buildImageUri(mList.get(1)));
                sdv_image_tu_three.setImageURI(ImageUtils2.buildImageUri(mList.get(2)));
                sdv_image_tu_four.setImageURI(ImageUtils2.buildImageUri(mList.get(3)));
            } else {
                ll_tupian.setVisibility(View.VISIBLE);
                rv_item_image.setVisibility(View.VISIBLE);
                sdv_image_tu_two.setVisibility(View.GONE);
                sdv_image_tu_three.setVisibility(View.GONE);
                sdv_image_tu_four.setVisibility(View.GONE);
                sdv_image_tu.setVisibility(View.GONE);
                // The decoration count guard stops a rebind from stacking another spacing
                // decoration on the recycled grid.
                if (rv_item_image.getItemDecorationCount() == 0) {
                    rv_item_image.addItemDecoration(new MyLinearItemDecoration(0));
                }
                rv_item_image.setLayoutManager(new GridLayoutManager(TopicOfConversationDetailsActivity.this, 3));
                // A new adapter is made on each bind and captures this bind's thumbnail list.
                RecyclerView.Adapter imageAdapter = new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // Each cell is a square image with 8-px rounded corners, showing the
                        // placeholder both while loading and on failure. Its width is a third of
                        // (screen width - 40 dp), with an 8 dp right and bottom margin.
                        RoundingParams roundingParams = RoundingParams.fromCornersRadius(8f);
                        final Resources res = getContext().getResources();
                        final GenericDraweeHierarchy heroHierarchy = new GenericDraweeHierarchyBuilder(res)
                                .setPlaceholderImage(getReDrawable(R.drawable.placeholder))
                                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                                .setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.placeholder))
                                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                                .setRoundingParams(roundingParams).build();

                        SimpleDraweeView itemView = new SimpleDraweeView(getContext());
                        int total_width = ScreenUtil.getScreenWidth(TopicOfConversationDetailsActivity.this) - ScreenUtil.dp2px(40);
                        int width = total_width / 3;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                        params.setMargins(0, 0, ScreenUtil.dp2px(8), ScreenUtil.dp2px(8));
                        itemView.setLayoutParams(params);
                        itemView.setHierarchy(heroHierarchy);
                        itemView.setAspectRatio(1f);
                        ImageViewHolder holder = new ImageViewHolder(itemView);
                        return holder;
                    }

                    @Override
                    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.itemView;
                        simpleDraweeView.setImageURI(ImageUtils2.buildImageUri(mList.get(position)));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The preview gets full-size urls (getUrl), not thumbnails, and
                                // opens at the tapped picture's position among those urls.
                                ArrayList<String> mList2 = new ArrayList<>();
                                // With every picture having both urls, tapping grid cell 2
                                // increments index at i = 0 and i = 1, while thumbs is still below
                                // 2, and stops there, so the preview opens at index 2.
                                int index = 0;
                                int thumbs = 0;
                                for (int i = 0; i < topEntity.getData().getPicture().size(); i++) {
                                    if (!TextUtils.isEmpty(topEntity.getData().getPicture().get(i).getUrl())) {
                                        mList2.add(topEntity.getData().getPicture().get(i).getUrl());
                                        if (thumbs < position) {
                                            index++;
                                        }
                                    }
                                    if (!TextUtils.isEmpty(topEntity.getData().getPicture().get(i).getThumb_url())) {
                                        thumbs++;
                                    }
                                }
                                Intent intent = new Intent(TopicOfConversationDetailsActivity.this, PreviewBigActivity.class);
                                intent.putExtra("string", mList2);
                                intent.putExtra("index", index);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        // At most nine thumbnails are shown, even when more exist.
                        return mList.size() <= 9 ? mList.size() : 9;
                    }

                    class ImageViewHolder extends RecyclerView.ViewHolder {

                        public ImageViewHolder(View itemView) {
                            super(itemView);
                        }
                    }
                };
                rv_item_image.setAdapter(imageAdapter);
            }
            lv_list.smoothScrollToPosition(0);
        }

        /**
         * Binds the like bar: the heart reflects the post's is_zan, and up to three liker avatars
         * are stacked next to the count. The comment button opens the input for a top-level
         * comment.
         */
        private void initZan(View view) {
            LinearLayout rl_zan = (LinearLayout) view.findViewById(R.id.rl_zan);
            LinearLayout ll_dianzan_layout = (LinearLayout) view.findViewById(R.id.ll_dianzan_layout_click);
            ImageView iv_dianzan = (ImageView) view.findViewById(R.id.iv_dianzan);
            LinearLayout ll_pinglun_layout = (LinearLayout) view.findViewById(R.id.ll_pinglun_layout_click);
            TextView tv_zan_num = (TextView) view.findViewById(R.id.tv_zan_num);
            RelativeLayout ll_layout_zan_photo = (RelativeLayout) view.findViewById(R.id.ll_layout_zan_photo);
            if (topEntity.getData().getIs_zan() == 0)
                iv_dianzan.setImageResource(R.drawable.shequ_zan);//否
            else
                iv_dianzan.setImageResource(R.drawable.shequ_zan_pressed_xin);//是
            ll_dianzan_layout.setOnClickListener(new View.OnClickListener() {//点赞
                @Override
                public void onClick(View v) {
                    if (!DialogUtil.isLogin()) {
                        DialogUtil.goToLogin(TopicOfConversationDetailsActivity.this);
                        return;
                    }
                    // The current is_zan decides the call: 0 sends a like, anything else an
                    // unlike, both with type "1".
                    if (topEntity.getData().getIs_zan() == 0)
                        zanHttp(true, "1", 0);
                    else
                        zanHttp(false, "1", 0);
                }
            });
            // With no likers the avatar row is hidden and cleared so a recycled view shows no old
            // avatars.
            if (topEntity.getData().getZan_photo().size() == 0) {
                rl_zan.setVisibility(View.GONE);
                if (ll_layout_zan_photo.getChildCount() > 0) {
                    ll_layout_zan_photo.removeAllViews();
                }
            } else {
                rl_zan.setVisibility(View.VISIBLE);
                tv_zan_num.setText(topEntity.getData().getZan_num() + "");
                if (ll_layout_zan_photo.getChildCount() > 0) {
                    ll_layout_zan_photo.removeAllViews();
                }
                topEntity.getData().getZan_photo().size();
                int total;
                // At most three avatars are drawn, however many likers exist.
                if (topEntity.getData().getZan_photo().size() > 3) {//判断点赞的数量是否大于3个
                    total = 3;
                } else {
                    total = topEntity.getData().getZan_photo().size();
                }
                for (int i = 0; i < total; i++) {//循环点赞的用户列表
                    ImageView imageview = new ImageView(TopicOfConversationDetailsActivity.this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dp2px(20), ScreenUtil.dp2px(20));
                    // Avatars are 20 dp wide at left offsets of 0, 15 and 30 dp, so each covers
                    // the previous one by 5 dp.
                    if (i == 1) {
                        params.setMargins(ScreenUtil.dp2px(15), 0, 0, 0);
                    } else if (i == 2) {
                        params.setMargins(ScreenUtil.dp2px(30), 0, 0, 0);
                    }
                    imageview.setLayoutParams(params);
                    ImageOptions options = new ImageOptions.Builder()
                            .setCircular(true).build();
                    if ("".equals(topEntity.getData().getZan_photo().get(i).getPhoto()) || "http://".equals(topEntity.getData().getZan_photo().get(i).getPhoto())) {
                        imageview.setImageResource(R.drawable.dordelia_show_head_home);
                    } else {
                        // relative paths get the image host prepended
                        if (!(topEntity.getData().getZan_photo().get(i).getPhoto().startsWith("http://") || topEntity.getData().getZan_photo().get(i).getPhoto().startsWith("https://"))) {
                            x.image().bind(imageview, "http://imgc.photo-studio.example/" + topEntity.getData().getZan_photo().get(i).getPhoto(), options);
                        } else {
                            x.image().bind(imageview, topEntity.getData().getZan_photo().get(i).getPhoto(), options);
                        }
                    }
                    ll_layout_zan_photo.addView(imageview);
                }
            }
            ll_pinglun_layout.setOnClickListener(new View.OnClickListener() {//回复
                @Override
                public void onClick(View v) {
                    if (!DialogUtil.isLogin()) {
                        DialogUtil.goToLogin(TopicOfConversationDetailsActivity.this);
                        et_edit.clearFocus();
                        return;
                    }

                    // The like bar's comment button always targets the post itself (-1).
                    is_pinglun_type = -1;
                    et_edit.setFocusable(true);
                    et_edit.setFocusableInTouchMode(true);
                    et_edit.requestFocus();
                    et_edit.findFocus();
                    DialogUtil.showSoftInput(getApplicationContext());
                }
            });
        }

        /**
         * position is the comment's index in the list; type is the row's adapter position, stored
         * as is_pinglun_type when the row or a reply is tapped so the post-reply refresh can
         * scroll back near it.
         */
        private void initComment(View view, final int position, final int type) {
            final TextView moreTextView = (TextView) view.findViewById(R.id.tv_more_reply);

            SimpleDraweeView iv_userhead = (SimpleDraweeView) view.findViewById(R.id.iv_userhead);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            TextView tv_pinglun_num = (TextView) view.findViewById(R.id.tv_comment_pinglun_num);
            TextView tv_zan_num = (TextView) view.findViewById(R.id.tv_comment_zan_num);
            LinearLayout ll_comment_click = (LinearLayout) view.findViewById(R.id.ll_comment_click);
            LinearLayout ll_huifu = (LinearLayout) view.findViewById(R.id.ll_huifu);
            LinearLayout ll_comment_zan_layout = (LinearLayout) view.findViewById(R.id.ll_comment_zan_layout);
            LinearLayout ll_comment_all = (LinearLayout) view.findViewById(R.id.ll_comment_all);
            TextView tv_comment_title = (TextView) view.findViewById(R.id.tv_comment_title);
            RelativeLayout rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
            TextView tv_louceng = (TextView) view.findViewById(R.id.tv_louceng);
            ImageView iv_comment_is_zan = (ImageView) view.findViewById(R.id.iv_comment_is_zan);
            // Shows the comment's like count, its floor label ("floor" suffix) and the number of
            // replies it has.
            tv_zan_num.setText(topEntity.getData().getTopic_comment().get(position).getZan());
            tv_louceng.setText(topEntity.getData().getTopic_comment().get(position).getFloor() + "楼");
            tv_pinglun_num.setText(topEntity.getData().getTopic_comment().get(position).getReply_list().size() + "");//回复数量
            final TextView tv_comment_type = (TextView) view.findViewById(R.id.tv_comment_type);
            final ImageView iv_comment_type = (ImageView) view.findViewById(R.id.iv_comment_type);
            final LinearLayout ll_comment_type = (LinearLayout) view.findViewById(R.id.ll_comment_type);
            iv_userhead.setImageURI(ImageUtils2.buildImageUri(topEntity.getData().getTopic_comment().get(position).getPhoto()));

            tv_name.setText(topEntity.getData().getTopic_comment().get(position).getName());
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            // create_time is in seconds, multiplied to milliseconds and shown as month-day.
            tv_time.setText(sdf.format(new Date(Long.valueOf(topEntity.getData().getTopic_comment().get(position).getCreate_time()) * 1000)));
            tv_content.setText(topEntity.getData().getTopic_comment().get(position).getComment().trim());
            final int size = topEntity.getData().getTopic_comment().get(position).getReply_list().size();

            // A comment's like flag is a string, unlike the post's int flag; only "0" shows the
            // empty heart.
            if (topEntity.getData().getTopic_comment().get(position).getIs_zan().equals("0")) {
                iv_comment_is_zan.setImageResource(R.drawable.shequ_zan_defult);
            } else {
                iv_comment_is_zan.setImageResource(R.drawable.shequ_zan_pressed);
            }

            ll_comment_zan_layout.setOnClickListener(new View.OnClickListener() {//评论中点赞
                @Override
                public void onClick(View v) {
                    if (!DialogUtil.isLogin()) {
                        DialogUtil.goToLogin(TopicOfConversationDetailsActivity.this);
                        return;
                    }
                    // The comment's current flag picks like or unlike, sent as type "2" with the
                    // comment's index.
                    if (topEntity.getData().getTopic_comment().get(position).getIs_zan().equals("0"))
                        zanHttp(true, "2", position);
                    else
                        zanHttp(false, "2", position);
                }
            });

            iv_userhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(TopicOfConversationDetailsActivity.this, PersonalCommunityActivity.class);
                    i.putExtra("user_id", topEntity.getData().getTopic_comment().get(position).getUser_id());
                    startActivity(i);
                }
            });
            // Only the first comment row shows the comments title and the order switch; its label
            // reads "ascending" or "descending" to match isDesc.
            if (position == 0) {
                tv_comment_title.setVisibility(View.VISIBLE);
                ll_comment_type.setVisibility(View.VISIBLE);
                rl_layout.setVisibility(View.VISIBLE);
                if (!isDesc) {
                    tv_comment_type.setText("正序");
                    iv_comment_type.setImageResource(R.drawable.dordelia_icon_sq_zheng);
                } else {
                    tv_comment_type.setText("倒序");
                    iv_comment_type.setImageResource(R.drawable.dordelia_icon_sq_dao);
                }
            } else {
                tv_comment_title.setVisibility(View.GONE);
                ll_comment_type.setVisibility(View.GONE);
                rl_layout.setVisibility(View.GONE);
            }
            if (size == 0) {
                //没有回复
                ll_comment_all.setVisibility(View.GONE);
            } else {
                ll_comment_all.setVisibility(View.VISIBLE);

            }
            int total;
            // Up to three replies are shown inline; more than three also shows the "more replies"
            // link.
            if (size > 3) {
                moreTextView.setVisibility(View.VISIBLE);
                total = 3;
            } else {
                moreTextView.setVisibility(View.GONE);
                total = size;
            }

            // Rows are recycled, so earlier reply lines are removed before this comment's are
            // added.
            if (ll_huifu.getChildCount() > 0) {
                ll_huifu.removeAllViews();
            }

            // Requests the opposite order with a loading dialog and flips isDesc at once, before
            // the response arrives.
            ll_comment_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDesc) {   //是倒序
                        CommentListHttp("asc", true);
                        isDesc = false;
                    } else {       //是正序
                        CommentListHttp("desc", true);
                        isDesc = true;
                    }
                }
            });

            // Tapping anywhere on the comment makes it the reply target: both com_id and rep_id
            // take the comment's id, and the ids are parsed as ints.
            ll_comment_click.setOnClickListener(new View.OnClickListener() {//整个条目的点击
                @Override
                public void onClick(View v) {
                    if (!DialogUtil.isLogin()) {
                        DialogUtil.goToLogin(TopicOfConversationDetailsActivity.this);
                        et_edit.clearFocus();
                        return;
                    }
                    et_edit.setFocusable(true);
                    et_edit.setFocusableInTouchMode(true);
                    et_edit.requestFocus();
                    et_edit.findFocus();
                    DialogUtil.showSoftInput(getApplicationContext());
                    is_pinglun_type = type;
                    com_id = Integer.valueOf(topEntity.getData().getTopic_comment().get(position).getId());
                    rep_id = Integer.valueOf(topEntity.getData().getTopic_comment().get(position).getId());
                }
            });
            // Each inline reply is one line, "name reply cname: text", with three tap areas: the
            // name opens the replier's profile (user_id), cname opens the replied-to user's
            // profile (cuser_id), and the text makes this reply the reply target.
            for (int i = 0; i < total; i++) {
                final TextView textView = new TextView(TopicOfConversationDetailsActivity.this);
                textView.setTextColor(getResources().getColor(R.color.text_color_99));
                textView.setTextSize(12);
                // The tag holds the reply index i, and the spans read it back at tap time to find
                // their reply.
                textView.setTag(i);
                SpannableStringBuilder builderName = new SpannableStringBuilder();
                builderName.append(topEntity.getData().getTopic_comment().get(position).getReply_list().get(i).getName());
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent i = new Intent(TopicOfConversationDetailsActivity.this, PersonalCommunityActivity.class);
                        i.putExtra("user_id", topEntity.getData().getTopic_comment().get(position).getReply_list().get(Integer.valueOf(textView.getTag().toString())).getUser_id());
                        startActivity(i);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.text_color_262626));
                        //去掉下划线
                        ds.setUnderlineText(false);
                    }
                };
                // Each span covers its own builder's whole text before the builders are joined, so
                // a tap lands only on the part it was made for.
                builderName.setSpan(clickableSpan, 0, topEntity.getData().getTopic_comment().get(position).getReply_list().get(i).getName().length(), 0);

                SpannableStringBuilder builderCname = new SpannableStringBuilder();
                builderCname.append(topEntity.getData().getTopic_comment().get(position).getReply_list().get(i).getCname());
                ClickableSpan clickableSpan2 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent i = new Intent(TopicOfConversationDetailsActivity.this, PersonalCommunityActivity.class);
                        i.putExtra("user_id", topEntity.getData().getTopic_comment().get(position).getReply_list().get(Integer.valueOf(textView.getTag().toString())).getCuser_id());
                        startActivity(i);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.text_color_262626));
                        //去掉下划线
                        ds.setUnderlineText(false);
                    }
                };
                builderCname.setSpan(clickableSpan2, 0, topEntity.getData().getTopic_comment().get(position).getReply_list().get(i).getCname().length(), 0);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(topEntity.getData().getTopic_comment().get(position).getReply_list().get(i).getComment());
                ClickableSpan clickableSpan1 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (!DialogUtil.isLogin()) {
                            DialogUtil.goToLogin(TopicOfConversationDetailsActivity.this);
                            et_edit.clearFocus();
                            return;
                        }
                        et_edit.setFocusable(true);
                        et_edit.setFocusableInTouchMode(true);
                        et_edit.requestFocus();
                        et_edit.findFocus();
                        DialogUtil.showSoftInput(getApplicationContext());
                        is_pinglun_type = type;
                        com_id = Integer.valueOf(topEntity.getData().getTopic_comment().get(position).getId());
                        // Replying to a reply keeps the parent comment in com_id and stores that
                        // reply's id in rep_id.
                        rep_id = Integer.valueOf(topEntity.getData().getTopic_comment().get(position).getReply_list().get(Integer.valueOf(textView.getTag().toString())).getId());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.text_color_66));
                        //去掉下划线
                        ds.setUnderlineText(false);
                    }
                };
                builder.setSpan(clickableSpan1, 0, topEntity.getData().getTopic_comment().get(position).getReply_list().get(i).getComment().length(), 0);
                // ClickableMovementMethod is installed on the line; the line itself is made
                // non-focusable and non-clickable, leaving taps to the spans.
                textView.setMovementMethod(ClickableMovementMethod.getInstance());
                textView.setFocusable(false);
                textView.setClickable(false);
                textView.setLongClickable(false);
                // The name builder is appended to, so its span keeps covering the name while the
                // other parts follow with their own spans.
                textView.setText(builderName.append(" 回复 ").append(builderCname).append("：").append(builder), TextView.BufferType.SPANNABLE);
                ll_huifu.addView(textView);

                // Opens the full reply list, passing the whole comment entity, its reply count,
                // the post id and the comment id.
                moreTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(TopicOfConversationDetailsActivity.this, MoreCommentListActivity.class);
                        i.putExtra("comment_count", topEntity.getData().getTopic_comment().get(position).getReply_list().size());
                        i.putExtra("topicCommentEntity", topEntity.getData().getTopic_comment().get(position));
                        i.putExtra("post_id", getIntent().getStringExtra("post_id"));
                        i.putExtra("comment_id", topEntity.getData().getTopic_comment().get(position).getId());
                        startActivity(i);
                    }
                });
                iv_userhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(TopicOfConversationDetailsActivity.this, PersonalCommunityActivity.class);
                        i.putExtra("user_id", topEntity.getData().getTopic_comment().get(position).getUser_id());
                        startActivity(i);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so a share started in another app can report back through
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
