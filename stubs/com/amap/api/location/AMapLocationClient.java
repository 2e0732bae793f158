/* Stand-in for the AMap location SDK's client: records the privacy consent the app reports. */
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;

public class AMapLocationClient {
    /** SharedPreferences file holding the consent: "privacy_contains", "privacy_show", "privacy_agree". */
    public static final String PREFS = "amap_privacy";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the app's privacy policy mentions this SDK, and whether it was shown. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        prefs(context).edit().putBoolean("privacy_contains", isContains).putBoolean("privacy_show", isShow).apply();
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        prefs(context).edit().putBoolean("privacy_agree", isAgree).apply();
    }
}
