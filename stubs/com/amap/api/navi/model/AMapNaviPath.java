/* Stand-in for the AMap navigation SDK's route: its points, length, time, id and bounds. */
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMapNaviPath {
    private final long pathId;
    private final List<NaviLatLng> coords;
    private final List<NaviLatLng> wayPoints;
    private final int allLength;
    private final int allTime;
    private final int strategy;

    /**
     * coords run from the start through the way points to the end; lengths in metres, time in
     * seconds.
     */
    public AMapNaviPath(long pathId, List<NaviLatLng> coords, List<NaviLatLng> wayPoints,
                        int allLength, int allTime, int strategy) {
        this.pathId = pathId;
        this.coords = Collections.unmodifiableList(new ArrayList<NaviLatLng>(coords));
        this.wayPoints = Collections.unmodifiableList(new ArrayList<NaviLatLng>(wayPoints));
        this.allLength = allLength;
        this.allTime = allTime;
        this.strategy = strategy;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public long getPathid() {
        return pathId;
    }

    public int getStrategy() {
        return strategy;
    }

    public List<NaviLatLng> getCoordList() {
        return coords;
    }

    public NaviLatLng getStartPoint() {
        return coords.get(0);
    }

    public NaviLatLng getEndPoint() {
        return coords.get(coords.size() - 1);
    }

    public List<NaviLatLng> getWayPoint() {
        return wayPoints;
    }

    public LatLngBounds getBoundsForPath() {
        double south = 90, west = 180, north = -90, east = -180;
        for (NaviLatLng p : coords) {
            south = Math.min(south, p.getLatitude());
            north = Math.max(north, p.getLatitude());
            west = Math.min(west, p.getLongitude());
            east = Math.max(east, p.getLongitude());
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }
}
