// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the app's own source of contact profiles across app keys.
package com.alibaba.mobileim.contact;

public interface IYWCrossContactProfileCallback {

    IYWContact onFetchContactInfo(String userId, String appKey);
}
