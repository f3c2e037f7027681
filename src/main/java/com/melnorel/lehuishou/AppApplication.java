/*
 * Application subclass that keeps a static reference to itself once created and starts Bugly crash
 * reporting with debug mode off.
 */
package com.melnorel.lehuishou;

import android.app.Application;

import com.tencent.bugly.Bugly;

public class AppApplication extends Application {

    private static AppApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        //第三个参数关闭调试模式
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public static AppApplication getInstance() {
        return mInstance;
    }
}
