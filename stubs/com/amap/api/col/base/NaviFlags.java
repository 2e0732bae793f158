/* Stand-in for the navigation SDK's process-wide flags, reset by NaviController.destroy. */
package com.amap.api.col.base;

public class NaviFlags {
    public static boolean runtimeFlag = false;
    public static boolean sessionFlag = false;
    public static boolean useInnerVoice = false;
    public static boolean needDuplicateFilter = false;
}
