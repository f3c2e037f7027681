// Stands in for the RollViewPager library (com.jude.rollviewpager): a ViewPager banner that pages by itself.
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Banner: a ViewPager with an optional hint along the bottom. With a play delay above 0 and more
 * than one page it moves to the next page every delay ms, wrapping to the first.
 */
public class RollPagerView extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private HintView mHintView;
    private int delay;
    private int animationDuration;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount());
            handler.postDelayed(this, delay);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(this);
    }

    public void setPlayDelay(int delay) {
        this.delay = delay;
        startPlay();
    }

    /**
     * The duration is only stored and never used here, unlike the library, whose setter changes
     * how long each page change takes to scroll.
     */
    public void setAnimationDurtion(int duration) {
        this.animationDuration = duration;
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        if (mHintView != null) {
            mHintView.initView(adapter.getCount());
        }
        startPlay();
    }

    /**
     * Replaces the hint; null leaves the banner without one.
     */
    public void setHintView(HintView hintView) {
        if (mHintView != null) {
            removeView((View) mHintView);
        }
        mHintView = hintView;
        if (hintView != null) {
            int height = (int) (20 * getResources().getDisplayMetrics().density);
            addView((View) hintView, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
            if (mViewPager.getAdapter() != null) {
                hintView.initView(mViewPager.getAdapter().getCount());
                hintView.setCurrent(mViewPager.getCurrentItem());
            }
        }
    }

    private void startPlay() {
        handler.removeCallbacks(playTask);
        if (delay > 0 && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 1) {
            handler.postDelayed(playTask, delay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(playTask);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mHintView != null) {
            mHintView.setCurrent(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
