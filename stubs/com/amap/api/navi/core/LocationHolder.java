/* Stand-in for the navigation SDK's cache of the last navigation location. */
package com.amap.api.navi.core;

import com.amap.api.navi.model.AMapNaviLocation;

public class LocationHolder {
    private static AMapNaviLocation lastLocation;

    public static void setLastLocation(AMapNaviLocation location) {
        lastLocation = location;
    }
}
