/* Stand-in for the AMap map SDK's MapRouteOverlayRoadName: a road name as the renderer takes it
 * (first point, point count, length in metres). */
package com.amap.api.maps.model.routeoverlay;

public class MapRouteOverlayRoadName {
    public String name;
    public int point2DIndex;
    public int point2DSize;
    public int roadClass;
    public int roadLength;
}
