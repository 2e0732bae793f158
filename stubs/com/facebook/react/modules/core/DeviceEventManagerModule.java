/* Stand-in for React Native's DeviceEventManagerModule: only its JS-side emitter interface, whose
   emit delivers to the listeners registered on the React context. */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
