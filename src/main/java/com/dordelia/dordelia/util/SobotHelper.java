/*
 * Opens the Sobot customer-service chat and counts its unread messages. startSobotChat checks its
 * keys, then fills an Information object from buildSobotInfo. That object comes from the static
 * MyBaseActivity.userEntity when DialogUtil reports a login, or from the Umeng push device id
 * otherwise. startSobotChat then adds the title, an optional product card, the skill group and the
 * receptionist before starting the chat. getUnreadCount2 sums unread counts across the
 * message-center list for one app key.
 */
package com.dordelia.dordelia.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.log.util.Logger;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.ConsultingContent;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotMsgCenterModel;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.init.MyBaseActivity;

import java.util.List;

public class SobotHelper {

    /**
     * 启动在线客服
     */
    public static void startSobotChat(Activity context, String appKey,
                                      String groupId, String aid, boolean isGoods, String sourceType, String photoUrl, String code, String title,
                                      String type, String note1) {
        Logger.e("appKey：" + appKey + "    groupId：" + groupId + "    aid：" + aid);
        // A null or empty appKey, or a null groupId or aid, shows a toast and opens nothing; an
        // empty groupId or aid still passes this check.
        if ("".equals(appKey) || appKey == null || groupId == null || aid == null) {
            ToastUtil.show("暂无客服");
            return;
        }
        // Platform setup and the title mode are both applied before SobotApi.startSobotChat runs
        // at the end.
        SobotApi.initPlatformUnion(context, "YOUR_PLATFORM_UNION_CODE");
        Information information = buildSobotInfo(context);
        information.setAppkey(appKey);
        //设置聊天窗口的标题
        if ("1".equals(sourceType)) {
            // A sourceType of "1" replaces the passed title with a fixed text, for both the window
            // title and the visit title below.
            SobotApi.setChatTitleDisplayMode(context, SobotChatTitleDisplayMode.ShowFixedText, "示例影楼");
        } else {
            SobotApi.setChatTitleDisplayMode(context, SobotChatTitleDisplayMode.ShowFixedText, title);
        }

        if ("1".equals(sourceType)) {
            information.setVisitTitle("示例影楼");
        } else {
            information.setVisitTitle(title);
        }
        information.setVisitUrl("");

        if (isGoods) {
            ConsultingContent consultingContent = new ConsultingContent();
            // For sourceType "1" the product card shows title; otherwise it shows code, while type
            // always becomes the description and note1 the source link.
            if ("1".equals(sourceType)) {
                consultingContent.setSobotGoodsTitle(title);//商品标题
            } else {
                consultingContent.setSobotGoodsTitle(code);//商品标题
            }

            // photoUrl is passed through ImageUtils2.buildImageUri, and the string form of that
            // result is what the card receives.
            consultingContent.setSobotGoodsImgUrl(ImageUtils2.buildImageUri(photoUrl).toString());//商品图片地址
            consultingContent.setSobotGoodsFromUrl(note1);
            consultingContent.setSobotGoodsDescribe(type);
            consultingContent.setSobotGoodsLable("");
            information.setConsultingContent(consultingContent);
        }

        information.setSkillSetId(groupId);
        information.setSkillSetName("");

        //是否转接指定的人工客服，aid非空
        if (aid.equals("")) {
            // An empty aid leaves routing to the skill group; any other aid sets the flag to 1 and
            // names that receptionist.
            information.setTranReceptionistFlag(0);
        } else {
            information.setTranReceptionistFlag(1);
            information.setReceptionistId(aid);
        }
        //初始接入模式
        information.setInitModeType(4);
        information.setShowSatisfaction(true);
        SobotApi.startSobotChat(context, information);
    }

    public static Information buildSobotInfo(Activity activity) {
        Information information = new Information();
        // Logged-in users are identified by their account id, and the phone number stands in for
        // both nickname and real name when the name is empty.
        if (DialogUtil.isLogin()) {
            information.setUid(MyBaseActivity.userEntity.getId());//当前用户唯一标识
            if (TextUtils.isEmpty(MyBaseActivity.userEntity.getName())) {
                information.setUname(MyBaseActivity.userEntity.getPhone());
            } else {
                information.setUname(MyBaseActivity.userEntity.getName());//用户昵称
            }

            if (TextUtils.isEmpty(MyBaseActivity.userEntity.getName())) {
                information.setRealname(MyBaseActivity.userEntity.getPhone());
            } else {
                information.setRealname(MyBaseActivity.userEntity.getName());//真实姓名
            }
            information.setTel(MyBaseActivity.userEntity.getPhone());//电话
            information.setEmail("");//邮箱
            // The avatar is the user's photo path appended to UrlConstants.imageBaseUrl.
            information.setFace(UrlConstants.imageBaseUrl + MyBaseActivity.userEntity.getPhoto());//用户头像
            information.setQq(MyBaseActivity.userEntity.getQq());//QQ号码
            information.setWeixin(MyBaseActivity.userEntity.getWeixin());
            information.setWeibo("");//用户微博
            information.setSex("0");
            information.setBirthday(MyBaseActivity.userEntity.getBirthday());//生日
            information.setRemark(UrlConstants.defaultCity + "的用户");
        } else {
            // Guests get the push registration id as uid; this is the only use of the activity
            // argument.
            information.setUid(PushAgent.getInstance(activity).getRegistrationId());// 推送的设备号
            information.setRemark("没有登录的用户");
        }
        return information;
    }


    /**
     * Returns 0 for a null context or a null list; otherwise it adds up each entry's unread count.
     */
    public static int getUnreadCount2(Context context, String appKey) {
        int totalCount = 0;
        if (context != null) {
            List<SobotMsgCenterModel> messagelist = SobotApi.getMsgCenterList(context, appKey);
            if (messagelist != null) {
                for (int i = 0; i < messagelist.size(); i++) {
                    SobotMsgCenterModel model = messagelist.get(i);
                    totalCount += model.getUnreadCount();
                }
            }
        }
        return totalCount;
    }
}
