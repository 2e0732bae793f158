/* Stand-in for the AMap navigation SDK's map style enum. */
package com.amap.api.navi.enums;

public enum MapStyle {
    AUTO, DAY, NIGHT;

    /** 0 AUTO, 1 DAY, 2 NIGHT; anything else AUTO. */
    public static MapStyle getEnum(int value) {
        return value == 1 ? DAY : value == 2 ? NIGHT : AUTO;
    }
}
