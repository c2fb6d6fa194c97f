/*
 * Hosts a chat screen from the Alibaba mobile IM kit obtained through IMManager. onCreate reads
 * the target id, app key and conversation type from the Intent and puts a one-to-one or tribe
 * chatting fragment into wx_chat_container. It also registers a head-click listener on the kit's
 * shared contact service, which is set again in onResume and cleared in onPause. Activity results
 * and back presses go to the fragment first. An Otto NotifyMessage with code 13 shows its text and
 * closes the screen.
 */
package com.dordelia.dordelia.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.log.util.Logger;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.jaeger.library.StatusBarUtil;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.community.PersonalCommunityActivity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;

/**
 * 聊天界面的activity
 */

public class ChattingActivity extends MyBaseActivity {
    /**
     * Set only for P2P and Tribe conversations and null for any other type. The null checks in
     * onActivityResult and onBackPressed depend on that.
     */
    private Fragment mCurrentFrontFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        String targetId;
        String targetAppKey;
        targetId = getIntent().getStringExtra("targetId");
        targetAppKey = getIntent().getStringExtra("targetAppKey");

        YWConversationType type = (YWConversationType) getIntent().getSerializableExtra("conversationType");
        if (type == YWConversationType.P2P) {//单聊
            Fragment chattingFragment = IMManager.getInstance().getIMKit().getChattingFragment(targetId, targetAppKey);
            mCurrentFrontFragment = chattingFragment;
        } else if (type == YWConversationType.Tribe) {//群
            // A tribe id is read from the targetId string as a long. A non-numeric value throws
            // NumberFormatException.
            Fragment tribeChattingFragment = IMManager.getInstance().getIMKit().getTribeChattingFragment(Long.parseLong(targetId));
            mCurrentFrontFragment = tribeChattingFragment;
        }
        // Using replace means a recreated activity swaps out whatever fragment the container
        // already held instead of stacking a second one.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.wx_chat_container, mCurrentFrontFragment);
        transaction.commit();

        initListener();
    }

    private void initListener() {
        // The contact service holds a single listener, so each call replaces the previous one.
        final IYWContactService contactService = IMManager.getInstance().getIMKit().getContactService();
        //回调类监听头像的点击事件
        contactService.setContactHeadClickListener(new IYWContactHeadClickListener() {

            @Override
            public void onUserHeadClick(Fragment fragment, YWConversation conversation, String targetId, String appKey, boolean isMySelf) {
                // The profile is looked up by id and app key. If no profile is found, the click
                // does nothing. Otherwise PersonalCommunityActivity opens with that user's id as
                // user_id.
                IYWContact contact = contactService.getContactProfileInfo(targetId, appKey);
                if (contact != null) {
                    Logger.e(contact.getUserId() + " : " + contact.getAppKey() + " : " + contact.getAvatarPath() + " : " + contact.getShowName());
                }
                if (contact != null)
                {
                    Intent intent = new Intent();
                    // The clicked fragment's activity is the context for the new screen.
                    intent.setClass(fragment.getActivity(),PersonalCommunityActivity.class);
                    intent.putExtra("user_id",contact.getUserId());
                    fragment.getActivity().startActivity(intent);
                }
            }

            @Override
            public void onTribeHeadClick(Fragment fragment, YWConversation conversation, long tribeId) {
                // Tribe and custom head clicks only log the conversation and do not navigate.
                Logger.e(tribeId + " : ");
                Logger.e(conversation.getConversationId());
                Logger.e(conversation.getUnreadCount());
            }

            @Override
            public void onCustomHeadClick(Fragment fragment, YWConversation conversation) {
                Logger.e(conversation.getConversationId());
                Logger.e(conversation.getUnreadCount());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        initListener();
    }

    @Override
    protected void onPause() {
        // The listener is cleared before super, so clicks reach this screen only between onResume
        // and onPause.
        IMManager.getInstance().getIMKit().getContactService().setContactHeadClickListener(null);
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chatting;
    }

    @Override
    protected void setStatusBar() {
        // 255 is the alpha passed to StatusBarUtil, giving an opaque white bar.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 255);
    }


    @Override
    public Context isEmojix(Context newBase) {
        // The context is returned unchanged.
        return newBase;
    }

    /**
     * 将回调结果传递给当前的fragment处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity's own handling runs first, and then the result goes to the hosted chat
        // fragment.
        if (mCurrentFrontFragment != null) {
            mCurrentFrontFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 接收到返回键时先交给fragment处理
     */
    @Override
    public void onBackPressed() {
        if (mCurrentFrontFragment != null && mCurrentFrontFragment.isVisible()
                && mCurrentFrontFragment instanceof ChattingFragment) {
            // If ChattingFragment returns true, it consumed the press and the activity stays open.
            // Otherwise the default back behaviour runs.
            if (((ChattingFragment) mCurrentFrontFragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Subscribe
    @Override
    public void notify(NotifyMessage notifyMessage) {
        // Only messages with code 13 act here. They show the message text and then finish this
        // activity.
        if (notifyMessage.getMessageCode() == 13) {
            ToastUtil.show(notifyMessage.getMessage());
            finish();
        }
    }
}
