/*
 * Turns AMap navigation paths into React Native maps, and formats distances and durations as
 * Chinese display strings. formatRouteInfo builds the route map through the private helpers, which
 * turn NaviLatLng and LatLng values into {latitude, longitude} maps; toPointArray turns a null
 * list into an empty array. Every method is static and stateless, so any call order works.
 */
package com.pelvaro.amap.navi.util;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;
import java.util.Locale;

public class NaviUtil {

    /**
     * The route's facts for JS, tagged with type ("route" from the route screen, "navi" from the
     * navigation screen). A null path gives null. pathId is a long, sent as a double because a
     * WritableMap has no long type.
     */
    public static WritableMap formatRouteInfo(AMapNaviPath path, String type) {
        if (path == null) {
            return null;
        }
        WritableMap data = Arguments.createMap();
        data.putString("type", type);
        data.putDouble("pathId", path.getPathid());
        data.putInt("allLength", path.getAllLength());
        data.putInt("allTime", path.getAllTime());
        data.putInt("strategy", path.getStrategy());
        data.putMap("startPoint", toPointJSON(path.getStartPoint()));
        data.putMap("endPoint", toPointJSON(path.getEndPoint()));
        data.putArray("wayPoints", toPointArray(path.getWayPoint()));
        data.putArray("coordList", toPointArray(path.getCoordList()));
        // Bounds are read without a null check, as are the start and end points in toPointJSON, so
        // a non-null path must supply all three.
        LatLngBounds bounds = path.getBoundsForPath();
        WritableMap boundsJSON = Arguments.createMap();
        boundsJSON.putMap("southwest", toLatLngJSON(bounds.southwest));
        boundsJSON.putMap("northeast", toLatLngJSON(bounds.northeast));
        data.putMap("bounds", boundsJSON);
        return data;
    }

    /** Whole meters below 1000 m, otherwise kilometers with one decimal: "999米", "1.2公里". */
    public static String formatKM(int meters) {
        // Locale.CHINA keeps the decimal point a dot. For example, 1999 gives 1.999 km, which
        // prints as "2.0公里"; negative input stays in metres, such as "-5米".
        return meters < 1000
                ? String.format(Locale.CHINA, "%d米", meters)
                : String.format(Locale.CHINA, "%.1f公里", meters / 1000.0);
    }

    /** Seconds round up to whole minutes: "13分钟", "1小时", "1小时5分钟". */
    public static String getPathAllTime(int seconds) {
        // Adding 59 before integer division rounds up: 61 s gives 120/60 = 2 minutes, 3660 s gives
        // 3719/60 = 61 minutes, which prints as "1小时1分钟", and 0 s gives "0分钟".
        long totalMinutes = (seconds + 59) / 60;
        if (totalMinutes < 60) return totalMinutes + "分钟";
        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;
        return hours + "小时" + (minutes == 0 ? "" : minutes + "分钟");
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    private static WritableMap toPointJSON(NaviLatLng point) {
        WritableMap json = Arguments.createMap();
        json.putDouble("latitude", point.getLatitude());
        json.putDouble("longitude", point.getLongitude());
        return json;
    }

    private static WritableMap toLatLngJSON(LatLng latLng) {
        WritableMap json = Arguments.createMap();
        json.putDouble("latitude", latLng.latitude);
        json.putDouble("longitude", latLng.longitude);
        return json;
    }

    /** A path without way points may give null, sent as an empty array. */
    private static WritableArray toPointArray(List<NaviLatLng> points) {
        WritableArray array = Arguments.createArray();
        if (points != null) {
            for (NaviLatLng point : points) {
                array.pushMap(toPointJSON(point));
            }
        }
        return array;
    }
}
