/* Stand-in for the AMap navigation SDK's navigation settings, bound to the engine until destroyed. */
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.core.NaviEngine;

public class NaviSetting {
    private Context context;
    private NaviEngine engine;

    public NaviSetting(Context context, NaviEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    public void destroy() {
        context = null;
        engine = null;
    }
}
