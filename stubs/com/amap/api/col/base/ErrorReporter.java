/* Stand-in for the navigation SDK's error reporter: logs the error, never throws. */
package com.amap.api.col.base;

import android.util.Log;

public class ErrorReporter {
    public static void report(Throwable e, String className, String method) {
        try {
            Log.e("ErrorReporter", className + "." + method, e);
        } catch (Throwable ignored) {
        }
    }
}
