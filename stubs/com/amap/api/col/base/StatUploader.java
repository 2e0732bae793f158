/* Stand-in for the navigation SDK's statistics upload: nothing is sent anywhere, the record is logged. */
package com.amap.api.col.base;

import android.content.Context;
import android.util.Log;

public class StatUploader {
    public static void upload(StatRecord record, Context context) {
        Log.i("StatUploader", record.sdk + " " + record.version + " " + record.code + " " + record.content);
    }
}
