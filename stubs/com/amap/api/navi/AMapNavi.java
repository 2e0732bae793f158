/* Stand-in for the AMap navigation SDK's AMapNavi facade: one NaviController (the project's core,
 * com.amap.api.navi.core) per instance, with the calls the app makes forwarded to it. */
package com.amap.api.navi;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.core.NaviController;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviMpidRestoreOption;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

public class AMapNavi {
    /** SharedPreferences file and key of the API key set with setApiKey. */
    public static final String PREFS = "amap_navi";
    public static final String KEY_API_KEY = "api_key";

    private static AMapNavi instance;

    private final NaviController controller;

    private AMapNavi(Context context) {
        controller = new NaviController(context);
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    /** Destroys the controller; the next getInstance builds a new one. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.controller.destroy();
            instance = null;
        }
    }

    public static void setApiKey(Context context, String apiKey) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_API_KEY, apiKey).apply();
    }

    /** MD5 of the device's ANDROID_ID, make, model and the app's package: stable per device and app. */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + context.getPackageName();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        controller.addNaviListener(listener);
    }

    public void setUseInnerVoice(boolean isUseInnerVoice, boolean isNeedDuplicateFilter) {
        controller.setUseInnerVoice(isUseInnerVoice, isNeedDuplicateFilter);
    }

    /** The engine takes it as a navi param (see NaviEngine.serve for what it enables). */
    public void setServiceAreaDetailsEnable(boolean enable) {
        controller.setNaviParam("service_area_detail=" + (enable ? 1 : 0));
    }

    /** The engine stand-in's servers give no service-area shapes or slopes, so there is nothing to filter. */
    public void setServiceAreaSlopeShowFields(String[] fields) {
    }

    public void setSlopeFilter(int minLength, int minSlope, int type) {
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        controller.setCarInfo(carInfo);
    }

    public void setMpidRestoreOption(AMapNaviMpidRestoreOption option) {
        controller.setMpidRestoreOption(option);
    }

    public void clearMpidRestoreOption() {
        controller.resetMpidState();
    }

    /**
     * Packs the flags into a drive strategy, one bit each: avoid congestion 1, avoid highways 2,
     * avoid tolls 4, prefer highways 8, multiple routes 16.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        // This stub returns the raw bit sum, unlike AMap's strategyConvert, which maps each flag
        // combination to one of its own route-strategy codes.
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        return controller.calculateDriveRoute(from, to, wayPoints, strategy);
    }

    public boolean independentCalculateRoute(NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy,
                                             int timeOut, AMapNaviIndependentRouteListener listener) {
        return controller.calculateIndependentRoute(from, to, wayPoints, strategy, timeOut, listener, null);
    }

    public void selectMainPathID(long pathId) {
        controller.selectMainPathId(pathId);
    }

    public void setMultipleRouteNaviMode(boolean on) {
        controller.setMultipleRouteNaviMode(on);
    }

    public boolean startNavi(int naviType) {
        return controller.startNavi(naviType);
    }

    public void stopNavi() {
        controller.stopNavi();
    }

    public AMapNaviPath getNaviPath() {
        return controller.getNaviPath();
    }

    public void startSpeak() {
        controller.startSpeak();
    }

    public void stopSpeak() {
        controller.stopSpeak();
    }
}
