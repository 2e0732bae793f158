/* Stand-in for the navigation SDK's build config: the native library's name and whether it is
 * loaded. No such library exists here, so System.loadLibrary fails and NaviController reports it. */
package com.autonavi.config;

public class AMapBuildConfig {
    public static boolean isSoLoaded = false;
    public static String SO_FILENAME = "navicore";
}
