/* Stand-in for React Native's ReactApplicationContext: the React context over the Application,
   the one the host builds and hands to the modules. */
package com.facebook.react.bridge;

import android.content.Context;

import com.facebook.react.ReactPackage;

import java.util.List;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    /** Creates the packages' modules against this context and makes the instance active. */
    public void initializeModules(List<ReactPackage> packages) {
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(this)) {
                // A later module with a name already taken silently replaces the earlier one,
                // where React Native rejects such a clash.
                nativeModules.put(module.getName(), module);
            }
        }
        active = true;
    }
}
