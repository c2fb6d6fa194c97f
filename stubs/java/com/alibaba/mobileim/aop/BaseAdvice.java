// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the base of the app's customisation classes.
package com.alibaba.mobileim.aop;

public class BaseAdvice {
    protected final Pointcut pointcut;

    public BaseAdvice(Pointcut pointcut) {
        this.pointcut = pointcut;
    }
}
