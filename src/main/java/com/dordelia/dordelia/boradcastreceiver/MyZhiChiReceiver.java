/*
 * Receives a broadcast carrying an unread-message count (0 when absent) and message text, logs
 * both, and reposts the text as a NotifyMessage with code 14 on MainThreadBus, which delivers it
 * to subscribers on the main thread.
 */
package com.dordelia.dordelia.boradcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.log.util.Logger;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.NotifyMessage;

public class MyZhiChiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取未读消息数
                int noReadCount = intent.getIntExtra("noReadCount", 0);
                // 获取消息文本
                String content = intent.getStringExtra("content");
                Logger.e(noReadCount + "：新消息内容：" + content);
            NotifyMessage notifyMessage = new NotifyMessage(14,"收到消息",content);
            MainThreadBus.getInstance().post(notifyMessage);
        }
}
