/*
 * Runs a route-selection page: it reads the route request from the intent extras, calculates one
 * route for each entry of the "mpids" extra, draws the results as map overlays, and lets the user
 * choose between a standard and a backup route before starting navigation. Planning starts when
 * the navi listener receives onInitNaviSuccess. planRoute then calls calculateByIndex, which
 * chains one calculation after another. When the chain ends, drawRoutes paints all collected
 * paths. The parallel lists pathIds, pathList and routeMpids, together with routeId and
 * routeOverlays, are the state shared by drawing, toggling and the start button. Events reach
 * React Native JavaScript through a device event emitter whenever a bridge context could be found.
 */
package com.pelvaro.amap.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.enums.AMapNaviMpidRestoreType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviMpidRestoreOption;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapNaviPathSituationInfo;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviToViaInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.view.RouteOverLay;
import com.pelvaro.amap.navi.util.NaviUtil;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * As the view listener it mostly ignores callbacks and finishes on cancel. As the polyline
 * listener it maps a tapped line to its route overlay. As the click listener it handles the two
 * route tabs, the start button and the back arrow.
 */
public class AneAmapRouteActivity extends ReactActivity implements AMapNaviViewListener, AMap.OnPolylineClickListener, View.OnClickListener {

    /**
     * Obtained in onCreate. If getInstance throws, the activity finishes before this is set, and
     * onDestroy's null check then skips the navi teardown.
     */
    private AMapNavi mAMapNavi = null;

    private static final String TAG = "AneAmapRouteActivity";

    /**
     * Read from the extras with a default of 10. The calculation in calculateByIndex passes its
     * own literal arguments instead of reading this field.
     */
    protected int strategy;

    /**
     * These lists are replaced wholesale by the "startPoint" and "endPoint" extras. Only element 0
     * of each is read, for the route endpoints and the first camera position, so each extra must
     * hold at least one point.
     */
    protected List<NaviLatLng> sList = new ArrayList<>();
    protected List<NaviLatLng> eList = new ArrayList<>();
    /**
     * planRoute builds and applies vehicle info only when this is non-null. Bundle.getString
     * yields null when the "carNumber" extra is absent.
     */
    private String carNumber = "";

    /**
     * May be null when the "wayPointList" extra is missing. calculateByIndex checks for null and
     * empty before converting the points.
     */
    protected List<NaviLatLng> mWayPointList = new ArrayList<>();
    /**
     * Both are filled by initJsBridge and stay null when no React context is available. Every emit
     * site checks eventEmitter for null, and onResume retries the lookup.
     */
    private ReactApplicationContext reactContext;
    private DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;

    /**
     * Path id of the highlighted route. It is set to the first calculated path, changed by
     * toggleRoute, compared in drawRoutes to pick the opaque overlay, and looked up in pathIds by
     * the start button to find the mpid.
     */
    private long routeId;

    private AMap mAmap;

    /**
     * Route 1 is the standard tab and route 2 is the backup tab. llWarning shows the "content"
     * text and llBackupWarning shows the "expandDesc" text.
     */
    private LinearLayout llWarning, llRoute1, llRoute2, llBackupWarning;
    private TextView tvWarning;
    private TextView tabStandard, tvStandardTime, tvStandardDistance;
    private TextView tabBackup, tvBackupTime, tvBackupDistance;
    /**
     * Defaults to true when the extra is missing, and is passed unchanged to
     * AMapCarInfo.setRestriction.
     */
    private Boolean restriction;
    /**
     * All values stay as strings, as AMapCarInfo takes them. onCreate replaces an empty carType
     * with "1" and an empty vehicleSize with "4", so planRoute can set both unconditionally.
     */
    private String carType, vehicleAxis, vehicleHeight, vehicleLength, vehicleWidth, vehicleLoad, vehicleSize;

    /**
     * Colour strings for the warning strip. parseColorSafe converts them, and a missing or invalid
     * value leaves the layout's own colour in place.
     */
    private String backColor;
    private String textColor;
    private TextView tvBackupWarnText;
    private FrameLayout loadingView;
    private MapView mMapView;
    /**
     * The intent extras. They are kept so the start button can add "mpid" and
     * "fromSelectRoutePage" and forward every original extra to the navigation activity.
     */
    private Bundle bundle;

    /**
     * Compared against the value given to onMapTypeChanged. Only the night value is tested; every
     * other type gets the white window colours.
     */
    private static final int MAP_TYPE_DAY = 4; //day mode
    private static final int MAP_TYPE_NIGHT = 3; //night mode
    /**
     * pathIds and pathList are filled in parallel, so index i of each describes the same route.
     * Both stay null until the whole calculation chain has reported.
     */
    private List<Long> pathIds;
    private List<AMapNaviPath> pathList;
    private Button btnStartNavi;
    /**
     * The "mpids" extra. One independent calculation is run per entry, in list order.
     */
    private List<String> mpids;
    // The mpid of each calculated route, in the order of pathIds.
    private final List<String> routeMpids = new ArrayList<>();
    /**
     * Set only by the start button, just before finish(), so that onDestroy leaves the shared navi
     * instance running for the next screen.
     */
    private boolean noDestroy;

    /**
     * expandDesc labels the backup route and content labels the standard route. hasWarningContent
     * caches whether content is non-empty, so toggleRoute can restore the standard warning strip.
     */
    private String expandDesc, content;
    private boolean hasWarningContent;//是否有提示内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        loadingView = findViewById(R.id.loading_view);
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvStartPoint = findViewById(R.id.tv_start_point);
        TextView tvEndPoint = findViewById(R.id.tv_end_point);
        llWarning = findViewById(R.id.ll_warning);
        tvWarning = findViewById(R.id.tv_warning);
        llRoute1 = findViewById(R.id.ll_route1);
        llRoute2 = findViewById(R.id.ll_route2);
        LinearLayout routeInfoCard = findViewById(R.id.route_info_card);
        FrameLayout serviceAreaIndicator = findViewById(R.id.service_area_indicator);
        llBackupWarning = findViewById(R.id.ll_backup_warning);
        tvBackupWarnText = findViewById(R.id.tv_backup_warn_text);
        btnStartNavi = findViewById(R.id.btn_start_navi);
        tabStandard = findViewById(R.id.tab_standard);
        tvStandardTime = findViewById(R.id.tv_standard_time);
        tvStandardDistance = findViewById(R.id.tv_standard_distance);
        tabBackup = findViewById(R.id.tab_backup);
        tvBackupTime = findViewById(R.id.tv_backup_time);
        tvBackupDistance = findViewById(R.id.tv_backup_distance);

        // The map view must receive onCreate with the saved state before getMap is called on it
        // below.
        mMapView = findViewById(R.id.navi_view);
        mMapView.onCreate(savedInstanceState);
        try {
            mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        } catch (AMapException e) {
            e.printStackTrace();
            finish();
            return;
        }
        mAmap = mMapView.getMap();
        // Every value that follows comes from this bundle, so the activity expects to be started
        // with extras.
        bundle = getIntent().getExtras();
        sList.clear();
        eList.clear();
        mpids = bundle.getStringArrayList("mpids");
        sList = bundle.getParcelableArrayList("startPoint");
        eList = bundle.getParcelableArrayList("endPoint");
        mWayPointList = bundle.getParcelableArrayList("wayPointList");
        strategy = bundle.getInt("strategy", 10);
        //车牌号
        carNumber = bundle.getString("carNumber");
        restriction = bundle.getBoolean("restriction", true);
        carType = bundle.getString("carType");
        vehicleAxis = bundle.getString("vehicleAxis");
        vehicleHeight = bundle.getString("vehicleHeight");
        vehicleLength = bundle.getString("vehicleLength");
        vehicleWidth = bundle.getString("vehicleWidth");
        vehicleLoad = bundle.getString("vehicleLoad");
        vehicleSize = bundle.getString("vehicleSize");
        String startLocationName = bundle.getString("startLocationName");
        String endLocationName = bundle.getString("endLocationName");
        //备用线路提示文字
        expandDesc = bundle.getString("expandDesc");
        //规避文字背景颜色
        backColor = bundle.getString("backColor");
        //规避文字颜色
        textColor = bundle.getString("textColor");
        //提示文字
        content = bundle.getString("content");
        // This flag drives the warning strip's visibility both here and whenever the user switches
        // back to the standard route.
        hasWarningContent = !TextUtils.isEmpty(content);

        if (!TextUtils.isEmpty(startLocationName)) {
            tvStartPoint.setText(startLocationName);
        }
        if (!TextUtils.isEmpty(endLocationName)) {
            tvEndPoint.setText(endLocationName);
        }
        // With no backup text, the backup warning row is hidden from the start. toggleRoute only
        // shows it for route 1 when the text is non-empty.
        if (!TextUtils.isEmpty(expandDesc)) {
            tvBackupWarnText.setText(expandDesc);
        } else {
            llBackupWarning.setVisibility(View.GONE);
        }
        // Defaults applied here mean planRoute always sends a car type and a vehicle size.
        if (TextUtils.isEmpty(carType)) {
            carType = "1";
        }
        if (TextUtils.isEmpty(vehicleSize)) {
            vehicleSize = "4";
        }
        // The custom colours are applied only when there is text to show. With no content, the
        // strip stays hidden and the colours are not parsed.
        if (hasWarningContent) {
            applyWarningStyle();
            tvWarning.setText(content);
            llWarning.setVisibility(View.VISIBLE);
        } else {
            llWarning.setVisibility(View.GONE);
        }
        // The bridge is looked up before the listener is registered, so callbacks that arrive
        // afterwards can already emit.
        initJsBridge();
        // Registering the listener is what leads to planning: onInitNaviSuccess calls planRoute.
        mAMapNavi.addAMapNaviListener(myNaviListener);
        mAMapNavi.setMultipleRouteNaviMode(true);
        mAmap.addOnPolylineClickListener(this);
        llRoute1.setOnClickListener(this);
        llRoute2.setOnClickListener(this);
        btnStartNavi.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // pathIds and pathList are still null at this point, so the route count is 0. Both tabs
        // and the start button are disabled, and the backup tab is greyed at half alpha until
        // routes arrive.
        updateRouteTabAvailability();
        // Pads the top card, the bottom route card and the service area indicator away from the
        // system bars.
        applySystemBarSpacing(findViewById(R.id.top_info_card), routeInfoCard, serviceAreaIndicator);

        // On map load the camera is centred on the first start point at zoom 15. Once routes are
        // drawn, drawRoutes(true) animates the camera to each route's bounds.
        mAmap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(sList.get(0).getLatitude(), sList.get(0).getLongitude()), 15);//这里是确定界面显示的位置
                mAmap.moveCamera(cameraUpdate);
            }
        });
    }

    /**
     * Tries the newer ReactHost first and falls back to ReactNativeHost's instance manager when
     * that returns no context. Only a ReactApplicationContext is accepted; any other result leaves
     * both fields as they were.
     */
    private void initJsBridge() {
        try {
            ReactApplication reactApplication = (ReactApplication) getApplication();
            ReactContext reactContextObj = reactApplication.getReactHost().getCurrentReactContext();
            if (reactContextObj == null) {
                reactContextObj = reactApplication.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
            }
            if (reactContextObj instanceof ReactApplicationContext) {
                reactContext = (ReactApplicationContext) reactContextObj;
                eventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            }
        } catch (Exception e) {
            // Keep navigation usable even if React Native bridge is not ready; event callbacks are best-effort.
            Log.w(TAG, "initJsBridge failed", e);
        }
    }

    /**
     * Adds the bar heights on top of the margins and padding from the layout. Each call adds them
     * again, and onCreate makes the only call shown. The top card is shifted only when its params
     * are LinearLayout params, and the indicator only when its params are FrameLayout params.
     */
    private void applySystemBarSpacing(View topInfoCard, View routeInfoCard, View serviceAreaIndicator) {
        if (topInfoCard == null) {
            return;
        }

        int statusBarHeight = getSystemBarHeight("status_bar_height");
        int navigationBarHeight = getSystemBarHeight("navigation_bar_height");

        if (topInfoCard.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topInfoCard.getLayoutParams();
            params.topMargin += statusBarHeight;
            topInfoCard.setLayoutParams(params);
        }

        if (routeInfoCard != null) {
            routeInfoCard.setPadding(
                    routeInfoCard.getPaddingLeft(),
                    routeInfoCard.getPaddingTop(),
                    routeInfoCard.getPaddingRight(),
                    routeInfoCard.getPaddingBottom() + navigationBarHeight
            );
        }

        if (serviceAreaIndicator != null && serviceAreaIndicator.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) serviceAreaIndicator.getLayoutParams();
            params.bottomMargin += navigationBarHeight;
            serviceAreaIndicator.setLayoutParams(params);
        }
    }

    // 动态获取状态栏和底部导航栏高度，获取不到时返回 0。
    private int getSystemBarHeight(String resourceName) {
        // getIdentifier returns 0 when no such system dimension exists, which is why only a
        // positive id is resolved.
        int resourceId = getResources().getIdentifier(resourceName, "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Applies the vehicle profile to the navi instance first, so that every calculation in the
     * chain uses it. It then starts the per-mpid calculation chain and, when the chain finishes,
     * stores the results and draws them.
     */
    private void planRoute() {
        //车辆相关信息
        if (carNumber != null) {
            AMapCarInfo carInfo = new AMapCarInfo();
            carInfo.setCarNumber(carNumber);
            carInfo.setRestriction(restriction);//设置限制信息
            carInfo.setCarType(carType);
            // Optional dimensions are set only when they were supplied. An empty string leaves the
            // SDK's own value in place.
            if (!TextUtils.isEmpty(vehicleAxis)) {
                carInfo.setVehicleAxis(vehicleAxis);//设置车辆车轴数
            }
            if (!TextUtils.isEmpty(vehicleHeight)) {
                carInfo.setVehicleHeight(vehicleHeight);//设置车辆车高
            }
            if (!TextUtils.isEmpty(vehicleLength)) {
                carInfo.setVehicleLength(vehicleLength);//设置车辆车长
            }
            if (!TextUtils.isEmpty(vehicleWidth)) {
                carInfo.setVehicleWidth(vehicleWidth);//设置车辆宽度
            }
            if (!TextUtils.isEmpty(vehicleLoad)) {
                carInfo.setVehicleLoad(vehicleLoad);//设置车辆承重
            }
            carInfo.setVehicleSize(vehicleSize);//设置车辆尺寸
            carInfo.setVehicleLoadSwitch(true);//设置限行时，是否将使用限高限宽限长限重数据
            mAMapNavi.setCarInfo(carInfo);//设置车辆信息
        }

        independentRouteCalculate(mpids, new MultiRouteCallback() {
            @Override
            public void onAllRoutesCalculated(List<Long> pathIds, List<AMapNaviPath> pathList) {
                // The loading view is hidden, and the tab state refreshed, before the empty check,
                // so the page stops loading even when no route succeeded.
                loadingView.setVisibility(View.GONE);
                AneAmapRouteActivity.this.pathList = pathList;
                AneAmapRouteActivity.this.pathIds = pathIds;
                updateRouteTabAvailability();
                // When every mpid failed or none was given, the tabs and start button stay
                // disabled from the refresh just above, and nothing is drawn.
                if (pathIds == null || pathIds.isEmpty() || pathList == null || pathList.isEmpty()) {
                    Log.w(TAG, "onAllRoutesCalculated returned no available routes");
                    return;
                }
                // The first successful route becomes the selected one, and drawing with true moves
                // the camera to the route bounds.
                routeId = pathIds.get(0);
                drawRoutes(true);
            }

        });
    }


    /**
     * A null or empty list completes at once with two empty lists, which planRoute's callback
     * treats as "no routes".
     */
    public void independentRouteCalculate(List<String> mpidList, MultiRouteCallback callback) {
        // 逐条计算 mpid 路线，上一条完成后再计算下一条
        if (mpidList == null || mpidList.isEmpty()) {
            if (callback != null) {
                callback.onAllRoutesCalculated(new ArrayList<>(), new ArrayList<>());
            }
            return;
        }
        calculateByIndex(0, mpidList, new ArrayList<>(), new ArrayList<>(), callback);
    }

    /**
     * Walks mpidList from index to the end, collecting one main path per successful mpid. The
     * callback fires exactly once, after the last entry.
     */
    private void calculateByIndex(int index,
                                  List<String> mpidList,
                                  List<Long> pathIds,
                                  List<AMapNaviPath> pathList,
                                  MultiRouteCallback callback) {
        if (index >= mpidList.size()) {
            if (callback != null) {
                callback.onAllRoutesCalculated(pathIds, pathList);
            }
            return;
        }

        String mpid = mpidList.get(index);

        // The restore option is set on the shared navi instance before each calculation, with the
        // FORCE type. After the chain ends, the option for the last mpid is still set.
        AMapNaviMpidRestoreOption option = new AMapNaviMpidRestoreOption();
        option.setMpid(mpid);
        option.setRestoreType(AMapNaviMpidRestoreType.FORCE);
        mAMapNavi.setMpidRestoreOption(option);

        // Only the first start and end points are used. The waypoints are rebuilt for each
        // calculation in the chain.
        NaviPoi start = new NaviPoi("起点", new LatLng(sList.get(0).getLatitude(), sList.get(0).getLongitude()), "");
        List<NaviPoi> wayPoints = new ArrayList<>();
        if (mWayPointList != null && !mWayPointList.isEmpty()) {
            for (NaviLatLng point : mWayPointList) {
                NaviPoi wayPoint = new NaviPoi("途经点", new LatLng(point.getLatitude(), point.getLongitude()), "");
                wayPoints.add(wayPoint);
            }
        }
        NaviPoi end = new NaviPoi("终点", new LatLng(eList.get(0).getLatitude(), eList.get(0).getLongitude()), "");

        mAMapNavi.independentCalculateRoute(
                start,
                end,
                wayPoints,
                10,
                1,
                new AMapNaviIndependentRouteListener() {
                    @Override
                    public void onIndependentCalculateSuccess(AMapNaviPathGroup pathGroup) {
                        // Only the main path of each returned group is kept, so each mpid
                        // contributes at most one route.
                        AMapNaviPath path = pathGroup.getMainPath();
                        pathIds.add(path.getPathid());
                        // pathIds, routeMpids and pathList each get one entry in the same step. A
                        // failed mpid adds to none of them, which keeps their indexes aligned.
                        routeMpids.add(mpid);
                        pathList.add(path);

                        // The route data event fires only when the first mpid succeeds. If that
                        // one fails, no "onCalculateRouteSuccessWithData" event is sent for the
                        // batch.
                        if (index == 0) {
                            WritableMap data = NaviUtil.formatRouteInfo(path, "route");
                            if (eventEmitter != null) {
                                eventEmitter.emit("onCalculateRouteSuccessWithData", data);
                            }
                        }

                        // The next calculation starts only from this callback, so at most one
                        // independent calculation is in flight at a time.
                        calculateByIndex(index + 1, mpidList, pathIds, pathList, callback);
                    }

                    @Override
                    public void onIndependentCalculateFail(AMapCalcRouteResult arg0) {
                        // 单条失败继续处理后续路线，避免整批路线因为某一项 mpid 失败而全部中断。
                        calculateByIndex(index + 1, mpidList, pathIds, pathList, callback);
                    }

                    @Override
                    public void onIndependentRoutePlanSuccess(AMapNaviPathGroup pathGroup) {
                        // A group reported through the plan-success callback is handled exactly
                        // like a calculate success.
                        onIndependentCalculateSuccess(pathGroup);
                    }
                });
    }

    public void changeRoute() {
    }

    @Override
    public void onLockMap(boolean arg0) {
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviCancel() {
        // Finishing here leaves noDestroy false, so onDestroy clears the restore option and
        // destroys the navi instance.
        finish();
    }

    @Override
    public void onAMapNaviViewExit() {

    }

    @Override
    public void onNaviMapMode(int arg0) {

    }

    @Override
    public void onNaviRouteHighlightChange(long routeId, int highlightType) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {
    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onBroadcastModeChanged(int arg0) {

    }

    @Override
    public void onControlMusicVolumeModeChanged(int musicVolumeMode) {

    }

    @Override
    public void onListenToVoiceDuringCallChanged(boolean listenVoice) {

    }

    @Override
    public void onEagleChanged(boolean open) {

    }


    @Override
    public void onDayAndNightModeChanged(int arg0) {
    }

    @Override
    public void onMapTypeChanged(int mapType) {
        Log.d(TAG, "onMapTypeChanged: " + mapType);
        // Night mode picks a dark grey and every other map type picks white. The same colour goes
        // to the status bar, the navigation bar and the window background.
        int newColor;
        if (mapType == MAP_TYPE_NIGHT) { //夜间模式
            newColor = Color.parseColor("#1d2024");
        } else {
            newColor = Color.WHITE;
        }

        // runOnUiThread runs the block directly when already on the UI thread, and otherwise posts
        // it there, because window changes must happen on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = getWindow();
                window.setStatusBarColor(newColor);
                window.setNavigationBarColor(newColor);
                getWindow().getDecorView().setBackgroundColor(newColor);
                // 判断是否为浅色调
                boolean isLight = isColorLight(newColor);
                // 设置状态栏图标为深色或白色
                setStatusBarIconColor(AneAmapRouteActivity.this, isLight);
            }
        });

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onNaviViewShowMode(int arg0) {
    }


    @Override
    public void onScaleAutoChanged(boolean arg0) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onStrategyChanged(int arg0) {

    }

    @Override
    public void onViewTypeChanged(AmapPageType viewMode) {
    }

    /**
     * Receives the parallel path id and path lists once, when a whole mpid batch has been
     * processed.
     */
    public interface MultiRouteCallback {
        void onAllRoutesCalculated(List<Long> pathIds, List<AMapNaviPath> pathList);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes every resource lookup for this activity use the
        // adjusted configuration.
        Context updatedContext = updateFontScale(newBase);
        super.attachBaseContext(updatedContext);
    }

    private Context updateFontScale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // With fontScale fixed at 1, the system font size setting does not enlarge text on this
        // page.
        configuration.fontScale = 1;
        return context.createConfigurationContext(configuration);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {


        super.onSaveInstanceState(outState);


        // The map view needs its state saved alongside the activity's, to match the onCreate call
        // that received savedInstanceState.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {


        super.onResume();
        // Retries the bridge lookup when onCreate found no context, for example when the React
        // runtime was not ready yet.
        if (reactContext == null || eventEmitter == null) {
            initJsBridge();
        }

        // Map rendering follows the activity lifecycle; the map view is resumed and paused
        // together with the activity.
        mMapView.onResume();
    }


    @Override
    protected void onPause() {


        super.onPause();

        mMapView.onPause();


    }

    @Override
    protected void onDestroy() {


        super.onDestroy();
        // This page's map view goes in every case. On a normal exit the mpid restore option is
        // dropped, navigation stopped and the shared navi instance destroyed after it.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (!noDestroy) {
            if (mAMapNavi != null) {
                mAMapNavi.clearMpidRestoreOption();
                mAMapNavi.stopNavi();
                AMapNavi.destroy();
            }

        }
    }


    /**
     * Most callbacks are left empty. Those with bodies either hide the loading view or forward a
     * payload to JavaScript under a fixed event name.
     */
    private final AMapNaviListener myNaviListener = new MyNaviListener() {
        @Override
        public void onInitNaviFailure() {
            // If the navi engine fails to initialise, planRoute never runs. The page stops loading
            // with both tabs and the start button still disabled.
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onInitNaviSuccess() {
            Log.e("======", "onInitNaviSuccess");
            // The only entry to planning: route calculation starts once the navi engine reports
            // that it is ready.
            planRoute();
        }


        // Forwards the result type and error fields as "onCalculateRouteSuccessType". The loading
        // view is hidden in any case.
        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
            loadingView.setVisibility(View.GONE);
            WritableMap map = Arguments.createMap();
            map.putInt("calcRouteType", result.getCalcRouteType());
            map.putString("errorDetail", result.getErrorDetail());
            map.putString("errorDescription", result.getErrorDescription());
            if (eventEmitter != null) {
                eventEmitter.emit("onCalculateRouteSuccessType", map);
            }
        }

        @Override
        public void onRoutePlanSuccess(AMapCalcRouteResult result) {
            // Plan-success results are reported through the same path and event as
            // calculate-success results.
            this.onCalculateRouteSuccess(result);
        }

        // The integer-code failure variant only hides the loading view and sends no event.
        @Override
        public void onCalculateRouteFailure(int arg0) {
            loadingView.setVisibility(View.GONE);
        }

        // The result-based failure variant sends "onCalculateRouteFailureType" with the same three
        // fields as the success event.
        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult result) {
            Log.e("=======", "onCalculateRouteFailure");
            loadingView.setVisibility(View.GONE);

            WritableMap map = Arguments.createMap();
            map.putInt("calcRouteType", result.getCalcRouteType());
            map.putString("errorDetail", result.getErrorDetail());
            map.putString("errorDescription", result.getErrorDescription());
            if (eventEmitter != null) {
                eventEmitter.emit("onCalculateRouteFailureType", map);
            }


        }

        @Override
        public void notifyParallelRoad(int arg0) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] arg0) {

        }

        // Arrival and navigation start are both sent as the plain string payload of a single
        // "onNaviType" event.
        @Override
        public void onArriveDestination() {
            if (eventEmitter != null) {
                eventEmitter.emit("onNaviType", "onArriveDestination");
            }

        }

        @Override
        public void onArrivedWayPoint(int arg0) {

        }


        @Override
        public void onGpsOpenStatus(boolean enabled) {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviinfo) {
        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] arg0) {

        }

        @Override
        public void updateIntervalCameraInfo(AMapNaviCameraInfo arg0, AMapNaviCameraInfo arg1, int arg2) {

        }


        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
        }

        @Override
        public void showCross(AMapNaviCross amapNaviCross) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] bytes, byte[] bytes1) {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo laneInfo) {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {

        }

        @Override
        public void onStartNavi(int arg0) {
            if (eventEmitter != null) {
                eventEmitter.emit("onNaviType", "onStartNavi");
            }
        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {
            // toLocationJSON returns null for a null location, and that null is emitted as the
            // payload.
            if (eventEmitter != null) {
                eventEmitter.emit("onLocationChange", toLocationJSON(location));
            }
        }


        @Override
        public void onGetNavigationText(String arg0) {
        }

        @Override
        public void onGetNavigationText(int arg0, String arg1) {
        }

        @Override
        public void onStopNavi() {

        }

        // The payload is a map with the single key "isWeak".
        @Override
        public void onGpsSignalWeak(boolean isWeak) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("isWeak", isWeak);
            if (eventEmitter != null) {
                eventEmitter.emit("onGpsSignalWeak", map);
            }
        }


        @Override
        public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {

        }

        @Override
        public void onInnerNaviInfoUpdate(InnerNaviInfo[] innerNaviInfo) {

        }

        @Override
        public void onUpdateGpsSignalStrength(int strength) {

        }


        // Copies the route notification fields one for one into the map. notifyType and distance
        // are sent as ints, and the coordinates as doubles.
        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
            WritableMap map = Arguments.createMap();
            map.putInt("notifyType", aMapNaviRouteNotifyData.getNotifyType());
            map.putString("reason", aMapNaviRouteNotifyData.getReason());
            map.putString("roadName", aMapNaviRouteNotifyData.getRoadName());
            map.putString("subTitle", aMapNaviRouteNotifyData.getSubTitle());
            map.putInt("distance", aMapNaviRouteNotifyData.getDistance());
            map.putDouble("latitude", aMapNaviRouteNotifyData.getLatitude());
            map.putDouble("longitude", aMapNaviRouteNotifyData.getLongitude());
            if (eventEmitter != null) {
                eventEmitter.emit("onNaviRouteNotify", map);
            }
        }


        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        @Override
        public void onPlayRing(int i) {

        }

        @Override
        public void onUpdateTmcStatus(NaviCongestionInfo naviCongestionInfo) {

        }

        @Override
        public void onSuggestChangePath(long oriPathID, long destPathID, int suggestType, String reason) {

        }

        @Override
        public void onUpdatePathSituation(AMapNaviPathSituationInfo[] aMapNaviPathSituationInfos) {

        }

        @Override
        public void onSelectRouteId(int pathId) {
            Log.e(TAG, "onSelectRouteId" + pathId);
        }

        @Override
        public void onUpdateNaviPath() {
            Log.e(TAG, "onUpdateNaviPath");
        }

        @Override
        public void updateBackupPath(NaviPath[] naviPaths) {
            Log.e(TAG, "updateBackupPath");
        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {

        }

        @Override
        public void hideModeCross() {

        }
    };


    /**
     * A success map carries errCode 1.0 and the location fields. Any exception while reading them
     * yields a map with errCode -1 and the exception message instead.
     */
    private WritableMap toLocationJSON(final AMapNaviLocation location) {
        if (location == null) {
            return null;
        }
        try {
            WritableMap json = Arguments.createMap();
            json.putDouble("errCode", 1.0);
            json.putDouble("accuracy", location.getAccuracy());
            json.putDouble("altitude", location.getAltitude());
            json.putDouble("bearing", location.getBearing());
            json.putInt("curLinkIndex", location.getCurLinkIndex());
            // The key names are fixed strings and are sent exactly as written here.
            json.putInt("cururPointIndex", location.getCurPointIndex());
            json.putInt("cururStepIndex", location.getCurStepIndex());
            json.putInt("locationType", location.getLocationType());
            json.putDouble("speed", location.getSpeed());
            // The boxed time is unboxed to a double. A null time or coordinate throws inside the
            // try, so the error map is returned.
            Long time = location.getTime();
            json.putDouble("time", time);
            json.putBoolean("isMatchNaviPath", location.isMatchNaviPath());
            NaviLatLng coord = location.getCoord();
            json.putDouble("latitude", coord.getLatitude());
            json.putDouble("longitude", coord.getLongitude());
            return json;
        } catch (Exception e) {
            WritableMap map = Arguments.createMap();
            map.putString("errorMsg", e.getMessage());
            map.putDouble("errCode", -1);
            return map;
        }
    }


    /**
     * Same result shape as toLocationJSON: errCode 1.0 with the fields, or errCode -1 with the
     * message. pathId is sent as a double.
     */
    private WritableMap toNaviInfoJSON(final NaviInfo info) {
        if (info == null) {
            return null;
        }
        try {
            WritableMap json = Arguments.createMap();
            json.putDouble("errCode", 1.0);
            json.putInt("curLink", info.getCurLink());
            json.putInt("curPoint", info.getCurPoint());
            json.putString("currentRoadName", info.getCurrentRoadName());
            json.putInt("curStep", info.getCurStep());
            json.putInt("curStepRetainDistance", info.getCurStepRetainDistance());
            json.putInt("curStepRetainTime", info.getCurStepRetainTime());
            json.putInt("iconType", info.getIconType());
            json.putInt("naviType", info.getNaviType());
            json.putString("nextRoadName", info.getNextRoadName());
            json.putDouble("pathId", info.getPathId());
            json.putInt("pathRetainDistance", info.getPathRetainDistance());
            json.putInt("pathRetainTime", info.getPathRetainTime());
            json.putInt("routeRemainLightCount", info.getRouteRemainLightCount());

            // The via-point array and the avoidance info are added only when present. Each via
            // point contributes its distance and time.
            AMapNaviToViaInfo[] toViaInfo = info.getToViaInfo();
            if (toViaInfo != null) {
                int toViaInfoCount = toViaInfo.length;
                WritableArray toViaInfoJSON = Arguments.createArray();
                for (int i = 0; i < toViaInfoCount; i++) {
                    AMapNaviToViaInfo toViaInfo_i = toViaInfo[i];
                    WritableMap toViaInfoJSON_i = Arguments.createMap();
                    toViaInfoJSON_i.putInt("distance", toViaInfo_i.getDistance());
                    toViaInfoJSON_i.putInt("time", toViaInfo_i.getTime());
                    toViaInfoJSON.pushMap(toViaInfoJSON_i);
                }
                json.putArray("toViaInfo", toViaInfoJSON);
            }

            // The avoidance fields are read directly. Each of the 2D and 3D coordinates is added
            // only when it is non-null.
            AMapNotAvoidInfo notAvoidInfo = info.getNotAvoidInfo();
            if (notAvoidInfo != null) {
                WritableMap notAvoidInfoJSON = Arguments.createMap();
                notAvoidInfoJSON.putInt("distToCar", notAvoidInfo.distToCar);
                notAvoidInfoJSON.putInt("forbidType", notAvoidInfo.forbidType);
                notAvoidInfoJSON.putInt("type", notAvoidInfo.type);
                notAvoidInfoJSON.putBoolean("valid", notAvoidInfo.valid);
                NaviLatLng coord2D = notAvoidInfo.coord2D;
                NaviLatLng coord3D = notAvoidInfo.coord3D;
                if (coord2D != null) {
                    WritableMap coordJSON = Arguments.createMap();
                    coordJSON.putDouble("latitude", coord2D.getLatitude());
                    coordJSON.putDouble("longitude", coord2D.getLongitude());
                    notAvoidInfoJSON.putMap("coord2D", coordJSON);
                }
                if (coord3D != null) {
                    WritableMap coordJSON = Arguments.createMap();
                    coordJSON.putDouble("latitude", coord3D.getLatitude());
                    coordJSON.putDouble("longitude", coord3D.getLongitude());
                    notAvoidInfoJSON.putMap("coord3D", coordJSON);
                }
                json.putMap("notAvoidInfo", notAvoidInfoJSON);
            }
            return json;
        } catch (Exception e) {
            WritableMap map = Arguments.createMap();
            map.putString("errorMsg", e.getMessage());
            map.putDouble("errCode", -1);
            return map;
        }
    }


    /**
     * pathRetainTime is a remaining duration in seconds, added to now to get an estimated
     * arrival, which is compared with the planned time. For example, at 10:00:00 with
     * pathRetainTime 3600 and a plan of 11:30:00, the difference is 1800 s. That gives data
     * 0,0,3,0,0,0 and sign false. The method returns null when planArriveTime does not parse.
     */
    public Map<String, Object> calculateTimeDifference(long pathRetainTime, String planArriveTime) {
        // Convert pathRetainTime from seconds to milliseconds
        long pathRetainMillis = pathRetainTime * 1000L;

        // Get current time in milliseconds
        long currentTimeMillis = System.currentTimeMillis();

        // Offset the current time by pathRetainTime
        long estimatedArrivalMillis = currentTimeMillis + pathRetainMillis;

        // Parse planArriveTime to milliseconds
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The planned time must match "yyyy-MM-dd HH:mm:ss" in the default locale. Any parse
        // failure makes the method return null instead of a map.
        long planArriveTimeMillis = 0;
        try {
            Date planArriveDate = dateFormat.parse(planArriveTime);
            planArriveTimeMillis = planArriveDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        // Calculate the difference in milliseconds
        long differenceInMillis = planArriveTimeMillis - estimatedArrivalMillis;

        // Convert difference to seconds
        long differenceInSeconds = differenceInMillis / 1000;

        // Determine if the result is positive or negative
        boolean isNegative = differenceInSeconds < 0;

        // Convert the difference to a time-format string
        long hours = Math.abs(differenceInSeconds) / 3600;
        // The absolute seconds are split into hours, minutes and seconds. For example, 3725 s
        // gives 1 h, 2 min and 5 s; the sign is kept separately in isNegative.
        long minutes = (Math.abs(differenceInSeconds) % 3600) / 60;
        long seconds = Math.abs(differenceInSeconds) % 60;

        // Format hours, minutes, and seconds to two digits
        String formattedHours = String.format("%02d", hours).split("")[0];
        String formattedHours2 = String.format("%02d", hours).split("")[1];
        String formattedMinutes = String.format("%02d", minutes).split("")[0];
        String formattedMinutes2 = String.format("%02d", minutes).split("")[1];
        String formattedSeconds = String.format("%02d", seconds).split("")[0];
        String formattedSeconds2 = String.format("%02d", seconds).split("")[1];
        Map<String, Object> map = new HashMap<>();
        map.put("sign", isNegative);
        // "data" holds the tens and units digit of hours, minutes and seconds, in that order.
        // split("") breaks each padded string into single characters, so 1 h 2 min 5 s gives
        // 0,1,0,2,0,5.
        String[] formattedData = {formattedHours, formattedHours2, formattedMinutes, formattedMinutes2, formattedSeconds, formattedSeconds2};
        map.put("data", formattedData); // 将时间格式的字符串放入 map
        return map;
    }

    /**
     * Converts a time string in any of the listed patterns to "MM-dd HH:mm" in the default locale.
     * It returns an empty string when no pattern matches.
     */
    public String formatPlanArriveTime(String inputTime) {
        String[] possibleFormats = {
                "yyyy-MM-dd HH:mm:ss",
                "yyyy/MM/dd HH:mm:ss",
                "MM-dd-yyyy HH:mm",
                "MM/dd/yyyy HH:mm",
                "yyyy-MM-dd'T'HH:mm:ss.SSSX"
        };

        // Target format
        SimpleDateFormat targetFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

        // The patterns are tried in array order and the first one that parses wins.
        // SimpleDateFormat.parse(String) needs only a matching prefix, so text after a matched
        // prefix is ignored.
        for (String format : possibleFormats) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.getDefault());
            try {
                Date date = parser.parse(inputTime);
                return targetFormat.format(date);
            } catch (ParseException e) {
                // Continue trying next format
            }
        }

        return "";
    }

    // 设置状态栏图标颜色为深色或白色
    private void setStatusBarIconColor(Activity activity, boolean isDarkIcons) {
        // The current visibility flags are read and only the light-status-bar bit is changed, so
        // any other system UI flags are kept.
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isDarkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    // 判断颜色是否为浅色
    public static boolean isColorLight(int color) {
        // Uses luma weights of 0.299, 0.587 and 0.114. White gives brightness 1, so it returns
        // true. The night colour gives (29*0.299 + 32*0.587 + 36*0.114) / 255 ≈ 0.12, so 1 − 0.12
        // is not below 0.5 and it returns false.
        int red = Color.red(color); // 获取红色通道值
        int green = Color.green(color); // 获取绿色通道值
        int blue = Color.blue(color); // 获取蓝色通道值

        // 计算颜色的亮度
        double brightness = (red * 0.299 + green * 0.587 + blue * 0.114) / 255;

        // 判断亮度是否大于0.5，若是则为浅色
        return 1 - brightness < 0.5;
    }

    //绘制路线
    ArrayList<RouteOverLay> routeOverlays = new ArrayList<RouteOverLay>();
    /**
     * Grows on every highlight and is never reset. The route selected most recently therefore
     * always gets the largest z-index and is drawn above the others.
     */
    private int zindex = 1;

    /**
     * Redraws the routes while leaving the camera where it is.
     */
    private void drawRoutes() {
        drawRoutes(false);
    }

    /**
     * Removes the previous overlays before adding new ones, so redraws do not stack. The overlays
     * are stored in routeOverlays at the same indexes as pathIds and pathList, up to the smaller
     * of their sizes.
     */
    private void drawRoutes(boolean animateCamera) {
        clearRouteOverLay();
        if (pathIds == null || pathList == null) {
            updateRouteTabAvailability();
            return;
        }
        int routeCount = Math.min(pathIds.size(), pathList.size());
        updateRouteTabAvailability();
        for (int i = 0; i < routeCount; i++) {
            long pathId = pathIds.get(i);
            AMapNaviPath path = pathList.get(i);
            RouteOverLay routeOverLay = new RouteOverLay(mAmap, path, this);
            routeOverLay.setTrafficLine(true);
            // The selected route is drawn opaque with a fresh, highest z-index. Every other route
            // is drawn at 0.4 transparency.
            if (routeId == pathId) {
                // 选中这条主路线
                // 设置选中路线透明度为 1.0
                // 设置 Z 变量自增，使其拥有最大的 Z 值
                routeOverLay.setTransparency(1.0f);
                routeOverLay.setZindex(zindex++);

            } else {
                // 其他设置透明度 0.4
                routeOverLay.setTransparency(0.4f);
            }
            routeOverLay.addToMap();
            routeOverlays.add(routeOverLay);
            // When animation is requested, the camera is animated to the bounds of every drawn
            // route in turn.
            if (animateCamera) {
                animateCameraMap(path, 0);
            }

            int allLength = path.getAllLength();
            int allTime = path.getAllTime();
            String tempDistance = NaviUtil.formatKM(allLength);
            String tempTime = NaviUtil.getPathAllTime(allTime);

            // Index 0 fills the standard tab and every later index writes into the backup tab.
            // With three routes, the third route's time and distance replace the second's.
            if (i == 0) {
                tabStandard.setText("标准线路");
                tvStandardTime.setText(tempTime);
                tvStandardDistance.setText(tempDistance);
            } else {
                tabBackup.setText("备用线路");
                tvBackupTime.setText(tempTime);
                tvBackupDistance.setText(tempDistance);
            }
        }

        // Tells the navi instance which path is the main one, but only when at least one route was
        // drawn.
        if (routeCount > 0) {
            mAMapNavi.selectMainPathID(routeId);
        }
    }

    private void animateCameraMap(AMapNaviPath path, int padding) {
        if (path == null) {
            return;
        }
        LatLngBounds latLngBounds = path.getBoundsForPath();
        // Each edge gets 50 dp plus padding, converted to pixels. The bottom edge adds another 30,
        // which is added after conversion and is therefore in raw pixels.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(
                latLngBounds,
                NaviUtil.dp2px(this, 50 + padding),
                NaviUtil.dp2px(this, 50 + padding),
                NaviUtil.dp2px(this, 50 + padding),
                NaviUtil.dp2px(this, 50 + padding) + 30
        );
        // The camera move animates over 300 ms and has no completion callback.
        mAmap.animateCamera(cameraUpdate, 300, null);
    }

    /**
     * Destroys each overlay's map objects before emptying the list, so no stale lines remain on
     * the map.
     */
    private void clearRouteOverLay() {
        for (int i = 0; i < routeOverlays.size(); i++) {
            routeOverlays.get(i).destroy();
        }
        routeOverlays.clear();
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        Log.e(TAG, "onPolylineClick: " + polyline.getId());
        for (int i = 0; i < routeOverlays.size(); i++) {
            RouteOverLay routeOverLay = routeOverlays.get(i);
            if (routeOverLay != null) {
                List<String> polylineIdList = routeOverLay.getPolylineIdList();
                // Each overlay lists the ids of its own polylines. The index of the overlay that
                // owns the tapped line is the route index passed to toggleRoute.
                if (polylineIdList.contains(polyline.getId())) {
                    toggleRoute(i);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The standard tab selects index 0 and the backup tab selects index 1. toggleRoute ignores
        // an index beyond the routes that exist.
        if (v.getId() == R.id.ll_route1) {
            toggleRoute(0);
        } else if (v.getId() == R.id.ll_route2) {
            toggleRoute(1);
        } else if (v.getId() == R.id.btn_start_navi) {
            // Taps made before the calculation chain has reported are ignored.
            if (pathIds == null || mpids == null) {
                Log.w(TAG, "Start navigation ignored because routes are not ready");
                return;
            }
            Intent naviIntent = new Intent(this, AneAmapNaviActivity.class);
            // Position i in pathIds is matched to position i in routeMpids, which skips failed mpids.
            int index = pathIds.indexOf(routeId);
            // A negative index means routeId is not among the calculated paths.
            if (index < 0 || index >= routeMpids.size()) {
                Log.w(TAG, "Start navigation ignored because selected route is invalid. index=" + index);
                return;
            }
            String mpid = routeMpids.get(index);

            // The chosen mpid is reported to JavaScript before the navigation screen starts.
            if (eventEmitter != null) {
                eventEmitter.emit("onSelectedMpid", mpid);
            }

            // The original extras bundle is extended with the chosen mpid and a flag, then handed
            // to the navigation activity in full.
            bundle.putString("mpid", mpid);
            bundle.putBoolean("fromSelectRoutePage", true);
            naviIntent.putExtras(bundle);
            startActivity(naviIntent);
            // Set before finish() so that onDestroy skips the navi teardown. The shared AMapNavi
            // instance, its listener and the last mpid restore option stay in place for the
            // navigation activity just started. Leaving the page by back or cancel leaves this
            // false and tears everything down.
            noDestroy = true;
            finish();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Each colour is applied independently, so a valid text colour still takes effect when the
     * background colour is invalid.
     */
    private void applyWarningStyle() {
        Integer warningBackgroundColor = parseColorSafe(backColor);
        if (warningBackgroundColor != null) {
            llWarning.setBackgroundColor(warningBackgroundColor);
        }
        Integer warningTextColor = parseColorSafe(textColor);
        if (warningTextColor != null) {
            tvWarning.setTextColor(warningTextColor);
        }
    }

    /**
     * Accepts anything Color.parseColor understands, such as "#RRGGBB" or "#AARRGGBB". Empty or
     * unparsable input returns null, and the caller then keeps the layout default.
     */
    private Integer parseColorSafe(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Invalid color value: " + color, e);
            return null;
        }
    }

    // 在标准线路和备用线路之间切换
    private void toggleRoute(int index) {
        // Ignores taps until the calculation results have been stored.
        if (pathIds == null || routeOverlays == null) {
            Log.w(TAG, "toggleRoute ignored because route data is not ready");
            return;
        }
        // Both a path id and a drawn overlay are needed at an index before it can be selected.
        int routeCount = Math.min(pathIds.size(), routeOverlays.size());
        if (index < 0 || index >= routeCount) {
            Log.w(TAG, "toggleRoute ignored. routeIndex=" + index + ", availableRouteCount=" + routeCount);
            return;
        }
        // Choosing the route that is already selected changes nothing, so it also keeps zindex
        // from growing.
        if (routeId == pathIds.get(index)) {
            return;
        }
        // 线路id记录到本地
        routeId = pathIds.get(index);
        // Only routeId and the on-screen styling change here. selectMainPathID is not called
        // again, and the start button finds the chosen route through routeId.
        int orange = Color.parseColor("#FF7A00");
        int black = Color.parseColor("#222222");
        int grey = Color.parseColor("#888888");
        Drawable unselected = getResources().getDrawable(R.drawable.tab_unselected_bg);
        Drawable selected = getResources().getDrawable(R.drawable.tab_selected_bg);
        // Selecting the standard route raises overlay 0 and dims overlay 1, if a second overlay
        // exists. It restores the content warning when there is one and hides the backup warning.
        if (index == 0) {
            // 临时线路透明度修改值
            routeOverlays.get(0).setTransparency(1.0f);
            routeOverlays.get(0).setZindex(zindex++);
            if (routeCount > 1) {
                routeOverlays.get(1).setTransparency(0.4f);
            }
            tabStandard.setTextColor(orange);
            tvStandardTime.setTextColor(orange);
            tvStandardDistance.setTextColor(orange);
            llRoute1.setBackground(selected);
            tabBackup.setTextColor(grey);
            tvBackupTime.setTextColor(black);
            tvBackupDistance.setTextColor(grey);
            llRoute2.setBackground(unselected);
            if (hasWarningContent) {
                llWarning.setVisibility(View.VISIBLE);
            } else {
                llWarning.setVisibility(View.GONE);
            }
            llBackupWarning.setVisibility(View.GONE);
        } else {
            // 临时线路透明度修改值
            routeOverlays.get(0).setTransparency(0.4f);
            // Selecting the backup route raises overlay 1 and dims overlay 0. It always hides the
            // content warning and shows the backup warning only when expandDesc has text.
            routeOverlays.get(1).setTransparency(1.0f);
            routeOverlays.get(1).setZindex(zindex++);
            tabBackup.setTextColor(orange);
            tvBackupTime.setTextColor(orange);
            tvBackupDistance.setTextColor(orange);
            llRoute2.setBackground(selected);
            tabStandard.setTextColor(grey);
            tvStandardTime.setTextColor(black);
            tvStandardDistance.setTextColor(grey);
            llRoute1.setBackground(unselected);
            llWarning.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(expandDesc)) {
                llBackupWarning.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Counts the usable routes as the smaller of the two list sizes, or 0 while either list is
     * null. For example, one route enables the standard tab and the start button but leaves the
     * backup tab disabled at half alpha.
     */
    private void updateRouteTabAvailability() {
        int availableRouteCount = pathIds == null || pathList == null
                ? 0
                : Math.min(pathIds.size(), pathList.size());
        boolean hasBackup = availableRouteCount > 1;
        llRoute1.setEnabled(availableRouteCount > 0);
        llRoute2.setEnabled(hasBackup);
        llRoute2.setAlpha(hasBackup ? 1.0f : 0.5f);
        btnStartNavi.setEnabled(availableRouteCount > 0);

        // Without a backup route, the backup tab gets the grey unselected styling and its warning
        // row is hidden, whatever was shown before.
        if (!hasBackup) {
            llRoute2.setBackground(getResources().getDrawable(R.drawable.tab_unselected_bg));
            tabBackup.setTextColor(Color.parseColor("#888888"));
            tvBackupTime.setTextColor(Color.parseColor("#888888"));
            tvBackupDistance.setTextColor(Color.parseColor("#888888"));
            llBackupWarning.setVisibility(View.GONE);
        }
    }



    @Override
    public void onBackPressed() {
        // Back closes the page directly. noDestroy is still false at this point, so onDestroy
        // tears down the navi instance.
        finish();
    }



};
