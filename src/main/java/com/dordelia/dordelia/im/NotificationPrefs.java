/*
 * Stores the sound and vibration switches as integers keyed by the logged-in user's long id plus a
 * fixed suffix, so each account keeps its own values. An unset value reads as 1.
 */
package com.dordelia.dordelia.im;

import com.alibaba.wxlib.util.SimpleKVStore;

class NotificationPrefs {
    private static final String SOUND_KEY = "need_sound";
    private static final String VIBRATION_KEY = "need_vibration";

    public static int getNeedSound() {
        return SimpleKVStore.getIntPrefs(getLoginUserId() + SOUND_KEY, 1);
    }

    public static void setNeedSound(int isNeed) {
        SimpleKVStore.setIntPrefs(getLoginUserId() + SOUND_KEY, isNeed);
    }

    public static int getNeedVibration() {
        return SimpleKVStore.getIntPrefs(getLoginUserId() + VIBRATION_KEY, 1);
    }

    public static void setNeedVibration(int isNeed) {
        SimpleKVStore.setIntPrefs(getLoginUserId() + VIBRATION_KEY, isNeed);
    }

    /**
     * Dereferences the kit and its core, so these methods need the IM kit to exist.
     */
    private static String getLoginUserId() {
        return IMManager.getInstance().getIMKit().getIMCore().getLongLoginUserId();
    }
}
