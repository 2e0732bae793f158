/* Stand-in for the AMap navigation SDK's route notification (from its servers). */
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
    private final int notifyType;
    private final String reason;
    private final String roadName;
    private final String subTitle;
    private final int distance;
    private final double latitude;
    private final double longitude;

    public AMapNaviRouteNotifyData(int notifyType, String reason, String roadName, String subTitle,
                                   int distance, double latitude, double longitude) {
        this.notifyType = notifyType;
        this.reason = reason;
        this.roadName = roadName;
        this.subTitle = subTitle;
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getReason() {
        return reason;
    }

    public String getRoadName() {
        return roadName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
