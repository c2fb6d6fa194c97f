// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the answer to a request.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

    void onSuccess(Object... result);

    void onProgress(int progress);

    void onError(int code, String info);
}
