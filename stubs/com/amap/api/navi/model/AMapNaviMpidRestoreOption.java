/* Stand-in for the AMap navigation SDK's mpid restore option. */
package com.amap.api.navi.model;

import com.amap.api.navi.enums.AMapNaviMpidRestoreType;

import java.util.HashMap;
import java.util.Map;

public class AMapNaviMpidRestoreOption {
    private String mpid;
    private AMapNaviMpidRestoreType restoreType;
    private int avoidanceType;
    private final Map<Integer, Boolean> autoSwitchMainRoute = new HashMap<Integer, Boolean>();

    public String getMpid() {
        return mpid;
    }

    public void setMpid(String mpid) {
        this.mpid = mpid;
    }

    public AMapNaviMpidRestoreType getRestoreType() {
        return restoreType;
    }

    public void setRestoreType(AMapNaviMpidRestoreType restoreType) {
        this.restoreType = restoreType;
    }

    /** The vehicle type for LOCAL_AVOIDANCE; 0 none. */
    public int getAvoidanceType() {
        return avoidanceType;
    }

    public void setAvoidanceType(int avoidanceType) {
        this.avoidanceType = avoidanceType;
    }

    /** Route id to "switch the main route automatically", for EXTENDED and LOCAL_AVOIDANCE. */
    public void setAutoSwitchMainRoute(int routeId, boolean enabled) {
        autoSwitchMainRoute.put(routeId, enabled);
    }

    public Map<Integer, Boolean> getAutoSwitchMainRouteConfigSnapshot() {
        return new HashMap<Integer, Boolean>(autoSwitchMainRoute);
    }
}
