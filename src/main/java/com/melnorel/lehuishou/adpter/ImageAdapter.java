/*
 * Supplies a RollViewPager StaticPagerAdapter with pages built from drawable resource ids,
 * creating a fresh ImageView on every getView call instead of reusing one.
 */
package com.melnorel.lehuishou.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.List;

/**
 * Pager of local images: one full-size ImageView per drawable id.
 */
public class ImageAdapter extends StaticPagerAdapter {
	private Context context;
	private List<Integer> drawableIds;

	public ImageAdapter(Context context, List<Integer> drawableIds) {
		this.context = context;
		this.drawableIds = drawableIds;
	}

	@Override
	public int getCount() {
		return drawableIds.size();
	}

	@Override
	public View getView(ViewGroup container, int position) {
		ImageView view = new ImageView(context);
		view.setImageResource(drawableIds.get(position));
		// FIT_XY stretches the drawable to fill the page in both directions without keeping its
		// aspect ratio, and the MATCH_PARENT params make the view fill the pager container.
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}
}
