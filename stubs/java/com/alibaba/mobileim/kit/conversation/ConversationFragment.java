// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the conversation list. The stand-in
// holds no conversation, so the list shows its title and its empty view, from the app's customisation
// class where one is bound.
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

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;

public class ConversationFragment extends Fragment implements Pointcut {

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

        View empty = listUI == null ? null : listUI.getCustomEmptyViewInConversationUI(context);
        if (empty == null) {
            TextView defaultEmpty = new TextView(context);
            defaultEmpty.setGravity(Gravity.CENTER);
            defaultEmpty.setText("没有会话");
            empty = defaultEmpty;
        }
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}
