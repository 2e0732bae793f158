/* Stand-in for the AMap navigation SDK's distance and time to a way point ahead. */
package com.amap.api.navi.model;

public class AMapNaviToViaInfo {
    private final int distance;
    private final int time;

    public AMapNaviToViaInfo(int distance, int time) {
        this.distance = distance;
        this.time = time;
    }

    public int getDistance() {
        return distance;
    }

    public int getTime() {
        return time;
    }
}
