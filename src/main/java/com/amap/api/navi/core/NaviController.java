/*
 * Fronts the navigation engine for callers. The constructor loads the native library and builds a
 * NaviEngine and a GpsLocator that reports back through this class's location callbacks. It also
 * builds a park-limit control, voice output and the cloud-config switches. Most public methods
 * then forward to the engine behind a null check and a catch that reports failures. Location
 * arrives either from the internal locator through onLocationChanged or from the caller through
 * setExtraGpsData, chosen by useExternalLocation, and both end in setLocation on the engine. Calls
 * belong between construction and destroy, which tears the parts down in order and nulls the
 * engine so most later calls return early.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.col.base.AppContextHolder;
import com.amap.api.col.base.AuthManager;
import com.amap.api.col.base.BroadcastPrefs;
import com.amap.api.col.base.CloudConfig;
import com.amap.api.col.base.ComponentManager;
import com.amap.api.col.base.ErrorReporter;
import com.amap.api.col.base.ExceptionUtil;
import com.amap.api.col.base.NaviFlags;
import com.amap.api.col.base.NaviUtil;
import com.amap.api.col.base.ResourceInitializer;
import com.amap.api.col.base.SdkInitializer;
import com.amap.api.col.base.SessionStore;
import com.amap.api.col.base.StatRecord;
import com.amap.api.col.base.StatUploader;
import com.amap.api.col.base.StrategyConverter;
import com.amap.api.col.base.TtsManager;
import com.amap.api.location.AMapLocation;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviMpidOption;
import com.amap.api.navi.AMapNaviNetWorkProxy;
import com.amap.api.navi.AMapNaviParkLimitControl;
import com.amap.api.navi.AMapNaviRestrictAreaInfoListener;
import com.amap.api.navi.AMapNaviSearchAlongListener;
import com.amap.api.navi.AMapRouteOptimalParams;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.GenerateMpidCallback;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.TTSPlayListener;
import com.amap.api.navi.enums.AMapNaviMpidRestoreType;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.enums.SearchAlongTypeEnum;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviMpidRestoreOption;
import com.amap.api.navi.model.AMapNaviParkLimitInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.amap.mapcore.MsgProcessor;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.config.AMapBuildConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements NaviLocationListener so the GpsLocator built in the constructor can deliver fixes and
 * NMEA lines straight into this controller.
 */
public final class NaviController
        implements NaviLocationListener {

    /**
     * Holds the application context taken in the constructor; preferences, stats, system services
     * and most cloud-config reads go through it.
     */
    private Context context;
    /**
     * Engine that nearly every public method forwards to. It is null if construction failed before
     * it was built and after destroy, which is why callers check it first.
     */
    private NaviEngine naviEngine;
    private NaviSetting naviSetting;
    /**
     * Internal locator: started in the constructor, toggled by startGps, stopGps and
     * setUseExternalLocation, and nulled in destroy.
     */
    private GpsLocator gpsLocator;
    /**
     * Voice manager. It hears navigation events only while setUseInnerVoice(true) has registered
     * it as a navi listener.
     */
    private TtsManager voiceController;
    /**
     * Guards aimless mode, so startAimlessMode only acts while it is off and stopAimlessMode only
     * while it is on.
     */
    private boolean aimlessModeOn = false;
    /**
     * Cache for checkGpsProvider. Once providerChecked is set, hasGpsProvider is returned without
     * asking LocationManager again.
     */
    private boolean providerChecked = false;
    private boolean hasGpsProvider = false;
    /**
     * 是否使用外接GPS数据
     */
    private boolean useExternalLocation = false;
    /**
     * Current mpid, set by setMpid or by a restore option with a non-empty mpid, and cleared by
     * clearMpid and resetMpidState. setMpidRestoreOption tests it to decide whether restore
     * settings apply.
     */
    public String mpid;
    /**
     * Last mode passed to setBroadcastMode, starting at 2; mode 3 is treated as muted.
     */
    private int broadcastMode = 2;
    /**
     * Starts as a default option and is only replaced by a non-null argument to
     * setMpidRestoreOption, so applyCarInfoAndAvoidance always has an option to resolve.
     */
    private AMapNaviMpidRestoreOption mpidRestoreOption = new AMapNaviMpidRestoreOption();
    /**
     * Last avoidance list accepted by applyCarInfoAndAvoidance. setMpidRestoreOption resends it
     * when the restore type is LOCAL_AVOIDANCE.
     */
    private List<List<NaviLatLng>> avoidanceRegions = new ArrayList<List<NaviLatLng>>();
    /**
     * Park-limit helper, attached to the engine as a navi listener only while park limit is
     * enabled.
     */
    private AMapNaviParkLimitControl parkLimitControl;
    /**
     * Together with parkLimitChecked this decides what refreshParkLimit applies: the checked flag
     * reaches the control only while this is true.
     */
    private boolean parkLimitEnabled = false;
    private boolean parkLimitChecked = false;

    /**
     * Builds the stack in dependency order inside one catch. If any step throws, the error is
     * reported and every field after that step stays null, which the null checks in the other
     * methods tolerate.
     */
    public NaviController(Context context) {
        try {
            Context applicationContext = context.getApplicationContext();

            // A fresh session id is written before anything else is set up. destroy does the same,
            // so each controller lifetime gets its own id.
            generateUuid(context);

            this.context = applicationContext;

            // Published globally before the native, logging and component initialisers below run.
            AppContextHolder.setContext(this.context);
            // Loads the native library and passes auth info to it. Failures inside are reported
            // there and do not stop this constructor.
            loadNativeLib(this.context);
            AMapNaviCoreManager.setCustomCloudControlEnable(NaviUtil.customCloudControlEnabled);
            NaviLog.init(this.context);
            ComponentManager.getInstance().init(this.context);
            SdkInitializer.init(this.context);
            ResourceInitializer.init(this.context);

            // The engine has to exist before the locator is handed to it and before the cloud
            // switches below are applied to it.
            naviEngine = new NaviEngine(this.context);

            // The locator reports to this controller through onLocationChanged and onNmeaReceived.
            // It is started and registered, then handed to the engine.
            gpsLocator = new GpsLocator(this.context);
            gpsLocator.setLocationListener(this);
            gpsLocator.start();
            gpsLocator.register();
            naviEngine.setGpsLocator(gpsLocator);

            // Created with this controller so it can call back into it. destroy removes it from
            // the listeners and then destroys it.
            parkLimitControl = new AMapNaviParkLimitControl(this);

            // Runs in its own try, so a failure here is only logged and the rest of the setup
            // still runs.
            try {
                OptimalRouteManager.getInstance().init(this, context.getApplicationContext());
            } catch (Throwable e) {
                NaviLog.log("Optimal setAMapNaviCore error");
            }

            // Each cloud switch is read with the default written beside its key.
            boolean isRequestGridCrossAble = CloudConfig.getBoolean(context, "request_grid_cross_able", true);

            boolean isRouteDisLimitRideAble = CloudConfig.getBoolean(context, "route_dis_limit_ride_able", true);
            boolean isRouteDisLimitWalkAble = CloudConfig.getBoolean(context, "route_dis_limit_walk_able", true);
            boolean isRouteDisLimitTruckAble = CloudConfig.getBoolean(context, "route_dis_limit_truck_able", true);
            // Distance limits per travel type: types 1, 2 and 5 get ceilings 1200, 100 and 5000
            // unless cloud config supplies others, each with its own on/off switch.
            int routeDisLimitRideMax = CloudConfig.getInt(context, "route_dis_limit_ride_max", 1200);
            int routeDisLimitWalkMax = CloudConfig.getInt(context, "route_dis_limit_walk_max", 100);
            int routeDisLimitTruckMax = CloudConfig.getInt(context, "route_dis_limit_truck_max", 5000);

            naviEngine.setRequestGridCrossEnabled(isRequestGridCrossAble);
            naviEngine.setRouteDistanceLimit(1, isRouteDisLimitRideAble, routeDisLimitRideMax);
            naviEngine.setRouteDistanceLimit(2, isRouteDisLimitWalkAble, routeDisLimitWalkMax);
            naviEngine.setRouteDistanceLimit(5, isRouteDisLimitTruckAble, routeDisLimitTruckMax);

            // Custom positioning config defaults to on. Of the nine positioning options that
            // follow, only car network location defaults to on.
            boolean isPosCustomConfigAble = CloudConfig.getBoolean(context, "pos_custom_config_able", true);
            naviEngine.setPosCustomConfigEnabled(isPosCustomConfigAble);

            boolean isPosYawOptAble = CloudConfig.getBoolean(context, "pos_yaw_opt_able", false);
            boolean isPosRoutingTilesDownloadAble = CloudConfig.getBoolean(context, "pos_routingtiles_download_able", false);
            boolean isCarNetworkLocateAble = CloudConfig.getBoolean(context, "car_network_locate_able", true);
            boolean isPosNetworkOptAble = CloudConfig.getBoolean(context, "pos_network_opt_able", false);
            boolean isPosSnrDownloadAble = CloudConfig.getBoolean(context, "pos_snr_download_able", false);
            boolean isPosBeltwayDownloadAble = CloudConfig.getBoolean(context, "pos_beltway_download_able", false);
            boolean isPosSimpleLogAble = CloudConfig.getBoolean(context, "pos_simple_log_able", false);
            boolean isPosDetailLogWriteAble = CloudConfig.getBoolean(context, "pos_detail_log_write_able", false);
            boolean isPosDetailLogUploadAble = CloudConfig.getBoolean(context, "pos_detail_log_upload_able", false);

            // The nine flags are passed by position, so their order here has to match the engine
            // method's parameters.
            naviEngine.setPositionOptions(
                    isPosYawOptAble,
                    isPosRoutingTilesDownloadAble,
                    isCarNetworkLocateAble,
                    isPosNetworkOptAble,
                    isPosSnrDownloadAble,
                    isPosBeltwayDownloadAble,
                    isPosSimpleLogAble,
                    isPosDetailLogWriteAble,
                    isPosDetailLogUploadAble);

            // Settings wrap the engine, so they are created after it; destroy tears them down.
            naviSetting = new NaviSetting(this.context, naviEngine);

            // Shared voice manager, initialised here. It only follows navigation events after
            // setUseInnerVoice(true).
            voiceController = TtsManager.getInstance(context);
            voiceController.init();

            // Published to the holder only after engine, settings and voice exist, so a failure
            // earlier leaves this instance unpublished.
            NaviInstanceHolder.controller = this;

            // Config load, check and sync run last, in that order, after every component is in
            // place.
            SdkInitializer.loadConfig(context);
            SdkInitializer.checkConfig(context);
            SdkInitializer.syncConfig(context);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "init");
        }
    }

    /**
     * Tears down in a fixed order inside one catch, so a throw skips the remaining steps and is
     * reported.
     */
    public final void destroy() {
        try {
            // Park limit is disabled first, while the engine still exists, so the control leaves
            // the engine listeners and its check status is cleared.
            setParkLimitEnabled(false);

            // The locator is stopped and unregistered before it is destroyed, then nulled so
            // startGps and stopGps become no-ops.
            if (gpsLocator != null) {
                gpsLocator.stop();
                gpsLocator.unregister();
                gpsLocator.destroy();
                gpsLocator = null;
            }

            // naviEngine is still non-null at this point, so the removal reaches the engine before
            // the control is destroyed.
            if (parkLimitControl != null) {
                removeNaviListener(parkLimitControl);
                parkLimitControl.destroy();
            }

            // Nulling the engine turns later forwarding calls into no-ops and makes getNaviStatus
            // and getNaviDuration return -1.
            if (naviEngine != null) {
                naviEngine.destroy();
                naviEngine = null;
            }

            if (voiceController != null) {
                voiceController.destroy();
            }

            // Clears the stored last location.
            LocationHolder.setLastLocation(null);

            naviSetting.destroy();

            // These static flags outlive the instance, so they are reset here; isUseInnerVoice
            // reads false afterwards.
            NaviFlags.runtimeFlag = false;
            NaviFlags.sessionFlag = false;
            NaviFlags.useInnerVoice = false;
            NaviFlags.needDuplicateFilter = false;

            // The log is closed, the instance holder released and a new session id generated; only
            // then is the log released.
            NaviLog.close();
            NaviInstanceHolder.getInstance(context).release();

            generateUuid(context);

            NaviLog.release();

            // The optimal-route singleton initialised in the constructor is destroyed last.
            OptimalRouteManager.getInstance().destroy();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "destroy");
        }
    }

    /**
     * Loads the native library at most once per process, guarded by the static flag in
     * AMapBuildConfig. Native init runs only when the auth check passes, and any failure is
     * reported and swallowed.
     */
    private static void loadNativeLib(Context context) {
        try {
            if (!AMapBuildConfig.isSoLoaded) {
                // The flag is set only after loadLibrary returns, so a failed load is tried again
                // by the next controller.
                System.loadLibrary(AMapBuildConfig.SO_FILENAME);
                AMapBuildConfig.isSoLoaded = true;
            }

            if (AuthManager.getInstance(NaviUtil.getSdkInfo()).isAuthorized(context)) {
                MsgProcessor.nativeInitInfo(
                        context,
                        AuthManager.getInstance(NaviUtil.getSdkInfo()).getAuthInfo(context),
                        "navi", "10.10.0", "10.10.0", NaviUtil.sdkChannel);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AeUtil", "loadLib");
        }
    }

    /**
     * These three info getters return null when there is no engine, for example after destroy.
     */
    public final String getRouteInfo() {
        return naviEngine != null ? naviEngine.getRouteInfo() : null;
    }

    public final String getNaviStatusInfo() {
        return naviEngine != null ? naviEngine.getNaviStatusInfo() : null;
    }

    public final String getNaviSessionInfo() {
        return naviEngine != null ? naviEngine.getNaviSessionInfo() : null;
    }

    /**
     * Logs and forwards a route guide built from caller JSON, returning false when there is no
     * engine. Exceptions are not caught here.
     */
    public final boolean pushRouteGuideWithData(JSONObject json,
                                                NaviPoi fromPoi,
                                                NaviPoi toPoi,
                                                List<NaviPoi> wayPoints,
                                                int strategy) {
        if (naviEngine != null) {
            logNavi("pushRouteGuideWithData");
            return naviEngine.pushRouteGuideWithData(json, fromPoi, toPoi, wayPoints, strategy);
        }
        return false;
    }

    /**
     * Short-circuits to false with no engine; otherwise the engine's answer is returned unchanged.
     */
    public final boolean calculateIndependentRoute(NaviPoi fromPoi,
                                                   NaviPoi toPoi,
                                                   List<NaviPoi> wayPoints,
                                                   int travelStrategy,
                                                   int timeOut,
                                                   AMapNaviIndependentRouteListener independentRouteListener,
                                                   RouteParams params) {
        return naviEngine != null
                && naviEngine.calculateIndependentRoute(fromPoi, toPoi, wayPoints, travelStrategy, timeOut, independentRouteListener, params);
    }

    /**
     * Does nothing without an engine, so in that case the callback is never called.
     */
    public final void generateMpid(List<AMapNaviPath> routes,
                                   AMapNaviMpidOption mpidOption,
                                   GenerateMpidCallback callback) {
        if (naviEngine != null) {
            naviEngine.generateMpid(routes, mpidOption, callback);
        }
    }

    /**
     * A null path returns false before the engine is asked.
     */
    public final boolean queryRestrictArea(AMapNaviPath path,
                                           AMapNaviRestrictAreaInfoListener infoListener) {
        return naviEngine != null
                && path != null
                && naviEngine.queryRestrictArea(path, infoListener);
    }

    public final boolean searchAlongRoute(AMapNaviPath path,
                                          SearchAlongTypeEnum typeEnum,
                                          int searchDistance,
                                          AMapNaviSearchAlongListener alongListener) {
        return naviEngine != null
                && naviEngine.searchAlongRoute(path, typeEnum, searchDistance, alongListener);
    }

    /**
     * Static wrapper over StrategyConverter that turns the four option flags into one strategy
     * value. On any throw it reports and returns 0.
     */
    public static int convertStrategy(boolean stryMultiple,
                                      boolean stryCheckLimit,
                                      boolean afterFC,
                                      boolean multiAlter) {
        try {
            return StrategyConverter.convert(stryMultiple, stryCheckLimit, afterFC, multiAlter);
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNavi", "strategyConvert");
            return 0;
        }
    }

    /**
     * Plays caller text through the engine's sound path. When the cloud switch tts_custom_able is
     * off, it returns false without playing.
     */
    public final boolean playTts(String text, boolean priority) {
        try {
            if (!CloudConfig.getBoolean(context, "tts_custom_able", true)) return false;

            boolean isTTSCustomForcible = CloudConfig.getBoolean(context, "tts_custom_forcible", true);

            SoundInfo soundInfo = new SoundInfo();
            soundInfo.text = text;
            soundInfo.type = -200;
            // Priority 1 is used only when the caller asks for priority and tts_custom_forcible
            // allows it; otherwise -2. For example, priority true with forcible false gives -2.
            soundInfo.priority = priority && isTTSCustomForcible ? 1 : -2;
            soundInfo.uId = 0;

            // Returns true only when the sound was handed to an engine. No engine or a throw gives
            // false.
            if (naviEngine != null) {
                naviEngine.playSound(soundInfo);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "playTTS");
        }
        return false;
    }

    /**
     * Starts navigation only when getNaviStatus reports -1; any other status returns false at
     * once.
     */
    public final boolean startNavi(int driveMode) {
        boolean result = false;
        try {
            if (-1 != getNaviStatus()) return false;

            // For driveMode 1 with internal location, GPS availability is posted and the locator
            // is started again. With external location the caller supplies fixes instead.
            if (1 == driveMode && !useExternalLocation) {
                onGpsCheck();
                startGps();
            }

            // The logged type is driveMode minus one, so mode 1 logs type:0.
            logNavi("action:startNavi , type:" + (driveMode - 1));
            result = naviEngine.startNavi(driveMode);

            // A stat record carrying the current navigation duration is uploaded after the engine
            // call, whatever that call returned.
            StatRecord statRecord = new StatRecord(
                    context, "navi", "10.10.0",
                    "O004");
            JSONObject json = new JSONObject();
            json.put("param_long_second", String.valueOf(getNaviDuration()));
            statRecord.setContent(json.toString());
            StatUploader.upload(statRecord, context);

            // The park-limit control is told here; startNaviWithPath does not call it.
            if (parkLimitControl != null) {
                parkLimitControl.startNavi();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "startNavi");
        }
        // A throw after the engine call, for example in the stat upload, leaves the engine's
        // result already stored here, so a started navigation still returns true.
        return result;
    }

    /**
     * Same status gate and GPS handling as startNavi, but navigation starts from the given path
     * group.
     */
    public final boolean startNaviWithPath(int driveMode, AMapNaviPathGroup paths) {
        boolean result = false;
        try {
            if (-1 != getNaviStatus()) return false;

            if (1 == driveMode && !useExternalLocation) {
                onGpsCheck();
                startGps();
            }

            logNavi("action:startNaviWithPath,type:" + (driveMode - 1));
            result = naviEngine.startNaviWithPath(driveMode, paths);

            StatRecord statRecord = new StatRecord(
                    context, "navi", "10.10.0",
                    "O004");
            JSONObject json = new JSONObject();
            json.put("param_long_second", String.valueOf(getNaviDuration()));
            statRecord.setContent(json.toString());
            StatUploader.upload(statRecord, context);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "startNaviWithPath");
        }
        return result;
    }

    public final void pauseNavi() {
        try {
            if (naviEngine != null) {
                naviEngine.pauseNavi();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "pauseNavi");
        }
    }

    /**
     * The log line is written even without an engine. The engine is stopped before the park-limit
     * control.
     */
    public final void stopNavi() {
        try {
            logNavi("action:stopNavi");
            if (naviEngine != null) {
                naviEngine.stopNavi();
            }

            if (parkLimitControl != null) {
                parkLimitControl.stopNavi();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "stopNavi");
        }
    }

    public final void resumeNavi() {
        try {
            if (naviEngine != null) {
                naviEngine.resumeNavi();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "resumeNavi");
        }
    }

    /**
     * False when there is no engine or on a throw.
     */
    public final boolean readNaviInfo() {
        try {
            return naviEngine != null && naviEngine.readNaviInfo();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "readNaviInfo");
            return false;
        }
    }

    public final boolean readTrafficInfo(int pathRouteId) {
        try {
            return naviEngine != null && naviEngine.readTrafficInfo(pathRouteId);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "readTrafficInfo");
            return false;
        }
    }

    /**
     * Each calculateDriveRoute variant logs the action and forwards to one overload of the
     * engine's calculateDriveRoute. On a throw it reports the error and writes the stack trace to
     * NaviLog, and the result stays false unless the engine returned.
     */
    public final boolean calculateDriveRoute(List<NaviLatLng> from,
                                             List<NaviLatLng> to,
                                             List<NaviLatLng> wayPoints,
                                             int strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateDriveRoute");
            if (naviEngine != null) {
                result = naviEngine.calculateDriveRoute(from, to, wayPoints, strategy);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateDriveRoute");
            NaviLog.log(ExceptionUtil.getStackTrace(e));
        }
        return result;
    }

    /**
     * Variant without a start point; the engine overload takes only destinations, way points and
     * strategy.
     */
    public final boolean calculateDriveRouteWithWayPoints(List<NaviLatLng> to,
                                                          List<NaviLatLng> wayPoints,
                                                          int strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) , fromPoiId is null");
            if (naviEngine != null) {
                result = naviEngine.calculateDriveRoute(to, wayPoints, strategy);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateDriveRoute1");
            NaviLog.log(ExceptionUtil.getStackTrace(e));
        }
        return result;
    }

    public final boolean calculateDriveRouteByPoiIds(String fromPoiId, String toPoiId, List<String> wayPointIds, int strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateDriveRoute(String fromPoiId, String toPoiId, List<String> wayPointIds, int strategy)");
            if (naviEngine != null) {
                result = naviEngine.calculateDriveRoute(fromPoiId, toPoiId, wayPointIds, strategy);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "calculateDriveRoute2");
            NaviLog.log(ExceptionUtil.getStackTrace(e));
        }
        return result;
    }

    /**
     * Destination given by POI id only, with no start.
     */
    public final boolean calculateDriveRouteByToPoiId(String toPoiId, List<String> wayPointIds, int strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateDriveRoute(String toPoiId, List<String> wayPointIds, int strategy) , fromPoi is null");
            if (naviEngine != null) {
                result = naviEngine.calculateDriveRoute(toPoiId, wayPointIds, strategy);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "calculateDriveRoute3");
            NaviLog.log(ExceptionUtil.getStackTrace(e));
        }
        return result;
    }

    public final boolean calculateDriveRouteByPois(NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateDriveRoute(NaviPoi fromPoi, NaviPoi toPoi, List<NaviPoi> wayPoints, int strategy)");
            if (naviEngine != null) {
                result = naviEngine.calculateDriveRoute(from, to, wayPoints, strategy);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateDriveRoute4");
            NaviLog.log(ExceptionUtil.getStackTrace(e));
        }
        return result;
    }

    /**
     * The type is passed to the engine unchanged.
     */
    public final boolean reCalculateRoute(int type) {
        boolean result = false;
        try {
            logNavi("action:reCalculateRoute");
            if (naviEngine != null) {
                result = naviEngine.reCalculateRoute(type);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "reCalculateRoute");
            NaviLog.log(ExceptionUtil.getStackTrace(e));
        }
        return result;
    }

    public final void setCarInfo(AMapCarInfo car) {
        try {
            if (naviEngine != null) {
                naviEngine.setCarInfo(car);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "setCarInfo");
        }
    }

    /**
     * These path and guide getters return null without an engine or after a throw, which is
     * reported.
     */
    public final List<AMapTrafficStatus> getTrafficStatuses() {
        try {
            return naviEngine != null ? naviEngine.getTrafficStatuses() : null;
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "getTrafficStatuses");
            return null;
        }
    }

    public final AMapNaviPath getNaviPath() {
        try {
            return naviEngine != null ? naviEngine.getNaviPath() : null;
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "getNaviPath");
            return null;
        }
    }

    public final NaviPath getInnerNaviPath() {
        try {
            return naviEngine != null ? naviEngine.getInnerNaviPath() : null;
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "getInnerNaviPath");
            return null;
        }
    }

    public final HashMap<Integer, AMapNaviPath> getNaviPaths() {
        try {
            return naviEngine != null ? naviEngine.getNaviPaths() : null;
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "getNaviPaths");
            return null;
        }
    }

    public final List<AMapNaviGuide> getNaviGuideList() {
        try {
            return naviEngine != null ? naviEngine.getNaviGuideList() : null;
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "getNaviGuideList");
            return null;
        }
    }

    public final NaviSetting getNaviSetting() {
        return naviSetting;
    }

    public final void setEmulatorNaviSpeed(int speed) {
        try {
            if (naviEngine != null) {
                naviEngine.setEmulatorNaviSpeed(speed);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "setEmulatorNaviSpeed");
        }
    }

    /**
     * The park-limit control and the voice manager are registered with the engine through this
     * same method.
     */
    public final void addNaviListener(AMapNaviListener listener) {
        try {
            if (naviEngine != null) {
                naviEngine.addNaviListener(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "addAMapNaviListener");
        }
    }

    public final void removeNaviListener(AMapNaviListener listener) {
        try {
            if (naviEngine != null) {
                naviEngine.removeNaviListener(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "removeAMapNaviListener");
        }
    }

    /**
     * Returns true whenever nothing throws, including when the locator is already null after
     * destroy.
     */
    public final boolean startGps() {
        try {
            if (gpsLocator != null) {
                gpsLocator.start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "startGPS");
            return false;
        }
        return true;
    }

    /**
     * Same as startGps, but the interval is forwarded to the locator.
     */
    public final boolean startGpsWithInterval(long interval) {
        try {
            if (gpsLocator != null) {
                gpsLocator.start(interval);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "startGPS");
            return false;
        }
        return true;
    }

    /**
     * Like startGps, true unless the locator throws.
     */
    public final boolean stopGps() {
        try {
            if (gpsLocator != null) {
                gpsLocator.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "stopGPS");
            return false;
        }
        return true;
    }

    /**
     * Walk variants forward travel type 3. A null TravelStrategy in the POI variants throws on
     * getValue, which is caught and reported, so the call returns false.
     */
    public final boolean calculateWalkRoute(NaviLatLng to) {
        boolean result = false;
        try {
            logNavi("action:calculateWalkRoute(NaviLatLng to)");
            if (naviEngine != null) {
                result = naviEngine.calculateTravelRoute(to, 3);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateWalkRoute");
        }
        return result;
    }

    public final boolean calculateWalkRouteFromTo(NaviLatLng from, NaviLatLng to) {
        boolean result = false;
        try {
            logNavi("action:calculateWalkRoute(NaviLatLng from, NaviLatLng to)");
            if (naviEngine != null) {
                result = naviEngine.calculateTravelRoute(from, to, 3);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateWalkRoute");
        }
        return result;
    }

    /**
     * strategy.getValue() is evaluated only when the engine exists.
     */
    public final boolean calculateWalkRouteByPoi(NaviPoi from, NaviPoi to, TravelStrategy strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateWalkRoute(NaviPoi fromPoi, NaviPoi toPoi, TravelStrategy strategy)");
            if (naviEngine != null) {
                result = naviEngine.calculateTravelRoute(from, to, strategy.getValue(), 3);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateWalkRoute POI");
        }
        return result;
    }

    public final boolean calculateWalkRouteWithWayPoi(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateWalkRoute(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy strategy)");
            if (naviEngine != null) {
                result = naviEngine.calculateTravelRoute(fromPoi, wayPoints, toPoi, strategy.getValue(), 3);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateWalkRoute POI");
        }
        return result;
    }

    /**
     * Ride variants have the same shape as the walk ones but pass travel type 2.
     */
    public final boolean calculateRideRoute(NaviLatLng to) {
        boolean result = false;
        try {
            logNavi("action:calculateRideRoute(NaviLatLng to)");
            if (naviEngine != null) {
                result = naviEngine.calculateTravelRoute(to, 2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateRideRoute");
        }
        return result;
    }

    public final boolean calculateRideRouteFromTo(NaviLatLng from, NaviLatLng to) {
        boolean result = false;
        try {
            logNavi("action:calculateRideRoute(NaviLatLng from, NaviLatLng to)");
            if (naviEngine != null) {
                result = naviEngine.calculateTravelRoute(from, to, 2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateRideRoute");
        }
        return result;
    }

    public final boolean calculateRideRouteByPoi(NaviPoi from, NaviPoi to, TravelStrategy strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateRideRoute(NaviPoi fromPoi, NaviPoi toPoi, TravelStrategy strategy)");
            if (naviEngine != null) {
                result = naviEngine.calculateTravelRoute(from, to, strategy.getValue(), 2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateRideRoute POI");
        }
        return result;
    }

    public final boolean calculateRideRouteWithWayPoi(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateRideRoute(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy strategy)");
            if (naviEngine != null) {
                result = naviEngine.calculateTravelRoute(fromPoi, wayPoints, toPoi, strategy.getValue(), 2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateRideRoute POI");
        }
        return result;
    }

    /**
     * Electric-bike variants pass travel type 4.
     */
    public final boolean calculateEleBikeRoute(NaviLatLng to) {
        boolean result = false;
        try {
            logNavi("action:calculateEleBikeRoute(NaviLatLng to)");
            if (naviEngine != null) {
                result = naviEngine.calculateTravelRoute(to, 4);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateEleBikeRoute without start");
        }
        return result;
    }

    public final boolean calculateEleBikeRouteFromTo(NaviLatLng from, NaviLatLng to) {
        boolean result = false;
        try {
            logNavi("action:calculateEleBikeRoute(NaviLatLng from, NaviLatLng to)");
            if (naviEngine != null) {
                result = naviEngine.calculateTravelRoute(from, to, 4);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateEleBikeRoute");
        }
        return result;
    }

    public final boolean calculateEleBikeRouteByPoi(NaviPoi from, NaviPoi to, TravelStrategy strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateEleBikeRoute(NaviPoi fromPoi, NaviPoi toPoi, TravelStrategy strategy)");
            if (naviEngine != null) {
                result = naviEngine.calculateTravelRoute(from, to, strategy.getValue(), 4);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateEleBikeRoute POI");
        }
        return result;
    }

    public final boolean calculateEleBikeRouteWithWayPoi(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateEleBikeRoute(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy strategy)");
            if (naviEngine != null) {
                result = naviEngine.calculateTravelRoute(fromPoi, wayPoints, toPoi, strategy.getValue(), 4);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateEleBikeRoute WayPOI");
        }
        return result;
    }

    /**
     * -1 without an engine.
     */
    public final int getNaviDuration() {
        return naviEngine != null ? naviEngine.getNaviDuration() : -1;
    }

    /**
     * -1 without an engine. startNavi and startNaviWithPath proceed only on -1, and
     * startOptimalRoute only on 1.
     */
    public final int getNaviStatus() {
        return naviEngine != null ? naviEngine.getNaviStatus() : -1;
    }

    /**
     * Accepts naviType 1 to 3 only, and only when aimless mode is off and an engine exists; 0 or 4
     * is ignored silently. GPS is started after the engine call and the flag is set last, so a
     * throw leaves the flag off.
     */
    public final void startAimlessMode(int naviType) {
        try {
            if (naviType > 0 && naviType <= 3
                    && !aimlessModeOn
                    && naviEngine != null) {
                naviEngine.startAimlessMode(naviType);
                startGps();
                aimlessModeOn = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "startAimlessMode");
        }
    }

    /**
     * The flag is cleared only after the engine call returns, so a throw leaves it on and a later
     * stop tries again.
     */
    public final void stopAimlessMode() {
        try {
            if (aimlessModeOn && naviEngine != null) {
                naviEngine.stopAimlessMode();
                aimlessModeOn = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "stopAimlessMode");
        }
    }

    /**
     * Clamps to a floor of 3000 before storing in the shared network config: 1000 becomes 3000,
     * 8000 stays 8000. Being static, it applies to every controller.
     */
    public static void setConnectionTimeout(int connectionTimeout) {
        try {
            if (connectionTimeout < 3000) {
                connectionTimeout = 3000;
            }
            com.amap.api.navi.core.network.NetworkConfig.connectionTimeout = connectionTimeout;
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "setConnectionTimeout");
        }
    }

    /**
     * Same floor of 3000 as setConnectionTimeout.
     */
    public static void setSoTimeout(int soTimeout) {
        try {
            if (soTimeout < 3000) {
                soTimeout = 3000;
            }
            com.amap.api.navi.core.network.NetworkConfig.soTimeout = soTimeout;
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "setSoTimeout");
        }
    }

    /**
     * False without an engine or on a throw, which is reported.
     */
    public final boolean selectRouteId(int pathId) {
        try {
            return naviEngine != null && naviEngine.selectRouteId(pathId);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "selectRouteId");
            return false;
        }
    }

    public final boolean isRouteReady() {
        return naviEngine != null && naviEngine.isRouteReady();
    }

    public final int getBroadcastMode() {
        return broadcastMode;
    }

    /**
     * The mode is stored and persisted before anything else, so getBroadcastMode reflects it even
     * if the engine call fails.
     */
    public final boolean setBroadcastMode(int broadcastMode) {
        boolean result = false;
        try {
            this.broadcastMode = broadcastMode;
            // The persisted muted flag is true only for mode 3.
            BroadcastPrefs.setMuted(context, broadcastMode == 3);
            BroadcastPrefs.setBroadcastMode(context, broadcastMode);
            // Mode 3 stops speech and returns true without telling the engine.
            if (broadcastMode == 3) {
                stopSpeak();
                return true;
            }
            // Any other mode resumes speech and returns the engine's answer, or false without an
            // engine.
            startSpeak();
            if (naviEngine != null) {
                result = naviEngine.setBroadcastMode(broadcastMode);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "setBroadcastMode");
        }
        return result;
    }

    /**
     * Always passes 1 to the engine; switchParallelRoadTo lets the caller choose the value.
     */
    public final void switchParallelRoad() {
        try {
            if (naviEngine != null) {
                naviEngine.switchParallelRoad(1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "switchParallelRoad");
        }
    }

    public final void switchParallelRoadTo(int type) {
        try {
            if (naviEngine != null) {
                naviEngine.switchParallelRoad(type);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "switchParallelRoad");
        }
    }

    public final boolean isUseExternalLocation() {
        return useExternalLocation;
    }

    /**
     * Turning external data on stops the internal locator and turning it off restarts it.
     * onLocationChanged and setExtraGpsData read the same flag to pick one source.
     */
    public final void setUseExternalLocation(boolean isUseExtraGpsData) {
        try {
            logNavi("enableExternalLocation:" + (isUseExtraGpsData ? 1 : 0));
            useExternalLocation = isUseExtraGpsData;
            if (isUseExtraGpsData) {
                stopGps();
            } else{
                startGps();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNavi", "setIsUseExtraGPSData");
        }
    }

    /**
     * Wraps a caller's Location in an AMapLocation and forwards it only while external location is
     * on. A null location does nothing.
     */
    public final void setExtraGpsData(int locationType, Location location) {
        try {
            if (location != null) {
                AMapLocation aMapLocation = new AMapLocation(location);
                // Provider "gps" sets location type 1; any other provider, including null, gives
                // 7.
                if ("gps".equals(location.getProvider())) {
                    aMapLocation.setLocationType(1);
                } else {
                    aMapLocation.setLocationType(7);
                }

                // The optional locationDetail extra is copied across; with no extras the detail is
                // set to null.
                Bundle bundle = location.getExtras();
                String locationDetail = null;
                if (bundle != null) {
                    locationDetail = bundle.getString("locationDetail");
                }
                aMapLocation.setLocationDetail(locationDetail);

                // The conversion runs even when external mode is off, but the result is then
                // dropped.
                if (useExternalLocation) {
                    // The caller's locationType is passed through, whereas onLocationChanged
                    // always uses 2.
                    setLocation(locationType, aMapLocation);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "setExtraGPSData");
        }
    }

    /**
     * Receives fixes from the internal locator. While external location is on they are only logged
     * and dropped.
     */
    @Override
    public final void onLocationChanged(AMapLocation location) {
        try {
            if (useExternalLocation) {
                logNavi("onLocationChanged ## mIsUseExtraGPSData is true");
                return;
            }

            // Internal fixes use locationType 2, and the engine is then told a location update
            // arrived.
            setLocation(2, location);

            if (naviEngine != null) {
                naviEngine.setLocationUpdated(true);
            }
        } catch (Throwable e) {
            NaviLog.log("AMapNaviCore onLocationChanged ## Throwable getError : " + ExceptionUtil.getStackTrace(e));
            ErrorReporter.report(e, "AMapNavi", "onLocationChanged");
        }
    }

    /**
     * NMEA lines are forwarded whatever the external-location setting is.
     */
    @Override
    public final void onNmeaReceived(long time, String nmeaLog) {
        try {
            if (naviEngine != null) {
                naviEngine.onNmeaReceived(time, nmeaLog);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "onNmeaReceived");
        }
    }

    /**
     * Shared end point for both location sources.
     */
    private void setLocation(int locationType, AMapLocation location) {
        try {
            // toString dereferences location first, so a null fix throws here and is logged with
            // its stack and reported, and nothing reaches the engine.
            location.toString();
            if (naviEngine != null) {
                naviEngine.setLocation(locationType, location);
            }
        } catch (Throwable e) {
            NaviLog.log("AMapNaviCore setLocation ## Throwable getError : " + ExceptionUtil.getStackTrace(e));
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "setLocation");
        }
    }

    /**
     * Asks LocationManager once for all providers and caches whether "gps" is among them; later
     * calls return the cached answer. If the query throws, the cache flag stays unset so the next
     * call asks again, and the previous hasGpsProvider (false at first) is returned.
     */
    private boolean checkGpsProvider(LocationManager locationManager) {
        try {
            if (providerChecked) {
                return hasGpsProvider;
            }
            List<String> providers = locationManager.getAllProviders();
            // A null provider list counts as no gps provider.
            hasGpsProvider = providers != null && providers.contains("gps");
            providerChecked = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hasGpsProvider;
    }

    /**
     * Decides whether GPS can be used and posts the answer to the main handler. startNavi and
     * startNaviWithPath call it before starting the locator.
     */
    private void onGpsCheck() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService("location");
            boolean canUseGps = checkGpsProvider(lm);
            // LOCATION_MODE is read with OFF as the default when the setting is missing.
            int locationMode = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            // Usable only when a gps provider exists and the mode is neither OFF nor
            // BATTERY_SAVING. For example, SENSORS_ONLY or HIGH_ACCURACY with a gps provider gives
            // true, and BATTERY_SAVING gives false.
            canUseGps = locationMode != Settings.Secure.LOCATION_MODE_OFF
                    && locationMode != Settings.Secure.LOCATION_MODE_BATTERY_SAVING && canUseGps;

            // message 35 carries the GPS availability result
            MainHandler.getInstance().obtainMessage(
                    35,
                    Boolean.valueOf(canUseGps)
            ).sendToTarget();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "onGpsCheck");
        }
    }

    /**
     * Both flags go into static NaviFlags, so they hold across controllers until destroy resets
     * them. The voice manager then joins or leaves the engine's navi listeners. Without an engine
     * the listener change is skipped, but the flags are still set.
     */
    public final void setUseInnerVoice(boolean isUseInnerVoice,
                                       boolean isNeedDuplicateFilter) {
        try {
            logNavi("isUseInternalTTS:" + (isUseInnerVoice ? 1 : 0));
            NaviFlags.useInnerVoice = isUseInnerVoice;
            NaviFlags.needDuplicateFilter = isNeedDuplicateFilter;
            if (voiceController != null) {
                if (isUseInnerVoice) {
                    addNaviListener(voiceController);
                } else{
                    removeNaviListener(voiceController);
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNavi", "setUseInnerVoice");
        }
    }

    /**
     * Reads the static flag, so it reflects the last call on any controller.
     */
    public static boolean isUseInnerVoice() {
        return NaviFlags.useInnerVoice;
    }

    public final void setMultipleRouteNaviMode(boolean multipleRouteNaviMode) {
        try {
            if (naviEngine != null) {
                naviEngine.setMultipleRouteNaviMode(multipleRouteNaviMode);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNaviCore", "setMultipleRouteNaviMode");
        }
    }

    public final void setTruckMultipleRouteNaviMode(boolean truckMultipleRouteNaviMode) {
        try {
            if (naviEngine != null) {
                naviEngine.setTruckMultipleRouteNaviMode(truckMultipleRouteNaviMode);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNaviCore", "setTruckMultipleRouteNaviMode");
        }
    }

    public final void selectMainPathId(long id) {
        try {
            if (naviEngine != null) {
                naviEngine.selectMainPathId(id);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNaviCore", "selectMainPathID");
        }
    }

    /**
     * Exceptions here and in startSpeak are reported, not rethrown.
     */
    public final void stopSpeak() {
        try {
            if (voiceController != null) {
                voiceController.stopSpeak();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNavi", "stopSpeak");
        }
    }

    public final void startSpeak() {
        try {
            if (voiceController != null) {
                voiceController.startSpeak();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNavi", "startSpeak");
        }
    }

    /**
     * Forwards the type, then uploads a stat record with its value. A null type throws on getValue
     * after the engine call, and the throw is reported.
     */
    public final void setOnlineCarHailingType(AMapNaviOnlineCarHailingType onlineCarHailingType) {
        try {
            if (naviEngine != null) {
                naviEngine.setOnlineCarHailingType(onlineCarHailingType);
            }

            StatRecord statRecord = new StatRecord(
                    context, "navi", "10.10.0",
                    "O007");
            JSONObject json = new JSONObject();
            json.put("amap_navi_share", String.valueOf(onlineCarHailingType.getValue()));
            statRecord.setContent(json.toString());
            StatUploader.upload(statRecord, context);
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNavi", "setAMapNaviOnlineCarHailingType");
        }
    }

    /**
     * Catches only Exception and prints it without reporting; setPlateNumber, setOptionEnabled,
     * setSdkParam, setNaviParam, the three flag setters, setTrafficStatusMode and
     * setRouteSearchEnabled follow the same pattern.
     */
    public final void resetNaviState() {
        try {
            if (naviEngine != null) {
                naviEngine.resetNaviState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setPlateNumber(String plateNumber) {
        try {
            if (naviEngine != null) {
                naviEngine.setPlateNumber(plateNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setOptionEnabled(boolean enabled) {
        try {
            if (naviEngine != null) {
                naviEngine.setOptionEnabled(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addParallelRoadListener(ParallelRoadListener parallelRoadListener) {
        try {
            if (naviEngine != null) {
                naviEngine.addParallelRoadListener(parallelRoadListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "addParallelRoadListener");
        }
    }

    public final void removeParallelRoadListener(ParallelRoadListener parallelRoadListener) {
        try {
            if (naviEngine != null) {
                naviEngine.removeParallelRoadListener(parallelRoadListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "removeParallelRoadListener");
        }
    }

    public final void addAimlessModeListener(AimlessModeListener aimlessModeListener) {
        try {
            if (naviEngine != null) {
                naviEngine.addAimlessModeListener(aimlessModeListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "addAimlessModeListener");
        }
    }

    public final void removeAimlessModeListener(AimlessModeListener aimlessModeListener) {
        try {
            if (naviEngine != null) {
                naviEngine.removeAimlessModeListener(aimlessModeListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "removeAimlessModeListener");
        }
    }

    /**
     * TTS play listeners attach to the voice manager, not to the engine.
     */
    public final void addTtsPlayListener(TTSPlayListener listener) {
        try {
            if (voiceController != null) {
                voiceController.addTtsPlayListener(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "addTTSPlayListener");
        }
    }

    public final void removeTtsPlayListener(TTSPlayListener listener) {
        try {
            if (voiceController != null) {
                voiceController.removeTtsPlayListener(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "removeTTSPlayListener");
        }
    }

    public final void setSdkParam(String param) {
        try {
            if (naviEngine != null) {
                naviEngine.setSdkParam(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setNaviParam(String param) {
        try {
            if (naviEngine != null) {
                naviEngine.setNaviParam(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setFlagOne(boolean on) {
        try {
            if (naviEngine != null) {
                naviEngine.setFlagOne(on);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setFlagTwo(boolean on) {
        try {
            if (naviEngine != null) {
                naviEngine.setFlagTwo(on);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setFlagThree(boolean on) {
        try {
            if (naviEngine != null) {
                naviEngine.setFlagThree(on);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setGpsGuideEnabled(boolean enabled) {
        if (voiceController != null) {
            voiceController.setGpsGuideEnabled(enabled);
        }
    }

    public final void setVoiceVolume(int volume) {
        if (voiceController != null) {
            voiceController.setVolume(volume);
        }
    }

    public final boolean isVoiceBroadcasting() {
        return voiceController != null && voiceController.isBroadcasting();
    }

    /**
     * 0 without a voice manager, just as isVoiceBroadcasting gives false.
     */
    public final int getVoiceVolume() {
        return voiceController != null ? voiceController.getVolume() : 0;
    }

    /**
     * The route-option methods have no catch, so engine exceptions reach the caller. The avoidance
     * and mpid helpers below are built on setRouteOption and removeRouteOptionValue.
     */
    public final void setRouteOptionMap(int naviType, String paramKey, Map<String, String> paramMap) {
        if (naviEngine != null) {
            naviEngine.setRouteOptionMap(naviType, paramKey, paramMap);
        }
    }

    public final void setRouteOption(int naviType, String paramKey, String param, String value) {
        if (naviEngine != null) {
            naviEngine.setRouteOption(naviType, paramKey, param, value);
        }
    }

    public final void removeRouteOptionMap(int naviType, String paramKey, Map<String, String> paramMap) {
        if (naviEngine != null) {
            naviEngine.removeRouteOptionMap(naviType, paramKey, paramMap);
        }
    }

    public final void removeRouteOption(int naviType, String paramKey, String param, String value) {
        if (naviEngine != null) {
            naviEngine.removeRouteOption(naviType, paramKey, param, value);
        }
    }

    /**
     * False without an engine.
     */
    public final boolean setRouteOptionValue(int naviType, String key, String value) {
        return naviEngine != null && naviEngine.setRouteOptionValue(naviType, key, value);
    }

    public final boolean removeRouteOptionValue(int naviType, String key, String value) {
        return naviEngine != null && naviEngine.removeRouteOptionValue(naviType, key, value);
    }

    /**
     * Applied to the voice manager and to the engine, each only if present.
     */
    public final void setAutoPlay(boolean autoPlay) {
        if (voiceController != null) {
            voiceController.setAutoPlay(autoPlay);
        }
        if (naviEngine != null) {
            naviEngine.setAutoPlay(autoPlay);
        }
    }

    public final void setSimpleMode(boolean isSimpleMode) {
        if (naviEngine != null) {
            naviEngine.setSimpleMode(isSimpleMode);
        }
    }

    public final  void setRouteSource(String source) {
        if (naviEngine != null) {
            naviEngine.setRouteSource(source);
        }
    }

    public final void setRouteTag(String tag) {
        if (naviEngine != null) {
            naviEngine.setRouteTag(tag);
        }
    }

    public final void setRouteExtra(String extra) {
        if (naviEngine != null) {
            naviEngine.setRouteExtra(extra);
        }
    }

    public final void setRouteIdentifier(String identifier) {
        if (naviEngine != null) {
            naviEngine.setRouteIdentifier(identifier);
        }
    }

    public final void setMapLevel(int mapLevel) {
        if (naviEngine != null) {
            naviEngine.setMapLevel(mapLevel);
        }
    }

    public final void setNetworkProxy(AMapNaviNetWorkProxy networkProxy) {
        if (naviEngine != null) {
            naviEngine.setNetworkProxy(networkProxy);
        }
    }

    public final void addNaviStateListener(NaviStateListener naviStateListener) {
        if (naviEngine != null) {
            naviEngine.addNaviStateListener(naviStateListener);
        }
    }

    public final void removeNaviStateListener(NaviStateListener naviStateListener) {
        if (naviEngine != null) {
            naviEngine.removeNaviStateListener(naviStateListener);
        }
    }

    /**
     * Stores the flag, forwards it to the engine and re-applies the listener and check state
     * through refreshParkLimit. destroy calls it with false.
     */
    public final void setParkLimitEnabled(boolean enabled) {
        parkLimitEnabled = enabled;
        if (naviEngine != null) {
            naviEngine.setParkLimitEnabled(enabled);
        }
        refreshParkLimit();
    }

    public final boolean isNaviReady() {
        return naviEngine != null && naviEngine.isNaviReady();
    }

    /**
     * While enabled, the stored checked flag is applied and the control listens to navigation
     * events. While disabled, the check status is forced false and the control is removed; for
     * example, checked true with enabled false still sends false.
     */
    private void refreshParkLimit() {
        if (parkLimitControl == null) {
            return;
        }
        if (parkLimitEnabled) {
            parkLimitControl.updateCheckStatus(parkLimitChecked);
            addNaviListener(parkLimitControl);
        } else {
            parkLimitControl.updateCheckStatus(false);
            removeNaviListener(parkLimitControl);
        }
    }

    /**
     * Takes effect at once only while park limit is enabled; otherwise it is kept for the next
     * enable.
     */
    public final void setParkLimitChecked(boolean checked) {
        parkLimitChecked = checked;
        refreshParkLimit();
    }

    public final void setParkLimitInfo(AMapNaviParkLimitInfo parkLimitInfo) {
        if (parkLimitControl != null) {
            parkLimitControl.setCustomNaviParkLimitInfo(parkLimitInfo);
        }
    }

    /**
     * Validates the list before changing any state, so an invalid list returns false and leaves
     * car info and the stored regions untouched.
     */
    public final boolean applyCarInfoAndAvoidance(AMapCarInfo carInfo,
                                                  List<List<NaviLatLng>> avoidanceList) {
        if (!isAvoidanceValid(avoidanceList)) {
            return false;
        }

        // The navi type derived from car info selects which option set receives plain avoidance.
        int naviType = NaviUtil.getNaviType(carInfo);
        setCarInfo(carInfo);
        // Kept by reference so setMpidRestoreOption can resend it later.
        avoidanceRegions = avoidanceList;

        // With restore type LOCAL_AVOIDANCE the regions go out as mpid avoidance for types 2 and
        // 1, using the option's avoidance type. Otherwise, including a null restore type that
        // resolves to FORCE, they go out as plain avoid regions for the car's type.
        if (mpidRestoreOption != null
                && resolveRestoreType(mpidRestoreOption) == AMapNaviMpidRestoreType.LOCAL_AVOIDANCE) {
            sendAvoidance(mpidRestoreOption.getAvoidanceType(), avoidanceList);
            return true;
        }

        sendAvoidanceRegions(naviType, avoidanceList);
        return true;
    }

    /**
     * A non-empty list writes the region XML under "avoid" and sets Type 1 under "route|avoid". A
     * null or empty list removes the "avoid" value instead.
     */
    private void sendAvoidanceRegions(int naviType, List<List<NaviLatLng>> avoidanceList) {
        String avoidanceKey = "avoid";
        if (avoidanceList != null && !avoidanceList.isEmpty()) {
            String avoidanceValue = buildAvoidanceXml(avoidanceList);
            setRouteOption(naviType, "route", avoidanceKey, avoidanceValue);
            setRouteOption(naviType, "route|avoid", "Type", "1");
            return;
        }
        removeRouteOptionValue(naviType, "route", avoidanceKey);
    }

    /**
     * Removes only the option value; the stored avoidanceRegions list is kept.
     */
    public final void clearAvoidance(AMapCarInfo carInfo) {
        int naviType = NaviUtil.getNaviType(carInfo);
        removeRouteOptionValue(naviType, "route", "avoid");
    }

    /**
     * Null counts as valid, and so does an empty outer list. Otherwise the list may hold at most
     * 100 regions, each with 3 to 16 points: 101 regions fail, and so does a region of 2 or 17
     * points.
     */
    private static boolean isAvoidanceValid(List<List<NaviLatLng>> avoidanceList) {
        if (avoidanceList != null) {
            if (avoidanceList.size() > 100) {
                return false;
            }
            for (List<NaviLatLng> regionList : avoidanceList) {
                if (regionList.size() > 16 || regionList.size() < 3) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Null or empty regions are skipped. Each point is written as longitude in x then latitude in
     * y, so a triangle gives one region element holding three x/y pairs, and regions are joined
     * with no outer wrapper.
     */
    private static String buildAvoidanceXml(List<List<NaviLatLng>> avoidanceList) {
        StringBuilder builder = new StringBuilder();
        Iterator<List<NaviLatLng>> iterator = avoidanceList.iterator();
        while (iterator.hasNext()) {
            List<NaviLatLng> region = iterator.next();
            if (region == null || region.isEmpty()) {
                continue;
            }
            builder.append("<region>");
            Iterator<NaviLatLng> regionIterator = region.iterator();
            while (regionIterator.hasNext()) {
                NaviLatLng point = regionIterator.next();
                builder.append("<x>").append(point.getLongitude()).append("</x><y>").append(point.getLatitude())
                        .append("</y>");
            }
            builder.append("</region>");
        }
        return builder.toString();
    }

    /**
     * For example, 2 gives <highbit>2</highbit>.
     */
    private static String buildHighbitTag(int vehicleType) {
        return "<highbit>" + vehicleType + "</highbit>";
    }

    public final void setExtraOptionEnabled(boolean enabled) {
        if (naviEngine != null) {
            naviEngine.setExtraOptionEnabled(enabled);
        }
    }

    /**
     * Stores the mpid, registers the optimal-route manager as a navi listener and sets the option
     * for type 2 only, whereas setMpidRestoreOption sets it for types 2 and 1.
     */
    public final void setMpid(String mpid) {
        this.mpid = mpid;
        addNaviListener(OptimalRouteManager.getInstance());
        setRouteOption(2, "route", "mpid", mpid);
    }

    public final void setMpidRestoreOption(AMapNaviMpidRestoreOption mpidRestoreOption) {
        // The engine's auto-switch map is cleared on every call, even with a null option, before
        // anything else is applied.
        clearAutoSwitchMainRouteMap();
        if (mpidRestoreOption != null) {
            this.mpidRestoreOption = mpidRestoreOption;
            // A non-empty mpid in the option replaces the stored one and is written for both
            // types.
            if (!TextUtils.isEmpty(mpidRestoreOption.getMpid())) {
                mpid = mpidRestoreOption.getMpid();
                addNaviListener(OptimalRouteManager.getInstance());
                setRouteOption(2, "route", "mpid", mpidRestoreOption.getMpid());
                setRouteOption(1, "route", "mpid", mpidRestoreOption.getMpid());
            }
            // This part tests the stored mpid, so an mpid set earlier by setMpid also enables
            // restore settings when the option carries none.
            if (!TextUtils.isEmpty(mpid)) {
                // With no restore type, FORCE is written for both types.
                if (mpidRestoreOption.getRestoreType() == null) {
                    setRouteOption(2, "route", "mpid_restore_type", AMapNaviMpidRestoreType.FORCE.getValue());
                    setRouteOption(1, "route", "mpid_restore_type", AMapNaviMpidRestoreType.FORCE.getValue());
                } else {
                    setRouteOption(2, "route", "mpid_restore_type", mpidRestoreOption.getRestoreType().getValue());
                    setRouteOption(1, "route", "mpid_restore_type", mpidRestoreOption.getRestoreType().getValue());
                    // LOCAL_AVOIDANCE resends the regions last accepted by
                    // applyCarInfoAndAvoidance.
                    if (mpidRestoreOption.getRestoreType() == AMapNaviMpidRestoreType.LOCAL_AVOIDANCE) {
                        sendAvoidance(mpidRestoreOption.getAvoidanceType(), avoidanceRegions);
                    }
                }
                // Auto-switch settings are replayed only when an mpid exists.
                applyAutoSwitchConfig(mpidRestoreOption);
            }
        }
    }

    /**
     * A null option or a null type resolves to FORCE.
     */
    private static AMapNaviMpidRestoreType resolveRestoreType(
            AMapNaviMpidRestoreOption option) {
        AMapNaviMpidRestoreType restoreType = option != null ? option.getRestoreType() : null;
        return restoreType != null ? restoreType : AMapNaviMpidRestoreType.FORCE;
    }

    /**
     * Only EXTENDED and LOCAL_AVOIDANCE replay the option's snapshot of per-route auto-switch
     * flags. Other types, and a null or empty snapshot, do nothing.
     */
    private void applyAutoSwitchConfig(AMapNaviMpidRestoreOption option) {
        if (option == null) {
            return;
        }
        AMapNaviMpidRestoreType restoreType = resolveRestoreType(option);
        if (restoreType == AMapNaviMpidRestoreType.EXTENDED
                || restoreType == AMapNaviMpidRestoreType.LOCAL_AVOIDANCE) {
            Map<Integer, Boolean> snapshot = option.getAutoSwitchMainRouteConfigSnapshot();
            if (snapshot == null || snapshot.isEmpty()) {
                return;
            }
            for (Map.Entry<Integer, Boolean> entry : snapshot.entrySet()) {
                // Entries with a null key are skipped. A null value counts as disabled because
                // only Boolean.TRUE enables.
                if (entry != null && entry.getKey() != null) {
                    int routeId = entry.getKey();
                    boolean enabled = Boolean.TRUE.equals(entry.getValue());
                    setAutoSwitchMainRoute(enabled, routeId);
                }
            }
        }
    }

    /**
     * Replaces plain "avoid" for types 2 and 1 with combined mpid avoidance. Type gets bit 4 when
     * vehicleType is non-zero and bit 1 when the region list is non-empty and valid. For example,
     * vehicleType 2 with one valid triangle gives 5 and the highbit tag followed by the region
     * XML; vehicleType 0 with an empty list gives 0 and an empty string.
     */
    private void sendAvoidance(
            int vehicleType, List<List<NaviLatLng>> avoidanceList) {
        // Builds "route|mpid_avoid", the nested key that holds the Type and Distance entries.
        String key = buildMpidKey("route", "mpid_avoid");
        removeRouteOptionValue(2, "route", "avoid");
        removeRouteOptionValue(1, "route", "avoid");
        int typeValue = 0;
        boolean hasAvoidanceRegions = avoidanceList != null
                && !avoidanceList.isEmpty()
                && isAvoidanceValid(avoidanceList);
        boolean hasVehicleType = vehicleType != 0;
        StringBuilder avoidParam = new StringBuilder();
        if (hasVehicleType) {
            typeValue |= 4;
            avoidParam.append(buildHighbitTag(vehicleType));
        }
        if (hasAvoidanceRegions) {
            typeValue |= 1;
            avoidParam.append(buildAvoidanceXml(avoidanceList));
        }
        setRouteOption(2, "route", "mpid_avoid", avoidParam.toString());
        setRouteOption(1, "route", "mpid_avoid", avoidParam.toString());
        setRouteOption(2, key, "Type", String.valueOf(typeValue));
        setRouteOption(1, key, "Type", String.valueOf(typeValue));
        // Distance is always written as 4000000 for both types.
        setRouteOption(2, key, "Distance", "4000000");
        setRouteOption(1, key, "Distance", "4000000");
    }

    /**
     * For example, ("route", "mpid_avoid") gives "route|mpid_avoid".
     */
    private static String buildMpidKey(String namespace, String key) {
        return namespace + "|" + key;
    }

    /**
     * Clears the stored mpid and then calls setRouteOptionValue for types 2 and 1. The
     * restore-type and avoidance entries are left alone, which resetMpidState does not do.
     */
    public final void clearMpid() {
        mpid = null;
        setRouteOptionValue(2, "route", "mpid");
        setRouteOptionValue(1, "route", "mpid");
    }

    /**
     * Goes further than clearMpid: it also clears the auto-switch map, the restore-type entries
     * and the mpid avoidance for both types.
     */
    public final void resetMpidState() {
        mpid = null;
        clearAutoSwitchMainRouteMap();
        setRouteOptionValue(2, "route", "mpid");
        setRouteOptionValue(1, "route", "mpid");
        setRouteOptionValue(2, "route", "mpid_restore_type");
        setRouteOptionValue(1, "route", "mpid_restore_type");
        removeRouteOptionValue(2, "route", "mpid_avoid");
        removeRouteOptionValue(1, "route", "mpid_avoid");
    }

    /**
     * Only type 2 is affected.
     */
    public final void setInvokerEmergency(boolean isEmergency) {
        if (isEmergency) {
            setRouteOption(2, "route", "Invoker", "emergency");
        } else{
            setRouteOptionValue(2, "route", "Invoker");
        }
    }

    public final void setRouteCustomTagIdentifier(String tag) {
        if (naviEngine != null) {
            naviEngine.setRouteCustomTag(tag);
        }
    }

    public final void setTrafficLimit(int limit) {
        if (naviEngine != null) {
            naviEngine.setTrafficLimit(limit);
        }
    }

    /**
     * Multi-point variants report through NaviUtil.reportError and log the stack. The result is
     * false on a throw or without an engine.
     */
    public final boolean calculateDriveRouteMultiStart(List<NaviLatLng> from, NaviPoi to, List<NaviPoi> multiPois, int strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateDriveRoute_multiStart");
            if (naviEngine != null) {
                result = naviEngine.calculateDriveRoute(from, to, multiPois, strategy);
            }
        } catch (Throwable e) {
            NaviUtil.reportError(e, "AMapNaviCore", "calculateDriveRoutePro");
            NaviLog.log(ExceptionUtil.getStackTrace(e));
        }
        return result;
    }

    public final boolean calculateDriveRouteMultiEnd(NaviPoi from, List<NaviLatLng> toList, List<NaviPoi> multiPois, int strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateDriveRoute_multiEndPoints");
            if (naviEngine != null) {
                result = naviEngine.calculateDriveRoute(from, toList, multiPois, strategy);
            }
        } catch (Throwable e) {
            NaviUtil.reportError(e, "AMapNaviCore", "calculateDriveRoute_multiEndPoints");
            NaviLog.log(ExceptionUtil.getStackTrace(e));
        }
        return result;
    }

    /**
     * Uses the engine's dedicated multi-points method rather than calculateDriveRoute.
     */
    public final boolean calculateDriveRouteMultiPoints(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviPoi> multiPois, int strategy) {
        boolean result = false;
        try {
            logNavi("action:calculateDriveRoute_multiPoints");
            if (naviEngine != null) {
                result = naviEngine.calculateDriveRouteWithMultiPoints(from, to, multiPois, strategy);
            }
        } catch (Throwable e) {
            NaviUtil.reportError(e, "AMapNaviCore", "calculateDriveRouteWithMultiPoints");
            NaviLog.log(ExceptionUtil.getStackTrace(e));
        }
        return result;
    }

    /**
     * Static: the parameters go to the singleton manager shared by every controller.
     */
    public static void setOptimalRouteParams(AMapRouteOptimalParams params) {
        OptimalRouteManager.getInstance().setParams(params);
    }

    /**
     * The optimal route can start only when getNaviStatus is 1. Any throw gives false without
     * reporting.
     */
    public final boolean startOptimalRoute() {
        try {
            if (1 != getNaviStatus()) return false;
            return OptimalRouteManager.getInstance().startOptimalRoute();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Starts navigation on the path group held by the optimal-route manager; a null group is
     * logged and returns false. A throw is logged and returns false.
     */
    public final boolean startNavigationWithOptimalRoute() {
        try {
            AMapNaviPathGroup pathGroup = OptimalRouteManager.getInstance().getOptimalPathGroup();
            if (pathGroup == null) {
                logNavi("action:navigationWithOptimalRoute, pathGroup is null");
                return false;
            }

            logNavi("action:navigationWithOptimalRoute");
            return naviEngine.startNaviWithPathGroup(pathGroup);
        } catch (Throwable e) {
            NaviLog.log(ExceptionUtil.getStackTrace(e));
            return false;
        }
    }

    /**
     * Null without an engine or on a throw, and the exception is dropped without logging.
     */
    public final AMapCarInfo getCarInfo() {
        try {
            if (naviEngine != null) {
                return naviEngine.getCarInfo();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Writes a new random session id: a UUID string with its four dashes removed, leaving 32 hex
     * characters. A null context or any throw leaves the id as it was, silently.
     */
    private static void generateUuid(Context context) {
        if (context != null) {
            try {
                SessionStore sessionStore = SessionStore.getInstance(context.getApplicationContext());
                if (sessionStore != null) {
                    sessionStore.setSessionId(UUID.randomUUID().toString().replaceAll("-", ""));
                }
            } catch (Throwable e) {
            }
        }
    }

    public final void setTrafficStatusMode(int trafficStatusMode) {
        try {
            if (naviEngine != null) {
                naviEngine.setTrafficStatusMode(trafficStatusMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setRouteSearchEnabled(boolean enabled) {
        try {
            if (naviEngine != null) {
                naviEngine.setRouteSearchEnabled(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called per route id by applyAutoSwitchConfig; failures are reported.
     */
    private void setAutoSwitchMainRoute(boolean enabled, int autoSwitchMainRoutePathId) {
        try {
            if (naviEngine != null) {
                naviEngine.setAutoSwitchMainRoute(enabled, autoSwitchMainRoutePathId);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNaviCore", "setAutoSwitchMainRouteEnabled");
        }
    }

    /**
     * Called at the start of setMpidRestoreOption and from resetMpidState.
     */
    private void clearAutoSwitchMainRouteMap() {
        try {
            if (naviEngine != null) {
                naviEngine.clearAutoSwitchMainRouteMap();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNaviCore", "clearAutoSwitchMainRouteMap");
        }
    }

    /**
     * Every action log is written under the AMapNaviCore tag.
     */
    private static void logNavi(String msg) {
        NaviLog.log("AMapNaviCore", msg);
    }
}
