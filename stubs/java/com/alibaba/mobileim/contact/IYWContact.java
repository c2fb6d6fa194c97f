// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: a contact.
package com.alibaba.mobileim.contact;

public interface IYWContact {

    String getUserId();

    String getShowName();

    String getAppKey();

    String getAvatarPath();
}
