package com.dordelia.dordelia.util;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import org.xutils.x;

/**
 * Short messages to the user: toasts on the application context (x.app(), set by MyApplication
 * through x.Ext.init), and snackbars under a view of the screen.
 */
public class ToastUtil {

    /**
     * Callable from any thread: the toast is shown on the main thread.
     */
    public static void show(final String message) {
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(x.app(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The callback hears when the snackbar is dismissed, so a screen can move on after it.
     */
    public static void showSnackbar(View view, String message, Snackbar.Callback callback) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).addCallback(callback).show();
    }
}
