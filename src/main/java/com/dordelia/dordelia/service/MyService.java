package com.dordelia.dordelia.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;

import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.UpdateInfo;
import com.dordelia.dordelia.util.UrlConstants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.log.util.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the backend for the newest app version in the background. The answer's data, an
 * UpdateInfo, is posted on the bus; the home screen compares it with the installed version.
 */
public class MyService extends IntentService {

    private static final String ACTION_UPDATA = "com.dordelia.dordelia.service.action.UPDATA";
    private static final String VERSION_URL = UrlConstants.baseUrl + "site/version";

    public MyService() {
        super("MyService");
    }

    public static void startActionUpdata(Activity activity) {
        Intent intent = new Intent(activity, MyService.class);
        intent.setAction(ACTION_UPDATA);
        activity.startService(intent);
    }

    public static void stopService(Activity activity) {
        activity.stopService(new Intent(activity, MyService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_UPDATA.equals(intent.getAction())) {
            return;
        }
        Request request = new Request.Builder().url(VERSION_URL).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Gson gson = new Gson();
            JsonObject reply = gson.fromJson(response.body().string(), JsonObject.class);
            if (reply.get("code").getAsInt() == 200) {
                MainThreadBus.getInstance().post(gson.fromJson(reply.get("data"), UpdateInfo.class));
            }
        } catch (Exception e) {
            // no answer: the installed version stays without a prompt
            Logger.e(e.getMessage());
        }
    }
}
