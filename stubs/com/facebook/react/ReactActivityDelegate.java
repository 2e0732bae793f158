/* Stand-in for React Native's ReactActivityDelegate: starts the application's React host and, since
   no JS runs here, records the main component it loads with its launch options. */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.ReactContext;

public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;
    private Bundle savedInstanceState;
    private String loadedAppKey;
    private Bundle appProperties;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    /** Initial props handed to the main component; none by default. */
    protected Bundle getLaunchOptions() {
        return null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        host().start();
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
    }

    /**
     * Only records the key and props; React Native's loadApp renders that component in a new root
     * view set as the activity's content view.
     */
    protected void loadApp(String appKey) {
        loadedAppKey = appKey;
        appProperties = getLaunchOptions();
    }

    protected void onResume() {
        ReactContext context = host().getCurrentReactContext();
        if (context != null) {
            context.setCurrentActivity(activity);
        }
    }

    protected void onPause() {
        ReactContext context = host().getCurrentReactContext();
        if (context != null && context.getCurrentActivity() == activity) {
            context.setCurrentActivity(null);
        }
    }

    /** The saved state the activity handed to onCreate. */
    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    /** The component loaded in onCreate, or null. */
    public String getLoadedAppKey() {
        return loadedAppKey;
    }

    /** The launch options the loaded component received. */
    public Bundle getAppProperties() {
        return appProperties;
    }

    private ReactHost host() {
        return ((ReactApplication) activity.getApplication()).getReactHost();
    }
}
