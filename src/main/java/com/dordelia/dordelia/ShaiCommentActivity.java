/*
 * Posts a comment typed by the user to the server and closes with RESULT_OK once the reply carries
 * code "200". A click on the send button checks the trimmed text, and send() builds the form from
 * the launching intent's extras plus the user id. send() posts that form on a background thread,
 * which hands the raw reply, or an empty string on failure, to the handler. The handler parses the
 * reply on the main thread and either finishes or shows a toast.
 */
package com.dordelia.dordelia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ToastUtil;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a comment on a show-off post (type 1) or an answer to one of its comments (type 2, cid),
 * for the post given by id; closes when the server has it.
 */
public class ShaiCommentActivity extends MyBaseActivity {
    private EditText et_content;

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so handleMessage runs on the UI thread, where finish and toasts are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject object = new JSONObject((String) msg.obj);
                // The code is read with getString, which also turns a numeric 200 into "200", so
                // either form counts as success; any other code shows the server's own message and
                // keeps the screen open.
                if ("200".equals(object.getString("code"))) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(object.getString("message"));
                }
            } catch (Exception e) {
                ToastUtil.show("评论失败");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.shai_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_content = (EditText) findViewById(R.id.et_content);
        Button btn_send = (Button) findViewById(R.id.btn_send_content);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, and the same trimmed text is what gets
                // sent.
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    ToastUtil.show("请输入评论内容");
                    return;
                }
                send(et_content.getText().toString().trim());
            }
        });
    }

    private void send(String comment) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The three ids are passed through from the launching intent exactly as given.
        params.add(new NameValuePairParam("sid", getIntent().getStringExtra("id")));
        params.add(new NameValuePairParam("type", getIntent().getStringExtra("type")));
        params.add(new NameValuePairParam("cid", getIntent().getStringExtra("cid")));
        params.add(new NameValuePairParam("uid", getUserId_2()));
        params.add(new NameValuePairParam("comment", comment));
        // doPost blocks, so it runs off the main thread; handleMessage does not look at the
        // message's what value of 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = RequestByHttpPost.doPost(params,
                            "http://api.studio.example/ios.php?g=Android&m=shainews&a=shaicomment");
                    handler.sendMessage(handler.obtainMessage(1, result));
                } catch (Exception e) {
                    // Any failure still posts a message, so the handler always runs once per send.
                    handler.sendMessage(handler.obtainMessage(1, ""));
                }
            }
        }).start();
    }
}
