/* Stand-in for the navigation SDK's licence check: there is no licence here, so it always refuses
 * and the native init it gates never runs. */
package com.amap.api.col.base;

import android.content.Context;
import android.util.Log;

public class AuthManager {
    private final SdkInfo sdkInfo;

    private AuthManager(SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public static AuthManager getInstance(SdkInfo sdkInfo) {
        return new AuthManager(sdkInfo);
    }

    /**
     * Always false: no licence can be verified without the SDK's servers.
     */
    public boolean isAuthorized(Context context) {
        Log.w("AuthManager", "licence check refused for " + sdkInfo.name + " " + sdkInfo.version);
        return false;
    }

    /**
     * No licence, so no auth info.
     */
    public String getAuthInfo(Context context) {
        return null;
    }
}
