/* Stand-in for the navigation SDK's native core manager: there is no native core here to switch
 * custom cloud control on. */
package com.autonavi.amap.navicore;

public class AMapNaviCoreManager {
    public static void setCustomCloudControlEnable(boolean enabled) {
    }
}
