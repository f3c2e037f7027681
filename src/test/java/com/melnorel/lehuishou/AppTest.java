package com.melnorel.lehuishou;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

/** Starts the backend replacement for a test class and drives screens as the app starts them. */
public abstract class AppTest {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs what the main thread has been handed until done holds (the backend answers on other threads). */
    protected static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Posts a JSON body to the backend replacement's path, as another device or the buyer's staff would. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> post(String path, String... kv) {
        Map<String, String> body = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) body.put(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url("https://api.shop.example/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body))).build();
        try {
            return new Gson().fromJson(new OkHttpClient().newCall(request).execute().body().string(), Map.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Prices a phone through getGoodsPrice; the backend's answer (goods_id, price, orderid, fall, count). */
    @SuppressWarnings("unchecked")
    protected static Map<String, String> quote() {
        return (Map<String, String>) post("getGoodsPrice", "goods_id", "1001",
                "conf", "1011,1021", "desc", "2011,2021,2031,2041").get("msg");
    }

    /** Creates the activity that from started last, with its intent, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many java.util.Timer threads are alive. */
    protected static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
