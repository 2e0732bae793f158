/* Stand-in for React Native's ReactInstanceManager: builds the one React context and the modules of
   the packages; no JS engine runs here. */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private ReactApplicationContext currentReactContext;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    /** Builds the React context and the packages' modules when none is running. */
    public void start() {
        // The context and every module are built at once on the calling thread, while React Native
        // builds its context in the background.
        if (currentReactContext == null) {
            currentReactContext = new ReactApplicationContext(application);
            currentReactContext.initializeModules(packages);
        }
    }

    /** Ends the React instance: its context reports no active instance from now on. */
    public void destroy() {
        if (currentReactContext != null) {
            currentReactContext.destroy();
            currentReactContext = null;
        }
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }
}
