/*
 * These tests drive the logistics extension as a library under Robolectric. setUp takes the
 * extension for the application context and registers a dynamic-proxy listener that records each
 * callback's name and any RestoreRouteResult it receives. tearDown destroys the extension. Each
 * test restores a route from external data through the restore helper. It then checks the recorded
 * callbacks, the navigation facade's path, and the engine controller read from NaviInstanceHolder.
 * A route must be restored before navigation can start, and destroying the extension clears the
 * shared controller.
 */
package com.amap.logistics;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.core.NaviController;
import com.amap.api.navi.core.NaviInstanceHolder;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.logistics.model.RestoreEndPointInfo;
import com.amap.logistics.model.RestorePathInfo;
import com.amap.logistics.model.RestoreStartPointInfo;
import com.amap.logistics.model.RestoreViaInfo;
import com.amap.logistics.model.RestoreViaLinkPointInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The logistics extension (AMapNaviExt, AMapNaviManager) used as a library. */
@RunWith(RobolectricTestRunner.class)
public class AMapNaviExtTest {
    /**
     * The restore helper places its link points just past START and VIA, and the expected path
     * coordinates are built from these same values.
     */
    private static final LatLng START = new LatLng(39.90, 116.40);
    private static final LatLng VIA = new LatLng(39.91, 116.41);
    private static final LatLng END = new LatLng(39.92, 116.42);

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the names of the listener methods called, in call order; Object methods answered by
     * the proxy are not recorded.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<RestoreRouteResult> results = new ArrayList<>();
    /**
     * The same instance is handed to every restore, so tests can check it by identity on the
     * controller.
     */
    private final AMapCarInfo car = new AMapCarInfo();
    private AMapNaviExt ext;
    private AMapNaviExtendListener listener;

    @Before
    public void setUp() {
        ext = AMapNaviExt.getInstance(context);
        // The proxy answers equals, hashCode and toString itself, by identity. An instance
        // therefore equals only itself, and those calls are never recorded as callbacks.
        listener = (AMapNaviExtendListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AMapNaviExtendListener.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "toString": return "listener";
                    }
                    calls.add(method.getName());
                    // args is null for methods without parameters, and only the first argument is
                    // inspected for a result.
                    if (args != null && args[0] instanceof RestoreRouteResult) {
                        results.add((RestoreRouteResult) args[0]);
                    }
                    return null;
                });
        ext.addExtendNaviListener(listener);
    }

    @After
    public void tearDown() {
        // Destroying after every test makes the next getInstance build a new extension and
        // controller, as navigatesOnTheRestoredRouteUntilDestroyed shows.
        ext.destroy();
    }

    /** Start with one link point, one via with one link point, and the given end. */
    private void restore(String id, RestoreEndPointInfo end) {
        RestoreStartPointInfo start = new RestoreStartPointInfo(START);
        start.setLinkPointList(Collections.singletonList(new LatLng(39.901, 116.401)));
        RestoreViaLinkPointInfo link = new RestoreViaLinkPointInfo();
        link.setLinkPoint(new LatLng(39.911, 116.411));
        RestoreViaInfo via = new RestoreViaInfo(VIA);
        via.getViaLinkPointInfoList().add(link);
        // The route is the link id string "1,2", and the extra is derived from the id so the route
        // info tags can be checked against it.
        ext.restoreRouteWithExternalData(id, "extra-" + id, car, Collections.singletonList(new RestorePathInfo("1,2")),
                start, end, Collections.singletonList(via));
    }

    /**
     * This reads a static field on every call, so it reflects the current controller and is null
     * after destroy.
     */
    private static NaviController controller() {
        return NaviInstanceHolder.controller;
    }

    @Test
    public void getAMapNaviGivesTheFacade() throws Exception {
        assertSame(AMapNavi.getInstance(context), ext.getAMapNavi());
        // While the extension is not destroyed, getInstance keeps returning the same object.
        assertSame(ext, AMapNaviExt.getInstance(context));
    }

    @Test
    public void restoreRouteHandsTheLinkPointsToTheEngine() throws Exception {
        restore("r1", new RestoreEndPointInfo(END));

        assertEquals(asList("onRestoreRouteDataSuccess"), calls);
        RestoreRouteResult result = results.get(0);
        assertEquals("r1", result.getCustomRouteId());
        assertEquals(RestoreRouteResult.ERROR_CODE_RESTORE_ROUTE_SUCCESS, result.getErrorCode());
        assertSame(car, controller().getCarInfo());
        // The engine path is start display point, start link point, via link point, then end. The
        // via's display point VIA (39.91, 116.41) does not appear.
        assertEquals(asList(new NaviLatLng(39.90, 116.40), new NaviLatLng(39.901, 116.401),
                new NaviLatLng(39.911, 116.411), new NaviLatLng(39.92, 116.42)),
                ext.getAMapNavi().getNaviPath().getCoordList());
        // Route info is JSON text; the custom id and its extra come back under "tags".
        JSONObject tags = new JSONObject(controller().getRouteInfo()).getJSONObject("tags");
        assertEquals("r1", tags.getString("identifier"));
        assertEquals("extra-r1", tags.getString("extra"));

        restore("r2", new RestoreEndPointInfo(END));
        // Every restore gets a fresh uuid, even for the same start, via and end.
        assertNotEquals(result.getUuid(), results.get(1).getUuid());
    }

    @Test
    public void restoreFailsWhenTheRouteCannotBeSet() {
        // There are three failure causes: no end info, an end with a null display point, and a
        // destroyed facade. All report the same set-data error with a non-empty message.
        restore("no-end", null);
        restore("no-end-point", new RestoreEndPointInfo(null));
        AMapNavi.destroy();
        restore("no-navi", new RestoreEndPointInfo(END));

        assertEquals(Collections.nCopies(3, "onRestoreRouteDataFail"), calls);
        for (RestoreRouteResult result : results) {
            assertEquals(RestoreRouteResult.ERROR_CODE_RESTORE_ROUTE_SET_DATA_TO_NAVI_FAIL, result.getErrorCode());
            assertFalse(result.getErrorMsg().isEmpty());
        }
        // A failed result still carries the custom id it was asked to restore.
        assertEquals("no-end-point", results.get(1).getCustomRouteId());
    }

    @Test
    public void navigatesOnTheRestoredRouteUntilDestroyed() {
        // Starting is refused while no route has been restored.
        assertFalse(ext.startNaviWithExternalRouteData(2));
        restore("r1", new RestoreEndPointInfo(END));

        assertTrue(ext.startNaviWithExternalRouteData(2));
        // Status is 1 while navigating. A second start is refused while running, and stopNavi sets
        // the status to -1.
        assertEquals(1, controller().getNaviStatus());
        assertFalse(ext.startNaviWithExternalRouteData(2));
        ext.stopNavi();
        assertEquals(-1, controller().getNaviStatus());

        ext.removeExtendNaviListener(listener);
        calls.clear();
        restore("r2", new RestoreEndPointInfo(END));
        // Idling runs any callback posted to the main looper, so an empty record proves the
        // removed listener was not called.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), calls);

        NaviController old = controller();
        ext.destroy();
        // destroy clears the shared controller as well as the extension.
        assertNull(controller());
        AMapNaviExt again = AMapNaviExt.getInstance(context);
        assertNotSame(ext, again);
        assertNotSame(old, controller());
        // The new instance is stored so tearDown destroys it rather than the already destroyed
        // one.
        ext = again;
    }

    @Test
    public void reRouteAsksTheListenersWhileAMapCalcRouteIsOff() {
        restore("r1", new RestoreEndPointInfo(END));
        // The restore callbacks are flushed first so they cannot land in the record cleared below.
        shadowOf(Looper.getMainLooper()).idle();
        long pathId = ext.getAMapNavi().getNaviPath().getPathid();

        ext.enableAMapCalcRoute(false);
        calls.clear();
        // With AMap route calculation off, recalculation returns false and asks the listeners for
        // an external route, and the current path id stays as it was.
        assertFalse(controller().reCalculateRoute(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("onNeedExternalCalcRoute"), calls);
        assertEquals(pathId, ext.getAMapNavi().getNaviPath().getPathid());

        ext.enableAMapCalcRoute(true);
        calls.clear();
        // With it back on, the engine recalculates itself and reports success.
        assertTrue(controller().reCalculateRoute(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("onCalculateRouteSuccess"), calls);
    }

    @Test
    public void managerSetsAndClearsTheControllersMpid() throws Exception {
        // The manager wraps the same facade the extension exposes.
        AMapNaviManager manager = AMapNaviManager.getInstance(ext.getAMapNavi());
        assertSame(ext.getAMapNavi(), manager.getAMapNavi());

        assertTrue(manager.setMpid("m1"));
        assertEquals("m1", controller().mpid);
        // setMpid also writes the mpid into the route info, under options, key "2", route.
        assertEquals("m1", new JSONObject(controller().getRouteInfo()).getJSONObject("options")
                .getJSONObject("2").getJSONObject("route").getString("mpid"));
        assertTrue(manager.setMpid("m2", car));
        assertEquals("m2", controller().mpid);
        assertSame(car, controller().getCarInfo());
        assertTrue(manager.clearMpid());
        assertNull(controller().mpid);

        AMapNavi.destroy();
        // Once the facade is destroyed, every manager call returns false instead of touching a
        // controller.
        assertFalse(manager.setMpid("m3"));
        assertFalse(manager.setMpid("m3", car));
        assertFalse(manager.clearMpid());
    }

    @Test
    public void resultAndModelsSurviveParcelRoundTrips() {
        RestoreRouteResult result = new RestoreRouteResult();
        result.setCustomRouteId("r1");
        // Null message, negative code and non-ASCII text all survive the trip; nulls come back as
        // null, not as empty.
        result.setErrorCode(-200);
        result.setErrorMsg(null);
        result.setErrorDetail("detail");
        result.setUuid("u1");
        RestoreRouteResult r = roundTrip(result, RestoreRouteResult.CREATOR);
        assertEquals(asList("r1", -200, null, "detail", "u1"),
                asList(r.getCustomRouteId(), r.getErrorCode(), r.getErrorMsg(), r.getErrorDetail(), r.getUuid()));

        RestoreEndPointInfo end = new RestoreEndPointInfo(END);
        end.setEndName("仓库");
        end.setLinkPointList(asList(START, END));
        RestoreEndPointInfo e = roundTrip(end, RestoreEndPointInfo.CREATOR);
        assertEquals(asList("仓库", END, asList(START, END)), asList(e.getEndName(), e.getDisplayPoint(), e.getLinkPointList()));
        e = roundTrip(new RestoreEndPointInfo(null), RestoreEndPointInfo.CREATOR);
        assertEquals(asList(null, null, null), asList(e.getEndName(), e.getDisplayPoint(), e.getLinkPointList()));

        RestoreStartPointInfo start = new RestoreStartPointInfo(START);
        start.setLinkPointList(asList(VIA));
        RestoreStartPointInfo s = roundTrip(start, RestoreStartPointInfo.CREATOR);
        assertEquals(asList(START, asList(VIA)), asList(s.getDisplayPoint(), s.getLinkPointList()));
        s = roundTrip(new RestoreStartPointInfo(null), RestoreStartPointInfo.CREATOR);
        assertEquals(asList(null, null), asList(s.getDisplayPoint(), s.getLinkPointList()));

        RestoreViaLinkPointInfo link = new RestoreViaLinkPointInfo();
        link.setLinkId("L7");
        link.setLinkPoint(VIA);
        link.setPathIndex(2);
        RestoreViaInfo via = new RestoreViaInfo(null);
        via.getViaLinkPointInfoList().add(link);
        // A default link entry reads back as null id, null point and path index 0.
        via.getViaLinkPointInfoList().add(new RestoreViaLinkPointInfo());
        RestoreViaInfo v = roundTrip(via, RestoreViaInfo.CREATOR);
        assertNull(v.getDisplayPoint());
        RestoreViaLinkPointInfo l = v.getViaLinkPointInfoList().get(0);
        RestoreViaLinkPointInfo empty = v.getViaLinkPointInfoList().get(1);
        assertEquals(asList("L7", VIA, 2, null, null, 0), asList(l.getLinkId(), l.getLinkPoint(), l.getPathIndex(),
                empty.getLinkId(), empty.getLinkPoint(), empty.getPathIndex()));
        via.setViaLinkPointInfoList(null);
        // A null link list stays null after the trip, rather than becoming empty.
        assertNull(roundTrip(via, RestoreViaInfo.CREATOR).getViaLinkPointInfoList());

        assertEquals("1,2,3", roundTrip(new RestorePathInfo("1,2,3"), RestorePathInfo.CREATOR).getLinkIdArray());
        assertNull(roundTrip(new RestorePathInfo(null), RestorePathInfo.CREATOR).getLinkIdArray());
    }

    /** Writes and reads back; everything written must be read. */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // The read position must equal the data size, proving createFromParcel consumed every byte
        // written and no more.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        // Recycling returns the parcel to Android's pool; the copy no longer refers to it.
        parcel.recycle();
        return copy;
    }
}
