/* Stand-in for the navigation SDK's native message processor. Its init is a JNI method; no native
 * library exists here, and the licence check that gates the call always refuses. */
package com.autonavi.amap.mapcore;

import android.content.Context;

public class MsgProcessor {
    public static native void nativeInitInfo(Context context, String authInfo, String sdk, String version,
                                             String engineVersion, String channel);
}
