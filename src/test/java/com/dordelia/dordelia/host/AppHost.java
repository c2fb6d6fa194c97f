package com.dordelia.dordelia.host;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.ActivityFirst;
import com.dordelia.dordelia.activity.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The program's start: README's start command runs this (it is not one of the tests). It starts
 * the backend stand-in, launches ActivityFirst with the real application as the launcher would,
 * follows the screens the app starts to the home screen, and prints what each one shows, then
 * each of the five tabs after selecting it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class AppHost {

    /** A phone screen tall enough that a tab's first screenfuls of list are laid out at once. */
    public static final String SCREEN = "w360dp-h2400dp";

    private static final int[] TABS = {R.id.tab_home, R.id.tab_fenlei, R.id.tab_show, R.id.tab_shopping_car, R.id.tab_info};

    @Test
    public void start() {
        Host.serve();
        Activity screen = Host.launch(ActivityFirst.class, Host.launcher());
        Host.settle(4000);
        while (screen != null && !(screen instanceof HomePageActivity)) {
            show(screen);
            Host.passGuide(screen);
            screen = Host.next(screen);
        }
        if (screen == null) {
            System.out.println("The app stopped before its home screen.");
            return;
        }
        show(screen);
        for (int tab : TABS) {
            Host.tap(screen.findViewById(tab));
            Host.settle(3000);
            show(screen);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        if (screen instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    System.out.println("   [" + fragment.getClass().getSimpleName() + "]");
                }
            }
        }
        for (String text : Host.texts(screen)) {
            System.out.println("   " + text);
        }
    }
}
