/*
 * Hooks the IM chat page through the given pointcut but overrides nothing, keeping the SDK's
 * defaults.
 */
package com.dordelia.dordelia.im;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperation;

/**
 * 聊天界面定制业务：不改变SDK的默认处理
 */
class ChattingOperationCustomSample extends IMChattingPageOperation {

    public ChattingOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }
}
