package com.dordelia.dordelia.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class MainThreadBus extends Bus {
    private Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadBus() {
    }

    //提交事件
    @Override
    public void post(final Object event) {
        // On the main thread the event goes straight to the superclass. From any other thread it
        // is posted to the main looper, so super.post always runs on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.super.post(event);
                }
            });
        }
    }

    public static MainThreadBus getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation only once.
     */
    private static class InstanceHolder {
        private static final MainThreadBus instance = new MainThreadBus();
    }
}
