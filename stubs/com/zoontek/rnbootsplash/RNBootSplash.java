/* Stand-in for the RNBootSplash library: init applies the boot theme to the starting activity. */
package com.zoontek.rnbootsplash;

import android.app.Activity;

public final class RNBootSplash {

    private RNBootSplash() {
    }

    public static void init(Activity activity, int themeResId) {
        // Only sets the theme, where the library also keeps the splash screen shown.
        activity.setTheme(themeResId);
    }
}
