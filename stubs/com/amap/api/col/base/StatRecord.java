/* Stand-in for the navigation SDK's statistics record: sdk, version, code and a JSON content. */
package com.amap.api.col.base;

import android.content.Context;

public class StatRecord {
    final String sdk;
    final String version;
    final String code;
    String content;

    public StatRecord(Context context, String sdk, String version, String code) {
        this.sdk = sdk;
        this.version = version;
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
