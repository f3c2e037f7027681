/*
 * Robolectric tests of the self-inspection module, entered from the home screen and driven page by
 * page to the quote. The @Before method builds a simulated phone, and every controller it creates
 * goes into pages so the @After method can destroy what a test left open. page, close, choose and
 * tap start and finish the step pages as Android would, and runThrough walks one whole run,
 * ticking given options of the last question. The tests compare the row count and states and the
 * quoted price, and they cover a pause and resume, a reset, missing hardware and an unknown model.
 */
package com.melnorel.lehuishou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnorel.lehuishou.test.facilitytest.CallActivity;
import com.melnorel.lehuishou.test.facilitytest.GeneralActivity;
import com.melnorel.lehuishou.test.facilitytest.MainActivity;
import com.melnorel.lehuishou.test.facilitytest.ScreenDisplayActivity;
import com.melnorel.lehuishou.ui.PingGuJG;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The phone inspects itself: from the home entry through every step to the quote. */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller made through openFromHome or page, in creation order; close and closeAll
     * destroy from this list.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    /** A phone with a near/far proximity sensor, two cameras, an enrolled fingerprint, a notification sound, 4 GB RAM and 50 GB storage. */
    @Before
    public void phone() {
        // Granted up front so that no permission prompt stops a run; page still drops any request
        // intent that has no component.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.USE_FINGERPRINT,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Adding a proximity sensor gives the list its 距离传感器 row and lets runThrough drive that
        // page with sensor events.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        ReflectionHelpers.setField(proximity, "mMaxRange", 1f);   // reports 0 for near and 1 for far
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(proximity);
        // Cleared first so the two cameras below are the only ones; the missing-hardware test
        // clears again and adds only the back camera.
        ShadowCamera.clearCameraInfo();
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        fingerprint().setIsHardwareDetected(true);
        fingerprint().setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4,294,967,296 bytes, shown in the info line as 内存:4GB.
        memory.totalMem = 4L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // With 50 GB the info line reads 容量:64GB; the missing-hardware test uses 128 GB and
        // expects 容量:128GB.
        storage(50);
        // A 500 ms notification sound that prepares at once, for the microphone and speaker step
        // to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        MainActivity.isFingerprint = true;   // the module only ever clears it
    }

    /** Closes what the test left open, as Android would, so the module's statics start over. */
    @After
    public void closeAll() {
        // Newest first, so each page goes before the one that started it; pages already destroyed
        // by close are skipped.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (!pages.get(i).get().isDestroyed()) pages.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void wholeRunFromTheHomeEntryEndsWithTheQuote() {
        MainActivity main = openFromHome();
        assertEquals("小米 9 内存:4GB 容量:64GB", text(main, R.id.tv_info));
        // 15 rows when every piece of hardware is there: eight device checks and seven questions,
        // matching the 15 states checked below.
        assertEquals(15, rows(main).getAdapter().getCount());
        tap(main, R.id.StartTest);
        // Waiting for step 2 makes the pause below land while a step is running.
        waitFor(() -> MainActivity.CurrentItems == 2);   // the microphone and speaker step runs
        // The running step's task is kept so the wait below can see it replaced once that step has
        // ended.
        Object next = ReflectionHelpers.getField(main, "progressAsyncTask");
        tap(main, R.id.StartTest);          // 暂停检测
        assertEquals("继续检测", text(main, R.id.StartTest));
        assertEquals("已暂停", text(main, R.id.isCourse));
        waitFor(() -> ReflectionHelpers.getField(main, "progressAsyncTask") != next);   // the step has ended
        tap(main, R.id.StartTest);          // 继续检测
        // Options 3 and 4 of the last question are ticked, and their labels joined by a comma
        // become the last row's state.
        runThrough(main, 3, 4);             // 摄像头拍照异常, WiFi或蓝牙异常

        assertEquals(Arrays.asList("正常", "正常", "正常", "正常", "正常", "正常", "正常", "正常", "64G", "国行", "轻微划痕",
                "显示正常", "轻微磨损", "无拆无修", "摄像头拍照异常,WiFi或蓝牙异常"), states(main));
        assertTrue(main.findViewById(R.id.btn_ok).isEnabled());
        tap(main, R.id.btn_ok);
        PingGuJG quote = (PingGuJG) page(main);
        // 1000 for 小米 9, -60 scratches, -40 wear, -150 camera, -100 Wi-Fi
        assertEquals("¥ 650", text(quote, R.id.pricetx));
        assertEquals(7, ((GridView) quote.findViewById(R.id.desctext_gridview)).getAdapter().getCount());
        assertEquals("小米 9", text(quote, R.id.productname));
    }

    @Test
    public void aNewRunAfterResetKeepsNoTicksOfTheLastOne() {
        MainActivity main = openFromHome();
        tap(main, R.id.StartTest);
        runThrough(main, 3, 4);
        // A finished run turns the button into a reset, and tapping it starts a new run at once.
        assertEquals("重置开始", text(main, R.id.StartTest));
        tap(main, R.id.StartTest);
        assertEquals("暂停检测", text(main, R.id.StartTest));
        assertEquals("测试中", text(main, R.id.isCourse));
        runThrough(main);
        tap(main, R.id.btn_ok);
        PingGuJG quote = (PingGuJG) page(main);
        // The same answers with nothing ticked in the last question: 1000 - 60 - 40 = 900, so
        // neither the camera nor the Wi-Fi deduction of the earlier run carries over.
        assertEquals("¥ 900", text(quote, R.id.pricetx));
        assertEquals(7, ((GridView) quote.findViewById(R.id.desctext_gridview)).getAdapter().getCount());
    }

    @Test
    public void missingHardwareDropsItsRowsAFailedStepIsMarkedAndBackPausesTheRun() {
        // Only a back camera, no enrolled fingerprint and 128 GB of storage.
        ShadowCamera.clearCameraInfo();
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        fingerprint().setHasEnrolledFingerprints(false);
        storage(128);

        MainActivity main = openFromHome();
        assertEquals("小米 9 内存:4GB 容量:128GB", text(main, R.id.tv_info));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(main).getAdapter().getCount(); i++) names.add(cell(main, i, R.id.List_text));
        assertEquals(Arrays.asList("无线", "麦克风和喇叭", "距离传感器", "通话功能", "后置摄像头", "屏幕触摸", "内存"),
                names.subList(0, 7));
        // The front camera and fingerprint rows are dropped, so 内存 follows 屏幕触摸 and 15 rows become
        // 13.
        assertEquals(13, names.size());

        tap(main, R.id.StartTest);
        Activity proximity = page(main);
        // 异常 finishes the proximity page, marks row 2 as 异常 and moves on to the call page.
        tap(proximity, R.id.Abnormal);
        close(proximity);
        CallActivity call = (CallActivity) page(main);
        assertEquals("异常", cell(main, 2, R.id.List_state));

        // Backing out of a step pauses the run; resuming opens the same step again instead of
        // skipping it.
        click(call, R.id.button_backward);
        close(call);
        assertEquals("继续检测", text(main, R.id.StartTest));
        assertEquals("已暂停", text(main, R.id.isCourse));
        tap(main, R.id.StartTest);
        assertTrue(page(main) instanceof CallActivity);
    }

    @Test
    public void aModelTheBackendDoesNotKnowGetsNoRows() {
        // A model the backend has no rows for: the module toasts, keeps start disabled and never
        // sets the list's adapter.
        ShadowBuild.setModel("XYZ-0");
        MainActivity main = openFromHome();
        waitFor(() -> "请联系客服...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.findViewById(R.id.StartTest).isEnabled());
        assertEquals(null, rows(main).getAdapter());
    }

    /** Goes through every page of a started run, ticking the given options of the last question. */
    private void runThrough(MainActivity main, int... ticks) {
        // Wi-Fi, microphone and speaker run by themselves; then the proximity page: cover, uncover
        Activity proximity = page(main);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // A reading of 0 then 1 is a cover and an uncover, which completes and finishes the
        // proximity page.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{1f}).build());
        close(proximity);

        CallActivity call = (CallActivity) page(main);
        tap(call, R.id.start_Call);
        // The call page places a call with ACTION_CALL to 114.
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:114", dial.getDataString());
        close(call);
        // Once the call page has closed, the module asks in a dialog whether the call worked, and
        // Normal answers yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.diy_dialog_Normal).performClick();

        Activity front = page(main);
        // The front camera (id 1) is tested before the back camera (id 0).
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        tap(front, R.id.Camera_Normal);
        close(front);
        Activity back = page(main);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        tap(back, R.id.Camera_Normal);
        close(back);

        Activity touch = page(main);
        // Starting the touch test shows the grid; covering every cell toasts 测试通过 and finishes the
        // page.
        tap(touch, R.id.start_ScreenTouch);
        ViewGroup grid = touch.findViewById(R.id.ScreenDisplay);
        assertEquals(View.VISIBLE, grid.getVisibility());
        drag(touch, grid.getChildAt(0));
        assertEquals("测试通过", ShadowToast.getTextOfLatestToast());
        close(touch);

        Activity finger = page(main);
        // A successful authentication finishes the fingerprint page with no tap.
        fingerprint().authenticationSucceeds();
        close(finger);

        choose(page(main), 0);              // 内存: 64G
        choose(page(main), 0);              // 购买渠道: 国行
        choose(page(main), 1);              // 屏幕外观: 轻微划痕
        ScreenDisplayActivity display = (ScreenDisplayActivity) page(main);
        tap(display, R.id.start_ScreenDisplay);
        for (int i = 0; i < 3; i++) tap(display, R.id.ScreenDisplay);   // black, white, blue, then the list
        choose(display, 0);                 // 显示正常
        choose(page(main), 1);              // 外壳边框: 轻微磨损
        choose(page(main), 0);              // 维修情况: 无拆无修
        GeneralActivity usage = (GeneralActivity) page(main);
        ViewGroup options = usage.findViewById(R.id.Structure);
        // Each index below 5 ticks one problem option of the last question; an empty ticks array
        // submits with none ticked.
        for (int tick : ticks) options.getChildAt(tick).performClick();
        options.getChildAt(5).performClick();   // 提交
        close(usage);

    }

    private ShadowFingerprintManager fingerprint() {
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    private static void storage(long gigabytes) {
        // Converts gigabytes to bytes, then to blocks of ShadowStatFs.BLOCK_SIZE; the int cast
        // holds while the count stays below 2^31.
        int blocks = (int) ((gigabytes << 30) / ShadowStatFs.BLOCK_SIZE);
        // Total, free and available blocks are all set to the same count.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    private static void camera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Registers a camera id with its facing; the camera pages open these ids.
        ShadowCamera.addCameraInfo(id, info);
    }

    private MainActivity openFromHome() {
        ActivityController<com.melnorel.lehuishou.MainActivity> home =
                Robolectric.buildActivity(com.melnorel.lehuishou.MainActivity.class).setup();
        pages.add(home);
        // tv_test is the home screen's entry into the module.
        home.get().findViewById(R.id.tv_test).performClick();
        MainActivity main = (MainActivity) page(home.get());
        // Ready once start is enabled, meaning the backend knew the model, or once a toast has
        // shown, meaning it did not.
        waitFor(() -> main.findViewById(R.id.StartTest).isEnabled() || ShadowToast.shownToastCount() > 0);
        return main;
    }

    /** Waits for the page that from starts next (passing over its permission request), and creates it as Android would. */
    private Activity page(Activity from) {
        // Intents without a component are the module's permission requests; dropping them keeps
        // the wait going until a real page is started.
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            pages.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The page has finished itself; Android then destroys it. */
    private void close(Activity page) {
        // Fails the test if the page did not finish itself, that is, if its step did not complete.
        assertTrue(page.isFinishing());
        for (ActivityController<?> c : pages) {
            if (c.get() == page) c.pause().stop().destroy();
        }
        // Idling after the destroy lets the module act on the finished page before the next page()
        // wait.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps an option row of a question page. */
    private void choose(Activity page, int option) {
        ViewGroup options = page.findViewById(R.id.Structure);
        options.getChildAt(option).performClick();
        close(page);
    }

    /** A click on an xUtils @Event view; xUtils drops clicks within 300 ms of the last one. */
    private static void tap(Activity activity, int id) {
        // Resetting xUtils' static lastClickTime to 0 makes each tap count, however soon it
        // follows the last one.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(InspectionTest.class.getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        click(activity, id);
    }

    /** Drags a finger row by row over every cell of the 15 x 24 grid, until the page closes. */
    @SuppressWarnings("deprecation")
    private static void drag(Activity touch, View grid) {
        Display display = touch.getWindowManager().getDefaultDisplay();
        // Cell size is the display split into 15 columns and 24 rows; each move lands on a cell
        // centre.
        float w = display.getWidth() / 15f;
        float h = display.getHeight() / 24f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
        // The loops stop as soon as the page finishes, so no moves go to a finished page.
        for (int r = 0; r < 24 && !touch.isFinishing(); r++) {
            for (int c = 0; c < 15 && !touch.isFinishing(); c++) {
                // Odd rows run right to left so the finger never jumps: row 1 visits columns 14
                // down to 0.
                int col = r % 2 == 0 ? c : 14 - c;
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (col + 0.5f) * w, (r + 0.5f) * h, 0));
            }
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w / 2, h / 2, 0));
    }

    private static ListView rows(Activity main) {
        return main.findViewById(R.id.ListView);
    }

    /** What row i of the list shows in the view id. */
    private static String cell(Activity main, int i, int id) {
        ListView list = rows(main);
        // Builds a fresh row view from the adapter instead of reading a child, so rows that are
        // off screen can be read too.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> states(Activity main) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(main).getAdapter().getCount(); i++) out.add(cell(main, i, R.id.List_state));
        return out;
    }
}
