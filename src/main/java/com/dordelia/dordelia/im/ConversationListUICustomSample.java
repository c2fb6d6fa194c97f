package com.dordelia.dordelia.im;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.util.TimeUtils;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.widget.SlidingButtonView;

import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 会话列表界面定制
 */
public class ConversationListUICustomSample extends IMConversationListUI implements SlidingButtonView.IonSlidingButtonListener {

    public ConversationListUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    Map<String, CharSequence> map = new HashMap<>();

    public class ViewHolder {
        final ImageView headView;
        final TextView nameView;
        final TextView unreadView;
        final TextView timeView;
        final TextView latestContentView;
        final LinearLayout contentLayout;//内容布局
        final TextView deleteView;//删除按钮
        final SlidingButtonView slidingButtonView;

        ViewHolder(View view) {
            headView = view
                    .findViewById(R.id.head);
            nameView = view
                    .findViewById(R.id.name);
            unreadView = view
                    .findViewById(R.id.unread);
            timeView = view
                    .findViewById(R.id.time);
            deleteView = view
                    .findViewById(R.id.tv_delete);
            latestContentView = view
                    .findViewById(R.id.latest_content);
            contentLayout = view
                    .findViewById(R.id.layout_content);
            slidingButtonView = (SlidingButtonView) view
                    .findViewById(R.id.slidingbuttonview);
            slidingButtonView.setSlidingButtonListener(ConversationListUICustomSample.this);
        }
    }

    @Override
    public int getCustomItemViewTypeCount() {
        return 1;
    }

    @Override
    public int getCustomItemViewType(YWConversation conversation) {
        YWConversationType conversationType = conversation.getConversationType();
        if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.Tribe) {
            return 0;
        } else if (conversationType == YWConversationType.SHOP) {
            return 1;
        }
        return super.getCustomItemViewType(conversation);
    }

    @Override
    public View getCustomItemView(final Fragment targetFragment, final YWConversation conversation, View conversationView, int viewType, YWContactHeadLoadHelper contactHeadLoadHelper, ViewGroup parent) {
        if (viewType == 0) {
            final ViewHolder viewHolder;
            if (conversationView == null) {
                LayoutInflater inflater = LayoutInflater.from(targetFragment.getActivity());
                conversationView = inflater.inflate(R.layout.custom_conversation_item, parent, false);
                viewHolder = new ViewHolder(conversationView);
                conversationView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) conversationView.getTag();
            }
            final YWConversationType conversationType = conversation.getConversationType();
            ViewGroup.LayoutParams layoutParams = viewHolder.contentLayout.getLayoutParams();
            layoutParams.width = ScreenUtil.getScreenWidth(targetFragment.getActivity());//手机宽度
            //复用的item先关闭滑动菜单
            viewHolder.slidingButtonView.closeMenu();
            //删除item
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMManager.getInstance().getIMKit().getConversationService().deleteConversation(conversation);
                }
            });
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(targetFragment.getActivity(), ChattingActivity.class);
                    String targetId = conversation.getConversationId();
                    if (conversationType == YWConversationType.P2P) {
                        targetId = targetId.substring(8, targetId.length());
                    }
                    if (conversationType == YWConversationType.Tribe) {
                        targetId = targetId.substring(5, targetId.length());
                    }
                    intent.putExtra("conversationType", conversation.getConversationType());
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("targetAppKey", conversation.getLatestMessageAuthorAppKey());
                    targetFragment.getContext().startActivity(intent);
                }
            });
            IYWContact contact = ConversationUtils.getConversationContact(conversation);
            contactHeadLoadHelper.setHeadViewWithPath(viewHolder.headView, contact.getAvatarPath());
            contactHeadLoadHelper.setHeadView(viewHolder.headView, conversation);
            viewHolder.nameView.setText(ConversationUtils.getConversationDisplayName(conversation));
            int unreadCount = 0;

            Logger.e(conversation.getLatestContent());
            CharSequence latestContent = map.get(conversation.getLatestContent());
            if (latestContent != null) {
                viewHolder.latestContentView.setText(latestContent);
            } else {
                // 截断最新消息并转换表情，结果按原文缓存
                String content = conversation.getLatestContent();
                int smilyColumnWidth = (int) parent.getResources().getDimension(R.dimen.aliwx_smily_column_width);
                int widthpixels = parent.getResources().getDisplayMetrics().widthPixels;
                int margin = parent.getResources().getDimensionPixelSize(R.dimen.aliwx_column_up_unit_margin);
                int headSize = parent.getResources().getDimensionPixelSize(R.dimen.aliwx_common_head_size);
                int messageMargin = parent.getResources().getDimensionPixelSize(R.dimen.aliwx_message_content_margin_right);
                int realWidth = widthpixels - margin * 2 - headSize - messageMargin;
                CharSequence ellipsized = TextUtils.ellipsize(content, viewHolder.latestContentView.getPaint(), realWidth, viewHolder.latestContentView.getEllipsize());

                latestContent = IMSmilyCache.getInstance().getSmilySpan(parent.getContext(), String.valueOf(ellipsized), smilyColumnWidth, false);
                map.put(content, latestContent);
                viewHolder.latestContentView.setText(latestContent);
            }
            String timeString = TimeUtils.toTimeAgo(new Date(conversation.getLatestTimeInMillisecond()));
            viewHolder.timeView.setText(timeString);
            viewHolder.unreadView.setVisibility(View.GONE);
            unreadCount = conversation.getUnreadCount();
            if (unreadCount > 0) {
                viewHolder.unreadView.setVisibility(View.VISIBLE);
                if (unreadCount > 99) {
                    viewHolder.unreadView.setText("99+");
                } else {
                    viewHolder.unreadView.setText(String.valueOf(unreadCount));
                }
            }
        } else {//其他类型会话采用默认展示
            conversationView = super.getCustomItemView(targetFragment, conversation, conversationView, viewType, contactHeadLoadHelper, parent);
        }
        return conversationView;
    }

    @Override
    public int getTribeConversationHead(Fragment targetFragment, YWConversation conversation) {
        return super.getTribeConversationHead(targetFragment, conversation);
    }

    private SlidingButtonView mMenu = null;

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    private void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    private Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    @Override
    public View getCustomConversationListTitle(final Fragment targetFragment, Context context, LayoutInflater layoutInflater) {
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.title_layout, new LinearLayout(context), false);
        int screenWidth = ScreenUtil.getScreenWidth(context);
        view.findViewById(R.id.title_layout).setPadding(0, screenWidth, 0, 0);
        TextView title = view.findViewById(R.id.title);
        title.setText("私信");
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetFragment.getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public View getCustomEmptyViewInConversationUI(Context context) {
        TextView msgLabel = new TextView(context);
        msgLabel.setText("还没有会话哦，快去找人聊聊吧!");
        msgLabel.setGravity(Gravity.CENTER);
        msgLabel.setTextSize(18);
        return msgLabel;
    }
}
