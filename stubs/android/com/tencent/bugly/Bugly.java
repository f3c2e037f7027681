// Stands in for the Tencent Bugly crash-reporting service; this plain stand-in does nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean debug) {
    }
}
