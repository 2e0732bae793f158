/*
 * Acts as the Android application object that gives React Native its hosts. It builds one
 * ReactNativeHost, whose package list holds only the navigation package, and one ReactHost wrapped
 * around that same native host.
 */
package com.bramevia.sjapp;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.pelvaro.amap.navi.AneAmapNaviPackage;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      // A new list is built on each call, and a package added here is what exposes its native
      // modules to JS.
      List<ReactPackage> packages = new ArrayList<>();
      // 高德导航 + 页面控制模块
      packages.add(new AneAmapNaviPackage());
      return packages;
    }
  };

  // Built on the same native host, so both lead to the one React context the screens look up.
  private final ReactHost mReactHost = new ReactHost(mReactNativeHost);

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public ReactHost getReactHost() {
    return mReactHost;
  }
}
