package com.melnorel.lehuishou.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * Storage and memory sizes of the device, for the self-inspection module.
 */
public class SystemUtil {

    /**
     * Total size of the external storage, as "57.25 GB", or "512.00 MB" below 1 GB.
     */
    public static String getSDTotalSize(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long size = stat.getBlockCountLong() * stat.getBlockSizeLong();
        if (size >= 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2f GB", FormetFileSize(size, 4));
        }
        return String.format(Locale.US, "%.2f MB", FormetFileSize(size, 3));
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * size bytes in the unit type: 1 B, 2 KB, 3 MB, 4 GB.
     */
    public static double FormetFileSize(long size, int type) {
        return size / Math.pow(1024, type - 1);
    }
}
