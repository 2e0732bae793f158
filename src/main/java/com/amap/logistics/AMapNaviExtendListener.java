/*
 * Extends the standard navigation listener with callbacks for the success or failure of restoring
 * external route data, and for requests to calculate a route externally.
 */
package com.amap.logistics;

import com.amap.api.navi.AMapNaviListener;

public interface AMapNaviExtendListener extends AMapNaviListener {
    /**
     * 恢复导航路线信息结果。
     */
    void onRestoreRouteDataFail(RestoreRouteResult result);

    /**
     * 恢复导航路线信息结果。
     */
    void onRestoreRouteDataSuccess(RestoreRouteResult result);

    /**
     * 需要外部请求算路结果的回调。
     */
    void onNeedExternalCalcRoute(int i, int i1);
}
