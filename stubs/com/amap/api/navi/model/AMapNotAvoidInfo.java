/* Stand-in for the AMap navigation SDK's info on an avoidance the route could not meet. */
package com.amap.api.navi.model;

public class AMapNotAvoidInfo {
    public int distToCar;
    public int forbidType;
    public int type;
    public boolean valid;
    public NaviLatLng coord2D;
    public NaviLatLng coord3D;
}
