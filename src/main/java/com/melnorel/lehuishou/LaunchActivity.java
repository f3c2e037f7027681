/*
 * Splash screen that waits two seconds and then routes on a stored version string. If the string
 * matches, the main screen opens directly. Otherwise the string is saved and the welcome screen
 * opens first. Either way the splash finishes, so Back does not return to it.
 */
package com.melnorel.lehuishou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.melnorel.lehuishou.config.Constans;
import com.melnorel.lehuishou.ui.WelcomeActivity;
import com.melnorel.lehuishou.util.Logger;

public class LaunchActivity extends Activity {
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);
        // Delay in milliseconds before the routing runnable runs.
        int timer = 2000;

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // getPreferences uses a file private to this activity, so the version marker lives
                // apart from other screens' preferences.
                SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                if (preferences.getString(Constans.CURRENT_VERSION, "").equals("1.3.0")){
                    startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                }else{
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(Constans.CURRENT_VERSION, "1.3.0");
                    Logger.e("Current version: ", "1.3.0");
                    // commit writes synchronously before the next screen starts, so the next
                    // launch finds the saved string and skips the welcome screen.
                    editor.commit();
                    startActivity(new Intent(LaunchActivity.this, WelcomeActivity.class));
                }

                finish();
            }
        }, timer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the splash cancels the pending start of the next screen.
        handler.removeCallbacksAndMessages(null);
    }
}
