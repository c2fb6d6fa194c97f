// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the app's own source of contact profiles.
package com.alibaba.mobileim.contact;

public interface IYWContactProfileCallback {

    IYWContact onFetchContactInfo(String userId);
}
