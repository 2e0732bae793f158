/* Stand-in for the AMap navigation SDK's optimal-route helper: a listener that keeps the car's last
 * position and, on request, plans a new route from there to the current destination. */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapRouteOptimalParams;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;

public class OptimalRouteManager implements AMapNaviListener {
    private static OptimalRouteManager instance;

    private NaviController controller;
    private AMapRouteOptimalParams params = new AMapRouteOptimalParams();
    private NaviLatLng lastPosition;
    private AMapNaviPathGroup optimalPathGroup;

    public static synchronized OptimalRouteManager getInstance() {
        if (instance == null) {
            instance = new OptimalRouteManager();
        }
        return instance;
    }

    public void init(NaviController controller, Context context) {
        this.controller = controller;
        lastPosition = null;
        optimalPathGroup = null;
    }

    public void destroy() {
        controller = null;
        lastPosition = null;
        optimalPathGroup = null;
    }

    public void setParams(AMapRouteOptimalParams params) {
        if (params != null) {
            this.params = params;
        }
    }

    /** Drive route from the last position to the current route's end, with the params' strategy. */
    public boolean startOptimalRoute() {
        AMapNaviPath path = controller != null ? controller.getNaviPath() : null;
        if (path == null || lastPosition == null) {
            return false;
        }
        optimalPathGroup = new AMapNaviPathGroup(NaviEngine.newPath(
                Arrays.asList(lastPosition, path.getEndPoint()), new ArrayList<NaviLatLng>(), 1,
                params.getStrategy()));
        return true;
    }

    /** Null until startOptimalRoute has planned one. */
    public AMapNaviPathGroup getOptimalPathGroup() {
        return optimalPathGroup;
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        if (location != null && location.getCoord() != null) {
            lastPosition = location.getCoord();
        }
    }
}
