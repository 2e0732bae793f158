/* Stand-in for the AMap map SDK's RouteOverlayTrafficState: a traffic state over the points
 * startIndex..endIndex of a route overlay. */
package com.amap.api.maps.model;

public class RouteOverlayTrafficState {
    public int state;
    public int startIndex;
    public int endIndex;

    public RouteOverlayTrafficState(int state, int startIndex, int endIndex) {
        this.state = state;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
