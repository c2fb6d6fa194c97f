// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the app's handling of actions in the
// chat screen. The stand-in asks it nothing.
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

public class IMChattingPageOperation extends BaseAdvice {

    public IMChattingPageOperation(Pointcut pointcut) {
        super(pointcut);
    }
}
