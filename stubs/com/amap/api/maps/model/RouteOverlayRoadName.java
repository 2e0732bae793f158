/* Stand-in for the AMap map SDK's RouteOverlayRoadName: a road name over the points startIndex..endIndex
 * (both inclusive) of a route overlay. */
package com.amap.api.maps.model;

public class RouteOverlayRoadName {
    public String name;
    public int startIndex;
    public int endIndex;

    public RouteOverlayRoadName(String name, int startIndex, int endIndex) {
        this.name = name;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
