/*
 * Exercises the route-choice screen: JS selectRoute starts AneAmapRouteActivity with one mpid per
 * candidate route; the screen calculates them one at a time, draws each as two polylines, fills
 * the standard and backup tabs, and its start button hands the chosen mpid to the navi screen.
 * open() stops at a resumed screen with nothing calculated, while load() also makes it visible and
 * idles the looper so every calculation finishes. close() pauses the screen, resumes MainActivity,
 * and only then stops and destroys the screen. tearDown resets NaviEngine before destroying the
 * AMapNavi singleton, so the next test has no failing mpids and no shared navi.
 */
package com.pelvaro.amap.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.core.NaviEngine;
import com.amap.api.navi.model.AMapNaviPath;
import com.bramevia.sjapp.MainActivity;
import com.bramevia.sjapp.MainApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.pelvaro.amap.navi.util.NaviUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AneAmapRouteActivityTest {
    /**
     * The text colour of the selected tab.
     */
    private static final int ORANGE = Color.parseColor("#FF7A00");
    private ActivityController<MainActivity> main;
    private ReactContext ctx;
    private AneAmapNaviModule navi;
    /**
     * Payloads of the two events the screen sends to JS, in arrival order.
     */
    private final List<Object> routeData = new ArrayList<>();
    private final List<Object> selected = new ArrayList<>();
    /**
     * Set by open() and read by every view helper, so it always refers to the screen opened last.
     */
    private AneAmapRouteActivity screen;

    @Before
    public void startApp() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ctx = app.getReactHost().getCurrentReactContext();
        navi = (AneAmapNaviModule) ctx.getNativeModule("AneAmapNavi");
        ctx.addDeviceEventListener("onCalculateRouteSuccessWithData", routeData::add);
        ctx.addDeviceEventListener("onSelectedMpid", selected::add);
    }

    @After
    public void tearDown() {
        NaviEngine.serve(null, null);
        AMapNavi.destroy();
    }

    /** JS calls selectRoute; the screen MainActivity started is resumed, its routes not yet calculated. */
    private ActivityController<AneAmapRouteActivity> open(List<String> mpids, Object... more) {
        Map<String, Object> args = new HashMap<>();
        // Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < more.length; i += 2) {
            args.put((String) more[i], more[i + 1]);
        }
        args.put("startPoint", point(39.90, 116.30));
        args.put("endPoint", point(39.80, 116.40));
        // One way point, so each route runs start, way point, end.
        args.put("wayPointList", Arrays.asList(point(39.86, 116.33)));
        navi.selectRoute(Arguments.makeNativeArray(mpids), Arguments.makeNativeMap(args));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // MainActivity is paused before the screen is created, leaving the route screen in front.
        main.pause();
        ActivityController<AneAmapRouteActivity> controller =
                Robolectric.buildActivity(AneAmapRouteActivity.class, intent).create().start().resume();
        screen = controller.get();
        return controller;
    }

    /** The screen laid out and the engine's posted callbacks run: every route calculated. */
    private ActivityController<AneAmapRouteActivity> load(List<String> mpids, Object... more) {
        ActivityController<AneAmapRouteActivity> controller = open(mpids, more).visible();
        // Idling runs every queued calculation callback, one mpid after another.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void close(ActivityController<AneAmapRouteActivity> route) {
        // The screen is paused before MainActivity resumes, and stopped and destroyed only
        // afterwards.
        route.pause();
        main.resume();
        route.stop().destroy();
    }

    private static Map<String, Object> point(double lat, double lng) {
        Map<String, Object> point = new HashMap<>();
        point.put("latitude", lat);
        point.put("longitude", lng);
        return point;
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int visibility(int id) {
        return view(id).getVisibility();
    }

    private AMap map() {
        return ((MapView) view(R.id.navi_view)).getMap();
    }

    private int background(int id) {
        // The resource id the background was inflated from, so a drawable resource can be compared
        // by id.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    /** Each route (start, way point, end) is drawn as two polylines, in route order. */
    private Polyline line(int route) {
        // route * 2 picks the first polyline of each route's pair: index 0 for the standard route,
        // 2 for the backup.
        return map().getPolylines().get(route * 2);
    }

    @Test
    public void loadingNamesAndWarningBannerUntilEveryMpidIsCalculated() {
        open(Arrays.asList("m1", "m2", "m3"), "startLocationName", "北京仓", "endLocationName", "天津站",
                "content", "前方限行", "backColor", "#112233", "textColor", "#445566", "expandDesc", "备用说明");

        // Before any calculation: the loading view, both place names and the warning banner in the
        // given colours; the backup banner stays hidden.
        assertEquals(View.VISIBLE, visibility(R.id.loading_view));
        assertEquals("北京仓", text(R.id.tv_start_point));
        assertEquals("天津站", text(R.id.tv_end_point));
        assertEquals(View.VISIBLE, visibility(R.id.ll_warning));
        assertEquals("前方限行", text(R.id.tv_warning));
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) view(R.id.ll_warning).getBackground()).getColor());
        assertEquals(Color.parseColor("#445566"), ((TextView) view(R.id.tv_warning)).getCurrentTextColor());
        assertEquals("备用说明", text(R.id.tv_backup_warn_text));
        assertEquals(View.GONE, visibility(R.id.ll_backup_warning));

        // One calculation at a time: the loading view stays until the third route's callback.
        int tasks = 0;
        // Runs one looper task at a time; the cap of 10 makes a never-ending load fail instead of
        // looping forever.
        while (visibility(R.id.loading_view) == View.VISIBLE && tasks < 10) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            tasks++;
        }
        // Four tasks clear the loading view for three mpids, and by then all six polylines, two
        // per route, are drawn.
        assertEquals(4, tasks);
        assertEquals(6, map().getPolylines().size());
    }

    @Test
    public void routesDrawnWithTabsFromNaviUtilAndFirstRouteSentToJs() throws Exception {
        load(Arrays.asList("m1", "m2"));

        // The shared navi's current path is the first route, the one sent to JS.
        AMapNaviPath first = AMapNavi.getInstance(screen).getNaviPath();
        // Only the first route is sent to JS, with type "route".
        assertEquals(1, routeData.size());
        ReadableMap data = (ReadableMap) routeData.get(0);
        assertEquals("route", data.getString("type"));
        assertEquals((double) first.getPathid(), data.getDouble("pathId"), 0);
        assertEquals("标准线路", text(R.id.tab_standard));
        assertEquals(NaviUtil.getPathAllTime(first.getAllTime()), text(R.id.tv_standard_time));
        assertEquals(NaviUtil.formatKM(first.getAllLength()), text(R.id.tv_standard_distance));
        assertTrue(text(R.id.tv_standard_distance).endsWith("公里"));
        assertEquals("备用线路", text(R.id.tab_backup));
        // Both mpids use the same start, way point and end, so the tabs show equal time and
        // distance.
        assertEquals(text(R.id.tv_standard_time), text(R.id.tv_backup_time));
        assertEquals(text(R.id.tv_standard_distance), text(R.id.tv_backup_distance));
        // The selected route is drawn opaque at 1.0 and above the other, which is 0.4.
        assertEquals(1.0f, line(0).getTransparency(), 0);
        assertEquals(0.4f, line(1).getTransparency(), 0);
        assertTrue(line(0).getZIndex() > line(1).getZIndex());
        assertTrue(view(R.id.ll_route2).isEnabled());
        assertTrue(view(R.id.btn_start_navi).isEnabled());
    }

    @Test
    public void oneRouteDisablesBackupTabAndNoRouteDisablesStart() {
        ActivityController<AneAmapRouteActivity> one = load(Arrays.asList("m1"));
        // With one mpid the backup tab is disabled and dimmed to half alpha, while start stays
        // enabled.
        assertFalse(view(R.id.ll_route2).isEnabled());
        assertEquals(0.5f, view(R.id.ll_route2).getAlpha(), 0);
        assertTrue(view(R.id.btn_start_navi).isEnabled());
        close(one);

        // Both mpids are made to fail.
        NaviEngine.serve(null, null, "m1", "m2");
        // Cleared so the check below only sees events from the second screen.
        routeData.clear();
        load(Arrays.asList("m1", "m2"));
        assertEquals(View.GONE, visibility(R.id.loading_view));
        // With no routes the load still ends, but the tab and start are disabled, nothing is drawn
        // and nothing is sent to JS.
        assertFalse(view(R.id.ll_route1).isEnabled());
        assertFalse(view(R.id.btn_start_navi).isEnabled());
        assertTrue(map().getPolylines().isEmpty());
        assertTrue(routeData.isEmpty());
    }

    @Test
    public void tappingTabOrPolylineSelectsThatRouteAndReselectingChangesNothing() {
        load(Arrays.asList("m1", "m2"), "content", "前方限行", "expandDesc", "备用说明");

        // Selecting the backup tab swaps opacity, drawing order, tab colours and backgrounds.
        view(R.id.ll_route2).performClick();
        assertEquals(0.4f, line(0).getTransparency(), 0);
        assertEquals(1.0f, line(1).getTransparency(), 0);
        assertTrue(line(1).getZIndex() > line(0).getZIndex());
        assertEquals(ORANGE, ((TextView) view(R.id.tab_backup)).getCurrentTextColor());
        assertEquals(Color.parseColor("#888888"), ((TextView) view(R.id.tab_standard)).getCurrentTextColor());
        assertEquals(R.drawable.tab_selected_bg, background(R.id.ll_route2));
        assertEquals(R.drawable.tab_unselected_bg, background(R.id.ll_route1));
        // The banners follow the selection: content shows for the standard route, expandDesc for
        // the backup.
        assertEquals(View.GONE, visibility(R.id.ll_warning));
        assertEquals(View.VISIBLE, visibility(R.id.ll_backup_warning));

        // clickPolyline returns true when the tap was handled, and selects the standard route
        // again.
        assertTrue(map().clickPolyline(line(0).getId()));
        assertEquals(1.0f, line(0).getTransparency(), 0);
        assertEquals(0.4f, line(1).getTransparency(), 0);
        // The z-index is kept to show that reselecting the already selected route does not raise
        // it.
        float top = line(0).getZIndex();
        assertTrue(top > line(1).getZIndex());
        assertEquals(ORANGE, ((TextView) view(R.id.tab_standard)).getCurrentTextColor());
        assertEquals(R.drawable.tab_selected_bg, background(R.id.ll_route1));
        assertEquals(View.VISIBLE, visibility(R.id.ll_warning));
        assertEquals(View.GONE, visibility(R.id.ll_backup_warning));

        view(R.id.ll_route1).performClick();
        // Tapping the selected tab again leaves the polyline's z-index unchanged.
        assertEquals(top, line(0).getZIndex(), 0);
    }

    @Test
    public void startOpensNaviScreenKeepingNaviWhileBackKeyAndCancelTearItDown() throws Exception {
        ActivityController<AneAmapRouteActivity> route = load(Arrays.asList("m1", "m2"), "startLocationName", "北京仓");
        // Kept to show that starting navigation does not replace the shared navi.
        AMapNavi shared = AMapNavi.getInstance(screen);

        view(R.id.btn_start_navi).performClick();
        // JS gets the selected mpid through onSelectedMpid before the navi screen opens.
        assertEquals(Arrays.asList("m1"), selected);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AneAmapNaviActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m1", next.getStringExtra("mpid"));
        assertTrue(next.getBooleanExtra("fromSelectRoutePage", false));
        // The navi intent holds every extra of the route intent plus mpid and fromSelectRoutePage.
        Set<String> keys = new HashSet<>(screen.getIntent().getExtras().keySet());
        keys.addAll(Arrays.asList("mpid", "fromSelectRoutePage"));
        assertEquals(keys, next.getExtras().keySet());
        assertEquals("北京仓", next.getStringExtra("startLocationName"));
        assertTrue(screen.isFinishing());
        close(route);
        assertTrue(map().getPolylines().isEmpty()); // the page's map is released, the navi kept
        // The navi instance is the same one, ready for the navi screen to reuse.
        assertSame(shared, AMapNavi.getInstance(screen));
        AMapNavi.destroy();

        // Three exits: the back button, the back key, and cancel from the navi view.
        for (int way = 0; way < 3; way++) {
            route = load(Arrays.asList("m1"));
            shared = AMapNavi.getInstance(screen);
            if (way == 0) {
                view(R.id.iv_back).performClick();
            } else if (way == 1) {
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                screen.onNaviCancel();
            }
            assertTrue(screen.isFinishing());
            close(route);
            // Leaving without starting tears the shared navi down, so getInstance builds a new
            // one.
            assertNotSame(shared, AMapNavi.getInstance(screen));
            AMapNavi.destroy();
        }
    }

    @Test
    public void failedMiddleMpidLeavesEachRouteItsOwnMpid() {
        // The middle mpid is made to fail while m1 and m3 succeed.
        NaviEngine.serve(null, null, "m2");
        load(Arrays.asList("m1", "m2", "m3"));

        // Two routes remain, so the backup tab stays enabled.
        assertTrue(view(R.id.ll_route2).isEnabled());
        view(R.id.ll_route2).performClick();
        view(R.id.btn_start_navi).performClick();
        // The backup route belongs to m3, so the failed m2 shifts no mpid onto the wrong route.
        assertEquals(Arrays.asList("m3"), selected);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AneAmapNaviActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m3", next.getStringExtra("mpid"));
    }

    @Test
    public void badColoursKeepLayoutColoursEmptyExpandDescAndNoContentShowNoBanner() {
        // Neither "not a colour" nor "#12" is a usable colour, so the layout's own colours stay.
        ActivityController<AneAmapRouteActivity> route = load(Arrays.asList("m1", "m2"), "content", "前方限行",
                "backColor", "not a colour", "textColor", "#12", "expandDesc", "");
        assertEquals(View.VISIBLE, visibility(R.id.ll_warning));
        // The banner keeps its layout drawable instead of a colour drawable.
        assertEquals(R.drawable.rounded_red_background, background(R.id.ll_warning));
        assertEquals(screen.getColor(R.color.warning_text), ((TextView) view(R.id.tv_warning)).getCurrentTextColor());
        view(R.id.ll_route2).performClick();
        // An empty expandDesc shows no backup banner.
        assertEquals(View.GONE, visibility(R.id.ll_backup_warning));
        close(route);

        // With no content, neither tab shows a warning banner.
        load(Arrays.asList("m1", "m2"));
        assertEquals(View.GONE, visibility(R.id.ll_warning));
        view(R.id.ll_route2).performClick();
        view(R.id.ll_route1).performClick();
        assertEquals(View.GONE, visibility(R.id.ll_warning));
    }
}
