/* Stand-in for the AMap map SDK's MapRouteOverlayTrafficStyle: custom colours for one traffic state. */
package com.amap.api.maps.model;

public class MapRouteOverlayTrafficStyle {
    public int state;
    public int borderColor;
    public int fillColor;
    public int unSelectBorderColor;
    public int unSelectFillColor;

    public MapRouteOverlayTrafficStyle(int state, int borderColor, int fillColor, int unSelectBorderColor, int unSelectFillColor) {
        this.state = state;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.unSelectBorderColor = unSelectBorderColor;
        this.unSelectFillColor = unSelectFillColor;
    }
}
