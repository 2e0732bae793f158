/*
 * Runs a full-screen driving-navigation session on the AMap SDK inside a React Native activity,
 * and relays navigation events to JavaScript as device events. onCreate reads route points,
 * vehicle data and an overlay-context JSON from intent extras and registers two SDK listeners.
 * Route planning starts either at once or after the SDK reports init success, and a successful
 * calculation starts navigation. Each navigation-info update feeds three features that share the
 * stored remaining time and distance: an arrival-delay check that can open a warning sheet and
 * speak through its own TextToSpeech engine, a bottom-sheet menu that opens React overlay pages in
 * another activity, and a service-area list whose distances shrink as the car moves. A static
 * currentInstance lets other code reach the live activity.
 */
package com.pelvaro.amap.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviProListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.enums.AMapNaviMpidRestoreType;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.enums.SecureFieldsType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviDriveComfort;
import com.amap.api.navi.model.AMapNaviDriveEvent;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviMpidRestoreOption;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathSituationInfo;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviSituationInfo;
import com.amap.api.navi.model.AMapNaviToViaInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.AMapServiceAreaDetailInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.view.statusbar.NavigationStatusBarView;
import com.pelvaro.amap.navi.pagecontrol.SinglePageActivity;
import com.pelvaro.amap.navi.util.NaviUtil;
import com.pelvaro.amap.navi.widget.FlowLayout;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapNaviViewListener so the SDK's map view reports map-type changes, cancel and other
 * view events here. Most of these callbacks have empty bodies; only onMapTypeChanged, onNaviCancel
 * and onNaviBackClick affect behaviour.
 */
public class AneAmapNaviActivity extends ReactActivity implements AMapNaviViewListener {
    private static final String TAG = "AneAmapNaviActivity";
    private static final int MAP_TYPE_DAY = 4;
    /**
     * A service area whose remaining distance is this many metres or less counts as passed and is
     * dropped. buildDisplayServiceAreaInfos keeps only entries strictly above it, and the
     * conversion and live refresh drop entries at or below it.
     */
    private static final int SERVICE_AREA_PASSED_THRESHOLD_M = 500;
    /**
     * Largest drop in remaining route distance, in metres, that one sampled live refresh accepts.
     * A larger jump, such as after a reroute, skips the update and only moves the baseline.
     */
    private static final int SERVICE_AREA_LIVE_STEP_CAP_M = 5000;

    private AMapNaviView mAMapNaviView;
    private FrameLayout container;
    private FrameLayout btnShowPopup;
    private TextView tvShowPopup;
    private FrameLayout btnGuide;
    private FrameLayout serviceAreaContainer;
    private View serviceAreaView;
    /**
     * Set true when the list is shown. It turns false only when the slide-down animation ends, so
     * during that animation the list still counts as visible.
     */
    private boolean isServiceAreaViewVisible = false;

    // JS-RN bridge fields
    private ReactApplicationContext reactContext;
    /**
     * Both stay null until initJsBridge finds a live React context. onResume tries again, and
     * emitJsEvent falls back to the module's global emitter when a direct emit is not possible.
     */
    private DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;
    /**
     * Written by the map-type callback and read by the delayed decor-view posts and by the focus
     * and resume handlers, so each of them reapplies the last chosen shade.
     */
    private volatile boolean statusBarDarkIcons = true; // 当前状态栏图标是否为深色（true=深色图标）
    /**
     * onMapTypeChanged picks the dark palette only for this index; every other index gets the
     * white one.
     */
    private static final int MAP_TYPE_NIGHT = 3;
    private FrameLayout naviToastContainer;
    private LinearLayout naviToastContentView;
    private TextView naviToastIconView;
    private TextView naviToastMessageView;
    private SharedPreferences prefs;
    private boolean guideShown;
    /**
     * Three service-area sources, in falling priority for buildDisplayServiceAreaInfos:
     * currentServiceAreaInfos (remaining areas, used with their distances as given),
     * fullRouteServiceAreaInfos (the whole route, shifted by the distance travelled), and these
     * basic entries converted from onServiceAreaUpdate.
     */
    private AMapServiceAreaDetailInfo.ServiceAreaInfo[] basicServiceAreaInfos;
    /**
     * The same list object that was handed to the adapter at show time. The live refresh edits it
     * in place and then passes it to updateData, which copies it into the adapter's own list.
     */
    private List<AMapServiceAreaDetailInfo.ServiceAreaInfo> serviceAreaDisplayList;
    private ServiceAreaAdapter serviceAreaAdapter;
    private AMapServiceAreaDetailInfo.ServiceAreaInfo[] fullRouteServiceAreaInfos;
    private AMapServiceAreaDetailInfo.ServiceAreaInfo[] currentServiceAreaInfos;
    /**
     * Remaining route distance in metres from the latest navi info, or -1 before the first update.
     * computeTraveledDistance and the live refresh both do nothing while it is negative.
     */
    private volatile int latestPathRetainDistance = -1;
    /**
     * Set at start from the overlay-context key serviceAreaLiveDistanceEnabled, or later through
     * setServiceAreaLiveDistanceEnabled.
     */
    private volatile boolean serviceAreaLiveDistanceEnabled = true;
    /**
     * True when the list on screen was built from full-route data shifted by the distance
     * travelled. The live refresh then recomputes the whole list instead of subtracting one step
     * at a time.
     */
    private boolean serviceAreaViewUsesFullRouteFallback = false;
    /**
     * Remaining route distance at the previous sampled refresh; -1 means there is no baseline. A
     * route change resets it, so the first sample after a reroute only records a new baseline.
     */
    private int serviceAreaLastRemainTotal = -1;
    /**
     * Counts navi info updates that pass the visibility checks, and only every fifth one does
     * work. Example: ticks 1 to 4 return early and tick 5 goes on.
     */
    private int serviceAreaRefreshTick = 0;
    /**
     * Tracks whether SDK speech was last stopped through stopSpeak or started through startSpeak.
     * The delay warning reads it to decide whether SDK speech must be restored afterwards.
     */
    private boolean voiceMuted = false;

    /**
     * Copy of the last location map sent to JS. It is cloned before each later emit, because a
     * WritableMap that has been sent across the bridge cannot be sent again.
     */
    private WritableMap locationJSON;

    private BottomSheetDialog moreMenuDialog;
    private GridLayout moreMenuGridView;
    private TextView moreMenuWarnTitleView;
    private TextView moreMenuWarnDiffView;
    private ImageView moreMenuWarnIconView;
    private View moreMenuFeeContainer;
    private TextView moreMenuFeeTextView;
    /**
     * Raw JSON from the intent. getOverlayContextObject parses it again on every call, and a parse
     * failure gives an empty object rather than an error.
     */
    private String overlayContextJson = "{}";
    /**
     * Planned arrival text, parsed as yyyy-MM-dd HH:mm:ss by calculateTimeDifference. When it is
     * empty, the delay checks and the menu's warning header are skipped.
     */
    private String plannedArrivalTime = "";
    /**
     * Remaining route time in seconds from the latest navi info. The menu's warning header appears
     * only once this is positive.
     */
    private long latestPathRetainTime = -1L;
    /**
     * When true, the shared bottom sheet shows only the delay header, with the fee row and
     * function grid hidden. Dismissing the sheet clears it every time.
     */
    private boolean moreMenuWarnOnlyMode = false;
    /**
     * A separate engine from the SDK's built-in voice. It is set back to null if initialisation
     * fails, and every use checks for null.
     */
    private TextToSpeech delayWarningTts;

    /**
     * Start time of the current run of late estimates. Any on-time estimate clears it, so the
     * five-minute rule counts only unbroken lateness.
     */
    private Long delayStartTimestamp = null;
    /**
     * Blocks further prompts until an on-time estimate (or missing info or planned time) resets
     * it, so one continuous late period gives at most one prompt.
     */
    private boolean hasShownDelayPrompt = false;
    /**
     * Hour of day of the last prompt; a new prompt needs a different hour.
     */
    private Integer lastDelayRemindHour = null;
    /**
     * Lateness must last longer than these five minutes before a prompt.
     */
    private static final long DELAY_LIMIT_MS = 5 * 60 * 1000L;
    /**
     * Epoch millis of the last jam-evidence action, taken from the overlay context or from JS.
     * Within 90 seconds of it the menu item is disabled.
     */
    private Long jamEvidenceTime = null;
    /**
     * Three states: null means nothing is known and does not disable the item, and false disables
     * it.
     */
    private Boolean jamEvidenceEnabled = null;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the TTS progress listener. While it is true, an on-time estimate does not dismiss the
     * warning sheet.
     */
    private boolean delayWarningSpeaking = false;
    /**
     * Set just before speaking, and true only when SDK speech was not muted. The first of onDone,
     * onError, onStop, a failed speak call or the watchdog restores SDK speech and clears it.
     */
    private boolean delayWarningShouldResumeNaviSpeak = false;
    /**
     * Fallback for when no TTS callback arrives. speakDelayWarning schedules it, and onDone,
     * onError and onStop each cancel it. When it runs, it resumes SDK speech if needed, clears
     * both speaking flags and closes a warning-only sheet.
     */
    private final Runnable delayResumeWatchdog = () -> {
        if (delayWarningShouldResumeNaviSpeak) {
            startSpeak();
        }
        delayWarningShouldResumeNaviSpeak = false;
        delayWarningSpeaking = false;
        if (moreMenuWarnOnlyMode && moreMenuDialog != null && moreMenuDialog.isShowing()) {
            moreMenuDialog.dismiss();
        }
    };

    /**
     * Loop that repeats once a second and rebuilds the whole sheet content while the sheet shows.
     * It stops rescheduling itself once the dialog is gone, and the dismiss listener also removes
     * it.
     */
    private final Runnable moreMenuRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
                bindMoreMenuData(getNativeMoreMenuItems());
                mainHandler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Kept in a field so showNativeToast can cancel a pending hide before it schedules a new one.
     */
    private final Runnable hideNaviToastRunnable = () -> hideNativeToast();

    private AMapNavi mAMapNavi = null;

    /**
     * Route inputs, filled from intent extras in onCreate and used by planRoute. The start, end
     * and waypoint lists replace these initial empty lists, and getParcelableArrayList gives null
     * for a missing extra.
     */
    private String mpid = "";
    protected int strategy;
    protected List<NaviLatLng> sList = new ArrayList<>();
    protected List<NaviLatLng> eList = new ArrayList<>();
    protected List<NaviLatLng> mWayPointList = new ArrayList<>();

    /**
     * Passed to startNavi; it defaults to 1 when the extra is missing.
     */
    private int naviType;
    private String carNumber = "";
    private String carType;
    private Boolean restriction;
    private String vehicleLength;
    private String vehicleAxis;
    private String vehicleLoad;
    private String vehicleWidth;
    private String vehicleHeight;
    private String vehicleSize;

    private FrameLayout loadingView;
    private FrameLayout guideView;

    /**
     * The most recently created activity. onDestroy clears it only if it still points at this one,
     * so an older instance's teardown leaves a newer instance registered.
     */
    private static AneAmapNaviActivity currentInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any view work, so static callers such as updateJamEvidenceRuntimeState
        // can reach this activity.
        currentInstance = this;
        setContentView(R.layout.activity_navi);
        // Done early so events emitted later in creation have a bridge. If React is not ready yet,
        // onResume tries again.
        initJsBridge();
        loadingView = findViewById(R.id.loading_view);
        guideView = findViewById(R.id.guide_view);
        //2.显示view
        mAMapNaviView = findViewById(R.id.navi_view);
        container = findViewById(R.id.popup_container);
        btnShowPopup = findViewById(R.id.btn_show_popup);
        tvShowPopup = findViewById(R.id.tv_show_popup);
        btnGuide = findViewById(R.id.btn_guide);
        naviToastContainer = findViewById(R.id.navi_toast_container);
        naviToastContentView = findViewById(R.id.navi_toast_content);
        naviToastIconView = findViewById(R.id.navi_toast_icon);
        naviToastMessageView = findViewById(R.id.navi_toast_message);
        // The popup container starts hidden, and the more button opens the native bottom sheet
        // instead.
        if (container != null) container.setVisibility(View.GONE);
        if (btnShowPopup != null) {
            btnShowPopup.setVisibility(View.VISIBLE);
            btnShowPopup.setOnClickListener(v -> openNativeMoreMenu());
        }
        if (btnGuide != null) {
            // The guide button only hides the one-time guide overlay.
            btnGuide.setOnClickListener(v -> {
                if (guideView != null) guideView.setVisibility(View.GONE);
            });
        }
        serviceAreaContainer = findViewById(R.id.service_area_container);
        // Must run after the more button and the service-area container are looked up, because it
        // records their current bottom margins as base values.
        applySystemBarInsets();
        // 隐藏 SDK 自带的导航状态栏
        hideSdkNaviStatusBar();
        // 窗口附着时以及若干延迟后重新应用状态栏图标颜色
        getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                setStatusBarIconColor(AneAmapNaviActivity.this, statusBarDarkIcons);
            }
            @Override public void onViewDetachedFromWindow(View v) {}
        });
        // Reapplies the current shade at 1, 3 and 8 seconds, so a later change made elsewhere to
        // the status-bar appearance is overwritten. setStatusBarIconColor ignores calls once the
        // activity is finishing or destroyed.
        View decorView = getWindow().getDecorView();
        long[] retryDelays = {1000, 3000, 8000};
        for (long delay : retryDelays) {
            decorView.postDelayed(() -> setStatusBarIconColor(AneAmapNaviActivity.this, statusBarDarkIcons), delay);
        }
        // The view's lifecycle comes from this activity, which also forwards onResume, onPause and
        // onDestroy.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
        // autoLockCar defaults to false and mapStyle to 0 when the extras are missing.
        options.setAutoLockCar(this.getIntent().getBooleanExtra("autoLockCar", false));
        options.setMapStyle(MapStyle.getEnum(this.getIntent().getIntExtra("mapStyle", 0)), null);
        options.setSettingMenuEnabled(true);
        mAMapNaviView.setViewOptions(options);
        //3.获取aMapNavi实例
        try {
            // If the SDK instance cannot be created, the activity closes before any extras are
            // read or listeners registered; onDestroy then skips the SDK teardown because
            // mAMapNavi is still null.
            mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        } catch (AMapException e) {
            e.printStackTrace();
            finish();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        sList.clear();
        eList.clear();
        mpid = bundle.getString("mpid");
        // naviType defaults to 1, strategy to 10 and restriction to true when their extras are
        // missing.
        this.naviType = bundle.getInt("naviType", 1);
        sList = bundle.getParcelableArrayList("startPoint");
        eList = bundle.getParcelableArrayList("endPoint");
        mWayPointList = bundle.getParcelableArrayList("wayPointList");
        this.strategy = bundle.getInt("strategy", 10);
        this.carNumber = bundle.getString("carNumber");
        this.restriction = bundle.getBoolean("restriction", true);
        this.carType = bundle.getString("carType");
        this.vehicleAxis = bundle.getString("vehicleAxis");
        this.vehicleHeight = bundle.getString("vehicleHeight");
        this.vehicleLength = bundle.getString("vehicleLength");
        this.vehicleWidth = bundle.getString("vehicleWidth");
        this.vehicleLoad = bundle.getString("vehicleLoad");
        this.vehicleSize = bundle.getString("vehicleSize");
        // Read before applyOverlayRuntimeState, which parses it to set the jam-evidence state and
        // the live-distance switch.
        overlayContextJson = bundle.getString("overlayContextJson", "{}");
        applyOverlayRuntimeState();
        plannedArrivalTime = bundle.getString("plannedArrivalTime");
        // 未传入时的默认值：carType 为 "1"，vehicleSize 为 "4"
        if (TextUtils.isEmpty(carType)) carType = "1";
        if (TextUtils.isEmpty(vehicleSize)) vehicleSize = "4";
        // Both listeners receive the SDK callbacks. myNaviListener forwards events to JS and
        // drives planning, and naviDriveListener keeps the service-area and delay state.
        mAMapNavi.addAMapNaviListener(myNaviListener);
        mAMapNavi.addAMapNaviListener(naviDriveListener);
        // Coming from a route-selection page starts planning here. Otherwise planning starts from
        // onInitNaviSuccess in myNaviListener.
        boolean fromSelectRoutePage=bundle.getBoolean("fromSelectRoutePage",false);
        if(fromSelectRoutePage){
            planRoute();
        }
        prefs = getSharedPreferences("ane_amap_navi_prefs", MODE_PRIVATE);
        // The guide shows once: onCalculateRouteSuccess sets this field and stores the flag that
        // is read here.
        guideShown = prefs.getBoolean("guide_service_area_shown", false);
        // The engine finishes initialising in the listener passed to its constructor, and that
        // listener nulls the field if it fails.
        initDelayWarningTts();
    }

    /**
     * 隐藏 SDK 内置的 NavigationStatusBarView，须等 mAMapNaviView 完成布局后执行。
     */
    private void hideSdkNaviStatusBar() {
        if (mAMapNaviView == null) return;
        mAMapNaviView.post(this::applyNaviStatusBarHidden);
    }

    /**
     * 实际执行隐藏。须在 mAMapNaviView 完成布局后才能拿到 NavigationStatusBarView。
     */
    private void applyNaviStatusBarHidden() {
        try {
            NavigationStatusBarView statusBar = findNaviStatusBar(mAMapNaviView);
            if (statusBar == null) {
                Log.w(TAG, "hideSdkNaviStatusBar: NavigationStatusBarView not found");
                return;
            }

            // Example: if the resource gives 72 px and the insets give 80 px, 80 is used. A result
            // of 0 means neither source had a value, and the height is left as it is.
            int statusBarHeight = resolveRealStatusBarHeight();
            Log.i(TAG, "hideSdkNaviStatusBar: targetHeight=" + statusBarHeight
                    + ", barHeight=" + statusBar.getLayoutParams().height
                    + ", barVisibility=" + statusBar.getVisibility());

            // 把状态栏高度校正为真实的系统状态栏高度
            if (statusBarHeight > 0
                    && statusBar.getLayoutParams().height != statusBarHeight) {
                statusBar.getLayoutParams().height = statusBarHeight;
                statusBar.setLayoutParams(statusBar.getLayoutParams());
            }

            // 设为 INVISIBLE：保留布局占位，但不显示
            if (statusBar.getVisibility() != View.INVISIBLE) {
                statusBar.setVisibility(View.INVISIBLE);
            }

            // Runs here on the first pass and again on every layout pass through
            // assertNaviStatusBarHidden, so the panel rule stays removed if the SDK puts it back.
            releaseTopPanelFromParentTop();

            // 每次布局后再次校正，防止被 SDK 改回
            statusBar.getViewTreeObserver().addOnGlobalLayoutListener(this::assertNaviStatusBarHidden);
        } catch (Exception e) {
            // 本功能失败不能影响主导航流程
            Log.w(TAG, "hideSdkNaviStatusBar failed, ignore", e);
        }
    }

    /**
     * 解除顶部信息面板 (navi_sdk_lbs_navi_expand_port) 的 ALIGN_PARENT_TOP 规则，并清除其 topMargin。
     */
    private void releaseTopPanelFromParentTop() {
        // The id is resolved by name at run time. An id of 0 means no such resource exists in this
        // package, and the method returns.
        int panelId = getResources().getIdentifier(
                "navi_sdk_lbs_navi_expand_port", "id", getPackageName());
        if (panelId == 0 || mAMapNaviView == null) return;
        View panel = mAMapNaviView.findViewById(panelId);
        // Only RelativeLayout params carry rules, so a panel under any other kind of parent is
        // left untouched.
        if (!(panel != null && panel.getLayoutParams() instanceof RelativeLayout.LayoutParams)) return;
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) panel.getLayoutParams();

        boolean changed = false;
        if (p.getRule(RelativeLayout.ALIGN_PARENT_TOP) != 0) {
            p.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            Log.i(TAG, "hideSdkNaviStatusBar: removed ALIGN_PARENT_TOP from top panel");
            changed = true;
        }
        if (p.topMargin != 0) {
            Log.i(TAG, "hideSdkNaviStatusBar: clear top panel extra margin " + p.topMargin);
            p.topMargin = 0;
            changed = true;
        }
        // setLayoutParams runs only when something changed, so the per-layout listener does not
        // request a new layout on every pass and loop.
        if (changed) {
            panel.setLayoutParams(p);
        }
    }

    /**
     * 真状态栏像素高度：取系统资源 status_bar_height 与窗口 insets 中状态栏高度的较大值。
     */
    private int resolveRealStatusBarHeight() {
        int resourceHeight = 0;
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            resourceHeight = getResources().getDimensionPixelSize(resId);
        }
        int insetsHeight = 0;
        if (mAMapNaviView != null) {
            // Root insets are null before the view is attached, and then only the resource value
            // counts.
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(mAMapNaviView);
            if (insets != null) {
                insetsHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            }
        }
        return Math.max(resourceHeight, insetsHeight);
    }

    /**
     * Runs on every global layout of the status bar. Each correction logs and applies only when
     * the value differs, so repeated layout passes do not trigger further layouts.
     */
    private void assertNaviStatusBarHidden() {
        try {
            NavigationStatusBarView statusBar = findNaviStatusBar(mAMapNaviView);
            if (statusBar == null) return;
            if (statusBar.getVisibility() != View.INVISIBLE) {
                Log.i(TAG, "hideSdkNaviStatusBar: SDK reset visibility to "
                        + statusBar.getVisibility() + ", correcting");
                statusBar.setVisibility(View.INVISIBLE);
            }
            int statusBarHeight = resolveRealStatusBarHeight();
            if (statusBarHeight > 0
                    && statusBar.getLayoutParams().height != statusBarHeight) {
                Log.i(TAG, "hideSdkNaviStatusBar: SDK reset height to "
                        + statusBar.getLayoutParams().height + ", correcting");
                statusBar.getLayoutParams().height = statusBarHeight;
                statusBar.setLayoutParams(statusBar.getLayoutParams());
            }
            releaseTopPanelFromParentTop();
        } catch (Exception e) {
            Log.w(TAG, "assertNaviStatusBarHidden failed, ignore", e);
        }
    }

    /**
     * 在视图树中深度优先查找第一个 NavigationStatusBarView 实例。
     */
    private NavigationStatusBarView findNaviStatusBar(View root) {
        if (root instanceof NavigationStatusBarView) {
            return (NavigationStatusBarView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            // Children are searched in index order, so the first match in a depth-first walk wins;
            // it returns null when the tree has none.
            for (int i = 0; i < vg.getChildCount(); i++) {
                NavigationStatusBarView hit = findNaviStatusBar(vg.getChildAt(i));
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * Pads the map and lifts the more button and the service-area container by the navigation-bar
     * height each time window insets are dispatched.
     */
    private void applySystemBarInsets() {
        View content = findViewById(android.R.id.content);
        if (content == null || mAMapNaviView == null) return;

        // Base values are recorded once, before any insets arrive, so each dispatch adds
        // bars.bottom to the original value instead of stacking. Example: a base margin of 40 px
        // with a 48 px bar gives 88 px on every dispatch, not 136 on the second.
        int basePadding = mAMapNaviView.getPaddingBottom();
        int baseShowPopupMargin = btnShowPopup != null && btnShowPopup.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? ((FrameLayout.LayoutParams) btnShowPopup.getLayoutParams()).bottomMargin
                : 0;
        int baseServiceAreaMargin = serviceAreaContainer != null && serviceAreaContainer.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? ((FrameLayout.LayoutParams) serviceAreaContainer.getLayoutParams()).bottomMargin
                : 0;

        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

            mAMapNaviView.setPadding(
                    mAMapNaviView.getPaddingLeft(),
                    mAMapNaviView.getPaddingTop(),
                    mAMapNaviView.getPaddingRight(),
                    basePadding + bars.bottom);

            if (btnShowPopup != null && btnShowPopup.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) btnShowPopup.getLayoutParams();
                lp.bottomMargin = baseShowPopupMargin + bars.bottom;
                btnShowPopup.setLayoutParams(lp);
            }
            if (serviceAreaContainer != null && serviceAreaContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) serviceAreaContainer.getLayoutParams();
                lp.bottomMargin = baseServiceAreaMargin + bars.bottom;
                serviceAreaContainer.setLayoutParams(lp);
            }
            // Insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        // Requests a dispatch now, so the adjustment applies without waiting for the next inset
        // change.
        ViewCompat.requestApplyInsets(content);
    }

    /**
     * Sets run-time state from the overlay context. A missing key leaves the field's default: null
     * for the two jam fields and true for live distance.
     */
    private void applyOverlayRuntimeState() {
        JSONObject ctx = getOverlayContextObject();
        if (ctx.has("obtainEvidenceEnable")) {
            jamEvidenceEnabled = ctx.optBoolean("obtainEvidenceEnable");
        }
        if (ctx.has("obtainEvidenceTime")) {
            try {
                // getLong accepts a number or a numeric string. Anything else throws and the field
                // stays null.
                jamEvidenceTime = ctx.getLong("obtainEvidenceTime");
            } catch (Exception ignored) { }
        }
        if (ctx.has("serviceAreaLiveDistanceEnabled")) {
            serviceAreaLiveDistanceEnabled = ctx.optBoolean("serviceAreaLiveDistanceEnabled", true);
        }
    }
    /**
     * The listener runs after the constructor returns, when the field already holds the engine.
     * Its null check therefore catches only a field cleared in the meantime, for example by
     * onDestroy.
     */
    private void initDelayWarningTts() {
        delayWarningTts = new TextToSpeech(this, status -> {
            if (status != TextToSpeech.SUCCESS || delayWarningTts == null) {
                if (delayWarningTts != null) {
                    try { delayWarningTts.shutdown(); } catch (Exception ignored) { }
                    delayWarningTts = null;
                }
                return;
            }
            // Chinese locale, and a speech rate of 0.5, which is half the normal rate.
            delayWarningTts.setLanguage(Locale.CHINA);
            delayWarningTts.setSpeechRate(0.5f);
            // Only utterances with the id delay-warning restore navigation speech, while onStart
            // marks any utterance as speaking.
            delayWarningTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override public void onStart(String utteranceId) {
                    delayWarningSpeaking = true;
                }

                @Override public void onDone(String utteranceId) {
                    delayWarningSpeaking = false;
                    if (!"delay-warning".equals(utteranceId)) return;
                    // TTS 回调不在主线程，先切到主线程再延迟收起面板并恢复导航播报
                    mainHandler.removeCallbacks(delayResumeWatchdog);
                    // The sheet stays up for two seconds after the speech ends, and SDK speech
                    // resumes at the same moment it closes.
                    mainHandler.post(() -> mainHandler.postDelayed(() -> {
                        if (moreMenuWarnOnlyMode && moreMenuDialog != null && moreMenuDialog.isShowing()) {
                            moreMenuDialog.dismiss();
                        }
                        if (delayWarningShouldResumeNaviSpeak) startSpeak();
                        delayWarningShouldResumeNaviSpeak = false;
                    }, 2000));
                }

                // Unlike onDone, an error resumes SDK speech at once and leaves the sheet open.
                @Override public void onError(String utteranceId) {
                    delayWarningSpeaking = false;
                    if (!"delay-warning".equals(utteranceId)) return;
                    mainHandler.removeCallbacks(delayResumeWatchdog);
                    mainHandler.post(() -> {
                        if (delayWarningShouldResumeNaviSpeak) startSpeak();
                        delayWarningShouldResumeNaviSpeak = false;
                    });
                }

                // Called when speech is stopped or flushed, for example by the stop call in
                // onDestroy. It closes a warning-only sheet and resumes SDK speech without the
                // two-second wait.
                @Override public void onStop(String utteranceId, boolean interrupted) {
                    if (!"delay-warning".equals(utteranceId)) return;
                    delayWarningSpeaking = false;
                    mainHandler.removeCallbacks(delayResumeWatchdog);
                    mainHandler.post(() -> {
                        if (moreMenuWarnOnlyMode && moreMenuDialog != null && moreMenuDialog.isShowing()) {
                            moreMenuDialog.dismiss();
                        }
                        if (delayWarningShouldResumeNaviSpeak) startSpeak();
                        delayWarningShouldResumeNaviSpeak = false;
                    });
                }
            });
        });
    }

    /**
     * Tries the React host first and falls back to the legacy instance manager. Any exception, for
     * example from an application that is not a ReactApplication, is logged and leaves both fields
     * null.
     */
    private void initJsBridge() {
        try {
            ReactApplication app = (ReactApplication) getApplication();
            ReactContext rc = app.getReactHost().getCurrentReactContext();
            if (rc == null) {
                rc = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
            }
            // Only a ReactApplicationContext is kept, because emitJsEvent relies on its
            // hasActiveReactInstance check.
            if (rc instanceof ReactApplicationContext) {
                reactContext = (ReactApplicationContext) rc;
                eventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            }
        } catch (Exception e) {
            Log.w(TAG, "initJsBridge failed", e);
        }
    }

    @Deprecated
    public void updatePopupVisibility(boolean visible) {
        Log.d(TAG, "Popup visibility changed: " + visible);
    }

    @Deprecated
    private void showPopup() {
        emitJsEvent("showPopup", "");
    }

    @Deprecated
    private void hidePopup() {
        emitJsEvent("hidePopup", "");
    }

    /**
     * Emits directly when the cached emitter can be used. If that is not possible or it throws,
     * and React is still active, the event goes through the module's static emitter. With no
     * active React instance the event is dropped.
     */
    private void emitJsEvent(String eventName, Object data) {
        boolean acceptedDirectly = false;
        if (reactContext != null && reactContext.hasActiveReactInstance() && eventEmitter != null) {
            try {
                eventEmitter.emit(eventName, data);
                acceptedDirectly = true;
            } catch (Exception ignored) {
                acceptedDirectly = false;
            }
        }

        if (!acceptedDirectly && reactContext != null && reactContext.hasActiveReactInstance()) {
            AneAmapNaviModule.emitGlobalEvent(eventName, data);
        }
    }

    /**
     * Opens the full menu. Warn-only mode is cleared first, so the layout of an earlier delay
     * sheet does not hide the grid.
     */
    private void openNativeMoreMenu() {
        moreMenuWarnOnlyMode = false;
        List<NativeMoreMenuItem> items = getNativeMoreMenuItems();
        if (items.isEmpty()) {
            Toast.makeText(this, "暂无可用功能", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is created once and reused, and binding before show means the first frame
        // already has current content.
        ensureMoreMenuDialog();
        bindMoreMenuData(items);
        if (moreMenuDialog != null && !moreMenuDialog.isShowing()) {
            moreMenuDialog.show();
        }
    }

    /**
     * Builds the bottom sheet once and keeps its view references. Later calls return at once, so
     * each listener is attached only once.
     */
    private void ensureMoreMenuDialog() {
        if (moreMenuDialog != null) {
            return;
        }
        moreMenuDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_navi_more, null);
        moreMenuDialog.setContentView(view);
        moreMenuDialog.setCanceledOnTouchOutside(true);
        // Showing starts the one-second refresh loop. Any dismissal stops it and clears warn-only
        // mode, however the sheet was closed.
        moreMenuDialog.setOnShowListener(dialog -> startMoreMenuAutoRefresh());
        moreMenuDialog.setOnDismissListener(dialog -> {
            moreMenuWarnOnlyMode = false;
            stopMoreMenuAutoRefresh();
        });

        moreMenuWarnTitleView = view.findViewById(R.id.navi_more_warn_title);
        moreMenuWarnDiffView = view.findViewById(R.id.navi_more_warn_diff);
        moreMenuWarnIconView = view.findViewById(R.id.navi_more_warn_icon);
        moreMenuFeeContainer = view.findViewById(R.id.navi_more_fee_container);
        moreMenuFeeTextView = view.findViewById(R.id.navi_more_fee_text);
        moreMenuGridView = view.findViewById(R.id.navi_more_grid);
        // 点击把手收起面板
        View handleView = view.findViewById(R.id.navi_more_handle);
        if (handleView != null) {
            handleView.setOnClickListener(v -> {
                if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
                    moreMenuDialog.dismiss();
                }
            });
        }

        // design_bottom_sheet is the Material frame that holds the content. Its background is
        // cleared, so only the inflated layout's own background is visible.
        FrameLayout sheet = moreMenuDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundColor(Color.TRANSPARENT);
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
            // 直接展开、跳过折叠态，并允许拖拽收起
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setSkipCollapsed(true);
            behavior.setDraggable(true);
        }
    }

    private void startMoreMenuAutoRefresh() {
        mainHandler.removeCallbacks(moreMenuRefreshRunnable);
        mainHandler.postDelayed(moreMenuRefreshRunnable, 1000L);
    }

    private void stopMoreMenuAutoRefresh() {
        mainHandler.removeCallbacks(moreMenuRefreshRunnable);
    }

    private void bindMoreMenuData(List<NativeMoreMenuItem> items) {
        bindMoreMenuWarnInfo();
        bindMoreMenuFeeInfo();
        bindMoreMenuItems(items);
    }

    /**
     * Shows the early or late header by comparing the latest remaining time with the planned
     * arrival. Without both inputs, or if parsing fails, diffText stays empty and the header
     * container is hidden.
     */
    private void bindMoreMenuWarnInfo() {
        if (moreMenuWarnTitleView == null || moreMenuWarnDiffView == null || moreMenuWarnIconView == null) {
            return;
        }
        View warnContainer = moreMenuDialog == null ? null : moreMenuDialog.findViewById(R.id.navi_more_warn_container);
        boolean isOnTime = true;
        String diffText = "";
        if (!TextUtils.isEmpty(plannedArrivalTime) && latestPathRetainTime > 0L) {
            Map<String, Object> result = calculateTimeDifference(latestPathRetainTime, plannedArrivalTime);
            if (result != null) {
                Object signObj = result.get("sign");
                Object dataObj = result.get("data");
                // A missing or non-Boolean sign counts as on time.
                isOnTime = !(signObj instanceof Boolean) || (Boolean) signObj;
                diffText = dataObj == null ? "" : String.valueOf(dataObj);
            }
        }
        if (warnContainer != null) {
            warnContainer.setVisibility(TextUtils.isEmpty(diffText) ? View.GONE : View.VISIBLE);
        }
        if (TextUtils.isEmpty(diffText)) {
            return;
        }
        moreMenuWarnIconView.setImageResource(isOnTime ? R.drawable.ic_normal : R.drawable.ic_warn);
        moreMenuWarnTitleView.setText(isOnTime ? "预计时间提前：" : "预计时间延误：");
        moreMenuWarnTitleView.setTextColor(Color.parseColor(isOnTime ? "#00B22A" : "#F53F3F"));
        moreMenuWarnDiffView.setText(diffText);
    }

    /**
     * The fee row shows roadConsume from the overlay context as text after a yuan sign, so 125.5
     * becomes 标准路费：¥125.5. The row is hidden in warn-only mode or when the key is empty.
     */
    private void bindMoreMenuFeeInfo() {
        if (moreMenuFeeContainer == null || moreMenuFeeTextView == null) {
            return;
        }
        if (moreMenuWarnOnlyMode) {
            moreMenuFeeContainer.setVisibility(View.GONE);
            return;
        }
        String roadConsume = getOverlayContextObject().optString("roadConsume", "");
        if (TextUtils.isEmpty(roadConsume)) {
            moreMenuFeeContainer.setVisibility(View.GONE);
            return;
        }
        moreMenuFeeContainer.setVisibility(View.VISIBLE);
        moreMenuFeeTextView.setText("标准路费：¥" + roadConsume);
    }

    /**
     * Rebuilds the grid from scratch on every call, including each one-second refresh, so the
     * views always show the current enabled state.
     */
    private void bindMoreMenuItems(List<NativeMoreMenuItem> items) {
        if (moreMenuGridView == null) {
            return;
        }
        if (moreMenuWarnOnlyMode) {
            moreMenuGridView.setVisibility(View.GONE);
            View functionContainer = moreMenuDialog == null ? null : moreMenuDialog.findViewById(R.id.navi_more_function_container);
            if (functionContainer != null) {
                functionContainer.setVisibility(View.GONE);
            }
            return;
        }
        moreMenuGridView.setVisibility(View.VISIBLE);
        View functionContainer = moreMenuDialog == null ? null : moreMenuDialog.findViewById(R.id.navi_more_function_container);
        if (functionContainer != null) {
            functionContainer.setVisibility(View.VISIBLE);
        }
        moreMenuGridView.removeAllViews();
        // Four columns of equal weight: item i goes to column i % 4 and row i / 4. Example: the
        // sixth item, i = 5, lands in column 1 of row 1.
        for (int i = 0; i < items.size(); i++) {
            NativeMoreMenuItem item = resolveRuntimeMenuItem(items.get(i));
            View itemView = getLayoutInflater().inflate(R.layout.item_navi_more, moreMenuGridView, false);
            ImageView iconView = itemView.findViewById(R.id.navi_more_item_icon);
            TextView textView = itemView.findViewById(R.id.navi_more_item_text);
            iconView.setImageResource(resolveMenuIcon(item));
            textView.setText(item.title);
            // Disabled items stay clickable so handleNativeMoreMenuItem can show the reason toast;
            // only enabled items close the sheet.
            itemView.setAlpha(item.enabled ? 1f : 0.2f);
            textView.setTextColor(Color.parseColor(item.enabled ? "#333333" : "#999999"));
            itemView.setOnClickListener(v -> {
                handleNativeMoreMenuItem(item);
                if (item.enabled && moreMenuDialog != null) {
                    moreMenuDialog.dismiss();
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // A width of 0 with column weight 1 makes the columns share the width equally.
            lp.width = 0;
            lp.height = GridLayout.LayoutParams.WRAP_CONTENT;
            lp.columnSpec = GridLayout.spec(i % 4, 1f);
            lp.rowSpec = GridLayout.spec(i / 4);
            itemView.setLayoutParams(lp);
            moreMenuGridView.addView(itemView);
        }
    }

    /**
     * Only the jam_evidence item has state that changes while running. It is copied with enabled
     * and disabledReason recomputed from the current order, car, remote switch and cooldown, and
     * every other item is returned as it is.
     */
    private NativeMoreMenuItem resolveRuntimeMenuItem(NativeMoreMenuItem item) {
        if (item == null || !"jam_evidence".equals(item.id)) {
            return item;
        }
        return new NativeMoreMenuItem(
                item.id,
                item.title,
                item.iconName,
                isJamEvidenceEnabledNow(),
                getJamEvidenceDisabledReasonNow(),
                item.actionType,
                item.routeName,
                item.targetRoute,
                item.targetParams,
                item.bootstrapType,
                item.bootstrapPayload,
                item.routeParams
        );
    }

    /**
     * A named drawable from the item wins. If the name is empty or not found in this package, the
     * id picks a built-in icon, and an unknown id gets the default one.
     */
    private int resolveMenuIcon(NativeMoreMenuItem item) {
        if (!TextUtils.isEmpty(item.iconName)) {
            int resId = getResources().getIdentifier(item.iconName, "drawable", getPackageName());
            if (resId != 0) {
                return resId;
            }
        }
        switch (item.id) {
            case "car_check":
                return R.drawable.ic_check_ontheway;
            case "event_report":
                return R.drawable.ic_event_reporting;
            case "expense_report":
                return R.drawable.ic_expense_reporting;
            case "service_area":
                return R.drawable.ic_service_area;
            case "jam_evidence":
                return R.drawable.ic_jam_evidence;
            case "navi_error_report":
                return R.drawable.ic_yaw_feedback;
            default:
                return R.drawable.ic_paper_plane;
        }
    }

    /**
     * Enabled only when orderId and carId are both present, the remote switch is not false, and
     * more than 90 seconds have passed since the last evidence time. Example: a time 60000 ms ago
     * gives 60000 <= 90000, so the item is disabled.
     */
    private boolean isJamEvidenceEnabledNow() {
        boolean noOrderOrCar = TextUtils.isEmpty(getOverlayContextObject().optString("orderId", ""))
                || TextUtils.isEmpty(getOverlayContextObject().optString("carId", ""));
        boolean remoteDisabled = jamEvidenceEnabled != null && !Boolean.TRUE.equals(jamEvidenceEnabled);
        boolean inCooldown = jamEvidenceTime != null && System.currentTimeMillis() - jamEvidenceTime <= 90_000L;
        return !noOrderOrCar && !remoteDisabled && !inCooldown;
    }

    /**
     * Checks the same conditions in the same order as isJamEvidenceEnabledNow and returns the
     * message of the first one that fails, so the toast names the specific cause. It returns null
     * when the item is enabled.
     */
    private String getJamEvidenceDisabledReasonNow() {
        boolean noOrderOrCar = TextUtils.isEmpty(getOverlayContextObject().optString("orderId", ""))
                || TextUtils.isEmpty(getOverlayContextObject().optString("carId", ""));
        if (noOrderOrCar) {
            return "缺少订单或车辆信息";
        }
        if (jamEvidenceEnabled != null && !jamEvidenceEnabled) {
            return "您的车辆硬件设备暂不支持自动拍照";
        }
        if (jamEvidenceTime != null && System.currentTimeMillis() - jamEvidenceTime <= 90_000L) {
            return "请1分钟30秒后再操作";
        }
        return null;
    }

    /**
     * Entry point for code outside the activity. The change is posted to the main thread, where
     * the menu binding also runs. A null argument leaves its field unchanged, a non-null time is
     * cut to whole milliseconds, and the sheet is rebound only while the full menu shows.
     */
    public static void updateJamEvidenceRuntimeState(Boolean enable, Double time) {
        AneAmapNaviActivity instance = currentInstance;
        if (instance == null) {
            return;
        }
        instance.mainHandler.post(() -> {
            if (enable != null) {
                instance.jamEvidenceEnabled = enable;
            }
            if (time != null) {
                instance.jamEvidenceTime = time.longValue();
            }
            if (instance.moreMenuDialog != null && instance.moreMenuDialog.isShowing() && !instance.moreMenuWarnOnlyMode) {
                instance.bindMoreMenuData(instance.getNativeMoreMenuItems());
            }
        });
    }

    public static AneAmapNaviActivity getCurrentInstance() {
        return currentInstance;
    }
    /**
     * True during minutes 0 to 10 of each hour in local time; delay prompts are allowed only then.
     */
    private boolean isOnHourWindow() {
        Date now = new Date();
        return now.getMinutes() <= 10;
    }

    /**
     * If the planned time matches none of formatPlanArriveTime's patterns, the spoken date is
     * empty.
     */
    private String buildDelayWarningSpeech(String timeDiffText) {
        return "规定到达时间为："
                + formatPlanArriveTime(plannedArrivalTime)
                + "，预计时间延误：" + timeDiffText + "。";
    }

    /**
     * Reuses the menu dialog in warn-only mode. The header text comes from bindMoreMenuWarnInfo,
     * which recomputes it from the latest remaining time.
     */
    private void showDelayWarningSheet(String timeDiffText) {
        moreMenuWarnOnlyMode = true;
        ensureMoreMenuDialog();
        bindMoreMenuData(getNativeMoreMenuItems());
        if (!moreMenuDialog.isShowing()) {
            moreMenuDialog.show();
        }
    }

    /**
     * Closes the sheet only when it is in warn-only mode, so a full menu the user opened stays
     * open.
     */
    private void dismissDelayWarningSheet() {
        if (moreMenuWarnOnlyMode && moreMenuDialog != null && moreMenuDialog.isShowing()) {
            moreMenuDialog.dismiss();
        }
        moreMenuWarnOnlyMode = false;
    }

    private void speakDelayWarning(String timeDiffText) {
        if (TextUtils.isEmpty(timeDiffText) || delayWarningTts == null) {
            return;
        }
        try {
            // Navigation speech is resumed later only if it is on now, so a muted user stays
            // muted.
            delayWarningShouldResumeNaviSpeak = !voiceMuted;
            if (!voiceMuted) {
                // stopSpeak also sets voiceMuted, which is why the resume flag is captured before
                // this call.
                stopSpeak();
            }
            Bundle params = new Bundle();
            String utteranceId = "delay-warning";
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
            // QUEUE_FLUSH drops anything this engine was still saying.
            int speakResult = delayWarningTts.speak(buildDelayWarningSpeech(timeDiffText), TextToSpeech.QUEUE_FLUSH, params, utteranceId);
            if (speakResult != TextToSpeech.SUCCESS) {
                mainHandler.removeCallbacks(delayResumeWatchdog);
                if (delayWarningShouldResumeNaviSpeak) {
                    startSpeak();
                }
                delayWarningShouldResumeNaviSpeak = false;
                return;
            }

            // The watchdog delay is about 0.7 s per character of the diff text, clamped to 10 to
            // 60 s, plus 5 s. Example: a 6-character text gives 4200 ms, raised to 10000, so the
            // watchdog fires after 15 s.
            long estimateMs = Math.min(60_000L, Math.max(10_000L, timeDiffText.length() * 700L));
            long watchdogDelay = estimateMs + 5000L;
            mainHandler.removeCallbacks(delayResumeWatchdog);
            mainHandler.postDelayed(delayResumeWatchdog, watchdogDelay);
        } catch (Exception e) {
            Log.w(TAG, "speakDelayWarning failed", e);
            mainHandler.removeCallbacks(delayResumeWatchdog);
            if (delayWarningShouldResumeNaviSpeak) {
                startSpeak();
            }
            delayWarningShouldResumeNaviSpeak = false;
        }
    }

    /**
     * Runs on every navi info update. With no info or no planned time it resets the delay tracking
     * and returns.
     */
    private void handleDelayWarning(NaviInfo info) {
        if (info == null || TextUtils.isEmpty(plannedArrivalTime)) {
            delayStartTimestamp = null;
            hasShownDelayPrompt = false;
            return;
        }

        // A planned time that cannot be parsed gives null and leaves all tracking state unchanged.
        Map<String, Object> result = calculateTimeDifference(info.getPathRetainTime(), plannedArrivalTime);
        if (result == null) {
            return;
        }

        boolean isOnTime = !(result.get("sign") instanceof Boolean) || (Boolean) result.get("sign");
        String timeDiffText = result.get("data") == null ? "" : String.valueOf(result.get("data"));
        if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
            bindMoreMenuWarnInfo();
        }

        // Any on-time estimate restarts the whole cycle. A warning-only sheet closes unless its
        // speech is still playing.
        if (isOnTime) {
            delayStartTimestamp = null;
            hasShownDelayPrompt = false;
            if (moreMenuWarnOnlyMode && !delayWarningSpeaking) {
                dismissDelayWarningSheet();
            }
            return;
        }

        // The first late estimate only records when the lateness began.
        if (delayStartTimestamp == null) {
            delayStartTimestamp = System.currentTimeMillis();
            return;
        }

        // A prompt needs all four conditions: no prompt yet in this late period, minute 10 or
        // earlier, lateness over five minutes, and an hour different from the last prompt's.
        // Example: late since 13:58, an update at 14:04 passes (6 minutes late, minute 4, new
        // hour), but an update at 14:12 would fail the minute window.
        int currentHour = new Date().getHours();
        boolean crossedHourMark = lastDelayRemindHour == null || lastDelayRemindHour != currentHour;
        boolean exceededThreshold = System.currentTimeMillis() - delayStartTimestamp > DELAY_LIMIT_MS;

        if (hasShownDelayPrompt || !isOnHourWindow() || !exceededThreshold || !crossedHourMark) {
            return;
        }

        hasShownDelayPrompt = true;
        lastDelayRemindHour = currentHour;
        // The sheet and speech start one second later, using the timeDiffText captured from this
        // update.
        mainHandler.postDelayed(() -> {
            showDelayWarningSheet(timeDiffText);
            speakDelayWarning(timeDiffText);
        }, 1000L);
    }

    /**
     * The defaults are built first. A non-empty moreMenuItems array in the overlay context
     * replaces them, skipping entries that are hidden or lack an id or title. Either list gets a
     * service_area item appended unless one is already present, and any error falls back to the
     * defaults.
     */
    private List<NativeMoreMenuItem> getNativeMoreMenuItems() {
        List<NativeMoreMenuItem> defaultItems = new ArrayList<>(Arrays.asList(
                new NativeMoreMenuItem("event_report", "事件上报", "ic_event_reporting", true, null, null, null, null, null, null, null, null),
                new NativeMoreMenuItem("expense_report", "费用上报", "ic_expense_reporting", true, null, null, null, null, null, null, null, null),
                new NativeMoreMenuItem("car_check", "在途检查", "ic_check_ontheway", true, null, null, null, null, null, null, null, null),
                new NativeMoreMenuItem("jam_evidence", "堵车取证", "ic_jam_evidence", true, null, null, null, null, null, null, null, null),
                new NativeMoreMenuItem("navi_error_report", "导航异常反馈", "ic_yaw_feedback", true, null, null, null, null, null, null, null, null)
        ));
        appendNativeServiceAreaItem(defaultItems);

        JSONObject overlayContext = getOverlayContextObject();
        try {
            if (overlayContext.has("moreMenuItems")) {
                JSONArray defs = overlayContext.optJSONArray("moreMenuItems");
                if (defs != null && defs.length() > 0) {
                    List<NativeMoreMenuItem> configuredItems = new ArrayList<>();
                    for (int i = 0; i < defs.length(); i++) {
                        JSONObject raw = defs.optJSONObject(i);
                        if (raw == null || raw.optBoolean("hidden", false)) {
                            continue;
                        }
                        String id = raw.optString("id");
                        String title = raw.optString("title");
                        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title)) {
                            continue;
                        }
                        String iconName = raw.optString("iconName", null);
                        // enabled defaults to true when the key is absent.
                        boolean enabled = !raw.has("enabled") || raw.optBoolean("enabled", true);
                        String disabledReason = raw.optString("disabledReason", null);
                        String actionType = raw.optString("actionType", null);
                        String routeName = raw.optString("routeName", null);
                        String targetRoute = raw.optString("targetRoute", null);
                        JSONObject targetParams = raw.optJSONObject("targetParams");
                        String bootstrapType = raw.optString("bootstrapType", null);
                        JSONObject bootstrapPayload = raw.optJSONObject("bootstrapPayload");
                        JSONObject routeParams = raw.optJSONObject("routeParams");
                        configuredItems.add(new NativeMoreMenuItem(
                                id, title, iconName, enabled, disabledReason, actionType, routeName, targetRoute, targetParams, bootstrapType, bootstrapPayload, routeParams
                        ));
                    }
                    appendNativeServiceAreaItem(configuredItems);
                    if (!configuredItems.isEmpty()) {
                        return configuredItems;
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getNativeMoreMenuItems failed", e);
        }
        return defaultItems;
    }

    /**
     * Appends the service-area entry at the end unless an item with that id already exists, so it
     * appears once.
     */
    private void appendNativeServiceAreaItem(List<NativeMoreMenuItem> items) {
        if (items == null) {
            return;
        }
        for (NativeMoreMenuItem item : items) {
            if ("service_area".equals(item.id)) {
                return;
            }
        }
        items.add(new NativeMoreMenuItem("service_area", "服务区", "ic_service_area", true, null, null, null, null, null, null, null, null));
    }

    /**
     * A disabled item only toasts its reason. An enabled item first tries its configured action,
     * then falls back to a fixed route for each known id. An unknown id without a usable action
     * opens the demo overlay.
     */
    private void handleNativeMoreMenuItem(NativeMoreMenuItem item) {
        if (!item.enabled) {
            Toast.makeText(this, TextUtils.isEmpty(item.disabledReason) ? "当前功能暂不可用" : item.disabledReason, Toast.LENGTH_SHORT).show();
            return;
        }

        if (dispatchMenuItemAction(item)) {
            return;
        }

        switch (item.id) {
            case "car_check":
                // The built-in pages go through the NaviOverlayBridge route, which receives the
                // real target route and its params inside the bridge payload.
                openOverlayRoute("NaviOverlayBridge", buildBridgeParams("CarCheck", buildCarCheckParams(), null, null));
                break;
            case "event_report":
                openOverlayRoute("NaviOverlayBridge", buildBridgeParams("NewEventReport", buildNewEventReportParams(), "abnormalEvents", buildAbnormalEventsBootstrapPayload()));
                break;
            case "expense_report":
                openOverlayRoute("NaviOverlayBridge", buildBridgeParams("IncidentReporting", buildIncidentReportingParams(), null, null));
                break;
            case "service_area":
                openServiceAreaListFromEntry();
                break;
            case "jam_evidence":
                openOverlayRoute("JamEvidenceOverlay", buildJamEvidenceParams());
                break;
            case "navi_error_report":
                openOverlayRoute("NaviErrorReportScreen", buildNaviErrorReportParams());
                break;
            default:
                openOverlayRoute("NaviOverlayDemo", buildOverlayDemoParams());
                break;
        }
    }

    /**
     * Returns true only when an action was started. overlay_bridge needs routeName and
     * targetRoute, and overlay_route needs routeName. Any other type, a missing field or an
     * exception returns false, so the id-based switch runs.
     */
    private boolean dispatchMenuItemAction(NativeMoreMenuItem item) {
        if (TextUtils.isEmpty(item.actionType)) {
            return false;
        }
        try {
            if ("overlay_bridge".equals(item.actionType) && !TextUtils.isEmpty(item.routeName) && !TextUtils.isEmpty(item.targetRoute)) {
                openOverlayRoute(item.routeName, buildBridgeParams(item.targetRoute, item.targetParams, item.bootstrapType, item.bootstrapPayload));
                return true;
            }
            if ("overlay_route".equals(item.actionType) && !TextUtils.isEmpty(item.routeName)) {
                openOverlayRoute(item.routeName, item.routeParams == null ? new JSONObject() : item.routeParams);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "dispatchMenuItemAction failed", e);
        }
        return false;
    }

    /**
     * Returns a new object on every call, so callers can change it without affecting later reads.
     */
    private JSONObject getOverlayContextObject() {
        try {
            if (!TextUtils.isEmpty(overlayContextJson)) {
                return new JSONObject(overlayContextJson);
            }
        } catch (Exception e) {
            Log.w(TAG, "getOverlayContextObject failed", e);
        }
        return new JSONObject();
    }

    /**
     * Envelope for the bridge route: the target route, its params (an empty object if null), the
     * optional bootstrap fields, and a source tag. JSON errors are swallowed and the partly filled
     * payload is returned.
     */
    private JSONObject buildBridgeParams(String targetRoute, JSONObject targetParams, String bootstrapType, JSONObject bootstrapPayload) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("targetRoute", targetRoute);
            payload.put("targetParams", targetParams == null ? new JSONObject() : targetParams);
            if (!TextUtils.isEmpty(bootstrapType)) {
                payload.put("bootstrapType", bootstrapType);
            }
            if (bootstrapPayload != null) {
                payload.put("bootstrapPayload", bootstrapPayload);
            }
            payload.put("source", "native_navi_more");
        } catch (Exception ignored) {}
        return payload;
    }

    /**
     * orderId is copied only when the overlay context has the key, and it keeps its JSON type.
     */
    private JSONObject buildNewEventReportParams() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("sourceType", 1);
            payload.put("from", "naviPage");
            payload.put("overlaySource", "native_navi_more");
            JSONObject overlayContext = getOverlayContextObject();
            if (overlayContext.has("orderId")) payload.put("orderId", overlayContext.opt("orderId"));
        } catch (Exception ignored) {}
        return payload;
    }

    private JSONObject buildAbnormalEventsBootstrapPayload() {
        JSONObject payload = new JSONObject();
        try {
            JSONObject overlayContext = getOverlayContextObject();
            if (overlayContext.has("orderId")) payload.put("orderId", overlayContext.opt("orderId"));
        } catch (Exception ignored) {}
        return payload;
    }

    /**
     * Adds orderSectionId and stopSeq next to the order id, each only when present in the context.
     */
    private JSONObject buildIncidentReportingParams() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("from", "naviPage");
            payload.put("overlaySource", "native_navi_more");
            JSONObject overlayContext = getOverlayContextObject();
            if (overlayContext.has("orderId")) payload.put("orderId", overlayContext.opt("orderId"));
            if (overlayContext.has("orderSectionId")) payload.put("orderSectionId", overlayContext.opt("orderSectionId"));
            if (overlayContext.has("stopSeq")) payload.put("stopSeq", overlayContext.opt("stopSeq"));
        } catch (Exception ignored) {}
        return payload;
    }

    /**
     * Same order fields as the expense payload, without the from tag.
     */
    private JSONObject buildNaviErrorReportParams() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("overlaySource", "native_navi_more");
            JSONObject overlayContext = getOverlayContextObject();
            if (overlayContext.has("orderId")) payload.put("orderId", overlayContext.opt("orderId"));
            if (overlayContext.has("orderSectionId")) payload.put("orderSectionId", overlayContext.opt("orderSectionId"));
            if (overlayContext.has("stopSeq")) payload.put("stopSeq", overlayContext.opt("stopSeq"));
        } catch (Exception ignored) {}
        return payload;
    }

    /**
     * Also carries carId, which isJamEvidenceEnabledNow requires before the item is enabled.
     */
    private JSONObject buildJamEvidenceParams() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("overlaySource", "native_navi_more");
            JSONObject overlayContext = getOverlayContextObject();
            if (overlayContext.has("orderId")) payload.put("orderId", overlayContext.opt("orderId"));
            if (overlayContext.has("orderSectionId")) payload.put("orderSectionId", overlayContext.opt("orderSectionId"));
            if (overlayContext.has("stopSeq")) payload.put("stopSeq", overlayContext.opt("stopSeq"));
            if (overlayContext.has("carId")) payload.put("carId", overlayContext.opt("carId"));
        } catch (Exception ignored) {}
        return payload;
    }

    /**
     * checkType and title are fixed, and only the order fields come from the context.
     */
    private JSONObject buildCarCheckParams() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("checkType", "IN_TRANSIT_CHECK");
            payload.put("title", "在途检查");
            payload.put("overlaySource", "native_navi_more");
            JSONObject overlayContext = getOverlayContextObject();
            if (overlayContext.has("orderId")) payload.put("orderId", overlayContext.opt("orderId"));
            if (overlayContext.has("orderSectionId")) payload.put("orderSectionId", overlayContext.opt("orderSectionId"));
        } catch (Exception ignored) {}
        return payload;
    }

    /**
     * The demo payload holds session values plus the whole overlay context; a null carNumber is
     * sent as an empty string.
     */
    private JSONObject buildOverlayDemoParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("source", "native_navi_more");
            params.put("mpid", mpid);
            params.put("naviType", naviType);
            params.put("carNumber", carNumber == null ? "" : carNumber);
            params.put("overlayContext", getOverlayContextObject());
        } catch (Exception ignored) {}
        return params;
    }

    /**
     * Starts SinglePageActivity with a JSON string extra holding routeName and params. This
     * activity stays open underneath, and a failure is only logged.
     */
    private void openOverlayRoute(String routeName, JSONObject params) {
        try {
            JSONObject config = new JSONObject();
            config.put("routeName", routeName);
            config.put("params", params);
            Intent intent = new Intent(this, SinglePageActivity.class);
            intent.putExtra("initialRouteConfig", config.toString());
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "openOverlayRoute failed", e);
        }
    }

    /**
     * Configures the SDK before calculating: inner voice, service-area details and fields, the
     * slope filter, vehicle data and a forced mpid restore. It then requests a drive route, and
     * the result arrives later in the listeners' route callbacks.
     */
    private void planRoute() {
        //设置是否使用内置tts  true：使用内置TTS；false，不使用内置TTS
        mAMapNavi.setUseInnerVoice(true, false);
        // 开启服务区细节展示并指定展示字段
        mAMapNavi.setServiceAreaDetailsEnable(true);
        String[] serviceAreaShowField = new String[]{
                SecureFieldsType.SERVICE_AREA_SHAPE.getValue(),
                SecureFieldsType.SERVICE_AREA.getValue()
        };
        mAMapNavi.setServiceAreaSlopeShowFields(serviceAreaShowField);

        // 设置坡度过滤器
        mAMapNavi.setSlopeFilter(100, 1, 1);

        // Vehicle data is set only when a car number was passed. Blank optional dimensions are not
        // sent, while carType and vehicleSize use the defaults set in onCreate when missing.
        if (this.carNumber != null) {
            AMapCarInfo carInfo = new AMapCarInfo();
            carInfo.setCarNumber(this.carNumber);
            carInfo.setRestriction(this.restriction);
            carInfo.setCarType(this.carType);
            if (!TextUtils.isEmpty(this.vehicleAxis)) {
                carInfo.setVehicleAxis(this.vehicleAxis);
            }
            if (!TextUtils.isEmpty(this.vehicleHeight)) {
                carInfo.setVehicleHeight(this.vehicleHeight);
            }
            if (!TextUtils.isEmpty(this.vehicleLength)) {
                carInfo.setVehicleLength(this.vehicleLength);
            }
            if (!TextUtils.isEmpty(this.vehicleWidth)) {
                carInfo.setVehicleWidth(this.vehicleWidth);
            }
            if (!TextUtils.isEmpty(this.vehicleLoad)) {
                carInfo.setVehicleLoad(this.vehicleLoad);
            }
            carInfo.setVehicleSize(this.vehicleSize);
            carInfo.setVehicleLoadSwitch(true);
            mAMapNavi.setCarInfo(carInfo);
        }
        // The restore uses the mpid passed in the intent. onDestroy clears this option before
        // stopping navigation.
        AMapNaviMpidRestoreOption mpidRestoreOption = new AMapNaviMpidRestoreOption();
        mpidRestoreOption.setMpid(mpid);
        mpidRestoreOption.setRestoreType(AMapNaviMpidRestoreType.FORCE);
        mAMapNavi.setMpidRestoreOption(mpidRestoreOption);

        //最后一个参数为true时代表多路径，否则代表单路径
        int strategy = mAMapNavi.strategyConvert(false, false, false, true, true);
        // Waypoints are passed only when there is at least one; a null or empty list calculates
        // without them.
        if (mWayPointList != null && !mWayPointList.isEmpty()) {
            mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, strategy);
        } else {
            mAMapNavi.calculateDriveRoute(sList, eList, null, strategy);
        }
    }

    /**
     * Clears the remaining-area data before navigation begins, so the list cannot show entries
     * left from a previous route.
     */
    private void startAmapNavi() {
        Log.e("=====>","startAmapNavi");
        invalidateServiceAreaOnRouteChange();
        // 导航
        mAMapNavi.startNavi(naviType);
    }

    /**
     * Listener that keeps local state instead of talking to JS: service-area sources, remaining
     * time and distance, the delay check and the live list refresh. Callbacks with empty bodies do
     * nothing.
     */
    private final AMapNaviListener naviDriveListener = new AMapNaviProListener() {

        // Forwards the SDK error code to JS as onMpidRestoreFail.
        @Override
        public void onMpidRestoreFail(int error) {
            Log.e(TAG, "onMpidRestoreFail, mpidErrorCode=" + error);
            emitJsEvent("onMpidRestoreFail", error);
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }
        // Converts basic entries into detail objects so all three sources share one type. Null
        // entries are dropped, and an empty update keeps the previous array.
        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
            if (infos == null || infos.length == 0) {
                Log.w(TAG, "onServiceAreaUpdate: empty");
                return;
            }
            Log.d(TAG, "onServiceAreaUpdate: " + infos.length);
            List<AMapServiceAreaDetailInfo.ServiceAreaInfo> converted = new ArrayList<>();
            for (AMapServiceAreaInfo info : infos) {
                AMapServiceAreaDetailInfo.ServiceAreaInfo item = convertBasicServiceArea(info);
                if (item != null) {
                    converted.add(item);
                }
            }
            basicServiceAreaInfos = converted.toArray(new AMapServiceAreaDetailInfo.ServiceAreaInfo[0]);
        }

        // Replaces the remaining-area source, and each non-empty update opens or refreshes the
        // list on screen. An empty update clears the source, so later builds fall back to the
        // other data.
        @Override
        public void onUpdateRemainServiceAreaDetailInfos(AMapServiceAreaDetailInfo.ServiceAreaInfo[] infos) {
            if (infos == null || infos.length == 0) {
                Log.w(TAG, "onUpdateRemainServiceAreaDetailInfos: empty");
                currentServiceAreaInfos = null;
                return;
            }
            Log.d(TAG, "onUpdateRemainServiceAreaDetailInfos: " + infos.length);
            currentServiceAreaInfos = infos;
            showServiceAreaDetailView(buildDisplayServiceAreaInfos());
        }

        // Full-route data is only stored here; it serves as a fallback base and fills missing
        // details. An empty update keeps the old array.
        @Override
        public void onServiceAreaInfoUpdate(AMapServiceAreaDetailInfo.ServiceAreaInfo[] infos) {
            if (infos == null || infos.length == 0) {
                Log.w(TAG, "onServiceAreaInfoUpdate: empty");
                return;
            }
            Log.d(TAG, "onServiceAreaInfoUpdate: " + infos.length);
            fullRouteServiceAreaInfos = infos;
        }

        @Override
        public void onSlopeInfoUpdate(AMapServiceAreaDetailInfo.SlopeInfo[] slopeInfos) {

        }

        // Reroutes invalidate the service-area data here, and myNaviListener does the same for the
        // same callbacks.
        @Override
        public void onReCalculateRouteForYaw() {
            invalidateServiceAreaOnRouteChange();
        }

        @Override
        public void onReCalculateRouteForTrafficJam() {
            invalidateServiceAreaOnRouteChange();
        }

        @Override
        public void onArrivedWayPoint(int i) {

        }

        @Override
        public void onGpsOpenStatus(boolean b) {

        }

        @Override
        public void notifyParallelRoad(int i) {

        }

        // Stores remaining time and distance first, because the live refresh below reads the
        // distance field. The warning header is refreshed in place while the sheet shows.
        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            if (naviInfo != null) {
                latestPathRetainTime = naviInfo.getPathRetainTime();
                latestPathRetainDistance = naviInfo.getPathRetainDistance();
                if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
                    bindMoreMenuWarnInfo();
                }
            }
            handleDelayWarning(naviInfo);
            // 服务区列表可见时，按剩余路程的变化刷新各服务区的剩余距离
            refreshVisibleServiceAreaDistances();
        }

        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

        }

        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

        }

        @Override
        public void onStartNavi(int i) {

        }

        @Override
        public void onArriveDestination() {

        }

        @Override
        public void onGpsSignalWeak(boolean b) {

        }

        @Override
        public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

        }

        @Override
        public void onPlayRing(int i) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {

        }

        @Override
        public void hideModeCross() {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void onGetNavigationText(int i, String s) {

        }

        @Override
        public void onGetNavigationText(String s) {

        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {

        }

        @Override
        public void onCalculateRouteFailure(int errorCode) {

        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onUpdateDriveComfort(AMapNaviDriveComfort aMapNaviDriveComfort) {

        }

        @Override
        public void onUpdateDriveEvent(AMapNaviDriveEvent aMapNaviDriveEvent) {

        }

        @Override
        public void onRoutePlanSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

        }

        @Override
        public void onCalculateRouteSuccess(int[] routeIds) {

        }

        @Override
        public void onUpdatePathSituation(AMapNaviPathSituationInfo[] aMapNaviPathSituationInfos) {

        }

        @Override
        public void onUpdateNaviSpeedLimitSection(int i) {

        }

        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onInitNaviSuccess() {

        }
    };

    /**
     * Listener that drives the session (init, planning, start) and mirrors SDK events to
     * JavaScript.
     */
    private final AMapNaviListener myNaviListener = new MyNaviListener() {

        @Override
        public void onSelectRouteId(int routeId) {
            Log.e(TAG, "onSelectRouteId"+routeId);
        }

        @Override
        public void updateBackupPath(NaviPath[] naviPath) {
            Log.e(TAG, "updateBackupPath");
        }

        @Override
        public void onUpdateNaviPath() {
            Log.e(TAG, "onUpdateNaviPath");
        }

        //初始化失败
        @Override
        public void onInitNaviFailure() {
            // Only the loading view is hidden; nothing is planned or reported to JS.
            loadingView.setVisibility(View.GONE);
        }

        //初始化成功
        @Override
        public void onInitNaviSuccess() {
            // On the normal entry path, route planning starts from this callback.
            Log.e(TAG, "onInitNaviSuccess");
            //初始化成功之后的回调
            planRoute();
        }

        //计算路径成功
        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            // Any successful calculation starts navigation at once. Two JS events follow: the
            // result type with its error fields, then the route as formatted by NaviUtil.
            loadingView.setVisibility(View.GONE);
            if (!guideShown) {
                guideShown = true;
                guideView.setVisibility(View.VISIBLE);
                prefs.edit().putBoolean("guide_service_area_shown", true).apply();
            }
            Log.e(TAG, "onCalculateRouteSuccess===>"+aMapCalcRouteResult.getCalcRouteType());
            startAmapNavi();
            WritableMap data = Arguments.createMap();
            data.putInt("calcRouteType", aMapCalcRouteResult.getCalcRouteType());
            data.putString("errorDetail", aMapCalcRouteResult.getErrorDetail());
            data.putString("errorDescription", aMapCalcRouteResult.getErrorDescription());
            emitJsEvent("onCalculateRouteSuccessType", data);
            WritableMap result = NaviUtil.formatRouteInfo(mAMapNavi.getNaviPath(),"navi");
            emitJsEvent("onCalculateRouteSuccessWithData", result);

        }

        // Treated the same as a calculation success, so it also starts navigation.
        @Override
        public void onRoutePlanSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            //路径规划成功
            onCalculateRouteSuccess(aMapCalcRouteResult);
        }

        // Hides the loading view and reports the type and error texts; no retry is made.
        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
            //路径规划失败
            Log.e(TAG, "onCalculateRouteFailure");
            loadingView.setVisibility(View.GONE);
            WritableMap data = Arguments.createMap();
            data.putInt("calcRouteType", aMapCalcRouteResult.getCalcRouteType());
            data.putString("errorDetail", aMapCalcRouteResult.getErrorDetail());
            data.putString("errorDescription", aMapCalcRouteResult.getErrorDescription());
            emitJsEvent("onCalculateRouteFailureType", data);
        }

        //开始导航回调
        @Override
        public void onStartNavi(int i) {
            emitJsEvent("onNaviType", "onStartNavi");
        }

        // The map goes to JS, and a separate copy is kept for later events such as onDestroyNavi
        // and the service-area opening.
        @Override
        public void onLocationChange(AMapNaviLocation location) {
            WritableMap data = toLocationJSON(location);
            if (data != null) {
                locationJSON = Arguments.makeNativeMap(data.toHashMap());
            } else {
                locationJSON = null;
            }
            emitJsEvent("onLocationChange", data);
        }

        //到达目的地后回调函数
        @Override
        public void onArriveDestination() {
            emitJsEvent("onNaviType", "onArriveDestination");
        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {
            loadingView.setVisibility(View.GONE);
        }

        //偏航后重新规划路径回调
        @Override
        public void onReCalculateRouteForYaw() {
            invalidateServiceAreaOnRouteChange();
        }

        //拥堵后重新规划路径回调
        @Override
        public void onReCalculateRouteForTrafficJam() {
            invalidateServiceAreaOnRouteChange();
        }

        //导航信息回调函数
        @Override
        public void onNaviInfoUpdate(NaviInfo naviinfo) {
            // Forwards a converted map to JS. The delay and service-area handling for the same
            // update is in naviDriveListener.
            emitJsEvent("onNaviInfoUpdate", toNaviInfoJSON(naviinfo));
        }

        @Override
        public void onInnerNaviInfoUpdate(InnerNaviInfo naviinfo) {

        }

        @Override
        public void onInnerNaviInfoUpdate(InnerNaviInfo[] naviinfoSet) {

        }

        //服务区信息更新回调函数
        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        // Sends the notify type, reason, road name, subtitle, distance and coordinates as one map.
        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
            //播报类型和播报文字回调
            WritableMap data = Arguments.createMap();
            data.putInt("notifyType", aMapNaviRouteNotifyData.getNotifyType());
            data.putString("reason", aMapNaviRouteNotifyData.getReason());
            data.putString("roadName", aMapNaviRouteNotifyData.getRoadName());
            data.putString("subTitle", aMapNaviRouteNotifyData.getSubTitle());
            data.putInt("distance", aMapNaviRouteNotifyData.getDistance());
            data.putDouble("latitude", aMapNaviRouteNotifyData.getLatitude());
            data.putDouble("longitude", aMapNaviRouteNotifyData.getLongitude());
            emitJsEvent("onNaviRouteNotify", data);
        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfo) {
            //摄像头信息回调
        }

        @Override
        public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

        }

        @Override
        public void onUpdateGpsSignalStrength(int signalLevel) {

        }

        @Override
        public void onUpdateTmcStatus(NaviCongestionInfo naviCongestionInfo) {

        }

        // Converts each path's situation list into nested maps. A path whose list is null gets no
        // situationInfoList key, and a null array is sent as a null payload.
        @Override
        public void onUpdatePathSituation(AMapNaviPathSituationInfo[] aMapNaviPathSituationInfos) {
            Log.i(TAG, "onUpdatePathSituation: ");
            if (aMapNaviPathSituationInfos != null) {
                Log.i(TAG, "PathSituationInfos count: " + aMapNaviPathSituationInfos.length);

                // 将路况信息转换为 JSON 发送给 JavaScript
                WritableArray pathSituationList = Arguments.createArray();
                for (int i = 0; i < aMapNaviPathSituationInfos.length; i++) {
                    AMapNaviPathSituationInfo pathInfo = aMapNaviPathSituationInfos[i];
                    
                    WritableMap pathInfoMap = Arguments.createMap();
                    pathInfoMap.putDouble("pathId", pathInfo.getPathId());
                    
                    List<AMapNaviSituationInfo> situationInfoList = pathInfo.getSituationInfoList();
                    if (situationInfoList != null) {
                        WritableArray situationList = Arguments.createArray();
                        for (int j = 0; j < situationInfoList.size(); j++) {
                            AMapNaviSituationInfo situationInfo = situationInfoList.get(j);
                            
                            WritableMap situationMap = Arguments.createMap();
                            situationMap.putInt("type", situationInfo.getType());
                            situationMap.putInt("label", situationInfo.getLabel());
                            situationMap.putString("labelDesc", situationInfo.getLabelDesc());
                            situationMap.putInt("startSegmentIndex", situationInfo.getStartSegmentIndex());
                            situationMap.putInt("startLinkIndex", situationInfo.getStartLinkIndex());
                            situationMap.putInt("endSegmentIndex", situationInfo.getEndSegmentIndex());
                            situationMap.putInt("endLinkIndex", situationInfo.getEndLinkIndex());
                            
                            // 添加坐标信息
                            NaviLatLng latLng = situationInfo.getLatLng();
                            if (latLng != null) {
                                WritableMap latLngMap = Arguments.createMap();
                                latLngMap.putDouble("latitude", latLng.getLatitude());
                                latLngMap.putDouble("longitude", latLng.getLongitude());
                                situationMap.putMap("latLng", latLngMap);
                            }
                            
                            situationList.pushMap(situationMap);
                        }
                        pathInfoMap.putArray("situationInfoList", situationList);
                    }
                    
                    pathSituationList.pushMap(pathInfoMap);
                }
                
                emitJsEvent("onUpdatePathSituation", pathSituationList);
            } else {
                Log.i(TAG, "aMapNaviPathSituationInfos is null");
                emitJsEvent("onUpdatePathSituation", null);
            }
        }

        // Wrapped as isWeak in a map, so JS receives an object rather than a bare boolean.
        @Override
        public void onGpsSignalWeak(boolean status) {
            WritableMap data = Arguments.createMap();
            data.putBoolean("isWeak", status);
            emitJsEvent("onGpsSignalWeak", data);
        }

        @Override
        public void onGpsOpenStatus(boolean enabled) {
            //定位是否开启
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void hideModeCross() {

        }

        @Override
        public void notifyParallelRoad(int i) {

        }

        @Override
        public void onArrivedWayPoint(int i) {

        }

        @Override
        public void onCalculateRouteSuccess(int[] routeIds) {

        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void onGetNavigationText(int i, String s) {

        }

        @Override
        public void onGetNavigationText(String s) {

        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {

        }

        @Override
        public void onPlayRing(int i) {

        }

        @Override
        public void onTrafficStatusUpdate() {
            //路况拥堵信息发生变化的回调函数
        }

        @Override
        public void onSuggestChangePath(long oldPathId, long newPathId, int reason, String msg) {

        }

        @Override
        public void onStopNavi() {
            // 调用 AMapNavi.stopNavi() 后的回调
        }
    };

    /**
     * The base context is replaced before the activity's resources are created, so the fixed font
     * scale applies to every view inflated later.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(updateFontScale(context));
    }

    // 固定字体缩放为 1.0，不跟随系统字体大小
    private Context updateFontScale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.fontScale = 1.0f;
        return context.createConfigurationContext(configuration);
    }

    /**
     * Gaining focus, for example after a dialog closes or on return from the overlay activity,
     * reapplies the icon shade.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setStatusBarIconColor(this, statusBarDarkIcons);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // React Context 尚未就绪时重新初始化 JS 桥接
        if (reactContext == null || eventEmitter == null) {
            initJsBridge();
        }
        mAMapNaviView.onResume();
        setStatusBarIconColor(this, statusBarDarkIcons);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    /**
     * Order: emit the last location to JS, cancel every pending main-thread task (refresh loop,
     * toast hide, watchdog, delayed prompts), release the TTS engine, unregister the static
     * instance, then tear down the map view and the SDK.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent with a fresh copy of the last location, or null if none was received.
        emitJsEvent("onDestroyNavi", cloneLocationJSON());
        mainHandler.removeCallbacksAndMessages(null);
        if (delayWarningTts != null) {
            try {
                delayWarningTts.stop();
                delayWarningTts.shutdown();
            } catch (Exception ignored) { }
            delayWarningTts = null;
        }
        if (currentInstance == this) {
            currentInstance = null;
        }
        if (mAMapNaviView != null) {
            mAMapNaviView.onDestroy();
        }
        if (mAMapNavi != null) {
            // The restore option is cleared before navigation stops and the SDK instance is
            // destroyed, so it is not left set.
            mAMapNavi.clearMpidRestoreOption();
            mAMapNavi.stopNavi();
            AMapNavi.destroy();
        }
    }


    /**
     * Back closes the activity directly, and onDestroy then stops navigation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onLockMap(boolean isLock) {
        //锁地图状态发生变化时回调
    }

    @Override
    public void onNaviViewLoaded() {
        //导航view加载成功
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }


    @Override
    public void onNaviViewShowMode(int i) {

    }

    /**
     * The SDK's cancel action closes the activity, and cleanup happens in onDestroy.
     */
    @Override
    public void onNaviCancel() {
        finish();
    }

    /**
     * The night index gives a dark button background, light text and a dark navigation bar; any
     * other index gives the light set. The status-bar icon shade follows the chosen background
     * through isColorLight.
     */
    @Override
    public void onMapTypeChanged(int mapTypeIndex) {
        Log.d(TAG, "onMapTypeChanged: " + mapTypeIndex);

        // 地图类型切换时更新 UI
        int backgroundColor;
        int buttonBackground;
        int textColor;

        if (mapTypeIndex == MAP_TYPE_NIGHT) {
            // 夜间模式
            textColor = Color.parseColor("#E5E5E5");
            backgroundColor = Color.parseColor("#1d2024");
            buttonBackground = R.drawable.more_btn_bg_dark;
        } else {
            // 日间模式
            buttonBackground = R.drawable.more_btn_bg;
            textColor = Color.BLACK;
            backgroundColor = Color.WHITE;
        }

        // 在主线程中更新 UI
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnShowPopup.setBackgroundResource(buttonBackground);
                tvShowPopup.setTextColor(textColor);

                Window window = getWindow();
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(backgroundColor);

                getWindow().getDecorView().setBackgroundColor(backgroundColor);

                boolean isLightColor = isColorLight(backgroundColor);
                // Stored so the delayed reapplications and the focus and resume handlers use the
                // same shade.
                statusBarDarkIcons = isLightColor;
                setStatusBarIconColor(AneAmapNaviActivity.this, isLightColor);
            }
        });
    }

    @Override
    public void onScaleAutoChanged(boolean isAuto) {
        //车标自动缩放开关状态变化时回调
    }

    @Override
    public void onListenToVoiceDuringCallChanged(boolean isListen) {
        //通话中接收语音开关状态发生变化时回调
    }

    @Override
    public void onNextRoadClick() {
        //底部下一个道路播放按钮的点击回调
    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onAMapNaviViewExit() {
        //退出导航界面时的回调
    }


    @Override
    public void onEagleChanged(boolean b) {

    }

    @Override
    public void onDayAndNightModeChanged(int status) {

    }

    @Override
    public void onBroadcastModeChanged(int broadCastMode) {

    }

    @Override
    public void onControlMusicVolumeModeChanged(int i) {

    }

    @Override
    public void onStrategyChanged(int strategy) {
        //导航过程中更改偏好后回调
    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onNaviRouteHighlightChange(long routeId, int type) {

    }

    @Override
    public void onViewTypeChanged(AmapPageType v) {

    }

    /**
     * Builds the location map with errCode 1. Any exception gives a map with errCode -1 and the
     * message instead of throwing.
     */
    private WritableMap toLocationJSON(AMapNaviLocation location) {
        if (location == null) return null;
        try {
            WritableMap data = Arguments.createMap();
            data.putDouble("errCode", 1);
            data.putDouble("accuracy", location.getAccuracy());
            data.putDouble("altitude", location.getAltitude());
            data.putDouble("bearing", location.getBearing());
            data.putInt("curLinkIndex", location.getCurLinkIndex());
            data.putInt("cururPointIndex", location.getCurPointIndex());
            data.putInt("cururStepIndex", location.getCurStepIndex());
            data.putInt("locationType", location.getLocationType());
            data.putDouble("speed", location.getSpeed());
            data.putDouble("time", location.getTime().longValue());
            data.putBoolean("isMatchNaviPath", location.isMatchNaviPath());
            NaviLatLng coord = location.getCoord();
            data.putDouble("latitude", coord.getLatitude());
            data.putDouble("longitude", coord.getLongitude());
            return data;
        } catch (Exception e) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("errorMsg", e.getMessage());
            writableMap.putDouble("errCode", -1);
            return writableMap;
        }
    }

    /**
     * Each caller gets its own copy, so the stored map can be emitted any number of times.
     */
    private WritableMap cloneLocationJSON() {
        if (locationJSON == null) return null;
        return Arguments.makeNativeMap(locationJSON.toHashMap());
    }

    /**
     * toViaInfo and notAvoidInfo are added only when the SDK provides them. An error gives the
     * same errCode -1 shape as toLocationJSON.
     */
    private WritableMap toNaviInfoJSON(NaviInfo naviInfo) {
        if (naviInfo == null) return null;
        try {
            WritableMap data = Arguments.createMap();
            data.putDouble("errCode", 1);
            data.putInt("curLink", naviInfo.getCurLink());
            data.putInt("curPoint", naviInfo.getCurPoint());
            data.putString("currentRoadName", naviInfo.getCurrentRoadName());
            data.putInt("curStep", naviInfo.getCurStep());
            data.putInt("curStepRetainDistance", naviInfo.getCurStepRetainDistance());
            data.putInt("curStepRetainTime", naviInfo.getCurStepRetainTime());
            data.putInt("iconType", naviInfo.getIconType());
            data.putInt("naviType", naviInfo.getNaviType());
            data.putString("nextRoadName", naviInfo.getNextRoadName());
            data.putDouble("pathId", naviInfo.getPathId());
            data.putInt("pathRetainDistance", naviInfo.getPathRetainDistance());
            data.putInt("pathRetainTime", naviInfo.getPathRetainTime());


            data.putInt("routeRemainLightCount",naviInfo.getRouteRemainLightCount());
            //到各途经点的距离与时间
            AMapNaviToViaInfo[] toViaInfos = naviInfo.getToViaInfo();
            if (toViaInfos != null) {
                int length = toViaInfos.length;
                WritableArray toViaInfoArr = Arguments.createArray();
                for (int i = 0; i < length; i++) {
                    AMapNaviToViaInfo item = toViaInfos[i];
                    WritableMap toViaInfo = Arguments.createMap();
                    toViaInfo.putInt("distance", item.getDistance());
                    toViaInfo.putInt("time", item.getTime());
                    toViaInfoArr.pushMap(toViaInfo);
                }
                data.putArray("toViaInfo", toViaInfoArr);
            }

            AMapNotAvoidInfo notAvoidInfo = naviInfo.getNotAvoidInfo();
            if (notAvoidInfo != null) {
                WritableMap mapNotAvoidInfo = Arguments.createMap();
                mapNotAvoidInfo.putInt("distToCar", notAvoidInfo.distToCar);
                mapNotAvoidInfo.putInt("forbidType", notAvoidInfo.forbidType);
                mapNotAvoidInfo.putInt("type", notAvoidInfo.type);
                mapNotAvoidInfo.putBoolean("valid", notAvoidInfo.valid);
                NaviLatLng coord2D = notAvoidInfo.coord2D;
                NaviLatLng coord3D = notAvoidInfo.coord3D;
                if (coord2D != null) {
                    WritableMap coord2DMap = Arguments.createMap();
                    coord2DMap.putDouble("latitude", coord2D.getLatitude());
                    coord2DMap.putDouble("longitude", coord2D.getLongitude());
                    mapNotAvoidInfo.putMap("coord2D", coord2DMap);
                }
                if (coord3D != null) {
                    WritableMap coord3DMap = Arguments.createMap();
                    coord3DMap.putDouble("latitude", coord3D.getLatitude());
                    coord3DMap.putDouble("longitude", coord3D.getLongitude());
                    mapNotAvoidInfo.putMap("coord3D", coord3DMap);
                }
                data.putMap("notAvoidInfo", mapNotAvoidInfo);
            }
            return data;
        } catch (Exception e) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("errorMsg", e.getMessage());
            writableMap.putDouble("errCode", -1);
            return writableMap;
        }
    }


    /**
     * Compares the estimated arrival (now plus the remaining seconds) with the planned time,
     * parsed as yyyy-MM-dd HH:mm:ss in the default time zone. sign is true for on time or early,
     * and data is the absolute gap in days, hours and minutes. It returns null when the planned
     * time does not parse.
     */
    public Map<String, Object> calculateTimeDifference(long pathRetainTime, String planArriveTime) {
        // 1. 预计到达时间戳(毫秒) = 当前时间 + 剩余时间(秒)
        long currentTimestamp = System.currentTimeMillis();
        long timestamp = currentTimestamp + pathRetainTime * 1000L;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long planArriveTimestamp;
        try {
            planArriveTimestamp = sdf.parse(planArriveTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        // Division truncates toward zero, so leftover milliseconds are dropped, and a gap under a
        // minute prints as 0分. Example: planned 15:00:00, now 14:00:00, 5400 s remaining gives an
        // estimate of 15:30:00 and a diff of -1800 s, so sign is false and data is 30分.
        long diffSeconds = (planArriveTimestamp - timestamp) / 1000;

        // 2. 判断预计到达是在规定时间内还是延误了
        boolean isOnTime = diffSeconds >= 0;
        long diffSecondsAbs = Math.abs(diffSeconds);

        // Example: 93900 s is 1 day (86400), 2 hours (7200) and 5 minutes (300), printed as
        // 1天2小时5分; zero parts are left out.
        long days = diffSecondsAbs / (24 * 3600);
        long hours = (diffSecondsAbs % (24 * 3600)) / 3600;
        long minutes = (diffSecondsAbs % 3600) / 60;
        StringBuilder resultBuilder = new StringBuilder();
        if (days > 0) {
            resultBuilder.append(days).append("天");
        }
        if (hours > 0) {
            resultBuilder.append(hours).append("小时");
        }
        if (minutes > 0) {
            resultBuilder.append(minutes).append("分");
        }
        if (resultBuilder.length() == 0) {
            resultBuilder.append("0分");
        }

        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("sign", isOnTime);
        resultMap.put("data", resultBuilder.toString());

        return resultMap;
    }

    /**
     * Tries each pattern in order and reformats the first match as yyyy-MM-dd HH:mm, or returns an
     * empty string if none parses. SimpleDateFormat.parse accepts a match on a prefix, so a longer
     * input can still match an earlier pattern.
     */
    public String formatPlanArriveTime(String input) {
        String[] formats = new String[]{
                "yyyy-MM-dd HH:mm:ss",
                "yyyy/MM/dd HH:mm:ss",
                "MM-dd-yyyy HH:mm",
                "MM/dd/yyyy HH:mm",
                "yyyy-MM-dd'T'HH:mm:ss.SSSX"
        };
        SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        for (String format : formats) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            try {
                Date date = sdf.parse(input);
                return outputSdf.format(date);
            } catch (ParseException e) {
                // 继续尝试下一个格式
            }
        }

        return "";
    }

    /**
     * 设置状态栏图标颜色（深色/浅色），同时写入 WindowInsetsControllerCompat、
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 标志位，以及 Android 11+ 的 WindowInsetsController。
     *
     * @param activity 当前 Activity
     * @param darkIcons true 深色图标（用于浅背景），false 浅色图标（用于深背景）
     */
    private void setStatusBarIconColor(Activity activity, boolean darkIcons) {
        // 页面结束或销毁期间跳过
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            Window window = activity.getWindow();
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
            if (insetsController != null) {
                insetsController.setAppearanceLightStatusBars(darkIcons);
            }
            // 同时通过 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 标志位写入
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                android.view.WindowInsetsController nativeCtrl = window.getInsetsController();
                if (nativeCtrl != null) {
                    // 关闭系统对状态栏的对比度保护，让设置的外观直接生效
                    window.setStatusBarContrastEnforced(false);
                    nativeCtrl.setSystemBarsAppearance(
                            darkIcons ? android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                            android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                    Log.i(TAG, "setStatusBarIconColor: useDarkIcons=" + darkIcons
                            + ", appearanceReadback=" + nativeCtrl.getSystemBarsAppearance()
                            + " (8=黑图标已生效, 0=白图标)");
                }
            }
        } catch (Exception e) {
            // 状态栏图标色异常不能影响主流程
            Log.w(TAG, "setStatusBarIconColor failed, ignore", e);
        }
    }

    // 判断颜色是否为浅色
    public static boolean isColorLight(int color) {
        // Weighted brightness on a 0 to 255 scale, turned into darkness; below 0.5 counts as
        // light. Example: #1d2024 gives about 31.6, a darkness of about 0.88, so not light, while
        // white gives a darkness of 0.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5;
    }

    /**
     * Menu entry point. It shows a toast when every source is empty or all entries are already
     * passed, and otherwise opens the list.
     */
    private void openServiceAreaListFromEntry() {
        AMapServiceAreaDetailInfo.ServiceAreaInfo[] displayInfos = buildDisplayServiceAreaInfos();
        Log.i(TAG, "ServiceArea entry open: full=" + safeLength(fullRouteServiceAreaInfos)
                + ", remain=" + safeLength(currentServiceAreaInfos)
                + ", basic=" + safeLength(basicServiceAreaInfos)
                + ", display=" + displayInfos.length);
        if (displayInfos == null || displayInfos.length == 0) {
            Toast.makeText(this, "当前路线暂无服务区信息", Toast.LENGTH_SHORT).show();
            return;
        }
        showServiceAreaDetailView(displayInfos);
    }

    /**
     * Picks the base source, drops passed entries, fills missing details from full-route data
     * matched by id or name, and sorts by remaining distance.
     */
    private AMapServiceAreaDetailInfo.ServiceAreaInfo[] buildDisplayServiceAreaInfos() {
        AMapServiceAreaDetailInfo.ServiceAreaInfo[] baseInfos = currentServiceAreaInfos;
        // 没有剩余服务区数据时，依次回退到全路线数据、基础服务区数据
        boolean fullRouteAsBase = baseInfos == null || baseInfos.length == 0;
        if (fullRouteAsBase) {
            if (fullRouteServiceAreaInfos != null && fullRouteServiceAreaInfos.length > 0) {
                baseInfos = fullRouteServiceAreaInfos;
            } else {
                baseInfos = basicServiceAreaInfos;
            }
        }
        if (baseInfos == null || baseInfos.length == 0) {
            return new AMapServiceAreaDetailInfo.ServiceAreaInfo[0];
        }

        List<AMapServiceAreaDetailInfo.ServiceAreaInfo> displayInfos = new ArrayList<>();
        // 仅在回退到全路线数据时，才需要把距离换算为相对当前位置
        int traveledMeters = fullRouteAsBase && baseInfos == fullRouteServiceAreaInfos ? computeTraveledDistance() : -1;
        serviceAreaViewUsesFullRouteFallback = traveledMeters >= 0;
        if (traveledMeters >= 0) {
            appendConvertedFullRoute(displayInfos, baseInfos, traveledMeters);
        } else {
            // 直接用 SDK 原始 remainDist，剔除已过点
            for (AMapServiceAreaDetailInfo.ServiceAreaInfo info : baseInfos) {
                if (info == null) continue;
                if (info.getRemainDist() > SERVICE_AREA_PASSED_THRESHOLD_M) {
                    displayInfos.add(info);
                }
            }
        }
        if (displayInfos.isEmpty()) {
            return new AMapServiceAreaDetailInfo.ServiceAreaInfo[0];
        }

        if (fullRouteServiceAreaInfos != null && fullRouteServiceAreaInfos.length > 0) {
            Map<String, AMapServiceAreaDetailInfo.ServiceAreaInfo> fullRouteInfoMap = new HashMap<>();
            for (AMapServiceAreaDetailInfo.ServiceAreaInfo fullInfo : fullRouteServiceAreaInfos) {
                if (fullInfo == null) continue;
                // Entries are keyed by normalised POI id, or by normalised name when the id is
                // empty. A later duplicate key overwrites an earlier one.
                String key = normalizeServiceAreaKey(fullInfo.getPoiId());
                if (TextUtils.isEmpty(key)) {
                    key = normalizeServiceAreaKey(fullInfo.getName());
                }
                if (!TextUtils.isEmpty(key)) {
                    fullRouteInfoMap.put(key, fullInfo);
                }
            }

            // Matches by id first, then by name. Entries taken straight from a source are changed
            // in place, since only the full-route conversion makes copies, and enrichment fills
            // only fields that are empty.
            for (AMapServiceAreaDetailInfo.ServiceAreaInfo info : displayInfos) {
                String key = normalizeServiceAreaKey(info.getPoiId());
                AMapServiceAreaDetailInfo.ServiceAreaInfo fullInfo = !TextUtils.isEmpty(key)
                        ? fullRouteInfoMap.get(key)
                        : null;
                if (fullInfo == null) {
                    key = normalizeServiceAreaKey(info.getName());
                    if (!TextUtils.isEmpty(key)) {
                        fullInfo = fullRouteInfoMap.get(key);
                    }
                }
                if (fullInfo != null) {
                    enrichServiceAreaInfo(info, fullInfo);
                }
            }
        }

        // Sorted nearest first.
        displayInfos.sort(Comparator.comparingInt(AMapServiceAreaDetailInfo.ServiceAreaInfo::getRemainDist));
        return displayInfos.toArray(new AMapServiceAreaDetailInfo.ServiceAreaInfo[0]);
    }

    /**
     * 计算沿当前路线已行驶的米数（路线总长减剩余距离）。
     * @return 已行驶米数，-1 表示数据不可用。
     */
    private int computeTraveledDistance() {
        if (latestPathRetainDistance < 0 || mAMapNavi == null) return -1;
        AMapNaviPath path = mAMapNavi.getNaviPath();
        if (path == null || path.getAllLength() <= 0) return -1;
        // Example: a 120000 m route with 85000 m remaining gives 35000. If the remaining value
        // exceeds the route length, the result is clamped to 0.
        return Math.max(0, path.getAllLength() - latestPathRetainDistance);
    }

    /**
     * 将服务区列表的 remainDist 从"相对路线起点"转换为"相对当前位置"，
     * 剔除已越过的点并按比例重算 remainTime。
     */
    private void appendConvertedFullRoute(List<AMapServiceAreaDetailInfo.ServiceAreaInfo> out,
                                          AMapServiceAreaDetailInfo.ServiceAreaInfo[] source,
                                          int traveledMeters) {
        if (source == null || traveledMeters < 0) return;
        for (AMapServiceAreaDetailInfo.ServiceAreaInfo info : source) {
            if (info == null) continue;
            // Example: an area 60000 m from the start with 35000 m travelled is 25000 m away. An
            // area at 35300 m gives 300, which is at or below the 500 m threshold, so it is
            // dropped.
            int newRemain = info.getRemainDist() - traveledMeters;
            if (newRemain <= SERVICE_AREA_PASSED_THRESHOLD_M) continue;
            // Only the copy is changed, so the stored full-route entries keep their start-relative
            // distances for the next conversion.
            AMapServiceAreaDetailInfo.ServiceAreaInfo adjusted = copyServiceAreaInfo(info);
            adjusted.setRemainDist(newRemain);
            int originalTime = info.getRemainTime();
            if (originalTime > 0 && info.getRemainDist() > 0) {
                // Time is scaled by the same ratio as distance, computed in long to avoid overflow
                // and floored at 1 s. Example: 2400 s for 60000 m becomes 2400 * 25000 / 60000 =
                // 1000 s.
                int adjustedTime = (int) ((long) originalTime * newRemain / info.getRemainDist());
                adjusted.setRemainTime(Math.max(1, adjustedTime));
            }
            out.add(adjusted);
        }
    }

    /**
     * 由 onNaviInfoUpdate 调用：服务区列表可见时，每 5 次更新刷新一次列表中的剩余里程。
     * <ul>
     *   <li>全路线回退模式：按已行驶距离从全路线数据重新换算整个列表。</li>
     *   <li>其他情况：把两次刷新之间行驶的距离从各项中扣除，剔除已越过的点。</li>
     * </ul>
     * 界面更新 post 到主线程执行。
     */
    private void refreshVisibleServiceAreaDistances() {
        if (!serviceAreaLiveDistanceEnabled) return;
        if (!isServiceAreaViewVisible || serviceAreaAdapter == null
                || serviceAreaDisplayList == null || latestPathRetainDistance < 0) return;
        if (++serviceAreaRefreshTick % 5 != 0) return;

        int currentTotal = latestPathRetainDistance;
        int lastTotal = serviceAreaLastRemainTotal;
        // The first sample only records the baseline.
        if (lastTotal < 0) { serviceAreaLastRemainTotal = currentTotal; return; }
        // Example: 85000 m at the last sample and 84200 m now gives 800 m travelled. A value of 0
        // or less, or more than 5000 m, skips the update but still moves the baseline.
        int traveled = lastTotal - currentTotal;
        serviceAreaLastRemainTotal = currentTotal;
        if (traveled <= 0 || traveled > SERVICE_AREA_LIVE_STEP_CAP_M) return;

        List<AMapServiceAreaDetailInfo.ServiceAreaInfo> listToUpdate = serviceAreaDisplayList;
        if (serviceAreaViewUsesFullRouteFallback) {
            // 全路线模式：用累计已行驶距离重新换算
            int newTraveled = computeTraveledDistance();
            List<AMapServiceAreaDetailInfo.ServiceAreaInfo> newList = new ArrayList<>();
            appendConvertedFullRoute(newList, fullRouteServiceAreaInfos, newTraveled);
            listToUpdate.clear();
            listToUpdate.addAll(newList);
            listToUpdate.sort(Comparator.comparingInt(AMapServiceAreaDetailInfo.ServiceAreaInfo::getRemainDist));
        } else {
            // 原地扣除本次行驶的距离
            Iterator<AMapServiceAreaDetailInfo.ServiceAreaInfo> it = listToUpdate.iterator();
            while (it.hasNext()) {
                AMapServiceAreaDetailInfo.ServiceAreaInfo info = it.next();
                if (info == null) continue;
                int newRemain = info.getRemainDist() - traveled;
                // Same rules as the full-route conversion, applied to one step: an entry at or
                // below 500 m is removed, and its time shrinks by the same ratio as its distance.
                if (newRemain <= SERVICE_AREA_PASSED_THRESHOLD_M) { it.remove(); continue; }
                int originalTime = info.getRemainTime();
                if (originalTime > 0 && info.getRemainDist() > 0) {
                    // Time is rescaled before remainDist changes, because the ratio needs the old
                    // distance as its denominator.
                    int adjustedTime = (int) ((long) originalTime * newRemain / info.getRemainDist());
                    info.setRemainTime(Math.max(1, adjustedTime));
                }
                info.setRemainDist(newRemain);
            }
        }

        final int remainingCount = listToUpdate.size();
        // The count is captured now, and the adapter copies the list when the post runs on the
        // main thread.
        mainHandler.post(() -> {
            if (serviceAreaAdapter != null) serviceAreaAdapter.updateData(listToUpdate);
            if (serviceAreaView != null) {
                TextView headerCount = serviceAreaView.findViewById(R.id.tv_service_area_count);
                if (headerCount != null) {
                    headerCount.setText(String.format(Locale.CHINA, "剩余服务区（%d个）", remainingCount));
                }
            }
        });
    }

    /**
     * Drops the remaining-area source and the refresh baseline, and closes a visible list.
     * Full-route and basic data stay until new updates replace them.
     */
    private void invalidateServiceAreaOnRouteChange() {
        currentServiceAreaInfos = null;
        serviceAreaLastRemainTotal = -1;
        if (isServiceAreaViewVisible) {
            mainHandler.post(this::hideServiceAreaDetailView);
        }
    }

    /** 开关服务区列表的实时距离刷新。 */
    public void setServiceAreaLiveDistanceEnabled(boolean enabled) {
        this.serviceAreaLiveDistanceEnabled = enabled;
    }

    /**
     * Field-by-field copy, so the displayed entry can take a new distance and time without
     * changing the source entry.
     */
    private static AMapServiceAreaDetailInfo.ServiceAreaInfo copyServiceAreaInfo(
            AMapServiceAreaDetailInfo.ServiceAreaInfo source) {
        AMapServiceAreaDetailInfo.ServiceAreaInfo target = new AMapServiceAreaDetailInfo.ServiceAreaInfo();
        target.setPoiId(source.getPoiId());
        target.setName(source.getName());
        target.setPoint(source.getPoint());
        target.setShape(source.getShape());
        target.setSapaDetail(source.getSapaDetail());
        target.setTelephone(source.getTelephone());
        target.setLinkId(source.getLinkId());
        target.setRemainDist(source.getRemainDist());
        target.setRemainTime(source.getRemainTime());
        target.setAddress(source.getAddress());
        target.setServiceChildren(source.getServiceChildren());
        target.setNormalTimeText(source.getNormalTimeText());
        target.setChargingInfos(source.getChargingInfos());
        target.setPriceParkingStd(source.getPriceParkingStd());
        return target;
    }

    /**
     * Removes ASCII and full-width spaces and maps full-width brackets to ASCII ones, so A 服务区（东）
     * and A服务区(东) give the same key. Null, or the literal text null, gives an empty key, which
     * callers treat as no key.
     */
    private static String normalizeServiceAreaKey(String value) {
        if (value == null) {
            return "";
        }
        String normalized = value.trim()
                .replace(" ", "")
                .replace("　", "")
                .replace("（", "(")
                .replace("）", ")")
                .replace("【", "[")
                .replace("】", "]")
                .replace("［", "[")
                .replace("］", "]");
        if ("null".equalsIgnoreCase(normalized)) {
            return "";
        }
        return normalized;
    }

    /**
     * Copies each field from the full-route entry only when the target's value is 0, empty or
     * null; values already present are left as they are.
     */
    private static void enrichServiceAreaInfo(AMapServiceAreaDetailInfo.ServiceAreaInfo target,
                                              AMapServiceAreaDetailInfo.ServiceAreaInfo source) {
        if (target == null || source == null) {
            return;
        }
        if (target.getSapaDetail() == 0 && source.getSapaDetail() != 0) {
            target.setSapaDetail(source.getSapaDetail());
        }
        if (TextUtils.isEmpty(target.getTelephone())) {
            target.setTelephone(source.getTelephone());
        }
        if (TextUtils.isEmpty(target.getAddress())) {
            target.setAddress(source.getAddress());
        }
        if (TextUtils.isEmpty(target.getPriceParkingStd())) {
            target.setPriceParkingStd(source.getPriceParkingStd());
        }
        if (TextUtils.isEmpty(target.getNormalTimeText())) {
            target.setNormalTimeText(source.getNormalTimeText());
        }
        if ((target.getServiceChildren() == null || target.getServiceChildren().isEmpty())
                && source.getServiceChildren() != null) {
            target.setServiceChildren(source.getServiceChildren());
        }
        if ((target.getChargingInfos() == null || target.getChargingInfos().isEmpty())
                && source.getChargingInfos() != null) {
            target.setChargingInfos(source.getChargingInfos());
        }
    }

    private static int safeLength(Object[] values) {
        return values == null ? 0 : values.length;
    }

    /**
     * Carries over only the id, name, distance, time and facility bits; every other field of the
     * detail object keeps its default.
     */
    private static AMapServiceAreaDetailInfo.ServiceAreaInfo convertBasicServiceArea(AMapServiceAreaInfo source) {
        if (source == null) {
            return null;
        }
        AMapServiceAreaDetailInfo.ServiceAreaInfo target = new AMapServiceAreaDetailInfo.ServiceAreaInfo();
        target.setPoiId(source.getPoiId());
        target.setName(source.getName());
        target.setRemainDist(source.getRemainDist());
        target.setRemainTime(source.getRemainTime());
        target.setSapaDetail(source.getDetail());
        return target;
    }
    /**
     * Drops null entries and then, on the main thread, builds the scrim and the sheet the first
     * time, updates the header count, replaces the adapter, shows every child of the container and
     * plays the slide-up animation. Each call emits onOpenNaviServiceAreaList with the last
     * location.
     */
    private void showServiceAreaDetailView(AMapServiceAreaDetailInfo.ServiceAreaInfo[] serviceAreaDetailInfos) {
        if (serviceAreaDetailInfos == null || serviceAreaDetailInfos.length == 0 || serviceAreaContainer == null) return;

        List<AMapServiceAreaDetailInfo.ServiceAreaInfo> validInfos = new ArrayList<>();
        for (AMapServiceAreaDetailInfo.ServiceAreaInfo info : serviceAreaDetailInfos) {
            if (info != null) {
                validInfos.add(info);
            }
        }
        if (validInfos.isEmpty()) return;
        AMapServiceAreaDetailInfo.ServiceAreaInfo[] displayInfos =
                validInfos.toArray(new AMapServiceAreaDetailInfo.ServiceAreaInfo[0]);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return; // Activity 正在销毁或已销毁，不执行UI操作
                }
                // The scrim and the sheet are created once and reused; later calls only rebind the
                // data.
                if (serviceAreaView == null) {
                    // 创建背景层View
                    View overlayView = new View(AneAmapNaviActivity.this);
                    overlayView.setBackgroundColor(0x80000000); // 半透明背景 (alpha 80)
                    FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    // 点击背景层可以关闭服务区视图
                    overlayView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideServiceAreaDetailView();
                        }
                    });
                    serviceAreaContainer.addView(overlayView, overlayParams);

                    // 创建服务区详情View
                    serviceAreaView = getLayoutInflater().inflate(R.layout.service_area_detail, null);
                    FrameLayout.LayoutParams serviceAreaParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // 将服务区View放在容器的底部
                    serviceAreaParams.gravity = Gravity.BOTTOM;

                    ImageView arrowDown = serviceAreaView.findViewById(R.id.arrow_down);
                    arrowDown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideServiceAreaDetailView();
                        }
                    });

                    serviceAreaContainer.addView(serviceAreaView, serviceAreaParams);

                    // 点击服务区视图不关闭
                    serviceAreaView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 阻止事件传递到覆盖层，防止点击服务区视图也关闭
                        }
                    });
                }
                TextView countView = serviceAreaView.findViewById(R.id.tv_service_area_count);
                if (countView != null) {
                    countView.setText(String.format(Locale.CHINA, "剩余服务区（%d个）", displayInfos.length));
                }
                // 设置ListView数据
                ListView listView = serviceAreaView.findViewById(R.id.lv_service_areas);
                if (listView != null) {
                    List<AMapServiceAreaDetailInfo.ServiceAreaInfo> serviceAreaList = new ArrayList<>();
                    for (AMapServiceAreaDetailInfo.ServiceAreaInfo info : displayInfos) {
                        serviceAreaList.add(info);
                    }
                    // 保留 display list 引用，供实时距离刷新使用
                    serviceAreaDisplayList = serviceAreaList;
                    // A new adapter for each show resets the list, and the adapter keeps its own
                    // copy of the entries.
                    serviceAreaAdapter = new ServiceAreaAdapter(serviceAreaList);
                    listView.setAdapter(serviceAreaAdapter);
                    listView.setOnItemClickListener(null);
                }
                // 显示容器
                for (int i = 0; i < serviceAreaContainer.getChildCount(); i++) {
                    serviceAreaContainer.getChildAt(i).setVisibility(View.VISIBLE);
                }
                // This flag also arms the live refresh, which checks it first.
                isServiceAreaViewVisible = true;
                // 添加动画效果
                Animation slideUp = AnimationUtils.loadAnimation(AneAmapNaviActivity.this, R.anim.slide_up);
                serviceAreaView.startAnimation(slideUp);
                emitJsEvent("onOpenNaviServiceAreaList", cloneLocationJSON());
            }
        });
    }

    /**
     * Hides with a slide-down animation. The children become GONE and the flag clears only when
     * the animation ends, so a second hide before then starts the animation again.
     */
    private void hideServiceAreaDetailView() {
        if (serviceAreaView != null && isServiceAreaViewVisible) {
            // 添加向下滑动动画
            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 动画结束后隐藏视图
                    for (int i = 0; i < serviceAreaContainer.getChildCount(); i++) {
                        serviceAreaContainer.getChildAt(i).setVisibility(View.GONE);
                    }
                    isServiceAreaViewVisible = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            serviceAreaView.startAnimation(slideDown);
        }
    }

    // 服务区适配器
    private class ServiceAreaAdapter extends BaseAdapter {
        /**
         * The adapter owns this copy of the entries, and updateData replaces it and redraws.
         */
        private final List<AMapServiceAreaDetailInfo.ServiceAreaInfo> serviceAreaInfos = new ArrayList<>();

        public ServiceAreaAdapter(List<AMapServiceAreaDetailInfo.ServiceAreaInfo> infos) {
            serviceAreaInfos.addAll(infos);
        }

        /**
         * A null list empties the adapter.
         */
        public void updateData(List<AMapServiceAreaDetailInfo.ServiceAreaInfo> infos) {
            serviceAreaInfos.clear();
            if (infos != null) {
                serviceAreaInfos.addAll(infos);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return serviceAreaInfos.size();
        }

        @Override
        public AMapServiceAreaDetailInfo.ServiceAreaInfo getItem(int position) {
            return serviceAreaInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView. For a non-null entry every field of the row, including visibility,
         * is set on each bind, so a reused row keeps nothing from its previous entry.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.service_area_item, parent, false);
            }

            TextView tvServiceAreaName = view.findViewById(R.id.tv_service_area_name);
            TextView tvServiceAreaNameSub = view.findViewById(R.id.tv_service_area_name_sub);
            TextView tvServiceAreaDistance = view.findViewById(R.id.tv_service_area_distance);
            TextView tvServiceAreaTime = view.findViewById(R.id.tv_service_area_time);
            FlowLayout flTags = view.findViewById(R.id.fl_service_area_tags);
            View vDivider = view.findViewById(R.id.v_service_area_divider);
            TextView tvServiceAreaDetails = view.findViewById(R.id.tv_service_area_details);

            AMapServiceAreaDetailInfo.ServiceAreaInfo item = serviceAreaInfos.get(position);
            if (item == null) {
                return view;
            }

            String[] nameParts = splitServiceAreaName(item.getName());
            tvServiceAreaName.setText(nameParts[0]);
            tvServiceAreaNameSub.setText(nameParts[1] == null ? "" : nameParts[1]);
            tvServiceAreaNameSub.setVisibility(nameParts[1] == null ? View.GONE : View.VISIBLE);

            int remainDist = item.getRemainDist();
            // Under 1000 m shows whole metres, otherwise kilometres with one decimal. Example: 850
            // gives 850米 and 12345 gives 12.3公里.
            String distanceStr = remainDist < 1000
                    ? String.format(Locale.CHINA, "%d米", remainDist)
                    : String.format(Locale.CHINA, "%.1f公里", remainDist / 1000.0);
            tvServiceAreaDistance.setText(distanceStr);

            String remainTimeStr = formatRemainDuration(item.getRemainTime());
            tvServiceAreaTime.setText(TextUtils.isEmpty(remainTimeStr) ? "" : "距您约" + remainTimeStr);
            tvServiceAreaTime.setVisibility(TextUtils.isEmpty(remainTimeStr) ? View.GONE : View.VISIBLE);

            String facilityTags = buildFacilityTags(item.getSapaDetail());
            bindFacilityTags(flTags, facilityTags);

            String details = buildServiceAreaDetails(item);
            tvServiceAreaDetails.setText(TextUtils.isEmpty(details) ? "" : details);
            tvServiceAreaDetails.setVisibility(TextUtils.isEmpty(details) ? View.GONE : View.VISIBLE);
            vDivider.setVisibility(TextUtils.isEmpty(details) ? View.GONE : View.VISIBLE);

            return view;
        }

        /**
         * Splits the joined tag text back on the separator and adds one chip per facility. Empty
         * text hides the flow layout.
         */
        private void bindFacilityTags(FlowLayout flowLayout, String facilityTags) {
            flowLayout.removeAllViews();
            if (TextUtils.isEmpty(facilityTags)) {
                flowLayout.setVisibility(View.GONE);
                return;
            }
            flowLayout.setVisibility(View.VISIBLE);
            String[] parts = facilityTags.split(" · ");
            int horizontalSpacingPx = dp(4);
            int verticalSpacingPx = dp(4);
            for (String part : parts) {
                if (TextUtils.isEmpty(part)) {
                    continue;
                }
                TextView tagView = new TextView(AneAmapNaviActivity.this);
                tagView.setText(part);
                tagView.setTextSize(11);
                tagView.setTextColor(Color.parseColor("#00B22A"));
                tagView.setBackgroundResource(R.drawable.service_area_tag_bg);
                tagView.setPadding(dp(8), dp(3), dp(8), dp(3));
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 0, horizontalSpacingPx, verticalSpacingPx);
                flowLayout.addView(tagView, layoutParams);
            }
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel by adding 0.5 and truncating. Example: 3 dp at density 2.75
        // is 8.25 px, plus 0.5 gives 8.75, truncated to 8.
        float density = getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }

    /**
     * 把服务区原始名拆成 [主名称, 副文字]。
     * 规则：若第一个分隔符（中文/英文括号/方括号）前有非空字符串，就拆为主 / 副；
     * 若副文字被配对括号包裹，去掉括号。
     * 例："新沂服务区（鲁南高速终点）" → ["新沂服务区", "鲁南高速终点"]
     */
    private static String[] splitServiceAreaName(String raw) {
        String name = raw == null ? "" : raw.trim();
        char[] separators = {'（', '(', '【', '['};
        int firstIdx = -1;
        for (char sep : separators) {
            int idx = name.indexOf(sep);
            if (idx >= 0 && (firstIdx < 0 || idx < firstIdx)) firstIdx = idx;
        }
        // firstIdx 0 means the name starts with a bracket, and -1 means it has none; both keep the
        // whole name as the main text.
        if (firstIdx <= 0) return new String[]{name, null};

        String main = name.substring(0, firstIdx).trim();
        String sub = name.substring(firstIdx).trim();
        // 剥离配对括号
        if (sub.length() >= 2) {
            char first = sub.charAt(0);
            char last = sub.charAt(sub.length() - 1);
            if ((first == '（' && last == '）') || (first == '(' && last == ')')
                    || (first == '【' && last == '】') || (first == '[' && last == ']')) {
                // Only a bracket pair enclosing the whole tail is removed, so a tail like (东)段
                // keeps its brackets.
                sub = sub.substring(1, sub.length() - 1).trim();
            }
        }
        // Guards against a main part that is empty after trimming, by keeping the whole name
        // instead.
        if (main.isEmpty()) return new String[]{name, null};
        return new String[]{main, sub.isEmpty() ? null : sub};
    }

    /** 把秒转为中文时长："13分钟" / "1小时5分钟" / null */
    private static String formatRemainDuration(int seconds) {
        if (seconds <= 0) return null;
        // Seconds round up to whole minutes. Example: 61 s gives 2分钟, 3600 s gives 1小时, and 3900 s
        // gives 1小时5分钟.
        long totalMinutes = (seconds + 59) / 60;
        if (totalMinutes < 60) return totalMinutes + "分钟";
        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;
        return hours + "小时" + (minutes == 0 ? "" : minutes + "分钟");
    }

    /**
     * 用 sapaDetail 位掩码构造"标签文本"，各比特位对应：
     *   1<<0 加油    1<<1 餐饮    1<<2 卫生间     1<<3 汽修
     *   1<<4 购物    1<<5 住宿    1<<6 充电       1<<7 停车
     *   1<<8 加气
     */
    private static String buildFacilityTags(int sapaDetail) {
        // Bits above the ninth are ignored. Example: 7 (bits 0, 1 and 2) gives 加油 · 餐饮 · 卫生间.
        if (sapaDetail <= 0) return null;
        String[] labels = {
                "加油", "餐饮", "卫生间", "汽修", "购物", "住宿", "充电", "停车", "加气"
        };
        StringBuilder sb = new StringBuilder();
        for (int bit = 0; bit < labels.length; bit++) {
            if ((sapaDetail & (1 << bit)) != 0) {
                if (sb.length() > 0) sb.append(" · ");
                sb.append(labels[bit]);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static String buildServiceAreaDetails(AMapServiceAreaDetailInfo.ServiceAreaInfo item) {
        // Joins opening hours, parking fee and charging summary with line breaks, skipping empty
        // parts. It returns null when all are empty, which hides the row's details and divider.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(item.getNormalTimeText())) {
            builder.append("营业时间：").append(item.getNormalTimeText());
        }
        if (!TextUtils.isEmpty(item.getPriceParkingStd())) {
            if (builder.length() > 0) builder.append("\n");
            builder.append("停车费：").append(item.getPriceParkingStd());
        }
        String chargingSummary = buildChargingSummary(item.getChargingInfos());
        if (chargingSummary != null) {
            if (builder.length() > 0) builder.append("\n");
            builder.append(chargingSummary);
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    private static String buildChargingSummary(List<AMapServiceAreaDetailInfo.ChargingInfo> chargingInfos) {
        // Sums the counts over all charging entries. Example: entries with 2 fast and 4 slow, then
        // 1 fast, give 充电桩：快充3 · 慢充4; all zero returns null.
        if (chargingInfos == null || chargingInfos.isEmpty()) return null;
        int fast = 0, slow = 0, superFast = 0;
        for (AMapServiceAreaDetailInfo.ChargingInfo info : chargingInfos) {
            if (info == null) continue;
            fast += info.getNumFast();
            slow += info.getNumSlow();
            superFast += info.getNumSuper();
        }
        StringBuilder builder = new StringBuilder();
        if (fast > 0) builder.append("快充").append(fast);
        if (slow > 0) {
            if (builder.length() > 0) builder.append(" · ");
            builder.append("慢充").append(slow);
        }
        if (superFast > 0) {
            if (builder.length() > 0) builder.append(" · ");
            builder.append("超充").append(superFast);
        }
        return builder.length() == 0 ? null : "充电桩：" + builder;
    }

    private JSONArray convertServiceAreaInfosToJson(AMapServiceAreaDetailInfo.ServiceAreaInfo[] serviceAreaInfos) throws JSONException {
        // Serialises entries to plain JSON, skipping nulls, and a null array gives an empty array.
        // Charging and child-service lists are not included.
        JSONArray jsonArray = new JSONArray();
        if (serviceAreaInfos == null) {
            return jsonArray;
        }
        for (AMapServiceAreaDetailInfo.ServiceAreaInfo info : serviceAreaInfos) {
            if (info == null) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("poiId", info.getPoiId());
            item.put("name", info.getName());
            item.put("point", info.getPoint());
            item.put("sapaDetail", info.getSapaDetail());
            item.put("telephone", info.getTelephone());
            item.put("linkId", info.getLinkId());
            item.put("remainDist", info.getRemainDist());
            item.put("remainTime", info.getRemainTime());
            item.put("address", info.getAddress());
            item.put("normalTimeText", info.getNormalTimeText());
            item.put("priceParkingStd", info.getPriceParkingStd());
            jsonArray.put(item);
        }
        return jsonArray;
    }

    /**
     * Immutable menu entry. The action fields come only from configured items; the built-in
     * defaults leave them null, so the id switch handles those items.
     */
    private static class NativeMoreMenuItem {
        final String id;
        final String title;
        final String iconName;
        final boolean enabled;
        final String disabledReason;
        final String actionType;
        final String routeName;
        final String targetRoute;
        final JSONObject targetParams;
        final String bootstrapType;
        final JSONObject bootstrapPayload;
        final JSONObject routeParams;

        NativeMoreMenuItem(String id,
                           String title,
                           String iconName,
                           boolean enabled,
                           String disabledReason,
                           String actionType,
                           String routeName,
                           String targetRoute,
                           JSONObject targetParams,
                           String bootstrapType,
                           JSONObject bootstrapPayload,
                           JSONObject routeParams) {
            this.id = id;
            this.title = title;
            this.iconName = iconName;
            this.enabled = enabled;
            this.disabledReason = disabledReason;
            this.actionType = actionType;
            this.routeName = routeName;
            this.targetRoute = targetRoute;
            this.targetParams = targetParams;
            this.bootstrapType = bootstrapType;
            this.bootstrapPayload = bootstrapPayload;
            this.routeParams = routeParams;
        }
    }

    /**
     * voiceMuted changes even when the SDK instance is missing, so the flag records the request
     * rather than confirmed SDK state.
     */
    public void startSpeak() {
        voiceMuted = false;
        if (mAMapNavi != null) {
            mAMapNavi.startSpeak();
        }
    }

    /**
     * Also used to silence the SDK while the delay warning speaks, and that sets voiceMuted too.
     */
    public void stopSpeak() {
        voiceMuted = true;
        if (mAMapNavi != null) {
            mAMapNavi.stopSpeak();
        }
    }

    public void setVoiceMuted(boolean muted) {
        if (muted) {
            stopSpeak();
        } else {
            startSpeak();
        }
    }

    public boolean isVoiceMuted() {
        return voiceMuted;
    }

    /**
     * Defaults to the info style for four seconds.
     */
    public void showNativeToast(String message) {
        showNativeToast(message, "info", 4000);
    }

    /**
     * Runs on the main thread and ignores an empty message. Without the custom toast views it uses
     * a platform Toast. Otherwise it cancels a pending hide, sets text, icon and colour, fades in
     * over 300 ms, and hides after the duration, never less than 300 ms.
     */
    public void showNativeToast(String message, String type, int duration) {
        if (TextUtils.isEmpty(message)) return;
        runOnUiThread(() -> {
            if (naviToastContainer == null || naviToastContentView == null || naviToastIconView == null || naviToastMessageView == null) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                return;
            }
            mainHandler.removeCallbacks(hideNaviToastRunnable);
            naviToastMessageView.setText(message);
            naviToastIconView.setText(resolveToastIcon(type));
            Drawable background = naviToastContentView.getBackground();
            // mutate keeps the colour change from reaching other views that share the same
            // drawable state.
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background.mutate()).setColor(resolveToastColor(type));
            } else {
                naviToastContentView.setBackgroundColor(resolveToastColor(type));
            }
            naviToastContainer.animate().cancel();
            naviToastContainer.setVisibility(View.VISIBLE);
            naviToastContainer.setAlpha(0f);
            naviToastContainer.animate().alpha(1f).setDuration(300).start();
            mainHandler.postDelayed(hideNaviToastRunnable, Math.max(duration, 300));
        });
    }

    /**
     * Fades out over 300 ms and sets GONE only at the end. A new toast cancels this animation
     * first, and a cancelled animation does not run its end action, so the new toast is not
     * hidden.
     */
    private void hideNativeToast() {
        if (naviToastContainer == null) return;
        naviToastContainer.animate().cancel();
        naviToastContainer.animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction(() -> {
                    if (naviToastContainer != null) {
                        naviToastContainer.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * An unknown or null type falls back to the info colour, and resolveToastIcon does the same
     * for the icon.
     */
    private int resolveToastColor(String type) {
        if ("success".equals(type)) return Color.parseColor("#52c41a");
        if ("warning".equals(type)) return Color.parseColor("#faad14");
        if ("error".equals(type)) return Color.parseColor("#ff4d4f");
        return Color.parseColor("#1890ff");
    }

    private String resolveToastIcon(String type) {
        if ("success".equals(type)) return "✓";
        if ("warning".equals(type)) return "⚠";
        if ("error".equals(type)) return "✕";
        return "ℹ";
    }
}
