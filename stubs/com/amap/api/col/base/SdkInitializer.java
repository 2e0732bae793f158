/* Stand-in for the navigation SDK's start-up configuration: no servers here, so loading, checking
 * and syncing the configuration only log. */
package com.amap.api.col.base;

import android.content.Context;
import android.util.Log;

public class SdkInitializer {
    private static final String TAG = "SdkInitializer";

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void loadConfig(Context context) {
        Log.d(TAG, "loadConfig: local defaults");
    }

    public static void checkConfig(Context context) {
        Log.d(TAG, "checkConfig: local defaults");
    }

    public static void syncConfig(Context context) {
        Log.d(TAG, "syncConfig: no cloud");
    }
}
