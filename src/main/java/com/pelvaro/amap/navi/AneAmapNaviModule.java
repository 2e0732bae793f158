/*
 * Connects React Native JavaScript calls to the AMap navigation screens. startNavi and selectRoute
 * turn the JS argument map into an Intent extras Bundle and launch the navigation or route
 * activity. The Bundle holds points as NaviLatLng lists, any optional vehicle and display
 * settings, and the overlay context as a JSON string. The voice, toast and exit methods act on the
 * navigation activity that is in the foreground, or on the instance that the activity class
 * tracks. The static currentModule, set by the most recent constructor, lets native code push
 * events to JS through emitGlobalEvent.
 */
package com.pelvaro.amap.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;

import org.json.JSONObject;

public class AneAmapNaviModule extends ReactContextBaseJavaModule   {
    private static final String TAG = "AneAmapNaviModule";
    /**
     * Guards updatePrivacy so that privacy consent is reported at most once per module instance.
     */
    private boolean privacyUpdated;
    private final ReactApplicationContext reactContext;
    /**
     * Holds the most recently constructed module, so static callers can reach the JS runtime. A
     * newer instance replaces an older one.
     */
    private static AneAmapNaviModule currentModule;

    public AneAmapNaviModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        currentModule = this;
    }

    /**
     * Uses the foreground activity when it is the navigation screen. Otherwise it falls back to
     * the instance kept by the activity class, which may be null, so every caller checks for null.
     */
    private AneAmapNaviActivity resolveCurrentNaviActivity() {
        Activity activity = getCurrentActivity();
        if (activity instanceof AneAmapNaviActivity) {
            return (AneAmapNaviActivity) activity;
        }
        return AneAmapNaviActivity.getCurrentInstance();
    }

    /**
     * Static so that code without a module reference can send events. It does nothing before any
     * module exists or while the React instance is inactive. Any exception from the emitter is
     * logged and not thrown.
     */
    public static void emitGlobalEvent(String eventName, Object data) {
        if (currentModule == null || currentModule.reactContext == null) {
            return;
        }
        try {
            if (currentModule.reactContext.hasActiveReactInstance()) {
                currentModule.reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, data);
            }
        } catch (Exception e) {
            Log.w(TAG, "emitGlobalEvent skipped: " + eventName, e);
        }
    }

    /**
     * setApiKey, startNavi and selectRoute all call this, so the SDK has consent before routing,
     * however JS orders its calls.
     */
    @ReactMethod
    public void updatePrivacy(){
        if(privacyUpdated) return;
        privacyUpdated =  true;
        // Both consent calls pass true, reporting the privacy notice as shown and agreed to.
        AMapLocationClient.updatePrivacyShow(reactContext,true,true);
        AMapLocationClient.updatePrivacyAgree(reactContext,true);
    }

    @ReactMethod
    public void setApiKey(String apiKey) throws Exception {
        // A null key skips setting the key, but privacy consent is still reported.
        if(apiKey!=null) {
            AMapNavi.setApiKey(this.reactContext, apiKey);
        }
        updatePrivacy();
    }

    /**
     * Each map in the array must hold numeric latitude and longitude. A null array gives an empty
     * list. For example, [{latitude: 31.2, longitude: 121.5}] gives one NaviLatLng(31.2, 121.5),
     * keeping the order of the array.
     */
    private ArrayList<NaviLatLng> getWayPointList(ReadableArray waypoints) {
        //添加途经点
        ArrayList<NaviLatLng> wayPointList = new ArrayList<>();
        if(waypoints!=null) {
            int size = waypoints.size();
            for (int i = 0; i < size;i++) {
                ReadableMap info = waypoints.getMap(i);
                wayPointList.add(new NaviLatLng(info.getDouble("latitude"), info.getDouble("longitude")));
                Log.e("======","===>"+info.getDouble("latitude"));
            }
        }
        return wayPointList;
    }

    /**
     * Wraps a single point in a list because start and end points are passed as parcelable array
     * lists. A null map gives an empty list rather than null.
     */
    private ArrayList<NaviLatLng> toPointList(ReadableMap info){
        ArrayList<NaviLatLng> list = new ArrayList<NaviLatLng>();
        if(info !=null) {
            list.add(new NaviLatLng(info.getDouble("latitude"), info.getDouble("longitude")));
        }
        return list;
    }

    /**
     * Copies overlayContext only when it is a map. The map is flattened with toHashMap and
     * serialized to a JSON string under overlayContextJson, because a Bundle cannot hold a
     * ReadableMap. Any failure is logged and leaves the Bundle without that key.
     */
    private void putOverlayContext(Bundle param, ReadableMap options) {
        try {
            if (options == null || !options.hasKey("overlayContext")
                    || options.getType("overlayContext") != ReadableType.Map) {
                return;
            }
            ReadableMap overlayContext = options.getMap("overlayContext");
            if (overlayContext == null) {
                return;
            }
            JSONObject json = new JSONObject(overlayContext.toHashMap());
            param.putString("overlayContextJson", json.toString());
        } catch (Exception e) {
            Log.w(TAG, "putOverlayContext failed", e);
        }
    }

    @ReactMethod
    public void startNavi(String mpid,ReadableMap args){
        Log.i(TAG,"startNavi: "+args);
        // Consent is reported before the navigation screen starts using the SDK.
        updatePrivacy();
        ReadableArray wayPointList = args.getArray("wayPointList");
        ReadableMap startPoint = args.getMap("startPoint");
        ReadableMap endPoint = args.getMap("endPoint");
        Bundle param = new Bundle();
        param.putParcelableArrayList("startPoint",toPointList(startPoint));
        param.putParcelableArrayList("endPoint",toPointList(endPoint));
        param.putParcelableArrayList("wayPointList",getWayPointList(wayPointList));
        // mpid is passed through unchecked and may be null.
        param.putString("mpid",mpid);
        // Each optional key is copied only when present, so the receiving screen sees absent keys
        // as missing rather than as defaults. Each getter expects the matching JS type for its
        // key.
        if(args.hasKey("plannedArrivalTime")) param.putString("plannedArrivalTime",args.getString("plannedArrivalTime"));
        if(args.hasKey("autoLockCar")) param.putBoolean("autoLockCar",args.getBoolean("autoLockCar"));
        if(args.hasKey("mapStyle")) param.putInt("mapStyle",args.getInt("mapStyle"));
        if(args.hasKey("naviType")) param.putInt("naviType",args.getInt("naviType"));
        if(args.hasKey("carNumber")) param.putString("carNumber",args.getString("carNumber"));
        if(args.hasKey("carType")) param.putString("carType",args.getString("carType"));
        if(args.hasKey("restriction")) param.putBoolean("restriction", args.getBoolean("restriction"));
        // strategy is copied only when its JS value is numeric. A string or null value is skipped
        // rather than read.
        if(args.hasKey("strategy") && args.getType("strategy")== ReadableType.Number) param.putInt("strategy", args.getInt("strategy"));
        if(args.hasKey("vehicleAxis")) param.putString("vehicleAxis",args.getString("vehicleAxis"));
        if(args.hasKey("vehicleHeight")) param.putString("vehicleHeight",args.getString("vehicleHeight"));
        if(args.hasKey("vehicleLength")) param.putString("vehicleLength",args.getString("vehicleLength"));
        if(args.hasKey("vehicleWidth")) param.putString("vehicleWidth",args.getString("vehicleWidth"));
        if(args.hasKey("vehicleLoad")) param.putString("vehicleLoad",args.getString("vehicleLoad"));
        if(args.hasKey("vehicleSize")) param.putString("vehicleSize",args.getString("vehicleSize"));
        // Runs last and never throws, so a bad overlay context cannot stop the launch.
        putOverlayContext(param, args);

        Intent intent = new Intent(getCurrentActivity(),AneAmapNaviActivity.class);
        intent.putExtras(param);
        getCurrentActivity().startActivity(intent);
    }

    /**
     * Builds the same payload as startNavi, plus the mpids list and route-card text fields, and
     * opens the route selection screen instead.
     */
    @ReactMethod
    public void selectRoute(ReadableArray mpids,ReadableMap args){
        Log.i(TAG,"selectRoute: "+args);
        updatePrivacy();
        //添加途经点
        ReadableArray wayPointList = args.getArray("wayPointList");
        ReadableMap startPoint = args.getMap("startPoint");
        ReadableMap endPoint = args.getMap("endPoint");
        Bundle param = new Bundle();
        param.putParcelableArrayList("startPoint",toPointList(startPoint));
        param.putParcelableArrayList("endPoint",toPointList(endPoint));
        param.putParcelableArrayList("wayPointList",getWayPointList(wayPointList));
        ArrayList<String> list = new ArrayList<>();
        // Every mpids entry is read as a string and keeps its order. An empty array stores an
        // empty list.
        for(int i=0;i<mpids.size();i++){
            list.add(mpids.getString(i));
        }
        param.putStringArrayList("mpids",list);
         if(args.hasKey("plannedArrivalTime")) param.putString("plannedArrivalTime",args.getString("plannedArrivalTime"));
        if(args.hasKey("autoLockCar")) param.putBoolean("autoLockCar",args.getBoolean("autoLockCar"));
        if(args.hasKey("mapStyle")) param.putInt("mapStyle",args.getInt("mapStyle"));
        if(args.hasKey("naviType")) param.putInt("naviType",args.getInt("naviType"));
        if(args.hasKey("carNumber")) param.putString("carNumber",args.getString("carNumber"));
        if(args.hasKey("carType")) param.putString("carType",args.getString("carType"));
        if(args.hasKey("restriction")) param.putBoolean("restriction", args.getBoolean("restriction"));
        if(args.hasKey("strategy") && args.getType("strategy")==ReadableType.Number) param.putInt("strategy", args.getInt("strategy"));
        if(args.hasKey("vehicleAxis")) param.putString("vehicleAxis",args.getString("vehicleAxis"));
        if(args.hasKey("vehicleHeight")) param.putString("vehicleHeight",args.getString("vehicleHeight"));
        if(args.hasKey("vehicleLength")) param.putString("vehicleLength",args.getString("vehicleLength"));
        if(args.hasKey("vehicleWidth")) param.putString("vehicleWidth",args.getString("vehicleWidth"));
        if(args.hasKey("vehicleLoad")) param.putString("vehicleLoad",args.getString("vehicleLoad"));
        if(args.hasKey("vehicleSize")) param.putString("vehicleSize",args.getString("vehicleSize"));
        // These display fields are read only here, for the route card, and startNavi does not send
        // them.
        if(args.hasKey("startLocationName")) param.putString("startLocationName",args.getString("startLocationName"));
        if(args.hasKey("endLocationName")) param.putString("endLocationName",args.getString("endLocationName"));
        if(args.hasKey("expandDesc")) param.putString("expandDesc",args.getString("expandDesc"));
        if(args.hasKey("backColor")) param.putString("backColor",args.getString("backColor"));
        if(args.hasKey("textColor")) param.putString("textColor",args.getString("textColor"));
        if(args.hasKey("content")) param.putString("content",args.getString("content")
        );
        putOverlayContext(param, args);
        Intent intent = new Intent(getCurrentActivity(),AneAmapRouteActivity.class);
        intent.putExtras(param);
        getCurrentActivity().startActivity(intent);
    }

    /**
     * Resolves with whatever device id the navigation SDK returns for this context.
     */
    @ReactMethod
    public void getDeviceId(Promise promise){
        promise.resolve(AMapNavi.getDeviceId(reactContext));
    }

    /**
     * Like the other voice and toast controls, this does nothing when no navigation activity can
     * be found.
     */
    @ReactMethod
    public void startSpeak() {
        AneAmapNaviActivity activity = resolveCurrentNaviActivity();
        if (activity != null) {
            activity.startSpeak();
        }
    }

    @ReactMethod
    public void stopSpeak() {
        AneAmapNaviActivity activity = resolveCurrentNaviActivity();
        if (activity != null) {
            activity.stopSpeak();
        }
    }

    @ReactMethod
    public void setVoiceMuted(boolean muted) {
        AneAmapNaviActivity activity = resolveCurrentNaviActivity();
        if (activity != null) {
            activity.setVoiceMuted(muted);
        }
    }

    @ReactMethod
    public void setServiceAreaLiveDistanceEnabled(boolean enabled) {
        AneAmapNaviActivity activity = resolveCurrentNaviActivity();
        if (activity != null) {
            activity.setServiceAreaLiveDistanceEnabled(enabled);
        }
    }

    /**
     * Resolves false when no navigation screen exists, so JS always gets a boolean and never a
     * rejection.
     */
    @ReactMethod
    public void getVoiceMuted(Promise promise) {
        AneAmapNaviActivity activity = resolveCurrentNaviActivity();
        if (activity != null) {
            promise.resolve(activity.isVoiceMuted());
        } else {
            promise.resolve(false);
        }
    }

    /**
     * Finishes only when the foreground activity is the navigation screen. Unlike the other
     * controls, it ignores the tracked instance.
     */
    @ReactMethod
    public void exitCurrentNavi() {
        Activity activity = getCurrentActivity();
        if (activity instanceof AneAmapNaviActivity) {
            activity.finish();
        }
    }

    /**
     * A null state map is ignored entirely.
     */
    @ReactMethod
    public void updateJamEvidenceRuntimeState(ReadableMap state) {
        if (state == null) {
            return;
        }

        // A missing or wrongly typed field stays null rather than becoming false or 0, and is
        // passed on that way.
        Boolean obtainEvidenceEnable = null;
        if (state.hasKey("obtainEvidenceEnable")
                && state.getType("obtainEvidenceEnable") == ReadableType.Boolean) {
            obtainEvidenceEnable = state.getBoolean("obtainEvidenceEnable");
        }

        Double obtainEvidenceTime = null;
        if (state.hasKey("obtainEvidenceTime")
                && state.getType("obtainEvidenceTime") == ReadableType.Number) {
            obtainEvidenceTime = state.getDouble("obtainEvidenceTime");
        }

        // Static, so the values reach the activity class even when no navigation screen is open.
        AneAmapNaviActivity.updateJamEvidenceRuntimeState(obtainEvidenceEnable, obtainEvidenceTime);
    }

    /**
     * toastData, backColor and duration are passed on unchanged to the resolved navigation
     * activity.
     */
    @ReactMethod
    public void showNativeNaviToast(String toastData, String backColor, int duration) {
        AneAmapNaviActivity activity = resolveCurrentNaviActivity();
        if (activity != null) {
            activity.showNativeToast(toastData, backColor, duration);
        }
    }

    /**
     * Unlike emitGlobalEvent, this does not check for an active React instance and does not catch
     * exceptions.
     */
    private void sendEvent(String eventName, WritableMap params) {
        if (reactContext == null) return;
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * JS reaches this module as AneAmapNavi in NativeModules.
     */
    @Override
    public String getName() {
        return "AneAmapNavi";
    }
}
