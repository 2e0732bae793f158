/* Stand-in for the AMap map SDK's GLRouteOverlayData: the points, point flags, road names and traffic
 * states of one route item handed to a RouteOverlay. */
package com.amap.api.maps.model.routeoverlay;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class GLRouteOverlayData {
    public long checkFlag;
    public List<LatLng> point2DVector;
    public int[] point2DFlagVector;
    public List<MapRouteOverlayRoadName> roadNameVector;
    public List<MapRouteOverlayTrafficState> trafficStateVector;
}
