/*
 * This example plays the JS side of the app in Robolectric and prints what a JS caller would see,
 * from launch through route selection and navigation to exit. It launches MainActivity from the
 * launcher intent and takes the current React context. It registers device-event listeners, then
 * calls the AneAmapNavi module the way JS would. The open helper builds each activity a screen
 * starts from its intent, then gives it a second of main-looper time. The listeners are added
 * before selectRoute so no screen event is missed. The route screen must open before Start is
 * clicked, and exitCurrentNavi runs only after three minutes of navigation time.
 */
package com.bramevia.sjapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.pelvaro.amap.navi.AneAmapNaviModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The app's start in its host: Robolectric launches MainActivity through the manifest's launcher
 * intent, and this example plays the JS side of "tmsApp" (no JS runs here). Run it with
 * mvn -B test -Dtest=AppExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

  @Test
  public void run() throws Exception {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    ReactContext ctx = app.getReactHost().getCurrentReactContext();
    System.out.println("started " + main.getReactActivityDelegate().getLoadedAppKey() + " with modules "
        + ctx.getNativeModule("AneAmapNavi").getName() + ", " + ctx.getNativeModule("PageControl").getName());

    // JS: DeviceEventEmitter.addListener(...) for the events the screens send.
    for (String event : Arrays.asList("onCalculateRouteSuccessWithData", "onSelectedMpid",
        "onCalculateRouteSuccessType", "onNaviType", "onDestroyNavi")) {
      ctx.addDeviceEventListener(event, data -> System.out.println("JS got " + event + ": " + data));
    }
    // This is a one-element array so the lambda can increment it; the frequent updates are counted
    // instead of printed.
    final int[] naviInfoUpdates = {0};
    ctx.addDeviceEventListener("onNaviInfoUpdate", data -> naviInfoUpdates[0]++);

    // JS: NativeModules.AneAmapNavi.setApiKey(...), getDeviceId(), selectRoute(mpids, args)
    AneAmapNaviModule navi = (AneAmapNaviModule) ctx.getNativeModule("AneAmapNavi");
    navi.setApiKey("example-key");
    navi.getDeviceId(id -> System.out.println("JS got deviceId " + id));
    // selectRoute gets both mpids plus start, end, one waypoint, names, warning content, naviType
    // and plate. The route screen it opens is then taken from MainActivity's started intents.
    navi.selectRoute(Arguments.makeNativeArray(Arrays.asList("mpid-standard", "mpid-backup")),
        Arguments.makeNativeMap(Map.of(
            "startPoint", Map.of("latitude", 39.9087, "longitude", 116.3975),
            "endPoint", Map.of("latitude", 39.9163, "longitude", 116.4107),
            "wayPointList", List.of(Map.of("latitude", 39.9120, "longitude", 116.4030)),
            "startLocationName", "天安门", "endLocationName", "仓库",
            "content", "前方限高 4.5 米", "naviType", 2, "carNumber", "京A12345")));

    // Robolectric only records started intents, so the next one is popped and built here.
    Activity route = open(shadowOf(main).getNextStartedActivity());
    System.out.println("route screen: " + texts(route, com.pelvaro.amap.navi.R.id.tv_start_point,
        com.pelvaro.amap.navi.R.id.tv_end_point, com.pelvaro.amap.navi.R.id.tv_warning,
        com.pelvaro.amap.navi.R.id.tab_standard, com.pelvaro.amap.navi.R.id.tv_standard_time,
        com.pelvaro.amap.navi.R.id.tv_standard_distance, com.pelvaro.amap.navi.R.id.tab_backup));

    // The user taps Start: the navigation screen opens on the chosen mpid (naviType 2 emulates).
    route.findViewById(com.pelvaro.amap.navi.R.id.btn_start_navi).performClick();
    Activity screen = open(shadowOf(route).getNextStartedActivity());
    // Three minutes of main-looper time let the navigation screen post its updates to JS.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
    System.out.println("navigation updates sent to JS: " + naviInfoUpdates[0]);

    // JS: NativeModules.AneAmapNavi.exitCurrentNavi()
    navi.exitCurrentNavi();
    // isFinishing shows whether exitCurrentNavi closed the navigation screen.
    System.out.println("navigation screen finished: " + screen.isFinishing());
  }

  private static Activity open(Intent intent) {
    // The activity is built from the class named in the intent's component, then idled for a
    // second so posted startup work runs.
    Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return activity;
  }

  private static Class<? extends Activity> activityClass(Intent intent) {
    try {
      return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      // The checked exception is rethrown unchecked so open can be called without a throws clause.
      throw new IllegalStateException(e);
    }
  }

  private static String texts(Activity activity, int... ids) {
    StringBuilder out = new StringBuilder();
    for (int id : ids) {
      // Each id is read as a TextView, and the texts are joined with " | " after the first one.
      out.append(out.length() == 0 ? "" : " | ").append(((TextView) activity.findViewById(id)).getText());
    }
    return out.toString();
  }
}
