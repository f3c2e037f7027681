/*
 * Shows the activity_order_detail_pinggu layout and adds no behaviour of its own.
 */
package com.melnorel.lehuishou.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melnorel.lehuishou.R;

public class activity_order_detail_pinggu extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_pinggu);
    }
}
