/* Stand-in for the navigation SDK's obfuscated logging helper used by com.amap.logistics. */
package com.amap.api.navi.core;

public class d {
    public static void b(String tag, String msg) {
        NaviLog.log(tag, msg);
    }
}
