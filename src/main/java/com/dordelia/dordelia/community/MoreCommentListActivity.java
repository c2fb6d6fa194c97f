/*
 * Shows one comment as a header above the list of replies to it, loads those replies from the
 * server and posts new ones. init reads the intent extras, builds the header, wires the edit box
 * and submit button, then starts the first list load. A successful post calls MoreCommentListHttp
 * again, which clears and refills commentList and notifies the adapter that reads that same list.
 * comment_id stays fixed for the screen, while reply_id changes: tapping the edit box points it
 * back at the top comment, and tapping a row points it at that reply, so the next submit answers
 * whichever was tapped last.
 */
package com.dordelia.dordelia.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.TopicCommentEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.widget.ClickableMovementMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class MoreCommentListActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    @ViewInject(R.id.lv_list)
    private ListView lv_list;
    @ViewInject(R.id.et_edit)
    private EditText et_edit;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    /**
     * Filled only by MoreCommentListHttp and read directly by the adapter; it is cleared before
     * each refill so repeated loads do not duplicate rows.
     */
    private ArrayList<TopicCommentEntity.ReplyListBean> commentList;
    /**
     * Month and day only, so replies from different years show the same way.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
    private MoreCommentListAdapter adapter;
    private TopicCommentEntity topicCommentEntity;
    private String post_id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_comment_list;
    }

    private void init() {
        commentList = new ArrayList<>();
        // A missing count extra falls back to 0, giving a title of "0条回复".
        setTitle(getIntent().getIntExtra("comment_count", 0) + "条回复");
        // The header below reads this entity without a null check, so callers must pass it.
        topicCommentEntity = getIntent().getParcelableExtra("topicCommentEntity");
        post_id = getIntent().getStringExtra("post_id");
        comment_id = getIntent().getStringExtra("comment_id");//回复的comment ID

        // Starts equal to comment_id, so a submit before any row is tapped replies to the top
        // comment itself.
        reply_id = getIntent().getStringExtra("comment_id");
        Logger.e(commentList.size() + "");
        // Inflated against lv_list for its layout params but not attached, because addHeaderView
        // attaches it.
        View view = LayoutInflater.from(MoreCommentListActivity.this).inflate(R.layout.more_comment_list_headview, lv_list, false);
        SimpleDraweeView iv_userhead = (SimpleDraweeView) view.findViewById(R.id.iv_userhead);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        iv_userhead.setImageURI(ImageUtils2.buildImageUri(topicCommentEntity.getPhoto()));
        tv_name.setText(topicCommentEntity.getName());
        tv_content.setText(topicCommentEntity.getComment());
        // create_time holds seconds and Date needs milliseconds, so 60 becomes 60000.
        Date date = new Date(Long.valueOf(topicCommentEntity.getCreate_time()) * 1000);
        tv_time.setText(sdf.format(date));

        TextView tv_look_psot = (TextView) view.findViewById(R.id.tv_look_psot);
        // Closing this screen returns to the post it was opened from.
        tv_look_psot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_userhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreCommentListActivity.this, PersonalCommunityActivity.class);
                intent.putExtra("user_id", topicCommentEntity.getUser_id());
                startActivity(intent);
            }
        });
        // Added before setAdapter, which older Android versions require for list headers.
        lv_list.addHeaderView(view);

        adapter = new MoreCommentListAdapter();
        lv_list.setAdapter(adapter);
        // Logged-out users are sent to login and the box loses focus; logged-in users get focus
        // and the keyboard, and the reply target is reset to the top comment.
        et_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("点击");
                if (!DialogUtil.isLogin()) {
                    DialogUtil.goToLogin(MoreCommentListActivity.this);
                    et_edit.clearFocus();
                } else {
                    et_edit.setFocusable(true);
                    et_edit.setFocusableInTouchMode(true);
                    et_edit.requestFocus();
                    et_edit.findFocus();
                    DialogUtil.showSoftInput(getApplicationContext());
                    reply_id = getIntent().getStringExtra("comment_id");
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is empty or only whitespace is rejected, and the box is cleared of
                // those spaces.
                if ("".equals(et_edit.getText().toString().trim())) {
                    ToastUtil.show("请输入内容！");
                    et_edit.setText("");
                } else {
                    topicOfreplyHttp(comment_id, reply_id);
                }
            }
        });
        MoreCommentListHttp();//回复列表
    }

    /**
     * Loads the replies with a GET on comment_id, adding current_user_id only when someone is
     * logged in.
     */
    private void MoreCommentListHttp() {
        RequestParams params = getRequestParams("http://api.example/community/reply_list");
        params.addBodyParameter("comment_id", comment_id);
        if (DialogUtil.isLogin()) {
            params.addBodyParameter("current_user_id", userEntity.getId());
        }
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 replaces the list; any other code leaves the old rows in
                    // place.
                    if (jsonObject.getInt("code") == 200) {
                        commentList.clear();
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            // Each array element is turned back into a string and mapped by Gson
                            // to a reply bean.
                            TopicCommentEntity.ReplyListBean replyListBean = new Gson().fromJson(data.get(i).toString(), TopicCommentEntity.ReplyListBean.class);
                            commentList.add(replyListBean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Runs after every parsed response, including the reload after a post, so the
                    // box is emptied and made unfocusable until it is tapped again.
                    et_edit.setText("");
                    et_edit.setFocusable(false);
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                    Logger.e(e.getMessage());
                }
            }

            // A network failure hides the spinner and swaps in the error layout; the list keeps
            // whatever it held.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                dismissLoding();
                showErrorLayout();
            }
        });
    }

    private String comment_id;
    private String reply_id;

    /**
     * Posts the typed text as a reply, sending the fixed comment_id and the current reply_id, and
     * reads user_id from userEntity.
     */
    private void topicOfreplyHttp(String comment_id, String reply_id) {
        Logger.e("comment_id  :  " + comment_id);
        Logger.e("reply_id  :  " + reply_id);
        RequestParams params = getRequestParams("http://api.example/community/reply");
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("comment", et_edit.getText().toString());
        params.addBodyParameter("post_id", getIntent().getStringExtra("post_id"));
        params.addBodyParameter("comment_id", comment_id);
        params.addBodyParameter("reply_id", reply_id);
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On success the spinner stays up, because the reload shows and dismisses its
                    // own spinner.
                    if (jsonObject.getInt("code") == 200) {
                        MoreCommentListHttp();
                    } else {
                        // The server's message is shown as is and the typed text is kept, so the
                        // user can retry.
                        ToastUtil.show(jsonObject.getString("message"));
                        dismissLoding();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    // Unparseable responses hide the spinner and show the error layout.
                    dismissLoding();
                    showErrorLayout();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                showErrorLayout();
                dismissLoding();
            }
        });
    }


    /**
     * Rows come straight from commentList; the header view is not counted in getCount, and the
     * position doubles as the item id.
     */
    private class MoreCommentListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, but their child views are looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(MoreCommentListActivity.this).inflate(R.layout.more_comment_list_list_item, null);
            }
            SimpleDraweeView iv_userhead = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead_huifu);

            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            LinearLayout ll_huifu_click = (LinearLayout) convertView.findViewById(R.id.ll_huifu_click);
            // The reply-click area in the item layout is hidden on every row.
            ll_huifu_click.setVisibility(View.GONE);
            iv_userhead.setImageURI(ImageUtils2.buildImageUri(commentList.get(position).getPhoto()));
            Date date = new Date(Long.valueOf(commentList.get(position).getCreate_time()) * 1000);
            tv_time.setText(sdf.format(date));
            tv_name.setText(commentList.get(position).getName());
            // Builds "回复" + name + "：" + text; with cname "Ann" and comment "hi" this gives
            // "回复Ann：hi", with the three letters of "Ann" clickable.
            SpannableStringBuilder str1 = new SpannableStringBuilder();
            str1.append("回复");
            SpannableStringBuilder str3 = new SpannableStringBuilder();
            str3.append(commentList.get(position).getCname());
            // The span covers all of str3 before it is appended, and it moves with the name when
            // str3 is appended after "回复".
            str3.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MoreCommentListActivity.this, PersonalCommunityActivity.class);
                    // The name links to the user being replied to (getCuser_id), while the avatar
                    // links to the reply's author.
                    intent.putExtra("user_id", commentList.get(position).getCuser_id());
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    // Shows the name in the accent color without the usual link underline.
                    ds.setColor(MoreCommentListActivity.this.getResources().getColor(R.color.text_color_ff8200));//设置文字颜色
                    ds.setUnderlineText(false);//去掉下划线
                }
            }, 0, (commentList.get(position).getCname()).length(), 0);

            // setMovementMethod turns focus, click and long click on, so the three calls after it
            // must follow it to let taps on the row still reach the row's own listener.
            tv_content.setMovementMethod(ClickableMovementMethod.getInstance());//设置可点击链接的样式
            tv_content.setFocusable(false);
            tv_content.setClickable(false);
            tv_content.setLongClickable(false);
            tv_content.setText(str1.append(str3).append("：").append(commentList.get(position).getComment()));


            iv_userhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MoreCommentListActivity.this, PersonalCommunityActivity.class);
                    intent.putExtra("user_id", commentList.get(position).getUser_id());
                    startActivity(intent);
                }
            });
            // Uses the same login check as the edit box, but points reply_id at the tapped reply,
            // so the next submit answers that reply instead of the top comment.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DialogUtil.isLogin()) {
                        DialogUtil.goToLogin(MoreCommentListActivity.this);
                        et_edit.clearFocus();
                    } else {
                        et_edit.setFocusable(true);
                        et_edit.setFocusableInTouchMode(true);
                        et_edit.requestFocus();
                        et_edit.findFocus();
                        DialogUtil.showSoftInput(getApplicationContext());
                        reply_id = commentList.get(position).getId();
                    }
                }
            });
            return convertView;
        }
    }

}
