// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: told when the friend list cache changes.
package com.alibaba.mobileim.contact;

public interface IYWContactCacheUpdateListener {

    void onFriendCacheUpdate(String userId, String appKey);
}
