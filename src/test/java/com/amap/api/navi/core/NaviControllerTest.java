/*
 * Drives NaviController through the AMapNavi facade under Robolectric and records every listener
 * callback by name. setUp takes the singleton, reads the controller from NaviInstanceHolder,
 * registers one proxy listener that implements the pro, custom and extend interfaces, then idles
 * the main looper so the init callback arrives. tearDown clears what NaviEngine.serve supplied and
 * destroys the singleton, so each test starts fresh. Callbacks are posted to the main looper, so
 * every assertion on calls comes after idle or idleFor.
 */
package com.amap.api.navi.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import com.amap.api.col.base.BroadcastPrefs;
import com.amap.api.col.base.NaviFlags;
import com.amap.api.col.base.SessionStore;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviParkLimitControl;
import com.amap.api.navi.AMapNaviProListener;
import com.amap.api.navi.AMapRouteOptimalParams;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.core.network.NetworkConfig;
import com.amap.api.navi.enums.AMapNaviMpidRestoreType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviMpidRestoreOption;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapServiceAreaDetailInfo.ServiceAreaInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.amap.logistics.AMapNaviExtendListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** NaviController as the AMapNavi facade builds it, on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NaviControllerTest {
    /**
     * A and B share a longitude and lie 0.01° of latitude apart, about 1.1 km. W sits halfway
     * between them but 0.01° further east, so A-W-B is longer than A-B.
     */
    private static final NaviLatLng A = new NaviLatLng(39.90, 116.40);
    private static final NaviLatLng W = new NaviLatLng(39.905, 116.41);
    private static final NaviLatLng B = new NaviLatLng(39.91, 116.40);

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * calls keeps every callback name in order, and last keeps the most recent first argument of
     * each callback; JUnit makes a new test instance per test, so both start empty.
     */
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Object> last = new HashMap<>();
    private AMapNavi navi;
    private NaviController c;

    @Before
    public void setUp() throws Exception {
        navi = AMapNavi.getInstance(context);
        // getInstance creates the controller and publishes it in NaviInstanceHolder, and the tests
        // then call it directly as c.
        c = NaviInstanceHolder.controller;
        navi.addAMapNaviListener((AMapNaviListener) recorder(AMapNaviProListener.class, MyNaviListener.class,
                AMapNaviExtendListener.class));
        // Idling delivers onInitNaviSuccess; that is why later tests use calls.subList(1, ...) to
        // skip index 0.
        idle();
    }

    @After
    public void tearDown() {
        // Clears the service areas and notices a test passed to NaviEngine before the singleton
        // goes away.
        NaviEngine.serve(null, null);
        AMapNavi.destroy();
    }

    /** A listener that records each callback's name and first argument. */
    private Object recorder(Class<?>... types) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), types, (p, m, args) -> {
            // Object methods are answered here, so the proxy can sit in listener collections and
            // be compared without those calls being recorded.
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 0 : "rec";
            }
            calls.add(m.getName());
            // Only the first argument is kept; a callback with no arguments stores null.
            last.put(m.getName(), args != null ? args[0] : null);
            return null;
        });
    }

    private int count(String name) {
        return Collections.frequency(calls, name);
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        // Moves the looper clock forward, so timed tasks such as emulator steps fall due and run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static float dist(NaviLatLng a, NaviLatLng b) {
        // Straight-line distance in metres as the map library computes it, used to predict path
        // lengths and times.
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // A fixed wall-clock time lets the GPS test check that the time passes through unchanged;
        // the elapsed-realtime stamp marks the reading as current.
        location.setTime(1700000000000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private JSONObject routeOptions(String naviType) throws Exception {
        // getRouteInfo returns JSON text, with the route options under "options" keyed "1" or "2";
        // optJSONObject gives null when a key is absent.
        return new JSONObject(c.getRouteInfo()).getJSONObject("options").optJSONObject(naviType);
    }

    private JSONObject status() throws Exception {
        return new JSONObject(c.getNaviStatusInfo());
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void destroyReleasesTheControllerAndTheNextInstanceIsNew() throws Exception {
        // The one init success came from setUp, and a location listener is registered as soon as
        // the controller exists.
        assertEquals(1, count("onInitNaviSuccess"));
        assertFalse(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        c.setUseInnerVoice(true, true);
        String session = SessionStore.getInstance(context).getSessionId();

        // Destroying must reset the static voice flags, start a new session id, drop the holder
        // reference and unregister location updates.
        AMapNavi.destroy();

        assertFalse(NaviFlags.useInnerVoice);
        assertFalse(NaviFlags.needDuplicateFilter);
        assertNotEquals(session, SessionStore.getInstance(context).getSessionId());
        assertNull(NaviInstanceHolder.controller);
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        // The old controller answers null for route info once it is destroyed.
        assertNull(c.getRouteInfo());
        // The next getInstance builds new objects, and a listener added to it receives
        // onInitNaviSuccess again, which makes two in total.
        AMapNavi next = AMapNavi.getInstance(context);
        assertNotSame(navi, next);
        assertNotSame(c, NaviInstanceHolder.controller);
        next.addAMapNaviListener((AMapNaviListener) recorder(AMapNaviListener.class));
        idle();
        assertEquals(2, count("onInitNaviSuccess"));
    }

    @Test
    public void driveRouteRunsThroughThePointsWithOneResult() {
        // Start A, end B, way point W and strategy 0; the result callback arrives only after idle.
        navi.calculateDriveRoute(asList(A), asList(B), asList(W), 0);
        idle();

        // Exactly one callback follows init: no failure and no extra notice.
        assertEquals(asList("onCalculateRouteSuccess"), calls.subList(1, calls.size()));
        AMapNaviPath path = navi.getNaviPath();
        // The expected length is the two straight legs, about 2040 m, cut to whole metres. The
        // time assumes 60 km/h, which is 16.67 m/s, so about 2040 / 16.67 ≈ 122 s.
        int length = (int) (dist(A, W) + dist(W, B));
        assertEquals(asList(A, W, B), path.getCoordList());
        assertEquals(length, path.getAllLength());
        assertEquals(Math.round(length / (60 / 3.6f)), path.getAllTime());
        // The route id in the result equals the new path's id, and selectRouteId accepts only ids
        // of calculated routes.
        int routeId = ((AMapCalcRouteResult) last.get("onCalculateRouteSuccess")).getRouteid()[0];
        assertEquals(path.getPathid(), routeId);
        assertTrue(c.selectRouteId(routeId));
        assertFalse(c.selectRouteId(routeId + 1));
    }

    @Test
    public void travelModesMultiStartAndReRoute() {
        // Each mode has its own speed: walking 5 km/h, riding 15 and electric bike 20, all over
        // the straight A-B distance of about 1112 m. Walking therefore takes about 1112 / 1.389 ≈
        // 800 s.
        int length = (int) dist(A, B);
        assertTrue(c.calculateWalkRouteFromTo(A, B));
        assertEquals(Math.round(length / (5 / 3.6f)), c.getNaviPath().getAllTime());
        assertTrue(c.calculateRideRouteFromTo(A, B));
        assertEquals(Math.round(length / (15 / 3.6f)), c.getNaviPath().getAllTime());
        assertTrue(c.calculateEleBikeRouteFromTo(A, B));
        assertEquals(Math.round(length / (20 / 3.6f)), c.getNaviPath().getAllTime());
        // Walks are limited to 100 km; a route from the current position needs one.
        assertFalse(c.calculateWalkRouteFromTo(A, new NaviLatLng(39.10, 117.20)));
        assertFalse(c.calculateWalkRoute(B));
        idle();
        // The calls return at once and update the path, but their callbacks wait in the queue
        // until idle: three successes, then two failures, the last with error code 3.
        assertEquals(3, count("onCalculateRouteSuccess"));
        assertEquals(2, count("onCalculateRouteFailure"));
        assertEquals(3, ((AMapCalcRouteResult) last.get("onCalculateRouteFailure")).getErrorCode());

        // With far about 70 km away listed first, the path still begins at A.
        NaviLatLng far = new NaviLatLng(40.5, 117.0);
        c.calculateDriveRouteMultiStart(asList(far, A), new NaviPoi("终点", new LatLng(39.91, 116.40), ""), null, 0);
        assertEquals(A, c.getNaviPath().getStartPoint());

        // Feeding a location straight to the controller gives it a current position, which
        // reCalculateRoute uses as the new start while keeping end point B.
        c.onLocationChanged(new AMapLocation(fix("gps", 39.905, 116.40)));
        assertTrue(c.reCalculateRoute(0));
        idle();
        assertEquals(new NaviLatLng(39.905, 116.40), c.getNaviPath().getStartPoint());
        assertEquals(B, c.getNaviPath().getEndPoint());
        assertEquals(1, ((AMapCalcRouteResult) last.get("onCalculateRouteSuccess")).getCalcRouteType());

        // With route search off, recalculation returns false and asks for an external route.
        // Successes stay at five: three modes, the multi-start route and the recalculation.
        c.setRouteSearchEnabled(false);
        assertFalse(c.reCalculateRoute(0));
        idle();
        assertEquals(1, count("onNeedExternalCalcRoute"));
        assertEquals(5, count("onCalculateRouteSuccess"));
    }

    @Test
    public void emulatorNavigationWalksTheRouteUntilArrival() throws Exception {
        c.calculateDriveRoute(asList(A), asList(B), null, 0);
        // 360 km/h is 100 m/s, so every emulated second moves the car 100 m.
        c.setEmulatorNaviSpeed(360);
        int length = c.getNaviPath().getAllLength();

        // Type 2 starts an emulated run. A second start while it runs is refused, and
        // getNaviStatus reports 1 until arrival sets it to -1.
        assertTrue(c.startNavi(2));
        assertFalse(c.startNavi(2));
        assertEquals(1, c.getNaviStatus());
        idle();
        // onStartNavi receives the type, and the first info update shows the whole path still
        // ahead.
        assertEquals(2, last.get("onStartNavi"));
        assertEquals(length, ((NaviInfo) last.get("onNaviInfoUpdate")).getPathRetainDistance());

        // After 3 s at 100 m/s, 300 m less remains, and the remaining time is recomputed at 60
        // km/h. The car has covered 300/length of the 0.01° north from A.
        idleFor(3);
        NaviInfo info = (NaviInfo) last.get("onNaviInfoUpdate");
        assertEquals(length - 300, info.getPathRetainDistance(), 1);
        assertEquals(Math.round((length - 300) / (60 / 3.6f)), info.getPathRetainTime(), 1);
        assertEquals(3, c.getNaviDuration());
        AMapNaviLocation location = (AMapNaviLocation) last.get("onLocationChange");
        assertEquals(39.90 + 0.01 * 300 / length, location.getCoord().getLatitude(), 1e-5);
        assertTrue(location.isMatchNaviPath());

        // No positions come while paused. After resuming, 20 s at 100 m/s covers the roughly 812 m
        // left, which ends in arrival and the emulator's end callback.
        c.pauseNavi();
        int positions = count("onLocationChange");
        idleFor(5);
        assertEquals(positions, count("onLocationChange"));
        c.resumeNavi();
        idleFor(20);
        assertEquals(1, count("onArriveDestination"));
        assertEquals(1, count("onEndEmulatorNavi"));
        assertEquals(-1, c.getNaviStatus());

        // stopNavi after arrival still reports onStopNavi once.
        c.stopNavi();
        idle();
        assertEquals(1, count("onStopNavi"));
    }

    @Test
    public void gpsNavigationFollowsTheGpsProvider() {
        c.calculateDriveRoute(asList(A), asList(B), null, 0);
        int length = c.getNaviPath().getAllLength();
        // Type 1 follows real locations, and starting it reports the GPS open state once.
        assertTrue(c.startNavi(1));
        idle();
        assertEquals(1, count("onGpsOpenStatus"));

        // 0.0001° of longitude east of the route's middle: matched onto it.
        shadowOf(locationManager()).simulateLocation(fix("gps", 39.905, 116.4001));
        idle();
        AMapNaviLocation location = (AMapNaviLocation) last.get("onLocationChange");
        // The matched position snaps onto the route's longitude and keeps the reading's time;
        // being halfway along, about half the length remains.
        assertEquals(39.905, location.getCoord().getLatitude(), 1e-9);
        assertEquals(116.40, location.getCoord().getLongitude(), 1e-9);
        assertTrue(location.isMatchNaviPath());
        assertEquals(1700000000000L, location.getTime().longValue());
        assertEquals(1, location.getLocationType());
        assertEquals(length / 2f, ((NaviInfo) last.get("onNaviInfoUpdate")).getPathRetainDistance(), 1);

        // The clock moves one second before the next reading. Reaching B arrives, and no emulator
        // end is reported because this run was not emulated.
        idleFor(1);
        shadowOf(locationManager()).simulateLocation(fix("gps", 39.91, 116.40));
        idle();
        assertEquals(1, count("onArriveDestination"));
        assertEquals(0, count("onEndEmulatorNavi"));
    }

    @Test
    public void gpsFixesOffTheRouteReRouteFromTheCarOrAskForAnExternalRoute() {
        c.calculateDriveRoute(asList(A), asList(B), asList(W), 0);
        assertTrue(c.startNavi(1));
        NaviLatLng car = new NaviLatLng(39.895, 116.40); // 555 m south of the start
        // Three off-route readings one second apart set off one yaw re-route; the count is checked
        // as 0 before each, so only the third reading triggers it.
        for (int i = 0; i < 3; i++) {
            assertEquals(0, count("onReCalculateRouteForYaw"));
            idleFor(1);
            shadowOf(locationManager()).simulateLocation(fix("gps", car.getLatitude(), car.getLongitude()));
            idle();
        }
        assertEquals(1, count("onReCalculateRouteForYaw"));
        // The new route starts at the car's position and keeps W and B, and navigation continues
        // with status 1.
        assertEquals(asList(car, W, B), c.getNaviPath().getCoordList());
        assertEquals(1, c.getNaviStatus());
        idleFor(1);
        shadowOf(locationManager()).simulateLocation(fix("gps", 39.90, 116.405)); // on the new first leg
        idle();
        assertTrue(((AMapNaviLocation) last.get("onLocationChange")).isMatchNaviPath());

        // With route search off, three readings off the new route count as a second yaw. They only
        // ask for an external route, so the path stays unchanged.
        c.setRouteSearchEnabled(false);
        for (int i = 0; i < 3; i++) {
            idleFor(1);
            shadowOf(locationManager()).simulateLocation(fix("gps", 39.90, 116.42));
            idle();
        }
        assertEquals(2, count("onReCalculateRouteForYaw"));
        assertEquals(1, count("onNeedExternalCalcRoute"));
        assertEquals(asList(car, W, B), c.getNaviPath().getCoordList());
    }

    @Test
    public void externalLocationReplacesTheLocatorOnlyWhileOn() {
        c.calculateDriveRoute(asList(A), asList(B), null, 0);
        // Turning external location on removes the controller's listener from LocationManager.
        c.setUseExternalLocation(true);
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        c.startNavi(1);

        Location network = fix("network", 39.902, 116.40);
        Bundle extras = new Bundle();
        extras.putString("locationDetail", "楼下");
        network.setExtras(extras);
        // The null reading is ignored, so only one position is reported. The location type follows
        // the provider: network yields 7 and gps yields 1.
        c.setExtraGpsData(1, network);
        c.setExtraGpsData(1, null);
        idle();
        assertEquals(1, count("onLocationChange"));
        assertEquals(7, ((AMapNaviLocation) last.get("onLocationChange")).getLocationType());
        c.setExtraGpsData(1, fix("gps", 39.903, 116.40));
        idle();
        assertEquals(1, ((AMapNaviLocation) last.get("onLocationChange")).getLocationType());
        // Internal fixes are dropped while external location is on.
        c.onLocationChanged(new AMapLocation(fix("gps", 39.904, 116.40)));
        idle();
        assertEquals(2, count("onLocationChange"));

        // Turning it off registers the internal listener again, and external readings are then
        // ignored, so the count stays at 2.
        c.setUseExternalLocation(false);
        assertFalse(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        c.setExtraGpsData(1, fix("gps", 39.905, 116.40));
        idle();
        assertEquals(2, count("onLocationChange"));
    }

    @Test
    public void voiceSpeaksUnlessMuted() {
        // Enabling the built-in voice creates the TextToSpeech instance that the shadow inspects.
        c.setUseInnerVoice(true, false);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(c.playTts("前方拥堵", true));
        idle();
        assertEquals("前方拥堵", shadowOf(tts).getLastSpokenText());

        // Mode 3 mutes speech and mode 2 restores it, each storing its state in the broadcast
        // preferences. Each getBoolean default is the opposite of the expected value, so a missing
        // key also fails.
        assertTrue(c.setBroadcastMode(3));
        c.playTts("静音时", false);
        idle();
        assertEquals("前方拥堵", shadowOf(tts).getLastSpokenText());
        assertTrue(context.getSharedPreferences(BroadcastPrefs.NAME, 0).getBoolean("muted", false));

        assertTrue(c.setBroadcastMode(2));
        c.playTts("恢复播报", false);
        idle();
        assertEquals("恢复播报", shadowOf(tts).getLastSpokenText());
        assertFalse(context.getSharedPreferences(BroadcastPrefs.NAME, 0).getBoolean("muted", true));
        assertEquals(2, c.getBroadcastMode());
        c.setVoiceVolume(40);
        assertEquals(40, c.getVoiceVolume());
    }

    @Test
    public void mpidStateIsWrittenToTheRouteOptions() throws Exception {
        // setMpid writes only into the "2" route options, and "1" stays absent.
        c.setMpid("m1");
        assertEquals("m1", routeOptions("2").getJSONObject("route").getString("mpid"));
        assertNull(routeOptions("1"));

        // A restore option writes the mpid and its restore type into both option sets, and a fresh
        // option reports FORCE.
        AMapNaviMpidRestoreOption option = new AMapNaviMpidRestoreOption();
        option.setMpid("m2");
        c.setMpidRestoreOption(option);
        for (String type : new String[]{"1", "2"}) {
            JSONObject route = routeOptions(type).getJSONObject("route");
            assertEquals("m2", route.getString("mpid"));
            assertEquals(AMapNaviMpidRestoreType.FORCE.getValue(), route.getString("mpid_restore_type"));
        }

        // Auto-switch settings appear as a separate JSON map keyed by the number given.
        option.setRestoreType(AMapNaviMpidRestoreType.EXTENDED);
        option.setAutoSwitchMainRoute(7, true);
        c.setMpidRestoreOption(option);
        assertEquals("{\"7\":true}", new JSONObject(c.getRouteInfo()).getJSONObject("autoSwitchMainRoute").toString());

        AMapCarInfo car = new AMapCarInfo();
        List<NaviLatLng> triangle = asList(A, W, B);
        // A three-point region adds a route|avoid entry to "1". Once LOCAL_AVOIDANCE is chosen,
        // the region moves into mpid_avoid as x/y pairs of longitude then latitude, prefixed by
        // the avoidance type in highbit, and plain avoid is removed.
        assertTrue(c.applyCarInfoAndAvoidance(car, asList(triangle)));
        assertEquals("1", routeOptions("1").getJSONObject("route|avoid").getString("Type"));
        option.setRestoreType(AMapNaviMpidRestoreType.LOCAL_AVOIDANCE);
        option.setAvoidanceType(2);
        c.setMpidRestoreOption(option);
        JSONObject route = routeOptions("1").getJSONObject("route");
        assertFalse(route.has("avoid"));
        assertEquals("<highbit>2</highbit><region><x>116.4</x><y>39.9</y><x>116.41</x><y>39.905</y>"
                + "<x>116.4</x><y>39.91</y></region>", route.getString("mpid_avoid"));
        assertEquals("5", routeOptions("2").getJSONObject("route|mpid_avoid").getString("Type"));
        assertEquals("4000000", routeOptions("2").getJSONObject("route|mpid_avoid").getString("Distance"));

        // The emergency invoker is set and cleared on "2". clearMpid drops the mpid but keeps the
        // restore type, while resetMpidState drops every mpid option and empties the auto-switch
        // map.
        c.setInvokerEmergency(true);
        assertEquals("emergency", routeOptions("2").getJSONObject("route").getString("Invoker"));
        c.setInvokerEmergency(false);
        c.clearMpid();
        assertFalse(routeOptions("2").getJSONObject("route").has("Invoker"));
        assertFalse(routeOptions("1").getJSONObject("route").has("mpid"));
        assertTrue(routeOptions("1").getJSONObject("route").has("mpid_restore_type"));
        c.resetMpidState();
        assertNull(routeOptions("1"));
        assertEquals("{}", new JSONObject(c.getRouteInfo()).getJSONObject("autoSwitchMainRoute").toString());
    }

    @Test
    public void avoidanceRegionsMustHoldThreeToSixteenPointsAndAtMostAHundred() throws Exception {
        AMapCarInfo car = new AMapCarInfo();
        List<NaviLatLng> two = asList(A, B);
        List<NaviLatLng> three = asList(A, W, B);
        List<NaviLatLng> sixteen = new ArrayList<>(Collections.nCopies(16, A));
        List<NaviLatLng> seventeen = new ArrayList<>(Collections.nCopies(17, A));
        // A two-point region, a seventeen-point region and 101 regions are each refused, and a
        // refused call stores neither the car info nor any option.
        assertFalse(c.applyCarInfoAndAvoidance(car, asList(three, two)));
        assertFalse(c.applyCarInfoAndAvoidance(car, asList(seventeen)));
        assertFalse(c.applyCarInfoAndAvoidance(car, Collections.nCopies(101, three)));
        assertNull(c.getCarInfo());
        assertNull(routeOptions("1"));

        // Three and sixteen points are the accepted bounds. split drops the trailing empty piece,
        // so two regions give length 2.
        assertTrue(c.applyCarInfoAndAvoidance(car, asList(three, sixteen)));
        String xml = routeOptions("1").getJSONObject("route").getString("avoid");
        assertTrue(xml.startsWith("<region><x>116.4</x><y>39.9</y><x>116.41</x><y>39.905</y>"));
        assertEquals(2, xml.split("</region>").length);
        // Exactly 100 regions pass, and clearAvoidance removes the options again.
        assertTrue(c.applyCarInfoAndAvoidance(car, Collections.nCopies(100, three)));
        c.clearAvoidance(car);
        assertNull(routeOptions("1"));
    }

    @Test
    public void forceRestoreOfAnUnknownMpidFails() {
        // The third serve argument names the mpid that the FORCE restore then fails on. That
        // failure also fails the route calculation, leaving no path.
        NaviEngine.serve(null, null, "gone");
        AMapNaviMpidRestoreOption option = new AMapNaviMpidRestoreOption();
        option.setMpid("gone");
        option.setRestoreType(AMapNaviMpidRestoreType.FORCE);
        navi.setMpidRestoreOption(option);
        navi.calculateDriveRoute(asList(A), asList(B), null, 0);
        idle();
        assertEquals(asList("onMpidRestoreFail", "onCalculateRouteFailure"), calls.subList(1, calls.size()));
        assertNull(navi.getNaviPath());

        // Independent calculation reports to its own listener and fails under FORCE as well.
        AMapNaviIndependentRouteListener routes =
                (AMapNaviIndependentRouteListener) recorder(AMapNaviIndependentRouteListener.class);
        NaviPoi from = new NaviPoi("起点", new LatLng(39.90, 116.40), "");
        NaviPoi to = new NaviPoi("终点", new LatLng(39.91, 116.40), "");
        navi.independentCalculateRoute(from, to, new ArrayList<>(), 10, 1, routes);
        idle();
        assertEquals(1, count("onIndependentCalculateFail"));

        // Under EXTENDED, the independent calculation succeeds without replacing the current path;
        // only selectMainPathID makes it current, and the plan-success callback never fires.
        option.setRestoreType(AMapNaviMpidRestoreType.EXTENDED);
        navi.setMpidRestoreOption(option);
        navi.independentCalculateRoute(from, to, new ArrayList<>(), 10, 1, routes);
        idle();
        assertEquals(1, count("onIndependentCalculateSuccess"));
        assertEquals(0, count("onIndependentRoutePlanSuccess"));
        AMapNaviPath path = ((AMapNaviPathGroup) last.get("onIndependentCalculateSuccess")).getMainPath();
        assertNull(navi.getNaviPath());
        navi.selectMainPathID(path.getPathid());
        assertEquals(path, navi.getNaviPath());
        // Normal calculation works again afterwards.
        navi.calculateDriveRoute(asList(A), asList(B), null, 0);
        idle();
        assertEquals(1, count("onCalculateRouteSuccess"));
    }

    @Test
    public void servedServiceAreasFollowTheCar() {
        // A second listener with only the plain interface shows what listeners without the detail
        // interface receive.
        navi.addAMapNaviListener((AMapNaviListener) recorder(AMapNaviListener.class));
        navi.setServiceAreaDetailsEnable(true);
        c.calculateDriveRoute(asList(A), asList(B), null, 0);
        AMapNaviPath path = c.getNaviPath();
        ServiceAreaInfo near = new ServiceAreaInfo();
        near.setRemainDist(300);
        ServiceAreaInfo far = new ServiceAreaInfo();
        far.setName("北服务区");
        far.setRemainDist(800);
        // The one served notice reaches both recorders, so onNaviRouteNotify counts 2; no service
        // area update comes before navigation starts.
        NaviEngine.serve(new ServiceAreaInfo[]{near, far},
                new AMapNaviRouteNotifyData[]{new AMapNaviRouteNotifyData(1, "封路", "G6", "", 500, 39.9, 116.4)});
        idle();
        assertEquals(2, count("onNaviRouteNotify"));
        assertEquals(0, count("onServiceAreaUpdate"));

        // The emulation runs at 100 m/s. At the start both areas lie ahead, at 300 and 800 m.
        // After 3 s the near one is passed and the far one is 800 − 300 = 500 m away, with its
        // time scaled by the path's seconds per metre.
        c.setEmulatorNaviSpeed(360);
        c.startNavi(2);
        idle();
        ServiceAreaInfo[] ahead = (ServiceAreaInfo[]) last.get("onUpdateRemainServiceAreaDetailInfos");
        assertEquals(2, ahead.length);
        assertEquals(300, ahead[0].getRemainDist());
        idleFor(3);
        ahead = (ServiceAreaInfo[]) last.get("onUpdateRemainServiceAreaDetailInfos");
        assertEquals(1, ahead.length);
        assertEquals("北服务区", ahead[0].getName());
        assertEquals(500, ahead[0].getRemainDist());
        assertEquals(Math.round(500f * path.getAllTime() / path.getAllLength()), ahead[0].getRemainTime());
        assertEquals(2, ((ServiceAreaInfo[]) last.get("onServiceAreaInfoUpdate")).length);
        assertEquals(500, ((AMapServiceAreaInfo[]) last.get("onServiceAreaUpdate"))[0].getRemainDist());
        // The plain listener gets the basic list only; the areas went out twice (start, one passed).
        assertEquals(2, count("onUpdateRemainServiceAreaDetailInfos"));
        assertEquals(4, count("onServiceAreaUpdate"));
    }

    @Test
    public void parkLimitAimlessParallelTimeoutsAndOptimalRoute() throws Exception {
        // Reflection reads the private parkLimitControl field so the flag can be checked directly.
        Field field = NaviController.class.getDeclaredField("parkLimitControl");
        field.setAccessible(true);
        AMapNaviParkLimitControl park = (AMapNaviParkLimitControl) field.get(c);
        // setParkLimitChecked changes nothing while the feature is disabled. Enabling it sets the
        // check, and disabling clears it.
        c.setParkLimitChecked(true);
        assertFalse(park.isChecked());
        c.setParkLimitEnabled(true);
        assertTrue(park.isChecked());
        assertTrue(status().getBoolean("parkLimit"));
        c.setParkLimitEnabled(false);
        assertFalse(park.isChecked());

        // Neither 0 nor 4 moves the reported mode off 0. After 2, a call with 3 leaves it at 2,
        // and stopAimlessMode returns it to 0.
        c.startAimlessMode(0);
        c.startAimlessMode(4);
        assertEquals(0, status().getInt("aimlessMode"));
        c.startAimlessMode(2);
        c.startAimlessMode(3);
        assertEquals(2, status().getInt("aimlessMode"));
        c.stopAimlessMode();
        assertEquals(0, status().getInt("aimlessMode"));

        // Listeners receive the value as notifyParallelRoad.
        c.switchParallelRoadTo(2);
        idle();
        assertEquals(2, last.get("notifyParallelRoad"));

        // The timeouts are static and raised to at least 3000 ms: 1000 becomes 3000, 5000 stays,
        // and 2999 becomes 3000.
        NaviController.setConnectionTimeout(1000);
        NaviController.setSoTimeout(5000);
        assertEquals(3000, NetworkConfig.connectionTimeout);
        assertEquals(5000, NetworkConfig.soTimeout);
        NaviController.setSoTimeout(2999);
        assertEquals(3000, NetworkConfig.soTimeout);

        // Both optimal-route calls return false until navigation runs.
        c.calculateDriveRoute(asList(A), asList(B), asList(W), 0);
        c.setMpid("m1");
        assertFalse(c.startOptimalRoute());
        assertFalse(c.startNavigationWithOptimalRoute());
        c.setEmulatorNaviSpeed(360);
        c.startNavi(2);
        idleFor(2);
        AMapRouteOptimalParams params = new AMapRouteOptimalParams();
        params.setStrategy(5);
        NaviController.setOptimalRouteParams(params);
        // After 2 s of emulation with strategy 5 set, the new path starts at the car's last
        // reported position and runs straight to B without W, and navigation continues.
        assertTrue(c.startOptimalRoute());
        assertTrue(c.startNavigationWithOptimalRoute());
        AMapNaviPath optimal = c.getNaviPath();
        assertEquals(((AMapNaviLocation) last.get("onLocationChange")).getCoord(), optimal.getStartPoint());
        assertEquals(asList(optimal.getStartPoint(), B), optimal.getCoordList());
        assertEquals(5, optimal.getStrategy());
        assertEquals(1, c.getNaviStatus());
    }
}
