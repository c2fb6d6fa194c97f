/*
 * Asks the Sobot chat API, through SobotMsgManager, for the logged-in user's conversation ids when
 * the screen is created. It passes userEntity.getBirthday() and 100L as arguments, and only logs
 * the ids or the failure.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;

import com.log.util.Logger;
import com.sobot.chat.api.model.ZhiChiCidsModel;
import com.sobot.chat.core.channel.SobotMsgManager;
import com.sobot.chat.core.http.callback.StringResultCallBack;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

/***
 * 智齿客服列表
 */
public class ZhiChiKeFuListActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhi_chi_ke_fu_list;
    }


    private void initView() {
        SobotMsgManager.getInstance(getApplicationContext()).getZhiChiApi().queryCids(userEntity.getBirthday(), 100L, new StringResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The callback delivers an Object, which is cast to ZhiChiCidsModel before
                // logging.
                logCids((ZhiChiCidsModel) o);
            }

            public void logCids(ZhiChiCidsModel cidsModel) {
                // Logs once per id, and each line prints the whole list with the index; three ids
                // give three lines, each containing all three.
                for (int i = 0; i < cidsModel.getCids().size(); i++) {
                    Logger.e("userEntity  : " + i + "  :   " + cidsModel.getCids());
                }
            }

            @Override
            public void onFailure(Exception e, String s) {
                // A failure is only logged; nothing is shown to the user.
                Logger.e("userEntity getMessage:" + e.getMessage());
            }
        });
    }
}
