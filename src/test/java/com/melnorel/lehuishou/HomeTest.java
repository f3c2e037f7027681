/*
 * Robolectric tests of app start-up and the home screen, run against the backend that AppTest
 * starts. They cover the first launch through the intro, later launches that go straight home, and
 * a Back during the splash that starts nothing. They also check that the home screen fills its
 * banner, category grid and live order list and opens its links, that its scroll timer lives only
 * as long as the screen, and that it toasts when the backend is down.
 */
package com.melnorel.lehuishou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.melnorel.lehuishou.bean.TopType;
import com.melnorel.lehuishou.ui.HelpCenterActivity;
import com.melnorel.lehuishou.ui.WebViewctivity;
import com.melnorel.lehuishou.ui.WelcomeActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /**
     * Creates the launch screen, lets anything it posted with a delay of up to 2 s run, and
     * returns the screen it then started.
     */
    private static Activity launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return next(launch);
    }

    /**
     * The answers arrive on other threads, so this waits until the grid and list have adapters and
     * the order count has text, rather than idling the looper once.
     */
    private static MainActivity loaded(MainActivity home) {
        waitFor(() -> ((AdapterView<?>) home.findViewById(R.id.gv_img)).getAdapter() != null
                && ((ListView) home.findViewById(R.id.dataview)).getAdapter() != null
                && text(home, R.id.ordercount_main).length() > 0);
        return home;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void firstLaunchShowsTheIntroThenHomeFilledFromTheBackend() {
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        click(welcome, R.id.welcomeSkipBtn);
        MainActivity home = loaded(next(welcome));

        View banner = home.findViewById(R.id.roll_view_pager);
        // The banner's first child is its ViewPager, which should hold three pages.
        assertEquals(3, ((android.support.v4.view.ViewPager) ((android.view.ViewGroup) banner).getChildAt(0)).getAdapter().getCount());
        AdapterView<?> grid = home.findViewById(R.id.gv_img);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("手机", ((TopType) grid.getAdapter().getItem(0)).getBrandname());
        ListView orders = home.findViewById(R.id.dataview);
        assertEquals(6, orders.getAdapter().getCount());
        View row = orders.getAdapter().getView(0, null, orders);
        // Row 0 shows the seller's number with its middle four digits masked and the price with
        // two decimals.
        assertEquals("138****5678", ((TextView) row.findViewById(R.id.salephone)).getText().toString());
        assertEquals("回收价:1650.00", ((TextView) row.findViewById(R.id.deviceprice)).getText().toString());
        assertTrue(orders.getChildCount() > 0);
        View last = home.findViewById(R.id.wrap_ygwab);
        // Asks the page to scroll the last section on screen; its visible rect then shows the page
        // lays out down to its end.
        last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true);
        assertTrue(last.getGlobalVisibleRect(new Rect()));
        assertTrue(text(home, R.id.ordercount_main).startsWith("回收机器总数量\n"));
        assertTrue(text(home, R.id.usercount_main), text(home, R.id.usercount_main).contains("85210"));
        assertEquals("用户好评反馈率\n83%", text(home, R.id.feedback_main));
    }

    @Test
    public void laterLaunchGoesStraightHome() {
        Activity welcome = launch();
        // Tapping start on the intro is remembered, so the second launch goes home without the
        // intro.
        click(welcome, R.id.welcomeStartBtn);
        assertTrue(launch() instanceof MainActivity);

        ActivityController<LaunchActivity> left = Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(left.get()).clearNextStartedActivities();   // the home screen's permission request
        left.get().onBackPressed();         // during the splash
        // The splash is backed out of and destroyed before its delay runs out; idling past the
        // delay afterwards must start no screen.
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void homeLinksOpenTheirPages() {
        // Counted before the screen exists, so the checks below are relative to Timer threads left
        // by other tests.
        long timers = timerThreads();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // 加载中: the banners' dialog holds against Back, and the categories show their own
        assertFalse(shadowOf((Dialog) ReflectionHelpers.getField(screen.get(), "LoadingDialog")).isCancelable());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        MainActivity home = loaded(screen.get());
        // Loading the home screen starts exactly one new Timer thread.
        waitFor(() -> timerThreads() == timers + 1);   // the live list's scroll timer
        click(home, R.id.homelink_contact);
        assertEquals("http://www.recycle-shop.example/m/contact_us.html",
                ((WebViewctivity) next(home)).getIntent().getStringExtra("url"));
        click(home, R.id.ll_bar);
        HelpCenterActivity help = next(home);
        click(help, R.id.tv_one);
        assertEquals(View.VISIBLE, help.findViewById(R.id.tv_one_detail).getVisibility());
        screen.pause().stop().destroy();
        // Destroying the screen must end that thread, bringing the count back to where it started.
        waitFor(() -> timerThreads() == timers);
    }

    @Test
    public void homeShowsTheFailureWhenTheBackendIsDown() throws Exception {
        // With the shared backend stopped, every request fails; finally restarts it so the class's
        // later tests and stopBackend still have one.
        backend.stop();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> "服务器连接超时".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            backend = Backend.start();
        }
    }
}
