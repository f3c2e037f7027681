/*
 * Shows the activity_quality_listvitem layout as a screen with no further setup or behaviour of
 * its own.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.os.Bundle;

import com.melnorel.lehuishou.R;

public class QualityListvitemActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quality_listvitem);
	}
}
