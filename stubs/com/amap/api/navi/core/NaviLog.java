/* Stand-in for the navigation SDK's log sink: writes to android.util.Log, which needs no opening,
 * closing or releasing. */
package com.amap.api.navi.core;

import android.content.Context;
import android.util.Log;

public class NaviLog {
    private static final String TAG = "NaviLog";

    public static void init(Context context) {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void close() {
    }

    public static void release() {
    }
}
