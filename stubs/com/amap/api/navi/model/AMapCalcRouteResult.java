/* Stand-in for the AMap navigation SDK's route calculation result. */
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int errorCode;
    private final int calcRouteType;
    private final int[] routeIds;
    private final String errorDescription;
    private final String errorDetail;

    /**
     * errorCode 0 is success; calcRouteType 0 a new calculation, 1 a re-route.
     */
    public AMapCalcRouteResult(int errorCode, int calcRouteType, int[] routeIds,
                               String errorDescription, String errorDetail) {
        this.errorCode = errorCode;
        this.calcRouteType = calcRouteType;
        this.routeIds = routeIds;
        this.errorDescription = errorDescription;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCalcRouteType() {
        return calcRouteType;
    }

    public int[] getRouteid() {
        return routeIds;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
