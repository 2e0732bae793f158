/* Stand-in for React Native's ReactApplication: the Application that owns the React host. */
package com.facebook.react;

public interface ReactApplication {
    ReactHost getReactHost();

    ReactNativeHost getReactNativeHost();
}
