// Stand-in for Sobot customer service (com.sobot.chat), a service outside the app: its requests. No
// customer-service session is ever opened here, so a visitor has no conversations.
package com.sobot.chat.api;

import com.sobot.chat.api.model.ZhiChiCidsModel;
import com.sobot.chat.core.http.callback.StringResultCallBack;

import java.util.ArrayList;

public class ZhiChiApi {

    public void queryCids(String uid, long time, StringResultCallBack<ZhiChiCidsModel> callback) {
        callback.onSuccess(new ZhiChiCidsModel(new ArrayList<String>()));
    }
}
