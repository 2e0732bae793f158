/*
 * Robolectric tests that drive the navigation screen from start to finish. Each test starts the
 * app's main activity, calls the React module's startNavi for a route due north of a fixed point,
 * and builds the navigation activity by hand from the intent that call sent. It then feeds GPS
 * fixes and advances the main looper's clock to make the screen react. The more sheet is checked
 * for its items, fee line, early or late banner and the JSON each item hands to
 * SinglePageActivity; the jam evidence item for its run-time gates; the delay warning for its hour
 * window, speech and voice muting; the service-area panel for filtering and live distances.
 * startApp and tearDown share the app, main activity, React context and module, and tearDown also
 * restores the default time zone that localMinute changes.
 */
package com.pelvaro.amap.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.core.NaviEngine;
import com.amap.api.navi.model.AMapServiceAreaDetailInfo.ChargingInfo;
import com.amap.api.navi.model.AMapServiceAreaDetailInfo.ServiceAreaInfo;
import com.pelvaro.amap.navi.widget.FlowLayout;
import com.bramevia.sjapp.MainActivity;
import com.bramevia.sjapp.MainApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelvaro.amap.navi.pagecontrol.SinglePageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The navigation screen's more sheet, jam evidence, delay warning and service-area panel. The
 * screen reads System.currentTimeMillis, which Robolectric redirects to its SystemClock only in
 * instrumented classes, hence instrumentedPackages: the screen's clock is then
 * ShadowSystem.currentTimeMillis() and moves with the main looper. The hour window reads new
 * Date() (the real clock); the tests steer its minute through the default time zone's offset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pelvaro.amap.navi")
public class NaviScreenPanelsTest {
    /**
     * Start latitude; every route end and fix lies on the meridian LNG, so distances differ only
     * in latitude.
     */
    private static final double LAT0 = 39.90;
    private static final double LNG = 116.30;
    /**
     * Degrees of latitude per kilometre, so km * KM turns a distance into a latitude offset; 20 km
     * gives 0.18°, so the end point is at 40.08.
     */
    private static final double KM = 0.009; // about 1 km of latitude

    /**
     * Captured when the instance is created, before any test calls localMinute, so tearDown can
     * put the zone back for the next test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainApplication app;
    private ActivityController<MainActivity> main;
    private ReactContext ctx;
    private AneAmapNaviModule navi;

    @Before
    public void startApp() {
        // The permission is granted before the main activity is set up, and the React context is
        // read only after setup; the module is then looked up by the name it is registered under.
        app = (MainApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ctx = app.getReactHost().getCurrentReactContext();
        navi = (AneAmapNaviModule) ctx.getNativeModule("AneAmapNavi");
    }

    @After
    public void tearDown() {
        // Resets the navigation singleton and clears the service areas a test served, so the next
        // test's startNavi and panel start empty.
        AMapNavi.destroy();
        NaviEngine.serve(null, null);
        TimeZone.setDefault(zone);
    }

    private static Map<String, Object> map(Object... kv) {
        // Keys and values alternate; a later duplicate key overwrites an earlier one, an odd count
        // fails on the last key, and a key that is not a String throws ClassCastException. For
        // example, map("a", 1, "b", 2) gives {a=1, b=2}.
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** JS startNavi due north of LAT0 for `km`, then the screen MainActivity started, navigating. */
    private ActivityController<AneAmapNaviActivity> open(double km, Object... options) {
        // Options go in first and the route keys are put over them, so a caller can never override
        // the start, end or waypoints.
        Map<String, Object> args = map(options);
        args.put("startPoint", map("latitude", LAT0, "longitude", LNG));
        args.put("endPoint", map("latitude", LAT0 + km * KM, "longitude", LNG));
        args.put("wayPointList", new ArrayList<>());
        // "mp" is the id that the demo item later echoes back as mpid.
        navi.startNavi("mp", Arguments.makeNativeMap(args));
        // Robolectric only records startActivity, so the intent startNavi sent is taken from the
        // main activity and replayed to build the screen.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing main mirrors the screen covering it; close resumes it again.
        main.pause();
        ActivityController<AneAmapNaviActivity> screen = Robolectric.buildActivity(AneAmapNaviActivity.class, intent).setup();
        // Runs the work the screen posted during setup, so it is already navigating when returned.
        idle();
        return screen;
    }

    private void close(ActivityController<AneAmapNaviActivity> screen) {
        // Tears the screen down in reverse lifecycle order before main comes back on top.
        screen.pause().stop().destroy();
        main.resume();
    }

    private static void idle() {
        // Runs only tasks that are due now; idleFor also advances the clock, which under
        // instrumentedPackages is the screen's currentTimeMillis.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A GPS fix `km` north of LAT0. */
    private void fix(double km) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(LAT0 + km * KM);
        loc.setLongitude(LNG);
        // Stamped from the same shadow clock the screen reads, so fix time and screen time agree.
        loc.setTime(ShadowSystem.currentTimeMillis());
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The simulated fix reaches the screen's location listeners, and the idle lets the screen
        // process it before the test asserts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        idle();
    }

    private static String time(long millis) {
        // Uses the current default zone, which localMinute may have shifted, and the same pattern
        // the tests pass as plannedArrivalTime.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    /** Real-clock minute of the hour as the screen's new Date() sees it, via the zone's offset. */
    private static void localMinute(int minute) {
        // Worked example: if the UTC minute is 50 and minute is 5, floorMod(5 - 50, 60) = 15, so
        // the zone becomes GMT+00:15 and the local minute is 50 + 15 = 65, that is 5.
        int offset = Math.floorMod(minute - ZonedDateTime.now(ZoneOffset.UTC).getMinute(), 60);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT+00:%02d", offset)));
    }

    private static BottomSheetDialog sheet(AneAmapNaviActivity a) {
        // The sheet opens from the screen's popup button, and the dialog is taken as the latest
        // one Robolectric saw shown.
        a.findViewById(R.id.btn_show_popup).performClick();
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    private static View item(BottomSheetDialog d, int i) {
        // Item i is grid child i, in the same order that titles returns.
        return ((GridLayout) d.findViewById(R.id.navi_more_grid)).getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> titles(BottomSheetDialog d) {
        GridLayout grid = d.findViewById(R.id.navi_more_grid);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) out.add(text(grid.getChildAt(i), R.id.navi_more_item_text));
        return out;
    }

    private static int icon(View item) {
        // Compares the resource id the drawable was created from, not its pixels.
        return shadowOf(((ImageView) item.findViewById(R.id.navi_more_item_icon)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks item i of the (re)opened sheet; an enabled one closes it and opens SinglePageActivity. */
    private static String route(AneAmapNaviActivity a, int i) {
        // The sheet is reopened on every call because clicking an enabled item dismisses it.
        BottomSheetDialog d = sheet(a);
        item(d, i).performClick();
        assertFalse(d.isShowing());
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SinglePageActivity.class.getName(), intent.getComponent().getClassName());
        // The route config travels as a JSON string extra, so tests compare whole strings or parse
        // them.
        return intent.getStringExtra("initialRouteConfig");
    }

    @Test
    public void moreSheetListsItemsFeeDelayAndOpensEachRoute() throws Exception {
        // plannedArrivalTime is 3,750,000 ms, or 62.5 min, ahead; minus the ~12 s route that is
        // about 62 min 18 s early, shown as "1小时2分" with seconds dropped.
        long now = ShadowSystem.currentTimeMillis();
        ActivityController<AneAmapNaviActivity> screen = open(0.2,
                "plannedArrivalTime", time(now + 3750_000), // 1 h 2 min 30 s ahead; the route takes ~12 s
                "overlayContext", map("roadConsume", "128.5", "orderId", "O1", "orderSectionId", "S1",
                        "stopSeq", 2, "carId", "C1"));
        AneAmapNaviActivity a = screen.get();
        // The car is placed at the route start.
        fix(0);
        BottomSheetDialog d = sheet(a);
        assertTrue(d.isShowing());
        // With no moreMenuItems in the overlay context, the sheet shows these six default items in
        // this order.
        assertEquals(Arrays.asList("事件上报", "费用上报", "在途检查", "堵车取证", "导航异常反馈", "服务区"), titles(d));
        assertEquals(R.drawable.ic_check_ontheway, icon(item(d, 2)));
        // The jam evidence item is fully opaque here because orderId and carId are both given.
        assertEquals(1f, item(d, 3).getAlpha(), 0f);
        assertEquals("标准路费：¥128.5", text(d.findViewById(R.id.navi_more_fee_container), R.id.navi_more_fee_text));
        TextView title = d.findViewById(R.id.navi_more_warn_title);
        assertEquals(View.VISIBLE, d.findViewById(R.id.navi_more_warn_container).getVisibility());
        assertEquals("预计时间提前：", title.getText().toString());
        assertEquals(Color.parseColor("#00B22A"), title.getCurrentTextColor());
        TextView diff = d.findViewById(R.id.navi_more_warn_diff);
        assertEquals("1小时2分", diff.getText().toString());
        idleFor(60_000); // no navigation update meanwhile: the 1 s refresh rebinds
        assertEquals("1小时1分", diff.getText().toString());
        // The handle dismisses the sheet without opening anything.
        d.findViewById(R.id.navi_more_handle).performClick();
        assertFalse(d.isShowing());

        // Fragments shared by the expected JSON below.
        String src = "\"source\":\"native_navi_more\"";
        String ov = "\"overlaySource\":\"native_navi_more\"";
        // The event report item goes through NaviOverlayBridge and carries only orderId from the
        // overlay context, both in targetParams and in the bootstrap payload.
        assertEquals("{\"routeName\":\"NaviOverlayBridge\",\"params\":{\"targetRoute\":\"NewEventReport\",\"targetParams\":"
                + "{\"sourceType\":1,\"from\":\"naviPage\"," + ov + ",\"orderId\":\"O1\"},\"bootstrapType\":\"abnormalEvents\","
                + "\"bootstrapPayload\":{\"orderId\":\"O1\"}," + src + "}}", route(a, 0));
        assertEquals("{\"routeName\":\"NaviOverlayBridge\",\"params\":{\"targetRoute\":\"IncidentReporting\",\"targetParams\":"
                + "{\"from\":\"naviPage\"," + ov + ",\"orderId\":\"O1\",\"orderSectionId\":\"S1\",\"stopSeq\":2}," + src + "}}",
                route(a, 1));
        assertEquals("{\"routeName\":\"NaviOverlayBridge\",\"params\":{\"targetRoute\":\"CarCheck\",\"targetParams\":"
                + "{\"checkType\":\"IN_TRANSIT_CHECK\",\"title\":\"在途检查\"," + ov + ",\"orderId\":\"O1\",\"orderSectionId\":\"S1\"},"
                + src + "}}", route(a, 2));
        // Jam evidence routes directly to its own screen rather than through the bridge, and it is
        // the only item that passes carId.
        assertEquals("{\"routeName\":\"JamEvidenceOverlay\",\"params\":{" + ov
                + ",\"orderId\":\"O1\",\"orderSectionId\":\"S1\",\"stopSeq\":2,\"carId\":\"C1\"}}", route(a, 3));
        assertEquals("{\"routeName\":\"NaviErrorReportScreen\",\"params\":{" + ov
                + ",\"orderId\":\"O1\",\"orderSectionId\":\"S1\",\"stopSeq\":2}}", route(a, 4));
        close(screen);

        // Overlay items replace the defaults: no id or title, or hidden, is skipped; 服务区 is appended.
        List<Object> items = Arrays.asList(
                map("id", "bridge", "title", "桥接", "actionType", "overlay_bridge", "routeName", "R1",
                        "targetRoute", "T1", "targetParams", map("k", "v"), "bootstrapType", "bt",
                        "bootstrapPayload", map("p", 1)),
                map("id", "route", "title", "路由", "iconName", "no_such_icon", "actionType", "overlay_route",
                        "routeName", "R2", "routeParams", map("q", 2)),
                map("id", "demo", "title", "演示", "iconName", "ic_warn"),
                map("id", "off", "title", "停用", "enabled", false, "disabledReason", "暂未开放"),
                map("id", "off2", "title", "停用2", "enabled", false),
                map("title", "无编号"), map("id", "notitle"), map("id", "hid", "title", "隐藏", "hidden", true));
        // naviType 2 and a planned time that cannot be parsed; moreMenuItems holds eight entries.
        screen = open(0.2, "naviType", 2, "plannedArrivalTime", "明天下午",
                "overlayContext", map("moreMenuItems", items));
        a = screen.get();
        d = sheet(a);
        // Five overlay entries survive, in their given order, and 服务区 comes last.
        assertEquals(Arrays.asList("桥接", "路由", "演示", "停用", "停用2", "服务区"), titles(d));
        assertEquals(View.GONE, d.findViewById(R.id.navi_more_warn_container).getVisibility()); // unparseable
        assertEquals(View.GONE, d.findViewById(R.id.navi_more_fee_container).getVisibility());
        assertEquals(R.drawable.ic_paper_plane, icon(item(d, 1))); // unknown iconName, no built-in id
        assertEquals(R.drawable.ic_warn, icon(item(d, 2)));
        // Disabled items are dimmed to 0.2 alpha with #999999 text.
        assertEquals(0.2f, item(d, 3).getAlpha(), 0f);
        assertEquals(Color.parseColor("#999999"), ((TextView) item(d, 3).findViewById(R.id.navi_more_item_text)).getCurrentTextColor());
        // A disabled item shows its disabledReason as a toast, falls back to a generic text when
        // it has none, and leaves the sheet open.
        item(d, 3).performClick();
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        item(d, 4).performClick();
        assertEquals("当前功能暂不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // overlay_bridge passes routeName, targetRoute, targetParams and the bootstrap fields
        // through unchanged and adds the source.
        assertEquals("{\"routeName\":\"R1\",\"params\":{\"targetRoute\":\"T1\",\"targetParams\":{\"k\":\"v\"},"
                + "\"bootstrapType\":\"bt\",\"bootstrapPayload\":{\"p\":1}," + src + "}}", route(a, 0));
        // overlay_route sends routeParams as params unchanged and adds no source.
        assertEquals("{\"routeName\":\"R2\",\"params\":{\"q\":2}}", route(a, 1));
        // An item without actionType opens NaviOverlayDemo with the start arguments echoed back.
        JSONObject demo = new JSONObject(route(a, 2));
        assertEquals("NaviOverlayDemo", demo.getString("routeName"));
        JSONObject params = demo.getJSONObject("params");
        assertEquals("native_navi_more", params.getString("source"));
        assertEquals("mp", params.getString("mpid"));
        assertEquals(2, params.getInt("naviType"));
        // carNumber is the empty string because startNavi was given none.
        assertEquals("", params.getString("carNumber"));
        // The echoed overlay context keeps all eight raw entries, including the ones the sheet
        // skipped.
        assertEquals(8, params.getJSONObject("overlayContext").getJSONArray("moreMenuItems").length());
    }

    @Test
    public void jamEvidenceNeedsOrderAndCarHardwareAndCooldownChangedFromJs() {
        // A configured jam_evidence item is still judged at run time: no orderId here.
        ActivityController<AneAmapNaviActivity> screen = open(0.2, "overlayContext", map("carId", "C1",
                "moreMenuItems", Collections.singletonList(map("id", "jam_evidence", "title", "取证", "enabled", true))));
        // The configured item is enabled, yet it is still dimmed because orderId is missing.
        BottomSheetDialog d = sheet(screen.get());
        assertEquals(0.2f, item(d, 0).getAlpha(), 0f);
        item(d, 0).performClick();
        assertEquals("缺少订单或车辆信息", ShadowToast.getTextOfLatestToast());
        close(screen);

        // With the default items and obtainEvidenceEnable false, the hardware check fails first
        // and the sheet stays open.
        screen = open(0.2, "overlayContext", map("orderId", "O1", "carId", "C1", "obtainEvidenceEnable", false));
        d = sheet(screen.get());
        item(d, 3).performClick();
        assertEquals("您的车辆硬件设备暂不支持自动拍照", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        // Frames then run only when the test moves the clock; by default each one moves it 15 ms.
        ShadowChoreographer.setPaused(true);
        // Captured after frames are paused, so idle() below cannot move it.
        long t = ShadowSystem.currentTimeMillis();
        // The time is passed as a double, the form JS numbers take across the bridge.
        navi.updateJamEvidenceRuntimeState(Arguments.makeNativeMap(map("obtainEvidenceEnable", true,
                "obtainEvidenceTime", (double) t - 90_000))); // exactly 90 s ago: still cooldown
        idle(); // rebinds the open sheet
        assertEquals(t, ShadowSystem.currentTimeMillis());
        item(d, 3).performClick();
        // The clock has not moved, so the toast reflects obtainEvidenceTime exactly as it was
        // given.
        assertEquals("请1分钟30秒后再操作", ShadowToast.getTextOfLatestToast());
        idleFor(1000); // the refresh lifts it while open
        // The enabled style is full alpha with #333333 text, in contrast to the disabled #999999.
        assertEquals(1f, item(d, 3).getAlpha(), 0f);
        assertEquals(Color.parseColor("#333333"), ((TextView) item(d, 3).findViewById(R.id.navi_more_item_text)).getCurrentTextColor());
    }

    @Test
    public void lateTripWarnsAndSpeaksOnlyWithinTheHourWindow() {
        // Minute 30 expects neither speech nor a dialog and minute 5 expects both, so the window
        // is near the start of the hour and not at its middle.
        for (int minute : new int[]{30, 5}) {
            localMinute(minute);
            long now = ShadowSystem.currentTimeMillis();
            String planned = time(now + 600_000); // the 20 km route takes ~20 min: 10 min late
            ActivityController<AneAmapNaviActivity> screen = open(20, "plannedArrivalTime", planned,
                    "overlayContext", map("roadConsume", "50"));
            // Taken before any speech, so this is the engine the screen created when it opened.
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the screen's own engine
            fix(0); // late: the delay starts
            // 299 s after the delay began: still under 5 minutes.
            idleFor(299_000);
            fix(0.25); // late for under 5 min: nothing yet
            idleFor(2000);
            assertNull(ShadowDialog.getLatestDialog());
            fix(0.5); // late for over 5 min
            idleFor(1000);
            // Outside the window, a delay of over 5 minutes still produces no speech and no
            // dialog.
            if (minute == 30) {
                assertTrue(shadowOf(tts).getSpokenTextList().isEmpty());
                assertNull(ShadowDialog.getLatestDialog());
                close(screen);
                // Closing before continue lets the next minute open a fresh screen.
                continue;
            }
            // Inside the window, the sheet opens by itself, showing only the warning: the fee and
            // function areas are hidden.
            BottomSheetDialog d = (BottomSheetDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals(View.VISIBLE, d.findViewById(R.id.navi_more_warn_container).getVisibility());
            assertEquals(View.GONE, d.findViewById(R.id.navi_more_fee_container).getVisibility());
            assertEquals(View.GONE, d.findViewById(R.id.navi_more_function_container).getVisibility());
            assertEquals("预计时间延误：", text(d.getWindow().getDecorView(), R.id.navi_more_warn_title));
            // Worked: 301 s driven plus ~1171 s left is ~1472 s against a 600 s gap to the planned
            // time, 872 s late, shown as "14分".
            String diff = text(d.getWindow().getDecorView(), R.id.navi_more_warn_diff);
            assertEquals("14分", diff); // 301 s + ~1171 s left - 600 s
            // The spoken text quotes the planned time to the minute, the first 16 characters of
            // yyyy-MM-dd HH:mm:ss.
            assertEquals("规定到达时间为：" + planned.substring(0, 16) + "，预计时间延误：14分。", shadowOf(tts).getLastSpokenText());
            assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());
            assertEquals("delay-warning", ShadowTextToSpeech.getLastParams().getString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID));
            AtomicReference<Object> muted = new AtomicReference<>();
            // The callback runs before the call returns, so the reference holds the answer at
            // once.
            navi.getVoiceMuted(muted::set);
            assertEquals(true, muted.get()); // navigation voice paused for the warning
            // At 19 km, 1 km is left and the trip is back on time; the dialog closes on that fix.
            fix(19); // 1 km left: back on time, speech over, closes at once
            assertFalse(d.isShowing());
            idleFor(2000); // 2 s after the speech the voice comes back
            navi.getVoiceMuted(muted::set);
            assertEquals(false, muted.get());
        }
    }

    private static ServiceAreaInfo area(String name, int fromStart, int sapa) {
        // fromStart is stored as remainDist, the distance from the route start, and also names the
        // poiId.
        ServiceAreaInfo s = new ServiceAreaInfo();
        s.setPoiId("P" + fromStart);
        s.setName(name);
        s.setRemainDist(fromStart);
        s.setSapaDetail(sapa);
        return s;
    }

    private static String row(ListView list, int i, int id) {
        // A fresh row view is built on each call; a hidden field reads as null so absence can be
        // asserted.
        View v = list.getAdapter().getView(i, null, list);
        TextView t = v.findViewById(id);
        // Visibility is checked before reading because hidden fields may still hold text.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    @Test
    public void serviceAreaPanelListsAreasAheadAndKeepsLiveDistances() {
        // A 20 km route with live distances switched off through the overlay context.
        ActivityController<AneAmapNaviActivity> screen = open(20, "naviType", 2,
                "overlayContext", map("serviceAreaLiveDistanceEnabled", false));
        AneAmapNaviActivity a = screen.get();
        FrameLayout container = a.findViewById(R.id.service_area_container);
        List<Object> opened = new ArrayList<>();
        // Records each event the screen emits to JS; opening the panel sends exactly one.
        ctx.addDeviceEventListener("onOpenNaviServiceAreaList", opened::add);
        item(sheet(a), 5).performClick(); // 服务区 with nothing served yet
        assertEquals("当前路线暂无服务区信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, container.getChildCount());

        ServiceAreaInfo xinyi = area("新沂服务区（鲁南高速终点）", 12_000, 5);
        xinyi.setNormalTimeText("24小时");
        xinyi.setPriceParkingStd("免费");
        // A null charging entry is tolerated alongside the real one, which gives fast 2 and slow
        // 1.
        xinyi.setChargingInfos(Arrays.asList(new ChargingInfo(2, 1, 0), null));
        // Served out of order; sorted by distance, 近服务区 at 300 m, only 283 m ahead of the car, is
        // dropped as within 500 m, leaving three.
        NaviEngine.serve(new ServiceAreaInfo[]{xinyi, area("近服务区", 300, 1), area("宿迁服务区", 900, 0),
                area("高邮服务区", 1800, 0)}, null);
        idle();
        assertEquals(1, opened.size());
        // Child 0 is the dim background and child 1 is the panel.
        View panel = container.getChildAt(1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("剩余服务区（3个）", text(panel, R.id.tv_service_area_count));
        ListView list = panel.findViewById(R.id.lv_service_areas);
        assertEquals(Arrays.asList("宿迁服务区", "高邮服务区", "新沂服务区"), Arrays.asList(
                row(list, 0, R.id.tv_service_area_name), row(list, 1, R.id.tv_service_area_name), row(list, 2, R.id.tv_service_area_name)));
        // 900 - 17 = 883; both times fit about one minute per kilometre, 883 m giving 1 and 12.0
        // km giving 12.
        assertEquals("883米", row(list, 0, R.id.tv_service_area_distance)); // the car is 17 m in
        assertEquals("距您约1分钟", row(list, 0, R.id.tv_service_area_time));
        assertEquals(null, row(list, 1, R.id.tv_service_area_name_sub));
        assertEquals(null, row(list, 1, R.id.tv_service_area_details));
        // The text inside the full-width parentheses becomes the subtitle and is removed from the
        // name.
        assertEquals("鲁南高速终点", row(list, 2, R.id.tv_service_area_name_sub));
        assertEquals("12.0公里", row(list, 2, R.id.tv_service_area_distance));
        assertEquals("距您约12分钟", row(list, 2, R.id.tv_service_area_time));
        assertEquals("营业时间：24小时\n停车费：免费\n充电桩：快充2 · 慢充1", row(list, 2, R.id.tv_service_area_details));
        // sapa 5 yields two tags, while sapa 0 yields none and hides the tag row.
        FlowLayout tags = list.getAdapter().getView(2, null, list).findViewById(R.id.fl_service_area_tags);
        assertEquals(2, tags.getChildCount());
        assertEquals("加油", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("卫生间", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.addView(new TextView(a), new ViewGroup.LayoutParams(50, 20)); // plain params get margins
        // Width at most 400 and an unspecified height; the width must at least fit the 50 px
        // child.
        tags.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST), 0);
        assertTrue(tags.getMeasuredWidth() >= 50);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.fl_service_area_tags).getVisibility());

        idleFor(5000); // live distance off (overlay): updates change nothing
        assertEquals("883米", row(list, 0, R.id.tv_service_area_distance));
        navi.setServiceAreaLiveDistanceEnabled(true);
        idleFor(9000); // counted from here: the 5th update is the baseline, the 10th moves the list
        assertEquals("883米", row(list, 0, R.id.tv_service_area_distance));
        idleFor(1000);
        // One update a second at 16.7 m, about 60 km/h, so five updates give 883 - 83 ≈ 800 m.
        assertEquals(800, ((ServiceAreaInfo) list.getAdapter().getItem(0)).getRemainDist(), 2); // 5 × 16.7 m less
        idleFor(25_000); // ~700 m driven: 宿迁 is within 500 m, passed
        ListAdapter adapter = list.getAdapter();
        assertEquals("剩余服务区（2个）", text(panel, R.id.tv_service_area_count));
        assertEquals(2, adapter.getCount());
        assertEquals("高邮服务区", row(list, 0, R.id.tv_service_area_name));
        int left = ((ServiceAreaInfo) adapter.getItem(0)).getRemainDist();
        // 高邮 started 1800 m out, so the bounds accept anywhere from 500 to 900 m driven since the
        // start.
        assertTrue(left + " m", left > 1800 - 900 && left < 1800 - 500);

        panel.findViewById(R.id.arrow_down).performClick();
        // The extra second lets the hide complete.
        idleFor(1000);
        for (int i = 0; i < container.getChildCount(); i++) assertEquals(View.GONE, container.getChildAt(i).getVisibility());
        NaviEngine.serve(new ServiceAreaInfo[0], null); // an empty update opens nothing
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        item(sheet(a), 5).performClick(); // the full-route list, made relative to the car
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Still two, because the full list is measured from the car's position and 宿迁 is already
        // passed.
        assertEquals("剩余服务区（2个）", text(panel, R.id.tv_service_area_count));
        container.getChildAt(0).performClick(); // the dim background
        idleFor(1000);
        assertEquals(View.GONE, panel.getVisibility());
    }
}
