/* Stand-in for the AMap navigation SDK's independent-route listener: exactly one call per calculation. */
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPathGroup;

public interface AMapNaviIndependentRouteListener {
    void onIndependentCalculateSuccess(AMapNaviPathGroup group);

    void onIndependentCalculateFail(AMapCalcRouteResult result);

    void onIndependentRoutePlanSuccess(AMapNaviPathGroup group);
}
