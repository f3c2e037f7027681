/*
 * Small stateless helpers: a one-time image loader set-up, colour lookup through ContextCompat,
 * and bit-mask tests and updates on int flag sets.
 */
package com.melnorel.lehuishou.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Image loader set-up, colour lookup and the bit-mask helpers of the order steps.
 */
public class Util {

    public static void initImageLoader(Context context) {
        // The guard keeps the first configuration on repeated calls, and the application context
        // keeps no Activity alive.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static int getColorWithId(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static boolean isSwitchOn(int mask, int flag) {
        // True if any bit of flag is set: with mask 0b0101, flag 0b0100 gives true and 0b0010
        // gives false.
        return (mask & flag) != 0;
    }

    public static int switchOn(int mask, int flag) {
        return mask | flag;
    }

    public static int switchOff(int mask, int flag) {
        // Clears only the flag bits: mask 0b0111 with flag 0b0010 gives 0b0101.
        return mask & ~flag;
    }
}
