/*
 * Drives the navigation screen end to end under Robolectric: each test has the React module start
 * navigation from JS, takes the intent MainActivity launched, builds AneAmapNaviActivity from it,
 * then idles the main looper so the navi engine's posted callbacks run. Every JS event is captured
 * per name in the js map that startApp fills, and assertions read the newest payload through
 * last(). A screen must be closed through close() so MainActivity is back in front before the next
 * open(). tearDown destroys the AMapNavi singleton and resets NaviEngine so no instance or failing
 * mpid carries into the next test.
 */
package com.pelvaro.amap.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.TTSPlayListener;
import com.amap.api.navi.core.NaviController;
import com.amap.api.navi.core.NaviEngine;
import com.amap.api.navi.core.NaviInstanceHolder;
import com.amap.api.navi.enums.AMapNaviMpidRestoreType;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.view.statusbar.NavigationStatusBarView;
import com.bramevia.sjapp.MainActivity;
import com.bramevia.sjapp.MainApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AneAmapNaviActivityTest {
    /**
     * The route runs along one meridian, so distance depends on latitude alone: 0.0018 degrees is
     * about 200 m, which the first test expects as allLength within 2 m.
     */
    private static final double LAT0 = 39.9000;
    private static final double LAT1 = 39.9018; // 200 m north of LAT0
    /**
     * The midpoint of LAT0 and LAT1 lies about 100 m from each end, the pathRetainDistance the GPS
     * test expects after its first fix.
     */
    private static final double LNG = 116.3000;

    private MainApplication app;
    private ActivityController<MainActivity> main;
    private ReactContext ctx;
    private AneAmapNaviModule navi;
    /**
     * Payloads received per event name, in arrival order, kept for the whole test so counts span
     * both halves of a test; last() throws on a name not registered in startApp.
     */
    private final Map<String, List<Object>> js = new HashMap<>();

    @Before
    public void startApp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // setup() runs MainActivity through resume, so the React host exists and the module has a
        // foreground activity to start screens from.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ctx = app.getReactHost().getCurrentReactContext();
        navi = (AneAmapNaviModule) ctx.getNativeModule("AneAmapNavi");
        // Only these event names are captured; js.get on any other name returns null.
        for (String name : Arrays.asList("onCalculateRouteSuccessType", "onCalculateRouteSuccessWithData",
                "onCalculateRouteFailureType", "onMpidRestoreFail", "onNaviType", "onLocationChange",
                "onNaviInfoUpdate", "onDestroyNavi")) {
            List<Object> got = new ArrayList<>();
            js.put(name, got);
            // Each emitted payload is appended, so a list's size counts how often JS heard that
            // event.
            ctx.addDeviceEventListener(name, got::add);
        }
    }

    @After
    public void tearDown() {
        // Destroying the singleton makes the next AMapNavi.getInstance build a fresh instance,
        // which aneMuteEndsWithItsNavigation relies on.
        AMapNavi.destroy();
        // Calling serve with no mpids after the two nulls clears any mpid an earlier test made
        // fail.
        NaviEngine.serve(null, null);
    }

    /**
     * JS startNavi from 200 m south of the end, then the screen from the intent MainActivity started,
     * created only (setup() would idle the looper).
     */
    private ActivityController<AneAmapNaviActivity> open(String mpid, boolean fromRoutePage, Object... options) {
        Map<String, Object> args = new HashMap<>();
        // Options come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // options[i + 1].
        for (int i = 0; i < options.length; i += 2) {
            args.put((String) options[i], options[i + 1]);
        }
        // The points are put after the options, so they always override same-named options.
        args.put("startPoint", point(LAT0));
        args.put("endPoint", point(LAT1));
        args.put("wayPointList", new ArrayList<>());
        navi.startNavi(mpid, Arguments.makeNativeMap(args));
        // The shadow hands back and removes the intent startNavi started; it is null if none was
        // started.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The flag decides when the route is calculated: at create when true, and only after the
        // navi initialises when false, as the first test checks.
        intent.putExtra("fromSelectRoutePage", fromRoutePage);
        // MainActivity is paused before the screen is created, so the screen's lifecycle runs
        // while the main activity is in the background.
        main.pause();
        return Robolectric.buildActivity(AneAmapNaviActivity.class, intent).create();
    }

    private static AneAmapNaviActivity show(ActivityController<AneAmapNaviActivity> screen) {
        // visible() attaches the window so views are laid out; no idle happens here, so engine
        // callbacks stay pending until the caller idles.
        return screen.start().postCreate(null).resume().visible().get();
    }

    private static Map<String, Object> point(double lat) {
        Map<String, Object> p = new HashMap<>();
        p.put("latitude", lat);
        p.put("longitude", LNG);
        return p;
    }

    private void close(ActivityController<AneAmapNaviActivity> screen) {
        // The navi screen is fully destroyed before MainActivity resumes, so onDestroyNavi is sent
        // before the main activity is in front again.
        screen.pause().stop().destroy();
        main.resume();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Advances the looper clock by ms and runs every task due in that time, which drives timed
        // animations and the engine's simulated progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ReadableMap last(String event) {
        List<Object> got = js.get(event);
        // Throws IndexOutOfBoundsException when the event was never received, since get(-1) is
        // called on an empty list.
        return (ReadableMap) got.get(got.size() - 1);
    }

    private static int visibility(AneAmapNaviActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static JSONObject routeOption(NaviController core, String naviType) throws Exception {
        // getRouteInfo is JSON whose options object is keyed by the naviType as a string, for
        // example "2", holding the route request under "route".
        return new JSONObject(core.getRouteInfo()).getJSONObject("options").getJSONObject(naviType)
                .getJSONObject("route");
    }

    @Test
    public void startUpRestoresMpidCalculatesAndStartsOrReportsFailure() throws Exception {
        // naviType 2 with a plate but no carType, so the car info seen below comes from the
        // default type.
        ActivityController<AneAmapNaviActivity> screen = open("mp1", false, "naviType", 2, "carNumber", "京A12345");
        NaviController core = NaviInstanceHolder.controller;
        // Not from the route screen: nothing is calculated before onInitNaviSuccess.
        assertNull(core.getNaviPath());
        // The loading view is visible at create and stays until the route comes back.
        assertEquals(View.VISIBLE, visibility(screen.get(), R.id.loading_view));
        show(screen);
        // Idling runs the posted init, mpid restore, calculation and start in one go.
        idle();
        assertEquals(View.GONE, visibility(screen.get(), R.id.loading_view));
        assertEquals("1", core.getCarInfo().getCarType()); // truck by default
        JSONObject restore = routeOption(core, "2");
        assertEquals("mp1", restore.getString("mpid"));
        // The mpid is restored with the FORCE restore type, stored as its string value.
        assertEquals(AMapNaviMpidRestoreType.FORCE.getValue(), restore.getString("mpid_restore_type"));
        JSONObject status = new JSONObject(core.getNaviStatusInfo());
        // Status 1 with naviType 2 means navigation started; a failed restore leaves status -1, as
        // the second half checks.
        assertEquals(1, status.getInt("status"));
        assertEquals(2, status.getInt("naviType"));
        assertEquals(Arrays.asList("onStartNavi"), js.get("onNaviType"));
        ReadableMap type = last("onCalculateRouteSuccessType");
        assertEquals(0, type.getInt("calcRouteType"));
        ReadableMap route = last("onCalculateRouteSuccessWithData");
        assertEquals("navi", route.getString("type"));
        // The pathId is sent to JS as a double, so it is cast back to long to compare with the
        // path.
        assertEquals(core.getNaviPath().getPathid(), (long) route.getDouble("pathId"));
        assertEquals(200, route.getInt("allLength"), 2);
        close(screen);

        // From the route screen (its navi instance already initialised), with an mpid the server lost.
        NaviEngine.serve(null, null, "mpGone");
        // Creating and idling the navi instance first gives the state the route page leaves
        // behind, so the screen opened with fromRoutePage true calculates at once.
        AMapNavi.getInstance(app);
        idle();
        screen = open("mpGone", true);
        core = NaviInstanceHolder.controller;
        assertEquals("mpGone", routeOption(core, "2").getString("mpid")); // calculated at once
        show(screen);
        idle();
        assertEquals(View.GONE, visibility(screen.get(), R.id.loading_view));
        assertNull(core.getCarInfo()); // no plate, no car info
        // The failure code 4 reaches JS both as the onMpidRestoreFail payload and inside
        // errorDetail.
        assertEquals(4, js.get("onMpidRestoreFail").get(0));
        assertEquals("errorCode=4", last("onCalculateRouteFailureType").getString("errorDetail"));
        // The single success is still the one from the first half, because js keeps its lists for
        // the whole test.
        assertEquals(1, js.get("onCalculateRouteSuccessType").size());
        assertEquals(-1, new JSONObject(core.getNaviStatusInfo()).getInt("status"));
    }

    @Test
    public void gpsFixesReachJsAsLocationAndNaviInfoUntilArrival() {
        show(open("mp2", false));
        idle();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The midpoint fix is about 100 m into the 200 m route, so it matches the path and leaves
        // about 100 m.
        fix(lm, (LAT0 + LAT1) / 2);
        ReadableMap loc = last("onLocationChange");
        assertEquals(new HashSet<>(Arrays.asList("errCode", "accuracy", "altitude", "bearing", "curLinkIndex",
                "cururPointIndex", "cururStepIndex", "locationType", "speed", "time", "isMatchNaviPath",
                "latitude", "longitude")), loc.toHashMap().keySet());
        assertEquals((LAT0 + LAT1) / 2, loc.getDouble("latitude"), 1e-6);
        // locationType 1 is reported for a GPS_PROVIDER fix.
        assertEquals(1, loc.getInt("locationType"));
        assertEquals(36, loc.getDouble("speed"), 0.1); // 10 m/s in km/h
        assertTrue(loc.getBoolean("isMatchNaviPath"));
        ReadableMap info = last("onNaviInfoUpdate");
        assertEquals(new HashSet<>(Arrays.asList("errCode", "curLink", "curPoint", "currentRoadName", "curStep",
                "curStepRetainDistance", "curStepRetainTime", "iconType", "naviType", "nextRoadName", "pathId",
                "pathRetainDistance", "pathRetainTime", "routeRemainLightCount")), info.toHashMap().keySet());
        // With no naviType option, navi info reports naviType 1.
        assertEquals(1, info.getInt("naviType"));
        assertEquals(100, info.getInt("pathRetainDistance"), 2);
        assertEquals(6, info.getInt("pathRetainTime"), 1); // 100 m at 60 km/h
        // Halfway along, no arrival has been reported yet.
        assertFalse(js.get("onNaviType").contains("onArriveDestination"));

        // Advancing the clock a second gives the second fix a later elapsed-realtime stamp than
        // the first.
        idleFor(1000);
        fix(lm, LAT1);
        // Exactly one location event per fix, so nothing else was emitted while the clock
        // advanced.
        assertEquals(2, js.get("onLocationChange").size());
        // At LAT1 the remaining distance is 0 and arrival follows the start in onNaviType.
        assertEquals(0, last("onNaviInfoUpdate").getInt("pathRetainDistance"));
        assertEquals(Arrays.asList("onStartNavi", "onArriveDestination"), js.get("onNaviType"));
    }

    private static void fix(LocationManager lm, double lat) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(LNG);
        // 10 m/s is the speed the test expects to read back as 36 km/h.
        loc.setSpeed(10);
        loc.setTime(System.currentTimeMillis());
        // The elapsed-realtime stamp comes from the Robolectric clock, so it moves only when the
        // looper clock moves.
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow delivers the location to the listeners registered with this LocationManager.
        shadowOf(lm).simulateLocation(loc);
        // Idling lets the posted updates reach JS before the caller reads last().
        idle();
    }

    @Test
    public void guideShowsAfterFirstRouteSuccessUntilStored() {
        ActivityController<AneAmapNaviActivity> screen = open("mp3", false);
        AneAmapNaviActivity a = screen.get();
        // The guide is hidden at create, before any route has succeeded.
        assertEquals(View.GONE, visibility(a, R.id.guide_view));
        show(screen);
        idle();
        // The guide appears after the first successful route and the shown flag is stored at the
        // same time.
        assertEquals(View.VISIBLE, visibility(a, R.id.guide_view));
        assertTrue(a.getSharedPreferences("ane_amap_navi_prefs", Context.MODE_PRIVATE)
                .getBoolean("guide_service_area_shown", false));
        // Tapping btn_guide hides the guide again.
        a.findViewById(R.id.btn_guide).performClick();
        assertEquals(View.GONE, visibility(a, R.id.guide_view));
        close(screen);

        // The stored flag outlives the first screen, so the second screen loads fully yet never
        // shows the guide.
        screen = open("mp3", false);
        show(screen);
        idle();
        assertEquals(View.GONE, visibility(screen.get(), R.id.loading_view));
        assertEquals(View.GONE, visibility(screen.get(), R.id.guide_view));
    }

    @Test
    public void toastVoiceDayNightAndHiddenSdkStatusBar() {
        // mapStyle 2 starts the screen in its night style.
        ActivityController<AneAmapNaviActivity> screen = open("mp8", false, "naviType", 2, "mapStyle", 2);
        List<String> spoken = new ArrayList<>();
        // Records each text the controller starts to speak, so muted texts never appear here.
        NaviInstanceHolder.controller.addTtsPlayListener(new TTSPlayListener() {
            @Override public void onPlayStart(String text) { spoken.add(text); }
            @Override public void onPlayEnd(String text) { }
        });
        navi.setVoiceMuted(true); // before the route: "开始导航" goes unspoken
        AneAmapNaviActivity a = show(screen);
        TextView more = a.findViewById(R.id.tv_show_popup);
        View moreBtn = a.findViewById(R.id.btn_show_popup);
        View decor = a.getWindow().getDecorView();
        // Night style: the view reports map type 3.
        assertEquals(Color.parseColor("#E5E5E5"), more.getCurrentTextColor());
        assertEquals(Color.parseColor("#2B2F36"), ((GradientDrawable) moreBtn.getBackground()).getColor().getDefaultColor());
        assertEquals(Color.parseColor("#1d2024"), a.getWindow().getNavigationBarColor());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        AMapNaviView naviView = a.findViewById(R.id.navi_view);
        AMapNaviViewOptions options = naviView.getViewOptions();
        // No idle follows, so the screen re-themes at once when the view options change to DAY.
        options.setMapStyle(MapStyle.DAY, null);
        naviView.setViewOptions(options);
        assertEquals(Color.BLACK, more.getCurrentTextColor());
        assertEquals(Color.WHITE, ((GradientDrawable) moreBtn.getBackground()).getColor().getDefaultColor());
        assertEquals(Color.WHITE, a.getWindow().getNavigationBarColor());
        // Day style sets the light status bar flag so the status bar icons turn dark.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // Voice unmuted through JS: the arrival is spoken.
        assertEquals(Arrays.asList("onStartNavi"), js.get("onNaviType"));
        // Nothing has been spoken, because the start phrase came while muted.
        assertTrue(spoken.isEmpty());
        navi.setVoiceMuted(false);
        // No fixes are simulated: with naviType 2 the run reaches the destination on its own
        // within the 20 s of looper time, and only the arrival is spoken.
        idleFor(20000);
        assertEquals(Arrays.asList("到达目的地"), spoken);

        // The SDK status bar in the navi view is hidden, keeping the real status bar height.
        NavigationStatusBarView bar = null;
        for (int i = 0; i < naviView.getChildCount(); i++) {
            if (naviView.getChildAt(i) instanceof NavigationStatusBarView) bar = (NavigationStatusBarView) naviView.getChildAt(i);
        }
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // The platform dimension status_bar_height is the height the hidden bar must keep.
        int id = a.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(a.getResources().getDimensionPixelSize(id), bar.getLayoutParams().height);

        // Toast by JS: warning icon and colour, fades in, fades out after its duration.
        View toast = a.findViewById(R.id.navi_toast_container);
        // The "warning" type picks the icon and the background colour, and 2000 is the display
        // time in ms.
        navi.showNativeNaviToast("前方拥堵", "warning", 2000);
        assertEquals("⚠", ((TextView) a.findViewById(R.id.navi_toast_icon)).getText().toString());
        GradientDrawable bg = (GradientDrawable) a.findViewById(R.id.navi_toast_content).getBackground();
        assertEquals(Color.parseColor("#faad14"), bg.getColor().getDefaultColor());
        assertEquals(View.VISIBLE, toast.getVisibility());
        // The toast turns visible at alpha 0 and fades in: fully opaque by 400 ms.
        assertEquals(0f, toast.getAlpha(), 0.01f);
        idleFor(400);
        assertEquals(1f, toast.getAlpha(), 0.01f);
        // At 1900 ms it is still shown; by 2400 ms it has faded out, so the fade-out starts at
        // about the 2000 ms duration and takes under 400 ms.
        idleFor(1500);
        assertEquals(View.VISIBLE, toast.getVisibility());
        idleFor(500);
        assertEquals(View.GONE, toast.getVisibility());
        assertEquals(0f, toast.getAlpha(), 0.01f);
        // bg was taken from the first toast, so its new colour shows the same background drawable
        // is recoloured for the "error" type.
        navi.showNativeNaviToast("已上报", "error", 500);
        assertEquals("✕", ((TextView) a.findViewById(R.id.navi_toast_icon)).getText().toString());
        assertEquals(Color.parseColor("#ff4d4f"), bg.getColor().getDefaultColor());
    }

    @Test
    public void aMuteEndsWithItsNavigation() throws Exception {
        // Two runs: if the mute from run 0 outlived its navigation, run 1 would not speak the
        // start phrase.
        for (int run = 0; run < 2; run++) {
            AMapNavi.getInstance(app); // the screen's navi: its voice engine is the newest one yet
            // Taken before open(), so this is the engine the screen's navi speaks through.
            TextToSpeech voice = ShadowTextToSpeech.getLastTextToSpeechInstance();
            ActivityController<AneAmapNaviActivity> screen = open("mp1", false, "naviType", 2);
            show(screen);
            idle();
            assertTrue("run " + run, shadowOf(voice).getSpokenTextList().contains("开始导航"));
            // Muting and then exiting through JS leaves ending the navigation as the only thing
            // that can clear the mute.
            navi.setVoiceMuted(true);
            navi.exitCurrentNavi();
            close(screen);
        }
    }

    @Test
    public void backCancelAndJsExitFinishWithLastLocationAndDestroyNavi() {
        // Three exits: way 0 presses back, way 1 cancels from the navi view, way 2 exits through
        // JS.
        for (int way = 0; way < 3; way++) {
            ActivityController<AneAmapNaviActivity> screen = open("mp9", false, "naviType", 2);
            show(screen);
            idle();
            AtomicBoolean stopped = new AtomicBoolean();
            // Added after the start, so it only sees the stop the exit causes.
            NaviInstanceHolder.controller.addNaviListener(new MyNaviListener() {
                @Override public void onStopNavi() { stopped.set(true); }
            });
            // A second of simulated driving makes sure a location event exists for last() to read.
            idleFor(1000);
            ReadableMap lastLocation = last("onLocationChange");
            AneAmapNaviActivity a = screen.get();
            if (way == 0) {
                // A down and an up event form one full back press.
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (way == 1) {
                a.onNaviCancel();
            } else {
                navi.exitCurrentNavi();
            }
            assertTrue("exit " + way, a.isFinishing());
            // Location count at exit, to check no more arrive after the screen is destroyed.
            int located = js.get("onLocationChange").size();
            close(screen);
            // onDestroyNavi carries the same map as the last location sent to JS.
            assertEquals(lastLocation.toHashMap(), last("onDestroyNavi").toHashMap());
            assertNull(NaviInstanceHolder.controller);
            // Five more seconds let the stop callback run and show no location event follows the
            // teardown.
            idleFor(5000);
            assertTrue(stopped.get());
            assertEquals(located, js.get("onLocationChange").size());
        }
        // One onDestroyNavi per exit, because js collects across all three runs.
        assertEquals(3, js.get("onDestroyNavi").size());
    }
}
