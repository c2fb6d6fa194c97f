// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: logs a user in.
package com.alibaba.mobileim.login;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {

    void login(YWLoginParam param, IWxCallback callback);
}
