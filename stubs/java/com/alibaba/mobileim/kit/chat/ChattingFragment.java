// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the chat screen. The IM service is not
// reachable from here, so the screen shows the chat's title, from the app's customisation class where
// one is bound, above a notice that no message can be sent or received.
package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.contact.YWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public class ChattingFragment extends Fragment implements Pointcut {
    private static final String ARG_CONVERSATION_TYPE = "conversationType";
    private static final String ARG_TARGET_ID = "targetId";
    private static final String ARG_TARGET_APP_KEY = "targetAppKey";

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        YWConversation conversation = createConversation();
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

        TextView notice = new TextView(context);
        notice.setGravity(Gravity.CENTER);
        notice.setText("未连接聊天服务，无法收发消息");
        if (pageUI != null && pageUI.getChattingBackgroundResId() != 0) {
            notice.setBackgroundResource(pageUI.getChattingBackgroundResId());
        }
        root.addView(notice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (pageUI != null) {
            pageUI.onInitFinished(new IMChattingBizService() {
            });
        }
        return root;
    }

    /**
     * @return true when the screen used the back key itself; it has no panel to close, so never
     */
    public boolean onBackPressed() {
        return false;
    }

    private YWConversation createConversation() {
        YWConversationType type = (YWConversationType) getArguments().getSerializable(ARG_CONVERSATION_TYPE);
        String targetId = getArguments().getString(ARG_TARGET_ID);
        if (type == YWConversationType.Tribe) {
            // No group names are known here; a group is named by its id.
            return YWConversation.createTribe(new YWTribeConversationBody(new YWTribe(Long.parseLong(targetId), targetId)));
        }
        return YWConversation.createP2P(new YWP2PConversationBody(new YWContact(targetId, getArguments().getString(ARG_TARGET_APP_KEY))));
    }

    private static String getDefaultTitle(YWConversation conversation) {
        if (conversation.getConversationBody() instanceof YWTribeConversationBody) {
            return ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
        }
        return ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
    }
}
