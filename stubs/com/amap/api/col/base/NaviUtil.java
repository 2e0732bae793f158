/* Stand-in for the navigation SDK's internal utilities: SDK info, channel, cloud-control switch,
 * the route-option nav type of a car and error reporting. */
package com.amap.api.col.base;

import com.amap.api.navi.model.AMapCarInfo;

public class NaviUtil {
    public static boolean customCloudControlEnabled = false;
    public static String sdkChannel = "";

    public static SdkInfo getSdkInfo() {
        return new SdkInfo("navi", "10.10.0");
    }

    /**
     * Car type "1" (truck) uses nav type 2, anything else (a car) nav type 1.
     */
    public static int getNaviType(AMapCarInfo carInfo) {
        return carInfo != null && "1".equals(carInfo.getCarType()) ? 2 : 1;
    }

    public static void reportError(Throwable e, String className, String method) {
        ErrorReporter.report(e, className, method);
    }
}
