/* Stand-in for React Native's ReactHost: the host API over the application's ReactNativeHost, so
   both lead to the same React context. */
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public class ReactHost {
    private final ReactNativeHost reactNativeHost;

    public ReactHost(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    /**
     * Starts at once and returns nothing; React Native's start returns a task instead.
     */
    public void start() {
        reactNativeHost.getReactInstanceManager().start();
    }

    public void destroy() {
        reactNativeHost.getReactInstanceManager().destroy();
    }

    public ReactContext getCurrentReactContext() {
        return reactNativeHost.getReactInstanceManager().getCurrentReactContext();
    }
}
