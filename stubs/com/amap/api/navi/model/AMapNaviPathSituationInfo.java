/* Stand-in for the AMap navigation SDK's per-route situation (events along a route). */
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPathSituationInfo {
    /**
     * No setter or constructor fills these, so both getters return defaults; the SDK fills them.
     */
    private long pathId;
    private List<AMapNaviSituationInfo> situationInfoList;

    public long getPathId() {
        return pathId;
    }

    public List<AMapNaviSituationInfo> getSituationInfoList() {
        return situationInfoList;
    }
}
