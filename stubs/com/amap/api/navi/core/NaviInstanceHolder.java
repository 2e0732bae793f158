/* Stand-in for the navigation SDK's global pointer to the live NaviController. */
package com.amap.api.navi.core;

import android.content.Context;

public class NaviInstanceHolder {
    public static NaviController controller;

    private static final NaviInstanceHolder instance = new NaviInstanceHolder();

    public static NaviInstanceHolder getInstance(Context context) {
        return instance;
    }

    public void release() {
        controller = null;
    }
}
