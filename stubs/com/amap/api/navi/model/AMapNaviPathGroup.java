/* Stand-in for the AMap navigation SDK's route group: the main route of a calculation. */
package com.amap.api.navi.model;

public class AMapNaviPathGroup {
    private final AMapNaviPath mainPath;

    public AMapNaviPathGroup(AMapNaviPath mainPath) {
        this.mainPath = mainPath;
    }

    public AMapNaviPath getMainPath() {
        return mainPath;
    }
}
