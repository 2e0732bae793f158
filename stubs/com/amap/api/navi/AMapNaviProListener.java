/* Stand-in for the AMap navigation SDK's extended listener: mpid restore and service-area details. */
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviDriveComfort;
import com.amap.api.navi.model.AMapNaviDriveEvent;
import com.amap.api.navi.model.AMapServiceAreaDetailInfo;

public interface AMapNaviProListener extends AMapNaviListener {
    default void onMpidRestoreFail(int errorCode) {
    }

    /** The whole route's service areas; remainDist from the route start. */
    default void onServiceAreaInfoUpdate(AMapServiceAreaDetailInfo.ServiceAreaInfo[] infos) {
    }

    /** The service areas ahead; remainDist from the car. */
    default void onUpdateRemainServiceAreaDetailInfos(AMapServiceAreaDetailInfo.ServiceAreaInfo[] infos) {
    }

    default void onSlopeInfoUpdate(AMapServiceAreaDetailInfo.SlopeInfo[] slopeInfos) {
    }

    default void onUpdateDriveComfort(AMapNaviDriveComfort comfort) {
    }

    default void onUpdateDriveEvent(AMapNaviDriveEvent event) {
    }

    default void onUpdateNaviSpeedLimitSection(int speed) {
    }
}
