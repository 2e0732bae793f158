/* Stand-in for the AMap navigation SDK's navigation position (a fix matched to the route). */
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private NaviLatLng coord;
    private float accuracy;
    private double altitude;
    private float bearing;
    private float speed;
    private Long time;
    private int curStepIndex;
    private int curLinkIndex;
    private int curPointIndex;
    private int locationType;
    private boolean matchNaviPath;

    public NaviLatLng getCoord() {
        return coord;
    }

    public void setCoord(NaviLatLng coord) {
        this.coord = coord;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /** km/h. */
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Epoch milliseconds. */
    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int getCurStepIndex() {
        return curStepIndex;
    }

    public int getCurLinkIndex() {
        return curLinkIndex;
    }

    public int getCurPointIndex() {
        return curPointIndex;
    }

    /** The route segment the position is on (its step, link and point index). */
    public void setSegmentIndex(int index) {
        // One index fills step, link and point alike, so getCurLinkIndex and getCurPointIndex
        // always equal getCurStepIndex; the SDK reports the three separately.
        curStepIndex = index;
        curLinkIndex = index;
        curPointIndex = index;
    }

    /** The fix's source: 1 GPS, 7 another; 0 emulator. */
    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public boolean isMatchNaviPath() {
        return matchNaviPath;
    }

    public void setMatchNaviPath(boolean matchNaviPath) {
        this.matchNaviPath = matchNaviPath;
    }
}
