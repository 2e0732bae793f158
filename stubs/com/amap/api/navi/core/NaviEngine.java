/* Stand-in for the AMap navigation SDK's route and guidance engine: straight-segment routes through
 * the given points, GPS and emulated navigation on the main looper, the route options it is told,
 * and one static entry (serve) through which tests and the example play the engine's servers. */
package com.amap.api.navi.core;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.amap.api.col.base.NaviUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviMpidOption;
import com.amap.api.navi.AMapNaviNetWorkProxy;
import com.amap.api.navi.AMapNaviProListener;
import com.amap.api.navi.AMapNaviRestrictAreaInfoListener;
import com.amap.api.navi.AMapNaviSearchAlongListener;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.GenerateMpidCallback;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviMpidRestoreType;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.enums.SearchAlongTypeEnum;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviToViaInfo;
import com.amap.api.navi.model.AMapServiceAreaDetailInfo.ServiceAreaInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.amap.logistics.AMapNaviExtendListener;
import com.autonavi.ae.guide.SoundInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NaviEngine {
    /** Travel modes as NaviController passes them: 1 drive, 2 ride, 3 walk, 4 e-bike. */
    private static final int DRIVE = 1;
    /** Route speed in km/h, by travel mode. */
    private static final int[] SPEED_KMH = {0, 60, 15, 5, 20};
    private static final int ARRIVE_METRES = 30;
    private static final int MATCH_METRES = 50;
    private static final long EMULATOR_TICK_MS = 1000;
    /** Text type of guidance passed to onGetNavigationText. */
    private static final int GUIDE_TEXT = 1;
    /** Reasons given to onNeedExternalCalcRoute: a re-route was asked for; the car left the route. */
    private static final int REASON_RECALCULATE = 1;
    private static final int REASON_YAW = 2;
    /** Consecutive GPS fixes off the route after which the engine re-routes from the car. */
    private static final int YAW_FIXES = 3;

    // AMapCalcRouteResult error codes.
    private static final int OK = 0;
    private static final int ERROR_POINTS = 2;
    private static final int ERROR_NO_POSITION = 3;
    private static final int ERROR_MPID = 4;
    private static final int ERROR_TOO_LONG = 5;
    private static final int ERROR_POI_ID = 6;

    // What the servers say (see serve).
    private static NaviEngine live;
    private static final List<ServiceAreaInfo> serverAreas = new ArrayList<ServiceAreaInfo>();
    private static final Set<String> unknownMpids = new HashSet<String>();
    private static long nextPathId = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
    /**
     * The parallel-road, aimless-mode and navi-state listeners are only kept in this list. Nothing
     * in this stub calls them, whereas AMap delivers its parallel-road and cruise events to
     * listeners of these types.
     */
    private final List<Object> observers = new CopyOnWriteArrayList<Object>();
    private final Map<Integer, Map<String, Map<String, String>>> routeOptions =
            new TreeMap<Integer, Map<String, Map<String, String>>>();
    private final Map<Integer, Boolean> autoSwitchMainRoute = new TreeMap<Integer, Boolean>();
    private final Map<String, String> routeTags = new TreeMap<String, String>();
    private final Map<String, String> naviParams = new TreeMap<String, String>();
    private final Map<String, Object> settings = new TreeMap<String, Object>();
    private final Map<Integer, int[]> distanceLimits = new HashMap<Integer, int[]>();
    private final Map<Long, Route> routes = new HashMap<Long, Route>();
    private final long createdAt = System.currentTimeMillis();
    private final Runnable emulatorTick = this::emulatorStep;

    private GpsLocator gpsLocator;
    private AMapCarInfo carInfo;
    private HashMap<Integer, AMapNaviPath> lastPaths = new HashMap<Integer, AMapNaviPath>();
    private Route current;
    /** The last fix, or null. */
    private NaviLatLng position;
    private int status = -1;
    private int naviType;
    private boolean paused;
    private long startedAt;
    private int lastDuration;
    private int naviCount;
    /** Metres along the current route. */
    private float progress;
    private int nextWay;
    private int offRouteFixes;
    private int areasAhead = -1;
    private int emulatorSpeed = 60;
    private int aimlessType;
    private boolean routeSearchEnabled = true;
    private boolean destroyed;

    /** A computed route with what guidance needs. */
    private static final class Route {
        final AMapNaviPath path;
        final int mode;
        final String[] names;
        final int[] wayIndex;
        final float[] cum;

        Route(AMapNaviPath path, int mode, List<String> names, int[] wayIndex) {
            this.path = path;
            this.mode = mode;
            List<NaviLatLng> coords = path.getCoordList();
            this.names = names != null ? names.toArray(new String[0]) : new String[coords.size()];
            this.wayIndex = wayIndex;
            cum = new float[coords.size()];
            for (int i = 1; i < coords.size(); i++) {
                cum[i] = cum[i - 1] + distance(coords.get(i - 1), coords.get(i));
            }
        }

        float length() {
            return cum[cum.length - 1];
        }

        int timeFor(float metres) {
            return path.getAllLength() == 0 ? 0 : Math.round(metres * path.getAllTime() / path.getAllLength());
        }
    }

    public NaviEngine(Context context) {
        live = this;
        post(AMapNaviListener::onInitNaviSuccess);
    }

    /**
     * Plays the engine's servers; tests and the README example call it. Each call replaces the
     * service areas and the unknown mpids (null: none); destroying the engine clears them. Delivery
     * is on the main looper.
     *
     * @param serviceAreas       the service areas along the route, getRemainDist() measured from the
     *                           route start. While navigating (at once, and each time the car passes
     *                           one), listeners get: with service-area details enabled
     *                           (AMapNavi.setServiceAreaDetailsEnable(true)), AMapNaviProListener
     *                           onServiceAreaInfoUpdate (the list as served) and
     *                           onUpdateRemainServiceAreaDetailInfos (the areas ahead, remainDist from
     *                           the car, remainTime at the route's speed); every listener
     *                           onServiceAreaUpdate (the areas ahead).
     * @param routeNotifications sent once each, as onNaviRouteNotify, to the live engine's listeners.
     * @param unknownMpids       mpids the server no longer knows: a FORCE restore of one fails
     *                           (onMpidRestoreFail(4) to AMapNaviProListeners, then the calculation's
     *                           failure callback, error code 4).
     */
    public static void serve(ServiceAreaInfo[] serviceAreas, AMapNaviRouteNotifyData[] routeNotifications,
                             String... unknownMpids) {
        serverAreas.clear();
        if (serviceAreas != null) {
            serverAreas.addAll(Arrays.asList(serviceAreas));
        }
        NaviEngine.unknownMpids.clear();
        if (unknownMpids != null) {
            NaviEngine.unknownMpids.addAll(Arrays.asList(unknownMpids));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (live == null) {
                return;
            }
            live.deliverAreas(true);
            if (routeNotifications != null) {
                for (AMapNaviRouteNotifyData data : routeNotifications) {
                    live.post(l -> l.onNaviRouteNotify(data));
                }
            }
        });
    }

    /** GPS availability found when GPS navigation starts (MainHandler, message 35). */
    public static void notifyGpsOpenStatus(boolean open) {
        if (live != null) {
            live.post(l -> l.onGpsOpenStatus(open));
        }
    }

    public void destroy() {
        destroyed = true;
        gpsLocator = null;
        stopGuidance();
        if (live == this) {
            live = null;
            serverAreas.clear();
            unknownMpids.clear();
        }
    }

    // ---- listeners

    private interface Dispatch {
        void to(AMapNaviListener listener);
    }

    /** Posts a callback to the listeners registered when it runs. */
    private void post(Dispatch dispatch) {
        handler.post(() -> {
            for (AMapNaviListener listener : listeners) {
                dispatch.to(listener);
            }
        });
    }

    private void postPro(Dispatch dispatch) {
        post(l -> {
            if (l instanceof AMapNaviProListener) {
                dispatch.to(l);
            }
        });
    }

    private void postMy(Dispatch dispatch) {
        post(l -> {
            if (l instanceof MyNaviListener) {
                dispatch.to(l);
            }
        });
    }

    public void addNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        observers.add(listener);
    }

    public void removeParallelRoadListener(ParallelRoadListener listener) {
        observers.remove(listener);
    }

    public void addAimlessModeListener(AimlessModeListener listener) {
        observers.add(listener);
    }

    public void removeAimlessModeListener(AimlessModeListener listener) {
        observers.remove(listener);
    }

    public void addNaviStateListener(NaviStateListener listener) {
        observers.add(listener);
    }

    public void removeNaviStateListener(NaviStateListener listener) {
        observers.remove(listener);
    }

    // ---- route calculation

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        return calculate(shortest(from, wayPoints, to), null, DRIVE, strategy, 0);
    }

    /** From the last fix. */
    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (position == null) {
            return fail(ERROR_NO_POSITION, 0);
        }
        return calculateDriveRoute(Collections.singletonList(position), to, wayPoints, strategy);
    }

    /** POI ids alone need the POI search server, which is not here. */
    public boolean calculateDriveRoute(String fromPoiId, String toPoiId, List<String> wayPoiIds, int strategy) {
        // This overload has no way to resolve POI ids, so it always reports error 6 and computes
        // nothing; AMap resolves the ids with its POI search and then routes.
        return fail(ERROR_POI_ID, 0);
    }

    public boolean calculateDriveRoute(String toPoiId, List<String> wayPoiIds, int strategy) {
        return fail(ERROR_POI_ID, 0);
    }

    public boolean calculateDriveRoute(NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy) {
        return calculate(join(point(from), points(wayPoints), point(to)), names(from, wayPoints, to), DRIVE,
                strategy, 0);
    }

    /** The start among several that gives the shortest route. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, NaviPoi to, List<NaviPoi> wayPoints, int strategy) {
        return calculate(shortest(from, points(wayPoints), Collections.singletonList(point(to))),
                names(null, wayPoints, to), DRIVE, strategy, 0);
    }

    /** The end among several that gives the shortest route. */
    public boolean calculateDriveRoute(NaviPoi from, List<NaviLatLng> to, List<NaviPoi> wayPoints, int strategy) {
        return calculate(shortest(Collections.singletonList(point(from)), points(wayPoints), to),
                names(from, wayPoints, null), DRIVE, strategy, 0);
    }

    public boolean calculateDriveRouteWithMultiPoints(List<NaviLatLng> from, List<NaviLatLng> to,
                                                      List<NaviPoi> wayPoints, int strategy) {
        return calculate(shortest(from, points(wayPoints), to), names(null, wayPoints, null), DRIVE, strategy, 0);
    }

    /** From the last fix. */
    public boolean calculateTravelRoute(NaviLatLng to, int mode) {
        if (position == null) {
            return fail(ERROR_NO_POSITION, 0);
        }
        return calculateTravelRoute(position, to, mode);
    }

    public boolean calculateTravelRoute(NaviLatLng from, NaviLatLng to, int mode) {
        return calculate(join(from, null, to), null, mode, 0, 0);
    }

    public boolean calculateTravelRoute(NaviPoi from, NaviPoi to, int strategy, int mode) {
        return calculateTravelRoute(from, null, to, strategy, mode);
    }

    public boolean calculateTravelRoute(NaviPoi from, List<NaviPoi> wayPoints, NaviPoi to, int strategy, int mode) {
        return calculate(join(point(from), points(wayPoints), point(to)), names(from, wayPoints, to), mode,
                strategy, 0);
    }

    /**
     * From where the car is (else the last fix, else the route start) through the way points not
     * yet passed to the destination (see reRoute).
     */
    public boolean reCalculateRoute(int type) {
        if (current == null) {
            return false;
        }
        NaviLatLng start = current.path.getCoordList().get(0);
        return reRoute(type, REASON_RECALCULATE,
                status == 1 ? pointAt(current, progress) : position != null ? position : start);
    }

    /**
     * From `from` through the way points not yet passed to the destination. With route search off
     * nothing is calculated: the AMapNaviExtendListeners get onNeedExternalCalcRoute(type, reason).
     */
    private boolean reRoute(int type, int reason, NaviLatLng from) {
        if (!routeSearchEnabled) {
            post(l -> {
                if (l instanceof AMapNaviExtendListener) {
                    ((AMapNaviExtendListener) l).onNeedExternalCalcRoute(type, reason);
                }
            });
            return false;
        }
        Route route = current;
        List<NaviLatLng> coords = route.path.getCoordList();
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        List<String> names = new ArrayList<String>();
        points.add(from);
        names.add(null);
        for (int k = status == 1 ? nextWay : 0; k < route.wayIndex.length; k++) {
            points.add(coords.get(route.wayIndex[k]));
            names.add(route.names[route.wayIndex[k]]);
        }
        points.add(coords.get(coords.size() - 1));
        names.add(route.names[coords.size() - 1]);
        return calculate(points, names, route.mode, type, 1);
    }

    /**
     * Exactly one of the listener's callbacks (success or fail), posted; the route does not become
     * the current one until selectMainPathId.
     */
    public boolean calculateIndependentRoute(NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy,
                                             int timeOut, AMapNaviIndependentRouteListener listener,
                                             RouteParams params) {
        if (listener == null) {
            return false;
        }
        List<NaviLatLng> points = join(point(from), points(wayPoints), point(to));
        int code = check(points, DRIVE);
        if (code != OK) {
            AMapCalcRouteResult result = failure(code, 0);
            handler.post(() -> listener.onIndependentCalculateFail(result));
            return false;
        }
        // The timeOut and params arguments are not used, and the result is posted at once. AMap's
        // independent calculation asks its route server and honours the timeout.
        AMapNaviPathGroup group = new AMapNaviPathGroup(newRoute(points, names(from, wayPoints, to), DRIVE,
                strategy).path);
        handler.post(() -> listener.onIndependentCalculateSuccess(group));
        return true;
    }

    /**
     * Makes the current route a path through from, the points of json's optional "points" array
     * ({"latitude", "longitude"} in order; when absent, the way points), then to. No calculation
     * callback. False when from or to (or their coordinates) is missing.
     */
    public boolean pushRouteGuideWithData(JSONObject json, NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints,
                                          int strategy) {
        NaviLatLng start = point(from);
        NaviLatLng end = point(to);
        if (start == null || end == null) {
            return false;
        }
        JSONArray array = json != null ? json.optJSONArray("points") : null;
        if (array == null) {
            Route route = newRoute(join(start, points(wayPoints), end), names(from, wayPoints, to), DRIVE, strategy);
            select(route);
            return true;
        }
        List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
        coords.add(start);
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                coords.add(new NaviLatLng(p.getDouble("latitude"), p.getDouble("longitude")));
            }
        } catch (JSONException e) {
            return false;
        }
        coords.add(end);
        List<String> names = new ArrayList<String>(Collections.<String>nCopies(coords.size(), null));
        names.set(0, from.getName());
        names.set(coords.size() - 1, to.getName());
        List<NaviLatLng> ways = points(wayPoints);
        Route route = new Route(newPath(coords, ways, DRIVE, strategy), DRIVE, names, nearest(coords, ways));
        routes.put(route.path.getPathid(), route);
        select(route);
        return true;
    }

    /** A failed calculation's result callback; false. */
    private boolean fail(int code, int calcType) {
        AMapCalcRouteResult result = failure(code, calcType);
        post(l -> l.onCalculateRouteFailure(result));
        return false;
    }

    private AMapCalcRouteResult failure(int code, int calcType) {
        if (code == ERROR_MPID) {
            postPro(l -> ((AMapNaviProListener) l).onMpidRestoreFail(code));
        }
        String description = code == ERROR_POINTS ? "start, end or a way point is missing"
                : code == ERROR_NO_POSITION ? "no current position"
                : code == ERROR_MPID ? "the mpid's route is unknown"
                : code == ERROR_TOO_LONG ? "the route is longer than the limit"
                : "POI ids cannot be resolved";
        return new AMapCalcRouteResult(code, calcType, new int[0], description, "errorCode=" + code);
    }

    /** One result callback: the route becomes the current one, or the failure is reported. */
    private boolean calculate(List<NaviLatLng> points, List<String> names, int mode, int strategy, int calcType) {
        int code = check(points, mode);
        if (code != OK) {
            return fail(code, calcType);
        }
        Route route = newRoute(points, names, mode, strategy);
        select(route);
        AMapCalcRouteResult result = new AMapCalcRouteResult(OK, calcType,
                new int[]{(int) route.path.getPathid()}, "success", "");
        post(l -> l.onCalculateRouteSuccess(result));
        return true;
    }

    /**
     * Points must all be there; the distance limits NaviController sets apply (1 ride, 2 walk,
     * 5 truck; km); a drive restores the mpid of the route options (FORCE fails on an mpid the
     * server does not know).
     */
    private int check(List<NaviLatLng> points, int mode) {
        if (points == null || points.size() < 2 || points.contains(null)) {
            return ERROR_POINTS;
        }
        boolean truck = NaviUtil.getNaviType(carInfo) == 2;
        int[] limit = distanceLimits.get(mode == 2 ? 1 : mode == 3 ? 2 : mode == DRIVE && truck ? 5 : 0);
        if (limit != null && limit[0] == 1 && lengthOf(points) > limit[1] * 1000f) {
            return ERROR_TOO_LONG;
        }
        if (mode == DRIVE) {
            Map<String, String> route = option(NaviUtil.getNaviType(carInfo), "route");
            String mpid = route.get("mpid");
            String restoreType = route.get("mpid_restore_type");
            boolean force = restoreType == null || AMapNaviMpidRestoreType.FORCE.getValue().equals(restoreType);
            if (!TextUtils.isEmpty(mpid) && force && unknownMpids.contains(mpid)) {
                return ERROR_MPID;
            }
        }
        return OK;
    }

    /** The route through the points (start, way points, end), kept by its path id. */
    private Route newRoute(List<NaviLatLng> points, List<String> names, int mode, int strategy) {
        List<NaviLatLng> ways = points.subList(1, points.size() - 1);
        int[] wayIndex = new int[ways.size()];
        for (int i = 0; i < wayIndex.length; i++) {
            wayIndex[i] = i + 1;
        }
        Route route = new Route(newPath(points, ways, mode, strategy), mode, names, wayIndex);
        routes.put(route.path.getPathid(), route);
        return route;
    }

    /** Straight segments; length by geodesic distance, time at the mode's speed; a new id. */
    static AMapNaviPath newPath(List<NaviLatLng> coords, List<NaviLatLng> ways, int mode, int strategy) {
        int length = (int) lengthOf(coords);
        // Time comes from the mode's fixed speed alone, whereas AMap's estimate follows road
        // speeds and traffic. For example, a 1,000 m drive gets round(1000 / (60 / 3.6)) = 60 s,
        // and a 1,000 m walk gets 720 s.
        int time = Math.round(length / (SPEED_KMH[mode] / 3.6f));
        // The strategy is only stored on the path and never changes the geometry here. AMap
        // chooses its routes by the strategy, for example avoiding congestion, tolls or highways.
        return new AMapNaviPath(nextPathId++, coords, ways, length, time, strategy);
    }

    /** Makes the route the current one (and the last calculation's only route). */
    private void select(Route route) {
        // Each calculation here yields a single route, where AMap can return several alternatives
        // for a multi-route strategy. So getNaviPaths holds at most one entry, and selectRouteId
        // can only find that one.
        lastPaths = new HashMap<Integer, AMapNaviPath>();
        lastPaths.put((int) route.path.getPathid(), route.path);
        setCurrent(route);
    }

    /** While navigating, guidance goes on along the new route from its start. */
    private void setCurrent(Route route) {
        current = route;
        progress = 0;
        nextWay = 0;
        offRouteFixes = 0;
        areasAhead = -1;
        deliverAreas(true);
    }

    private static List<NaviLatLng> join(NaviLatLng from, List<NaviLatLng> ways, NaviLatLng to) {
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        points.add(from);
        if (ways != null) {
            points.addAll(ways);
        }
        points.add(to);
        return points;
    }

    /** Of every start and end given, the pair with the shortest route; null when either is missing. */
    private static List<NaviLatLng> shortest(List<NaviLatLng> from, List<NaviLatLng> ways, List<NaviLatLng> to) {
        List<NaviLatLng> best = null;
        if (from == null || to == null) {
            return null;
        }
        for (NaviLatLng start : from) {
            for (NaviLatLng end : to) {
                List<NaviLatLng> points = join(start, ways, end);
                if (points.contains(null)) {
                    return points;
                }
                if (best == null || lengthOf(points) < lengthOf(best)) {
                    best = points;
                }
            }
        }
        return best;
    }

    private static NaviLatLng point(NaviPoi poi) {
        LatLng c = poi != null ? poi.getCoordinate() : null;
        return c != null ? new NaviLatLng(c.latitude, c.longitude) : null;
    }

    private static List<NaviLatLng> points(List<NaviPoi> pois) {
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        if (pois != null) {
            for (NaviPoi poi : pois) {
                points.add(point(poi));
            }
        }
        return points;
    }

    private static List<String> names(NaviPoi from, List<NaviPoi> ways, NaviPoi to) {
        List<String> names = new ArrayList<String>();
        names.add(from != null ? from.getName() : null);
        if (ways != null) {
            for (NaviPoi poi : ways) {
                names.add(poi != null ? poi.getName() : null);
            }
        }
        names.add(to != null ? to.getName() : null);
        return names;
    }

    /** For each way point in order, the index of the nearest coordinate at or after the previous one. */
    private static int[] nearest(List<NaviLatLng> coords, List<NaviLatLng> ways) {
        int[] index = new int[ways.size()];
        int from = 0;
        for (int k = 0; k < index.length; k++) {
            int best = from;
            for (int i = from; i < coords.size(); i++) {
                if (distance(coords.get(i), ways.get(k)) < distance(coords.get(best), ways.get(k))) {
                    best = i;
                }
            }
            index[k] = best;
            from = best;
        }
        return index;
    }

    private static float distance(NaviLatLng a, NaviLatLng b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    private static float lengthOf(List<NaviLatLng> points) {
        float length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += distance(points.get(i - 1), points.get(i));
        }
        return length;
    }

    public AMapNaviPath getNaviPath() {
        return current != null ? current.path : null;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<Integer, AMapNaviPath>(lastPaths);
    }

    /** Routes here are geometry only: no inner path, traffic or guide list. */
    public NaviPath getInnerNaviPath() {
        return null;
    }

    public List<AMapTrafficStatus> getTrafficStatuses() {
        return new ArrayList<AMapTrafficStatus>();
    }

    public List<AMapNaviGuide> getNaviGuideList() {
        return new ArrayList<AMapNaviGuide>();
    }

    public boolean isRouteReady() {
        return current != null;
    }

    public boolean isNaviReady() {
        return !destroyed;
    }

    /** One of the last calculation's routes becomes the current one. */
    public boolean selectRouteId(int routeId) {
        AMapNaviPath path = lastPaths.get(routeId);
        if (path == null) {
            return false;
        }
        setCurrent(routes.get(path.getPathid()));
        postMy(l -> ((MyNaviListener) l).onSelectRouteId(routeId));
        return true;
    }

    /** Any route this engine computed (independent ones too) becomes the current one. */
    public void selectMainPathId(long pathId) {
        Route route = routes.get(pathId);
        if (route != null) {
            select(route);
        }
    }

    /** Needs the restriction server, which is not here. */
    public boolean queryRestrictArea(AMapNaviPath path, AMapNaviRestrictAreaInfoListener listener) {
        return false;
    }

    /** Needs the POI search server, which is not here. */
    public boolean searchAlongRoute(AMapNaviPath path, SearchAlongTypeEnum type, int distance,
                                    AMapNaviSearchAlongListener listener) {
        return false;
    }

    /** Needs the mpid server, which is not here. */
    public boolean generateMpid(List<AMapNaviPath> paths, AMapNaviMpidOption option, GenerateMpidCallback callback) {
        return false;
    }

    // ---- navigation

    /** 1 GPS (follows setLocation), 2 emulator; only while idle (-1) and with a route. */
    public boolean startNavi(int type) {
        if (status != -1 || current == null) {
            return false;
        }
        status = 1;
        naviType = type;
        paused = false;
        startedAt = SystemClock.elapsedRealtime();
        naviCount++;
        progress = 0;
        nextWay = 0;
        offRouteFixes = 0;
        areasAhead = -1;
        post(l -> l.onStartNavi(type));
        speak("开始导航");
        if (type == 2) {
            handler.post(emulatorTick);
        }
        deliverAreas(true);
        return true;
    }

    public boolean startNaviWithPath(int type, AMapNaviPathGroup group) {
        if (status != -1 || group == null || group.getMainPath() == null) {
            return false;
        }
        select(routeOf(group.getMainPath()));
        return startNavi(type);
    }

    /** While navigating, guidance switches to the group's route; otherwise GPS navigation starts on it. */
    public boolean startNaviWithPathGroup(AMapNaviPathGroup group) {
        if (status != 1) {
            return startNaviWithPath(1, group);
        }
        if (group == null || group.getMainPath() == null) {
            return false;
        }
        select(routeOf(group.getMainPath()));
        return true;
    }

    private Route routeOf(AMapNaviPath path) {
        Route route = routes.get(path.getPathid());
        if (route == null) {
            route = new Route(path, DRIVE, null, nearest(path.getCoordList(), path.getWayPoint()));
            routes.put(path.getPathid(), route);
        }
        return route;
    }

    public void pauseNavi() {
        if (status == 1) {
            paused = true;
            handler.removeCallbacks(emulatorTick);
        }
    }

    public void resumeNavi() {
        if (status == 1 && paused) {
            paused = false;
            if (naviType == 2) {
                handler.post(emulatorTick);
            }
        }
    }

    /** MyNaviListeners get onStopNavi. */
    public void stopNavi() {
        stopGuidance();
        postMy(l -> ((MyNaviListener) l).onStopNavi());
    }

    public void resetNaviState() {
        stopGuidance();
    }

    private void stopGuidance() {
        if (status == 1) {
            lastDuration = getNaviDuration();
        }
        status = -1;
        paused = false;
        handler.removeCallbacks(emulatorTick);
    }

    public int getNaviStatus() {
        return status;
    }

    /** Seconds of the running navigation, else of the last one. */
    public int getNaviDuration() {
        return status == 1 ? (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000) : lastDuration;
    }

    /** km/h. */
    public void setEmulatorNaviSpeed(int speed) {
        emulatorSpeed = speed;
    }

    private void emulatorStep() {
        if (status != 1 || naviType != 2 || paused) {
            return;
        }
        Route route = current;
        int seg = segmentAt(route, progress);
        moveTo(progress, seg, naviLocation(pointAt(route, progress), seg, emulatorSpeed, bearing(route, seg),
                System.currentTimeMillis(), 0, true));
        if (status == 1) {
            progress = Math.min(progress + emulatorSpeed / 3.6f * EMULATOR_TICK_MS / 1000f, route.length());
            handler.postDelayed(emulatorTick, EMULATOR_TICK_MS);
        }
    }

    /**
     * A fix; coordType is the caller's coordinate type (2 for the internal locator's). During GPS
     * navigation it is matched to the route (within 50 m) and guides, and after three fixes in a
     * row off the route the listeners get onReCalculateRouteForYaw and the route is re-calculated
     * from the car (see reRoute); in aimless mode it is passed on as is. The reported location
     * type is the fix's own (1 gps, 7 other).
     */
    public void setLocation(int coordType, AMapLocation location) {
        position = new NaviLatLng(location.getLatitude(), location.getLongitude());
        if (status == 1 && naviType == 1 && !paused) {
            Route route = current;
            float best = Float.MAX_VALUE;
            float along = 0;
            int seg = 0;
            NaviLatLng snapped = position;
            List<NaviLatLng> coords = route.path.getCoordList();
            double cos = Math.cos(Math.toRadians(position.getLatitude()));
            for (int i = 0; i + 1 < coords.size(); i++) {
                NaviLatLng a = coords.get(i);
                NaviLatLng b = coords.get(i + 1);
                double dx = (b.getLongitude() - a.getLongitude()) * cos;
                double dy = b.getLatitude() - a.getLatitude();
                double px = (position.getLongitude() - a.getLongitude()) * cos;
                double py = position.getLatitude() - a.getLatitude();
                double len2 = dx * dx + dy * dy;
                double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / len2));
                NaviLatLng q = new NaviLatLng(a.getLatitude() + t * (b.getLatitude() - a.getLatitude()),
                        a.getLongitude() + t * (b.getLongitude() - a.getLongitude()));
                float d = distance(q, position);
                if (d < best) {
                    best = d;
                    seg = i;
                    snapped = q;
                    along = route.cum[i] + (float) t * (route.cum[i + 1] - route.cum[i]);
                }
            }
            boolean matched = best <= MATCH_METRES;
            AMapNaviLocation fix = naviLocation(matched ? snapped : position, seg, location.getSpeed() * 3.6f,
                    location.hasBearing() ? location.getBearing() : bearing(route, seg), location.getTime(),
                    location.getLocationType(), matched);
            fix.setAccuracy(location.getAccuracy());
            fix.setAltitude(location.getAltitude());
            moveTo(along, seg, fix);
            offRouteFixes = matched ? 0 : offRouteFixes + 1;
            if (status == 1 && offRouteFixes >= YAW_FIXES) {
                offRouteFixes = 0;
                post(AMapNaviListener::onReCalculateRouteForYaw);
                reRoute(route.path.getStrategy(), REASON_YAW, position);
            }
        } else if (aimlessType != 0) {
            AMapNaviLocation fix = naviLocation(position, 0, location.getSpeed() * 3.6f, location.getBearing(),
                    location.getTime(), location.getLocationType(), false);
            post(l -> l.onLocationChange(fix));
        }
    }

    public void setLocationUpdated(boolean updated) {
        settings.put("locationUpdated", updated);
    }

    public void onNmeaReceived(long time, String nmea) {
        settings.put("lastNmeaTime", time);
    }

    private static AMapNaviLocation naviLocation(NaviLatLng coord, int seg, float speed, float bearing, long time,
                                                 int locationType, boolean matched) {
        AMapNaviLocation location = new AMapNaviLocation();
        location.setCoord(coord);
        location.setSegmentIndex(seg);
        location.setSpeed(speed);
        location.setBearing(bearing);
        location.setTime(time);
        location.setLocationType(locationType);
        location.setMatchNaviPath(matched);
        return location;
    }

    /** The car is `along` metres into the route: position, guidance, way points, areas, arrival. */
    private void moveTo(float along, int seg, AMapNaviLocation location) {
        Route route = current;
        progress = along;
        post(l -> l.onLocationChange(location));

        int remain = Math.max(0, Math.round(route.length() - along));
        int stepRemain = Math.max(0, Math.round(route.cum[seg + 1] - along));
        NaviInfo info = new NaviInfo();
        info.setPathId(route.path.getPathid());
        info.setNaviType(naviType);
        info.setPathRetainDistance(remain);
        info.setPathRetainTime(route.timeFor(remain));
        info.setCurStep(seg);
        info.setCurStepRetainDistance(stepRemain);
        info.setCurStepRetainTime(route.timeFor(stepRemain));
        String next = route.names[seg + 1];
        info.setNextRoadName(next != null ? next : "");
        List<AMapNaviToViaInfo> vias = new ArrayList<AMapNaviToViaInfo>();
        for (int k = nextWay; k < route.wayIndex.length; k++) {
            int d = Math.max(0, Math.round(route.cum[route.wayIndex[k]] - along));
            vias.add(new AMapNaviToViaInfo(d, route.timeFor(d)));
        }
        info.setToViaInfo(vias.isEmpty() ? null : vias.toArray(new AMapNaviToViaInfo[0]));
        post(l -> l.onNaviInfoUpdate(info));

        while (nextWay < route.wayIndex.length && route.cum[route.wayIndex[nextWay]] - along <= ARRIVE_METRES) {
            int way = nextWay++;
            post(l -> l.onArrivedWayPoint(way));
        }
        deliverAreas(false);
        if (remain <= ARRIVE_METRES) {
            int type = naviType;
            stopGuidance();
            speak("到达目的地");
            post(AMapNaviListener::onArriveDestination);
            if (type == 2) {
                post(AMapNaviListener::onEndEmulatorNavi);
            }
        }
    }

    private static int segmentAt(Route route, float along) {
        int seg = 0;
        while (seg + 2 < route.cum.length && route.cum[seg + 1] <= along) {
            seg++;
        }
        return seg;
    }

    private static NaviLatLng pointAt(Route route, float along) {
        int seg = segmentAt(route, along);
        NaviLatLng a = route.path.getCoordList().get(seg);
        NaviLatLng b = route.path.getCoordList().get(seg + 1);
        float len = route.cum[seg + 1] - route.cum[seg];
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, (along - route.cum[seg]) / len));
        return new NaviLatLng(a.getLatitude() + t * (b.getLatitude() - a.getLatitude()),
                a.getLongitude() + t * (b.getLongitude() - a.getLongitude()));
    }

    private static float bearing(Route route, int seg) {
        NaviLatLng a = route.path.getCoordList().get(seg);
        NaviLatLng b = route.path.getCoordList().get(seg + 1);
        float[] result = new float[2];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), result);
        return (result[1] + 360) % 360;
    }

    /**
     * While navigating: the served areas, at once (force) or when the number ahead changes (see
     * serve).
     */
    private void deliverAreas(boolean force) {
        Route route = current;
        if (status != 1 || route == null || (serverAreas.isEmpty() && areasAhead < 1)) {
            return;
        }
        List<ServiceAreaInfo> ahead = new ArrayList<ServiceAreaInfo>();
        for (ServiceAreaInfo area : serverAreas) {
            if (area.getRemainDist() > progress) {
                ahead.add(area);
            }
        }
        if (!force && ahead.size() == areasAhead) {
            return;
        }
        areasAhead = ahead.size();
        ServiceAreaInfo[] full = serverAreas.toArray(new ServiceAreaInfo[0]);
        ServiceAreaInfo[] remain = new ServiceAreaInfo[ahead.size()];
        AMapServiceAreaInfo[] basic = new AMapServiceAreaInfo[ahead.size()];
        for (int i = 0; i < remain.length; i++) {
            ServiceAreaInfo area = ahead.get(i);
            int dist = Math.round(area.getRemainDist() - progress);
            remain[i] = copy(area, dist, route.timeFor(dist));
            basic[i] = new AMapServiceAreaInfo(area.getPoiId(), area.getName(), dist, route.timeFor(dist),
                    area.getSapaDetail());
        }
        boolean details = "1".equals(naviParams.get("service_area_detail"));
        post(l -> {
            if (details && l instanceof AMapNaviProListener) {
                ((AMapNaviProListener) l).onServiceAreaInfoUpdate(full);
                ((AMapNaviProListener) l).onUpdateRemainServiceAreaDetailInfos(remain);
            }
            l.onServiceAreaUpdate(basic);
        });
    }

    private static ServiceAreaInfo copy(ServiceAreaInfo source, int remainDist, int remainTime) {
        ServiceAreaInfo target = new ServiceAreaInfo();
        target.setPoiId(source.getPoiId());
        target.setName(source.getName());
        target.setPoint(source.getPoint());
        target.setShape(source.getShape());
        target.setLinkId(source.getLinkId());
        target.setSapaDetail(source.getSapaDetail());
        target.setTelephone(source.getTelephone());
        target.setAddress(source.getAddress());
        target.setNormalTimeText(source.getNormalTimeText());
        target.setPriceParkingStd(source.getPriceParkingStd());
        target.setServiceChildren(source.getServiceChildren());
        target.setChargingInfos(source.getChargingInfos());
        target.setRemainDist(remainDist);
        target.setRemainTime(remainTime);
        return target;
    }

    // ---- voice

    private void speak(String text) {
        // The voice text here is only the start and arrival notices and readNaviInfo's remaining
        // distance. There is no turn-by-turn guidance, which AMap announces as the car nears each
        // manoeuvre.
        post(l -> l.onGetNavigationText(GUIDE_TEXT, text));
    }

    /** The text goes to the listeners (the built-in voice speaks it) with the sound's type. */
    public void playSound(SoundInfo sound) {
        post(l -> l.onGetNavigationText(sound.type, sound.text));
    }

    /** Speaks what remains of the route, while navigating. */
    public boolean readNaviInfo() {
        if (status != 1) {
            return false;
        }
        speak("剩余" + Math.max(0, Math.round(current.length() - progress)) + "米");
        return true;
    }

    /** No traffic data here. */
    public boolean readTrafficInfo(int pathRouteId) {
        return false;
    }

    public boolean setBroadcastMode(int mode) {
        // The mode is only recorded for getNaviStatusInfo, and the voice output here is the same
        // in every mode. AMap's broadcast mode changes how much it announces.
        settings.put("broadcastMode", mode);
        return true;
    }

    public void setAutoPlay(boolean autoPlay) {
        settings.put("autoPlay", autoPlay);
    }

    // ---- modes

    /** 1 to 3; fixes are passed on unmatched while it is on. */
    public void startAimlessMode(int type) {
        // Aimless mode here only passes fixes on through onLocationChange and never calls the
        // AimlessModeListeners that were added. AMap's cruise mode reports traffic facilities and
        // cameras to those listeners.
        aimlessType = type;
    }

    public void stopAimlessMode() {
        aimlessType = 0;
    }

    /** Listeners hear the switch as notifyParallelRoad(type). */
    public void switchParallelRoad(int type) {
        settings.put("parallelRoad", type);
        post(l -> l.notifyParallelRoad(type));
    }

    public void setRouteSearchEnabled(boolean enabled) {
        routeSearchEnabled = enabled;
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        // The car info here only decides, through NaviUtil's navi type, whether the truck distance
        // limit applies and which navi type's route options the mpid is read from. AMap also plans
        // around the vehicle's size, weight and plate.
        this.carInfo = carInfo;
    }

    public AMapCarInfo getCarInfo() {
        return carInfo;
    }

    /** The fixes of GPS navigation come through NaviController.onLocationChanged. */
    public void setGpsLocator(GpsLocator gpsLocator) {
        this.gpsLocator = gpsLocator;
    }

    /** naviType 1 ride, 2 walk, 5 truck; max in km. */
    public void setRouteDistanceLimit(int naviType, boolean enabled, int max) {
        distanceLimits.put(naviType, new int[]{enabled ? 1 : 0, max});
    }

    public void setRequestGridCrossEnabled(boolean enabled) {
        settings.put("requestGridCross", enabled);
    }

    public void setPosCustomConfigEnabled(boolean enabled) {
        settings.put("posCustomConfig", enabled);
    }

    public void setPositionOptions(boolean yawOpt, boolean routingTilesDownload, boolean carNetworkLocate,
                                   boolean networkOpt, boolean snrDownload, boolean beltwayDownload,
                                   boolean simpleLog, boolean detailLogWrite, boolean detailLogUpload) {
        settings.put("positionOptions", Arrays.asList(yawOpt, routingTilesDownload, carNetworkLocate, networkOpt,
                snrDownload, beltwayDownload, simpleLog, detailLogWrite, detailLogUpload).toString());
    }

    public void setMultipleRouteNaviMode(boolean on) {
        settings.put("multipleRouteNaviMode", on);
    }

    public void setTruckMultipleRouteNaviMode(boolean on) {
        settings.put("truckMultipleRouteNaviMode", on);
    }

    public void setOnlineCarHailingType(AMapNaviOnlineCarHailingType type) {
        settings.put("onlineCarHailingType", type.getValue());
    }

    public void setPlateNumber(String plateNumber) {
        settings.put("plateNumber", plateNumber);
    }

    public void setOptionEnabled(boolean enabled) {
        settings.put("option", enabled);
    }

    public void setExtraOptionEnabled(boolean enabled) {
        settings.put("extraOption", enabled);
    }

    public void setSdkParam(String param) {
        settings.put("sdkParam", param);
    }

    /** "key=value" pairs separated by ';' (e.g. "service_area_detail=1" from the facade). */
    public void setNaviParam(String param) {
        for (String pair : param.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                naviParams.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    public void setFlagOne(boolean on) {
        settings.put("flagOne", on);
    }

    public void setFlagTwo(boolean on) {
        settings.put("flagTwo", on);
    }

    public void setFlagThree(boolean on) {
        settings.put("flagThree", on);
    }

    public void setSimpleMode(boolean on) {
        settings.put("simpleMode", on);
    }

    public void setMapLevel(int level) {
        settings.put("mapLevel", level);
    }

    public void setNetworkProxy(AMapNaviNetWorkProxy proxy) {
        // Only whether a proxy was given is recorded, and the proxy itself is dropped. No network
        // request is made here, while AMap would send its requests through the proxy.
        settings.put("networkProxy", proxy != null);
    }

    public void setParkLimitEnabled(boolean enabled) {
        settings.put("parkLimit", enabled);
    }

    public void setTrafficLimit(int limit) {
        settings.put("trafficLimit", limit);
    }

    public void setTrafficStatusMode(int mode) {
        settings.put("trafficStatusMode", mode);
    }

    // ---- route options and tags (reported by getRouteInfo)

    private Map<String, String> option(int naviType, String key) {
        Map<String, Map<String, String>> byKey = routeOptions.get(naviType);
        if (byKey == null) {
            byKey = new TreeMap<String, Map<String, String>>();
            routeOptions.put(naviType, byKey);
        }
        Map<String, String> params = byKey.get(key);
        if (params == null) {
            params = new TreeMap<String, String>();
            byKey.put(key, params);
        }
        return params;
    }

    public void setRouteOption(int naviType, String key, String param, String value) {
        // Route options are only recorded for getRouteInfo; the one exception is the route key's
        // mpid and mpid_restore_type, which check reads. None of them changes the straight-segment
        // geometry here, while AMap applies its route options to the calculation.
        option(naviType, key).put(param, value);
    }

    /** Removes the param while it holds this value. */
    public void removeRouteOption(int naviType, String key, String param, String value) {
        option(naviType, key).remove(param, value);
    }

    public void setRouteOptionMap(int naviType, String key, Map<String, String> map) {
        option(naviType, key).putAll(map);
    }

    public void removeRouteOptionMap(int naviType, String key, Map<String, String> map) {
        option(naviType, key).keySet().removeAll(map.keySet());
    }

    /** Unsets the value named `param` (NaviController clears "mpid" and "Invoker" this way). */
    public boolean setRouteOptionValue(int naviType, String key, String param) {
        return option(naviType, key).remove(param) != null;
    }

    /** Unsets the value named `param` and its own options under "key|param" (e.g. "route|avoid"). */
    public boolean removeRouteOptionValue(int naviType, String key, String param) {
        boolean removed = option(naviType, key).remove(param) != null;
        return routeOptions.get(naviType).remove(key + "|" + param) != null || removed;
    }

    public void setAutoSwitchMainRoute(boolean enabled, int pathId) {
        // The flag is only recorded for getRouteInfo. With one route per calculation, there is
        // never an alternative here to switch to.
        autoSwitchMainRoute.put(pathId, enabled);
    }

    public void clearAutoSwitchMainRouteMap() {
        autoSwitchMainRoute.clear();
    }

    public void setRouteSource(String source) {
        routeTags.put("source", source);
    }

    public void setRouteTag(String tag) {
        routeTags.put("tag", tag);
    }

    public void setRouteExtra(String extra) {
        routeTags.put("extra", extra);
    }

    public void setRouteIdentifier(String identifier) {
        routeTags.put("identifier", identifier);
    }

    public void setRouteCustomTag(String tag) {
        routeTags.put("customTag", tag);
    }

    /**
     * {"options": {naviType: {key: {param: value}}}, "autoSwitchMainRoute": {pathId: bool},
     * "tags": {...}, "route": {pathId, mode, strategy, length, time, points: [[lat, lng]...]}}.
     */
    public String getRouteInfo() {
        try {
            JSONObject options = new JSONObject();
            for (Map.Entry<Integer, Map<String, Map<String, String>>> byType : routeOptions.entrySet()) {
                JSONObject keys = new JSONObject();
                for (Map.Entry<String, Map<String, String>> byKey : byType.getValue().entrySet()) {
                    if (!byKey.getValue().isEmpty()) {
                        keys.put(byKey.getKey(), new JSONObject(byKey.getValue()));
                    }
                }
                if (keys.length() > 0) {
                    options.put(String.valueOf(byType.getKey()), keys);
                }
            }
            JSONObject switches = new JSONObject();
            for (Map.Entry<Integer, Boolean> entry : autoSwitchMainRoute.entrySet()) {
                switches.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            JSONObject json = new JSONObject();
            json.put("options", options);
            json.put("autoSwitchMainRoute", switches);
            json.put("tags", new JSONObject(routeTags));
            if (current != null) {
                AMapNaviPath path = current.path;
                JSONArray points = new JSONArray();
                for (NaviLatLng p : path.getCoordList()) {
                    points.put(new JSONArray().put(p.getLatitude()).put(p.getLongitude()));
                }
                json.put("route", new JSONObject().put("pathId", path.getPathid()).put("mode", current.mode)
                        .put("strategy", path.getStrategy()).put("length", path.getAllLength())
                        .put("time", path.getAllTime()).put("points", points));
            }
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** {"status", "naviType", "paused", "duration", "progress", "emulatorSpeed", "aimlessMode", settings, "params"}. */
    public String getNaviStatusInfo() {
        try {
            JSONObject json = new JSONObject(settings);
            json.put("status", status).put("naviType", naviType).put("paused", paused)
                    .put("duration", getNaviDuration()).put("progress", Math.round(progress))
                    .put("emulatorSpeed", emulatorSpeed).put("aimlessMode", aimlessType)
                    .put("params", new JSONObject(naviParams));
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** {"createdAt" (epoch ms), "routes" computed, "navigations" started}. */
    public String getNaviSessionInfo() {
        try {
            return new JSONObject().put("createdAt", createdAt).put("routes", routes.size())
                    .put("navigations", naviCount).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
