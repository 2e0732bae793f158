/* Stand-in for the navigation SDK's native core manager: keeps the custom cloud-control switch. */
package com.autonavi.amap.navicore;

public class AMapNaviCoreManager {
    private static boolean customCloudControlEnabled = false;

    public static void setCustomCloudControlEnable(boolean enabled) {
        customCloudControlEnabled = enabled;
    }
}
