// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: what a login is made with.
package com.alibaba.mobileim;

public class YWLoginParam {
    private final String userId;
    private final String password;

    private YWLoginParam(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId, password);
    }

    public String getUserId() {
        return userId;
    }
}
