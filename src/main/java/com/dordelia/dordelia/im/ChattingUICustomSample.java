/*
 * Customizes the IM kit's chat page by overriding the hook methods of its chat-page UI base class.
 * These hooks set message bubbles for sub-types 0 and 2, rounded images and heads, a custom title
 * bar for one-to-one chats, the order and visibility of input-bar plugins, sender names and a
 * one-entry long-press menu. Most hooks return constants or defer to the superclass. Two pieces of
 * state are kept: onInitFinished stores the chat service object, and onStart reads a flag from the
 * launching intent. Because of that order, isMyComputerConv reports false until onStart has run.
 */
package com.dordelia.dordelia.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.log.util.Logger;
import com.dordelia.dordelia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可自定义聊天窗口的样式
 */
class ChattingUICustomSample extends IMChattingPageUI {

    /**
     * Holds the object passed to onInitFinished, and stays null until that call.
     */
    private IMChattingBizService chattingBizService;
    /**
     * Copied from the "extraMyComputer" intent extra in onStart, and false when that extra is
     * absent.
     */
    private boolean mIsMyComputerConv;

    /**
     * The pointcut goes straight to the base class, which binds this customization to the kit.
     */
    public ChattingUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public int getMsgBackgroundResId(YWConversation conversation, YWMessage message, boolean isSend) {
        // 子类型 0 和 2 使用自定义气泡背景
        if (message.getSubType() == 0 || message.getSubType() == 2) {
            // Sent messages take the right-side bubble and received ones the left, so a received
            // sub-type 2 message gets im_talk_pop_l_bg.
            if (isSend) {
                return R.drawable.im_talk_pop_r_bg;
            } else {
                return R.drawable.im_talk_pop_l_bg;
            }
        }
        // Every other sub-type keeps the superclass background.
        return super.getMsgBackgroundResId(conversation, message, isSend);
    }

    @Override
    public boolean needRoundChattingImage() {
        return true;
    }

    @Override
    public float getRoundRadiusDps() {
        // Corner radius in dp for rounded chat images.
        return 12.6f;
    }

    @Override
    public int getChattingBackgroundResId() {
        return 0;
    }

    @Override
    public boolean needHideTitleView(Fragment targetFragment, YWConversation conversation) {
        return false;
    }

    @Override
    public View getCustomTitleView(final Fragment targetFragment, Context context, LayoutInflater layoutInflater, YWConversation conversation) {
        // Only one-to-one chats get the inflated title bar, and tribe or other conversation types
        // fall back to the superclass view.
        if (conversation.getConversationType() == YWConversationType.P2P) {
            // Inflating against a throwaway LinearLayout with attachToRoot false keeps the XML
            // root's layout params while leaving the view detached for the kit to place.
            LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.title_layout, new LinearLayout(context), false);
            TextView title = view.findViewById(R.id.title);
            title.setText(ConversationUtils.getConversationDisplayName(conversation));
            view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back finishes the hosting activity instead of popping the fragment.
                    targetFragment.getActivity().finish();
                }
            });
            return view;
        } else {
            return super.getCustomTitleView(targetFragment, context, layoutInflater, conversation);
        }
    }

    @Override
    public boolean onImagePreviewTitleButtonClick(Fragment targetFragment, YWMessage message) {
        Toast.makeText(targetFragment.getActivity(), "你点击了该按钮~", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public String getImageSavePath(Fragment targetFragment, YWMessage message) {
        Logger.e("这里定义默认的图片保存目录");
        return null;
    }

    @Override
    public int getDefaultHeadImageResId() {
        return R.drawable.dordelia_show_head;
    }

    @Override
    public boolean isNeedRoundRectHead() {
        return true;
    }

    @Override
    public int getRoundRectRadius() {
        return 10;
    }

    @Override
    public boolean isUseChattingCustomViewAdvice(Fragment targetFragment, Intent intent) {
        // Both extras must be present, so an intent that has only one of them, or neither, returns
        // false.
        if (intent != null && intent.hasExtra("extraTribeId") && intent.hasExtra("conversationType")) {
            // The defaults of 0 and -1 never pass the check below, so a non-positive tribe id or a
            // non-tribe type returns false. For example, tribe id 12345 with the Tribe type value
            // returns true.
            long tribeId = intent.getLongExtra("extraTribeId", 0);
            int type = intent.getIntExtra("conversationType", -1);
            if (tribeId > 0 && type == YWConversationType.Tribe.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the tribe service to unblock the tribe, and hides the given view only when that
     * succeeds.
     */
    private void receiveTribeMsg(YWTribe tribe, final View view) {
        IMManager.getInstance().getIMKit().getIMCore().getTribeService().unblockTribe(tribe, new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                // Posting to the main looper keeps the visibility change on the UI thread,
                // whichever thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }

            // Errors are ignored, so after a failed unblock the view keeps its current visibility.
            @Override
            public void onError(int code, String info) {

            }
        });
    }

    @Override
    public void modifyRightItemParentViewAfterSetValue(YWMessage ywMessage, RelativeLayout relativeLayout, Fragment fragment, YWConversation ywConversation) {
    }

    @Override
    public void modifyLeftItemParentViewAfterSetValue(YWMessage ywMessage, RelativeLayout relativeLayout, Fragment fragment, YWConversation ywConversation) {
    }

    @Override
    public boolean needHideChattingReplyBar() {
        //控制底部输入框是否隐藏
        return false;
    }

    @Override
    public boolean needHideChattingReplyBar(YWConversation ywConversation) {
        return false;
    }

    @Override
    public boolean needHideFaceView() {
        return false;
    }

    @Override
    public boolean needHideVoiceView() {
        return false;
    }

    @Override
    public int getCustomChattingReplyBarHeight() {
        return 0;
    }

    @Override
    public int getCustomChattingInputEditTextHeight() {
        return 0;
    }

    @Override
    public int getFaceViewBgResId() {
        return 0;
    }

    @Override
    public int getExpandViewCheckedBgResId() {
        return 0;
    }

    @Override
    public int getExpandViewUnCheckedBgResId() {
        return 0;
    }

    @Override
    public int getSendButtonBgId() {
        return R.drawable.btn_corners;
    }

    @Override
    public int getVoiceViewBgResId() {
        return 0;
    }

    @Override
    public int getKeyboardViewBgResId() {
        return 0;
    }

    @Override
    public boolean onlySupportAudio() {
        return false;
    }

    @Override
    public void onCustomDrawRecordButton(Canvas canvas, RecordButton recordButton) {

    }

    @Override
    public void onSetAudioContentImage(ImageView leftImageView, int width, int height) {

    }

    @Override
    public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment targetFragment, YWConversation conversation, List<YWInputViewPlugin> defInputViewPluginsList) {
        // 按插件 id 调整显示顺序，id 0 和 3 隐藏
        if (defInputViewPluginsList != null && defInputViewPluginsList.size() > 0) {
            // The plugins are changed in place and the same list is returned. Ids 2 and 1 are
            // shown first and second, ids 0 and 3 are hidden at indexes 2 and 3, and any other id
            // keeps its default state. A null or empty list is returned unchanged.
            for (YWInputViewPlugin inputViewPlugin : defInputViewPluginsList) {
                if (inputViewPlugin.getId() == 2) {
                    inputViewPlugin.setNeedHide(false);
                    inputViewPlugin.setIndex(0);
                } else if (inputViewPlugin.getId() == 1) {
                    inputViewPlugin.setNeedHide(false);
                    inputViewPlugin.setIndex(1);
                } else if (inputViewPlugin.getId() == 0) {
                    inputViewPlugin.setNeedHide(true);
                    inputViewPlugin.setIndex(2);
                } else if (inputViewPlugin.getId() == 3) {
                    inputViewPlugin.setNeedHide(true);
                    inputViewPlugin.setIndex(3);
                }
            }
        }
        return defInputViewPluginsList;
    }

    @Override
    public void onInitFinished(IMChattingBizService bizService) {
        //用于获得服务接口对象
        chattingBizService = bizService;
    }


    @Override
    public int getCustomTextColor(YWConversation conversation, boolean inRightView, int defaultcolor) {
        return super.getCustomTextColor(conversation, inRightView, defaultcolor);
    }

    @Override
    public boolean needShowName(YWConversation conversation, boolean inRightView) {
        // Names appear only on incoming messages in shop or tribe conversations, so a received P2P
        // message, or any sent message, returns false.
        boolean needShow = false;
        if (!inRightView) {
            YWConversationType conversationType = conversation.getConversationType();
            if (conversationType == YWConversationType.SHOP || conversationType == YWConversationType.Tribe) {
                needShow = true;
            }
        }
        return needShow;
    }

    @Override
    public boolean needAlignReplyBar() {
        return true;
    }

    @Override
    public void onStart(Fragment targetFragment, Intent intent, ChattingDetailPresenter presenter) {
        super.onStart(targetFragment, intent, presenter);
        // The intent must be non-null here, because getBooleanExtra is called on it directly.
        mIsMyComputerConv = intent.getBooleanExtra("extraMyComputer", false);

    }

    public boolean isMyComputerConv() {
        return mIsMyComputerConv;
    }

    @Override
    public List<String> getMenuList(IYWContact contact, YWMessage message) {
        // A new one-entry list is built on each call, whatever the contact or message.
        List<String> menuList = new ArrayList<String>();
        menuList.add("保存到淘云盘");
        return menuList;
    }

    @Override
    public void onItemClick(IYWContact contact, YWMessage message, Bitmap bitmap, String menuName) {
        // Shows the chosen entry's name as a toast, using the application context from YWChannel.
        IMNotificationUtils.getInstance().showToast(menuName, YWChannel.getApplication());
    }
}
