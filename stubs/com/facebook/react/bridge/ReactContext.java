/* Stand-in for React Native's ReactContext: the Context the React instance runs in. It holds the
   native modules by name, the current activity, and the JS side's device-event listeners. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ReactContext extends ContextWrapper {
    protected final Map<String, NativeModule> nativeModules = new HashMap<>();
    private final Map<String, List<Consumer<Object>>> deviceEventListeners = new HashMap<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter = this::deliverDeviceEvent;
    protected boolean active;
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void destroy() {
        active = false;
        currentActivity = null;
    }

    public boolean hasActiveReactInstance() {
        return active;
    }

    /** The module JS knows by this name, or null. */
    public NativeModule getNativeModule(String moduleName) {
        return nativeModules.get(moduleName);
    }

    /** Only the device-event emitter is a JS module here. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        // Any other interface fails here with ClassCastException, while React Native returns a
        // proxy for every JS module.
        return jsInterface.cast(deviceEventEmitter);
    }

    /** The JS side's DeviceEventEmitter.addListener(eventName, listener). */
    public void addDeviceEventListener(String eventName, Consumer<Object> listener) {
        deviceEventListeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    private void deliverDeviceEvent(String eventName, Object data) {
        List<Consumer<Object>> listeners = deviceEventListeners.get(eventName);
        if (listeners != null) {
            // Listeners run at once on the emitting thread, over a copy of the list, where React
            // Native queues the event to the JS thread.
            for (Consumer<Object> listener : new ArrayList<>(listeners)) {
                listener.accept(data);
            }
        }
    }
}
