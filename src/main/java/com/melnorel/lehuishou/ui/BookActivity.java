/*
 * Activity that shows the activity_book layout and closes itself when its back button is tapped.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melnorel.lehuishou.R;

/**
 * The recycling terms. The back button finishes.
 */
public class BookActivity extends Activity {

    private Button bookBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        bookBack = (Button) findViewById(R.id.bookBack);
        bookBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes this activity, so the user returns to the screen that started it.
                finish();
            }
        });
    }
}
