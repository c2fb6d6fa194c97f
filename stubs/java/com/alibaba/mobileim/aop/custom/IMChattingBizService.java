// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the chat screen's services, handed
// to the chat screen's customisation class.
package com.alibaba.mobileim.aop.custom;

public interface IMChattingBizService {
}
