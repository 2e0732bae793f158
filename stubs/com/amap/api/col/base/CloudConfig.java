/* Stand-in for the navigation SDK's cloud configuration: there is no cloud here, so every value is
 * the default the caller gives. */
package com.amap.api.col.base;

import android.content.Context;

public class CloudConfig {
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return defaultValue;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return defaultValue;
    }
}
