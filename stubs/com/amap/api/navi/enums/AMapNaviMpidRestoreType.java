/* Stand-in for the AMap navigation SDK's mpid restore types; the value is the route option's text. */
package com.amap.api.navi.enums;

public enum AMapNaviMpidRestoreType {
    /** Restore the mpid's route or fail. */
    FORCE("0"),
    /** Restore it, falling back to a route from the points. */
    EXTENDED("1"),
    /** As EXTENDED, with local avoidance regions. */
    LOCAL_AVOIDANCE("2");

    private final String value;

    AMapNaviMpidRestoreType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
