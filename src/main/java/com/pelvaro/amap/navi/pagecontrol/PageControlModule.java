/*
 * Lets React Native JavaScript, through the module name "PageControl", control native screens in
 * three ways: open SinglePageActivity with a JSON route description in its launch intent, finish
 * the current activity, or switch touch pass-through on a SinglePageActivity. Each call looks up
 * the current activity when it runs, and posts its UI work to that activity's UI thread when one
 * exists.
 */
package com.pelvaro.amap.navi.pagecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONObject;

public class PageControlModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public PageControlModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "PageControl";
    }

    @ReactMethod
    public void navigateToMainWithRoute(String routeName, String params) {
        try {
            Activity currentActivity = getCurrentActivity();
            // With no activity in front, the application context starts the activity, which is why
            // NEW_TASK is set below.
            Context context = currentActivity != null ? currentActivity : reactContext;
            Intent intent = new Intent(context, SinglePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // 创建完整的路由配置
            JSONObject routeConfig = new JSONObject();
            routeConfig.put("routeName", routeName);
            // params must be JSON object text, or the JSONException is caught below and nothing
            // opens. Example: "Home" with {"id":1} yields {"routeName":"Home","params":{"id":1}}.
            if (params != null && !params.isEmpty()) {
                routeConfig.put("params", new JSONObject(params));
            }
            
            intent.putExtra("initialRouteConfig", routeConfig.toString());
            
            if (currentActivity != null) {
                currentActivity.runOnUiThread(() -> {
                    context.startActivity(intent);
                });
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Failures are only printed; the JavaScript caller receives no result or error.
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void goBack() {
        Activity currentActivity = getCurrentActivity();
        // Without a current activity the call does nothing.
        if (currentActivity != null) {
            currentActivity.runOnUiThread(() -> {
                currentActivity.finish();
            });
        }
    }

    @ReactMethod
    public void setTouchThrough(boolean enable) {
        Activity currentActivity = getCurrentActivity();
        // Any other activity type ignores the request.
        if (currentActivity instanceof SinglePageActivity) {
            currentActivity.runOnUiThread(() -> {
                SinglePageActivity activity = (SinglePageActivity) currentActivity;
                activity.setTouchThrough(enable);
            });
        }
    }
}
