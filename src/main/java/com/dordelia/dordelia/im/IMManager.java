package com.dordelia.dordelia.im;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 云旺IM的入口：保存当前用户的YWIMKit，并负责登录
 */
public class IMManager {
    /**
     * The app's IM app key, the same one its callers pass.
     */
    private static final String APP_KEY = "YOUR_IM_APP_KEY";

    private static IMManager instance;

    /**
     * Null until initIMKit, or login, makes the kit of the signed-in user.
     */
    private YWIMKit mIMKit;

    public static synchronized IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    /**
     * 初始化IM SDK，在主进程的Application中调用一次
     */
    public void init(Application application) {
        YWAPI.init(application, APP_KEY);
    }

    /**
     * Drops the kit of an earlier user before the kit of the signed-in user is made.
     */
    public void prepare() {
        mIMKit = null;
    }

    public void initIMKit(String userId, String appKey) {
        mIMKit = YWAPI.getIMKitInstance(userId, appKey);
    }

    /**
     * Logs the user into IM, making the user's kit first where there is none yet. The answer comes to
     * callback.
     */
    public void login(String userId, String password, IWxCallback callback) {
        if (mIMKit == null) {
            initIMKit(userId, APP_KEY);
        }
        mIMKit.getLoginService().login(YWLoginParam.createLoginParam(userId, password), callback);
    }

    public YWIMKit getIMKit() {
        return mIMKit;
    }

    /**
     * The same kit as getIMKit, under the name some callers use.
     */
    public YWIMKit getIMInstance() {
        return mIMKit;
    }

    /**
     * The same kit as getIMKit, under the name some callers use.
     */
    public YWIMKit getClient() {
        return mIMKit;
    }
}
