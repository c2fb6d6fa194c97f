// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: told of friend requests and their answers.
package com.alibaba.mobileim.contact;

public interface IYWContactOperateNotifyListener {

    void onVerifyAddRequest(IYWContact contact, String message);

    void onAcceptVerifyRequest(IYWContact contact);

    void onDenyVerifyRequest(IYWContact contact);

    void onSyncAddOKNotify(IYWContact contact);

    void onDeleteOKNotify(IYWContact contact);

    void onNotifyAddOK(IYWContact contact);
}
