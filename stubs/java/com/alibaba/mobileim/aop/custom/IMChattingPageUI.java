// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the app's look of the chat screen.
// The stand-in's chat screen asks onStart, onInitFinished, needHideTitleView, getCustomTitleView and
// getChattingBackgroundResId; it shows no message and no input panel, so the rest are not asked.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;

import java.util.List;

public class IMChattingPageUI extends BaseAdvice {

    public IMChattingPageUI(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * Called when the chat screen starts, with the intent of its activity.
     */
    public void onStart(Fragment targetFragment, Intent intent, ChattingDetailPresenter presenter) {
    }

    /**
     * Called once the chat screen is built.
     */
    public void onInitFinished(IMChattingBizService bizService) {
    }

    public boolean needHideTitleView(Fragment targetFragment, YWConversation conversation) {
        return false;
    }

    /**
     * @return the chat's title view, or null for the default title
     */
    public View getCustomTitleView(Fragment targetFragment, Context context, LayoutInflater inflater, YWConversation conversation) {
        return null;
    }

    /**
     * @return the drawable behind the messages, or 0 for none
     */
    public int getChattingBackgroundResId() {
        return 0;
    }

    /**
     * @return the drawable behind a message, or 0 for the default one
     */
    public int getMsgBackgroundResId(YWConversation conversation, YWMessage message, boolean isSend) {
        return 0;
    }

    public boolean needRoundChattingImage() {
        return false;
    }

    public float getRoundRadiusDps() {
        return 0;
    }

    /**
     * @return true when the app handled the tap
     */
    public boolean onImagePreviewTitleButtonClick(Fragment targetFragment, YWMessage message) {
        return false;
    }

    /**
     * @return the folder saved images go to, or null for the default one
     */
    public String getImageSavePath(Fragment targetFragment, YWMessage message) {
        return null;
    }

    /**
     * @return the drawable of a head without an avatar, or 0 for the default one
     */
    public int getDefaultHeadImageResId() {
        return 0;
    }

    public boolean isNeedRoundRectHead() {
        return false;
    }

    public int getRoundRectRadius() {
        return 0;
    }

    public boolean isUseChattingCustomViewAdvice(Fragment targetFragment, Intent intent) {
        return false;
    }

    public void modifyRightItemParentViewAfterSetValue(YWMessage message, RelativeLayout parentView, Fragment fragment, YWConversation conversation) {
    }

    public void modifyLeftItemParentViewAfterSetValue(YWMessage message, RelativeLayout parentView, Fragment fragment, YWConversation conversation) {
    }

    public boolean needHideChattingReplyBar() {
        return false;
    }

    public boolean needHideChattingReplyBar(YWConversation conversation) {
        return false;
    }

    public boolean needHideFaceView() {
        return false;
    }

    public boolean needHideVoiceView() {
        return false;
    }

    /**
     * The sizes and drawables below are 0 for the defaults.
     */
    public int getCustomChattingReplyBarHeight() {
        return 0;
    }

    public int getCustomChattingInputEditTextHeight() {
        return 0;
    }

    public int getFaceViewBgResId() {
        return 0;
    }

    public int getExpandViewCheckedBgResId() {
        return 0;
    }

    public int getExpandViewUnCheckedBgResId() {
        return 0;
    }

    public int getSendButtonBgId() {
        return 0;
    }

    public int getVoiceViewBgResId() {
        return 0;
    }

    public int getKeyboardViewBgResId() {
        return 0;
    }

    public boolean onlySupportAudio() {
        return false;
    }

    public void onCustomDrawRecordButton(Canvas canvas, RecordButton recordButton) {
    }

    public void onSetAudioContentImage(ImageView imageView, int width, int height) {
    }

    /**
     * @return the input panel's buttons, in the order and visibility the app wants
     */
    public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment targetFragment, YWConversation conversation,
                                                                List<YWInputViewPlugin> defInputViewPluginsList) {
        return defInputViewPluginsList;
    }

    public int getCustomTextColor(YWConversation conversation, boolean inRightView, int defaultColor) {
        return defaultColor;
    }

    public boolean needShowName(YWConversation conversation, boolean inRightView) {
        return false;
    }

    public boolean needAlignReplyBar() {
        return false;
    }

    /**
     * @return the entries of a message's long-press menu
     */
    public List<String> getMenuList(IYWContact contact, YWMessage message) {
        return null;
    }

    public void onItemClick(IYWContact contact, YWMessage message, Bitmap bitmap, String menuName) {
    }
}
