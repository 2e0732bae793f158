/* Stand-in for the navigation SDK's obfuscated delegate behind com.amap.logistics.AMapNaviExt: it
 * restores an external route into the live NaviController and tells the extend listeners. */
package com.amap.api.col._3nsl;

import android.content.Context;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.core.NaviController;
import com.amap.api.navi.core.NaviInstanceHolder;
import com.amap.api.navi.core.d;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.NaviPoi;
import com.amap.logistics.AMapNaviExtendListener;
import com.amap.logistics.RestoreRouteResult;
import com.amap.logistics.model.RestoreEndPointInfo;
import com.amap.logistics.model.RestorePathInfo;
import com.amap.logistics.model.RestoreStartPointInfo;
import com.amap.logistics.model.RestoreViaInfo;
import com.amap.logistics.model.RestoreViaLinkPointInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class rn {
    private static final String TAG = "AMapNaviExt";

    private AMapNavi navi;
    private final List<AMapNaviExtendListener> extendListeners = new CopyOnWriteArrayList<AMapNaviExtendListener>();

    public rn(Context context) {
        try {
            navi = AMapNavi.getInstance(context);
        } catch (AMapException e) {
            d.b(TAG, "AMapNavi getInstance error: " + e.getErrorMessage());
        }
    }

    public AMapNavi b() {
        return navi;
    }

    /**
     * Hands the route (start, vias, end display points; link points where given) to the engine and
     * reports the result to every extend listener.
     */
    public void a(String customRouteId, String externalData, AMapCarInfo carInfo, List<RestorePathInfo> pathInfos,
                  RestoreStartPointInfo start, RestoreEndPointInfo end, List<RestoreViaInfo> vias) {
        RestoreRouteResult result = new RestoreRouteResult();
        result.setCustomRouteId(customRouteId);
        result.setUuid(UUID.randomUUID().toString());
        NaviController controller = NaviInstanceHolder.controller;
        boolean pushed = false;
        try {
            if (controller == null) {
                result.setErrorDetail("navi is not initialised");
            } else {
                controller.setCarInfo(carInfo);
                controller.setRouteIdentifier(customRouteId);
                controller.setRouteExtra(externalData);
                NaviPoi from = start != null ? poi("起点", start.getDisplayPoint()) : null;
                NaviPoi to = end != null ? poi(end.getEndName() != null ? end.getEndName() : "终点", end.getDisplayPoint()) : null;
                List<NaviPoi> viaPois = new ArrayList<NaviPoi>();
                if (vias != null) {
                    for (RestoreViaInfo via : vias) {
                        if (via != null && via.getDisplayPoint() != null) {
                            viaPois.add(poi("途经点", via.getDisplayPoint()));
                        }
                    }
                }
                pushed = controller.pushRouteGuideWithData(routeJson(start, end, vias), from, to, viaPois, 0);
                if (!pushed) {
                    result.setErrorDetail(from == null || to == null ? "no start or end point" : "route rejected");
                }
            }
        } catch (Exception e) {
            result.setErrorDetail(e.toString());
        }
        if (pushed) {
            result.setErrorCode(RestoreRouteResult.ERROR_CODE_RESTORE_ROUTE_SUCCESS);
        } else {
            result.setErrorCode(RestoreRouteResult.ERROR_CODE_RESTORE_ROUTE_SET_DATA_TO_NAVI_FAIL);
            result.setErrorMsg("setting route data to navi failed");
        }
        d.b(TAG, "restoreRoute " + customRouteId + " result " + result.getErrorCode() + " " + result.getErrorDetail());
        for (AMapNaviExtendListener listener : extendListeners) {
            if (pushed) {
                listener.onRestoreRouteDataSuccess(result);
            } else {
                listener.onRestoreRouteDataFail(result);
            }
        }
    }

    private static NaviPoi poi(String name, LatLng point) {
        return point != null ? new NaviPoi(name, point, "") : null;
    }

    /**
     * {"points":[{"latitude":..,"longitude":..},...]} with the start, via and end link points in
     * route order; "points" is left out when none are given.
     */
    private static JSONObject routeJson(RestoreStartPointInfo start, RestoreEndPointInfo end,
                                        List<RestoreViaInfo> vias) throws Exception {
        JSONArray points = new JSONArray();
        if (start != null) {
            addPoints(points, start.getLinkPointList());
        }
        if (vias != null) {
            for (RestoreViaInfo via : vias) {
                if (via != null && via.getViaLinkPointInfoList() != null) {
                    for (RestoreViaLinkPointInfo info : via.getViaLinkPointInfoList()) {
                        if (info != null) {
                            addPoint(points, info.getLinkPoint());
                        }
                    }
                }
            }
        }
        if (end != null) {
            addPoints(points, end.getLinkPointList());
        }
        JSONObject json = new JSONObject();
        if (points.length() > 0) {
            json.put("points", points);
        }
        return json;
    }

    private static void addPoints(JSONArray points, List<LatLng> list) throws Exception {
        if (list != null) {
            for (LatLng point : list) {
                addPoint(points, point);
            }
        }
    }

    private static void addPoint(JSONArray points, LatLng point) throws Exception {
        if (point != null) {
            points.put(new JSONObject().put("latitude", point.latitude).put("longitude", point.longitude));
        }
    }

    public boolean b(int type) {
        NaviController controller = NaviInstanceHolder.controller;
        return controller != null && controller.startNavi(type);
    }

    public void c() {
        NaviController controller = NaviInstanceHolder.controller;
        if (controller != null) {
            controller.stopNavi();
        }
    }

    public void d() {
        AMapNavi.destroy();
        navi = null;
        extendListeners.clear();
    }

    public void a(AMapNaviExtendListener listener) {
        if (listener == null || extendListeners.contains(listener)) {
            return;
        }
        extendListeners.add(listener);
        NaviController controller = NaviInstanceHolder.controller;
        if (controller != null) {
            controller.addNaviListener(listener);
        }
    }

    public void b(AMapNaviExtendListener listener) {
        extendListeners.remove(listener);
        NaviController controller = NaviInstanceHolder.controller;
        if (controller != null) {
            controller.removeNaviListener(listener);
        }
    }

    /**
     * false: on a re-route the engine asks the extend listeners (onNeedExternalCalcRoute) instead of
     * calculating.
     */
    public void a(boolean enabled) {
        NaviController controller = NaviInstanceHolder.controller;
        if (controller != null) {
            controller.setRouteSearchEnabled(enabled);
        }
    }
}
