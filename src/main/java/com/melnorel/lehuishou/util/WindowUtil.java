package com.melnorel.lehuishou.util;

import android.content.Context;

/**
 * Screen size helper.
 */
public class WindowUtil {

    /**
     * The screen width in pixels (callers use it as a LayoutParams width).
     */
    public static int screenWidthInPoint(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
