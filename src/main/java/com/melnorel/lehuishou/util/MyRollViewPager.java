/*
 * Extends RollPagerView so that one listener can follow paging. Each onPageScrolled call first
 * runs the parent's handling and then passes the page position to the listener registered through
 * the setter. All three constructors only delegate to the parent.
 */
package com.melnorel.lehuishou.util;

import android.content.Context;
import android.util.AttributeSet;

import com.jude.rollviewpager.RollPagerView;

public class MyRollViewPager extends RollPagerView {
	/**
	 * Holds at most one listener; setting a new one replaces the old, and null disables the
	 * callbacks.
	 */
	private OnScrollToPageListener mOnScrollToPageListener;

	public static interface OnScrollToPageListener {
		public void onScrollToPage(int position);
	}

	public OnScrollToPageListener getOnScrollToPageListener() {
		return mOnScrollToPageListener;
	}

	public void setOnScrollToPageListener(OnScrollToPageListener listener) {
		mOnScrollToPageListener = listener;
	}

	public MyRollViewPager(Context context) {
		super(context);
	}

	public MyRollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRollViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The parent's handling runs before the listener is told, so the listener sees the view
		// after the parent has updated it.
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		if (mOnScrollToPageListener != null) {
			// The listener gets the position on every onPageScrolled call, not once per page
			// change.
			mOnScrollToPageListener.onScrollToPage(position);
		}
	}
}
