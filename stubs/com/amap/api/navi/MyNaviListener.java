/* Stand-in for the AMap navigation SDK's inner listener: engine-side extras, incl. the stop callback. */
package com.amap.api.navi;

import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviPath;

public interface MyNaviListener extends AMapNaviListener {
    default void onInnerNaviInfoUpdate(InnerNaviInfo info) {
    }

    default void onInnerNaviInfoUpdate(InnerNaviInfo[] infos) {
    }

    default void onUpdateGpsSignalStrength(int strength) {
    }

    default void onUpdateTmcStatus(NaviCongestionInfo info) {
    }

    default void onSuggestChangePath(long oldPathId, long newPathId, int reason, String msg) {
    }

    /** After stopNavi. */
    default void onStopNavi() {
    }

    default void onSelectRouteId(int routeId) {
    }

    default void onUpdateNaviPath() {
    }

    default void updateBackupPath(NaviPath[] paths) {
    }
}
