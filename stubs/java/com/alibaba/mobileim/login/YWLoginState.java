// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the state of the login.
package com.alibaba.mobileim.login;

public enum YWLoginState {
    idle,
    success,
    fail
}
