package com.melnorel.lehuishou.adpter;

import android.content.Context;

import java.util.List;

/**
 * The intro pages of WelcomeActivity; see ImageAdapter.
 */
public class ImagePagerAdapter extends ImageAdapter {

	public ImagePagerAdapter(Context context, List<Integer> drawableIds) {
		super(context, drawableIds);
	}
}
