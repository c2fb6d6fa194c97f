package com.dordelia.dordelia.host;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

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
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Host.launch(ActivityFirst.class, launcher);
        Host.settle(4000);
        while (screen != null && !(screen instanceof HomePageActivity)) {
            show(screen);
            View pager = screen.findViewById(R.id.view_pager);
            if (screen instanceof ActivityFirst && pager instanceof ViewPager && pager.isShown()
                    && ((ViewPager) pager).getAdapter() != null) {
                // the guide: the user swipes to its last page
                ViewPager guide = (ViewPager) pager;
                guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
                Host.settle(500);
                Host.swipeLeft(guide);
                Host.settle(1000);
            }
            Activity next = Host.follow(screen);
            if (next == null) {
                // the splash ad counts down for five seconds
                Host.settle(6000);
                next = Host.follow(screen);
            }
            if (next == null && !(screen instanceof ActivityFirst)) {
                // a first-run question: the user skips it
                screen.onBackPressed();
                next = Host.follow(screen);
            }
            screen = next;
            Host.settle(3000);
        }
        if (screen == null) {
            System.out.println("The app stopped before its home screen.");
            return;
        }
        show(screen);
        for (int tab : TABS) {
            screen.findViewById(tab).performClick();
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
