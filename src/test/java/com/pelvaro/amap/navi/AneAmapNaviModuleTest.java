/*
 * Checks the JS-facing AneAmapNaviModule directly: how startNavi and selectRoute turn a JS args
 * map into intent extras for the navi and route screens, how global events depend on a live React
 * instance, how setApiKey stores the key and privacy consent, how getDeviceId follows ANDROID_ID,
 * and how voice, toast, jam-state and exit calls reach a running navi screen. Each test starts
 * MainActivity first so the module has a foreground activity to start screens from;
 * startNaviNeedsAForegroundActivity shows what happens without one.
 */
package com.pelvaro.amap.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.AMapNavi;

import com.amap.api.navi.model.NaviLatLng;
import com.bramevia.sjapp.MainActivity;
import com.bramevia.sjapp.MainApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AneAmapNaviModuleTest {
    private MainApplication app;
    private ActivityController<MainActivity> main;
    private ReactContext ctx;
    private AneAmapNaviModule navi;

    @Before
    public void startApp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ctx = app.getReactHost().getCurrentReactContext();
        navi = (AneAmapNaviModule) ctx.getNativeModule("AneAmapNavi");
    }

    /**
     * Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A JS args object: start, end and one way point, plus the given keys. */
    private static ReadableMap args(Object... more) {
        Map<String, Object> args = map(more);
        // The points are put after the given keys, so they override any same-named key.
        args.put("startPoint", map("latitude", 39.90, "longitude", 116.30));
        args.put("endPoint", map("latitude", 39.80, "longitude", 116.40));
        args.put("wayPointList", Arrays.asList(map("latitude", 39.85, "longitude", 116.35)));
        return Arguments.makeNativeMap(args);
    }

    private Intent nextStarted() {
        // Takes and removes the intent MainActivity was asked to start; null if none.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void startNaviOpensNaviScreenWithEveryExtra() throws Exception {
        // Every optional key, plus an overlayContext holding a nested list, to check each reaches
        // the intent.
        navi.startNavi("mp1", args("plannedArrivalTime", "2030-01-01 10:00:00", "autoLockCar", true,
                "mapStyle", 3, "naviType", 2, "carNumber", "京A12345", "carType", "1", "restriction", false,
                "strategy", 12, "vehicleAxis", "2", "vehicleHeight", "3.5", "vehicleLength", "9.6",
                "vehicleWidth", "2.5", "vehicleLoad", "18", "vehicleSize", "4",
                "overlayContext", map("orderId", "o1", "moreMenuItems", Arrays.asList(map("id", "x")))));

        Intent intent = nextStarted();
        assertEquals(AneAmapNaviActivity.class.getName(), intent.getComponent().getClassName());
        // The exact key set: mpid is added, overlayContext arrives as overlayContextJson, and no
        // other key appears.
        assertEquals(new HashSet<>(Arrays.asList("startPoint", "endPoint", "wayPointList", "mpid",
                "plannedArrivalTime", "autoLockCar", "mapStyle", "naviType", "carNumber", "carType",
                "restriction", "strategy", "vehicleAxis", "vehicleHeight", "vehicleLength", "vehicleWidth",
                "vehicleLoad", "vehicleSize", "overlayContextJson")), intent.getExtras().keySet());
        // Each point becomes a list of NaviLatLng, the start point a list of one.
        assertEquals(Arrays.asList(new NaviLatLng(39.90, 116.30)),
                intent.getParcelableArrayListExtra("startPoint", NaviLatLng.class));
        assertEquals(Arrays.asList(new NaviLatLng(39.85, 116.35)),
                intent.getParcelableArrayListExtra("wayPointList", NaviLatLng.class));
        assertEquals("mp1", intent.getStringExtra("mpid"));
        // Numeric values such as strategy stay numbers, while vehicle sizes such as "9.6" pass on
        // as strings.
        assertEquals(12, intent.getIntExtra("strategy", -1));
        assertFalse(intent.getBooleanExtra("restriction", true));
        assertEquals("9.6", intent.getStringExtra("vehicleLength"));
        // The overlay map is sent as a JSON string that keeps nested objects and arrays.
        JSONObject overlay = new JSONObject(intent.getStringExtra("overlayContextJson"));
        assertEquals("o1", overlay.getString("orderId"));
        assertEquals("x", overlay.getJSONArray("moreMenuItems").getJSONObject(0).getString("id"));
    }

    @Test
    public void selectRouteKeepsMpidOrderTextsAndSkipsNonNumericStrategy() {
        // "fastest" is not a number and the overlayContext is not a map, so neither reaches the
        // intent.
        navi.selectRoute(Arguments.makeNativeArray(Arrays.asList("mpB", "mpA")), args(
                "strategy", "fastest", "overlayContext", "not a map",
                "startLocationName", "北京仓", "endLocationName", "天津站", "expandDesc", "备用说明",
                "backColor", "#FFF3E0", "textColor", "#FF7A00", "content", "限行提醒"));

        Intent intent = nextStarted();
        assertEquals(AneAmapRouteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("mpB", "mpA"), intent.getStringArrayListExtra("mpids"));
        // No strategy or overlay key is present; the mpids keep the order JS gave, mpB before mpA.
        assertEquals(new HashSet<>(Arrays.asList("startPoint", "endPoint", "wayPointList", "mpids",
                "startLocationName", "endLocationName", "expandDesc", "backColor", "textColor", "content")),
                intent.getExtras().keySet());
        assertEquals("天津站", intent.getStringExtra("endLocationName"));
        assertEquals("限行提醒", intent.getStringExtra("content"));
    }

    @Test
    public void startNaviNeedsAForegroundActivity() {
        // With MainActivity paused there is no foreground activity, and startNavi throws
        // NullPointerException instead of starting a screen.
        main.pause();
        assertThrows(NullPointerException.class, () -> navi.startNavi("mp1", args()));
    }

    @Test
    public void emitGlobalEventDeliversOnlyWhileReactInstanceIsActive() {
        List<Object> received = new ArrayList<>();
        ctx.addDeviceEventListener("onNaviType", received::add);

        // While the React instance is live the event reaches the listener at once.
        AneAmapNaviModule.emitGlobalEvent("onNaviType", "onStartNavi");
        assertEquals(Arrays.asList("onStartNavi"), received);

        // After the host is destroyed the event is dropped without an error.
        app.getReactHost().destroy();
        AneAmapNaviModule.emitGlobalEvent("onNaviType", "onArriveDestination");
        assertEquals(Arrays.asList("onStartNavi"), received);
    }

    @Test
    public void setApiKeyRecordsPrivacyOncePerModuleAndNullKeepsTheKey() throws Exception {
        // The preference file names come from the library's own constants.
        SharedPreferences privacy = app.getSharedPreferences(AMapLocationClient.PREFS, Context.MODE_PRIVATE);
        SharedPreferences keys = app.getSharedPreferences(AMapNavi.PREFS, Context.MODE_PRIVATE);
        navi.setApiKey("key-1");
        assertEquals("key-1", keys.getString(AMapNavi.KEY_API_KEY, null));
        // The first setApiKey stores the key and records both privacy flags.
        assertTrue(privacy.getBoolean("privacy_show", false) && privacy.getBoolean("privacy_agree", false));

        // With the flags cleared, neither setApiKey(null) nor updatePrivacy on the same module
        // records them again, and the null key leaves the stored key as it was.
        privacy.edit().clear().commit();
        navi.setApiKey(null);
        navi.updatePrivacy();
        assertEquals("key-1", keys.getString(AMapNavi.KEY_API_KEY, null));
        assertFalse(privacy.contains("privacy_agree"));
    }

    @Test
    public void getDeviceIdResolvesAnIdDerivedFromTheDevice() {
        AtomicReference<Object> first = new AtomicReference<>();
        AtomicReference<Object> second = new AtomicReference<>();
        // getDeviceId is called after each ANDROID_ID change, so the second call must not reuse
        // the first result.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        navi.getDeviceId(first::set);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "e5f6a7b8");
        navi.getDeviceId(second::set);
        assertNotNull(first.get());
        assertNotEquals(first.get(), second.get());
    }

    @Test
    public void voiceToastAndJamStateReachTheNaviScreenAndExitOnlyInFront() {
        navi.startNavi("mp1", args("overlayContext", map("orderId", "o1", "carId", "c1")));
        ActivityController<AneAmapNaviActivity> screen =
                Robolectric.buildActivity(AneAmapNaviActivity.class, nextStarted()).setup();
        AneAmapNaviActivity activity = screen.get();
        AtomicReference<Object> muted = new AtomicReference<>();

        navi.setVoiceMuted(true);
        // getVoiceMuted answers through its callback with the screen's current mute state.
        navi.getVoiceMuted(muted::set);
        assertEquals(true, muted.get());
        // startSpeak clears the mute set just before.
        navi.startSpeak();
        assertFalse(activity.isVoiceMuted());

        // The toast message shows and its container is visible right after the call.
        navi.showNativeNaviToast("前方拥堵", "#FF0000", 2000);
        TextView message = activity.findViewById(R.id.navi_toast_message);
        assertEquals("前方拥堵", message.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navi_toast_container).getVisibility());

        // The open more-menu rebinds: jam evidence becomes disabled (the bad time is passed on as null).
        activity.findViewById(R.id.btn_show_popup).performClick();
        navi.updateJamEvidenceRuntimeState(Arguments.makeNativeMap(
                map("obtainEvidenceEnable", false, "obtainEvidenceTime", "soon")));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup grid = ShadowDialog.getLatestDialog().findViewById(R.id.navi_more_grid);
        // The fourth cell is the jam evidence item; tapping it while disabled only shows the
        // unsupported toast.
        grid.getChildAt(3).performClick();
        assertEquals("您的车辆硬件设备暂不支持自动拍照", ShadowToast.getTextOfLatestToast());

        // Not in front: voice calls reach the static instance, exit does not.
        screen.pause();
        // stopSpeak still reaches the paused screen and mutes it.
        navi.stopSpeak();
        assertTrue(activity.isVoiceMuted());
        navi.setServiceAreaLiveDistanceEnabled(false);
        // The private field is read by reflection to confirm the setting reached the screen.
        assertEquals(false, ReflectionHelpers.getField(activity, "serviceAreaLiveDistanceEnabled"));
        // Exit is ignored while the screen is paused and works once it resumes.
        navi.exitCurrentNavi();
        assertFalse(activity.isFinishing());
        screen.resume();
        navi.exitCurrentNavi();
        assertTrue(activity.isFinishing());

        // Once the screen is destroyed, getVoiceMuted reports false although that screen was
        // muted.
        screen.pause().stop().destroy();
        navi.getVoiceMuted(muted::set);
        assertEquals(false, muted.get());
    }
}
