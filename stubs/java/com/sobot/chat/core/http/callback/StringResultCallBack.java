// Stand-in for Sobot customer service (com.sobot.chat), a service outside the app: the answer to a request.
package com.sobot.chat.core.http.callback;

public interface StringResultCallBack<T> {

    void onSuccess(T result);

    void onFailure(Exception e, String message);
}
