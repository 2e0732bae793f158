/* Stand-in for the navigation SDK's internal application-context holder: keeps the context globally. */
package com.amap.api.col.base;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }
}
