// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the contacts and their profiles.
package com.alibaba.mobileim.contact;

public interface IYWContactService {

    /**
     * @return the contact's profile as far as it is known
     */
    IYWContact getContactProfileInfo(String userId, String appKey);

    IYWContact getWXIMContact(String userId);

    void clearContactInfoCache(String userId, String appKey);

    void setContactHeadClickListener(IYWContactHeadClickListener listener);
}
