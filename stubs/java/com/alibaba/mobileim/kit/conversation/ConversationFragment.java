// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the conversation list.
// It shows its title and the conversations a message was sent in in this process, latest first, each
// drawn by the app's customisation class where one is bound, else its empty view.
package com.alibaba.mobileim.kit.conversation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

import java.util.List;

public class ConversationFragment extends Fragment implements Pointcut {

    private YWIMCore imCore;

    /** The signed-in user's connection, which holds the conversations. */
    public ConversationFragment setIMCore(YWIMCore imCore) {
        this.imCore = imCore;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        IMConversationListUI listUI = (IMConversationListUI) AdviceBinder.newAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, this);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View title = listUI == null ? null : listUI.getCustomConversationListTitle(this, context, inflater);
        if (title == null) {
            TextView defaultTitle = new TextView(context);
            defaultTitle.setGravity(Gravity.CENTER);
            defaultTitle.setText("消息");
            title = defaultTitle;
        }
        root.addView(title);

        List<YWConversation> conversations = imCore.getConversations();
        YWContactHeadLoadHelper heads = new YWContactHeadLoadHelper(android.R.drawable.sym_def_app_icon);
        for (YWConversation conversation : conversations) {
            View item = listUI == null ? null
                    : listUI.getCustomItemView(this, conversation, null, listUI.getCustomItemViewType(conversation), heads, root);
            if (item == null) {
                TextView defaultItem = new TextView(context);
                // A default item is only the latest content as text, with no head, name or time,
                // unlike the OpenIM conversation list.
                defaultItem.setText(conversation.getLatestContent());
                item = defaultItem;
            }
            root.addView(item);
        }
        if (conversations.isEmpty()) {
            View empty = listUI == null ? null : listUI.getCustomEmptyViewInConversationUI(context);
            if (empty == null) {
                TextView defaultEmpty = new TextView(context);
                defaultEmpty.setGravity(Gravity.CENTER);
                defaultEmpty.setText("没有会话");
                empty = defaultEmpty;
            }
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return root;
    }
}
