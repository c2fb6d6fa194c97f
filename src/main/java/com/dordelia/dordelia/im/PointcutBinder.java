/*
 * Registers six custom classes with the SDK's AdviceBinder, one per pointcut. They cover the chat
 * screen UI and operations, the conversation list UI and operations, notifications, and the global
 * SDK configuration.
 */
package com.dordelia.dordelia.im;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

public class PointcutBinder {

    /**
     * 绑定自定义的切面实现类，包括聊天界面、会话列表、通知栏等
     */
    public static void bindAdvices() {

        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingUICustomSample.class);//自定义ChattingFragment的UI的实现类
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingOperationCustomSample.class);//自定义ChattingFragment中回调接口的实现类
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, ConversationListUICustomSample.class);//自定义ConversationFragment的UI的实现类
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, ConversationListOperationCustomSample.class);//自定义ConversationFragment中回调接口的实现类
        // NotificationInitSampleHelper keeps its flags in static fields, so whatever its init()
        // loads applies to any instance made from this binding.
        AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, NotificationInitSampleHelper.class);//自定义通知栏的实现类

        AdviceBinder.bindAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, YWSDKGlobalConfigSample.class);//自定义IMSDK全局配置的实现类
    }


}
