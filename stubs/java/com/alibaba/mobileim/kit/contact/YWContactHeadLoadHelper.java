// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: puts contacts' heads into views. The
// stand-in fetches no avatar, so a head is the default head drawable.
package com.alibaba.mobileim.kit.contact;

import android.widget.ImageView;

import com.alibaba.mobileim.conversation.YWConversation;

public class YWContactHeadLoadHelper {
    private final int defaultHeadResId;

    public YWContactHeadLoadHelper(int defaultHeadResId) {
        this.defaultHeadResId = defaultHeadResId;
    }

    public void setHeadViewWithPath(ImageView headView, String avatarPath) {
        headView.setImageResource(defaultHeadResId);
    }

    public void setHeadView(ImageView headView, YWConversation conversation) {
        headView.setImageResource(defaultHeadResId);
    }
}
