/* Stand-in for the AMap map SDK's MapRouteOverlayTrafficState: a traffic state (texture slot) starting
 * at a point, as the renderer takes it. */
package com.amap.api.maps.model.routeoverlay;

public class MapRouteOverlayTrafficState {
    public int state;
    public int point2DIndex;
}
