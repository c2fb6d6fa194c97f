// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the groups.
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public interface IYWTribeService {

    /**
     * Receives the group's messages again.
     */
    void unblockTribe(YWTribe tribe, IWxCallback callback);
}
