/* Stand-in for the AMap map SDK's Polyline: a line on an AMap with its points, width, colour,
 * transparency and z-index. Nothing is drawn. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final AMap map;
    private final String id;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private float transparency = 1.0f;
    private float zIndex;

    public Polyline(AMap map, String id, List<LatLng> points, float width, int color) {
        this.map = map;
        this.id = id;
        this.points = new ArrayList<>(points);
        this.width = width;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    /** 0 is fully transparent, 1 opaque. */
    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public float getTransparency() {
        return transparency;
    }

    /** A higher z-index is drawn above a lower one. */
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        map.removePolyline(id);
    }
}
