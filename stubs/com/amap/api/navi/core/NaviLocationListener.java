/* Stand-in for the AMap navigation SDK's internal fix receiver (the locator hands fixes to it). */
package com.amap.api.navi.core;

import com.amap.api.location.AMapLocation;

public interface NaviLocationListener {
    void onLocationChanged(AMapLocation location);

    void onNmeaReceived(long time, String nmea);
}
