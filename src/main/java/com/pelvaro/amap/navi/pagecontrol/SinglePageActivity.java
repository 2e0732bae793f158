/*
 * Runs a React screen in its own activity. getMainComponentName names the registered JS app. The
 * delegate passes the intent's route string to JS as a launch option, and setTouchThrough switches
 * whether the window takes touches.
 */
package com.pelvaro.amap.navi.pagecontrol;

import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

/**
 * Shows one JS page above the navigation screen. The route comes in the "initialRouteConfig"
 * extra ({"routeName":..., "params":{...}}) and is handed to the JS app as a launch option.
 */
public class SinglePageActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "tmsApp";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The third argument is the delegate's Fabric flag. Launch options are read from getIntent
        // only when React asks for them, so the extra must be on the intent that starts the
        // activity.
        return new DefaultReactActivityDelegate(this, getMainComponentName(), true) {
            @Override
            protected Bundle getLaunchOptions() {
                Bundle options = new Bundle();
                // A missing extra puts null into the bundle; the JSON stays a string and is not
                // parsed here.
                options.putString("initialRouteConfig", getIntent().getStringExtra("initialRouteConfig"));
                return options;
            }
        };
    }

    /**
     * true lets touches pass through this window to the screen beneath; false takes them back.
     */
    public void setTouchThrough(boolean enable) {
        if (enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
