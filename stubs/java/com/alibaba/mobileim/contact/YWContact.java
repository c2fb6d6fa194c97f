// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: a contact of which only the ids are known, as no profile server is reachable.
package com.alibaba.mobileim.contact;

public class YWContact implements IYWContact {
    private final String userId;
    private final String appKey;

    public YWContact(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * @return null: the name is not known
     */
    @Override
    public String getShowName() {
        return null;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    /**
     * @return null: the avatar is not known
     */
    @Override
    public String getAvatarPath() {
        return null;
    }
}
