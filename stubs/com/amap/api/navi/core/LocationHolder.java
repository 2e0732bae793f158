/* Stand-in for the navigation SDK's cache of the last navigation location; nothing here reads it
 * back, so clearing it has nothing to do. */
package com.amap.api.navi.core;

import com.amap.api.navi.model.AMapNaviLocation;

public class LocationHolder {
    public static void setLastLocation(AMapNaviLocation location) {
    }
}
