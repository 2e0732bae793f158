/* Stand-in for React Native's DefaultReactActivityDelegate: the delegate with the fabric switch,
   which has nothing to switch here (no renderer runs). */
package com.facebook.react.defaults;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {

    /**
     * fabricEnabled is ignored here, where React Native uses it to choose the renderer.
     */
    public DefaultReactActivityDelegate(ReactActivity activity, String mainComponentName, boolean fabricEnabled) {
        super(activity, mainComponentName);
    }
}
