package com.dordelia.dordelia.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.IYWMessageLifeCycleListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;
import com.log.util.Logger;

/**
 * 会话列表界面
 */
public class ConversationListActivity extends MyBaseActivity {

    // ------------------ 会话列表 ------------------
    private IYWConversationService mConversationService;
    private YWIMKit mIMKit;
    /**
     * 监听会话列表未读消息数
     */
    private IYWConversationUnreadChangeListener mConversationUnreadChangeListener;
    private TextView mUnread;
    private TextView latest_content;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();//通知栏透明
        super.onCreate(savedInstanceState);
        mIMKit = IMManager.getInstance().getIMKit();
        if (mIMKit != null) {
            mConversationService = mIMKit.getConversationService();

            initListeners();

            // ------------------ 会话列表 ------------------
            Fragment conversationFragment = IMManager.getInstance().getIMKit().getConversationFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.conversation, conversationFragment);
            fragmentTransaction.commit();
            mUnread = findViewById(R.id.unread);
        }

    }

    private void initListeners() {
        initConversationServiceAndListener();

        setMessageLifeCycleListener();
    }

    private void initConversationServiceAndListener() {
        mConversationUnreadChangeListener = new IYWConversationUnreadChangeListener() {
            @Override
            public void onUnreadChange() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        YWIMKit imKit = IMManager.getInstance().getIMKit();
                        mConversationService = imKit.getConversationService();
                        int unreadCount = mConversationService.getAllUnreadCount();
                        mIMKit.setShortcutBadger(unreadCount);//设置桌面角标
                        if (mUnread != null) {
                            if (unreadCount > 0) {
                                mUnread.setVisibility(View.VISIBLE);
                                if (unreadCount < 100) {
                                    mUnread.setText(unreadCount + "");
                                } else {
                                    mUnread.setText("99+");
                                }
                            } else {
                                mUnread.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
            }
        };
        // 监听未读消息数变更
        mConversationService.addTotalUnreadChangeListener(mConversationUnreadChangeListener);
    }

    /**
     * 监控各类型消息的发送
     */
    private void setMessageLifeCycleListener() {
        mMessageLifeCycleListener = new IYWMessageLifeCycleListener() {

            @Override
            public void onMessageLifeFinishSend(YWMessage message, YWMessageType.SendState state) {
                Logger.e(message.getContent() + " 发送 " + state.toString());

            }

            @Override
            public YWMessage onMessageLifeBeforeSend(YWConversation conversation, YWMessage message) {
                Logger.e(conversation.getConversationType() == YWConversationType.Tribe ? "群聊：" : "单聊");
                String name = "文本消息";
                if (message.getSubType() == 1) {
                    name = "图片消息";
                } else if (message.getSubType() == 8) {
                    name = "地理位置消息";
                } else if (message.getSubType() == 2) {
                    name = "语音消息";
                } else if (message.getSubType() == 66 ||
                        message.getSubType() == 17) {//自定义消息类型
                    name = "自定义消息";
                }
                Logger.e(name);
                return message;
            }
        };
        mConversationService.setMessageLifeCycleListener(mMessageLifeCycleListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation_list;
    }

    @Override
    @Subscribe
    public void notify(NotifyMessage event) {
        if (event.getMessageCode() == 13) {
            ToastUtil.show(event.getMessage());
            finish();
        }
    }

    /**
     * 会话生命周期回调，监听会话开始发送、发送结束
     */
    private IYWMessageLifeCycleListener mMessageLifeCycleListener;
}
