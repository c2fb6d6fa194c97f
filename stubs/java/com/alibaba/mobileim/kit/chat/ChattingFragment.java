// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the chat screen. It
// works in this process: it shows the chat's title, from the app's customisation class where one is
// bound, the messages sent in this conversation in this process, and an input that sends a text.
package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;

public class ChattingFragment extends Fragment implements Pointcut {
    private static final String ARG_CONVERSATION_TYPE = "conversationType";
    private static final String ARG_TARGET_ID = "targetId";
    private static final String ARG_TARGET_APP_KEY = "targetAppKey";

    private YWIMCore imCore;
    private YWConversation conversation;
    private LinearLayout messageViews;

    /**
     * @param targetId the other user's id, or the group's id for a group chat
     */
    public static ChattingFragment newInstance(YWConversationType type, String targetId, String targetAppKey) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_CONVERSATION_TYPE, type);
        arguments.putString(ARG_TARGET_ID, targetId);
        arguments.putString(ARG_TARGET_APP_KEY, targetAppKey);
        ChattingFragment fragment = new ChattingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /** The signed-in user's connection, which holds the conversation. */
    public ChattingFragment setIMCore(YWIMCore imCore) {
        this.imCore = imCore;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        conversation = imCore.getConversation((YWConversationType) getArguments().getSerializable(ARG_CONVERSATION_TYPE),
                getArguments().getString(ARG_TARGET_ID), getArguments().getString(ARG_TARGET_APP_KEY));
        IMChattingPageUI pageUI = (IMChattingPageUI) AdviceBinder.newAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);
        if (pageUI != null) {
            pageUI.onStart(this, getActivity().getIntent(), null);
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (pageUI == null || !pageUI.needHideTitleView(this, conversation)) {
            View title = pageUI == null ? null : pageUI.getCustomTitleView(this, context, inflater, conversation);
            if (title == null) {
                TextView defaultTitle = new TextView(context);
                defaultTitle.setGravity(Gravity.CENTER);
                defaultTitle.setText(getDefaultTitle(conversation));
                title = defaultTitle;
            }
            root.addView(title);
        }

        ScrollView scroll = new ScrollView(context);
        messageViews = new LinearLayout(context);
        messageViews.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageViews);
        if (pageUI != null && pageUI.getChattingBackgroundResId() != 0) {
            scroll.setBackgroundResource(pageUI.getChattingBackgroundResId());
        }
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Each message is drawn as its plain content text, aligned to the end, whatever its
        // sub-type or author, unlike the OpenIM chat screen, which gives image, voice and location
        // messages views of their own.
        for (YWMessage message : conversation.getMessages()) {
            showMessage(message);
        }

        LinearLayout replyBar = new LinearLayout(context);
        final EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    imCore.sendText(conversation, text);
                    showMessage(conversation.getMessages().get(conversation.getMessages().size() - 1));
                    input.setText("");
                }
            }
        });
        replyBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        replyBar.addView(send);
        if (pageUI == null || !pageUI.needHideChattingReplyBar(conversation)) {
            root.addView(replyBar);
        }

        if (pageUI != null) {
            pageUI.onInitFinished(new IMChattingBizService() {
            });
        }
        return root;
    }

    private void showMessage(YWMessage message) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.END);
        view.setText(message.getContent());
        messageViews.addView(view);
    }

    /**
     * @return true when the screen used the back key itself; it has no panel to close, so never
     */
    public boolean onBackPressed() {
        return false;
    }

    private static String getDefaultTitle(YWConversation conversation) {
        if (conversation.getConversationBody() instanceof YWTribeConversationBody) {
            return ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
        }
        return ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
    }
}
