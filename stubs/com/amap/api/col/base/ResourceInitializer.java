/* Stand-in for the navigation SDK's resource setup: there are no packed resources to unpack here,
 * so it only records that it ran. */
package com.amap.api.col.base;

import android.content.Context;

public class ResourceInitializer {
    private static boolean initialized = false;

    public static void init(Context context) {
        initialized = true;
    }
}
