/*
 * These tests check the app's launch wiring and its handling of configuration changes under
 * Robolectric. The first launches MainActivity from the launcher intent with a saved bundle. It
 * checks the theme, the delegate type and app key, that saved state is dropped, and that both
 * React hosts reach one active context holding both native modules. The second registers a
 * receiver for the "onConfigurationChanged" action and pushes a night-mode configuration. It
 * expects the activity to be kept and one broadcast carrying the new configuration.
 */
package com.bramevia.sjapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.pelvaro.amap.navi.AneAmapNaviModule;
import com.pelvaro.amap.navi.pagecontrol.PageControlModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void launcherStartsTmsAppUnderBootThemeWithBothModules() {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // The saved bundle holds a stray entry; the delegate still reports null saved state, so it is
    // not passed on.
    Bundle saved = new Bundle();
    saved.putString("stale", "state");
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup(saved).get();

    assertEquals(R.style.BootTheme, activity.getThemeResId());
    ReactActivityDelegate delegate = activity.getReactActivityDelegate();
    assertTrue(delegate instanceof DefaultReactActivityDelegate);
    assertEquals("tmsApp", delegate.getLoadedAppKey());
    assertNull(delegate.getSavedInstanceState());

    // Both hosts lead to the one context, holding the package's modules, with MainActivity current.
    ReactApplicationContext ctx = (ReactApplicationContext) app.getReactHost().getCurrentReactContext();
    // The new-architecture host and the older native host must return the very same context
    // object.
    assertSame(ctx, app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
    assertTrue(ctx.hasActiveReactInstance());
    assertTrue(ctx.getNativeModule("AneAmapNavi") instanceof AneAmapNaviModule);
    assertTrue(ctx.getNativeModule("PageControl") instanceof PageControlModule);
    // The context must point at the launched activity as its current one.
    assertSame(activity, ctx.getCurrentActivity());
  }

  @Test
  public void nightModeChangeBroadcastsNewConfig() {
    Context app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    List<Intent> received = new ArrayList<>();
    app.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        received.add(intent);
      }
    }, new IntentFilter("onConfigurationChanged"), Context.RECEIVER_NOT_EXPORTED);

    Configuration night = new Configuration(activity.getResources().getConfiguration());
    // This replaces uiMode entirely, keeping the normal type bits and setting night on.
    night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
    controller.configurationChange(night);
    // Idling delivers the broadcast, which is dispatched through the main looper.
    shadowOf(Looper.getMainLooper()).idle();

    // Handled in place (manifest configChanges), not by recreating the activity.
    assertSame(activity, controller.get());
    assertEquals(1, received.size());
    Configuration sent = received.get(0).getParcelableExtra("newConfig", Configuration.class);
    // Masking isolates the night bits, so other uiMode bits cannot fail the check.
    assertEquals(Configuration.UI_MODE_NIGHT_YES, sent.uiMode & Configuration.UI_MODE_NIGHT_MASK);
  }
}
