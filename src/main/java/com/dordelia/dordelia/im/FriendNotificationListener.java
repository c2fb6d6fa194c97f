/*
 * Reacts to SDK friend-relationship events by showing a toast and writing an error-level log line
 * with the other user's id; it keeps no state. Each callback dereferences the contact, so it
 * relies on the SDK passing a non-null one. Cache-update events are accepted and ignored.
 */
package com.dordelia.dordelia.im;

import com.log.util.Logger;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
import com.dordelia.dordelia.util.ToastUtil;

/**
 * 好友通知
 */
class FriendNotificationListener implements IYWContactCacheUpdateListener, IYWContactOperateNotifyListener {

    @Override
    public void onVerifyAddRequest(IYWContact contact, String s) {
        ToastUtil.show(contact.getUserId() + "用户请求加你为好友");
        Logger.e(contact.getUserId() + "用户请求加你为好友");
    }

    @Override
    public void onAcceptVerifyRequest(IYWContact contact) {
        ToastUtil.show(contact.getUserId() + "用户接受了你的好友请求");
        Logger.e(contact.getUserId() + "用户接受了你的好友请求");
    }

    @Override
    public void onDenyVerifyRequest(IYWContact contact) {
        ToastUtil.show(contact.getUserId() + "用户拒绝了你的好友请求");
        Logger.e(contact.getUserId() + "用户拒绝了你的好友请求");
    }

    @Override
    public void onSyncAddOKNotify(IYWContact contact) {
        ToastUtil.show("云旺服务端（或其它终端）进行了好友添加操作对" + contact.getUserId());
        Logger.e(contact.getUserId() + "用户拒绝了你的好友请求");
    }

    @Override
    public void onDeleteOKNotify(IYWContact contact) {
        ToastUtil.show(contact.getUserId() + "用户从好友名单删除了您");
        Logger.e(contact.getUserId() + "用户从好友名单删除了您");
    }

    @Override
    public void onNotifyAddOK(IYWContact contact) {
        ToastUtil.show("用户添加您为好友了" + contact.getUserId());
        Logger.e("用户添加您为好友了" + contact.getUserId());
    }

    /**
     * Left empty, so friend-cache refreshes produce no toast or log.
     */
    @Override
    public void onFriendCacheUpdate(String s, String s2) {
    }
}
