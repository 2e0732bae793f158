/* Stand-in for the AMap navigation SDK's RouteOverLay: draws a navigation path on an AMap as polylines
 * (one per leg with the traffic line on, else one for the whole path) and knows their ids. */
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    private static final float LINE_WIDTH = 40f;
    /** No traffic data reaches the stand-in, so every leg of the traffic line shows as free-flowing. */
    private static final int TRAFFIC_SMOOTH_COLOR = 0xff00c96d;
    private static final int ROUTE_COLOR = 0xff4784ff;

    private final AMap aMap;
    private final AMapNaviPath path;
    private final List<Polyline> polylines = new ArrayList<>();
    private boolean trafficLine;
    private float transparency = 1.0f;
    private int zIndex;

    public RouteOverLay(AMap aMap, AMapNaviPath path, Context context) {
        this.aMap = aMap;
        this.path = path;
    }

    public void setTrafficLine(boolean trafficLine) {
        this.trafficLine = trafficLine;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        for (Polyline polyline : polylines) {
            polyline.setTransparency(transparency);
        }
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
        for (Polyline polyline : polylines) {
            polyline.setZIndex(zIndex);
        }
    }

    /**
     * Only polylines are drawn here, from the path's coordinates with a fixed width and colour;
     * the SDK's RouteOverLay also places start, end and way-point markers and colours the traffic
     * line by real congestion.
     */
    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        for (NaviLatLng coord : path.getCoordList()) {
            points.add(new LatLng(coord.getLatitude(), coord.getLongitude()));
        }
        if (trafficLine) {
            for (int i = 1; i < points.size(); i++) {
                addPolyline(points.subList(i - 1, i + 1), TRAFFIC_SMOOTH_COLOR);
            }
        } else {
            addPolyline(points, ROUTE_COLOR);
        }
    }

    private void addPolyline(List<LatLng> points, int color) {
        Polyline polyline = aMap.addPolyline(points, LINE_WIDTH, color);
        polyline.setTransparency(transparency);
        polyline.setZIndex(zIndex);
        polylines.add(polyline);
    }

    public List<String> getPolylineIdList() {
        List<String> ids = new ArrayList<>();
        for (Polyline polyline : polylines) {
            ids.add(polyline.getId());
        }
        return ids;
    }

    public void destroy() {
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }
}
