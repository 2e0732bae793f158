/* Stand-in for the navigation SDK's broadcast preferences: persists the muted flag and the
 * broadcast mode in SharedPreferences "navi_broadcast" (keys "muted", "broadcast_mode"). */
package com.amap.api.col.base;

import android.content.Context;
import android.content.SharedPreferences;

public class BroadcastPrefs {
    public static final String NAME = "navi_broadcast";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setMuted(Context context, boolean muted) {
        prefs(context).edit().putBoolean("muted", muted).apply();
    }

    public static void setBroadcastMode(Context context, int mode) {
        prefs(context).edit().putInt("broadcast_mode", mode).apply();
    }
}
