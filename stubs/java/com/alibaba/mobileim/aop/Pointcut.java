// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: a place in the IM screens that an
// app's customisation class (an advice) changes.
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
