/*
 * RecyclerView that scrolls itself with a runnable that posts itself again on the view's message
 * queue after each step.
 */
package com.melnorel.lehuishou.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that, once started, scrolls itself 2 px every 16 ms until it is detached.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long TIME_AUTO_POLL = 16;

    private Runnable autoPollTask = new Runnable() {
        @Override
        public void run() {
            // At 2 px per 16 ms tick on each axis this is about 125 px per second.
            scrollBy(2, 2);
            postDelayed(this, TIME_AUTO_POLL);
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Removing first means repeated start calls never run two chains at double speed.
        removeCallbacks(autoPollTask);
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the chain; after being attached again the view stays still until start is called.
        removeCallbacks(autoPollTask);
    }
}
