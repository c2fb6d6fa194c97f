/*
 * Shows four message entries, each opening its own list, with an unread badge on each. On every
 * onResume, checkUnread fills the chat badge at once from the IM kit's conversation service and
 * asks the server for the other three counts. showCount hides a badge at zero or below and caps
 * its text at "99+". The server query uses userEntity's id, so a logged-in user is required.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.community.CircleXiaoXiActivity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.im.ConversationListActivity;
import com.dordelia.dordelia.im.IMManager;
import com.dordelia.dordelia.init.MyBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 消息中心: system messages, activity notices, community messages and private chats, each with
 * its unread count. Its callers open it only for a logged-in user.
 */
public class MessageListActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * One badge per entry; each stays as last set until a new count arrives.
     */
    private TextView tv_system_num, tv_activity_num, tv_community_num, tv_conversation_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        setTitle("消息中心");
        tv_system_num = (TextView) findViewById(R.id.tv_system_num);
        tv_activity_num = (TextView) findViewById(R.id.tv_activity_num);
        tv_community_num = (TextView) findViewById(R.id.tv_community_num);
        tv_conversation_num = (TextView) findViewById(R.id.tv_conversation_num);
        findViewById(R.id.ll_system_message).setOnClickListener(this);
        findViewById(R.id.ll_activity_message).setOnClickListener(this);
        findViewById(R.id.ll_community_message).setOnClickListener(this);
        findViewById(R.id.ll_conversation).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lists mark their messages read, so the counts are fetched again on every return.
        checkUnread();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_system_message:
                startActivity(new Intent(this, WoDeXiaoXiActivity.class));
                break;
            case R.id.ll_activity_message:
                startActivity(new Intent(this, ActivityMessageActivity.class));
                break;
            case R.id.ll_community_message:
                startActivity(new Intent(this, CircleXiaoXiActivity.class));
                break;
            case R.id.ll_conversation:
                startActivity(new Intent(this, ConversationListActivity.class));
                break;
        }
    }

    private void checkUnread() {
        int imUnread = 0;
        // When the IM kit has not been set up, the chat count is taken as 0 and its badge is
        // hidden.
        if (IMManager.getInstance().getIMKit() != null) {
            imUnread = IMManager.getInstance().getIMKit().getIMCore().getConversationService().getAllUnreadCount();
        }
        showCount(tv_conversation_num, imUnread);

        RequestParams params = getRequestParams("http://api.example/information/get_unread");
        params.addBodyParameter("user_id", userEntity.getId());
        // No caching, so each return to this screen shows the server's current counts.
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onText(String text) {
                try {
                    JSONObject object = new JSONObject(text);
                    // On any other code the three server badges keep their previous values.
                    if (object.getInt("code") == 200) {
                        JSONObject data = object.getJSONObject("data");
                        // The counts arrive as strings inside "data" and are parsed to int before
                        // display.
                        showCount(tv_system_num, Integer.parseInt(data.getString("information_num")));
                        showCount(tv_activity_num, Integer.parseInt(data.getString("notice_num")));
                        showCount(tv_community_num, Integer.parseInt(data.getString("community_num")));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the badges are left unchanged.
                    Logger.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Example: 0 hides the badge, 5 shows "5", and 150 shows "99+".
     */
    private void showCount(TextView textView, int count) {
        if (count > 0) {
            textView.setText(count > 99 ? "99+" : String.valueOf(count));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
