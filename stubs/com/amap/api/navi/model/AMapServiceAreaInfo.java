/* Stand-in for the AMap navigation SDK's basic service-area info (a service area ahead). */
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
    private final String poiId;
    private final String name;
    private final int remainDist;
    private final int remainTime;
    private final int detail;

    public AMapServiceAreaInfo(String poiId, String name, int remainDist, int remainTime, int detail) {
        this.poiId = poiId;
        this.name = name;
        this.remainDist = remainDist;
        this.remainTime = remainTime;
        this.detail = detail;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getName() {
        return name;
    }

    /** Metres from the car. */
    public int getRemainDist() {
        return remainDist;
    }

    /** Seconds from the car. */
    public int getRemainTime() {
        return remainTime;
    }

    /** Facility bitmask (as ServiceAreaInfo.getSapaDetail). */
    public int getDetail() {
        return detail;
    }
}
