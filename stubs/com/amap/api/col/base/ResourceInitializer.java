/* Stand-in for the navigation SDK's resource setup: there are no packed resources to unpack here. */
package com.amap.api.col.base;

import android.content.Context;

public class ResourceInitializer {
    public static void init(Context context) {
    }
}
