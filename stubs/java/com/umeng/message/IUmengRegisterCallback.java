// Stand-in for Umeng push (com.umeng.message), a service outside the app: the listener of the device's registration.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
