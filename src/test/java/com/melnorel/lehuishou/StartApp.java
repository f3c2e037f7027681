/*
 * Starts the app from LaunchActivity, lets two seconds of main-looper time pass so it moves on to
 * the welcome screen, skips that screen, and waits until the home screen's grid, data list and
 * user count are filled. It then prints the visible view tree of the home screen.
 */
package com.melnorel.lehuishou;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: the app in its host (Robolectric) against the backend replacement,
 * from LaunchActivity through the intro to the home screen, printing what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Runs main-looper tasks due within two seconds of the frame clock, so LaunchActivity can
        // start the next screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        android.app.Activity welcome = next(launch);
        System.out.println("[" + welcome.getClass().getSimpleName() + "]");
        click(welcome, R.id.welcomeSkipBtn);
        MainActivity home = next(welcome);
        AdapterView<?> grid = home.findViewById(R.id.gv_img);
        waitFor(() -> grid.getAdapter() != null && ((AdapterView<?>) home.findViewById(R.id.dataview)).getAdapter() != null
                && text(home, R.id.usercount_main).length() > 0);
        System.out.println("[" + home.getClass().getName() + "]");
        print(home.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without a positive id are printed with an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + ": " + ((TextView) view).getText().toString().replace("\n", " "));
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + name + ": " + list.getAdapter().getCount() + " items");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Items are built fresh with getView, so every adapter item is printed, not just
                // laid-out children. The return below then skips the children, which would
                // otherwise be printed a second time.
                print(list.getAdapter().getView(i, null, list), indent + "  - ");
            }
            return;
        } else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            // No return follows, so the pager's attached pages are still walked by the child loop
            // below.
            System.out.println(indent + "banner: " + ((ViewPager) view).getAdapter().getCount() + " pages");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
