/*
 * Gives React Native the two native modules of the navigation package. Both are built on the one
 * application context that React passes in, so they live and die with the same React instance.
 */
package com.pelvaro.amap.navi;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.pelvaro.amap.navi.pagecontrol.PageControlModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the JS modules of the navigation package: AneAmapNavi and PageControl.
 */
public class AneAmapNaviPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AneAmapNaviModule(reactContext));
        modules.add(new PageControlModule(reactContext));
        return modules;
    }
}
