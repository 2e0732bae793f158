/* Stand-in for the navigation SDK's internal SDK descriptor (what NaviUtil.getSdkInfo returns). */
package com.amap.api.col.base;

public class SdkInfo {
    public final String name;
    public final String version;

    public SdkInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
