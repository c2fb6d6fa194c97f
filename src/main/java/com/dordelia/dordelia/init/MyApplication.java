/*
 * Application subclass that stores a static reference to itself and starts the app's libraries and
 * SDKs when the process starts. attachBaseContext installs MultiDex first, so classes from
 * secondary dex files can be loaded. onCreate then sets the instance and initializes, in order:
 * xUtils, Fresco with the OkHttp config from ImageConfigFactory, Universal Image Loader, the
 * logger, push/analytics/share, IM, the customer-service receiver, QR scanning and the database. A
 * static list of activities, kept up by addActivity and removeActivity, lets clearActivity finish
 * every registered screen at once.
 */
package com.dordelia.dordelia.init;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.wxlib.util.SysUtil;
import com.log.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sobot.chat.SobotApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.boradcastreceiver.MyZhiChiReceiver;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.im.IMManager;
import com.dordelia.dordelia.im.PointcutBinder;
import com.dordelia.dordelia.store.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 将应用程序类作为单例，方便任意地方调用
 */
public class MyApplication extends Application {

    /**
     * Shared by all callers through static methods, with no synchronization. An activity stays
     * referenced here until removeActivity is called for it.
     */
    private static List<Activity> sActivityList = new ArrayList<>();
    /**
     * Null until onCreate runs. getInstance returns this value.
     */
    private static MyApplication instance = null;
    /**
     * Set by the push registration callback in initUM or by setDeviceTokenId.
     */
    private String deviceTokenId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance must be set before the calls below, because they receive it as their
        // context.
        if (instance == null) instance = this;
        // Xutils的初始化
        x.Ext.init(instance);
        // fresco的初始化
        Fresco.initialize(instance, ImageConfigFactory.createOkHttpConfig(instance));
        // The older screens show their pictures through Universal Image Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(instance));
        Logger.init(false, "");
        // 友盟
        initUM();
        //阿里百川SDK
        initIM();
        //智齿客服设置接收通知
        initZC();
        //二维码扫描初始化
        ZXingLibrary.initDisplayOpinion(this);
        DatabaseManager.initDb();
    }

    private void initZC() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("");
        MyZhiChiReceiver bReceiver = new MyZhiChiReceiver();
        // The receiver is registered on the application and stays registered for as long as the
        // process lives.
        registerReceiver(bReceiver, filter);
        SobotApi.setNotificationFlag(
                this,/*context*/
                true,/*是否允许接受推送*/
                R.drawable.bao,
                R.drawable.icon
        );
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files are available to the SDK setup
        // that follows.
        MultiDex.install(base);
    }

    /**
     * 初始化IM系统
     */
    private void initIM() {
        SysUtil.setApplication(this);
        // Application.onCreate runs in every process of the app. This guard starts IM only in the
        // main process and never in the TCMS service process.
        if (!SysUtil.isTCMSServiceProcess(this) && SysUtil.isMainProcess()) {
            // The advices are bound before IMManager.init runs.
            PointcutBinder.bindAdvices();
            IMManager.getInstance().init(this);
            // 开启sdk log输出
            YWAPI.enableSDKLogOutput(true);
        }
    }

    public String getUMTOKEN() {
        // Reads the registration id from the push agent each time, rather than returning the
        // deviceTokenId field.
        return PushAgent.getInstance(getApplicationContext()).getRegistrationId();
    }

    /**
     * 初始化友盟SDK
     */
    private void initUM() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // Keeps the token that was handed to this callback. setDeviceTokenId can overwrite
                // it later.
                deviceTokenId = deviceToken;
                Logger.e(deviceTokenId);
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.e(s + "" + s1);
            }
        });
        mPushAgent.setPushCheck(false); // 默认不检查集成配置文件
        mPushAgent.setDebugMode(false); // 开发者模式
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                Logger.e(uMessage.title);
                // Wraps the push message in a NotifyMessage with code 14 and posts it on the
                // main-thread bus. The default notification is still built and returned.
                NotifyMessage message = new NotifyMessage(14, "", uMessage);
                MainThreadBus.getInstance().post(message);
                return super.getNotification(context, uMessage);
            }
        });
        // Push notifications are shown even while the app is in the foreground.
        mPushAgent.setNotificaitonOnForeground(true);

        // 统计
        MobclickAgent.setDebugMode(false); // 点击调试模式
        MobclickAgent.setScenarioType(instance, MobclickAgent.EScenarioType.E_UM_NORMAL);

        UMShareAPI.get(this);
        // 友盟第三方登录
        PlatformConfig.setWeixin("", "");
        PlatformConfig.setSinaWeibo("", "", "");
        PlatformConfig.setQQZone("", "");
    }


    public void setDeviceTokenId(String deviceTokenId) {
        this.deviceTokenId = deviceTokenId;
    }

    /**
     * 将Activity对象加入Activity列表
     */
    public static void addActivity(Activity activity) {
        // Duplicates are allowed. removeActivity drops only the first matching entry
        // (ArrayList.remove(Object)).
        sActivityList.add(activity);
    }

    /**
     * 将销毁的Activity移出列表
     */
    public static void removeActivity(Activity activity) {
        sActivityList.remove(activity);
    }


    /**
     * 关闭整个应用程序
     */
    public static void clearActivity() {
        // Every activity is finished first, and the list is cleared after the loop. Removing
        // entries inside the loop would change the list while it is being iterated.
        if (sActivityList != null) {
            for (Activity activity : sActivityList) {
                activity.finish();
            }
            sActivityList.clear();
        }
    }

}
